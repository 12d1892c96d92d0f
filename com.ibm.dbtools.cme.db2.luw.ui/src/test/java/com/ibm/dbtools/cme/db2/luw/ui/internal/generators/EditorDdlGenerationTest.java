/*
 * Builds the DDL of the change management editor's first single-deploy service the way the editor
 * sets it up: ChangeCommandGenerationHelper lists the services and initializes the builder with a
 * base model, a target model and data-preservation metadata. The metadata's command context is a
 * dynamic proxy. The test checks that drops respect dependencies and that the added column appears
 * in the list's text.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.util.ChangeCommandGenerationHelper;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;

/**
 * Edit and generate: the change management editor's builder, found and set up through
 * ChangeCommandGenerationHelper as the editor does (its script gives no data preservation options:
 * the data command context is a stand-in), gives the DDL its DDL section shows.
 */
class EditorDdlGenerationTest {

	/**
	 * Base: HR.EMP holds a foreign key to HR.DEPT, and HR.V_DEPT reads HR.DEPT, so both depend on
	 * the table that the target drops.
	 */
	static final String BASE = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, CONSTRAINT PK_DEPT PRIMARY KEY (ID));\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, DEPT INTEGER, CONSTRAINT PK_EMP PRIMARY KEY (ID),"
			+ " CONSTRAINT FK_DEPT FOREIGN KEY (DEPT) REFERENCES HR.DEPT (ID));\n"
			+ "CREATE VIEW HR.V_DEPT AS SELECT ID FROM HR.DEPT;\n";

	/**
	 * Target: HR.DEPT, the foreign key and the view are gone, and HR.EMP gains PHONE.
	 */
	static final String TARGET = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, DEPT INTEGER, PHONE VARCHAR(20), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n";

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	@Test
	void addedColumnAndDroppedTableGiveTheDdlInDependencyOrder() {
		ChangeCommandGenerationHelper helper = ChangeCommandGenerationHelper.getDefault();
		List<CommandService> services = helper.initializeSingleDeployServices(ChangeServices.getChangeManager("DB2 UDB", "V9.7"));
		assertFalse(services.isEmpty());
		// The first listed service is taken as the editor's builder; the assertion above ensures
		// there is at least one.
		CommandBuilder builder = services.get(0).createBuilder();
		Database base = model("V9.7", BASE);
		Database target = model("V9.7", TARGET);
		// The proxy answers only the named methods. Any other method returns null, and a null
		// returned for a method with a primitive return type throws a NullPointerException at the
		// caller.
		DataCommandContext context = (DataCommandContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataCommandContext.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getVendor": return "DB2 UDB";
					case "getVersion": return "V9.7";
					case "getCommandParms": return new Properties();
					case "getDataFileLocationAttr": return "/data/";
					case "getReloadCommandFileNames": case "getUnloadCommandFileNames": return new ArrayList<Object>();
					default: return null;
					}
				});
		helper.initializeBuilder(builder, base, target, null, new GenDataPrersrvCmdsMetadata(null, base, target, context), null);

		ChangeList commands = builder.buildCommands(new NullProgressMonitor());
		// Collapsing every run of whitespace to one space lets the contains check below ignore how
		// the statement text is wrapped and indented.
		String ddl = commands.toString().replaceAll("\\s+", " ");
		List<String> statements = statements(commands);
		int dropFk = indexOf(statements, "ALTER TABLE HR.EMP DROP FOREIGN KEY FK_DEPT");
		int dropView = indexOf(statements, "DROP VIEW HR.V_DEPT");
		int dropTable = indexOf(statements, "DROP TABLE HR.DEPT");
		// HR.DEPT can be dropped only after the foreign key referencing it and the view reading it
		// are gone.
		assertTrue(dropFk < dropTable && dropView < dropTable, statements.toString());
		// the DDL section shows the list's text
		assertTrue(ddl.contains("ALTER TABLE HR.EMP ADD COLUMN PHONE VARCHAR (20)"), ddl);
	}
}
