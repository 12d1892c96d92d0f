/*
 * Pairs a data preservation entry with an error message about it.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

public interface DataPreservationProblem {

	DataPreservationEntry getDataPreservationEntry();
	
	String getError();

}
