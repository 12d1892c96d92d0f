package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropViewTmpl;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;

/**
 * Drops a view, before the other drops; a view that others depend on is dropped after them.
 */
public class LuwDropViewCommand extends LUWSQLDropCommand {

	private static final LuwDropViewTmpl m_template = new LuwDropViewTmpl();

	public LuwDropViewCommand(LUWView p_view) {
		super(p_view, m_template);
	}

	public int priority() {
		// Ordered 50 before a plain drop.
		return super.priority() - 50;
	}

	/**
	 * @param data the view dependencies of the model the view is dropped from
	 */
	public int priority(Object data) {
		if (data instanceof ViewDependencies) {
			ViewDependencies.Dependency dependency = ((ViewDependencies) data).getDependcies((LUWView) m_obj);
			if (dependency != null && dependency.getDepth() > 0) {
				// The depth is taken off the base, capped at 49: depth 3 gives -53 in all, and any
				// depth over 49 gives -99. This keeps views at or below -50.
				return priority() - Math.min(dependency.getDepth(), 49);
			}
		}
		return priority();
	}
}
