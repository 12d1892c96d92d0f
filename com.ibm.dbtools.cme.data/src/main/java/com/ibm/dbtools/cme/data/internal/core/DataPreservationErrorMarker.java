/*
 * Holds one data-preservation validation problem: the entry it belongs to, a message, an error
 * type string, and, for column problems, the column involved. The class has no setters, so its
 * values are fixed once it is built. All getters return the stored references.
 */
package com.ibm.dbtools.cme.data.internal.core;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;

public class DataPreservationErrorMarker implements DataColumnProblem
{
	DataPreservationEntry m_entry;
	String m_message;
	LUWColumn m_impColumnWithMappingProblem;
	/**
	 * Both constructors overwrite this default, so a null p_type gives a null error type.
	 */
	String m_errType = ERROR;
	
	/**
	 * Package-private, so only code in this package can attach a column to a problem.
	 */
	DataPreservationErrorMarker(DataPreservationEntry p_entry, 
			String p_message,
			LUWColumn p_impCol,
			String p_type)
	{
		m_entry = p_entry;
		m_message = p_message;
		m_impColumnWithMappingProblem = p_impCol;
		m_errType = p_type;
	}
	
	/**
	 * Leaves the column null, so getImpColumnWithMappingProblem returns null for problems built
	 * here.
	 */
	public DataPreservationErrorMarker(DataPreservationEntry p_entry, 
			String p_message,
			String p_type)
	{
		m_entry = p_entry;
		m_message = p_message;
		m_errType = p_type;
	}
	
	public DataPreservationEntry getDataPreservationEntry() 
	{
		return m_entry;
	}

	public String getError() 
	{
		return m_message;
	}

	public LUWColumn getImpColumnWithMappingProblem() 
	{
		return m_impColumnWithMappingProblem;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem#getErrorType()
	 */
	public String getErrorType() {
		return m_errType;
	}

	
}
