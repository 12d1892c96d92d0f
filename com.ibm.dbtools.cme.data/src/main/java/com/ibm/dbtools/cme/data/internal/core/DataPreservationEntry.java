package com.ibm.dbtools.cme.data.internal.core;

import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Adds setters and customization flags to the read-only view in DataPreservationEntryInfo, for one
 * table whose data is unloaded and reloaded.
 */
public interface DataPreservationEntry extends DataPreservationEntryInfo
{

	//	 Copyright string
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The flag chooses between the stored default name and a newly built one.
	 */
	public abstract String getDefaultDatafileName(boolean newFileName);

	public abstract void setDefaultDatafileName(String datafileName);

	/**
	 * @param datafileName
	 */
	public abstract void setToUserSpecifiedDatafileName(String datafileName);

	/**
	 * Switches the entry back to the generated name after a user-chosen one; isDefaultDatafileName
	 * reports which of the two is in force.
	 */
	public abstract void setToDefaultDatafileName();

	public abstract boolean isDefaultDatafileName(); 
	/**
	 * @param datafileName
	 */
	public abstract void setDatafileName(String datafileName);

	/**
	 * @return boolean
	 */
	public abstract boolean isEnabled();

	/**
	 * @param enabled
	 */
	public abstract void setEnabled(boolean enabled);

	
	/**
	 * Sets the source table's pkey
	 * @param p_tablePKey
	 */
	public void setSourceTablePKey(SQLTablePKey p_tablePKey);
	
	/**
	 * Sets the target table's pkey
	 * @param p_tablePKey
	 */
	public void setTargetTablePKey(SQLTablePKey p_tablePKey);
	
	/**
	 * Sets the shadow table's pkey
	 * @param p_tablePKey
	 */
	public void setShadowTablePKey(SQLTablePKey p_tablePKey);
	
	/**
	 * Sets the shadow table prefix..
	 * @param p_shadowTbPrefix
	 */
	public void setShadowTbPrefix(String p_shadowTbPrefix);

	/**
	 * Set the Boolean flag if the shadowTable exists
	 */
	public void setShadowExists(Boolean p_shadowExists);

	/**
	 * Get the flag if the shadow table exists
	 * 
	 * @return Boolean
	 */
	public Boolean getShadowExists();

	/**
	 * get the shadow table prefix
	 * 
	 * @return shadowTbPrefix
	 */
	public String getShadowTbPrefix();
	
	
	public abstract boolean canUseDefaultDatafileName(); 
	
	public abstract boolean isCustomizable();
	
	public abstract boolean isCustomizeColumnMapping();
	
	public abstract boolean isCustomizeQuery();
	/**
	 * 
	 * @param p_flag
	 */
	public abstract void setCustomizable(boolean p_flag);
	
	/**
	 * 
	 * @param p_flag
	 */
	public abstract void setCustomizeQuery(boolean p_flag);
	
	/**
	 * 
	 * @param p_flag
	 */
	public abstract void setCustomizeColumnMapping(boolean p_flag);

	/**
	 * Sets the data unload command provider for this entry
	 * @param p_unloadProvider
	 */
	public void setDataUnloadProvider(DataUnloadCommandProvider p_unloadProvider);
	
	/**
	 * Sets the data reload command provider for this entry
	 * @param p_reloadProvider
	 */
	public void setDataReloadProvider(DataLoadCommandProvider p_reloadProvider);
	
	/**
	 * Get the data entry validator
	 * 
	 * return DataPreservationColumnMappingUtility 
	 */
	public DataPreservationColumnMappingUtility getEntryValidator();
	
	/**
	 * return the unload provider name for this entry
	 */
	public String getUnloadProviderName();
	
	/**
	 * Return the load provider name for this entry
	 */
	public String getLoadProviderName();
	
	/**
	 * Auto-cast state and the export auto-cast columns are a pair; resetExportColumnsBack undoes
	 * the added columns.
	 */
	public boolean isAutoCastApplied();
	
	public void setAutoCastApplied(boolean p_autocastApplied);
	
	public void addExportAutoCastColumn(Object p_object);
	
	public void resetExportColumnsBack();
	
	public void setLOBColumn(boolean p_lobColumn);
	
	/**
	 * This sets the XML-column flag even though its parameter is named for LOBs.
	 */
	public void setXMLColumn(boolean p_lobColumn);
	
	/**
	 * Also declared in DataPreservationEntryInfo; both declarations refer to the same method.
	 */
	public void setReplaceDataDuringLoad(boolean p_replaceData);

	public void setCopyDataFromSource(boolean p_copyDataFromSource);
	
	public boolean isCopyDataFromSource();

	/**
	 * Sets the source DB for the entry
	 * 
	 * @param p_sourceDB
	 */
	public void setSourceDB(Database p_sourceDB);
	
	/**
	 * @return Database
	 */
	public Database getSourceDB();
	
	
}
