/*
 * Comment command for schemas: passes the keyword SCHEMA to LuwCommentCommand, which writes
 * COMMENT ON SCHEMA, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON SCHEMA.
 */
public class LuwCommentOnSchemaCommand extends LuwCommentCommand {

	public LuwCommentOnSchemaCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("SCHEMA", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
