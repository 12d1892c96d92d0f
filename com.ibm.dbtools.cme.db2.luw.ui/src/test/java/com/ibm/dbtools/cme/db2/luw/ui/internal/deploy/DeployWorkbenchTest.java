package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Deploy, in the workbench: the change management editor's run (its DDL section) generates the
 * script's commands with their maintenance, and the deploy wizard's run-and-log job runs them on the
 * DB2 stand-in, the DB2 commands (RUNSTATS, REORG) through the DB2 administration server. Before, the
 * editor's base check finds the commands at odds with the database while another session has made
 * the schema they create.
 */
class DeployWorkbenchTest {

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void deployRunsTheScriptsCommandsAndTheirMaintenanceAndLogsThem() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("DEPLOYDB", "CREATE SCHEMA HR",
						"CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, CONSTRAINT PK_DEPT PRIMARY KEY (ID))", "CREATE TABLE HR.EMP (ID INTEGER)");
				script.newObjects("STORE", "ITEMS", "PARTS");
				script.newIndex("STORE", "ITEMS", "ITEMS_ID");
				// an index on a table that is otherwise unchanged gets its RUNSTATS too
				script.newIndex("HR", "EMP", "EMP_ID");
				Table dept = script.table("HR", "DEPT");
				script.editor.alterObject(dept);
				dept.getColumns().add(DeployScript.column("PHONE"));
				script.changed();
				assertFalse(script.tableExists("STORE", "ITEMS"));
				// the editor's base check (the one its base model page asks) holds, fails while another
				// session has made the schema the script creates, and holds again once that session drops it
				String ddl = EditWorkbenchTest.ddl(script.editor);
				assertTrue(script.editor.isBaseModelSame("tester", "pw", null), ddl + script.dialogs);
				script.execute("CREATE SCHEMA STORE");
				assertFalse(script.editor.isBaseModelSame("tester", "pw", null), ddl + script.dialogs);
				script.execute("DROP SCHEMA STORE RESTRICT");
				assertTrue(script.editor.isBaseModelSame("tester", "pw", null), ddl + script.dialogs);

				script.editor.getEditorPage().getDDLSection().runDDL();
				script.awaitHistory("deploy", "deployfailed");

				String log = script.log();
				assertEquals("deploy", script.editor.metadata().history().getLastHistoryId(), log + script.dialogs);
				assertTrue(script.tableExists("STORE", "ITEMS") && script.tableExists("STORE", "PARTS"), log);
				Matcher db2Command = Pattern.compile("Executing command \"((?:RUNSTATS|REORG)[^\"]*)\"[^\n]*\n(.*)").matcher(log);
				StringBuilder db2Commands = new StringBuilder();
				while (db2Command.find()) {
					assertEquals("completed successfully.", db2Command.group(2), log);
					db2Commands.append(db2Command.group(1)).append('\n');
				}
				for (String command : new String[] { "RUNSTATS ON TABLE STORE.ITEMS", "RUNSTATS ON TABLE STORE.PARTS", "REORG TABLE HR.DEPT",
						"RUNSTATS ON TABLE HR.DEPT", "REORG INDEXES ALL FOR TABLE HR.DEPT", "RUNSTATS ON TABLE HR.EMP FOR INDEX HR.EMP_ID" })
					assertTrue(db2Commands.toString().contains(command), command + " in\n" + log);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
