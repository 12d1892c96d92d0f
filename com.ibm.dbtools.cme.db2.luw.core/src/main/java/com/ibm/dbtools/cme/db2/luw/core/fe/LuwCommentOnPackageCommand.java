/*
 * Comment command for packages: passes the keyword PACKAGE to LuwCommentCommand, which writes
 * COMMENT ON PACKAGE, the name and the description.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * COMMENT ON PACKAGE.
 */
public class LuwCommentOnPackageCommand extends LuwCommentCommand {

	public LuwCommentOnPackageCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super("PACKAGE", p_matchMap, p_wrapper); //$NON-NLS-1$
	}
}
