package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;

/**
 * Helper class to determine if editor actions should be enabled or disabled
 */
public class HistoryEventHelper {

	/**
	 * Editing the target model is enabled unless the last event was a deploy
	 */
	public static boolean isEditTargetModelActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return !isDeployed(p_flow, p_event);
	}

	/**
	 * Editing DDL commands is enabled after a generate or an undo
	 */
	public static boolean isEditDDLCommandsActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isGenerated(p_flow, p_event) || isUndone(p_flow, p_event);
	}

	/**
	 * Editing data commands is always disabled
	 */
	public static boolean isEditDataCommandsActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return false;
	}

	/**
	 * Deploying commands is enabled after a generate or an undo
	 */
	public static boolean isDeployCommandsActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isGenerated(p_flow, p_event) || isUndone(p_flow, p_event);
	}

	/**
	 * The target database is active after a deploy, a failed deploy or an undo
	 */
	public static boolean isTargetDatabaseActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isDeployed(p_flow, p_event) || isDeployFailed(p_flow, p_event) || isUndone(p_flow, p_event);
	}

	/**
	 * Undo is enabled after a deploy or a failed deploy
	 */
	public static boolean isUndoActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isDeployed(p_flow, p_event) || isDeployFailed(p_flow, p_event);
	}

	/**
	 * Restart is enabled after a failed deploy
	 */
	public static boolean isRestartActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isDeployFailed(p_flow, p_event);
	}

	/**
	 * Migrating objects is enabled unless the last event was a deploy
	 */
	public static boolean isMigrateObjectsActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return !isDeployed(p_flow, p_event);
	}

	/**
	 * Migrating data is enabled unless the last event was a deploy
	 */
	public static boolean isMigrateDataActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return !isDeployed(p_flow, p_event);
	}

	/**
	 * Generating the test report is enabled after a deploy, an undo or a failed deploy
	 */
	public static boolean isGenerateDBTestReportActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isDeployed(p_flow, p_event) || isUndone(p_flow, p_event) || isDeployFailed(p_flow, p_event);
	}

	/**
	 * Multiple provisioning is enabled after a generate
	 */
	public static boolean isGenerateMultiProvisionActive(ProcessFlow p_flow, HistoryEvent p_event) {
		// Unlike isGenerated this ignores the data-move option and accepts only "generate".
		return "generate".equals(p_event.getHistory()); //$NON-NLS-1$
	}

	/**
	 * Refreshing the base model is enabled unless the last event was a deploy
	 */
	public static boolean isRefreshBaseModelActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return !isDeployed(p_flow, p_event);
	}

	/**
	 * Resetting the deploy script is always enabled
	 */
	public static boolean isResetDeployScriptAction(ProcessFlow p_flow, HistoryEvent p_event) {
		return true;
	}

	/**
	 * With data move on, only "generateMoveData" counts as generated; a plain "generate" does not.
	 */
	public static boolean isGenerated(ProcessFlow p_flow, HistoryEvent p_event) {
		if (isDataMove(p_flow)) {
			return "generateMoveData".equals(p_event.getHistory()); //$NON-NLS-1$
		}
		return "generate".equals(p_event.getHistory()); //$NON-NLS-1$
	}

	public static boolean isDeployed(ProcessFlow p_flow, HistoryEvent p_event) {
		// Like most checks here this dereferences the event, so a null event throws; only
		// isTargetChanged tolerates null.
		return "deploy".equals(p_event.getHistory()); //$NON-NLS-1$
	}

	public static boolean isUndone(ProcessFlow p_flow, HistoryEvent p_event) {
		return "undo".equals(p_event.getHistory()); //$NON-NLS-1$
	}

	public static boolean isCompareBaseTargetActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isTargetChanged(p_flow, p_event);
	}

	public static boolean isDeployFailed(ProcessFlow p_flow, HistoryEvent p_event) {
		return "deployfailed".equals(p_event.getHistory()); //$NON-NLS-1$
	}

	public static boolean isGenerateDDLCommandsActive(ProcessFlow p_flow, HistoryEvent p_event) {
		return isTargetChanged(p_flow, p_event);
	}

	public static boolean isGenerateMoveDataActive(ProcessFlow p_flow, HistoryEvent p_event) {
		// Requires data move; then a plain generate, an undo or an earlier data-move generate all
		// allow it.
		if (isDataMove(p_flow) && ("generate".equals(p_event.getHistory()) || "undo".equals(p_event.getHistory()) || "generateMoveData".equals(p_event.getHistory()))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		return false;
	}

	public static boolean isDataMove(ProcessFlow p_flow) {
		// Returns false when the flow does not list "dataMove" as settable, since the lookup then
		// yields null.
		ProcessFlowOption processFlowOption = p_flow.getProcessFlowOption("dataMove"); //$NON-NLS-1$
		if (processFlowOption != null) {
			return processFlowOption.value();
		}
		return false;
	}

	public static boolean isMultipleProvisionOption(ProcessFlow p_flow) {
		ProcessFlowOption processFlowOption = p_flow.getProcessFlowOption("provision"); //$NON-NLS-1$
		if (processFlowOption != null) {
			return processFlowOption.value();
		}
		return false;
	}
	
	public static boolean isUndoChange(ProcessFlow p_flow, HistoryEvent p_event) {
		// Returns true only for "deploy"; DeploymentFlowDelegate uses this to switch to the undo
		// layout.
		if ("deploy".equals(p_event.getHistory())) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	public static boolean isTargetChanged(ProcessFlow p_flow, HistoryEvent p_event) {
		// Null event or history means no change yet, so generation stays disabled.
		if (p_event == null || p_event.getHistory() == null) {
			return false;
		}
		// Any of these events leaves the target open to regenerate, including a failed deploy;
		// only "deploy" and "new" are excluded.
		return "model".equals(p_event.getHistory()) || "migrate".equals(p_event.getHistory()) || "baseline".equals(p_event.getHistory()) || "undo".equals(p_event.getHistory()) || "generateMoveData".equals(p_event.getHistory()) || "generate".equals(p_event.getHistory()) || "deployfailed".equals(p_event.getHistory()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	public static boolean isNowTrackingDatabaseExplorer(ProcessFlow p_flow, HistoryEvent p_event) {
		return "new".equals(p_event.getHistory()) || "undo".equals(p_event.getHistory()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isDeployMultipleProvisioningEnabled(ProcessFlow p_flow, HistoryEvent p_event) {
		// Enabled after a generate (as redefined by data move) or after a deploy.
		return isGenerated(p_flow, p_event) || isDeployed(p_flow, p_event);
	}

	public static boolean isGenerateLoadForTestActive(ProcessFlow flow, HistoryEvent p_event) {
		return true;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}	
	
}
