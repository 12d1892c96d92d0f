/*
 * Abstract base for the unload providers that DataPreservationManager creates from the extension
 * registry. Subclasses build a ChangeCommand that unloads data, hold their options as Properties
 * along with an editable SQL query clause, and report which columns of a given Database the unload
 * covers.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.changecmd.ChangeCommand;

import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public abstract class DataUnloadCommandProvider  {

	public abstract String getExtensionID() ;
	public abstract ChangeCommand getDataUnloadCommand();
	public abstract void setCommandOptions(Properties p_values);
	public abstract Properties getCommandOptions();
	public abstract String getDataFileType();
	public abstract String getSQLQueryClause();
	
	/**
	 * Unlike the abstract members, this has an empty default body, so subclasses need not override
	 * it.
	 */
	public void resetSQLQueryClauseToDefault()  {}
	
	public abstract void setSQLQueryClause(String stmt);
	public abstract LUWColumn[] getColumnsInUnloadCommand(Database p_db);
	public abstract void setDataPreservationEntryInfo(DataPreservationEntryInfo p_info);
		
	
}
