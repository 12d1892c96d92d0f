/*
 * Tracks changes made through the database explorer using four steps: explorer, target database,
 * stop-tracking arrow and undo arrow. The constructor fills the list with all four. Each
 * historyChanged sets the active flags and rebuilds the list depending on whether tracking is now
 * on. getProcess rebuilds from the last event when the flow is dirty. The flow exposes no settable
 * options, and isActionEnabled answers only for undo, compare and reset actions.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.CompareBaseTargetAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.ResetDeployScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * Small process flow to do database explorer level tracking.
 */
public class TrackingProcessFlow extends AbstractProcessFlow {
	// database explorer tracking steps
	private ProcessStep m_databaseExplorer;
	private ProcessStep m_targetDatabase;
	private ProcessStep m_stopArrow;
	private ProcessStep m_undoArrow;

	// actual process
	private List<ProcessStep> m_processSteps = new ArrayList<ProcessStep>();
	/**
	 * Null until the first historyChanged; until then getProcess returns the four-step list built
	 * by the constructor.
	 */
	private HistoryEvent m_lastHistoryEvent;

	public TrackingProcessFlow() {
		m_databaseExplorer = ProcessStepToolkit.createDatabaseExplorerElement();
		m_targetDatabase = ProcessStepToolkit.createDatabaseFlowElement();
		m_stopArrow = ProcessStepToolkit.createStopTrackingStep();
		m_undoArrow = ProcessStepToolkit.createUndoArrowFlowElement();

		// Gives the flow a full step list before any history event arrives.
		addProcessSteps();
	}

	private void addProcessSteps() {
		if (m_processSteps == null) {
			m_processSteps = new ArrayList<ProcessStep>();
		}
		// Clearing first keeps repeated calls from adding the same steps twice.
		m_processSteps.clear();

			// In this initial order the target database comes before the stop arrow, unlike the
			// event-driven order.
			m_processSteps.add(m_databaseExplorer);
			m_processSteps.add(m_targetDatabase);
			m_processSteps.add(m_stopArrow);
			m_processSteps.add(m_undoArrow);
	}

	/**
	 * Database explorer tracking dashboard
	 * 
	 */
	public String getDescription() {
		return IAManager.TrackingProcessFlow_ProcessDescription;
	}

	public List<ProcessStep> getProcess() {
		// rebuild the steps from the last history event if they are stale
		if (isDirty() && m_lastHistoryEvent != null) {
			// Rebuilds from the recorded event; the flag is cleared below in either case.
			addProcessSteps(m_lastHistoryEvent);
		}
		setDirty(false);

		return m_processSteps;
	}

	/**
	 * 
	 * 
	 * @param p_event
	 */
	private void addProcessSteps(HistoryEvent p_event) {
		m_processSteps.clear();
			// While tracking, the stop arrow sits between the explorer and the target. Otherwise
			// the target step is dropped and the undo arrow comes first.
			if (HistoryEventHelper.isNowTrackingDatabaseExplorer(this,
					p_event)) {
				m_processSteps.add(m_databaseExplorer);
				m_processSteps.add(m_stopArrow);
				m_processSteps.add(m_targetDatabase);
			} else {
				m_processSteps.add(m_undoArrow);
				m_processSteps.add(m_databaseExplorer);
			}
	}

	/**
	 * No settable options
	 */
	private static final String[] m_settableProcessOptions = new String[0];

	/**
	 * Returns a shared empty array, so descriptions built for this flow carry no options.
	 */
	public String[] getSettableProcessFlowOptionIds() {
		return m_settableProcessOptions;
	}

	public boolean isActionEnabled(IEditorActionDelegate p_delegate,
			HistoryEvent p_event) {

		// The first matching type decides. Reset ignores the event, and any other action type is
		// disabled.
		if (p_delegate instanceof DeployUndoCommandsAction) {
			return HistoryEventHelper.isUndoActive(this, p_event);
		} else if (p_delegate instanceof CompareBaseTargetAction) {
			return HistoryEventHelper.isDeployed(this, p_event);
		} else if (p_delegate instanceof ResetDeployScriptAction) {
			// reset is always available
			return true;
		}

		return false;
	}

	/**
	 * Historical modification
	 * 
	 * @param p_event
	 */
	public void historyChanged(HistoryEvent p_event) {
		m_lastHistoryEvent = p_event;
		setActiveProcessSteps(p_event);
		addProcessSteps(p_event);
		// Marking dirty makes the next getProcess rebuild once more from the same event.
		setDirty(true);
	}

	/**
	 * Historical modification
	 * 
	 * @param p_event
	 */
	private void setActiveProcessSteps(HistoryEvent p_event) {
		// The explorer and the stop arrow stay active until the change is deployed.
		m_databaseExplorer.setActive(!HistoryEventHelper.isDeployed(this,
				p_event));
		m_stopArrow.setActive(!HistoryEventHelper.isDeployed(this, p_event));
		// The target database step is never active in this flow, whatever the event.
		m_targetDatabase.setActive(false);
		m_undoArrow.setActive(HistoryEventHelper
				.isUndoActive(this, p_event));
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor " + "5724-X85"
				+ " © Copyright Example Vendor Inc. 2005, 2010."
				+ " All Rights Reserved."
				+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
				+ " GSA ADP Schedule Contract with Example Vendor Inc.";
	}
}
