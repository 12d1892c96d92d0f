/*
 * Index create command that plugs the version 9 index template into the shared index create logic,
 * passing the DB2 index unchanged.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateIndexTmplV9;

public class LuwCreateIndexCommandV9 extends LuwCreateIndexCommand {
	
	/**
	 * Static, so every command reuses the same template object.
	 */
	private static final LuwCreateIndexTmplV9 s_template = new LuwCreateIndexTmplV9();
	
	public LuwCreateIndexCommandV9(DB2Index p_index) {
        super(p_index,s_template);
    }
}
