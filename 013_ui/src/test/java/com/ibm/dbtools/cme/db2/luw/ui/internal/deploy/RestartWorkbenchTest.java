package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.changemgr.ui.util.RestartFromOAEHelper;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * A failing command, in the workbench: the deploy stops at it and reports its message; once its
 * cause is gone, the editor's restart runs the script again from that command (the commands before
 * it, run again, would fail).
 */
class RestartWorkbenchTest {

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void aFailedDeployStopsAtTheCommandAndRestartRunsFromIt() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("RESTARTDB");
				script.newObjects("STORE", "ITEMS");
				script.newObjects("STOCK", "PARTS");
				script.execute("CREATE SCHEMA STOCK");
				script.editor.getEditorPage().getDDLSection().runDDL();
				script.awaitHistory("deploy", "deployfailed");
				String position = script.editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false)
						.getErrorCommandPosition();
				String log = script.log();
				assertEquals("deployfailed", script.editor.metadata().history().getLastHistoryId(), log);
				// CREATE SCHEMA STORE ran, CREATE SCHEMA STOCK failed, nothing after it ran
				assertTrue(Integer.parseInt(position) > 0, position);
				assertTrue(log.indexOf("STOCK\" on") < log.indexOf("failed") && log.indexOf("failed") < log.indexOf("TABLE"), log);
				assertFalse(script.tableExists("STORE", "ITEMS"), log);
				assertTrue(script.shownStatus().contains("STOCK") && script.shownStatus().contains("exists"), script.shownStatus());

				script.execute("DROP SCHEMA STOCK");
				new RestartFromOAEHelper(script.editor).generateRestart();
				script.awaitHistory("deploy", "deployfailed");
				assertTrue(script.tableExists("STOCK", "PARTS") && script.tableExists("STORE", "ITEMS"), script.log() + script.dialogs);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
