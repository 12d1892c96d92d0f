/*
 * Moves the active flat physical model editor back to the previously edited object by asking the
 * editor for its ModelEditHistory adapter and calling goBack. The class object is resolved by name
 * on first use and cached in a static field. When no such editor is active, or it has no history
 * adapter, nothing happens.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory;

import org.eclipse.jface.action.IAction;

public class GoBackActionDelegate extends BaseCommandActionDelegate 
{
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
                    // The checked exception from Class.forName is rethrown as an unchecked error,
                    // because run cannot declare it.
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                cachedAdapterClass = adapterClass;
            }
            
            ModelEditHistory bsState = (ModelEditHistory)editor.getAdapter(adapterClass);
            if (bsState != null)
            {
                bsState.goBack();
            }
        }
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
