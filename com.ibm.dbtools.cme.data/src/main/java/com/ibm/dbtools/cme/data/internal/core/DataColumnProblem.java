package com.ibm.dbtools.cme.data.internal.core;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;

/**
 * DataColumnProblem is a Data Preservation Column validation problem.
 */
public interface DataColumnProblem extends DataPreservationProblem {
	
	/**
	 * These type strings are kept apart from the values in DataPreservationProblem so callers can
	 * tell column problems apart by getErrorType.
	 */
	public static final String COLUMN_MISMATCH_ERROR = "COLUMN_MISMATCH_ERROR";
	public static final String COLUMN_VALUE_ERROR = "COLUMN_VALUE_ERROR";
	
	/**
	 * Returns the column for which
	 * the mapping between its source
	 * and target was missing.
	 * @return LUWColumn
	 */
	public LUWColumn getImpColumnWithMappingProblem();
	
	//	 Copyright string
	public final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
}
