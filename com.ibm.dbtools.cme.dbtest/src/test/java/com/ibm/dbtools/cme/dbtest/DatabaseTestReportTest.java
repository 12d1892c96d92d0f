/*
 * Runs the database unit test report end to end against a live test database. Setup fills TESTDB
 * with rows, opens a workspace project, and builds a connection info and an empty DB2 LUW model
 * that all tests share. The first test derives a drop-and-recreate change list from two DDL
 * models, records row counts before the deploy, deletes a row, then checks the HTML report. The
 * second test sends names that XML must escape through the count history, and the third checks
 * which checkers are registered for each vendor and version. RecordedValidityChecker.views is
 * static state that the first test sets and the report reads.
 */
package com.ibm.dbtools.cme.dbtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.dbtest.internal.gen.RowCountChecker;
import com.ibm.dbtools.cme.dbtest.internal.gen.Validity;
import com.ibm.dbtools.cme.dbtest.providers.DatabaseUnitTestManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.ReportHtml;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

class DatabaseTestReportTest {

	/**
	 * The workspace project "dbtest", whose folder receives table_data_hist.xml and the report
	 * file.
	 */
	static IProject project;
	/**
	 * Connection info for TESTDB holding an open shared connection; every checker call and every
	 * execute call goes through it.
	 */
	static ConnectionInfo info;
	/**
	 * Empty DB2 LUW database model; table() adds schemas to it on demand.
	 */
	static LUWDatabase model;

	@BeforeAll
	static void start() throws Exception {
		// Starts the listed plug-ins so the change manager, the report and the test extensions are
		// registered before any lookup.
		WorkbenchHost.start("org.eclipse.birt.runtime", "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql", "com.ibm.dbtools.cme.report",
				"com.ibm.dbtools.cme.db2.luw.core", "com.ibm.dbtools.cme.dbtest");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("dbtest");
		if (!project.exists())
			project.create(null);
		project.open(null);

		// Removes the previous run's database file so that CREATE SCHEMA HR below finds no
		// existing schema; delete simply returns false when there is no file.
		new File(DB2Driver.getDatabaseFolder(), "TESTDB.mv.db").delete();
		// Rows are written through the connection that DB2Driver.h2Url gives. The counts asserted
		// later (3, 1 and 2) are read back through the jdbc:db2 URL with the same database name.
		try (Connection h2 = DriverManager.getConnection(DB2Driver.h2Url("TESTDB"), "db2inst1", "pw");
				Statement s = h2.createStatement()) {
			s.execute("CREATE SCHEMA HR");
			s.execute("CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40))");
			s.execute("INSERT INTO HR.EMP VALUES (1, 'A'), (2, 'B'), (3, 'C')");
			s.execute("CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, NAME VARCHAR(40))");
			s.execute("INSERT INTO HR.DEPT VALUES (10, 'D')");
			s.execute("CREATE SCHEMA \"R&D\"");
			// A quoted identifier with a doubled quote inside it, so the table's name is LAB<"1">,
			// which holds the &, < and " characters that XML must escape.
			s.execute("CREATE TABLE \"R&D\".\"LAB<\"\"1\"\">\" (ID INT)");
			s.execute("INSERT INTO \"R&D\".\"LAB<\"\"1\"\">\" VALUES (7), (8)");
		}
		String url = "jdbc:db2://localhost:50000/TESTDB";
		Properties props = new Properties();
		// Vendor "DB2 UDB" and version "V9.7" must match the pair the change manager and the
		// checkers are registered for; the third test relies on getValidityChecker(info) reading
		// them from these properties.
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, "TESTDB");
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, "db2inst1");
		ConnectionProfile profile = new ConnectionProfile("TESTDB", null, "org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile");
		profile.setBaseProperties(props);
		info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		// execute() uses this same shared connection, so changes made through it are seen by the
		// row count checks.
		info.setSharedConnection(DriverManager.getConnection(url, "db2inst1", "pw"));

		model = LUWFactory.eINSTANCE.createLUWDatabase();
		model.setName("TESTDB");
		model.setVendor("DB2 UDB");
		model.setVersion("V9.7");
	}

	/**
	 * Looks up the schema by name in the shared model and creates and adds it on first use, then
	 * returns a new table in it on every call. For example, table("R&D", "LAB<\"1\">") adds schema
	 * R&D once.
	 */
	static LUWTable table(String schemaName, String name) {
		DB2Schema schema = null;
		for (Object s : model.getSchemas())
			if (((DB2Schema) s).getName().equals(schemaName))
				schema = (DB2Schema) s;
		if (schema == null) {
			schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
			schema.setName(schemaName);
			model.getSchemas().add(schema);
		}
		LUWTable t = LUWFactory.eINSTANCE.createLUWTable();
		t.setName(name);
		t.setSchema(schema);
		return t;
	}

	/**
	 * Runs one statement on the shared connection, closing the statement but never the connection.
	 */
	static void execute(String sql) throws Exception {
		try (Statement s = info.getSharedConnection().createStatement()) {
			s.execute(sql);
		}
	}

	/**
	 * Builds the two-table HR script with the given NAME type: ddl("VARCHAR(40)") matches the live
	 * tables, and ddl("VARCHAR(20)") is the target.
	 */
	static String ddl(String nameType) {
		return "CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME " + nameType + ");\n"
				+ "CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, NAME " + nameType + ");\n";
	}

	@Test
	void rowCountsBeforeAndAfterTheDeployAreKeptAndReportedWithTheInvalidObjects() throws Exception {
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		Database catalog = cm.toModel(null, new StringReader(ddl("VARCHAR(40)")), "catalog.sql", ';');
		Database target = cm.toModel(null, new StringReader(ddl("VARCHAR(20)")), "target.sql", ';');
		// shorter columns: both tables are dropped and created again
		ChangeList deployment = cm.toChangeList(null, catalog, target, null);

		// Writes the counts of the tables the change list touches, HR.EMP 3 and HR.DEPT 1, into
		// table_data_hist.xml in project dbtest.
		new RowCountChecker().checkNumRowsBeforeDeployment(info, deployment, "dbtest");
		String history = ReportHtml.read(project.getFile("table_data_hist.xml"));
		assertTrue(history.contains("name= \"HR.EMP\" OrigNumOfRows= \"3\""), history);
		assertTrue(history.contains("name= \"HR.DEPT\" OrigNumOfRows= \"1\""), history);

		// the deploy loses a row of HR.EMP
		execute("DELETE FROM HR.EMP WHERE ID = 3");
		// One view that is inoperative but not invalid. The field is static, so whichever checker
		// instance the report gets returns it, and it stays set for later tests.
		Validity inoperative = new Validity();
		inoperative.setObjName("HR.V_EMP");
		inoperative.setInoperative(true);
		RecordedValidityChecker.views = new Validity[] { inoperative };

		// Builds the report for schema HR against the target model. It compares the current
		// counts, now HR.EMP 2 and HR.DEPT 1, with the recorded history.
		IFile html = cm.getDBTestReportProvider().buildReport("dbtest", info, new String[] { "HR" }, target,
				new NullProgressMonitor());

		assertEquals(project, html.getParent());
		String text = ReportHtml.read(html);
		List<String> items = ReportHtml.items(text);
		// Each row holds the name, the count before, the count after and the result: 3 against 2
		// gives Failed, and 1 against 1 gives Successful.
		assertEquals(Arrays.asList("HR.EMP", "3", "2", "Failed"), ReportHtml.row(items, "HR.EMP", 4));
		assertEquals(Arrays.asList("HR.DEPT", "1", "1", "Successful"), ReportHtml.row(items, "HR.DEPT", 4));
		// Failed results must be styled in red.
		assertTrue(ReportHtml.styleOf(text, "Failed").contains("color: red"), text);
		// the view's row: not invalid, inoperative
		assertEquals(Arrays.asList("Name", "Invalid", "Inoperative", "HR.V_EMP", "", "X"), ReportHtml.row(items, "Name", 6));
	}

	@Test
	void namesThatXmlMustEscapeComeBackFromTheHistory() throws Exception {
		// A second project keeps this test's history apart from the one in dbtest.
		IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("dbtest2");
		if (!other.exists())
			other.create(null);
		other.open(null);
		// A single drop command for the table whose name needs escaping.
		ChangeList deployment = new ChangeList();
		deployment.add(new LUWSQLDropCommand(table("R&D", "LAB<\"1\">"), null));
		RowCountChecker checker = new RowCountChecker();
		checker.checkNumRowsBeforeDeployment(info, deployment, "dbtest2");

		// Counts are keyed by schema.table as unescaped text, and each value is an Integer pair of
		// before and after; nothing changed here, so both are 2.
		Map<?, ?> counts = checker.checkNumRowsAfterDeployment(info, "dbtest2");
		assertEquals(Collections.singleton("R&D.LAB<\"1\">"), counts.keySet());
		assertEquals(Arrays.asList(2, 2), Arrays.asList((Integer[]) counts.get("R&D.LAB<\"1\">")));
	}

	@Test
	void checkersAreTheOnesRegisteredForTheVendorAndVersion() {
		// The info-based lookup takes the vendor and version from the profile's properties; V9.5
		// and Derby have nothing registered and give null.
		assertTrue(DatabaseUnitTestManager.getValidityChecker(info) instanceof RecordedValidityChecker);
		assertTrue(DatabaseUnitTestManager.getDBObjectStatusChecker("DB2 UDB", "V9.7") instanceof RecordedObjectChecker);
		assertNull(DatabaseUnitTestManager.getValidityChecker("DB2 UDB", "V9.5"));
		assertNull(DatabaseUnitTestManager.getDBObjectStatusChecker("Derby", "V9.7"));
	}
}
