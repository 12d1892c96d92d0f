/*
 * Gives a navigator the selection that matches an editor input. It finds the open flat physical
 * model editor whose name equals the input's name and returns the structured selection of that
 * editor's hyperlink group.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.ILinkHelper;

/**
 * Custom <code>ILinkHelper</code> implementation that allows linking to
 * the Flat Editor.
 */
public class BrowserLinkHelper implements ILinkHelper
{
  

  /**
   * @see org.eclipse.ui.navigator.ILinkHelper#findSelection(org.eclipse.ui.IEditorInput)
   */
  public IStructuredSelection findSelection(IEditorInput p_input)
  {
    // A null input yields the empty selection.
    if (p_input != null)
    {
    	String filename = p_input.getName() ;
		  IEditorReference[] editors = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		if(editors != null)
		{
			for (int i = 0; i < editors.length; i++) 
			{
				IEditorReference ref = editors[i];
				// Both the editor ID and the name must match; the first matching reference in the
				// page's order is used.
				if (ref.getId().equals("com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor") && filename.equals(ref.getName())) 
				{
					// Passing true restores the editor if it has not been instantiated yet.
					IEditorPart editor = ref.getEditor(true);
					if (editor instanceof FlatPhysicalModelEditor) 
					{
							return ((FlatPhysicalModelEditor)editor).getHyperlinkGroup().getStructuredSelection();
					}
				}
		  }
	  }
    }
    // Reached when the input is null, when nothing matches, or when a match is not a
    // FlatPhysicalModelEditor.
    return StructuredSelection.EMPTY;
  }

  /**
   * @see org.eclipse.ui.navigator.ILinkHelper#activateEditor(org.eclipse.ui.IWorkbenchPage,
   *      org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void activateEditor(IWorkbenchPage aPage,
      IStructuredSelection aSelection)
  {
    
  }

  /**
   * Returns copyright notice.
   * 
   * @return copyright
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp";
  }

  
}
