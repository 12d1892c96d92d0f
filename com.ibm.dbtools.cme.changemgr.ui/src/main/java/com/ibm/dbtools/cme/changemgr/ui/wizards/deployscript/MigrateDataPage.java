package com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Provides the contents for the GUI elements in the migrate data page of the
 * deployment script wizard.
 * 
 */
public class MigrateDataPage extends WizardPage implements ByPassWizardPage { 

    
    // Default value for instance name
    private static final String DEFAULT_INSTANCE = "DB2"; //$NON-NLS-1$
    
    // Default value for Port
    private static final String DEFAULT_PORT = "50000"; //$NON-NLS-1$
    
    // Default value for HostName
    private static final String DEFAULT_HOST = "localhost"; //$NON-NLS-1$
    
    /**
     * Text box for the name of the source database.
     */
    private Text m_SourceDBText;
    /**
     * Host and port are not editable here; they are set from the connection info when one is
     * supplied.
     */
    private Text m_db2HostText;
    private Text m_db2PortText;
    
    /**
     * Text box for instant name
     */
    private Text m_Sourcedb2InstantText;

    /**
     * A check box to select whether or not the deployment script should
     * preserve the data in the table.
     */
    private Button m_preserveDataCheckbox;
    
    // Connection info
    private ConnectionInfo m_connectionInfo;
    
    /**
     * Creates the page for the wizard.
     * 
     * @param pageName
     *                Name of this page.
     */
    protected MigrateDataPage(String pageName) {
        super(pageName);
        setTitle(IAManager.getString("MigrateDataPage.PageTitle")); //$NON-NLS-1$
        setDescription(IAManager.getString("MigrateDataPage.PageDescription")); //$NON-NLS-1$

    }

    /**
     * Creates the contents of the wizard.
     * 
     * @param p_parent
     *                The parent container.
     */
    public void createControl(Composite p_parent) {
        // Create a 2 column composite to hold all of the controls on this page
        Composite composite = new Composite(p_parent, SWT.NULL);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);
        final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gridData);

        // Create the hostNamelabel
        Label label = new Label(composite, SWT.NULL);
        label.setText(IAManager.getString("MigrateDataPage.HostName")); //$NON-NLS-1$
        m_db2HostText = new Text(composite, SWT.BORDER);
        // The same value as DEFAULT_HOST, used when no connection info changes it.
        m_db2HostText.setText("localhost"); //$NON-NLS-1$
        m_db2HostText.setEditable(false);
        m_db2HostText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                determinePageCompletion();
            }
        });
        m_db2HostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        
        label = new Label(composite, SWT.NULL);
        label.setText(IAManager.getString("MigrateDataPage.Port")); //$NON-NLS-1$
        m_db2PortText = new Text(composite, SWT.BORDER);
        // The same value as DEFAULT_PORT; it is kept if the connection gives no port or a blank
        // one.
        m_db2PortText.setText("50000"); //$NON-NLS-1$
        m_db2PortText.setEditable(false);
        m_db2PortText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                determinePageCompletion();
            }
        });
        m_db2PortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        
        label = new Label(composite, SWT.NULL);
        label.setText(IAManager.getString("MigrateDataPage.Instance")); //$NON-NLS-1$
        m_Sourcedb2InstantText = new Text(composite, SWT.BORDER);
        // The instance field starts editable, so the user can enter a name when the connection
        // gives none.
        m_Sourcedb2InstantText.setText("DB2");    //$NON-NLS-1$
        m_Sourcedb2InstantText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                determinePageCompletion();
            }
        });
        m_Sourcedb2InstantText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        
        // Create the database name label
        label = new Label(composite, SWT.NULL);
        label.setText(IAManager.getString("MigrateDataPage.DatabaseName")); //$NON-NLS-1$
        // Create the database name text box
        m_SourceDBText = new Text(composite, SWT.BORDER);
        // The database name is not editable, so it can only come from setSourceConnectionInfo; the
        // page stays incomplete until then.
        m_SourceDBText.setEditable(false);
        m_SourceDBText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                determinePageCompletion();
            }
        });
        m_SourceDBText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Database names are limited to 8 characters in this field.
        m_SourceDBText.setTextLimit(8);
        
        // Set the control
        setControl(composite);
        
        // Can't hit finish until everything is vaild
        setPageComplete(false);
    }
    
    public boolean isDataPreservationSelected(){
        // This page creates no preserve-data checkbox; without one nothing is selected.
        return m_preserveDataCheckbox != null && m_preserveDataCheckbox.getSelection();
    }
    
    /**
     * Method determinePageCompletion.
     * 
     *  Determines whether the page is complete.
     *  Checks the database and instance name fields.
     *  
     */
    protected void determinePageCompletion() {
        // Only database and instance names decide completion; host and port are not checked.
        if (notNullNotEmpty(getDatabaseName())
                && notNullNotEmpty(getInstanceName())) {
            setPageComplete(true);
        } else {
            setPageComplete(false);
        }
    }

    /**
     * Method notNullNotEmpty.
     * 
     * Check to see whether a String is populated.
     * 
     * @param p_name
     * @return boolean
     */
    private boolean notNullNotEmpty(String p_name) {
        // A value made only of whitespace counts as empty.
        if (p_name == null || "".equals(p_name.trim())) {
            return false;
        }
        return true;
    }    
    
    /**
     * Gets the database name.
     * 
     * @return The database name.
     */
    public String getDatabaseName() {
        return m_SourceDBText.getText();
    }
    /**
     * Gets the instance name.
     * 
     * @return The instance name.
     */
    public String getInstanceName() {
        return m_Sourcedb2InstantText.getText();
    }

    /**
     * Gets the HostName.
     * 
     * @return The HostName name.
     */
    public String getHostName() {
        return m_db2HostText.getText();
    }    
    /**
     * Gets the port.
     * 
     * @return The port.
     */
    public String getPortName() {
        return m_db2PortText.getText();
    }
    
    
    public boolean canFlipToNextPage() {
        return isPageComplete();
    }
    
    public static String copyright() {
       return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";
    }

    /**
     * Sets the source connection info. Retreives instance information from the source connection
     * info and sets it on the page.
     * @param p_sourceInfo
     */
    public void setSourceConnectionInfo(ConnectionInfo p_sourceInfo){
        // Passing the same connection object again does nothing; m_connectionInfo is never
        // assigned here, so every other object is processed.
        if(m_connectionInfo != p_sourceInfo){
            // A closed connection leaves the fields as they are, so the page stays incomplete
            // unless a name was typed.
            if (!ConnectionInfoHelper.isConnectionClosed(p_sourceInfo)) {
                PersistenceManager mgr = new PersistenceManager(p_sourceInfo);
                m_db2HostText.setText(mgr.getHostName());
                String port = mgr.getPort();
                // A blank port keeps the previous value, which starts as 50000.
                if(port != null && !"".equals(port.trim())){
                    m_db2PortText.setText(port);
                }
                m_SourceDBText.setText(p_sourceInfo.getDatabaseName());
                String instance = DatabaseInfo.getDB2InstanceName(p_sourceInfo);
                // A found instance name is shown and locked. Completion is only rechecked on this
                // path, so with no instance the page keeps its earlier state.
                if(instance != null && !"".equals(instance.trim())){
                    m_Sourcedb2InstantText.setText(instance);
                    m_Sourcedb2InstantText.setEditable(false);
                    determinePageCompletion();
                }
            }        
        }
    }

    /**
     * @return boolean
     * @see com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage#canSkipPage()
     */
    public boolean canSkipPage() {
        // Completion is computed again before answering, since the fields may have been set
        // without a key event.
        determinePageCompletion();
        return isPageComplete();
    }
}
