package com.ibm.dbtools.cme.db2.luw.ui.paste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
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

import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;

/**
 * Paste into a change management script, in the workbench: two tables of one stand-in database,
 * copied, are pasted on a schema of another through the paste wizard; the change management paste
 * handler creates a new script for the target, the workbench opens its editor, and the script's
 * model holds the two tables.
 */
class PasteIntoScriptWorkbenchTest {

	/**
	 * Passed to WorkbenchRunner.run together with the test.
	 */
	static final String[] BUNDLES = { "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
			"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql" };

	/**
	 * Started through WorkbenchHost.start once the workbench runs, after CMEDemoPlugin has been
	 * marked unstarted.
	 */
	static final String[] PROGRAM = { "com.ibm.dbtools.cme.db2", "com.ibm.dbtools.cme.db2.luw",
			"com.ibm.dbtools.cme.db2.luw.core", "com.ibm.dbtools.cme.core.ui", "com.ibm.dbtools.cme.changemgr.ui",
			"com.ibm.dbtools.cme.mdleditor.ui", "com.ibm.dbtools.cme.db2.luw.ui", "com.ibm.dbtools.om.common.ui" };

	@Test
	void pastingTwoCopiedTablesIntoANewScriptAddsThemToItsModel() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
				WorkbenchHost.start(PROGRAM);
				IWorkbench workbench = PlatformUI.getWorkbench();
				List<String> dialogs = new ArrayList<String>();
				// Registered before anything that can open an error dialog. Its list must still be
				// empty at the end of the test.
				closeDialogsAfter(Display.getCurrent(), workbench.getActiveWorkbenchWindow().getShell(), dialogs);
				// Every project is deleted, content included and forced, so only the script made
				// by this paste is in the workspace.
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
				// Without blocking, open() returns and the test drives the wizard from this
				// thread.
				dialog.setBlockOnOpen(false);
				dialog.open();
				// the change management paste, offered for the copied tables and chosen
				PasteIntoEditorProxy chosen = wizard.getDeploymentWizardPage().getCurrentSelection();
				// A null selection is compared as null, so the failure shows the expected command
				// id instead of a NullPointerException.
				assertEquals("com.ibm.dbtools.om.common.ui.cmPaste", chosen == null ? null : chosen.getCommandID());
				StandInConnection.press(dialog, "next");
				assertTrue(wizard.canFinish());
				StandInConnection.press(dialog, "finish");

				// The editor opens through the display's queue, and its model fills after it
				// opens. This waits for both, for at most 60 s.
				dispatchUntil(() -> editor(workbench) != null && !changedObjects(editor(workbench)).isEmpty());
				ChangeManagementEditor editor = editor(workbench);
				// On failure the message names whatever editor is active and the dialogs closed so
				// far.
				assertTrue(editor != null, workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() + " " + dialogs);
				assertEquals(List.of(), dialogs);
				assertEquals("PASTETGT connection", editor.getInputContext().getModel().getDeploymentScriptBase()
						.getConnectionInfo().getConnectionName());
				// Sorted, because the order of the changed nodes is not part of the check.
				assertEquals(List.of("HR.DEPT", "HR.EMP"), changedObjects(editor).stream().sorted().collect(Collectors.toList()));
			} catch (RuntimeException e) {
				// An unchecked exception keeps its type; any other throwable is wrapped as
				// unchecked for the runner's task.
				throw e;
			} catch (Throwable e) {
				throw new RuntimeException(e);
			} finally {
				// the pasted script is left unsaved (closing would ask to save it)
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			}
		}, BUNDLES);
	}

	/**
	 * Gives null when no editor is active or the active one is not a change management editor.
	 */
	private static ChangeManagementEditor editor(IWorkbench workbench) {
		IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		return part instanceof ChangeManagementEditor ? (ChangeManagementEditor) part : null;
	}

	/** schema.name of each table the script's model holds as changed (object type 4, as CMSEUtil reads it) */
	private static List<String> changedObjects(ChangeManagementEditor editor) {
		List<String> names = new ArrayList<String>();
		List<DeploymentScriptDocumentNode> nodes = editor.getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
		// A null node list counts as no changed objects. Every node is cast as a changed-objects
		// node.
		if (nodes != null)
			for (DeploymentScriptDocumentNode node : nodes)
				if (((DeploymentScriptChangedObjectsNode) node).getObjtype() == DataBaseObjectType.TABLE)
					names.add(((DeploymentScriptChangedObjectsNode) node).getSchemaName() + "."
							+ ((DeploymentScriptChangedObjectsNode) node).getObjName());
		return names;
	}

	/**
	 * Gives the first schema with that exact name, or null. Every schema of the database is cast
	 * to DB2Schema.
	 */
	private static DB2Schema schema(LUWDatabase db, String name) {
		for (Object schema : db.getSchemas())
			if (((DB2Schema) schema).getName().equals(name))
				return (DB2Schema) schema;
		return null;
	}

	/**
	 * Gives the first table with that exact name, or null.
	 */
	private static LUWTable table(DB2Schema schema, String name) {
		for (Object table : schema.getTables())
			if (((LUWTable) table).getName().equals(name))
				return (LUWTable) table;
		return null;
	}

	/**
	 * A DTP connection profile on a database of the DB2 stand-in (H2), made through the profile
	 * manager and open, as the Data Source Explorer holds it once connected; its catalog database
	 * is returned.
	 */
	private static LUWDatabase connect(String database, String... ddl) throws Exception {
		new StandInConnection(database, ddl);
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(StandInConnection.profileName(database));
		// The catalog database is reached through the profile's managed ConnectionInfo connection.
		return (LUWDatabase) ((ConnectionInfo) profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo").getConnection()
				.getRawConnection()).getSharedDatabase();
	}

	/** Runs the display's pending work until the condition holds (or 60 s pass). */
	private static void dispatchUntil(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		// When there is no pending work it sleeps 10 ms. After 60 s it stops without failing, and
		// the caller's assertions report it.
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		// Once the condition holds, the work still queued is run as well.
		while (display.readAndDispatch())
			;
	}

	/**
	 * A dialog the program opens on an error (its modal loop would block the test) is closed after
	 * a while, its title and message kept for the failure.
	 */
	private static void closeDialogsAfter(final Display display, final Shell window, final List<String> closed) {
		// Runs every 15 s until the display is disposed. It skips the workbench window, hidden or
		// disposed shells, and wizard dialogs, which the test drives itself.
		display.timerExec(15000, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell != window && !shell.isDisposed() && shell.isVisible() && !(shell.getData() instanceof WizardDialog)) {
						// The shell's title followed by its label texts, e.g. "Error: Could not
						// open ".
						closed.add(shell.getText() + ": " + texts(shell));
						shell.close();
					}
				if (!display.isDisposed())
					display.timerExec(15000, this);
			}
		});
	}

	/**
	 * Label texts, depth first, each followed by a space. Other controls are ignored.
	 */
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
