package com.cisco.session.steps;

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
import java.awt.Toolkit;
import java.beans.Customizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Swing editor for SessionMappingStep. Edits reach the bean only when canClose returns true.
 */
public class SessionMappingStepCustomizer extends JPanel
                                  implements Customizer, ExtendedCustomizerUI
{
  
  private static final String helpTag = "SessionMappingStep";

  /**
   * Get the proper properties to support user selection of a MappingID
   */
  static Properties getMappingIdProperties()
  {
    return GetSessionStepCustomizer.getMappingIdProperties();
  }

  //---------------------------------------------------------------------------------------------
  // <TT>theBean</TT> is a protected member referring to the bean we'll be customizing, in
  // this case SessionMappingStep.
  //---------------------------------------------------------------------------------------------
  protected SessionMappingStep theBean;
  // Lets the user choose the session variable from the workflow context.
  private final JComboBox sessionChoice = new JComboBox();
  /**
   * Uses the same validator the step uses in compile and preprocess, so an id accepted here also
   * passes there.
   */
  private final ExpressionPanel mappingIdChoice =  new ExpressionPanel("Mapping ID", 
                                                      SessionMappingStep.getMappingIdValidator(), 
                                                      getMappingIdProperties());
  private final JBooleanField operation = new JBooleanField("Add", "Remove");
  private final ExpressionContainer contentPane;

  public SessionMappingStepCustomizer()
  {
    super(new BorderLayout());

    // Associate our labels with our control fields.
    JLabel    sessionLabel = new JLabel("Session:");
    sessionLabel.setLabelFor(sessionChoice);
	
    JLabel    operationLabel = new JLabel("Operation:");
    operationLabel.setLabelFor(this.operation);

    // Layout the content pane's components for convenience -- we're done with our labels.
    contentPane = new ExpressionContainer(new JComponent[] {
      sessionChoice,
      operation,
      mappingIdChoice,
    });

    // The entire contentPane, in our case, becomes a single tab.
    JTabbedPane tab = new JTabbedPane();
    add(tab);
    tab.addTab("General", contentPane);
  }

  /**
   * Returns null while the step does not yet belong to a workflow.
   */
  WFContextDefinition getContext()
  {
    WFWorkflow container = theBean.getContainer();
    if (container == null)
      return null;

    return container.getContextDefinition();
  }

  /**
   * Use the supplied JavaBean to initialize our Customizer.
   * @param <TT>bean</TT> used for customization
   */
  public void setObject(Object bean)
  {
    // Any bean other than a SessionMappingStep throws ClassCastException.
    theBean = (SessionMappingStep)bean;

    WFContextDefinition context = getContext();
    
    // Without a context the controls stay unpopulated.
    if(context == null){
      return;
    }
    
    ExpressionContext exprContext = new WFExpressionContext(context);

    // Populate the list of known session variables
    int i;
    String variables[] = theBean.getVariableNamesFromContext(CoreSessionStep.SESSION_TYPE);
    if (variables != null)
      for(i = 0; i < variables.length; i++)
        sessionChoice.addItem(variables[i]);
    // The empty entry lets "no variable" match the step's default name. canClose rejects it.
    sessionChoice.addItem("");

    // Select the current choice for session
    sessionChoice.setSelectedItem(theBean.getSessionVarName());

    // Set the correct operation
    operation.setValue(theBean.getOperation());
   
    // Set the initial mapping id.
    mappingIdChoice.setContext(exprContext);
    mappingIdChoice.setExpression(theBean.getMappingId());
  }

  public boolean canClose()
  {
    // Parsing is checked first, so a bad expression leaves the bean untouched.
    if (!contentPane.parseAll()) {
      return false;
    }
    
    String sessionVarName = (String)sessionChoice.getSelectedItem();
    // The value is null when the list is empty, for example when setObject found no context.
    if ((sessionVarName == null) || sessionVarName.equals("")) {
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(this, "Please select a session variable",
        "No Session Variable Selected", JOptionPane.ERROR_MESSAGE);
      return(false);
    }
    // Fields are written only after every check passes, so a refused close changes nothing.
    theBean.setSessionVarName(sessionVarName);

    theBean.setOperation(operation.getValue());
    theBean.setMappingId(mappingIdChoice.getExpression());

    return true;
  }
  
  /**
   * Override base class method to supply tag which will be used for context help document.
   */
  public String getHelpTag()
  {
    return(helpTag);
  }

}
