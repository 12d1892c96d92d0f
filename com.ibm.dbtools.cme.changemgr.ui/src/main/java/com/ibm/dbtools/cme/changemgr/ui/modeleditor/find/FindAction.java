package com.ibm.dbtools.cme.changemgr.ui.modeleditor.find;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorPart;

/**
 * FindAction This represents the Find... ui action and is responsible for launching the find and replace dialog
 * 
 */
public class FindAction extends Action implements ISelectionChangedListener {

	private IStructuredSelection m_selection;
	private FlatPhysicalModelEditor m_editor;
	private static FindAndReplaceDialog m_dialog; // only execute one instance at any time for Find and Replace

	/**
	 * run the action
	 */
	public void run() {
		FlatPhysicalModelEditor editor = getEditor();
		if (editor != null) {
			if (m_dialog == null ){
				// The dialog is static, so every FindAction and editor window shares one instance;
				// it is bound to the workbench window of whichever editor first ran the action.
				m_dialog = new FindAndReplaceDialog(editor.getSite().getWorkbenchWindow());
			}
			if( !m_dialog.isOpen() ){
				// Non-blocking open lets the user keep working in the editor while the dialog
				// stays up.
				m_dialog.setBlockOnOpen(false);
			}
			// The dialog receives the most recent selection from selectionChanged, which can still
			// be null if none was recorded.
			m_dialog.setSelection(m_selection);
			m_dialog.open();
		}
		return;
	}

	/**
	 * records the latest selection
	 */
	public void selectionChanged(SelectionChangedEvent p_event) {
		// The cast assumes the provider always sends a structured selection; any other selection
		// type throws ClassCastException.
		m_selection = (IStructuredSelection) p_event.getSelection();
	}

	/**
	 * The editor for the select action
	 * @return the editor, or null if none is set
	 */
	public FlatPhysicalModelEditor getEditor() {
		return m_editor;		
	}

	/**
	 * sets the editor
	 * @param p_part
	 */
	public void setEditor(IEditorPart p_part) {
		m_editor = (FlatPhysicalModelEditor) p_part;
	}
	
	/**
	 * cleanup to remove references
	 */
	public void dispose(){

		m_selection = null;
		m_editor = null;
		// Clearing the static dialog affects every FindAction, so the next run builds a new
		// dialog.
		m_dialog = null;

	}

	/**
	 * @return String containing copyright msg
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Sample Software Ltd. 5724-L29 (C) Copyright Sample Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";
	}
}
