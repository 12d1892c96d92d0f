/*
 * Comment command for table constraints: passes the keyword CONSTRAINT to LuwCommentCommand, which
 * writes COMMENT ON CONSTRAINT, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON CONSTRAINT.
 */
public class LuwCommentOnTableConstraintCommand extends LuwCommentCommand {

	public LuwCommentOnTableConstraintCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("CONSTRAINT", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
