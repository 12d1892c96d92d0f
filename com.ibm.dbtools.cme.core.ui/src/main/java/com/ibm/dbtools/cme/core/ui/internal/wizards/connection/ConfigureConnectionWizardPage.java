package com.ibm.dbtools.cme.core.ui.internal.wizards.connection;

import com.ibm.dbtools.cme.changemgr.FetchConnections;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ConnectionWizardProperties;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseProductVersion;
import com.ibm.dbtools.cme.core.ui.internal.wizards.NewCWJDBCPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Wizard page for configuring a database connection.
 */
public class ConfigureConnectionWizardPage extends NewCWJDBCPage implements
ByPassWizardPage {
	
	public static final String PAGE_ID = "com.ibm.dbtools.cme.core.ui.wizards.connection.ConfigureConnectionWizardPage";
	boolean m_NoTestConnection = false;
	DatabaseDefinition def;
	private String m_connectionName = "";   
	private boolean m_customizeConnProperties = false;
	private boolean m_isExistingConnectionSelected;

	
	public ConfigureConnectionWizardPage() {
		super(PAGE_ID);	
	    //dynamically get database info
        ArrayList dbList = (ArrayList)FetchConnections.getDatabaseInfo();
        int dbNumber = dbList.size();
        // One product version per entry; an empty list gives an empty allowed set.
        DatabaseProductVersion[] dbm = new DatabaseProductVersion[dbNumber];
        for (int num = 0; num < dbNumber; num++) {
            String[] dbInfo = (String[])dbList.get(num);
            dbm[num] = new DatabaseProductVersion(dbInfo[0], dbInfo[1]);        
        }
	    //set to ColumnSizeProductVersion in parent
	    setAllowedProductVersions(dbm);
	} 	
	/**
	 * ConfiguredConnectionWizardPage constructor which takes in a connection
	 * name to preset in the connection properties
	 * @param pageName
	 * @param connectionName
	 */
	public ConfigureConnectionWizardPage(String pageName, String connectionName) {
		// Runs the default constructor first, so the allowed product versions are always loaded.
		this();
		// A null or blank name keeps the default empty name and skips presetting connection
		// properties.
		if (connectionName == null || connectionName.trim().equals("")) {
			//fall back to original behaviour
		} else {
			m_connectionName = connectionName;
			m_customizeConnProperties = true;
		}
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The test button may not exist yet, hence the null check; determinePageCompletion
		// disables it again, since the parent may re-enable it.
		if (m_NoTestConnection && testConnection != null) {
			testConnection.setEnabled(false);
		}
		if (m_customizeConnProperties) {
			ConnectionWizardProperties prop = new ConnectionWizardProperties();
			prop.setConnectionName(m_connectionName);
			// hasBeenHere is set before setConnectionProperties so the preset name is treated as
			// if the page had already been visited.
			hasBeenHere=true;
			setConnectionProperties(prop);
		} 
	}
	
	protected boolean determinePageCompletion() {
		boolean ok = super.determinePageCompletion();
		if (m_NoTestConnection && testConnection != null) {
			testConnection.setEnabled(false);
		}
		return(ok);
	}
	
	public void setNoTestConnection(boolean p_notest) {
		m_NoTestConnection = p_notest;
	}
	
	public ConnectionInfo getConnection() {
		throw(new UnsupportedOperationException());
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		IWizardPage nextPage = null;
		//try testing the connection
		performTestConnection(false, true);
		if (isFinalConnection()) {
			nextPage = super.getNextPage();
		}				
		return nextPage;
	}

	public List getExistingConnectionNames() {
	    throw (new UnsupportedOperationException());
	}
	
	public void widgetSelected(SelectionEvent e) {
		TreeItem item = (TreeItem) e.item;
		
		// Caches the definition for createConnectionInfo; a top-level item yields null, and a
		// later call then resolves it again from the tree selection.
		def = getDatabaseDefinition(item);
		updateDrivers(item);
	}
	
	/**
	 * @param item
	 *            the tree item
	 * @return the definition for the tree item, null if the item has no
	 *         parent item
	 */
	public DatabaseDefinition getDatabaseDefinition(TreeItem item) {
		
		
		// Only child items stand for a version; the parent item's text is the product name.
		if (item.getParentItem() != null) {
			String product = item.getParentItem().getText();
			String version = item.getText();
			return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(product, version);
		}

		return null;

	}
	
	public ConnectionInfo createConnectionInfo() {
		if (def == null) {
			// Assumes at least one tree item is selected; an empty selection throws
			// ArrayIndexOutOfBoundsException.
			TreeItem[] items = dbmsTree.getSelection();
			TreeItem item = items[0];
			def = getDatabaseDefinition(item);
		}
		throw(new UnsupportedOperationException());
	} 
	
	public boolean canFlipToNextPage() {
		return (this.isPageComplete());
	}
	
	/**
	 * Returns true if this wizard page can be skipped by the Next button
	 *
	 * @return <code>true</code> to skip this page, 
	 *	<code>false</code> to not skip the page
	 */
	public boolean canSkipPage() {				
	    // Set through existingConnectionSelected; when an existing connection is chosen, Next
	    // skips this page.
	    if (m_isExistingConnectionSelected) {
	        return true;
	    }
		return false;
	}
	
	public void existingConnectionSelected(boolean flag) {
	    m_isExistingConnectionSelected = flag;
	}
    
    /**
     * @return String copyright string
     */
    public static String copyright() 
    { 
       return "Licensed Materials - Property of Example Vendor. All Rights Reserved.";
    }
	
}
