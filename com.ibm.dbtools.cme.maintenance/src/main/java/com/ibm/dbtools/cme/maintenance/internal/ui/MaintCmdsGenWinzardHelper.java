/*
 * Puts a single maintenance-options wizard page in front of a wizard and passes the wizard's calls
 * through to it. getWizardPages must run first because it creates the page, and the setters,
 * canFinish and the options accessors all call through that page. The connection info must be set
 * before getChangeManager or getMaintCmdsGenerator runs, since both read the product and version
 * from the connection's database definition. A change command file is read through the file
 * buffer, parsed by the change manager into a ChangeList and handed to the page as its do list.
 */
package com.ibm.dbtools.cme.maintenance.internal.ui;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.resource.FileCommitHelper;
import com.ibm.dbtools.cme.maintenance.Activator;
import com.ibm.dbtools.cme.maintenance.commands.MaintCmdsProviderManager;
import com.ibm.dbtools.cme.maintenance.commands.MaintenanceCommandsProvider;
import com.ibm.dbtools.cme.maintenance.i18n.IAManager;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.IWizardPage;

public class MaintCmdsGenWinzardHelper {

	private  MaintCmdsUserInputPage m_maintCmdsGenOptionsPage;
	private String m_defCmdFileNamePrefix;
	private String m_cmdFileLocationStr;
	private Database m_targetMdl;
	private Database m_baseMdl;
	private String[] m_schemaFilters;
	private ConnectionInfo m_connectionInfo;
	private boolean m_hasMaintFile = false;
	private boolean m_hasUndoMaintFile = false;
	private boolean m_genUndoCmds;
	private ArrayList m_existingMaintCmdFileNames;
	private ArrayList m_existingUndoMaintCmdFileNames;
	/**
	 * Maps a boxed command type to its generated text; a second put for the same type replaces the
	 * earlier text.
	 */
	private HashMap m_chgFilesForCommit = new HashMap();
		private MaintenanceCommandsProvider m_maintCmdsGenerator;

	public  ArrayList getWizardPages() {
		final ArrayList pages = new ArrayList();

			// Each call builds a new page and replaces the field, so the helper's other methods
			// act only on the page from the latest call.
			m_maintCmdsGenOptionsPage = new MaintCmdsUserInputPage();
			m_maintCmdsGenOptionsPage.setTitle(IAManager.MaintCmdsUserInputPage_TITLE);
			m_maintCmdsGenOptionsPage.setDescription(IAManager.MaintCmdsUserInputPage_DESC);
			pages.add(m_maintCmdsGenOptionsPage);


		return pages;
	}

	
	public boolean canFinish() {
	    boolean canFinish = false;
	    
	    // The page marks itself complete in createControl, so this turns true once the page's
	    // controls exist.
	    if (m_maintCmdsGenOptionsPage.isPageComplete())
	    	canFinish = true;
	    
	    return canFinish;
	    
	}
	
	/**
	 * This method is called before leaving the current page.
	 * @param wizardPage - Current wizard page
	 */
	public void postProcessCurrentPage(IWizardPage wizardPage) {
	    
	    // isCanFlipNextPageInvoked clears its flag as it reads it, and the && means it is read
	    // only when the options page is the one being left, so options are pushed once per
	    // canFlipToNextPage call.
	    if (wizardPage == m_maintCmdsGenOptionsPage && m_maintCmdsGenOptionsPage.isCanFlipNextPageInvoked()) {
	        // The options come from the same page, so this hands the page its own object back, and
	        // the page then copies its current check box states into it.
	        m_maintCmdsGenOptionsPage.setMaintenanceOptions(getMaintenanceOptions());	       
	    }

	}
	
	/**
	 * This method is called before entering the next page.
	 * @param wizardPage - Next wizard page
	 */
	public void preProcessNextPage(IWizardPage wizardPage) {
	    }
	
	
	
	private MaintenanceCommandsProvider getMaintCmdsGenerator() {
	    // Built once and then cached, so setting a different connection later does not change
	    // which provider is used.
	    if (m_maintCmdsGenerator == null) {
	    	String vendor = m_connectionInfo.getDatabaseDefinition().getProduct();
	    	String version = m_connectionInfo.getDatabaseDefinition().getVersion();
	    	m_maintCmdsGenerator = MaintCmdsProviderManager.getMaintCommandsProvider(vendor, version);
	    }
	    return m_maintCmdsGenerator;
	}
	
	
	
	public boolean hasMaintCmdsFile() {
	    return m_hasMaintFile;
	}
	
	public boolean hasUndoMaintCmdsFile() {
	    return m_hasUndoMaintFile;
	}
	
	
	public boolean isMaintCommandsGenPage(IWizardPage wizardPage) {
	    if (wizardPage == m_maintCmdsGenOptionsPage) return true;
	    else return false;
	}
	
	private boolean isLastMaintenanceCommandsPage(IWizardPage wizardPage) {
	    // bit 1 is the rebind option
	    boolean reBindSelected = (m_maintCmdsGenOptionsPage.getOptions() & 1) != 0; 
	    
	    if (wizardPage == m_maintCmdsGenOptionsPage && !reBindSelected)
	        return true;
	    else return false;
	}
	
    private void writeToFile(String text, int cmdType){
    	// Only records the text in the commit map; nothing in this method touches the file system.
    	m_chgFilesForCommit.put(new Integer(cmdType), text);
    	
    	
    } 
    
    protected ChangeManager getChangeManager()
	{ 
		// Looks up the manager again on each call, using the product and version of the current
		// connection.
		return ChangeServices.getChangeManager(m_connectionInfo.getDatabaseDefinition().getProduct(), m_connectionInfo.getDatabaseDefinition().getVersion());
	}
    
    
    public MaintCmdsUserInputPage getMaintCmdsGenOptionsPage() {
        return m_maintCmdsGenOptionsPage;
    }
    
	public void setConnectionInfo(ConnectionInfo p_conn) {
		m_connectionInfo = p_conn;	
	}

	public void setDoChangeList(ChangeList changeCommands) {
		// Stores the list on the page, so getWizardPages must have run first.
		m_maintCmdsGenOptionsPage.setDoChangeList(changeCommands);
		
	}
	
	public void setUndoChangeList(ChangeList undoCommands) {
		m_maintCmdsGenOptionsPage.setUndoChangeList(undoCommands);
	}
	
	
	public void setDoChangeCommands(IFile chgCmdFile) {
		// Parses the file now and replaces any do list the page already held.
		m_maintCmdsGenOptionsPage.setDoChangeList(this.createChangeListFromCmdFile(chgCmdFile));
	}
	
	public void setDefaultCommandFileNamePrefix(String p_defCmdFileNamePrefix){
        m_defCmdFileNamePrefix = p_defCmdFileNamePrefix;
    }
	 
    public void setCmdFilePathStr(String p_cmdFileLocationStr) {
        m_cmdFileLocationStr = p_cmdFileLocationStr;        
    }
	
    public void setExistingMaintCmdFileNames(ArrayList existingMaintenanceCommandFileNames) {
        m_existingMaintCmdFileNames = existingMaintenanceCommandFileNames;
    }
    
    public void setExistingUndoMaintCmdFileNames(ArrayList existingUndoMaintCommandFileNames) {
        m_existingUndoMaintCmdFileNames = existingUndoMaintCommandFileNames;
    }
    
    public void setSchemaFilters(String[] filters) {
        m_schemaFilters = filters;
    }    
    
    public void setGenUndoFlag(boolean genUndo) {
        m_genUndoCmds = genUndo;
    }
    
    public void setDBModels(Database baseMdl, Database targetMdl) {
        m_baseMdl = baseMdl;
        m_targetMdl = targetMdl;
    }    
    
   /**
     * Parses the given command file into a change list.
     * @param p_chgFile the change command file
     */
    @SuppressWarnings("restriction")
    private ChangeList createChangeListFromCmdFile(IFile p_chgFile) {
        IDocument doc = FileCommitHelper.getDocument(p_chgFile);
        ChangeList list = null;
        StringReader rdr = new StringReader(doc.get());
        ChangeManager cm = getChangeManager();
        try{
            String src_name = p_chgFile.getFullPath().toString();
            
            // A null first argument, the plugin's default script terminator as the statement
            // separator, and a NullProgressMonitor, so the parse reports no progress.
            ChangeList result = cm.toChangeList(null, rdr, src_name,CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
            list = result;
        }
        catch (RuntimeException e){
            Activator.logErrorMessage(cm.formatParseRuntimeException(e));
            return new ChangeList();
        }
        FileCommitHelper.disconnectFromFileBuffer(p_chgFile);
       
        
        return list;
    }    
    
    public void setMaintenanceOptions(MaintenanceOptions p_opts) {    	
    	m_maintCmdsGenOptionsPage.setMaintenanceOptions(p_opts);
    }
    
    public MaintenanceOptions getMaintenanceOptions() {
    	// Returns null until an options object has been set on the page.
    	return m_maintCmdsGenOptionsPage.getMaintenanceOptions();
    }
    
    
    
    /**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00A9 Copyright Sample Vendor Ltd. 2005, 2010. " +  //$NON-NLS-1$
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +  //$NON-NLS-1$
				"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; //$NON-NLS-1$
	}
}
