package com.ibm.xtools.comparemerge.team.internal;

public interface IResultListener {
    /**
     * This method is called when the operation is finished and the server
     * writes back the result code.
     * @param result integer result code returned from the server
     * @param srvrResponse string result (this can be the detailed error return message)
     */
    public void operationCompleted(Integer result, String srvrResponse);
}
