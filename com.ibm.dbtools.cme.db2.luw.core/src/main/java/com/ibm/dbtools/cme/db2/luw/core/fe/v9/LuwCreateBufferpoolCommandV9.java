/*
 * Create command for a buffer pool that uses the version 9 buffer pool create template and adjusts
 * the inherited priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateBufferpoolTmplV9;

public class LuwCreateBufferpoolCommandV9 extends LUWSQLCreateCommand {
	
	private static final LuwCreateBufferpoolTmplV9 s_templateV9 =
										new LuwCreateBufferpoolTmplV9();

	public LuwCreateBufferpoolCommandV9(LUWBufferPool p_buffpool) {
        super(p_buffpool, s_templateV9);
    }
	
	public int priority() {
		// Three less than the inherited value; an inherited priority of 10 gives 7, setting these
		// creates apart from others in ordering.
		return super.priority() - 3;
	}
}
