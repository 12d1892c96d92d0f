/*
 * Comment command for columns: passes the keyword COLUMN to LuwCommentCommand, which writes
 * COMMENT ON COLUMN, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON COLUMN.
 */
public class LuwCommentOnColumnCommand extends LuwCommentCommand {

	public LuwCommentOnColumnCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("COLUMN", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
