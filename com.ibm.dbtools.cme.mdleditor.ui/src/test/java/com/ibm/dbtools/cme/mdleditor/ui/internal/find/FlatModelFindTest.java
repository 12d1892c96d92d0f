/*
 * Builds a small DTP model, writes it to a temporary .dbm file as XMI and reads it back, then runs
 * the model search engine from the database read back and collects the names its find/replace
 * matcher keeps. startPlugins has to run before any search so that the plug-ins the engine relies
 * on exist. find puts one filter into a FilterManager, lets FindReplaceMatcher add each object the
 * filter includes to a list, and returns their names in the order they were collected.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilterImpl;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFind;
import com.ibm.dbtools.cme.mdleditor.ui.internal.search.CMEModelSearchEngine;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * Find in the flat model editor: a .dbm model read from its file is walked by the search engine
 * through DTP's containment, and the find/replace matcher keeps the objects the editor's filters
 * let through (as FlatPhysicalModelEditor's requery does).
 */
class FlatModelFindTest {

	/**
	 * Runs once before the tests. It installs the plugin.xml registry, creates an RDBCorePlugin,
	 * and sets InternalPlatform's private static "initialized" flag to true by reflection so that
	 * the platform counts as started.
	 */
	@BeforeAll
	static void startPlugins() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		Field platformStarted = InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		// A CMESqlPlugin is created only when none is registered yet, so running this again in the
		// same JVM does not make a second one.
		if (CMESqlPlugin.getDefault() == null)
			new CMESqlPlugin();
	}

	/**
	 * Returns the Database of a second resource set loaded from the saved file, so the search
	 * walks objects rebuilt by XMI loading rather than the ones built here.
	 */
	static Database openModel(File dir) throws Exception {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setName("SAMPLE");
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("HR");
		db.getSchemas().add(schema);
		// Database and schema go first, and each table is appended in turn, so the Database is the
		// resource's first root.
		List<Object> roots = new ArrayList<Object>(List.of(db, schema));
		// Each row holds a table name followed by its columns: EMP gets ID, LAST_NAME and DEPTNO,
		// and DEPT gets DEPTNO and DEPTNAME, so a DEPTNO column exists in both tables.
		for (String[] t : new String[][] { { "EMP", "ID", "LAST_NAME", "DEPTNO" }, { "DEPT", "DEPTNO", "DEPTNAME" } }) {
			PersistentTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
			table.setName(t[0]);
			for (int i = 1; i < t.length; i++) {
				Column column = SQLTablesFactory.eINSTANCE.createColumn();
				column.setName(t[i]);
				table.getColumns().add(column);
			}
			schema.getTables().add(table);
			roots.add(table);
		}
		URI uri = URI.createFileURI(new File(dir, "sample.dbm").getAbsolutePath());
		ResourceSetImpl written = new ResourceSetImpl();
		// Registers the XMI factory for the "dbm" extension so that createResource makes an XMI
		// resource. The reading set registers it again because registries are per resource set.
		written.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		Resource out = written.createResource(uri);
		for (Object root : roots) // as a .dbm file holds them: each object not held by its owner is a root
			out.getContents().add((org.eclipse.emf.ecore.EObject) root);
		out.save(null);

		ResourceSetImpl read = new ResourceSetImpl();
		read.getResourceFactoryRegistry().getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl());
		// Loading with demand-load true parses the file, and index 0 is the Database because it
		// was the first root saved.
		return (Database) read.getResource(uri, true).getContents().get(0);
	}

	/** The editor's find: one active filter, the whole model searched. */
	static List<String> find(Database db, SQLObjectFilterImpl filter) {
		// The filter is activated before it is handed to the FilterManager, which holds it as its
		// only filter.
		filter.setActive(true);
		FilterManager filters = new FilterManager();
		filters.setAllFilters(new SQLObjectFilter[] { filter });
		ArrayList<Object> results = new ArrayList<Object>();
		new CMEModelSearchEngine().search(new FindReplaceMatcher(results, filters), db, null);
		List<String> names = new ArrayList<String>();
		// Assumes that every object the matcher collected is an SQLObject.
		for (Object o : results)
			names.add(((SQLObject) o).getName());
		return names;
	}

	@Test
	void findLocatesAColumnOfAnOpenedModelByName(@TempDir File dir) throws Exception {
		Database db = openModel(dir);
		// The lower-case text "last" with the flag false keeps only LAST_NAME out of all five
		// columns and the tables.
		assertEquals(List.of("LAST_NAME"), find(db, new SQLObjectFind("last", false)));
		// whole word: the column of that name in both tables, not DEPT or DEPTNAME
		assertEquals(List.of("DEPTNO", "DEPTNO"), find(db, new SQLObjectCriteria("DEPTNO", true)));
		// With the flag true, lower-case "deptno" matches neither DEPTNO column, so the list is
		// empty.
		assertEquals(List.of(), find(db, new SQLObjectCriteria("deptno", true)));
	}
}
