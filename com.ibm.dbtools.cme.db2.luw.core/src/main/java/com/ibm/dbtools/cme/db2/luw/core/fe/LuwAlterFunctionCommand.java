/*
 * Builds an ALTER FUNCTION statement with one clause for each of external name, fenced and
 * threadsafe whose value differs between the left and right routine.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Routine;

/**
 * Alters the options of a function that ALTER FUNCTION can change (external name, fenced, threadsafe).
 */
public class LuwAlterFunctionCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterFunctionCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		DB2Routine left = (DB2Routine) m_wrapper.getLeft();
		DB2Routine right = (DB2Routine) m_wrapper.getRight();
		StringBuffer text = new StringBuffer("ALTER FUNCTION ").append(qualifiedName(right)); //$NON-NLS-1$
		// A clause needs both a difference and a non-null target, so a value cleared on the right
		// adds nothing. If no clause applies, the result is just ALTER FUNCTION and the qualified
		// name.
		if (!same(left.getExternalName(), right.getExternalName()) && right.getExternalName() != null) {
			text.append(" EXTERNAL NAME ").append(literal(right.getExternalName())); //$NON-NLS-1$
		}
		if (!same(left.getFenced(), right.getFenced()) && right.getFenced() != null) {
			// N in either case gives NOT FENCED and any other non-null value gives FENCED; for
			// example, a target of n emits NOT FENCED.
			text.append("N".equalsIgnoreCase(right.getFenced()) ? " NOT FENCED" : " FENCED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (!same(left.getThreadsafe(), right.getThreadsafe()) && right.getThreadsafe() != null) {
			text.append("N".equalsIgnoreCase(right.getThreadsafe()) ? " NOT THREADSAFE" : " THREADSAFE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return text.toString();
	}
}
