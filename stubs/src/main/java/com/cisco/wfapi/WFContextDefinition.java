// Stand-in for the CRS host API: the named, typed variables of a script, in order.
package com.cisco.wfapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class WFContextDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<String> names = new ArrayList<String>();
	private final List<Class> types = new ArrayList<Class>();

	public void addVariable(String name, Class type) {
		names.add(name);
		types.add(type);
	}

	public Enumeration getNames() {
		return Collections.enumeration(names);
	}

	public int size() {
		return names.size();
	}

	/** The index of the variable, or -1 when there is none of that name. */
	public int indexOf(String name) {
		return names.indexOf(name);
	}

	public boolean contains(String name) {
		return indexOf(name) != -1;
	}

	public Class getType(String name) {
		int index = indexOf(name);
		return index == -1 ? null : types.get(index);
	}

	public Class getType(int index) {
		return types.get(index);
	}

	public String getTypeName(String name) {
		Class type = getType(name);
		return type == null ? null : type.getName();
	}
}
