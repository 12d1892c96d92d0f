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
 * Undo, in the workbench: after a deploy, the change management editor's undo (its messages
 * section) generates the undo commands and the deploy wizard's job runs them, reversing the deploy.
 */
class UndoWorkbenchTest {

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void undoReversesTheDeploy() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("UNDODB");
				script.newObjects("STORE", "ITEMS");
				// Undo reverses a recorded deploy, so the deploy has to succeed first.
				script.editor.getEditorPage().getDDLSection().runDDL();
				script.awaitHistory("deploy", "deployfailed");
				assertTrue(script.tableExists("STORE", "ITEMS"), script.log() + script.dialogs);
				assertEquals("deploy", script.editor.metadata().history().getLastHistoryId(), script.log());

				// The messages section's runDDL runs the undo. STORE gone means both the table and
				// its schema were dropped.
				script.editor.getEditorPage().getMessagesSection().runDDL();
				script.awaitHistory("undo", "undodeployfailed");
				assertFalse(script.schemaExists("STORE"), script.log() + script.dialogs);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
