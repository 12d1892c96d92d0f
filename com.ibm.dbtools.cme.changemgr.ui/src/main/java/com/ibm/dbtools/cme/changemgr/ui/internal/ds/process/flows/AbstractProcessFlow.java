/*
 * Holds the dirty flag and option list that flows share. Storing a new option list marks the flow
 * dirty. Option lookup is limited to the ids the subclass reports as settable.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractProcessFlow implements ProcessFlow {

	private boolean m_dirty;
	private List<ProcessFlowOption> m_options;

	public static String copyright() {
		return IBM_COPYRIGHT;
	}

	public void setDirty(boolean p_dirty) {
		m_dirty = p_dirty;
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public void setProcessFlowOptions(List<ProcessFlowOption> p_options) {
		this.m_options = p_options;
		// Any new list, even an equal one, marks the flow dirty.
		setDirty(true);
	}

	protected List<ProcessFlowOption> getProcessFlowOptions() {
		return m_options;
	}

	public ProcessFlowOption getProcessFlowOption(String p_processId) {

		// Returns null when no list is stored, the id is null, or the id is not settable, even if
		// the list holds a match. With duplicate ids the first one in list order wins.
		if (this.m_options != null && p_processId != null && isOptionSupported(p_processId)) {
			for (Iterator iterator = m_options.iterator(); iterator.hasNext();) {
				ProcessFlowOption option = (ProcessFlowOption) iterator.next();
				String id = option.id();
				if (id != null && id.equals(p_processId)) {
					return option;
				}
			}
		}
		return null;
	}

	protected boolean isOptionSupported(String p_option) {
		String[] settableProcessFlowOptionIds = getSettableProcessFlowOptionIds();
		// The settable id array must be non-null and hold no null entries, or this loop throws.
		for (String optionId : settableProcessFlowOptionIds) {
			if (optionId.equals(p_option)) {
				return true;
			}
		}
		return false;
	}
}
