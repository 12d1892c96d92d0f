/*
 * Builds DB2 models from DDL, diffs them into a change list, writes that list as a script into a
 * workspace project and checks the HTML report pages that the change manager's report provider
 * writes beside it. start sets up the host and the shared project and manager that model, script
 * and section use, so it must run before them. Report sections are found by the main page's name
 * and read through ReportHtml.
 */
package com.ibm.dbtools.cme.changemgr.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.ReportHtml;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

class ChangeReportTest {

	static IProject project;
	static ChangeManager cm;

	@BeforeAll
	static void start() throws Exception {
		// Starts the listed bundles in a host runtime before any model is parsed or report built.
		WorkbenchHost.start("org.eclipse.birt.runtime", "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql", "com.ibm.dbtools.cme.report",
				"com.ibm.dbtools.cme.db2.luw.core");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("change");
		// The project may already exist from an earlier run, so it is created only when missing
		// and opened either way.
		if (!project.exists())
			project.create(null);
		project.open(null);
		// Both tests parse, diff and report through this one manager for DB2 UDB V9.7.
		cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
	}

	static Database model(String ddl) {
		// Parses the DDL with ';' as the statement terminator, under the name model.sql.
		return cm.toModel(null, new StringReader(ddl), "model.sql", ';');
	}

	static IFile script(String name, ChangeList changes) throws Exception {
		IFile script = project.getFile(name);
		// IFile.create fails on an existing file, so one left by an earlier run is deleted first.
		if (script.exists())
			script.delete(true, null);
		script.create(new ByteArrayInputStream(changes.toDdl().getBytes("UTF-8")), true, null);
		return script;
	}

	/** The file of the report section beside the main page (same script and time stamp). */
	static IFile section(IFile main, String suffix) {
		// For a main page deploy_change_0123456789_report.html and suffix nav.html this gives
		// deploy_change_0123456789_nav.html.
		return project.getFile(main.getName().replace("_report.html", "_" + suffix));
	}

	@Test
	void listsTheChangedObjectsInPagesBesideTheScript() throws Exception {
		Database catalog = model("CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL);\n"
				+ "CREATE TABLE HR.OLD (ID INTEGER NOT NULL);\n");
		Database target = model("CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20));\n"
				+ "CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL, CONSTRAINT PK_DEPT PRIMARY KEY (DEPTNO));\n"
				+ "CREATE INDEX HR.IX_DEPT ON HR.DEPT (DEPTNO);\n");
		// The catalog is the current state and the target the wanted one: DEPT and its index are
		// new, EMP gains NAME and OLD is gone.
		ChangeList changes = cm.toChangeList(null, catalog, target, null);
		IFile script = script("deploy.sql", changes);

		IFile main = cm.getChangeReportProvider().buildReport(new NullProgressMonitor(), null, "db2inst1", script,
				catalog, target, changes);

		// The main page is named after the script's base name, with a ten-digit stamp between
		// change and report.
		assertTrue(main.getName().matches("deploy_change_\\d{10}_report\\.html"), main.getName());
		// The report is written beside the script, in the project root.
		assertEquals(project, main.getParent());
		String frames = ReportHtml.read(main);
		// Each of these sections is framed by the main page and has its .rptdesign design file
		// beside its HTML.
		for (String page : new String[] { "header", "nav", "TABLE" }) {
			IFile html = section(main, page + ".html");
			assertTrue(frames.contains("src=\"" + html.getName() + "\""), frames);
			assertTrue(section(main, page + ".rptdesign").getLocation().toFile().isFile(), page);
		}
		List<String> header = ReportHtml.items(ReportHtml.read(section(main, "header.html")));
		// The instance name passed to buildReport appears in the header as a label followed by its
		// value.
		assertEquals(Arrays.asList("DB2 instance name:", "db2inst1"), ReportHtml.row(header, "DB2 instance name:", 2));
		String nav = ReportHtml.read(section(main, "nav.html"));
		assertTrue(nav.contains("href=\"" + section(main, "TABLE.html").getName() + "\" target=\"showframe\""), nav);
		// EMP gains a column: altered in place
		assertTrue(nav.contains(">For TABLE objects: 1 will be created, 1 will be altered, 1 will be dropped.<"), nav);
		List<String> tables = ReportHtml.items(ReportHtml.read(section(main, "TABLE.html")));
		assertEquals(Arrays.asList("Schema", "Name", "CREATE", "ALTER", "DROP", "RENAME", "GRANT", "REVOKE"),
				ReportHtml.row(tables, "Schema", 8));
		// Rows are read from their name cell, so they have seven cells to the heading's eight: the
		// name and six action columns, X marking the action taken.
		assertEquals(Arrays.asList("DEPT", "X", "", "", "", "", ""), ReportHtml.row(tables, "DEPT", 7));
		assertEquals(Arrays.asList("EMP", "", "X", "", "", "", ""), ReportHtml.row(tables, "EMP", 7));
		assertEquals(Arrays.asList("OLD", "", "", "X", "", "", ""), ReportHtml.row(tables, "OLD", 7));
		assertTrue(nav.contains(">For INDEX objects: 1 will be created.<"), nav);
		List<String> indexes = ReportHtml.items(ReportHtml.read(section(main, "INDEX.html")));
		// Index rows have one action column fewer than table rows.
		assertEquals(Arrays.asList("IX_DEPT", "X", "", "", "", ""), ReportHtml.row(indexes, "IX_DEPT", 6));
	}

	static SQLObject find(Database db, String schema, String name) {
		// Views are among a schema's tables in this model, which is how V_EMP is found; null comes
		// back when nothing matches.
		for (Object s : db.getSchemas())
			if (((Schema) s).getName().equals(schema))
				for (Object t : ((Schema) s).getTables())
					if (((Table) t).getName().equals(name))
						return (SQLObject) t;
		return null;
	}

	@Test
	void recreatedTriggersAreWarnedOfAndTheDependentsOfChangedObjectsListed() throws Exception {
		String ddl = "CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL);\n"
				+ "CREATE VIEW HR.V_EMP AS SELECT ID FROM HR.EMP;\n";
		Database catalog = model(ddl);
		// Only EMP differs between the two models: it gains NAME.
		Database target = model(ddl.replace("(ID INTEGER NOT NULL)", "(ID INTEGER NOT NULL, NAME VARCHAR(20))"));
		ChangeList changes = cm.toChangeList(null, catalog, target, null);
		Table emp = (Table) find(target, "HR", "EMP");
		// The dependency of V_EMP on EMP is added to the target after the diff, so it reaches the
		// report's impact pages but not the change list.
		Dependency onEmp = SQLSchemaFactory.eINSTANCE.createDependency();
		onEmp.setTargetEnd(emp);
		onEmp.setDependencyType("VIEW");
		find(target, "HR", "V_EMP").getDependencies().add(onEmp);
		DB2Trigger trigger = DB2ModelFactory.eINSTANCE.createDB2Trigger();
		trigger.setName("TRG");
		trigger.setSchema(emp.getSchema());
		trigger.setSubjectTable(emp);
		// The trigger is dropped and created again by commands added by hand, both using a
		// template that returns fixed text.
		CommandTmpl text = o -> "TRIGGER HR.TRG";
		changes.add(new LUWSQLDropCommand(trigger, text));
		changes.add(new LUWSQLCreateCommand(trigger, text));
		IFile script = script("trigger.sql", changes);

		// No instance name this time; the report is still built.
		IFile main = cm.getChangeReportProvider().buildReport(new NullProgressMonitor(), null, null, script,
				catalog, target, changes);

		String nav = ReportHtml.read(section(main, "nav.html"));
		List<String> messages = ReportHtml.items(ReportHtml.read(section(main, "messages.html")));
		// Messages are numbered from 1; the recreated trigger gets a warning to check its body.
		assertTrue(messages.contains("1: Please verify the body of trigger HR.TRG to see if it is still correct."), messages.toString());
		assertTrue(nav.contains(section(main, "messages.html").getName()), nav);
		List<String> impact = ReportHtml.items(ReportHtml.read(section(main, "EMP.html")));
		// EMP, a changed table, gets an impact page listing its dependents: the dependent and its
		// kind, the object it depends on and its kind, then the dependency type.
		assertEquals(Arrays.asList("HR.V_EMP", "View", "HR.EMP", "Table", "VIEW"), ReportHtml.row(impact, "HR.V_EMP", 5));
		assertTrue(nav.contains(section(main, "EMP.html").getName()), nav);
	}
}

