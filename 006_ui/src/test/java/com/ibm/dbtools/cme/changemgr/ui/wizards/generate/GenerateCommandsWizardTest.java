package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptOverviewPage;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptInputContext;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * The older generate-commands wizard on a .deployxml script whose target model adds a column to
 * the base model: the commands its DDL page generates add the column. (No workbench runs here:
 * the plug-in hands the wizard a workbench that only answers for help and decorators; the editor
 * answers with the script's models as its overview page would.)
 */
class GenerateCommandsWizardTest {

	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<deploymentScript>\n"
			+ "   <connectionInformation connectionName=\"SAMPLE\" instanceName=\"DB2\"/>\n"
			+ "   <model baseModelName=\"base.dbm\" targetModelName=\"target.dbm\"/>\n"
			+ "   <changeCommands/>\n"
			+ "   <undoScripts/>\n"
			+ "</deploymentScript>\n";

	@BeforeAll
	static void start() throws Exception {
		Display.getDefault();
		WorkbenchHost.start("org.eclipse.core.resources", "org.eclipse.datatools.connectivity",
				"org.eclipse.datatools.connectivity.sqm.core", "com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd",
				"com.ibm.dbtools.cme.sql", "com.ibm.dbtools.cme.db2.luw.core");
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		final IWorkbench workbench = (IWorkbench) Proxy.newProxyInstance(IWorkbench.class.getClassLoader(),
				new Class<?>[] { IWorkbench.class }, (proxy, method, args) -> {
					if ("getHelpSystem".equals(method.getName()))
						return Proxy.newProxyInstance(IWorkbenchHelpSystem.class.getClassLoader(),
								new Class<?>[] { IWorkbenchHelpSystem.class }, (p, m, a) -> null);
					if ("getDecoratorManager".equals(method.getName()))
						return Proxy.newProxyInstance(IDecoratorManager.class.getClassLoader(),
								new Class<?>[] { IDecoratorManager.class }, (p, m, a) -> null);
					return null;
				});
		Plugin plugin = new ChgMgrUiPlugin() {
			public IWorkbench getWorkbench() {
				return workbench;
			}
		};
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(plugin, WorkbenchHost.bundle(ChgMgrUiPlugin.ID));
	}

	@Test
	void generatingCommandsForAChangedModelGivesTheCommandsThatAddTheColumn() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("gencmd");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile script = project.getFile("script.deployxml");
		if (!script.exists())
			script.create(new ByteArrayInputStream(SCRIPT.getBytes("UTF-8")), true, null);
		IFile targetModel = project.getFile("target.dbm");
		if (!targetModel.exists())
			targetModel.create(new ByteArrayInputStream(new byte[0]), true, null);

		final Database base = ChangeServices.getChangeManager().toModel(null,
				new StringReader("CREATE SCHEMA HR;\nCREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL);\n"), "base.sql", ';');
		final Database target = ChangeServices.getChangeManager().toModel(null,
				new StringReader("CREATE SCHEMA HR;\nCREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL, DEPTNAME VARCHAR(20));\n"),
				"target.sql", ';');

		DeploymentScriptEditor editor = new DeploymentScriptEditor() {
			private final InputContext context = new DeploymentScriptInputContext(this, new FileEditorInput(script));
			private final DeploymentScriptOverviewPage overview = new DeploymentScriptOverviewPage(this) {
				public Database getBaseModelDatabase() {
					return base;
				}

				public Database getTargetModelDatabase() {
					return target;
				}
			};

			public InputContext getInputContext() {
				return context;
			}

			public DeploymentScriptOverviewPage getOverviewPage() {
				return overview;
			}

			public String getDeploymentFileContainerName() {
				return project.getFullPath().toString();
			}

			public String getDeploymentFileNameWithNoExtension() {
				return script.getFullPath().removeFileExtension().toString();
			}

			public ConnectionInfo getConnectionInfo() {
				return null;
			}
		};

		GenerateCommandsWizard wizard = new GenerateCommandsWizard();
		wizard.init(null, new StructuredSelection(editor));
		wizard.addPages();
		GenDeltaDDLPage page = (GenDeltaDDLPage) wizard.getStartingPage();
		// the page's generation, as showing the page runs it (its tree viewer needs JFace's
		// TableTree, which the SWT of the tests no longer has; the workbench runs Neon's SWT)
		Constructor<?> generation = Class.forName(GenDeltaDDLPage.class.getName() + "$DDLGenerationRunnable")
				.getDeclaredConstructor(GenDeltaDDLPage.class);
		generation.setAccessible(true);
		((IRunnableWithProgress) generation.newInstance(page)).run(new NullProgressMonitor());

		String ddl = page.getGeneratedCommands().toDdl();
		assertTrue(ddl.matches("(?s).*ALTER TABLE \"?HR\"?\\.\"?DEPT\"?\\s+ADD\\s+COLUMN\\s+\"?DEPTNAME\"?.*"), ddl);
		assertTrue(!ddl.contains("DROP"), ddl);
	}
}
