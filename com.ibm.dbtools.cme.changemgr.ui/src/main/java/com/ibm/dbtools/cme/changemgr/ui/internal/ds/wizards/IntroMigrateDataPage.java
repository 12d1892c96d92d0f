/*
 * The opening wizard page, where the user chooses with two radio buttons whether migrated data is
 * written to a deployment script or to change command files. The choice lives in one boolean.
 * createControl sets it to true, and each button's listener overwrites it. The wizard reads it
 * through isWritingToDeploymentScript. The page is complete as soon as its controls exist.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class IntroMigrateDataPage extends WizardPage {

    /**
     * These four strings are shared by the radio button labels and the explanation group, so both
     * show the same titles.
     */
    public static final String ToDeploymentScript_Title = IAManager.IntroMigrateDataPage_DeploymentScriptOption;
    public static final String ToChangeCommandFiles_Title = IAManager.IntroMigrateDataPage_ChangeCommandOption;
    public static final String ToDeploymentScript_Description = IAManager.IntroMigrateDataPage_ToDeployScript_Description;
    public static final String ToChangeCommandFiles_Description = IAManager.IntroMigrateDataPage_ToChangeCommandFiles;

    private Button m_toCommandScripts;
    private Button m_toDeploymentScript;
    /**
     * Only meaningful after createControl has run; before that it is false.
     */
    private boolean m_writeToDeploymentScript;

    protected IntroMigrateDataPage(String pageName) {
        super(pageName);
        setTitle(IAManager.IntroMigrateDataPage_PageTitle);
        setDescription(IAManager.IntroMigrateDataPage_PageDescription);
    }

    public void createControl(Composite p_parent) {
        // A Group with no caption is used as the container for both radio buttons.
        Composite composite = new Group(p_parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // default: create a deployment script
        m_writeToDeploymentScript = true;

        // The deployment option is created first, so it appears above the command option in the
        // one-column layout.
        createDeploymentOption(composite);

        createCommandOption(composite);

        setControl(composite);
        setPageComplete(true);
    }

    private void createDeploymentOption(Composite p_group) {
        m_toDeploymentScript = new Button(p_group, SWT.RADIO);
        m_toDeploymentScript.setText(ToDeploymentScript_Title);

        // The listener does not check the button's state; any selection event from this button
        // sets the flag to true.
        m_toDeploymentScript.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent p_e) {
                m_writeToDeploymentScript = true;
            }
        });
    }

    private void createCommandOption(Composite p_group) {
        m_toCommandScripts = new Button(p_group, SWT.RADIO);
        m_toCommandScripts.setText(ToChangeCommandFiles_Title);

        // Mirror of the deployment listener: any selection event from this button sets the flag to
        // false.
        m_toCommandScripts.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent p_e) {
                m_writeToDeploymentScript = false;
            }
        });
    }

    /**
     * Builds a two-column group that pairs each option title with its wrapping description.
     */
    private void createExplaination(Composite p_group) {
        Group grp = new Group(p_group, SWT.NONE);
        grp.setText(IAManager.IntroMigrateDataPage_2);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        grp.setLayout(layout);
        grp.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label l1 = new Label(grp, SWT.NONE);
        l1.setText(ToDeploymentScript_Title);
        Label l2 = new Label(grp, SWT.WRAP);
        l2.setText(ToDeploymentScript_Description);

        Label l3 = new Label(grp, SWT.NONE);
        l3.setText(ToChangeCommandFiles_Title);
        Label l4 = new Label(grp, SWT.WRAP);
        l4.setText(ToChangeCommandFiles_Description);
    }

    /**
     * Next is allowed whenever the page is complete, which createControl sets straight away.
     */
    public boolean canFlipToNextPage() {
        return isPageComplete();
    }

    public boolean isWritingToDeploymentScript() {
        return m_writeToDeploymentScript;
    }

    static public String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
