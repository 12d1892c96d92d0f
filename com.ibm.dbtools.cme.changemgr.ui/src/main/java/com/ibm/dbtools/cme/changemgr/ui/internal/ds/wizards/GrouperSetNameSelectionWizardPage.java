/*
 * A wizard page where the user checks set names in a single-column check table. The page fills the
 * table the first time it is shown and records that the selection has changed so the wizard can
 * react. getSchemaListFromSetNames turns the checked names into a quoted, comma-separated list. It
 * queries SYSTOOLS.EGF_GROUPINGS through the owning NewDeploymentScriptWizard for the distinct
 * schemas grouped under those names. It keeps only schemas also present in that connection's
 * shared database model.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class GrouperSetNameSelectionWizardPage extends WizardPage {
    /**
     * The page id is the fully qualified class name.
     */
    public static final String PAGEID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.GrouperSetNameSelectionWizardPage"; //$NON-NLS-1$

    private Composite parent = null;
    private Table setnames = null;
    /**
     * Created in createControl but attached to the table only by setVisible, so clicks before the
     * first showing are not seen.
     */
    private SelectionAdapter setnamesSelectionAdapter = null;

    private EList m_schemaList;
    /**
     * Set by onSelectionChanged and cleared only by resetSelectionChanged, so the wizard can poll
     * for changes since it last looked.
     */
    private boolean m_selectionChanged;

    /**
     * Guards setVisible so that the table is filled and the listener attached only on the first
     * showing.
     */
    private boolean pageInitialized = false;
    private List m_setnameList;

    /**
     * The set name list may be null; the table then stays empty.
     */
    protected GrouperSetNameSelectionWizardPage(String pageName, List p_setnameList) {
        super(pageName);
        setTitle(IAManager.GrouperSetNameSelectionWizardPage_Select_Setname);
        setDescription(IAManager.GrouperSetNameSelectionWizardPage_SetOneOrMoreSetnameToFindSchema);
        m_setnameList = p_setnameList;
    }

    protected GrouperSetNameSelectionWizardPage(String pageName) {
        this(pageName, null);
    }

    /**
     * Takes effect only if called before the page is first shown, because the table is filled just
     * once.
     */
    public void setSetnameList(List p_setnameList) {
        m_setnameList = p_setnameList;
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        this.parent = composite;

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));


        composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                // Gives the page's composite a name for screen readers.
                e.result = IAManager.GrouperSetNameSelectionWizardPage_SetnameSelectionPage;
            }
        });

        // Top table
        setnames = new Table(composite, SWT.SINGLE | SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
        setnames.setLayoutData(new GridData(GridData.FILL_BOTH));

        setnamesSelectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onSelectionChanged();
            }
        };

        setControl(composite);
        // The page is complete from the start, whether or not anything is checked.
        setPageComplete(true);
    }

    /**
     * Clears the table, then adds one item per list entry, using the entry as both the item's data
     * and its text.
     */
    protected void updateControls() {
        setnames.removeAll();

        if (m_setnameList == null || m_setnameList.size() <= 0) {
            return;
        }

        for (int i = 0; i < m_setnameList.size(); i++) {
            TableItem setnameItem = new TableItem(setnames, SWT.NONE);
            setnameItem.setData(m_setnameList.get(i));
            setnameItem.setText((String) m_setnameList.get(i));

            // An item starts checked when the schema list holds a Schema or a String with the same
            // name.
            if (m_schemaList != null) {
                Iterator it = m_schemaList.iterator();
                while (it.hasNext()) {
                    Object schema = it.next();
                    if (schema instanceof Schema) {
                        if (((Schema) m_setnameList.get(i)).getName().equals(((Schema) schema).getName())) {
                            setnameItem.setChecked(true);
                        }
                    }
                    else if (schema instanceof String) {
                        if (((Schema) m_setnameList.get(i)).getName().equals(schema)) {
                            setnameItem.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    private void addListeners() {
        setnames.addSelectionListener(setnamesSelectionAdapter);
    }

    private void removeListeners() {
        setnames.removeSelectionListener(setnamesSelectionAdapter);
    }

    /**
     * Walks the items in table order and returns null when nothing is checked. For example, if A
     * and O'B are checked, the result is 'A', 'O''B'.
     */
    public String getSelectedSetnames() {
        String selectedSetnames = null;

        int count = setnames.getItemCount();
        TableItem[] items = setnames.getItems();
        for (int i = 0; i < count; i++) {
            if (items[i].getChecked()) {
                // quotes are doubled so the name stays a single SQL string literal
                String setName = items[i].getText().replace("'", "''");
                if (selectedSetnames == null)
                    selectedSetnames = "'" + setName + "'";
                else
                    selectedSetnames += ", '" + setName + "'";
            }
        }

        return selectedSetnames;
    }

    /**
     * Returns an empty array when nothing is checked, when the wizard has no connection, or when
     * the query gives no result set.
     */
    public String[] getSchemaListFromSetNames() {
        ArrayList schemalist = new ArrayList();
        String selectedSetnames = getSelectedSetnames();
        if (selectedSetnames != null) {
            // The page must belong to a NewDeploymentScriptWizard; any other wizard makes this
            // cast fail.
            NewDeploymentScriptWizard newDSWizard = (NewDeploymentScriptWizard) getWizard();
            ConnectionInfo info = newDSWizard.getDBConnection();
            if (info == null)
                return new String[0];

            // For the example above, this builds ...WHERE SETNAME IN('A', 'O''B').
            String query = "SELECT DISTINCT TABSCHEMA FROM SYSTOOLS.EGF_GROUPINGS WHERE SETNAME IN("
                + selectedSetnames + ")";
            ResultSet r = newDSWizard.executeSQLStatement(query);
            // Schema names from the query are checked against this catalog model of the connected
            // database.
            EList schemas = info.getSharedDatabase().getSchemas();
            if (r != null) {
                try {
                    while (r.next()) {
                        String schemaName = r.getString(1);
                        // Names not found in the model are dropped, and the match is exact and
                        // case-sensitive.
                        Schema schema = findSchema(schemas, schemaName);
                        if (schema != null) {
                            if (schemalist == null)
                                schemalist = new ArrayList();
                            schemalist.add(schema.getName());
                        }
                    }
                }
                catch (SQLException e) {}
            }
        }

        return (String[]) schemalist.toArray(new String[schemalist.size()]);
    }

    /**
     * Performs a linear scan that returns the first schema whose name equals the given one
     * exactly, or null.
     */
    private Schema findSchema(EList p_schemas, String p_schemaName) {
        Schema schema = null;
        Iterator iter = p_schemas.iterator();
        boolean bFound = false;
        while (!bFound && iter.hasNext()) {
            schema = (Schema) iter.next();
            if (schema.getName().equals(p_schemaName)) {
                bFound = true;
            }
        }

        if (bFound) {
            return schema;
        }

        return null;
    }

    /**
     * Only the first visible call fills the table, focuses it and attaches the listener; every
     * other call detaches the listener.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && !pageInitialized) {
            updateControls();

            setnames.setFocus();
            setPageComplete(true);

            addListeners();

            pageInitialized = true;
        }
        else {
            removeListeners();
        }
        // Every visibility change counts as a selection change and refreshes the wizard buttons.
        onSelectionChanged();
    }

    public boolean getSelectionChanged() {
        return m_selectionChanged;
    }

    public void resetSelectionChanged() {
        m_selectionChanged = false;
    }

    /**
     * Counts any checked item, then asks the container to re-evaluate the wizard's buttons.
     */
    private void onSelectionChanged() {
        m_selectionChanged = true;

        int count = setnames.getItemCount();
        TableItem[] items = setnames.getItems();
        boolean selectionFound = false;
        for (int i = 0; i < count && !selectionFound; i++) {
            if (items[i].getChecked()) {
                selectionFound = true;
            }
        }

        // The container is null until the page has been added to a wizard dialog.
        if (getContainer() != null) {
            getContainer().updateButtons();
        }

    }

    /**
     * A null message clears the error and marks the page complete; any other message shows it and
     * blocks completion.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

}
