/*
 * Builds start and target models from DDL with the change manager of a DB2 version, compares them
 * with toChangeList and checks the DDL that comes out. statements flattens composites and
 * collapses whitespace. indexOf finds the first statement with a given prefix or throws
 * AssertionError, so every lookup also asserts that the statement exists. Order checks compare
 * those positions, and size checks catch extra statements. The plug-ins are started once, before
 * any test, because the change managers are looked up from what startPlugins installs.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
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

	/**
	 * In the start state, HR.EMP has NAME VARCHAR(20) and a view on it. In TARGET the view is
	 * gone, NAME widens to 40, and schema SALES appears with a table, a primary key and an index.
	 */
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

		// The seven expected statements are DROP VIEW, ALTER COLUMN, REORG, CREATE SCHEMA, CREATE
		// TABLE, ADD CONSTRAINT and CREATE INDEX.
		int dropView = indexOf(ddl, "DROP VIEW HR.V_EMP");
		int widen = indexOf(ddl, "ALTER TABLE HR.EMP ALTER COLUMN NAME SET DATA TYPE VARCHAR (40)");
		int reorg = indexOf(ddl, "REORG TABLE HR.EMP");
		int schema = indexOf(ddl, "CREATE SCHEMA SALES");
		int table = indexOf(ddl, "CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL");
		int pk = indexOf(ddl, "ALTER TABLE SALES.ORDERS ADD CONSTRAINT PK_ORDERS PRIMARY KEY (ID)");
		int index = indexOf(ddl, "CREATE INDEX SALES.IX_ITEM ON SALES.ORDERS (ITEM");
		// The view selects NAME, so it must be dropped before the type change, and the REORG must
		// follow the ALTER.
		assertTrue(dropView < widen && widen < reorg, ddl.toString());
		// The primary key comes as a separate ALTER TABLE after CREATE TABLE. The index needs only
		// the table, so its order against the key is not checked.
		assertTrue(schema < table && table < pk && table < index, ddl.toString());
		assertEquals(7, ddl.size(), ddl.toString());
	}

	@ParameterizedTest
	@ValueSource(strings = { "V8.2", "V9.7" })
	void newIndexKeepsItsIncludedColumns(String version) {
		String start = "CREATE SCHEMA HR;\nCREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20));\n";
		Database target = model(version, start + "CREATE UNIQUE INDEX HR.IX_ID ON HR.EMP (ID);\n");
		// the DDL reader keeps no INCLUDE clause: the included column is put in the model here
		DB2Index index = (DB2Index) ((Schema) target.getSchemas().get(0)).getIndices().get(0);
		// Column 1 of HR.EMP is NAME (ID is 0), so NAME becomes the included member beside the key
		// column ID.
		IndexMember name = SQLConstraintsFactory.eINSTANCE.createIndexMember();
		name.setColumn((Column) index.getTable().getColumns().get(1));
		index.getIncludedMembers().add(name);

		List<String> ddl = statements(changeManager(version).toChangeList(null, model(version, start), target, null));
		// The start has no index, so the only difference is the new unique index, and exactly one
		// statement, carrying the INCLUDE clause, must come out.
		assertEquals(List.of("CREATE UNIQUE INDEX HR.IX_ID ON HR.EMP (ID) INCLUDE (NAME)"), ddl);
	}

	@Test
	void identicalModelsGiveNoCommands() {
		// Two models read from the same DDL compare equal, so the list is empty. The statements
		// are used only for the failure message.
		ChangeList list = changeManager("V9.7").toChangeList(null, model("V9.7", START), model("V9.7", START), null);
		assertTrue(list.isEmpty(), statements(list).toString());
	}

	/**
	 * The dependent objects are named to sort before what they reference (A_EMP references Z_DEPT;
	 * A_TOP reads Z_BASE, which reads A_EMP), so ordering by name alone would fail the checks
	 * below.
	 */
	static final String CHAINS = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.Z_DEPT (ID INTEGER NOT NULL, CONSTRAINT PK_DEPT PRIMARY KEY (ID));\n"
			+ "CREATE TABLE HR.A_EMP (ID INTEGER NOT NULL, DEPT INTEGER, CONSTRAINT FK_DEPT FOREIGN KEY (DEPT) REFERENCES HR.Z_DEPT (ID));\n"
			+ "CREATE VIEW HR.Z_BASE AS SELECT ID, DEPT FROM HR.A_EMP;\n"
			+ "CREATE VIEW HR.A_TOP AS SELECT ID FROM HR.Z_BASE;\n";

	@Test
	void referencedObjectsComeFirstOnCreateAndLastOnDrop() {
		// Going from a bare schema to CHAINS, the key an FK references comes first, and each view
		// comes after the object it selects from.
		List<String> create = statements(changeManager("V9.7").toChangeList(null, model("V9.7", "CREATE SCHEMA HR;\n"), model("V9.7", CHAINS), null));
		assertTrue(indexOf(create, "ALTER TABLE HR.Z_DEPT ADD CONSTRAINT PK_DEPT") < indexOf(create, "ALTER TABLE HR.A_EMP ADD CONSTRAINT FK_DEPT"), create.toString());
		assertTrue(indexOf(create, "CREATE TABLE HR.A_EMP") < indexOf(create, "CREATE VIEW HR.Z_BASE"), create.toString());
		assertTrue(indexOf(create, "CREATE VIEW HR.Z_BASE") < indexOf(create, "CREATE VIEW HR.A_TOP"), create.toString());

		// In the reverse direction, objects are dropped in reverse dependency order, and the
		// foreign key goes before the table it references.
		List<String> drop = statements(changeManager("V9.7").toChangeList(null, model("V9.7", CHAINS), model("V9.7", "CREATE SCHEMA HR;\n"), null));
		assertTrue(indexOf(drop, "DROP VIEW HR.A_TOP") < indexOf(drop, "DROP VIEW HR.Z_BASE"), drop.toString());
		assertTrue(indexOf(drop, "DROP VIEW HR.Z_BASE") < indexOf(drop, "DROP TABLE HR.A_EMP"), drop.toString());
		assertTrue(indexOf(drop, "ALTER TABLE HR.A_EMP DROP FOREIGN KEY FK_DEPT") < indexOf(drop, "DROP TABLE HR.Z_DEPT"), drop.toString());
	}

	@Test
	void droppedColumnIsAlteredFromV9AndRebuiltBefore() {
		// V9.7 drops NOTE in place with ALTER and REORG, while the V8.2 change manager drops the
		// table and creates it again with the two remaining columns.
		String start = "CREATE SCHEMA HR;\nCREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20), NOTE VARCHAR(99));\n";
		String target = "CREATE SCHEMA HR;\nCREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20));\n";

		List<String> v97 = statements(changeManager("V9.7").toChangeList(null, model("V9.7", start), model("V9.7", target), null));
		assertTrue(indexOf(v97, "ALTER TABLE HR.EMP DROP COLUMN NOTE") < indexOf(v97, "REORG TABLE HR.EMP"), v97.toString());
		assertFalse(v97.stream().anyMatch(s -> s.startsWith("DROP TABLE")), v97.toString());

		List<String> v82 = statements(changeManager("V8.2").toChangeList(null, model("V8.2", start), model("V8.2", target), null));
		// The space before each comma and parenthesis is how the generator writes column lists.
		// statements() collapses runs of whitespace but keeps these single spaces.
		assertTrue(indexOf(v82, "DROP TABLE HR.EMP") < indexOf(v82, "CREATE TABLE HR.EMP (ID INTEGER NOT NULL , NAME VARCHAR (20) )"), v82.toString());
	}

	static final String SHOP = "CREATE SCHEMA SHOP;\n"
			+ "CREATE TABLE SHOP.CUSTOMER (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_CUSTOMER PRIMARY KEY (ID));\n"
			+ "CREATE TABLE SHOP.PRODUCT (ID INTEGER NOT NULL, PRICE DECIMAL(9,2), STOCK INTEGER, CONSTRAINT PK_PRODUCT PRIMARY KEY (ID));\n";

	@Test
	void v97ChangesOfTypesKeysIndexesAndViewsGiveValidDdlInOrder() {
		String start = SHOP + "CREATE INDEX SHOP.IX_NAME ON SHOP.CUSTOMER (NAME);\n";
		// Target changes: EMAIL is added, PRICE goes from DECIMAL(9,2) to (12,2), STOCK from
		// INTEGER to BIGINT, ORDERS arrives with two foreign keys and a view, and IX_NAME is
		// removed. String.replace changes nothing when its text is absent.
		String target = SHOP.replace("NAME VARCHAR(40)", "NAME VARCHAR(40), EMAIL VARCHAR(60)").replace("DECIMAL(9,2), STOCK INTEGER", "DECIMAL(12,2), STOCK BIGINT")
				+ "CREATE TABLE SHOP.ORDERS (ID INTEGER NOT NULL, CUSTOMER INTEGER, PRODUCT INTEGER, CONSTRAINT PK_ORDERS PRIMARY KEY (ID),"
				+ " CONSTRAINT FK_CUST FOREIGN KEY (CUSTOMER) REFERENCES SHOP.CUSTOMER (ID), CONSTRAINT FK_PROD FOREIGN KEY (PRODUCT) REFERENCES SHOP.PRODUCT (ID));\n"
				+ "CREATE VIEW SHOP.V_ORDERS AS SELECT O.ID, C.NAME FROM SHOP.ORDERS O, SHOP.CUSTOMER C WHERE O.CUSTOMER = C.ID;\n";

		List<String> ddl = statements(changeManager("V9.7").toChangeList(null, model("V9.7", start), model("V9.7", target), null));
		int price = indexOf(ddl, "ALTER TABLE SHOP.PRODUCT ALTER COLUMN PRICE SET DATA TYPE DECIMAL (12, 2)");
		int stock = indexOf(ddl, "ALTER TABLE SHOP.PRODUCT ALTER COLUMN STOCK SET DATA TYPE BIGINT");
		int orders = indexOf(ddl, "CREATE TABLE SHOP.ORDERS (ID INTEGER NOT NULL");
		int fkCust = indexOf(ddl, "ALTER TABLE SHOP.ORDERS ADD CONSTRAINT FK_CUST FOREIGN KEY(CUSTOMER) REFERENCES SHOP.CUSTOMER(ID)");
		int fkProd = indexOf(ddl, "ALTER TABLE SHOP.ORDERS ADD CONSTRAINT FK_PROD FOREIGN KEY(PRODUCT) REFERENCES SHOP.PRODUCT(ID)");
		int view = indexOf(ddl, "CREATE VIEW SHOP.V_ORDERS");
		// These two lookups only assert that the statements exist; their positions are not
		// checked.
		indexOf(ddl, "DROP INDEX SHOP.IX_NAME");
		indexOf(ddl, "ALTER TABLE SHOP.CUSTOMER ADD COLUMN EMAIL VARCHAR (60)");
		// Each type change on PRODUCT is immediately followed by its REORG.
		assertEquals("REORG TABLE SHOP.PRODUCT", ddl.get(price + 1), ddl.toString());
		assertEquals("REORG TABLE SHOP.PRODUCT", ddl.get(stock + 1), ddl.toString());
		assertTrue(orders < indexOf(ddl, "ALTER TABLE SHOP.ORDERS ADD CONSTRAINT PK_ORDERS") && orders < fkCust && orders < fkProd && orders < view, ddl.toString());
		// Eleven statements: two ALTER COLUMN each with a REORG, DROP INDEX, ADD COLUMN with no
		// REORG, CREATE TABLE, three ADD CONSTRAINT and CREATE VIEW.
		assertEquals(11, ddl.size(), ddl.toString());
		// String.matches must match the whole statement, so this rejects an ALTER TABLE that names
		// a table with no clause after it.
		assertFalse(ddl.stream().anyMatch(s -> s.matches("ALTER TABLE \\S+")), ddl.toString());
	}
}
