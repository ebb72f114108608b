// Stand-in for the CRS host API: a catalog of the log messages of a facility and sub-facility,
// given as a list by getContents() and looked up by mnemonic.
package com.cisco.log;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class ListLogCatalog implements LogLevels {
	private final String facility;
	private final String subFacility;
	private final Locale locale;
	private Map<String, LogDefinition> definitions;

	protected ListLogCatalog(String facility, String subFacility, Locale locale) {
		this.facility = facility;
		this.subFacility = subFacility;
		this.locale = locale;
	}

	protected abstract LogDefinition[] getContents();

	public String getFacility() {
		return facility;
	}

	public String getSubFacility() {
		return subFacility;
	}

	public synchronized Enumeration<String> getMnemonics() {
		return Collections.enumeration(definitions().keySet());
	}

	/** The definition of that mnemonic, or null. */
	public synchronized LogDefinition getDefinition(String mnemonic) {
		return definitions().get(mnemonic);
	}

	private Map<String, LogDefinition> definitions() {
		if (definitions == null) {
			definitions = new LinkedHashMap<String, LogDefinition>();
			for (LogDefinition definition : getContents()) {
				definitions.put(definition.getMnemonic(), definition);
			}
		}
		return definitions;
	}
}
