/*
 * Checks the flat model editor's plugin.xml wiring and its one contributed content part, using
 * real SWT controls and no running workbench. Tests build a model with database SAMPLE, schema HR
 * and table EMP with columns ID and LAST_NAME, save it as sample.dbm and read it back. They then
 * drive the part through a proxied ModelEditorHelper whose link group records page changes,
 * calling initialize, addPart, setFormInput, createPart and refresh in that order. Smaller tests
 * cover drop validation, the parent-hiding filter and control-click multi-selection.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * The flat model editor as plugin.xml joins it: the editor registered on .dbm under the id its
 * openers use, and the part contributed to its content point showing an opened model's objects as
 * linked pages (a relationship's objects listed, a double-click makes one the edited object).
 */
class FlatModelEditorTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		WorkbenchHost.unstartedPlugin(Activator.PLUGIN_ID);
		// Creates the display on this thread before any shell is made.
		Display.getDefault();
	}

	/**
	 * Returns the first contribution to the extension point whose attribute equals value, or null;
	 * calling value.equals copes with a missing attribute.
	 */
	private static IConfigurationElement element(String point, String attribute, String value) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point))
			if (value.equals(e.getAttribute(attribute)))
				return e;
		return null;
	}

	/**
	 * Saves the model to dir/sample.dbm as XMI and loads it into a fresh resource set, so the
	 * tests work on objects read from a file, as an opened model's would be; the first root read
	 * back is the Database.
	 */
	private static Database openModel(File dir) throws Exception {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setName("SAMPLE");
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("HR");
		db.getSchemas().add(schema);
		PersistentTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
		table.setName("EMP");
		for (String name : new String[] { "ID", "LAST_NAME" }) {
			Column column = SQLTablesFactory.eINSTANCE.createColumn();
			column.setName(name);
			table.getColumns().add(column);
		}
		schema.getTables().add(table);
		URI uri = URI.createFileURI(new File(dir, "sample.dbm").getAbsolutePath());
		ResourceSetImpl written = new ResourceSetImpl();
		// Maps the dbm extension to XMI for this resource set only; the reading set needs the same
		// mapping.
		written.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		Resource out = written.createResource(uri);
		for (EObject root : List.of(db, schema, table))
			out.getContents().add(root);
		out.save(null);
		ResourceSetImpl read = new ResourceSetImpl();
		read.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		return (Database) read.getResource(uri, true).getContents().get(0);
	}

	/**
	 * Depth-first search that checks a child before its descendants and returns the first control
	 * of the type, or null.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void aDbmModelOpensInTheFlatEditorAsLinkedPages(@TempDir File dir) throws Exception {
		// The editor must be registered under the id its openers use, on the dbm extension, with
		// both of its classes creatable.
		IConfigurationElement editor = element("org.eclipse.ui.editors", "id",
				"com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor");
		assertNotNull(editor);
		assertEquals("dbm", editor.getAttribute("extensions"));
		assertInstanceOf(FlatPhysicalModelEditor.class, editor.createExecutableExtension("class"));
		assertInstanceOf(FlatPhysicalModelContributor.class, editor.createExecutableExtension("contributorClass"));

		IConfigurationElement[] parts = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.dbtools.cme.mdleditor.ui.modelEditorContent");
		// Exactly one content part is contributed, so parts[0] is that part.
		assertEquals(1, parts.length);
		ModelEditorPart part = (ModelEditorPart) parts[0].createExecutableExtension("class");

		Database db = openModel(dir);
		// Navigates the reloaded objects, not the ones built before saving.
		PersistentTable table = (PersistentTable) ((Schema) db.getSchemas().get(0)).getTables().get(0);
		Shell shell = new Shell(Display.getDefault());
		// A one-slot array lets the proxy hand out a link group that is created after the proxy
		// itself.
		EditObjectHyperlinkGroup[] links = new EditObjectHyperlinkGroup[1];
		ModelEditorHelper helper = editorHelper(shell, links);
		List<EObject> pages = new ArrayList<EObject>();
		// Records every object the link group makes the edited one, through either callback.
		links[0].addEditObjectListener(new EditObjectChangedListener() {
			public void objectChanged(EditObjectProvider p, EObject target) {
				pages.add(target);
			}

			public void objectChanged(EditObjectProvider p, EObject target, Control c) {
				pages.add(target);
			}
		});
		// The table is the first page, and the listener records it.
		links[0].setEditObject(table, null);

		// the editor's form: its input set, then each part built on it for the edited object (no
		// workbench runs here, so the parts keep their plain labels)
		ManagedForm form = new ManagedForm(shell);
		// Follows the editor's order: helper, visibility check, form, input, controls, then
		// refresh to fill the lists.
		part.initialize(helper);
		assertTrue(part.isVisible(table));
		form.addPart(part);
		part.setFormInput(table);
		part.createPart(form.getForm().getBody());
		part.refresh();

		// the table's columns are listed; a double-click opens one as the next page
		Table dependents = find(form.getForm().getBody(), Table.class);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < dependents.getItemCount(); i++)
			shown.add(dependents.getItem(i).getText());
		assertEquals(2, shown.size(), shown.toString());
		// Labels contain "(name: X)" and appear in column order.
		assertTrue(shown.get(0).contains("(name: ID)") && shown.get(1).contains("(name: LAST_NAME)"), shown.toString());
		dependents.setSelection(1);
		// A DefaultSelection event is what a double-click on a table row sends; here it makes
		// LAST_NAME the edited object.
		dependents.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(table.getColumns().get(1), links[0].getEditObject());
		// The pages are the table first, then the column.
		assertEquals(List.of(table, table.getColumns().get(1)), pages);
		shell.dispose();
	}

	@Test
	void aDragOfAModelRootOrOfAFileIsRefused(@TempDir File dir) throws Exception {
		Database db = openModel(dir);
		Schema schema = (Schema) db.getSchemas().get(0);
		EditObjectDndDropHelper helper = new EditObjectDndDropHelper();
		// Neither the Database root nor a File may be moved onto the schema.
		assertFalse(helper.isDropValid(schema, new StructuredSelection(db), DND.DROP_MOVE, null));
		assertFalse(helper.isDropValid(schema, new StructuredSelection(new File(dir, "sample.dbm")), DND.DROP_MOVE, null));
	}

	@Test
	void hiddenParentsLeaveAModelRootsOneWayReferencesShown() {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		// With "parents" hidden and db as the edited object, the filter must still include every
		// Database reference that has no opposite; the count check stops an empty loop from
		// passing.
		HideParentFilter hider = new HideParentFilter("parents");
		hider.objectChanged(null, db);
		int oneWay = 0;
		for (EReference ref : db.eClass().getEAllReferences()) {
			if (ref.getEOpposite() == null) {
				assertTrue(hider.isIncluded(ref), ref.getName());
				oneWay++;
			}
		}
		assertTrue(oneWay > 0);
	}

	@Test
	void aCtrlClickAddsTheLinkToTheSelectedOnes() {
		Shell shell = new Shell(Display.getDefault());
		MultiSelectHyperlinkGroup group = new MultiSelectHyperlinkGroup(shell.getDisplay());
		ImageHyperlink first = new ImageHyperlink(shell, SWT.NONE);
		first.setHref("ID");
		ImageHyperlink second = new ImageHyperlink(shell, SWT.NONE);
		second.setHref("LAST_NAME");
		group.add(first);
		group.add(second);
		// A plain click selects ID, then a control-click adds LAST_NAME instead of replacing it;
		// the selection keeps the click order.
		click(first, 0);
		click(second, SWT.CTRL);
		assertEquals(List.of("ID", "LAST_NAME"), group.getStructuredSelection().toList());
		shell.dispose();
	}

	/**
	 * Sends a button 1 press and then a release; the release event's state also carries BUTTON1,
	 * because the button is still held as it is released.
	 */
	private static void click(ImageHyperlink link, int keys) {
		Event down = new Event();
		down.button = 1;
		down.stateMask = keys;
		link.notifyListeners(SWT.MouseDown, down);
		Event up = new Event();
		up.button = 1;
		up.stateMask = keys | SWT.BUTTON1;
		link.notifyListeners(SWT.MouseUp, up);
	}

	@Test
	void theDependentsFilterTakesABracketAsTyped(@TempDir File dir) throws Exception {
		IConfigurationElement[] parts = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.dbtools.cme.mdleditor.ui.modelEditorContent");
		ModelEditorPart part = (ModelEditorPart) parts[0].createExecutableExtension("class");
		Database db = openModel(dir);
		PersistentTable table = (PersistentTable) ((Schema) db.getSchemas().get(0)).getTables().get(0);
		Shell shell = new Shell(Display.getDefault());
		EditObjectHyperlinkGroup[] links = new EditObjectHyperlinkGroup[1];
		ModelEditorHelper helper = editorHelper(shell, links);
		links[0].setEditObject(table, null);
		ManagedForm form = new ManagedForm(shell);
		part.initialize(helper);
		form.addPart(part);
		part.setFormInput(table);
		part.createPart(form.getForm().getBody());
		part.refresh();

		// the dependents' filter box (the second one) keeps the labels that start as typed
		List<Text> boxes = new ArrayList<Text>();
		// In depth-first order the second Text is the dependents' filter box.
		collect(form.getForm().getBody(), Text.class, boxes);
		// The text holds an open bracket that must be matched literally, which leaves only the
		// LAST_NAME row of the two.
		boxes.get(1).setText("*(name: LAST");
		Table dependents = find(form.getForm().getBody(), Table.class);
		assertEquals(1, dependents.getItemCount());
		assertTrue(dependents.getItem(0).getText().contains("(name: LAST_NAME)"), dependents.getItem(0).getText());
		shell.dispose();
	}

	/** The editor's side as the parts ask for it, with its link group made in links[0]. */
	private static ModelEditorHelper editorHelper(Shell shell, EditObjectHyperlinkGroup[] links) {
		// Answers the three methods the parts ask of the editor (the link group, a fresh context
		// menu, and not read-only); every other method returns null.
		ModelEditorHelper helper = (ModelEditorHelper) Proxy.newProxyInstance(FlatModelEditorTest.class.getClassLoader(),
				new Class[] { ModelEditorHelper.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getHyperlinkGroup" -> links[0];
				case "getContextMenuManager" -> new MenuManager();
				case "isReadOnly" -> false;
				default -> null;
				});
		// The group needs the helper, and the proxy reads links[0] only when it is called, so
		// filling the slot here closes the loop.
		links[0] = new EditObjectHyperlinkGroup(shell.getDisplay(), helper);
		return helper;
	}

	/**
	 * Adds every matching control in depth-first order, and also descends into composites that
	 * match.
	 */
	private static <T extends Control> void collect(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				collect((Composite) child, type, found);
		}
	}
}
