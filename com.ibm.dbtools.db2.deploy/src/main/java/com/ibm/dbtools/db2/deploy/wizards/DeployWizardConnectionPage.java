/*
 * Wizard page that collects JDBC connection settings for a deploy: driver type, host, port, the
 * derived driver class and URL, database, schema, user ID and password. The values live in the
 * str* fields, whose getters turn null into an empty string. Widgets are filled from these fields
 * when the page is shown and copied back into them when it is hidden. Selection and modify events
 * update the fields, rebuild the URL with DeployUtility.composeURL from driver class, database,
 * host and port, and re-run validatePage to set page completion. The driver combo must have a
 * selection before getJDBCDriverClass, getDB2FileName or validatePage run, because each reads the
 * selected item.
 */
package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.dbtools.db2.deploy.util.DeployUtility;
import com.ibm.etools.rdblib.ClientUtil;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The page listens to its own widgets: the driver combo through widgetSelected and most text
 * fields through modifyText, so both handlers dispatch on the event source.
 */
public class DeployWizardConnectionPage extends WizardPage
	implements SelectionListener, ModifyListener
{
	protected Composite control;
	protected Combo cbJDBCDrivers;
	protected Text txtJDBCDrivers;
	protected Text txtDatabase;
	protected Text txtSchema;
	protected Text txtHost;
	protected Text txtUserID;
	protected Text txtPassword;
	protected Text txtPort;
	protected Text txtURL;
	protected Text txtDriverClassName;
	protected Label lblJDBCDrivers;
	protected Label lblDatabase;
	protected Label lblSchema;
	protected Label lblHost;
	protected Label lblUserID;
	protected Label lblPassword;
	protected Label lblPort;
	protected Label lblURL;
	protected Label lblDriverClassName;
	protected GridData gdJDBCDrivers;
	protected GridData gdDatabase;
	protected GridData gdSchema;
	protected GridData gdHost;
	protected GridData gdUserID;
	protected GridData gdPassword;
	protected GridData gdPort;
	protected GridData gdURL;
	protected GridData gdDriverClassName;
	/**
	 * Model values behind the page; they keep input while the widgets are hidden and are what the
	 * public getters return.
	 */
	protected String strDriverClassName;
	protected String strDatabase;
	protected String strSchema;
	protected String strHost;
	protected String strPort;
	protected String strURL;
	protected String strUserID;
	protected String strPassword;


protected DeployWizardConnectionPage()
{
	// The same resource key supplies both the page name and the visible title.
	super(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_TITLE"));
	setTitle(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_TITLE"));
	setDescription(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_DESC"));
}

public void createControl(Composite parent)
{
	control = new Composite(parent,SWT.NONE);
	GridLayout gridLayout = new GridLayout();
	gridLayout.numColumns = 2;
	control.setLayout(gridLayout);
	lblJDBCDrivers = new Label(control,SWT.NONE);
	lblJDBCDrivers.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_JDBC"));
	// Read-only, so only the three entries added in setPageDefaults can be chosen, and their order
	// fixes the indexes used by setcbJDBCDrivers.
	cbJDBCDrivers = new Combo(control,SWT.DROP_DOWN | SWT.READ_ONLY);
	gdJDBCDrivers = new GridData(GridData.FILL_HORIZONTAL);
	cbJDBCDrivers.setLayoutData(gdJDBCDrivers);
	cbJDBCDrivers.addSelectionListener(this);
	WorkbenchHelp.setHelp(cbJDBCDrivers,"com.ibm.dbtools.db2.deploy.deploy_jdbc_driver");

	// host
	lblHost = new Label(control,SWT.NONE);
	lblHost.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_HOST"));
	txtHost = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdHost = new GridData(GridData.FILL_HORIZONTAL);
	txtHost.setLayoutData(gdHost);
	txtHost.addModifyListener(this);
	WorkbenchHelp.setHelp(txtHost,"com.ibm.dbtools.db2.deploy.deploy_hostname");
	// port
	lblPort = new Label(control,SWT.NONE);
	lblPort.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_PORT"));
	txtPort = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdPort = new GridData(GridData.FILL_HORIZONTAL);
	txtPort.setLayoutData(gdPort);
	txtPort.addModifyListener(this);
	WorkbenchHelp.setHelp(txtPort,"com.ibm.dbtools.db2.deploy.deploy_port");
	
	// drivers
	lblDriverClassName = new Label(control,SWT.NONE);
	lblDriverClassName.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_DRIVERCLASS"));
	txtDriverClassName = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdDriverClassName = new GridData(GridData.FILL_HORIZONTAL);
	txtDriverClassName.setLayoutData(gdDriverClassName);
	// The driver class is derived from the combo choice, so the field is display-only and has no
	// modify listener.
	txtDriverClassName.setEnabled(false);
	WorkbenchHelp.setHelp(txtDriverClassName,"com.ibm.dbtools.db2.deploy.deploy_driver_class");
	// url
	lblURL = new Label(control,SWT.NONE);
	lblURL.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_URL"));
	txtURL = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdURL = new GridData(GridData.FILL_HORIZONTAL);
	txtURL.setLayoutData(gdURL);
	txtURL.addModifyListener(this);
	// The URL is composed, never typed; modifyText has no branch for this field and only
	// revalidates when its text changes.
	txtURL.setEnabled(false);
	WorkbenchHelp.setHelp(txtURL,"com.ibm.dbtools.db2.deploy.deploy_url");
	// db2 info
	lblDatabase = new Label(control,SWT.NONE);
	lblDatabase.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_DATABASE"));
	txtDatabase = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdDatabase = new GridData(GridData.FILL_HORIZONTAL);
	txtDatabase.setLayoutData(gdDatabase);
	txtDatabase.addModifyListener(this);
	WorkbenchHelp.setHelp(txtDatabase,"com.ibm.dbtools.db2.deploy.deploy_database");
	lblSchema = new Label(control,SWT.NONE);
	lblSchema.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_SCHEMA"));
	txtSchema = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdSchema = new GridData(GridData.FILL_HORIZONTAL);
	txtSchema.setLayoutData(gdSchema);
	txtSchema.addModifyListener(this);
	WorkbenchHelp.setHelp(txtSchema,"com.ibm.dbtools.db2.deploy.deploy_schema");

	// db2 info
	lblUserID = new Label(control,SWT.NONE);
	lblUserID.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_USERID"));
	txtUserID = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdUserID = new GridData(GridData.FILL_HORIZONTAL);
	txtUserID.setLayoutData(gdUserID);
	txtUserID.addModifyListener(this);
	WorkbenchHelp.setHelp(txtUserID,"com.ibm.dbtools.db2.deploy.deploy_userid");
	lblPassword = new Label(control,SWT.NONE);
	lblPassword.setText(DeployPlugin.getString("DEPLOY_CONNECTIONPAGE_PASSWORD"));
	txtPassword = new Text(control,SWT.SINGLE | SWT.BORDER);
	gdPassword = new GridData(GridData.FILL_HORIZONTAL);
	txtPassword.setLayoutData(gdPassword);
	txtPassword.setEchoChar('*');
	txtPassword.addModifyListener(this);
	WorkbenchHelp.setHelp(txtPassword,"com.ibm.dbtools.db2.deploy.deploy_password");

	// Must run after every text widget exists, because getJDBCDriverClass enables or clears the
	// host and port fields.
	setPageDefaults();
	setControl(control);
}

	private void setPageDefaults() 
	{
		// Selecting before deriving the class matters: with no stored class, setcbJDBCDrivers
		// selects index 0, so getJDBCDriverClass yields the app driver class and disables and
		// empties host and port.
		if (cbJDBCDrivers != null)
		{
			cbJDBCDrivers.add("IBM DB2 APP DRIVER");
			cbJDBCDrivers.add("IBM DB2 NET DRIVER");
			cbJDBCDrivers.add("IBM DB2 UNIVERSAL DRIVER");
			setcbJDBCDrivers();
			setDriverClassName(getJDBCDriverClass());
		}
	}

	public void setVisible(boolean b)
	{
		if (b) {
			// view page
			txtDriverClassName.setText(getDriverClassName());
			setcbJDBCDrivers();
			txtDatabase.setText(getDatabase());
			txtHost.setText(getHost());
			txtPort.setText(getPort());
			txtURL.setText(getURL());
			txtSchema.setText(getSchema());
			txtUserID.setText(getUserID());
			txtPassword.setText(getPassword());
			// must call validatePage()
			setPageComplete(validatePage());
			super.setVisible(b);
		}
		else
		{
			// don't view page
			setDatabase(txtDatabase.getText());
			setHost(txtHost.getText());
			setPort(txtPort.getText());
			setURL(txtURL.getText());
			setSchema(txtSchema.getText());
			setUserID(txtUserID.getText());
			setPassword(txtPassword.getText());
			// The driver class is not read back here because the combo handler already keeps it
			// current. The page is only hidden through super.setVisible once the wizard reports a
			// working connection.
			if ((((DeployWizard)getWizard()).isConnectionOK()))
			{  // established a connection -- reset views
				((DeployWizard)getWizard()).setAdvOptionsControls();
				super.setVisible(b);
			}
		}
	}

	protected String getJDBCDriverClass() 
	{
		String returnString = "";
		// An empty selection gives index -1, which Combo.getItem rejects, so callers must ensure
		// an entry is selected.
		String selectedString = cbJDBCDrivers.getItem(cbJDBCDrivers.getSelectionIndex());
		if (selectedString.equalsIgnoreCase("IBM DB2 APP DRIVER"))
		{
			returnString = "COM.ibm.db2.jdbc.app.DB2Driver";
			// Clearing host and port fires modifyText, which sets the stored host and port to
			// empty so the composed URL and validation ignore them. Any unmatched label returns an
			// empty class name.
			txtHost.setText("");
			txtHost.setEnabled(false);
			txtPort.setText("");
			txtPort.setEnabled(false);
		}
		else if (selectedString.equalsIgnoreCase("IBM DB2 NET DRIVER"))
		{
			returnString = "COM.ibm.db2.jdbc.net.DB2Driver";
			txtHost.setEnabled(true);
			txtPort.setEnabled(true);
		}
		else if (selectedString.equalsIgnoreCase("IBM DB2 UNIVERSAL DRIVER"))
		{
			returnString = "com.ibm.db2.jcc.DB2Driver";
			txtHost.setEnabled(true);
			txtPort.setEnabled(true);
		}
		return returnString;
	}
	
	protected String getDB2FileName()
	{
		// Yields the DB2 install path followed by a java folder, e.g. a path C:\SQLLIB gives
		// C:\SQLLIB\java\ as the prefix.
		String filenamebase = new StringBuffer(String.valueOf(ClientUtil.getDB2Path())).append(File.separator).append("java").append(File.separator).toString();
		String filename = "";
		String selectedString = cbJDBCDrivers.getItem(cbJDBCDrivers.getSelectionIndex());
		if (selectedString.equalsIgnoreCase("IBM DB2 UNIVERSAL DRIVER"))
		{
			// The universal driver needs two jars joined by the platform path separator, ';' on
			// Windows and ':' elsewhere; the other drivers use the single db2java.zip.
			if (Utility.isWindows())
				filename = new StringBuffer(String.valueOf(filenamebase)).append("db2jcc.jar;").append(filenamebase).append("db2jcc_license_cisuz.jar").toString();
			else
				filename = new StringBuffer(String.valueOf(filenamebase)).append("db2jcc.jar:").append(filenamebase).append("db2jcc_license_cisuz.jar").toString();
		}
		else
			filename = new StringBuffer(String.valueOf(filenamebase)).append("db2java.zip").toString();
		return filename;
	}
	
	private void setcbJDBCDrivers()
	{
		// Maps a stored class name back to its combo index with a case-sensitive match; an empty
		// or unknown name falls back to index 0, the app driver.
		if (getDriverClassName().equals("COM.ibm.db2.jdbc.net.DB2Driver"))
			cbJDBCDrivers.select(1);
		else if (getDriverClassName().equals("com.ibm.db2.jcc.DB2Driver"))
			cbJDBCDrivers.select(2);
		else cbJDBCDrivers.select(0);
	}

/* (non-Javadoc)
 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
 */
public void widgetSelected(SelectionEvent e) {
	if (e.getSource().equals(cbJDBCDrivers))
	{
		// getJDBCDriverClass may clear host and port first, so the URL below is composed from the
		// updated values.
		setDriverClassName(getJDBCDriverClass());
		txtDriverClassName.setText(getDriverClassName());
		// compose url
		setURL(DeployUtility.composeURL(getDriverClassName(),getDatabase(),getHost(),getPort()));
		txtURL.setText(getURL());
	}
	// Runs for any selection event, not only the combo's.
	setPageComplete(validatePage());
}

public void modifyText(ModifyEvent e) 
{
	if (e.getSource().equals(txtDatabase))
		setDatabase(txtDatabase.getText());
	else if (e.getSource().equals(txtHost))
		setHost(txtHost.getText());
	else if (e.getSource().equals(txtPort))
		setPort(txtPort.getText());
	else if (e.getSource().equals(txtUserID))
		setUserID(txtUserID.getText());
	else if (e.getSource().equals(txtPassword))
		setPassword(txtPassword.getText());
	else if (e.getSource().equals(txtSchema))
		setSchema(txtSchema.getText());
	// Only database, host and port feed composeURL, so schema, user ID and password changes skip
	// URL rebuilding.
	if (e.getSource().equals(txtDatabase) || e.getSource().equals(txtHost) || e.getSource().equals(txtPort))
	{
		// compose url
		setURL(DeployUtility.composeURL(getDriverClassName(),getDatabase(),getHost(),getPort()));
		txtURL.setText(getURL());
	}
	setPageComplete(validatePage());
}

public void widgetDefaultSelected(SelectionEvent e) {
}

	public boolean isCurrent()
	{
		// Exposes the protected isCurrentPage check as a public method.
		return isCurrentPage();
	}
	private boolean validatePage()
	{
	    boolean result = true;
		String selectedString = cbJDBCDrivers.getItem(cbJDBCDrivers.getSelectionIndex());
	    // Network-based drivers need both host and port; the app driver, whose host and port are
	    // disabled, does not.
	    if ((selectedString.equalsIgnoreCase("IBM DB2 NET DRIVER") || selectedString.equalsIgnoreCase("IBM DB2 UNIVERSAL DRIVER")) &&
    		(getHost().equals("") || getPort().equals("")))
	    	result = false;
	    // User ID and password must be both empty or both filled, e.g. user u1 with an empty
	    // password fails.
	    if (getDatabase().equals("") || getSchema().equals("") || getURL().equals("") || getDriverClassName().equals("") ||
	    	(getUserID().equals("") && !getPassword().equals("")) || (!getUserID().equals("") && getPassword().equals("")))
	        result = false;
	    // SQLJ deployment always requires a user ID and password.
	    if (((DeployWizard)getWizard()).isSQLJ())
	        if (getUserID().equals("") || getPassword().equals(""))
	            return false;
	    // result stays true only when no rule above failed.
	    return result;
	}

	public String getDatabase() {
		// Getters never return null, so callers can call equals on the result without checking.
		if (strDatabase != null)
			return strDatabase;
		else
			return "";
	}

	public String getDriverClassName() {
		if (strDriverClassName != null)
			return strDriverClassName;
		else
			return "";
	}

	public String getHost() {
		if (strHost != null)
			return strHost;
		else
			return "";
	}

	public String getPassword() {
		if (strPassword != null)
			return strPassword;
		else
			return "";
	}

	public String getPort() {
		if (strPort != null)
			return strPort;
		else
			return "";
	}

	public String getSchema() {
		if (strSchema != null)
			return strSchema;
		else
			return "";
	}

	public String getUserID() {
		if (strUserID != null)
			return strUserID;
		else
			return "";
	}

	/**
	 * Setters store the value as given, null included; the matching getter reports null as empty.
	 */
	public void setDatabase(String Database) {
		this.strDatabase = Database;
	}

	public void setDriverClassName(String DriverClassName) {
		this.strDriverClassName = DriverClassName;
	}

	public void setHost(String Host) {
		this.strHost = Host;
	}

	public void setPassword(String Password) {
		this.strPassword = Password;
	}

	public void setPort(String Port) {
		this.strPort = Port;
	}

	public void setSchema(String Schema) {
		this.strSchema = Schema;
	}

	public void setUserID(String UserID) {
		this.strUserID = UserID;
	}

	public String getURL() {
		if (strURL != null)
			return strURL;
		else
			return "";
	}

	/**
	 * Stores the composed or restored URL, which validatePage requires to be non-empty.
	 */
	public void setURL(String URL) {
		this.strURL = URL;
	}

}
