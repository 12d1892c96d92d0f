package com.ibm.dbtools.cme.data.internal.core;

/**
 * DataPreservationProblem is a Data Preservation validation problem.
 */
public interface DataPreservationProblem {
	
	public static final String ERROR = "ERROR";
	public final static String IMPORT_TABLE_ERROR = "IMPORT_TABLE_ERROR";
	/**
	 * This shares its value with IMPORT_TABLE_ERROR, so the two cannot be told apart through
	 * getErrorType.
	 */
	public final static String PROVIDER_SELECTION_ERROR = "IMPORT_TABLE_ERROR";
	
	/**
	 * Returns the data preservation entry for which
	 * this problem is applicable.
	 * @return DataPreservationEntry
	 */
	public DataPreservationEntry getDataPreservationEntry();
	
	/**
	 * Returns the error message describing the problem
	 * @return String
	 */
	public String getError();
	
	/**
	 * Returns the error type
	 * @return String
	 */
	public String getErrorType();
	

	//	 Copyright string
	public final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
}
