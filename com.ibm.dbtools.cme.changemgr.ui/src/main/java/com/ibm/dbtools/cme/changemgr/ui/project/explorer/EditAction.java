/*
 * Builds copy, paste, delete, move and rename actions for a navigator tree viewer, registers them
 * as global Edit handlers, adds them to the context menu and passes selection changes on to them.
 * init must run before fillActionBars, fillContextMenu or selectionChanged, because those methods
 * use the action fields that makeActions fills in. Paste is offered only when the paste action
 * reports that its clipboard SQL object flag is off. Delete, move and rename are added to the menu
 * only for a selection of resources. dispose releases the clipboard taken in makeActions.
 */
package com.ibm.dbtools.cme.changemgr.ui.project.explorer;

import com.ibm.datatools.project.internal.ui.explorer.popup.ResourceCopyAction;
import com.ibm.datatools.project.internal.ui.explorer.popup.ResourceDeleteAction;
import com.ibm.datatools.project.internal.ui.explorer.popup.ResourcePasteAction;
import com.ibm.datatools.project.internal.ui.explorer.popup.ResourceRenameAction;
import com.ibm.datatools.project.internal.ui.util.EditActionsUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.views.navigator.ResourceNavigatorMoveAction;
import org.eclipse.ui.views.navigator.ResourceSelectionUtil;

/**
 * Action group that defines the actions installed in a Edit submenu and
 * in the global Edit menu.  
 * 
 */
public class EditAction extends CommonActionProvider
{	
	private ResourceCopyAction copyAction;	
	private ResourceDeleteAction deleteAction;
	private ResourcePasteAction pasteAction;	
	
	private ResourceRenameAction renameAction;	
	private ResourceNavigatorMoveAction moveAction;	
	
	private Clipboard clipboard;
	
	/*
	 * Determines if the selected resources are adaptable to IResource
	 * 
	 * @param selection The selection to determine if is adaptable
	 * @return boolean value indicating true if the selection is adaptable to IResource, false otherwise
	 */
	private boolean areResourcesAdapted(IStructuredSelection selection)
	{
		// Only the first element decides the result, because every branch inside the loop returns.
		// For example, [an item adaptable to IResource, a plain object] gives true, and an empty
		// selection skips the loop and gives false.
		Iterator iterator;
		
		for(iterator=selection.iterator(); iterator.hasNext();)
        {
         	Object current = iterator.next();
         	
         	if(current instanceof IAdaptable)
         	{
         		Object adapted = ((IAdaptable)current).getAdapter(IResource.class);
         		
         		if(adapted != null) return true;
         		else return false;
         	}
         	else
         	{
         		return false;
         	}
        }
		
		return false;
	}
	
	/*
	 * Creates the edit actions for the given viewer.
	 */	
	private void makeActions(StructuredViewer aStructuredViewer)
	{
		// The viewer must be a TreeViewer; any other viewer type makes this cast throw
		// ClassCastException.
		TreeViewer treeViewer = (TreeViewer) aStructuredViewer;
		
		// The clipboard is kept in a field so that dispose can release it later.
		clipboard = EditActionsUtil.getClipboard();
		
		// Paste is built first because the copy action's constructor takes it.
		pasteAction = new ResourcePasteAction(treeViewer.getControl().getShell());
		
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		
		pasteAction.setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));	
		ImageDescriptor imageDescriptor = sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE);
		pasteAction.setImageDescriptor(imageDescriptor);
		
		copyAction = new ResourceCopyAction(treeViewer.getControl().getShell(), pasteAction);
		copyAction.setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
		copyAction.setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		moveAction = new ResourceNavigatorMoveAction(treeViewer.getControl().getShell(), treeViewer);
		
		renameAction = new ResourceRenameAction(treeViewer.getControl().getShell(), treeViewer);
		
		deleteAction = new ResourceDeleteAction(treeViewer.getControl().getShell());
		deleteAction.setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		deleteAction.setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		// Binds the Delete key to the delete action.
		deleteAction.setAccelerator(SWT.DEL);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
	 */
	public void init(ICommonActionExtensionSite aConfig)
	{
		StructuredViewer structuredViewer = aConfig.getStructuredViewer();
		makeActions(structuredViewer);
	}

	public void fillActionBars(IActionBars actionBars)
	{
		fillActionBars(actionBars, getContextSelection());
	}

	public void fillContextMenu(IMenuManager menuManager)
	{
		fillContextMenu(menuManager, getContextSelection());
	}

	/*
	 * Returns the structured selection of the current action context, or an empty selection.
	 */
	private IStructuredSelection getContextSelection()
	{
		// Without an action context, or with a selection that isn't structured, the callers get an
		// empty selection instead of null.
		ISelection selection = getContext() != null ? getContext().getSelection() : null;
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	/*
	 * Registers the global edit action handlers in the given action bars.
	 */
	public void fillActionBars(IActionBars actionBars, IStructuredSelection selection)
	{
		if (actionBars != null)
		{
			
			// Add Copy/Paste global actions
			actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);

			// The paste action gets the current selection before its clipboard flag is read.
			pasteAction.selectionChanged(selection);
			
			// When the flag is on, this provider registers no paste handler, so the PASTE id keeps
			// whatever handler it already had.
			if(!pasteAction.isClipboardSQLObjectEnabled()) 
			{				
				actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);	
			}
		
			actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
			
			// Add Rename/Move global actions
			actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), renameAction);
			actionBars.setGlobalActionHandler(ActionFactory.MOVE.getId(), moveAction);
			
			// Update the status bar lines that are defined to be stored
			// in the action bars.
			actionBars.updateActionBars();
			// After the handlers are registered, the action bars and then the menu manager are
			// refreshed so that the change shows.
			IMenuManager menuManager = actionBars.getMenuManager();
			
			menuManager.update();
		}
	}
	
	public void dispose()
	{
		// dispose the clipboard used by the actions
		if (clipboard != null && ! clipboard.isDisposed())
		{
			// The isDisposed check avoids disposing the clipboard twice when dispose is called
			// again.
			clipboard.dispose();
		}
	}
	
	/*
	 * Adds the edit actions to the context menu for the given selection.
	 */
	public void fillContextMenu(IMenuManager menuManager, IStructuredSelection selection) 
	{
		// True when the selection is not empty and either every element is a project, folder or
		// file, or the first element adapts to IResource. For example, a selection of one project
		// gives true, and an empty selection gives false before either test runs.
		boolean anyResourceSelected = !selection.isEmpty()
			&&  (ResourceSelectionUtil
				.allResourcesAreOfType(selection, IResource.PROJECT | IResource.FOLDER | IResource.FILE)
				|| areResourcesAdapted(selection));
		
		
		
		pasteAction.selectionChanged(selection);		
		
		if(!pasteAction.isClipboardSQLObjectEnabled())
		{
			// Each insertAfter on "group.edit" places its action directly after the marker, above
			// the actions inserted earlier. With everything enabled, the menu reads rename, move,
			// delete, copy, paste.
			menuManager.insertAfter("group.edit", pasteAction);
		}
		
		copyAction.selectionChanged(selection);
		menuManager.insertAfter("group.edit", copyAction);	
		
		
		if(anyResourceSelected)
		{
	
			deleteAction.selectionChanged(selection);
			menuManager.insertAfter("group.edit", deleteAction);
			
			moveAction.selectionChanged(selection);
			menuManager.insertAfter("group.edit", moveAction);
			
			renameAction.selectionChanged(selection);
			menuManager.insertAfter("group.edit", renameAction);
		}

	}
		
	/*
	 * Passes the adapted selection on to all edit actions.
	 */
	public void selectionChanged(SelectionChangedEvent event) 
	{
		IStructuredSelection selection;
		// A selection that isn't structured becomes empty, which all five actions then receive.
		if(event.getSelection() instanceof IStructuredSelection)	selection = adaptSelection((IStructuredSelection) event.getSelection());
		else selection = StructuredSelection.EMPTY;
		
		// All five actions receive the same adapted selection, so they must already exist from
		// init.
		copyAction.selectionChanged(selection);
		pasteAction.selectionChanged(selection);		
		deleteAction.selectionChanged(selection);
		moveAction.selectionChanged(selection);
		renameAction.selectionChanged(selection);
	}
	
	/*
	 * Keeps resources and elements adaptable to IFile, replacing the latter with their files.
	 */
	private IStructuredSelection adaptSelection(IStructuredSelection p_selection)
	{
		// Resources are kept as they are, other objects are replaced by the IFile the adapter
		// manager gives for them, and objects with no file are dropped. For example, [a folder, a
		// script node with a file, a string] becomes [the folder, that file]. If nothing is kept,
		// the result is EMPTY rather than a new empty selection.
		ArrayList adapted = new ArrayList();
		IFile file = null;
		
		Iterator it = p_selection.iterator();
		
		while(it.hasNext())
		{
			Object object = it.next();
			
			if(object instanceof IResource)
			{
				adapted.add(object);
			}
			else
			{
				file = Platform.getAdapterManager().getAdapter(object, IFile.class);
				if(file != null) adapted.add(file);
			}
		}
		
		if(adapted.size() != 0) return new StructuredSelection(adapted);
		else return StructuredSelection.EMPTY;
	}
	/**
     * @return The copyright notice.
     */
    public static String copyright() { return "Licensed Materials - Property of Example 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
	
}
