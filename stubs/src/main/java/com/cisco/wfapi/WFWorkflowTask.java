// Stand-in for the CRS host API: one run of a script.
package com.cisco.wfapi;

public class WFWorkflowTask {
	private final long id;
	private final WFContext context;

	public WFWorkflowTask(long id, WFContext context) {
		this.id = id;
		this.context = context;
	}

	public long getID() {
		return id;
	}

	public WFContext getContext() {
		return context;
	}
}
