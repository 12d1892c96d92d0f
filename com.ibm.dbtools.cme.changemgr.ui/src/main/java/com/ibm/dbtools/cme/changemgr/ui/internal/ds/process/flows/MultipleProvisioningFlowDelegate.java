package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.AddMultipleProvisionConnectionAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployMultipleProvisionAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.MultipleProvisionActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.ResetDeployScriptAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps.ProcessStepToolkit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

/*
 * Helper for generating multiple provisioning steps as steps complete
 */
public class MultipleProvisioningFlowDelegate {

    // the process that uses this delegate
    private ProcessFlow m_parent;
    // steps that manage a multiple provision process
    private ProcessStep m_mpAddConnectionArrow;
    private ProcessStep m_mpStep;
    private ProcessStep m_generateDataArrow;
    private ProcessStep m_dataChangeCommands;
    private ProcessStep m_mpDeployArrow;
    private ProcessStep m_mpDatabasesStep;

    /**
     * Constructor that initializes child process steps
     * 
     * @param p_parentFlow
     *            flow that wants delegated help with multi-provisioning
     */
    public MultipleProvisioningFlowDelegate(ProcessFlow p_parentFlow) {
        m_parent = p_parentFlow;
        m_mpAddConnectionArrow = ProcessStepToolkit.createAddMutlpleProvisionArrowElement();
        m_mpStep = ProcessStepToolkit.createMultipleProvisionElement();
        m_generateDataArrow = ProcessStepToolkit.createMigrateDataFlowElement();
        m_dataChangeCommands = ProcessStepToolkit.createCommandsFlowElement();
        m_mpDeployArrow = ProcessStepToolkit.createDeployMutlpleProvisionsArrowElement();
        m_mpDatabasesStep = ProcessStepToolkit.createMultipleProvisionDatabaseElement();
    }

    /**
     * Manage real-time steps impacted by a history event
     * 
     * @param p_event
     *            trigger of changes
     */
    public void setActiveProcessSteps(HistoryEvent p_event) {
        // The three flags are read once per event so that arrows, steps and action enablement in
        // this delegate all agree for the same event.
        boolean bGenerateMP = HistoryEventHelper.isGenerateMultiProvisionActive(m_parent, p_event);
        boolean bGenerateMoveData = HistoryEventHelper.isGenerateMoveDataActive(m_parent, p_event);
        boolean bDeployMP = HistoryEventHelper.isDeployMultipleProvisioningEnabled(m_parent, p_event);
        // multiple provision steps
        m_mpAddConnectionArrow.setActive(bGenerateMP);
        m_mpStep.setActive(bGenerateMP);
        // Data steps are active only when multiple provisioning is also active, since in this
        // delegate they sit inside the provisioning sequence.
        m_generateDataArrow.setActive(bGenerateMP && bGenerateMoveData);
        m_dataChangeCommands.setActive(bGenerateMP && bGenerateMoveData);
        m_mpDeployArrow.setActive(bDeployMP);
        // The databases step is always inactive here, whatever the event.
        m_mpDatabasesStep.setActive(false);
    }

    /**
     * How to get the array of process steps that are relavent to multi-provisioning
     * 
     * @return list of specific process steps
     */
    public List<ProcessStep> getProcess() {
        // A new list is built on every call, so callers may modify it; it is empty when the
        // provisioning option is off.
        List<ProcessStep> steps = new ArrayList<ProcessStep>();
        if (HistoryEventHelper.isMultipleProvisionOption(m_parent)) {
            steps.add(m_mpAddConnectionArrow);
            steps.add(m_mpStep);
            // Data-move steps go between the provisioning step and the deploy arrow so the steps
            // read in the order they happen.
            if (HistoryEventHelper.isDataMove(m_parent)) {
                steps.add(m_generateDataArrow);
                steps.add(m_dataChangeCommands);
            }
            steps.add(m_mpDeployArrow);
            steps.add(m_mpDatabasesStep);
        }
        return steps;
    }

    /**
     * Check with multi-provisioning steps for an actions enabled state
     * 
     * @param p_delegate
     *            to test
     * @param p_event
     *            to check
     * @return boolean if the delegate is enabled
     */
    public boolean isActionEnabled(IEditorActionDelegate p_delegate, HistoryEvent p_event) {
        // Order of the checks matters only if a delegate is an instance of more than one of these
        // types; the first match wins.
        if (p_delegate instanceof MultipleProvisionActionDelegate) {
            return HistoryEventHelper.isGenerateMultiProvisionActive(m_parent, p_event);
        } else if (p_delegate instanceof ResetDeployScriptAction) {
            return HistoryEventHelper.isResetDeployScriptAction(m_parent, p_event);
        } else if (p_delegate instanceof AddMultipleProvisionConnectionAction) {
            // only add connection once we have a plan
            return HistoryEventHelper.isGenerateMultiProvisionActive(m_parent, p_event);
        } else if (p_delegate instanceof DeployMultipleProvisionAction) {
            return HistoryEventHelper.isDeployMultipleProvisioningEnabled(m_parent, p_event);
        } else if (p_delegate instanceof MigrateDataAction) {
            return HistoryEventHelper.isGenerateMoveDataActive(m_parent, p_event);
        }
        // Delegates of any other type are reported as disabled, so callers must also ask their own
        // flow or other helpers.
        return false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor " + "5724-X85" + " © Copyright Example Vendor Inc. 2005, 2010." + " All Rights Reserved."
                + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
                + " GSA ADP Schedule Contract with Example Vendor Inc.";
    }
}
