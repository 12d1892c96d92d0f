/*
 * Shows each data preservation entry of the metadata in a tree chooser and lets the user set its
 * data file name, pick unload and reload providers, toggle query and column-mapping customization,
 * and apply or undo an automatic cast of the export query. The chooser's selection drives the
 * page: it sets m_selectedEntry, which the MappingDetails pane, the customize actions and the cast
 * and reset actions all read, while its check states enable or disable entries. A problems viewer
 * below lists validation problems rebuilt from the metadata after each change, and picking a
 * problem selects its entry in the chooser. Combo texts come from two extension-id-to-name maps
 * built in the constructor, and reverse lookups turn a chosen name back into an id. Page
 * completion is recomputed from every entry after each file name edit and whenever the page is
 * shown or hidden.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckable;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page to allow the user to choose the associated database mapping for the
 * followng.
 * 
 * Unload datafile name Unload provider Reloadprovider
 * 
 * 
 */
public class DataPreservationMappingPage extends WizardPage implements ByPassWizardPage {
    /**
     * Page name passed to the WizardPage constructor, so the wizard can find this page by it.
     */
    public final static String PAGEID = "com.ibm.dbtools.cme.data.ui.internal.wizard.DataPreservationMappingPage"; //$NON-NLS-1$

    public final static Object[] EMPTY_RESULT = new Object[0];

    /**
     * The one entry selected in the chooser, or null when the selection is empty, holds several
     * items or holds a non-entry such as a schema; the details pane, both customize actions and
     * both query actions read it.
     */
    protected DataPreservationEntry m_selectedEntry;

    /**
     * Shared wizard model; entries, providers, the saved reload choices and the problem list are
     * all read from or written to it.
     */
    private GenDataPrersrvCmdsMetadata m_metadata;

    /**
     * Maps unload extension id to display name for every unload type, internal ones included;
     * internal providers are filtered out only when the combo items are built.
     */
    private HashMap m_unloadProviderMapping;

    /**
     * Maps load extension id to display name, filled without internal providers, so reverse
     * lookups from the reload combo cannot return an internal id.
     */
    private HashMap m_loadProviderMapping;

    /**
     * Rebuilt from m_metadata after each check, reset, cast or detail load, so the problems viewer
     * shows the current validation state rather than a cached one.
     */
    private DataEntryProblems m_problems;

    /**
     * One action object serves as a context menu item and, through MappingDetails, as a push
     * button, so enabling it affects both.
     */
    private CastDefaultQueryAction m_castAction;

    private ResetDefaultQueryAction m_resetAction;

    private Combo m_srcSchemaLst;

    private Combo m_trgSchemaLst;

    /**
     * Kept so setInput can re-layout the whole page after the details controls are shown.
     */
    private Composite m_parent;

    private Group m_mappingTblGrp;

    private Group m_problemsGrp;

    /**
     * Created by MappingDetails.createCommandControls and filled by setInput with the unload and
     * load commands of the selected entry.
     */
    private Text m_commandsText;

    private DataEntryChooserViewer m_chooser;

    private MappingDetails m_mappingDetails;

    private DataEntryProblemViewer m_viewer;

    /**
     * Builds both provider maps once from the metadata's command context; later combo lists and id
     * lookups depend on these maps and are not refreshed if providers change.
     */
    public DataPreservationMappingPage(GenDataPrersrvCmdsMetadata p_metadata) {
        super(PAGEID);
        m_metadata = p_metadata;
        m_problems = new DataEntryProblems(p_metadata);
        m_unloadProviderMapping = new HashMap();
        // Every unload provider type is kept here, including internal ones.
        List items = DataPreservationManager.getUnloadProviderTypes(m_metadata.getDataCommandContext());
        Iterator it = items.iterator();
        while (it.hasNext()) {
            String extnId = (String) it.next();
            String extnName = DataPreservationManager.getProviderName(m_metadata.getDataCommandContext(), extnId);
            m_unloadProviderMapping.put(extnId, extnName);
        }

        // Internal data preservation load providers are left out of the mapping
        m_loadProviderMapping = new HashMap();
        items = DataPreservationManager.getLoadProviderTypes(m_metadata.getDataCommandContext());
        it = items.iterator();
        while (it.hasNext()) {
            String extnId = (String) it.next();
            String extnName = DataPreservationManager.getProviderName(m_metadata.getDataCommandContext(), extnId);
            // Each load provider is fetched just to ask whether it is internal; only non-internal
            // ids reach the map.
            DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), extnId);
            if (!reloader.isInternalDataPreservation()) {
                m_loadProviderMapping.put(extnId, extnName);
            }
        }
    }

    /**
     * Builds a four-column grid of equal columns: the chooser takes one column and the details
     * pane three, then the problems group spans all four on the next row.
     */
    public void createControl(Composite parent) {
        // Set the member wizard parent
        m_parent = parent;

        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        layout.makeColumnsEqualWidth = true;
        composite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        composite.setFont(parent.getFont());
        // Accessible name for the page
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            public void getName(AccessibleEvent e) {
                e.result = IAManager.DataPreservationMappingPage_DP_PAGE_STR;
            }
        });

        // Order matters: the chooser must exist first, because createActions and MappingDetails
        // both register listeners on its viewer, and MappingDetails.createButtons needs
        // m_resetAction and m_castAction from createActions.
        createDataPrservationChooser(composite);
        createActions();
        createDataEntryDetailPane(composite);
        createProblemControls(composite);
        // Starts incomplete; setVisible recomputes completion from the entries when the page is
        // shown.
        setPageComplete(false);
        setControl(composite);
        // Context help
        Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz_unloadreloadinfo"); //$NON-NLS-1$
    }

    /**
     * Returns the viewer inside the chooser; callers such as showFirstDataPreservationEntry cast
     * it to TreeViewer.
     */
    protected StructuredViewer getChooserViewer() {
        return m_chooser.getViewer();
    }

    /**
     * The chooser group is capped at a 300 pixel height hint so a long entry list scrolls instead
     * of pushing the details and problems off the page.
     */
    private void createDataPrservationChooser(Composite p_composite) {
        Group group = new Group(p_composite, SWT.NONE);
        group.setText(IAManager.GenDataPresrvCustExpCmdsPage_SEL_EXP_DATAFILE);
        group.setFont(getFont());
        group.setLayout(new GridLayout());
        GridData ld = new GridData(GridData.FILL_BOTH);
        ld.horizontalSpan = 1;
        ld.grabExcessHorizontalSpace = true;
        ld.heightHint = 300; // Limit the height
        group.setLayoutData(ld);

        // The third argument turns on check boxes, which the check-state listener below and
        // initializeCheckboxes depend on.
        m_chooser = new DataEntryChooserViewer(m_metadata, group, true);
        m_chooser.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent e) {
                IStructuredSelection selection = (IStructuredSelection) e.getSelection();
                if (selection != null) {
                    // Only a single DataPreservationEntry loads the details; selecting a schema or
                    // several entries clears m_selectedEntry and hides the pane.
                    if (selection.size() == 1 && selection.getFirstElement() instanceof DataPreservationEntry) {
                        m_selectedEntry = (DataPreservationEntry) selection.getFirstElement();
                        m_mappingDetails.setEnabled(true);
                        m_mappingDetails.setInput(m_selectedEntry);
                        // Run after setInput so the cast button and menu reflect the entry's
                        // freshly loaded validator state.
                        refreshActions();
                        // Check the problems list for a not nullable column without default
                        Iterator iterator = m_selectedEntry.getEntryValidator().getProblems().iterator();
                        while (iterator.hasNext()) {
                            DataPreservationProblem problem = (DataPreservationProblem) iterator.next();
                            // Matches by substring of the problem text; on the first match the
                            // query checkbox widget is ticked and the loop ends, but SWT does not
                            // send selection events for a programmatic setSelection, so the
                            // entry's customize-query flag is not toggled here.
                            if (problem.getError().contains(IAManager.DataPreservationColumnMappingUtility_ColumnNotNullNoDefault)) {
                                m_mappingDetails.selectQueryCheck(true);
                                return;
                            }
                        }
                    } else {
                        m_selectedEntry = null;
                        if (m_selectedEntry == null) {
                            m_mappingDetails.setEnabled(false);
                        }
                    }
                } else {
                    m_mappingDetails.setEnabled(false);
                    m_selectedEntry = null;
                }
            }
        });

        // The listener is added only when the chooser viewer supports check boxes.
        if (m_chooser.getViewer() instanceof ICheckable) {
            ((ICheckable) m_chooser.getViewer()).addCheckStateListener(new ICheckStateListener() {
                public void checkStateChanged(CheckStateChangedEvent event) {
                    Object element = event.getElement();
                    // Checking a schema cascades to its children: each child entry gets the same
                    // enabled flag and the same visible check state, so a schema check and its
                    // entries stay in step.
                    if (element instanceof Schema) {
                        boolean checked = event.getChecked();
                        Object[] children = ((ITreeContentProvider) m_chooser.getViewer().getContentProvider()).getElements(element);
                        for (Object child : children) {
                            if (child instanceof DataPreservationEntry) {
                                DataPreservationEntry entry = (DataPreservationEntry) child;
                                entry.setEnabled(checked);
                                event.getCheckable().setChecked(entry, checked);
                            }
                        }
                    } else if (element instanceof DataPreservationEntry) {
                        DataPreservationEntry entry = (DataPreservationEntry) element;
                        entry.setEnabled(event.getChecked());
                    }
                    // Refresh the problems list for the changed entries
                    m_problems = new DataEntryProblems(m_metadata);
                    m_viewer.getViewer().setInput(m_problems);
                }
            });
        }
    }

    private void refreshActions() {
        // Auto cast is offered only while the selected entry's validator reports a cast error.
        // Does nothing while no single entry is selected.
        if (m_selectedEntry == null) {
            return;
        }
        if (m_selectedEntry.getEntryValidator().hasCastError()) {
            m_mappingDetails.setAutoCastEnabled(true);
            setContextMenuEnabled(true);
        } else {
            m_mappingDetails.setAutoCastEnabled(false);
            setContextMenuEnabled(false);
        }
    }

    /**
     * Builds the MappingDetails pane; its constructor does nothing, so all widgets come from
     * createControls.
     */
    private void createDataEntryDetailPane(Composite composite) {
        m_mappingDetails = new MappingDetails();
        m_mappingDetails.createControls(composite);
    }

    /**
     * Problems group spans all four grid columns with the list capped at a 100 pixel height hint.
     */
    private void createProblemControls(Composite p_parent) {
        m_problemsGrp = new Group(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.numColumns = 1;
        m_problemsGrp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        m_problemsGrp.setLayoutData(gd);
        m_problemsGrp.setText(IAManager.DataPreservationMappingPage_PROBLEMS_STR);
        m_viewer = new DataEntryProblemViewer(m_problemsGrp);
        gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 100; // Limit the height
        m_viewer.getViewer().getControl().setLayoutData(gd);
        m_viewer.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {

                IStructuredSelection selection = (IStructuredSelection) e.getSelection();
                // Picking a problem jumps to its entry: setting the chooser selection fires the
                // chooser listener, which loads that entry into the details pane.
                if (!selection.isEmpty() && selection.getFirstElement() instanceof DataPreservationProblem) {
                    DataPreservationProblem problem = (DataPreservationProblem) selection.getFirstElement();
                    DataPreservationEntry entry = problem.getDataPreservationEntry();
                    // Because the selection is non-empty at this point, the right-hand size test
                    // is true, so the chooser selection is set on every problem click.
                    if ((m_selectedEntry == null || m_selectedEntry != entry) || selection.size() > 0) {
                        m_chooser.getViewer().setSelection(new StructuredSelection(entry));
                    }
                }

            }

        });
    }

    /**
     * Returns schema names with an empty string first; for schemas A and B the result is "", "A",
     * "B", giving the combo a blank choice.
     */
    private String[] getSchemaNames(Database p_db) {
        ArrayList schemaNames = new ArrayList();
        List schemas = p_db.getSchemas();
        Iterator it = schemas.iterator();
        while (it.hasNext()) {
            schemaNames.add(((Schema) it.next()).getName());
        }

        // Add an empty entry at the start
        schemaNames.add(0, ""); //$NON-NLS-1$

        return (String[]) schemaNames.toArray(new String[schemaNames.size()]);
    }

    /**
     * Opens a file dialog, stores the chosen path on the selected entry and writes it into the
     * file name field; both values of type write into the same field.
     */
    protected void processBrowseButtonClick(int type) {
        FileDialog diag = new FileDialog(getShell());
        String datafilename = diag.open();
        // Dialog was cancelled
        if (datafilename == null) {
            return;
        }
        m_selectedEntry.setDatafileName(datafilename);
        if (type == 0) {
            // Text.setText sends a Modify event, so processDataFileNameModification also runs for
            // the new name and updates the error message.
            m_mappingDetails.getDataFileNameText().setText(datafilename);
        } else {
            m_mappingDetails.getDataFileNameText().setText(datafilename);
        }
        setPageComplete(validateControls());
    }

    /**
     * Shows the validity message for the typed name (null clears it), stores the name on
     * m_selectedEntry even when it is invalid, then recomputes completion over all entries; relies
     * on an entry being selected while the field is editable.
     */
    protected void processDataFileNameModification(String filename, int type) {
        setErrorMessage(checkDataFileNameValidity(filename));
        m_selectedEntry.setDatafileName(filename);
        setPageComplete(validateControls());
    }

    /**
     * Builds a titled group with numcols unequal columns that grabs spare space in both
     * directions.
     */
    private Group getGroupContainer(Composite composite, String title, int numcols) {
        Group grp = new Group(composite, SWT.NONE);
        grp.setText(title);
        grp.setFont(composite.getFont());
        grp.setLayout(new GridLayout(numcols, false));
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace = true;
        grp.setLayoutData(gd);
        return grp;
    }

    /**
     * Both actions listen to the chooser so their enabled state follows its selection; the first
     * context menu lists cast before reset.
     */
    private void createActions() {
        // reset action
        m_resetAction = new ResetDefaultQueryAction();
        m_resetAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_DefaultQuery);

        m_chooser.getViewer().addSelectionChangedListener(m_resetAction);

        // cast action
        m_castAction = new CastDefaultQueryAction();
        m_castAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_AutoCast);
        m_chooser.getViewer().addSelectionChangedListener(m_castAction);

        MenuManager menumgr = new MenuManager();
        menumgr.add(m_castAction);
        menumgr.add(m_resetAction);
        m_chooser.getViewer().getControl().setMenu(menumgr.createContextMenu(m_chooser.getViewer().getControl()));
    }

    /**
     * Rebuilds the context menus from scratch, with reset first and cast only when p_enabled is
     * true; the same manager supplies menus for both the chooser and the problems viewer.
     */
    private void setContextMenuEnabled(Boolean p_enabled) {
        MenuManager menumgr = new MenuManager();
        menumgr.add(m_resetAction);
        if (p_enabled) {
            menumgr.add(m_castAction);
        }
        m_chooser.getViewer().getControl().setMenu(menumgr.createContextMenu(m_chooser.getViewer().getControl()));
        m_viewer.getViewer().getControl().setMenu(menumgr.createContextMenu(m_viewer.getViewer().getControl()));
    }

    /**
     * Lists two-part "schema.table" names for base tables only, preceded by a single space entry;
     * for schema S1 holding table T1 and a view V the result is " ", "S1.T1".
     */
    private String[] getTableNames(Database model, String modelType) {
        if (model == null) {
            // A null model is reported with the model type bound into the message instead of
            // returning an empty list.
            throw new ChangeManagerException(NLS.bind(IAManager.GenDataPresrvMapTablePkeysPage_ERR_NULL_DATABASE_HNDL, modelType));
        }
        ArrayList tableNames = new ArrayList();
        tableNames.add(" "); // For clearing association //$NON-NLS-1$
        EList schemas = model.getSchemas();
        Iterator it = schemas.iterator();

        while (it.hasNext()) {
            Schema schemaObj = (Schema) it.next();
            if (schemaObj != null) {
                EList tables = schemaObj.getTables();
                if (tables != null) {
                    Iterator it1 = tables.iterator();
                    while (it1.hasNext()) {
                        Table tblObj = (Table) it1.next();
                        if (tblObj != null) {
                            if (tblObj instanceof BaseTable) {
                                String twoPartName = schemaObj.getName() + "." + ((BaseTable) tblObj).getName(); //$NON-NLS-1$
                                tableNames.add(twoPartName);
                            }
                        }
                    }
                }
            }
        }
        String[] tblNamesArry = new String[tableNames.size()];
        return (String[]) tableNames.toArray(tblNamesArry);
    }

    /**
     * @param visible
     *            Called when the page is displayed.
     */
    public void setVisible(boolean visible) {
        if (visible == true) {
            populateTreeViewer();
            // Selecting the first entry here fires the chooser listener, so the details pane is
            // populated before the check boxes are initialized.
            showFirstDataPreservationEntry();

            // Initialize all the checkboxes to true, because as we move through
            // the pages
            // and do stuff on each page we want all the history we did to end
            // up in the final list
            initializeCheckboxes();

            getChooserViewer().getControl().forceFocus();

            setEnableProblemsViewer(true);
        }
        super.setVisible(visible);
        setPageComplete(validateControls());
    }

    /**
     * Skipping needs change commands to exist; then the page is skipped when preservation is off,
     * or when entries exist, this is not a migration and there are no CHANGE entries. Example:
     * commands present, preservation on, no migration, zero CHANGE entries gives true; one CHANGE
     * entry gives false.
     */
    public boolean canSkipPage() {
        boolean canskip = m_metadata.getChangeCommands() != null;
        if (canskip) {
            DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
            canskip = !m_metadata.isDataPreservationEnabled() || ((entries != null) && (!m_metadata.isDataMigration() && m_metadata
                    .getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE).length == 0));
        }
        return canskip;
    }

    /**
     * Resetting every CHANGE entry's validator makes the chooser and its error decorations
     * recompute results instead of showing stale ones.
     */
    private void populateTreeViewer() {
        DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
        // Reset all the validation saved results to refresh the UI
        for (DataPreservationEntry entry : entries) {
            entry.getEntryValidator().reset();
        }
        getChooserViewer().setInput(m_metadata);
    }

    /**
     * Expands two levels of the tree and selects the first CHANGE entry, which triggers the
     * chooser listener; nothing happens when there are no CHANGE entries.
     */
    public void showFirstDataPreservationEntry() {
        if (getChooserViewer() != null) {
            DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
            if (entries != null && entries.length > 0) {
                ((TreeViewer) getChooserViewer()).expandToLevel(2);
                getChooserViewer().setSelection(new StructuredSelection(entries[0]));
            }
        }
    }

    /**
     * Advancing depends only on page completion as set by validateControls.
     */
    public boolean canFlipToNextPage() {
        return isPageComplete();
    }

    /**
     * With the default internal handler only empty entries block completion; otherwise every
     * enabled entry also needs a valid, unique data file name.
     */
    protected boolean validateControls() {
        // Check if the default datapreservation handler is set. Do not
        // enforce there to be query's associated for the mapping in that case
        if (DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
            return !m_metadata.hasEmptyDataPreserveEntry();
        } else if (m_metadata.hasEmptyDataPreserveEntry() || !isDataFileNamesValid()) {
            return false;
        } else
            return true;
    }

    /**
     * Scans entries of all types; null and disabled entries are skipped, and each enabled one
     * needs a non-empty, valid name.
     */
    private boolean isDataFileNamesValid() {
        DataPreservationEntry[] mappings = m_metadata.getDataPreservationEntries();
        HashSet doDatafiles = new HashSet();
        HashSet undoDatafiles = new HashSet();

        for (int idx = 0; idx < mappings.length; idx++) {
            DataPreservationEntry item = mappings[idx];
            if (item != null && item.isEnabled()) {
                String datafileName = item.getDatafileName();
                // A name of only blanks passes this test but is caught by
                // checkDataFileNameValidity, which trims before comparing.
                if (datafileName == null || "".equals(datafileName)) { //$NON-NLS-1$
                    return false;
                }
                if (checkDataFileNameValidity(datafileName) != null) {
                    return false;
                }

                // check uniqueness for this data file name
                if (item.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE || item.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) {
                    if (doDatafiles.contains(datafileName)) {
                        return false;
                    } else {
                        doDatafiles.add(datafileName);
                    }
                } else if (item.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
                    if (undoDatafiles.contains(datafileName)) {
                        return false;
                    } else {
                        undoDatafiles.add(datafileName);
                    }
                }
            }
        }

        return true;
    }

    /**
     * This method initializes all the checkboxes to true so all tables are
     * checked by default
     */
    private void initializeCheckboxes() {
        // Only acts when the chooser was built with check boxes.
        if (m_chooser != null && m_chooser.isCheckboxEnabled()) {
            m_chooser.initializeCheckboxes();
        }
    }

    /**
     * Returns an error message for a bad name or null when the name is acceptable; with the
     * default internal handler every name, even null, is accepted.
     */
    public String checkDataFileNameValidity(String name) {
        // If the default handler is internal then no checking needed
        // since not external files are copied.
        if (DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
            return null;
        }

        if (name == null || name.trim().equals("")) { //$NON-NLS-1$
            return IAManager.GenDataPresrvMapTablePkeysPage_DatafileRequiredMessage;
        }

        // Path.isValidPath is the only format check; existence of the file is not tested.
        IPath path = new Path(name);
        if (!path.isValidPath(name)) {
            return IAManager.GenDataPresrvMapTablePkeysPage_InvalidPathMessage;
        }
        return null;
    }

    /**
     * Sets a warning only for an enabled entry with a target table that has an XML column and uses
     * the LOAD reload provider or the HPU unload provider; in every other case the message is
     * cleared.
     */
    private void displayStatusMessage() {

        if (m_selectedEntry.isEnabled() && m_selectedEntry.getTargetTablePKey() != null) {
            // Resolves the target table key against the target model so its columns can be
            // inspected.
            Table tbl = (Table) m_selectedEntry.getTargetTablePKey().find(m_metadata.getTargetModel());
            String message = null;
            String mappingDetailsInfo = ""; //$NON-NLS-1$

            if (containsXMLColumn(tbl)) {
                if (m_selectedEntry.getDataLoadProvider().getExtensionID().equals("LOAD")) { //$NON-NLS-1$
                    mappingDetailsInfo += IAManager.GenDataPresrvMapTablePkeysPage_SWITCH_TO_IMPORT_PROV;
                    mappingDetailsInfo += "\n"; //$NON-NLS-1$
                    message = IAManager.GenDataPresrvMapTablePkeysPage_XML_NOT_SUPP_USING_LOAD;
                }
                if (m_selectedEntry.getDataUnloadProvider().getExtensionID().equals("HPU")) { //$NON-NLS-1$
                    mappingDetailsInfo += IAManager.GenDataPresrvMapTablePkeysPage_SWITCH_TO_EXP_UNLOAD_PROV;
                    // When both providers apply, the two warnings are joined with a space, giving
                    // the LOAD text followed by the export text.
                    message = message == null ? IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA : message + " " //$NON-NLS-1$
                            + IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA;
                }

                if (message == null) {
                    setMessage(null);
                } else {
                    setMessage(message, IMessageProvider.WARNING);
                }
                return;
            }
            setMessage(null);
        } else {
            setMessage(null);
        }

        String lineSeperator = System.getProperty("line.separator"); //$NON-NLS-1$
        String message = IAManager.GenDataPresrvMapTablePkeysPage_PAIR_OPER_INFO_1;
    }

    /**
     * Delegates to the details pane; true shows the details group and false hides it.
     */
    public void setEnableMappingDetails(boolean p_enable) {
        if (p_enable) {
            m_mappingDetails.enableMappingDetails();
        } else {
            m_mappingDetails.disableMappingDetails();
        }
    }

    /**
     * Enabling rebuilds the problem model from the metadata so the list reflects current entry
     * states; disabling hides and disables the whole problems group.
     */
    public void setEnableProblemsViewer(boolean p_enable) {
        if (p_enable) {
            if (m_viewer != null) {
                m_problemsGrp.setVisible(true);
                m_problemsGrp.setEnabled(true);
                m_problems = new DataEntryProblems(m_metadata);
                m_viewer.getViewer().setInput(m_problems);
            } else {
                disableProblemsViewer();
            }
        } else {
            disableProblemsViewer();
        }
    }

    private void disableProblemsViewer() {
        m_problemsGrp.setVisible(false);
        m_problemsGrp.setEnabled(false);
    }

    /**
     * Holds the right-hand details pane: provider combos, customize check boxes, the data file
     * name field with browse button, and the command text with reset and cast buttons. It reads
     * and writes the page's m_selectedEntry and provider maps directly.
     */
    private class MappingDetails {
        private Button m_browse;

        private Text m_datafileName;

        private Combo m_unloadProviderLst;

        private Combo m_reloadProviderLst;

        private Group m_mappingdetailsGrp;

        private Group m_commandGrp;

        private Button m_columnCheck;

        private Button m_queryCheck;

        private IAction m_customizeQuery;

        private IAction m_customizeColumnMapping;

        /**
         * Wrappers that render the page-level reset and cast actions as buttons;
         * setAutoCastEnabled reaches the cast button through m_castContrib.
         */
        private ActionContributionItem m_resetContrib;

        private ActionContributionItem m_castContrib;

        /**
         * createActions must run first because createMappingControls labels its check boxes with
         * the action texts.
         */
        public void createControls(Composite p_parent) {
            createActions();
            Composite composite = new Composite(p_parent, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_BOTH);
            // Spans the three grid columns to the right of the chooser.
            gd.horizontalSpan = 3;
            composite.setLayoutData(gd);
            composite.setLayout(new GridLayout());

            createDetailControls(composite);
            createCommandControls(composite);
        }

        /**
         * @param p_isChecked
         */
        public void selectQueryCheck(boolean p_isChecked) {
            m_queryCheck.setSelection(p_isChecked);
        }

        /**
         * The group has three columns, so rows read unload label, combo, query check; reload
         * label, combo, column check; then file label, text, browse.
         */
        public void createDetailControls(Composite composite) {
            m_mappingdetailsGrp = new Group(composite, SWT.NONE);
            m_mappingdetailsGrp.setText(IAManager.DataPreservationMappingPage_DETAILS_STR);
            m_mappingdetailsGrp.setFont(composite.getFont());
            m_mappingdetailsGrp.setLayout(new GridLayout(3, false));
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 1;
            m_mappingdetailsGrp.setLayoutData(gd);

            createMappingControls(m_mappingdetailsGrp);

            Label datafileLabel = new Label(m_mappingdetailsGrp, SWT.NONE);
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            gd.horizontalSpan = 1;
            datafileLabel.setLayoutData(gd);
            datafileLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DATA_FILE_NAME_LABEL);
            Text datafileName = new Text(m_mappingdetailsGrp, SWT.LEFT | SWT.BORDER);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 1;
            datafileName.setLayoutData(gd);
            datafileName.setEditable(true);

            Button browse = new Button(m_mappingdetailsGrp, SWT.CENTER);
            browse.setText(IAManager.GenDataPresrvMapTablePkeysPage_BROWSE_OPER);
            gd = new GridData();
            gd.grabExcessHorizontalSpace = false;
            browse.setLayoutData(gd);

            m_browse = browse;
            m_datafileName = datafileName;

            // Browse and modify both route to page methods with type 0; those methods update
            // m_selectedEntry and page completion.
            m_browse.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    processBrowseButtonClick(0);
                }
            });

            m_datafileName.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    String filename = ((Text) e.widget).getText();
                    processDataFileNameModification(filename, 0);
                }
            });
        }

        /**
         * The command text is read-only; setInput fills it with the generated unload and load
         * commands of the selected entry.
         */
        private void createCommandControls(Composite p_parent) {
            m_commandGrp = new Group(p_parent, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.numColumns = 3;
            m_commandGrp.setLayout(layout);
            GridData gd = new GridData(GridData.FILL_BOTH);
            gd.horizontalSpan = 2;
            gd.heightHint = 100; // Limit the height
            m_commandGrp.setLayoutData(gd);
            m_commandGrp.setText(IAManager.DataPreservationMappingPage_COMMANDS_STR);
            m_commandsText = new Text(m_commandGrp, SWT.LEFT | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
            m_commandsText.setText(""); //$NON-NLS-1$
            m_commandsText.setEditable(false);
            gd = new GridData(GridData.FILL_BOTH);
            gd.grabExcessHorizontalSpace = true;
            gd.horizontalSpan = 2;
            m_commandsText.setLayoutData(gd);
            // Reset and auto cast buttons
            createButtons(m_commandGrp);
        }

        /**
         * ActionContributionItem.fill on a Composite creates push buttons bound to the actions, so
         * their enabled state follows the actions' selection listeners.
         */
        private void createButtons(Composite p_parent) {
            Composite buttons = new Composite(p_parent, SWT.NONE);
            buttons.setLayout(new RowLayout(SWT.VERTICAL));
            buttons.setLayoutData(new GridData(GridData.BEGINNING));
            m_resetContrib = new ActionContributionItem(m_resetAction);
            m_resetContrib.fill(buttons);

            m_castContrib = new ActionContributionItem(m_castAction);
            m_castContrib.fill(buttons);
        }

        /**
         * Applies the reload combo's choice to the entry, revalidates it, reloads the pane and
         * status message, and remembers the choice per target table; also called after an unload
         * change, so the reload provider is reapplied from the combo text then.
         */
        private void updateSelectedEntryInfo() {
            if (m_selectedEntry == null) {
                return;
            }

            // Update the entry with the new reload provider
            String name = m_reloadProviderLst.getText();
            String extnId = getExtensionIdForLoadProvider(name);
            // A null id means the combo text matches no map value, for example the empty text left
            // when the combo was cleared, so nothing is changed.
            if (extnId == null) {
                return;
            }
            m_selectedEntry.setDataReloadProvider(DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), extnId));

            // The validator is reset before reloading the pane so problems and the cast state are
            // recomputed for the new provider.
            m_selectedEntry.getEntryValidator().reset();
            m_mappingDetails.setInput(m_selectedEntry);
            displayStatusMessage();

            // Update the saved selected reload provider
            if (m_selectedEntry.getTargetTablePKey() != null && m_metadata.getSavedReloadProviders() != null) {
                // The saved map is keyed by the target table key; entries with no target table are
                // not recorded.
                m_metadata.getSavedReloadProviders().put(m_selectedEntry.getTargetTablePKey(), extnId);
            }
        }

        private void createMappingControls(Composite p_parent) {
            Label unloadProviderLabel = new Label(p_parent, SWT.NONE);
            unloadProviderLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DAYA_UNLOAD_PROVIDER_STR);
            unloadProviderLabel.setLayoutData(new GridData());
            // Unlike the read-only reload combo, this combo is created without SWT.READ_ONLY.
            m_unloadProviderLst = new Combo(p_parent, SWT.V_SCROLL);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 1;
            m_unloadProviderLst.setLayoutData(gd);
            m_unloadProviderLst.setItems(getUnloadProviderNames()); // This
                                                                    // combox
                                                                    // must be
                                                                    // in source
                                                                    // application
                                                                    // context.
            m_unloadProviderLst.addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    String name = m_unloadProviderLst.getText();
                    // The chosen name is mapped back to an extension id; an unknown name leaves
                    // the entry untouched.
                    if (m_selectedEntry != null) {
                        String extnId = getExtensionIdForUnloadProvider(name);
                        if (extnId != null) {
                            m_selectedEntry.setDataUnloadProvider(DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(),
                                    extnId));
                            updateSelectedEntryInfo();
                        }
                    }
                }

                // Default selection (such as Enter) is ignored here, whereas the reload combo
                // forwards it to widgetSelected.
                public void widgetDefaultSelected(SelectionEvent e) {
                }

            });
            // Both combos start disabled; setInput enables them per entry when a custom handler is
            // in use and the entry has the needed table key.
            m_unloadProviderLst.setEnabled(false);

            // Add the customize checkbox
            m_queryCheck = new Button(p_parent, SWT.CHECK);
            // Runs the action, which toggles the entry flag instead of copying the checkbox state,
            // so the two stay aligned only because setInput sets the checkbox from the flag.
            m_queryCheck.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    m_customizeQuery.run();
                }
            });
            m_queryCheck.setText(m_customizeQuery.getText());

            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            gd.horizontalSpan = 1;
            Label reloadProviderLabel = new Label(p_parent, SWT.NONE);
            reloadProviderLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DATA_LOAD_PROVIDER_STR);
            reloadProviderLabel.setLayoutData(gd);

            // Create the combo box
            m_reloadProviderLst = new Combo(p_parent, SWT.READ_ONLY);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 1;
            m_reloadProviderLst.setLayoutData(gd);
            m_reloadProviderLst.setItems(getReloadProviderNames());
            m_reloadProviderLst.addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    updateSelectedEntryInfo();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                }

            });
            m_reloadProviderLst.setEnabled(false);

            // Add the customize checkbox
            m_columnCheck = new Button(p_parent, SWT.CHECK);
            m_columnCheck.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    m_customizeColumnMapping.run();
                }
            });
            m_columnCheck.setText(m_customizeColumnMapping.getText());
        }

        /**
         * Creates the controls only while the details group is null and returns the given parent
         * unchanged.
         */
        public Composite showControls(Composite parent) {
            if (m_mappingdetailsGrp == null) {
                createControls(parent);
            }
            return parent;
        }

        /**
         * Disposes the details group and clears the field so a later showControls builds it again.
         */
        public void hideControls() {
            if (m_mappingdetailsGrp != null) {
                m_mappingdetailsGrp.dispose();
                m_mappingdetailsGrp = null;
            }
        }

        /**
         * Lists display names of non-internal unload providers in HashMap iteration order, which
         * is not sorted.
         */
        private String[] getUnloadProviderNames() {
            ArrayList list = new ArrayList();
            for (Object obj : m_unloadProviderMapping.entrySet()) {
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // Internal data preservation providers are not listed
                    DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(),
                            (String) entry.getKey());
                    if (!unloader.isInternalDataPreservation()) {
                        list.add((String) entry.getValue());
                    }
                }
            }
            return (String[]) list.toArray(new String[list.size()]);
        }

        /**
         * Same filtering as for unload names; the load map already excludes internal providers, so
         * the check repeats the constructor's test.
         */
        private String[] getReloadProviderNames() {
            ArrayList list = new ArrayList();
            for (Object obj : m_loadProviderMapping.entrySet()) {
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // Internal data preservation providers are not listed
                    DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(),
                            (String) entry.getKey());
                    if (!reloader.isInternalDataPreservation()) {
                        list.add((String) entry.getValue());
                    }
                }
            }
            return (String[]) list.toArray(new String[list.size()]);
        }

        public Button getBrowseButton() {
            return m_browse;
        }

        public Text getDataFileNameText() {
            return m_datafileName;
        }

        public void disableDataFileUpdate() {
            m_datafileName.setEnabled(false);
            m_browse.setEnabled(false);
        }

        /**
         * A true useDef locks the field and browse button; setInput passes true for a default file
         * name or an internal unload provider.
         */
        public void enableDataFileUpdate(boolean useDef) {
            m_datafileName.setEnabled(!useDef);
            m_browse.setEnabled(!useDef);
        }

        public Combo getUnloadProviderCombo() {
            return m_unloadProviderLst;
        }

        public Combo getReloadProviderCombo() {
            return m_reloadProviderLst;
        }

        /**
         * Loads an entry into every control: file name and edit state, check boxes, provider
         * combos (custom handler only) and command text, then rebuilds the problem list.
         */
        protected void setInput(DataPreservationEntry p_entry) {
            boolean isDefault = p_entry.isDefaultDatafileName();
            m_mappingDetails.showControls(m_mappingTblGrp);
            m_parent.layout(true, true);
            // A non-customizable entry always shows its name, with null shown as empty text, and
            // its field and browse button locked.
            if (!p_entry.isCustomizable()) {
                String datafilename = p_entry.getDatafileName();
                if (datafilename == null) {
                    datafilename = ""; //$NON-NLS-1$
                }
                if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) { // = DP
                    m_mappingDetails.getDataFileNameText().setText(datafilename);
                    m_mappingDetails.disableDataFileUpdate();
                } else {
                    m_mappingDetails.getDataFileNameText().setText(datafilename);
                    m_mappingDetails.disableDataFileUpdate();
                }
            } else {
                if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) { // = DP
                    String datafilename = p_entry.getDatafileName();
                    if (datafilename == null) {
                        datafilename = ""; //$NON-NLS-1$
                    }
                    // Writing only when the text differs avoids a Modify event that would rerun
                    // processDataFileNameModification and reset the page error message.
                    if (!datafilename.equals(m_mappingDetails.getDataFileNameText().getText())) {
                        m_mappingDetails.getDataFileNameText().setText(datafilename);
                    }
                    m_mappingDetails.enableDataFileUpdate(isDefault || p_entry.getDataUnloadProvider().isInternalDataPreservation());
                    m_queryCheck.setSelection(p_entry.isCustomizeQuery());

                    m_columnCheck.setSelection(p_entry.isCustomizeColumnMapping());

                }

            }

            getChooserViewer().getControl().setFocus();

            // Set the mapping providers when using a custom data preservation handler
            if (!DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
                // Update the unload providers..
                if (p_entry.getSourceTablePKey() == null) {
                    // With no source table there is nothing to unload, so the combo is cleared and
                    // disabled.
                    if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                        m_mappingDetails.getUnloadProviderCombo().select(-1);
                        m_mappingDetails.getUnloadProviderCombo().setText(""); //$NON-NLS-1$
                        m_mappingDetails.getUnloadProviderCombo().setEnabled(false);

                    } else {
                        m_mappingDetails.getUnloadProviderCombo().select(-1);
                        m_mappingDetails.getUnloadProviderCombo().setText(""); //$NON-NLS-1$
                        m_mappingDetails.getUnloadProviderCombo().setEnabled(false);
                    }
                } else {
                    if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                        m_mappingDetails.getUnloadProviderCombo().setEnabled(true);
                        // select the default provider name which was
                        // previously set to current association
                        String name = (String) m_unloadProviderMapping.get(p_entry.getDataUnloadProvider().getExtensionID());
                        int idx = m_mappingDetails.getUnloadProviderCombo().indexOf(name);
                        m_mappingDetails.getUnloadProviderCombo().setText(m_mappingDetails.getUnloadProviderCombo().getItem(idx));
                    } else {
                        // We want to disable the combo box and use the default "Export/Unload"
                        m_mappingDetails.getUnloadProviderCombo().setEnabled(false);

                        // Non-CHANGE entries show the default unload provider's name in a disabled
                        // combo.
                        String defUnloadProvider = DataPreservationManager.getDefaultUnloadDataProviderName();
                        String name = (String) m_unloadProviderMapping.get(defUnloadProvider);
                        int idx = m_mappingDetails.getUnloadProviderCombo().indexOf(name);
                        m_mappingDetails.getUnloadProviderCombo().setText(m_mappingDetails.getUnloadProviderCombo().getItem(idx));

                    }
                }

                // Update the load providers..
                if (p_entry.getTargetTablePKey() == null) {
                    if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                        m_mappingDetails.getReloadProviderCombo().select(-1);
                        m_mappingDetails.getReloadProviderCombo().setText(""); //$NON-NLS-1$
                        m_mappingDetails.getReloadProviderCombo().setEnabled(false);
                    } else {
                        m_mappingDetails.getReloadProviderCombo().select(-1);
                        m_mappingDetails.getReloadProviderCombo().setText(""); //$NON-NLS-1$
                        m_mappingDetails.getReloadProviderCombo().setEnabled(false);
                    }
                } else {
                    if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                        m_mappingDetails.getReloadProviderCombo().setEnabled(true);
                        // select the default provider name which was
                        // previously set to
                        // current association
                        String name = (String) m_loadProviderMapping.get(p_entry.getDataLoadProvider().getExtensionID());
                        int idx = m_mappingDetails.getReloadProviderCombo().indexOf(name);
                        m_mappingDetails.getReloadProviderCombo().setText(m_mappingDetails.getReloadProviderCombo().getItem(idx));
                    } else {
                        // We want to disable the combo box and use the default "Import/Load"
                        m_mappingDetails.getReloadProviderCombo().setEnabled(false);

                        // Non-CHANGE entries show the default reload provider's name in a disabled
                        // combo.
                        String defReloadProvider = DataPreservationManager.getDefaultReloadDataProviderName();
                        String name = (String) m_loadProviderMapping.get(defReloadProvider);
                        int idx = m_mappingDetails.getReloadProviderCombo().indexOf(name);
                        m_mappingDetails.getReloadProviderCombo().setText(m_mappingDetails.getReloadProviderCombo().getItem(idx));
                    }
                }
            }

            if (m_commandsText != null) {
                // Unload command, then two line separators, then load command; with both present
                // the text reads unload command, blank line, load command, and either part is left
                // out when null.
                StringBuffer commands = new StringBuffer();
                if (p_entry.getDataUnloadProvider().getDataUnloadCommand() != null) {
                    commands.append(p_entry.getDataUnloadProvider().getDataUnloadCommand().toString());
                    commands.append(System.getProperty("line.separator")).append(System.getProperty("line.separator")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if (p_entry.getDataLoadProvider().getDataLoadCommand() != null) {
                    commands.append(p_entry.getDataLoadProvider().getDataLoadCommand().toString());
                }
                m_commandsText.setText(commands.toString());
            }

            // Always enabled now so we can check validation
            setEnableProblemsViewer(true);
        }

        /**
         * Both customize actions listen to the chooser so their checked state follows the selected
         * entry.
         */
        private void createActions() {
            m_customizeQuery = new CustomizeQuery();
            getChooserViewer().addSelectionChangedListener((ISelectionChangedListener) m_customizeQuery);

            m_customizeColumnMapping = new CustomizeColumnMapping();
            getChooserViewer().addSelectionChangedListener((ISelectionChangedListener) m_customizeColumnMapping);
        }

        /**
         * Shows or hides the details and command groups together.
         */
        public void setEnabled(boolean p_enabled) {
            if (p_enabled) {
                enableMappingDetails();
                enableCommandViewer();
            } else {
                disableMappingDetails();
                disableCommandViewer();
            }
        }

        public void disableMappingDetails() {
            // Hiding is done through visibility only; the widgets keep their contents for the next
            // setInput.
            m_mappingdetailsGrp.setVisible(false);
            if (!m_metadata.isDataMigration()) {
                m_mappingdetailsGrp.setVisible(false);
            }
        }

        /**
         * Guards against a pane whose details group was disposed by hideControls.
         */
        public void enableMappingDetails() {
            if (m_mappingDetails != null && m_mappingdetailsGrp != null) {
                m_mappingdetailsGrp.setVisible(true);
            }

            if (m_mappingDetails != null && m_mappingdetailsGrp != null) {
                m_mappingDetails.m_mappingdetailsGrp.setVisible(true);
            }
        }

        public void enableCommandViewer() {
            m_commandGrp.setVisible(true);
            m_commandGrp.setEnabled(true);
        }

        protected void disableCommandViewer() {
            m_commandGrp.setVisible(false);
            m_commandGrp.setEnabled(false);
        }

        /**
         * Sets the cast button directly; the button exists only after createButtons has run.
         */
        public void setAutoCastEnabled(Boolean p_enabled) {
            Button button = (Button) m_castContrib.getWidget();
            button.setEnabled(p_enabled);
        }

        /**
         * Check-box style action that flips the selected entry's customize-query flag and mirrors
         * that flag when the chooser selection changes.
         */
        public class CustomizeQuery extends Action implements ISelectionChangedListener {

            CustomizeQuery() {
                super(IAManager.DataPreservationMappingPage_CHANGE_QUERY_STR, IAction.AS_CHECK_BOX);
            }

            /**
             * Toggles rather than sets, so one run on an entry with the flag false makes it true.
             */
            public void run() {
                if (m_selectedEntry != null) {
                    m_selectedEntry.setCustomizeQuery(!m_selectedEntry.isCustomizeQuery());
                }
            }

            public void selectionChanged(SelectionChangedEvent e) {
                final IStructuredSelection sel = (IStructuredSelection) e.getSelection();
                // Only the first selected element is used; a non-entry selection leaves the
                // checked state as it was.
                if (sel != null && !sel.isEmpty() && sel.getFirstElement() instanceof DataPreservationEntry) {
                    final DataPreservationEntry entry = (DataPreservationEntry) sel.getFirstElement();
                    setChecked(entry.isCustomizeQuery());
                }
            }
        }

        /**
         * Check-box style action for column-mapping customization that also flips the entry's
         * customizable flag.
         */
        public class CustomizeColumnMapping extends Action implements ISelectionChangedListener {
            CustomizeColumnMapping() {
                super(IAManager.DataPreservationMappingPage_CHANGE_MAPPING_STR, IAction.AS_CHECK_BOX);
            }

            public void run() {
                if (m_selectedEntry != null) {
                    m_selectedEntry.setCustomizeColumnMapping(!m_selectedEntry.isCustomizeColumnMapping());
                    // Both flags flip together; for an entry with both false one run makes both
                    // true, so the next setInput takes the customizable branch and unlocks the
                    // file name field.
                    m_selectedEntry.setCustomizable(!m_selectedEntry.isCustomizable());
                }
            }

            public void selectionChanged(SelectionChangedEvent e) {
                final IStructuredSelection sel = (IStructuredSelection) e.getSelection();
                if (sel != null && !sel.isEmpty() && sel.getFirstElement() instanceof DataPreservationEntry) {
                    final DataPreservationEntry entry = (DataPreservationEntry) sel.getFirstElement();
                    setChecked(entry.isCustomizeColumnMapping());
                }
            }
        }
    }

    /**
     * Restores the default export query for every selected entry, drops their auto-cast flag and
     * refreshes labels, the details pane, the problem list and the cast controls.
     */
    public class ResetDefaultQueryAction extends Action implements ISelectionChangedListener {

        /**
         * Last selection reported by the chooser; run works on all of its elements, so several
         * entries can be reset at once.
         */
        IStructuredSelection m_selection;

        public ResetDefaultQueryAction() {
        }

        public void run() {
            for (Object selection : m_selection.toList()) {
                if (selection instanceof DataPreservationEntry) {
                    DataPreservationEntry entry = (DataPreservationEntry) selection;
                    entry.getEntryValidator().defaultCastExportQuery();
                    entry.setAutoCastApplied(false);
                    // Fires a label event so the chooser's error decoration for the entry is
                    // redrawn.
                    ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
                }
            }

            // The pane is reloaded only when exactly one entry is selected, since m_selectedEntry
            // is null otherwise.
            if (m_selectedEntry instanceof DataPreservationEntry) {
                m_mappingDetails.setInput(m_selectedEntry);
            }

            setEnableProblemsViewer(true);
            // Rechecks the cast error after the reset so the cast button and menu match the
            // entry's new state.
            refreshActions();
        }

        public void selectionChanged(SelectionChangedEvent e) {
            m_selection = (IStructuredSelection) e.getSelection();
            if (m_selection != null) {
                boolean enabled = true;
                // Enabled only if every selected element is an entry; for a schema plus an entry
                // it is disabled, while an empty selection leaves it enabled because the loop does
                // not run.
                for (Object selected : m_selection.toList()) {
                    if (!(selected instanceof DataPreservationEntry)) {
                        enabled = false;
                        break;
                    }
                }

                this.setEnabled(enabled);
            } else {
                m_selection = StructuredSelection.EMPTY;
                setEnabled(false);
            }
        }
    }

    /**
     * Applies the validator's automatic cast to every selected entry's export query, marks them
     * cast and refreshes labels, the pane, problems and the cast controls.
     */
    public class CastDefaultQueryAction extends Action implements ISelectionChangedListener {
        IStructuredSelection m_selection;

        public CastDefaultQueryAction() {
        }

        public void run() {
            for (Object selection : m_selection.toList()) {
                if (selection instanceof DataPreservationEntry) {
                    DataPreservationEntry entry = (DataPreservationEntry) selection;
                    entry.getEntryValidator().autoCastExportQuery();
                    entry.setAutoCastApplied(true);
                    ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
                }
                // Runs once per selected element, reloading the pane with m_selectedEntry when
                // exactly one entry is selected.
                if (m_selectedEntry instanceof DataPreservationEntry) {
                    m_mappingDetails.setInput(m_selectedEntry);
                }

            }
            setEnableProblemsViewer(true);
            // After the cast the validator may no longer report a cast error, in which case
            // refreshActions disables the cast button and drops it from the menus.
            refreshActions();
        }

        /**
         * Same enabling rule as the reset action: every selected element must be an entry.
         */
        public void selectionChanged(SelectionChangedEvent e) {
            m_selection = (IStructuredSelection) e.getSelection();
            if (m_selection != null) {

                boolean enabled = true;
                for (Object selected : m_selection.toList()) {
                    if (!(selected instanceof DataPreservationEntry)) {
                        enabled = false;
                        break;
                    }
                }
                this.setEnabled(enabled);
            } else {
                m_selection = StructuredSelection.EMPTY;
                setEnabled(false);
            }
        }
    }

    /**
     * A null table yields false; otherwise returns true at the first column whose data type is
     * XMLDataType.
     */
    private boolean containsXMLColumn(Table tbl) {
        if (tbl != null) {
            List cols = tbl.getColumns();
            Iterator it = cols.iterator();
            while (it.hasNext()) {
                Column col = (Column) it.next();
                if (col.getDataType() instanceof XMLDataType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reverse lookup by linear scan of the map; returns the first id whose name equals
     * providerName, or null when none matches, such as for empty combo text.
     */
    private String getExtensionIdForUnloadProvider(String providerName) {
        Set extnIds = m_unloadProviderMapping.keySet();
        Iterator it = extnIds.iterator();
        while (it.hasNext()) {
            String extnId = (String) it.next();
            String name = (String) m_unloadProviderMapping.get(extnId);
            if (name.equals(providerName)) {
                return extnId;
            }
        }
        return null;
    }

    /**
     * Same reverse lookup over the load map, which holds only non-internal providers.
     */
    private String getExtensionIdForLoadProvider(String providerName) {
        Set extnIds = m_loadProviderMapping.keySet();
        Iterator it = extnIds.iterator();
        while (it.hasNext()) {
            String extnId = (String) it.next();
            String name = (String) m_loadProviderMapping.get(extnId);
            if (name.equals(providerName)) {
                return extnId;
            }
        }
        return null;
    }

    /**
     * Returns a fixed legal notice string.
     */
    public static String copyright()  {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
}
