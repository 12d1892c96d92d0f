package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Sets the comment (description) of an object: COMMENT ON kind name IS 'text'. Comments come
 * after the other changes.
 */
public class LuwCommentCommand extends LuwChangeCommand {

	/**
	 * This is the SQL keyword for the object kind, e.g. TABLE or CONSTRAINT, placed between
	 * COMMENT ON and the name.
	 */
	private final String m_kind;

	private final CompareItemWrapper m_wrapper;

	public LuwCommentCommand(String p_kind, PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_kind = p_kind;
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 23;
	}

	public String toString() {
		SQLObject obj = (SQLObject) m_wrapper.getRight();
		// Only the right-hand object is read, so its description replaces whatever the left side
		// held.
		return "COMMENT ON " + m_kind + " " + qualifiedName(obj) + " IS " + literal(obj.getDescription()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
