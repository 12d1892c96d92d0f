/*
 * Comment command for tables: passes the keyword TABLE to LuwCommentCommand, which writes COMMENT
 * ON TABLE, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON TABLE.
 */
public class LuwCommentOnTableCommand extends LuwCommentCommand {

	public LuwCommentOnTableCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("TABLE", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
