package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Flat model editor, in the workbench: a .dbm model of the workspace opens in the editor plugin.xml
 * registers under the id the program opens models by, showing the model; a double-click on its DB2
 * schema shows the schema's tables; its find locates a column by name and makes it the edited object.
 */
class FlatModelEditorWorkbenchTest {

	/** The program's bundles and the stand-ins' one, which finishes DTP's DB2 model. */
	private static final String[] BUNDLES = Stream.concat(Arrays.stream(StandInConnection.BUNDLES), Stream.of("com.ibm.dbtools.stubs"))
			.toArray(String[]::new);

	private static final String FLAT_EDITOR = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor";

	@Test
	void aDbmModelOpensInTheFlatEditorAndFindLocatesAColumn() throws Throwable {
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
				assertEquals(FLAT_EDITOR, part.getSite().getId());
				FlatPhysicalModelEditor editor = (FlatPhysicalModelEditor) part;
				Database db = (Database) editor.getRoot();
				List<String> shown = new ArrayList<String>();
				for (Object s : db.getSchemas())
					for (Object t : ((Schema) s).getTables())
						shown.add(((Schema) s).getName() + "." + ((SQLObject) t).getName());
				assertEquals(List.of("HR.EMP", "HR.DEPT"), shown);
				// its first page, the database, lists the database's schema
				assertTrue(rows(editor).stream().anyMatch(r -> r.contains("HR")), rows(editor).toString());
				// a double-click on the DB2 schema: the relationship panes show its tables
				doubleClick(editor, "HR");
				assertEquals(List.of("DEPT", "EMP"), rows(editor));

				FindAndReplace find = (FindAndReplace) editor.getAdapter(FindAndReplace.class);
				assertTrue(find.find("LAST_NAME", true, false, true, false, true) >= 0);
				EObject found = ((EditObjectProvider) editor.getAdapter(EditObjectProvider.class)).getEditObject();
				assertTrue(found instanceof Column && "LAST_NAME".equals(((Column) found).getName()), String.valueOf(found));
				assertEquals("EMP", ((Column) found).getTable().getName());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, BUNDLES);
	}

	/** Double-clicks the row of the first list of the editor's form that shows the text. */
	private static void doubleClick(FlatPhysicalModelEditor editor, String text) throws Exception {
		Field form = FlatPhysicalModelEditor.class.getDeclaredField("m_managedForm");
		form.setAccessible(true);
		Table list = find(((IManagedForm) form.get(editor)).getForm().getBody());
		for (TableItem item : list.getItems())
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
		Field form = FlatPhysicalModelEditor.class.getDeclaredField("m_managedForm");
		form.setAccessible(true);
		List<String> rows = new ArrayList<String>();
		Table list = find(((IManagedForm) form.get(editor)).getForm().getBody());
		for (int i = 0; list != null && i < list.getItemCount(); i++)
			rows.add(list.getItem(i).getText());
		return rows;
	}

	private static Table find(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Table)
				return (Table) child;
			Table found = child instanceof Composite ? find((Composite) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** A DB2 LUW .dbm file as the model editor saves it: each object not held by its owner is a root. */
	private static void writeModel(IFile file) throws Exception {
		Database db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName("SAMPLE");
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName("HR");
		db.getSchemas().add(schema);
		List<EObject> roots = new ArrayList<EObject>(List.of(db, schema));
		for (String[] t : new String[][] { { "EMP", "ID", "LAST_NAME", "DEPTNO" }, { "DEPT", "DEPTNO", "DEPTNAME" } }) {
			PersistentTable table = LUWFactory.eINSTANCE.createLUWTable();
			table.setName(t[0]);
			for (int i = 1; i < t.length; i++) {
				Column column = SQLTablesFactory.eINSTANCE.createColumn();
				column.setName(t[i]);
				table.getColumns().add(column);
			}
			schema.getTables().add(table);
			roots.add(table);
		}
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		Resource out = set.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		out.getContents().addAll(roots);
		out.save(null);
		file.refreshLocal(0, null);
	}
}
