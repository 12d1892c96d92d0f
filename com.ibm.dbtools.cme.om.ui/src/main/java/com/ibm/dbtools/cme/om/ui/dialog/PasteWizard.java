/*
 * Runs a wizard that pastes the current selection into a destination picked from the registered
 * paste editors. addPages adds a chooser page first. It then appends the pages of every editor
 * whose canEnablePasteMenuItem accepts the selected SQLObject. Once a destination is chosen on the
 * chooser page, completion, finish, paging and the starting page are all handed to that editor's
 * proxy. Each of these looks up the proxy's own pages by its command ID through wizPageList. init
 * must run before addPages, because the selection it stores is passed to the chooser page and to
 * each eligible proxy.
 */
package com.ibm.dbtools.cme.om.ui.dialog;

import com.ibm.dbtools.cme.om.ui.IAManager;
import com.ibm.dbtools.cme.om.ui.IImageKeys;
import com.ibm.dbtools.cme.om.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.cme.om.ui.lib.IPasteWizardPage;
import com.ibm.dbtools.cme.om.ui.lib.PasteIntoEditorProxy;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Paste wizard 
 */
public class PasteWizard extends Wizard implements INewWizard {
	
	/**
	 * Set by initProviderID and read back by getProfileProviderID. No other method in this class
	 * reads it.
	 */
	private String mProviderID;  

	private PasteDeploymentWizardPage deploymentWizardPage;
	
	private IStructuredSelection m_currSelection;	
	
	/**
	 * Filled by addPages. Until then getStartingPage sees null and falls back to the chooser page.
	 */
	private ArrayList<PasteIntoEditorProxy> al;
	
	/**
	 * Overwritten for each eligible proxy in addPages, so afterwards it holds only the last one's
	 * pages.
	 */
	private ArrayList<WizardPage> wizPageArrayLst;

	/**
	 * @return Deployment wizard page
	 */
	public PasteDeploymentWizardPage getDeploymentWizardPage() {
		return deploymentWizardPage;
	}

	/**
	 * Constructor
	 */
	public PasteWizard() {
		super();
		setNeedsProgressMonitor(true);
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.INewWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// This selection is later handed to the chooser page, the proxies, their pages and the
		// paste handler.
		m_currSelection = selection;
	}
	  
	public void initProviderID(String providerID){
		this.mProviderID = providerID;
	}
	
	public String getProfileProviderID(){
		return mProviderID;
	}

	  
	/**
	 * Adding the page to the wizard.
	*/

	public void addPages() {
		setWindowTitle(IAManager.Paste_Database_Obj_Title); 
	    // The chooser page is added before any contributed page, so it is the wizard's first page.
	    deploymentWizardPage = new PasteDeploymentWizardPage("First Page", m_currSelection, this); //$NON-NLS-1$

	    deploymentWizardPage.setTitle(IAManager.Deployment);	
	    deploymentWizardPage.setDescription(IAManager.Deployment_Description);
	    addPage(deploymentWizardPage);
		// Init and add wizard pages for potential paste destinations.
		SQLObject s = deploymentWizardPage.getSQLObjectFromSelection(m_currSelection);
		al = ExtensionPointManager.getPasteEditors();
		for (Iterator<PasteIntoEditorProxy> iter = al.iterator(); iter.hasNext(); ) {
			PasteIntoEditorProxy p = iter.next();
			// Editors that cannot take the selected object are not initialised and add no pages.
			// Pages from all other editors are added, and the chosen proxy's getNextPage decides
			// which of them are visited.
			if (p.canEnablePasteMenuItem(s)){
				p.init();
				p.selectionInfo(this,m_currSelection);
				wizPageArrayLst = p.getWizardPageList().get(p.getCommandID());
				for (Iterator<WizardPage> iterWizPg = wizPageArrayLst.iterator(); iterWizPg.hasNext(); ){
					WizardPage wizPg = iterWizPg.next();
					addPage(wizPg);
					// Contributed pages that implement IPasteWizardPage also receive the wizard
					// and the selection.
					if (wizPg instanceof IPasteWizardPage){
						((IPasteWizardPage)wizPg).selectionInfo(this, m_currSelection);
					}
				}
			}
		}
	}

	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Runs the paste handler of the selected destination.
	 */
	public boolean performFinish() {
	
		// With no destination chosen, the method returns false and the wizard stays open.
		// Otherwise the paste handler runs, then resetRunner is called on the same proxy.
		if (deploymentWizardPage.getCurrentSelection() != null){
			deploymentWizardPage.getCurrentSelection().runPasteHandler(m_currSelection, wizPageList());
			deploymentWizardPage.getCurrentSelection().resetRunner();
			return true;
		}
		return false;
	}
	
	public boolean canFinish(){
		if (deploymentWizardPage.getCurrentSelection() != null){
			return deploymentWizardPage.getCurrentSelection().getcanFinish(wizPageList());
		}
		return false;
	}
	
	public IWizardPage getPreviousPage(IWizardPage page) {
		if (deploymentWizardPage.getCurrentSelection() != null){
			// The chooser page has no previous page. For any other page, the chosen proxy decides.
			if (deploymentWizardPage.equals(page)){
				return null;
			}
			return deploymentWizardPage.getCurrentSelection().getPreviousPage(wizPageList(), (WizardPage) page);
		}
		return null;
	}

	public IWizardPage getStartingPage(){
		IWizardPage startingPage = deploymentWizardPage; // default if no other page can contribute.
		// The check counts registered editors, not enabled ones. With exactly one, that editor may
		// name another start page; a null answer keeps the chooser page.
		if (al != null && al.size() == 1){
			startingPage = al.get(0).getStartingPage(wizPageList(), deploymentWizardPage, m_currSelection);
			if (startingPage == null){
				startingPage = deploymentWizardPage;
			}
		}
		return startingPage;
	}
	
	public void enableOKButton() {
		// Marks whichever page is showing as complete or not, using the chosen proxy's validity
		// check over its pages.
		if (deploymentWizardPage.getCurrentSelection() != null && deploymentWizardPage != null && deploymentWizardPage.getCurrentSelection() != null) {
			((WizardPage)this.getContainer().getCurrentPage()).setPageComplete(deploymentWizardPage.getCurrentSelection().runIsPasteValidHandler(wizPageList()));
	    }
	}
	

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
	public IWizardPage getNextPage(IWizardPage wizardPage){	
		if (deploymentWizardPage.getCurrentSelection() != null){
			IWizardPage nextPage = null;
			PasteIntoEditorProxy pstEdtProxy = deploymentWizardPage.getCurrentSelection();
			nextPage = pstEdtProxy.getNextPage(wizPageList(), wizardPage, m_currSelection);
			return nextPage;
		}
		return null;
	}
	
	/**
	 * Calls methods in PasteIntoEditor
	 * @return Arraylist of wizard page
	 */
	public ArrayList<WizardPage> wizPageList(){
		// Returns null while no destination is chosen. Otherwise it returns the list stored in the
		// proxy's page map under the proxy's own command ID.
		if (deploymentWizardPage.getCurrentSelection() != null){
			ArrayList<WizardPage> wizPgLst = null;
			PasteIntoEditorProxy pstEdtProxy = deploymentWizardPage.getCurrentSelection();
			String id = pstEdtProxy.getCommandID();
			wizPgLst = pstEdtProxy.getWizardPageList().get(id);
			return wizPgLst;
		}
		return null;
	}
	
	/**
	 * @return copyright Object : CopyRight
	 */
	public static String copyright()
	{
    	return IImageKeys.IBM_COPYRIGHT;  //$NON-NLS-1$
	}
}
