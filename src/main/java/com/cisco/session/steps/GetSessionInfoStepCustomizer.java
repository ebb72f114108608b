/*
 * Swing editor for a GetSessionInfoStep. The constructor builds a General tab, which pairs each
 * session attribute with a variable, and a Context tab, which holds a two-column table of context
 * attribute names and variables. setObject must run first: it fills the session combo box from the
 * workflow's session-typed variables and loads the bean's values into the widgets. canClose parses
 * both tabs, requires a chosen session variable, and only then writes every value back to the
 * bean. The context-name properties are loaded once and shared by all instances.
 */
package com.cisco.session.steps;

import com.cisco.config.Config;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionList;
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
 * The customizer for the <code>GetSessionInfoStep</code>.
 */
public class GetSessionInfoStepCustomizer extends JPanel 
	implements Customizer, ExtendedCustomizerUI {

	/**
	 * Shared cache for all customizer instances; it stays null while loading keeps failing.
	 */
	private static Properties ctxNameProperties = null;
	
	static Properties getCtxNameProperties(){
		// Loaded lazily on the first call. Any exception is swallowed, so callers may get null,
		// and a later call tries the load again.
		if (ctxNameProperties == null) {
			try {
				ctxNameProperties =	Config.getProperties("SessionContextNames.properties");
			} catch(Exception e){}
		}
		return ctxNameProperties;
	}
	
	/**
	 * Tag used in locating help HTML file.
	 */
	private static final String helpTag = "GetSessionInfoStep";

	/**
	 * The component being edited.
	 */
	protected GetSessionInfoStep theBean;

	/**
	 * The session variable choice.
	 */
	private final JComboBox sessionChoice = new JComboBox();

	/**
	 * The session attributes and the variables they are stored in.
	 */
	private final ExpressionList attributes =
		new ExpressionList("Attribute", "Name", "Variable");

	/**
	 * The content panel.
	 */
	private final ExpressionContainer contentPane;
	/**
	 * The context panel.
	 */
	private final ExpressionContainer contextPane;
	/**
	 * The context.
	 */
	private final ExpressionTable context = new ExpressionTable("Attribute");


	/**
	 * Constructs the customizer.
	 */
	public GetSessionInfoStepCustomizer() {
		super(new BorderLayout());

		JLabel sessionLabel = new JLabel("Session:");
		sessionLabel.setLabelFor(sessionChoice);

		// There is one panel per entry of ATT_NAMES, matched by index with the validator array, so
		// that array needs at least as many entries as ATT_NAMES.
		ExpressionPanel[] panels =
			new ExpressionPanel[GetSessionInfoStep.ATT_NAMES.length];
		for (int i = 0; i < panels.length; i++) {
			panels[i] = new ExpressionPanel(
				GetSessionInfoStep.ATT_NAMES[i],
				GetSessionInfoStep.getAttVarValidator()[i]);
			panels[i].setButtonVisible(false);
		}
		attributes.setExpressionsPanels(panels);

		contentPane = new ExpressionContainer(
			new JComponent[] { sessionChoice, attributes });

		// The name column gets the step's name validator, the cached context-name properties
		// (possibly null) and, on its expression, the step's vetoer.
		ExpressionPanel name = new ExpressionPanel(
				"Name", 
				GetSessionInfoStep.getCtxNameValidator(),
				getCtxNameProperties());
			
			 name.getExpression().
			        addVetoer(GetSessionInfoStep.getCtxNameVetoer());
			 name.setButtonVisible(false);
		ExpressionPanel var =
			new ExpressionPanel(
				"Variable",
				GetSessionInfoStep.getCtxVarValidator());
			var.setButtonVisible(false);

		// Column order fixes the indexes: names are column 0 and variables are column 1, which
		// setObject and canClose both rely on.
		context.addColumn(new ExpressionTable.Column(name));
		context.addColumn(new ExpressionTable.Column(var));

		contextPane = new ExpressionContainer(context);

		JTabbedPane tab = new JTabbedPane();
		add(tab);
		tab.addTab("General", contentPane);
		tab.addTab("Context", contextPane);
	}

	/**
	 * Sets object to be customized.
	 * @param bean The object to be customized.
	 *
	 */
	public void setObject(Object bean) {
		theBean = (GetSessionInfoStep) bean;

		// Without a container there is no context definition, so the method returns with the
		// widgets left empty.
		WFContextDefinition ctx = getWFContextDefinition();
		if (ctx == null)
			return;
		// Two contexts are built: the plain one feeds the context table, and the one built with a
		// null second argument feeds the attribute list.
		ExpressionContext exprContext = new WFExpressionContext(ctx);
		  ExpressionContext exprContextWEO = new
          WFExpressionContext(ctx, null);		
		String[] variables =  
		    theBean.getVariableNamesFromContext(
	        CoreSessionStep.SESSION_TYPE);
		if (variables != null)
		{
		for (int i = 0; i < variables.length; i++) {
			sessionChoice.addItem(variables[i]);
		}
		}
		// The blank entry always follows the real variables. If the bean's saved name is not among
		// the items, the non-editable combo box keeps its current selection.
		sessionChoice.addItem("");
		sessionChoice.setSelectedItem(theBean.getSessionVarName());
		attributes.setContext(exprContextWEO);
		attributes.setExpressions(theBean.getAttributeVars());
		context.setContext(exprContext);
		// Names fill column 0 and variables fill column 1, matching how canClose reads them back.
		context.setExpressionsAt(theBean.getContextAttributeNames(), 0);
		context.setExpressionsAt(theBean.getContextAttributeVars(), 1);
	}

	/**
	 * Verify panel input.
	 *
	 * @return true if the content is in a valid state, false
	 *         otherwise.
	 */
	public boolean canClose() {
		// Both tabs are parsed before anything is written, so a failed parse leaves the bean
		// unchanged.
		if (!contentPane.parseAll())
			return false;
		if (!contextPane.parseAll())
			return false;

		// This is null when the box has no items, for example after setObject returned early; a
		// null or blank choice shows an error dialog and keeps the customizer open.
		String sessionVarName = (String)sessionChoice.getSelectedItem();
		if(sessionVarName == null || sessionVarName.equals("")) {
	    	Toolkit.getDefaultToolkit().beep();
	    	
	    	JOptionPane.showMessageDialog(this,"Please select a session variable",
	                                      "No Session Variable Selected",
	                                      JOptionPane.ERROR_MESSAGE);

	        return false;
	      }
		// This is reached only after all checks pass, so the bean is updated all at once or not at
		// all.
		theBean.setSessionVarName(sessionVarName);
		theBean.setAttributeVars(attributes.getExpressions());
		theBean.setContextAttributeNames(context.getExpressionsAt(0));
		theBean.setContextAttributeVars(context.getExpressionsAt(1));
		return true;
	}

	//
	// ExtendedCustomizerUI interface.
	//

	public WFContextDefinition getWFContextDefinition() {
		// theBean must already be set; setObject assigns it before calling this.
		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return null;

		return container.getContextDefinition();
	}

	public String getHelpTag() {
		return helpTag;
	}

}
