package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Deploy, in the workbench: the change management editor's run (its DDL section) generates the
 * script's commands, and the deploy wizard's run-and-log job runs them on the DB2 stand-in.
 */
class DeployWorkbenchTest {

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void deployRunsTheScriptsCommandsAndLogsThem() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("DEPLOYDB");
				script.newObjects("STORE", "ITEMS");
				assertFalse(script.tableExists("STORE", "ITEMS"));

				script.editor.getEditorPage().getDDLSection().runDDL();
				// ends "deployfailed" at the table's RUNSTATS: no DB2 command line processor on this machine
				script.awaitHistory("deploy", "deployfailed");

				assertTrue(script.tableExists("STORE", "ITEMS"), script.dialogs.toString());
				String log = script.log();
				assertTrue(log.contains("CREATE TABLE STORE.ITEMS"), log);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
