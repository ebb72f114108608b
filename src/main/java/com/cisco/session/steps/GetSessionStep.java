package com.cisco.session.steps;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.ModifiableExpressionValidator;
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

/**
 * The GetSessionStep obtains a session instance for a mapping id
 * and stores it in a session variable.
 *
 * <p>
 * <b>Configuration:</b>
 * <ul>
 * <li>subfacility = STEPS_SESSION</li>
 * </ul>
 * </p>
 *
 */
public class GetSessionStep extends CoreSessionStep 
	implements Mnemonics, Constants, LogLevels {

    /**
     * The UID stays fixed while readObject and writeObject handle field-layout changes through
     * CURRENT_VERSION.
     */
    private static final long serialVersionUID = -3891577448674193592L;
    
    /**
     * Step name.
     */
    static final String STEP_NAME = "Get Session";

    /**
     * Logging subfacility.
     */
    static final String SUBFACILITYNAME = "STEPS_SESSION";

    //***********************************************************
    // Static variables
    //***********************************************************

    private static ExpressionValidator
		mappingIdValidator = null;

	/**
	 * Returns the validator for the expressions for mappingId.
	 */
	static ExpressionValidator getMappingIdValidator() {
		if (mappingIdValidator == null) {
			// Created once on first use. The mapping id may evaluate to an object of any type.
			mappingIdValidator = new ExpressionValidator(
				Object.class, false, true);
        }
        return mappingIdValidator;    
    }

    private static ExpressionValidator
		sessionVarValidator = null;

	/**
	 * Returns the validator for the expressions for session.
	 */
	static ExpressionValidator getSessionVarValidator() {
		if (sessionVarValidator == null) {
			// The session variable must be modifiable and of type Session, because execute casts
			// its result to Modifiable and assigns to it.
			sessionVarValidator = new ModifiableExpressionValidator(Session.class);
        }
        return sessionVarValidator;    
    }

    /** The step log, initialized in preprocess. */
    private transient Log ccLog;

    /** Expression that sets the session variable in the context. */
    private TextExpression sessionVar = new TextExpression("");

    /** Expression that holds the MappingId Object to Get the session. */
    private TextExpression mappingId = new TextExpression("");

    /** Whether a new session is required. */
    private boolean isNewSessionrequired = false;

    /**
     * This value is written before the fields in every stream. When the field layout changes,
     * raise it and add a case for the old value in readObjectIncompatibleVersion.
     */
    private static final int CURRENT_VERSION = 2;

    /**
     * Initializes the new GetSessionStep.
     */
    public GetSessionStep () {

        // There is a single output point, and execute always leaves through SUCCESSFUL_OUTPUT.
        setNumberOfOutputPoints(1);

    }

  

    /**
     * Execute the step.
     * @param task A step task.
     *
     * @throws WFExecutionException If the task cannot be completed.
     */
    public int execute(WFWorkflowTask task)
	throws WFExecutionException {
		// preprocess must run first. ccLog is only set there, and being transient it is also unset
		// after deserialization.
		if (ccLog.isEnabled(DEBUG)) {
			ccLog.debug("Task:" + task.getID()+ " Executing GetSessionStep");
		}
        WFContext context = task.getContext();

		ExpressionContext exprContext = new WFExpressionContext(context);

		// The mapping id is evaluated, its session is fetched or newly created according to
		// isNewSessionrequired, and the result is assigned through the session variable.
		Object mappingIdObj = mappingId.evaluate(exprContext);
        
		//
		// Gets the session for the mapping id.

        Session session = Session.getSession(mappingIdObj, isNewSessionrequired);
		((Modifiable)sessionVar.getResult()).assign(session, exprContext); 
		
        return SUCCESSFUL_OUTPUT;
    }

    //
    // compilation interface 
    //
    
	/**
	 * Compile
	 */
	public void compile(CompilationReport report) {
		// check expressions
		
        WFContextDefinition context = getContainer().getContextDefinition();
		// Each expression is parsed in its own try block, so both errors can be reported in one
		// compile pass.
		ExpressionContext exprContext = new WFExpressionContext(context);

		// check session variable
		
		try {
            sessionVar.parse(exprContext, getSessionVarValidator());
        } catch (ExpressionException ee) {
			report.addCompileError(
                                   "Get Session: Invalid session variable: " + 
                                   sessionVar, ee, 1);
        }
        
        try {
            mappingId.parse(exprContext, getMappingIdValidator());
        } catch (ExpressionException ee) {
			report.addCompileError(
                                   "Get Session: Invalid mapping id: " + mappingId,
					ee, 1);
		}
	}
			
    //
    // preprocess interface
    //
    
	/**
     * Init
     */
	public void preprocess() throws WFPreprocessException {

		// Initialize the log
		ccLog = Log.getLog(SUBFACILITYNAME);
        
        // If sessionVar fails to preprocess, mappingId is not preprocessed at all; the first
        // failure is wrapped with its cause.
        WFContextDefinition context = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);

	    //
	    // Get the expressions
	    //

	    try {
	    	sessionVar.preprocess(exprContext, getSessionVarValidator());
	    	mappingId.preprocess(exprContext, getMappingIdValidator());
	    }
	    catch (Exception e) {
	        throw new WFPreprocessException(e.getMessage(), e);
	    }
	}

    //**********************************************************************
    //      Methods For The Properties
    //**********************************************************************

    /**
     * Returns the name of the session variable in the context. 
     */
    public TextExpression getSessionVar() {
        return sessionVar;
    }

    /**
     * Sets the name of the session variable in the context. 
     */
    public void setSessionVar(TextExpression value) {
        sessionVar = value;
    }
    
    /**
     * Sets the name of the session variable in the context from given 
     * String.
     */
    public void setSessionVarName(String value) {
        // A null name becomes an empty expression, so this setter never stores null.
        if (null != value) {
            this.sessionVar = new TextExpression(value);
        } else {
            this.sessionVar = new TextExpression("");
        }
    }

    /**
     * Returns the Object to get Session. 
     */
    public TextExpression getMappingId() {
        return mappingId;
    }

    /**
     * Sets the Object to get session. 
     */
    public void setMappingId(TextExpression value) {
        mappingId = value;
    }
    
    /**
     * Sets the Object to get Session from given String. 
     */
    public void setMappingIdVarName(String value) {
        if (null != value) {
            this.mappingId = new TextExpression(value);
        } else {
            this.mappingId = new TextExpression("");
        }
    }

    /**
     * Returns the flag which tells  whether new session required or 
     * not. 
     */
    public boolean getIsNewSessionRequired() {
        return isNewSessionrequired;
    }

    /**
     * Sets the flag which tells whether new session required or not. 
     */
    public void setIsNewSessionRequired(boolean value) {
        isNewSessionrequired = value;
    }
    
    //
    // Serialisation stuff
    //
    
    /**
     * Reads serialized data from the given object input stream. 
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
        // The version int precedes the fields and decides which reader runs.
        int objectVersion = in.readInt();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            // Version 1 is upgraded; any other unknown version reads none of this class's fields.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }
    
    /**
     * Writes this object to the given object output stream. 
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The write order is version, sessionVar, mappingId, flag. readObject and
        // readObjectCurrentVersion must read in exactly this order.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the serializable data from object stream of current version.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
	throws IOException, ClassNotFoundException {
		sessionVar = (TextExpression)stream.readObject();
        mappingId = (TextExpression)stream.readObject();
		isNewSessionrequired = stream.readBoolean();
	}
	        
    /**
     * Read serializable data from object stream of version 1.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
	throws IOException, ClassNotFoundException {
 
        // session variable
        setSessionVarName((String) stream.readObject());
        // mapping id  
        setMappingIdVarName((String) stream.readObject());
        // is new session required 
        isNewSessionrequired = stream.readBoolean();
	}
	/**
     * To write to portable object into object output stream.
     */
   private void writeObjectCurrentVersion(ObjectOutputStream stream)
	throws IOException {
		stream.writeObject(sessionVar);
        stream.writeObject(mappingId);
		stream.writeBoolean(isNewSessionrequired);
	}
    /**
     * Reads data from incompatible version in the object stream.
     */
    private void readObjectIncompatibleVersion(int versionID,
	ObjectInputStream stream)
	throws IOException, ClassNotFoundException {
        switch (versionID){
        // Version 1 streams stored plain strings, which are wrapped into TextExpressions through
        // the name setters.
        case 1:  readObjectVersionOne(stream);
            break;
        default:
            break;
        }
    }
    
    /**
     * Returns the version id of the object. 
     */
    private int getVersionID() {
        return CURRENT_VERSION;
    }
    
    //**********************************************************************
    //      Description for GetSessionStep
    //**********************************************************************

    /**
     * Gets a brief description of this step instance.
     *
     * <p>
     * The description is a concatenation of the 'sessionVar', the step name,
     * the mappingID and newSessionRequired.
     * </p>
     */
    public String getDescription() {
	// With no session variable, the superclass description is used. Otherwise sessionVar "s" and
	// mappingId "id" give "s = Get Session (id, new)", or "s = Get Session (id)" when no new
	// session is required.
	if (sessionVar.isEmpty()) return super.getDescription();
        if (isNewSessionrequired) {
              return sessionVar + " = " + STEP_NAME + " (" + mappingId + ", new)";
        } else {
              return sessionVar + " = " + STEP_NAME + " (" + mappingId + ")";
        }		
    }

}
