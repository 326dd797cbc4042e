package com.hcl.xtools.transform.tcjs.server;

import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;

/**
 * Handles requests received by {@link Server}. Handlers are applied in the order of their priority,
 * each gets the response of the previous one.
 */
public interface IServerRequestHandler {

	public boolean canHandle(Request request);

	public Response handle(Request request, Response response);

	/**
	 * @return priority, a lower value is applied first
	 */
	public default int getPriority() {
		return 0;
	}

}
