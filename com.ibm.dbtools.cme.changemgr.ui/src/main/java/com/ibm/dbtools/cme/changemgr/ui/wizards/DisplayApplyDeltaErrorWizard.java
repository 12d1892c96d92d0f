/*
 * Shows the errors from applying a deployment script on one page, then a result page built from
 * the start and end models. Moving forward turns on the plugin-wide compare-dialog flag. Finishing
 * or cancelling turns it off again, so both exit paths must reset this shared state.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class DisplayApplyDeltaErrorWizard extends Wizard  {
    
    private ApplyDeltaErrorPage m_errorPage;
    private ApplyDeltaResultPage m_resultPage;
    
    private DeploymentScriptEditor m_editor;
    private Database m_base; 
    private Database m_start; 
    private Database m_end;
    private List m_errors;

    /**
     * The arguments come in the order start, end, base, which differs from the field order. The
     * error page gets base and end, and the result page gets start and end.
     */
    public DisplayApplyDeltaErrorWizard(DeploymentScriptEditor editor, Database start, Database end, Database base, List errors) {
        
        m_editor = editor;
        m_base = base;
        m_end = end;
        m_start = start;    
        m_errors = errors;
    }
    
    public void addPages() 
    {
        setWindowTitle(IAManager.getString("ApplyDeltaWizard.ApplyDeploymentScript")); //$NON-NLS-1$
        
        m_errorPage = new ApplyDeltaErrorPage(m_base, m_end, m_errors);
        addPage(m_errorPage);
        
        m_resultPage = new ApplyDeltaResultPage(); 
        addPage(m_resultPage);
        
        disableHelp();
    }
    
    /**
     * Turn off the help buttons for this wizard.
     */
    private void disableHelp()
    {
        // The cast below needs the container to be a WizardDialog, so addPages must run after the
        // wizard is placed in one.
        setHelpAvailable(false);
        
        ((WizardDialog)getContainer()).setHelpAvailable( false);
    }
    
    public IWizardPage getNextPage(IWizardPage page)
    {
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
        if (page == m_errorPage)
        {
            // Leaving the error page marks it complete, and the result page gets its models just
            // before it is shown.
            m_errorPage.setPageComplete(true);
            m_resultPage.setResults(m_start, m_end);
        }
        return super.getNextPage(page);
    }        
    
    
    public boolean performFinish() {
        
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return true;
    }
    
    public boolean performCancel() {
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);       
        return true;
    }

         
    
}
