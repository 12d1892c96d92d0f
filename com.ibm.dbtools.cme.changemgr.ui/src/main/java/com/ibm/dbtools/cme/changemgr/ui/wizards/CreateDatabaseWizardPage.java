/*
 * Collects the settings for a new target database in a JFace wizard page and hands them to callers
 * through getters. The constructor loads product/version pairs and existing connection names
 * before any widget exists. createControl then builds a two-column form and stores each input in
 * m_textChecker at the index that also picks its instruction text. It ends by focusing the first
 * empty field. Key listeners recompute completion through determinePageCompletion, focus listeners
 * swap the page description, and the vendor combo refills the version list. A checkbox enables
 * four project fields, which are prefilled from templates and required only while it is selected.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.externalservices.ClientUtil;
import com.ibm.dbtools.cme.changemgr.FetchConnections;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseProductVersion;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for entering target database information
 * 
 */
public class CreateDatabaseWizardPage extends WizardPage
{
    /**
     * Preset text for the instance combo; it is a localized string, so the default instance name
     * comes from the message bundle rather than from code.
     */
    private static final String DEFAULT_INSTANCE = IAManager.CreateDatabaseWizardPage_DATABASE_INSTANCE_NAME;

    /**
     * Indexes 0 to 3 into the parallel arrays m_projectLabels and m_projectTexts;
     * MAX_PROJECT_FIELDS is their length.
     */
    private static final int PROJECT_NAME = 0;

    private static final int DEPLOY_NAME = 1;

    private static final int BASE_NAME = 2;

    private static final int TARGET_NAME = 3;

    private static final int MAX_PROJECT_FIELDS = 4;

    /**
     * Empty-string sentinel used by every emptiness check, always compared after trim() in the
     * completion logic.
     */
    private static final String DEFAULT_STRING = "";

    private static final String DEFAULT_HOST_NAME = "localhost";

    /**
     * One listener instance shared by most inputs, so each key release in any of them re-runs the
     * full completion check.
     */
    private CheckPageCompleteKeyAdapter m_checkComplete = new CheckPageCompleteKeyAdapter();

    private CCombo m_db2HostCombo;

    private CCombo m_db2InstantCombo;

    private CCombo m_userNameCombo;

    private CCombo m_driverCombo;

    private CCombo m_productCombo;

    private CCombo m_versionCombo;

    private Text m_passwordText;

    private Text m_targetDBText;

    private Text m_connectionText;

    private Text m_loadingPathText;

    private Text m_portText;

    /**
     * Package-visible checkbox that switches the project group on and off; while unselected, the
     * four project fields are disabled and not validated.
     */
    Button m_createDeploymentCheckbox;

    /**
     * Selected by default; while selected the connection name field is disabled, and
     * isCreateConnection reports true.
     */
    Button m_connectionDefaultCheckBox;

    private org.eclipse.swt.widgets.Label[] m_projectLabels;

    private Text[] m_projectTexts;

    /**
     * Holds every input in a fixed order whose index equals the description constant for that
     * field (HOST is slot 0, DESC_TARGET_NAME is slot 14). determineInitialDescriptionText relies
     * on this to turn a slot number straight into an instruction text.
     */
    private Scrollable[] m_textChecker = new Scrollable[15];

    /**
     * Must equal the length of m_textChecker; with the project group off, the last
     * m_projectTexts.length slots (four) are left out of the scan.
     */
    private static final int NUM_TEXTBOXES = 15;

    /**
     * Constants 0 to 14 serve both as m_textChecker slots and as switch cases in
     * setDescription(int).
     */
    private static final int HOST = 0;

    private static final int PORT = 1;

    private static final int INSTANCE = 2;

    private static final int DATABASE = 3;

    private static final int DRIVER = 4;

    private static final int VENDOR = 5;

    private static final int VERSION = 6;

    private static final int CONNECTION_NAME = 7;

    private static final int DRIVER_PATH = 8;

    private static final int USER = 9;

    private static final int PASSWORD = 10;

    private static final int DESC_PROJECT_NAME = 11;

    private static final int DESC_DEPLOY_NAME = 12;

    private static final int DESC_BASE_NAME = 13;

    private static final int DESC_TARGET_NAME = 14;

    /**
     * Has no m_textChecker slot and no case of its own, so setDescription(DEFAULT) lands in the
     * switch default and shows the general instructions with the database name bound in.
     */
    private static final int DEFAULT = 15;

    /**
     * Database name given to the constructor; it appears in the page title, presets the read-only
     * target field and fills the default instruction text.
     */
    String m_databaseName;

    /**
     * One entry per product/version pair, built once in the constructor; getVendors and
     * getVersions derive the combo contents from it.
     */
    private DatabaseProductVersion[] m_allowedDatabaseProductVersions;

    /**
     * Names of connections that already exist; lookups lower-case the candidate first, so matches
     * depend on this collection holding lower-case names.
     */
    private Collection m_existingConnections;

    /**
     * Binds the database name into the title, then loads the version table and the connection
     * names; both must be ready before createControl, which reads them for the combos and the
     * default connection name.
     */
    public CreateDatabaseWizardPage(String pageName, String p_databaseName)
    {
        super(pageName);
        setTitle(NLS.bind(IAManager.CreateDatabaseWizardPage_DeployNewDatabaseChangeCommandsPageTitle,
                p_databaseName));
        m_databaseName = p_databaseName;
        initializeDatabaseVersions();
        initializeConnectionInformation();
    }

    private void initializeDatabaseVersions()
    {
        // The cast requires FetchConnections to return an ArrayList; each element must be a
        // String[] with the product at index 0 and the version at index 1.
        ArrayList dbList = (ArrayList) FetchConnections.getDatabaseInfo();
        int dbNumber = dbList.size();
        DatabaseProductVersion[] dbm = new DatabaseProductVersion[dbNumber];
        // Copies rows in source order, so an input of (A,1),(A,2),(B,1) yields three
        // DatabaseProductVersion entries in that same order.
        for (int num = 0; num < dbNumber; num++)
        {
            String[] dbInfo = (String[]) dbList.get(num);
            dbm[num] = new DatabaseProductVersion(dbInfo[0], dbInfo[1]);
        }
        m_allowedDatabaseProductVersions = dbm;
    }

    private void initializeConnectionInformation()
    {
        // Snapshot taken once at construction; connections created later are not seen by the
        // duplicate check on this page.
        m_existingConnections = ConnectionInfoHelper.getExistingConnectionNames();
    }

    @Override
    public void createControl(Composite p_parent)
    {
        Composite composite = new Composite(p_parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_TargetHostName);

        m_db2HostCombo = new CCombo(composite, SWT.BORDER);
        // The host combo offers one preset item and selects it, so the host check in
        // determinePageCompletion passes until the user clears the text.
        m_db2HostCombo.setItems(new String[] { DEFAULT_HOST_NAME });
        m_db2HostCombo.select(0);
        m_db2HostCombo.addKeyListener(m_checkComplete);
        m_db2HostCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                // Each focus listener shows the instruction for its own field by passing the
                // matching index to setDescription(int).
                setDescription(HOST);
            }
        });

        m_db2HostCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[0] = m_db2HostCombo;

        label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_TargetPortLabel);

        m_portText = new Text(composite, SWT.BORDER);
        // Port starts from a localized default; determinePageCompletion later requires it to parse
        // as an int.
        m_portText.setText(IAManager.CreateDatabaseWizardPage_DefaultPort);
        m_portText.addKeyListener(m_checkComplete);
        m_portText.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(PORT);
            }
        });
        m_portText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[1] = m_portText;

        label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_TargetInstanceName);
        m_db2InstantCombo = new CCombo(composite, SWT.BORDER);
        m_db2InstantCombo.setText(DEFAULT_INSTANCE);
        m_db2InstantCombo.addKeyListener(m_checkComplete);
        m_db2InstantCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(INSTANCE);
            }
        });
        m_db2InstantCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[2] = m_db2InstantCombo;

        label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_TargetDatabaseName);
        m_targetDBText = new Text(composite, SWT.BORDER);
        // Read-only field showing the database name from the constructor, limited to 8 characters;
        // since it is not editable, its focus listener shows the general text instead of the
        // DATABASE instruction.
        m_targetDBText.setEditable(false);
        m_targetDBText.setText(m_databaseName);
        m_targetDBText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_targetDBText.setTextLimit(8);
        m_targetDBText.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                // Picks the field-specific instruction only when the text can be edited; with
                // setEditable(false) above, this always takes the DEFAULT branch.
                if (m_targetDBText.getEditable())
                {
                    setDescription(DATABASE);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        m_textChecker[3] = m_targetDBText;

        label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_DatabaseDriver);
        m_driverCombo = new CCombo(composite, SWT.BORDER);
        // Offers the plug-in's default JDBC driver as the only preset item and selects it.
        m_driverCombo.setItems(new String[] { ChgMgrUiPlugin.getDefault().getDefaultJDBCDriver() });
        m_driverCombo.select(0);
        m_driverCombo.addKeyListener(m_checkComplete);
        m_driverCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(DRIVER);
            }
        });
        m_driverCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[4] = m_driverCombo;

        // *******************Create the vendor and its combo box!!!******************
        createVendorControl(composite);
        // *******************End of vendor creation!!!********************************

        // *******************Create the version and its combo box!****************
        createVersionControl(composite);
        // *********************End of version creation!!!**************************

        m_connectionDefaultCheckBox = new Button(composite, SWT.CHECK);
        // Selected on creation, which leaves m_connectionText disabled until the user clears the
        // box.
        m_connectionDefaultCheckBox.setSelection(true);
        m_connectionDefaultCheckBox.setText(IAManager.CreateDatabaseWizardPage_ChangeConnectionName);
        m_connectionDefaultCheckBox.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e)
            {
                // Keeps the name field usable only while the box is unselected; the text itself is
                // kept, so clearing and re-selecting the box does not reset a typed name.
                if (m_connectionDefaultCheckBox.getSelection())
                {
                    m_connectionText.setEnabled(false);
                }
                else
                {
                    m_connectionText.setEnabled(true);
                }
                setDescription(DEFAULT);
            }
        });

        // Created after its checkbox so that the checkbox listener, which reads this field, runs
        // only once it exists.
        m_connectionText = new Text(composite, SWT.BORDER);
        m_connectionText.setEnabled(false);
        m_connectionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Starts from the target database name, or from a generated unique variant when that name
        // is already taken.
        m_connectionText.setText(getUniqueConnectionText());
        m_connectionText.addKeyListener(new KeyAdapter() {

            // Clears any earlier duplicate message first. The && stops early, so the duplicate
            // check, and the error it may set, runs only when every other field is complete.
            public void keyReleased(KeyEvent e)
            {
                setErrorMessage(null);
                setPageComplete(determinePageCompletion() && determineDuplicateConnectionName());
            }
        });
        m_connectionText.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                if (m_connectionDefaultCheckBox.getSelection())
                {
                    setDescription(DEFAULT);
                }
                else
                {
                    setDescription(CONNECTION_NAME);
                }
            }
        });
        m_textChecker[7] = m_connectionText;

        org.eclipse.swt.widgets.Label ldLabel = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        ldLabel.setText(IAManager.CreateDatabaseWizardPage_DriverLoadingPathLabel);
        m_loadingPathText = new Text(composite, SWT.BORDER);
        // Read-only; its value comes from findDriverLoadingPath here and is rewritten each time
        // determinePageCompletion runs.
        m_loadingPathText.setEditable(false);
        m_loadingPathText.addKeyListener(m_checkComplete);
        m_loadingPathText.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e)
            {
                if (m_loadingPathText.getEditable())
                {
                    setDescription(DRIVER_PATH);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        GridData loadingLayout = new GridData(GridData.FILL_HORIZONTAL);
        // Width hint keeps a long path from widening the whole two-column layout.
        loadingLayout.widthHint = 100;
        m_loadingPathText.setLayoutData(loadingLayout);
        m_loadingPathText.setText(findDriverLoadingPath());
        m_textChecker[8] = m_loadingPathText;

        label = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_AuthorizationUserId);
        m_userNameCombo = new CCombo(composite, SWT.BORDER);
        m_userNameCombo.addKeyListener(m_checkComplete);
        m_userNameCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(USER);
            }
        });

        m_userNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[9] = m_userNameCombo;

        // *******************Create the Password and Password Text Box*******************
        org.eclipse.swt.widgets.Label pwLabel = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
        pwLabel.setText(IAManager.CreateDatabaseWizardPage_AuthorizationPassword);
        m_passwordText = new Text(composite, SWT.BORDER);
        m_passwordText.addKeyListener(m_checkComplete);
        m_passwordText.addFocusListener(new FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(FocusEvent e)
            {
                setDescription(PASSWORD);
            }
        });
        m_passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Masks the typed password with '*'.
        m_passwordText.setEchoChar('*');
        m_textChecker[10] = m_passwordText;

        // *******************Create the project group*******************
        createProjectContents(composite);
        // Must run last, after every m_textChecker slot is filled, since it reads and focuses
        // those widgets.
        determineInitialDescriptionText();
    }

    /**
     * Scans m_textChecker in slot order and focuses the first enabled entry whose text is empty,
     * then shows that slot's instruction. The project slots are scanned only while the project box
     * is selected. Example: if port and instance are filled but the user combo is empty, the scan
     * stops at slot 9 and the USER instruction is shown.
     */
    private void determineInitialDescriptionText()
    {
        int loopSize = 0;
        if (m_createDeploymentCheckbox.getSelection())
        {
            loopSize = NUM_TEXTBOXES;
        }
        else
        {
            loopSize = NUM_TEXTBOXES - m_projectTexts.length;
        }

        int i;
        for (i = 0; i < loopSize; i++)
        {
            // A Text entry that is enabled is checked here; anything else falls to the else
            // branch, where a disabled entry is skipped and an enabled one is treated as a CCombo,
            // the only other widget type stored in m_textChecker.
            if (m_textChecker[i].isEnabled() && m_textChecker[i] instanceof Text)
            {
                Text t = (Text) m_textChecker[i];
                if (t.getText() == null || t.getText().equals(DEFAULT_STRING))
                {
                    // Giving focus can also fire that widget's focus listener, which sets a
                    // description; setDescription(i) below sets the same text afterwards.
                    t.setFocus();
                    break;
                }
            }
            else
            {
                if (m_textChecker[i].isEnabled())
                {
                    CCombo cc = (CCombo) m_textChecker[i];
                    if (cc.getText() == null || cc.getText().equals(DEFAULT_STRING))
                    {
                        cc.setFocus();
                        break;
                    }
                }
            }
        }
        // No empty field was found; -1 matches no case, so setDescription shows the general
        // instructions.
        if (i == loopSize)
        {
            i = -1;
        }
        setDescription(i);
    }

    /**
     * Maps a field index to its localized instruction and passes it to the inherited
     * setDescription(String); any index outside 0 to 14, such as DEFAULT or -1, shows the general
     * text with the database name bound in.
     */
    private void setDescription(int index)
    {
        switch (index)
        {
            case HOST:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsTargetHostName);
                break;
            case PORT:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsTargetPort);
                break;
            case INSTANCE:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsTargetInstanceName);
                break;
            case DATABASE:
                setDescription(IAManager.CreateDatabaseWizardPage_IntrustructionsToCreateNewDatabase);
                break;
            case DRIVER:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsDriver);
                break;
            case VENDOR:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsVendor);
                break;
            case VERSION:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsVersion);
                break;
            case CONNECTION_NAME:
                // The connection-name hint depends on the checkbox state at the moment of the
                // call; while the box is selected the field is disabled, so the general text is
                // shown instead.
                if (m_connectionDefaultCheckBox.getSelection())
                {
                    setDescription(IAManager.CreateDatabaseWizardPage_InstructionsDefault);
                }
                else
                {
                    setDescription(IAManager.CreateDatabaseWizardPage_InstructionsConnectionName);
                }
                break;
            case DRIVER_PATH:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsDriverPath);
                break;
            case USER:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterUser);
                break;
            case PASSWORD:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterPassword);
                break;
            case DESC_PROJECT_NAME:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterProject);
                break;
            case DESC_DEPLOY_NAME:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterScript);
                break;
            case DESC_BASE_NAME:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterBaseModel);
                break;
            case DESC_TARGET_NAME:
                setDescription(IAManager.CreateDatabaseWizardPage_InstructionsEnterTargetModel);
                break;
            default:
                setDescription(NLS.bind(IAManager.CreateDatabaseWizardPage_InstructionsDefault,
                        m_databaseName));
        }
    }

    /**
     * Create vendor-related widget
     */
    private void createVendorControl(Composite p_composite)
    {
        final org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(p_composite,
                SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_DatabaseVendor);

        String[] vendors = getVendors();
        m_productCombo = new CCombo(p_composite, SWT.BORDER);
        m_productCombo.setItems(vendors);
        m_productCombo.select(0);
        m_productCombo.addKeyListener(m_checkComplete);
        m_productCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(VENDOR);
            }
        });
        m_productCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_textChecker[5] = m_productCombo;

        // Only selection events refill the version list; typing a vendor name into the combo does
        // not change the versions shown.
        m_productCombo.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e)
            {
                updateVersions();
            }
        });
    }

    /**
     * Create version-related widget
     */
    private void createVersionControl(Composite p_composite)
    {
        final org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(p_composite,
                SWT.NONE);
        label.setText(IAManager.CreateDatabaseWizardPage_DatabaseVersionLabel);

        m_versionCombo = new CCombo(p_composite, SWT.BORDER);
        m_versionCombo.addKeyListener(m_checkComplete);
        m_versionCombo.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                setDescription(VERSION);
            }
        });
        m_versionCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Runs before the combo is put into slot 6, so the versions are listed from the start.
        updateVersions();
        m_textChecker[6] = m_versionCombo;
    }

    /**
     * Update versions list
     */
    private void updateVersions()
    {
        // The guard covers calls made before the version combo exists or after it is disposed; in
        // either case nothing happens.
        if (m_versionCombo != null && !m_versionCombo.isDisposed())
        {
            // createVendorControl selects index 0, and vendor changes arrive through the selection
            // listener. With no vendor listed nothing is selected, and no versions are listed.
            int index = m_productCombo.getSelectionIndex();
            String product = index < 0 ? null : m_productCombo.getItem(index);
            String[] versions = getVersions(product);
            // setItems replaces the whole list, so versions from the previously chosen vendor
            // never remain.
            m_versionCombo.setItems(versions);
            m_versionCombo.select(0);
        }
    }

    /**
     * @return a complete list of all the products in the database
     */
    private String[] getVendors()
    {
        if (m_allowedDatabaseProductVersions != null)
        {
            ArrayList products = new ArrayList();
            DatabaseProductVersion[] dbm = m_allowedDatabaseProductVersions;
            for (int i = 0; i < dbm.length; i++)
            {
                if (!products.contains(dbm[i].getProduct()))
                {
                    products.add(dbm[i].getProduct());
                }
            }
            return (String[]) products.toArray(new String[products.size()]);
        }
        return new String[0];
    }

    /**
     * @return a complete list of all the versions in the database
     */
    private String[] getVersions(String p_vendor)
    {
        if (m_allowedDatabaseProductVersions != null && p_vendor != null)
        {
            ArrayList versions = new ArrayList();
            DatabaseProductVersion[] dbm = m_allowedDatabaseProductVersions;
            for (int i = 0; i < dbm.length; i++)
            {
                if (p_vendor.equals(dbm[i].getProduct()))
                {
                    versions.add(dbm[i].getVersion());
                }
            }
            return (String[]) versions.toArray(new String[versions.size()]);
        }
        return new String[0];
    }

    /**
     * Find a unique connection name if target database name is not unique
     */
    private String getUniqueConnectionText()
    {
        // Reads the target field, so this works only after m_targetDBText is set in createControl.
        String defaultName = getTargetDatabaseName();
        // The lower-cased name is tested against the existing names; when it is free, the name is
        // returned unchanged and its case is kept.
        if (m_existingConnections != null
                && defaultName != null
                && m_existingConnections.contains(defaultName.toLowerCase()))
        {
            return ConnectionInfoHelper.createUniqueConnectionName(m_existingConnections,
                    defaultName);
        }
        return defaultName;
    }

    private void createProjectContents(Composite composite)
    {
        // Group spanning both columns of the outer grid, with its own two-column grid for
        // label/field pairs.
        Group group = new Group(composite, SWT.BORDER);
        GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.horizontalSpan = 2;
        group.setLayoutData(griddata);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);

        // Arrays sized MAX_PROJECT_FIELDS and indexed by PROJECT_NAME to TARGET_NAME;
        // enableDeploymentGroupWidget walks them in parallel.
        m_projectLabels = new org.eclipse.swt.widgets.Label[MAX_PROJECT_FIELDS];
        m_projectTexts = new Text[MAX_PROJECT_FIELDS];

        m_createDeploymentCheckbox = new Button(group, SWT.CHECK);
        m_createDeploymentCheckbox
                .setText(IAManager.CreateDatabaseWizardPage_CreateChangeManagementProjectOptions);
        m_createDeploymentCheckbox.setSelection(false);
        m_createDeploymentCheckbox.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e)
            {
                // Turning the box on enables the four fields and prefills them only if all four
                // are blank; turning it off disables them but keeps their text.
                if (m_createDeploymentCheckbox.getSelection())
                {
                    enableDeploymentGroupWidget(true);
                    determineDeploymentGroupDefault();
                }
                else
                {
                    enableDeploymentGroupWidget(false);
                }
                setDescription(DEFAULT);
            }
        });
        griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.horizontalSpan = 2;
        m_createDeploymentCheckbox.setLayoutData(griddata);

        org.eclipse.swt.widgets.Label projectLabel = new org.eclipse.swt.widgets.Label(group,
                SWT.NONE);
        projectLabel.setText(IAManager.CreateDatabaseWizardPage_ChangeManagementProjectLabel);
        m_projectLabels[PROJECT_NAME] = projectLabel;
        m_projectTexts[PROJECT_NAME] = new Text(group, SWT.BORDER);
        m_projectTexts[PROJECT_NAME].addKeyListener(m_checkComplete);
        m_projectTexts[PROJECT_NAME].addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                if (m_createDeploymentCheckbox.getSelection())
                {
                    setDescription(DESC_PROJECT_NAME);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        m_projectTexts[PROJECT_NAME].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_projectLabels[DEPLOY_NAME] = new org.eclipse.swt.widgets.Label(group, SWT.NONE);
        m_projectLabels[DEPLOY_NAME].setText(IAManager.CreateDatabaseWizardPage_DeploymentScriptLabel);
        m_projectTexts[DEPLOY_NAME] = new Text(group, SWT.BORDER);
        // Unlike the other project fields, this one rebuilds the base and target model names on
        // each key release, overwriting anything typed there, before it rechecks completion.
        m_projectTexts[DEPLOY_NAME].addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e)
            {
                determineModelsName();
                setPageComplete(determinePageCompletion());
            }
        });
        m_projectTexts[DEPLOY_NAME].addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                if (m_createDeploymentCheckbox.getSelection())
                {
                    setDescription(DESC_DEPLOY_NAME);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        m_projectTexts[DEPLOY_NAME].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_projectLabels[BASE_NAME] = new org.eclipse.swt.widgets.Label(group, SWT.NONE);
        m_projectLabels[BASE_NAME].setText(IAManager.CreateDatabaseWizardPage_BaseModelLabel);
        m_projectTexts[BASE_NAME] = new Text(group, SWT.BORDER);
        m_projectTexts[BASE_NAME].addKeyListener(m_checkComplete);
        m_projectTexts[BASE_NAME].addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                if (m_createDeploymentCheckbox.getSelection())
                {
                    setDescription(DESC_BASE_NAME);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        m_projectTexts[BASE_NAME].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The base model field starts disabled here, but enableDeploymentGroupWidget enables all
        // four fields together, this one included.
        m_projectTexts[BASE_NAME].setEnabled(false);

        m_projectLabels[TARGET_NAME] = new org.eclipse.swt.widgets.Label(group, SWT.NONE);
        m_projectLabels[TARGET_NAME].setText(IAManager.CreateDatabaseWizardPage_TargetModelNameLabel);
        m_projectTexts[TARGET_NAME] = new Text(group, SWT.BORDER);
        m_projectTexts[TARGET_NAME].addKeyListener(m_checkComplete);
        m_projectTexts[TARGET_NAME].addFocusListener(new org.eclipse.swt.events.FocusAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
             */
            public void focusGained(org.eclipse.swt.events.FocusEvent e)
            {
                if (m_createDeploymentCheckbox.getSelection())
                {
                    setDescription(DESC_TARGET_NAME);
                }
                else
                {
                    setDescription(DEFAULT);
                }
            }
        });
        m_projectTexts[TARGET_NAME].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Starts with the whole group disabled, matching the unselected checkbox.
        enableDeploymentGroupWidget(false);
        // Registers the outer composite as the page control and marks the page incomplete until a
        // key listener proves otherwise.
        setControl(composite);
        setPageComplete(false);
        // Slots 11 to 14 are filled only here, which is why the initial description scan must run
        // after this method.
        m_textChecker[11] = m_projectTexts[PROJECT_NAME];
        m_textChecker[12] = m_projectTexts[DEPLOY_NAME];
        m_textChecker[13] = m_projectTexts[BASE_NAME];
        m_textChecker[14] = m_projectTexts[TARGET_NAME];
    }

    /**
     * Derives the base and target model names from the deployment script name.
     */
    public void determineModelsName()
    {
        // Both derived names are built from the untrimmed deploy text. Example: "abc" becomes
        // "abc" plus each localized extension, and an empty deploy name leaves just the two
        // extensions.
        String deployName = m_projectTexts[DEPLOY_NAME].getText();
        String baseModelName = deployName + IAManager.CreateDatabaseWizardPage_DefaultBaseModelExtension;
        String targetModelName = deployName
                + IAManager.CreateDatabaseWizardPage_DefaultTargetModelExtension;
        m_projectTexts[BASE_NAME].setText(baseModelName);
        m_projectTexts[TARGET_NAME].setText(targetModelName);
    }

    /**
     * Fills the project fields from the target database name when they are all empty.
     */
    public void determineDeploymentGroupDefault()
    {
        // All four fields are trimmed, so fields holding only spaces count as empty and can be
        // overwritten.
        String project = m_projectTexts[PROJECT_NAME].getText().trim();
        String deploy = m_projectTexts[DEPLOY_NAME].getText().trim();
        String basemodel = m_projectTexts[BASE_NAME].getText().trim();
        String targetmodel = m_projectTexts[TARGET_NAME].getText().trim();

        // Any non-blank field blocks the whole prefill, so earlier user edits are never
        // overwritten by the templates.
        if (project.equals(DEFAULT_STRING) && deploy.equals(DEFAULT_STRING)
                && basemodel.equals(DEFAULT_STRING) && targetmodel.equals(DEFAULT_STRING))
        {
            String targetDBName = m_targetDBText.getText();
            // With no target database name, nothing is filled and the fields stay blank.
            if (!targetDBName.equals(""))
            {
                m_projectTexts[PROJECT_NAME].setText(NLS.bind(
                        IAManager.CreateDatabaseWizardPage_ProjectNameTemplate, targetDBName));
                m_projectTexts[DEPLOY_NAME].setText(NLS.bind(
                        IAManager.CreateDatabaseWizardPage_DeploymentScriptTemplate, targetDBName));
                m_projectTexts[BASE_NAME].setText(NLS.bind(
                        IAManager.CreateDatabaseWizardPage_BaseModelTemplate, targetDBName));
                m_projectTexts[TARGET_NAME].setText(NLS.bind(
                        IAManager.CreateDatabaseWizardPage_TargetModelTemplate, targetDBName));
            }
        }
    }

    /**
     * Sets the same enabled state on each label and its field; it depends on createProjectContents
     * having filled both arrays.
     */
    public void enableDeploymentGroupWidget(boolean p_enable)
    {
        for (int i = 0; i < m_projectLabels.length; i++)
        {
            m_projectLabels[i].setEnabled(p_enable);
            m_projectTexts[i].setEnabled(p_enable);
        }
    }

    /**
     * Inner class so it can call the page's setPageComplete; completion is recomputed on key
     * release only.
     */
    class CheckPageCompleteKeyAdapter extends KeyAdapter
    {

        public void keyReleased(KeyEvent e)
        {
            setPageComplete(determinePageCompletion());
        }

    }

    /**
     * Checks the required fields in a fixed order and stops at the first one that is null or
     * blank. Only when all of them are present does it check the port number, the optional project
     * fields, the connection name and the driver path.
     */
    protected boolean determinePageCompletion()
    {

        boolean result = true;
        if (getTargetDatabaseName() == null || getTargetDatabaseName().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (getTargetPort() == null || getTargetPort().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (getInstanceName() == null || getInstanceName().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (getUserName() == null || getUserName().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (getPassword() == null || getPassword().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (getDriverName() == null || getDriverName().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else if (m_db2HostCombo.getText() == null
                || m_db2HostCombo.getText().trim().equals(DEFAULT_STRING))
        {
            result = false;
        }
        else
        {
            // The port must parse as an int. Example: "50000" passes, while "5o000" or a number
            // beyond the int range throws NumberFormatException and makes this method return false
            // at once.
            try
            {
                Integer.parseInt(getTargetPort());
            }
            catch (NumberFormatException e)
            {
                return false;
            }
            // The four project names are required only while the project box is selected.
            if ((isCreateDeploymentScriptProject())
                    && (getProjectName() == null
                            || getProjectName().trim().equals(DEFAULT_STRING)
                            || getDeployName() == null
                            || getDeployName().trim().equals(DEFAULT_STRING)
                            || getBaseModelName() == null
                            || getBaseModelName().trim().equals(DEFAULT_STRING)
                            || getTargetModelName() == null || getTargetModelName().trim().equals(
                            DEFAULT_STRING)))
            {
                result = false;
            }
            // The connection name is required only while the connection checkbox is selected.
            if ((isCreateConnection())
                    && (getConnectionName() == null || "".equals(getConnectionName().trim())))
            {
                result = false;
            }
            // Refreshes the read-only driver path on each check, so a change in the client path
            // shows up the next time the user types anywhere.
            m_loadingPathText.setText(findDriverLoadingPath());
            if (getDriverLoadingPath() == null || getDriverLoadingPath().trim().equals(""))
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns true when the typed name, lower-cased, is not among the existing connections.
     * Otherwise it sets an error message that contains the name as typed and returns false.
     * Example: "Sample" clashes with an existing "sample".
     */
    public boolean determineDuplicateConnectionName()
    {
        String name = m_connectionText.getText();
        if (name != null && !m_existingConnections.contains(name.toLowerCase()))
        {
            return true;
        }
        else
        {
            Object[] msgTokens = new Object[1];
            msgTokens[0] = m_connectionText.getText();
            setErrorMessage(NLS.bind(IAManager.CreateDatabaseWizardPage_CONN_ALREADY_EXISTS,
                    msgTokens));
            return false;
        }
    }

    public String getTargetHostName()
    {
        // Joins the trimmed host and port with a colon. Example: "localhost" and "50000" give
        // "localhost:50000".
        return m_db2HostCombo.getText().trim() + ":" + getTargetPort();
    }

    public String getTargetDatabaseName()
    {
        return m_targetDBText.getText();
    }

    public String getTargetPort()
    {
        // Trimmed here, so callers and the int parse in determinePageCompletion never see
        // surrounding spaces.
        return m_portText.getText().trim();
    }

    public String getInstanceName()
    {
        return m_db2InstantCombo.getText();
    }

    public String getUserName()
    {
        return m_userNameCombo.getText();
    }

    public String getPassword()
    {
        return m_passwordText.getText();
    }

    public String getDriverName()
    {
        return m_driverCombo.getText();
    }

    public String getVendor()
    {
        return m_productCombo.getText();
    }

    public String getVersion()
    {
        return m_versionCombo.getText();
    }

    /**
     * Reports the project-group checkbox, which decides whether the four project names are
     * required and used.
     */
    public boolean isCreateDeploymentScriptProject()
    {
        if (m_createDeploymentCheckbox.getSelection())
        {
            return true;
        }
        return false;
    }

    public String getProjectName()
    {
        return m_projectTexts[PROJECT_NAME].getText();
    }

    public String getDeployName()
    {
        return m_projectTexts[DEPLOY_NAME].getText();
    }

    public String getBaseModelName()
    {
        return m_projectTexts[BASE_NAME].getText();
    }

    public String getTargetModelName()
    {
        return m_projectTexts[TARGET_NAME].getText();
    }

    public String getConnectionName()
    {
        return m_connectionText.getText();
    }

    /**
     * @return driver loading path.
     */
    public String getDriverLoadingPath()
    {
        return m_loadingPathText.getText();
    }

    /**
     * True while the connection checkbox is selected; the connection name is then required by
     * determinePageCompletion.
     */
    public boolean isCreateConnection()
    {
        return m_connectionDefaultCheckBox.getSelection();
    }

    /**
     * Allows Next whenever the page is complete, without the inherited check that a next page
     * exists.
     */
    public boolean canFlipToNextPage()
    {
        return isPageComplete();
    }

    /**
     * Gets the client JAR directory for the JDBC driver from ClientUtil; the result fills the
     * read-only loading-path field.
     */
    private String findDriverLoadingPath()
    {
        return ClientUtil.getDB2UniversalDriverClientJarsPath();
    }

    /**
     * Returns a fixed licence notice string.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
