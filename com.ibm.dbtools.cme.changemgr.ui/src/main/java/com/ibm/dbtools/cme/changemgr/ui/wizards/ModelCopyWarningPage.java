/*
 * Shows a warning-only page: its control is one composite holding a single label of localized
 * warning text, with a warning-level message, a description and a title set when the control is
 * built. The page marks itself complete both when constructed and after building its control, so
 * it never holds back the wizard's Next or Finish.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page that shows a warning about copying a model.
 */
public class ModelCopyWarningPage extends WizardPage {

    public ModelCopyWarningPage (String p_pageName) {
		super(p_pageName);
		// Complete from the start, so the wizard can finish even if this page is never shown.
		setPageComplete(true);
	}
    
    public void createControl (Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new FillLayout());
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        setDescription(IAManager.getString("ModelCopyWarningPage.ModelCopyWarningDescription"));
        // The WARNING type shows this message with a warning icon in the title area.
        setMessage(IAManager.getString("ModelCopyWarningPage.ModelCopyWarningMessage"), WizardPage.WARNING);
        setTitle(IAManager.getString("ModelCopyWarningPage.ModelCopyWarningTitle"));
        setControl(comp);
        Label label = new Label(comp, SWT.NONE);
        String warning = IAManager.getString("ModelCopyWarningPage.PhysicalObjectWarningMessage");
        label.setText(warning);
        setPageComplete(true);
    }
    
    public static String copyright() {
        return "Licensed Materials - Property of Acme Softworks 5724-L29 (C) Copyright Acme Softworks 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Softworks."; //$NON-NLS-1$
    }

}
