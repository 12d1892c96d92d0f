package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Read-only view of a preservation entry; DataPreservationEntry adds the setters used by the
 * wizard. It is the entry the data preservation providers (com.ibm.dbtools.cme.data's) are given.
 */
public interface DataPreservationEntryInfo extends com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo {

	/**
	 * Contains the information about the fully qualified datafile name. Note for Cross db
	 * it might not be the same as datafileName on Target Server. This is the file that will be used to refer
	 * in the Unload and load command string
	 * 
	 * @return String representing the datafileName
	 */
	public String getDatafileName();
	
	/**
     * @return String representing name on deployDatabaseServer
     */
    public String getDatafileNameonTargetDBServ();

	/**
	 * @return Returns the sourceTablePKey.
	 */
	public SQLTablePKey getSourceTablePKey();		

	public SQLTablePKey getTargetTablePKey();

	/**
	 * Gets the unload info required for the Datafile that is being extracted.
	 */
	public DataUnloadCommandProvider getDataUnloadProvider();

	/**
	 * Gets the load info required for datafile which store's information required for load command to be executed.
	 */
	public DataLoadCommandProvider getDataLoadProvider();
	
	/**
	 * Returns whether LOB column present in this table entry
	 */
	public boolean hasLOBColumn();
    
	/**
	 * Is entry asking to replace entries while doing a load.
	 *
	 */
	public boolean replaceDataDuringLoad();
}
