package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptConnectionSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ExecuteChangeCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.resource.ValidateChangeCommands;
import com.ibm.dbtools.cme.changemgr.ui.wizards.REModelWizard;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenCommandsWizardForMP;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.cme.util.CMEModelLoader;

/**
 * Wizards of the change management UI, in the workbench: the deployment script's add-connection
 * wizard opens a closed connection with the user ID and password its authentication page is given,
 * and stays on that page while they do not open it; the model wizard, given no file to save to,
 * says so and stays open; the Run Change Commands wizard runs a script that starts with a connect
 * to an open connection there, asking for no other (asks for one where the connect names it in
 * other letter case), and on a connection chosen that has closed goes on to ask for its user ID
 * and password.
 */
class ChangeWizardsWorkbenchTest {

	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deploymentScript>\n"
			+ "    <connectionInformation connectionName = \"MPDB connection\" instanceName = \"DB2\">\n"
			+ "        <filter><schema name= \"SALES\"/></filter>\n    </connectionInformation>\n"
			+ "   <model baseModelName=\"base.dbm\" targetModelName=\"target.dbm\"/>\n"
			+ "   <changeCommands/>\n   <undoScripts/>\n   <history><event id=\"new\"/></history>\n</deploymentScript>\n";

	@Test
	void theWizardsStayOpenWhileTheyCannotGoOn() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				String ddl = "CREATE SCHEMA SALES;\nCREATE TABLE SALES.PARTS (ID INTEGER NOT NULL);\n";
				new StandInConnection("MPDB", ddl.split(";\n"));
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("mp");
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				for (String name : new String[] { "base.dbm", "target.dbm" }) {
					Database database = model("V9.7", ddl);
					CMEModelLoader.makeSmallModel(database, project.getFile(name),
							(SQLObject[]) database.getSchemas().toArray(new SQLObject[0]), null, new NullProgressMonitor());
				}
				project.getFile("mp.deployxml").create(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null);
				DeploymentScriptEditor editor = (DeploymentScriptEditor) IDE
						.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), project.getFile("mp.deployxml"));
				editor.addMultipleProvisionPage(true);
				StandInConnection.dispatchUntil(() -> true);
				DeploymentScriptConnectionSection section = null;
				for (IFormPart part : editor.getMultipleProvisionPage().getManagedForm().getParts())
					if (part instanceof DeploymentScriptConnectionSection)
						section = (DeploymentScriptConnectionSection) part;

				// as the section's Add button opens it; the connection chosen then closed, its password not saved
				GenCommandsWizardForMP wizard = new GenCommandsWizardForMP();
				wizard.init(editor, section);
				WizardDialog dialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				((ConnectionSelectionPage) dialog.getCurrentPage()).setDefaultConnection(StandInConnection.profileName("MPDB"));
				IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(StandInConnection.profileName("MPDB"));
				profile.disconnect();
				Properties props = profile.getBaseProperties();
				props.remove(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID);
				profile.setBaseProperties(props);
				StandInConnection.press(dialog, "next");
				IWizardPage authentication = dialog.getCurrentPage();
				((Text) StandInConnection.field(authentication, "m_user")).setText("tester");
				Text password = (Text) StandInConnection.field(authentication, "m_password");
				password.setText("wrong");
				StandInConnection.press(dialog, "next");
				assertEquals(authentication, dialog.getCurrentPage());
				assertNotEquals(IConnectionProfile.CONNECTED_STATE, profile.getConnectionState());
				// the right password: on to the next page with the connection open and its database read
				password.setText("pw");
				StandInConnection.press(dialog, "next");
				assertNotEquals(authentication, dialog.getCurrentPage());
				assertEquals(IConnectionProfile.CONNECTED_STATE, profile.getConnectionState());
				assertNotNull(wizard.getBaseDatabase());
				dialog.close();

				// the model wizard on a model, which gives it no file to save to: Finish shows the error
				// (its dialog closed here, its title noted) and keeps the wizard open
				REModelWizard modelWizard = new REModelWizard();
				modelWizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getFile("base.dbm")));
				WizardDialog modelDialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), modelWizard);
				modelDialog.setBlockOnOpen(false);
				modelDialog.open();
				List<String> shown = new ArrayList<String>();
				Display display = Display.getCurrent();
				display.timerExec(500, () -> {
					for (Shell shell : display.getShells())
						if (shell.getData() instanceof ErrorDialog) {
							shown.add(shell.getText());
							shell.close();
						}
				});
				assertFalse(modelWizard.performFinish());
				assertEquals(List.of("Model save dialog title"), shown);
				modelDialog.close();

				// Run Change Commands on a script that starts with a connect to the open connection: the
				// wizard runs it there and asks for no connection
				ExecuteChangeCommandsWizard runWizard = runWizard(project, "connect.sql",
						"CONNECT TO \"MPDB connection\";\nCREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL);\n");
				WizardDialog runDialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), runWizard);
				runDialog.setBlockOnOpen(false);
				runDialog.open();
				assertEquals(runWizard.getChangeCommandsWizardPage(), runDialog.getCurrentPage());
				assertTrue(runWizard.canFinish());
				StandInConnection.press(runDialog, "finish");
				StandInConnection.dispatchUntil(() -> tableExists("MPDB", "ORDERS"));
				assertTrue(tableExists("MPDB", "ORDERS"));
				// a connect that names the connection in other letter case: the wizard opens and asks for
				// the connection
				runWizard = runWizard(project, "connectcase.sql", "CONNECT TO \"mpdb connection\";\nCREATE TABLE SALES.ITEMS (ID INTEGER NOT NULL);\n");
				runDialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), runWizard);
				runDialog.setBlockOnOpen(false);
				runDialog.open();
				assertTrue(runDialog.getCurrentPage() instanceof ConnectionSelectionPage, String.valueOf(runDialog.getCurrentPage()));
				runDialog.close();
				// a script with an export (work for the administration server): the connection chosen has
				// no user ID, so the authentication page asks for it, and the commands run with it
				File exported = new File("target/parts.del").getAbsoluteFile();
				exported.delete();
				runWizard = runWizard(project, "export.sql", "EXPORT TO " + exported + " OF DEL SELECT * FROM SALES.PARTS;\n");
				runDialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), runWizard);
				runDialog.setBlockOnOpen(false);
				runDialog.open();
				((ConnectionSelectionPage) runDialog.getCurrentPage()).setDefaultConnection(StandInConnection.profileName("MPDB"));
				StandInConnection.press(runDialog, "next");
				IWizardPage runAuthentication = runDialog.getCurrentPage();
				assertTrue(runAuthentication instanceof DBAuthenticationWizardPage, String.valueOf(runAuthentication));
				((Text) StandInConnection.field(runAuthentication, "m_user")).setText("tester");
				((Text) StandInConnection.field(runAuthentication, "m_password")).setText("pw");
				StandInConnection.press(runDialog, "next");
				StandInConnection.press(runDialog, "next");
				StandInConnection.press(runDialog, "finish");
				StandInConnection.dispatchUntil(() -> exported.exists());
				assertTrue(exported.exists());
				// the database restarts, which ends its connections; run again, Next goes on to the
				// authentication page
				try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/MPDB", "tester", "pw");
						Statement st = c.createStatement()) {
					st.execute("SHUTDOWN");
				}
				runWizard = runWizard(project, "export.sql", null);
				runDialog = new WizardDialog(editor.getEditorSite().getWorkbenchWindow().getShell(), runWizard);
				runDialog.setBlockOnOpen(false);
				runDialog.open();
				((ConnectionSelectionPage) runDialog.getCurrentPage()).setDefaultConnection(StandInConnection.profileName("MPDB"));
				StandInConnection.press(runDialog, "next");
				assertTrue(runDialog.getCurrentPage() instanceof DBAuthenticationWizardPage, String.valueOf(runDialog.getCurrentPage()));
				runDialog.close();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			}
		}, StandInConnection.BUNDLES);
	}

	/** Whether the stand-in database holds the table. */
	private static boolean tableExists(String database, String table) {
		try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/" + database, "tester", "pw");
				ResultSet tables = c.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The Run Change Commands wizard on the script file (made of the text, unless null), as its
	 * action opens it.
	 */
	private static ExecuteChangeCommandsWizard runWizard(IProject project, String name, String text) throws Exception {
		IFile file = project.getFile(name);
		if (text != null)
			file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		ValidateChangeCommands validate = new ValidateChangeCommands(file);
		validate.run(new NullProgressMonitor());
		ExecuteChangeCommandsWizard wizard = new ExecuteChangeCommandsWizard(validate.getChangeList());
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(file));
		return wizard;
	}
}
