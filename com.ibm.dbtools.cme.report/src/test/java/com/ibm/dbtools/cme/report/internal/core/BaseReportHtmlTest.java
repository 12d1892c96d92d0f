/*
 * Renders a BaseReport subclass to HTML in a workspace project and checks the written text and
 * styles. startHost starts a workbench host with the BIRT runtime, change command and report
 * bundles, and opens a "reports" project, creating it first if needed. TableReport's design holds
 * the general info and one two-column table whose rows are a successful and a failed command. The
 * test initializes the report, builds it and converts it to table.html. It then reads that file
 * back with ReportHtml and checks the title, the user, both commands and that only the failed
 * status carries the red style.
 */
package com.ibm.dbtools.cme.report.internal.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.report.internal.element.DynamicTable;
import com.ibm.dbtools.cme.report.test.ReportHtml;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

class BaseReportHtmlTest {

	static IProject project;

	@BeforeAll
	static void startHost() throws Exception {
		// The bundles the host starts: the BIRT runtime, the change command bundle and this report
		// bundle.
		WorkbenchHost.start("org.eclipse.birt.runtime", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.report");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("reports");
		// The workspace may already hold the project from an earlier run, so it is created only
		// when missing.
		if (!project.exists())
			project.create(null);
		// Opening is needed in both cases, because Eclipse creates a project closed.
		project.open(null);
	}

	/** A report of one table, as the change and deploy reports build theirs. */
	static class TableReport extends BaseReport {
		/**
		 * Design of a single table: the general info titled "Deploy results", then a DynamicTable
		 * with the headers Status and Command. Each row is a list of strings in header order.
		 */
		public void buildReportDesign() throws IOException, SemanticException {
			buildReportGeneralInfo("Deploy results");
			new DynamicTable(m_designEngineHandle, m_designFactory).buildTable(
					new ArrayList<String>(Arrays.asList("Status", "Command")),
					new ArrayList<Object>(Arrays.asList(
							new ArrayList<String>(Arrays.asList("Successful", "CREATE TABLE HR.T1 (ID INT)")),
							new ArrayList<String>(Arrays.asList("Failed", "DROP TABLE HR.MISSING")))));
		}
	}

	@Test
	void rendersTheDesignToHtmlInTheWorkspace() throws Exception {
		TableReport report = new TableReport();
		// The report is given an empty ChangeList and the user "db2inst1", which the assertions
		// below expect to see in the HTML.
		report.initialize(new NullProgressMonitor(), null, null, new ChangeList(), null, "db2inst1");
		report.buildReport();
		IFile html = project.getFile("table.html");
		// Writes the rendered HTML to the workspace file.
		report.convertReportToHTML(html);

		assertTrue(html.exists(), "the workspace sees the written file");
		String text = ReportHtml.read(html);
		assertTrue(text.contains("Deploy results") && text.contains("db2inst1"), text);
		assertTrue(text.contains("CREATE TABLE HR.T1 (ID INT)") && text.contains("DROP TABLE HR.MISSING"), text);
		// a failed command is shown in the error style (red), the successful one is not
		assertTrue(ReportHtml.styleOf(text, "Failed").contains("color: red"), text);
		// styleOf returns "" for an item with no style class, so this check also passes when the
		// successful cell has no style at all.
		assertTrue(!ReportHtml.styleOf(text, "Successful").contains("color: red"), text);
	}
}
