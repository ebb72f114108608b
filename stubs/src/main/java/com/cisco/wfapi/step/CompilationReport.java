// Stand-in for the CRS host API: the errors that validating a script finds, for the Editor to list.
package com.cisco.wfapi.step;

import java.util.ArrayList;
import java.util.List;

public class CompilationReport {
	private final List<String> errors = new ArrayList<String>();

	public void addCompileError(String message, int level) {
		errors.add(message);
	}

	public void addCompileError(String message, Throwable cause, int level) {
		errors.add(message + " (" + cause.getMessage() + ")");
	}

	public List<String> getErrors() {
		return errors;
	}
}
