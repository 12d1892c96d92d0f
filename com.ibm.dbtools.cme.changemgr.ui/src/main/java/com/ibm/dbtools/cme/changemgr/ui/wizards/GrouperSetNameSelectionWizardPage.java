/*
 * Shows a table of checkable set names and turns the checked ones into schemas of the connected
 * database. The first time the page becomes visible, updateControls fills the table from
 * m_setnameList and pre-checks entries whose name matches a schema or string in m_schemaList.
 * getSchemaListFromSetNames builds a quoted, comma-separated list of the checked names, runs a
 * query through the owning wizard and maps each returned schema name to a schema object of the
 * connection's database. Check changes and visibility changes set a flag that the wizard can read
 * and clear.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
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
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class GrouperSetNameSelectionWizardPage extends WizardPage {

	public static final String PAGEID = IAManager.getString("GrouperSetNameSelectionWizardPage.DBSetnameSelectionPage");
	private Composite parent = null;

	private Table setnames = null;
	private SelectionAdapter setnamesSelectionAdapter = null;
	private EList m_schemaList;
	/**
	 * Set by every check change and by every setVisible call; only resetSelectionChanged clears
	 * it.
	 */
	private boolean m_selectionChanged; // if the set of selected setnames has
										// changed
	private boolean pageInitialized = false;

	private List m_setnameList;

	/**
	 * Create the wizard page
	 */
	protected GrouperSetNameSelectionWizardPage(String pageName, List p_setnameList) {
		super(pageName);
		setTitle(IAManager.getString("GrouperSetNameSelectionWizardPage.Select_Setname"));
		setDescription(IAManager.getString("GrouperSetNameSelectionWizardPage.SetOneOrMoreSetnameToFindSchema"));
		m_setnameList = p_setnameList;
	}

	/**
	 * Create the wizard page
	 */
	protected GrouperSetNameSelectionWizardPage(String pageName) {
		this(pageName, null);
	}

	public void setSetnameList(List p_setnameList) {
		m_setnameList = p_setnameList;
	}

	/**
	 * Create contents of the wizard page
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		this.parent = composite;
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 3;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = IAManager.getString("GrouperSetNameSelectionWizardPage.SetnameSelectionPage");
			}
		});
		setnames = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		setnames.setLayoutData( new GridData(GridData.FILL_BOTH));
		// The adapter is created here but only attached when the page is first shown, in
		// setVisible.
		setnamesSelectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onSelectionChanged();
			}
		};
		setControl(composite);
		setPageComplete(true);
	}

	/**
	 * Clears and refills the table with one item per entry of m_setnameList, keeping the entry as
	 * the item's data. An item is checked when its entry's name equals the name of any Schema, or
	 * any String, in m_schemaList.
	 */
	protected void updateControls() {

		setnames.removeAll();
		for (int i = 0; i < m_setnameList.size(); i++) {
			TableItem setnameItem = new TableItem(setnames, SWT.NONE);
			setnameItem.setData(m_setnameList.get(i));
			setnameItem.setText((String) (m_setnameList.get(i)));
			if (m_schemaList != null) {
				Iterator it = m_schemaList.iterator();
				while (it.hasNext()) {
					Object schema = it.next();
					if (schema instanceof Schema) {
						if (((Schema) (m_setnameList.get(i))).getName().equals(((Schema) schema).getName()))
							setnameItem.setChecked(true);
					} else if (schema instanceof String) {
						if (((Schema) (m_setnameList.get(i))).getName().equals((String) schema))
							setnameItem.setChecked(true);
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
	 * Returns null when nothing is checked. Otherwise it returns each checked name, in table
	 * order, wrapped in single quotes and joined by ", ". Example: checking A and O'B gives 'A',
	 * 'O''B'.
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
					selectedSetnames = new StringBuffer("'").append(setName).append("'").toString();
				else
					selectedSetnames = new StringBuffer(selectedSetnames).append(", '").append(setName).append("'").toString();
			}
		}
		return selectedSetnames;
	}

	/**
	 * Requires the page to belong to a NewDeploymentScriptWizard, whose connection and statement
	 * runner are used. Returns null when nothing is checked, when there is no connection, or when
	 * no returned name matches a schema. Names with no matching schema are dropped, and the list
	 * follows the order of the result rows. A read error ends the loop and keeps what was found so
	 * far.
	 */
	public EList getSchemaListFromSetNames() {
		EList schemalist = null;
		String selectedSetnames = getSelectedSetnames();
		if (selectedSetnames != null) {
			NewDeploymentScriptWizard newDSWizard = (NewDeploymentScriptWizard) getWizard();
			
			ConnectionInfo info = newDSWizard.getDBConnection();
			if (info == null) {
				return null;
			}
			// Asks for the distinct schema names recorded for the checked set names, using them as
			// one IN list.
			ResultSet r = newDSWizard.executeSQLStatement(new StringBuffer("SELECT DISTINCT TABSCHEMA FROM SYSTOOLS.EGF_GROUPINGS WHERE SETNAME IN(").append(selectedSetnames).append(")").toString());
			EList schemas = info.getSharedDatabase().getSchemas();
			
			if (r != null) {
				try {
					while (r.next()) {
						String schemaName = r.getString(1);
						Schema schema = findSchema(schemas, schemaName);
						if (schema != null) {
							if (schemalist == null) {
								schemalist = new BasicEList();
							}
							schemalist.add(schema);
						}
					}
				} catch (SQLException e) {
					// error
				}
			}
		}
		return schemalist;
	}
	
	/**
	 * Linear search for the first schema whose name exactly equals p_schemaName; returns null when
	 * none matches.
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
			if (bFound) { return schema;
			} 
			return null;
		}

		


	/**
	 * The table is filled and the listener attached only the first time the page is shown. Every
	 * other call, whether hiding the page or showing it again, removes the listener. Each call
	 * then marks the selection as changed and refreshes the wizard buttons.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && !pageInitialized) {
			updateControls();
			setnames.setFocus();
			setPageComplete(true);
			addListeners();
			pageInitialized = true;
		} else {
			removeListeners();
		}
		onSelectionChanged();
	}

	public boolean getSelectionChanged() {
		return m_selectionChanged;
	}

	public void resetSelectionChanged() {
		m_selectionChanged = false;
	}

	/**
	 * Flags the change and asks the container, when there is one, to re-evaluate the wizard
	 * buttons.
	 */
	private void onSelectionChanged() {
		m_selectionChanged = true;
		int count = setnames.getItemCount();
		TableItem[] items = setnames.getItems();
		int index = 0;
		while (index < count) {
			if (items[index].getChecked()) {
				break;
			}
			index++;
		}
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}

	/**
	 * Shows the message as an error and marks the page complete only when the message is null.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Returns the copyright information of this class's file.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM " + //$NON-NLS-1$
				"5724-L29 (C) Copyright IBM Corp. 2005. " + //$NON-NLS-1$
				"All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - " + //$NON-NLS-1$
				"Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
				"Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
