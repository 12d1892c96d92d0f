/*
 * Asks the active flat physical model editor to move left by calling goLeft on its FlatNavigation
 * adapter. The first run looks the adapter class up by name and stores it in a static field, and
 * later runs reuse it. Without an active editor of that type, or when getAdapter returns null, the
 * call is skipped.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatNavigation;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public class GoLeftActionDelegate extends BaseCommandActionDelegate
{


/**************************************************
 *        Data
 **************************************************/
IWorkbenchWindow m_workbenchWindow;
    /**
     * One value for all instances of this class; it is null until a run fills it in.
     */
    static Class cachedAdapterClass;

	public void run(IAction p_action) 
	{
        FlatPhysicalModelEditor editor = getEditor();
        if (editor != null)
        {
            Class adapterClass = cachedAdapterClass;
            if (adapterClass == null) 
            {
                try 
                {
                    adapterClass = Class.forName("com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatNavigation");
                } 
                catch (ClassNotFoundException ex) 
                {
                    // A missing class becomes NoClassDefFoundError, because run cannot pass on the
                    // checked exception.
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                cachedAdapterClass = adapterClass;
            }
            
            FlatNavigation navigation = (FlatNavigation)editor.getAdapter(adapterClass);
            if (navigation != null)
            {
                navigation.goLeft();
            }
        }
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
