package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Data preservation through a deploy, in the workbench: a table holding rows, with one column
 * narrowed and one dropped, is dropped and created again; its rows are exported before and
 * reloaded after, by IMPORT and, chosen as the reloader, by LOAD (with SET INTEGRITY after it).
 */
class DataPreservationWorkbenchTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void aRecreatedTableKeepsItsRowsThroughImportAndThroughLoad() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				for (String reloader : new String[] { "IMPORT", "LOAD" }) {
					// Row 1's NAME holds a comma and double quotes, so the exported file must keep
					// them for the value to return intact; row 2's NAME is NULL.
					DeployScript script = new DeployScript("KEEP" + reloader, "CREATE SCHEMA HR",
							"CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(40), NOTE VARCHAR(20))",
							"INSERT INTO HR.EMP VALUES (1, 'Ann, \"Nan\"', 'a'), (2, NULL, 'b')");
					// Set before the deploy is generated, so the log check below looks for "IMPORT
					// FROM " or "LOAD FROM " to match.
					DataPreservationManager.setDefaultReloadDataProviderName(reloader);
					File data = new File("target/dpdata/" + reloader).getAbsoluteFile();
					data.mkdirs();
					script.editor.getInputContext().getModel().getDeploymentScriptBase().getDataPreservationOptionsParentNode(true)
							.setDataFileLocationAttr(data.getPath() + File.separator);
					Table emp = script.table("HR", "EMP");
					// Altered first so the edits below count as an alter; column 1 is NAME,
					// narrowed from 40 to 20, which still fits the 10 characters of 'Ann, "Nan"'.
					script.editor.alterObject(emp);
					((CharacterStringDataType) ((Column) emp.getColumns().get(1)).getContainedType()).setLength(20);
					// Index 2 is NOTE, so only ID and NAME remain, the two columns the query
					// expects.
					emp.getColumns().remove(2);
					script.changed();

					script.editor.getEditorPage().getDDLSection().runDDL();
					// Either id ends the wait, so a failed deploy reaches the assertions with its
					// log.
					script.awaitHistory("deploy", "deployfailed");

					String log = script.log();
					assertEquals("deploy", script.editor.metadata().history().getLastHistoryId(), log + script.dialogs);
					assertTrue(log.contains("EXPORT TO ") && log.contains(reloader + " FROM ") && log.contains("DROP TABLE HR.EMP"), log);
					if (reloader.equals("LOAD"))
						assertTrue(log.contains("SET INTEGRITY FOR "), log);
					try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/" + script.database, "tester", "pw");
							ResultSet rs = c.createStatement().executeQuery("SELECT * FROM HR.EMP ORDER BY ID")) {
						assertEquals(2, rs.getMetaData().getColumnCount(), log);
						assertTrue(rs.next() && rs.getInt(1) == 1 && "Ann, \"Nan\"".equals(rs.getString(2)), log);
						// The final !rs.next() holds the table to exactly two rows.
						assertTrue(rs.next() && rs.getInt(1) == 2 && rs.getString(2) == null && !rs.next(), log);
					}
					script.editor.getSite().getPage().closeEditor(script.editor, false);
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
