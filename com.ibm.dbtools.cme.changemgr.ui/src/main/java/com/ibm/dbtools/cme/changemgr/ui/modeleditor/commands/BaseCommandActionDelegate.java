/*
 * Base class for workbench window actions that work on the active flat physical model editor. The
 * workbench passes the window to init, and getEditor later reads that window to find the active
 * editor. Subclasses implement run and should do nothing when getEditor returns null.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class is the common base class for all command delegates
 *
 */

public abstract class BaseCommandActionDelegate implements IWorkbenchWindowActionDelegate 
{

/**************************************************
 *        Data
 **************************************************/
IWorkbenchWindow m_workbenchWindow;


/**************************************************
 *        Public Method Declarations
 *        (overrides IWorkbenchWindowActionDelegate)
 **************************************************/

	public abstract void run(IAction p_action);

	/**
	 * Selection changes are ignored here; subclasses act on the active editor only when run is
	 * called.
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
	

	
	public void dispose() 
    {
	}
    
	/**
	 * Must be called before getEditor, because getEditor reads the window stored here.
	 */
	public void init(IWorkbenchWindow window) 
    {
		m_workbenchWindow = window;
	}
	
/**************************************************
 *        Protected Methods
 **************************************************/
	    
    protected FlatPhysicalModelEditor getEditor()
    {
        // Returns null when there is no active editor or when it is another kind of editor, so
        // every caller has to check for null before using the result.
        FlatPhysicalModelEditor editor = null;
        IEditorPart activeEditor = m_workbenchWindow.getActivePage().getActiveEditor();
		
		if (activeEditor instanceof FlatPhysicalModelEditor)
		{
		    editor = (FlatPhysicalModelEditor)activeEditor;
		}
	           
        return editor;
    }
    
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
