/*
 * Runs the migrate-from-script flow without a UI, on a workbench host that starts the SQL and
 * change-command plug-ins. A static "migrate" project holds the scripts the tests write. The
 * script strategy parses a DDL file into a source model. The change manager for "DB2 UDB" V9.7
 * builds the target, clones it, takes the source tables into a copy, applies the delta and emits
 * DDL. The project is shared by all three tests, so each test must use its own file name, because
 * IFile.create fails on a file that already exists. The last two tests cover the failure paths: a
 * script that does not parse and a file that does not exist.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.resource.ValidateChangeCommands;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * Migrating objects into a script from a DDL script of the workspace, as the migrate objects
 * wizard does: its script strategy reads the source script into a model with the DB2 change
 * manager; the objects taken into a copy of the script's target model become the target's by the
 * delta the wizard applies, and the change manager gives their create commands.
 */
class MigrateFromScriptTest {

	/**
	 * Created once in start and shared by every test; the files written into it stay there for the
	 * rest of the run.
	 */
	private static IProject project;

	@BeforeAll
	static void start() throws Exception {
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql");
		WorkbenchHost.unstartedPlugin("com.ibm.dbtools.cme");
		WorkbenchHost.unstartedPlugin(ChgMgrUiPlugin.ID);
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("migrate");
		// A project left over from an earlier run is deleted together with its contents, so that
		// create on the next line does not fail on an existing project.
		if (project.exists())
			project.delete(true, null);
		project.create(null);
		project.open(null);
	}

	private static IFile script(String name, String ddl) throws Exception {
		IFile file = project.getFile(name);
		// The file gets the UTF-8 bytes of ddl; the name must be new within the project.
		file.create(new ByteArrayInputStream(ddl.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * Gathers the table names of every schema with the given name, in the model's list order, so
	 * the List.of assertions also check order; if no schema has that name the result is empty.
	 */
	private static List<String> tables(Database db, String schema) {
		List<String> names = new ArrayList<String>();
		for (Object s : db.getSchemas())
			if (((Schema) s).getName().equals(schema))
				for (Object t : ((Schema) s).getTables())
					names.add(((Table) t).getName());
		return names;
	}

	@Test
	void objectsMigratedFromAScriptGetTheirCreateCommands() throws Exception {
		IFile source = script("source.sql", "CREATE TABLE HR.DEPT (ID INTEGER NOT NULL, NAME VARCHAR(40));\n"
				+ "CREATE TABLE HR.PROJ (ID INTEGER NOT NULL);\n");
		ScriptMigrateObjectsStrategy strategy = new ScriptMigrateObjectsStrategy(source, "DB2 UDB", "V9.7");
		Database sourceDB = strategy.createDatabase(new NullProgressMonitor());
		// A null error info means the script parsed; it is checked before the model is used.
		assertNull(strategy.getErrorInfo());
		assertNotNull(sourceDB);
		assertEquals(List.of("DEPT", "PROJ"), tables(sourceDB, "HR"));

		// the wizard's models: the script's target, the copy the compare starts from, and the copy
		// the chosen objects are taken into
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		Database target = cm.toModel(null, new StringReader("CREATE TABLE HR.EMP (ID INTEGER NOT NULL);"), "target.sql", ';');
		Database before = ModelHelper.cloneDatabase(target);
		// a copy of the target has no differences from it
		assertEquals("", cm.toChangeList(before, target, "").toDdl().replaceAll("--<ScriptOptions.*?>|\\s", ""));
		Database chosen = ModelHelper.cloneDatabase(target);
		// The target holds only HR, so the first schema of the copy is HR; likewise the source
		// script defines only HR tables.
		Schema hr = (Schema) chosen.getSchemas().get(0);
		for (Object t : ((Schema) sourceDB.getSchemas().get(0)).getTables())
			hr.getTables().add(EcoreUtil.copy((Table) t));

		// The delta from before to chosen adds the two tables; applying it to target must return
		// an empty list.
		assertTrue(cm.toDelta(before, chosen).apply(target).isEmpty());
		// EMP keeps its place and the migrated tables follow it in source order.
		assertEquals(List.of("EMP", "DEPT", "PROJ"), tables(target, "HR"));
		// before is still the untouched clone, so the commands cover only what the delta added to
		// target.
		ChangeList commands = cm.toChangeList(before, target, "");
		String ddl = commands.toDdl().replaceAll("\\s+", " ");
		// Splitting on the keyword gives one more piece than there are occurrences; for example,
		// "a CREATE TABLE b CREATE TABLE c" splits into 3 pieces, so 3 - 1 = 2 creates.
		assertEquals(2, ddl.split("CREATE TABLE").length - 1, ddl);
		// Whitespace was collapsed to single spaces at 157, so this expected text, with a space
		// before each comma and parenthesis, can match exactly.
		assertTrue(ddl.contains("CREATE TABLE HR.DEPT (ID INTEGER NOT NULL , NAME VARCHAR (40) )"), ddl);
		assertTrue(ddl.contains("CREATE TABLE HR.PROJ (ID INTEGER NOT NULL )"), ddl);
		// EMP is in both models, so no command may drop it.
		assertFalse(ddl.contains("DROP"), ddl);
	}

	@Test
	void aScriptThatDoesNotParseGivesNoModelAndSaysSo() throws Exception {
		// The misspelled keyword makes the parse fail.
		ScriptMigrateObjectsStrategy strategy = new ScriptMigrateObjectsStrategy(script("broken.sql", "CREATE TABEL HR.X (ID INTEGER);\n"),
				"DB2 UDB", "V9.7");
		assertNull(strategy.createDatabase(new NullProgressMonitor()));
		// On a failed parse the strategy returns no model and reports the parse-error message
		// constant.
		assertEquals(IAManager.DDLSection_ERROR_WERE_ENCOUNTERED_WHEN_PARSING, strategy.getErrorInfo());
	}

	@Test
	void aScriptThatCannotBeReadIsNotValid() {
		// The file is never created, so the run cannot read it and must report it as not valid.
		ValidateChangeCommands validate = new ValidateChangeCommands(project.getFile("missing.sql"));
		validate.run(new NullProgressMonitor());
		assertFalse(validate.isValid());
	}
}
