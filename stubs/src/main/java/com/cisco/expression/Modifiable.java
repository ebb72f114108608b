// Stand-in for the CRS host API: an expression that a value can be stored into: a variable.
package com.cisco.expression;

public interface Modifiable {
	void assign(Object value, ExpressionContext context);
}
