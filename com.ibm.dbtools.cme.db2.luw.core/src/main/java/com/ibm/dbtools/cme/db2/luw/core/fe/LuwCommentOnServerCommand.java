/*
 * Comment command for servers: passes the keyword SERVER to LuwCommentCommand, which writes
 * COMMENT ON SERVER, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON SERVER.
 */
public class LuwCommentOnServerCommand extends LuwCommentCommand {

	public LuwCommentOnServerCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("SERVER", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
