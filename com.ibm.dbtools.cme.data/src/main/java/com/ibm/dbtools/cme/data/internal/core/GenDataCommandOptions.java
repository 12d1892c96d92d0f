package com.ibm.dbtools.cme.data.internal.core;

/**
 * Holds the metadata for the data preservation commands; the field stays null until the setter is
 * called.
 */
public class GenDataCommandOptions {
	
	private GenDataPrersrvCmdsMetadata m_metadata;
	
	/**
	 * Creates a GenDataCommandOptions 
	 */
	public GenDataCommandOptions()
	{
		
	}
	
	/**
	 * Set the meta data for the generate data preservation commands
	 * 
	 * @param p_metadata
	 */
	public void setGenDataPrersrvCmdsMetadata(GenDataPrersrvCmdsMetadata p_metadata)
	{
		m_metadata =  p_metadata;
	}
	
	/**
	 * returns the generate data preservation commands meta data
	 * 
	 * @return GenDataPrersrvCmdsMetadata
	 */
	public GenDataPrersrvCmdsMetadata getGenDataPrersrvCmdsMetadata()
	{
		return m_metadata;
	}


	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

}
