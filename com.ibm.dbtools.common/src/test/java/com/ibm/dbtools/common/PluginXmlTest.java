/*
 * Reads this bundle's plugin.xml contributions through the registry that PluginXmlRegistry.install
 * sets up, and builds the property tester the same way the expressions framework would. The vendor
 * tester is asked about a table that sits in a schema of a Database, and answers from that
 * database's vendor and version. The documentation link service is expected to find no
 * contributions.
 */
package com.ibm.dbtools.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.expressions.IPropertyTester;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.common.link.constructor.DocumentationLinkConstructorService;
import com.ibm.dbtools.test.PluginXmlRegistry;

/** What the bundle registers in its plugin.xml, read by the host the way the workbench reads it. */
class PluginXmlTest {

	/**
	 * The registry is installed before RDBCorePlugin is constructed.
	 */
	@BeforeAll
	static void startPlugins() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
	}

	@Test
	void vendorPropertyTesterAnswersForObjectsOfADatabase() throws Exception {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setDatabase(db);
		PersistentTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
		table.setSchema(schema);

		IPropertyTester tester = tester("vendor");
		// test takes the receiver, property name, arguments and expected value: "DB2 UDB" matches
		// the vendor, and "Oracle" does not.
		assertTrue(tester.test(table, "vendor", new Object[0], "DB2 UDB"));
		assertTrue(tester.test(table, "version", new Object[0], "V9.7"));
		assertFalse(tester.test(table, "vendor", new Object[0], "Oracle"));
	}

	/** The tester that plugin.xml registers for a property of the bundle's namespace, made as the host makes it. */
	private static IPropertyTester tester(String property) throws Exception {
		// Returns the first propertyTesters element in the com.ibm.dbtools.common namespace whose
		// comma-separated properties list holds the name. A list of "vendor,version" splits into
		// vendor and version, but a space after a comma would keep a name from matching. If no
		// element matches, an AssertionError is thrown.
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.expressions.propertyTesters"))
			if ("com.ibm.dbtools.common".equals(e.getAttribute("namespace"))
					&& Arrays.asList(e.getAttribute("properties").split(",")).contains(property))
				return (IPropertyTester) e.createExecutableExtension("class");
		throw new AssertionError("no tester for " + property);
	}

	@Test
	void documentationLinkConstructorsAreReadFromTheirExtensionPoint() {
		// no bundle contributes one: the service starts empty
		assertNull(DocumentationLinkConstructorService.INSTANCE.getDocumentationLinkConstructor("DB2 UDB", "V9.7"));
	}
}
