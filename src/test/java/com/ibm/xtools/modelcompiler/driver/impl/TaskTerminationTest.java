/*
 * Builds an MC_SERVER_TERMINATE_TASK request by hand and passes it straight to the server's handle
 * method. It checks that the request interrupts only the message list registered under the
 * matching task id.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.server.RTECommands;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;
import com.ibm.xtools.modelcompiler.common.MessageList;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/**
 * MC_SERVER_TERMINATE_TASK as the server's handler receives it: the named
 * running task's message list is interrupted (what its build polls), an
 * unknown id changes nothing.
 */
class TaskTerminationTest {

	/**
	 * The request data is one long written big-endian, the ByteBuffer default, and nothing else.
	 */
	static Request terminate(long id) {
		return new Request().setRequestKind(RequestKind.MC).setCommand(RTECommands.MC_SERVER_TERMINATE_TASK.name())
				.setData(ByteBuffer.allocate(Long.BYTES).putLong(id).array());
	}

	@Test
	void terminateInterruptsTheNamedTask() {
		ModelCompilerServer server = new ModelCompilerServer(new String[] { "--serverMode" }); //$NON-NLS-1$
		MessageList running = new MessageList();
		// Registers the list directly in the server's map as running task 5, so the test needs no
		// real task, socket or RTE.
		server.messageLists.put(5L, running);

		// Id 6 is not in the map. The handler still answers with the OK response it was given and
		// leaves task 5's list alone.
		Response response = server.handle(terminate(6), new Response().setResponseKind(ResponseKind.OK));
		assertEquals(ResponseKind.OK, response.getResponseKind());
		assertFalse(running.isInterrupted());

		// Only the matching id 5 sets the interrupt flag on the list.
		server.handle(terminate(5), new Response().setResponseKind(ResponseKind.OK));
		assertTrue(running.isInterrupted());
	}
}
