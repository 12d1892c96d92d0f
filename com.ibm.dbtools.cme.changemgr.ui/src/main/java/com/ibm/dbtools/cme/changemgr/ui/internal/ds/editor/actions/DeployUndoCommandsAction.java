/*
 * Deploys undo commands for the deployment script in m_editor through the same wizard as forward
 * deployment, with the undo flag set. run saves dirty editors and checks the connection, then
 * picks one of two command sources. When the last history entry marks a failed deployment, it
 * rebuilds partial undo commands from the failure position; otherwise it asks the editor's undo
 * command builder for a full undo list. Partial undo diffs the latest base model against the
 * editor's catalog database, lets a product extension adjust the result, and orders it with a
 * dependency walker. The fields m_commands, cmdType, pos and m_feOptions carry state between these
 * steps.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.impact.ConnectedImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.impact.ConnectionsImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.ordering.AddDependencyVisitorFactory;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.db2.luw.DB2SystemObjectFilter;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Deploy undo action implementation class
 */
public class DeployUndoCommandsAction extends AbstractDeploymentScriptAction {
   /**
    * Commands handed to the wizard; set by whichever undo path run takes.
    */
   private ChangeList m_commands = new ChangeList(); 
   String cmdType = null;   
   /**
    * Created lazily by getForwardEngineeringOptions and read by sortCommands for its impacted
    * object adapter.
    */
   ForwardEngineeringOptions m_feOptions;
   /**
    * Position of the failed command, parsed from the deploy-failed node; 0 until a position has
    * been read.
    */
   int pos = 0;
   public void run(IAction action) {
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
      String msg = NLS.bind(IAManager.DeploymentHyperlinkSection_WARN_CONN_UNAVAIL, dsmgr.connection().getConnectionName());
      String title = IAManager.DeploymentHyperlinkSection_DEPLOY_UNDO;
      MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
      return;
    }
    
    // Check if deploy failed node present
    if(dsmgr.history().getLastHistoryId().equals("deployfailed")){  //$NON-NLS-1$
      // get the partial undo commands based on the error pos in deployerrornode      
      try{
      // The failure node supplies the command type and the failed command's position as a string.
      // A CoreException while reading it is logged, and run continues with the values already in
      // cmdType and pos.
      DeploymentScriptDeployFailedNode deployFailedNode = m_editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false);
      cmdType = deployFailedNode.getErrorCommandtype();
      String posStr = deployFailedNode.getErrorCommandPosition();
      if (posStr != null) {
        // A non-numeric position throws NumberFormatException, which the surrounding catch does
        // not handle.
        pos = Integer.parseInt(posStr); // position of failed command
      }
      }catch(CoreException ce){
        ChgMgrUiPlugin.log(ce);
      }
      
      m_commands = new ChangeList();
      // Partial undo is built only when the failed position is greater than 1. With pos 0 or 1,
      // m_commands stays empty and the error dialog below ends the action.
      if(pos > 1){
        m_commands = getPartialUndoCommands(m_editor.getCatalogDatabase());        
      }
      if(m_commands.size() == 0){
        String title = IAManager.DeploymentHyperlinkSection_PARTIAL_UNDO;
        String msg = IAManager.DeploymentHyperlinkSection_WARN_NO_PARTIAL_UNDO_SCR_IN_DEPLSCR;
        MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
        return;
      }
    }else{
      // Get the undo commands to deploy
      CommandBuilder cmdBuilder = m_editor.getCommandBuilder();
      // With no command builder, the emptiness check is skipped and the wizard below opens with
      // m_commands as it stands.
      if ( cmdBuilder != null ) {
        UndoCommandBuilder undoBuilder = cmdBuilder.getAdapter(UndoCommandBuilder.class);
        m_commands = undoBuilder.buildUndo(new NullProgressMonitor());
        if ( m_commands.size() == 0 ) {
          String title = IAManager.DeploymentHyperlinkSection_DEPLOY_UNDO;
          String msg = IAManager.DeploymentHyperlinkSection_WARN_NO_UNDO_SCR_IN_DEPLSCR;
          MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
          return;
        }
      }
    }
      // Both paths meet here. setUndoFlag(true) is the one wizard setting that differs from
      // DeployCommandsAction, which passes false.
      DeployCommandsWizard wiz = new DeployCommandsWizard(m_commands);
      wiz.setUndoFlag(true);
      wiz.setAdminObjectEditor(m_editor);
      wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
      wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
      WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
      diag.setPageSize(600, 400);
      diag.open();
  }
  
  /**
   * Passes the latest base model database and the given database, which run takes from
   * getCatalogDatabase, to the change manager's toChangeList. When that yields no commands, the
   * empty list is returned and the extension and sorting steps are skipped.
   */
  public ChangeList getPartialUndoCommands (Database m_currentBaseDB) {    
    Database currentCatalog = m_editor.getLatestBaseModelDatabase(null);
    
      ChangeManager cm = ChangeServices.getChangeManager(); 
      
      ForwardEngineeringOptions options = new ForwardEngineeringOptions();
      // The connection-based impacted object adapter and the connection info are set only while
      // the editor's connection is open. With a closed connection, the options carry neither.
      if (!ConnectionInfoHelper.isConnectionClosed(m_editor.metadata().connection().getConnectionInfo())) {        
        options.setImpactedObjectAdapter(new ConnectedImpactedObjectAdapter(m_editor.metadata().connection().getConnectionInfo()));        
        options.setConnectionInfo(m_editor.metadata().connection().getConnectionInfo());
      }
      options
        .setImplicitSchemaName(m_editor.getImplicitSchema())
        .setModelFilter(new DB2SystemObjectFilter())
        .setRenameHelper(m_editor.metadata().rename().renameHelper())
        .setisPartialUndo(true);                
      options.setInterleavedDataPreservation(true);
      ChangeList changeList = cm.toChangeList(null , currentCatalog, m_currentBaseDB, options);
      if (changeList.size()>0) {
        // let the product's partial undo extension adjust the commands
        String product = m_editor!=null ? m_editor.metadata().connection().product() : CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
        String version = m_editor!=null ? m_editor.metadata().connection().version() : CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
        // The extension is looked up by the connection's product and version, and its result
        // replaces changeList before sorting.
        changeList = DeploymentScriptExtenders.getPartialUndoExtension(product,version).getImportCommands(m_editor, changeList);        
        // Sort change commands
        m_feOptions = this.getForwardEngineeringOptions();
        changeList = sortCommands ( currentCatalog, m_currentBaseDB, changeList, m_feOptions.getImplicitSchemaName()); 
      }   
    
    return changeList;
    
  }
  
  /**
   * Orders commands by dependency. Each command is visited by a delta DDL visitor and an
   * interleaved visitor, which record into one shared DependencyStructure; a walker over that
   * structure then emits the ordered list. m_feOptions must already be set, because its impacted
   * object adapter goes to both visitors.
   */
  protected ChangeList sortCommands(Database source, Database target, ChangeList changelist, String implicitSchema)
  {
    ImpactedObjectAdapter impactedAdapter = m_feOptions.getImpactedObjectAdapter();
    ChangeManager cm = null; 
    // The editor's own change manager is preferred; the global one from ChangeServices is used
    // only without an editor.
    if(m_editor != null)
      cm = m_editor.changeManager(); 
    else
      cm = ChangeServices.getChangeManager(); 
    AddDependencyVisitorFactory depVisitorFactory = cm.getAddDependencyVisitorFactory();
    DependencyStructure ccDeps = new DependencyStructure(changelist);
    ChangeCommandVisitor ccv = depVisitorFactory.createDeltaDDLCCVisitor(ccDeps, impactedAdapter, source, target, implicitSchema );
    ChangeCommandVisitor interLeavedCCV = depVisitorFactory.createInterleavedCCVisitor(ccDeps, impactedAdapter, source, target, implicitSchema );
    for (Object o:changelist) {
      ChangeCommand cc = (ChangeCommand)o;
      cc.accept(ccv, null);
      cc.accept(interLeavedCCV, null);
    }
    ChangeListCommandDependencyWalker walker = new ChangeListCommandDependencyWalker(ccDeps);
    walker.walk();
    ChangeList orderdCL = walker.getChangeList();
    // Checks that ordering neither dropped nor added commands by comparing the list sizes.
    Debug.assertion("Missing change commands", orderdCL.size() == changelist.size());
    return orderdCL;
  }
  
  /**
   * Creates the options on the first call and returns the same object afterwards. When the
   * connection is open, the impacted object adapter spans every connection from
   * getAllConnectionInfo, unlike the single-connection adapter in getPartialUndoCommands. When the
   * connection is closed, no adapter is set.
   */
  protected ForwardEngineeringOptions getForwardEngineeringOptions(){
    if(m_feOptions == null){
      m_feOptions = new ForwardEngineeringOptions();
      
      // add all connections to the impacted adapter
      if (!ConnectionInfoHelper.isConnectionClosed(m_editor.metadata().connection().getConnectionInfo())) {
        List<ConnectionInfo> connections = m_editor.metadata().connection().getAllConnectionInfo();
        m_feOptions.setImpactedObjectAdapter(new ConnectionsImpactedObjectAdapter(connections));
      }
    }
    return m_feOptions;
  }
  
  
  /**
   * The copyright notice
   * @return String
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
