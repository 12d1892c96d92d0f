/*
 * Copies the current structured selection of the active workbench part into a clipboard manager,
 * as an object-list menu action. One manager, held in a static field, is created by the first
 * action that is constructed and reused by every later instance, so run relies on at least one
 * constructor call having happened first.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.objectlist;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.om.ui.lib.ClipBoardManager;

import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creates ObjectList copy action.
 * 
 */
@SuppressWarnings("deprecation")
public class CopyAction extends Action {

	public static String copyright()
	{
	  return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	
	/**
	 * ClipBoard Manager shared by all copy actions
	 */
	private static ClipBoardManager cbm = null;
	
	/**
	 * Creates Standard Copy Clipboard Action.
	 */
	public CopyAction() {
		super(IAManager.ObjectListViewMenuItem_COPY);
		// Only the first instance creates the manager; later instances keep the existing one, so
		// copied content is not dropped when a new action is built.
		if (cbm == null) {
			cbm = new ClipBoardManager();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		ISelectionProvider selprovider = window.getActivePage()
				.getActivePart().getSite().getSelectionProvider();

		ISelection sel = selprovider.getSelection();
		// Selections that are not structured are ignored and leave the clipboard unchanged.
		if (sel instanceof IStructuredSelection) {
			cbm.setClipboard((IStructuredSelection)sel);
		    IStructuredSelection s = (IStructuredSelection) sel;
		    // The first selected element must be an SQLObject, or this cast fails after the
		    // clipboard has already been set.
		    SQLObject o =  (SQLObject)s.getFirstElement();
		    ConnectionUtil.getConnectionForEObject(o);
		}
	}
}
