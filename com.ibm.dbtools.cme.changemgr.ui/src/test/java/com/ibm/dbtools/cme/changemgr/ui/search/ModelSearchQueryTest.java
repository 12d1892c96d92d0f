/*
 * Sets up two workspace projects, each with a saved .dbm model of one schema, one table and two
 * columns. It then runs CMEModelSearchQuery over the workspace scope with a single active "ORD.*"
 * pattern filter. The results are flattened into file:type:name strings, one per match under each
 * file root. Both models are made once in start and shared, and the expected list holds matches
 * from these two files only.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.search.ui.ISearchPageContainer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectPatternCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * The model search page's query over the workspace: the .dbm models of every project are read
 * through their UI adapters and walked, and each table and column whose name fits the pattern is
 * a match of its model file, keyed by its type.
 */
class ModelSearchQueryTest {

	@BeforeAll
	static void start() throws Exception {
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		// its adapter factories (IFile to model) are registered as the plug-in is made
		WorkbenchHost.unstartedPlugin(ChgMgrUiPlugin.ID);
		// In sales both ORDERS and ORDER_ID fit the pattern. In stock only ORDERED_QTY fits, since
		// ITEMS does not. The NAME column added to each table fits in neither.
		model("sales", "SALES", "ORDERS", "ORDER_ID");
		model("stock", "STOCK", "ITEMS", "ORDERED_QTY");
	}

	/** A project holding one model file, saved and open in the shared resource set. */
	private static void model(String name, String schemaName, String tableName, String columnName) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, null);
		project.create(null);
		project.open(null);
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName(name.toUpperCase());
		DB2Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName(schemaName);
		db.getSchemas().add(schema);
		LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
		table.setName(tableName);
		table.setSchema(schema);
		Column column = SQLTablesFactory.eINSTANCE.createColumn();
		column.setName(columnName);
		table.getColumns().add(column);
		Column other = SQLTablesFactory.eINSTANCE.createColumn();
		other.setName("NAME");
		table.getColumns().add(other);
		// The resource is made in DataToolsPlugin's shared resource set, under the same
		// name/name.dbm path as the file written at 333.
		Resource resource = DataToolsPlugin.getDefault().getResourceSet()
				.createResource(URI.createPlatformResourceURI(name + "/" + name + ".dbm", true));
		resource.getContents().add(db);
		resource.getContents().add(schema);
		resource.getContents().add(table);
		// The model is saved to the project's location on disk through a plain file stream,
		// outside the workspace API, which is why the refresh at 336 is needed for the workspace
		// to see the new file.
		try (OutputStream out = new FileOutputStream(project.getLocation().append(name + ".dbm").toFile())) {
			resource.save(out, null);
		}
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
	}

	@Test
	void workspaceSearchFindsTablesAndColumnsByPattern() {
		FilterManager manager = new FilterManager();
		SQLObjectFilter filter = new SQLObjectPatternCriteria("ORD.*", true);
		// The filter is set active before it is handed to the manager.
		filter.setActive(true);
		manager.setAllFilters(new SQLObjectFilter[] { filter });
		// The proxy answers getSelectedScope with WORKSPACE_SCOPE and returns null for every other
		// call, so the query gets nothing else from the container.
		ISearchPageContainer workspace = (ISearchPageContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISearchPageContainer.class },
				(proxy, method, args) -> method.getName().equals("getSelectedScope") ? ISearchPageContainer.WORKSPACE_SCOPE : null);
		CMEModelSearchQuery query = new CMEModelSearchQuery(manager, workspace);

		// The status must be OK; a failing read of a model would show up here before the match
		// checks.
		assertTrue(query.run(new NullProgressMonitor()).isOK());
		List<String> found = new ArrayList<String>();
		// There is one root per model file, and each root's children are that file's matches.
		for (CMEModelMatchRoot root : ((CMEModelSearchResult) query.getSearchResult()).getMatches())
			for (CMEModelMatchEntry entry : root.getChildren())
				found.add(root.getFile().getName() + ":" + entry.getPKey().getType().getName() + ":"
						+ entry.getPKey().getName());
		// The expected order is sales before stock, and within a file the table before its column;
		// ITEMS and both NAME columns are absent.
		assertEquals(List.of("sales.dbm:Table:ORDERS", "sales.dbm:Column:ORDER_ID", "stock.dbm:Column:ORDERED_QTY"),
				found);
	}
}
