package com.ibm.dbtools.om.common.ui.lib;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

/**
 * This class represents a pasting action from within the editor. This
 * class remembers the initial configuration element and creates 
 * an instance of the IPasteIntoEditor interface, which handles the actual pasting.
 * I.e. this class is basically only here to remember the configuration
 * element and to help with retrieving the data. It doesn't actually do
 * any paste handling.
 */
public class PasteIntoEditorProxy {

	IConfigurationElement ce = null;
	IPasteIntoEditor runner = null;
	
	String label = null;
	String commandID = null;
	String handlerClassName = null;
	String order = null;
	String title = null;
	String description = null;
	private HashMap<String, ArrayList<WizardPage>> wizardPageMap = null;
	private ArrayList<WizardPage> wizardPageArray = null;
	WizardPage lastPage = null;
	String tooltip = null;
	
	/**
	 * The element must not be null; its attributes and wizard pages are read immediately.
	 */
	public PasteIntoEditorProxy(IConfigurationElement ce) {
		setConfigurationElement(ce);
	}
	
	public void setConfigurationElement(IConfigurationElement ce) {
	
		this.ce = ce;
		this.commandID = ce.getAttribute("commandID"); //$NON-NLS-1$
		label = ce.getAttribute("label"); //$NON-NLS-1$
		handlerClassName = ce.getAttribute("handlerClassName");
		order = ce.getAttribute("order");
		tooltip = ce.getAttribute("tooltip");


		// This array is replaced at once by getChildren, so its size has no effect on how many
		// pages are read.
		IConfigurationElement[] child = new IConfigurationElement[100];	      
		child = ce.getChildren("wizardPage");
		wizardPageMap =new HashMap<String, ArrayList<WizardPage>>(); 					
		wizardPageArray = new ArrayList<WizardPage>();
		
		for (IConfigurationElement val: child){
				
			// title and description are fields overwritten per child, so after the loop they hold
			// the last child's values.
			title = val.getAttribute("title"); //$NON-NLS-1$
			description = val.getAttribute("description"); //$NON-NLS-1$
			Object o;
			try {
				o = val.createExecutableExtension("page");
				// If creating the page fails, lastPage keeps the page from the previous child (or
				// null for the first), and that value is still added below, so the list always has
				// one entry per child element.
				lastPage = (WizardPage)o;
				lastPage.setTitle(title);
				lastPage.setDescription(description);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			wizardPageArray.add(lastPage);			
		}
		// The map holds a single key, this proxy's commandID, so a null commandID becomes a null
		// key.
		wizardPageMap.put(commandID, wizardPageArray);			
	}
	
	/**
	 * Forces the next handler call to create a new runner instance from the configuration element.
	 */
	public void resetRunner() {
		runner = null;
	}

	public void setupRunners() {
        Object o = null;
        try {
                // The attribute name, not its value, is passed: the platform reads
                // handlerClassName from the element and instantiates that class.
                o = ce.createExecutableExtension("handlerClassName"); //$NON-NLS-1$
				// On a CoreException runner stays null, and the caller then throws a
				// NullPointerException when it calls through runner.
				runner = (IPasteIntoEditor)o;
        } catch (CoreException e) {
                e.printStackTrace();
        }
	}
	
	/**
	 * Every delegating method below creates the runner lazily on first use, so the handler class
	 * is loaded only when a paste action is actually used.
	 */
	public void runPasteHandler(ISelection selection, ArrayList<WizardPage> wizardPageArrayLst) {
		if (runner == null) {
			setupRunners();
		}
		runner.performPaste(selection,wizardPageArrayLst);
	}
	
	public void runCancelHandler(ISelection selection, ArrayList<WizardPage> wizardPageArrayLst) {
		if (runner == null) {
			setupRunners();
		}
		runner.performCancel(selection,wizardPageArrayLst);
	}
	public boolean runIsPasteValidHandler(ArrayList<WizardPage> wizardPageArrayLst) {
		if (runner == null) {
			setupRunners();
		}
		return runner.isPasteValid(wizardPageArrayLst);
	}
	
	public boolean canEnablePasteMenuItem(SQLObject sqlobj)
	{
		if (runner == null) {
			setupRunners();
		}
		return runner.canEnablePasteMenuItem(sqlobj);
	}
	
	public boolean getcanFinish(ArrayList<WizardPage> wizardPageArrayLst) 
	{
		if (runner == null) {
			setupRunners();
		}
		return runner.canFinish(wizardPageArrayLst);
	}
	
	public WizardPage getPreviousPage(ArrayList<WizardPage> wPG,WizardPage page) 
	{
		if (runner == null) {
			setupRunners();
		}
		return runner.getPreviousPage(wPG,page);
	}
	
	public WizardPage getStartingPage(ArrayList<WizardPage> wPG,IWizardPage wizardPage, IStructuredSelection currentSelection) 
	{
		if (runner == null) {
			setupRunners();
		}
		return runner.getStartingPage(wPG,wizardPage,currentSelection);
	}
	
	public WizardPage getNextPage(ArrayList<WizardPage> wPG,IWizardPage wizardPage, IStructuredSelection currentSelection)
	{
		if (runner == null) {
			setupRunners();
		}
		return runner.getNextPage(wPG,wizardPage,currentSelection);
	}

	public void selectionInfo(PasteWizard parent, ISelection selection) {

		if (runner == null) {
			setupRunners();
		}
		runner.selectionInfo(parent, selection);
	}
	
	public void init() {

		if (runner == null) {
			setupRunners();
		}
		runner.init();
	}
	
	public HashMap<String, ArrayList<WizardPage>> getWizardPageList() {
		return wizardPageMap;
	}
	
	public String getCommandID(){	
		return commandID;
	}
	
	public String getLabel(){
		return label;
	}
	
	public String getHandlerClassName(){
		return handlerClassName;
	}

	public String getOrder(){
		return order;
	}
	
	public String getTooltip(){
		return tooltip;
	}

	/**
	 * This method returns copyright information
	 * 
	 * @return The copyright string
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp 5724-X85 " + //$NON-NLS-1$
	       "\ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users " + //$NON-NLS-1$
	       "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
	       "Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
