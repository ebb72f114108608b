package com.cisco.session.steps;

import com.cisco.log.LogMnemonics;

/**
 * Session step log mnemonics.
 *
 */
public interface Mnemonics extends LogMnemonics {
	/**
	 * Session Step Running.
	 */
	public static final String SESSION_STEP_RUNNING =
		"SESSION_STEP_RUNNING";

	/**
	 * Execute Get Session Info step.
	 */
	public static final String EXECUTE_GET_SESSION_INFO_STEP =
		"EXCUTING_GET_SESSION_INFO_STEP";

	/**
	 * Execute Set Session Info step.
	 */
	public static final String EXECUTE_SET_SESSION_INFO_STEP =
		"EXECUTING_SET_SESSION_INFO_STEP";

	/**
	 * Execute Session Mapping step
	 */
	public static final String EXECUTE_SESSION_MAPPING_STEP =
		"EXECUTING_SESSION_MAPPING_STEP";

	/**
	 * Execute Get Session Step.
	 */
	public static final String EXECUTE_GET_SESSION_STEP =
		"EXECUTing_GET_SESSION_STEP";    

}
