/*
 * Builds the editor page for provisioning to multiple connections. The page is a two-column form:
 * a connection-list section on the left and a section on the right with two hyperlink actions, one
 * to deploy to a connection and one to open the deploy log file. Both sections are created in
 * createFormContent. The connection accessors all delegate to the connection section, so they must
 * be called only after the form content has been built; until then m_section is null.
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
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class DeploymentScriptMultipleProvisionPage extends FormPage 
{
	/**
	 * Connection-list section created by createConnectionListSection; it backs every connection
	 * accessor below.
	 */
	private DeploymentScriptConnectionSection m_section;

	public static final String PAGE_ID = "Multiple Provision";
	/**
	 * Localized strings are looked up once, when the class loads.
	 */
	public static final String PAGE_TITLE = IAManager.getString("DeploymentScriptMultipleProvisionPage.MUTIPLE_PROVISION");
	private static final String PAGE_CONNECTION_SECTION_TITLE = IAManager.getString("DeploymentScriptMultipleProvisionPage.ACTION"); 
	private static final String GEN_CHG_COMMANDS = IAManager.getString("DeploymentScriptMultipleProvisionPage.GENERATE_CHANGE_COMMANDS_FOR_CONNECTION");
	private static final String DEPLOY_ACTION_STR = IAManager.getString("DeploymentScriptMultipleProvisionPage.DEPLOY_CHANGE_COMMANDS_TO_CONNECTION");
	private static final String DEPLOY_LOG_FILE_STR = IAManager.getString("DeploymentScriptMultipleProvisionPage.OPEN_DEPLOY_LOG_FILE");
	
	/**
	 * Constructor
	 * @param editor
	 */
	public DeploymentScriptMultipleProvisionPage (final FormEditor editor)
	{
		super(editor, PAGE_ID, PAGE_TITLE);
	}
	
	/**
	 * Create the contents
	 */
	protected void createFormContent(final IManagedForm managedForm) 
	{
		// The default form is set up first, then its title and tooltip are set and the body is
		// filled.
		super.createFormContent(managedForm);
		final ScrolledForm form = managedForm.getForm();
		final FormToolkit toolkit = managedForm.getToolkit();
		form.setText(PAGE_TITLE);
		form.setToolTipText(PAGE_TITLE);
				
		fillBody(managedForm, toolkit);
	}

	private void fillBody(final IManagedForm managedForm, final FormToolkit toolkit) 
	{
		final Composite body = managedForm.getForm().getBody();
		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		// Equal-width columns give the connection list and the action section half the width each.
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 10;
		layout.verticalSpacing = 20;
		layout.horizontalSpacing = 10;
		body.setLayout(layout);
		
		// GridLayout places children in the order they are created, so the connection list takes
		// the first column and the action section the second.
		createConnectionListSection(managedForm, body, toolkit);
		createGenerateAndDeploySection(managedForm, body, toolkit);
	}
	
	private void createGenerateAndDeploySection(final IManagedForm managedForm, 
			final Composite body, final FormToolkit toolkit)
	{
		final String title = PAGE_CONNECTION_SECTION_TITLE;
		final String helpContextId = "multipleprovision_page_actions";
		final String multiProvPageActions[] = new String[2];
		final String imageKeys[] = {"deploy_to_connection",  "deploy_log_file"};
		// Each action is a separate form-text fragment holding one image bullet. Its value is the
		// image key at the same index and its link href is the action id; for example, index 0
		// pairs "deploy_to_connection" with "action.deploy_to_connection". The order must match
		// imageKeys.
		multiProvPageActions[0] = new StringBuffer("<form>").append("<li style=\"image\" value=\"")
	 	.append(imageKeys[0]).append("\" bindent=\"5").append("\"><a href=\"")
	 	.append("action.deploy_to_connection").append("\">")
	 	.append(DEPLOY_ACTION_STR).append("</a></li> </form>").toString();
		
		multiProvPageActions[1] = new StringBuffer("<form>").append("<li style=\"image\" value=\"")
	 	.append(imageKeys[1]).append("\" bindent=\"5").append("\"><a href=\"")
	 	.append("action.deploy_log_file").append("\">")
	 	.append(DEPLOY_LOG_FILE_STR).append("</a></li> </form>").toString();
		
		final DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(
				this, managedForm.getForm().getBody(), toolkit, title, multiProvPageActions, helpContextId, imageKeys);
		// FILL_BOTH together with grabbing excess space lets the action section stretch to fill
		// its grid cell.
		final GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		genCommandSection.getSection().setLayoutData(gd);
		// Registering the part puts the section under the managed form's lifecycle along with the
		// page.
		managedForm.addPart(genCommandSection);
	}
	
	
	
	private void createConnectionListSection(final IManagedForm managedForm, 
			final Composite body, final FormToolkit toolkit)
	{
		m_section = new DeploymentScriptConnectionSection(this, body, toolkit);
		final GridData gd = new GridData(GridData.FILL_BOTH);
		// The connection list spans three grid rows, so the second column beside it stays free for
		// the action section.
		gd.verticalSpan = 3;
		m_section.getSection().setLayoutData(gd);
		managedForm.addPart(m_section);
	}
	
	
	public Control getPartControl()
	{
		return super.getPartControl();
	}
	
	public DeploymentScriptConnectionSection getConnectionSection()
	{
		return m_section;
	}
	
	public ConnectionInfo [] getConnectionInfos()
	{
		return m_section.getConnectionInfos();
	}
	
	public DeploymentScriptConnectionSection.ConnectionTreeInfo [] getConnectionTreeInfos()
	{
		return m_section.getConnectionTreeInfos();
	}
	
	public ConnectionInfo [] getGenerateConnectionInfos()
	{
		return m_section.getGenerateConnectionInfos();
	}
	

	public static String copyright() 
	{
		return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

}
