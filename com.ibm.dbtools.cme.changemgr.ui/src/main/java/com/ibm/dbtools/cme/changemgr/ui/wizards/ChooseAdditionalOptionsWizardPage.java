package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Options for loading a model from the database: whether an overview diagram is made and whether
 * implicit relationships (with the implicit primary keys they rest on) are inferred.
 */
public class ChooseAdditionalOptionsWizardPage extends WizardPage {

	private Button m_overview;

	private Button m_implicitRelationships;

	public ChooseAdditionalOptionsWizardPage(String p_pageName) {
		super(p_pageName);
		setTitle(IAManager.ChooseAdditionalOptionsWizardPage_PAGETITLE);
		setDescription(IAManager.ChooseAdditionalOptionsWizardPage_PAGEDESC);
	}

	public void createControl(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		Group group = new Group(composite, SWT.NONE);
		group.setText(IAManager.ChooseAdditionalOptionsWizardPage_GEN_DIAG);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_overview = new Button(group, SWT.CHECK);
		m_overview.setText(IAManager.ChooseAdditionalOptionsWizardPage_OVERVIEW);
		// The implicit relationships box goes on the page itself, outside the diagram group.
		m_implicitRelationships = new Button(composite, SWT.CHECK);
		m_implicitRelationships.setText(IAManager.ChooseAdditionalOptionsWizardPage_INFER_IMPLICIT_RELS);
		setControl(composite);
	}

	/**
	 * Both options answer false until createControl has made the buttons, so a wizard that never
	 * shows this page gets no overview diagram and no inferred relationships or keys.
	 */
	public boolean isOverviewDiagramIncluded() {
		return m_overview != null && m_overview.getSelection();
	}

	public boolean isImplicitRelationshipsIncluded() {
		return m_implicitRelationships != null && m_implicitRelationships.getSelection();
	}

	/** Implicit primary keys are inferred together with the implicit relationships. */
	public boolean isImplicitPKsIncluded() {
		return isImplicitRelationshipsIncluded();
	}
}
