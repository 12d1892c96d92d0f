package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.wizards.TreeViewerChooserPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Flat model editor, in the workbench: a .dbm model of the workspace (schemas SALES and STOCK, five
 * tables) opens in the editor plugin.xml registers under the id the program opens models by; its
 * find makes a table the edited object, whose properties it shows; the registered Foreign Key
 * action's wizard adds a key, which makes the editor dirty, and Save writes it to the file; the
 * editor's Copy and Paste copy a table into the other schema; a double-click on a DB2 schema, then on a
 * table, shows their contents in the relationship panes.
 */
class FlatModelEditorWorkbenchTest {

	private static final String FLAT_EDITOR = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor";

	@Test
	void aTableFoundInTheFlatEditorGetsAForeignKeySavedAndIsCopiedToTheOtherSchema() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("FLATDB");
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Models");
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				IFile file = project.getFile("sample.dbm");
				writeModel(file);

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// as the program's openers (EditModelActionDelegate, CmeUIDatabaseAdapter) open a model
				IEditorPart part = IDE.openEditor(page, file, FLAT_EDITOR);
				assertTrue(part instanceof FlatPhysicalModelEditor, StandInConnection.describe(part));
				StandInConnection.dispatchUntil(() -> true);
				FlatPhysicalModelEditor editor = (FlatPhysicalModelEditor) part;
				assertEquals(List.of("SALES.CUSTOMERS", "SALES.ORDERS", "STOCK.PARTS", "STOCK.SUPPLIERS", "STOCK.WAREHOUSES"),
						tables((Database) editor.getRoot()));
				// its first page, the database, lists the database's schemas
				assertTrue(labels(editor).contains("STOCK"), labels(editor).toString());
				// a double-click on the DB2 schema, then on a table: the relationship panes show their contents
				doubleClick(editor, "SALES");
				assertEquals(List.of("CUSTOMERS", "ORDERS"), rows(editor));
				doubleClick(editor, "ORDERS");
				assertEquals(List.of("CUSTOMER_ID", "ID", "PART_ID", "PK_ORDERS"), rows(editor));

				// find a table: it becomes the edited object, and its properties are shown
				Table orders = find(editor, "ORDERS");
				List<String> shown = labels(editor);
				assertTrue(shown.contains("name") && shown.get(shown.indexOf("name") + 1).equals("ORDERS"), shown.toString());
				assertFalse(editor.isDirty());

				// the registered Foreign Key... action of its context menu: its wizard, CUSTOMERS chosen and the
				// key's column paired with CUSTOMER_ID
				Table customers = table((Database) editor.getRoot(), "CUSTOMERS");
				List<Object> wizard = new ArrayList<Object>();
				Display display = Display.getCurrent();
				display.timerExec(500, () -> addForeignKey(display, customers, wizard));
				contextAction(editor, "com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions.AddForeignKeyActionDelegate").run();
				assertEquals(List.of("done"), wizard);
				StandInConnection.dispatchUntil(() -> !((PersistentTable) orders).getForeignKeys().isEmpty() && editor.isDirty());
				assertTrue(editor.isDirty(), "the added key leaves the editor clean");
				page.saveEditor(editor, false);
				assertFalse(editor.isDirty());
				page.closeEditor(editor, false);
				StandInConnection.dispatchUntil(() -> true);

				// reopened: the key is in the file
				FlatPhysicalModelEditor reopened = (FlatPhysicalModelEditor) IDE.openEditor(page, file, FLAT_EDITOR);
				StandInConnection.dispatchUntil(() -> true);
				ForeignKey key = (ForeignKey) ((PersistentTable) table((Database) reopened.getRoot(), "ORDERS")).getForeignKeys().get(0);
				assertEquals("CUSTOMERS", key.getReferencedTable().getName());
				assertEquals("CUSTOMER_ID", ((Column) key.getMembers().get(0)).getName());

				// copy a table (the editor's Copy), then paste it on the other schema
				find(reopened, "PARTS");
				IAction copy = reopened.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId());
				assertTrue(copy.isEnabled());
				copy.run();
				find(reopened, "SALES");
				IAction paste = reopened.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());
				assertTrue(paste.isEnabled());
				paste.run();
				Database db = (Database) reopened.getRoot();
				StandInConnection.dispatchUntil(() -> tables(db).contains("SALES.PARTS"));
				assertEquals(List.of("SALES.CUSTOMERS", "SALES.ORDERS", "SALES.PARTS", "STOCK.PARTS", "STOCK.SUPPLIERS",
						"STOCK.WAREHOUSES"), tables(db));
				assertEquals(List.of("ID", "NAME"), names(table(db, "SALES", "PARTS").getColumns()));
				assertTrue(reopened.isDirty());

				// the registered Column action of the context menu adds a column to the table found
				find(reopened, "CUSTOMERS");
				contextAction(reopened, "com.ibm.dbtools.cme.changemgr.ui.actions.model.AddColumnActionDelegate").run();
				StandInConnection.dispatchUntil(() -> table(db, "SALES", "CUSTOMERS").getColumns().size() == 3);
				assertEquals(3, table(db, "SALES", "CUSTOMERS").getColumns().size());

				// Replace All, in the editor's Find dialog and in the older one, with a replacement that holds
				// the text found: each name that held it is replaced once
				replaceAll(reopened.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.FIND.getId()),
						"PARTS", "PARTS_OLD");
				com.ibm.dbtools.cme.changemgr.ui.modeleditor.find.FindAction older = new com.ibm.dbtools.cme.changemgr.ui.modeleditor.find.FindAction();
				older.setEditor(reopened);
				replaceAll(older, "ORDERS", "OLD_ORDERS");
				// a replace on a name that does not hold the text leaves it as it is
				assertFalse(new com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectFind("ORDERS", false).replace(table(db, "STOCK", "SUPPLIERS"), "X"));
				assertEquals(List.of("SALES.CUSTOMERS", "SALES.OLD_ORDERS", "SALES.PARTS_OLD", "STOCK.PARTS_OLD", "STOCK.SUPPLIERS",
						"STOCK.WAREHOUSES"), tables(db));
				assertEquals("PK_OLD_ORDERS", ((PersistentTable) table(db, "SALES", "OLD_ORDERS")).getPrimaryKey().getName());
				page.closeEditor(reopened, false);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}

	/** Double-clicks the row of the first list of the editor's form that shows the text. */
	private static void doubleClick(FlatPhysicalModelEditor editor, String text) throws Exception {
		org.eclipse.swt.widgets.Table list = find(form(editor), org.eclipse.swt.widgets.Table.class);
		for (org.eclipse.swt.widgets.TableItem item : list.getItems())
			if (item.getText().equals(text)) {
				list.setSelection(item);
				Event event = new Event();
				event.item = item;
				list.notifyListeners(SWT.DefaultSelection, event);
				StandInConnection.dispatchUntil(() -> true);
				return;
			}
		throw new AssertionError("no row " + text + " in " + rows(editor));
	}

	/** The rows of the first list the editor's form shows. */
	private static List<String> rows(FlatPhysicalModelEditor editor) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (org.eclipse.swt.widgets.TableItem item : find(form(editor), org.eclipse.swt.widgets.Table.class).getItems())
			rows.add(item.getText());
		return rows;
	}

	private static Composite form(FlatPhysicalModelEditor editor) throws Exception {
		Field form = FlatPhysicalModelEditor.class.getDeclaredField("m_managedForm");
		form.setAccessible(true);
		return ((IManagedForm) form.get(editor)).getForm().getBody();
	}

	/** The editor's find of a name: the object found is the edited object. */
	private static Table find(FlatPhysicalModelEditor editor, String name) throws InterruptedException {
		FindAndReplace find = (FindAndReplace) editor.getAdapter(FindAndReplace.class);
		assertTrue(find.find(name, true, false, true, false, true) >= 0, name);
		StandInConnection.dispatchUntil(() -> true);
		EObject found = ((EditObjectProvider) editor.getAdapter(EditObjectProvider.class)).getEditObject();
		assertEquals(name, ((SQLObject) found).getName());
		return found instanceof Table ? (Table) found : null;
	}

	/**
	 * The find/replace dialog the action opens (run again, the open dialog takes the active editor): the
	 * text found, Find, the replacement, Replace All; then the dialog closed.
	 */
	private static void replaceAll(IAction find, String text, String replacement) throws InterruptedException {
		find.run();
		find.run();
		Shell dialog = null;
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.getData() instanceof org.eclipse.jface.dialogs.Dialog && shell.getData().getClass().getSimpleName().equals("FindAndReplaceDialog"))
				dialog = shell;
		List<Combo> combos = StandInConnection.all(dialog, Combo.class);
		combos.get(0).setText(text);
		press(dialog, "Find button label");
		combos.get(1).setText(replacement);
		press(dialog, "Replace all button label");
		((org.eclipse.jface.dialogs.Dialog) dialog.getData()).close();
		StandInConnection.dispatchUntil(() -> true);
	}

	private static void press(Shell dialog, String label) {
		for (Button button : StandInConnection.all(dialog, Button.class))
			if (button.getText().equals(label))
				button.notifyListeners(SWT.Selection, new Event());
	}

	/** The action the workbench adds to the editor's context menu under this id, as the menu shows. */
	private static IAction contextAction(FlatPhysicalModelEditor editor, String id) {
		MenuManager menu = editor.getModelEditorHelper().getContextMenuManager();
		menu.createContextMenu(editor.getSite().getShell()).notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
		IContributionItem found = menu.find(id);
		ActionContributionItem item = (ActionContributionItem) (found instanceof SubContributionItem
				? ((SubContributionItem) found).getInnerItem() : found);
		assertTrue(item != null && item.getAction().isEnabled(), id);
		return item.getAction();
	}

	/** The foreign key wizard, once open: the parent table chosen, Next, its key paired with CUSTOMER_ID, Finish. */
	private static void addForeignKey(Display display, Table parent, List<Object> done) {
		for (Shell shell : display.getShells())
			if (shell.getData() instanceof WizardDialog) {
				WizardDialog dialog = (WizardDialog) shell.getData();
				try {
					((TreeViewerChooserPage) dialog.getCurrentPage()).setSelection(new StructuredSelection(parent));
					StandInConnection.press(dialog, "next");
					IWizardPage columns = dialog.getCurrentPage();
					org.eclipse.swt.widgets.Table rows = find(columns.getControl(), org.eclipse.swt.widgets.Table.class);
					// rows: CUSTOMERS.ID, then the columns of ORDERS: ID, CUSTOMER_ID, PART_ID
					rows.setSelection(new int[] { 0, 2 });
					rows.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					find(columns.getControl(), ToolBar.class).getItem(0).notifyListeners(SWT.Selection,
							new org.eclipse.swt.widgets.Event());
					StandInConnection.press(dialog, "finish");
					done.add("done");
				} catch (Exception e) {
					done.add(e);
					dialog.close();
				}
				return;
			}
		display.timerExec(200, () -> addForeignKey(display, parent, done));
	}

	static List<String> tables(Database db) {
		List<String> shown = new ArrayList<String>();
		for (Object s : db.getSchemas())
			for (Object t : ((Schema) s).getTables())
				shown.add(((Schema) s).getName() + "." + ((SQLObject) t).getName());
		shown.sort(null);
		return shown;
	}

	private static Table table(Database db, String name) {
		return table(db, null, name);
	}

	private static Table table(Database db, String schema, String name) {
		for (Object s : db.getSchemas())
			for (Object t : ((Schema) s).getTables())
				if (((Table) t).getName().equals(name) && (schema == null || ((Schema) s).getName().equals(schema)))
					return (Table) t;
		return null;
	}

	private static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<String>();
		for (Object o : objects)
			names.add(((SQLObject) o).getName());
		return names;
	}

	/** The texts of the labels the editor's form shows. */
	private static List<String> labels(FlatPhysicalModelEditor editor) throws Exception {
		Field form = FlatPhysicalModelEditor.class.getDeclaredField("m_managedForm");
		form.setAccessible(true);
		List<String> texts = new ArrayList<String>();
		collect(((IManagedForm) form.get(editor)).getForm().getBody(), texts);
		return texts;
	}

	private static void collect(Composite parent, List<String> texts) {
		for (Control child : parent.getChildren())
			if (child instanceof Label)
				texts.add(((Label) child).getText());
			else if (child instanceof org.eclipse.swt.widgets.Table)
				for (org.eclipse.swt.widgets.TableItem item : ((org.eclipse.swt.widgets.Table) child).getItems())
					texts.add(item.getText());
			else if (child instanceof Composite)
				collect((Composite) child, texts);
	}

	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A DB2 LUW .dbm file as the model editor saves it (each object not held by its owner is a
	 * root): schemas SALES (CUSTOMERS, ORDERS) and STOCK (PARTS, SUPPLIERS, WAREHOUSES), each table
	 * with an INTEGER primary key ID.
	 */
	static void writeModel(IFile file) throws Exception {
		Database db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName("SAMPLE");
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		List<EObject> roots = new ArrayList<EObject>(List.of(db));
		String[][] tables = { { "SALES", "CUSTOMERS", "NAME" }, { "SALES", "ORDERS", "CUSTOMER_ID", "PART_ID" },
				{ "STOCK", "PARTS", "NAME" }, { "STOCK", "SUPPLIERS", "NAME" }, { "STOCK", "WAREHOUSES", "CITY" } };
		for (String[] t : tables) {
			Schema schema = (Schema) roots.stream().filter(o -> o instanceof Schema && ((Schema) o).getName().equals(t[0]))
					.findFirst().orElse(null);
			if (schema == null) {
				schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
				schema.setName(t[0]);
				db.getSchemas().add(schema);
				roots.add(schema);
			}
			PersistentTable table = LUWFactory.eINSTANCE.createLUWTable();
			table.setName(t[1]);
			for (int i = 1; i < t.length; i++) {
				Column column = SQLTablesFactory.eINSTANCE.createColumn();
				column.setName(i == 1 ? "ID" : t[i]);
				column.setContainedType(SQLDataTypesFactory.eINSTANCE.createIntegerDataType());
				table.getColumns().add(column);
			}
			PrimaryKey key = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
			key.setName("PK_" + t[1]);
			key.getMembers().add(table.getColumns().get(0));
			table.getConstraints().add(key);
			schema.getTables().add(table);
			roots.add(table);
		}
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		Resource out = set.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		out.getContents().addAll(roots);
		out.save(null);
		file.refreshLocal(IResource.DEPTH_ZERO, null);
	}
}
