/*
 * Runs the database test report and the change manager's compare against a JDBC database kept in
 * H2 files and read by DTP as a DB2 UDB V9.7 catalog. The setup starts the listed plug-ins in a
 * workbench host. It then fills the database with tables, rows and a view on a missing table, and
 * builds a connection profile and ConnectionInfo whose shared connection and shared catalog model
 * both tests use. The report test counts rows before a deployment, then changes the database
 * directly and checks the HTML rows. The compare test diffs a DDL model against the catalog. Each
 * test collects the errors logged to the platform from the moment it registers a listener, and
 * expects none.
 */
package com.ibm.dbtools.cme.db2.luw.ui.db.unittest;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.indexOf;
import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.statements;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.dbtest.internal.gen.RowCountChecker;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.ReportHtml;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * A database of the DB2 stand-in, its catalog as DTP reads it once connected (DB2 UDB V9.7): the
 * database test report with the object and validity checkers com.ibm.dbtools.cme.db2.luw.ui's plugin.xml registers, and the
 * change manager's compare of a model with that catalog.
 */
class LUWObjectCheckerTest {

	/**
	 * The target model's DDL matches the PAY tables of the setup database, adds schema SALES, and
	 * has no LEGACY schema.
	 */
	static final String TARGET = "CREATE SCHEMA PAY;\n"
			+ "CREATE TABLE PAY.EMPLOYEES (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE TABLE PAY.SALARIES (ID INTEGER NOT NULL, EMP INTEGER, CONSTRAINT FK_EMP FOREIGN KEY (EMP) REFERENCES PAY.EMPLOYEES (ID));\n"
			+ "CREATE TABLE PAY.BONUS (ID INTEGER);\n"
			+ "CREATE SCHEMA SALES;\n";

	/**
	 * Shared change manager, connection info and catalog, set once in start and read by both
	 * tests.
	 */
	static ChangeManager cm;
	static ConnectionInfo info;
	static Database catalog;

	@BeforeAll
	static void start() throws Exception {
		WorkbenchHost.start("org.eclipse.birt.runtime", "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.stubs", "com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql",
				"com.ibm.dbtools.cme.report", "com.ibm.dbtools.cme.db2.luw.core", "com.ibm.dbtools.cme.dbtest",
				"com.ibm.dbtools.cme.mdleditor.ui", "com.ibm.dbtools.cme.db2.luw.ui");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		File folder = new File("target/db2").getAbsoluteFile();
		folder.mkdirs();
		// The folder is published in a system property before any connection is opened, and old
		// CHECKDB files there are deleted, so each run starts from an empty database.
		System.setProperty("db2.standin.dir", folder.getPath());
		org.h2.tools.DeleteDbFiles.execute(folder.getPath(), "CHECKDB", true);
		// This first connection creates the objects directly; try-with-resources closes it before
		// the profile's own connection is opened.
		try (Connection h2 = DriverManager.getConnection(DB2Driver.h2Url("CHECKDB"), "db2inst1", "pw"); Statement s = h2.createStatement()) {
			s.execute("CREATE SCHEMA PAY");
			s.execute("CREATE TABLE PAY.EMPLOYEES (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID))");
			// Three rows: the report later expects 3 before the deployment and 2 after it.
			s.execute("INSERT INTO PAY.EMPLOYEES VALUES (1, 'A'), (2, 'B'), (3, 'C')");
			s.execute("CREATE TABLE PAY.SALARIES (ID INTEGER NOT NULL, EMP INTEGER, CONSTRAINT FK_EMP FOREIGN KEY (EMP) REFERENCES PAY.EMPLOYEES (ID))");
			s.execute("CREATE TABLE PAY.BONUS (ID INTEGER)");
			// on a table that is gone: inoperative
			s.execute("CREATE FORCE VIEW PAY.V_GONE AS SELECT ID FROM PAY.GONE");
			// LEGACY exists only in the database, so the report marks it as catalog only and the
			// compare drops it.
			s.execute("CREATE SCHEMA LEGACY");
			s.execute("CREATE TABLE LEGACY.ARCHIVE (ID INTEGER)");
		}
		String url = "jdbc:db2://localhost:50000/CHECKDB";
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, "CHECKDB");
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, "db2inst1");
		// The base properties carry the vendor, version, name, URL and user, which tell DTP that
		// this is DB2 UDB V9.7.
		ConnectionProfile profile = new ConnectionProfile("CHECKDB", null, "org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile");
		profile.setBaseProperties(props);
		info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		// A separate connection becomes the shared connection that the checkers reach through
		// ConnectionInfo.
		Connection connection = DriverManager.getConnection(url, "db2inst1", "pw");
		info.setSharedConnection(connection);
		// the catalog model DTP shares once connected
		new DatabaseProviderHelper().setDatabase(connection, info, "CHECKDB");
		// DatabaseProviderHelper reads the catalog model from the connection into the info, where
		// it is taken from here.
		catalog = info.getSharedDatabase();
	}

	static Database model(String ddl) {
		// Reads a DDL script into a model, with ';' as the statement terminator.
		return cm.toModel(null, new StringReader(ddl), "model.sql", ';');
	}

	@Test
	void theReportFindsWhatExistsListsWhatIsMissingCountsTheRowsAndListsTheObjectsNotInNormalState() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dbtest");
		if (!project.exists())
			project.create(null);
		project.open(null);
		Database target = model(TARGET);
		// a function of the target only, named by its specific name
		DB2UserDefinedFunction tax = DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction();
		// TAX exists only in the target, and the report names it by schema, name and specific name
		// as PAY.TAX.TAX_DEC.
		tax.setName("TAX");
		tax.setSpecificName("TAX_DEC");
		tax.setSchema((Schema) target.getSchemas().get(0));
		// a shorter NAME: the deployment drops and creates EMPLOYEES again
		ChangeList deployment = cm.toChangeList(null, model(TARGET), model(TARGET.replace("NAME VARCHAR(40)", "NAME VARCHAR(20)")), null);
		// Records the row counts of the tables the deployment touches before the changes below,
		// under the dbtest project; the report compares them with the counts after.
		new RowCountChecker().checkNumRowsBeforeDeployment(info, deployment, "dbtest");
		// the deployment loses a row, leaves the constraints of SALARIES unchecked (set integrity
		// pending, as DB2 says) and BONUS, which the target keeps, gone
		try (Statement s = info.getSharedConnection().createStatement()) {
			// After these statements, EMPLOYEES holds 2 rows, the foreign key of SALARIES is
			// unchecked, and BONUS is gone.
			s.execute("DELETE FROM PAY.EMPLOYEES WHERE ID = 3");
			s.execute("ALTER TABLE PAY.SALARIES SET REFERENTIAL_INTEGRITY FALSE");
			s.execute("DROP TABLE PAY.BONUS");
		}
		// The listener is registered only now, so errors from the setup and the row count are not
		// collected.
		List<String> errors = logged();

		// The report covers schema PAY only, against the target model that includes the extra
		// function.
		IFile html = cm.getDBTestReportProvider().buildReport("dbtest", info, new String[] { "PAY" }, target, new NullProgressMonitor());

		assertEquals(List.of(), errors);
		List<String> items = ReportHtml.items(ReportHtml.read(html));
		// The EMPLOYEES row shows its name, 3 rows before, 2 after, and Failed because the counts
		// differ.
		assertEquals(Arrays.asList("PAY.EMPLOYEES", "3", "2", "Failed"), ReportHtml.row(items, "PAY.EMPLOYEES", 4));
		// the catalog's tables and views that are not in normal state
		assertEquals(Arrays.asList("TABLE", "Name", "Inoperative", "Set integrity pending", "PAY.SALARIES", "", "X"),
				ReportHtml.row(items, "TABLE", 7));
		// V_GONE, built on a missing table, is marked under Inoperative rather than Invalid.
		assertEquals(Arrays.asList("VIEW", "Name", "Invalid", "Inoperative", "PAY.V_GONE", "", "X"), ReportHtml.row(items, "VIEW", 7));
		// what exists is found; what the target has and the catalog lacks is missing
		assertEquals(new TreeSet<String>(Arrays.asList("PAY.BONUS", "PAY.TAX.TAX_DEC", "SALES")), marked(items, "", "X"));
		// LEGACY is in the catalog but not in the target, so it is marked as catalog only.
		assertTrue(marked(items, "X", "").contains("LEGACY"), items.toString());
	}

	@Test
	void aModelComparedWithTheCatalogGivesTheDdlOfTheDifferences() throws Exception {
		// The model is the target DDL plus a new table, AUDIT.
		Database model = model(TARGET + "CREATE TABLE PAY.AUDIT (ID INTEGER NOT NULL, AT TIMESTAMP);\n");
		List<String> errors = logged();

		// The differences from catalog to model, flattened into single-spaced statements.
		List<String> ddl = statements(cm.toChangeList(null, catalog, model, null));

		assertEquals(List.of(), errors);
		indexOf(ddl, "CREATE SCHEMA SALES");
		indexOf(ddl, "CREATE TABLE PAY.AUDIT (ID INTEGER NOT NULL , AT TIMESTAMP )");
		// The table of LEGACY must be dropped before the schema itself.
		assertTrue(indexOf(ddl, "DROP TABLE LEGACY.ARCHIVE") < indexOf(ddl, "DROP SCHEMA LEGACY"), ddl.toString());
	}

	/** The errors the platform's log receives from now on. */
	static List<String> logged() {
		List<String> errors = new ArrayList<String>();
		// The listener is never removed, so the returned list keeps receiving errors for the rest
		// of the run.
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(plugin + ": " + status.getMessage());
		});
		return errors;
	}

	/** The objects the report's differences section marks so (catalog only, missing in catalog). */
	static Set<String> marked(List<String> items, String catalogOnly, String missing) {
		Set<String> names = new TreeSet<String>();
		// Starting at the differences heading, a cell counts as an object name when it is neither
		// empty nor X and the next three cells are the two asked-for marks and an empty cell; i +
		// 3 < size keeps those three cells inside the list.
		for (int i = items.indexOf("Differences between the database objects in the catalog and in the target model:"); i + 3 < items.size(); i++)
			if (!items.get(i).isEmpty() && !items.get(i).equals("X") && items.subList(i + 1, i + 4).equals(Arrays.asList(catalogOnly, missing, "")))
				names.add(items.get(i));
		return names;
	}
}
