package com.ibm.rcl.ibmratl;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.logger.LoggingMessageList;

/**
 * The logger class for the RCL component
 */
public class RCLLogger
{
	public static MessageList messages = new LoggingMessageList();

	/**
	 * Set the message list to be used by this class for logging purpose
	 * @param messages MessageList
	 */
	public static void setMessageList(MessageList messages)
	{
		RCLLogger.messages = messages;
	}

}
