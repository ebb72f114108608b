// Stand-in for the CRS host API: a log of one sub-facility, written to standard error.
// The system property com.cisco.log.level names the lowest level written (ERROR when unset).
package com.cisco.log;

import java.util.Arrays;

public class Log implements LogLevels {
	private final String subFacility;
	private final int lowest;

	private Log(String subFacility, int lowest) {
		this.subFacility = subFacility;
		this.lowest = lowest;
	}

	public static Log getLog(String subFacility) {
		int lowest = Arrays.asList(LEVEL_NAMES).indexOf(System.getProperty("com.cisco.log.level"));
		return new Log(subFacility, lowest == -1 ? ERROR : lowest);
	}

	public boolean isEnabled(int level) {
		return level >= lowest;
	}

	public void debug(String message) {
		if (isEnabled(DEBUG)) {
			System.err.println(subFacility + " DEBUG: " + message);
		}
	}
}
