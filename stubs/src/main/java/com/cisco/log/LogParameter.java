// Stand-in for the CRS host API: a parameter of log messages.
package com.cisco.log;

public class LogParameter {
	public static final LogParameter EXCEPTION_REASON =
		new LogParameter("reason", "Exception Reason", "String", "The reason of the exception");
	public static final LogParameter TASK_ID =
		new LogParameter("task", "Task Id", "Long", "The id of the task");

	private final String name;
	private final String displayName;
	private final String type;
	private final String description;

	public LogParameter(String name, String displayName, String type, String description) {
		this.name = name;
		this.displayName = displayName;
		this.type = type;
		this.description = description;
	}
}
