package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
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

/**
 * Wizard page that gets the source database connection details (host, port, instance and database name).
 */
public class MigrateDataPage extends WizardPage implements ByPassWizardPage
{

    public static final String PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MigrateDataPage"; //$NON-NLS-1$   

    private static final String DEFAULT_INSTANCE = "DB2"; //$NON-NLS-1$
    private static final String DEFAULT_PORT = "50000"; //$NON-NLS-1$
    private static final String DEFAULT_HOST = "localhost"; //$NON-NLS-1$

    private Text m_SourceDBText, m_db2HostText, m_db2PortText;
    private Text m_Sourcedb2InstantText;
    private Button m_preserveDataCheckbox;
    private ConnectionInfo m_connectionInfo;

    /**
     * Create the wizard page
     */
    protected MigrateDataPage()
    {
        super(PAGE_ID);
        setTitle(IAManager.MigrateDataPage_PageTitle);
        setDescription(IAManager.MigrateDataPage_PageDescription);
    }

    /**
     * Create contents of the wizard page
     * @param p_parent parent container
     */
    public void createControl(Composite p_parent)
    {

        Composite composite = new Composite(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label host_label = new Label(composite, SWT.NONE);
        host_label.setText(IAManager.MigrateDataPage_HostName);

        m_db2HostText = new Text(composite, SWT.BORDER);
        m_db2HostText.setText(DEFAULT_HOST);
        // Host, port and database are read-only, so they can only be filled from a source
        // connection. The instance stays editable until a connection supplies one.
        m_db2HostText.setEditable(false);
        m_db2HostText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                determinePageCompletion();
            }
        });
        m_db2HostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label port_label = new Label(composite, SWT.NONE);
        port_label.setText(IAManager.MigrateDataPage_Port);

        m_db2PortText = new Text(composite, SWT.BORDER);
        m_db2PortText.setText(DEFAULT_PORT);
        m_db2PortText.setEditable(false);
        m_db2PortText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                determinePageCompletion();
            }
        });
        m_db2PortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label dblabel = new Label(composite, SWT.NONE);
        dblabel.setText(IAManager.MigrateDataPage_Instance);

        m_Sourcedb2InstantText = new Text(composite, SWT.BORDER);
        m_Sourcedb2InstantText.setText(DEFAULT_INSTANCE);
        m_Sourcedb2InstantText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                determinePageCompletion();
            }
        });
        m_Sourcedb2InstantText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label dbnamelabel = new Label(composite, SWT.NONE);
        dbnamelabel.setText(IAManager.MigrateDataPage_DatabaseName);

        m_SourceDBText = new Text(composite, SWT.BORDER);
        m_SourceDBText.setEditable(false);
        m_SourceDBText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                determinePageCompletion();
            }
        });
        m_SourceDBText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The database name is capped at 8 characters in the text box. Text set from a connection
        // goes through setText and is not held to this limit by the code shown here.
        m_SourceDBText.setTextLimit(8);

        setControl(composite);
        // The page starts incomplete because the database name is empty until a connection fills
        // it in.
        setPageComplete(false);
    }

    public boolean isDataPreservationSelected()
    {
        // This page creates no preserve-data checkbox; without one nothing is selected.
        return m_preserveDataCheckbox != null && m_preserveDataCheckbox.getSelection();
    }

    /**
     * Determine if the page is complete
     */
    protected void determinePageCompletion()
    {
        if(isValid()) {
            setPageComplete(true);
        } else {
            setPageComplete(false);
        }
    }

    /**
     * Determine if entire page is valid
     * @return True if the page is valid
     */
    private boolean isValid()
    {
        // Only the database and instance names are checked. Host and port start with defaults and
        // are not validated.
        if(isDatabaseNameValid() && isInstanceNameValid()) {
            return true;
        }
        return false;
    }

    /**
     * Check if the database name is valid
     * @return True if the database name is valid
     */
    private boolean isDatabaseNameValid()
    {
        return notNullNotEmpty(getDatabaseName());
    }

    /**
     * Check if the instance name is valid
     * @return True if the instance name is valid
     */
    private boolean isInstanceNameValid()
    {
        return notNullNotEmpty(getInstanceName());
    }

    /**
     * Determine if current name is null or empty
     * @param p_name Name to check
     * @return True if Name is not null or empty otherwise false
     */
    private boolean notNullNotEmpty(String p_name)
    {
        // A value made only of whitespace counts as empty, so "  " is rejected.
        if(p_name == null || "".equals(p_name.trim())) { //$NON-NLS-1$
            return false;
        }
        return true;
    }

    /**
     * Returns Database name
     * @return database name
     */
    public String getDatabaseName()
    {
        return m_SourceDBText.getText();
    }

    /**
     * Returns db2instance name
     * @return db2instant name
     */
    public String getInstanceName()
    {
        return m_Sourcedb2InstantText.getText();
    }

    /**
     * Returns Host name
     * @return host name
     */
    public String getHostName()
    {
        return m_db2HostText.getText();
    }

    /**
     * This method will return port name
     * @return host port
     */
    public String getPortName()
    {

        return m_db2PortText.getText();
    }

    /**
     * Can this wizard page produce the next one?
     * @return True if this page can (or should) move to the next page in the wizard
     */
    public boolean canFlipToNextPage()
    {
        // Both the current validity and the stored completion flag must hold, so a stale flag
        // blocks moving on.
        if(isValid() && isPageComplete()) {
            return true;
        }
        return false;
    }
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
    /**
     * Fills the fields from the given source connection if it is open.
     * @param p_sourceInfo source connection
     */
    public void setSourceConnectionInfo(ConnectionInfo p_sourceInfo)
    {
        // The same connection object is not applied twice. m_connectionInfo is never assigned in
        // this class, so the check only skips a null argument.
        if(m_connectionInfo != p_sourceInfo) {
            // A closed connection leaves every field unchanged.
            if(!ConnectionInfoHelper.isConnectionClosed(p_sourceInfo)) {

                PersistenceManager mgr = new PersistenceManager(p_sourceInfo);

                m_db2HostText.setText(mgr.getHostName());

                String port = mgr.getPort();
                // An empty or missing port keeps the current value, for example the default 50000.
                if(port != null && !"".equals(port.trim())) { //$NON-NLS-1$
                    m_db2PortText.setText(port);
                }

                // The database name is written without a null check and without calling
                // determinePageCompletion, so completion is only recomputed when an instance is
                // also found.
                m_SourceDBText.setText(p_sourceInfo.getDatabaseName());

                String instance = DatabaseInfo.getDB2InstanceName(p_sourceInfo);   
                if(instance != null && !"".equals(instance.trim())) {
                    m_Sourcedb2InstantText.setText(instance);
                    // Once the instance comes from the connection it is locked, so the user cannot
                    // edit it.
                    m_Sourcedb2InstantText.setEditable(false);
                    determinePageCompletion();
                }

            }

        }
    }
    /**
     * Completion is recomputed before answering, so fields set in code without a key event are
     * still counted.
     */
    public boolean canSkipPage() {
        determinePageCompletion();
        return isPageComplete();   
    }

}
