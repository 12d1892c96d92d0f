package com.ibm.dbtools.cme.changemgr.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringReader;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.util.FormatText;
import com.ibm.dbtools.cme.changemgr.ui.process.SQLSerializeChangeCommandsRunnable;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The older wizards and SQL options page are offered under their ids; the commands the new
 * change-commands wizard writes into the new file for a chosen model (its "create" choice: from
 * an empty database to the model) are the DDL that builds the model. (Its pages' label providers
 * need a running workbench, so the wizard's runnable is run here as the wizard runs it.) The
 * change command editor's format keeps each line of those commands whole.
 */
class NewChangeCommandsWizardTest {

	@BeforeAll
	static void start() throws Exception {
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql",
				"com.ibm.dbtools.cme.db2.luw.core");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		WorkbenchHost.unstartedPlugin(ChgMgrUiPlugin.ID);
	}

	@Test
	void olderWizardsAndSqlOptionsAreOfferedUnderTheirIds() throws Exception {
		String pkg = "com.ibm.dbtools.cme.changemgr.ui.";
		assertEquals(INewWizard.class, offered("org.eclipse.ui.newWizards", pkg + "wizards.NewChangeCommandsWizard"));
		assertEquals(INewWizard.class, offered("org.eclipse.ui.newWizards", pkg + "wizards.NewDeploymentScriptWizard"));
		assertEquals(IExportWizard.class, offered("org.eclipse.ui.exportWizards", pkg + "wizards.ImportModelFromExplorerWizard"));
		assertEquals(IWorkbenchPreferencePage.class, offered("org.eclipse.ui.preferencePages", pkg + "preference.SQLOptionsPrefPage"));
	}

	/** The workbench type the class registered under the id (which is the class's name) implements. */
	private static Class<?> offered(String p_point, String p_id) throws Exception {
		// Returns the first of the three types the class implements, or null when no contribution
		// has the id. The class attribute must equal the id.
		for (IConfigurationElement e : PluginXmlRegistry.install().getConfigurationElementsFor(p_point))
			if (p_id.equals(e.getAttribute("id"))) {
				assertEquals(p_id, e.getAttribute("class"));
				// The order decides: a class implementing two of these types reports the first
				// one.
				for (Class<?> type : new Class<?>[] { INewWizard.class, IExportWizard.class, IWorkbenchPreferencePage.class })
					if (type.isAssignableFrom(Class.forName(e.getAttribute("class"))))
						return type;
			}
		return null;
	}

	@Test
	void writesTheCommandsThatCreateTheChosenModel() throws Exception {
		Database model = ChangeServices.getChangeManager().toModel(null,
				new StringReader("CREATE SCHEMA HR;\nCREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL);\n"), "hr.sql", ';');
		// Commands from an empty database to the model can only create objects, hence no DROP
		// below.
		Database empty = ChgMgrUiPlugin.getDefault().getChangeManager().createDatabase();

		SQLSerializeChangeCommandsRunnable save = new SQLSerializeChangeCommandsRunnable("hr.chx", empty, model, null,
				new RenameHelperImpl(), "DB2INST1");
		save.run(new NullProgressMonitor());

		String ddl;
		try (InputStream in = save.getResult()) {
			// The bytes are decoded with the platform's default charset.
			ddl = new String(in.readAllBytes());
		}
		// The identifiers may come quoted or unquoted; (?s) lets .* span lines.
		assertTrue(ddl.matches("(?s).*CREATE TABLE \"?HR\"?\\.\"?DEPT\"?.*"), ddl);
		assertTrue(!ddl.contains("DROP"), ddl);
	}

	@Test
	void formattingACommandKeepsEachOfItsLinesWhole() throws Exception {
		String sep = System.lineSeparator();
		String formatted = new FormatText(null, new Document())
				.formatStatement("CREATE TABLE HR.DEPT" + sep + "(DEPTNO INTEGER NOT NULL)");
		// The second line keeps its text whole and gains a four-space indent; lines are split on
		// the system line separator.
		assertEquals("CREATE TABLE HR.DEPT" + sep + "    (DEPTNO INTEGER NOT NULL)", formatted);
	}
}
