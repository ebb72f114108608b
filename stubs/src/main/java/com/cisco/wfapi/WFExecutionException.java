// Stand-in for the CRS host API: a step that cannot complete its run.
package com.cisco.wfapi;

public class WFExecutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public WFExecutionException(String message) {
		super(message);
	}
}
