/*
 * Log catalog of five definitions for the session steps, each keyed by a mnemonic from Mnemonics
 * and registered under the trace subfacility with US locale. The running entry is the only one at
 * ERROR level and the only one carrying an exception reason; the four execution entries are DEBUG
 * and carry the task id and step context.
 */
package com.cisco.session.steps;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Catalog of log definitions for the Session step.
 *
 */
public class LogCatalog extends ListLogCatalog
	implements Constants, Mnemonics {
	
	/**
	 * Initializes the Log Definitions which are given below.
	 */
	public LogCatalog(String facility) {
		// TRACE_SUB_FACILITY_NAME comes from the implemented Constants interface.
		super(facility, TRACE_SUB_FACILITY_NAME, Locale.US);
	}
	
	//
	// parameters
	//
	
    public static final LogParameter STEP_CONTEXT =
        new LogParameter("step", "Step", "String",
                         "A Description of the Step to get its Context"
                         );
    
	public static final LogParameter PROMPT_PROBLEM =
		new LogParameter("Prompt", "Prompt", "String",
		//name, displayName, type,description.
		"A description about the particular problem with the Session Step."
		);


	/**
	 * A new array is built on every call, and each entry's parameter array fixes which values that
	 * log message takes.
	 */
	protected LogDefinition[] getContents() {
		
		return new LogDefinition[] {

			new LogDefinition(
				SESSION_STEP_RUNNING,
				ERROR,
				"Session Step Running",
				"No actions needed",
				"Exception from preprocessing expressions on this step's customizer",
				new LogParameter[] {
					LogParameter.EXCEPTION_REASON,
				STEP_CONTEXT,
				LogParameter.TASK_ID
				}),

			new LogDefinition(
			EXECUTE_GET_SESSION_INFO_STEP,
			DEBUG,
			"Executing",
			"No actions needed",
			"Execute Get Session Info Step",
			new LogParameter[] {
				LogParameter.TASK_ID,
				STEP_CONTEXT
			}),

			new LogDefinition(
			EXECUTE_SET_SESSION_INFO_STEP,
			DEBUG,
			"Completing",
			"No actions needed",
			"Execute Set Session Info Step",
			new LogParameter[] {
				LogParameter.TASK_ID,
				STEP_CONTEXT
			}),

	
			new LogDefinition(
			EXECUTE_SESSION_MAPPING_STEP,
			DEBUG,
			"Executing",
			"No actions needed",
			"execute Session Mapping Step",
			new LogParameter[] {
				LogParameter.TASK_ID,
				STEP_CONTEXT
			}),

	
			new LogDefinition(
			EXECUTE_GET_SESSION_STEP,
			DEBUG,
			"Executing",
			"No actions needed",
			"execute Get Session step",
			new LogParameter[] {
				LogParameter.TASK_ID,
				STEP_CONTEXT
			})

			};
                    }
}
