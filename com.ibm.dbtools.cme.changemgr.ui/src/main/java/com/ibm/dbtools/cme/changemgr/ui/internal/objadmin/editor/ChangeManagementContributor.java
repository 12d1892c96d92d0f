/*
 * Contributes a save action for the change management editor. setActiveEditor records the editor
 * only when it is a ChangeManagementEditor; an editor of another type leaves the previous one
 * recorded. SaveAction.run saves the recorded editor through the active workbench page without a
 * confirmation prompt, and updateActions enables the action only while that editor is dirty. Both
 * constructors build the action, so it exists before either of those calls.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.texteditor.IUpdate;

public class ChangeManagementContributor extends
		EditorActionBarContributor {

	private ChangeManagementEditor m_editor = null;

	private SaveAction m_saveAction;
	private TextEditorActionContributor m_sourceContributor;

	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
	
	
	public ChangeManagementContributor(String menuName) {
		m_sourceContributor = new TextEditorActionContributor();
		makeActions();

	}

	public void setActiveEditor(IEditorPart targetEditor) {
		if( targetEditor instanceof ChangeManagementEditor ) 
			m_editor = (ChangeManagementEditor) targetEditor;
	}

	/**
	 * Creates the contributor.
	 */
	public ChangeManagementContributor() {
		makeActions();
	}
	 
	public void updateActions() {
		
		m_saveAction.update();
	}

	protected void makeActions() {
		m_saveAction = new SaveAction();
		m_saveAction.setText(IAManager.DeploymentScriptEditorContributor_SAVE_STR);
	}

	class SaveAction extends Action implements IUpdate {
		public SaveAction() { }

		public void run() {
			if (m_editor!=null ) {
	    		ChgMgrUiPlugin.getActivePage().saveEditor( m_editor , false );
			}
		}
		 
		/**
		 * Keeps the enabled state in step with the editor's dirty flag; with no editor recorded,
		 * the action stays disabled.
		 */
		public void update() {
			if( m_editor != null ) 
				setEnabled(m_editor.isDirty());
			else 
				setEnabled(false);
		}
	}
 

}
