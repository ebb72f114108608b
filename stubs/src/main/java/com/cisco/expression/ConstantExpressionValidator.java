// Stand-in for the CRS host API: an expression that must be a literal of a type.
package com.cisco.expression;

public class ConstantExpressionValidator extends ExpressionValidator {
	public ConstantExpressionValidator(Class type) {
		super(type, false, false);
	}
}
