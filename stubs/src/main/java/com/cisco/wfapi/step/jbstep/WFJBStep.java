// Stand-in for the CRS host API: a step, saved with its script.
package com.cisco.wfapi.step.jbstep;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.Serializable;

public abstract class WFJBStep implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The script that holds the step. */
	protected WFWorkflow container;

	private int numberOfOutputPoints;

	public WFWorkflow getContainer() {
		return container;
	}

	public void setContainer(WFWorkflow container) {
		this.container = container;
	}

	public void setNumberOfOutputPoints(int numberOfOutputPoints) {
		this.numberOfOutputPoints = numberOfOutputPoints;
	}

	/** Runs the step in a task; returns the output point to go on from. */
	public abstract int execute(WFWorkflowTask task) throws WFExecutionException;

	/** Reports what is wrong with the step's settings in its script. */
	public abstract void compile(CompilationReport report);

	/** Makes the loaded step ready to run. */
	public abstract void preprocess() throws WFPreprocessException;
}
