// Stand-in for the CRS host API: a step's expression, saved as its text.
// The language: empty text, a variable name, a string literal in double quotes
// (backslash escapes the next character), an integer or long literal (suffix L), true or false.
package com.cisco.expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextExpression implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String text;
	private final List<ExpressionVetoer> vetoers = new ArrayList<ExpressionVetoer>();
	/** The resolved form that preprocess keeps; null when empty or not preprocessed. */
	private transient Term result;

	public TextExpression(String text) {
		this.text = text;
	}

	/** The same expression with another text, under the same vetoers. */
	TextExpression withText(String text) {
		TextExpression copy = new TextExpression(text);
		copy.vetoers.addAll(vetoers);
		return copy;
	}

	public boolean isEmpty() {
		return text.trim().length() == 0;
	}

	public void addVetoer(ExpressionVetoer vetoer) {
		vetoers.add(vetoer);
	}

	public String toString() {
		return text;
	}

	/** Checks the expression against the context's variables, the validator and the vetoers. */
	public void parse(ExpressionContext context, ExpressionValidator validator) throws ExpressionException {
		resolve(context, validator);
	}

	/** Parses the expression and keeps its resolved form for a run. */
	public void preprocess(ExpressionContext context, ExpressionValidator validator) throws ExpressionException {
		result = resolve(context, validator);
	}

	/** The resolved form: a {@link Modifiable} for a variable; null when empty. */
	public Object getResult() {
		return result;
	}

	/** The value in a run: the literal, or the variable's value; null when empty. */
	public Object evaluate(ExpressionContext context) {
		if (result == null && !isEmpty()) {
			throw new IllegalStateException("Expression not preprocessed: " + text);
		}
		return result == null ? null : result.evaluate(context);
	}

	private Term resolve(ExpressionContext context, ExpressionValidator validator) throws ExpressionException {
		String t = text.trim();
		Term term = t.length() == 0 ? null : term(t, context);
		validator.check(term);
		if (term instanceof Literal) {
			for (ExpressionVetoer vetoer : vetoers) {
				vetoer.veto(((Literal) term).value);
			}
		}
		return term;
	}

	private static Term term(String t, ExpressionContext context) throws ExpressionException {
		if (t.equals("true") || t.equals("false")) {
			return new Literal(Boolean.valueOf(t));
		}
		if (t.length() >= 2 && t.charAt(0) == '"' && t.charAt(t.length() - 1) == '"') {
			return new Literal(string(t));
		}
		if (t.matches("-?[0-9]+L?")) {
			try {
				return new Literal(t.endsWith("L") ? (Object) Long.valueOf(t.substring(0, t.length() - 1)) : Integer.valueOf(t));
			} catch (NumberFormatException e) {
				try {
					return new Literal(Long.valueOf(t));
				} catch (NumberFormatException tooLarge) {
					throw new ExpressionException("Number out of range: " + t);
				}
			}
		}
		if (t.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
			int index = context.getDefinition().indexOf(t);
			if (index == -1) {
				throw new ExpressionException("Undefined variable: " + t);
			}
			return new Variable(index, context.getDefinition().getType(index));
		}
		throw new ExpressionException("Syntax error: " + t);
	}

	private static String string(String t) throws ExpressionException {
		StringBuilder value = new StringBuilder();
		int end = t.length() - 1;
		for (int i = 1; i < end; i++) {
			char c = t.charAt(i);
			if (c == '\\' && ++i == end || c == '"') {
				throw new ExpressionException("Syntax error in string: " + t);
			}
			value.append(t.charAt(i));
		}
		return value.toString();
	}

	/** A resolved expression. */
	abstract static class Term {
		final Class type;

		Term(Class type) {
			this.type = type;
		}

		abstract Object evaluate(ExpressionContext context);
	}

	static final class Literal extends Term {
		final Object value;

		Literal(Object value) {
			super(value.getClass());
			this.value = value;
		}

		Object evaluate(ExpressionContext context) {
			return value;
		}
	}

	static final class Variable extends Term implements Modifiable {
		private final int index;

		Variable(int index, Class type) {
			super(type);
			this.index = index;
		}

		Object evaluate(ExpressionContext context) {
			return context.getContext().getValue(index);
		}

		public void assign(Object value, ExpressionContext context) {
			context.getContext().setValue(index, value);
		}
	}
}
