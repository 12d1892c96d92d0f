/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 * Sign-on information, kept for the session.
 */
package org.eclipse.rse.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.rse.core.model.SystemSignonInformation;

public class PasswordPersistenceManager {

	private static final PasswordPersistenceManager INSTANCE = new PasswordPersistenceManager();

	private final Map<String, SystemSignonInformation> infos = new HashMap<String, SystemSignonInformation>();

	public static PasswordPersistenceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * updateUserId is ignored; RSE also makes the user the host's default.
	 */
	public synchronized int add(SystemSignonInformation info, boolean overwrite, boolean updateUserId) {
		String key = info.getHostname() + '/' + info.getUserId();
		if (!overwrite && infos.containsKey(key))
			return 1;
		infos.put(key, info);
		return 0;
	}

	public synchronized SystemSignonInformation find(String hostname, String userId) {
		return infos.get(hostname + '/' + userId);
	}
}
