/*
 * A V9.7 index creation command type: the index goes unchanged to LuwCreateIndexCommandV9, and
 * nothing is overridden, so V9.7 output matches V9.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v97;

import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateIndexCommandV9;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;

/**
 * V9.7: creates an index.
 */
public class LuwCreateIndexCommandV97 extends LuwCreateIndexCommandV9 {

	public LuwCreateIndexCommandV97(DB2Index p_index) {
		super(p_index);
	}
}
