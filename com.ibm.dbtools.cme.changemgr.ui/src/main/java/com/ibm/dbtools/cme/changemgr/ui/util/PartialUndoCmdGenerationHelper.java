package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.db2.luw.DB2SystemObjectFilter;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Builds the partial undo commands of the change management editor after a failed deployment:
 * the commands that take the catalog back to the model it had before the deployment. The undo
 * deploy action of the script editor holds the same work for the latest catalog.
 */
public class PartialUndoCmdGenerationHelper extends DeployUndoCommandsAction {

	public PartialUndoCmdGenerationHelper(ChangeManagementEditor p_editor) {
		m_editor = p_editor;
	}

	/**
	 * The commands that take the given catalog back to the undo model, adjusted by the product's
	 * partial undo extension and put in dependency order.
	 */
	public ChangeList getPartialUndoCommands(Database p_undoDB, Database p_catalogDB) {
		ForwardEngineeringOptions options = getForwardEngineeringOptions();
		// The connection goes into the options only while it is open. With a closed connection,
		// the options get none.
		if (!ConnectionInfoHelper.isConnectionClosed(m_editor.metadata().connection().getConnectionInfo())) {
			options.setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
		}
		options.setImplicitSchemaName(m_editor.getImplicitSchema())
				.setModelFilter(new DB2SystemObjectFilter())
				.setRenameHelper(m_editor.metadata().rename().renameHelper())
				.setisPartialUndo(true);
		options.setInterleavedDataPreservation(true);
		// The catalog is the start model and the undo model the result, so the commands turn the
		// current catalog back into the model from before the deployment.
		ChangeList changeList = m_editor.changeManager().toChangeList(null, p_catalogDB, p_undoDB, options);
		// An empty list is returned as it is, without the extension or sorting.
		if (changeList.size() > 0) {
			changeList = DeploymentScriptExtenders.getPartialUndoExtension(m_editor.metadata().connection().product(),
					m_editor.metadata().connection().version()).getImportCommands(m_editor, changeList);
			// Sorting comes after the extension, so the commands it adds are put in dependency
			// order too.
			changeList = sortCommands(p_catalogDB, p_undoDB, changeList, options.getImplicitSchemaName());
		}
		return changeList;
	}
}
