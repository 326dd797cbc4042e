package com.hcl.xtools.transform.tcjs.server;

/**
 * Enumerates RTE commands and perhaps callbacks from ModelCompiler server
 * 
 * 
 */
public enum RTECommands {
	MC_SERVER_TASK_DONE, MC_SERVER_RUN_TASK, MC_SERVER_TERMINATE_TASK, MC_SERVER_STARTED, RTE_FETCH_CONTENT;

	/**
	 * Returns a command for the string {@code cmd}. The search ignores a case when
	 * it searches for an enumeration.
	 * 
	 * @return perhaps null
	 */
	public static RTECommands decode(String cmd) {
		for (RTECommands c : RTECommands.values()) {
			if (cmd.equalsIgnoreCase(c.name())) {
				return c;
			}
		}
		return null;
	}
}
