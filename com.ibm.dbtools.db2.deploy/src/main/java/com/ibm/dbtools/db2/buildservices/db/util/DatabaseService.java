package com.ibm.dbtools.db2.buildservices.db.util;

import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLUDF;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Looks routines and jars up in a DB2 server's catalog.
 */
public class DatabaseService {
	/**
	 * This class never closes the connection it is given.
	 */
	private final Connection connection;

	public DatabaseService(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Whether the server has a routine of the routine's kind, schema and name; if so its specific
	 * name goes into specificName[0].
	 */
	public boolean existingInServer(RLRoutine routine, String[] specificName) throws SQLException {
		// Only the first matching row is read.
		String[] found = lookUp(routine, "SPECIFICNAME"); //$NON-NLS-1$
		if (found == null)
			return false;
		// specificName needs room for at least one element; it is left unchanged when no routine
		// is found.
		specificName[0] = found[0];
		return true;
	}

	/** The routine's CREATE statement as the catalog keeps it, or null if it has none. */
	public String getSource(RLRoutine routine) throws SQLException {
		String[] found = lookUp(routine, "TEXT"); //$NON-NLS-1$
		return found == null ? null : found[0];
	}

	/**
	 * Returns the named column of the first matching row as a one-element array, or null when no
	 * row matches. The array tells "no row" apart from a row whose column is null, which gives a
	 * non-null array holding null.
	 */
	private String[] lookUp(RLRoutine routine, String column) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("SELECT " + column //$NON-NLS-1$
				+ " FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND ROUTINENAME = ? AND ROUTINETYPE = ?"); //$NON-NLS-1$
		try {
			ps.setString(1, routine.getSchema().getName());
			ps.setString(2, routine.getName());
			// A routine that is an RLUDF is looked up as a function ("F"); every other routine is
			// looked up as a procedure ("P").
			ps.setString(3, routine instanceof RLUDF ? "F" : "P"); //$NON-NLS-1$ //$NON-NLS-2$
			ResultSet rs = ps.executeQuery();
			return rs.next() ? new String[] { rs.getString(1) } : null;
		} finally {
			// Closing the statement also closes its result set.
			ps.close();
		}
	}

	/** The contents of an installed jar. */
	public byte[] getJar(String jarName, String jarSchema) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("SELECT JAR_DATA FROM SYSIBM.SYSJAROBJECTS WHERE JARSCHEMA = ? AND JAR_ID = ?"); //$NON-NLS-1$
		try {
			ps.setString(1, jarSchema);
			ps.setString(2, jarName);
			ResultSet rs = ps.executeQuery();
			// A jar that is missing throws an SQLException with SQLState 46002; it never returns
			// null.
			if (!rs.next())
				throw new SQLException("Jar " + jarSchema + "." + jarName + " is not installed", "46002"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return rs.getBytes(1);
		} finally {
			ps.close();
		}
	}
}
