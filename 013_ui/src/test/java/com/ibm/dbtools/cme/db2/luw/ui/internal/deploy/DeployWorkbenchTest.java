package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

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
				DeployScript script = new DeployScript("DEPLOYDB", "CREATE SCHEMA SALES", "CREATE TABLE SALES.ORDERS (ID INT NOT NULL)");
				script.newTable("STORE", "ITEMS");
				assertFalse(script.tableExists("STORE", "ITEMS"));

				script.editor.getEditorPage().getDDLSection().runDDL();
				script.awaitHistory("deploy", "deployfailed");

				assertTrue(script.tableExists("STORE", "ITEMS"), script.dialogs.toString());
				IFile log = script.editor.getDeployCmdLogIFile();
				String logged = new String(java.nio.file.Files.readAllBytes(log.getLocation().toFile().toPath()));
				assertTrue(logged.contains("ITEMS"), logged);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
