/*
 * Checks DB2 LUW objects for validity one type at a time. For each selected schema it runs one
 * catalog query and turns each returned row into a Validity. getQuery picks the SQL, and
 * getValidationTemplate tells which flags a type can carry. getValidity reads the connection info
 * and the schema array that live in the superclass's fields, so these must be set first; the test
 * does this with init.
 */
package com.ibm.dbtools.cme.db2.luw.ui.db.unittest;

import com.ibm.dbtools.cme.db2.luw.ui.Activator;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.dbtest.internal.gen.Validity;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectValidityChecker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports the DB2 LUW objects of the selected schemas that the catalog marks as not usable:
 * tables in set integrity pending state or inoperative, and views, triggers and routines that are
 * invalid or inoperative.
 */
public class LUWObjectValidityChecker extends DBObjectValidityChecker {

	public static final String TABLE = "TABLE"; //$NON-NLS-1$
	public static final String VIEW = "VIEW"; //$NON-NLS-1$
	public static final String TRIGGER = "TRIGGER"; //$NON-NLS-1$
	public static final String ROUTINE = "ROUTINE"; //$NON-NLS-1$

	private static final String[] OBJECT_TYPES = { TABLE, VIEW, TRIGGER, ROUTINE };

	/** Per object type: the catalog query (schema, name, state) of its objects not in normal state. */
	private static String getQuery(String p_objType) {
		if (TABLE.equals(p_objType))
			return "SELECT TABSCHEMA, TABNAME, STATUS FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND STATUS <> 'N'"; //$NON-NLS-1$
		if (VIEW.equals(p_objType))
			return "SELECT VIEWSCHEMA, VIEWNAME, VALID FROM SYSCAT.VIEWS WHERE VIEWSCHEMA = ? AND VALID <> 'Y'"; //$NON-NLS-1$
		if (TRIGGER.equals(p_objType))
			return "SELECT TRIGSCHEMA, TRIGNAME, VALID FROM SYSCAT.TRIGGERS WHERE TRIGSCHEMA = ? AND VALID <> 'Y'"; //$NON-NLS-1$
		// Unlike views and triggers, routines are selected only when VALID is N or X, the two
		// states that the row mapping below reads.
		if (ROUTINE.equals(p_objType))
			return "SELECT ROUTINESCHEMA, ROUTINENAME, VALID FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND VALID IN ('N', 'X')"; //$NON-NLS-1$
		// An unknown type gets null, which getValidationTemplate turns into 0 and getValidity into
		// an empty array.
		return null;
	}

	public String[] getObjectTypes() {
		return OBJECT_TYPES;
	}

	public int getValidationTemplate(String p_objType) {
		// Tables report pending state and inoperative; every other type that has a query reports
		// invalid and inoperative.
		if (TABLE.equals(p_objType))
			return PENDING_STATE | INOPERATIVE;
		if (getQuery(p_objType) != null)
			return INVALID | INOPERATIVE;
		return 0;
	}

	public Validity[] getValidity(String p_objType) {
		List result = new ArrayList();
		String query = getQuery(p_objType);
		Connection connection = m_connInfo != null ? m_connInfo.getSharedConnection() : null;
		// A missing query or schema list returns empty without logging; only a missing connection
		// logs the error message.
		if (query == null || m_selectedSchemas == null)
			return new Validity[0];
		if (connection == null) {
			Activator.logErrorMessage(IAManager.DBObjectChecker_CANNOT_GET_CONN_MSG);
			return new Validity[0];
		}
		try {
			// One prepared statement serves all the schemas, with only the parameter changed per
			// schema; the finally blocks close each result set and the statement even when a query
			// throws.
			PreparedStatement stmt = connection.prepareStatement(query);
			try {
				for (int i = 0; i < m_selectedSchemas.length; i++) {
					stmt.setString(1, m_selectedSchemas[i]);
					ResultSet rs = stmt.executeQuery();
					try {
						while (rs.next()) {
							// A null state becomes empty, so it sets no flag; trim removes any
							// padding that fixed-width catalog columns return.
							String state = rs.getString(3) != null ? rs.getString(3).trim() : ""; //$NON-NLS-1$
							Validity validity = new Validity();
							validity.setObjType(p_objType);
							// The name is schema.name; for example, PAY and SALARIES give
							// PAY.SALARIES.
							validity.setObjName(rs.getString(1).trim() + "." + rs.getString(2).trim()); //$NON-NLS-1$
							if (TABLE.equals(p_objType)) {
								// Status C marks set integrity pending and X inoperative; any
								// other non-N status sets no flag, but its row is still reported.
								validity.setInPendingState("C".equals(state)); //$NON-NLS-1$
								validity.setInoperative("X".equals(state)); //$NON-NLS-1$
							} else {
								validity.setInvalid("N".equals(state)); //$NON-NLS-1$
								validity.setInoperative("X".equals(state)); //$NON-NLS-1$
							}
							result.add(validity);
						}
					} finally {
						rs.close();
					}
				}
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// An SQL error is logged, and the rows gathered before it are still returned.
			Activator.log(e);
		}
		return (Validity[]) result.toArray(new Validity[result.size()]);
	}
}
