/*
 * Holds the process steps for an object migration deployment: source model, migrate arrow, target
 * model, generate arrow and commands, then either provisioning steps or data-move steps, then the
 * deployment steps. historyChanged stores the event, updates the active flags on its own elements
 * and on both helpers, and rebuilds the list. getProcess rebuilds again when the flow is dirty and
 * an event exists, then clears the flag. isActionEnabled checks known action types against the
 * event and passes any other delegate to the deployment helper and then the provisioning helper.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.CompareBaseTargetAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.EditMigrationSourceAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.EditTargetModelAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.GenerateCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateObjectsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.RestartCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.UnitTestDeployedChangesAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * Process information for an object migration dsdeploy.
 */
public class MigrateObjectsProcessFlow extends AbstractProcessFlow {
	/**
	 * Created once and refilled in place by addProcessSteps, so callers keep a live reference.
	 */
	private List<ProcessStep> m_processSteps = new ArrayList<ProcessStep>();
	private ProcessStep m_sourceModel = ProcessStepToolkit.createSourceFlowElement();
	private ProcessStep m_migrateArrow = ProcessStepToolkit.createMigrateFlowElement();
	private ProcessStep m_targetModel = ProcessStepToolkit.createTargetFlowElement();
	private ProcessStep m_generateArrow = ProcessStepToolkit.createGenerateFlowElement();
	private ProcessStep m_changeCommands = ProcessStepToolkit.createCommandsFlowElement();
	private ProcessStep m_generateDataArrow = ProcessStepToolkit.createMigrateDataFlowElement();
	/**
	 * The only step element set in the constructor rather than by a field initializer.
	 */
	private ProcessStep m_restartArrow;
	/**
	 * A separate commands element for the data-move branch, so its active flag is independent of
	 * m_changeCommands.
	 */
	private ProcessStep m_dataChangeCommands = ProcessStepToolkit.createCommandsFlowElement();
	private DeploymentFlowDelegate m_deployHelper;
	private MultipleProvisioningFlowDelegate m_mpHelper;
	/**
	 * Read by addProcessSteps for its undo and failure checks, so it must be set before that
	 * method runs.
	 */
	private HistoryEvent m_lastHistoryEvent;
	
	/**
	 * Constructor
	 */
	public MigrateObjectsProcessFlow() {
		// Only the restart arrow is created here; the list stays empty until historyChanged is
		// first called.
		m_restartArrow = ProcessStepToolkit.createRestartArrowFlowElement();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getProcess()
	 */
	public List<ProcessStep> getProcess() {
		// Rebuilding re-reads the provisioning and data-move options at call time. Without a
		// stored event, the current list is returned unchanged.
		if (isDirty() && m_lastHistoryEvent != null) {
			addProcessSteps(m_lastHistoryEvent);
		}
		setDirty(false);
		return m_processSteps;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#historyChanged(com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent)
	 */
	public void historyChanged(HistoryEvent p_event) {
		// Assigned first because addProcessSteps takes its undo and failure checks from this
		// field, not from its parameter.
		m_lastHistoryEvent = p_event;
		setActiveProcessSteps(p_event);
		addProcessSteps(p_event);
		setDirty(true);
	}
	
	private void setActiveProcessSteps(HistoryEvent p_event) {
		// The source model and the generate arrow share the generate-DDL test, so they are always
		// active together.
		m_sourceModel.setActive(HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event));
		m_migrateArrow.setActive(HistoryEventHelper.isMigrateObjectsActive(this, p_event));
		// The target model is active unless the event reports a deployment or its history is
		// exactly "new".
		m_targetModel.setActive(!HistoryEventHelper.isDeployed(this, p_event) && !"new".equals(p_event.getHistory())); //$NON-NLS-1$
		m_generateArrow.setActive(HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event));
		// Active for history "generate" or "generateMoveData"; any other value, including null,
		// leaves it inactive.
		m_changeCommands.setActive("generate".equals(p_event.getHistory()) || "generateMoveData".equals(p_event.getHistory())); //$NON-NLS-1$ //$NON-NLS-2$
		m_generateDataArrow.setActive(HistoryEventHelper.isGenerateMoveDataActive(this, p_event));
		m_dataChangeCommands.setActive(HistoryEventHelper.isDeployCommandsActive(this, p_event));
		m_restartArrow.setActive(HistoryEventHelper.isRestartActive(this, p_event));
		// The helpers set flags on their own steps, which addProcessSteps later appends.
		deployHelper().setActiveProcessSteps(p_event);
		mpHelper().setActiveProcessSteps(p_event);
	}
	
	private void addProcessSteps(HistoryEvent p_event) {
		m_processSteps.clear();
		// On an undo or a failed deploy, every model, migration and command step is dropped, and
		// only the deployment helper's steps remain.
		if (!(HistoryEventHelper.isUndoChange(this, m_lastHistoryEvent) || HistoryEventHelper.isDeployFailed(this, m_lastHistoryEvent))) {
			m_processSteps.add(m_sourceModel);
			m_processSteps.add(m_migrateArrow);
			m_processSteps.add(m_targetModel);
			m_processSteps.add(m_generateArrow);
			m_processSteps.add(m_changeCommands);
			// Provisioning takes precedence over data move. For example, with data move alone the
			// list is source, migrate arrow, target, generate arrow, commands, data arrow, data
			// commands, then the deployment steps.
			if (HistoryEventHelper.isMultipleProvisionOption(this)) {
				m_processSteps.addAll(mpHelper().getProcess());
			} else if (HistoryEventHelper.isDataMove(this)) {
				m_processSteps.add(m_generateDataArrow);
				m_processSteps.add(m_dataChangeCommands);
			}
		}
		// Appended in every case, so the deployment steps always come last.
		m_processSteps.addAll(deployHelper().getProcess());
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getDescription()
	 */
	public String getDescription() {
		String desc = IAManager.MigrateObjectsProcessFlow_ProcessFlowDescription;
    String optionsIntro = IAManager.MigrateObjectsProcessFlow_PROCESS_OPTIONS_DESC;
    // Places the description and the options intro in separate paragraphs inside a form element,
    // with an empty paragraph between them.
    return new StringBuilder().append("<form><p>").append(desc).append("</p><p></p><p>").append(optionsIntro).append("</p></form>").toString();	 //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.AbstractProcessFlow#getSettableProcessFlowOptionIds()
	 */
	public String[] getSettableProcessFlowOptionIds() {
		return m_settableProcessOptions;
	}

	/**
	 * The first branch whose type matches decides the result. A delegate matching none of them is
	 * passed on to the helpers below.
	 */
	public boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event) {
		if (p_delegate instanceof EditTargetModelAction) {
			return HistoryEventHelper.isEditTargetModelActive(this, p_event);
		} else if (p_delegate instanceof CompareBaseTargetAction) {
			return HistoryEventHelper.isCompareBaseTargetActive(this, p_event);
		} else if (p_delegate instanceof DeployCommandsAction) {
			return HistoryEventHelper.isDeployCommandsActive(this, p_event);
		} else if (p_delegate instanceof DeployUndoCommandsAction) {
			return HistoryEventHelper.isUndoActive(this, p_event);
		} else if (p_delegate instanceof RestartCommandsAction) {
			return HistoryEventHelper.isRestartActive(this, p_event);
		} else if (p_delegate instanceof GenerateCommandsAction) {
			return HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event);
		} else if (p_delegate instanceof MigrateDataAction) {
			return HistoryEventHelper.isGenerateMoveDataActive(this, p_event);
		}  else if (p_delegate instanceof MigrateObjectsAction) {
			return HistoryEventHelper.isMigrateObjectsActive(this, p_event);	
		} else if (p_delegate instanceof UnitTestDeployedChangesAction) {
			return HistoryEventHelper.isGenerateDBTestReportActive(this, p_event);
		} else if (p_delegate instanceof EditMigrationSourceAction) {
			// Needs both the generate-DDL state and the action's own isEnabled, so an action that
			// has disabled itself stays off even when the event allows generating.
			if (HistoryEventHelper.isGenerateDDLCommandsActive(this, p_event)  && ((EditMigrationSourceAction)p_delegate).isEnabled()) {
				return true;
			} else {
				return false;
			}
		}
		// Either helper can enable a delegate that the branches above did not claim. The
		// deployment helper is asked before the provisioning helper.
		if (deployHelper().isActionEnabled(p_delegate, p_event)) {
			return true;
		}
		if (mpHelper().isActionEnabled(p_delegate, p_event)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Created on first use and reused, so its flags and its step list come from one instance.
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
	 * The two option ids this flow lets the user set.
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
