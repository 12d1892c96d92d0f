/*
 * Builds the change-commands page of the deployment script editor as a two-column form. The left
 * column holds the change-command list section, and the right column holds a hyperlink section
 * with four actions: generate all, data migration, deploy and open the deploy log. The form
 * framework calls createFormContent, which sets the header and then calls fillBody. fillBody
 * creates the list section before the actions section, and that order decides which column each
 * section lands in. Both sections are registered as parts of the managed form, and getPartControl
 * refreshes the list section whenever the page's control is requested.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Change Command page.
 *
 */
public class DeploymentScriptChangeCommandsPage extends FormPage {

	/**
	 * Each label is looked up from the resource bundle once, at class load. That includes PAGE_ID,
	 * so the page id is whatever the bundle entry holds.
	 */
	public static final String PAGE_ID = IAManager.getString("DeploymentScriptChangeCommandsPage.PAGE_ID"); //$NON-NLS-1$
	public static final String PAGE_TITLE = IAManager.getString("DeploymentScriptChangeCommandsPage.PAGE_TITLE"); //$NON-NLS-1$
	private static final String GEN_CHG_COMMANDS = IAManager.getString("DeploymentScriptChangeCommandsPage.GEN_CHG_COMMANDS"); //$NON-NLS-1$
	private static final String PAGE_GENCMD_SECTION_TITLE = IAManager.getString("DeploymentScriptChangeCommandsPage.PAGE_GENCMD_SECTION_TITLE"); //$NON-NLS-1$
	/**
	 * Reuses the overview page's bundle key, so the deploy link text matches that page.
	 * DEPLOY_LOG_FILE_STR below likewise reuses the multiple provision page's key.
	 */
	public static final String DEPLOY_ACTION_STR = IAManager.getString("DeploymentScriptOverviewPage.DEPLOY_ACTION_STR"); //$NON-NLS-1$
	public static final String DATA_MIGRATE_ACTION_STR = IAManager.getString("DeploymentScriptChangeCommandsPage.DATA_MIGRATE_ACTION_STR"); //$NON-NLS-1$
	private static final String DEPLOY_LOG_FILE_STR = IAManager.getString("DeploymentScriptMultipleProvisionPage.OPEN_DEPLOY_LOG_FILE"); //$NON-NLS-1$

	/**
	 * Set only by createChgListSection, so it stays null until the form content has been created.
	 */
	private DeploymentScriptChangeCommandsSection m_section;

	/**
	 * @param p_editor Form Editor.
	 */
	public DeploymentScriptChangeCommandsPage(FormEditor p_editor) {
		super(p_editor, PAGE_ID, PAGE_TITLE); // PAGE_TITLE uses resource bundle...
		setTitleToolTip(PAGE_TITLE); // PAGE_TITLE uses resource bundle...
		setPartName(PAGE_TITLE); // PAGE_TITLE uses resource bundle...
	}

	/**
	 * Calls super first so the base page sets up the form before the header and body are filled.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		// create header
		form.setText(PAGE_TITLE); // uses resource bundle
		form.setToolTipText(PAGE_TITLE);
		// fill body
		fillBody(managedForm, toolkit);
	}

	private void fillBody(IManagedForm p_managedForm, FormToolkit p_toolkit) {
		Composite body = p_managedForm.getForm().getBody();
		GridLayout gridLayout = new GridLayout();
		// Two columns of equal width. The list section is created first, so it takes the left
		// column and the actions section takes the right one.
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 20;
		gridLayout.horizontalSpacing = 10;
		body.setLayout(gridLayout);
		// list section
		createChgListSection(p_managedForm, body, p_toolkit);
		// list actions
		createChgCmdActionsSection(p_managedForm, body, p_toolkit);
	}

	/**
	 * Each action is its own form-text fragment, and iconKeyArr must stay index-aligned with
	 * chgCmdsActions because both arrays go to DeploymentHyperlinkSection. For index 1 the result
	 * is <form><li style="image" value="dataMigration" bindent="5"><a
	 * href="action.dataMigrate">…</a></li></form>, where the href is the action identifier and the
	 * value is the icon key.
	 */
	private void createChgCmdActionsSection(IManagedForm p_managedForm, Composite p_body, FormToolkit p_toolkit) {
		String title = PAGE_GENCMD_SECTION_TITLE;
		String helpContextID = "changecommand_page_actions";
		String[] iconKeyArr = { "generateAll", "dataMigration", "deploy", "deploy_log_file" };
		String[] chgCmdsActions = new String[4];
		chgCmdsActions[0] = new StringBuffer("<form><li style=\"image\" value=\"").append(iconKeyArr[0]).append(
				"\" bindent=\"5\">")
				.append("<a href=\"action.generate_all\">").append(GEN_CHG_COMMANDS).append("</a></li>").append("</form>").toString();
		chgCmdsActions[1] = new StringBuffer("<form><li style=\"image\" value=\"").append(iconKeyArr[1]).append(
				"\" bindent=\"5\">")
				.append("<a href=\"action.dataMigrate\">").append(DATA_MIGRATE_ACTION_STR).append("</a></li>").append("</form>").toString();
		chgCmdsActions[2] = new StringBuffer("<form><li style=\"image\" value=\"").append(iconKeyArr[2]).append(
				"\" bindent=\"5\">")
				.append("<a href=\"action.deploy\">").append(DEPLOY_ACTION_STR).append("</a></li>").append("</form>").toString();
		chgCmdsActions[3] = new StringBuffer("<form><li style=\"image\" value=\"").append(iconKeyArr[3]).append(
				"\" bindent=\"5\">")
				.append("<a href=\"action.deploy_log_file\">").append(DEPLOY_LOG_FILE_STR).append("</a></li>").append("</form>").toString();
		// Gets the body from the form, which is the same composite fillBody passed in as p_body.
		DeploymentHyperlinkSection section = new DeploymentHyperlinkSection(this, p_managedForm.getForm().getBody(), p_toolkit, title, chgCmdsActions, helpContextID, iconKeyArr);
		// Fills and grabs spare space in both directions and aligns to the top, so the link list
		// starts level with the list section.
		GridData data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		section.getSection().setLayoutData(data);
		// Registering the section with the managed form ties it into the form's part lifecycle.
		p_managedForm.addPart(section);
	}

	private void createChgListSection(IManagedForm p_managedForm, Composite p_body, FormToolkit p_toolkit) {
		m_section = new DeploymentScriptChangeCommandsSection(this, p_body, p_toolkit);
		GridData data = new GridData(GridData.FILL_BOTH);
		// Spans three grid rows, so the single actions section in the right column sits beside the
		// top of this section.
		data.verticalSpan = 3;
		m_section.getSection().setLayoutData(data);
		p_managedForm.addPart(m_section);
	}

	/**
	 * Refreshes the list before handing back the control, so the list reflects the current model
	 * each time the page's control is fetched. Before createFormContent runs, m_section is null
	 * and nothing is refreshed.
	 */
	public Control getPartControl() {
		if (m_section != null) {
			m_section.refresh();
		}
		return super.getPartControl();
	}

	/**
	 * Returns null until the form content has been created.
	 */
	public DeploymentScriptChangeCommandsSection getChangeCommandsSection() {
		return m_section;
	}

	/**
	 * The <code>copyright()</code> method holds the copyright notice for
	 * this file.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	}
}
