// Stand-in for the CRS host API: sessions held in memory, found by the mapping ids they are mapped to.
// A session is active while some mapping id leads to it.
package com.cisco.session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Session {
	private static final Map<Object, Session> sessions = Collections.synchronizedMap(new HashMap<Object, Session>());
	private static final AtomicLong lastId = new AtomicLong();

	private final long id = lastId.incrementAndGet();
	private final long time = System.currentTimeMillis();
	private final SessionContext context = new SessionContext();

	/** The session mapped to the id; when there is none, a new one mapped to it if create, else null. */
	public static Session getSession(Object mappingId, boolean create) {
		synchronized (sessions) {
			Session session = sessions.get(mappingId);
			if (session == null && create) {
				session = new Session();
				session.addMapping(mappingId);
			}
			return session;
		}
	}

	public void addMapping(Object mappingId) {
		sessions.put(mappingId, this);
	}

	public void removeMapping(Object mappingId) {
		sessions.remove(mappingId, this);
	}

	public SessionContext getContext() {
		return context;
	}

	public boolean isActive() {
		return sessions.containsValue(this);
	}

	/** The creation time, in milliseconds. */
	public long getTime() {
		return time;
	}

	public long getId() {
		return id;
	}

	public String toString() {
		return "Session " + id;
	}
}
