/*
 * Opens the command editor for the first selected element. selectionChanged stores the latest
 * structured selection, and run reads its first element. run turns that element into an IFile,
 * either directly or through a Script node's resource. It then asks DeploymentScriptExtenders for
 * the editor id that matches the product and version, and opens a FileEditorInput in the active
 * workbench page. Product and version come from the plugin defaults until setProduct or setVersion
 * gives a non-null value.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.project.internal.ui.explorer.providers.content.node.Script;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.FileEditorInput;

 /**
 * This action opens the command editor for the selected script or file.
 */

public class CommandEditorActionDelegate implements IViewActionDelegate
{

    public static String copyright()
    { 
      return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; }

  	public static final String ID ="com.ibm.datatools.sqlscrapbook.actions.SQLScrapbookAction";
    
	public static int extNumber = 0;
	Vector selectionVector = new Vector();
	IStructuredSelection selection;
    String m_product;
    String m_version;
    
    /**
     * Constructor for Action
     */
    public CommandEditorActionDelegate()
    {
        super();
    }

    /**
     * @see org.eclipse.ui.IViewActionDelegate#init(IViewPart)
     */
    public void init(IViewPart view)
    {
        System.out.println(view.getTitle());
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action)
    {
    	try {
	            // Only the first element is opened; any other elements of a multi-selection are
	            // ignored.
	            if (!selection.isEmpty()) {
	                Iterator iter = selection.iterator();
	                Object selectedObj = iter.next();
	                if (selectedObj instanceof Script) {
	                    Script script = (Script) selectedObj;
	                    IResource file = script.getResource();
	                    // A Script whose resource is not a file, such as a folder or project,
	                    // opens nothing.
	                    if (file instanceof IFile) {
	                           // The editor id depends on the product and version, so the same
	                           // file can open in different editors when these are set
	                           // differently.
	                           String editorId = DeploymentScriptExtenders.getCommandEditorId(getProduct(), getVersion());
	                            
								ChgMgrUiPlugin.getDefault().getWorkbench()
	                                		.getActiveWorkbenchWindow()
	                                		.getActivePage()
	                                		.openEditor(new FileEditorInput((IFile) file),editorId);
	                    }
	                }else if ( selectedObj instanceof IFile) {
                          String editorId = DeploymentScriptExtenders.getCommandEditorId(getProduct(), getVersion());
                           
							ChgMgrUiPlugin.getDefault().getWorkbench()
                               		.getActiveWorkbenchWindow()
                               		.getActivePage()
                               		.openEditor(new FileEditorInput((IFile) selectedObj),editorId);
                   }
    	
	            }
    	} catch(Exception e)
    	{
    	    // Any failure from the id lookup or openEditor is logged here instead of being thrown,
    	    // so the action fails quietly with no dialog.
    	    ChgMgrUiPlugin.log(e);
    	}
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // A selection that is not structured is ignored, so the last structured selection stays in
        // place.
        if (selection instanceof IStructuredSelection)
        {
            this.selection = (IStructuredSelection) selection;
        }
    }
    
    
    /**
     * Get the database product. Defaults to the value found in the plugin.
     * 
     * @return String The database product
     */
    public String getProduct(){
        // A null field means not set; calling setProduct(null) goes back to the plugin default.
        if(m_product == null){
            return CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
        }
        return m_product;
    }
    
    /**
     * Get the database version. Defaults to the value found in the plugin.
     * 
     * @return String The database version
     */
    public String getVersion(){
        // Same fallback as getProduct: null means the plugin's default database version is used.
        if(m_version == null){
            return CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
        }
        return m_version;
    }
    
    /**
     * Set the database product.
     * 
     * @param p_product
     */
    public void setProduct(String p_product){
        m_product = p_product;
    }
    
    /**
     * Set the database version
     * 
     * @param p_version
     */
    public void setVersion(String p_version){
        m_version = p_version;
    }
    
}
