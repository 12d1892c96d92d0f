package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Edit and generate, in the workbench: a table altered (a column added) and another dropped with
 * the view on it, in the change management editor's model of a DB2 stand-in database, give the DDL
 * its DDL section shows, in dependency order; saved, closed and reopened, the script gives it again.
 */
class EditWorkbenchTest {

	private static Table table(Database database, String schema, String name) {
		for (Object s : database.getSchemas())
			if (((Schema) s).getName().equals(schema))
				for (Object t : ((Schema) s).getTables())
					if (((Table) t).getName().equals(name))
						return (Table) t;
		return null;
	}

	/** The DDL section's commands after its refresh, as it shows them. */
	private static String ddl(ChangeManagementEditor editor) throws InterruptedException {
		editor.getEditorPage().getDDLSection().refreshDDL(new NullProgressMonitor());
		StandInConnection.dispatchUntil(() -> !editor.isBackgroundJobRunning());
		// the job's last updates of the editor reach the display after it ends
		long settled = System.currentTimeMillis() + 1000;
		StandInConnection.dispatchUntil(() -> System.currentTimeMillis() > settled);
		return String.valueOf(editor.getEditorPage().getDDLSection().getCommands(false)).replaceAll("\\s+", " ");
	}

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void alteredAndDroppedTablesGiveTheirDdlAndKeepItWhenReopened() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("EDITDB", "CREATE SCHEMA HR",
						"CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, CONSTRAINT PK_DEPT PRIMARY KEY (ID))",
						"CREATE TABLE HR.EMP (ID INTEGER NOT NULL, DEPT INTEGER, CONSTRAINT PK_EMP PRIMARY KEY (ID),"
								+ " CONSTRAINT FK_DEPT FOREIGN KEY (DEPT) REFERENCES HR.DEPT (ID))",
						"CREATE VIEW HR.V_DEPT AS SELECT ID FROM HR.DEPT");
				Database target = script.editor.getTargetDatabase();
				Table emp = table(target, "HR", "EMP");
				script.editor.alterObject(emp);
				Column phone = LUWFactory.eINSTANCE.createLUWColumn();
				phone.setName("PHONE");
				phone.setContainedType(RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition("DB2 UDB", "V9.7")
						.getPredefinedDataType("INTEGER"));
				emp.getColumns().add(phone);
				script.editor.dropObject(table(target, "HR", "DEPT"));
				script.editor.dropObject(table(target, "HR", "V_DEPT"));
				script.editor.markDirty();
				StandInConnection.dispatchUntil(() -> ErrorDecorator.getErrorDecorator() != null);

				String ddl = ddl(script.editor);
				int dropView = ddl.indexOf("DROP VIEW HR.V_DEPT;");
				int dropKey = ddl.indexOf("ALTER TABLE HR.EMP DROP FOREIGN KEY FK_DEPT ;");
				int dropTable = ddl.indexOf("DROP TABLE HR.DEPT;");
				assertTrue(dropView >= 0 && dropKey >= 0 && dropView < dropTable && dropKey < dropTable, ddl + script.dialogs);
				assertTrue(ddl.contains("ALTER TABLE HR.EMP ADD COLUMN PHONE INTEGER ;"), ddl);

				script.editor.doSave(new NullProgressMonitor());
				IFile file = ((IFileEditorInput) script.editor.getEditorInput()).getFile();
				IWorkbenchPage page = script.editor.getSite().getPage();
				page.closeEditor(script.editor, false);
				ChangeManagementEditor reopened = (ChangeManagementEditor) IDE.openEditor(page, file);
				// the editor has read the script when its problems manager is made (the last step of its opening)
				StandInConnection.dispatchUntil(() -> reopened.getDPProblemsManager() != null);
				assertEquals(ddl, ddl(reopened), script.dialogs.toString());
				assertTrue(script.dialogs.isEmpty(), script.dialogs.toString());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
