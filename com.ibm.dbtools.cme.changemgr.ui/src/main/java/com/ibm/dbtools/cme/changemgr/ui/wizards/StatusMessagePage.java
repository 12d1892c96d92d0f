package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Simple wizard page which presents a status message to the end
 * user at the time at which this page is selected.
 */
public class StatusMessagePage extends WizardPage {

	/**
	 * The localized title is also used as the page name, so it is resolved once when the class
	 * loads.
	 */
	public static final String PAGENAME = IAManager.StatusMessagePage_STATUS_MSG_PG_TITLE;

	private String m_statusMsg;
	 
	public StatusMessagePage(String status) {
		super(PAGENAME);
		setTitle(PAGENAME);
		m_statusMsg = status;
	}

	/**
	 * Create the UI elements.
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		// create the top level composite for the page
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 3;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label msg = new Label(composite, SWT.NONE);
		msg.setText(m_statusMsg);
		
		// The page starts incomplete and becomes complete only once it is shown.
		setPageComplete(false);
		setControl(composite);

    }
	
	/*
	 * (non-Javadoc)
	 * @overrides
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// This runs on hide as well as on show, so after the first showing the page stays
		// complete.
		setPageComplete(true);
	}	
	
	/**
	 * Prevent the navigation to the next page by the wizard Next button.
	 */
	public boolean canFlipToNextPage() {
		// Always false, so this page is terminal even if more pages follow it.
		return false;
	}

	/**
	 * Returns the name of this page.
	 */
	public String getPageName() {
		return PAGENAME;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}	

}
