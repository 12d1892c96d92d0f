package com.ibm.dbtools.db2.buildservices.util;

import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The JDBC connections of the build services, per connection of the routine model. A shared
 * connection is opened once and counted: each holder releases it, and the last release closes it.
 * An exclusive connection is the holder's alone and is closed when released. Connections are
 * opened by the connecter set here (by default the driver and URL of the model's connection
 * through DriverManager).
 */
public class ConService {
	private static final ConService INSTANCE = new ConService();

	private Connectable connecter;
	/**
	 * Keyed by identity, so two distinct connection models never share a JDBC connection, even
	 * when they are equal.
	 */
	private final Map<RLDBConnection, Connection> shared = new IdentityHashMap<RLDBConnection, Connection>();
	/**
	 * The hold count of each open connection, shared or exclusive. A connection that is absent
	 * here is not held.
	 */
	private final Map<Connection, Integer> holds = new IdentityHashMap<Connection, Integer>();

	public static ConService getInstance() {
		return INSTANCE;
	}

	public synchronized void setConnecter(Connectable connecter) {
		this.connecter = connecter;
	}

	public static Connection holdSharedConnection(RLDBConnection connection) throws Exception {
		// Opening happens under this lock, so other callers wait while a connection is being made.
		// The lock is the same one setConnecter takes.
		synchronized (INSTANCE) {
			Connection c = INSTANCE.shared.get(connection);
			// A shared connection that has closed is replaced by a newly opened one.
			if (c == null || c.isClosed()) {
				c = INSTANCE.open(connection);
				INSTANCE.shared.put(connection, c);
				// Starts at zero and is raised to one just below.
				INSTANCE.holds.put(c, Integer.valueOf(0));
			}
			INSTANCE.holds.put(c, Integer.valueOf(INSTANCE.holds.get(c).intValue() + 1));
			return c;
		}
	}

	public static Connection holdExclusiveConnection(RLDBConnection connection) throws Exception {
		synchronized (INSTANCE) {
			Connection c = INSTANCE.open(connection);
			// An exclusive connection starts with one hold, so its first release closes it.
			INSTANCE.holds.put(c, Integer.valueOf(1));
			return c;
		}
	}

	/** Gives back a held connection; one that is not held (or null) is left alone. */
	public static void releaseConnection(RLDBConnection connection, Connection c) {
		synchronized (INSTANCE) {
			Integer n = c == null ? null : INSTANCE.holds.get(c);
			if (n == null)
				return;
			// Other holders remain, so the connection stays open.
			if (n.intValue() > 1) {
				INSTANCE.holds.put(c, Integer.valueOf(n.intValue() - 1));
				return;
			}
			INSTANCE.holds.remove(c);
			// The shared entry is removed only when it still maps to this connection, so a newer
			// connection kept for the same model is not dropped.
			if (INSTANCE.shared.get(connection) == c)
				INSTANCE.shared.remove(connection);
			try {
				c.close();
			} catch (SQLException e) {
				// closed already
			}
		}
	}

	/**
	 * After a failure to connect: the connection is bad, so any shared connection kept for it is
	 * dropped, and false tells the caller it cannot connect.
	 */
	public static boolean checkForBadConnection(Exception e, RLDBConnection connection, Connection c) {
		synchronized (INSTANCE) {
			// Only the shared connection kept for this model is dropped and closed; exclusive
			// connections are left alone.
			Connection kept = INSTANCE.shared.remove(connection);
			if (kept != null) {
				INSTANCE.holds.remove(kept);
				try {
					kept.close();
				} catch (SQLException x) {
					// closed already
				}
			}
		}
		return false;
	}

	private Connection open(RLDBConnection connection) throws Exception {
		// A connecter that has been set takes precedence over DriverManager.
		if (connecter != null)
			return connecter.connect(connection);
		// Loading the driver class lets it register with DriverManager. A null or empty driver
		// name skips this step.
		if (connection.getOtherDriver() != null && connection.getOtherDriver().length() > 0)
			Class.forName(connection.getOtherDriver());
		// With the default user id, only the URL is passed, with no user or password.
		return connection.isDefaultUserId() ? DriverManager.getConnection(connection.getUrl())
				: DriverManager.getConnection(connection.getUrl(), connection.getUserid(), connection.getPassword());
	}
}
