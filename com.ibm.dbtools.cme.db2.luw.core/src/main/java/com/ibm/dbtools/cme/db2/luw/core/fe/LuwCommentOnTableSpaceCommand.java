/*
 * Comment command for table spaces: passes the keyword TABLESPACE to LuwCommentCommand, which
 * writes COMMENT ON TABLESPACE, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON TABLESPACE.
 */
public class LuwCommentOnTableSpaceCommand extends LuwCommentCommand {

	public LuwCommentOnTableSpaceCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("TABLESPACE", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
