/*
 * Fills a menu with one push-style command item for each paste editor contribution reported by
 * ExtensionPointManager. The workbench asks this compound item for its children when the menu is
 * filled, so the list is rebuilt from the extension registry each time rather than cached.
 */
package com.ibm.dbtools.om.common.ui;

import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;

import java.util.ArrayList;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class DynamicMenu extends CompoundContributionItem {

    public DynamicMenu()
    {
        super();
    }
    public DynamicMenu(String id)
    {
        super(id);
    }

    protected IContributionItem[] getContributionItems() {
        
        ExtensionPointManager epm = new ExtensionPointManager();
        ArrayList<PasteIntoEditorProxy> al = epm.getPasteEditors();
        
        CommandContributionItemParameter newContribution = null;
        
        // The array is sized to the proxy list, so each proxy gets exactly one slot; an empty list
        // gives an empty menu.
        IContributionItem[] list = new IContributionItem[al.size()];
        
        int index = 0;
        for (PasteIntoEditorProxy ep : al){
            
            // No item id is passed; the command ID taken from the proxy decides what the item
            // runs, and the push style makes it a plain menu entry.
            newContribution = new CommandContributionItemParameter(PlatformUI
                    .getWorkbench(), null, ep.getCommandID(),
                    CommandContributionItem.STYLE_PUSH);
            
            list[index++] = new CommandContributionItem(newContribution);
        }

        return list;
    }
    

    public static String copyright() { return Copyright.IBM_COPYRIGHT; }

}
