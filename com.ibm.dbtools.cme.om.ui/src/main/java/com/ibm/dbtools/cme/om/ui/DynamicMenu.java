/*
 * Builds the entries of a dynamic menu each time the menu is filled. It asks ExtensionPointManager
 * for the registered paste editors and turns each one into a push-style command item bound to that
 * editor's command ID, keeping the list's order.
 */
package com.ibm.dbtools.cme.om.ui;

import com.ibm.dbtools.cme.om.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.cme.om.ui.lib.PasteIntoEditorProxy;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * Creating dynamic menu
 */
public class DynamicMenu extends CompoundContributionItem {

	public DynamicMenu() {
        super();
    }

	/**
	 * @param id
	 */
	public DynamicMenu(String id) {
        super(id);
    }	

	/**
	 * @return List of IContributionItem
	 */
	protected IContributionItem[] getContributionItems(){
		
		new ExtensionPointManager();
		ArrayList<PasteIntoEditorProxy> al = ExtensionPointManager.getPasteEditors();
		
		CommandContributionItemParameter newContribution = null;

		// The array is sized to the editor list and each loop pass fills one slot, so no slot
		// stays null. An empty list gives an empty menu.
		IContributionItem[] list = new IContributionItem[al.size()];
		int index = 0;
		for (Iterator<PasteIntoEditorProxy> iter = al.iterator(); iter.hasNext(); ) {
			PasteIntoEditorProxy ep = iter.next();
			// A null item ID is passed, so each item is found only through the command ID it runs.
			newContribution = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
					null, ep.getCommandID(), CommandContributionItem.STYLE_PUSH);
			list[index++] = new CommandContributionItem(newContribution);
		}
		return list;
	}
	

	/**
 	* Returns the copyright string.
 	* 
	* @return Copyright notice for this class.
 	*/
	public static String copyright()
	{
    	return IImageKeys.IBM_COPYRIGHT;  //$NON-NLS-1$
	}	

}
