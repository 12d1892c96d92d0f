/*
 * Tests two paste editors from the extension registry, the change-management one (cmPaste) and the
 * database one (dsePaste), against what is on the SWT clipboard. Setup builds two connected DB2
 * databases, TARGET and SOURCE, each with one schema. Each test copies objects of SOURCE through
 * ClipBoardManager, then asks an editor whether its paste item may be enabled on a target in
 * TARGET. The clipboard is shared state, so each test sets it or clears it before asking.
 */
package com.ibm.dbtools.om.common.ui;

import static com.ibm.dbtools.om.common.ui.Db2Models.connectedDatabase;
import static com.ibm.dbtools.om.common.ui.Db2Models.schema;
import static com.ibm.dbtools.om.common.ui.Db2Models.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;
import com.ibm.dbtools.test.PluginXmlRegistry;

/** The upsell entries of plugin.xml and the copy/paste rules of CMUpsell; needs a display (DISPLAY). */
class UpsellTest {

	/**
	 * Set once in start() and shared by every test.
	 */
	static LUWDatabase target, source;
	static DB2Schema hr, src;

	@BeforeAll
	static void start() throws Exception {
		// With no DISPLAY, assumeTrue aborts the tests as skipped instead of failing them.
		assumeTrue(System.getenv("DISPLAY") != null, "the SWT clipboard needs a display");
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		// Creates the default display on the test thread before any clipboard is made.
		Display.getDefault();
		// The vendor is "DB2 UDB" for both. A test below adds a "Derby" database, which the cm
		// editor refuses.
		target = connectedDatabase("TARGET", "DB2 UDB");
		source = connectedDatabase("SOURCE", "DB2 UDB");
		hr = schema(target, "HR");
		src = schema(source, "SRC");
	}

	/**
	 * The first editor with that command id; get() throws NoSuchElementException when none has it.
	 */
	static PasteIntoEditorProxy editor(String commandId) {
		return ExtensionPointManager.getPasteEditors().stream()
				.filter(p -> commandId.equals(p.getCommandID())).findFirst().get();
	}

	/** Copies objects of the source database, each of which must lie in its connection. */
	static void copy(SQLObject... objects) {
		// Each copied object must resolve to a connection. One that does not fails here, with its
		// toString as the message.
		for (SQLObject o : objects)
			assertNotNull(ConnectionUtil.getConnectionForEObject(o), o.toString());
		// Replaces the clipboard contents with all objects as one selection.
		new ClipBoardManager().setClipboard(new StructuredSelection(objects));
	}

	static Routine routine(Routine r) {
		r.setName("R");
		r.setSchema(src);
		return r;
	}

	/**
	 * The schema argument lets a test make a sequence in SRC to copy or in HR to paste onto. Every
	 * sequence is named S.
	 */
	static Sequence sequence(DB2Schema schema) {
		Sequence s = SQLSchemaFactory.eINSTANCE.createSequence();
		s.setName("S");
		s.setSchema(schema);
		return s;
	}

	@Test
	void upsellOfAnAbsentProductIsAnOptionThatCannotBeChosenAndShowsItsLink() {
		copy(table(src, "DEPT"), table(src, "EMP"));

		PasteIntoEditorProxy cm = editor("com.ibm.dbtools.om.common.ui.cmPaste");
		// Both isPasteHandlerCE and getEnabled are false, so the entry shows but cannot be chosen.
		// canEnablePasteMenuItem still gives true below, so it does not depend on these flags.
		assertFalse(cm.isPasteHandlerCE());
		assertFalse(cm.getEnabled());
		assertEquals("Paste into a change management script", cm.getLabel());
		assertEquals("Get change management", cm.getURLLabel());
		assertEquals("http://localhost/", cm.getProductURL());
		assertTrue(cm.canEnablePasteMenuItem(hr));
		assertTrue(editor("com.ibm.dbtools.om.common.ui.dsePaste").canEnablePasteMenuItem(hr));
	}

	@Test
	void changeManagementPasteFollowsTheMatrixOfSourceAndTargetKinds() {
		// The copied kind decides the accepted targets. A procedure may go onto a table. A
		// sequence may go onto a sequence or the database but not a table. A table may not go onto
		// a sequence or an index. A function may go onto a schema. An index may go onto neither a
		// schema nor the database.
		PasteIntoEditorProxy cm = editor("com.ibm.dbtools.om.common.ui.cmPaste");
		Table dept = table(hr, "DEPT");
		// An index in TARGET, used as a paste target after a table is copied.
		LUWIndex targetIndex = index(dept);

		copy(routine(DB2ModelFactory.eINSTANCE.createDB2Procedure()));
		assertTrue(cm.canEnablePasteMenuItem(dept));
		copy(sequence(src));
		assertFalse(cm.canEnablePasteMenuItem(dept));
		assertTrue(cm.canEnablePasteMenuItem(sequence(hr)));
		assertTrue(cm.canEnablePasteMenuItem(target));

		copy(table(src, "T"));
		assertFalse(cm.canEnablePasteMenuItem(sequence(hr)));
		assertFalse(cm.canEnablePasteMenuItem(targetIndex));

		copy(routine(DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction()));
		assertTrue(cm.canEnablePasteMenuItem(hr));
		copy(index(table(src, "T1")));
		assertFalse(cm.canEnablePasteMenuItem(hr));
		assertFalse(cm.canEnablePasteMenuItem(target));
	}

	@Test
	void changeManagementPasteIsRefusedWhileNothingIsCopied() {
		// Empties the shared clipboard, so the cm editor has nothing to paste and refuses even HR,
		// which it takes in the other tests.
		new ClipBoardManager().getClipboard().clearContents();

		assertFalse(editor("com.ibm.dbtools.om.common.ui.cmPaste").canEnablePasteMenuItem(hr));
	}

	static LUWIndex index(Table table) {
		LUWIndex index = LUWFactory.eINSTANCE.createLUWIndex();
		index.setName("IX");
		index.setTable(table);
		return index;
	}

	@Test
	void changeManagementPasteRefusesOtherVendorsAndObjectsOutsideAConnection() {
		PasteIntoEditorProxy cm = editor("com.ibm.dbtools.om.common.ui.cmPaste");
		copy(table(src, "T"));

		// A connected database of another vendor: its schema APP is refused even with a DB2 table
		// on the clipboard.
		DB2Schema other = schema(connectedDatabase("OTHER", "Derby"), "APP");
		assertFalse(cm.canEnablePasteMenuItem(other));
		// A schema in no database, hence outside any connection, is refused too.
		assertFalse(cm.canEnablePasteMenuItem(DB2ModelFactory.eINSTANCE.createDB2Schema()));
		// The same clipboard is accepted on HR, so the two refusals above come from the target
		// alone.
		assertTrue(cm.canEnablePasteMenuItem(hr));
	}

	@Test
	void databasePasteNeedsEveryCopiedObjectToBeOneItTakes() {
		PasteIntoEditorProxy dse = editor("com.ibm.dbtools.om.common.ui.dsePaste");
		// An index copied with a table: the first test shows dse accepts two tables on HR, so here
		// it is the index that makes the paste refused.
		copy(index(table(src, "T1")), table(src, "T"));

		assertFalse(dse.canEnablePasteMenuItem(hr));
	}
}
