/*
 * Checks that the change services answer per product and version once CmeTestSupport has started
 * the plug-ins. The first test checks that the extension points are registered, that a manager is
 * kept per product and version pair, and that a manager with nothing to convert hands back the
 * list it was given. The second follows createDatabase(true) into
 * RecordingReverseEngineerProvider, whose static fields show which source name, script and
 * terminator reached the reverse engineer.
 */
package com.ibm.dbtools.cme.changemgr;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;

class ChangeManagerTest {

	/**
	 * startPlugins returns at once after its first successful run, so each test class can call it
	 * without starting the plug-ins twice.
	 */
	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	@Test
	void managerPerProductAndVersionOnTheRegisteredExtensionPoints() {
		for (String point : new String[] { "changeListProvider", "reverseEngineerProvider", "changeCommandExtensions",
				"reportProvider", "dataModelServices", "deployScriptConnectionProvider" })
			assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme." + point), point);

		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		assertEquals("DB2 UDB", cm.product());
		assertEquals("V9.7", cm.version());
		// The no-argument form is expected to give back this same V9.7 manager object, not a new
		// one.
		assertSame(cm, ChangeServices.getChangeManager());
		ChangeManager v95 = ChangeServices.getChangeManager("DB2 UDB", "V9.5");
		assertNotSame(cm, v95);
		assertEquals("V9.5", v95.version());

		// no change-list provider is registered here (com.ibm.dbtools.cme.db2.luw.core registers the DB2 LUW one): the list comes back as given
		ChangeList list = new ChangeList();
		// The two databases are built identically and no provider converts them, so the very same
		// list object returns and nothing is added to it.
		assertSame(list, v95.toChangeList(list, CmeTestSupport.database(), CmeTestSupport.database(), null));
		assertTrue(list.isEmpty());
	}

	@Test
	void createDatabaseWithDefaultObjectsParsesTheBundledCatalogScript() {
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		Database db = cm.createDatabase(true);

		// The provider keeps what it made in a static field, so the database createDatabase
		// returns must be that exact object.
		assertSame(RecordingReverseEngineerProvider.database, db);
		assertEquals("db2defaultcat.sql", RecordingReverseEngineerProvider.sourceName);
		assertEquals(';', RecordingReverseEngineerProvider.terminator);
		assertTrue(RecordingReverseEngineerProvider.script.contains("CREATE BUFFERPOOL IBMDEFAULTBP"));
		assertTrue(RecordingReverseEngineerProvider.script.contains("TABLESPACE USERSPACE1"));
	}
}
