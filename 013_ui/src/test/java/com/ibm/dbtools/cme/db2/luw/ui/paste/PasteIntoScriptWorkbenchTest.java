package com.ibm.dbtools.cme.db2.luw.ui.paste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.internal.InternalProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;

/**
 * Paste into a change management script, in the workbench: two tables of one stand-in database,
 * copied, are pasted on a schema of another through the paste wizard; the change management paste
 * handler creates a new script for the target, the workbench opens its editor, and the script's
 * model holds the two tables.
 */
class PasteIntoScriptWorkbenchTest {

	static final String[] BUNDLES = { "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
			"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql" };

	static final String[] PROGRAM = { "com.ibm.dbtools.cme.db2", "com.ibm.dbtools.cme.db2.luw",
			"com.ibm.dbtools.cme.db2.luw.core", "com.ibm.dbtools.cme.core.ui", "com.ibm.dbtools.cme.changemgr.ui",
			"com.ibm.dbtools.cme.mdleditor.ui", "com.ibm.dbtools.cme.db2.luw.ui", "com.ibm.dbtools.om.common.ui" };

	private final List<IConnectionProfile> profiles = new ArrayList<IConnectionProfile>();

	@Test
	void pastingTwoCopiedTablesIntoANewScriptAddsThemToItsModel() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
				WorkbenchHost.start(PROGRAM);
				IWorkbench workbench = PlatformUI.getWorkbench();
				List<String> dialogs = new ArrayList<String>();
				closeDialogsAfter(Display.getCurrent(), workbench.getActiveWorkbenchWindow().getShell(), dialogs);
				for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects())
					p.delete(true, true, null);
				DB2Schema source = schema(connect("PASTESRC", "CREATE SCHEMA HR", "CREATE TABLE HR.DEPT (ID INT NOT NULL)",
						"CREATE TABLE HR.EMP (ID INT NOT NULL)"), "HR");
				LUWTable dept = table(source, "DEPT"), emp = table(source, "EMP");
				DB2Schema target = schema(connect("PASTETGT", "CREATE SCHEMA HR"), "HR");
				// the user's copy in the Data Source Explorer
				new ClipBoardManager().setClipboard(new StructuredSelection(new Object[] { dept, emp }));

				// the user's paste on the target schema: the paste wizard (as the paste handler opens it)
				PasteWizard wizard = new PasteWizard();
				wizard.init(workbench, new StructuredSelection(target));
				WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				assertEquals("com.ibm.dbtools.om.common.ui.cmPaste",
						wizard.getDeploymentWizardPage().getCurrentSelection().getCommandID());
				press(dialog, "nextPressed");
				assertTrue(wizard.canFinish());
				press(dialog, "finishPressed");

				dispatchUntil(() -> editor(workbench) != null && !changedObjects(editor(workbench)).isEmpty());
				ChangeManagementEditor editor = editor(workbench);
				assertTrue(editor != null, workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() + " " + dialogs);
				assertEquals(List.of(), dialogs);
				assertEquals("PASTETGT connection", editor.getInputContext().getModel().getDeploymentScriptBase()
						.getConnectionInfo().getConnectionName());
				assertEquals(List.of("HR.DEPT", "HR.EMP"), changedObjects(editor).stream().sorted().collect(Collectors.toList()));
			} catch (RuntimeException e) {
				throw e;
			} catch (Throwable e) {
				throw new RuntimeException(e);
			} finally {
				// the pasted script is left unsaved (closing would ask to save it)
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			}
		}, BUNDLES);
	}

	private static ChangeManagementEditor editor(IWorkbench workbench) {
		IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		return part instanceof ChangeManagementEditor ? (ChangeManagementEditor) part : null;
	}

	/** schema.name of each table the script's model holds as changed (object type 4, as CMSEUtil reads it) */
	private static List<String> changedObjects(ChangeManagementEditor editor) {
		List<String> names = new ArrayList<String>();
		List<DeploymentScriptDocumentNode> nodes = editor.getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
		if (nodes != null)
			for (DeploymentScriptDocumentNode node : nodes)
				if (((DeploymentScriptChangedObjectsNode) node).getObjtype() == 4)
					names.add(((DeploymentScriptChangedObjectsNode) node).getSchemaName() + "."
							+ ((DeploymentScriptChangedObjectsNode) node).getObjName());
		return names;
	}

	private static void press(WizardDialog dialog, String button) throws Exception {
		Method m = WizardDialog.class.getDeclaredMethod(button);
		m.setAccessible(true);
		m.invoke(dialog);
	}

	private static DB2Schema schema(LUWDatabase db, String name) {
		DB2Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName(name);
		schema.setDatabase(db);
		return schema;
	}

	private static LUWTable table(DB2Schema schema, String name) {
		LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
		table.setName(name);
		LUWColumn id = LUWFactory.eINSTANCE.createLUWColumn();
		id.setName("ID");
		id.setNullable(false);
		table.getColumns().add(id);
		table.setSchema(schema);
		return table;
	}

	/**
	 * A DTP connection profile on a database of the DB2 stand-in (H2), open, as the Data Source
	 * Explorer holds it once connected (as the workbench tests' StandInConnection makes it); its
	 * catalog database is returned.
	 */
	private LUWDatabase connect(String database, String... ddl) throws Exception {
		File folder = new File("target/db2standin").getAbsoluteFile();
		System.setProperty("db2.standin.dir", folder.getPath());
		org.h2.tools.DeleteDbFiles.execute(folder.getPath(), database, true);
		DriverManager.getConnection(DB2Driver.h2Url(database), "tester", "pw").close();
		Class.forName(DB2Driver.class.getName());
		String url = "jdbc:db2://localhost:50000/" + database;
		Connection connection = DriverManager.getConnection(url, "tester", "pw");
		try (Statement s = connection.createStatement()) {
			for (String sql : ddl)
				s.execute(sql);
		}
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, database);
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, "tester");
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, "pw");
		props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, DB2Driver.class.getName());
		props.setProperty("jarList", new File(DB2Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		final ConnectionInfo[] shared = new ConnectionInfo[1];
		ConnectionProfile profile = new ConnectionProfile(database + " connection", null,
				"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile") {
			public IManagedConnection getManagedConnection(String type) {
				IConnection c = (IConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IConnection.class },
						(p, m, a) -> "getRawConnection".equals(m.getName()) ? shared[0] : null);
				return (IManagedConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IManagedConnection.class },
						(p, m, a) -> "getConnection".equals(m.getName()) ? c : "isConnected".equals(m.getName()) ? true : null);
			}

			public int getConnectionState() {
				return CONNECTED_STATE;
			}
		};
		profile.setBaseProperties(props);
		ConnectionInfo info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		info.setSharedConnection(connection);
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName(database);
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		info.setSharedDatabase(db);
		shared[0] = info;
		profiles.add(profile);
		Field field = InternalProfileManager.class.getDeclaredField("mProfiles");
		field.setAccessible(true);
		field.set(InternalProfileManager.getInstance(), profiles.toArray(new IConnectionProfile[profiles.size()]));
		return db;
	}

	/** Runs the display's pending work until the condition holds (or 60 s pass). */
	private static void dispatchUntil(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		while (display.readAndDispatch())
			;
	}

	/**
	 * A dialog the program opens on an error (its modal loop would block the test) is closed after
	 * a while, its title and message kept for the failure.
	 */
	private static void closeDialogsAfter(final Display display, final Shell window, final List<String> closed) {
		display.timerExec(15000, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell != window && !shell.isDisposed() && shell.isVisible() && !(shell.getData() instanceof WizardDialog)) {
						closed.add(shell.getText() + ": " + texts(shell));
						shell.close();
					}
				if (!display.isDisposed())
					display.timerExec(15000, this);
			}
		});
	}

	private static String texts(Composite c) {
		StringBuilder b = new StringBuilder();
		for (Control child : c.getChildren())
			if (child instanceof Label)
				b.append(((Label) child).getText()).append(' ');
			else if (child instanceof Composite)
				b.append(texts((Composite) child));
		return b.toString();
	}
}
