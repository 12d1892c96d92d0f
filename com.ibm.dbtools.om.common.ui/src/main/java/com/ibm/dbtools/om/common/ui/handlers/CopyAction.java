package com.ibm.dbtools.om.common.ui.handlers;

import com.ibm.dbtools.om.common.ui.Activator;
import com.ibm.dbtools.om.common.ui.IAManager;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
* Action used in the ProjectExplorer when copying SQLObjects so that
* Paste can take place.
*/

public class CopyAction extends Action{

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	
	// handle for the ClipBoardManager
	private static ClipBoardManager cbm = null;		
    private static final ImageDescriptor icon = Activator.getImageDescriptor("icons/copy.gif");
    public CopyAction() {
		super(IAManager.OLEMenuAction_Copy);
		// The manager is created once, by the first CopyAction, and every later instance shares
		// it.
		if(null == cbm) cbm = new ClipBoardManager(); 
	}

    /*      
     * Puts the current selection of the active part on the clipboard.
     * @see org.eclipse.jface.action.IAction#run()
     */
	public void run() {
    	// get the active part and use its SelectionProvider
    	IWorkbenchWindow window =  PlatformUI.getWorkbench()
												.getActiveWorkbenchWindow();
    	// This reads the selection of whichever part is active when the action runs, not the
    	// selection the menu was opened on.
    	ISelectionProvider selprovider = window.getActivePage().getActivePart().getSite().getSelectionProvider();
        ISelection sel = selprovider.getSelection();
        // Non-structured selections leave the clipboard untouched.
        if(sel instanceof IStructuredSelection)
        {
            cbm.setClipboard((IStructuredSelection) sel);
        }
        }
     

    public ImageDescriptor getImageDescriptor() {
		return icon;
	}
}
