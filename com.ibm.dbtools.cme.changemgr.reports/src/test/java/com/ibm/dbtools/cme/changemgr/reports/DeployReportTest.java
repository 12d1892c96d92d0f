/*
 * Tests of the deploy HTML report. A workbench host is started once and a "deploy" project is made
 * ready for it. Each test then builds a report from a list of command log entries through the
 * change manager's deploy report provider, and checks the written file's name and its text. The
 * order checks rely on index arithmetic: a status label must lie at or before its command, and an
 * error message must come after its command.
 */
package com.ibm.dbtools.cme.changemgr.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.deploy.CommandLogData;
import com.ibm.dbtools.cme.report.provider.DeployHTMLReportProvider;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

class DeployReportTest {

	/**
	 * Set once in startHost. Every report and report design is written into this project.
	 */
	static IProject project;

	@BeforeAll
	static void startHost() throws Exception {
		// The host and these bundles must be running before any workspace call below.
		WorkbenchHost.start("org.eclipse.birt.runtime", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.report");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("deploy");
		// Creating a project that already exists fails, so creation is skipped on a rerun. A newly
		// created project is closed, so open runs on both paths.
		if (!project.exists())
			project.create(null);
		project.open(null);
	}

	static String read(IFile file) throws Exception {
		// Reads through the file system location and decodes the bytes as UTF-8, so the workspace
		// does not need to be refreshed first.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), "UTF-8");
	}

	static CommandLogData log(String command, ChangeCommandResult result) {
		// Every entry is logged against the same database name, so only the command and the result
		// differ between rows.
		return new CommandLogData(command, result, "SAMPLE");
	}

	static IFile report(String logName, List<CommandLogData> logs, boolean undo) {
		DeployHTMLReportProvider provider = ChangeServices.getChangeManager("DB2 UDB", "V9.7").getDeployReportProvider();
		// The log file does not have to exist. Its name only seeds the report's file name. The
		// undo flag switches to the undo report, which changes the name, as the second test shows.
		return provider.buildReport(project.getFile(logName), logs, null, undo);
	}

	@Test
	void showsEachDeployedCommandWithItsResultBesideTheLog() throws Exception {
		IFile html = report("script.log", Arrays.asList(
				log("CREATE TABLE HR.EMP (ID INT)", new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResult.RET_NO_RESULT)),
				log("DROP TABLE HR.MISSING", new ChangeCommandResultImpl(new SQLException("HR.MISSING is an undefined name")))), false);

		// The name is the log's base name, then "_deploy_", then ten digits, then ".html". The
		// digits in group 1 are reused to find the matching design file.
		Matcher name = Pattern.compile("script_deploy_(\\d{10})\\.html").matcher(html.getName());
		assertTrue(name.matches(), html.getName());
		assertEquals(project, html.getParent());
		assertTrue(html.exists());
		assertTrue(project.getFile("script_deploy_" + name.group(1) + ".rptdesign").getLocation().toFile().isFile(),
				"the report design is kept beside the HTML");
		String text = read(html);
		int created = text.indexOf("CREATE TABLE HR.EMP (ID INT)");
		int dropped = text.indexOf("DROP TABLE HR.MISSING");
		// Using > 0 instead of >= 0 also rejects a missing command (-1). Requiring dropped >
		// created checks that the rows keep the log's order.
		assertTrue(created > 0 && dropped > created, text);
		// lastIndexOf searching back from created finds a label that starts at or before the
		// CREATE command, so the success status belongs to the first row.
		assertTrue(text.lastIndexOf(">Successful<", created) > 0, text);
		int failed = text.lastIndexOf(">Failed<", dropped);
		// Searching back from dropped gives a position no later than the DROP text. Requiring it
		// to be after created places the failure label between the two commands.
		assertTrue(failed > created, text);
		// The exception's message must appear after the failed command, so it is tied to the
		// failed row.
		assertTrue(text.indexOf("HR.MISSING is an undefined name", dropped) > 0, text);
	}

	@Test
	void undoReportShowsWarningsAndCancelsAndShortensLongCommands() throws Exception {
		String longCommand = "CREATE VIEW HR.V1 AS SELECT " + "ID, ".repeat(40) + "ID FROM HR.EMP";
		IFile html = report("undo.log", Arrays.asList(
				log("RUNSTATS ON TABLE HR.EMP", new ChangeCommandResultImpl(ChangeCommandResult.CMD_WARNING, "SQL2310W statistics not collected")),
				log("DROP TABLE HR.EMP", new ChangeCommandResultImpl(ChangeCommandResult.CMD_CANCEL, ChangeCommandResult.RET_NO_RESULT)),
				log(longCommand, new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResult.RET_NO_RESULT))), true);

		// With the undo flag the name becomes the log base "undo" plus "_undo_" instead of
		// "_deploy_", which gives "undo_undo_".
		assertTrue(html.getName().matches("undo_undo_\\d{10}\\.html"), html.getName());
		String text = read(html);
		int warning = text.indexOf(">Warning<");
		assertTrue(warning > 0 && text.indexOf("SQL2310W statistics not collected", warning) > 0, text);
		// Being later than the warning label shows that the cancelled row follows the warning row,
		// as in the log.
		assertTrue(text.indexOf(">Cancelled<") > warning, text);
		assertTrue(text.contains(">" + longCommand.substring(0, 100) + "...<"), text);
	}
}
