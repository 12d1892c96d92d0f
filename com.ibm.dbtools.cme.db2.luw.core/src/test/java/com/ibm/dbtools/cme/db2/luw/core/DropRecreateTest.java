/*
 * Compares two V9.7 models that differ only in NAME shrinking from VARCHAR(40) to VARCHAR(20). It
 * checks that the table is rebuilt rather than altered, with the view dropped before and the key,
 * index and view recreated after.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A change ALTER cannot make (a shorter column) rebuilds the table, with the objects that depend
 * on it dropped before and recreated after.
 */
class DropRecreateTest {

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * Because this class declares a method named model, the statically imported
	 * LuwTestSupport.model is shadowed, so the test below calls it qualified.
	 */
	static String model(String nameType) {
		return "CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME " + nameType + ", CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
				+ "CREATE INDEX HR.IX_NAME ON HR.EMP (NAME);\n"
				+ "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP;\n";
	}

	@Test
	void shorterColumnDropsAndRecreatesTheTableAndItsDependents() {
		List<String> ddl = statements(changeManager("V9.7").toChangeList(null, LuwTestSupport.model("V9.7", model("VARCHAR(40)")),
				LuwTestSupport.model("V9.7", model("VARCHAR(20)")), null));

		int dropView = indexOf(ddl, "DROP VIEW HR.V_EMP");
		int dropTable = indexOf(ddl, "DROP TABLE HR.EMP");
		int createTable = indexOf(ddl, "CREATE TABLE HR.EMP (ID INTEGER NOT NULL , NAME VARCHAR (20)");
		int pk = indexOf(ddl, "ALTER TABLE HR.EMP ADD CONSTRAINT PK_EMP PRIMARY KEY (ID)");
		int index = indexOf(ddl, "CREATE INDEX HR.IX_NAME ON HR.EMP (NAME");
		int createView = indexOf(ddl, "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP");
		assertTrue(dropView < dropTable && dropTable < createTable, ddl.toString());
		assertTrue(createTable < pk && createTable < index && createTable < createView, ddl.toString());
		// No SET DATA TYPE may appear, so the shrink must never be attempted in place.
		assertFalse(ddl.stream().anyMatch(s -> s.contains("SET DATA TYPE")), ddl.toString());
	}
}
