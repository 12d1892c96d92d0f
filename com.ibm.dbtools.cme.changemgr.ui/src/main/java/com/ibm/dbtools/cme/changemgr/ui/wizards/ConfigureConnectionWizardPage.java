/*
 * A connection wizard page, built on a JDBC connection page, that limits the database products
 * offered, can start with a given connection name, and can disable its test-connection button. A
 * selection in the product tree records a database definition, which createConnectionInfo uses,
 * falling back to the current tree selection. Moving forward requires a test connection that
 * leaves the page in its final-connection state. The page can be skipped only after the wizard has
 * reported, through existingConnectionSelected, that an existing connection is chosen.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.FetchConnections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ConnectionWizardProperties;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseProductVersion;
import com.ibm.dbtools.cme.core.ui.internal.wizards.NewCWJDBCPage;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

public class ConfigureConnectionWizardPage extends NewCWJDBCPage implements ByPassWizardPage {

    boolean m_NoTestConnection=false;
    DatabaseDefinition def;
   
    private String m_connectionName="";  //$NON-NLS-1$
    
    private boolean m_customizeConnProperties = false; 
    
    private boolean m_isExistingConnectionSelected;
    public ConfigureConnectionWizardPage(String pageName) {
        super(pageName);
        // Each entry of the list is a String array whose first two elements become one allowed
        // product version.
        ArrayList dbList= (ArrayList) FetchConnections.getDatabaseInfo();
        int dbNumber = dbList.size();        
        DatabaseProductVersion[] dbm= new DatabaseProductVersion[dbNumber];
        for(int num=0;num<dbNumber;num++)
        {
	        String[] dbInfo =(String[]) dbList.get(num);      
	        dbm[num] = new DatabaseProductVersion(dbInfo[0], dbInfo[1]);
        }
        this.setAllowedProductVersions(dbm);
        
        
    }
    
    public ConfigureConnectionWizardPage(String pageName, String connectionName) {
        this(pageName) ;
        // A null or blank name keeps the default empty name and leaves connection properties
        // uncustomized.
        if(connectionName != null && !connectionName.trim().equals("")){ //$NON-NLS-1$
        	m_connectionName = connectionName ;
        	m_customizeConnProperties = true; 
        }
    }
    
    public void createControl(Composite parent) {
		super.createControl(parent);
		
		// The disable happens after the superclass has built the button, since testConnection does
		// not exist before that.
		if (m_NoTestConnection)
			if(testConnection!=null)
				testConnection.setEnabled(false);
		
		// A page created with a connection name gets properties preset with that name; hasBeenHere
		// is set before the properties are applied.
		if(m_customizeConnProperties) {
			ConnectionWizardProperties prop = new ConnectionWizardProperties() ;
			prop.setConnectionName(m_connectionName) ;
			hasBeenHere = true ;
			this.setConnectionProperties(prop) ;
			
		}
	}

    @Override
    protected boolean determinePageCompletion() {
        boolean ok = super.determinePageCompletion();
        // The disable is repeated after every completion check so the button stays off whatever
        // that check did to it.
        if (m_NoTestConnection)
        	if(testConnection!=null)
        		testConnection.setEnabled(false);
        return ok;
    }

    /**
     * Disables the test connection button when set.<br>
     * 
     * @param p_notest
     */
    public void setNoTestConnection(boolean p_notest) {
        m_NoTestConnection=p_notest;
    }    
    
    public ConnectionInfo getConnection() {
        // A named connection already known to ChangeServices under the entered name takes
        // precedence over one built from the page's fields.
        ConnectionInfo connInfo = ChangeServices.getConnectionInfo(this.getConnectionName());
        return connInfo == null ? super.getConnection() : connInfo;
    }

    public IWizardPage getNextPage() {
		IWizardPage nextPage = null;
		// The test runs each time the next page is requested; a null result keeps the wizard on
		// this page until isFinalConnection holds.
		performTestConnection(false, true);
		// make sure they can get to the next page, only if they did a
		// successful test connect
		if (isFinalConnection()) {
			nextPage = super.getNextPage();
		}

		return nextPage;
	}

    public List getExistingConnectionNames() {
		ConnectionInfo[] infos = ChangeServices.getAllNamedConnectionInfo();
		List nameList = new ArrayList(infos.length);
		// Names are stored lower-cased; the returned list comes from Arrays.asList, so it cannot
		// change size.
		for(int i=0,n=infos.length;i<n;i++) {
			if(!nameList.contains(infos[i].getName()))
				nameList.add(infos[i].getName().toLowerCase());
		}
		String[] names = (String[]) nameList.toArray(new String[nameList.size()]); 
		return Arrays.asList(names);
	}
    
    public void widgetSelected(SelectionEvent e) {
			TreeItem item = (TreeItem) e.item;
			// Stores the definition for later use by createConnectionInfo; top-level tree items
			// give null here.
			def = getDatabaseDefinition(item);
			updateDrivers(item);
	}
    
    public DatabaseDefinition getDatabaseDefinition(TreeItem item) {
		// Only a child item has a parent; the parent's text is used as the product and the child's
		// text as the version.
		if (item.getParentItem() != null) {
			String product = item.getParentItem().getText();
			String version = item.getText();
			return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(product, version);
		}
		return null;
	}
    
    /**
	 * Creates a new ConnectionInfo for the selected database definition under a
	 * connection name that is unique among the existing connections.
	 */
    public ConnectionInfo createConnectionInfo() {
       
       // When no tree selection event has stored a definition, the first currently selected tree
       // item supplies it.
       if(def==null){
           TreeItem[] items=this.dbmsTree.getSelection();
           TreeItem item=items[0];
           def = getDatabaseDefinition(item);           
       }
		
		// The connection is made from the page's values under the entered name.
		ConnectionInfo connectionInfo = super.getConnection();

		setConnectionDetails(connectionInfo);
		return connectionInfo;
	}

	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Returns true only while the last call to existingConnectionSelected passed true.
	 */
	public boolean canSkipPage() {
		//We can skip if there is an existing connection already SELECTED.
		if(m_isExistingConnectionSelected) return true; 
	
		return false;
	}
	
	
	
	public void existingConnectionSelected(boolean flag) { 
		m_isExistingConnectionSelected = flag;
	}

	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}

}
