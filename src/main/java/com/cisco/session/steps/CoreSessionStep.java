/*
 * Base class for workflow steps that work on sessions, supplying the editor metadata (version
 * numbers, vendor name, a display name taken from the class's bean descriptor) and helpers that
 * subclasses call while the workflow is edited or prepared. getVariableNamesFromContext lists the
 * workflow's declared variables that fit one of the type codes declared at the bottom of the
 * class. preprocessPublic and preprocessPrivate turn a variable name into its context index and
 * throw if the name is not declared. Serialization writes only a version integer for this class
 * level, so each subclass handles its own fields with its own readObject and writeObject.
 */
package com.cisco.session.steps;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.email.EmailContact;
import com.cisco.http.HttpContact;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////////
// CLASS     : CoreSessionStep
///////////////////////////////////////////////////////////////////////////////////
// PURPOSE:
//   Common base class of the session steps.
///////////////////////////////////////////////////////////////////////////////////

public abstract class CoreSessionStep extends WFJBStep
{
	private static final String COMPANY_NAME = "Example Vendor";
	private static final String VERSION              = "1.0";
	private static final int    MAJORVERSION         = 1;
	private static final int    MINORVERSION         = 0;
	/**
	 * Caches the result of getTypeName; it is transient, so it is null again after deserialization
	 * and is looked up once more on first use.
	 */
	private transient String stepName = null;
	protected static final String NULL_STRING = "";
	// Output labels:
	public static final String SUCCESSFUL_OUTPUT_LABEL   = "Successful";
	public static final String UNSUCCESSFUL_OUTPUT_LABEL = "Unsuccessful";
	public static final String SQLERROR_OUTPUT_LABEL   = "SQL Error";
	public static final String TIMEOUT_OUTPUT_LABEL   = "Timeout";
	// Output points:
	public static final int SUCCESSFUL_OUTPUT   = 0;
	public static final int UNSUCCESSFUL_OUTPUT = 1;
	public static final int SQLERROR_OUTPUT = 2;
	public static final String EMPTY_ENTRY = "";
	// Base date and time:
	public static final int BASE_YEAR    = 1999;
	public static final int BASE_MONTH   = 0;
	public static final int BASE_DAY     = 1;
	public static final int BASE_HOUR    = 0;
	public static final int BASE_MINUTE  = 0;
	public static final int BASE_SECOND  = 0;
	// Default retry and timeout values:
	public static final int DEFAULT_MAX_RETRIES = 3;
	public static final int DEFAULT_INITIAL_TIMEOUT = 5000;
	public static final int DEFAULT_INTERDIGIT_TIMEOUT = 3000;

	private static final long serialVersionUID = -5967101684081725359L;

	protected transient WFTracingLog tLog = null;
	// Input modes:
	public static final int MEDIA_MANUAL = 0;
	public static final int MEDIA_VARIABLE = 1;

	/**
	 * Returns the major version number.
	 */
	public int getMajorVersion ()                    
	{
		return MAJORVERSION;
	}


	/**
	 * Returns the minor version number.
	 */
	public int getMinorVersion ()                    
	{
		return MINORVERSION;
	}


	/**
	 * Returns the name of the company who developed this step.
	 */
	public String getCompanyName ()                  
	{
		return COMPANY_NAME;
	}


	/**
	 * Returns the display name from the bean descriptor, or an empty string.
	 */
	public String getTypeName ()                     
	{
		// The cache is filled once. Any failure also caches the empty string, so a failed bean
		// lookup is not retried on later calls.
		if (stepName==null)
		{
			stepName = "";
			try
			{
				// Introspector works on the runtime class, so a subclass gets its own BeanInfo
				// display name, not the name for this abstract class.
				BeanDescriptor bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
				if (bd!=null)
				{
					stepName = bd.getDisplayName();
				}
			}
			catch (IntrospectionException ex)
			{
				stepName = "";
			}
			catch (Exception ex)
			{
				stepName = "";
			}
		}
		return stepName;
	}


	/**
	 * Description in WorkflowEditor canvas.
	 */
	public String getDescription ()                  
	{
		return getTypeName();
	}


	/**
	 * Return the names of variables declared in this workflow with the base type optionally specified.
	 */
	public String[] getVariableNamesFromContext (int type)
	{
		// A step with no workflow, or a workflow with no context definition, yields null rather
		// than an empty array, so callers must check for both.
		WFWorkflow container = getContainer();
		if(container == null)
		{
			return null;
		}
		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
		{
			return null;
		}
		// Each declared name is tested against the requested type code. A code matching no case
		// adds nothing, which gives an empty array.
		Enumeration nameEnum = context.getNames();
		Vector result = new Vector();
		while (nameEnum.hasMoreElements())
		{
			String name = (String)nameEnum.nextElement();
			String  typeName = context.getTypeName(name);
			Class clazz        = context.getType(name);
			String typeToGet = "";
			// Most cases compare the declared type name as an exact string, so a subclass of the
			// named type is not matched. The contact cases test assignability of the declared
			// class instead. For example, with variables a:String and b:Integer, STRING_TYPE
			// returns {"a"} and ALL_TYPE returns {"a","b"}.
			switch (type) {
				case STRING_TYPE:
					typeToGet = "java.lang.String";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case INT_TYPE:
					typeToGet = "java.lang.Integer";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case LONG_TYPE:
					typeToGet = "java.lang.Long";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				// Matches any variable whose declared class is Contact or a subtype, so call,
				// email and HTTP contact variables are all listed.
				case CONTACT_TYPE:
					if (Contact.class.isAssignableFrom(clazz))
					{
						result.addElement(name);
					}
					break;
				case BOOLEAN_TYPE:
					typeToGet = "java.lang.Boolean";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case DOCUMENT_TYPE:
					typeToGet = "com.cisco.doc.Document";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case USER_TYPE:
					typeToGet = "com.cisco.user.User";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case LOCALE_TYPE:
					typeToGet = "java.util.Locale";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case CALL_TYPE:
					// Also accepts variables declared exactly as the generic Contact type, since
					// such a variable may hold a call contact at run time; the email and HTTP
					// cases below follow the same rule.
					if (CallContact.class.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact"))
					{
						result.addElement(name);
					}
					break;
				case EMAIL_TYPE:
					if (EmailContact.class.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact"))
					{
						result.addElement(name);
					}
					break;
				case HTTP_TYPE:
					if (HttpContact.class.isAssignableFrom(clazz) || typeName.equals("com.cisco.contact.Contact"))
					{
						result.addElement(name);
					}
					break;
				case DATE_TYPE:
					typeToGet = "java.util.Date";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				case TIME_TYPE:
					typeToGet = "java.sql.Time";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;

				case SESSION_TYPE:
					typeToGet = "com.cisco.session.Session";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;

				case ALL_TYPE:
					result.addElement(name);
					break;
			}
		}
		// Copies the collected names, in context enumeration order, into a String array of exactly
		// the matched count.
		result.trimToSize();
		String[] resultArray = new String[result.size()];
		result.copyInto(resultArray);
		return resultArray;
	}


	/**
	 * Resolves a variable in the workflow's private context definition; the index lets run-time
	 * code read the value by position. An undeclared name gives -1, which is turned into
	 * WFObjectNotFoundException.
	 */
	public int preprocessPrivate (String var)
		throws WFPreprocessException
	{
		WFWorkflow myWorkflow = getContainer();
		WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();
		int index = myContext.indexOf(var);
		if (index == -1)
		{
			throw new WFObjectNotFoundException();
		}
		return index;
	}


	/**
	 * Same lookup as preprocessPrivate, but against the public context definition, which is the
	 * one getVariableNamesFromContext lists from.
	 */
	public int preprocessPublic (String var)
		throws WFPreprocessException
	{
		WFWorkflow myWorkflow = getContainer();
		WFContextDefinition myContext = myWorkflow.getContextDefinition();
		int index = myContext.indexOf(var);
		if (index == -1)
		{
			throw new WFObjectNotFoundException();
		}
		return index;
	}


// ******************************************************************************
// ******************************************************************************
//  SERIALIZATION:
	/**
	 * Returns the container of the current workflow if it is a <code>WFWorkflowRTContainer</code>.
	 */
	private WFWorkflowRTContainer getWorkflowRTContainer()
	{
		// The current workflow's own container is tested. Any container that is not a run-time
		// container, including none, yields null.
		WFWorkflow myContainer = getContainer();                  // current workflow
		WFWorkflowContainer wfc = (WFWorkflowContainer)(myContainer.getContainer());
		if(wfc!=null && wfc instanceof WFWorkflowRTContainer)
		{
			return (WFWorkflowRTContainer)wfc;
		}
		return null;
	}

	/**
	 * Returns the version ID of the serialized object.
	 */
	private int getVersionID()
	{
		return CURRENT_VERSION;
	}


	/**
	 * Deserializes the object.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// The leading integer was written by writeObject. A matching version reads this class's
		// (empty) data; any other value is passed to readObjectIncompatibleVersion.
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


	/**
	 * Serializes the object.
	 */
	private void writeObject (ObjectOutputStream out)
		throws IOException
	{
		// Java serialization calls this private method only for this class's part of the object,
		// so a subclass's own version integer and fields follow as separate stream data.
		out.writeInt( getVersionID() );
		writeObjectCurrentVersion(out);
	}


	/**
	 * Deserializes the object (current version).
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
	}


	/**
	 * Serializes the object (current version).
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream stream)
		throws IOException
	{
	}


	/**
	 * Absorbs an incompatible version during workflow deserialization.
	 */
	private void readObjectIncompatibleVersion (int versionID, ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		// Versions other than the current one have nothing to read for this class, so the stream
		// is left as it is.
		switch (versionID)
		{
			case CURRENT_VERSION:
				readObjectCurrentVersion(stream);
				break;
			case 0:
			default:
				break;
		}
	}


	/**
	 * Written at the head of this class's serialized part; it is independent of the
	 * CURRENT_VERSION that a subclass declares for its own part.
	 */
	private static final int CURRENT_VERSION = 1;    // version of the serialized object
// ******************************************************************************
// ******************************************************************************


	/**
     * Enum of basic variable types.
     */
	public static final int STRING_TYPE = 0;
	public static final int INT_TYPE = 1;
	public static final int CONTACT_TYPE = 2;
	public static final int BOOLEAN_TYPE = 3;
	public static final int DOCUMENT_TYPE = 4;
	public static final int USER_TYPE = 5;
	public static final int LOCALE_TYPE = 6;
	public static final int CALL_TYPE = 7;
	public static final int EMAIL_TYPE = 8;
	public static final int HTTP_TYPE = 9;
	public static final int DATE_TYPE = 10;
	public static final int TIME_TYPE = 11;
	public static final int SESSION_TYPE = 12;
	public static final int ALL_TYPE = 13;
	public static final int LONG_TYPE = 14;
	
}
