/*
 * Tests the plug-in's registered providers and its data preservation helpers without OSGi. The
 * startup installs a registry read from the plugin.xml files, creates the needed plug-ins by their
 * constructors, and marks the platform initialized through reflection. The tests then ask the
 * registry-backed lookups for the validity checker and the label provider of DB2 UDB versions, and
 * drive UnloadQueryEditor and quoteFileLocation on a small in-memory model.
 */
package com.ibm.dbtools.cme.db2.luw.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.jface.viewers.ILabelProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.db.unittest.LUWObjectValidityChecker;
import com.ibm.dbtools.cme.db2.luw.ui.internal.viewers.LUWModelClassLabelProvider;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectValidityChecker;
import com.ibm.dbtools.cme.dbtest.providers.DatabaseUnitTestManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * com.ibm.dbtools.cme.db2.luw.ui's providers as its plugin.xml registers them, and the unload query its data
 * preservation providers build their commands from.
 */
class LuwUiTest {

	@BeforeAll
	static void start() throws Exception {
		PluginXmlRegistry.install();
		// The plug-ins are created only through their constructors; their start methods are never
		// called.
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		// The platform's private initialized flag is forced to true by reflection, before
		// CMESqlPlugin is created.
		Field platformStarted = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		new CMESqlPlugin();
	}

	@Test
	void theDatabaseTestReportGetsTheLuwValidityCheckerForEachVersion() {
		// Every listed version must resolve to the LUW checker.
		for (String version : new String[] { "V8.1", "V8.2", "V9.1", "V9.5", "V9.7" }) {
			DBObjectValidityChecker checker = DatabaseUnitTestManager.getValidityChecker("DB2 UDB", version);
			assertTrue(checker instanceof LUWObjectValidityChecker, version);
		}
		DBObjectValidityChecker checker = DatabaseUnitTestManager.getValidityChecker("DB2 UDB", "V9.7");
		assertEquals(Arrays.asList("TABLE", "VIEW", "TRIGGER", "ROUTINE"), Arrays.asList(checker.getObjectTypes()));
		assertEquals(DBObjectValidityChecker.PENDING_STATE | DBObjectValidityChecker.INOPERATIVE,
				checker.getValidationTemplate("TABLE"));
		assertEquals(DBObjectValidityChecker.INVALID | DBObjectValidityChecker.INOPERATIVE,
				checker.getValidationTemplate("VIEW"));
		// A type with no catalog query gives 0.
		assertEquals(0, checker.getValidationTemplate("SEQUENCE"));
		// no connection: nothing can be reported, and nothing fails
		checker.init(null, new String[] { "HR" });
		// With null connection info, getValidity logs an error and returns an empty array instead
		// of throwing.
		assertEquals(0, checker.getValidity("TABLE").length);
	}

	@Test
	void modelClassesAreLabelledByTheRegisteredLuwLabelProvider() {
		ILabelProvider labels = UserInterfaceServices.getModelClassLabelProvider("DB2 UDB", "V9.7");
		assertTrue(labels instanceof LUWModelClassLabelProvider);
		assertEquals("Table", labels.getText(LUWPackage.eINSTANCE.getLUWTable()));
		assertEquals("Result table", labels.getText(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable()));
		// Anything that is not a model class gets an empty label.
		assertEquals("", labels.getText("not a model class"));
	}

	@Test
	void theUnloadQuerySelectsTheTableAndTheColumnsItNames() {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		Schema hr = SQLSchemaFactory.eINSTANCE.createSchema();
		hr.setName("HR");
		db.getSchemas().add(hr);
		LUWTable emp = LUWFactory.eINSTANCE.createLUWTable();
		emp.setName("EMP");
		emp.setSchema(hr);
		for (String name : new String[] { "ID", "NAME", "Salary" }) {
			Column c = LUWFactory.eINSTANCE.createLUWColumn();
			c.setName(name);
			emp.getColumns().add(c);
		}

		UnloadQueryEditor editor = new UnloadQueryEditor(Arrays.asList(new SQLTablePKey("HR", "EMP")));
		assertEquals("SELECT * FROM HR.EMP", editor.getQueryClause());
		// The default query selects *, so all three columns come back in table order.
		assertEquals(Arrays.asList("ID", "NAME", "Salary"), names(editor.getColumnsSelected(db)));

		editor.setQueryClause("SELECT \"Salary\", id FROM HR.EMP WHERE ID > 1");
		// The delimited "Salary" keeps its case and matches the mixed-case column, while id is
		// upper-cased to ID; the result follows the select list, not the table order.
		assertEquals(Arrays.asList("Salary", "ID"), names(editor.getColumnsSelected(db)));
		// Setting a custom query leaves the default query as it was.
		assertEquals("SELECT * FROM HR.EMP", editor.getDefaultQueryString());

		// internal data preservation: the key names the shadow copy of the model's table
		UnloadQueryEditor shadow = new UnloadQueryEditor(Arrays.asList(new SQLTablePKey("HR", "SHD_EMP")));
		// With SHD_ stripped, SHD_EMP finds HR.EMP and its three columns; without a prefix no
		// table SHD_EMP exists, so nothing is selected.
		assertEquals(3, shadow.getColumnsSelected(db, "SHD_").size());
		assertEquals(0, shadow.getColumnsSelected(db, null).size());
	}

	@Test
	void fileLocationsWithBlanksAreQuotedForTheCommand() {
		assertEquals("/tmp/emp.del", LuwDataPreservationHelper.quoteFileLocation("/tmp/emp.del"));
		assertEquals("\"/tmp/my data/emp.del\"", LuwDataPreservationHelper.quoteFileLocation("/tmp/my data/emp.del"));
		// A location that is already quoted is returned as given, even though it holds a blank.
		assertEquals("\"/a b\"", LuwDataPreservationHelper.quoteFileLocation("\"/a b\""));
	}

	private static List<String> names(List<?> columns) {
		// Maps columns to their names in list order, for comparing with plain string lists.
		return columns.stream().map(c -> ((Column) c).getName()).toList();
	}
}
