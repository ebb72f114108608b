// Stand-in for the CRS host API: vetoes a string whose length is outside a range.
package com.cisco.expression;

public class StringLengthExpressionVetoer implements ExpressionVetoer {
	private static final long serialVersionUID = 1L;

	private final int min;
	private final int max;

	public StringLengthExpressionVetoer(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public void veto(Object value) throws ExpressionException {
		if (value instanceof String && (((String) value).length() < min || ((String) value).length() > max)) {
			throw new ExpressionException("The length of \"" + value + "\" is not between " + min + " and " + max);
		}
	}
}
