/*
 * Comment command for this kind of type: passes the keyword TYPE to LuwCommentCommand, which
 * writes COMMENT ON TYPE, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON TYPE.
 */
public class LuwCommentOnSUDTCommand extends LuwCommentCommand {

	public LuwCommentOnSUDTCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("TYPE", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
