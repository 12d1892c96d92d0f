/*
 * Tests that DB2 utility statements parsed from script text become typed change commands that keep
 * their text and target table. It also checks that dependency ordering moves a table's REORG ahead
 * of its RUNSTATS, and that utility commands run through a PersistenceManager report failures as
 * CMD_ERROR results. The plugins are started once before all tests. The identity test creates the
 * table over JDBC, then reads the restart value for a model column parsed from matching DDL.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.util.IdentityColumnHelper;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * DB2 utility commands (export, load, runstats) built for a table from their text with options,
 * and run through the DB2 administration server; the restart value of an identity column.
 */
class UtilityCommandTest {

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * Parses the script for version V9.7 with ';' as the terminator into a fresh ChangeList; the
	 * tests index it by position, relying on one command per statement in script order.
	 */
	static ChangeList commands(String script) {
		ChangeManager cm = changeManager("V9.7");
		return cm.parseTreeToChangeList(cm.toParseTree(script, ';'), new ChangeList(), ';', new NullProgressMonitor());
	}

	@Test
	void exportLoadAndRunstatsKeepTheirTextAndTable() {
		ChangeList list = commands("EXPORT TO emp.ixf OF IXF MESSAGES emp.msg SELECT ID, NAME FROM HR.EMP;\n"
				+ "LOAD FROM emp.ixf OF IXF MODIFIED BY GENERATEDIGNORE MESSAGES load.msg REPLACE INTO HR.EMP2 NONRECOVERABLE;\n"
				+ "RUNSTATS ON TABLE HR.EMP2 WITH DISTRIBUTION AND DETAILED INDEXES ALL;\n");

		// The export's key is the table named in its SELECT, HR.EMP, and that table is also among
		// its table keys.
		LuwExportChgCommand export = (LuwExportChgCommand) list.get(0);
		assertEquals("EXPORT TO emp.ixf OF IXF MESSAGES emp.msg SELECT ID, NAME FROM HR.EMP", export.toString());
		assertEquals(SQLTablePKey.factory("HR", "EMP"), export.pkey());
		assertTrue(export.getTableKeys().contains(SQLTablePKey.factory("HR", "EMP")));

		// For LOAD the key is the INTO target, HR.EMP2, not the input file.
		LuwDB2LoadChgCommand load = (LuwDB2LoadChgCommand) list.get(1);
		assertEquals("LOAD FROM emp.ixf OF IXF MODIFIED BY GENERATEDIGNORE MESSAGES load.msg REPLACE INTO HR.EMP2 NONRECOVERABLE", load.toString());
		assertEquals(SQLTablePKey.factory("HR", "EMP2"), load.pkey());

		assertEquals("RUNSTATS ON TABLE HR.EMP2 WITH DISTRIBUTION AND DETAILED INDEXES ALL", list.get(2).toString());
		// Built from a table name alone, a RUNSTATS command renders only the ON TABLE clause with
		// no options.
		assertEquals("RUNSTATS ON TABLE HR.EMP2", new LuwRunstatsChgCommand("HR.EMP2").toString());
	}

	@Test
	void runstatsIsOrderedAfterTheReorgOfItsTable() {
		// The script lists RUNSTATS first, so the sorted order asserted below shows the walker
		// moving REORG ahead of it.
		ChangeList list = commands("RUNSTATS ON TABLE HR.EMP;\nREORG TABLE HR.EMP;\n");
		DependencyStructure deps = new DependencyStructure(list);
		ChangeCommandVisitor visitor = changeManager("V9.7").getAddDependencyVisitorFactory().createDeltaDDLCCVisitor(deps, null, null, null, null);
		// Each command records its dependencies into deps through the visitor before the walker
		// sorts by them; walking first would see no dependencies.
		for (Object cmd : list)
			((ChangeCommand) cmd).accept(visitor, null);
		ChangeListCommandDependencyWalker walker = new ChangeListCommandDependencyWalker(deps);
		walker.walk();

		ChangeList sorted = walker.getChangeList();
		assertEquals("REORG TABLE HR.EMP", sorted.get(0).toString());
		assertEquals("RUNSTATS ON TABLE HR.EMP", sorted.get(1).toString());
	}

	@Test
	void runstatsRunsThroughTheAdministrationServer() {
		System.setProperty("db2.standin.dir", new java.io.File("target/db2standin").getAbsolutePath());
		PersistenceManager manager = new PersistenceManager(null, "jdbc:db2://localhost:50000/UTILDB", "db2inst1", "secret");

		// execute returns its failure as a result instead of throwing, so the return code and the
		// result text can both be checked.
		ChangeCommandResult result = new LuwRunstatsChgCommand("HR.EMP").execute(manager);

		// the script connects to the database first: the DB2 stand-in has no UTILDB, and the
		// server's failure (SQL1013N) comes back as the result
		assertEquals(ChangeCommandResult.CMD_ERROR, result.getReturnCode());
		// The result text doubles as the assertion message, so a mismatch shows what actually came
		// back.
		assertTrue(String.valueOf(result.getResult()).contains("42705"), String.valueOf(result.getResult()));
	}

	@Test
	void db2lookThatEndsWithAnErrorReportsTheError() {
		PersistenceManager manager = new PersistenceManager(null, "jdbc:db2://localhost:50000/UTILDB", "db2inst1", "secret");

		ChangeCommandResult result = new LuwDb2LookCommand().execute(manager);

		// the system command runs on the server's host, which has no db2look (or no UTILDB for it):
		// it ends with a non-zero return code and some output
		assertEquals(ChangeCommandResult.CMD_ERROR, result.getReturnCode(), String.valueOf(result.getResult()));
	}

	@Test
	void identityRestartValueBeyondTheIntRangeIsTheCatalogs() throws Exception {
		System.setProperty("db2.standin.dir", new java.io.File("target/db2standin").getAbsolutePath());
		DriverManager.getConnection(DB2Driver.h2Url("IDENTDB"), "db2inst1", "secret").close();
		// The model only supplies the column object; the value asserted comes from the table
		// created over JDBC.
		Schema hr = (Schema) model("V9.7", "CREATE SCHEMA HR;\nCREATE TABLE HR.ORDERS (ID BIGINT);\n").getSchemas().get(0);
		Column id = (Column) ((Table) hr.getTables().get(0)).getColumns().get(0);
		try (Connection con = DriverManager.getConnection("jdbc:db2://localhost:50000/IDENTDB", "db2inst1", "secret")) {
			// IF NOT EXISTS lets a rerun against a database that already holds the schema and
			// table go on without failing.
			con.createStatement().execute("CREATE SCHEMA IF NOT EXISTS HR");
			// 5000000000 is above Integer.MAX_VALUE (2147483647), so the assertion only passes if
			// the helper returns the value as a long without truncating it.
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS HR.ORDERS (ID BIGINT GENERATED ALWAYS AS IDENTITY (START WITH 5000000000))");
			assertEquals(5000000000L, IdentityColumnHelper.getIdentityColumnRestartValue(con, id));
		}
	}
}
