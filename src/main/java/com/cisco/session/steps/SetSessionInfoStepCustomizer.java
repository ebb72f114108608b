/*
 * Swing editor panel for SetSessionInfoStep with two tabs: General holds a combo box of session
 * variables, and Context holds a two-column table of attribute-name and value expressions.
 * setObject must run first, because it binds the bean, fills the combo from the workflow's
 * session-type variables and loads the table. canClose then parses both panes and requires a
 * non-blank session choice. Only after those checks does it write the selection and both table
 * columns back to the bean, and returning false keeps the editor open.
 */
package com.cisco.session.steps;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.WFExpressionContext;
import com.cisco.util.Properties;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.beans.Customizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Property editor for the set session info step.
 */
public class SetSessionInfoStepCustomizer extends JPanel
	implements Customizer, ExtendedCustomizerUI {
	
	private static final String helpTag = "SetSessionInfoStep";
	protected SetSessionInfoStep theBean;
	
	/**
	 * Delegating here gives the get and set customizers the same name-column properties.
	 */
	static Properties getCtxNameProperties() {
		return GetSessionInfoStepCustomizer.getCtxNameProperties();
	}
	
	private final JComboBox sessionChoice = new JComboBox();
	private final ExpressionContainer contentPane;
	private final ExpressionContainer contextPane;
	private final ExpressionTable context = new ExpressionTable("Attribute");

	public SetSessionInfoStepCustomizer() {
		super(new BorderLayout());
		
		JLabel lbl = new JLabel("Session:");
		lbl.setLabelFor(sessionChoice);
		contentPane = new ExpressionContainer( new JComponent[]{ sessionChoice } );
		
		// contextPane
		ExpressionPanel name = new ExpressionPanel("Name", SetSessionInfoStep.getCtxNameValidator(), getCtxNameProperties());
		// Names are checked by both the step's validator and its vetoer, and the
		// expression-builder button is hidden for this column.
		name.getExpression().addVetoer(SetSessionInfoStep.getCtxNameVetoer());
		name.setButtonVisible(false);
		ExpressionPanel val  = new ExpressionPanel("Value", SetSessionInfoStep.getCtxValueValidator());
		// Column order fixes the indices used below: 0 is the attribute name and 1 is the value
		// expression.
		context.addColumn(new ExpressionTable.Column(name));
		context.addColumn(new ExpressionTable.Column(val));
		contextPane = new ExpressionContainer(context);
		
		JTabbedPane tab = new JTabbedPane();
    	add(tab);
    	
    	// setup tabs
    	tab.addTab("General", contentPane);
    	tab.addTab("Context", contextPane);
	}

	public void setObject(Object bean) {
		theBean = (SetSessionInfoStep)bean;
		WFContextDefinition ctx = getWFContextDefinition();
		// Without a workflow container the combo stays empty, so a later canClose returns false.
		if ( ctx == null ) return;
		ExpressionContext exprContext = new WFExpressionContext(ctx);

		// Only variables of the session type are offered as choices.
		String[] variables		= theBean.getVariableNamesFromContext(CoreSessionStep.SESSION_TYPE);
		if ( variables != null ) {
			for(int i=0; i<variables.length; i++)
				sessionChoice.addItem(variables[i]);
		}
		
		// The blank entry means no session selected, and canClose rejects it the same way as null.
		sessionChoice.addItem("");
		sessionChoice.setSelectedItem(theBean.getSessionVarName());
		
		context.setContext(exprContext);
		// Names and expressions are loaded as parallel columns, so row i pairs name i with
		// expression i.
		context.setExpressionsAt(theBean.getContextAttributeNames(),0);
		context.setExpressionsAt(theBean.getContextExpressions(),1);
	}

	public boolean canClose() {
		// Parsing runs before any bean setter, so an invalid expression blocks closing with the
		// bean unchanged.
		if ( !contentPane.parseAll() || !contextPane.parseAll() )
			return false;
		
		String sessionVarName = (String)sessionChoice.getSelectedItem();
		// For example, leaving "" selected beeps, shows the error dialog and returns false without
		// touching the bean.
		if ( sessionVarName!=null && !sessionVarName.equals("") ) {
			theBean.setSessionVarName(sessionVarName);
		} else {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this,
					"Please select a session variable",
					"No Session Variable Selected",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// context set/update
		theBean.setContextAttributeNames(context.getExpressionsAt(0));
		theBean.setContextExpressions(context.getExpressionsAt(1));
		
		return true;
	}

	public WFContextDefinition getWFContextDefinition() {
		// A null container means the step is not yet placed in a workflow, and the caller then
		// gets null.
		WFWorkflow container = theBean.getContainer();
		if ( container == null )
			return null;
		return container.getContextDefinition();
	}

	public String getHelpTag() {
		return helpTag;
	}
}
