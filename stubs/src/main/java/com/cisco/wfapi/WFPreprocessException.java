// Stand-in for the CRS host API: a step that cannot be made ready to run.
package com.cisco.wfapi;

public class WFPreprocessException extends Exception {
	private static final long serialVersionUID = 1L;

	public WFPreprocessException(String message) {
		super(message);
	}

	public WFPreprocessException(String message, Throwable cause) {
		super(message, cause);
	}
}
