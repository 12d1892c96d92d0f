/*
 * Opens the migration sources of the deployment script in m_editor for editing. With exactly one
 * source model path, it opens that model unless the script's first source node is a connection.
 * With several paths, the user picks a source in a dialog and run dispatches on the node type.
 * Model and data source files go to the model editor, script files go to the product's command
 * editor, and connections get only a message. A file that does not exist in the workspace produces
 * an error dialog instead, and isEnabled turns the action on only when at least one source model
 * path exists.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.dialogs.ViewMigrationSourceDialog;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptObjectNode;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditModelActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

public class EditMigrationSourceAction extends AbstractDeploymentScriptAction {
  public static final String ID = "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.EditTargetModelAction"; //$NON-NLS-1$
  
  public void run(IAction action) {
    if ( m_editor == null ) {
      return;
    }
    // A null or empty path array makes run do nothing.
    IPath[] paths = m_editor.metadata().models().getSourceModelIPaths();
    if(paths != null) {
      if( paths.length == 1) {
        // Get the context path
        DeploymentScriptEditingModel edModel = m_editor.getInputContext().getModel();
        // nodes[0] is read without a length check, so one path requires at least one source node.
        DeploymentScriptObjectNode[] nodes = edModel.getDeploymentScriptBase().getSources();
        // A lone connection source is skipped silently, whereas choosing a connection in the
        // dialog below shows a message.
        if (!(nodes[0] instanceof DeploymentScriptDBSourceConnectionlNode)) {
          openModel(paths[0]);
        }
      }
      else if ( paths.length > 1) {
        ViewMigrationSourceDialog viewDialog = new ViewMigrationSourceDialog(m_editor.getSite().getShell(), m_editor.getInputContext().getModel());
        // Cancelling the dialog or selecting nothing leaves the action without effect.
        if ( viewDialog.open() == Dialog.OK ) {
          Object result = viewDialog.getSelectedSource();
          if ( result != null ) {
            if ( result instanceof DeploymentScriptDBSourceModelNode) {
              // Model and data source nodes both carry a workspace file name and go through
              // openModel; only script nodes use openScript.
              IPath path = new Path(((DeploymentScriptDBSourceModelNode)result).getFileName());
              openModel(path);
            }
            else if ( result instanceof DeploymentScriptDBSourceConnectionlNode ) {
              // Choosing a connection source shows a dialog, since connections can't be edited.
              MessageDialog.openInformation(m_editor.getSite().getShell(),
                  IAManager.EditMigrationSourceAction_FileErrorDialogTitle,
                  "Can't edit connections"); //$NON-NLS-1$
            }
            else if (result instanceof DeploymentScriptDBSourceDSNode) {
              IPath path = new Path(((DeploymentScriptDBSourceDSNode)result).getFileName());
              openModel(path);
            }
            else if (result instanceof DeploymentScriptDBSourceScriptNode) {
              IPath path = new Path(((DeploymentScriptDBSourceScriptNode)result).getFileName());
              openScript(path);
            }
          }
        }
      }
    }
  }
  
  /**
   * Resolves the path against the workspace root. If the file exists, it drives
   * EditModelActionDelegate as if the user had selected the file: selectionChanged receives the
   * wrapped FileEditorInput, then run opens it.
   */
  private void openModel(IPath p_modelPath) {
    IFile target = ResourcesPlugin.getWorkspace().getRoot().getFile(p_modelPath);
    if(target.exists()){
      // Delegate to EditModel action
      IEditorInput input = new FileEditorInput(target);
      // Creating a structured selection, since EditModel wants one
      @SuppressWarnings("deprecation")
      StructuredSelection selection = new StructuredSelection(input);
  
      EditModelActionDelegate impact = new EditModelActionDelegate();
      impact.selectionChanged(null, selection);
      impact.run(null);
    }
    else{
      this.openResourceNotFoundErrorDialog(target);          
    }
  }
  
  protected IWorkbench getWorkbench(){
    return ChgMgrUiPlugin.getDefault().getWorkbench();
  }
  
  private void  openScript(IPath p_modelPath) {
    IEditorInput input = null;     
    IFile target = ResourcesPlugin.getWorkspace().getRoot().getFile(p_modelPath);
    if(target.exists()){
      input = new FileEditorInput(target);
      
      // The editor id comes from the deployment script extenders, keyed on the connection's
      // product.
      String editorId = DeploymentScriptExtenders.getCommandEditorId(m_editor.metadata().connection().product(),m_editor.metadata().connection().product());

      // A PartInitException from opening the editor is logged and printed, and the user sees no
      // dialog.
      try {
        IWorkbenchPage page = getWorkbench().getActiveWorkbenchWindow().getActivePage();
        page.openEditor(input, editorId);
      } catch (PartInitException e) {
        ChgMgrUiPlugin.log(e);e.printStackTrace();
      }
    }
    else{
      this.openResourceNotFoundErrorDialog(target);          
    }
  }

  /**
   * Shows an error status that names the missing file by its full workspace path in OS form. If
   * the dialog does not return Window.OK, the problem is also logged.
   */
  private void openResourceNotFoundErrorDialog(IFile p_file){
    if ( ErrorDialog.openError(this.getWorkbench().getActiveWorkbenchWindow().getShell(),
        IAManager.EditMigrationSourceAction_FileErrorDialogTitle,
        IAManager.EditMigrationSourceAction_FileErrorMessage,
        new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR,
        NLS.bind(IAManager.EditMigrationSourceAction_FileErrorNotFoundReason,
        p_file.getFullPath().toOSString()),null)
      ) != Window.OK){
          ChgMgrUiPlugin.logErrorMessage("Problem opening the resource "+p_file.getFullPath().toOSString());  //$NON-NLS-1$
    };
    
  }
  
  /**
   * Enabled only with an attached editor whose metadata lists at least one source model path; a
   * null or empty array disables the action.
   */
  public boolean isEnabled() {
    if (m_editor!=null){
      IPath paths[] = m_editor.metadata().models().getSourceModelIPaths();
      if ( null!=paths && paths.length>0 ){
        return true;
      }
    }
    return false;
  }
  /**
   * The copyright notice
   * @return String
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
