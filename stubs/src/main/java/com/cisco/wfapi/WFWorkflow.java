// Stand-in for the CRS host API: a script, with its variables and its steps.
package com.cisco.wfapi;

import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WFWorkflow implements Serializable {
	private static final long serialVersionUID = 1L;

	private final WFContextDefinition definition;
	private final List<WFJBStep> steps = new ArrayList<WFJBStep>();

	public WFWorkflow(WFContextDefinition definition) {
		this.definition = definition;
	}

	public WFContextDefinition getContextDefinition() {
		return definition;
	}

	/** The variables the steps may see: here, as in a script of one part, all of them. */
	public WFContextDefinition getContextDefinitionPrivate() {
		return definition;
	}

	/** The container that holds the script: none here, the script stands alone. */
	public WFWorkflowContainer getContainer() {
		return null;
	}

	/** Adds a step at the end of the script and makes the script its container. */
	public void addStep(WFJBStep step) {
		step.setContainer(this);
		steps.add(step);
	}

	public List<WFJBStep> getSteps() {
		return steps;
	}
}
