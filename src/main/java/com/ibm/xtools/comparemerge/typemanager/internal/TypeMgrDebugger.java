/*
 * Serves one socket connection as a Runnable: reads the whole request text, splits it on newlines
 * into arguments, runs them through an OperationHandler and writes the decimal return code back
 * before closing the output stream. A Throwable while reading or executing is printed and leaves
 * the code at FAIL, so a reply is still attempted.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TypeMgrDebugger
implements Runnable
{
	public static final boolean DEBUG = false;
	public static final int DEBUG_IN_ECLIPSE_PORT = 65000;
	public static final int DEBUG_PORT = 65000;	
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	Socket socket;
	
	public TypeMgrDebugger(Socket sock) {
		socket = sock;
	}

    /**
     * Runs the operation described by the given command line arguments.
     * 
     * @param args
     * @return
     */
    protected int debugEntryPoint(String[] args) {
        OperationHandler handler = new OperationHandler(args);

        return handler.execute();
    }

	@Override
	public void run() {
		int retCode = FAIL;
		try {
			String data = TypeMgrUtil.readFromSocket(socket);
			// StringTokenizer drops empty tokens, so blank lines between arguments vanish and an
			// empty argument cannot be passed through.
			StringTokenizer st = new StringTokenizer(data, "\n");
			ArrayList params = new ArrayList();
			while(st.hasMoreTokens()) {
				params.add(st.nextToken());
			}
			String[] args= (String[]) params.toArray(new String[params.size()]);
			retCode = debugEntryPoint(args);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		try {
			OutputStream os = socket.getOutputStream();
			os.write(new Integer(retCode).toString().getBytes());
			os.flush();
			os.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
	}
}
