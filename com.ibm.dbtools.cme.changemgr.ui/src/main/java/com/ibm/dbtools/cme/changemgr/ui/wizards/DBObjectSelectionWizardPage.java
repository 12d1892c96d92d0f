/*
 * Shows the schemas of a database connection as a checkbox table and reports which ones the user
 * checked. The first time the page becomes visible, it takes the connection from the hosting
 * wizard when that wizard is one of two known types, refreshes the catalog and fills the table.
 * Rows are pre-checked when their names appear in the list given through setSelectedSchemaNames or
 * initializeDBSchemaPage. The page is complete only while at least one row is checked. Every check
 * or visibility change sets a changed flag that callers read with getSelectionChanged and clear
 * with resetSelectionChanged. canSkipPage lets the wizard skip this page unless the rebind flag is
 * set.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenerateCommandsWizard;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Iterator;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class DBObjectSelectionWizardPage extends WizardPage implements ByPassWizardPage {
	public static final String PAGEID = "DB Schema Selection Page";
	private Composite parent = null;
	private Table schemas = null;
	private SelectionAdapter schemasSelectionAdapter = null;
	/**
	 * May hold Schema objects or plain schema-name strings; updateControls accepts both.
	 */
	private EList m_schemaList;
	private boolean m_selectionChanged;
	private ConnectionInfo m_connInfo;
	private boolean isGenRebindCommandsSelected;
	/**
	 * Guards the one-time schema load in setVisible.
	 */
	private boolean pageInitialized=false;
	
	public DBObjectSelectionWizardPage(String pageName) {
		super(pageName);
		setTitle(IAManager.getString("DBObjectSelectionWizardPage.PageTitle"));
		setDescription(IAManager.getString("DBObjectSelectionWizardPage.PageDescription"));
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
				public void getName(AccessibleEvent e) {
					e.result = IAManager.getString("DBObjectSelectionWizardPage.COMPOSITE_NAME");
				}
		});
	
			// SINGLE limits row selection, but the checkboxes still let the user check several
			// rows.
			schemas = new Table(composite, SWT.CHECK | SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			schemas.setLayoutData(new GridData(GridData.FILL_BOTH));

			schemasSelectionAdapter = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					onSelectionChanged();
				}
			};

			schemas.getAccessible().addAccessibleListener(new AccessibleListener() {
				public void getName(AccessibleEvent e) {
						// Gives a row its text as accessible name only while some row is selected;
						// childID is used as the item index.
						if (e.childID >= 0 && schemas.getSelection()!=null && schemas.getSelection().length > 0)
							e.result = schemas.getItem(e.childID).getText();
				}
				public void getHelp(AccessibleEvent e) {
				}
				public void getKeyboardShortcut(AccessibleEvent e) {
				}
				public void getDescription(AccessibleEvent e) {
					if (e.childID >= 0 && schemas.getSelection()!=null && schemas.getSelection().length > 0)
							e.result = schemas.getItem(e.childID).getText();
				}
		});
		setControl(composite);
		setPageComplete(false);
	}
	
	/**
	 * Back goes to the page named "Generate Rebind Packages User Input Page" only inside a
	 * GenerateCommandsWizard. Otherwise null is returned, which leaves no previous page.
	 */
	public IWizardPage getPreviousPage() {	
		if(getWizard() instanceof GenerateCommandsWizard){
			setPreviousPage(getWizard().getPage("Generate Rebind Packages User Input Page"));
		    return super.getPreviousPage();
		}
		 else 
			return null;
	}

	/**
	 * Rebuilds every row and stores the Schema itself as row data for getSchema. A row is checked
	 * when its name equals, case-sensitively, the name of any entry in m_schemaList. For example,
	 * a list ["A"] with schemas A and B checks only A.
	 */
	protected void updateControls(EList schemasList) {
		TableItem schemaItem;
		schemas.removeAll();
		for(int i=0; i<schemasList.size(); i++) {	
			schemaItem = new TableItem(schemas, SWT.NONE);
			schemaItem.setData(schemasList.get(i));
			schemaItem.setText(((Schema)schemasList.get(i)).getName());
			if (m_schemaList != null) {
				Iterator it = m_schemaList.iterator();
				while (it.hasNext()) {
					Object schema = it.next();
					if (schema instanceof Schema) {
						if (((Schema)schemasList.get(i)).getName().equals(((Schema)schema).getName())) {
							schemaItem.setChecked(true);
						}
					} else if (schema instanceof String) {
						if (((Schema)schemasList.get(i)).getName().equals(((String)schema))) {
							schemaItem.setChecked(true);
						}
					}
				}
			}
		}
	}

	private void addListeners() {
		schemas.addSelectionListener(schemasSelectionAdapter);		
	}

	private void removeListeners() {
		schemas.removeSelectionListener(schemasSelectionAdapter);
	}

	/**
	 * Schemas are loaded only on the first show. Later shows re-attach the listener, and hides
	 * detach it. onSelectionChanged runs on every visibility change, so the changed flag and
	 * completeness are recomputed each time.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && !pageInitialized) {
			EList schemas = listSchemas();
			// A null list means no connection or a failed lookup. An empty list leaves the table
			// empty.
			if (schemas == null) {
				updateStatus(IAManager.getString("DBObjectSelectionWizardPage.NoSchemasAvailableStatus"));
			} else if (schemas.size() > 0) {
				updateControls(schemas);
			}
			this.schemas.setFocus();
			// The page starts incomplete; onSelectionChanged below then completes it if a
			// pre-checked row exists.
			setPageComplete(false);
			addListeners();
			pageInitialized = true;
		} else if (visible) {
			addListeners();
		} else {
			removeListeners();
		}
		onSelectionChanged();
		
	}

	/**
	 * When the wizard is neither of the two types, the connection set earlier through
	 * setConnectionInfo or initializeDBSchemaPage is used. Any exception is printed and null is
	 * returned, which setVisible reports as no schemas available.
	 */
	private EList listSchemas() {
		try {
			if (getWizard() instanceof NewDeploymentScriptWizard) {
				m_connInfo = ((NewDeploymentScriptWizard)getWizard()).getDBConnection();
			} else if (getWizard() instanceof  RefreshModelWizard) {
				m_connInfo = ((RefreshModelWizard)getWizard()).getDBConnection();
			}
			EList schemaNames = null;
			if (m_connInfo != null) {
				if (m_connInfo.getSharedDatabase() instanceof ICatalogObject) {
					// A catalog database is refreshed through the command manager before its
					// schemas are read, so the list reflects the database rather than a cached
					// model.
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
						public void run() {
							((ICatalogObject)m_connInfo.getSharedDatabase()).refresh();
						}
					});
				}
				schemaNames = m_connInfo.getSharedDatabase().getSchemas();
			}
			return schemaNames;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	
		return null;
	}
	
	public boolean getSelectionChanged() {
		return m_selectionChanged;
	}
	
	public void resetSelectionChanged() {
		m_selectionChanged = false;
	}

	/**
	 * Marks the selection as changed, then looks for the first checked row and stops there.
	 */
	private void onSelectionChanged() {
		m_selectionChanged = true;
		int count = schemas.getItemCount();
		int i;
		boolean isChecked = false;
		TableItem items[];
		items = schemas.getItems();
		for (i=0; i<count; i++) {
			if (items[i].getChecked()) {
				isChecked = true;
				break;
			}
		}
		if (!isChecked) {
			updateStatus(IAManager.getString("DBObjectSelectionWizardPage.AtLeastOneSchemaRequiredMessage"));
		} else {
			updateStatus(null);
		}

		// The container is null until the page is placed in a wizard dialog, so the button update
		// is skipped then.
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}
	
	/**
	 * A null message clears the error and marks the page complete; any message marks it
	 * incomplete.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}
	/**
	 * Counts checked rows first to size the array, then fills it in table order. For example,
	 * three rows with rows 0 and 2 checked give an array of length 2 holding those rows' Schema
	 * objects.
	 */
	public EObject[] getSchema() {
		int count=0, i;
		int itemCnt = schemas.getItemCount();
		TableItem[] items;
		items = schemas.getItems();
		for(i=0; i<itemCnt; i++) {
			if(items[i].getChecked()) {
				count++;
			}
		}
		EObject[] names = new EObject[count];
		count = 0;
		for(i=0; i<itemCnt; i++) {
			if(items[i].getChecked()) {
				names[count] = (EObject)items[i].getData();
				count++;
			}
		}
		return names;
	}
	
	public void setSelectedSchemaNames(EList schemaList) {
		m_schemaList = schemaList;
	}
	
	public void setConnectionInfo(ConnectionInfo connInfo) {
		m_connInfo = connInfo;

	}
	
	/**
	 * Connects the profile only when a password is present. A connect failure is logged, and the
	 * schema filter is still stored.
	 */
	public void initializeDBSchemaPage(ConnectionInfo connInfo, Object[] selectedSchemFilters) {
					m_connInfo = connInfo;
					try {
						if (m_connInfo.getPassword()!=null)	
							m_connInfo.getConnectionProfile().connect();
					} catch (Exception e) {
						ChgMgrUiPlugin.log (e);
					} 

					setSelectedSchemaNames(getSchemaFiltersFromDSXML(selectedSchemFilters));
	}

	/**
	 * Each element must be a DeploymentScriptSchemaFltrNode. Null nodes are skipped, and a null
	 * array gives an empty list.
	 */
	private EList getSchemaFiltersFromDSXML(Object[] selectedSchemFilters) {
		EList schemas = new BasicEList();
		if(selectedSchemFilters!=null) {
		for (int idx=0; idx < selectedSchemFilters.length; idx++) {
				 DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode)selectedSchemFilters[idx];
				 if (node!=null)
					 schemas.add((Object)(node.getSchemaName()));
			}
		} else return schemas;
		return schemas;
	}

	
	public void setGenRebindSelected(boolean flag) {
		isGenRebindCommandsSelected = flag;
	}
	
	/**
	 * The page can be skipped except when rebind command generation is selected.
	 */
	public boolean canSkipPage() {
		if (isGenRebindCommandsSelected) {
			return false;
		}
		return true;
	}
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) " //$NON-NLS-1$
			+ "Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
