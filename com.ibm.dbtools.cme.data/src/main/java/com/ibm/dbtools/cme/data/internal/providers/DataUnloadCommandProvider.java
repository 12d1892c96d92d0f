package com.ibm.dbtools.cme.data.internal.providers;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;

import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Generates the data unload command. Also, provides the sql query that accompanies
 * that unload
 *
 */
public abstract class DataUnloadCommandProvider {

	
	/**
	 * Base for unload providers. Optional hooks return null, false or do nothing by default.
	 */
	public static String copyright() {
				return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
			}
	
	/**
	 * The Extension id for the unload.
	 */
	public abstract String getExtensionID();
	
	/**
	 * Returns the unload command. If the internalDataPreservation option
	 * returns true, then this method should provide the implementation of the unload command
	 */
	public abstract ChangeCommand getDataUnloadCommand();
	
	
	private DataCommandContext m_context;
	/**
	 * Indicates the undo command for the unlaod command
	 */
	public ChangeCommand getInternalDPUndoCommand(){
		// Null means there is no undo command for the internal unload.
		return null;
	}
	
	public ChangeCommand getShadTableDropCommand(){
		// Null by default, meaning no shadow table drop command is generated.
		return null;
	}
	
	/**
	 * Enables to set the command options
	 * @param parms
	 */
  public abstract void setCommandOptions(Properties parms);	
	
  
  /**
   * Provides the Properties used to create the unload command
   */
  public abstract Properties getCommandOptions();
  
	/**
	 * Indicates the data file type for this UnloadCommandProvider. IXF is a possible value for this
	 */
	public abstract String getDataFileType();
	
	/**
	 * When true, getDataUnloadCommand must provide the internal unload itself.
	 */
	public boolean isInternalDataPreservation(){
		return false;
	}
	/**
	 * Returns the sql query clause that accompanies the unload
	 */
	public abstract String getSQLQueryClause();
	/**
	 * No-op by default, so only subclasses with a default clause restore it.
	 */
	public void resetSQLQueryClauseToDefault(){}
	public abstract void setSQLQueryClause(String clause);

	/**
	 * Returns the columns in the unload command. For Internal data preservation
	 * this set may not be the same as the table columns or import table
	 * @param targetDB
	 */
	public abstract LUWColumn[] getColumnsInUnloadCommand(Database targetDB);
	
	/**
	 * Enables to set the data unload command with all the additional information
	 * @param info
	 */
  public abstract void setDataPreservationEntryInfo(DataPreservationEntryInfo info);
	
	 /**
	  * Decides from the change list, database and entries whether this unloader can be used.
	  */
	 public abstract boolean isSupported(ChangeList cmds, Database db, DataPreservationEntry[] entries);
	  
	 /**
	  * Ignored by default; subclasses that need the source database override it.
	  */
	 public void setSourceDB(Database sourceDB)
	 {
		 
	 }
	 
	 public ChangeCommand getDropForUndoAlter(){
		 // Null means no drop command is needed to undo an alter.
		 return null;
	 }
	 
}
