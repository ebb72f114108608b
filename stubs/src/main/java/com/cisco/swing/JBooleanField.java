// Stand-in for the CRS host API: a true/false choice, as two radio buttons.
package com.cisco.swing;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JBooleanField extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JRadioButton trueButton;
	private final JRadioButton falseButton;

	public JBooleanField() {
		this("True", "False");
	}

	public JBooleanField(String trueText, String falseText) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		trueButton = new JRadioButton(trueText);
		falseButton = new JRadioButton(falseText, true);
		ButtonGroup group = new ButtonGroup();
		group.add(trueButton);
		group.add(falseButton);
		add(trueButton);
		add(falseButton);
	}

	public void setValue(boolean value) {
		(value ? trueButton : falseButton).setSelected(true);
	}

	public boolean getValue() {
		return trueButton.isSelected();
	}
}
