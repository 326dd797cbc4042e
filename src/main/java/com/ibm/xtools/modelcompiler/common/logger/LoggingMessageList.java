package com.ibm.xtools.modelcompiler.common.logger;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MessageList repeating output to given print stream in SOUT manner
 * 
 */
public class LoggingMessageList extends MessageList {

	protected final AtomicBoolean enableTracing = new AtomicBoolean(true);

	public void setEnableTracing(boolean status) {
		enableTracing.set(status);
	}

	@Override
	protected boolean canAddMessage(Message message) {
		if(message != null && !enableTracing.get() && message.kind == MessageKind.DEBUG) {
			return false;
		}
		return super.canAddMessage(message);
	}

	@Override
	protected void onMessageAdded(Message message) {
		super.onMessageAdded(message);
		log(message);
	}

	protected void log(Message message) {
		Logger.INSTANCE.logStream().println(message.format(timePrefix()));
	}

	/**
	 * For the logging mode we require time prefix to ease understanding the log
	 * 
	 * @return
	 */
	protected String timePrefix() {
		Date date = new Date(System.currentTimeMillis());
		return TextHelper.TIME_FORMAT.format(date);
	}

	@Override
	public void trace(String format, Object... args) {
		// we have only outermost option
		if(enableTracing.get()) {
			super.trace(format, args);
		}
	}

	/**
	 * {@inheritDoc} Override to prevent messages accumulation in case of
	 * logging.
	 * 
	 * @see com.ibm.xtools.modelcompiler.common.MessageList#createList()
	 */
	@Override
	protected List<Message> createList() {
		return new ArrayList<Message>() {

			private static final long serialVersionUID = -1967453711838837058L;

			@Override
			public boolean add(Message m) {
				return false;
			}
		};
	}

	@Override
	public boolean isTraceEnabled() {
		return enableTracing.get();
	}

}
