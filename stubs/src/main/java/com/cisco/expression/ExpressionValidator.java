// Stand-in for the CRS host API: what an expression must be: of one of some types,
// empty or not, a variable or only a literal.
package com.cisco.expression;

public class ExpressionValidator {
	private final Class[] types;
	private final boolean emptyAllowed;
	private final boolean variableAllowed;

	public ExpressionValidator(Class type, boolean emptyAllowed, boolean variableAllowed) {
		this(new Class[] { type }, emptyAllowed, variableAllowed);
	}

	ExpressionValidator(Class[] types, boolean emptyAllowed, boolean variableAllowed) {
		this.types = types;
		this.emptyAllowed = emptyAllowed;
		this.variableAllowed = variableAllowed;
	}

	/** Checks a parsed expression, null when it is empty. */
	void check(TextExpression.Term term) throws ExpressionException {
		if (term == null) {
			if (!emptyAllowed) {
				throw new ExpressionException("A value is required");
			}
			return;
		}
		if (term instanceof TextExpression.Variable && !variableAllowed) {
			throw new ExpressionException("A literal is required, not a variable");
		}
		StringBuilder names = new StringBuilder();
		for (Class type : types) {
			if (type.isAssignableFrom(term.type) || term.type.isAssignableFrom(type)) {
				return;
			}
			names.append(names.length() == 0 ? "" : " or ").append(type.getName());
		}
		throw new ExpressionException("Type " + term.type.getName() + " is not " + names);
	}
}
