package com.ibm.dbtools.common.util.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

/** Commands through the DB2 administration server; this machine stands in for the server's host. */
class DASManagerTest {

	@Test
	void systemCommandsRunAndGiveTheirOutputAndTheLastReturnCode() {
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
	void aFailedDb2CommandWithoutOutputEndsInTheSqlcaSummary() {
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
			assumeTrue(!new File(dir, "db2").isFile(), "this machine has a DB2 command line processor");
		DASManager mgr = new DASManager("localhost", null, "db2inst1", "pw");
		DB2DASCommand cmd = new DB2DASCommand();
		cmd.addCommand("list active databases");

		JobMonitor monitor = mgr.executeDB2Cmd(cmd);
		DASOperationException e = assertThrows(DASOperationException.class, () -> mgr.finish(monitor));

		DASRuntimeException cause = assertInstanceOf(DASRuntimeException.class, e.getCause());
		assertEquals(-1, cause.getSqlCode());
		assertEquals("58004", cause.getSqlState());
		assertEquals("db2, no DB2 command line processor on this machine's PATH", cause.getTokens());
		String nl = System.getProperty("line.separator");
		assertEquals("SQLCODE=-1" + nl + "SQLSTATE=58004" + nl + "ERRMC=" + cause.getTokens(), cause.getData());
	}
}
