package com.ibm.xtools.modelcompiler.driver.make;

import com.ibm.xtools.modelcompiler.common.MessageList;

import java.io.OutputStream;
import java.nio.file.Path;

/**
 * Starts a command in a separate process.
 */
interface ICommandLauncher {
    
    public static final int OK = 0;
    public static final int COMMAND_CANCELED = 1;
    public static final int ILLEGAL_COMMAND = -1;
    
    /**
     * Sets the message list where incoming messages are added. 
     */
    public abstract void setMessageList(MessageList messages);
    
    /**
     * Obtains the message list where incoming messages are added.
     */
    public abstract MessageList getMessageList();
    
    /**
     * Set whether the launcher shows the command line string on the
     * next execute() call.
     */
    public abstract void showCommand(boolean show);
    
    /**
     * Returns the error message of the last execution.
     */
    public abstract String getErrorMessage();
    
    /**
     * Sets the error message of the last execution.
     */
    public abstract void setErrorMessage(String message);
    
    public abstract String[] getCommandArgs();
    
    /**
     * Returns the command line for last launched process
     */
    public abstract String getCommandLine();

    
    /**
     * Executes a command in a separate process.
     *
     * @param workDirectory the directory from which the command is executed
     * @param cmdArgs command and its arguments
     * @param envArgs environment settings for the process
     * @param stdinPath path to file fed to the process as its standard input
     * @return the external process
     */
    Process execute(Path workDirectory, String[] cmdArgs, String[] envArgs, Path stdinPath);

    /**
     * Waits for the launched process to terminate while forwarding its output.
     * 
     * @param stdoutput stream receiving the process standard output
     * @param stderror stream receiving the process error output
     * @return the launch result code
     */
    public int waitAndRead(OutputStream stdoutput, OutputStream stderror);
    
    /**
     * Attempt to cancel execution of the launched process
     */
    public void cancel();
}
