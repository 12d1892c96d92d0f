/*
 * Runs commands through DASManager and checks what finish gives back: a system command's output
 * and last return code, the command order after one DB2DASCommand is inserted into another, and,
 * for a DB2 script, the exception with the SQL code, tokens and output of its first failing
 * statement. The script test builds an H2 database under target/das and is skipped where a db2
 * executable is on PATH.
 */
package com.ibm.dbtools.common.util.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.DeleteDbFiles;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

/** Commands through the DB2 administration server; this machine stands in for the server's host. */
class DASManagerTest {

	@Test
	void systemCommandsRunAndGiveTheirOutputAndTheLastReturnCode() {
		// A one-thread pool runs both commands as one job: the test expects the echo text as
		// output, 3 from the last command as return code, and SQL code 0.
		DASManager mgr = new DASManager("localhost", null, "db2inst1", "pw").setThreadPool(new ThreadPoolManager(1, 1));
		SysCommand cmd = new SysCommand();
		cmd.addCommand("echo gathered");
		cmd.addCommand("exit 3");

		JobMonitor monitor = mgr.executeSysCmd(cmd);
		DASResult result = mgr.finish(monitor);

		assertEquals(0, result.getSqlCode());
		assertEquals(3, result.getReturnCode());
		assertEquals("gathered", result.getOutputData().trim());
	}

	@Test
	void aCommandInsertedAtAnIndexPutsItsCommandsThere() {
		DB2DASCommand connect = new DB2DASCommand();
		connect.addCommand(DASManager.getConnectStmt("DASDB"));
		DB2DASCommand cmd = new DB2DASCommand();
		cmd.addCommand("RUNSTATS ON TABLE ITEMS");
		// Inserting at index 0 puts connect's one CONNECT statement before RUNSTATS, so the result
		// holds two flat commands.
		cmd.addCommand(0, connect);
		assertEquals(2, cmd.size());
		assertEquals("CONNECT TO DASDB", cmd.getCommand(0));
		assertEquals("RUNSTATS ON TABLE ITEMS", cmd.getCommand(1));
	}

	@Test
	void aDb2ScriptRunsOnTheDb2StandInUpToItsFirstFailureWhoseSqlcaItGives() throws Exception {
		// Skips the test when any PATH directory holds a file named db2.
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
			assumeTrue(!new File(dir, "db2").isFile(), "this machine has a DB2 command line processor");
		File dir = new File("target/das").getAbsoluteFile();
		System.setProperty("db2.standin.dir", dir.getPath());
		// Deletes DASDB files from an earlier run so CREATE SCHEMA starts on an empty database.
		DeleteDbFiles.execute(dir.getPath(), "DASDB", true);
		// Only DB2INST1.ITEMS is created, so the third statement, on DB2INST1.PARTS, fails.
		try (Connection c = DriverManager.getConnection(DB2Driver.h2Url("DASDB"), "db2inst1", "pw")) {
			c.createStatement().execute("CREATE SCHEMA DB2INST1; CREATE TABLE DB2INST1.ITEMS (ID INT)");
		}
		DASManager mgr = new DASManager("localhost", null, "db2inst1", "pw");
		DB2DASCommand cmd = new DB2DASCommand();
		cmd.addCommand(DASManager.getConnectStmt("DASDB"));
		cmd.addCommand("RUNSTATS ON TABLE ITEMS");
		cmd.addCommand("RUNSTATS ON TABLE DB2INST1.PARTS");
		cmd.addCommand("REORG TABLE ITEMS");

		JobMonitor monitor = mgr.executeDB2Cmd(cmd);
		// finish raises DASOperationException; its cause carries SQL code -2306 and the missing
		// table's name as tokens.
		DASOperationException e = assertThrows(DASOperationException.class, () -> mgr.finish(monitor));

		DASRuntimeException cause = assertInstanceOf(DASRuntimeException.class, e.getCause());
		assertEquals(-2306, cause.getSqlCode());
		assertEquals("DB2INST1.PARTS", cause.getTokens());
		String output = cause.getData();
		assertTrue(output.contains("RUNSTATS ON TABLE ITEMS\n\nDB20000I  The RUNSTATS command completed successfully."), output);
		assertTrue(output.contains("SQL2306N  The table or index \"DB2INST1.PARTS\" does not exist."), output);
		// Output stops at the failing statement, so the REORG after it never runs.
		assertFalse(output.contains("REORG"), output);
	}
}
