package com.ibm.dbtools.cme.db2.luw.ui.db.unittest;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.model;
import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.startPlugins;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.dbtest.internal.gen.DatabaseObjectStatus;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectChecker;
import com.ibm.dbtools.cme.dbtest.providers.DatabaseUnitTestManager;

/**
 * The object checker 013's plugin.xml registers for the database test report, on a connection to
 * the DB2 stand-in: what the target model holds and the catalog lacks, and the reverse.
 */
class LUWObjectCheckerTest {

	static final String CATALOG = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40));\n"
			+ "CREATE TABLE HR.OLD (ID INTEGER NOT NULL);\n"
			+ "CREATE SCHEMA LAB;\n"
			+ "CREATE TABLE LAB.T (ID INTEGER);\n";

	static final String TARGET = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40));\n"
			+ "CREATE TABLE HR.DEPT (ID INTEGER NOT NULL);\n"
			+ "CREATE SCHEMA SALES;\n";

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
		File folder = new File("target/db2");
		folder.mkdirs();
		System.setProperty("db2.standin.dir", folder.getAbsolutePath());
		new File(folder, "CHECKDB.mv.db").delete();
		DriverManager.getConnection(com.ibm.db2.jcc.DB2Driver.h2Url("CHECKDB"), "db2inst1", "pw").close();
	}

	@Test
	void objectsOnlyInTheTargetOrOnlyInTheCatalogAreReportedByType() throws Exception {
		DBObjectChecker checker = DatabaseUnitTestManager.getDBObjectStatusChecker("DB2 UDB", "V9.7");
		assertTrue(checker instanceof LUWObjectChecker);

		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, "CHECKDB");
		ConnectionProfile profile = new ConnectionProfile("CHECKDB", null, "org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile");
		profile.setBaseProperties(props);
		ConnectionInfo info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		info.setSharedConnection(DriverManager.getConnection("jdbc:db2://localhost:50000/CHECKDB", "db2inst1", "pw"));
		// the catalog model DTP shares once connected
		info.setSharedDatabase(model("V9.7", CATALOG));

		Database target = model("V9.7", TARGET);
		// a function of the target only, named by its specific name
		DB2UserDefinedFunction tax = DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction();
		tax.setName("TAX");
		tax.setSpecificName("TAX_DEC");
		tax.setSchema((Schema) target.getSchemas().get(0));
		checker.init(info, target, new NullProgressMonitor());

		Map<String, String> found = new TreeMap<String, String>();
		for (String type : checker.getObjectTypes())
			for (DatabaseObjectStatus status : checker.getDBObjectStatus(type))
				found.put(type + " " + status.getObjName(), status.isCreated() ? "catalog only" : status.isDropped() ? "missing in catalog" : "different");
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("SCHEMA LAB", "catalog only");
		expected.put("TABLE HR.OLD", "catalog only");
		expected.put("TABLE HR.DEPT", "missing in catalog");
		expected.put("SCHEMA SALES", "missing in catalog");
		expected.put("UDF HR.TAX.TAX_DEC", "missing in catalog");
		assertEquals(expected, found);
	}
}
