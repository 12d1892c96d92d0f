package com.ibm.dbtools.cme.data.internal.core;

import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Read-mostly view of one preservation entry: its type, data file, table keys, providers and
 * identity-column state.
 */
public interface DataPreservationEntryInfo extends RelatedAdaptable 
{
	// preservation type constants
	public static final int CHANGE_DATA_PRESERVATION_TYPE = 0;
	/**
	 * getType and setType use only these three values: 0, 1 and 2.
	 */
	public static final int UNDO_DATA_PRESERVATION_TYPE = 1;
	public static final int ALTER_DATA_PRESERVATION_TYPE = 2;

	//	 Copyright string
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Set the data preservation type 
	 * @param p_type
	 */
	public void setType(int p_type);

	/**
	 * Returns the data preservation type 
	 * @return int
	 */
	public int getType();

	
	
	/**
	 * The local data file path, which can differ from getDatafileNameonTargetDBServ when the
	 * server sees files elsewhere.
	 */
	public String getDatafileName();
	
	
	/**
	 * Returns the path of the data file as seen on the target database server
	 */
	public String getDatafileNameonTargetDBServ();


	/**
	 * Return the source table pkey
	 * @return SQLTablePKey
	 */
	public SQLTablePKey getSourceTablePKey();
	
	/**
	 * Return the target table pkey
	 * @return SQLTablePKey
	 */
	public SQLTablePKey getTargetTablePKey();
	
	/**
	 * Return the shadow table pkey
	 * @return SQLTablePKey
	 */
	public SQLTablePKey getShadowTablePKey();
	
	
	/**
	 * get the unload provider for this entry
	 * 
	 * return DataUnloadCommandProvider
	 */
	public DataUnloadCommandProvider getDataUnloadProvider();
	
	/**
	 * get the load provider for this entry
	 * 
	 * return DataLoadCommandProvider
	 */
	public DataLoadCommandProvider getDataLoadProvider();
	
	/**
	 * The LOB and XML flags are set through DataPreservationEntry and can change how the data is
	 * unloaded and reloaded.
	 */
	public boolean hasLOBColumn();

	public boolean hasXMLColumn();
	
	public String getShadowTbPrefix();
	
	/**
	 * return the datacommand context
	 * 
	 * @return DataCommandContext
	 */
	public DataCommandContext getDataCommandContext();
	
	/**
	 * @return isReplaceData
	 */
	public boolean replaceDataDuringLoad();
	
	public void setReplaceDataDuringLoad(boolean p_replaceData);
	
	/**
	 * true if target entry contains an identity column
	 * @param p_targetIdentity
	 */
	public void setTargetIdentity(boolean p_targetIdentity);
	
	/**
	 * @return true if target entry contains an identity column
	 */
	public boolean isTargetIdentity();
	
	/**
	 * true if source entry contains an identity column
	 * @param p_sourceIdentity
	 */
	public void setSourceIdentity(boolean p_sourceIdentity);
	
	/**
	 * @return true if source entry contains an identity column
	 */
	public boolean isSourceIdentity();
	
	/**
	 * get the generation type of the column
	 * @return int
	 */
	public int getGenerationType();
	
	/**
	 * sets the generation type of the column
	 * @param p_generationType
	 */
	public void setGenerationType(int p_generationType);
	
	/**
	 * Set when a GENERATED ALWAYS identity column has no value in the input data file.
	 */
	public void setInputDataFileMissingIDentityValue(boolean p_inputDataFileMissingIDentityValue);
	
	/**
	 * @return true if current entry is GENERATED ALWAYS and a value is not found in the
	 * input data file passed in.
	 */
	public boolean isInputDataFileMissingIDentityValue();
	
}
