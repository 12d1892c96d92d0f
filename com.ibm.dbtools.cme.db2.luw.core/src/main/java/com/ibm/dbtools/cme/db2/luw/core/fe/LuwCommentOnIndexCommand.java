/*
 * Comment command for indexes: passes the keyword INDEX to LuwCommentCommand, which writes COMMENT
 * ON INDEX, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON INDEX.
 */
public class LuwCommentOnIndexCommand extends LuwCommentCommand {

	public LuwCommentOnIndexCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("INDEX", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
