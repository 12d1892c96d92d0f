/*
 * Wraps one PasteIntoEditor contribution. The constructor reads the commandID, label,
 * handlerClassName and order attributes and creates the contribution's wizard pages at once, while
 * the IPasteIntoEditor handler is created lazily. Each delegating method calls setupRunners first
 * if runner is null, then forwards to the handler, so the handler class is loaded on first use and
 * reused until resetRunner clears it.
 */
package com.ibm.dbtools.cme.om.ui.lib;

import com.ibm.dbtools.cme.om.ui.dialog.PasteWizard;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

public class PasteIntoEditorProxy {
    /**
     * Kept so that setupRunners can create the handler from this element later.
     */
    IConfigurationElement ce;

    IPasteIntoEditor runner;

    String label;

    String commandID;

    String handlerClassName;

    /**
     * Raw order attribute, which may be null; ExtensionPointManager treats null as 99 when
     * sorting.
     */
    String order;

    /**
     * After setConfigurationElement, this field and description hold the values of the last
     * wizardPage child.
     */
    String title;

    String description;

    /**
     * Holds a single entry, the page list keyed by this contribution's commandID.
     * getWizardPageList returns the map itself.
     */
    private HashMap<String, ArrayList<WizardPage>> wizardPageMap;

    private ArrayList<WizardPage> wizardPageArray;

    WizardPage lastPage;

    public PasteIntoEditorProxy(IConfigurationElement ce) {
        super();
        setConfigurationElement(ce);
    }

    public void setConfigurationElement(IConfigurationElement ce) {
        this.ce = ce;
        this.commandID = ce.getAttribute("commandID"); //$NON-NLS-1$
        this.label = ce.getAttribute("label"); //$NON-NLS-1$
        this.handlerClassName = ce.getAttribute("handlerClassName"); //$NON-NLS-1$
        this.order = ce.getAttribute("order"); //$NON-NLS-1$

        IConfigurationElement[] child = new IConfigurationElement[100];
        
        child = ce.getChildren("wizardPage"); //$NON-NLS-1$
        wizardPageMap = new HashMap<String, ArrayList<WizardPage>>();
        wizardPageArray = new ArrayList<WizardPage>();
        
        // Each wizardPage child yields one page instance from its page attribute, titled and
        // described from that same child. Pages are appended in the order the children are
        // declared.
        for (IConfigurationElement val : child) {
            
            this.title = val.getAttribute("title"); //$NON-NLS-1$
            this.description = val.getAttribute("description"); //$NON-NLS-1$
            try {               
                Object o = 
                    val.createExecutableExtension("page"); //$NON-NLS-1$
                this.lastPage = (WizardPage)o;                
                this.lastPage.setTitle(title);
                this.lastPage.setDescription(description);
            } catch (CoreException e) {
                e.printStackTrace();
            }
            wizardPageArray.add(lastPage);
        }
        
        // A null commandID is still stored, because HashMap accepts a null key.
        this.wizardPageMap.put(commandID, this.wizardPageArray);
        
    }

    /**
     * Clearing the handler makes the next delegating call create a fresh instance through
     * setupRunners.
     */
    public void resetRunner() {
        this.runner = null;
    }

    /**
     * createExecutableExtension instantiates the class named in the handlerClassName attribute. On
     * CoreException the stack trace is printed and runner is left unchanged.
     */
    public void setupRunners() {
        try {
            Object o =                
            ce.createExecutableExtension("handlerClassName"); //$NON-NLS-1$
            this.runner=(IPasteIntoEditor)o;
            
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler's performPaste receives the page list the caller passes in, which may differ
     * from this proxy's own list.
     */
    public void runPasteHandler(ISelection selection,ArrayList<WizardPage> wizardPageArrayLst) {
    	
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();
        }
        
        runner.performPaste(selection,wizardPageArrayLst);
        
    }

    public boolean runIsPasteValidHandler(ArrayList<WizardPage> wizardPageArrayLst) {
    	
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();
        }                      
        return runner.isPasteValid(wizardPageArrayLst);
    }

    /**
     * checkWithExtensionPoints calls this for each editor in order, so a menu check can be the
     * first call and load the handler.
     */
    public boolean canEnablePasteMenuItem(SQLObject sqlobj) {
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();
        }
        return runner.canEnablePasteMenuItem(sqlobj);
    }
    
    public boolean getcanFinish(ArrayList<WizardPage> wizardPageArrayLst) {
        
    	if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
        return runner.canFinish(wizardPageArrayLst);
    }
    
    public WizardPage getPreviousPage(ArrayList<WizardPage> wPG, WizardPage page)
    {
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
    	return runner.getPreviousPage(wPG,page);
    }
    
    public WizardPage getStartingPage(ArrayList<WizardPage> wPG, IWizardPage wizardPage, IStructuredSelection currentSelection)
    {
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
    	return runner.getStartingPage(wPG, wizardPage,currentSelection);
    }
    
    /**
     * The handler chooses the next page from the given list and the current selection.
     */
    public WizardPage getNextPage(ArrayList<WizardPage> wPG, IWizardPage wizardPage, IStructuredSelection currentSelection) {
        
    	if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
    	return runner.getNextPage(wPG, wizardPage,currentSelection);
    	
    }
    
    public void selectionInfo(PasteWizard parent, ISelection selection) {
        
    	if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
    	runner.selectionInfo(parent, selection);
    }
    
    public void init() {
        if (this.runner == null) {
            // instantiate the classes
            setupRunners();            
        }
        runner.init();
    }
    
    
    
	public HashMap<String, ArrayList<WizardPage>> getWizardPageList() {
		return wizardPageMap;
	}

    public String getCommandID() {
        return commandID;
    }

    public String getLabel() {
        return label;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public String getOrder() {
        return order;
    }
	public static String copyright(){return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}

}
