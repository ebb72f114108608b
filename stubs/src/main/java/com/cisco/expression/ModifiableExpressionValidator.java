// Stand-in for the CRS host API: an expression that must be a variable, of one of some types,
// or empty where a step leaves it optional.
package com.cisco.expression;

public class ModifiableExpressionValidator extends ExpressionValidator {
	public ModifiableExpressionValidator() {
		this(Object.class);
	}

	public ModifiableExpressionValidator(Class type) {
		this(new Class[] { type });
	}

	public ModifiableExpressionValidator(Class[] types) {
		super(types, true, true);
	}

	void check(TextExpression.Term term) throws ExpressionException {
		if (term != null && !(term instanceof Modifiable)) {
			throw new ExpressionException("A variable is required");
		}
		super.check(term);
	}
}
