// Stand-in for the CRS host API: the levels of log messages, least severe first.
package com.cisco.log;

public interface LogLevels {
	int DEBUG = 0;
	int ERROR = 1;

	/** The names of the levels, by level. */
	String[] LEVEL_NAMES = { "DEBUG", "ERROR" };
}
