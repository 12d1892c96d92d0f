/*
 * Produces RENAME INDEX from the compared pair: the left index's qualified name, then TO and the
 * right index's bare name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import java.util.Collection;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;

/**
 * Renames an index.
 */
public class LuwRenameIndexCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwRenameIndexCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 2;
	}

	public String toString() {
		// Only the new name is written after TO, since DB2 keeps a renamed index in its schema.
		return "RENAME INDEX " + qualifiedName((Index) m_wrapper.getLeft()) + " TO " + CMEModelPrimitives.delimitedIdentifier(((Index) m_wrapper.getRight()).getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Collection<PKey> pkeys() {
		// Keys come from renameKeys over the whole pair rather than from the single inherited key.
		return renameKeys(m_wrapper);
	}
}
