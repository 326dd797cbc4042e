package com.ibm.xtools.comparemerge.typemanager.internal;

/**
 * Command line entry point. {@link TypeManagerOperation#main(String[])} runs
 * {@link TypeManagerOperation#execute}, which extenders of this class can
 * override to perform the desired command line operations.
 */
public class TypeManagerOperation {

	public String[] args;
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	public TypeManagerOperation(String[] args) {
		this.args = args;
	}

	public int execute() {
		int returnCode = FAIL;
		if (TypeMgrUtil.initializeSwt()) {
			OperationHandler handler = new OperationHandler(args);
			returnCode = handler.execute();
		}
		return returnCode;
	}

	public static void main(String[] args) {
		int retcode;
		try {
			TypeManagerOperation operation = new TypeManagerOperation(args);
			retcode = operation.execute();

		} catch (Throwable t) {
			TypeMgrUtil.print(t);
			t.printStackTrace();
			retcode = FAIL;
		}
		System.exit(retcode);
	}
}
