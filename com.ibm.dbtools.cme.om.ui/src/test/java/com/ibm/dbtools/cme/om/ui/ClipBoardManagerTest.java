/*
 * Copies SQL objects with ClipBoardManager and reads them back. The setup is skipped without a
 * display; otherwise it creates the SWT display and a DB2 schema HR holding two LUW tables, which
 * both tests share. The first test copies with one manager and reads with a new one, so the copied
 * objects are not tied to the copying instance. The second test copies twice on one manager and
 * checks that the second read sees only the new selection.
 */
package com.ibm.dbtools.cme.om.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.om.ui.lib.ClipBoardManager;
import com.ibm.dbtools.test.PluginXmlRegistry;

/** Copy of SQL objects on the older clipboard manager; the clipboard needs a display (DISPLAY, e.g. Xvfb). */
class ClipBoardManagerTest {

	/**
	 * Shared by both tests and set once in start.
	 */
	static DB2Schema hr;
	static LUWTable dept, emp;

	@BeforeAll
	static void start() throws Exception {
		// When DISPLAY is unset, every test in the class is skipped rather than failed.
		assumeTrue(System.getenv("DISPLAY") != null, "the SWT clipboard needs a display");
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		// Creates the display on this thread before any clipboard use.
		Display.getDefault();
		hr = DB2ModelFactory.eINSTANCE.createDB2Schema();
		hr.setName("HR");
		dept = LUWFactory.eINSTANCE.createLUWTable();
		dept.setSchema(hr);
		emp = LUWFactory.eINSTANCE.createLUWTable();
		emp.setSchema(hr);
	}

	@Test
	void copyingTwoTablesPutsThemOnTheClipboard() {
		new ClipBoardManager().setClipboard(new StructuredSelection(new Object[] { dept, emp }));

		// A new manager reads what the earlier one wrote.
		ClipBoardManager clipboard = new ClipBoardManager();
		assertArrayEquals(new SQLObject[] { dept, emp }, clipboard.getClipboardSQLObjects());
		assertTrue(clipboard.isClipboardSQLObjectEnabled());
	}

	@Test
	void aManagerThatCopiesAgainReadsTheNewObjects() {
		ClipBoardManager clipboard = new ClipBoardManager();
		clipboard.setClipboard(new StructuredSelection(new Object[] { dept, emp }));
		assertArrayEquals(new SQLObject[] { dept, emp }, clipboard.getClipboardSQLObjects());

		clipboard.setClipboard(new StructuredSelection(emp));
		// Copying a single table replaces both earlier objects.
		assertArrayEquals(new SQLObject[] { emp }, clipboard.getClipboardSQLObjects());
	}
}
