// Stand-in for the CRS host API: the values of a script's variables in one run, by index.
package com.cisco.wfapi;

public class WFContext {
	private final WFContextDefinition definition;
	private final Object[] values;

	public WFContext(WFContextDefinition definition) {
		this.definition = definition;
		this.values = new Object[definition.size()];
	}

	public WFContextDefinition getDefinition() {
		return definition;
	}

	/** The value at that index; null for -1, the index of no variable. */
	public Object getValue(int index) {
		return index == -1 ? null : values[index];
	}

	/** Stores a value of the variable's type, or null. */
	public void setValue(int index, Object value) {
		if (value != null && !definition.getType(index).isInstance(value)) {
			throw new ClassCastException(value.getClass().getName() + " is not " + definition.getType(index).getName());
		}
		values[index] = value;
	}
}
