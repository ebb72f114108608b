/*
 * Adds or removes a mapping id on a Session object that a workflow context variable holds. The
 * step is set up with a variable name, an add/remove flag and a mapping id expression. compile
 * checks that setup and reports problems, preprocess resolves the variable to a context index and
 * gets the log, and execute then uses both for each task. preprocess must run before execute,
 * because execute uses the log and index that preprocess sets. Serialized state starts with a
 * version number, and an older layout stored the mapping id as a plain string.
 */
package com.cisco.session.steps;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionMappingStep extends CoreSessionStep
                         implements Mnemonics, Constants, LogLevels
{
          
  static final String STEP_NAME = "Session Mapping";

  /**
   * Delegates to GetSessionStep, so both steps validate mapping id expressions the same way.
   */
  static ExpressionValidator getMappingIdValidator()
  {
    return GetSessionStep.getMappingIdValidator();
  }

  static final String SUBFACILITYNAME = "STEPS_SESSION";

  private String sessionVarName = "";
  //---------------------------------------------------------------------------------------------
  // <TT>operation</TT> is a boolean and specifies if we're adding or removing a session mapping.
  // <TT>true</TT> means add, and <TT>false</TT> means remove.
  //---------------------------------------------------------------------------------------------
  private boolean         operation = true;
  //---------------------------------------------------------------------------------------------
  // <TT>mappingId</TT> is an expression containing the mapping id we're performing an operation 
  // on.
  //---------------------------------------------------------------------------------------------
  private TextExpression  mappingId = new TextExpression("");

  /**
   * Transient and not restored by readObject, so after deserialization it holds 0 rather than -1
   * until preprocess assigns it again.
   */
  private transient int sessionVarIndex = -1;
  
  private static final long serialVersionUID = -5904086227109683898L;

  /**
   * Written first by writeObject; readObject compares the stored number with it to choose a
   * reader.
   */
  private static final int CURRENT_VERSION = 2;

  /**
   * Transient and assigned only in preprocess; execute dereferences it at once, so it needs
   * preprocess to have run first.
   */
  private transient Log ccLog;
  
  public SessionMappingStep()
  {
    super();
    // One output point, matching execute, which returns SUCCESSFUL_OUTPUT whenever it does not
    // throw.
    setNumberOfOutputPoints(1);
  }

  public int execute(WFWorkflowTask task) throws WFExecutionException
  {
    if ( ccLog.isEnabled( DEBUG ) )
    	ccLog.debug("Task:" + task.getID() + " Executing AcceptStep");
	    
    WFContext context = task.getContext();

    ExpressionContext exprContext = new WFExpressionContext(context);
    
    
    // Only logs the unresolved variable; the lookup below still runs with index -1.
    if ( sessionVarIndex == -1 && ccLog.isEnabled(DEBUG) )
    {
        ccLog.debug("Task:" + task.getID() + " SessionMappingStep: unknown session variable");
    }
    
    Object obj = context.getValue(sessionVarIndex);
  
    // If the session doesn't exist, then throw an exception.
    if (obj == null) 
    {
        String msg = "Task:" + task.getID() + " SessionMappingStep: Session is NULL";
        if ( ccLog.isEnabled(DEBUG) == true )
            ccLog.debug(msg);
        throw new WFExecutionException(msg);
    }
      
    // The null check runs first, so a missing session and a value of the wrong type give different
    // messages.
    if (!(obj instanceof Session))
    {
        String msg = "Task:" + task.getID() + " SessionMappingStep: object is not an instance of Session";
        if ( ccLog.isEnabled(DEBUG) == true )
            ccLog.debug(msg);

        throw new WFExecutionException(msg);
    }

    Session session = (Session)obj;              
      
    // Now let's go ahead and perform the desired operation.
    // Check if we're adding.
    Object mappingIdObj = mappingId.evaluate(exprContext); 
    if (operation == true) {
      session.addMapping(mappingIdObj);
    } else {
      session.removeMapping(mappingIdObj);
    }      
    
    return SUCCESSFUL_OUTPUT;
  }

  public void compile(CompilationReport report)
  {
    WFContextDefinition context = getContainer().getContextDefinition();

    ExpressionContext exprContext = new WFExpressionContext(context);
    // Errors are added to the report instead of thrown, so the mapping id below is still checked
    // and every problem shows in one report.
    if (sessionVarName.equals("")) 
    {
        report.addCompileError("Session Mapping: has no input session variable defined", 1);
    } 
    else if (!context.contains(sessionVarName)) 
    {
        report.addCompileError("Session Mapping: Variable '" + sessionVarName + "' is not defined",
          1);
    }

    try
    {
      // Parsing uses the same validator as preprocess, so an expression accepted here should also
      // preprocess.
      mappingId.parse(exprContext, getMappingIdValidator());
    }
    catch (ExpressionException ee)
    {
      report.addCompileError("Session Mapping: Invalid mapping id: " + mappingId, ee, 1);
    }
  }

  public void preprocess() throws WFPreprocessException
  {
    // Fetched here rather than in the constructor because the field is transient and must be set
    // again after deserialization.
    ccLog = Log.getLog(SUBFACILITYNAME);

    // Resolve the session variable's index, if one is set.
    if (!sessionVarName.equals("")){
       // The resolved index is what execute passes to context.getValue.
       sessionVarIndex = preprocessPublic(sessionVarName);
    }
    else{
       sessionVarIndex = -1;
    }  
 
    // Get the context from the container.
    WFContextDefinition context = container.getContextDefinition();
    ExpressionContext exprContext = new WFExpressionContext(context);
    // Preprocess the expression.
    try {
      mappingId.preprocess(exprContext, getMappingIdValidator());
    }
    catch ( Exception e )
    {
      // Any failure becomes a WFPreprocessException, keeping the original exception as its cause.
      throw new WFPreprocessException( e.getMessage(), e );
    }
  }

  public String getSessionVarName() 
  {
    return sessionVarName;
  }

  public void setSessionVarName(String value) 
  {
    sessionVarName = value;
  }

  public boolean getOperation() 
  {
    return operation;
  }

  public void setOperation(boolean value) 
  {
    operation = value;
  }
  
  public TextExpression getMappingId()
  {
    return mappingId;
  }
  
  public void setMappingId(TextExpression value) 
  {
    mappingId = value;
  }
 
  /**
   * A null name becomes an empty expression, so mappingId is never left null by this setter;
   * readObjectVersionOne uses it.
   */
  public void setMappingIdVarName(String value) 
  {
    if (value != null)
        mappingId = new TextExpression(value);
    else
        mappingId = new TextExpression("");
  }

  private void readObject( ObjectInputStream in ) throws
          IOException, ClassNotFoundException
  {
      int objectVersion = in.readInt();
      // Version 2 streams are read as they were written; any other number goes to the
      // compatibility reader.
      if ( objectVersion == getVersionID() )
        readObjectCurrentVersion( in );
      else
        readObjectIncompatibleVersion( objectVersion, in);
  }
      
  private void writeObject( ObjectOutputStream out ) throws IOException
  {
      // The version must come before the fields so readObject can pick a layout before reading
      // anything else.
      out.writeInt( getVersionID() );
      writeObjectCurrentVersion( out );
  }
      
  private void readObjectCurrentVersion( ObjectInputStream stream ) 
                                     throws IOException , ClassNotFoundException 
  {
      // Read in the same order writeObjectCurrentVersion writes: name, boolean, expression.
      sessionVarName      = (String)stream.readObject();
      operation  		      = stream.readBoolean();
      mappingId           = ( TextExpression ) stream.readObject(); 
  }
  
  private void readObjectVersionOne( ObjectInputStream stream )
                                       throws IOException , ClassNotFoundException
  {
      sessionVarName      = (String)stream.readObject();
      operation  		      = stream.readBoolean();
      // Version 1 stored the mapping id as a String, so it is wrapped in a TextExpression here.
      setMappingIdVarName( (String)stream.readObject() );
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream stream) 
                                          throws IOException
  {
      stream.writeObject( sessionVarName );
      stream.writeBoolean( operation );
      stream.writeObject( mappingId );
  }
  
  private void readObjectIncompatibleVersion( int versionID, 
                                              ObjectInputStream stream )
                                              throws IOException 
                                              ,ClassNotFoundException 
  {
      switch( versionID )
      {
          case 1 :
              readObjectVersionOne( stream );
              break;
          // Unknown versions read nothing more, so the fields keep the defaults deserialization
          // gives them.
          default:
              break;
      }
  }
  
  private int getVersionID()
  {
      return CURRENT_VERSION;
  }

  public String getDescription()
  {
    // With no variable chosen, the superclass text is used instead.
    if ((sessionVarName == null) || (sessionVarName.length() == 0))
      return(super.getDescription());
    
    // For variable "s" with operation true, this gives "Session Mapping (s, add " followed by the
    // mapping id's text and ")".
    return "Session Mapping (" + sessionVarName +
      (operation ? ", add " : ", remove ") +
      mappingId + ")";
  }
  

}
