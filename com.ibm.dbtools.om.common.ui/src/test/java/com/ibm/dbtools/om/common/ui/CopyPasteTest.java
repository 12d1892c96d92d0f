/*
 * Tests how ClipBoardManager puts a selection on the SWT clipboard and reads its SQL objects back,
 * and how PasteWizard and OMPropertyTester react to what is there. One small catalog model
 * (database SAMPLE, schema HR, tables DEPT and EMP) is built once in start and shared by every
 * test. The clipboard is shared state that keeps whatever the last copy put there, so each test
 * copies before it checks anything. The whole class is skipped when no display is available.
 */
package com.ibm.dbtools.om.common.ui;

import static com.ibm.dbtools.om.common.ui.Db2Models.connectedDatabase;
import static com.ibm.dbtools.om.common.ui.Db2Models.schema;
import static com.ibm.dbtools.om.common.ui.Db2Models.table;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.om.common.ui.dialog.PasteDeploymentWizardPage;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.test.PluginXmlRegistry;

/** Copy of SQL objects and the paste wizard; the clipboard needs a display (DISPLAY, e.g. Xvfb). */
class CopyPasteTest {

	static LUWDatabase db;
	static DB2Schema hr;
	static LUWTable dept, emp;

	@BeforeAll
	static void start() throws Exception {
		// assumeTrue skips every test of the class when DISPLAY is unset, rather than failing
		// them.
		assumeTrue(System.getenv("DISPLAY") != null, "the SWT clipboard needs a display");
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		// Display.getDefault creates the display for this thread if none exists yet, and the
		// clipboard needs it.
		Display.getDefault();
		db = connectedDatabase("SAMPLE", "DB2 UDB");
		hr = schema(db, "HR");
		dept = table(hr, "DEPT");
		emp = table(hr, "EMP");
	}

	static void copy(Object... selected) {
		new ClipBoardManager().setClipboard(new StructuredSelection(selected));
	}

	@Test
	void copyingTwoTablesPutsThemOnTheClipboard() {
		copy(dept, emp);

		ClipBoardManager clipboard = new ClipBoardManager();
		// A new manager reads the same objects, so the copy lives on the clipboard and not in the
		// manager that made it.
		assertArrayEquals(new SQLObject[] { dept, emp }, clipboard.getClipboardSQLObjects());
		assertTrue(clipboard.isClipboardSQLObjectEnabled());
	}

	/**
	 * The first page must be the deployment page; the titles of the pages after it are returned in
	 * wizard order.
	 */
	static List<String> wizardPages(Object target) {
		PasteWizard wizard = new PasteWizard();
		wizard.init(null, new StructuredSelection(target));
		wizard.addPages();
		assertTrue(wizard.getPages()[0] instanceof PasteDeploymentWizardPage);
		return Arrays.stream(wizard.getPages()).skip(1).map(IWizardPage::getTitle).collect(Collectors.toList());
	}

	@Test
	void pasteWizardTakesTheHandlersForTheTargetInTheirOrder() {
		copy(dept, emp);

		assertTrue(new OMPropertyTester().test(Arrays.asList(hr), "isPasteValid", new Object[0], true));
		// A schema target gets only the Script page, while a database target gets Database
		// followed by Script.
		assertEquals(Arrays.asList("Script"), wizardPages(hr));
		assertEquals(Arrays.asList("Database", "Script"), wizardPages(db));
	}

	@Test
	void aManagerThatCopiesAgainReadsTheNewObjects() {
		ClipBoardManager clipboard = new ClipBoardManager();
		clipboard.setClipboard(new StructuredSelection(new Object[] { dept, emp }));
		assertArrayEquals(new SQLObject[] { dept, emp }, clipboard.getClipboardSQLObjects());

		// A second copy through the same manager replaces the content instead of adding to it, so
		// only EMP remains.
		clipboard.setClipboard(new StructuredSelection(emp));
		assertArrayEquals(new SQLObject[] { emp }, clipboard.getClipboardSQLObjects());
	}

	@Test
	void copyKeepsOnlyTheSqlObjectsOfTheSelection() {
		// The string is dropped and the remaining objects keep their selection order, so EMP comes
		// before DEPT.
		copy("not a model object", emp, dept);

		assertArrayEquals(new SQLObject[] { emp, dept }, new ClipBoardManager().getClipboardSQLObjects());
	}

	@Test
	void pasteIsOfferedForOneTargetOnlyAndNotForMixedObjects() {
		copy(dept, emp);
		OMPropertyTester tester = new OMPropertyTester();
		// Two targets are selected at once, so paste is not valid even though the clipboard holds
		// tables.
		assertFalse(tester.test(Arrays.asList(hr, db), "isPasteValid", new Object[0], true));

		// A table copied together with a schema is a mixed selection: the clipboard objects are
		// disabled, and paste is refused.
		copy(dept, hr);
		assertFalse(new ClipBoardManager().isClipboardSQLObjectEnabled());
		assertFalse(tester.test(Arrays.asList(hr), "isPasteValid", new Object[0], true));
	}
}
