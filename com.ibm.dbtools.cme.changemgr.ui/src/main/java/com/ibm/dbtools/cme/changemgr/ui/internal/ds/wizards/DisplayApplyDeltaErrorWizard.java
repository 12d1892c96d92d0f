/*
 * Two-page wizard that first shows the errors from applying a delta and then a page to verify the
 * resulting changes. The error page is built from the base and end models and the error list.
 * Moving past it marks the error page complete and fills the result page with the start and end
 * models. The plugin's compare-dialog switch is turned on when advancing and turned off by both
 * finish and cancel.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

public class DisplayApplyDeltaErrorWizard extends Wizard {
	private ApplyDeltaErrorPage m_errorPage;
	private ApplyDeltaResultPage m_resultPage;
	private Database m_base, m_start, m_end;
	private List m_errors;

	/**
	 * Only stores the models and errors; both pages are built later, in addPages.
	 */
	public DisplayApplyDeltaErrorWizard(Database start, Database end, Database base, List errors) {
		m_start = start;
		m_end = end;
		m_base = base;
		m_errors = errors;
	}
	
    public static String copyright() {
    	return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
    	"\u00A9 " + //$NON-NLS-1$
    	"Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
    	"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
    	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

	public void addPages() {
		setWindowTitle(IAManager.ApplyDeltaWizard_ApplyDeploymentScript);
		
		m_errorPage = new ApplyDeltaErrorPage(m_base, m_end, m_errors);
		addPage(m_errorPage);
		
		m_resultPage = new ApplyDeltaResultPage(IAManager.ApplyDeltaWizard_Result_Title_Verify_Changes, IAManager.ApplyDeltaWizard_Result_Message_Verify_Changes);
      	addPage(m_resultPage);

     	disableHelp();
	}
	
	/**
	 * Requires the container to be a WizardDialog, since it is cast without a check.
	 */
	private void disableHelp() {
		setHelpAvailable(false);
		((WizardDialog)getContainer()).setHelpAvailable(false);		
	}
	
	public IWizardPage getNextPage(IWizardPage page) {
		// Turn on compare dialog
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);

		// Results are computed only when leaving the error page, from the start and end models.
		if(page == m_errorPage) {
			m_errorPage.setPageComplete(true);
			m_resultPage.setResults(m_start, m_end);
		}
		return super.getNextPage(page);
	}
	
	public boolean performFinish() {
		// Turn off compare dialog
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
		return true;
	}
	
	public boolean performCancel() {
		// Turn off compare dialog
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
		return true;
	}
}
