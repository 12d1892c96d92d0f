/*
 * Opens the deployment script's target model in the model editor. The target model name from the
 * script model is resolved in the same workspace folder as the script file, wrapped as an editor
 * input, and passed to EditModelActionDelegate as a selection.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditModelActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * DSEdit target model action delegate implementation class
 */
public class EditTargetModelAction extends AbstractDeploymentScriptAction {
  public static final String ID = "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.EditTargetModelAction"; //$NON-NLS-1$
  
  public void run(IAction action) {
    if ( m_editor == null ) {
      return;
    }
    // The editor input must be a file editor input; any other input type fails this cast with
    // ClassCastException.
    IFile scrFile = ((IFileEditorInput)m_editor.getEditorInput()).getFile();
    String scrPath = scrFile.getFullPath().toString();
    // Cuts the path at the last slash to keep the folder, so /P/dir/script becomes /P/dir, and the
    // target model name is appended to that folder.
    int idx = scrPath.lastIndexOf('/');
    scrPath = scrPath.substring(0, idx);
    
    // Get the context path
    DeploymentScriptEditingModel edModel = m_editor.getInputContext().getModel();
    String target_name = edModel.getDeploymentScriptBase().getDBModel().getTargetModelName();
    // get path to model file
    IPath path = new Path(scrPath + '/' + target_name);
    // getFile returns a handle even for a missing file, and nothing here checks that it exists
    // before the model editor is asked to open it.
    IFile target = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    
    // Delegate to EditModel action
    IEditorInput input = new FileEditorInput(target);
    // Creating a structured selection, since EditModel wants one
    @SuppressWarnings("deprecation")
    StructuredSelection selection = new StructuredSelection(input);
    
    EditModelActionDelegate impact = new EditModelActionDelegate();
    impact.selectionChanged(null, selection);
    impact.run(null);
  }
  /**
   * The copyright notice
   * @return String
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
