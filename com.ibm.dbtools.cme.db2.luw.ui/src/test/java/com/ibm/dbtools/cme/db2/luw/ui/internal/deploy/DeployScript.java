package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledFormText;

import com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy.DeployChangeListJob;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.MessagesSection;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.PropertySection;
import com.ibm.dbtools.cme.changemgr.ui.util.RestartFromOAEHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;

/**
 * A change management script on the DB2 stand-in, opened in the workbench by the new-script wizard,
 * with the wizards the editor opens finished as the user would and any other dialog noted and closed.
 */
final class DeployScript {

	final String database;
	/** The script's editor (the test may reopen it). */
	ChangeManagementEditor editor;
	/** Titles and messages of the dialogs other than wizards that opened. */
	final List<String> dialogs = new ArrayList<String>();

	DeployScript(String database, String... ddl) throws Exception {
		this.database = database;
		// Set first: the timer of an earlier script stops once this one is made.
		answering = this;
		new StandInConnection(database, ddl);
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The wizard creates the "Sales" project each time, so any copy left from an earlier
		// script is deleted along with its contents.
		ResourcesPlugin.getWorkspace().getRoot().getProject("Sales").delete(true, true, null);
		IWorkbenchWizard wizard = workbench.getNewWizardRegistry()
				.findWizard("com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDeploymentScriptWizard").createWizard();
		wizard.init(workbench, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns and the wizard can be driven from here.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The project name field is private to the starting page.
		Field project = wizard.getStartingPage().getClass().getDeclaredField("m_projectNameField");
		project.setAccessible(true);
		((Text) project.get(wizard.getStartingPage())).setText("Sales");
		ConnectionSelectionPage connections = (ConnectionSelectionPage) wizard.getPage("Existing Connection Page");
		connections.setSelectedConnectionName(StandInConnection.profileName(database));
		dialog.showPage(connections);
		// finishPressed is protected, so it is called through reflection, as the Finish button
		// would call it.
		finish(dialog);
		// The editor opens asynchronously after Finish.
		StandInConnection.dispatchUntil(() -> workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null);
		IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertTrue(part instanceof ChangeManagementEditor, StandInConnection.describe(part));
		editor = (ChangeManagementEditor) part;
		// the editor has read the script when its problems manager is made (the last step of its opening)
		StandInConnection.dispatchUntil(() -> editor.getDPProblemsManager() != null);
		answerDialogs(Display.getCurrent());
	}

	private static void finish(WizardDialog dialog) throws Exception {
		Method finish = WizardDialog.class.getDeclaredMethod("finishPressed");
		finish.setAccessible(true);
		finish.invoke(dialog);
	}

	/** The last script made: an earlier one's answers end, lest they press its New wizard's Finish again. */
	private static DeployScript answering;

	/** Finishes each wizard that opens and closes each other dialog (noting it), while the test runs. */
	private void answerDialogs(final Display display) {
		// Runs every 200 ms on the UI thread and reschedules itself until the display is disposed
		// or a newer script takes over.
		display.timerExec(200, new Runnable() {
			public void run() {
				if (answering != DeployScript.this)
					return;
				for (Shell shell : display.getShells()) {
					if (shell.isDisposed() || !shell.isVisible())
						continue;
					// Only a wizard that shows a page is finished.
					if (shell.getData() instanceof WizardDialog && ((WizardDialog) shell.getData()).getCurrentPage() != null) {
						try {
							finish((WizardDialog) shell.getData());
						} catch (Exception e) {
							dialogs.add(e.toString());
						}
					} else if (shell.getData() instanceof MessageDialog || shell.getData() instanceof ErrorDialog) {
						IconAndMessageDialog dialog = (IconAndMessageDialog) shell.getData();
						// The return code is recorded before close changes it.
						dialogs.add(shell.getText() + ": " + dialog.getReturnCode() + " " + message(dialog));
						dialog.close();
					}
				}
				if (!display.isDisposed())
					display.timerExec(200, this);
			}
		});
	}

	private static String message(IconAndMessageDialog dialog) {
		try {
			Field message = IconAndMessageDialog.class.getDeclaredField("message");
			message.setAccessible(true);
			return String.valueOf(message.get(dialog));
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * A new schema in the script's model, with tables NAME (ID INTEGER) of the names given; each
	 * listed in the editor as its create operation lists what it made (PropertySection).
	 */
	void newObjects(String schema, String... names) throws Exception {
		Schema target = org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory.eINSTANCE.createDB2Schema();
		target.setName(schema);
		editor.getTargetDatabase().getSchemas().add(target);
		listed(target);
		for (String name : names) {
			LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
			table.setName(name);
			table.getColumns().add(column("ID"));
			target.getTables().add(table);
			listed(table);
		}
	}

	/** A new index NAME on the ID column of a table of the script's model, in the table's schema. */
	void newIndex(String schema, String table, String name) throws Exception {
		Table indexed = table(schema, table);
		Index index = LUWFactory.eINSTANCE.createLUWIndex();
		index.setName(name);
		IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
		member.setColumn((Column) indexed.getColumns().get(0));
		index.getMembers().add(member);
		index.setTable(indexed);
		indexed.getSchema().getIndices().add(index);
		listed(index);
	}

	/** A table of the script's model. */
	Table table(String schema, String name) {
		for (Object s : editor.getTargetDatabase().getSchemas())
			if (((Schema) s).getName().equals(schema))
				for (Object t : ((Schema) s).getTables())
					if (((Table) t).getName().equals(name))
						return (Table) t;
		throw new AssertionError(schema + "." + name + " is not in the model");
	}

	/** A new INTEGER column. */
	static Column column(String name) {
		Column column = LUWFactory.eINSTANCE.createLUWColumn();
		column.setName(name);
		column.setContainedType(RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition("DB2 UDB", "V9.7")
				.getPredefinedDataType("INTEGER"));
		return column;
	}

	private void listed(EObject created) throws Exception {
		Method add = PropertySection.class.getDeclaredMethod("addToTableViewer", EObject.class, int.class, boolean.class, boolean.class);
		add.setAccessible(true);
		// Lists the object in the editor's table the way the create operation does;
		// addToTableViewer is private.
		add.invoke(editor.getEditorPage().getPropertySection(), created, 1, false, false);
		changed();
	}

	/** The editor told that its model changed, as its edit operations tell it. */
	void changed() throws InterruptedException {
		editor.markDirty();
		StandInConnection.dispatchUntil(() -> ErrorDecorator.getErrorDecorator() != null);
	}

	/** Waits until the editor's deploy job has ended and its last history event is one of those given. */
	void awaitHistory(String... ids) throws InterruptedException {
		List<String> wanted = List.of(ids);
		// Both conditions are needed: the job can end before its last history event is recorded.
		StandInConnection.dispatchUntil(() -> editor.getDeployChangeCommandJob() == null
				&& wanted.contains(editor.metadata().history().getLastHistoryId()));
		assertTrue(wanted.contains(editor.metadata().history().getLastHistoryId()),
				editor.metadata().history().getLastHistoryId() + " " + dialogs);
	}

	/**
	 * Restarts the failed deploy from the editor and waits until the restart's job has written its
	 * log and ended (the editor does not hold that job as its deploy job, and the restart records
	 * its "deploy" event before the job runs).
	 */
	void restart() throws Exception {
		String before = log();
		new RestartFromOAEHelper(editor).generateRestart();
		StandInConnection.dispatchUntil(() -> {
			try {
				// The restart records "deploy" before its job runs, so the wait is for a changed
				// log and no DeployChangeListJob left.
				return !log().equals(before)
						&& Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job instanceof DeployChangeListJob);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		awaitHistory("deploy", "deployfailed");
	}

	/** The command log the deploy wrote. */
	String log() throws Exception {
		java.io.File log = editor.getDeployCmdLogIFile().getLocation().toFile();
		// "(no log)" when no deploy has written the file yet, so restart can compare against a log
		// that did not exist.
		return log.isFile() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "(no log)";
	}

	/** The deployment status the editor's messages section shows. */
	String shownStatus() throws Exception {
		// The status text sits behind three private fields: the section, its form text and that
		// form text's text.
		Field status = MessagesSection.class.getDeclaredField("deploymentStatusMsg");
		status.setAccessible(true);
		Object section = status.get(editor.getEditorPage().getMessagesSection());
		Field messages = section.getClass().getDeclaredField("messagesText");
		messages.setAccessible(true);
		Field text = ScrolledFormText.class.getDeclaredField("text");
		text.setAccessible(true);
		return String.valueOf(text.get(messages.get(section)));
	}

	boolean schemaExists(String schema) throws Exception {
		// A fresh connection each time sees what the deploy has committed.
		try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/" + database, "tester", "pw");
				ResultSet rs = c.getMetaData().getSchemas(null, schema)) {
			return rs.next();
		}
	}

	boolean tableExists(String schema, String name) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/" + database, "tester", "pw");
				ResultSet rs = c.getMetaData().getTables(null, schema, name, null)) {
			return rs.next();
		}
	}

	void execute(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/" + database, "tester", "pw")) {
			c.createStatement().execute(sql);
		}
	}
}
