/*
 * Models applying a deploy script to a target: deploy script, apply arrow, target model, generate
 * arrow and change commands, followed by optional multi-provisioning or data-move steps, then the
 * deployment steps. historyChanged records the event, sets each step's active flag from
 * HistoryEventHelper, rebuilds the step list and marks the flow dirty. getProcess rebuilds again
 * from the last event when dirty and then clears the flag. The two helper delegates are created
 * lazily and kept, so their step objects are reused across rebuilds.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.CompareBaseTargetAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.EditTargetModelAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.GenerateCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateObjectsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MultipleProvisionActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.UnitTestDeployedChangesAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/**
 * 
 * Process flow that has multi-provisioning
 * 
 */
public class PromoteDeployScriptProcessFlow extends AbstractProcessFlow {

	/**
	 * One list is reused: it is cleared and refilled on every rebuild, so a list obtained from
	 * getProcess changes its contents later.
	 */
	private List<ProcessStep> m_processSteps = new ArrayList<ProcessStep>();

	private ProcessStep m_sourceDeployScript;
	private ProcessStep m_applyDeployScriptArrow;
	private ProcessStep m_targetModel;
	private ProcessStep m_generateArrow;
	private ProcessStep m_changeCommands;
	private ProcessStep m_generateDataArrow;
	private ProcessStep m_dataChangeCommands;
	private DeploymentFlowDelegate m_deployHelper;
	/**
	 * Null until the first historyChanged; before that, getProcess returns the empty list.
	 */
	private HistoryEvent m_lastHistoryEvent;
	private MultipleProvisioningFlowDelegate m_mpHelper;

	public PromoteDeployScriptProcessFlow() {
		m_sourceDeployScript = ProcessStepToolkit.createDeployScriptElement();
		m_applyDeployScriptArrow = ProcessStepToolkit
				.createApplyDeployScriptArrowElement();
		m_targetModel = ProcessStepToolkit.createTargetFlowElement();
		m_generateArrow = ProcessStepToolkit.createGenerateFlowElement();
		m_changeCommands = ProcessStepToolkit.createCommandsFlowElement();
		m_generateDataArrow = ProcessStepToolkit
				.createMigrateDataFlowElement();
		// A second, separate commands step from the same factory as m_changeCommands, so the DDL
		// commands and the data commands carry independent active flags.
		m_dataChangeCommands = ProcessStepToolkit.createCommandsFlowElement();
	}

	/**
	 * For this process flow, just return a predefined list of steps (that has
	 * been manipulated by the historyChanged method).
	 * 
	 */

	public List<ProcessStep> getProcess() {
		// rebuild the steps from the last history event if they are stale
		if (isDirty() && m_lastHistoryEvent != null) {
			// Rebuilds only when an event has been seen; with no event, the current list is
			// returned as it is.
			addProcessSteps(m_lastHistoryEvent);
		}
		// The flag is cleared even when no rebuild happened.
		setDirty(false);

		return m_processSteps;
	}

	/**
	 * Historical modification
	 * 
	 * 
	 */
	public void historyChanged(HistoryEvent p_event) {
		m_lastHistoryEvent = p_event;
		setActiveProcessSteps(p_event);
		addProcessSteps(p_event);
		// Marking dirty after rebuilding means the next getProcess rebuilds once more from the
		// same event before clearing the flag.
		setDirty(true);
	}

	/**
	 * Historical modification
	 * 
	 * @param p_event
	 */
	private void setActiveProcessSteps(HistoryEvent p_event) {
		m_sourceDeployScript.setActive(HistoryEventHelper
				.isGenerateDDLCommandsActive(this, p_event));
		m_applyDeployScriptArrow.setActive(HistoryEventHelper
				.isMigrateObjectsActive(this, p_event));
		// The target model is active only while the change is not deployed and the history is not
		// "new"; the constant-first equals does not throw when getHistory returns null.
		m_targetModel.setActive(!HistoryEventHelper.isDeployed(this, p_event)
				&& !"new".equals(p_event.getHistory()));
		m_generateArrow.setActive(HistoryEventHelper
				.isGenerateDDLCommandsActive(this, p_event));
		m_changeCommands.setActive(HistoryEventHelper.isEditDDLCommandsActive(
				this, p_event));
		// Move data steps
		m_generateDataArrow.setActive(HistoryEventHelper
				.isGenerateMoveDataActive(this, p_event));
		m_dataChangeCommands.setActive(HistoryEventHelper
				.isEditDataCommandsActive(this, p_event));
		// The delegates set the active flags of their own steps from the same event, so the whole
		// list reflects one event.
		deployHelper().setActiveProcessSteps(p_event);
		mpHelper().setActiveProcessSteps(p_event);
	}

	/**
	 * Historical modification
	 * 
	 * @param p_event
	 */
	private void addProcessSteps(HistoryEvent p_event) {
		m_processSteps.clear();

		// On an undo or a failed deploy, the list holds only the deployment steps appended below.
		if (HistoryEventHelper.isUndoChange(this, p_event)
				|| HistoryEventHelper.isDeployFailed(this, p_event)) {
			// do nothing - only the deployment steps are added in these cases
		} else {
			m_processSteps.add(m_sourceDeployScript);
			m_processSteps.add(m_applyDeployScriptArrow);
			m_processSteps.add(m_targetModel);
			m_processSteps.add(m_generateArrow);
			m_processSteps.add(m_changeCommands);
			// Multi-provisioning wins when both options are set. The delegate then adds its own
			// generate-data arrow and commands when dataMove is on, so this flow's data steps are
			// left out.
			if (HistoryEventHelper.isMultipleProvisionOption(this)) {
				m_processSteps.addAll(mpHelper().getProcess());
			} else if (HistoryEventHelper.isDataMove(this)) {
				m_processSteps.add(m_generateDataArrow);
				m_processSteps.add(m_dataChangeCommands);
			}

		}
		// Deployment steps are always appended last, whatever branch ran above.
		m_processSteps.addAll(deployHelper().getProcess());
	}

	/**
	 * Created with this flow as parent, so its option checks read this flow's options.
	 */
	private MultipleProvisioningFlowDelegate mpHelper() {
		if (m_mpHelper == null) {
			m_mpHelper = new MultipleProvisioningFlowDelegate(this);
		}
		return m_mpHelper;
	}

	/**
	 * Return process description
	 */
	public String getDescription() {
		String desc = IAManager.PromoteDeployScriptProcessFlow_ProcessDescription;
		String optionsIntro = IAManager.PromoteDeployScriptProcessFlow_PROCESS_OPTIONS_DESC;

		// Puts the description and the options intro into two paragraphs separated by an empty
		// one, all inside a form element.
		return "<form><p>" + desc + "</p><p></p><p>" + optionsIntro
				+ "</p></form>";
	}

	/**
	 * These ids are the only ones ProcessFlowDescription copies for this flow; they match the
	 * default option ids "dataMove" and "provision" in ProcessFlowManagerImpl.
	 */
	private static final String[] m_settableProcessOptions = new String[] {
			"dataMove", "provision" };

	public String[] getSettableProcessFlowOptionIds() {
		return m_settableProcessOptions;
	}

	public boolean isActionEnabled(IEditorActionDelegate p_delegate,
			HistoryEvent p_event) {
		// The first matching action type decides, even when its answer is false; the deployment
		// delegate is asked only about types not listed here.
		if (p_delegate instanceof EditTargetModelAction) {
			return HistoryEventHelper.isEditTargetModelActive(this, p_event);
		} else if (p_delegate instanceof CompareBaseTargetAction) {
			return HistoryEventHelper.isCompareBaseTargetActive(this, p_event);
		} else if (p_delegate instanceof GenerateCommandsAction) {
			return HistoryEventHelper
					.isGenerateDDLCommandsActive(this, p_event);
		} else if (p_delegate instanceof MigrateDataAction) {
			return HistoryEventHelper
					.isGenerateMoveDataActive(this, p_event);
		} else if (p_delegate instanceof MigrateObjectsAction) {
			return HistoryEventHelper
					.isMigrateObjectsActive(this, p_event);
		} else if (p_delegate instanceof MultipleProvisionActionDelegate) {
			return HistoryEventHelper.isGenerateMultiProvisionActive(this,
					p_event);
		} else if (p_delegate instanceof UnitTestDeployedChangesAction) {
			return HistoryEventHelper.isGenerateDBTestReportActive(this,
					p_event);
		} else if (deployHelper().isActionEnabled(p_delegate, p_event)) {
			return true;
		}

		return false;
	}

	private DeploymentFlowDelegate deployHelper() {
		if (m_deployHelper == null) {
			m_deployHelper = new DeploymentFlowDelegate(this);
		}
		return m_deployHelper;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor " + "5724-X85"
				+ " © Copyright Example Vendor Inc. 2005, 2010."
				+ " All Rights Reserved."
				+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
				+ " GSA ADP Schedule Contract with Example Vendor Inc.";
	}
}
