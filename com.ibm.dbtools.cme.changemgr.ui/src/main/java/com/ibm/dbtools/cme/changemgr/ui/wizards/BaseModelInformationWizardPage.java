package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a Wizard page showing the base model information: whether
 * it is the same as the current model.
 */
public class BaseModelInformationWizardPage extends WizardPage {

    /** our parent composite in SWT */
    private Composite m_parent=null;

    /** the base model resource as stored in the Deployment Script */
    private Resource m_baseModelResource;

    /** the base model as stored in the workspace */
    private IFile m_baseModelFile;

    /**The wizard for this page */
    private DeployCommandsWizard m_wizard;
    /**the Result text box */
    private Text m_resultTxt;

    /**
     * Guards so the base model comparison, which may contact the database, runs only once per page
     * instance even when Next is pressed again.
     */
    boolean m_hasChecked = false;

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //   CONSTRUCTOR
    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    /**
     * Constructor
     */
    public BaseModelInformationWizardPage( String pageName) {
        super( pageName);

        this.setTitle(IAManager.getString("BaseModelInformationWizardPage.Check_Baseline")); //$NON-NLS-1$
        this.setDescription(IAManager.getString("BaseModelInformationWizardPage.Check_To_See_If_Baseline_Change")); //$NON-NLS-1$
    }

    /*
    * @see WizardPage
    */
    public void createControl(Composite p_parent) {

        Composite composite = new Composite(p_parent, SWT.NONE);
        m_parent = composite;
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.horizontalSpacing = 20;
        composite.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);

        // add the result text
        m_resultTxt = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
        GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
        data.widthHint = 200;
        data.grabExcessHorizontalSpace = true;
        m_resultTxt.setLayoutData(data);
        // Dummy text to size the widget correctly
        String dummy = new StringBuffer("                                                                                                ")  //$NON-NLS-1$
                           .append(System.getProperty("line.separator")) //$NON-NLS-1$
                           .append("                                                                                                ") //$NON-NLS-1$
                           .append(System.getProperty("line.separator")) //$NON-NLS-1$
                           .append("                                                                                                 ") //$NON-NLS-1$
                           .toString();
        m_resultTxt.setText(dummy);
        // make it work well in screen reader mode
        m_resultTxt.getAccessible().addAccessibleListener(
                new AccessibleListener() {
                    public void getName(AccessibleEvent e) {
                        // Screen readers get the current message text as the accessible name,
                        // because the read-only text has no label.
                        e.result = m_resultTxt.getText();
                    }
                    public void getHelp(AccessibleEvent e) {
                    }
                    public void getKeyboardShortcut(AccessibleEvent e) {
                    }
                    public void getDescription(AccessibleEvent e) {
                    }
                }
        );
        setControl(composite);

        // The cast assumes this page is only added to a DeployCommandsWizard; getNextPage uses
        // m_wizard to tell whether createControl has run.
        m_wizard = (DeployCommandsWizard)getWizard();

        // Complete from the start: the check is advisory and happens when Next is pressed, not
        // before.
        setPageComplete(true);

    }

    /*
     * @see WizardPage
     */
    public IWizardPage getNextPage() {

        // if the wizard is null, there is no next page
        if (m_wizard == null)
            return null;

        // The check runs while computing the next page, so the result text is set as the user
        // leaves; because of m_hasChecked it is not refreshed later.
        checkBaseModel();
        return getWizard().getNextPage(this);
    }

    /**
     * Checks the base model in the opened deployment script and the one in the snapshot
     */
    public void checkBaseModel() {

        if (!m_hasChecked) {
            // get our deployment script
            DeploymentScriptEditor editor = m_wizard.getDeployScriptEditor();
            // Credentials come from the deploy step page, so that page must be in the wizard
            // before this check runs.
            String username = m_wizard.getDeployStepWizardPage().getUserID();
            String password = m_wizard.getDeployStepWizardPage().getPassword();

            if (editor != null) {
                // check the current database against the base one
                // is it the same?
                if( editor.isBaseModelSame(username,password,getContainer())){
                    // if they're the same...say so and say its okay to let it execute
                    String info = IAManager.getString("BaseModelInformationWizardPage.Current_Baseline_And_Latest_Same"); //$NON-NLS-1$
                    m_resultTxt.setText(info);
                } else {
                    // they're not the same: warn the user not to continue
                    String info = new StringBuffer(String.valueOf(IAManager.getString("BaseModelInformationWizardPage.Current_Baseline_And_Latest_Different"))) //$NON-NLS-1$
                                            .append(IAManager.getString("BaseModelInformationWizardPage.You_Might_Want_To_Cancel")) //$NON-NLS-1$
                                            .append(IAManager.getString("BaseModelInformationWizardPage.Deployment_Editor_and_Impact_Analysis")) //$NON-NLS-1$
                                            .toString();

                    // A different baseline only produces a warning; Next is not blocked.
                    m_resultTxt.setText(info);
                }
            } else {
                // you cant do this
                ErrorDialog.openError(getShell(),IAManager.getString("BaseModelInformationWizardPage.NoEditorDialogTitle"), //$NON-NLS-1$
                                            IAManager.getString("BaseModelInformationWizardPage.DeploymentScriptRequiredMessage"), //$NON-NLS-1$
                                            new Status(Status.ERROR,ChgMgrUiPlugin.ID,0,
                                            IAManager.getString("BaseModelInformationWizardPage.NoSnapshotStatus"), //$NON-NLS-1$
                                            null),
                                            IStatus.ERROR);
            }

            // Set even when no editor was found, so the error dialog is not shown again on later
            // Next presses.
            m_hasChecked = true;

        }
    }

    /**
     * Gets the copyright notice.
     *
     * @return copyrights
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor (C) Copyright Example Vendor 2005. All Rights Reserved."; //$NON-NLS-1$
    }


}
