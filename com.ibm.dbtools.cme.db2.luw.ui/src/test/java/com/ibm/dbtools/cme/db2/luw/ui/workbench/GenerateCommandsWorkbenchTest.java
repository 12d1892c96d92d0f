package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection.all;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentHyperlinkSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptChangeCommandsPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptOverviewPage;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.DataPreservationEntry;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.FileMergeWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenDataPresrvUserInputPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenDeltaDDLPage;
import com.ibm.dbtools.cme.core.ui.internal.viewers.CompareViewer;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.cme.util.CMEModelLoader;

/**
 * Generate commands, in the workbench: the .deployxml editor's generate link (Change Commands page)
 * opens the older generate wizard on the script's models (their own files, not yet open): its DDL
 * page rebuilds the table whose columns the target model reorders, adds the column and the table
 * the target adds, and its data preservation step offers the unload and load providers registered
 * for DB2 (com.ibm.dbtools.cme.db2.luw.ui's); its Merge page compares the command files, and Finish, with no error dialog,
 * writes them into the script, which the open editor's pages show.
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
				String base = "CREATE SCHEMA SALES;\nCREATE TABLE SALES.CUSTOMERS (ID INTEGER NOT NULL, NAME VARCHAR(20));\n"
						+ "CREATE TABLE SALES.PARTS (ID INTEGER NOT NULL);\n";
				new StandInConnection("GENDB", base.split(";\n"));
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("gen");
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				write(project, "base.dbm", base);
				write(project, "target.dbm", "CREATE SCHEMA SALES;\nCREATE TABLE SALES.CUSTOMERS (NAME VARCHAR(20), ID INTEGER NOT NULL);\n"
						+ "CREATE TABLE SALES.PARTS (ID INTEGER NOT NULL, PRICE DECIMAL(9, 2));\nCREATE TABLE SALES.SUPPLIERS (ID INTEGER NOT NULL);\n");
				IFile file = project.getFile("sample.deployxml");
				file.create(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null);
				DeploymentScriptEditor editor = (DeploymentScriptEditor) IDE
						.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				StandInConnection.dispatchUntil(() -> true);
				IFormPage commands = editor.setActivePage(DeploymentScriptChangeCommandsPage.PAGE_ID);
				StandInConnection.dispatchUntil(() -> true);
				DeploymentHyperlinkSection section = null;
				for (IFormPart part : commands.getManagedForm().getParts())
					if (part instanceof DeploymentHyperlinkSection)
						section = (DeploymentHyperlinkSection) part;

				// the wizard, once open: its DDL page's commands, then Next to the data options page, on
				// to the Merge page and Finish; meanwhile the errors logged and the dialogs opened (then
				// closed) are noted
				List<Object> shown = new ArrayList<Object>();
				List<String> problems = new ArrayList<String>();
				ILogListener errors = (status, plugin) -> {
					if (status.getSeverity() == IStatus.ERROR && status.getException() != null)
						problems.add(status.getMessage());
				};
				Platform.addLogListener(errors);
				Display display = Display.getCurrent();
				display.timerExec(500, () -> inWizard(display, shown));
				boolean[] watching = { true };
				display.timerExec(500, () -> closeDialogs(display, problems, watching));
				section.linkActivated(new HyperlinkEvent(commands.getPartControl(), "action.generate_all", null, 0));
				StandInConnection.dispatchUntil(() -> true);
				watching[0] = false;
				Platform.removeLogListener(errors);

				assertEquals(List.of(), problems);
				assertEquals(5, shown.size(), shown.toString());
				String ddl = (String) shown.get(0);
				assertTrue(ddl.contains("DROP TABLE") && ddl.contains("CUSTOMERS"), ddl);
				assertEquals(List.of("EXPORT_DEL", "EXPORT_IXF", "HPU", "INTERNAL", "INTERNALCURSOR"), shown.get(1));
				assertEquals(List.of("IMPORT", "LOAD", "INTERNAL", "INTERNALCURSOR"), shown.get(2));
				assertEquals("SALES.CUSTOMERS LuwExportDELCommandProvider LuwImportCommandProvider", shown.get(3));
				// the Merge page's compare of the delta DDL file (proposed, left) with the file as it is,
				// by the compare plug-in, started as in the workbench
				String compare = (String) shown.get(4);
				assertTrue(compare.contains("ADD COLUMN PRICE") && compare.contains("CREATE TABLE SALES.SUPPLIERS"), compare);
				assertEquals(Bundle.ACTIVE, Platform.getBundle("org.eclipse.compare").getState());

				// Finish: the delta DDL file written and listed in the script's change commands
				String written = new String(project.getFile("sample_deltaddl.chx").getContents().readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(written.contains("ALTER TABLE SALES.PARTS  ADD COLUMN PRICE DECIMAL (9, 2)")
						&& written.contains("CREATE TABLE SALES.SUPPLIERS"), written);
				List<String> listed = new ArrayList<String>();
				for (Object node : editor.getInputContext().getModel().getDeploymentScriptBase().getChangeCommands())
					listed.add(((DeploymentScriptChgCommandsNode) node).getFileName());
				assertTrue(listed.contains("/gen/sample_deltaddl.chx"), listed.toString());
				// the open editor's pages show it: the overview's last action, the change commands' list
				assertTrue(texts(editor.findPage(DeploymentScriptOverviewPage.PAGE_ID).getPartControl()).contains("Generate"));
				List<String> rows = new ArrayList<String>();
				for (Widget tree : all(commands.getPartControl(), Tree.class))
					for (TreeItem item : ((Tree) tree).getItems())
						rows.add(item.getText());
				assertTrue(rows.stream().anyMatch(r -> r.contains("sample_deltaddl.chx")), rows.toString());

				// a script whose models are the same: its DDL page, with no commands, stays incomplete,
				// also once its rename tab has been shown and left
				IProject same = ResourcesPlugin.getWorkspace().getRoot().getProject("same");
				if (same.exists())
					same.delete(true, true, null);
				same.create(null);
				same.open(null);
				write(same, "base.dbm", base);
				write(same, "target.dbm", base);
				IFile sameFile = same.getFile("same.deployxml");
				sameFile.create(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null);
				DeploymentScriptEditor sameEditor = (DeploymentScriptEditor) IDE
						.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), sameFile);
				StandInConnection.dispatchUntil(() -> true);
				IFormPage sameCommands = sameEditor.setActivePage(DeploymentScriptChangeCommandsPage.PAGE_ID);
				StandInConnection.dispatchUntil(() -> true);
				List<Boolean> complete = new ArrayList<Boolean>();
				display.timerExec(500, () -> incompleteWithoutCommands(display, complete));
				for (IFormPart part : sameCommands.getManagedForm().getParts())
					if (part instanceof DeploymentHyperlinkSection)
						((DeploymentHyperlinkSection) part).linkActivated(new HyperlinkEvent(sameCommands.getPartControl(), "action.generate_all", null, 0));
				StandInConnection.dispatchUntil(() -> true);
				assertEquals(List.of(false, false), complete);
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
					List<Combo> combos = all(data.getControl(), Combo.class);
					shown.add(Arrays.asList(combos.get(0).getItems()));
					shown.add(Arrays.asList(combos.get(1).getItems()));
					// Next: the mapping page's entry of the table, with the default providers
					next.invoke(dialog);
					for (TableItem item : all(dialog.getCurrentPage().getControl(), Table.class).get(0).getItems()) {
						DataPreservationEntry entry = (DataPreservationEntry) item.getData();
						// the rebuilt table's (the new table's row has no source table)
						if (item.getText(0).equals("SALES.CUSTOMERS"))
							shown.add(item.getText(0) + " " + entry.getDataUnloadProvider().getClass().getSimpleName() + " "
									+ entry.getDataLoadProvider().getClass().getSimpleName());
					}
					// Next to the Merge page: its compare pane (com.ibm.dbtools.cme.core.ui's) shows the first command file
					for (int i = 0; i < 5 && !(dialog.getCurrentPage() instanceof FileMergeWizardPage); i++)
						next.invoke(dialog);
					shown.add(String.join("\n", texts((Control) all(dialog.getCurrentPage().getControl(), CompareViewer.class).get(0))));
					StandInConnection.press(dialog, "finish");
				} catch (Exception e) {
					shown.add(e);
				}
				dialog.close();
				return;
			}
		display.timerExec(200, () -> inWizard(display, shown));
	}

	/** Notes whether the open wizard's DDL page is complete, then again after its rename tab is shown and left. */
	private static void incompleteWithoutCommands(Display display, List<Boolean> complete) {
		for (Shell shell : display.getShells())
			if (shell.getData() instanceof WizardDialog && shell.isVisible() && ((WizardDialog) shell.getData()).getCurrentPage() != null
					&& Arrays.stream(display.getShells()).noneMatch(s -> s.getData() instanceof ProgressMonitorDialog)) {
				WizardDialog dialog = (WizardDialog) shell.getData();
				IWizardPage page = dialog.getCurrentPage();
				complete.add(page.isPageComplete());
				TabFolder tabs = all(page.getControl(), TabFolder.class).get(0);
				for (int tab : new int[] { 1, 0 }) {
					tabs.setSelection(tab);
					Event selected = new Event();
					selected.item = tabs.getItem(tab);
					tabs.notifyListeners(SWT.Selection, selected);
				}
				complete.add(page.isPageComplete());
				dialog.close();
				return;
			}
		display.timerExec(200, () -> incompleteWithoutCommands(display, complete));
	}

	/** Closes the dialogs other than the wizard and its progress (an error's), noting their titles, while watched. */
	private static void closeDialogs(Display display, List<String> dialogs, boolean[] watching) {
		for (Shell shell : display.getShells())
			if (shell.getData() instanceof Window && !(shell.getData() instanceof WizardDialog)
					&& !(shell.getData() instanceof ProgressMonitorDialog) && shell.isVisible()) {
				dialogs.add(shell.getText());
				shell.close();
			}
		if (watching[0])
			display.timerExec(200, () -> closeDialogs(display, dialogs, watching));
	}

	/** The texts the control's text fields show. */
	private static List<String> texts(Control control) {
		List<String> texts = new ArrayList<String>();
		for (Widget text : all(control, Text.class))
			texts.add(((Text) text).getText());
		for (Widget text : all(control, StyledText.class))
			texts.add(((StyledText) text).getText());
		return texts;
	}

	private static void write(IProject project, String name, String ddl) {
		Database database = model("V9.7", ddl);
		CMEModelLoader.makeSmallModel(database, project.getFile(name), (SQLObject[]) database.getSchemas().toArray(new SQLObject[0]), null,
				new NullProgressMonitor());
		// a file of the workspace that no editor has open
		EMFUtilities.cleanUpAndRemoveFromResourceSet(EMFUtilities.getEMFResource(project.getFile(name)));
	}
}
