// Stand-in for the CRS host API: a labelled field that edits one expression.
// Its button offers the context's variables; the properties of a choice list are not used here.
package com.cisco.expression;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExpressionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final String label;
	final ExpressionValidator validator;
	private final JTextField field = new JTextField(20);
	private final JButton button = new JButton("...");
	private ExpressionContext context;
	private TextExpression expression = new TextExpression("");

	public ExpressionPanel(String label, ExpressionValidator validator) {
		this(label, validator, null);
	}

	public ExpressionPanel(String label, ExpressionValidator validator, Properties properties) {
		super(new BorderLayout());
		this.label = label;
		this.validator = validator;
		new JLabel(label + ":").setLabelFor(this);
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(e -> chooseVariable());
	}

	private void chooseVariable() {
		if (context == null) {
			return;
		}
		Object name = JOptionPane.showInputDialog(this, "Variable:", label, JOptionPane.PLAIN_MESSAGE, null,
			Collections.list(context.getDefinition().getNames()).toArray(), null);
		if (name != null) {
			field.setText((String) name);
		}
	}

	public void setContext(ExpressionContext context) {
		this.context = context;
	}

	public void setExpression(TextExpression expression) {
		this.expression = expression;
		field.setText(expression.toString());
	}

	/** The expression as edited, under the vetoers of the one that was set. */
	public TextExpression getExpression() {
		if (!field.getText().equals(expression.toString())) {
			expression = expression.withText(field.getText());
		}
		return expression;
	}

	public void setButtonVisible(boolean visible) {
		button.setVisible(visible);
	}

	void parse() throws ExpressionException {
		try {
			getExpression().parse(context, validator);
		} catch (ExpressionException e) {
			throw new ExpressionException(label + ": " + e.getMessage());
		}
	}
}
