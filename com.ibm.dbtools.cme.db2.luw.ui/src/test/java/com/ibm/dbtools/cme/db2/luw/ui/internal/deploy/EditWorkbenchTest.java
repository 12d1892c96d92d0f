package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.AbstractElementListSelectionDialog;
import org.eclipse.ui.dialogs.FilteredList;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Tables;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Views;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.dialogs.AlterDropInCMSEDialog;
import com.ibm.dbtools.cme.changemgr.ui.internal.dialogs.DBDropConfirmationInCMSEDialog;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Edit and generate, in the workbench: in a change management script on a DB2 stand-in database,
 * the editor's Add dialog lists the schema's tables and views; a table altered there (two columns
 * added), a table dropped there with the view and foreign key on it, and a table created there give
 * the DDL the editor's DDL section shows, in dependency order; saved, closed and reopened, the
 * script gives it again, and run, it deploys on the stand-in.
 */
class EditWorkbenchTest {

	/**
	 * The statements run in this order, so WAREHOUSE must come before PRODUCT, whose FK_PROD_WH
	 * references it. V_CITIES depends on WAREHOUSE and V_NAMES on PRODUCT, which is why dropping
	 * WAREHOUSE must take V_CITIES and FK_PROD_WH with it and must leave V_NAMES alone. The three
	 * PRODUCT rows are counted again after the deploy.
	 */
	static final String[] INVDB = { "CREATE SCHEMA INV",
			"CREATE TABLE INV.WAREHOUSE (ID INTEGER NOT NULL, CITY VARCHAR(40), CONSTRAINT PK_WH PRIMARY KEY (ID))",
			"CREATE INDEX INV.IX_WH_CITY ON INV.WAREHOUSE (CITY)",
			"INSERT INTO INV.WAREHOUSE VALUES (1, 'Oslo'), (2, 'Lyon')",
			"CREATE TABLE INV.PRODUCT (ID INTEGER NOT NULL, NAME VARCHAR(40), WH_ID INTEGER, CONSTRAINT PK_PROD PRIMARY KEY (ID),"
					+ " CONSTRAINT FK_PROD_WH FOREIGN KEY (WH_ID) REFERENCES INV.WAREHOUSE (ID))",
			"INSERT INTO INV.PRODUCT VALUES (1, 'Bolt', 1), (2, 'Nut', 1), (3, 'Gear', 2)",
			"CREATE VIEW INV.V_CITIES AS SELECT CITY FROM INV.WAREHOUSE",
			"CREATE VIEW INV.V_NAMES AS SELECT NAME FROM INV.PRODUCT" };

	/**
	 * Exact-name linear search that returns null when the schema has no such table. A missing
	 * schema fails first, since schema(...) then returns null.
	 */
	static Table table(Database database, String schema, String name) {
		for (Object t : schema(database, schema).getTables())
			if (((Table) t).getName().equals(name))
				return (Table) t;
		return null;
	}

	/**
	 * Returns null when the database has no schema of that name.
	 */
	static Schema schema(Database database, String name) {
		for (Object s : database.getSchemas())
			if (((Schema) s).getName().equals(name))
				return (Schema) s;
		return null;
	}

	/** The DDL section's commands after its refresh, as it shows them. */
	static String ddl(ChangeManagementEditor editor) throws InterruptedException {
		editor.getEditorPage().getDDLSection().refreshDDL(new NullProgressMonitor());
		// The refresh runs as a background job, so the display is pumped until the editor reports
		// it has ended.
		StandInConnection.dispatchUntil(() -> !editor.isBackgroundJobRunning());
		// the job's last updates of the editor reach the display after it ends
		long settled = System.currentTimeMillis() + 1000;
		StandInConnection.dispatchUntil(() -> System.currentTimeMillis() > settled);
		// Runs of whitespace collapse to one space, so the callers' contains checks can match text
		// such as "ADD COLUMN PRICE INTEGER ADD COLUMN QTY INTEGER ;" whatever the section's line
		// breaks.
		return String.valueOf(editor.getEditorPage().getDDLSection().getCommands(false)).replaceAll("\\s+", " ");
	}

	/** The Add dialog, as the editor's Add button opens it (without blocking the test). */
	static AlterDropInCMSEDialog addDialog(ChangeManagementEditor editor) {
		AlterDropInCMSEDialog dialog = new AlterDropInCMSEDialog(editor.getSite().getShell(), editor);
		// Without this, open() would block in the dialog's event loop and the test could not drive
		// the dialog on the same UI thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** The first tree in the control whose first item holds an object of the type. */
	static Tree tree(Control control, Class<?> type) {
		// Only the first item is checked, so an empty tree never matches and the search goes on
		// depth-first in child order.
		if (control instanceof Tree && ((Tree) control).getItemCount() > 0 && type.isInstance(((Tree) control).getItem(0).getData()))
			return (Tree) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (tree(child, type) != null)
					return tree(child, type);
		return null;
	}

	/** The dialog's objects of schema INV of the folder's kind, as its object tree lists them once searched. */
	static List<String> listed(AlterDropInCMSEDialog dialog, Class<? extends FlatFolder> kind, Class<?> type) throws InterruptedException {
		// Selecting the folder alone does not fill the object tree: filterContents does,
		// asynchronously, hence the wait for a tree whose first item is of the given type. Every
		// listed item is cast to Table, so the type must be a Table kind.
		for (TreeItem item : tree(dialog.getShell(), FlatFolder.class).getItems())
			if (kind.isInstance(item.getData()))
				dialog.setSelectedFolder((FlatFolder) item.getData());
		dialog.filterContents();
		StandInConnection.dispatchUntil(() -> tree(dialog.getShell(), type) != null);
		List<String> names = new ArrayList<String>();
		for (TreeItem item : tree(dialog.getShell(), type).getItems())
			if (((Table) item.getData()).getSchema().getName().equals("INV"))
				names.add(((SQLObject) item.getData()).getName());
		return names;
	}

	/** Selects the listed objects of those names in the dialog's object tree. */
	static void select(AlterDropInCMSEDialog dialog, List<String> names) {
		List<TreeItem> chosen = new ArrayList<TreeItem>();
		// Names with no listed object are ignored. If none match, the selection is cleared.
		for (TreeItem item : tree(dialog.getShell(), SQLObject.class).getItems())
			if (names.contains(((SQLObject) item.getData()).getName()))
				chosen.add(item);
		tree(dialog.getShell(), SQLObject.class).setSelection(chosen.toArray(new TreeItem[chosen.size()]));
	}

	/** Presses the dialog's button of that text (true once pressed). */
	static boolean press(Control control, String text) {
		if (control instanceof Button && ((Button) control).getText().equals(text)) {
			// The listener is fired directly rather than by a real click. Callers ignore the false
			// result when no button has that text.
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (press(child, text))
					return true;
		return false;
	}

	/**
	 * Answers, as the user would, the dialogs the Add dialog's actions open: the objects a drop
	 * impacts are confirmed, and the schema of a new object is the one given.
	 */
	static void answer(Display display, Schema schema) {
		// The poll re-arms itself every 200 ms for as long as the display lives, so it answers
		// every such dialog the test opens, in any order. Both dialogs close through Dialog's
		// protected okPressed, reached by reflection. The schema list is a private field of the
		// selection dialog.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					try {
						if (shell.isVisible() && shell.getData() instanceof DBDropConfirmationInCMSEDialog) {
							invoke(shell.getData(), Dialog.class, "okPressed");
						} else if (shell.isVisible() && shell.getData() instanceof AbstractElementListSelectionDialog) {
							java.lang.reflect.Field list = AbstractElementListSelectionDialog.class.getDeclaredField("fFilteredList");
							list.setAccessible(true);
							FilteredList schemas = (FilteredList) list.get(shell.getData());
							// once the list shows the schemas
							schemas.setSelection(new Object[] { schema });
							// Before the list holds the schemas, the selection does not take and
							// the dialog is left for the next tick.
							if (schemas.getSelection().length == 1)
								invoke(shell.getData(), Dialog.class, "okPressed");
						}
					} catch (Exception e) {
						// A reflection failure is rethrown inside the timer runnable, on the UI
						// thread.
						throw new RuntimeException(e);
					}
				if (!display.isDisposed())
					display.timerExec(200, this);
			}
		});
	}

	static void invoke(Object target, Class<?> type, String name) throws Exception {
		// Only methods declared on the given type itself are found, not inherited ones, and only
		// those taking no arguments.
		Method method = type.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(target);
	}

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void objectsPickedInTheAddDialogGiveTheirDdlAndKeepItWhenReopened() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("INVDB", INVDB);
				ChangeManagementEditor editor = script.editor;
				Database target = editor.getTargetDatabase();
				// The answers are installed before any Add dialog action can open a confirmation
				// or a schema choice.
				answer(Display.getCurrent(), schema(target, "INV"));
				// the dropped table's rows are exported, when the script runs, under target/
				File data = new File("target/dpdata/INVDB").getAbsoluteFile();
				data.mkdirs();
				// The trailing separator lets the export's file names be appended straight onto
				// the path.
				editor.getInputContext().getModel().getDeploymentScriptBase().getDataPreservationOptionsParentNode(true)
						.setDataFileLocationAttr(data.getPath() + File.separator);

				AlterDropInCMSEDialog add = addDialog(editor);
				assertEquals(List.of("V_CITIES", "V_NAMES"), listed(add, Views.class, ViewTable.class));
				assertEquals(List.of("PRODUCT", "WAREHOUSE"), listed(add, Tables.class, BaseTable.class));
				select(add, List.of("PRODUCT"));
				// Alter only marks PRODUCT for change. The change itself is the two columns added
				// to the target model's table just after.
				press(add.getShell(), IAManager.AlterDropInCMSEDialog_AlterButton);
				Table product = table(target, "INV", "PRODUCT");
				product.getColumns().add(DeployScript.column("PRICE"));
				product.getColumns().add(DeployScript.column("QTY"));

				add = addDialog(editor);
				// The call is needed to fill the object tree, since select finds the tree by its
				// SQLObject items.
				listed(add, Tables.class, BaseTable.class);
				select(add, List.of("WAREHOUSE"));
				// the view on it comes along as the drop confirmation's impacted object
				press(add.getShell(), IAManager.AlterDropInCMSEDialog_DropButton);

				add = addDialog(editor);
				listed(add, Tables.class, BaseTable.class);
				// The new table's schema is chosen by the answers installed above, which select
				// INV.
				press(add.getShell(), IAManager.PropertySection_CreateButton);
				// the new table, under the schema chosen for it
				Table supplier = null;
				// The new table is the one not among the known names; if there were several, the
				// last one listed would win.
				for (Object t : schema(target, "INV").getTables())
					if (!List.of("PRODUCT", "WAREHOUSE", "V_CITIES", "V_NAMES").contains(((Table) t).getName()))
						supplier = (Table) t;
				assertTrue(supplier instanceof BaseTable, String.valueOf(schema(target, "INV").getTables()));
				supplier.setName("SUPPLIER");
				supplier.getColumns().add(DeployScript.column("ID"));
				// Without this the editor would not treat the direct model edits as changes of the
				// script.
				editor.markDirty();

				String ddl = ddl(editor);
				int dropView = ddl.indexOf("DROP VIEW INV.V_CITIES;");
				int dropKey = ddl.indexOf("ALTER TABLE INV.PRODUCT DROP FOREIGN KEY FK_PROD_WH ;");
				int dropTable = ddl.indexOf("DROP TABLE INV.WAREHOUSE;");
				// indexOf gives -1 when a statement is absent. dropView < dropTable with dropView
				// >= 0 also proves the table drop is present.
				assertTrue(dropView >= 0 && dropKey >= 0 && dropView < dropTable && dropKey < dropTable, ddl + script.dialogs);
				// the two columns added at the end: an alter, not a rebuild of the table
				assertTrue(ddl.contains("ALTER TABLE INV.PRODUCT ADD COLUMN PRICE INTEGER ADD COLUMN QTY INTEGER ;"), ddl);
				// Adding columns at the end needs no rebuild, so PRODUCT must be neither dropped
				// nor recreated, which would lose its three rows.
				assertTrue(!ddl.contains("DROP TABLE INV.PRODUCT") && !ddl.contains("CREATE TABLE INV.PRODUCT"), ddl);
				// V_NAMES depends only on PRODUCT, which is altered and not dropped, so it must
				// not be touched.
				assertTrue(ddl.contains("CREATE TABLE INV.SUPPLIER (ID INTEGER ) ;") && !ddl.contains("V_NAMES"), ddl);

				editor.doSave(new NullProgressMonitor());
				IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
				IWorkbenchPage page = editor.getSite().getPage();
				// false skips the save prompt; the script was saved just above.
				page.closeEditor(editor, false);
				ChangeManagementEditor reopened = (ChangeManagementEditor) IDE.openEditor(page, file);
				// the editor has read the script when its problems manager is made (the last step of its opening)
				StandInConnection.dispatchUntil(() -> reopened.getDPProblemsManager() != null);
				// The reopened script must give the exact same normalized DDL text.
				assertEquals(ddl, ddl(reopened), script.dialogs.toString());
				// no dialog but the drop's confirmation (which the script's answers may close first)
				script.dialogs.removeIf(d -> d.startsWith(IAManager.DBDropConfirmationInCMSEDialog_Title + ":"));
				assertTrue(script.dialogs.isEmpty(), script.dialogs.toString());

				// run, the reopened script deploys: WAREHOUSE is gone and PRODUCT keeps its rows, with the two columns
				script.editor = reopened;
				reopened.getEditorPage().getDDLSection().runDDL();
				// Either outcome ends the wait; the next assert tells which one happened.
				script.awaitHistory("deploy", "deployfailed");
				assertEquals("deploy", reopened.metadata().history().getLastHistoryId(), script.log() + script.dialogs);
				assertTrue(!script.tableExists("INV", "WAREHOUSE"), script.log());
				try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/INVDB", "tester", "pw");
						ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INV.PRODUCT WHERE PRICE IS NULL AND QTY IS NULL")) {
					// 3 is every row inserted by INVDB, and each has both new columns null.
					assertTrue(rs.next() && rs.getInt(1) == 3, script.log());
				}

				// with its connection closed, an alter of objects picked in the Add dialog (run in a progress dialog's thread) says so
				reopened.getConnection().close();
				reopened.alterObject(List.<EObject>of(table(reopened.getTargetDatabase(), "INV", "PRODUCT")));
				// If the message never appears, only the 240-second timeout ends the wait.
				StandInConnection.dispatchUntil(() -> script.dialogs.toString().contains(IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect));
				assertTrue(script.dialogs.toString().contains(IAManager.ObjectAdministrationEditor_NoConnectionPleaseConnect), script.dialogs.toString());
			} catch (RuntimeException e) {
				// Runtime exceptions pass through unwrapped. Assertion errors are Errors and are
				// not caught here. Checked exceptions are wrapped.
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
