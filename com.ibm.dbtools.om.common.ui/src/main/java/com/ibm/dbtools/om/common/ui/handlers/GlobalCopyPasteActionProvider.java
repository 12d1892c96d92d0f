/*
 * Binds the workbench's global copy, paste and cut commands for this navigator each time the
 * action bars are filled. Copy is enabled only when every selected item is an SQLObject or a
 * connection profile. Paste follows the isPasteValid property test. Cut is bound to an action that
 * stays disabled. Unlike the context-menu provider, each instance holds its own actions.
 */
package com.ibm.dbtools.om.common.ui.handlers;

import com.ibm.dbtools.om.common.ui.OMPropertyTester;

import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
* This class is an implementation of the CommonActionProvider class. It registers
* global COPY and PASTE handlers and a disabled CUT handler for the navigator.
*/

public class GlobalCopyPasteActionProvider extends CommonActionProvider {  
	
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	
	private final CopyAction copyAction = new CopyAction();
	
	private final PasteAction pasteAction = new PasteAction();
	
	/**
	 * This is an empty anonymous Action. Because init disables it, registering it as the cut
	 * handler leaves cut inert in this view.
	 */
	private final Action disabledCutAction = new Action() {};


	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		
		disabledCutAction.setEnabled(false);
	}

	
	public void fillActionBars(IActionBars actionBars) {
    	final IStructuredSelection selection = (IStructuredSelection)getContext().getSelection();
    	OMPropertyTester tester = new OMPropertyTester();
    	 
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
		actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), disabledCutAction);
		
		// The flag only goes from true to false. For example, with the selection [table, folder],
		// copy ends up disabled once the folder is reached.
		boolean copyEnabled = true;
		Iterator it = selection.toList().iterator();
		while (it.hasNext()){
			Object obj = it.next();
			if (!(obj instanceof SQLObject) && !(obj instanceof IConnectionProfile)){
				copyEnabled = false;
			}
			copyAction.setEnabled(copyEnabled);
		}

		// Paste enablement comes from the same property test as the context menu, run over the
		// whole selection list.
		boolean pasteValid = tester.test(selection.toList(), "isPasteValid", new Object[]{}, true);
		pasteAction.setEnabled(pasteValid);
	
		updateActionBars();
		
    	}
}
