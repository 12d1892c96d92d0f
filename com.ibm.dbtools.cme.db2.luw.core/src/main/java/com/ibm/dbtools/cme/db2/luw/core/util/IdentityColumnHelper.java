/*
 * Produces restart-identity change commands for a table's identity columns, taking each restart
 * value from the DB2 catalog view SYSCAT.COLIDENTATTRIBUTES over a live connection.
 * createAlterTableRestartIdentityCommands walks the table's columns and, for each column with an
 * identity specifier, asks getIdentityColumnRestartValue for the catalog's NEXTCACHEFIRSTVALUE.
 * When there is no connection, the query fails or the catalog has no matching row, the restart
 * value is zero and a command is still produced.
 */
package com.ibm.dbtools.cme.db2.luw.core.util;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnRestartIdentityChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class IdentityColumnHelper  {
		
	/** Find restart value for identity column
	 * 
	 * @param p_connection
	 * @param p_column
	 * @return restartValue. Zero if fails
	 */
	public static long getIdentityColumnRestartValue(Connection p_connection, Column p_column) {
		
		long resetValue = 0;
		Connection con = p_connection;
		// The column's table and that table's schema must be non-null, since their names fill the
		// TABSCHEMA and TABNAME parameters.
		Table table = p_column.getTable();
		
		if (con != null) {
			// Names are bound as parameters and compared with =, so they must match the catalog's
			// stored spelling exactly.
			try (PreparedStatement stmt = con
				.prepareStatement("SELECT NEXTCACHEFIRSTVALUE FROM SYSCAT.COLIDENTATTRIBUTES WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=?")) {
		
				stmt.setString(1, table.getSchema().getName());
				stmt.setString(2, table.getName());
				stmt.setString(3, p_column.getName());
				try (ResultSet rSet = stmt.executeQuery()) {
					// Only the first row is read; with no matching row the value stays zero.
					if (rSet.next()) {
						resetValue = rSet.getLong(1);
					}
				}
			} catch (SQLException e) {
				// SQL failures are logged and swallowed, so the caller receives zero instead of an
				// exception.
				CMEDemoPlugin.log(e);
			}
		}
		
		return resetValue;
	}
	
	/** Create Restart value commands for identity columns of a table
	 * 
	 * @param p_restartSource
	 * @param p_table
	 * @return List containing the commands
	 */
	public static ChangeList createAlterTableRestartIdentityCommands(ConnectionInfo p_restartSource,
			Table p_table) {
			
		// An empty list is returned for a null table or for a table with no identity columns.
		ChangeList commands = new ChangeList();
		if (p_table != null) {
			Iterator columns = p_table.getColumns().iterator();
			while (columns.hasNext()) {
				Object o = columns.next();

				// Entries of the column list that are not Column instances are skipped.
				if (o instanceof Column) {
					Column column = (Column) o;

					if (column.getIdentitySpecifier() != null) {
						long resetValue = 0;
						// The shared connection is fetched again for each identity column; without
						// one the command is built with a restart value of zero.
						Connection con = p_restartSource.getSharedConnection();
						if (con != null) {
							resetValue = getIdentityColumnRestartValue(con, column);
						}

						LuwAlterColumnRestartIdentityChangeCommand cmd1 = new LuwAlterColumnRestartIdentityChangeCommand(
								column, resetValue);
							commands.add(cmd1);
					}
				}
			}
		}

		return commands;
	}

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	
}
