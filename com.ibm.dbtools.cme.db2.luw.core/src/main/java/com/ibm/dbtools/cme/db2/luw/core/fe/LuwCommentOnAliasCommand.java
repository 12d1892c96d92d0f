/*
 * Comment command for aliases: passes the keyword ALIAS to LuwCommentCommand, which writes COMMENT
 * ON ALIAS, the qualified name and the description literal.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON ALIAS.
 */
public class LuwCommentOnAliasCommand extends LuwCommentCommand {

	public LuwCommentOnAliasCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("ALIAS", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
