// Stand-in for the CRS host API: lays out an editor's components, each beside the label
// tied to it with JLabel.setLabelFor, and parses every expression in them.
package com.cisco.expression;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExpressionContainer extends JPanel {
	private static final long serialVersionUID = 1L;

	public ExpressionContainer(JComponent component) {
		this(new JComponent[] { component });
	}

	public ExpressionContainer(JComponent[] components) {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		for (int i = 0; i < components.length; i++) {
			c.gridy = i;
			c.weighty = i == components.length - 1 ? 1 : 0;
			Object label = components[i].getClientProperty("labeledBy");
			c.gridx = 0;
			if (label != null) {
				c.weightx = 0;
				c.fill = GridBagConstraints.NONE;
				add((Component) label, c);
				c.gridx = 1;
			}
			c.gridwidth = label == null ? 2 : 1;
			c.weightx = 1;
			c.fill = components[i] instanceof ExpressionTable ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
			add(components[i], c);
		}
	}

	/** Parses every expression; tells the user what is wrong and returns false at the first error. */
	public boolean parseAll() {
		try {
			parse(this);
			return true;
		} catch (ExpressionException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Invalid Expression", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private static void parse(Container container) throws ExpressionException {
		for (Component component : container.getComponents()) {
			if (component instanceof ExpressionPanel) {
				((ExpressionPanel) component).parse();
			} else if (component instanceof ExpressionTable) {
				((ExpressionTable) component).parse();
			} else if (component instanceof Container) {
				parse((Container) component);
			}
		}
	}
}
