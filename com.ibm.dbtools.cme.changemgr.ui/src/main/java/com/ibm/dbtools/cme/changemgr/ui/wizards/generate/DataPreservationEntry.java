package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

public interface DataPreservationEntry extends
		DataPreservationEntryInfo {

	/**
	 * Values for setType and getType: 0 for change data preservation, 1 for undo data
	 * preservation.
	 */
	public int CHANGE_DATA_PRESERVATION_TYPE = 0;
	public int UNDO_DATA_PRESERVATION_TYPE = 1;	

	/**
	 * Returns the default name of the DataFile. 
	 * @param namingSchemaChanged boolean flag to indicate if naming schema changed
	 * @return String representing the default name
	 */
	public String getDefaultDatafileName(boolean namingSchemaChanged);

	/**
	 * Sets the default name for the DataFile.
	 * 
	 * @param datafileNameStr
	 */
	public void setDefaultDatafileName(String datafileNameStr);
	
	/**
	 * Set the DatafileName
	 * @param datafileNameStr String representing the new DatafileName
	 */
	public void setToUserSpecifiedDatafileName(String datafileNameStr);

	/**
	 * Set the DatafileName to be the default
	 */
	public void setToDefaultDatafileName();

	/**
	 * Check if Datafile name is the default
	 * @return boolean flag representing if default is being used
	 */
	public boolean isDefaultDatafileName() ;

	/**
	 * Sets the datafileName for export from source Table. This datafile name is only used if user overrides the default
	 * value or specifies a custom value.
	 * 
	 * @param datafileNameStr
	 */
	public void setDatafileName(String datafileNameStr);

	public boolean isEnabled();

	public void setEnabled(boolean enable);

	/**
	 * set the source SQLTablePKey
	 * 
	 * @param p_sourceTablePKey SQLTablePKey
	 */
	public void setSourceTablePKey(SQLTablePKey p_sourceTablePKey);

	/**
	 * set the target SQLTablePKey
	 * 
	 * @param p_targetTablePKey SQLTablePKey
	 */
	public void setTargetTablePKey(SQLTablePKey p_targetTablePKey);

	/**
	 * returns true if ChangeDataPreservation can use defaultDataFileName instead of custom one specified during export
	 * command execution.
	 * 
	 * @return true if it can use default else returns false.
	 */
	public boolean canUseDefaultDatafileName();

	/**
	 * Sets the preservation type.
	 * 
	 * @param p_type CHANGE_DATA_PRESERVATION_TYPE or UNDO_DATA_PRESERVATION_TYPE
	 */
	public void setType(int p_type);

	/**
	 * Returns PreservationType i.e whether CHANGE_DATA_PRESERVATION_TYPE(0) or UNDO_DATA_PRESERVATION_TYPE(1)
	 */
	public int getType();

	/**
	 * Returns whether the user may customize the parameters for the unload or load command.
	 */
	public boolean isCustomizable();

	/**
	 * Sets the flag indicating whether the entry can be customized or not
	 * 
	 * @param p_isCustomizable
	 */
	public void setCustomizable(boolean p_isCustomizable);

	/**
	 * Sets the Unload Info required for the Datafile that is being extracted, represents properties used during the
	 * unload execution e.g paging( chunksize, rowcount, starting row, last row).
	 * 
	 * @param p_unloadHelper
	 */
	public void setDataUnloadHelper(DataUnloadCommandProvider p_unloadHelper);

	/**
	 * Sets the load info required for datafile which store's information required for load command to be executed.
	 * 
	 * @param p_loadHelper
	 */
	public void setDataLoadHelper(DataLoadCommandProvider p_loadHelper);

	/**
	 * Sub classes is suppose to implemented this method such that if DataFileName range
	 * information would be updated in this method. e.g for multistep scripting, once the computing the range of data to
	 * be moved to data file, the same needs to get into the current datafile name
	 * 
	 * @param p_customizableEntry
	 */
	public DataPreservationEntry updateCustomizableDatafileName(
			DataPreservationEntry p_customizableEntry);
	

	/**
	 * Returns The Entry Validation for column mapping. This mapping could be used in case user chooses to validate the column mapping
	 */
	public DataPreservationColumnMappingUtility getEntryValidator();

	/**
	 * Returns the provider name associated with the preservation entry
     */
    public String getUnloadProviderName();

    /** 
     * Returns the provider name associated with the preservation entry
     */
    public String getLoadProviderName();

    /**
     * Returns whether the autocasting is applied or not
     */
    public boolean isAutoCastApplied(); 
    
    /**
     * sets whether the autocasting is applied or not
     * @param isAutoApplied
     */
    public void setAutoCastApplied(boolean isAutoApplied);
    
    /**
     * adds the column to the exportcolumnlist where autocast is applied.
     * @param column
     */
    public void addExportAutoCastColumn(Object column);

    /** 
     *  Remove autocasting from the exportcolumnlist
     *  etc :- when user chooses to undo the column mapping which he has modified
     */
	public void resetExportColumnsBack();

    /**
     * Sets the LOB Information
     */
	public void hasLOBColumn(boolean lob);
	
	/**
	 * Set whether to replace the data during load or not.
	 * @param replace
	 */
	public void setReplaceDataDuringLoad(boolean replace);
}
