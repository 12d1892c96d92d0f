/*
 * Creates, wires and disposes the paste, copy, cut, delete and find actions of the model editor.
 * The first call to getActions builds all five through makeActions, with one clipboard shared by
 * paste, copy and cut; fillActionBars, fillContextMenu, setActiveEditor and selectionChanged all
 * go through getActions, so the actions exist before use. Selection events and the active editor
 * are forwarded to the four BaseEditorAction instances in the array and, separately, to the find
 * action. fillActionBars and fillContextMenu hook the same instances into the workbench edit
 * commands and the editor's popup menu. dispose releases the clipboard along with the copy, cut,
 * delete and find actions.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class EditActionManager implements ISelectionChangedListener {

	private SQLObjectCopyAction m_copyAction;
	private SQLObjectDeleteAction m_deleteAction;
	private SQLObjectPasteAction m_pasteAction;
	private SQLObjectCutAction m_cutAction;
	private FindAction m_findAction;
	/**
	 * Holds paste, copy, delete and cut at indexes 0 to 3; the find action is kept apart and
	 * handled on its own in setActiveEditor and selectionChanged.
	 */
	private BaseEditorAction[] m_actions;

	private ISelectionProvider m_provider;
	/**
	 * One clipboard, shared by paste, copy and cut, created the first time the actions are made.
	 */
	private Clipboard m_clipboard;
	
	
	
	private void makeActions(){

		// getActions has already allocated the array before calling here, so this call returns it
		// without recursing.
		BaseEditorAction[] actions = getActions();
		// Clipboard and actions
		if (null == this.m_clipboard) {
			// Display.getCurrent() is tied to the calling thread, so the first call to getActions
			// belongs on the UI thread.
			this.m_clipboard = new Clipboard(org.eclipse.swt.widgets.Display.getCurrent());
		}
		this.m_pasteAction = new SQLObjectPasteAction(this.m_clipboard);
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		m_pasteAction.setText(IAManager.getString("EditActionManager.PasteActionLabel")); //$NON-NLS-1$
		m_pasteAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
		m_pasteAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
		m_pasteAction.setToolTipText(IAManager.getString("EditActionManager.PasteActionToolTip")); //$NON-NLS-1$
		m_pasteAction.setId(SQLObjectPasteAction.ID);
		actions[0] = this.m_pasteAction;
		
		// Any earlier copy action is disposed before it is replaced; delete, cut and find follow
		// the same pattern.
		if (null != this.m_copyAction) {
			this.m_copyAction.dispose();
		}
		this.m_copyAction = new SQLObjectCopyAction(this.m_clipboard);
		this.m_copyAction.setText(IAManager.getString("EditActionManager.CopyActionLabel")); //$NON-NLS-1$
		this.m_copyAction.setToolTipText(IAManager.getString("EditActionManager.CopyActoinTooltip")); //$NON-NLS-1$
		m_copyAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
		m_copyAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		m_copyAction.setId(SQLObjectCopyAction.ID);
		actions[1] = this.m_copyAction;

		if (null != this.m_deleteAction) {
			this.m_deleteAction.dispose();
		}
		
		this.m_deleteAction = new SQLObjectDeleteAction();
		m_deleteAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		m_deleteAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		m_deleteAction.setText(IAManager.getString("EditActionManager.DeleteActionLabel")); //$NON-NLS-1$
		m_deleteAction.setToolTipText(IAManager.getString("EditActionManager.DeleteActionTooltip")); //$NON-NLS-1$
		actions[2] = this.m_deleteAction;

		
		if (null != this.m_cutAction) {
			this.m_cutAction.dispose();
		}
		this.m_cutAction = new SQLObjectCutAction(this.m_clipboard);
		m_cutAction.setText(IAManager.getString("EditActionManager.CutLabel")); //$NON-NLS-1$
		m_cutAction.setToolTipText(IAManager.getString("EditActionManager.CutToolTip")); //$NON-NLS-1$
		m_cutAction.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_CUT_DISABLED));
		m_cutAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_CUT));

		actions[3] = m_cutAction;

		
		if (null != this.m_findAction) {
			this.m_findAction.dispose();
		}
		this.m_findAction = new FindAction();
		m_findAction.setText(IAManager.getString("EditActionManager.FindReplaceAction")); //$NON-NLS-1$
		this.m_findAction.setToolTipText(IAManager.getString("EditActionManager.FindReplaceToolTip")); //$NON-NLS-1$
	}
	

	/**
	 * Registers the edit actions as global action handlers.
	 * 
	 * @param actionBars Action bars of the current editor.
	 */
	public void fillActionBars(org.eclipse.ui.IActionBars actionBars) {
		// getActions() here also builds the actions on first use, so the fields read below are
		// filled.
		if (null != actionBars && null != getActions()) {
			// Registering under the workbench's standard ids routes the global Copy, Cut, Paste,
			// Delete and Find commands of this editor to these actions.
			actionBars.setGlobalActionHandler(org.eclipse.ui.actions.ActionFactory.COPY.getId(), m_copyAction);
			actionBars.setGlobalActionHandler(org.eclipse.ui.actions.ActionFactory.CUT.getId(), m_cutAction);
			actionBars.setGlobalActionHandler(org.eclipse.ui.actions.ActionFactory.PASTE.getId(), m_pasteAction);
			actionBars.setGlobalActionHandler(org.eclipse.ui.actions.ActionFactory.DELETE.getId(), m_deleteAction);
			actionBars.setGlobalActionHandler(org.eclipse.ui.actions.ActionFactory.FIND.getId(), this.m_findAction);
			// The action bars and then the menu are refreshed so the new handlers show at once.
			actionBars.updateActionBars();
			actionBars.getMenuManager().update();
		}
	}

	/**
	 * Dispose of the resources the actions use.
	 */
	public void dispose() {
		// The clipboard check makes a second call do nothing, since the first call sets the
		// clipboard to null.
		if (null != this.m_clipboard && !m_clipboard.isDisposed()) {
			m_copyAction.dispose();
			m_cutAction.dispose();
			m_deleteAction.dispose();
			m_findAction.dispose();
			m_clipboard.dispose();
			m_clipboard = null;
		}
	}

	public void fillContextMenu(ModelEditorHelper p_helper, IMenuManager p_menuManager) {
		
		org.eclipse.ui.IWorkbenchWindow window = p_helper.getSite().getWorkbenchWindow();
		
		// Called only to make sure the action fields exist before they are inserted.
		this.getActions();
		// put the actions in the popup menu
		p_menuManager.insertAfter("newMarker", new Separator("undo.ext")); //$NON-NLS-1$ //$NON-NLS-2$
		p_menuManager.insertAfter("undo.ext", ActionFactory.REDO.create(window)); //$NON-NLS-1$
		p_menuManager.insertAfter("undo.ext", ActionFactory.UNDO.create(window)); //$NON-NLS-1$
		// insertAfter places each item directly after the marker, so items given as paste, copy,
		// cut end up as cut, copy, paste, and likewise undo lands before redo.
		p_menuManager.insertAfter("editStart", this.m_pasteAction); //$NON-NLS-1$
		p_menuManager.insertAfter("editStart", this.m_copyAction); //$NON-NLS-1$
		p_menuManager.insertAfter("editStart", this.m_cutAction); //$NON-NLS-1$
		p_menuManager.insertAfter("editEnd", this.m_deleteAction); //$NON-NLS-1$
		p_menuManager.insertAfter("find.ext", m_findAction); //$NON-NLS-1$
	}

	public void setActiveEditor(org.eclipse.ui.IEditorPart p_editor) {
		BaseEditorAction[] actions = getActions();
		if (null != actions) {
			for (int i = 0; i < actions.length; i++) {
				// Each action needs the editor because BaseEditorAction.execute finds the progress
				// service through the editor's site.
				actions[i].setActiveEditor(p_editor);
			}
		}
		if (m_findAction != null) {
			m_findAction.setEditor(p_editor);
		}
	}

	private BaseEditorAction[] getActions() {
		if (null == this.m_actions) {
			this.m_actions = new BaseEditorAction[4];
			makeActions();
		}
		return m_actions;
	}

	public void selectionChanged(SelectionChangedEvent p_event) {
		BaseEditorAction[] actions = getActions();
		for (int i = 0; i < actions.length; i++) {
			// Each action stores the event's selection, which must be structured, and then gets
			// its abstract selectionChanged call.
			actions[i].selectionChanged(p_event);
		}
		m_findAction.selectionChanged(p_event);
	}
	
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - " + //$NON-NLS-1$
		"Use, duplication or disclosure restricted by GSA ADP Schedule " +  //$NON-NLS-1$
		"Contract with IBM Corp."; //$NON-NLS-1$
	}
}
