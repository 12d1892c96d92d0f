package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentHyperlinkSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptModelsPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.DataPreservationEntry;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenDataPresrvUserInputPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenDeltaDDLPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.cme.util.CMEModelLoader;

/**
 * Generate commands, in the workbench: the .deployxml editor's generate link opens the older
 * generate wizard on the script's models (their own files, not yet open): its DDL page rebuilds the
 * table whose columns the target model reorders, and its data preservation step offers the unload
 * and load providers registered for DB2 (013's).
 */
class GenerateCommandsWorkbenchTest {

	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deploymentScript>\n"
			+ "    <connectionInformation connectionName = \"GENDB connection\" instanceName = \"DB2\">\n"
			+ "        <filter><schema name= \"SALES\"/></filter>\n    </connectionInformation>\n"
			+ "   <model baseModelName=\"base.dbm\" targetModelName=\"target.dbm\"/>\n"
			+ "   <changeCommands/>\n   <undoScripts/>\n   <history><event id=\"new\"/></history>\n</deploymentScript>\n";

	@Test
	void theGenerateLinkOpensTheWizardOnTheScriptsModelsWithTheRegisteredDataProviders() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				String base = "CREATE SCHEMA SALES;\nCREATE TABLE SALES.CUSTOMERS (ID INTEGER NOT NULL, NAME VARCHAR(20));\n";
				new StandInConnection("GENDB", base.split(";\n"));
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("gen");
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				write(project, "base.dbm", base);
				write(project, "target.dbm", "CREATE SCHEMA SALES;\nCREATE TABLE SALES.CUSTOMERS (NAME VARCHAR(20), ID INTEGER NOT NULL);\n");
				IFile file = project.getFile("sample.deployxml");
				file.create(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null);
				DeploymentScriptEditor editor = (DeploymentScriptEditor) IDE
						.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				StandInConnection.dispatchUntil(() -> true);
				IFormPage models = editor.setActivePage(DeploymentScriptModelsPage.PAGE_ID);
				StandInConnection.dispatchUntil(() -> true);
				DeploymentHyperlinkSection section = null;
				for (IFormPart part : models.getManagedForm().getParts())
					if (part instanceof DeploymentHyperlinkSection)
						section = (DeploymentHyperlinkSection) part;

				// the wizard, once open: its DDL page's commands, then Next to the data options page
				List<Object> shown = new ArrayList<Object>();
				Display display = Display.getCurrent();
				display.timerExec(500, () -> inWizard(display, shown));
				section.linkActivated(new HyperlinkEvent(models.getPartControl(), "action.generate_all", null, 0));

				assertEquals(4, shown.size(), shown.toString());
				String ddl = (String) shown.get(0);
				assertTrue(ddl.contains("DROP TABLE") && ddl.contains("CUSTOMERS"), ddl);
				assertEquals(List.of("EXPORT_DEL", "EXPORT_IXF", "HPU", "INTERNAL", "INTERNALCURSOR"), shown.get(1));
				assertEquals(List.of("IMPORT", "LOAD", "INTERNAL", "INTERNALCURSOR"), shown.get(2));
				assertEquals("SALES.CUSTOMERS LuwExportDELCommandProvider LuwImportCommandProvider", shown.get(3));
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// the script and the model the wizard opened are left unsaved
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			}
		}, StandInConnection.BUNDLES);
	}

	private static void inWizard(Display display, List<Object> shown) {
		for (Shell shell : display.getShells())
			if (shell.getData() instanceof WizardDialog && shell.isVisible() && ((WizardDialog) shell.getData()).getCurrentPage() != null
					&& Arrays.stream(display.getShells()).noneMatch(s -> s.getData() instanceof ProgressMonitorDialog)) {
				WizardDialog dialog = (WizardDialog) shell.getData();
				try {
					shown.add(((GenDeltaDDLPage) dialog.getCurrentPage()).getGeneratedCommands().toDdl());
					Method next = WizardDialog.class.getDeclaredMethod("nextPressed");
					next.setAccessible(true);
					next.invoke(dialog);
					GenDataPresrvUserInputPage data = (GenDataPresrvUserInputPage) dialog.getCurrentPage();
					// its default unload and load provider choices
					List<Widget> combos = all(data.getControl(), Combo.class);
					shown.add(Arrays.asList(((Combo) combos.get(0)).getItems()));
					shown.add(Arrays.asList(((Combo) combos.get(1)).getItems()));
					// Next: the mapping page's entry of the table, with the default providers
					next.invoke(dialog);
					for (TableItem item : ((Table) all(dialog.getCurrentPage().getControl(), Table.class).get(0)).getItems()) {
						DataPreservationEntry entry = (DataPreservationEntry) item.getData();
						shown.add(item.getText(0) + " " + entry.getDataUnloadProvider().getClass().getSimpleName() + " "
								+ entry.getDataLoadProvider().getClass().getSimpleName());
					}
				} catch (Exception e) {
					shown.add(e);
				}
				dialog.close();
				return;
			}
		display.timerExec(200, () -> inWizard(display, shown));
	}

	private static List<Widget> all(Control control, Class<?> type) {
		List<Widget> found = new ArrayList<Widget>();
		if (type.isInstance(control))
			found.add(control);
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(all(child, type));
		return found;
	}

	private static void write(IProject project, String name, String ddl) {
		Database database = model("V9.7", ddl);
		CMEModelLoader.makeSmallModel(database, project.getFile(name), (SQLObject[]) database.getSchemas().toArray(new SQLObject[0]), null,
				new NullProgressMonitor());
		// a file of the workspace that no editor has open
		EMFUtilities.cleanUpAndRemoveFromResourceSet(EMFUtilities.getEMFResource(project.getFile(name)));
	}
}
