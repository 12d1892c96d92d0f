/*
 * Wizard that pastes a database object through a contributed editor. PasteDeploymentWizardPage
 * always comes first. addPages then appends the pages of every proxy that can handle the selected
 * object, first giving each proxy the wizard and the selection. Navigation, finishing and
 * cancelling all go to the proxy chosen on the first page, and its pages are found by its command
 * ID. init must run before addPages so that the selection is known when the pages are built.
 */
package com.ibm.dbtools.om.common.ui.dialog;

import com.ibm.dbtools.om.common.ui.Copyright;
import com.ibm.dbtools.om.common.ui.IAManager;
import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The class for showing the wizard
 */
public class PasteWizard extends Wizard implements INewWizard 
{

   public static String copyright()
   {
       return Copyright.IBM_COPYRIGHT;
   }
   
    /**
     * Set through initProviderID and only returned by getProfileProviderID.
     */
    private String mProviderID;
    
    // The deployment wizard welcome page
    private PasteDeploymentWizardPage deploymentWizardPage;

    private IStructuredSelection m_currSelection;
    private ArrayList<PasteIntoEditorProxy> al;
    /**
     * Holds the page list of the last proxy added by addPages.
     */
    private ArrayList<WizardPage> wizPageArrayLst;

    /**
     * 
     * @return the first page of your wizard
     */
    public PasteDeploymentWizardPage getDeploymentWizardPage()
    {
      return deploymentWizardPage;
    }

   public PasteWizard() 
    {
        super();
        // The container is asked to provide a progress monitor for long-running work.
        setNeedsProgressMonitor(true);
    }
    
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        m_currSelection = selection;
    }

    public void initProviderID(String providerID) 
    {        
         mProviderID = providerID;
    }
    
    public String getProfileProviderID() 
    {
        return mProviderID;
    }

    /**
     * The first page is added before any proxy pages, so it is the first page in the wizard's
     * list.
     */
    public void addPages() {
        setWindowTitle(IAManager.Paste_Database_Obj_Title);		
        
        deploymentWizardPage = new
        PasteDeploymentWizardPage("First Page", m_currSelection, this);
        
        deploymentWizardPage.setTitle(IAManager.Deployment);
        deploymentWizardPage.setDescription(IAManager.Deployment_Description);  

        // Add the First Page to the Deployment wizard
        addPage(deploymentWizardPage);
       
        SQLObject s = deploymentWizardPage.getSQLObjectFromSelection(m_currSelection);
        al = ExtensionPointManager.getPasteEditors();
        for ( PasteIntoEditorProxy p : al )
        {
            // The same test the first page uses to enable a radio button, minus the validity
            // check. init and selectionInfo run before the page list is read, so each proxy can
            // prepare its pages for this selection.
            if ((p.isPasteHandlerCE()) && 
                s != null & p.canEnablePasteMenuItem(s)) {
                p.init();
                p.selectionInfo (this,m_currSelection);
                wizPageArrayLst = p.getWizardPageList().get(p.getCommandID());
                for (WizardPage wizPg : wizPageArrayLst) { 
                    addPage(wizPg);
                    // Pages implementing IPasteWizardPage get the wizard and selection as well,
                    // just like their proxy.
                    if (wizPg instanceof IPasteWizardPage) {
                    ((IPasteWizardPage)wizPg).selectionInfo (this,m_currSelection);
                    }
                }
            }
        }       
    }

    /**
     * Runs the chosen proxy's paste handler with the selection and its pages, then resets its
     * runner; returning false with no choice keeps the wizard open.
     */
    @Override
    public boolean performFinish() {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {
            deploymentWizardPage.getCurrentSelection().runPasteHandler(m_currSelection, wizPageList());   
            deploymentWizardPage.getCurrentSelection().resetRunner();
            return true;
        }
        
        return false;
    }
    
    /**
     * Whether Finish is allowed is left entirely to the chosen proxy, judged against its own
     * pages.
     */
    @Override
    public boolean canFinish() 
    {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {
            return deploymentWizardPage.getCurrentSelection().getcanFinish(wizPageList());   
        }
        return false;
    }
    
    /**
     * Cancel always closes the wizard; the cancel handler and runner reset run only when an option
     * was chosen.
     */
    public boolean performCancel()
    {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {
            deploymentWizardPage.getCurrentSelection().runCancelHandler(m_currSelection, wizPageList());  
            deploymentWizardPage.getCurrentSelection().resetRunner();
        }
        
        return true;
    }
    
    /**
     * The first page never has a previous page; for any other page the chosen proxy decides,
     * within its own page list.
     */
    @Override
    /**
     * 
     * this will return the previous page depending on the currently selected 
     * wizard page
     * 
     */
    public IWizardPage getPreviousPage(IWizardPage page) 
    {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {   
            if (deploymentWizardPage.equals(page)) {
                return null;
            } else  {
                return deploymentWizardPage.getCurrentSelection().getPreviousPage(wizPageList(), (WizardPage)page) ;
            }
        }
        
        return null;
    }    
    
    /**
     * When exactly one proxy is registered it may name the starting page, and a null answer falls
     * back to the first page; with several proxies the user always starts on the first page.
     */
    @Override
    public IWizardPage getStartingPage() 
    {
        // get the starting page for the active item
        IWizardPage startingPage = deploymentWizardPage;
        if ( al != null && al.size() == 1 ) {
          startingPage =al.get(0).getStartingPage(wizPageList(),deploymentWizardPage, m_currSelection);
          if  (startingPage == null ) {
              startingPage = deploymentWizardPage;
          }
        }
        return startingPage;
    }
    
    /**
     * Marks whatever page the container is showing as complete or not, using the chosen proxy's
     * validity handler.
     */
    public void enableOKButton()
    {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {

            if (deploymentWizardPage != null)
            {
                if (deploymentWizardPage.getCurrentSelection() != null) {
                
                ((WizardPage) getContainer().getCurrentPage()).setPageComplete(
                    deploymentWizardPage.getCurrentSelection().runIsPasteValidHandler(wizPageList()));
                }                
            }
        }
    }
    
    /**
     * The chosen proxy decides every next page; a null result, including when no option is chosen,
     * leaves the Next button disabled.
     */
    @Override
    /** 
     * 
     * this will return the next page depending on the currently select item
     *  
     */
    public IWizardPage getNextPage(IWizardPage wizardPage) 
    {
        if (deploymentWizardPage.getCurrentSelection() != null)
        {   
           IWizardPage nextPage = null;
           
           PasteIntoEditorProxy pstEdtProxy = deploymentWizardPage.getCurrentSelection() ;

           nextPage = pstEdtProxy.getNextPage(wizPageList(), wizardPage, m_currSelection) ;
           return nextPage;
        }
 
        return null;

    }
    /**
     * 
     * Get a list of all the pages for the current implementation
     * 
     */
    public ArrayList<WizardPage> wizPageList()
    {
        // Same lookup as the first page's wizPageList, keyed by the chosen proxy's command ID, and
        // null when nothing is chosen.
        if (deploymentWizardPage.getCurrentSelection() != null)
        {
            ArrayList<WizardPage> wizPgLst = null;
            PasteIntoEditorProxy pstEdtProxy = deploymentWizardPage.getCurrentSelection() ;
            String id = pstEdtProxy.getCommandID() ;            
            wizPgLst = pstEdtProxy.getWizardPageList().get(id) ;
            return wizPgLst;
        }
        
        return null;
    }
    
}
