/*
 * Comment command for wrappers: passes the keyword WRAPPER to LuwCommentCommand, which writes
 * COMMENT ON WRAPPER, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON WRAPPER.
 */
public class LuwCommentOnWrapperCommand extends LuwCommentCommand {

	public LuwCommentOnWrapperCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("WRAPPER", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
