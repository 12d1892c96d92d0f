/*
 * Each provider keeps the entry info it is handed, then builds its single SQL command from that
 * entry's data file name and table key. Option and clause setters do nothing and the column
 * lookups return empty arrays; only the import column names are kept.
 */
package com.ibm.dbtools.cme.data.internal.core;

import java.util.Properties;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.modelbase.sql.schema.Database;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;

/**
 * Unload and reload providers registered for DB2 UDB V9.7 in the test plugin.xml
 * (com.ibm.dbtools.cme.db2.luw.ui's depend on this module): an EXPORT and an IMPORT of the entry's
 * data file for the entry's tables.
 */
class TestProviders {

	public static class Export extends DataUnloadCommandProvider {
		private DataPreservationEntryInfo m_info;
		public String getExtensionID() { return "EXPORT_DEL"; }
		public ChangeCommand getDataUnloadCommand() {
			// setDataPreservationEntryInfo must come first, as m_info starts null; the command is
			// keyed by the source table, the one being dropped.
			return new SQLChangeCommand("EXPORT TO " + m_info.getDatafileName() + " OF DEL SELECT * FROM " + m_info.getSourceTablePKey(), m_info.getSourceTablePKey());
		}
		public void setCommandOptions(Properties parms) { }
		public Properties getCommandOptions() { return new Properties(); }
		public String getDataFileType() { return "DEL"; }
		public String getSQLQueryClause() { return ""; }
		public void setSQLQueryClause(String clause) { }
		public LUWColumn[] getColumnsInUnloadCommand(Database targetDB) { return new LUWColumn[0]; }
		public void setDataPreservationEntryInfo(DataPreservationEntryInfo info) { m_info = info; }
		/**
		 * Always true, so this provider is offered whatever the change list, model or entries.
		 */
		public boolean isSupported(ChangeList cmds, Database db, DataPreservationEntry[] entries) { return true; }
	}

	public static class Import extends DataLoadCommandProvider {
		private DataPreservationEntryInfo m_info;
		/**
		 * Null until setImportColumnNames is called.
		 */
		private String[] m_columns;
		public String getExtensionID() { return "IMPORT"; }
		public ChangeCommand getDataLoadCommand() {
			// Reads the same data file as Export, through the same entry info, and is keyed by the
			// target table.
			return new SQLChangeCommand("IMPORT FROM " + m_info.getDatafileName() + " OF DEL INSERT INTO " + m_info.getTargetTablePKey(), m_info.getTargetTablePKey());
		}
		public void setCommandOptions(Properties parms) { }
		public String getDataFileFormat() { return "DEL"; }
		/**
		 * Looks the target key up in the target model and casts what it finds to LUWTable.
		 */
		public LUWTable getImportTable(Database targetDB) { return (LUWTable) m_info.getTargetTablePKey().find(targetDB); }
		public boolean isMethod() { return false; }
		public int[] getMethod(LUWColumn[] candidatePKs) { return new int[0]; }
		public void setMethodByPositionParm(String colOrderByClause) { }
		public void setImportColumnNames(String[] colNames) { m_columns = colNames; }
		public String[] getImportColumnNames() { return m_columns; }
		public LUWColumn[] getColumnsInLoadCommand(Database targetDB) { return new LUWColumn[0]; }
		public void setDataPreservationEntryInfo(DataPreservationEntryInfo info) { m_info = info; }
	}
}
