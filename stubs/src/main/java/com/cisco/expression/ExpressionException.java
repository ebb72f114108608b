// Stand-in for the CRS host API: an expression that does not parse, with the reason.
package com.cisco.expression;

public class ExpressionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExpressionException(String message) {
		super(message);
	}
}
