/*
 * Workflow step that takes a session object from a named workflow variable and copies its active
 * flag, creation time and identifier, plus selected entries of its context, into other workflow
 * variables. The editor sets the bindings as text expressions; compile reports bad bindings,
 * preprocess resolves the session variable index, parses every expression and gets the log, and
 * execute then assigns the values and always leaves through the single output. execute depends on
 * ccLog and sessionVarIndex, which only preprocess sets, so preprocess must run first. Serialized
 * data carries a version number; versions 1 and 2 stored plain variable-name strings, which are
 * converted to expressions when read.
 */
package com.cisco.session.steps;

import com.cisco.expression.ConstantExpressionValidator;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.Modifiable;
import com.cisco.expression.ModifiableExpressionValidator;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.util.Date;

///////////////////////////////////////////////////////////////////////////
// Class     : GetSessionInfoStep
///////////////////////////////////////////////////////////////////////////
// Purpose :
//   Reads the attributes and context attributes of a session into
//   workflow variables.
///////////////////////////////////////////////////////////////////////////

public class GetSessionInfoStep extends CoreSessionStep 
                                implements Mnemonics, Constants, LogLevels
{
	// initialize this step static members
	static final String STEP_NAME = "Get Session Info";
	static final String SUBFACILITYNAME = "STEPS_SESSION";
	private static final long serialVersionUID = 3187775402190563526L;
	
	/**
	 * Indexes into attributeVars, ATT_NAMES and the validator array; all three must keep this
	 * order.
	 */
	static final int ACTIVE_ATT = 0;
	static final int CREATION_TIME_ATT = 1;
	static final int IDENTIFIER_ATT = 2;

	/**
	 * Display names used in compile error messages and in getDescription.
	 */
	static final String[] ATT_NAMES = new String[]{
		"Active", "Creation Time", "Identifier"
	};

	/**
	 * Validators and the vetoer are static and built on first use, so every instance of the step
	 * shares the same objects.
	 */
	private static ExpressionValidator[] attVarValidators = null;
	private static ExpressionValidator ctxNameValidator = null;
	private static ExpressionValidator ctxVarValidator = null;
	private static ExpressionVetoer ctxNameVetoer = null;

	static ExpressionValidator[] getAttVarValidator ()
	{
		if (attVarValidators == null)
		{
			// One validator per attribute slot: the active flag must bind to a modifiable Boolean,
			// creation time to a Date or Time, and identifier to a Long.
			attVarValidators = new ExpressionValidator[] {
				new ModifiableExpressionValidator(Boolean.class),
				new ModifiableExpressionValidator(new Class[] {Date.class, Time.class}),
				new ModifiableExpressionValidator(Long.class),
			};
		}
		return attVarValidators;
	}

	static ExpressionValidator getCtxNameValidator ()
	{
		if (ctxNameValidator == null)
		{
			ctxNameValidator = new ConstantExpressionValidator(String.class);
		}
		return ctxNameValidator;
	}

	static ExpressionValidator getCtxVarValidator ()
	{
		if (ctxVarValidator == null)
		{
			ctxVarValidator = new ModifiableExpressionValidator();
		}
		return ctxVarValidator;
	}

	static ExpressionVetoer getCtxNameVetoer ()
	{
		if (ctxNameVetoer == null)
		{
			// Rejects context attribute names shorter than one character, so an empty name never
			// passes.
			ctxNameVetoer = new StringLengthExpressionVetoer(1, Integer.MAX_VALUE);
		}
		return ctxNameVetoer;
	}

	private transient Log ccLog;

	// variables to be in this step
	// persistent data
	private String sessionVarName = "";
	/**
	 * Index of the session variable in the workflow context, set by preprocess; -1 stands for no
	 * session variable configured.
	 */
	private transient int sessionVarIndex = -1;
	private TextExpression[] attributeVars = new TextExpression[]{
		new TextExpression(""),
		new TextExpression(""),
		new TextExpression("")
	};
	/**
	 * Parallel arrays: entry i names a session context attribute and entry i of
	 * contextAttributeVars is the variable that receives its value. compile and preprocess both
	 * check that the lengths match.
	 */
	private TextExpression[] contextAttributeNames = new TextExpression[0];
	private TextExpression[] contextAttributeVars = new TextExpression[0];
	private static final int CURRENT_VERSION = 3;    // version of the serialized object

	/**
	 * Only one output point is declared, matching the single SUCCESSFUL_OUTPUT return of execute.
	 */
	public GetSessionInfoStep()
	{
		setNumberOfOutputPoints(1);
	}

	// execution method
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		if( ccLog.isEnabled(DEBUG) )
		{
			ccLog.debug("Task:"+task.getID()+" Executing GetSessionInfoStep");
		}

		WFContext context = task.getContext();

		// variable not found: only logged
		if((sessionVarIndex == -1) && ccLog.isEnabled(DEBUG))
		{
			ccLog.debug("Task:"+task.getID()+" GetSessionInfoStep: unknown session variable");
		}

		// The value is read by the index preprocess resolved; null and non-Session values are
		// raised as WFExecutionException, not sent to an output.
		Object obj = context.getValue(sessionVarIndex);
		if(obj==null)
		{
			String msg = "Task:"+task.getID()+" GetSessionInfoStep: Session is NULL";
			if( ccLog.isEnabled(DEBUG) )
			{
				ccLog.debug( msg );
			}
			throw new WFExecutionException(msg);
		}
		if((obj instanceof Session)==false)
		{
			String msg = "Task:"+task.getID()+" GetSessionInfoStep: object is not an instance of Session";
			if( ccLog.isEnabled(DEBUG) )
			{
				ccLog.debug( msg );
			}
			throw new WFExecutionException(msg);
		}
		Session session = (Session)obj;

		// The attribute bindings use the two-argument expression context, the same kind they were
		// parsed with in compile and preprocess; the context attribute bindings use the
		// one-argument form, so each pair must stay consistent.
		ExpressionContext exprContextWEO = new WFExpressionContext(context, null);
		ExpressionContext exprContext = new WFExpressionContext(context);
		SessionContext sessionContext = session.getContext();
		
		// get attributes
		Modifiable m;
		// An empty binding gives no Modifiable result, so that attribute is skipped.
		m = (Modifiable)attributeVars[ACTIVE_ATT].getResult();
		if (m != null)
		{
			m.assign(session.isActive() ? Boolean.TRUE : Boolean.FALSE, exprContextWEO);
		}
		m = (Modifiable)attributeVars[CREATION_TIME_ATT].getResult();
		if (m != null)
		{
			// session.getTime() is wrapped as java.sql.Time, which is a subclass of Date, so it
			// fits either type the creation time validator accepts.
			m.assign(new Time(session.getTime()), exprContextWEO);
		}
		m = (Modifiable)attributeVars[IDENTIFIER_ATT].getResult();
		if (m != null)
		{
			m.assign(new Long(session.getId()), exprContextWEO);
		}
		
		// get context attributes
		for (int i = 0; i < contextAttributeNames.length; i++)
		{
			// Names are evaluated at run time, so a name expression may yield a different key on
			// each call; the value found under that key is assigned to the paired variable.
			String name = (String)contextAttributeNames[i].evaluate(exprContext);
			m = (Modifiable)contextAttributeVars[i].getResult();
			if (m != null)
			{
				m.assign(sessionContext.get(name), exprContext);
			}
		}
			
		if( ccLog.isEnabled(DEBUG) )
		{
			ccLog.debug("Task:"+task.getID()+" Executing GetSessionInfoStep ends");
		}
		// The step has one exit; failures leave by exception instead.
		return SUCCESSFUL_OUTPUT;
	}



	public void compile(CompilationReport report)
	{
		WFContextDefinition context = getContainer().getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);
		ExpressionContext exprContextWEO = new WFExpressionContext(context, null);

		// check session variable name
		if (sessionVarName.equals(""))
		{
			report.addCompileError("Get Session Info: has no input session variable defined", 1);
		}
		else if (!context.contains(sessionVarName))
		{
			report.addCompileError("Get Session Info: Variable '"+sessionVarName+"' is not defined", 1);
		}
		
		// check attributes
		for (int i = 0; i < attributeVars.length; i++)
		{
			try
			{
				// Slot i is checked with validator i, which relies on attributeVars keeping the
				// three-slot order.
				attributeVars[i].parse(exprContextWEO, getAttVarValidator()[i]);
			}
			catch (ExpressionException e)
			{
				report.addCompileError("Get Session Info: Invalid "+ATT_NAMES[i].toLowerCase()+" variable: "+attributeVars[i], e, 1);
			}
		}
		
		// check attribute bindings
		if (contextAttributeNames.length != contextAttributeVars.length)
		{
			report.addCompileError("Get Session Info: Number of context attributes names and variables mismatch", 1);
		}
		
		// check context attribute bindings
		for (int i = 0; i < Math.min(contextAttributeNames.length, contextAttributeVars.length); i++)
		{
			try
			{
				contextAttributeNames[i].parse(exprContext, getCtxNameValidator());
			}
			catch (ExpressionException e)
			{
				report.addCompileError("Get Session Info: Invalid context attribute name: "+contextAttributeNames[i], e, 1);
			}
			try
			{
				contextAttributeVars[i].parse(exprContext, getCtxVarValidator());
			}
			catch (ExpressionException e)
			{
				report.addCompileError("Get Session Info: Invalid context attribute variable: "+contextAttributeVars[i], e, 1);
			}
		}
	}


	public void preprocess() throws WFPreprocessException
	{
		// The log is obtained here, so execute must not run before preprocess.
		ccLog = Log.getLog(SUBFACILITYNAME);

		WFContextDefinition context = getContainer().getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);
		ExpressionContext exprContextWEO = new WFExpressionContext(context, null);

		// get session variable index
		if(sessionVarName.equals("") == false)
		{
			sessionVarIndex = preprocessPublic(sessionVarName);
		}
		else
		{
			sessionVarIndex = -1;
		}
		
		// check attribute bindings
		if (contextAttributeNames.length != contextAttributeVars.length)
		{
			throw new WFPreprocessException("Number of context attributes names and variables mismatch");
		}
		
		// Any exception from parsing is rewrapped as WFPreprocessException, keeping the original
		// as the cause.
		try
		{
			// preprocess attributes
			for (int i = 0; i < attributeVars.length; i++)
			{
				attributeVars[i].preprocess(exprContextWEO, getAttVarValidator()[i]);
			}

			// preprocess context attributes
			for (int i = 0; i < contextAttributeNames.length; i++)
			{
				contextAttributeNames[i].preprocess(exprContext, getCtxNameValidator());
				contextAttributeVars[i].preprocess(exprContext, getCtxVarValidator());
			}
		}
		catch (Exception e)
		{
			throw new WFPreprocessException(e.getMessage(), e);
		}
	}


	// accessors
	public String getSessionVarName()
	{
		return sessionVarName;
	}

	public void setSessionVarName(String value)
	{
		sessionVarName = value;
	}

	public TextExpression[] getAttributeVars()
	{
		return attributeVars;
	}

	
	public void setAttributeVars(TextExpression[] atts)
	{
		this.attributeVars = atts;
	}

	/**
	 * Rebuilds the three attribute slots in ACTIVE, CREATION_TIME, IDENTIFIER order; a null name
	 * becomes an empty expression, which execute skips.
	 */
	private void setAttributeVarNames(String activeVarName, String creationTimeVarName, String idVarName)
	{
		if (activeVarName == null)
		{
			activeVarName = "";
		}
		if (creationTimeVarName == null)
		{
			creationTimeVarName = "";
		}
		if (idVarName == null)
		{
			idVarName = "";
		}
		this.attributeVars = new TextExpression[]{
			new TextExpression(activeVarName),
			new TextExpression(creationTimeVarName),
			new TextExpression(idVarName)
		};
	}
	
	
	public TextExpression[] getContextAttributeNames()
	{
		return contextAttributeNames;
	}
	

	public void setContextAttributeNames(TextExpression[] value)
	{
		this.contextAttributeNames = value;
	}
	
	/**
	 * Converts plain names into expressions: a null array gives no entries and a null element an
	 * empty expression. Each name goes through StringFormat.encode first and gets the shared
	 * length vetoer.
	 */
	public void setContextAttributeNames(String[] value)
	{
		if (value == null)
		{
			this.contextAttributeNames = new TextExpression[0];
		}
		else
		{
			this.contextAttributeNames = new TextExpression[value.length];
			for (int i = 0; i < value.length; ++i)
			{
				TextExpression expr;
				String text = value[i];
				if (text != null)
				{
					expr = new TextExpression(StringFormat.encode(text));
				}
				else
				{
					expr = new TextExpression("");
				}
				expr.addVetoer(getCtxNameVetoer());
				this.contextAttributeNames[i] = expr;
			}
		}
	}
	
	
	public TextExpression[] getContextAttributeVars()
	{
		return contextAttributeVars;
	}
	

	public void setContextAttributeVars(TextExpression[] value)
	{
		this.contextAttributeVars = value;
	}
	
	
	/**
	 * Counterpart for the receiving variables: names are wrapped as they are, with no encoding and
	 * no vetoer.
	 */
	public void setContextAttributeVarNames(String[] value)
	{
		if (value == null)
		{
			this.contextAttributeVars = new TextExpression[0];
		}
		else
		{
			this.contextAttributeVars = new TextExpression[value.length];
			for (int i = 0; i < value.length; ++i)
			{
				TextExpression expr;
				String text = value[i];
				if (text != null)
				{
					expr = new TextExpression(text);
				}
				else
				{
					expr = new TextExpression("");
				}
				this.contextAttributeVars[i] = expr;
			}
		}
	}
	

	// serialization
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// Data for the base class was already read by its own readObject; this reads the version
		// integer that this class wrote for its part.
		int objectVersion = in.readInt();
		if (objectVersion == getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}


	private void writeObject (ObjectOutputStream out)
		throws IOException
	{
		out.writeInt( getVersionID() );
		writeObjectCurrentVersion(out);
	}


	private void readObjectCurrentVersion(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		// Reads fields in the same order writeObjectCurrentVersion writes them; changing one order
		// requires changing the other.
		sessionVarName = (String)stream.readObject();
		attributeVars = (TextExpression[])stream.readObject();
		contextAttributeNames = (TextExpression[])stream.readObject();
		contextAttributeVars = (TextExpression[])stream.readObject();
	}


	private void readObjectVersionTwo(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		// Version 2 stored plain strings in the order session, active, creation time, names,
		// variables, then identifier, so the identifier is read last and applied with the other
		// two.
		sessionVarName = (String)stream.readObject();
		final String activeVarName = (String)stream.readObject();
		final String creationTimeVarName = (String)stream.readObject();
		setContextAttributeNames((String[])stream.readObject());
		setContextAttributeVarNames((String[])stream.readObject());
		final String idVarName = (String)stream.readObject();
		setAttributeVarNames(activeVarName, creationTimeVarName, idVarName);
	}


	private void readObjectVersionOne(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		// Version 1 had no identifier binding, so that slot is left empty.
		sessionVarName = (String)stream.readObject();
		final String activeVarName = (String)stream.readObject();
		final String creationTimeVarName = (String)stream.readObject();
		setContextAttributeNames((String[])stream.readObject());
		setContextAttributeVarNames((String[])stream.readObject());
		setAttributeVarNames(activeVarName, creationTimeVarName, "");
	}


	private void writeObjectCurrentVersion (ObjectOutputStream stream)
		throws IOException
	{
		stream.writeObject(sessionVarName);
		stream.writeObject(attributeVars);
		stream.writeObject(contextAttributeNames);
		stream.writeObject(contextAttributeVars);
	}


	private void readObjectIncompatibleVersion (int versionID, ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		// Version 0 and unknown versions read no fields, so the step keeps its field initial
		// values.
		switch (versionID)
		{
			case CURRENT_VERSION:
				readObjectCurrentVersion(stream);
				break;
			case 2:
				readObjectVersionTwo(stream);
				break;
			case 1:
				readObjectVersionOne(stream);
				break;
			case 0:
			default:
				break;
		}
	}


	private int getVersionID ()
	{
		return CURRENT_VERSION;
	}


	/** 
	 * Returns the description text for this step.
	 */ 
	public String getDescription()
	{
		// With no session variable the text falls back to the base class, which is the bean
		// display name.
		if (sessionVarName == null
			|| sessionVarName.length() == 0)
		{
			return super.getDescription();
		}
		else
		{
			// Counts the bound outputs and remembers the last bound index of each kind.
			int numset = 0;
			int iaset = -1;
			int icset = -1;
			for (int i = 0; i < attributeVars.length; ++i)
			{
				if (attributeVars[i].isEmpty() == false)
				{
					++numset;
					iaset = i;
				}
			}
			for (int i = 0; i < contextAttributeVars.length; ++i)
			{
				if (contextAttributeVars[i].isEmpty() == false)
				{
					++numset;
					icset = i;
				}
			}
			// A single binding is shown as an assignment. For example, session "s" with only the
			// creation time bound to "t" gives "t = Get Session Info (s, Creation Time)".
			if (numset == 1)
			{
				if (iaset != -1)
				{
					return attributeVars[iaset]+" = "+STEP_NAME+" ("+sessionVarName+", "+ATT_NAMES[iaset]+")";
				}
				else
				{
					return contextAttributeVars[icset]+" = "+STEP_NAME+" ("+sessionVarName+", "+contextAttributeNames[icset]+")";
				}
			}
			else
			{
				// Zero, or two or more, bindings show only the step and session names, for example
				// "Get Session Info (s)".
				return STEP_NAME+" ("+sessionVarName+")";
			}
		}
	}
}
