/*
 * Builds and keeps the list of process steps shown for an in-place deployment, and decides which
 * editor actions are enabled for a given history event. historyChanged is the entry point: it
 * stores the event, sets each step's active flag, and rebuilds the step list. getProcess then
 * returns that list, rebuilding it first if the flow is marked dirty. Steps for deployment and
 * multiple provisioning come from two helper delegates that are created lazily and share this
 * flow. Until the first historyChanged call, the list stays empty.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.CompareBaseTargetAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.EditTargetModelAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.GenerateCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateObjectsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MultipleProvisionActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.RestartCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.UnitTestDeployedChangesAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.actions.MigrateDataActionFromOAE;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.actions.MigrateObjectsActionFromOAE;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * Process information for an 'In Place' dsdeploy.
 */
public class InPlaceProcessFlow extends AbstractProcessFlow {
	private ProcessStep m_targetModel;
	private ProcessStep m_generateArrow;
	private ProcessStep m_changeCommands;
	private ProcessStep m_restartArrow;
	private ProcessStep m_generateDataArrow;
	/**
	 * A second commands element, separate from m_changeCommands, so the data-move commands keep
	 * their own active flag.
	 */
	private ProcessStep m_dataChangeCommands;
	/**
	 * One list instance for the flow's whole life; addProcessSteps clears and refills it in place,
	 * so callers holding the returned reference see later rebuilds.
	 */
	private List<ProcessStep> m_processSteps = new ArrayList<ProcessStep>();
	/**
	 * Kept so getProcess can rebuild the list without a new event; it stays null until
	 * historyChanged is first called.
	 */
	private HistoryEvent m_lastHistoryEvent;
	private DeploymentFlowDelegate m_deployHelper;
	private MultipleProvisioningFlowDelegate m_mpHelper;
		
	/**
	 * Creates the step elements but does not fill m_processSteps, so getProcess returns an empty
	 * list until an event arrives.
	 */
	public InPlaceProcessFlow() {
		m_targetModel = ProcessStepToolkit.createTargetFlowElement();
		m_generateArrow = ProcessStepToolkit.createGenerateFlowElement();
		m_changeCommands = ProcessStepToolkit.createCommandsFlowElement();
		m_generateDataArrow = ProcessStepToolkit.createMigrateDataFlowElement();
		m_dataChangeCommands = ProcessStepToolkit.createCommandsFlowElement();
		m_restartArrow = ProcessStepToolkit.createRestartArrowFlowElement();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getProcess()
	 */
	public List<ProcessStep> getProcess() {
		// A rebuild reads isMultipleProvisionOption and isDataMove again, so the list matches
		// those values at call time; with no event yet, the list is returned as it is.
		if (isDirty() && m_lastHistoryEvent != null) {
			addProcessSteps(m_lastHistoryEvent);
		}
		// Clears the flag even when nothing was rebuilt, so a second call returns the list without
		// rebuilding.
		setDirty(false);
		return m_processSteps;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#historyChanged(com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent)
	 */
	public void historyChanged(HistoryEvent p_event) {
		// Stored before anything else so a later getProcess rebuild uses this same event.
		m_lastHistoryEvent = p_event;
		setActiveProcessSteps(p_event);
		addProcessSteps(p_event);
		setDirty(true);
	}
	
	/**
	 * Only changes active flags on elements that already exist; the list's contents are left to
	 * addProcessSteps, and the helpers set flags on their own steps.
	 */
	private void setActiveProcessSteps(HistoryEvent p_event) {
		m_targetModel.setActive(HistoryEventHelper.isEditTargetModelActive(this, p_event));
		m_generateArrow.setActive(HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event));
		m_changeCommands.setActive(HistoryEventHelper.isEditDDLCommandsActive(this, p_event));
		deployHelper().setActiveProcessSteps(p_event);
		m_generateDataArrow.setActive(HistoryEventHelper.isGenerateMoveDataActive(this, p_event));
		m_dataChangeCommands.setActive(HistoryEventHelper.isEditDataCommandsActive(this, p_event));
		mpHelper().setActiveProcessSteps(p_event);
		m_restartArrow.setActive(HistoryEventHelper.isRestartActive(this, p_event));
	}
	
	private void addProcessSteps(HistoryEvent p_event) {
		m_processSteps.clear();
		// On an undo or a failed deploy, the model, generate and command steps are left out, so
		// the list holds only the deployment helper's steps.
		if (!(HistoryEventHelper.isUndoChange(this, p_event) || HistoryEventHelper.isDeployFailed(this, p_event))) {
			m_processSteps.add(m_targetModel);
			m_processSteps.add(m_generateArrow);
			m_processSteps.add(m_changeCommands);
			// Multiple provisioning takes precedence over data move. For example, with both
			// options on, the list is target, generate arrow, commands, then the provisioning
			// steps; with only data move, the data arrow and data commands follow instead.
			if (HistoryEventHelper.isMultipleProvisionOption(this)) {
				m_processSteps.addAll(mpHelper().getProcess());
			} else if (HistoryEventHelper.isDataMove(this)) {
				m_processSteps.add(m_generateDataArrow);
				m_processSteps.add(m_dataChangeCommands);
			}
		}
		// Appended in every case, so the deployment steps always close the list.
		m_processSteps.addAll(deployHelper().getProcess());
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getDescription()
	 */
	public String getDescription() {
		String desc = IAManager.InPlaceProcessFlow_ProcessDecription;
		String optionsIntro = IAManager.InPlaceProcessFlow_PROCESS_OPTIONS_DESC;
		// Wraps the description and the options intro in paragraph tags inside a form element,
		// with an empty paragraph between them as a spacer.
		return new StringBuilder().append("<form><p>").append(desc).append("</p><p></p><p>").append(optionsIntro).append("</p></form>").toString();	 //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getSettableProcessFlowOptionIds()
	 */
	public String[] getSettableProcessFlowOptionIds() {
		return m_settableProcessOptions;
	}

	/**
	 * The first matching delegate type decides the answer from the event. Both migrate-objects
	 * action types share one check. A delegate that matches no branch is passed to the helpers
	 * below.
	 */
	public boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event) {
		if (p_delegate instanceof EditTargetModelAction) {
			return HistoryEventHelper.isEditTargetModelActive(this, p_event);
		} else if (p_delegate instanceof CompareBaseTargetAction) {
			return HistoryEventHelper.isCompareBaseTargetActive(this, p_event);
		} else if (p_delegate instanceof GenerateCommandsAction) {
			return HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event);
		} else if (p_delegate instanceof MigrateDataAction) {
			return HistoryEventHelper.isGenerateMoveDataActive(this, p_event);
		} else if (p_delegate instanceof MigrateObjectsAction) {
			return HistoryEventHelper.isMigrateObjectsActive(this, p_event);
		} else if (p_delegate instanceof MigrateObjectsActionFromOAE) {
			return HistoryEventHelper.isMigrateObjectsActive(this, p_event);	
		} else if (p_delegate instanceof RestartCommandsAction) {
			return HistoryEventHelper.isRestartActive(this, p_event);
		} else if (p_delegate instanceof MultipleProvisionActionDelegate) {
			return HistoryEventHelper.isGenerateMultiProvisionActive(this, p_event);
		} else if (p_delegate instanceof UnitTestDeployedChangesAction) {
			return HistoryEventHelper.isGenerateDBTestReportActive(this, p_event);
		} else if (p_delegate instanceof MigrateDataActionFromOAE) {
			return HistoryEventHelper.isMigrateDataActive(this, p_event);	
		}
		// Enabled if either helper accepts the delegate. The deployment helper is asked first, and
		// false comes back only when neither accepts it.
		if (deployHelper().isActionEnabled(p_delegate, p_event)) {
			return true;
		}
		if (mpHelper().isActionEnabled(p_delegate, p_event)) {
			return true;
		}
		return false;
	}

	/**
	 * Created on first use and then reused, so the instance whose flags setActiveProcessSteps sets
	 * is the same one whose getProcess feeds the list.
	 */
	private MultipleProvisioningFlowDelegate mpHelper() {
		if (m_mpHelper == null) {
			m_mpHelper = new MultipleProvisioningFlowDelegate(this);
		}
		return m_mpHelper;
	}
	
	private DeploymentFlowDelegate deployHelper() {
		if  (m_deployHelper == null) {
			m_deployHelper = new DeploymentFlowDelegate(this);
		}
		return m_deployHelper;
	}

	
	
	
	/**
	 * Option ids this flow lets the user set, returned as is by getSettableProcessFlowOptionIds.
	 */
	private static final String[] m_settableProcessOptions = {
		"dataMove", //$NON-NLS-1$
		"provision", //$NON-NLS-1$
	};

	/**
	 * Returns a fixed legal notice string and reads no state.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme Example 5724-X85 " + //$NON-NLS-1$
		"© Copyright Acme Example Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with " + //$NON-NLS-1$
		"Acme Example Ltd."; //$NON-NLS-1$
	}
}
