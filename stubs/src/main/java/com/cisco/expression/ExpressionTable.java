// Stand-in for the CRS host API: a titled table of expressions, rows the user adds and removes;
// each column is edited under the validator and vetoers of its expression panel.
package com.cisco.expression;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ExpressionTable extends JPanel {
	private static final long serialVersionUID = 1L;

	public static class Column {
		final ExpressionPanel panel;

		public Column(ExpressionPanel panel) {
			this.panel = panel;
		}
	}

	private final List<Column> columns = new ArrayList<Column>();
	private final DefaultTableModel model = new DefaultTableModel();
	private final JTable table = new JTable(model);
	private ExpressionContext context;

	public ExpressionTable(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JButton add = new JButton("Add");
		add.addActionListener(e -> model.addRow(new Object[0]));
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			if (table.getSelectedRow() != -1) {
				model.removeRow(table.getSelectedRow());
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(add);
		buttons.add(remove);
		add(buttons, BorderLayout.SOUTH);
	}

	public void addColumn(Column column) {
		columns.add(column);
		model.addColumn(column.panel.label);
	}

	public void setContext(ExpressionContext context) {
		this.context = context;
	}

	public void setExpressionsAt(TextExpression[] expressions, int column) {
		model.setRowCount(Math.max(model.getRowCount(), expressions.length));
		for (int row = 0; row < expressions.length; row++) {
			model.setValueAt(expressions[row].toString(), row, column);
		}
	}

	public TextExpression[] getExpressionsAt(int column) {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		TextExpression[] expressions = new TextExpression[model.getRowCount()];
		for (int row = 0; row < expressions.length; row++) {
			Object text = model.getValueAt(row, column);
			expressions[row] = columns.get(column).panel.getExpression().withText(text == null ? "" : text.toString());
		}
		return expressions;
	}

	void parse() throws ExpressionException {
		for (int column = 0; column < columns.size(); column++) {
			TextExpression[] expressions = getExpressionsAt(column);
			for (int row = 0; row < expressions.length; row++) {
				try {
					expressions[row].parse(context, columns.get(column).panel.validator);
				} catch (ExpressionException e) {
					throw new ExpressionException(columns.get(column).panel.label + ", row " + (row + 1) + ": " + e.getMessage());
				}
			}
		}
	}
}
