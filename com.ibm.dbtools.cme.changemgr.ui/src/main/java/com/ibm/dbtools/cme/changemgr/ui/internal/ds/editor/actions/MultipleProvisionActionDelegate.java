package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import org.eclipse.jface.action.IAction;

/**
 * The process flow step action that plans the deployment of the script to more than one connection; the process flows enable it
 * by its type. Nothing of the editor is called for it yet, so running it does nothing.
 */
public class MultipleProvisionActionDelegate extends AbstractDeploymentScriptAction {

    public void run(IAction action) {
    }
}
