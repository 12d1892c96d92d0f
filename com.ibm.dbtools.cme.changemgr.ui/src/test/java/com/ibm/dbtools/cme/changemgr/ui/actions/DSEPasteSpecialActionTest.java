/*
 * Checks pasting catalog objects copied in the Data Source Explorer into a change management
 * script. The class-level setup skips everything when no DISPLAY is set and otherwise brings up
 * the workbench host. The helpers build in-memory DB2 LUW models: connectedSchema ties its
 * database to a connection profile, while targetSchema stands alone. One test puts two tables on
 * the clipboard and drives the paste handler found in the extension registry. Two tests clone an
 * index and a trigger straight through CloneObject, and the last checks that paste stays disabled
 * once the clipboard is emptied.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWIndex;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;

/**
 * Paste into a change management script: the handler com.ibm.dbtools.cme.changemgr.ui registers on the PasteIntoEditor point
 * takes two tables copied in the Data Source Explorer and lists them among the objects the script's
 * model gets. The clipboard needs a display (run under Xvfb); skipped without one.
 */
class DSEPasteSpecialActionTest {

	@BeforeAll
	static void start() throws Exception {
		// Because this assumption sits in the BeforeAll method, a missing DISPLAY variable skips
		// every test in the class, not just the clipboard ones.
		assumeTrue(System.getenv("DISPLAY") != null, "the SWT clipboard needs a display");
		// The SWT display is created on this thread before any clipboard is touched, since the
		// clipboard calls in the tests need one.
		Display.getDefault();
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql");
		// ChgMgrUiPlugin and CMEDemoPlugin are not in the list passed to start above; they are
		// handed to unstartedPlugin instead.
		WorkbenchHost.unstartedPlugin(ChgMgrUiPlugin.ID);
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
	}

	/** A catalog database shared by a live DB2 connection, as DTP holds it once connected. */
	private static DB2Schema connectedSchema(String database, String schemaName) {
		// The database's vendor, version and name are repeated in the profile properties below, so
		// the catalog model and the connection describe the same V9.7 database.
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName(database);
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, database);
		ConnectionProfile profile = new ConnectionProfile(database, null, "org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile");
		profile.setBaseProperties(props);
		// The ConnectionInfo is not returned; its one use here is setSharedDatabase, which
		// attaches db to the connection.
		ConnectionInfo info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		info.setSharedDatabase(db);
		DB2Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName(schemaName);
		// Linking the schema to its database lets callers reach the model root through
		// getDatabase, as the clone tests do with target.getDatabase().
		schema.setDatabase(db);
		return schema;
	}

	private static LUWTable table(DB2Schema schema, String name) {
		LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
		table.setName(name);
		// The table is attached to whichever schema the caller passes, so the same helper builds
		// both source tables and the target's own tables.
		table.setSchema(schema);
		return table;
	}

	/** Schema HR of a new, unconnected V9.7 model TARGET. */
	private static DB2Schema targetSchema() {
		// Unlike connectedSchema, this builds no profile or ConnectionInfo, so the target database
		// has no connection behind it.
		LUWDatabase targetDB = LUWFactory.eINSTANCE.createLUWDatabase();
		targetDB.setName("TARGET");
		targetDB.setVendor("DB2 UDB");
		targetDB.setVersion("V9.7");
		DB2Schema target = DB2ModelFactory.eINSTANCE.createDB2Schema();
		target.setName("HR");
		target.setDatabase(targetDB);
		return target;
	}

	@Test
	void pastingTwoCopiedTablesIntoAScriptAddsThemToItsModel() throws Exception {
		DB2Schema source = connectedSchema("SAMPLE", "HR");
		LUWTable dept = table(source, "DEPT");
		LUWTable emp = table(source, "EMP");
		// Both schemas are named HR but belong to different databases, SAMPLE and TARGET.
		DB2Schema target = connectedSchema("TARGET", "HR");
		// The selection holds DEPT then EMP, and the assertion on getClipboardObjects expects that
		// same order back.
		new ClipBoardManager().setClipboard(new StructuredSelection(new Object[] { dept, emp }));

		// findFirst().get() throws if no pasteHandler element with the cmPaste command ID is
		// registered, so a missing contribution fails the test here.
		IConfigurationElement handler = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.dbtools.om.common.ui.PasteIntoEditor"))
				.filter(e -> e.getName().equals("pasteHandler")
						&& "com.ibm.dbtools.om.common.ui.cmPaste".equals(e.getAttribute("commandID")))
				.findFirst().get();
		// The instance is created from the class named in the handlerClassName attribute; the cast
		// fails if that class is not a DSEPasteSpecialAction.
		DSEPasteSpecialAction paste = (DSEPasteSpecialAction) handler.createExecutableExtension("handlerClassName");

		assertArrayEquals(new SQLObject[] { dept, emp }, paste.getClipboardObjects());
		// The paste target is given as a selection holding only the target schema.
		EObject[][] required = paste.getRequiredObjects(new StructuredSelection(target));
		assertEquals(2, required.length);
		// Flattening the two rows lets the check pass whichever row holds which table.
		List<EObject> added = Arrays.stream(required).flatMap(Arrays::stream).collect(Collectors.toList());
		assertTrue(added.contains(dept) && added.contains(emp), added.toString());
	}

	/** An index copied in the Data Source Explorer and pasted on a schema is cloned into that schema of the target model. */
	@Test
	void anIndexPastedOnASchemaIsClonedIntoIt() {
		DB2Schema source = connectedSchema("SAMPLE", "HR");
		LUWIndex index = LUWFactory.eINSTANCE.createLUWIndex();
		index.setName("EMP_IX");
		index.setSchema(source);
		index.setTable(table(source, "EMP"));
		DB2Schema target = targetSchema();

		// The clone is made against the target schema's database, with INDEX telling cloneObjs
		// what kind of object it receives.
		EObject[] clones = new CloneObject(target.getDatabase()).cloneObjs(index, DataBaseObjectType.INDEX, false, target, null);

		// Arrays.toString prints "null" for a null result, so the failure message shows what came
		// back in every case.
		assertTrue(clones != null && clones.length == 1 && clones[0] instanceof Index, Arrays.toString(clones));
		assertEquals("EMP_IX", ((Index) clones[0]).getName());
		// The clone must belong to the target schema, not the source schema the index was created
		// in.
		assertEquals(target, ((Index) clones[0]).getSchema());
	}

	/** A trigger copied with its table and pasted on a schema goes onto that table in the target model. */
	@Test
	void aTriggerPastedWithItsTableGoesOntoTheTableInTheTarget() {
		DB2Schema source = connectedSchema("SAMPLE", "HR");
		DB2Trigger trigger = DB2ModelFactory.eINSTANCE.createDB2Trigger();
		trigger.setName("EMP_TR");
		trigger.setSchema(source);
		trigger.setSubjectTable(table(source, "EMP"));
		DB2Schema target = targetSchema();
		// The target gets its own EMP table before cloning, a separate object from the source EMP
		// that the trigger points at.
		LUWTable emp = table(target, "EMP");

		EObject[] clones = new CloneObject(target.getDatabase()).cloneObjs(trigger, DataBaseObjectType.TRIGGER, false, target, null);

		assertTrue(clones != null && clones.length == 1 && clones[0] instanceof Trigger, Arrays.toString(clones));
		// Passing means the clone's subject table was resolved to the target's EMP rather than
		// carried over from the source.
		assertEquals(emp, ((Trigger) clones[0]).getSubjectTable());
	}

	@Test
	void pasteIsNotOfferedWhileTheClipboardIsEmpty() {
		DB2Schema target = connectedSchema("TARGET", "HR");
		// clearContents empties the system clipboard, so whatever an earlier test copied there is
		// gone.
		new ClipBoardManager().getClipboard().clearContents();

		// The action is constructed directly, not from the registry, and is asked about enabling
		// paste with the target schema as the destination.
		assertFalse(new DSEPasteSpecialAction().canEnablePasteMenuItem(target));
	}
}
