/*
 * Lets the user pick the target schemas for a paste operation in a checkbox table, pre-checking
 * the schemas the pasted objects need. selectionInfo stores the wizard, the paste target and the
 * clipboard objects, clears earlier presets and resolves the target connection. presetSchemas then
 * asks the vendor's change-management services which schemas the objects need, stores them as
 * presets and fills the table through initSchemaList. Preset rows are checked and grayed, and
 * onSelectionChanged re-checks them after every check event, so the user can only add schemas.
 * getSchema returns the checked rows, and isPageComplete derives completion from them unless no
 * schema is needed.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * Wizard page for selecting the target schemas of a paste operation.
 */
public class SchemaSelectionWizardPage extends WizardPage implements IPasteWizardPage {

    /** This page id */
    public static final String PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.SchemaSelectionWizardPage"; //$NON-NLS-1$

    /** The table viewer for the schemas list */
    private TableViewer m_schemaViewer = null;

    /** The selection listener for the schema table */
    private SelectionListener schemasSelectionAdapter = null;

    /** The selected schema names */
    private EObject[] m_schemaList;

    /**
     * Whether or not the selection within the page has changed.
     */
    private boolean m_selectionChanged;

    /** The connection info of the selected target. */
    private ConnectionInfo m_connInfo;

    /** The paste wizard for the current page */
    PasteWizard parent;

    /** The selected target object. */
    IStructuredSelection selectedTarget;

    /** Whether the page has been initialized or not. */
    private boolean pageInitialized = false;

    /**
     * Indicates this page is disposed.
     */
    private boolean disposed;

    /**
     * Indicates whether this page needs extra schema(true: no extra schema needed; false:
     * extra schema needed)
     */
    private boolean noSchemaNeeded = false;

    /**
     * Maintains the handles to the drag and drop wizard previous page
     *  
     */
    IWizardPage m_previousPage;

    /**
     * Instantiates a new schema selection wizard page.
     *  
     */
    public SchemaSelectionWizardPage() {
        super(PAGE_ID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parentComposite) {
        Composite composite = new Composite(parentComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        /* Adds accessible listener for screen reader. */
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            public void getName(AccessibleEvent e) {
                // Gives screen readers a name for the page's container composite.
                e.result = IAManager.SchemaSelectionWizard_SchemaSelection;
            }
        });

        // SWT.CHECK puts a checkbox on every row; SWT.SINGLE limits only the highlighted row, so
        // several rows can still be checked.
        m_schemaViewer = new TableViewer(composite, SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        m_schemaViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The adapter is only created here; setVisible attaches it while the page is shown and
        // detaches it when hidden.
        schemasSelectionAdapter = new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // Only checkbox toggles count; plain row selection does not re-run the completion
                // check.
                if (e.detail == SWT.CHECK) {
                    onSelectionChanged();
                }
                super.widgetSelected(e);
            }

        };
        // One row per input array element, in array order; updateControls and getSchema pair rows
        // with the input array by index and rely on this.
        m_schemaViewer.setContentProvider(new ArrayContentProvider());
        setControl(composite);
        // The page starts incomplete until a check event or setVisible re-evaluates the checked
        // rows.
        this.setPageComplete(false);
    }

    /**
     * Updates the controls with a list of schemas and label provider. Preselects the
     * schemas found in the schema list.
     * 
     * @param p_schemasList
     *            list of schemas to list in this page
     */
    protected void updateControls(Schema[] p_schemasList) {

        m_schemaViewer.setInput(p_schemasList);

        // Needs a non-empty array, because element 0 is read without a length check;
        // initSchemaList only calls this when the array has at least one schema.
        setLabelProvider(p_schemasList[0]);
        // Row i shows p_schemasList[i], so one counter walks both the table items and the input
        // array.
        int i = 0;
        for (TableItem item : m_schemaViewer.getTable().getItems()) {
            Schema schema = p_schemasList[i++];
            boolean found = false;
            // With no presets (m_schemaList null), no row is found and only the grayed branch
            // below can apply.
            for (int j = 0; m_schemaList != null && j < m_schemaList.length; j++) {
                String schemaName = ((Schema) m_schemaList[j]).getName();
                if (schema.getName().equals(schemaName)) {
                    found = true;
                    break;
                }
            }
            // Preset schemas are checked and grayed; rows neither preset nor already grayed keep
            // their current check state.
            if (found) {
                item.setChecked(true);
                item.setGrayed(true);
            } else if (item.getGrayed()) {
                item.setChecked(false);
                item.setGrayed(false);
            }
        }
    }

    /**
     * Attach the selection listener.
     */
    private void addListeners() {
        // Must be paired with removeListeners; setVisible adds on show and removes on hide so the
        // listener is never registered twice.
        m_schemaViewer.getTable().addSelectionListener(schemasSelectionAdapter);
    }

    /**
     * Removes the selection listener.
     */
    private void removeListeners() {
        m_schemaViewer.getTable().removeSelectionListener(schemasSelectionAdapter);
    }

    /**
     * Initialize schema list.
     */
    public void initSchemaList() {
        // Requires m_connInfo, set by setConnInfo; listSchemas returns null when it is missing or
        // the lookup fails.
        Schema[] schemas = listSchemas(m_connInfo);
        // Null shows the no-schemas message and marks the page incomplete; an empty array leaves
        // the table and status unchanged.
        if (schemas == null) {
            updateStatus(IAManager.SchemaSelectionWizard_NoSchemasAvailable);
        } else if (schemas.length > 0) {
            updateControls(schemas);
        }
    }

    /**
     * Returns an array of schemas belonging to the passed connection information object.
     * 
     * @param connInfo
     *            the connection info
     * 
     * @return array of schemas
     */
    private Schema[] listSchemas(ConnectionInfo connInfo) {
        // Without a connection there is nothing to list, so null is returned.
        if (connInfo != null) {
            try {
                EList schemaNames = connInfo.getSharedDatabase().getSchemas();

                if (schemaNames == null) {
                    return null;
                }
                // Copies the model's schema list, so the presets added below do not change the
                // database model.
                List<Schema> schemalist = new ArrayList<Schema>(schemaNames);
                // Presets are matched by name; a preset not yet in the database is appended so it
                // still appears in the table.
                if (m_schemaList != null) {
                    for (int i = 0; i < m_schemaList.length; i++) {
                        boolean found = false;
                        for (Schema s : schemalist) {
                            if (s.getName().equals(((Schema) m_schemaList[i]).getName())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            schemalist.add((Schema) m_schemaList[i]);
                    }
                }
                // Case-insensitive name sort: database schemas SALES and hr plus a new preset NEW
                // give hr, NEW, SALES.
                Collections.sort(schemalist, new Comparator<Schema>() {
                    public int compare(Schema s1, Schema s2) {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }

                });
                return schemalist.toArray(new Schema[schemalist.size()]);
            } catch (Exception e) {
                // Any failure while reading the schemas is logged and the method falls through to
                // return null.
                Activator.log(e);
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Focus and the incomplete state are set only on the first show after selectionInfo
            // clears pageInitialized.
            if (!pageInitialized) {
                m_schemaViewer.getControl().setFocus();
                this.setPageComplete(false);
                pageInitialized = true;
            }
            // Check events reach onSelectionChanged only while the page is visible.
            addListeners();
        } else {
            removeListeners();
        }
        // Runs on both show and hide, so presets are re-locked and the message is refreshed, and
        // m_selectionChanged becomes true each time.
        onSelectionChanged();
    }

    /**
     * Sets the label provider for the given element.
     * 
     * @param p_eobject
     *            an EObject to extract vendor and version from to find the label
     *            provider.
     */
    private void setLabelProvider(EObject p_eobject) {
        if (p_eobject != null && m_schemaViewer != null) {
            // The label provider depends on the vendor and version of the database that owns the
            // given object.
            Database db = (Database) CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(p_eobject);
            ILabelProvider labelProvider = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db
                    .getVersion());
            // Wraps the vendor-specific labels with the workbench decorators for the table rows.
            DecoratingLabelProvider provider = new DecoratingLabelProvider(labelProvider, Activator.getDefault()
                    .getWorkbench().getDecoratorManager().getLabelDecorator());
            m_schemaViewer.setLabelProvider(provider);
        }
    }

    /**
     * Page is complete.
     * 
     * Would check if no schema is needed, the next button will not be disabled.
     * 
     * @return true, if is page complete
     */
    public boolean isPageComplete() {
        // Completion is computed from the checked rows each time, not read from the flag stored by
        // setPageComplete.
        EObject[] schemas = getSchema();
        // When noSchemaNeeded is set, the page is complete even with no rows checked.
        if (getNoSchemaNeeded()) {
            return true;
        } else if (schemas == null || schemas.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets the selection changed.
     * 
     * @return the selection changed
     */
    public boolean getSelectionChanged() {
        return m_selectionChanged;
    }

    /**
     * Reset selection changed.
     */
    public void resetSelectionChanged() {
        m_selectionChanged = false;
    }

    /**
     * On selection changed.
     */
    void onSelectionChanged() {
        // Set on every call, even when no check state actually changed; callers read it with
        // getSelectionChanged and clear it with resetSelectionChanged.
        m_selectionChanged = true;
        boolean isChecked = false;
        for (TableItem item : m_schemaViewer.getTable().getItems()) {
            if (m_schemaList != null) {
                for (int j = 0; j < m_schemaList.length; j++) {
                    String schemaName = ((Schema) m_schemaList[j]).getName();
                    // Rows are matched to presets by their displayed label text against the preset
                    // schema name, and a preset row the user unchecked is checked and grayed
                    // again.
                    if (item.getText().equals(schemaName)) {
                        item.setChecked(true);
                        item.setGrayed(true);
                    }
                }
            }
            if (item.getChecked()) {
                isChecked = true;
            }
        }
        // With no checked row, the at-least-one-schema message is shown and the page is marked
        // incomplete; otherwise the message is cleared.
        if (!isChecked) {
            updateStatus(IAManager.SchemaSelectionWizard_AtLeastOnceSchema);
        } else {
            updateStatus(null);
        }
        // The container is null until the page is added to a wizard, so button refresh is skipped
        // then.
        if (getContainer() != null) {
            getContainer().updateButtons();
        }

    }

    /**
     * Update status.
     * 
     * @param message
     *            the message
     */
    private void updateStatus(String message) {
        // A null message clears the page message and marks the page complete; any text marks it
        // incomplete.
        setMessage(message);
        this.setPageComplete(message == null);
    }

    /**
     * Returns the selected schemas.
     * 
     * @return array of the checked schemas
     *  
     */
    public EObject[] getSchema() {
        List<EObject> result = new ArrayList<EObject>();
        // The viewer input is the array given to updateControls, so row i maps to element i.
        Object[] schemas = (Object[]) m_schemaViewer.getInput();
        int i = 0;
        // Example: input hr, NEW, SALES with rows 0 and 2 checked returns hr and SALES.
        for (TableItem item : m_schemaViewer.getTable().getItems()) {
            if (item.getChecked()) {
                result.add((EObject) schemas[i]);
            }
            i++;
        }
        return result.toArray(new EObject[result.size()]);
    }

    /**
     * Set the selected schemas.
     * 
     * @param schemaList
     *            the schema list
     */
    public void setSelectedSchemaNames(EObject[] schemaList) {
        m_schemaList = schemaList;
    }

    String selectedConnectionName = null;

    /**
     * Set the connection information for the selected tree item in the filtered tree.
     */
    public void setConnInfo() {
        // Only the first element of the paste target selection is used to find the connection.
        Object obj = selectedTarget.getFirstElement();
        if (obj instanceof IVirtualNode || obj instanceof FlatFolder) {
            Object objParent = obj;
            // A flat folder is first replaced by its nearest parent that is not a folder.
            if (objParent instanceof FlatFolder) {
                objParent = ((FlatFolder) objParent).getNonFolderParent();
            }
            // Climbs past virtual explorer nodes until it reaches a real object or null.
            while (objParent != null && objParent instanceof IVirtualNode) {
                objParent = ((IVirtualNode) objParent).getParent();
            }

            // A connection profile supplies the connection name directly.
            if (objParent instanceof IConnectionProfile) {
                selectedConnectionName = ((IConnectionProfile) objParent).getName();
            } else if (objParent instanceof ICatalogObject) {
                ICatalogObject catalogObject = (ICatalogObject) objParent;
                Database database = catalogObject.getCatalogDatabase();
                org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
                selectedConnectionName = connInfo.getName();
            }
        } else if (obj instanceof ICatalogObject) {
            ICatalogObject catalogObject = (ICatalogObject) obj;
            Database database = catalogObject.getCatalogDatabase();
            org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
            selectedConnectionName = connInfo.getName();
        }

        // If no branch matched, selectedConnectionName keeps its earlier value, null on first use,
        // and that name is used for the lookup.
        m_connInfo = DeploymentScriptProjectCreator.findConnection(selectedConnectionName);
    }

    /**
     * Reads the copy-dependents choice from the first PasteSourceWizardPage in the deployment
     * wizard's page list; defaults to true when the list is null or has no such page.
     */
    private boolean getCopyDependentObjectValue() {

        boolean returnValue = true;
        // parent is set by selectionInfo, so this needs selectionInfo to have run first.
        ArrayList<WizardPage> wizardPages = parent.getDeploymentWizardPage().wizPageList();
        if (wizardPages != null) {
            Iterator iterator = wizardPages.iterator();
            while (iterator.hasNext()) {
                WizardPage page = (WizardPage) iterator.next();

                if (page instanceof PasteSourceWizardPage) {
                    returnValue = ((PasteSourceWizardPage) page).getCopyDependentsButtonValue();
                    break;
                }
            }
        }

        return returnValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage#presetSchemas(org.eclipse.datatools.modelbase.sql.schema.SQLObject[])
     */
    public void presetSchemas(SQLObject[] objs) {
        // The copy-dependents setting from the source page decides whether implicit references are
        // included when the schemas are computed.
        boolean implicitReferences = getCopyDependentObjectValue();
        presetSchemas(objs, implicitReferences);
    }

    private SQLObject[] selectObjectArray;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage#presetSchemas(org.eclipse.datatools.modelbase.sql.schema.SQLObject[],
     *      boolean)
     */
    public void presetSchemas(SQLObject[] objs, boolean implicitReferences) {
        // Change-management services are chosen by the vendor and version of the target
        // connection's database.
        Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(
            m_connInfo.getSharedDatabase().getVendor(), m_connInfo.getSharedDatabase().getVersion());

        // The objects come from selectObjectArray, stored by selectionInfo, so selectionInfo must
        // run before this method.
        ArrayList<Object> arrayList = new ArrayList<Object>();
        for (int i = 0; i < selectObjectArray.length; i++) {
            arrayList.add(selectObjectArray[i]);
        }

        // The services compute the schemas needed by the pasted objects at the selected target,
        // optionally including implicitly referenced objects.
        EObject[] computedSchemas = services.getSchemas(m_connInfo.getSharedDatabase(), arrayList, WizardUtilHelper
                .getSelection(selectedTarget), implicitReferences);
        // A null or empty result keeps the current presets, which selectionInfo has already
        // cleared to null.
        if (computedSchemas != null && computedSchemas.length > 0)
            setSelectedSchemaNames(computedSchemas);
        // Rebuilds the table from the connection's schemas merged with the presets.
        initSchemaList();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage#selectionInfo(com.ibm.dbtools.om.common.ui.dialog.PasteWizard,
     *      org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void selectionInfo(PasteWizard p, IStructuredSelection selection) {
        // Uses the objects currently on the clipboard as the paste source.
        selectionInfo(p, selection, WizardUtilHelper.retrieveClipboardObjects());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage#selectionInfo(com.ibm.dbtools.om.common.ui.dialog.PasteWizard,
     *      org.eclipse.jface.viewers.IStructuredSelection, org.eclipse.datatools.modelbase.sql.schema.SQLObject[])
     */
    public void selectionInfo(PasteWizard p, IStructuredSelection selection, SQLObject[] obj) {
        parent = p;
        selectedTarget = selection;
        // Forces the first-show setup in setVisible to run again for the new paste target.
        pageInitialized = false;
        // Clears presets from any earlier paste so presetSchemas starts from nothing.
        m_schemaList = null; // reset
        selectObjectArray = obj;
        // Runs last because it reads selectedTarget, assigned above.
        setConnInfo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.DialogPage#dispose()
     */
    public void dispose() {
        // The flag is set before the superclass disposes the page's resources, so isDisposed
        // already reports true during disposal.
        setDisposed(true);
        super.dispose();
    }

    /**
     * Checks if is disposed.
     * 
     * @return true, if is disposed
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Sets the disposed.
     * 
     * @param disposed
     *            the new disposed
     */
    public void setDisposed(boolean disposed) {
        this.disposed = disposed;
    }

    /**
     * Gets the no schema needed.
     * 
     * @return the no schema needed
     */
    public boolean getNoSchemaNeeded() {
        return noSchemaNeeded;
    }

    /**
     * Sets the no schema needed.
     * 
     * @param isUsingSchemaFromObject
     *            the new no schema needed
     */
    public void setNoSchemaNeeded(boolean isUsingSchemaFromObject) {
        // True makes isPageComplete report complete whatever rows are checked.
        this.noSchemaNeeded = isUsingSchemaFromObject;
    }

    /**
     * Returns a fixed legal notice string and reads no instance state.
     */
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

}
