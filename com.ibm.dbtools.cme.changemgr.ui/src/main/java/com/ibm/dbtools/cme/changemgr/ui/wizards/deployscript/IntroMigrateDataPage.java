package com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript;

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

/**
 * First page of the migrate-data flow, letting the user pick a deployment script or change command
 * files as output.
 */
public class IntroMigrateDataPage extends WizardPage {
    
    
    /**
     * These labels are read from IAManager when the class loads, so a locale change later does not
     * update them.
     */
    public static final String ToDeploymentScript_Title = IAManager.getString("IntroMigrateDataPage.DeploymentScriptOption"); //$NON-NLS-1$
    public static final String ToChangeCommandFiles_Title = IAManager.getString("IntroMigrateDataPage.ChangeCommandOption"); //$NON-NLS-1$
    
    public static final String ToDeploymentScript_Description= IAManager.getString("IntroMigrateDataPage.ToDeployScript_Description");  //$NON-NLS-1$
    public static final String ToChangeCommandFiles_Description= IAManager.getString("IntroMigrateDataPage.ToChangeCommandFiles");  //$NON-NLS-1$
    
    private Button m_toCommandScripts;
    private Button m_toDeploymentScript;
    private boolean m_writeToDeploymentScript;
    
    /**
     * Creates the page for the wizard.
     * 
     * @param pageName Name of this page.
     */
    protected IntroMigrateDataPage(String pageName)    {
        super(pageName);
        setTitle(IAManager.getString("IntroMigrateDataPage.PageTitle"));             //$NON-NLS-1$
        setDescription(IAManager.getString("IntroMigrateDataPage.PageDescription")); //$NON-NLS-1$
    }
    
    /**
     * Creates the contents of the wizard.
     * 
     * @param p_parent The parent container.
     */
    public void createControl(Composite p_parent) {
        // Create a 1 column composite to hold all of the controls on this page
        Composite composite = new Group(p_parent, SWT.NULL);
        // A plain GridLayout gives one column, so the two radio buttons appear stacked.
        final GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gridData);
        
        // Default selection is deploy script
        m_writeToDeploymentScript = true;
        
        // Create the deployment option button
        createDeploymentOption(composite);
        
        // Create the change commands option button
        createCommandOption(composite);
        
        // Set the control
        setControl(composite);
        
        // This page is always complete
        setPageComplete(true);
    }
    
    /**
     * Method createDeploymentOption.
     * 
     * @param p_group
     */
    private void createDeploymentOption(Composite p_group) {
        // Add the radio button to select deployment script
        m_toDeploymentScript = new Button(p_group, SWT.RADIO);
        m_toDeploymentScript.setText(ToDeploymentScript_Title);
        // Add the selection listener to this button
        m_toDeploymentScript.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent p_e) {
                // The flag reflects the last radio button selected; it starts as true in
                // createControl, matching the default choice.
                m_writeToDeploymentScript = true;
            }
        });
    }

    /**
     * Method createCommandOption.
     * 
     * @param p_group
     */
    private void createCommandOption(Composite p_group) {
        // Add the radio button
        m_toCommandScripts = new Button(p_group, SWT.RADIO);
        m_toCommandScripts.setText(ToChangeCommandFiles_Title);
        // Add the selection listener to this button
        m_toCommandScripts.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent p_e) {
                // Selecting change command files clears the flag, so isWritingToDeploymentScript
                // returns false.
                m_writeToDeploymentScript = false;
            }
        });
    }    
    
    /**
     * 
     * Method createExplaination.
     * 
     * Create a group with a grid layout to display the selection explanation
     * 
     * @param p_group
     */
    private void createExplaination(Composite p_group) {
        // Builds a two-column grid of option titles and descriptions; it uses the same static
        // title strings as the radio buttons.
        Group grp = new Group(p_group, SWT.NULL);
        grp.setText(IAManager.getString("IntroMigrateDataPage.2")); //$NON-NLS-1$

        // Use a 2 column grid to for layout
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        // Unequal columns let the title column shrink to its text while the wrapped description
        // takes the remaining width.
        layout.makeColumnsEqualWidth = false;

        // Create a Group widget and grab all available space
        grp.setLayout(layout);
        final GridData gridData = new GridData(GridData.FILL_BOTH);
        grp.setLayoutData(gridData);

        // Create 1st sub-group describing deployment script
        Label deploymentTitleLabel = new Label(grp, SWT.NULL);
        deploymentTitleLabel.setText(ToDeploymentScript_Title);
        Label deploymentDescriptionLabel = new Label(grp, SWT.WRAP);
        deploymentDescriptionLabel.setText(ToDeploymentScript_Description);
        
        Label commandTitleLabel = new Label(grp, SWT.NULL);
        commandTitleLabel.setText(ToChangeCommandFiles_Title);
        Label commandDescriptionLabel = new Label(grp, SWT.WRAP);
        commandDescriptionLabel.setText(ToChangeCommandFiles_Description);
    }
    
    
    public boolean canFlipToNextPage() {
        // Next is offered whenever the page is complete; createControl always marks it complete.
        return isPageComplete();
    }
    
    /**
     * Reads the flag directly, so before createControl runs it is false, not the default of true.
     */
    public boolean isWritingToDeploymentScript(){
        return m_writeToDeploymentScript;
    }
    
    public static String copyright() {
       return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";
    }
}
