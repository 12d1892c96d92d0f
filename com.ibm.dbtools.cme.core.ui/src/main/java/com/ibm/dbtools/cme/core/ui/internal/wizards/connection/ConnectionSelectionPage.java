/*
 * Lets the user choose between creating a new connection and using an existing workbench
 * connection profile. createControl must run first, since every other method uses the widgets it
 * builds. initializeValues fills the list with profile names sorted without regard to case, and
 * maps each name to its ConnectionInfo or to an empty string. Selecting an entry fills the
 * properties table from getConnectionDisplayProperties, which subclasses can change through
 * updateConnectionDisplayProperties. Each time the page is shown, setVisible restores the
 * selection, and getSelectedConnection yields a ConnectionInfo only while the existing-connection
 * option is chosen.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.connection;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.FetchConnections;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.util.resources.ResourceLoader;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.dialogs.ConnectionDisplayProperty;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Shows the connections that are available in the workbench and allows the user to select one.
 */
public class ConnectionSelectionPage extends WizardPage implements Listener {
	private static final ResourceLoader resource = ResourceLoader.getResourceLoader();
	private Button newConnectionRadioButton;
	private Button existingConnectionRadioButton;
	private Group existingConnectionsGroup;
	private List existingConnectionsList;
	private Label propertiesLabel;
	private Table connectionPropertiesTable;

	/**
	 * Maps each listed profile name to its ConnectionInfo, or to an empty string when no raw
	 * connection is available; it is rebuilt only when the service returns a non-null name array.
	 */
	private Hashtable existingConnections;
	/**
	 * List index saved when the existing-connection controls are disabled and restored when they
	 * are enabled again; -1 means nothing is saved, and SWT ignores an out-of-range index on
	 * select.
	 */
	private int lastSelectedConnection = -1;
	private Vector allowedProducts;

	/**
	 * Name of the entry last clicked, or set through setDefaultConnection or
	 * setSelectedConnectionName; setVisible uses it to restore the selection when no
	 * ConnectionInfo is selected.
	 */
	private String m_selectedConnectionName;

	/**
	 * Passes the title and image to WizardPage; unlike the one-argument constructor, it sets no
	 * message.
	 */
	public ConnectionSelectionPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		allowedProducts = new Vector();
	}

	public ConnectionSelectionPage(String pageName) {
		super(pageName);
		setTitle(IAManager.ConnectionSelectionPage_SELECT_CONN);
		setMessage(IAManager.ConnectionSelectionPage_CHOOSE_NEW_OR_EXISTING_CONN);
	}

	/**
	 * Registered for both radio buttons and the list; events from the existing-connection radio
	 * fall through here, because its state is read when the new-connection radio reports a change.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == newConnectionRadioButton) {
			// The existing-connection controls are enabled exactly when the other radio is now
			// selected, so one handler covers switching in both directions.
			enableExistingConnectionsControls(existingConnectionRadioButton.getSelection());
		} else if (source == existingConnectionsList) {
			// The clicked name is kept so that setVisible can restore it, and a list click always
			// marks the page complete.
			m_selectedConnectionName = existingConnectionsList
					.getItem(existingConnectionsList.getSelectionIndex());
			updateConnectionProperties();
			setPageComplete(true);
		}
	}

	private void updateConnectionProperties() {
		// The table is cleared first so no rows from an earlier selection remain; an empty-string
		// placeholder entry leaves it empty.
		connectionPropertiesTable.removeAll();

		if (existingConnectionsList.getSelectionIndex() > -1) {
			
			// get selected connection
			Object selected = existingConnections.get(existingConnectionsList.getSelection()[0]);
			if (selected instanceof ConnectionInfo) {
				ConnectionInfo selectedConnection = (ConnectionInfo) selected;

				if (selectedConnection != null) {
					ConnectionDisplayProperty[] properties = getConnectionDisplayProperties(selectedConnection);
					if (properties != null) {
						int propertyCount = properties.length;

						// Load in each of the connection properties
						for (int index = 0; index < propertyCount; index++) {
							// One row for each property, with the property name in the first
							// column and its value in the second.
							TableItem tableItem = new TableItem(connectionPropertiesTable, 0);
							tableItem.setText(new String[] { properties[index].getPropertyName(),
									properties[index].getValue() });
						}
					}
				}
			}
		}
	}

	/**
	 * Return the display properties of this connection.
	 * 
	 * @param connectionInfo
	 * @return ConnectionDisplayProperty[]
	 */
	private ConnectionDisplayProperty[] getConnectionDisplayProperties(ConnectionInfo connectionInfo) {
		// Builds four fixed rows: Database, JDBC Driver Class, Connection URL and User ID. The
		// Database value is product, a space, then version, so product "P" with version "1.0"
		// shows "P 1.0". The labels are not localized.
		ConnectionDisplayProperty[] properties = (ConnectionDisplayProperty[]) null;
		Vector propertiesCollection = new Vector();

		propertiesCollection.add(new ConnectionDisplayProperty("Database", connectionInfo.getDatabaseDefinition() //$NON-NLS-1$
				.getProduct()
				+ " " //$NON-NLS-1$
				+ connectionInfo.getDatabaseDefinition().getVersion()));
		propertiesCollection.add(new ConnectionDisplayProperty("JDBC Driver Class", connectionInfo //$NON-NLS-1$
				.getDriverClassName()));
		propertiesCollection.add(new ConnectionDisplayProperty("Connection URL", connectionInfo.getURL())); //$NON-NLS-1$
		propertiesCollection.add(new ConnectionDisplayProperty("User ID", connectionInfo.getUserName())); //$NON-NLS-1$

		// copyInto needs an array of exactly the vector's size; the rows keep the order in which
		// they were added.
		properties = new ConnectionDisplayProperty[propertiesCollection.size()];
		propertiesCollection.copyInto(properties);

		// Allow the custom wizards to update the properties
		properties = updateConnectionDisplayProperties(connectionInfo, properties);

		return properties;
	}

	/**
	 * Allow the connection properties to be changed/updated by custom wizards.
	 * 
	 * @param connectionInfo
	 * @param defaultDisplayProperties
	 * @return ConnectionDisplayProperty[] The updated connection properties
	 */
	protected ConnectionDisplayProperty[] updateConnectionDisplayProperties(ConnectionInfo connectionInfo,
			ConnectionDisplayProperty[] defaultDisplayProperties) {
		// The default returns the array unchanged. An override may return a different array;
		// returning null leaves the table empty, because updateConnectionProperties checks for
		// null.
		return defaultDisplayProperties;
	}

	/**
	 * Disabling saves the current index and deselects, which empties the properties table and
	 * makes getSelectedConnection return null. Enabling reselects the saved index and reloads the
	 * table.
	 */
	private void enableExistingConnectionsControls(boolean isEnabled) {
		existingConnectionsGroup.setEnabled(isEnabled);
		existingConnectionsList.setEnabled(isEnabled);
		propertiesLabel.setEnabled(isEnabled);
		connectionPropertiesTable.setEnabled(isEnabled);
		if (isEnabled) {
			existingConnectionsList.select(lastSelectedConnection);
			updateConnectionProperties();
		} else {
			lastSelectedConnection = existingConnectionsList.getSelectionIndex();
			existingConnectionsList.deselectAll();
			updateConnectionProperties();
		}
	}

	/** Shows each of the page controls on the parent page. */
	public void createControl(Composite parent) {

		// Main composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Single-column main composite that stacks the two radio buttons above the indented group.
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// New connection from scratch radio button
		newConnectionRadioButton = new Button(composite, SWT.RADIO);
		newConnectionRadioButton.setText(IAManager.ConnectionSelectionPage_CREATE_NEW_CONN);
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		newConnectionRadioButton.setLayoutData(gd);

		// Select an existing connection radio button
		existingConnectionRadioButton = new Button(composite, SWT.RADIO);
		existingConnectionRadioButton.setText(IAManager.ConnectionSelectionPage_USE_EXISTING_CONN);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		existingConnectionRadioButton.setLayoutData(gd);

		// Composite for connections group (to get it indented)
		Composite indentationComposite = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		indentationComposite.setLayout(layout);
		indentationComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Compound control to hold the list of existing connections and the selected connection's properties
		existingConnectionsGroup = new Group(indentationComposite, SWT.NONE);
		existingConnectionsGroup.setText(IAManager.ConnectionSelectionPage_EXISTING_CONN);

		layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		existingConnectionsGroup.setLayout(layout);
		gd = new GridData(GridData.FILL_BOTH);
		existingConnectionsGroup.setLayoutData(gd);

		// The list of existing connections
		existingConnectionsList = new List(existingConnectionsGroup, SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// A height hint of 100 pixels keeps the list short, while the FILL_BOTH table below takes
		// the rest of the group.
		gd.heightHint = 100;
		existingConnectionsList.setLayoutData(gd);

		// text that says "Connection properties"
		propertiesLabel = new Label(existingConnectionsGroup, SWT.NONE);
		propertiesLabel.setText(IAManager.ConnectionSelectionPage_PROPERTIES_LABEL);
		gd = new GridData();
		propertiesLabel.setLayoutData(gd);

		// The selected connection's properties
		connectionPropertiesTable = new Table(existingConnectionsGroup, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		connectionPropertiesTable.setLayoutData(gd);
		connectionPropertiesTable.setLinesVisible(true);
		connectionPropertiesTable.setHeaderVisible(true);
		TableColumn tc1 = new TableColumn(connectionPropertiesTable, SWT.NONE);
		tc1.setText(IAManager.ConnectionSelectionPage_PROPERTY_TXT);
		tc1.setResizable(true);
		// The starting widths are 140 and 250 pixels; the user can resize both columns.
		tc1.setWidth(140);
		TableColumn tc2 = new TableColumn(connectionPropertiesTable, SWT.NONE);
		tc2.setText(IAManager.ConnectionSelectionPage_VALUE_TXT);
		tc2.setResizable(true);
		tc2.setWidth(250);

		initializeDialogUnits(composite);
		// Makes the composite this page's control, so the wizard container can show it.
		setControl(composite);

		// Add listeners to radio buttons and list
		newConnectionRadioButton.addListener(SWT.Selection, this);
		// The new-connection radio has a second listener, added after the page itself, which calls
		// the subclass hook so the container can re-check its buttons when the choice changes.
		newConnectionRadioButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				onCreateNewConnectionSelectionChanged();
			}
		});
		existingConnectionRadioButton.addListener(SWT.Selection, this);
		existingConnectionsList.addListener(SWT.Selection, this);

		// Set defaults
		newConnectionRadioButton.setSelection(true);
		enableExistingConnectionsControls(false);
		initializeValues();

		// The page counts as complete from the start, with the new-connection option selected.
		setPageComplete(true);
		Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_data_wiz_connections"); //$NON-NLS-1$
	}

	/** Populates the Existing connections list box with current workbench connections that are valid. */
	private void initializeValues() {
		// If the service returns null names, the list stays empty and the map keeps its earlier
		// contents, or stays null on the first call.
		existingConnectionsList.removeAll();

		// get connections profile names, and sort them
		String[] profileNames = ChangeServices.getAllConnectionProfileNames();
		if (profileNames != null) {
			existingConnections = new Hashtable();
			// Arrays.asList is a fixed-size view that still supports set, so Collections.sort can
			// reorder it; the sort also reorders the profileNames array itself.
			java.util.List sortedConnections = Arrays.asList(profileNames);
			sortConnections(sortedConnections);

			Iterator connections = sortedConnections.iterator();

			while (connections.hasNext()) {
				String name = (String) connections.next();
				IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(name);
				// Only profiles that offer a managed connection of the ConnectionInfo type are
				// listed; any other profile is skipped and never enters the map.
				IManagedConnection managedConnection = connectionProfile
						.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
				if (managedConnection != null) {
					IConnection iconnection = managedConnection.getConnection();
					if (iconnection != null) {
						ConnectionInfo connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
						if (connectionInfo == null) {
							// The placeholder keeps the name in the list, but selecting it shows
							// no properties and getSelectedConnection returns null.
							existingConnections.put(name, "");
						} else {
							existingConnections.put(name, connectionInfo);
						}
					} else {
						existingConnections.put(name, "");
					}
					existingConnectionsList.add(name);
				}
			}
		}

		// Set the initial selected connection
		if (existingConnectionsList.getItemCount() > 0) {
			// Selecting entry 0 and then disabling the controls stores 0 in lastSelectedConnection
			// and clears the selection, so choosing the existing radio later brings back the first
			// entry.
			existingConnectionsList.select(0);
			updateConnectionProperties();
			enableExistingConnectionsControls(false);
			existingConnectionRadioButton.setEnabled(true);
		} else {
			enableExistingConnectionsControls(false);
			// With no entries, the existing-connection option cannot be chosen at all.
			existingConnectionRadioButton.setEnabled(false);
		}

		// Every reload, including one from setVisible, returns the page to the new-connection
		// option.
		newConnectionRadioButton.setSelection(true);
		existingConnectionRadioButton.setSelection(false);
	}

	/**
	 * Sorts in place, case-insensitively, by ConnectionInfo name or by the string itself, so
	 * "alpha", "Beta", "gamma" stay in that order. Any other element type fails the String cast.
	 * Subclasses may override this to change the order.
	 */
	protected void sortConnections(java.util.List connections) {

		Comparator c = new Comparator() {

			public int compare(Object o1, Object o2) {
				String s1 = ""; //$NON-NLS-1$
				String s2 = ""; //$NON-NLS-1$
				if (o1 instanceof ConnectionInfo) {
					s1 = ((ConnectionInfo) o1).getName();
				} else {
					s1 = (String) o1;
				}
				if (o2 instanceof ConnectionInfo) {
					s2 = ((ConnectionInfo) o2).getName();
				} else {
					s2 = (String) o2;
				}
				return s1.compareToIgnoreCase(s2);
			}
		};
		Collections.sort(connections, c);
	}

	/**
	 * Returns the selected connection.
	 * 
	 * @return ConnectionInfo
	 */
	public ConnectionInfo getSelectedConnection() {
		ConnectionInfo connection = null;
		String[] currentSelections;

		// Returns null unless the existing option is chosen, an entry is selected, and that entry
		// maps to a ConnectionInfo rather than a placeholder.
		if (existingConnectionRadioButton.getSelection()) {
			currentSelections = existingConnectionsList.getSelection();
			if (currentSelections.length > 0) {
				Object obj = existingConnections.get(currentSelections[0]);
				if (obj instanceof ConnectionInfo) {
					connection = (ConnectionInfo) obj;
				}
			}
		}
		return connection;
	}

	/**
	 * Get an array of the connections to be displayed in this wizard page. This default implementation is to display
	 * all connections.
	 * 
	 * @return ConnectionInfo[]
	 */
	protected ConnectionInfo[] getAllConnectionsToDisplay() {
		// Returns every named ConnectionInfo from the service, with no filtering.
		return ChangeServices.getAllNamedConnectionInfo();
	}

	/**
	 * Returns the connections whose product and version match the known database types, or all connections if none
	 * match.
	 * 
	 * @return ConnectionInfo[]
	 */
	protected ConnectionInfo[] getConnectionsToDisplay() {
		// For each (product, version) pair from the database info list, keeps the connections
		// whose definition matches both values exactly, case included. For pairs ("P","1") and
		// ("Q","2") and connections at (P,1) and (P,2), only the (P,1) connection is returned. A
		// connection matched by repeated pairs is added once for each match.
		ConnectionInfo[] allInfos = ChangeServices.getAllNamedConnectionInfo();
		Vector filteredInfosCollection = new Vector();
		ConnectionInfo[] filteredInfos = new ConnectionInfo[0];
		String product = null;
		String version = null;
		int infoLength = allInfos.length;
		ArrayList dbList = (ArrayList) FetchConnections.getDatabaseInfo();
		int dbNumber = dbList.size();
		for (int num = 0; num < dbNumber; num++) {
			String[] dbInfo = (String[]) dbList.get(num);
			product = dbInfo[0];
			version = dbInfo[1];

			if (infoLength > 0) {
				for (int index = 0; index < infoLength; index++) {
					if (allInfos[index].getDatabaseDefinition().getProduct().equals(product)
							&& allInfos[index].getDatabaseDefinition().getVersion().equals(version)) {
						filteredInfosCollection.add(allInfos[index]);
					}
				}
			}
		}

		filteredInfos = new ConnectionInfo[filteredInfosCollection.size()];
		filteredInfosCollection.copyInto(filteredInfos);

		// When nothing matches, the full, unfiltered array is returned instead of an empty one.
		if (filteredInfos == null || filteredInfos.length == 0) {
			return allInfos;
		} else {
			return filteredInfos;
		}
	}

	public boolean isNewConnectionSelected() {
		return newConnectionRadioButton.getSelection();
	}

	public boolean isExistingConnectionSelected() {
		return existingConnectionRadioButton.getSelection();
	}

	/*
	 * Is called when "Create new..." or "Use existing..." has been changed. Provides an overriding point for subclasses
	 */
	protected void onCreateNewConnectionSelectionChanged() {
		// By default this asks the wizard container to re-evaluate its Back, Next and Finish
		// buttons.
		getContainer().updateButtons();
	}


	/**
	 * Selects the given connection in the existing connections list, if it is present.
	 * 
	 * @param connectionName
	 */
	public void setDefaultConnection(String connectionName) {
		// Set the initial selected connection
		
		if(existingConnectionsList.indexOf(connectionName) > -1) {
			// Names that are not in the list are ignored. Enabling the controls first reselects
			// the saved index, and setSelection then replaces it with the named entry.
			existingConnectionRadioButton.setSelection(true);
			existingConnectionRadioButton.setFocus();
			newConnectionRadioButton.setSelection(false);
			enableExistingConnectionsControls(true);
			existingConnectionsList.setSelection(new String[] { connectionName });
			updateConnectionProperties();
			// Recorded so that a later setVisible restores this same entry.
			m_selectedConnectionName = connectionName;
		}
		
	}


	/* Initializes the available connections (for when made visible) */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Each time the page is shown, a selected ConnectionInfo is reselected by its name, which
		// takes effect only if that name is in the list. Otherwise a remembered name is restored;
		// only when neither exists is the list reloaded and reset to the new-connection option.
		if (visible) {
			ConnectionInfo conn = getSelectedConnection();
			if (conn == null) {
				if (getSelectedConnectionName() != null) {
					setDefaultConnection(getSelectedConnectionName());
				}
				else {
					initializeValues();
				}
			}

			else {
				String connName = conn.getName();
				setDefaultConnection(connName);
			}
			
		}
	}

	/**
	 * Can be called before the page is shown, to preselect that entry the next time
	 * setVisible(true) runs.
	 */
	public void setSelectedConnectionName(String p_connName) {
		m_selectedConnectionName = p_connName;
	}

	public String getSelectedConnectionName() {
		return m_selectedConnectionName;
	}

	/**
	 * Reports closed whenever no ConnectionInfo is selected, which includes the new-connection
	 * option and placeholder entries.
	 */
	public boolean isSelectedConnectionClosed() {
		ConnectionInfo connectionInfo = getSelectedConnection();
		if (connectionInfo != null) {
			return ConnectionInfoHelper.isConnectionClosed(connectionInfo);
		}
		return true;
	}

    /**
     * Return required copyrights
     */
	public static String copyright()
	{
		 return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
