package com.ibm.dbtools.cme.core.ui.internal.wizards;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

/**
 * Wizard page for a new JDBC connection: the database product and version (from the allowed
 * ones), the connection name, JDBC driver class, URL, user and password, and a button that tests
 * the connection.
 */
public class NewCWJDBCPage extends WizardPage implements SelectionListener {

	/** The products (parent items) and their versions (child items). */
	protected Tree dbmsTree;

	/**
	 * Enabled only while determinePageCompletion finds the page complete.
	 */
	protected Button testConnection;

	/** Set once the page has been shown or preset, so its fields are kept. */
	protected boolean hasBeenHere;

	/**
	 * Never null; an empty array gives an empty tree. It must be set before createControl, because
	 * the tree is filled only there.
	 */
	private DatabaseProductVersion[] m_allowed = new DatabaseProductVersion[0];

	private ConnectionWizardProperties m_properties;

	private Text m_name;

	private Text m_driver;

	private Text m_url;

	private Text m_user;

	private Text m_password;

	/**
	 * True only after a successful test that was asked for with p_final.
	 */
	private boolean m_finalConnection;

	public NewCWJDBCPage(String p_pageName) {
		super(p_pageName);
		setTitle(IAManager.DatabaseAuthenticationWizardPage_CONNECTION_TXT);
	}

	public void setAllowedProductVersions(DatabaseProductVersion[] p_versions) {
		m_allowed = p_versions != null ? p_versions : new DatabaseProductVersion[0];
	}

	public void setConnectionProperties(ConnectionWizardProperties p_properties) {
		m_properties = p_properties;
		// Before createControl this only stores the properties, and createControl applies them.
		// Once the name field exists, p_properties must not be null. A null name leaves the field
		// as it is.
		if (m_name != null && p_properties.getConnectionName() != null)
			m_name.setText(p_properties.getConnectionName());
	}

	public void createControl(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		dbmsTree = new Tree(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.heightHint = 100;
		dbmsTree.setLayoutData(gd);
		// Versions of one product share a single parent item, in the order given. For example,
		// (DB2 UDB, V9.5) and (DB2 UDB, V9.7) give one parent with two children.
		for (DatabaseProductVersion pv : m_allowed) {
			TreeItem product = null;
			for (TreeItem item : dbmsTree.getItems())
				if (item.getText().equals(pv.getProduct()))
					product = item;
			if (product == null) {
				product = new TreeItem(dbmsTree, SWT.NONE);
				product.setText(pv.getProduct());
			}
			new TreeItem(product, SWT.NONE).setText(pv.getVersion());
		}
		dbmsTree.addSelectionListener(this);

		m_name = field(composite, IAManager.DatabaseAuthenticationWizardPage_CONNECTION_TXT, SWT.BORDER);
		m_driver = field(composite, "JDBC Driver Class", SWT.BORDER); //$NON-NLS-1$
		m_url = field(composite, "Connection URL", SWT.BORDER); //$NON-NLS-1$
		m_user = field(composite, "User ID", SWT.BORDER); //$NON-NLS-1$
		m_password = field(composite, IAManager.DatabaseAuthenticationWizardPage_PASSWORD_TXT, SWT.BORDER | SWT.PASSWORD);

		testConnection = new Button(composite, SWT.PUSH);
		testConnection.setText(IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_TITLE);
		testConnection.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				performTestConnection(true, false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Properties set before the controls existed are applied now, after every field has been
		// made.
		if (m_properties != null)
			setConnectionProperties(m_properties);
		setControl(composite);
		// Runs after all fields exist, because determinePageCompletion reads every one of them.
		setPageComplete(determinePageCompletion());
	}

	private Text field(Composite p_parent, String p_label, int p_style) {
		new Label(p_parent, SWT.NONE).setText(p_label);
		Text text = new Text(p_parent, p_style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addListener(SWT.Modify, e -> setPageComplete(determinePageCompletion()));
		return text;
	}

	/** Complete when a product version, a name, a driver and a URL are given. */
	protected boolean determinePageCompletion() {
		// A selected item with no parent is a product, not a version, and does not count. The user
		// and password are not required.
		boolean ok = dbmsTree != null && dbmsTree.getSelectionCount() == 1
				&& dbmsTree.getSelection()[0].getParentItem() != null && m_name.getText().trim().length() > 0
				&& m_driver.getText().trim().length() > 0 && m_url.getText().trim().length() > 0;
		if (testConnection != null)
			testConnection.setEnabled(ok);
		return ok;
	}

	/**
	 * Connects with the values of the page.
	 * 
	 * @param p_showSuccess tell the user when the connection works
	 * @param p_final the connection is the one the wizard goes on with
	 */
	public void performTestConnection(boolean p_showSuccess, boolean p_final) {
		// Reset first, so any failure leaves the page without a final connection.
		m_finalConnection = false;
		try {
			// Loads the driver so that DriverManager can find it by URL. A missing class ends in
			// the catch below with the class name as its message.
			Class.forName(m_driver.getText().trim());
			// The connection is only opened and then closed again; try-with-resources closes it on
			// every path.
			try (Connection connection = DriverManager.getConnection(m_url.getText().trim(), m_user.getText(),
					m_password.getText())) {
				m_finalConnection = p_final;
			}
			setErrorMessage(null);
			if (p_showSuccess)
				MessageDialog.openInformation(getShell(), IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_TITLE,
						IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_SUCCESS_MSG);
		} catch (Exception e) {
			// Any failure, from loading the class to connecting, is reported here instead of being
			// thrown.
			setErrorMessage(IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_FAILURE_MSG + " " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/** Keeps the values entered on the page as its connection properties. */
	public void internalSaveWidgetValues() {
		// Created when none were preset, so getConnectionName still answers after the controls are
		// disposed.
		if (m_properties == null)
			m_properties = new ConnectionWizardProperties();
		m_properties.setConnectionName(m_name.getText().trim());
	}

	/** Whether the last final connection test worked. */
	public boolean isFinalConnection() {
		return m_finalConnection;
	}

	/** Shows the driver of the product version selected in the tree. */
	public void updateDrivers(TreeItem p_item) {
		// The driver is filled in only for a version item whose product name starts with "DB2",
		// and never over a driver already entered.
		if (p_item != null && p_item.getParentItem() != null && m_driver.getText().trim().length() == 0
				&& p_item.getParentItem().getText().startsWith("DB2")) //$NON-NLS-1$
			m_driver.setText("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
		setPageComplete(determinePageCompletion());
	}

	public void widgetSelected(SelectionEvent e) {
		updateDrivers((TreeItem) e.item);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void setVisible(boolean p_visible) {
		super.setVisible(p_visible);
		// Once the page has been shown, it counts as visited.
		if (p_visible)
			hasBeenHere = true;
	}
	/** The connection name entered on the page, or the one it was preset with. */
	public String getConnectionName() {
		// While the field exists, its text wins over the preset name.
		if (m_name != null && !m_name.isDisposed())
			return m_name.getText().trim();
		return m_properties != null ? m_properties.getConnectionName() : null;
	}

	/** The definition of the product version selected in the tree; null while none is selected. */
	public DatabaseDefinition getCurrentDatabaseDefinition() {
		if (dbmsTree == null || dbmsTree.getSelectionCount() != 1 || dbmsTree.getSelection()[0].getParentItem() == null)
			return null;
		TreeItem item = dbmsTree.getSelection()[0];
		// Looks up the parent's text as the product and the item's text as the version.
		return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(item.getParentItem().getText(),
				item.getText());
	}

	/** Puts the page's driver, URL, user and password into the given connection. */
	public void setConnectionDetails(ConnectionInfo p_info) {
		p_info.setDriverClassName(m_driver.getText().trim());
		p_info.setURL(m_url.getText().trim());
		p_info.setUserName(m_user.getText());
		p_info.setPassword(m_password.getText());
	}

	/**
	 * The connection the page's values describe: the connection profile of the entered name (made
	 * from the page's values when there is none yet), connected; null when it cannot be opened.
	 */
	public ConnectionInfo getConnection() {
		// An existing profile of this name is used as it is. The page's driver, URL and
		// credentials go into a profile only when a new one is created here.
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(getConnectionName());
		try {
			if (profile == null) {
				Properties props = new Properties();
				DatabaseDefinition def = getCurrentDatabaseDefinition();
				if (def != null) {
					// With no version selected, the vendor and version properties are left out.
					props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, def.getProduct());
					props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, def.getVersion());
				}
				props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, m_driver.getText().trim());
				props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, m_url.getText().trim());
				props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, m_user.getText());
				props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, m_password.getText());
				// The profile type is fixed here, whatever product is selected in the tree.
				profile = ProfileManager.getInstance().createProfile(getConnectionName(), "", //$NON-NLS-1$
						"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile", props); //$NON-NLS-1$
			}
		} catch (ConnectionProfileException e) {
			setErrorMessage(e.getMessage());
			return null;
		}
		// Whether connecting worked shows only in the result: null when the profile has no managed
		// connection of the ConnectionInfo type.
		profile.connect();
		IManagedConnection managed = profile.getManagedConnection(ConnectionInfo.class.getName());
		return managed != null && managed.getConnection() != null
				? (ConnectionInfo) managed.getConnection().getRawConnection() : null;
	}
}
