package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.compare.internal.ui.ModelCompareEditorInput;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

/**
 * This wizard shows the result of applying the delta between a base and a
 * target object so the changes can be verified.
 */
public class ApplyDeltaWizard extends Wizard {

    private ChangeManagementEditor m_editor;

    private ElementTreeSelectionPage m_scriptTreeView;

    private ApplyAnyObjectDeltaPage m_resultPage;

    private Database m_start;

    private Database m_end;

    /**
     * Static and public, so every wizard instance shares it; it is null until something assigns
     * it.
     */
    public static ModelCompareEditorInput s_ceInput = null;

    private ApplyDeltaErrorPage m_errorPage;

    // the base and target for which we are applying the delta
    private EObject m_base, m_target;

    private List applyErrors;

    private IFile m_deploymentScriptToApply = null;

    public ApplyDeltaWizard(ChangeManagementEditor editor) {
        m_editor = editor;
    }

    /**
     * Base and target go to the result page in addPages; the single-argument constructor leaves
     * both null.
     */
    public ApplyDeltaWizard(ChangeManagementEditor editor, EObject p_base, EObject p_target) {
        m_editor = editor;
        m_base = p_base;
        m_target = p_target;
    }

    public static ModelCompareEditorInput getModelCompareEditorInput() {
        return s_ceInput;
    }

    /**
     * Only the result page is added, so this wizard never shows the tree, error or script pages;
     * the help binding uses getShell(), which needs the wizard to be attached to a container by
     * now.
     */
    public void addPages() {
        setWindowTitle(IAManager.ApplyDeltaWizard_ApplyDeploymentScript);
        
        setDefaultPageImageDescriptor(IconManager
                .getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/applyanotherdscr_wiz.gif")); //$NON-NLS-1$

        // create the result review page
        m_resultPage = new ApplyAnyObjectDeltaPage(m_base, m_target,
                    IAManager.ApplyDeltaWizard_Result_Title_Verify_Changes,
                    IAManager.ApplyDeltaWizard_Result_Message_Verify_Changes);
        
        
            addPage(m_resultPage);

        // Bind the help content
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.promote_deployment_script_wiz"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    public boolean canFinish() {
        // Finish is always enabled, and performFinish does nothing beyond returning true, so
        // closing with Finish leaves the editor and the history untouched.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish() {
		return true;
    }

    /**
     * Cancel turns the plugin's compare-dialog setting off so it does not carry into later editor
     * use; returning true lets the dialog close.
     */
    public boolean performCancel() {
        // call this handler to insure the editor settings for the use of compare dialog resets to off
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return true;
    }

    /**
     * Updates the editor's state history with information about this deployment script application.
     * This method employs the UI thread to update the information.
     */
    private void updateStateInformation() {
        // The history event is posted to the UI thread with asyncExec, so it runs after this
        // method returns and any CoreException is only logged.
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                try {
                    m_editor.metadata().history().recordHistoryEvent("migrate"); //$NON-NLS-1$
                } catch (CoreException e) {
                    ChgMgrUiPlugin.logException(e);
                }
            }

        });
    }

    /**
     * Does not apply anything; always returns null.
     * @param p_file deployment script file
     * @return null
     */
    private List applyDeploymentScriptFile(IFile p_file) {
        return null;
    }
    
    public ChangeManagementEditor getEditor() {
        return m_editor;
    }
    
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    }


}
