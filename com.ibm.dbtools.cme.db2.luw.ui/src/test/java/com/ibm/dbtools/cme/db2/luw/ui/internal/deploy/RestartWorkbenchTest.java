package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * A failing command, in the workbench: the deploy stops at it and the editor's deployment status
 * shows its message; once its cause is gone, the editor's restart runs the script again from that
 * command (the commands before it, run again, would fail). A DB2 command fails as well: a RUNSTATS
 * on a table the database lacks (another session dropped it) stops the restart with the DB2
 * administration server's message, and the next restart runs from it.
 */
class RestartWorkbenchTest {

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void aFailedDeployStopsAtTheCommandAndRestartRunsFromIt() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				// The HR.DEPT table exists before the script is made, so the script's new index on
				// it can be planned.
				DeployScript script = new DeployScript("RESTARTDB", "CREATE SCHEMA HR", "CREATE TABLE HR.DEPT (ID INTEGER)");
				script.newObjects("STORE", "ITEMS");
				script.newIndex("HR", "DEPT", "DEPT_ID");
				// another session takes the index's name
				script.execute("CREATE INDEX HR.DEPT_ID ON HR.DEPT (ID)");
				script.editor.getEditorPage().getDDLSection().runDDL();
				script.awaitHistory("deploy", "deployfailed");
				String position = script.editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false)
						.getErrorCommandPosition();
				String log = script.log();
				assertEquals("deployfailed", script.editor.metadata().history().getLastHistoryId(), log);
				// the table was created, the index failed, nothing after it ran
				assertTrue(Integer.parseInt(position) > 0, position);
				assertTrue(log.indexOf("TABLE STORE.ITEMS") < log.indexOf("failed") && !log.substring(log.indexOf("failed")).contains("completed"), log);
				assertTrue(script.tableExists("STORE", "ITEMS"), log);
				assertTrue(script.shownStatus().contains("DEPT_ID") && script.shownStatus().contains("exists"), script.shownStatus());

				// The index's cause is removed. Dropping STORE.ITEMS makes a later command of the
				// script fail instead: the RUNSTATS on it stops with 42704, undefined name.
				script.execute("DROP INDEX HR.DEPT_ID");
				script.execute("DROP TABLE STORE.ITEMS");
				script.restart();
				assertEquals("deployfailed", script.editor.metadata().history().getLastHistoryId(), script.log());
				assertTrue(script.shownStatus().contains("42704") && script.shownStatus().contains("STORE.ITEMS"), script.shownStatus());
				// The restart starts at the failed command, so CREATE TABLE, which would fail on a
				// rerun, never appears.
				assertFalse(script.log().contains("CREATE TABLE"), script.log());

				// With the table back, the next restart runs from the RUNSTATS, which the log's
				// first line proves.
				script.execute("CREATE TABLE STORE.ITEMS (ID INTEGER)");
				script.restart();
				assertEquals("deploy", script.editor.metadata().history().getLastHistoryId(), script.log() + script.dialogs);
				assertTrue(script.log().startsWith("Executing command \"RUNSTATS ON TABLE STORE.ITEMS\""), script.log());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
