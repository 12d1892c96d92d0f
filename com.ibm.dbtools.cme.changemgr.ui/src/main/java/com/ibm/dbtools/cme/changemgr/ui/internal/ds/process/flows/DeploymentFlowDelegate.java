/*
 * Supplies the deployment part of a parent flow. Five steps are built once and reused, and their
 * active flags come from HistoryEventHelper predicates applied to the latest history event.
 * setActiveProcessSteps must run with a non-null event before getProcess, because getProcess reads
 * the stored event's history. isActionEnabled maps each deployment action type to the same
 * predicate that drives its step, so an action's enablement and its step's image agree.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.ResetDeployScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.RestartCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * This class handles the specific piece of the project flow that deals with deployment.
 */
public class DeploymentFlowDelegate {

	private ProcessFlow m_parent;
	private ProcessStep m_blank;
	private ProcessStep m_deployArrow;
	private ProcessStep m_targetDatabase;
	private ProcessStep m_undoArrow;
	private ProcessStep m_restartArrow;

	
	/**
	 * Set by setActiveProcessSteps and null until then.
	 */
	private HistoryEvent m_lastHistoryEvent;

	public DeploymentFlowDelegate(ProcessFlow p_parentFlow) {
		
		m_parent = p_parentFlow;
		// The same instances are returned by every getProcess call, so flags set in
		// setActiveProcessSteps show in the returned list.
		this.m_blank = ProcessStepToolkit.createBlankFlowElement();
		this.m_deployArrow = ProcessStepToolkit.createDeployArrowFlowElement();
		this.m_targetDatabase = ProcessStepToolkit.createDatabaseFlowElement();
		this.m_undoArrow = ProcessStepToolkit.createLeftUndoArrowFlowElement();
		this.m_restartArrow = ProcessStepToolkit.createRestartArrowFlowElement();
		
		
	}

	public void setActiveProcessSteps(HistoryEvent p_event) {
		// The blank step never gets a flag here, so it keeps its default active state.
		m_deployArrow.setActive(HistoryEventHelper.isDeployCommandsActive(m_parent, p_event));
		m_targetDatabase.setActive(HistoryEventHelper.isTargetDatabaseActive(m_parent, p_event));
		m_undoArrow.setActive(HistoryEventHelper.isUndoActive(m_parent, p_event));
		m_restartArrow.setActive(HistoryEventHelper.isRestartActive(m_parent, p_event));
		
		// Kept so that getProcess can choose the layout without taking an event.
		m_lastHistoryEvent = p_event;
	}
	
	public List<ProcessStep> getProcess() {
		List<ProcessStep> steps = new ArrayList<ProcessStep>();
		// With history "deploy" the list is blank, undo arrow, target database; with
		// "deployfailed" a restart arrow is added, giving four steps. For any other history, such
		// as "generate", the list is deploy arrow and target database when the "provision" option
		// is false or absent, and empty when it is true.
		if (HistoryEventHelper.isUndoChange(m_parent, m_lastHistoryEvent) || HistoryEventHelper.isDeployFailed(m_parent, m_lastHistoryEvent)) {
			steps.add(m_blank);
			steps.add(m_undoArrow);
			steps.add(m_targetDatabase);
			if (HistoryEventHelper.isDeployFailed(m_parent, m_lastHistoryEvent)) {
				steps.add(m_restartArrow);
			}
		}
		else if (!HistoryEventHelper.isMultipleProvisionOption(m_parent)) {
			steps.add(m_deployArrow);
			steps.add(m_targetDatabase);
		}
		return steps;
	}

	public boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event) {
		// The checks run in order, so a delegate that is an instance of several of these types
		// takes the first matching branch.
		if (p_delegate instanceof DeployCommandsAction) {
			return HistoryEventHelper.isDeployCommandsActive(m_parent, p_event);
		}
		else if (p_delegate instanceof DeployUndoCommandsAction) {
			return HistoryEventHelper.isUndoActive(m_parent, p_event);
		}
		else if (p_delegate instanceof ResetDeployScriptAction) {
			return HistoryEventHelper.isResetDeployScriptAction(m_parent, p_event);
		}
		else if (p_delegate instanceof RestartCommandsAction) {
			return HistoryEventHelper.isRestartActive(m_parent, p_event);
		}
		// Any other delegate type is disabled.
		return false;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
