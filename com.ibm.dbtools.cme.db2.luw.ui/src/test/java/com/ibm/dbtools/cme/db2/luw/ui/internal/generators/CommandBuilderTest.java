/*
 * Tests the DB2 LUW change-list builders that CommandServices lists for vendor "DB2 UDB" at
 * version V9.7, each looked up by class name and given the START model as its start database and
 * TARGET as its result database. Each test builds statement lists from those builders, or from
 * scripts parsed by a builder's ChangeManager, and checks them by the relative positions of key
 * statements. The lists come from the delta, its undo, sorting a mixed list of data commands and
 * DDL, the maintenance provider, and one deploy-to-many builder per target model. No builder is
 * shared between tests, since each call to builder creates a new one.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.*;
import static com.ibm.dbtools.cme.maintenance.MaintenanceCmdsConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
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
import com.ibm.dbtools.cme.core.ui.internal.commands.DeltaDDLOptions;
import com.ibm.dbtools.cme.db2.luw.ui.maintCmds.provider.MaintenanceCommandsGenerator;
import com.ibm.dbtools.cme.maintenance.commands.MaintCmdsProviderManager;
import com.ibm.dbtools.cme.maintenance.commands.MaintenanceCommandsProvider;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

/**
 * The DB2 LUW change list builders as plugin.xml registers them on the commandBuilder point.
 */
class CommandBuilderTest {

	/**
	 * Start model: HR.EMP with NAME VARCHAR(20) and the view HR.V_EMP over it, so the compared
	 * delta has to drop the view before it widens the column.
	 */
	static final String START = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP;\n";

	/**
	 * Target model: NAME widened to VARCHAR(40), the view gone, and the new schema SALES with
	 * table SALES.ORDERS, which gives the delta statements on both existing and new objects.
	 */
	static final String TARGET = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE SCHEMA SALES;\n"
			+ "CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL, ITEM VARCHAR(30), CONSTRAINT PK_ORDERS PRIMARY KEY (ID));\n";

	/**
	 * Runs once for the class, before any test looks builders up through CommandServices.
	 */
	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * Returns a new builder from the first registered service whose id ends with a dot plus the
	 * class name. For example, "LuwDeltaDDLBuilder" matches an id ending ".LuwDeltaDDLBuilder" but
	 * not one ending "XLuwDeltaDDLBuilder". The builder has both models set from the same version,
	 * and an AssertionError names the class and version when nothing matches.
	 */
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
		// The cast fails the test if the service registered under this name creates some other
		// builder type.
		LuwDeltaDDLBuilder builder = (LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7");
		List<String> ddl = statements(builder.buildCommands(null));
		int dropView = indexOf(ddl, "DROP VIEW HR.V_EMP");
		int widen = indexOf(ddl, "ALTER TABLE HR.EMP ALTER COLUMN NAME SET DATA TYPE VARCHAR (40)");
		int schema = indexOf(ddl, "CREATE SCHEMA SALES");
		int table = indexOf(ddl, "CREATE TABLE SALES.ORDERS");
		// The view reads NAME, so it has to be gone before the type change, and the schema has to
		// exist before the table is created in it.
		assertTrue(dropView < widen && schema < table, ddl.toString());

		// The undo goes from target back to start: the new table is dropped before its schema, and
		// the view is recreated only after HR.EMP's column is altered back.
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
		// Parses a two-statement script with ';' as the terminator into a new list and then
		// appends the compared delta, so the list holds the data commands first, ahead of the
		// CREATE TABLE they depend on.
		ChangeList list = cm.parseTreeToChangeList(cm.toParseTree("REORG TABLE SALES.ORDERS;\n"
				+ "LOAD FROM o.ixf OF IXF MESSAGES o.msg INSERT INTO SALES.ORDERS;\n", ';'), new ChangeList(), ';', new NullProgressMonitor());
		list.addAll(cm.toChangeList(null, builder.getStartDatabase(), builder.getResultDatabase(),
				(ForwardEngineeringOptions) builder.getAdapter(ForwardEngineeringOptions.class)));

		List<String> ordered = statements(builder.sortCommands(builder.getStartDatabase(), builder.getResultDatabase(), list, null));
		int create = indexOf(ordered, "CREATE TABLE SALES.ORDERS");
		int load = indexOf(ordered, "LOAD FROM o.ixf");
		int reorg = indexOf(ordered, "REORG TABLE SALES.ORDERS");
		// Sorting has to move LOAD after the CREATE TABLE of its table, and REORG after the LOAD.
		// The size check below shows that no command is lost or added along the way.
		assertTrue(create < load && load < reorg, ordered.toString());
		assertEquals(statements(list).size(), ordered.size());
	}

	@Test
	void aScriptReadIntoAChangeListKeepsItsOrderWhenOrdered() {
		LuwDeltaDDLBuilder builder = (LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7");
		ChangeManager cm = builder.getChangeManager();
		// its schema, index, view, alias and sequence commands carry the default key
		ChangeList list = cm.parseTreeToChangeList(cm.toParseTree("CREATE SCHEMA SHOP;\n"
				+ "CREATE TABLE SHOP.CUSTOMER (ID INTEGER NOT NULL, NAME VARCHAR(40), CITY VARCHAR(30), CONSTRAINT PK_CUSTOMER PRIMARY KEY (ID));\n"
				+ "CREATE TABLE SHOP.ORDERS (ID INTEGER NOT NULL, CUSTOMER INTEGER, CONSTRAINT FK_CUST FOREIGN KEY (CUSTOMER) REFERENCES SHOP.CUSTOMER (ID));\n"
				+ "CREATE UNIQUE INDEX SHOP.UX_NAME ON SHOP.CUSTOMER (NAME);\n"
				+ "CREATE INDEX SHOP.IX_CITY_NAME ON SHOP.CUSTOMER (CITY, NAME);\n"
				+ "CREATE VIEW SHOP.V_CUST AS SELECT ID, NAME FROM SHOP.CUSTOMER;\n"
				+ "CREATE ALIAS SHOP.CLIENT FOR SHOP.CUSTOMER;\n"
				+ "CREATE SEQUENCE SHOP.ORDER_SEQ START WITH 1 INCREMENT BY 1;\n", ';'), new ChangeList(), ';', new NullProgressMonitor());
		builder.getAdapter(ForwardEngineeringOptions.class);

		// A list read from a script, with no compared delta added, comes back from sorting
		// unchanged: all 8 statements (schema, two tables, two indexes, view, alias, sequence) in
		// the order they were written.
		List<String> ordered = statements(builder.sortCommands(builder.getStartDatabase(), builder.getResultDatabase(), list, null));
		assertEquals(8, ordered.size(), ordered.toString());
		assertEquals(statements(list), ordered);
	}

	@Test
	void maintenanceGivesReorgRunstatsAndRebindForTheAlteredTableAndChosenPackages() {
		LuwDeltaDDLBuilder builder = (LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7");
		ChangeManager cm = builder.getChangeManager();
		// a script's own ALTER TABLE, and the compared change of a column length (that composite
		// brings its own REORG TABLE)
		ChangeList ddl = cm.parseTreeToChangeList(cm.toParseTree("ALTER TABLE SALES.ORDERS ADD COLUMN QTY INTEGER;\n", ';'),
				new ChangeList(), ';', new NullProgressMonitor());
		// Appends the compared delta (the widened NAME and the new SALES objects) to the script's
		// own ALTER, so the maintenance commands are derived from both.
		ddl.addAll(builder.buildCommands(null));
		MaintenanceCommandsProvider maintenance = MaintCmdsProviderManager.getMaintCommandsProvider("DB2 UDB", "V9.7");
		assertTrue(maintenance instanceof MaintenanceCommandsGenerator);
		List<PackageDBObject> packages = Arrays.asList(new PackageDBObject("HR", "PAYROLL"));

		// The flags are OR-ed bits: all three kinds of maintenance are requested here, for the
		// altered tables and the one chosen package.
		List<String> all = statements(maintenance.getMaintenanceCommands(builder.getResultDatabase(), builder.getStartDatabase(), ddl,
				new NullProgressMonitor(), GEN_REBIND_CMD | GEN_RUNSTATS_CMD | GEN_REORG_CMD, packages));
		int reorg = indexOf(all, "REORG TABLE SALES.ORDERS");
		int runstats = indexOf(all, "RUNSTATS ON TABLE SALES.ORDERS");
		// Called only for its check on the list; the index it returns is not compared with
		// anything.
		indexOf(all, "RUNSTATS ON TABLE HR.EMP");
		assertFalse(all.contains("REORG TABLE HR.EMP"), all.toString());
		int rebind = indexOf(all, "REBIND PACKAGE HR.PAYROLL");
		// Maintenance order: REORG before RUNSTATS on the altered table, and both before the
		// package REBIND.
		assertTrue(reorg < runstats && runstats < rebind, all.toString());

		List<String> onlyRebind = statements(maintenance.getMaintenanceCommands(builder.getResultDatabase(), builder.getStartDatabase(), ddl,
				new NullProgressMonitor(), GEN_REBIND_CMD, packages));
		// With only the rebind bit set, the single statement left is the REBIND of HR.PAYROLL.
		assertEquals(1, onlyRebind.size(), onlyRebind.toString());
		// An empty change list gives no maintenance statements at all, even with a package chosen
		// and every bit set.
		assertTrue(statements(maintenance.getMaintenanceCommands(builder.getResultDatabase(), builder.getStartDatabase(), new ChangeList(),
				new NullProgressMonitor(), GEN_REBIND_CMD | GEN_RUNSTATS_CMD | GEN_REORG_CMD, packages)).isEmpty());
	}

	@Test
	void deployToManyGivesOneChangeListPerTargetDatabase() {
		// One delta, computed from START to TARGET, is shared as the DDL commands of each deploy
		// target.
		ChangeList delta = ((LuwDeltaDDLBuilder) builder("LuwDeltaDDLBuilder", "V9.7")).buildCommands(null);
		String otherTarget = "CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
				+ "CREATE INDEX HR.EMP_NAME ON HR.EMP (NAME);\n";
		List<List<String>> perTarget = new java.util.ArrayList<List<String>>();
		for (String target : new String[] { TARGET, otherTarget }) {
			CommandBuilder builder = builder("LuwDeployToMultipleDPMaintBuilder", "V9.7");
			assertTrue(builder instanceof LuwDeployToMultipleDPMaintBuilder);
			// Replaces the result model that builder set to TARGET, so each loop pass sees its own
			// target.
			builder.setResultDatabase(model("V9.7", target));
			builder.getAdapter(DeltaDDLOptions.class).setDeltaDDLCommands(delta);
			MaintenanceOptions maintenance = builder.getAdapter(MaintenanceOptions.class);
			// REORG generation is switched on, which the ordering checks after the loop depend on.
			maintenance.setGenerateReorgCommandsSelected(true);
			perTarget.add(statements(builder.buildCommands(new NullProgressMonitor())));
		}
		for (List<String> list : perTarget)
			assertTrue(indexOf(list, "ALTER TABLE HR.EMP ALTER COLUMN NAME") < indexOf(list, "REORG TABLE HR.EMP"), list.toString());
		// the second target's model has an index on the altered table: its list alone reorganizes it
		indexOf(perTarget.get(1), "REORG INDEXES ALL FOR TABLE HR.EMP");
		assertFalse(perTarget.get(0).stream().anyMatch(s -> s.startsWith("REORG INDEXES")), perTarget.get(0).toString());
	}
}
