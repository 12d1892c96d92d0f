/*
 * Moves the active flat physical model editor forward in its edit history by calling goForward on
 * the editor's ModelEditHistory adapter. The adapter class is resolved by name once and cached in
 * a static field. Nothing happens when there is no such editor or no such adapter.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public class GoForwardActionDelegate extends BaseCommandActionDelegate 
{
/**
 * Has the same name as the base class field but is a separate field. getEditor reads the base
 * class field, which init sets, and not this one.
 */
IWorkbenchWindow m_workbenchWindow;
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
                    adapterClass = Class.forName("com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory");
                } 
                catch (ClassNotFoundException ex) 
                {
                    // Rethrown as an unchecked error because run declares no checked exceptions.
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                cachedAdapterClass = adapterClass;
            }
            
            ModelEditHistory bsState = (ModelEditHistory)editor.getAdapter(adapterClass);
            if (bsState != null)
            {
                bsState.goForward();
            }
        }
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
