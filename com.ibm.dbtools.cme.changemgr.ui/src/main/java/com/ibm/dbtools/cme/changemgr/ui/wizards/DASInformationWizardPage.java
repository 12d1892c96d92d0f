/*
 * Keeps the instance name in a string field, so it can be set before the page's controls exist and
 * still read after they are disposed. The text box mirrors that field only while the box is alive.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the instance name of the Data Administrator Server that runs the
 * utility commands (load, import, export, drop database) of a script.
 */
public class DASInformationWizardPage extends WizardPage {

	/**
	 * Starts empty so the text box made later is never given null; setInstance also turns null
	 * into an empty string.
	 */
	String m_instance = ""; //$NON-NLS-1$
	Text m_instanceText;

	public DASInformationWizardPage(String p_pageName) {
		super(p_pageName);
		setTitle(IAManager.DASInformationWizardPage_PageTitle);
		setDescription(IAManager.DASInformationWizardPage_PageDescription);
	}

	public void createControl(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(IAManager.DASInformationWizardPage_TargetInstanceName);
		m_instanceText = new Text(composite, SWT.BORDER);
		m_instanceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_instanceText.setText(m_instance);
		setControl(composite);
	}

	public void setInstance(String p_instance) {
		m_instance = p_instance == null ? "" : p_instance; //$NON-NLS-1$
		// The widget is touched only while it exists and is not disposed; before createControl the
		// value waits in the field and is copied in when the text box is made.
		if (m_instanceText != null && !m_instanceText.isDisposed()) {
			m_instanceText.setText(m_instance);
		}
	}

	public String getInstanceName() {
		if (m_instanceText != null && !m_instanceText.isDisposed()) {
			// The trimmed text of the live widget replaces the stored value, so a call after
			// disposal returns the last value read; for example " inst1 " becomes "inst1".
			m_instance = m_instanceText.getText().trim();
		}
		return m_instance;
	}
}
