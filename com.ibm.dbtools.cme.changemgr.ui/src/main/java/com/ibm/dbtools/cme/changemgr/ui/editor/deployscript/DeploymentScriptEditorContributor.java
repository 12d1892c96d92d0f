/*
 * Contributes action-bar entries for the deployment script editor and keeps its save action in
 * step with the active editor's dirty state. setActiveEditor stores the editor and then calls
 * setActivePage, which reads the editor's active form page and updates the actions. Until an
 * editor is stored, setActivePage does nothing. Both constructors call makeActions, so the save
 * action exists before any page change is handled.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Action bar contributor for the deployment script editor. Keeps the save
 * action in step with the active editor and page.
 * 
 */
public class DeploymentScriptEditorContributor extends MultiPageEditorActionBarContributor {

	/**
	 * Created by makeActions from either constructor. updateActions relies on it being non-null.
	 */
	private SaveAction m_saveAction;

	/**
	 * The last DeploymentScriptEditor passed to setActiveEditor. Editors of other types leave it
	 * unchanged.
	 */
	private DeploymentScriptEditor m_editor;
	private TextEditorActionContributor m_sourceContributor;

	/**
	 * The previously active form page, compared with the new one to tell what kind of switch
	 * happened.
	 */
	private IFormPage m_page;

	/**
	 * Constructor.
	 */
	public DeploymentScriptEditorContributor(String menuName) {
		super();
		m_sourceContributor = new TextEditorActionContributor();
		makeActions();
	}

	/**
	 * Remembers the deployment script editor and activates its current page.
	 */
	public void setActiveEditor(IEditorPart part) {
		// Other editor types are ignored, so actions keep tracking the previous deployment script
		// editor.
		if (part instanceof DeploymentScriptEditor) {
			m_editor = (DeploymentScriptEditor) part;
			IEditorPart editor = m_editor.getActiveEditor();
			setActivePage(editor);
		}
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.ui.part.MultiPageEditorActionBarContributor#setActivePage(IEditorPart)
	 */
	public void setActivePage(IEditorPart part) {

		if (m_editor == null) {
			return;
		}

		// The part argument is not used. The active page is read from the stored editor instead.
		IFormPage oldPage = m_page;
		IFormPage newPage = m_editor.getActivePageInstance();
		m_page = newPage;

		if (newPage == null) {
			return;
		}
		updateActions();
		// When moving between two form pages that are not editors, the action bars only need
		// refreshing, so the method returns here.
		if (oldPage != null && !oldPage.isEditor() && !newPage.isEditor()) {
			IActionBars actionBars = getActionBars();
			actionBars.updateActionBars();
			return;
		}
		DeploymentScriptSourcePage sourcePage = null;

		if (newPage instanceof DeploymentScriptSourcePage) {
			sourcePage = (DeploymentScriptSourcePage) newPage;
		}

		if (sourcePage != null && sourcePage.equals(oldPage)) {
			return;
		}
	}

	/**
	 * Constructor.
	 */
	public DeploymentScriptEditorContributor() {
		super();
		makeActions();
	}

	/**
	 * Update the enabled state of the actions.
	 */
	public void updateActions() {
		// Only the save action is kept in step. Its enabled state follows the editor's dirty flag.
		m_saveAction.update();
	}

	/**
	 * Create actions for target editor menu.
	 */
	protected void makeActions() {
		m_saveAction = new SaveAction();
		m_saveAction.setText(IAManager.getString("DeploymentScriptEditorContributor.SAVE_STR"));

	}

	/**
	 * The <code>copyright()</code> method holds the copyright notice for this file.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	}

	class SaveAction extends Action implements IUpdate {
		public SaveAction() {
			super();
		}

		/**
		 * Saves through the active workbench page with confirm set to false, so the user is not
		 * prompted.
		 */
		public void run() {
			if (m_editor != null) {
				ChgMgrUiPlugin.getActivePage().saveEditor(m_editor, false);
			}
		}

		/**
		 * Enabled only while the tracked editor is dirty, and disabled when no deployment script
		 * editor has been set.
		 */
		public void update() {

			if (m_editor != null) {
				setEnabled(m_editor.isDirty());
			} else {
				setEnabled(false);
			}
		}

	}
}
