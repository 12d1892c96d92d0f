/*
 * Deployment script editor action whose run method returns when no editor is attached and
 * otherwise calls handleDeployChangeCommandsForConnections.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * Deploy multiple provision action implementation class
 */
public class DeployMultipleProvisionAction extends AbstractDeploymentScriptAction {

  public void run(IAction action) {
    if ( m_editor == null ) {
      return;
    }
    // The handler is reached only after the editor check, so it can rely on m_editor being set.
    handleDeployChangeCommandsForConnections(); 
  }

  private List requestPasswordForConnectionIfNeeded() {
    return null;
  }
  
  private void handleDeployChangeCommandsForConnections() {
  }
  
  /**
   * The copyright notice
   * @return String
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
