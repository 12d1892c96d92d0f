package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandServices;

/**
 * The DB2 LUW change list builders as plugin.xml registers them on the commandBuilder point.
 */
class CommandBuilderTest {

	static final String START = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP;\n";

	static final String TARGET = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE SCHEMA SALES;\n"
			+ "CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL, ITEM VARCHAR(30), CONSTRAINT PK_ORDERS PRIMARY KEY (ID));\n";

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	static CommandBuilder builder(String p_class, String p_version) {
		for (CommandService service : CommandServices.getGenerators("DB2 UDB", p_version)) {
			if (service.id().endsWith("." + p_class)) {
				CommandBuilder builder = service.createBuilder();
				builder.setStartDatabase(model(p_version, START));
				builder.setResultDatabase(model(p_version, TARGET));
				return builder;
			}
		}
		throw new AssertionError(p_class + " is not registered for " + p_version);
	}

	@Test
	void theDeltaDdlBuilderOrdersTheChangesAndItsUndoReversesThem() {
		LuwDeltaDDLBuilder builder = (LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7");
		List<String> ddl = statements(builder.buildCommands(null));
		int dropView = indexOf(ddl, "DROP VIEW HR.V_EMP");
		int widen = indexOf(ddl, "ALTER TABLE HR.EMP ALTER COLUMN NAME SET DATA TYPE VARCHAR (40)");
		int schema = indexOf(ddl, "CREATE SCHEMA SALES");
		int table = indexOf(ddl, "CREATE TABLE SALES.ORDERS");
		assertTrue(dropView < widen && schema < table, ddl.toString());

		List<String> undo = statements(builder.buildUndo(null));
		int dropTable = indexOf(undo, "DROP TABLE SALES.ORDERS");
		int dropSchema = indexOf(undo, "DROP SCHEMA SALES");
		int createView = indexOf(undo, "CREATE VIEW HR.V_EMP");
		assertTrue(dropTable < dropSchema, undo.toString());
		assertTrue(createView > indexOf(undo, "ALTER TABLE HR.EMP"), undo.toString());
	}

	@Test
	void dataCommandsAreOrderedAmongTheDdl() {
		LuwDeltaDDLBuilder builder = (LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7");
		ChangeManager cm = builder.getChangeManager();
		ChangeList list = cm.parseTreeToChangeList(cm.toParseTree("REORG TABLE SALES.ORDERS;\n"
				+ "LOAD FROM o.ixf OF IXF MESSAGES o.msg INSERT INTO SALES.ORDERS;\n", ';'), new ChangeList(), ';', new NullProgressMonitor());
		list.addAll(cm.toChangeList(null, builder.getStartDatabase(), builder.getResultDatabase(),
				(ForwardEngineeringOptions) builder.getAdapter(ForwardEngineeringOptions.class)));

		List<String> ordered = statements(builder.sortCommands(builder.getStartDatabase(), builder.getResultDatabase(), list, null));
		int create = indexOf(ordered, "CREATE TABLE SALES.ORDERS");
		int load = indexOf(ordered, "LOAD FROM o.ixf");
		int reorg = indexOf(ordered, "REORG TABLE SALES.ORDERS");
		assertTrue(create < load && load < reorg, ordered.toString());
		assertEquals(statements(list).size(), ordered.size());
	}
}
