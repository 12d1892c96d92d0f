package com.ibm.dbtools.cme.maintenance.commands;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The maintenance commands come from the provider registered on the maintenanceCommandsProvider
 * extension point for the database's vendor and version (com.ibm.dbtools.cme.db2.luw.ui's for DB2 UDB, once it is in the
 * build; a test provider stands in its place here).
 */
class MaintCmdsProviderManagerTest {

	@BeforeAll
	static void start() throws Exception {
		// Loads the test plugin.xml registrations into the extension registry, where the manager
		// looks up providers.
		PluginXmlRegistry.install();
	}

	@Test
	void findsTheProviderRegisteredForBothVendorAndVersion() {
		// The vendor and the version must both match: the same vendor with V8.2, or Derby with
		// V9.7, finds nothing.
		assertTrue(MaintCmdsProviderManager.getMaintCommandsProvider("DB2 UDB", "V9.7") instanceof RegisteredProvider);
		assertNull(MaintCmdsProviderManager.getMaintCommandsProvider("DB2 UDB", "V8.2"));
		assertNull(MaintCmdsProviderManager.getMaintCommandsProvider("Derby", "V9.7"));
	}
}
