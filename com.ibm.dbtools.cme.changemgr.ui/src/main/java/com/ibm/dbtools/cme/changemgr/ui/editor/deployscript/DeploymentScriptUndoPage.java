/*
 * Builds a form page that shows the change command list section next to a hyperlink section
 * offering one action, deploying undo commands. createFormContent sets the title, then fillBody
 * lays out the body as an equal-width two-column grid. Both sections are added as managed-form
 * parts. The list section is kept in m_section and returned by getUndoCommandsSection, which gives
 * null until the form content has been created.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class DeploymentScriptUndoPage extends FormPage {
	 
	public static final String PAGE_ID = "UndoChanges";
	public static final String PAGE_TITLE = IAManager.getString("DeploymentScriptUndoPage.PAGE_TITLE");
	public static final String GEN_UNDO_COMMANDS = IAManager.getString("DeploymentScriptUndoPage.GEN_UNDO_COMMANDS");
	public static final String PAGE_UNDOCMD_SECTION_TITLE = IAManager.getString("DeploymentScriptUndoPage.PAGE_UNDOCMD_SECTION_TITLE");
	public static final String DEPLOY_UNDO_COMMANDS = IAManager.getString("DeploymentScriptUndoPage.DEPLOY_UNDO_COMMANDS");
	
	private DeploymentScriptChangeCommandsSection m_section;
	/**
	 * The constructor
	 */
	public DeploymentScriptUndoPage(final FormEditor editor) {
		super(editor, PAGE_ID, PAGE_TITLE);
	}
	/**
	 * The superclass builds the managed form first; then the page title is used both as the form
	 * heading and as its tooltip.
	 */
	protected void createFormContent(IManagedForm mgForm) {
		super.createFormContent(mgForm);
		final ScrolledForm form = mgForm.getForm();
		FormToolkit toolkit =mgForm.getToolkit();
		form.setText(PAGE_TITLE);
		form.setToolTipText(PAGE_TITLE);
		fillBody(mgForm, toolkit);

	}
	/**
	 * The list section is created first, so it takes the left column and the action section the
	 * right one.
	 */
	private void fillBody(IManagedForm mgForm, FormToolkit toolkit) {
		Composite body = mgForm.getForm().getBody();
		GridLayout mlayout = new GridLayout();
		mlayout.numColumns = 2;
		mlayout.makeColumnsEqualWidth = true;
		mlayout.marginWidth = 10;
		mlayout.verticalSpacing = 20;
		mlayout.horizontalSpacing = 10;
		body.setLayout(mlayout);
		createChgListSection(mgForm, body, toolkit);
		createGenerateCmdSection(mgForm, body, toolkit);
		
	}
	/**
	 * Builds form-text markup holding one list item whose value attribute names the same
	 * "deployUndo" key that is passed in imageKeys. Its link href is "action.deployUndo". The
	 * section fills and grabs spare space in both directions.
	 */
	private void createGenerateCmdSection(IManagedForm mgForm, Composite body, FormToolkit toolkit) {
		String title = PAGE_UNDOCMD_SECTION_TITLE;
		String helpContextId = "undo_page_actions";
		String[] undoPageActions;
		String[] imageKeys;
		imageKeys = new String[] { "deployUndo"};
		undoPageActions = new String[1];
		undoPageActions[0] = new StringBuffer("<form> <li style=\"image\" value=\"").append(imageKeys[0]).append("\" bindent=\"5\"><a href=\"action.deployUndo\">").append(DEPLOY_UNDO_COMMANDS).append("</a> </li>").append("</form>").toString();
	
		DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(this, mgForm.getForm().getBody(), toolkit, title, undoPageActions, helpContextId, imageKeys);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		genCommandSection.getSection().setLayoutData(gd);
		mgForm.addPart(genCommandSection);
	}
	/**
	 * Creates the change list section spanning three grid rows and filling its cell, and keeps it
	 * in m_section for getUndoCommandsSection.
	 */
	private void createChgListSection(IManagedForm mgForm, Composite body, FormToolkit toolkit) {
		m_section = new DeploymentScriptChangeCommandsSection(this,body, toolkit);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalSpan = 3;
		m_section.getSection().setLayoutData(gd);
		mgForm.addPart(m_section);	
	}
	
	/**
	 * @return Returns the m_section.
	 */
	public DeploymentScriptChangeCommandsSection getUndoCommandsSection() {
		return m_section;
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. " +
			"5724-L29" +
			" (C) Copyright Example Corp. " +
			"2005" +
			". All Rights Reserved. US Government Users Restricted Rights - " +
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
