// Stand-in for the CRS host API: a titled list, a row for each expression panel.
package com.cisco.expression;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpressionList extends JPanel {
	private static final long serialVersionUID = 1L;

	private final String nameHeader;
	private final String variableHeader;
	private ExpressionPanel[] panels = new ExpressionPanel[0];

	public ExpressionList(String title, String nameHeader, String variableHeader) {
		super(new GridLayout(0, 2, 4, 4));
		setBorder(BorderFactory.createTitledBorder(title));
		this.nameHeader = nameHeader;
		this.variableHeader = variableHeader;
	}

	public void setExpressionsPanels(ExpressionPanel[] panels) {
		this.panels = panels;
		removeAll();
		add(new JLabel(nameHeader));
		add(new JLabel(variableHeader));
		for (ExpressionPanel panel : panels) {
			add((JLabel) panel.getClientProperty("labeledBy"));
			add(panel);
		}
	}

	public void setContext(ExpressionContext context) {
		for (ExpressionPanel panel : panels) {
			panel.setContext(context);
		}
	}

	public void setExpressions(TextExpression[] expressions) {
		for (int i = 0; i < panels.length && i < expressions.length; i++) {
			panels[i].setExpression(expressions[i]);
		}
	}

	public TextExpression[] getExpressions() {
		TextExpression[] expressions = new TextExpression[panels.length];
		for (int i = 0; i < panels.length; i++) {
			expressions[i] = panels[i].getExpression();
		}
		return expressions;
	}
}
