/*
 * Checks the Models page's apply-delta link end to end in a running workbench. It writes two
 * deployment scripts and their base and target model files into a fresh project, then opens the
 * editor on one script and activates the link. Display timers drive the wizard that the link
 * opens: one closes message dialogs, and the other selects the other script, presses Next, records
 * the compare result and presses Finish. After the link call returns, the test asserts that one
 * compare result was recorded without an exception, and that HR.EMP in the editor's target model
 * now has PHONE.
 */
package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.model;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentHyperlinkSection;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptModelsPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ApplyDeltaWizard;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.cme.util.CMEModelLoader;

/**
 * Apply delta, in the workbench: the Models page of a deployment script's editor applies another
 * script (its base to target delta: a column added) to this script's target model; the wizard, the
 * other script chosen, shows the compare of the target model before and after, and its finish
 * leaves the column in the target model.
 */
class ApplyDeltaWorkbenchTest {

	/**
	 * Builds deployment-script XML for the DELTADB connection, filtered to schema HR, with empty
	 * change and undo sections and a single "new" history event. For example, script("this") names
	 * this_base.dbm and this_target.dbm, the files written under those names in the test.
	 */
	private static String script(String name) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deploymentScript>\n"
				+ "    <connectionInformation connectionName = \"DELTADB connection\" instanceName = \"DB2\">\n"
				+ "        <filter><schema name= \"HR\"/></filter>\n    </connectionInformation>\n"
				+ "   <model baseModelName=\"" + name + "_base.dbm\" targetModelName=\"" + name + "_target.dbm\"/>\n"
				+ "   <changeCommands/>\n   <undoScripts/>\n   <history><event id=\"new\"/></history>\n</deploymentScript>\n";
	}

	/**
	 * Models the DDL for V9.7 and saves all of its schemas into the named project file.
	 */
	private static void write(IProject project, String name, String ddl) {
		Database database = model("V9.7", ddl);
		CMEModelLoader.makeSmallModel(database, project.getFile(name), (SQLObject[]) database.getSchemas().toArray(new SQLObject[0]), null,
				new NullProgressMonitor());
	}

	/**
	 * Returns the first table named EMP in any schema, or null when there is none.
	 */
	private static Table emp(Database database) {
		for (Object s : database.getSchemas())
			for (Object t : ((Schema) s).getTables())
				if (((Table) t).getName().equals("EMP"))
					return (Table) t;
		return null;
	}

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void anotherScriptsDeltaShowsItsCompareAndReachesTheTargetModel() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("DELTADB");
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("deltas");
				// The project is deleted first, so that create below does not fail on a project
				// left from an earlier run.
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				String emp = "CREATE SCHEMA HR;\nCREATE TABLE HR.EMP (ID INTEGER NOT NULL);\n";
				write(project, "this_base.dbm", emp);
				// This script's base and target are equal, so after the apply, any difference in
				// its target model comes from the other script's delta.
				write(project, "this_target.dbm", emp);
				write(project, "other_base.dbm", emp);
				// The other script's only difference from base to target is the added PHONE
				// column, so its delta is that single column.
				write(project, "other_target.dbm", "CREATE SCHEMA HR;\nCREATE TABLE HR.EMP (ID INTEGER NOT NULL, PHONE VARCHAR(20));\n");
				IFile file = project.getFile("this.deployxml");
				file.create(new ByteArrayInputStream(script("this").getBytes(StandardCharsets.UTF_8)), true, null);
				IFile other = project.getFile("other.deployxml");
				other.create(new ByteArrayInputStream(script("other").getBytes(StandardCharsets.UTF_8)), true, null);

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				DeploymentScriptEditor editor = (DeploymentScriptEditor) IDE.openEditor(page, file);
				StandInConnection.dispatchUntil(() -> true);
				// setActivePage returns the page it switched to, and that page's form parts are
				// searched for the link section.
				IFormPage models = editor.setActivePage(DeploymentScriptModelsPage.PAGE_ID);
				StandInConnection.dispatchUntil(() -> true);
				DeploymentHyperlinkSection section = null;
				for (IFormPart part : models.getManagedForm().getParts())
					if (part instanceof DeploymentHyperlinkSection)
						section = (DeploymentHyperlinkSection) part;

				// the wizard, once open: the other script chosen, Next, then Finish
				final List<Object> shown = new ArrayList<Object>();
				Display display = Display.getCurrent();
				// the model editor, which the wizard opens on each model it reads, gets no file from its input in
				// this host (the adapter manager answers no IFile for a FileEditorInput): its error dialogs are closed
				display.timerExec(300, new Runnable() {
					public void run() {
						for (Shell shell : display.getShells())
							if (shell.getData() instanceof MessageDialog)
								((MessageDialog) shell.getData()).close();
						if (!display.isDisposed())
							display.timerExec(300, this);
					}
				});
				// Polls every 200 ms, after a first delay of 500 ms, until a wizard dialog shows
				// the element tree page. It then drives that dialog once and returns without
				// rescheduling.
				display.timerExec(500, new Runnable() {
					public void run() {
						for (Shell shell : display.getShells())
							if (shell.getData() instanceof WizardDialog && ((WizardDialog) shell.getData()).getCurrentPage() instanceof ElementTreeSelectionPage) {
								try {
									WizardDialog dialog = (WizardDialog) shell.getData();
									// The page's viewer is the private field m_viewer, read by
									// reflection so the other script file can be selected in it
									// and revealed.
									Field viewer = ElementTreeSelectionPage.class.getDeclaredField("m_viewer");
									viewer.setAccessible(true);
									((TreeViewer) viewer.get(dialog.getCurrentPage())).setSelection(new StructuredSelection(other), true);
									// The dialog's private nextPressed and finishPressed are
									// invoked by reflection, the same steps as pressing the
									// buttons.
									Method next = WizardDialog.class.getDeclaredMethod("nextPressed");
									next.setAccessible(true);
									next.invoke(dialog);
									// The compare result is read between Next and Finish, while
									// the wizard holds the compare input for the chosen delta.
									shown.add(ApplyDeltaWizard.getModelCompareEditorInput().getCompareResult());
									Method finish = WizardDialog.class.getDeclaredMethod("finishPressed");
									finish.setAccessible(true);
									finish.invoke(dialog);
								} catch (Exception e) {
									// A failure is recorded in shown instead of thrown, so the
									// assertion after the link call reports it; the dialog is
									// still closed below.
									shown.add(e);
								}
								((WizardDialog) shell.getData()).close();
								return;
							}
						display.timerExec(200, this);
					}
				});
				// The timers above drive the wizard while this call runs, and shown is read only
				// after it returns.
				section.linkActivated(new HyperlinkEvent(models.getPartControl(), "action.applyDelta", null, 0));

				// Exactly one entry means the wizard was driven once and did not throw.
				assertTrue(shown.size() == 1 && !(shown.get(0) instanceof Exception), shown.toString());
				// the compare of the target model before and after the other script's delta
				assertNotNull(shown.get(0), "no differences shown");
				List<String> columns = new ArrayList<String>();
				// The target model is read from the overview page after Finish, so the added
				// column has to be in the model the editor holds.
				for (Object c : emp(editor.getOverviewPage().getTargetModelDatabase()).getColumns())
					columns.add(((Column) c).getName());
				assertTrue(columns.contains("PHONE"), columns.toString());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
