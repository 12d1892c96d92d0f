/*
 * Models the fixed chain of steps for a data migration deployment: source model, migrate arrow,
 * commands, deploy arrow, and target database, plus a restart arrow after a failed deploy. The
 * constructor fills the list at once, so getProcess has steps even before any event. Each
 * historyChanged call stores the event, updates the active flags, and rebuilds the list.
 * isActionEnabled answers with fixed values for most editor actions and consults the event only
 * for deploy, restart, provisioning and test-report actions. No helper delegates are used, and no
 * process options can be set.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.CompareBaseTargetAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.EditTargetModelAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.GenerateCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateObjectsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MultipleProvisionActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.ResetDeployScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.RestartCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.UnitTestDeployedChangesAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * Process information for a data migration dsdeploy.
 */
public class MigrateDataProcessFlow extends AbstractProcessFlow {
	/**
	 * Field initializers run before the constructor body, so every element below already exists
	 * when the constructor calls addProcessSteps.
	 */
	private List<ProcessStep> m_processSteps = new ArrayList<ProcessStep>();
	private ProcessStep m_sourceModel = ProcessStepToolkit.createSourceFlowElement();
	private ProcessStep m_migrateArrow = ProcessStepToolkit.createMigrateDataFlowElement();
	private ProcessStep m_changeCommands = ProcessStepToolkit.createCommandsFlowElement();
	private ProcessStep m_deployArrow = ProcessStepToolkit.createDeployArrowFlowElement();
	private ProcessStep m_targetDatabase = ProcessStepToolkit.createDatabaseFlowElement();
	private ProcessStep m_restartArrow = ProcessStepToolkit.createRestartArrowFlowElement();
	/**
	 * Null until the first historyChanged call; addProcessSteps checks for that case before using
	 * it.
	 */
	private HistoryEvent m_lastHistoryEvent;
		
	/**
	 * Builds the five fixed steps right away. No event is stored yet, so the restart arrow is left
	 * out.
	 */
	MigrateDataProcessFlow() {
		addProcessSteps();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getProcess()
	 */
	public List<ProcessStep> getProcess() {
		// Returns the stored list directly, with no dirty check; every rebuild already happens
		// inside historyChanged.
		return m_processSteps;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#historyChanged(com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent)
	 */
	public void historyChanged(HistoryEvent p_event) {
		// Must be assigned before addProcessSteps runs, because the restart check there reads this
		// field and would otherwise see the previous event.
		m_lastHistoryEvent = p_event;
		setActiveProcessSteps(p_event);
		addProcessSteps();
		setDirty(true);
	}

	private void setActiveProcessSteps(HistoryEvent p_event) {
		// The source model is never shown as active in this flow.
		m_sourceModel.setActive(false);
		// The migrate arrow stays active until the event reports a deployment.
		m_migrateArrow.setActive(!HistoryEventHelper.isDeployed(this, p_event));
		// The commands and deploy arrow share one test, so both turn on and off together.
		m_changeCommands.setActive(isDeployCommandsActive(p_event));
		m_deployArrow.setActive(isDeployCommandsActive(p_event));
		m_targetDatabase.setActive(HistoryEventHelper.isTargetDatabaseActive(this, p_event));
		m_restartArrow.setActive(HistoryEventHelper.isRestartActive(this, p_event));
	}
	
	/**
	 * True only when the event's history string is exactly "generateMoveData"; a null history
	 * gives false. Subclasses may override it, and it also drives DeployCommandsAction below.
	 */
	protected boolean isDeployCommandsActive(HistoryEvent p_event) {
		return "generateMoveData".equals(p_event.getHistory());
	}

	private void addProcessSteps() {
		// Reuses the existing list when there is one, so references handed out by getProcess stay
		// current.
		if (m_processSteps == null) {
			m_processSteps = new ArrayList<ProcessStep>();
		} else {
			m_processSteps.clear();
		}
		m_processSteps.add(m_sourceModel);
		m_processSteps.add(m_migrateArrow);
		m_processSteps.add(m_changeCommands);
		m_processSteps.add(m_deployArrow);
		m_processSteps.add(m_targetDatabase);
		// Adds the restart arrow only after a failed deploy. For example, a failed-deploy event
		// gives six steps, while any other event, or none, gives five.
		if (m_lastHistoryEvent != null && HistoryEventHelper.isDeployFailed(this, m_lastHistoryEvent)) {
			m_processSteps.add(m_restartArrow);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getDescription()
	 */
	public String getDescription() {
		String desc = IAManager.MigrateDataProcessFlowProcessFlowDescription;
		// Puts the single description in one paragraph inside a form element.
		return new StringBuilder().append("<form><p>").append(desc).append("</p></form>").toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getSettableProcessFlowOptionIds()
	 */
	public String[] getSettableProcessFlowOptionIds() {
		return m_settableProcessOptions;
	}

	/**
	 * A delegate that matches no listed type is disabled; unlike the other flows, there is no
	 * helper to fall back on.
	 */
	public boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event) {
		if (p_delegate instanceof EditTargetModelAction) {
			return false;
		} else if (p_delegate instanceof CompareBaseTargetAction) {
			return false;
		} else if (p_delegate instanceof DeployCommandsAction) {
			return isDeployCommandsActive(p_event);
		} else if (p_delegate instanceof DeployUndoCommandsAction) {
			return false;
		} else if (p_delegate instanceof GenerateCommandsAction) {
			return false;
		} else if (p_delegate instanceof MigrateDataAction) {
			// Migrate data and reset deploy script are always enabled here, whatever the event.
			return true;
		} else if (p_delegate instanceof RestartCommandsAction) {
			return HistoryEventHelper.isRestartActive(this, p_event);
		} else if (p_delegate instanceof MigrateObjectsAction) {
			return false;
		} else if (p_delegate instanceof MultipleProvisionActionDelegate) {
			// Provisioning is offered once the event reports generated commands.
			return HistoryEventHelper.isGenerated(this, p_event);
		} else if (p_delegate instanceof ResetDeployScriptAction) {
			return true;
		} else if (p_delegate instanceof UnitTestDeployedChangesAction) {
			return HistoryEventHelper.isGenerateDBTestReportActive(this, p_event);
		}
		return false;
	}

	
	
	
	/**
	 * Empty, so this flow offers no settable options.
	 */
	private static final String[] m_settableProcessOptions = {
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
