/*
 * Evaluates pairs of expressions on a workflow task and stores each value in the context of the
 * Session held by a chosen script variable, under the name given by its paired expression. compile
 * only adds errors to the report, so one pass lists every problem in the step's settings.
 * preprocess must run before execute because it creates ccLog and fills sessionVarIndex, and
 * neither is saved with the step. The validator and vetoer for name expressions come from
 * GetSessionInfoStep, so both steps check context attribute names with the same objects.
 */
package com.cisco.session.steps;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

///////////////////////////////////////////////////////////////////////////
// Class     : SetSessionInfoStep
///////////////////////////////////////////////////////////////////////////
// Purpose :
//   Stores the values of expressions as context attributes of a session,
//   where the Get Session Info step reads them.
///////////////////////////////////////////////////////////////////////////

public class SetSessionInfoStep extends CoreSessionStep 
                                implements Mnemonics, Constants, LogLevels
{
	// initialize this step static members
	static final String STEP_NAME = "Set Session Info";
	/**
	 * Log subfacility that preprocess passes to Log.getLog; the log catalogs in the tests declare
	 * the same subfacility.
	 */
	static final String SUBFACILITYNAME = "STEPS_SESSION";
	private static final long serialVersionUID = -2466431562196418311L;

	/**
	 * Shared by every instance and built the first time getCtxValueValidator is called.
	 */
	private static ExpressionValidator ctxValueValidator = null;

	/**
	 * Delegates to GetSessionInfoStep so that a name accepted here is validated exactly as the
	 * reading step validates it.
	 */
	static ExpressionValidator getCtxNameValidator ()
	{
		return GetSessionInfoStep.getCtxNameValidator();
	}

	static ExpressionVetoer getCtxNameVetoer ()
	{
		return GetSessionInfoStep.getCtxNameVetoer();
	}

	static ExpressionValidator getCtxValueValidator ()
	{
		if (ctxValueValidator == null)
		{
			// Object.class as the type lets a value expression of any type be stored in the
			// session context.
			ctxValueValidator = new ExpressionValidator(Object.class, false, true);
		}
		return ctxValueValidator;
	}

	/**
	 * Transient, so it is null after construction or loading until preprocess assigns it, and
	 * execute dereferences it at once.
	 */
	private transient Log ccLog;

	// persistent data
	private String sessionVarName = "";
	/**
	 * Index of the session variable in a run's WFContext; -1 until preprocess resolves
	 * sessionVarName, and recomputed after loading because it is not saved.
	 */
	private transient int sessionVarIndex = -1;
	/**
	 * Parallel to contextExpressions: element i names the attribute that value i is stored under.
	 * Unequal lengths are reported by compile and rejected by preprocess.
	 */
	private TextExpression[] contextAttributeNames = new TextExpression[0];
	private TextExpression[] contextExpressions = new TextExpression[0];

	public SetSessionInfoStep()
	{
		// One exit only, because execute either returns SUCCESSFUL_OUTPUT or throws.
		setNumberOfOutputPoints(1);
	}

	// execution method
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		// The message is concatenated only when DEBUG is enabled, so a normal run pays nothing for
		// it.
		if( ccLog.isEnabled(DEBUG) )
		{
			ccLog.debug("Task:"+task.getID()+" Executing SetSessionInfoStep");
		}

		WFContext context = task.getContext();
		Object obj = context.getValue(sessionVarIndex);
		// instanceof is false for null as well, so this one test catches an unset variable and a
		// variable holding some other type. The message suffix names which case occurred, and the
		// tests check for it.
		if((obj instanceof Session)==false)
		{
			String msg = "Task:"+task.getID()+" SetSessionInfoStep: "
				+(obj==null ? "Session is NULL" : "object is not an instance of Session");
			if( ccLog.isEnabled(DEBUG) )
			{
				ccLog.debug( msg );
			}
			throw new WFExecutionException(msg);
		}

		// Expressions are evaluated against this run's variable values, not against the
		// definitions that compile and preprocess use.
		ExpressionContext exprContext = new WFExpressionContext(context);
		SessionContext sessionContext = ((Session)obj).getContext();

		// set context attributes
		for (int i = 0; i < contextAttributeNames.length; i++)
		{
			// Each name is evaluated and cast to String before its value is evaluated and stored.
			// For example, the name "\"language\"" paired with the value "\"fr\"" leaves "fr"
			// under language in the session context.
			String name = (String)contextAttributeNames[i].evaluate(exprContext);
			sessionContext.set(name, contextExpressions[i].evaluate(exprContext));
		}
		return SUCCESSFUL_OUTPUT;
	}


	public void compile(CompilationReport report)
	{
		// Parses the expressions against the script's variable definitions, which is enough to
		// check them without running anything.
		WFContextDefinition context = getContainer().getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);

		// check session variable name
		if (sessionVarName.equals(""))
		{
			// Errors are added with addCompileError rather than thrown, so the checks that follow
			// still run and every fault reaches the report.
			report.addCompileError("Set Session Info: has no input session variable defined", 1);
		}
		else if (!context.contains(sessionVarName))
		{
			report.addCompileError("Set Session Info: Variable '"+sessionVarName+"' is not defined", 1);
		}

		// check attribute bindings
		if (contextAttributeNames.length != contextExpressions.length)
		{
			// Only reported here; the loop below still checks the pairs that both arrays have.
			report.addCompileError("Set Session Info: Number of context attributes names and values mismatch", 1);
		}

		// check context attribute bindings
		for (int i = 0; i < Math.min(contextAttributeNames.length, contextExpressions.length); i++)
		{
			// The name and the value are parsed in separate try blocks, so a bad name does not
			// hide a bad value in the same row. Example: with names a and b and the single value
			// 1, a mismatch error is reported and row 0 is still checked.
			try
			{
				contextAttributeNames[i].parse(exprContext, getCtxNameValidator());
			}
			catch (ExpressionException e)
			{
				report.addCompileError("Set Session Info: Invalid context attribute name: "+contextAttributeNames[i], e, 1);
			}
			try
			{
				contextExpressions[i].parse(exprContext, getCtxValueValidator());
			}
			catch (ExpressionException e)
			{
				report.addCompileError("Set Session Info: Invalid context attribute value: "+contextExpressions[i], e, 1);
			}
		}
	}


	public void preprocess() throws WFPreprocessException
	{
		// Created here because the field is transient and execute depends on it.
		ccLog = Log.getLog(SUBFACILITYNAME);

		// An empty variable name leaves the index at -1; otherwise preprocessPublic supplies the
		// index that execute passes to getValue.
		WFContextDefinition context = getContainer().getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);

		// get session variable index
		sessionVarIndex = sessionVarName.equals("") ? -1 : preprocessPublic(sessionVarName);

		// check attribute bindings
		if (contextAttributeNames.length != contextExpressions.length)
		{
			// Unlike compile, this stops preprocessing, because execute walks the names and
			// indexes values by the same position.
			throw new WFPreprocessException("Number of context attributes names and values mismatch");
		}

		// The first pair that fails ends preprocessing; any exception is rewrapped with its
		// message and cause kept.
		try
		{
			// preprocess context attributes
			for (int i = 0; i < contextAttributeNames.length; i++)
			{
				contextAttributeNames[i].preprocess(exprContext, getCtxNameValidator());
				contextExpressions[i].preprocess(exprContext, getCtxValueValidator());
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
		// Only stored here; whether the name is valid is decided later by compile and preprocess.
		sessionVarName = value;
	}

	public TextExpression[] getContextAttributeNames()
	{
		return contextAttributeNames;
	}

	public void setContextAttributeNames(TextExpression[] value)
	{
		// Keeps the caller's array itself, with no length check against contextExpressions.
		this.contextAttributeNames = value;
	}

	public TextExpression[] getContextExpressions()
	{
		return contextExpressions;
	}

	public void setContextExpressions(TextExpression[] value)
	{
		// Keeps the caller's array; it must line up index by index with contextAttributeNames.
		this.contextExpressions = value;
	}


	/** 
	 * Returns the description text for this step.
	 */ 
	public String getDescription()
	{
		// With no session variable set, the text from the superclass is used; otherwise the
		// variable is appended, as in "Set Session Info (session)".
		if (sessionVarName == null
			|| sessionVarName.length() == 0)
		{
			return super.getDescription();
		}
		return STEP_NAME+" ("+sessionVarName+")";
	}
}
