// Stand-in for the CRS host API: a further rule on the value of an expression's literal.
package com.cisco.expression;

import java.io.Serializable;

public interface ExpressionVetoer extends Serializable {
	void veto(Object value) throws ExpressionException;
}
