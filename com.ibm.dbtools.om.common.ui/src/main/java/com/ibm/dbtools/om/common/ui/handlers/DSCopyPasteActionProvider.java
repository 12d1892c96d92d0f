/*
 * Adds copy and paste entries to the navigator's context menu and enables paste only when the
 * current selection passes the isPasteValid property test. Both actions are static, so all
 * instances of this provider share them, along with the paste enabled state that was set last.
 */
package com.ibm.dbtools.om.common.ui.handlers;

import com.ibm.dbtools.om.common.ui.OMPropertyTester;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
* This class is an implementation of the CommonActionProvider class. It adds
* COPY/PASTE actions to the context menu of the navigator.
*/

public class DSCopyPasteActionProvider extends CommonActionProvider {  
	
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	
	/**
	 * CopyAction's constructor also creates its static ClipBoardManager, but only on first use.
	 */
	private final static CopyAction copyAction = new CopyAction();
	
	private final static PasteAction pasteAction = new PasteAction();
	
	/**
	 * The selection provider of the extension's view site
	 */
	protected ISelectionProvider selectionProvider;
	
	protected CommonViewer viewer;
	
	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);

		selectionProvider = aSite.getViewSite().getSelectionProvider();
			
		// The cast requires the site's structured viewer to be a CommonViewer. Any other viewer
		// type throws a ClassCastException here.
		viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	/* 
	 * @see org.eclipse.ui.navigator.CommonActionProvider#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
    public void fillContextMenu(IMenuManager menu) {
    	final IStructuredSelection selection = (IStructuredSelection)getContext().getSelection();
    	
    	    	
    	menu.appendToGroup("additions", copyAction);
    	menu.appendToGroup("additions", pasteAction);
    	// Paste is re-evaluated each time the menu is filled, while copy stays enabled for any
    	// selection.
    	boolean pasteValid = new OMPropertyTester().test(selection.toList(), "isPasteValid", new Object[]{}, true);
    	pasteAction.setEnabled(pasteValid);
    	
    }
	

};
