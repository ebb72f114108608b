// Stand-in for the CRS host API: the definition of a log message.
package com.cisco.log;

public class LogDefinition {
	private final String mnemonic;
	private final int level;
	private final String message;
	private final String action;
	private final String explanation;
	private final LogParameter[] parameters;

	public LogDefinition(String mnemonic, int level, String message, String action, String explanation,
			LogParameter[] parameters) {
		this.mnemonic = mnemonic;
		this.level = level;
		this.message = message;
		this.action = action;
		this.explanation = explanation;
		this.parameters = parameters;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public int getLevel() {
		return level;
	}
}
