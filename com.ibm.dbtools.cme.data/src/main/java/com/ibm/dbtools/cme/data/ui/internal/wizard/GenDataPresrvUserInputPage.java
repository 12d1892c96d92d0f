/*
 * Collects the data-preservation settings for generated change commands: the data file directory,
 * an optional separate reload directory (data migration only), the unload and reload command file
 * names, and the default unload and reload providers with optional per-provider option panels. The
 * constructor builds the provider-name-to-extension-id maps. createControl builds the widgets, and
 * setVisible must run after it because it rewrites those widgets each time the page is shown.
 * Provider selections write defaults through DataPreservationManager and push the chosen loader
 * onto the metadata's entries. validateControls decides page completion and the error message, and
 * m_dirty records any edit until a caller resets it.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.internal.util.DatabaseOSUtil;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.sql.util.SQLObjRanksEntry;
import com.ibm.dbtools.common.dialogs.DirectoryDialog;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * User requirement gathering page
 */
public class GenDataPresrvUserInputPage extends WizardPage implements ByPassWizardPage
{
    /**
     * Passed to WizardPage as the page name by the protected constructor.
     */
    public static final String PAGEID                    = "com.ibm.dbtools.cme.data.ui.wizard.GenDataPresrvUserInputPage"; //$NON-NLS-N$
    /**
     * Set by every edit or provider selection on this page and by dirty option helpers. setVisible
     * and resetDataPreservationEntryDirtyFlag clear it, and isDataPreservationEntriesDirty reports
     * it.
     */
    private boolean            m_dirty                   = false;
    /**
     * When true, createControl never builds the file-name group, so m_unloadFileCombo and
     * m_reloadFileCombo stay null. Every use of those combos outside their own listeners checks
     * this flag first.
     */
    private boolean            m_disableCmdFileNames;

    /**
     * Shared model that supplies entries, base and target models, mode flags and shadow-table
     * settings, and receives the choices made here.
     */
    protected GenDataPrersrvCmdsMetadata m_metadata;

    /**
     * Holds only the last path segment typed or generated; getUnloadFileName adds the container in
     * front.
     */
    private String             m_unloadFileName;
    /**
     * Prepended with a "/" by getUnloadFileName and getReloadFileName when the stored name
     * contains no '/'.
     */
    private String             m_cmdFileContainer;

    /**
     * The data file location must end in one of these two separators to pass validation.
     */
    public static final char   BACKWARD_SLASH            = '\\';
    public static final char   FORWARD_SLASH             = '/';
    private String             m_reloadFileName;
    /**
     * Only its last path segment is used, to build the default command file names in setVisible.
     */
    private String             m_cmdFileNamePrefix;

    private DataCommandContext m_context;
    /**
     * Keyed by provider extension id and filled once in the constructor. Other methods look
     * helpers up by id, and a missing id yields null.
     */
    private HashMap<String, DataPreservationCmdParmsUIProvider> m_commandOptionsUIProviders;

    // change for shadow tables in duplicate (default) schema.
    private String                             recreateShadTabOption;

    /**
     * Filled lazily by validateShadTableInUserInputPage on its first call; later calls reuse this
     * array instead of asking the metadata again.
     */
    private DataPreservationEntry[]            entries;

    /**
     * Maps display name to extension id. LinkedHashMap keeps the providers' order for the combo,
     * and initializeUnloadMapping replaces the whole map on each call.
     */
    private Map<String, String>                m_unloadProviderMapping;
    /**
     * Unlike the unload map, this map object is cleared and refilled rather than replaced, so the
     * reload ShowOptions, which keeps this reference, sees every refresh.
     */
    private Map<String, String>                m_loadProviderMapping;

    // UI components
    private Text                               m_dataFileLocText;
    /**
     * Exists only in data-migration mode and stays hidden until the checkbox below it is selected.
     */
    private Text                               m_impfilePathText;
    private Combo                              m_unloadFileCombo;
    private Combo                              m_reloadFileCombo;
    private Button                             m_impDataFilePathCheckBox;
    /**
     * Disabled together with the location text and browse action while an internal provider is
     * chosen.
     */
    private Group                              expImpDataFileGrp;

    private Composite                          m_parent;
    /**
     * Read-only so that only names present in the mapping can be chosen.
     */
    private Combo                              m_defUnloadProviderCombo;
    private Combo                              m_defReloadProviderCombo;

    /**
     * Check-box actions that show or hide the selected provider's option controls.
     */
    private ShowOptions                        m_customizeUnload;
    private ShowOptions                        m_customizeReload;
    /**
     * Rendered as a push button inside the location group and disabled for internal providers.
     */
    private IAction                            browser;

    /**
     * this(p_metadata) must run first because initializeUnloadMapping reads m_metadata. m_context
     * must be set before the provider lookups because all of them query DataPreservationManager
     * with it.
     */
    public GenDataPresrvUserInputPage(String p_cmdFileContainer,
                                      String p_cmdFileNamePrefix,
                                      DataCommandContext p_context,
                                      GenDataPrersrvCmdsMetadata p_metadata)
    {
        this(p_metadata);
        m_context = p_context;
        m_cmdFileContainer = p_cmdFileContainer;
        setCommandFileNamePrefix(p_cmdFileNamePrefix);

        @SuppressWarnings("unchecked")
        List providers = DataPreservationManager.getDataProviderTypes(m_context);
        m_commandOptionsUIProviders = new HashMap<String, DataPreservationCmdParmsUIProvider>();
        Iterator it = providers.iterator();

        while(it.hasNext())
        {
            String providerName = (String) it.next();
            DataPreservationCmdParmsUIProvider cmdParmsUIHelper = DataPreservationManager.getCommandParmsUIProvider(m_context, providerName);
            m_commandOptionsUIProviders.put(providerName, cmdParmsUIHelper);
        }

        // Both mappings are built here so that the combos can be filled when createControl runs.
        initializeUnloadMapping();
        initializeReloadMapping();
    }

    /**
     * Rebuilds the unload map from scratch. A provider is kept only if it supports the current
     * change commands, base model and entries and, when it is internal, only outside data
     * migration with interleaved preservation. For example, an internal provider with
     * isDataMigration true is left out. When two providers share a display name, the later id
     * replaces the earlier one under the same key.
     */
    private void initializeUnloadMapping()
    {
        m_unloadProviderMapping = new LinkedHashMap<String, String>();

        @SuppressWarnings("unchecked")
        List items = DataPreservationManager.getUnloadProviderTypes(m_context);

        Iterator it = items.iterator();

        while(it.hasNext())
        {
            String extnId = (String) it.next();
            String extnName = DataPreservationManager.getProviderName(m_context, extnId);

            // The provider object comes from the metadata's context, while the display name comes
            // from m_context.
            DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(), extnId);

            if( unloader.isSupported(m_metadata.getChangeCommands(), m_metadata.getBaseModel(), m_metadata.getDataPreservationEntries()) &&
            // internal data preservation is offered only for interleaved changes outside of data migration
                ((!unloader.isInternalDataPreservation() || (!m_metadata.isDataMigration() && m_metadata.isInterleavedDP()))))
                m_unloadProviderMapping.put(extnName, extnId);
        }
    }

    /**
     * Reuses the existing map so that holders of its reference stay current. Unlike the unload
     * side, no support check is made; every load provider that is not internal is listed.
     */
    private void initializeReloadMapping()
    {
        if (m_loadProviderMapping==null)
            m_loadProviderMapping = new LinkedHashMap<String, String>();
        else
            m_loadProviderMapping.clear();

        @SuppressWarnings("unchecked")
        List items = DataPreservationManager.getLoadProviderTypes(m_context);

        Iterator it = items.iterator();

        while(it.hasNext())
        {
            String extnId = (String) it.next();
            String extnName = DataPreservationManager.getProviderName(m_context, extnId);

            DataLoadCommandProvider loader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), extnId);

            // internal data preservation reload providers are not listed
            if (!loader.isInternalDataPreservation())
                m_loadProviderMapping.put(extnName, extnId);
        }
    }

    /**
     * Sets only the page name and metadata. A subclass using it directly gets no context, UI
     * helpers or provider mappings from this class.
     */
    protected GenDataPresrvUserInputPage(GenDataPrersrvCmdsMetadata p_metadata)
    {
        super(GenDataPresrvUserInputPage.PAGEID);
        m_metadata = p_metadata;
    }

    /**
     * Needs the widgets, so it runs from setVisible. A blank location attribute on the context is
     * replaced by a relative default chosen from the database OS string of the connection profile.
     * For example, "Windows" upper-cases to "WINDOWS", which contains "WIN", so ".\" is used;
     * otherwise "./" is used.
     */
    private void initializeCmdOptions()
    {
        if (m_context != null)
        {
            String defaultDataFileDirectory = m_context.getDataFileLocationAttr();
            if (defaultDataFileDirectory == null || defaultDataFileDirectory.trim().length() == 0)
            {
                if (DatabaseOSUtil.getDB2OS(ConnectionService.getConnection(ProfileManager.getInstance()
                        .getProfileByName(m_context.getConnectionName())), m_context.getVersion()).toUpperCase().indexOf("WIN") != -1) //$NON-NLS-1$
                    defaultDataFileDirectory = ".\\"; //$NON-NLS-1$
                else
                    defaultDataFileDirectory = "./"; //$NON-NLS-1$
            }

            // Setting the text fires the modify listener, which marks the page dirty and
            // revalidates. setVisible clears m_dirty afterwards.
            m_dataFileLocText.setText(defaultDataFileDirectory);

            @SuppressWarnings("unchecked")
            List providers = DataPreservationManager.getDataProviderTypes(m_context);
            Iterator it = providers.iterator();

            // Lets every provider's UI helper load its command parameters from the context, which
            // assumes each provider type has a helper in the map.
            while(it.hasNext())
            {
                String providerName = (String) it.next();
                DataPreservationCmdParmsUIProvider cmdParmsUIHelper = m_commandOptionsUIProviders.get(providerName);
                cmdParmsUIHelper.initCommandParameters(m_context);
            }
        }
    }

    /**
     * The page is skipped exactly when data preservation is switched off in the metadata.
     */
    public boolean canSkipPage()
    {
        boolean canskip = !m_metadata.isDataPreservationEnabled();
        return canskip;
    }

    /**
     * Order matters: the location group creates m_dataFileLocText and the browse action, and the
     * provider groups create both combos. The final validateControls reads all of them.
     */
    public void createControl(Composite p_parent)
    {
        m_parent = p_parent;

        // Composite
        Composite composite = new Composite(m_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.numColumns = 2;

        composite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gd);
        composite.setFont(p_parent.getFont());

        // Replaces the FILL_HORIZONTAL data set just above, so the composite fills both
        // directions.
        gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e)
            {
                e.result = IAManager.GenDataPresrvUserInputPage_COMPOSITE_NAME;
            }
        });
        createDataFileLocation(composite);
        if (!m_disableCmdFileNames)
            createFileNameControls(composite);
        createMasterDetailControls(composite);
        // At creation the location text is empty, so unless the default provider is internal the
        // page starts incomplete with the missing-location message.
        setPageComplete(validateControls());
        setControl(composite);
    }

    // refresh Load providers based on Unload provider selection

    private void refreshReloadProviders()
    {
        initializeReloadMapping();
        ArrayList<String> reloadIds = new ArrayList<String>(m_loadProviderMapping.keySet());
        m_defReloadProviderCombo.setItems(reloadIds.toArray(new String[reloadIds.size()]));
        if (reloadIds.size() > 0)
            m_defReloadProviderCombo.select(0);
    }

    /**
     * Rebuilds the unload list and selects the first entry on both combos. setVisible then calls
     * the reinitialize methods to restore the manager's defaults.
     */
    private void refreshUnloadProviders()
    {
        initializeUnloadMapping();
        m_defUnloadProviderCombo.setItems(m_unloadProviderMapping.keySet().toArray(new String[m_unloadProviderMapping.size()]));
        m_defUnloadProviderCombo.select(0);
        m_defReloadProviderCombo.select(0);
    }

    /**
     * When the default is internal, shadow tables are checked again first. Then, for each provider
     * type whose helper reports dirty, the helper's parameters are copied into every entry whose
     * loader has that id or, failing that, whose unloader does. An entry using the same id for
     * both therefore updates only its loader. The result also covers edits made on this page.
     */
    public boolean isDataPreservationEntriesDirty()
    {

        // check for valid shad table conditions

        if (DataPreservationManager.isDefaultInternalDataPreservation(m_context))
            validateShadTableInUserInputPage();

        @SuppressWarnings("unchecked")
        List providers = DataPreservationManager.getDataProviderTypes(m_context);
        Iterator it = providers.iterator();
        while(it.hasNext())
        {
            String providerName = (String) it.next();
            DataPreservationCmdParmsUIProvider cmdParmsUIHelper = m_commandOptionsUIProviders.get(providerName);
            if (cmdParmsUIHelper != null)
            {
                if (cmdParmsUIHelper.isDirty())
                {

                    m_dirty = true;
                    // This local array comes straight from the metadata and is separate from the
                    // cached entries field.
                    DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries();
                    for (int i = 0; i < entries.length; i++)
                    {
                        DataPreservationEntry entry = entries[i];
                        if (providerName.equals(entry.getDataLoadProvider().getExtensionID()))
                        {
                            entry.getDataLoadProvider().setCommandOptions(cmdParmsUIHelper.getCommandParameters());

                        }
                        else if (providerName.equals(entry.getDataUnloadProvider().getExtensionID()))
                        {
                            entry.getDataUnloadProvider().setCommandOptions(cmdParmsUIHelper.getCommandParameters());
                        }
                    }
                }
            }
            m_customizeUnload.isChecked();

        }
        return m_dirty;
    }

    /**
     * Clears the page flag and the dirty flag of every provider's UI helper, so each provider type
     * must have a helper.
     */
    public void resetDataPreservationEntryDirtyFlag()
    {
        // data preservation entries are not dirty anymore, reset the dirty flags in the data preservation entries

        m_dirty = false;
        @SuppressWarnings("unchecked")
        List providers = DataPreservationManager.getDataProviderTypes(m_context);
        Iterator it = providers.iterator();
        while(it.hasNext())
        {
            String providerName = (String) it.next();
            DataPreservationCmdParmsUIProvider providerUI = m_commandOptionsUIProviders.get(providerName);
            providerUI.setDirty(m_dirty);
        }

    }

    /**
     * Built only in data migration. Selecting the checkbox shows the separate reload path, records
     * the choice in metadata and, if the path is blank, seeds it with the main location.
     */
    private void createReloadDataFileControls(Composite p_parent)
    {
        // firstLine
        m_impDataFilePathCheckBox = new Button(p_parent, SWT.CHECK);
        m_impDataFilePathCheckBox.setText(IAManager.GenDataPresrvUserInputPage_specifyDiffDataFileDriveForImport);

        m_impDataFilePathCheckBox.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                m_impfilePathText.setVisible(m_impDataFilePathCheckBox.getSelection());
                // This check runs before the metadata flag is updated. The call at the end
                // validates again with the final state and the seeded path.
                setPageComplete(validateControls());
                m_metadata.setNeedSeparateImpLoc(m_impDataFilePathCheckBox.getSelection());
                if (m_impfilePathText != null && m_dataFileLocText != null)
                {
                    String location = m_impfilePathText.getText();
                    if (location == null || location.trim().length() == 0)
                        m_impfilePathText.setText(m_dataFileLocText.getText());
                }
                setPageComplete(validateControls());
            }
        });
        m_impfilePathText = new Text(p_parent, SWT.BORDER | SWT.LEFT);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // The location group has six columns, so this field and its checkbox take four of them on
        // the second row.
        gd.horizontalSpan = 3;

        m_impfilePathText.setLayoutData(gd);
        m_impfilePathText.setEditable(true);
        m_impfilePathText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                m_dirty = true;
                if (validateControls())
                {
                    if (!isPageComplete())
                        setPageComplete(true);
                }
                else
                {
                    setPageComplete(false);
                }
            }
        });
        // Hidden until the checkbox is selected, even though the field already exists.
        m_impfilePathText.setVisible(false);
    }

    /**
     * Six-column group: label, location text spanning four columns, and the browse button fill one
     * row. Data migration adds the separate reload row.
     */
    private void createDataFileLocation(Composite p_parent)
    {

        expImpDataFileGrp = new Group(p_parent, SWT.V_SCROLL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 6;

        expImpDataFileGrp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        expImpDataFileGrp.setLayoutData(gd);
        expImpDataFileGrp.setText(IAManager.GenDataPreserveUserInputPage_EXP_IMP_DATAFILE_TITLE);

        // firstLine
        Label dataFileLocationlabel = new Label(expImpDataFileGrp, SWT.WRAP);
        dataFileLocationlabel.setText(IAManager.GenDataPreserveUserInputPage_DATAFILE_LOCATION_LABEL);

        m_dataFileLocText = new Text(expImpDataFileGrp, SWT.BORDER | SWT.LEFT);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        m_dataFileLocText.setLayoutData(gd);
        m_dataFileLocText.setEditable(true);
        // Every keystroke marks the page dirty and revalidates. Completion is set to true only
        // when it was false, and to false whenever validation fails.
        m_dataFileLocText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                m_dirty = true;
                if (validateControls())
                {
                    if (!isPageComplete())
                        setPageComplete(true);
                }
                else
                {
                    setPageComplete(false);
                }
            }
        });
        m_dataFileLocText.setFont(p_parent.getFont());

        browser = new DatafileDirectoryBrowser();

        browser.setText(IAManager.GenDataPresrvMapTablePkeysPage_BROWSE_OPER);
        ActionContributionItem contribution = new ActionContributionItem(browser);
        // fill renders the action as a button in the group.
        contribution.fill(expImpDataFileGrp);
        browser.setEnabled(true);
        if (m_metadata.isDataMigration())
            createReloadDataFileControls(expImpDataFileGrp);
    }

    /**
     * Two equal columns with the unload side on the left and the reload side on the right. The
     * unload listener uses reload widgets, which exist before any user selection can happen.
     */
    private void createMasterDetailControls(Composite p_parent)
    {

        Group masterDetailGrp = new Group(p_parent, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        masterDetailGrp.setLayoutData(gd);
        masterDetailGrp.setText(IAManager.GenDataPresrvUserInputPage_UNLOAD_RELOAD_SELECTION_CUSTOMIZATION_GRP);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = true;
        masterDetailGrp.setLayout(layout);
        createUnloadControls(masterDetailGrp);
        createReloadControls(masterDetailGrp);
    }

    private void createUnloadControls(Composite p_parent)
    {
        Group unloadLabel = new Group(p_parent, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        unloadLabel.setLayoutData(gd);

        unloadLabel.setText(IAManager.GenDataPresrvUserInputPage_DATA_UNLOAD_PROVIDER_STR);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        unloadLabel.setLayout(layout);

        m_defUnloadProviderCombo = new Combo(unloadLabel, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        m_defUnloadProviderCombo.setLayoutData(gd);

        // Applies a new default unload provider. An internal provider locks the reload side to
        // itself. Any other provider re-enables the reload, location and file-name controls and
        // makes sure the default reload provider is not an internal one.
        m_defUnloadProviderCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                int idx = m_defUnloadProviderCombo.getSelectionIndex();
                if (idx != -1)
                {
                    String providerName = m_defUnloadProviderCombo.getItem(idx);
                    String extnId = m_unloadProviderMapping.get(providerName);
                    if (extnId != null)
                    {
                        // The manager's default is updated first, so the calls below that read it
                        // see the new choice.
                        DataPreservationManager.setDefaultUnloadDataProviderName(extnId);
                        DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(m_context, extnId);

                        m_dirty = true;
                        if (unloader.isInternalDataPreservation())
                        {
                            disableUIInInternalDP(extnId);
                            // Every enabled entry gets the internal provider's own loader.
                            saveDefaultReloadProvider(extnId);
                        }
                        else
                        {
                            // The current reload name is saved because refreshReloadProviders
                            // selects the first item. For example, with "B" selected and a
                            // refreshed list [A, B], indexOf("B") is 1, and that restores B.
                            int reloadIdx_old = m_defReloadProviderCombo.getSelectionIndex();
                            String reloadName;
                            if (reloadIdx_old > -1)
                            {
                                reloadName = m_defReloadProviderCombo.getItem(reloadIdx_old);
                            }
                            else
                            {
                                reloadName = ""; //$NON-NLS-N$
                            }
                            refreshReloadProviders();
                            if (!reloadName.equals("")) //$NON-NLS-N$
                            {
                                int reloadIdx_new = m_defReloadProviderCombo.indexOf(reloadName);
                                if (reloadIdx_new > -1)
                                    m_defReloadProviderCombo.select(reloadIdx_new);
                            }
                            // Re-enables what disableUIInInternalDP turned off.
                            m_defReloadProviderCombo.setEnabled(true);
                            m_customizeReload.setEnabled(true);
                            expImpDataFileGrp.setEnabled(true);
                            m_dataFileLocText.setEditable(true);
                            browser.setEnabled(true);

                            if (!m_disableCmdFileNames)
                            {
                                m_unloadFileCombo.setEnabled(true);
                                m_reloadFileCombo.setEnabled(true);
                            }

                            DataCommandContext cxt = m_metadata.getDataCommandContext();
                            String id = DataPreservationManager.getDefaultReloadDataProviderName();
                            DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(cxt, id);

                            // search for the first available reload provider that is not internal

                            if (reloader == null || reloader.isInternalDataPreservation() == true)
                            {
                                List reloaderIds = DataPreservationManager.getDataProviderTypes(cxt);
                                for (java.util.Iterator iterator = reloaderIds.iterator(); iterator.hasNext();)
                                {
                                    Object obj = iterator.next();
                                    String reloaderId = (String) obj;
                                    reloader = DataPreservationManager.getLoadProvider(cxt, reloaderId);
                                    if (reloader != null && reloader.isInternalDataPreservation() == false)
                                    {
                                        DataPreservationManager.setDefaultReloadDataProviderName(reloaderId);
                                        // The entries get the same loader that was just made the
                                        // default reloader.
                                        saveDefaultReloadProvider(reloaderId);
                                        break;
                                    }
                                }
                            }

                            // The completion state after both calls is the same as the outcome of
                            // the final validateControls.
                            if (validateControls())
                            {
                                if (!isPageComplete())
                                    setPageComplete(true);
                            }
                            else
                            {
                                setPageComplete(false);
                            }
                            setPageComplete(validateControls());
                        }

                        // Update options
                        if (m_customizeUnload.isChecked())
                        {
                            m_customizeUnload.showCustomizationControls();
                        }
                    }
                }
            }
        });
        // The default unload id is preselected only when it appears in the filtered mapping;
        // otherwise nothing is selected until setVisible refreshes the list.
        m_defUnloadProviderCombo.setItems(m_unloadProviderMapping.keySet().toArray(new String[m_unloadProviderMapping.size()]));
        String defUnloadProvider = DataPreservationManager.getDefaultUnloadDataProviderName();

        if (defUnloadProvider != null)
        {
            String extnName = lookupNameFromID(m_unloadProviderMapping, defUnloadProvider);
            if (extnName != null)
            {
                int index = m_defUnloadProviderCombo.indexOf(extnName);
                m_defUnloadProviderCombo.select(index);
            }
        }
        // ShowOptions keeps the map object current at this point.
        m_customizeUnload = new ShowOptions(unloadLabel, m_defUnloadProviderCombo, m_unloadProviderMapping);
        ActionContributionItem contrib = new ActionContributionItem(m_customizeUnload);
        contrib.fill(unloadLabel);
    }

    /**
     * The combo starts empty and is filled by setVisible through refreshReloadProviders.
     */
    private void createReloadControls(Composite p_parent)
    {
        Group reloadLabel = new Group(p_parent, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        reloadLabel.setLayoutData(gd);
        reloadLabel.setText(IAManager.GenDataPresrvUserInputPage_DATA_LOAD_PROVIDER_STR);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        reloadLabel.setLayout(layout);

        m_defReloadProviderCombo = new Combo(reloadLabel, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 1;
        m_defReloadProviderCombo.setLayoutData(gd);
        m_defReloadProviderCombo.addSelectionListener(new SelectionAdapter()
        {
            // Records the chosen loader as the default, marks the page dirty and refreshes an open
            // options panel. If the loader is internal, the unload combo is moved to the same
            // display name and the UI is locked. Finally, the loader is applied to the entries.
            public void widgetSelected(SelectionEvent e)
            {
                int idx = m_defReloadProviderCombo.getSelectionIndex();
                if (idx != -1)
                {

                    String providerName = m_defReloadProviderCombo.getItem(idx);
                    String providerExtnId = m_loadProviderMapping.get(providerName);
                    if (providerExtnId != null)
                    {

                        DataPreservationManager.setDefaultReloadDataProviderName(providerExtnId);
                        m_dirty = true;

                        // Update options
                        if (m_customizeReload.isChecked())
                        {
                            m_customizeReload.showCustomizationControls();
                        }

                        DataLoadCommandProvider loader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(),
                                                                                                 providerExtnId);
                        if (loader.isInternalDataPreservation())
                        {
                            m_defUnloadProviderCombo.select(m_defUnloadProviderCombo.indexOf(providerName));
                            disableUIInInternalDP(providerExtnId);
                        }

                        saveDefaultReloadProvider(providerExtnId);

                    }

                }
            }
        });

        m_customizeReload = new ShowOptions(reloadLabel, m_defReloadProviderCombo, m_loadProviderMapping);
        ActionContributionItem contrib = new ActionContributionItem(m_customizeReload);
        contrib.fill(reloadLabel);
    }

    /**
     * For each non-null enabled entry among the active create/drop mappings, sets the loader and
     * records its target table key against the id. The collected map goes to the metadata for
     * undo-time data restore only when it is non-empty. For example, three entries with one
     * disabled save two keys, and zero enabled entries save nothing. Entries sharing a target key
     * collapse to one map key.
     */
    private void saveDefaultReloadProvider(String p_extnId)
    {
        DataLoadCommandProvider loader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), p_extnId);
        DataPreservationEntry[] entries = m_metadata.getActiveCreateDropMappings();
        HashMap<SQLTablePKey, String> reloadProviders = new HashMap<SQLTablePKey, String>();
        for (int i = 0; i < entries.length; i++)
        {
            DataPreservationEntry map = entries[i];
            if (map != null && map.isEnabled())
            {
                reloadProviders.put(map.getTargetTablePKey(), p_extnId);
                map.setDataReloadProvider(loader);
            }
        }
        if (reloadProviders.size() > 0)
            m_metadata.saveLoadProviderForDataRestoreInUndo(reloadProviders);
    }

    /**
     * Needs m_context for the known command file names. The combos are editable, so a name can be
     * typed or picked.
     */
    private void createFileNameControls(Composite p_parent)
    {
        List unload_filenames = m_context.getUnloadCommandFileNames();
        List reload_filenames = m_context.getReloadCommandFileNames();

        Group grp = new Group(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        grp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        grp.setLayoutData(gd);
        grp.setText(IAManager.GenDataPreserveUserInputPage_SPECIFY_EXP_IMP_FILE_NAMES);

        // First line
        Label unloadFilelabel = new Label(grp, SWT.WRAP);
        unloadFilelabel.setText(IAManager.GenDataPreserveUserInputPage_EXPORT_FILE_LABEL_STR);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        unloadFilelabel.setLayoutData(gd);

        m_unloadFileCombo = new Combo(grp, SWT.DROP_DOWN);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        m_unloadFileCombo.setLayoutData(gd);

        // Both picking and typing lead to updateUnloadFileName, so either way the name is reduced
        // to its last segment.
        m_unloadFileCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                updateUnloadFileName();
            }
        });

        m_unloadFileCombo.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateUnloadFileName();
            }
        });

        // second Line
        Label importFilelabel = new Label(grp, SWT.WRAP);
        importFilelabel.setText(IAManager.GenDataPreserveUserInputPage_IMPORT_FILE_LABEL_STR);
        gd = new GridData(GridData.FILL_BOTH);
        importFilelabel.setLayoutData(gd);

        m_reloadFileCombo = new Combo(grp, SWT.DROP_DOWN);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        m_reloadFileCombo.setLayoutData(gd);
        m_reloadFileCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                updateReloadFileName();
            }
        });

        m_reloadFileCombo.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateReloadFileName();
            }
        });

        // Only known names whose last three characters are "sql" are offered; no dot is required
        // by this check.
        for (Iterator iter = unload_filenames.iterator(); iter.hasNext();)
        {
            String filename = (String) iter.next();
            if (filename.endsWith("sql")) //$NON-NLS-N$
                m_unloadFileCombo.add(filename);
        }

        for (Iterator iter = reload_filenames.iterator(); iter.hasNext();)
        {
            String filename = (String) iter.next();
            if (filename.endsWith("sql")) //$NON-NLS-N$
                m_reloadFileCombo.add(filename);
        }
    }

    /**
     * Keeps only the last path segment. For example, "c:/tmp/a_unload.sql" becomes "a_unload.sql"
     * and is written back. That write fires the modify listener again, and the second pass stops
     * because the text then equals its segment. Empty text has no segment, so the name becomes
     * null and validation reports it.
     */
    protected void updateUnloadFileName()
    {
        if (!m_disableCmdFileNames)
        {
            String str = m_unloadFileCombo.getText();
            setErrorMessage(null);
            if (str != null)
            {
                IPath path = new Path(str);
                m_unloadFileName = path.lastSegment();
                if (m_unloadFileName != null && !(str.equals(m_unloadFileName)))
                {
                    m_unloadFileCombo.setText(m_unloadFileName);
                    m_dirty = true;
                }
            }

            setPageComplete(validateControls());
        }
    }

    /**
     * Same rules as the unload version. It has no flag check because only listeners on the reload
     * combo call it, and that combo exists only when file names are enabled.
     */
    protected void updateReloadFileName()
    {
        String str = m_reloadFileCombo.getText();
        setErrorMessage(null);
        if (str != null)
        {
            IPath path = new Path(str);
            m_reloadFileName = path.lastSegment();
            if (m_reloadFileName != null && !(str.equals(m_reloadFileName)))
            {
                m_reloadFileCombo.setText(m_reloadFileName);
                m_dirty = true;
            }
        }

        setPageComplete(validateControls());
    }

    /**
     * Verifies whether the target model already has a table with the same name
     * as the shadow table of a data preservation entry.
     * */

    public void validateShadTableInUserInputPage()
    {

        if (entries == null)
        {
            entries = m_metadata.getDataPreservationEntries();
        }

        List sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(m_metadata.getBaseModel());

        // This local shadows the field and holds the cached array.
        DataPreservationEntry[] entries = this.entries;

        for (DataPreservationEntry entry : entries)
        {
            entry.setShadowExists(false);
            m_metadata.resetShadowTableDetails(entry);
            Iterator it = sortedTbls.iterator();
            while (it.hasNext())
            {
                SQLObjRanksEntry rankEntry = (SQLObjRanksEntry) it.next();
                rankEntry.getTablePkey();
                if (entry.getShadowTablePKey() != null)
                {
                    // shadow table is already present in the target model
                    if ((entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) && (entry.getShadowTablePKey().find(m_metadata.getTargetModel()) != null))
                    {
                        entry.setShadowExists(true);
                        m_metadata.setDuplicateShadow(true);
                        changeShadPrefix(entry);
                    }
                }
            }
        }
    }

    /**
     * Change in the shadow table prefix
     * 
     * @param entry
     *            the data preservation entry
     */

    public void changeShadPrefix(DataPreservationEntry entry)
    {
        String newPrefix = m_metadata.getShadowTablePrefix() + "DUP_"; //$NON-NLS-N$

        DataPreservationCmdParmsUIProvider provider = m_commandOptionsUIProviders.get(DataPreservationManager.getDefaultUnloadDataProviderName());

        if ((provider != null) && (entry.getShadowExists()))
        {
            Properties cmdParms = provider.getCommandParameters();
            recreateShadTabOption = cmdParms.getProperty(IAManager.GenDataPresrvUserInputPage_DUP_SHADOW_TBL);

            m_metadata.setRecreateShadTabOption(recreateShadTabOption);

            if (recreateShadTabOption.equals(IAManager.DataConstants_CHANGE_PREFIX))
            {
                m_metadata.setShadowTablePrefix(newPrefix);
                m_metadata.resetShadowTableDetails(entry);
            }
        }
    }

    /**
     * Validates the data file locations, the command file names and the
     * selected provider options.
     */
    private boolean validateControls()
    {
        String datafileloc = m_dataFileLocText.getText();
        if (!DataPreservationManager.isDefaultInternalDataPreservation(m_context))
        {
            if (datafileloc == null || datafileloc.trim().length() == 0)
            {
                setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_DATAFILE_LOC_TYPE_MISSING);
                return false;
            }

            // verify data file path
            IPath path = new Path(datafileloc);

            boolean validPath = path.isValidPath(datafileloc);
            if (!validPath)
            {
                String msg = IAManager.GenDataPresrvMapTablePkeysPage_InvalidPathMessage;
                setErrorMessage(msg);
                return false;
            }
            // valid path without trailing slash/backslash is valid,
            // but we assume that it is a directory and expect a slash
            if (!(datafileloc.endsWith(String.valueOf(BACKWARD_SLASH)))
                && !(datafileloc.endsWith(String.valueOf(FORWARD_SLASH))))
            {
                setErrorMessage(IAManager.GenDataPresrvUserInputPage_DataFileDirectoryMessage);
                return false;
            }

            // The separate location is checked only when the metadata flag and the checkbox are
            // both set.
            if (m_metadata.needSeparateImpPath() && m_impDataFilePathCheckBox.getSelection())
            {
                // verify data file path
                String reloadDatalocation = getReloadDataFileLocation();
                // isValidPath checks its argument, so the reload location is checked here and not
                // the main path.
                validPath = path.isValidPath(reloadDatalocation);
                if (!validPath)
                {
                    String msg = IAManager.GenDataPresrvMapTablePkeysPage_InvalidPathMessage;
                    setErrorMessage(msg);
                    return false;
                }
                // valid path without trailing slash/backslash is valid,
                // but we assume that it is a directory and expect a slash
                if (!(reloadDatalocation.endsWith(String.valueOf(BACKWARD_SLASH)))
                    && !(reloadDatalocation.endsWith(String.valueOf(FORWARD_SLASH))))
                {
                    setErrorMessage(IAManager.GenDataPresrvUserInputPage_DataFileDirectoryMessage);
                    return false;
                }

            }

            // Check the unload command file name
            if (!m_disableCmdFileNames)
            {
                if ((m_unloadFileName == null) || (m_unloadFileName.length() == 0))
                {
                    setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_EXPORTCMD_FILENAME_EMPTY);
                    return false;
                }
                // The extension is the text after the last '.'. For "a_unload.sql", that is index
                // 9 onward, which gives "sql". Without a dot, lastIndexOf gives -1 and the whole
                // text must be "sql". The comparison is case-sensitive, so ".SQL" fails.
                String expstr = m_unloadFileCombo.getText(); // may have changed so string has not been set
                int idx = expstr.lastIndexOf('.');
                idx++;
                if (!expstr.substring(idx, expstr.length()).equals("sql")) //$NON-NLS-N$
                {
                    setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_EXPORTFILE_INCORRECT_EXT);
                    return false;
                }
                // Check the reload command file name

                if ((m_reloadFileName == null) || (m_reloadFileName.length() == 0))
                {
                    setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_IMPORTCMD_FILENAME_EMPTY);
                    return false;
                }
                String impstr = m_reloadFileCombo.getText(); // may have changed so string has not been set
                idx = impstr.lastIndexOf('.');
                idx++;
                if (!impstr.substring(idx, impstr.length()).equals("sql")) //$NON-NLS-N$
                {
                    setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_IMPORTFILE_INCORRECT_EXT);
                    return false;
                }

                // Check for unique filenames
                if (expstr.equalsIgnoreCase(impstr))
                {
                    setErrorMessage(IAManager.GenDataPreserveUserInputPage_WARNING_SAME_EXPIMP_FILE);
                    return false;
                }
            }
        }

        // Fails only when both sides fail; one provider whose option controls validate is enough.
        if (!(checkProvider(m_unloadProviderMapping, m_defUnloadProviderCombo.getText())) &&
            (!checkProvider(m_loadProviderMapping, m_defReloadProviderCombo.getText())))
        {
            setErrorMessage(IAManager.GenDataPresrvUserInputPage_InvalidDataCommandParm);
            return false;
        }
        String providerName = m_defUnloadProviderCombo.getText();
        String extnId = m_unloadProviderMapping.get(providerName);

        if (extnId != null)
        {
            // For the "HPU" extension id, exactly ".\" or "./" is rejected. Any other location
            // passes and is stored in the metadata, which happens only for this provider.
            if (extnId.equals("HPU")) //$NON-NLS-1$
            {
                if ((m_dataFileLocText.getText().equals(".\\") || m_dataFileLocText.getText().equals("./"))) //$NON-NLS-1$
                {
                    setErrorMessage(IAManager.GenDataPresrvUserInputPage_ENFORCE_ABS_DATA_LOCATION_FOR_HPU);
                    return false;
                }
                m_metadata.setDatafileLocation(datafileloc);
            }
        }

        // Success clears both the info and the error message.
        setMessage(null);
        setErrorMessage(null);
        return true;
    }

    /**
     * Follows display name to extension id to UI helper and returns the helper's own validation. A
     * null name, an unmapped name or a missing helper gives false.
     */
    private boolean checkProvider(Map<String, String> p_lookup, String p_name)
    {
        if (p_name != null)
        {
            String id = p_lookup.get(p_name);
            if (id != null)
            {
                DataPreservationCmdParmsUIProvider provider = m_commandOptionsUIProviders.get(id);
                if (provider != null)
                {
                    return provider.validateControls();
                }
            }
        }
        return false;
    }

    /**
     * Unlike the WizardPage default, this ignores whether a next page exists and depends only on
     * completion.
     */
    public boolean canFlipToNextPage()
    {
        return isPageComplete();
    }

    /**
     * Returning null keeps the wizard dialog's Back button disabled while this page is shown.
     */
    public IWizardPage getPreviousPage()
    {
        return null;
    }

    /**
     * A bare name gets the container prefixed: container "proj/cmds" with "x_unload.sql" gives
     * "proj/cmds/x_unload.sql". A name that already contains '/' is returned as is, and null stays
     * null.
     */
    public String getUnloadFileName()
    {
        String unload = m_unloadFileName;
        if (unload != null)
            if (unload.indexOf('/') == -1)
                unload = m_cmdFileContainer + "/" + unload; //$NON-NLS-N$
        return unload;
    }

    public String getReloadFileName()
    {
        String reload = m_reloadFileName;
        if (reload != null)
            if (reload.indexOf('/') == -1)
                reload = m_cmdFileContainer + "/" + reload; //$NON-NLS-N$
        return reload;
    }

    /**
     * Each time the page is shown, the file names are regenerated from the prefix, which replaces
     * names typed earlier. Prefix "dir/chg1" gives "chg1_unload.sql" and "chg1_reload.sql". Next,
     * both provider lists are rebuilt and reselected from the manager's defaults, an internal
     * default locks the UI, and the command options are loaded.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            String prefix = new Path(m_cmdFileNamePrefix).lastSegment();
            m_unloadFileName = prefix + "_unload" + "." + "sql"; //$NON-NLS-N$
            m_reloadFileName = prefix + "_reload" + "." + "sql"; //$NON-NLS-N$
            if (!m_disableCmdFileNames)
            {
                // These writes fire the combos' modify listeners, which normalize and validate.
                m_unloadFileCombo.setText(m_unloadFileName);
                m_reloadFileCombo.setText(m_reloadFileName);
            }
            refreshUnloadProviders();
            reinitializeUnloadCombo();
            refreshReloadProviders();
            reinitializeReloadCombo();
            if (DataPreservationManager.isDefaultInternalDataPreservation(m_context))
                disableUIInInternalDP(DataPreservationManager.getDefaultUnloadDataProviderName());

            initializeCmdOptions();
            // Cleared last because the text writes above have just marked the page dirty.
            m_dirty = false;
        }
    }

    /**
     * Selects by the display name of the default id. If that name is not listed, indexOf gives -1,
     * SWT ignores the out-of-range select, and the first item chosen by the refresh stays
     * selected.
     */
    private void reinitializeUnloadCombo()
    {
        String unloadId = DataPreservationManager.getDefaultUnloadDataProviderName();
        String name = DataPreservationManager.getProviderName(m_metadata.getDataCommandContext(), unloadId);
        m_defUnloadProviderCombo.select(m_defUnloadProviderCombo.indexOf(name));
    }

    /**
     * The reload combo stays enabled only when the default loader exists and is not internal.
     */
    private void reinitializeReloadCombo()
    {
        String id = DataPreservationManager.getDefaultReloadDataProviderName();
        String name = DataPreservationManager.getProviderName(m_metadata.getDataCommandContext(), id);
        m_defReloadProviderCombo.select(m_defReloadProviderCombo.indexOf(name));
        DataLoadCommandProvider loader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), id);
        if (loader != null)
            m_defReloadProviderCombo.setEnabled(!loader.isInternalDataPreservation());
        else
            m_defReloadProviderCombo.setEnabled(false);
    }

    public void setShadowDPEntry()
    {
        // The context derives the prefix from the option helpers, and the metadata stores it.
        String val = m_context.getShadowTbPrefix(m_commandOptionsUIProviders);
        m_metadata.setShadowTablePrefix(val);
    }

    public void updateCmdOptionsInDSXML()
    {
        String datafileLocation = m_dataFileLocText.getText();
        // Hands the current location text and all option helpers to the context.
        m_context.updateCommandOptions(datafileLocation, m_commandOptionsUIProviders);
    }

    public String getUnloadDataFileLocation()
    {
        return m_dataFileLocText.getText();
    }

    /**
     * Returns the separate import field when the metadata asks for a separate path, and the main
     * location otherwise.
     */
    public String getReloadDataFileLocation()
    {
        if (m_metadata.needSeparateImpPath())
        {
            return m_impfilePathText.getText();
        }
        else
            return getUnloadDataFileLocation();
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    public String getCommandFileNamePrefix()
    {
        return m_cmdFileNamePrefix;
    }

    public void setCommandFileNamePrefix(String fileNamePrefix)
    {
        m_cmdFileNamePrefix = fileNamePrefix;
    }

    /**
     * Stored inverted. It must be called before createControl to decide whether the file-name
     * controls are built.
     */
    public void setEnableFilenameChanges(boolean p_enabled)
    {
        m_disableCmdFileNames = !p_enabled;
    }

    /**
     * Locks the page to an internal provider: the reload combo and its options action are disabled
     * and unchecked, the location controls and file-name combos are disabled, and the manager's
     * default reload id becomes the given id. The page is then revalidated.
     */
    private void disableUIInInternalDP(String providerExtnId)
    {
        ArrayList<String> reloadProviders = new ArrayList<String>(m_loadProviderMapping.values());
        m_defReloadProviderCombo.setItems(reloadProviders.toArray(new String[reloadProviders.size()]));
        m_defReloadProviderCombo.setEnabled(false);
        m_customizeReload.hideCustomizationControls();
        m_customizeReload.setChecked(false);
        m_customizeReload.setEnabled(false);

        // The mapping is rebuilt with only non-internal loaders. If the given id is listed there,
        // the mapping is emptied and the combo shows just that name.
        initializeReloadMapping();
        String extnName = lookupNameFromID(m_loadProviderMapping, providerExtnId);
        if (extnName != null)
        {
            m_loadProviderMapping.clear();
            m_defReloadProviderCombo.setItems(new String[]
            { extnName });
            m_defReloadProviderCombo.select(m_defReloadProviderCombo.indexOf(extnName));
        }
        expImpDataFileGrp.setEnabled(false);
        m_dataFileLocText.setEditable(false);
        browser.setEnabled(false);

        if (!m_disableCmdFileNames)
        {
            m_unloadFileCombo.setEnabled(false);
            m_reloadFileCombo.setEnabled(false);
        }
        DataPreservationManager.setDefaultReloadDataProviderName(providerExtnId);
        if (validateControls())
        {
            if (!isPageComplete())
                setPageComplete(true);
        }
        else
        {
            setPageComplete(false);
        }
    }

    /**
     * Reverse lookup by linear scan that returns the first name mapped to the id in iteration
     * order, which is insertion order for these LinkedHashMaps. A null id or no match gives null.
     */
    public String lookupNameFromID(Map<String, String> p_providers, String p_id)
    {
        if (p_id != null)
        {
            for (Map.Entry<String, String> entry : p_providers.entrySet())
            {
                if (p_id.equals(entry.getValue()))
                    return entry.getKey();
            }
        }
        return null;
    }

    // action browsing for the data file directory

    private class DatafileDirectoryBrowser extends Action
    {
        public void run()
        {
            try
            {
                com.ibm.dbtools.common.dialogs.DirectoryDialog diag = new DirectoryDialog(getShell(), m_context.getConnectionProfile());
                String datafilename = diag.open();
                if (datafilename != null && datafilename.length() > 0)
                {
                    char last = datafilename.charAt(datafilename.length() - 1);
                    if ((last != BACKWARD_SLASH) && (last != FORWARD_SLASH))
                    {
                        if (datafilename.indexOf(BACKWARD_SLASH) > 0)
                            datafilename += BACKWARD_SLASH;
                        else if (datafilename.indexOf(FORWARD_SLASH) > 0)
                            datafilename += FORWARD_SLASH;
                    }
                    m_dataFileLocText.setText(datafilename);
                }

                setPageComplete(validateControls());
            }
            catch (Exception e)
            {
                Activator.log(e);
            }
        }
    }

    /**
     * Check-box action tied to one provider combo and its name-to-id map. When checked, it shows
     * the option controls of the selected provider's UI helper inside the given group, and it
     * remembers which name it showed so that panel can be hidden later.
     */
    class ShowOptions extends Action
    {
        Composite                    m_parent;
        Combo                        m_driver;
        Map<String, String>          m_lookup;
        /**
         * Name of the provider whose option panel is currently shown, or null when none is shown.
         */
        String                       m_lastSelected;

        ShowOptions(Composite p_parent, Combo p_driver, Map<String, String> p_lookup)
        {
            super(IAManager.GenDataPresrvUserInputPage_CUST_DATA_PRES_OPT, AS_CHECK_BOX);
            m_parent = p_parent;
            m_driver = p_driver;
            m_lookup = p_lookup;
        }

        public void run()
        {
            if (isChecked())
                showCustomizationControls();
            else
                hideCustomizationControls();
        }

        /**
         * Reads the combo's current name and, when it is not blank, maps it to an id, hides the
         * previous panel, shows that helper's controls in the group and records the name. The
         * group is laid out again in every case so shown or hidden controls change the space they
         * take.
         */
        void showCustomizationControls()
        {
            String name = m_driver.getText();
            if (name != null && name.trim().length() > 0)
            {
                String extnID = m_lookup.get(name);
                if (extnID != null)
                    hideCustomizationControls();
                {
                    m_commandOptionsUIProviders.get(extnID).showControls(m_parent);
                }
                m_lastSelected = name;
            }
            m_parent.layout(true, true);
        }

        /**
         * Hides the panel of the last shown provider when its helper can be found. The name is
         * then cleared in every case, so a second call does nothing.
         */
        void hideCustomizationControls()
        {
            if (m_lastSelected != null)
            {
                String extnId = m_lookup.get(m_lastSelected);
                DataPreservationCmdParmsUIProvider provider = m_commandOptionsUIProviders.get(extnId);
                if (provider != null)
                    provider.hideControls();
            }
            m_lastSelected = null;
        }
    }
}
