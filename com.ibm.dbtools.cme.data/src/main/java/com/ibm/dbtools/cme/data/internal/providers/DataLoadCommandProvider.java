package com.ibm.dbtools.cme.data.internal.providers;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;

import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Base for data loaders. Optional hooks return null, false or do nothing by default, so subclasses
 * override only what they support.
 */
public abstract class DataLoadCommandProvider {

	public static String copyright() {
			return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
		}

	/**
	 * Returns the extension id of this data loader
	 */
	public abstract String getExtensionID();
	
	/**
	 * Return the data load command 
	 */ 
	public abstract ChangeCommand getDataLoadCommand();
	
	/**
	 * Indicates the Internal Set Integrity Command. 
	 */
	public ChangeCommand getSetIntegrityCommand() {		
		// Null means this loader adds no internal set integrity command; callers must handle null.
		return null;
	}
	
	/**
	 * Indicates the Force set integrity command
	 */
	public ChangeCommand getForceSetInterityCommand() {
		// Null by default, meaning no forced set integrity command is produced.
		return null;
	}
	/**
	 * Enables to set the command options
	 * @param parms
	 */
  public abstract void setCommandOptions(Properties parms);	
	
	/**
	 * Indicates the data format for this loader. IXF is a possible value for this
	 */
	public abstract String getDataFileFormat();
	
	
	/**
	 * The data may be imported in to a target table. The table is called import table. Helper
	 * methods are added to identify the import table
	 */
  public abstract LUWTable getImportTable(Database targetDB);

	/**
	 * Returns true if the load is based on a method
	 */
	public abstract boolean isMethod();
	
	/**
	 * Indicate the method
	 */
	public abstract int[] getMethod(LUWColumn[] candidatePKs);
	
	/**
	 * In the case method, it is a static method as opposed to using column names.
	 * To support this, we provide a method to generate the columns part
	 */
	public abstract void setMethodByPositionParm(String colOrderByClause);
	
	
	/**
	 * Column names used by the import; paired with getImportColumnNames.
	 */
	public abstract void setImportColumnNames(String[] colNames);
	public abstract String[] getImportColumnNames();
	 
	/**
	 * Returns the columns in the table where data is loaded to
	 * @param targetDB
	 */
	public abstract LUWColumn[] getColumnsInLoadCommand(Database targetDB);
	
	/**
	 * Enables to set the data load command with all the additional information
	 * @param info
	 */
	public abstract void setDataPreservationEntryInfo(DataPreservationEntryInfo info);
	
	/**
	 * No-op by default, so a loader without a query clause silently ignores the call.
	 */
	public void setSQLQueryClause(String sqlClause){}
	
	/**
	 * No-op by default; loaders that handle column mismatch override it.
	 */
	public void setColumnMismatchLoad(String newCmd){}
	
	public void resetSQLQueryClauseToDefault(){};

	/**
	 * Provides the dataFileFormat saved by unload 
	 * 
	 * @param format
	 */
	public void setDataFileFormat(String format){
		// Throws unless a subclass overrides it, so callers must know the loader accepts a format
		// saved by unload.
		throw new UnsupportedOperationException();
	}
	/**Returns the list of commands which are required 
	 * Default implementation is returing null */
	public ChangeList getAdditionalCommands(){
		// Null means there are no extra commands, not an empty list.
		return null;
	}
	
	/**
	 * False by default, meaning the load goes through an external data file rather than internal
	 * preservation.
	 */
	public boolean isInternalDataPreservation(){
		  return false;
	  }
	  
	  /**
	   * Circular referential integrity is unsupported unless a subclass returns true.
	   */
	  public boolean isCircularRISupported(){
		  return false;
	  }

}
