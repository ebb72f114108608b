// Stand-in for the CRS host API: the named attributes of a session.
package com.cisco.session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SessionContext {
	private final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());

	public Object get(String name) {
		return attributes.get(name);
	}

	public void set(String name, Object value) {
		attributes.put(name, value);
	}
}
