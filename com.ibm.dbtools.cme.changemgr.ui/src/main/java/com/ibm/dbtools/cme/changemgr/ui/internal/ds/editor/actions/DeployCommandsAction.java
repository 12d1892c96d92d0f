/*
 * Opens the deploy wizard for the change commands of the deployment script shown in m_editor. run
 * first saves dirty editors in the script's workspace container. It then stops with an error
 * dialog when the connection has no connection info or the script holds no change command nodes.
 * The wizard is built from the change list in the editor metadata, and only when that list is
 * non-null and non-empty. It gets the undo flag cleared, the editor, and the undo and target model
 * files, and is shown in a 600 by 400 dialog.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Deploy change commands action implementation class
 */
public class DeployCommandsAction extends AbstractDeploymentScriptAction {
  public void run(IAction action) {
    // Without an attached editor there is no script to work on, so the action does nothing and
    // shows no message.
    if ( m_editor == null ) {
      return;
    }
  // Save any dirty editors 
  IResource idscontainer = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName())); 
  if (!saveDirtyEditors(idscontainer))
    return; 
    DeploymentScriptMetadata dsmgr = m_editor.metadata();
    // Check for a valid connection
    if ( dsmgr.connection().getConnectionInfo() == null ) {
      // NLS.bind puts the connection name into the warning text, so the user sees which connection
      // has no connection info.
      String msg = NLS.bind(IAManager.DeploymentHyperlinkSection_WARN_CONN_UNAVAIL, dsmgr.connection().getConnectionName());
      String title = IAManager.DeploymentHyperlinkSection_DEPLOY_CHG_CMDS;
      MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
      return;
    }
    // Get all change files referenced by the commands file
    DeploymentScriptChgCommandsNode[] chgCmds = m_editor.getInputContext().getModel().getDeploymentScriptBase().getChangeCommands();
    // This checks the change command nodes of the script model, not the change list that feeds the
    // wizard below. A script with no nodes ends here with an error dialog.
    if ( chgCmds.length == 0 ) {
      String title = IAManager.DeploymentHyperlinkSection_DEPLOY_CHG_CMDS;
      String msg = IAManager.DeploymentHyperlinkSection_WARN_NO_CHG_FILE_IN_DEPLSCR;
      MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
      return;
    }
    ArrayList<DeploymentScriptChgCommandsNode> cmds = new ArrayList<DeploymentScriptChgCommandsNode>();
    for ( int i = 0; i < chgCmds.length; i++ ) {
      cmds.add(chgCmds[i]);
    }
    if ( cmds.size() == 0 ) {
      String title = IAManager.DeploymentHyperlinkSection_DEPLOY_CHG_CMDS;
      String msg = IAManager.DeploymentHyperlinkSection_CHG_FILE_MISSING_OR_ERR;
      MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
      return;
    }
    
    // The wizard is fed from the metadata's change list. When that list is null or empty, run
    // returns without opening anything and without a message.
    ChangeList chgList = m_editor.metadata().changeCommands().getCommands();
    if ( null != chgList && chgList.size() > 0 ) {
      DeployCommandsWizard wiz = new DeployCommandsWizard(chgList);
      // False marks a forward deployment; DeployUndoCommandsAction passes true to the same wizard.
      wiz.setUndoFlag(false);
      wiz.setAdminObjectEditor(m_editor);
      wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
      wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
      WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
      diag.setPageSize(600, 400);
      diag.open();
    }
  }
  /**
   * The copyright notice
   * @return String
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
