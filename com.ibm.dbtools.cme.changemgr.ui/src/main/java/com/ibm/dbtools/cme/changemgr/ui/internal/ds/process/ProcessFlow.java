package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryListener;

import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * Listens to history so the flow can rebuild its steps and action states from the most recent
 * history event.
 */
public interface ProcessFlow extends HistoryListener {
	String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Returns the steps to draw, in display order, for the current options and last history event.
	 */
	List<ProcessStep> getProcess();

	boolean isDirty();

	/**
	 * Mark as dirty for forcing update to process flow
	 * @param dirty
	 */
	void setDirty(boolean dirty);

	/**
	 * Replacing options changes which steps the flow yields, so implementations are expected to
	 * mark themselves dirty.
	 */
	void setProcessFlowOptions(List<ProcessFlowOption> options);

	/**
	 * Returns null when the id is unknown or not settable for this flow.
	 */
	ProcessFlowOption getProcessFlowOption(String p_processId);

	/**
	 * Only options whose ids appear here can be looked up through getProcessFlowOption.
	 */
	String[] getSettableProcessFlowOptionIds();

	String getDescription();

	/**
	 * Decide if the supplied action is enabled for the history event in the current flow
	 * @param p_delegate the action delegate in question
	 * @param p_event the history event
	 * @return true if supported otherwise false
	 */
	boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event);
}
