/*
 * Checks the add actions that the popup-menu extension point contributes to the flat physical
 * model editor. The action helper finds a contribution by editor ID and action ID and instantiates
 * its class. The run helper hands the delegate a selection, then executes the command it builds.
 * Each test places its database, and any schema, table or buffer pools it needs, in an in-memory
 * XMI resource before running the action. The tests then inspect the model: a column of the
 * database's own kind, a table space linked into the default buffer pool, and a buffer pool name
 * that avoids an existing number.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.TableSpaceType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * Adding to a model from the flat model editor's context menu: the add action com.ibm.dbtools.cme.changemgr.ui contributes to
 * the editor's menu makes the new object under the selected one, of the database's own kind.
 */
class AddEditorActionsTest {

	/**
	 * This is the targetID that viewerContribution elements must carry for the action helper to
	 * pick them.
	 */
	private static final String FLAT_EDITOR = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor";

	@BeforeAll
	static void start() throws Exception {
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.cme.sql");
	}

	/**
	 * The lookup scans every viewerContribution for the flat editor, takes their action children
	 * and returns the first with the given ID; get() throws if there is none, and the cast fails
	 * if the class is not an AddEditorActionDelegate.
	 */
	private static AddEditorActionDelegate action(String id) throws Exception {
		IConfigurationElement action = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
				.filter(e -> e.getName().equals("viewerContribution") && FLAT_EDITOR.equals(e.getAttribute("targetID")))
				.flatMap(e -> Arrays.stream(e.getChildren("action")))
				.filter(e -> id.equals(e.getAttribute("id")))
				.findFirst().get();
		return (AddEditorActionDelegate) action.createExecutableExtension("class");
	}

	/**
	 * The SAMPLE database is DB2 UDB V9.7, matching the connected models built in the paste tests.
	 */
	private static LUWDatabase database() {
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName("SAMPLE");
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		return db;
	}

	private static void run(AddEditorActionDelegate add, Object selected) {
		// Action is abstract, hence the empty anonymous subclass; the selection is set before
		// createCommand so the command is built for the selected object.
		add.selectionChanged(new Action() {
		}, new StructuredSelection(selected));
		add.execute(add.createCommand());
	}

	@Test
	void addColumnPutsANewColumnOfTheDatabasesKindInTheSelectedTable() throws Exception {
		LUWDatabase db = database();
		DB2Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName("HR");
		schema.setDatabase(db);
		LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
		table.setName("EMP");
		table.setSchema(schema);
		// a .dbm model file holds the database, its schemas and tables at the top
		Resource model = new XMIResourceImpl(URI.createFileURI("SAMPLE.dbm"));
		model.getContents().addAll(List.of(db, schema, table));

		run(action("com.ibm.dbtools.cme.changemgr.ui.actions.model.AddColumnActionDelegate"), table);

		// Exactly one column is expected, so the action must add a single column and nothing else.
		assertEquals(1, table.getColumns().size());
		Column column = (Column) table.getColumns().get(0);
		// The column must be an LUWColumn, the LUW kind matching the database, not some other
		// Column class; the class name is the failure message.
		assertTrue(column instanceof LUWColumn, column.getClass().getName());
		// Column1 is the name expected for the first column added to a table that had none.
		assertEquals("Column1", column.getName());
	}

	/** A new table space goes into the database and into its default buffer pool. */
	@Test
	void addRegularTableSpaceAttachesItToTheDatabaseAndItsDefaultBufferPool() throws Exception {
		LUWDatabase db = database();
		Resource model = new XMIResourceImpl(URI.createFileURI("SAMPLE.dbm"));
		model.getContents().add(db);
		LUWBufferPool defaultPool = null;
		// Each pool goes into both the resource and the database's buffer pool list; defaultPool
		// keeps the first one, IBMDEFAULTBP, and BP8K is created only as a second pool.
		for (String name : new String[] { "IBMDEFAULTBP", "BP8K" }) {
			LUWBufferPool pool = LUWFactory.eINSTANCE.createLUWBufferPool();
			pool.setName(name);
			model.getContents().add(pool);
			db.getBufferpools().add(pool);
			if (defaultPool == null)
				defaultPool = pool;
		}

		run(action("com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions.AddRegularTableSpaceActionDelegate"), db);

		assertEquals(1, db.getTablespaces().size());
		LUWTableSpace tableSpace = (LUWTableSpace) db.getTablespaces().get(0);
		assertEquals(TableSpaceType.REGULAR_LITERAL, tableSpace.getTablespaceType());
		// Comparing with a one-element list checks that the new table space was added to
		// IBMDEFAULTBP and that the pool holds no other table spaces.
		assertEquals(List.of(tableSpace), defaultPool.getTableSpaces());
	}

	/** Two buffer pools whose names end in the same number (1 and 01): the new one takes the next number. */
	@Test
	void addBufferPoolSkipsANumberTwoPoolsShare() throws Exception {
		LUWDatabase db = database();
		Resource model = new XMIResourceImpl(URI.createFileURI("SAMPLE.dbm"));
		model.getContents().add(db);
		// Both names end in the number 1, one written as 1 and one as 01.
		for (String name : new String[] { "Buffer pool1", "Buffer pool01" }) {
			LUWBufferPool pool = LUWFactory.eINSTANCE.createLUWBufferPool();
			pool.setName(name);
			model.getContents().add(pool);
			db.getBufferpools().add(pool);
		}

		// This delegate is constructed directly rather than found through the extension registry.
		run(new AddBufferPoolActionDelegate(), db);

		assertEquals(3, db.getBufferpools().size());
		// With 1 taken twice over, the expected new name is Buffer pool2; it is read at index 2
		// because the new pool is expected after the two existing ones.
		assertEquals("Buffer pool2", ((LUWBufferPool) db.getBufferpools().get(2)).getName());
	}
}
