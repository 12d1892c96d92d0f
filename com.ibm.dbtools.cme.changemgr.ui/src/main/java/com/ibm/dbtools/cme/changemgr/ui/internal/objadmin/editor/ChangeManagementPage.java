/*
 * Builds the single form page of the object administration editor. fillBody, called from
 * AbstractFormPage.createFormContent, places a description label and then the property, DDL and
 * messages sections in a one-column grid. It registers each section as a form part so the page's
 * refresh and dispose reach them, and then reports the last history id to the editor. The section
 * getters return null until fillBody has run.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ChangeManagementPage extends AbstractFormPage {

	// sections
	protected PropertySection propertySection;
	protected DDLSection ddlSection;
	protected MessagesSection messagesSection;

	public ChangeManagementPage(IEditorPart editor, Composite parent) {
		super(editor, parent, IAManager.ObjectAdministrationPage_ObjectAdminEditor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractFormPage#fillBody(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.forms.widgets.FormToolkit)
	 */
	@Override
	protected void fillBody(Composite body, FormToolkit toolkit) {

		// set up the body
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.marginBottom = 5;
		bodyLayout.marginTop = 5;
		bodyLayout.marginLeft = 10;
		bodyLayout.marginRight = 10;
		bodyLayout.verticalSpacing = 5;
		bodyLayout.horizontalSpacing = 10;
		body.setLayout(bodyLayout);
		// The body fills its cell but grabs no extra space. The sections are added in the order
		// below, which is also their top-to-bottom order in the single column.
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		body.setLayoutData(data);

		// add some top lines
		Label generalLabel = toolkit.createLabel(body, "", SWT.WRAP); //$NON-NLS-1$
		GridData generalData = new GridData();
		generalData.horizontalAlignment = GridData.FILL;
		generalData.verticalAlignment = GridData.FILL;
		generalData.grabExcessHorizontalSpace = false;
		generalData.grabExcessVerticalSpace = false;
		// A width hint of -1 equals SWT.DEFAULT, so the wrapping label takes its preferred width.
		generalData.widthHint = -1;

		generalLabel.setLayoutData(generalData);
		generalLabel.setText(IAManager.ObjectAdministrationPage_Description);

		// properties section
		propertySection = new PropertySection(this, body);
		addPart(propertySection);

		// ddl section
		ddlSection = new DDLSection(this, body);
		addPart(ddlSection);
		
		// messages section
		messagesSection = new MessagesSection(this, body);
		addPart(messagesSection);
		
		// Runs only after all three sections exist and are registered, so whatever the editor does
		// on this notification can reach them. metadata() and history() must both return non-null
		// at this point.
		getEditor().notifyDeploymentScriptState(getEditor().metadata().history().getLastHistoryId());
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractFormPage#getPropertySection()
	 */
	public PropertySection getPropertySection() {
		return propertySection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractFormPage#getEditor()
	 */
	public ChangeManagementEditor getEditor() {
		// Narrows the stored IEditorPart by a cast, so a page built with any other editor type
		// throws ClassCastException here; fillBody depends on this to call
		// notifyDeploymentScriptState.
		return (ChangeManagementEditor) super.getEditor();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractFormPage#getDDLSection()
	 */
	public DDLSection getDDLSection() {
		return ddlSection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractFormPage#getMessagesSection()
	 */
	public MessagesSection getMessagesSection() {
		return messagesSection;
	}
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$

}
