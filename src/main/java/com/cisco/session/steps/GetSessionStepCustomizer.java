/*
 * Editor for a GetSessionStep with a single General tab holding the mapping-id expression, the
 * new-session flag and the session-variable expression. setObject binds both expression panels to
 * the workflow's context definition and copies the bean's values in. canClose parses the tab and,
 * on success, writes the expressions and the flag back. The mapping-id properties are loaded once
 * on first use and shared.
 */
package com.cisco.session.steps;

import com.cisco.config.Config;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.WFExpressionContext;
import com.cisco.swing.JBooleanField;
import com.cisco.util.Properties;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The customizer for the <code>GetSessionStep</code>.
 */
public class GetSessionStepCustomizer extends JPanel	
	implements Customizer, ExtendedCustomizerUI {
	/**
	 * Shared cache; it stays null while loading keeps failing.
	 */
	private static Properties mappingIdProperties = null;

	static Properties getMappingIdProperties(){
		// Any exception is swallowed, so this can return null, and the next call retries the load.
		if (mappingIdProperties == null) {
			try {
				mappingIdProperties =	Config.getProperties("SessionMappingIds.properties");
			} catch(Exception e){}
		}
		return mappingIdProperties;
	}
	
	/**
	 * Tag used in locating help HTML file.
	 */
	private static final String helpTag = "GetSessionStep";

	/**
	 * The component being edited.
	 */
	protected GetSessionStep theBean;


	/**
	 * The session expression.
	 */
	private final ExpressionPanel sessionChoice 
        = new ExpressionPanel("Session", GetSessionStep.getSessionVarValidator());


	/**
	 * The mappingId expression.
	 */
    private final ExpressionPanel mappingIdChoice 
        = new ExpressionPanel("Mapping ID",  GetSessionStep.getMappingIdValidator(),
				getMappingIdProperties());

	/**
	 * The isNewSession expression.
	 */
	private final JBooleanField isNewSession = new JBooleanField();

	/**
	 * The content panel.
	 */
	private final ExpressionContainer contentPane;


	/**
	 * Constructs the customizer.
	 */
	public GetSessionStepCustomizer() {
		super(new BorderLayout());
		// Only the session panel's button is hidden; the mapping-id panel keeps its own.
		sessionChoice.setButtonVisible(false);
        JLabel isNewSessionLabel = new JLabel("New Session:");
		isNewSessionLabel.setLabelFor(isNewSession);

		contentPane = new ExpressionContainer(
			new JComponent[] { 		            
				mappingIdChoice,	
                		isNewSession,
				sessionChoice
				});

		JTabbedPane tab = new JTabbedPane();
		add(tab);
		tab.addTab("General", contentPane);
	}

    /**
     * Gets the context.
     */
     WFContextDefinition getContext() {
		// Needs theBean to be set; it returns null when the step has no container.
		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return null;

		return container.getContextDefinition();
    }
	
	/**
	 * Sets object to be customized.
	 * @param bean The object to be customized.
	 *
	 */
	public void setObject(Object bean) {
		theBean = (GetSessionStep) bean;

		WFContextDefinition context = getContext();
		// Without a context definition the panels get neither a context nor the bean's values.
		if (context == null)
			return;

		ExpressionContext exprContext = new WFExpressionContext(context);

		// Both panels share one expression context, and each gets its context set before its
		// expression.
		sessionChoice.setContext(exprContext);
		sessionChoice.setExpression(theBean.getSessionVar());
		mappingIdChoice.setContext(exprContext);
		mappingIdChoice.setExpression(theBean.getMappingId());
		isNewSession.setValue(theBean.getIsNewSessionRequired());
	}

	/**
	 * Verify panel input.
	 *
	 * @return true if the content is in a valid state, false
	 *         otherwise.
	 */
	public boolean canClose() {
		// A failed parse returns before any setter runs, so the bean keeps its old values.
		if (!contentPane.parseAll())
			return false;
			
		theBean.setSessionVar(sessionChoice.getExpression());
		theBean.setMappingId(mappingIdChoice.getExpression());
		theBean.setIsNewSessionRequired(isNewSession.getValue());
		return true;
	}

	//
	// ExtendedCustomizerUI interface.
	//

	public String getHelpTag() {
		return helpTag;
	}

}
