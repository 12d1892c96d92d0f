package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.ibm.dbtools.changecmd.ChangeList;

/**
 * Comparing two DB2 LUW models gives the DDL that turns one into the other, in an order DB2 can
 * run it in (through the change list providers registered in plugin.xml).
 */
class ChangeListGenerationTest {

	static final String START = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP;\n";

	static final String TARGET = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE SCHEMA SALES;\n"
			+ "CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL, ITEM VARCHAR(30), CONSTRAINT PK_ORDERS PRIMARY KEY (ID));\n"
			+ "CREATE INDEX SALES.IX_ITEM ON SALES.ORDERS (ITEM);\n";

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	@ParameterizedTest
	@ValueSource(strings = { "V8.2", "V9.7" })
	void createsAltersAndDropsInAValidOrder(String version) {
		Database start = model(version, START);
		Database target = model(version, TARGET);

		ChangeList list = changeManager(version).toChangeList(null, start, target, null);
		List<String> ddl = statements(list);

		int dropView = indexOf(ddl, "DROP VIEW HR.V_EMP");
		int widen = indexOf(ddl, "ALTER TABLE HR.EMP ALTER COLUMN NAME SET DATA TYPE VARCHAR (40)");
		int reorg = indexOf(ddl, "REORG TABLE HR.EMP");
		int schema = indexOf(ddl, "CREATE SCHEMA SALES");
		int table = indexOf(ddl, "CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL");
		int pk = indexOf(ddl, "ALTER TABLE SALES.ORDERS ADD CONSTRAINT PK_ORDERS PRIMARY KEY (ID)");
		int index = indexOf(ddl, "CREATE INDEX SALES.IX_ITEM ON SALES.ORDERS (ITEM");
		assertTrue(dropView < widen && widen < reorg, ddl.toString());
		assertTrue(schema < table && table < pk && table < index, ddl.toString());
		assertEquals(7, ddl.size(), ddl.toString());
	}

	@Test
	void identicalModelsGiveNoCommands() {
		ChangeList list = changeManager("V9.7").toChangeList(null, model("V9.7", START), model("V9.7", START), null);
		assertTrue(list.isEmpty(), statements(list).toString());
	}
}
