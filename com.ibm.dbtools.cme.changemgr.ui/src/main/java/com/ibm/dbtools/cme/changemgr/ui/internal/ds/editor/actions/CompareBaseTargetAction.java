package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import org.eclipse.jface.action.IAction;

/**
 * The process flow step action that compares the script's base model with its target model; the process flows enable it
 * by its type. Nothing of the editor is called for it yet, so running it does nothing.
 */
public class CompareBaseTargetAction extends AbstractDeploymentScriptAction {

    /**
     * The editor and selection are tracked by the base class, but nothing here reads them.
     */
    public void run(IAction action) {
    }
}
