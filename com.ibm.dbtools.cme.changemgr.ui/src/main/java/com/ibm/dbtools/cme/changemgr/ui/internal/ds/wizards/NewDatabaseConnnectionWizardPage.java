package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfileProvider;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

/**
 * Wizard page for a new database connection: its name (unique among the connection profiles),
 * its type (a connection profile provider) and the JDBC properties the profile is created with,
 * with a button that tests the connection.
 */
@SuppressWarnings("restriction")
public class NewDatabaseConnnectionWizardPage extends WizardPage {

	/**
	 * Filled in the same order as the names in m_type, so a selection index of the list is also an
	 * index into this list.
	 */
	private final List<IConnectionProfileProvider> m_providers = new ArrayList<IConnectionProfileProvider>();

	private Text m_name;

	private org.eclipse.swt.widgets.List m_type;

	private Text m_database;

	private Text m_url;

	private Text m_driver;

	private Text m_user;

	private Text m_password;

	public NewDatabaseConnnectionWizardPage() {
		this("NewDatabaseConnnectionWizardPage"); //$NON-NLS-1$
	}

	public NewDatabaseConnnectionWizardPage(String p_pageName) {
		super(p_pageName);
		setTitle(IAManager.NewDatabaseConnnectionWizardPage_NewConnection);
	}

	public void createControl(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Group identification = new Group(composite, SWT.NONE);
		identification.setText(IAManager.NewDatabaseConnnectionWizardPage_ConnectionIdentification);
		identification.setLayout(new GridLayout(2, false));
		identification.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_name = field(identification, IAManager.NewDatabaseConnnectionWizardPage_ConnectionName, SWT.BORDER);
		m_name.setText(defaultName());
		Label convention = new Label(identification, SWT.NONE);
		convention.setText(IAManager.NewDatabaseConnnectionWizardPage_DefaultNamingConvention);
		convention.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		new Label(composite, SWT.NONE).setText(IAManager.NewDatabaseConnnectionWizardPage_SelectDatabaseManagerJDBCEtc);
		Group type = new Group(composite, SWT.NONE);
		type.setText(IAManager.NewDatabaseConnnectionWizardPage_ConnectionType);
		type.setLayout(new GridLayout());
		type.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_type = new org.eclipse.swt.widgets.List(type, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		m_type.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Each provider is added here and to m_type in the same step; adding or filtering on only
		// one side breaks getConnectionProfileID.
		Iterator it = ConnectionProfileManager.getInstance().getProviders().values().iterator();
		while (it.hasNext()) {
			IConnectionProfileProvider provider = (IConnectionProfileProvider) it.next();
			m_providers.add(provider);
			m_type.add(provider.getName());
		}
		m_type.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A selection can make the page complete, so validation runs again on every
				// selection.
				setPageComplete(validatePage());
			}
		});

		Composite properties = new Composite(composite, SWT.NONE);
		properties.setLayout(new GridLayout(2, false));
		properties.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_database = field(properties, "Database", SWT.BORDER); //$NON-NLS-1$
		m_url = field(properties, "URL", SWT.BORDER); //$NON-NLS-1$
		m_driver = field(properties, "JDBC driver class", SWT.BORDER); //$NON-NLS-1$
		m_user = field(properties, "User ID", SWT.BORDER); //$NON-NLS-1$
		m_password = field(properties, "Password", SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$

		Button test = new Button(composite, SWT.PUSH);
		test.setText(IAManager.NewDatabaseConnnectionWizardPage_TestConnection);
		test.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTestConnection(true);
			}
		});

		setControl(composite);
		// Validated once at creation, so Finish reflects the default name and the still empty URL
		// and driver.
		setPageComplete(validatePage());
	}

	private Text field(Composite p_parent, String p_label, int p_style) {
		new Label(p_parent, SWT.NONE).setText(p_label);
		Text text = new Text(p_parent, p_style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Every field validates the page again on each change of its text.
		text.addListener(SWT.Modify, e -> setPageComplete(validatePage()));
		return text;
	}

	/** "Connection1", "Connection2", ...: the first no connection profile has. */
	private static String defaultName() {
		// The loop has no upper bound and ends at the first unused name: with Connection1 and
		// Connection2 taken, it answers Connection3.
		for (int i = 1;; i++) {
			String name = "Connection" + i; //$NON-NLS-1$
			if (ProfileManager.getInstance().getProfileByName(name) == null)
				return name;
		}
	}

	/** Complete when a new name, a connection type, a URL and a driver are given. */
	private boolean validatePage() {
		String name = getConnectionName();
		// An empty name only leaves the page incomplete; the error message is reserved for a name
		// some profile already has.
		if (name.length() > 0 && ProfileManager.getInstance().getProfileByName(name) != null) {
			setErrorMessage(IAManager.NewDatabaseConnnectionWizardPage_NeedToBeUniqueName);
			return false;
		}
		// Cleared even when the page stays incomplete for a missing type, URL or driver, which
		// show no message.
		setErrorMessage(null);
		return name.length() > 0 && getConnectionProfileID() != null && m_url.getText().trim().length() > 0
				&& m_driver.getText().trim().length() > 0;
	}

	public String getConnectionName() {
		// Before createControl there is no text field, so the name reads as empty.
		return m_name == null ? "" : m_name.getText().trim(); //$NON-NLS-1$
	}

	/** Id of the chosen connection profile provider, or null when none is chosen. */
	public String getConnectionProfileID() {
		// Before createControl, or with nothing selected, the index is -1 and the answer null.
		int index = m_type == null ? -1 : m_type.getSelectionIndex();
		return index < 0 ? null : m_providers.get(index).getId();
	}

	/**
	 * The properties the connection profile is created with: the page's, the jar of the driver
	 * (the profile's connections load it from there), and the product and version of the database
	 * they connect to (its DTP definition, which the connection's model is made by), when it can
	 * be reached.
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		// Before createControl there are no fields, so no properties are set.
		if (m_url == null)
			return properties;
		properties.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, m_database.getText().trim());
		properties.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, m_url.getText().trim());
		properties.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, m_driver.getText().trim());
		// The user and password are taken as typed; only the other values are trimmed.
		properties.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, m_user.getText());
		properties.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, m_password.getText());
		// Any failure in this block, the jar lookup included, also skips the vendor and version
		// below.
		try {
			// Loading the driver class gives the jar it came from; getCodeSource answers null for
			// classes without one, and then no jar is set.
			java.security.CodeSource jar = Class.forName(m_driver.getText().trim()).getProtectionDomain().getCodeSource();
			if (jar != null)
				properties.setProperty("jarList", new java.io.File(jar.getLocation().toURI()).getPath()); //$NON-NLS-1$
			// A real connection is opened only so the database definition can be recognized;
			// try-with-resources closes it.
			try (Connection connection = DriverManager.getConnection(m_url.getText().trim(), m_user.getText(), m_password.getText())) {
				DatabaseDefinition definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().recognize(connection);
				if (definition != null) {
					properties.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, definition.getProduct());
					properties.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, definition.getVersion());
				}
			}
		} catch (Exception e) {
			// the driver or the database cannot be reached: the profile is made without them, and its
			// connection's test tells why
		}
		return properties;
	}

	/**
	 * Connects with the page's properties.
	 * 
	 * @param p_showSuccess tell the user when the connection works
	 * @return whether it worked; when not, the page shows why
	 */
	public boolean handleTestConnection(boolean p_showSuccess) {
		// getProperties may already have connected once; this second connection is the test whose
		// failure is shown.
		Properties properties = getProperties();
		try {
			// With no controls yet the driver property is absent, and the exception from loading a
			// null name is reported like any other failure.
			Class.forName(properties.getProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID));
			try (Connection connection = DriverManager.getConnection(properties.getProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID),
					properties.getProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID),
					properties.getProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID))) {
				// connected
			}
		} catch (Exception e) {
			// The page's error line shows the test title followed by the message of the exception.
			setErrorMessage(NLS.bind("{0}: {1}", IAManager.NewDatabaseConnnectionWizardPage_TestConnection, e.getMessage())); //$NON-NLS-1$
			return false;
		}
		setErrorMessage(null);
		// The dialog opens only when asked for; other callers go by the returned value alone.
		if (p_showSuccess)
			MessageDialog.openInformation(getShell(), IAManager.NewDatabaseConnnectionWizardPage_TestConnection,
					IAManager.NewDatabaseConnnectionWizardPage_TestConnectionSucceeded);
		return true;
	}
}
