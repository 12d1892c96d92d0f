package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.Schemas;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseSourceObjects;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseSourcePageFromOAE;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MigrateObjectsFromOAEWizard;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Migrate objects, in the workbench: the change management editor's Migrate Objects action (its
 * plugin.xml contribution) opens the migrate wizard; on its pages, as the user would, another
 * database's connection is chosen, its Schemas folder lists its schemas, the schema chosen is
 * copied on the compare page from that database (left) into the script's target (right), and once
 * the wizard is finished the script's DDL creates its tables.
 */
class MigrateWorkbenchTest {

	/** Clicks the button of that text in the control (true once clicked). */
	private static boolean click(Control control, String text) {
		// Sets the selection before firing Selection so the button's state matches the event, as a
		// real click would leave it.
		if (control instanceof Button && ((Button) control).getText().equals(text)) {
			((Button) control).setSelection(true);
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		// Depth-first in child order; the first match stops the search, so at most one button is
		// clicked.
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (click(child, text))
					return true;
		return false;
	}

	/** The first tree in the control. */
	private static Tree tree(Control control) {
		// Depth-first in child order; null when no tree lies under the control.
		if (control instanceof Tree)
			return (Tree) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (tree(child) != null)
					return tree(child);
		return null;
	}

	/** The open migrate wizard's dialog, or null. */
	private static WizardDialog wizard(Display display) {
		// Only a visible, undisposed shell whose dialog has a current page of
		// MigrateObjectsFromOAEWizard counts, so the new-script wizard and other dialogs are
		// skipped; null until the wizard shows its first page.
		for (Shell shell : display.getShells())
			if (!shell.isDisposed() && shell.isVisible() && shell.getData() instanceof WizardDialog
					&& ((WizardDialog) shell.getData()).getCurrentPage() != null
					&& ((WizardDialog) shell.getData()).getCurrentPage().getWizard() instanceof MigrateObjectsFromOAEWizard)
				return (WizardDialog) shell.getData();
		return null;
	}

	/**
	 * Null when no migrate wizard is open, so a step's instanceof check then fails and the step
	 * waits for the next tick.
	 */
	private static IWizardPage page(Display display) {
		return wizard(display) == null ? null : wizard(display).getCurrentPage();
	}

	/** A step of the user's work in the wizard: done once its condition holds. */
	interface Step {
		/**
		 * False means poll again on the next tick, true moves on to the next step; an exception
		 * ends the run as an error.
		 */
		boolean done(Display display) throws Exception;
	}

	/**
	 * Takes the steps in turn while the wizard's dialog runs, noting what went wrong; a step not
	 * done within a minute closes the dialog.
	 */
	private static void drive(Display display, List<String> errors, Step... steps) {
		// One-element arrays let the anonymous Runnable update them between ticks: next indexes
		// the awaited step, since holds when the last step was done.
		int[] next = { 0 };
		long[] since = { System.currentTimeMillis() };
		display.timerExec(300, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
						errors.add(shell.getText() + ": " + ((org.eclipse.jface.dialogs.MessageDialog) shell.getData()).getReturnCode());
						shell.close();
					}
				try {
					// Reached when all steps are done or the run was cut short by setting next to
					// steps.length; later ticks then only close message dialogs.
					if (next[0] == steps.length) {
						// done
					} else if (steps[next[0]].done(display)) {
						next[0]++;
						since[0] = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - since[0] > 60000) {
						errors.add("step " + next[0] + " not done on " + page(display));
						next[0] = steps.length;
						if (wizard(display) != null)
							wizard(display).close();
					}
				} catch (Throwable e) {
					errors.add(e.toString());
					next[0] = steps.length;
					if (wizard(display) != null)
						wizard(display).close();
				}
				// The timer reschedules itself for as long as the display lives; nothing else
				// stops it.
				if (!display.isDisposed())
					display.timerExec(300, this);
			}
		});
	}

	/**
	 * Bounds the whole run, which drive's per-step minute alone does not.
	 */
	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void migrateObjectsActionBringsAnotherDatabasesTablesIntoTheScript() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				// MIGSRC is the source to migrate from, with schema SALES and two tables; INVDB is
				// the database the new script is made on.
				new StandInConnection("MIGSRC", "CREATE SCHEMA SALES",
						"CREATE TABLE SALES.CUSTOMER (ID INTEGER NOT NULL, NAME VARCHAR(40), CONSTRAINT PK_CUST PRIMARY KEY (ID))",
						"CREATE TABLE SALES.ORDERS (ID INTEGER NOT NULL, CUST_ID INTEGER)");
				new StandInConnection("INVDB", "CREATE SCHEMA INV", "CREATE TABLE INV.WAREHOUSE (ID INTEGER NOT NULL)");
				// a new script on INVDB, made by the new-script wizard
				IWorkbench workbench = PlatformUI.getWorkbench();
				// Removes any Inventory project from an earlier run, so the new-script wizard can
				// create it afresh.
				ResourcesPlugin.getWorkspace().getRoot().getProject("Inventory").delete(true, true, null);
				IWorkbenchWizard newScript = workbench.getNewWizardRegistry()
						.findWizard("com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDeploymentScriptWizard").createWizard();
				newScript.init(workbench, StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), newScript);
				// A non-blocking open lets this thread set the fields and press Finish itself.
				dialog.setBlockOnOpen(false);
				dialog.open();
				((Text) StandInConnection.field(newScript.getStartingPage(), "m_projectNameField")).setText("Inventory");
				ConnectionSelectionPage connections = (ConnectionSelectionPage) newScript.getPage("Existing Connection Page");
				connections.setSelectedConnectionName(StandInConnection.profileName("INVDB"));
				dialog.showPage(connections);
				StandInConnection.press(dialog, "finish");
				// The wizard opens the script's editor asynchronously, so events are dispatched
				// until it is active.
				StandInConnection.dispatchUntil(() -> workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null);
				IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				assertTrue(part instanceof ChangeManagementEditor, StandInConnection.describe(part));
				ChangeManagementEditor editor = (ChangeManagementEditor) part;
				// Waits for the editor's problems manager before the migrate action is used.
				StandInConnection.dispatchUntil(() -> editor.getDPProblemsManager() != null);
				IFile script = ResourcesPlugin.getWorkspace().getRoot().getProject("Inventory").getFile("extra.sql");
				// A plain SQL file gives the script-file source something to select, so the first
				// step can check the model source against it.
				script.create(new ByteArrayInputStream("CREATE SCHEMA EXTRA".getBytes()), true, null);

				// the user's work in the migrate wizard: from a connection, MIGSRC's; schema SALES
				Display display = Display.getCurrent();
				List<String> errors = new ArrayList<String>();
				// The source page: a script file is picked, then the physical-model source must
				// keep that selection yet stay incomplete; finally the connection source is chosen
				// with MIGSRC's profile and Next is pressed.
				drive(display, errors, d -> {
					if (!(page(d) instanceof ChooseSourcePageFromOAE))
						return false;
					// a script file picked under the script source is no model to migrate from
					click(wizard(d).getShell(), IAManager.ChooseSourcePage_MigrateFromScriptFile);
					TreeViewer scripts = (TreeViewer) StandInConnection.field(page(d), "m_scriptViewer");
					scripts.expandAll();
					scripts.setSelection(new StructuredSelection(script));
					click(wizard(d).getShell(), IAManager.ChooseSourcePage_MigrateFromPhysicalModel);
					if (scripts.getSelection().isEmpty() || page(d).isPageComplete())
						errors.add("the model source takes the script " + scripts.getSelection());
					click(wizard(d).getShell(), IAManager.ChooseSourcePage_MigrateFromConnection);
					StructuredViewer viewer = (StructuredViewer) StandInConnection.field(page(d), "m_connectionViewer");
					for (TableItem item : ((Table) viewer.getControl()).getItems())
						if (((ConnectionInfo) item.getData()).getName().equals(StandInConnection.profileName("MIGSRC")))
							viewer.setSelection(new StructuredSelection(item.getData()));
					StandInConnection.press(wizard(d), "next");
					return true;
				}, d -> {
					// The objects page: selecting the Schemas folder is what the next step relies
					// on to list the schemas in the object table.
					if (!(page(d) instanceof ChooseSourceObjects))
						return false;
					TreeViewer folders = (TreeViewer) StandInConnection.field(StandInConnection.field(page(d), "folderTree"), "treeViewer");
					for (TreeItem item : folders.getTree().getItems())
						if (item.getData() instanceof Schemas)
							folders.setSelection(new StructuredSelection(item.getData()));
					return true;
				}, d -> {
					// Returns false until SALES's row has been made; the check is sent as a
					// Selection event with detail CHECK, as a user's tick would be, before Add and
					// Next.
					Table objects = (Table) ((StructuredViewer) StandInConnection.field(page(d), "filteredTableViewer")).getControl();
					for (int i = 0; i < objects.getItemCount(); i++)
						// the virtual table's row is made when it is shown
						if (objects.getItem(i).getText() != null && objects.getItem(i).getData() instanceof Schema && ((Schema) objects.getItem(i).getData()).getName().equals("SALES")) {
							objects.getItem(i).setChecked(true);
							Event check = new Event();
							check.detail = SWT.CHECK;
							check.item = objects.getItem(i);
							objects.notifyListeners(SWT.Selection, check);
							click(wizard(d).getShell(), IAManager.MigrateObjectsWizard_ChooseSourceObjects_AddButtonText);
							StandInConnection.press(wizard(d), "next");
							return true;
						}
					return false;
				}, d -> {
					// Waits until the wizard has left the objects page, then presses Next once
					// more.
					if (page(d) instanceof ChooseSourceObjects)
						return false;
					StandInConnection.press(wizard(d), "next");
					return true;
				}, d -> {
					// Waits until the wizard can finish, that is, until the compare page is ready;
					// the Show event is sent as opening the menu would, before its items are
					// searched.
					if (!page(d).getWizard().canFinish())
						return false;
					// the compare page: schema SALES, read from MIGSRC, copied from left to right
					Tree differences = tree(page(d).getControl());
					for (TreeItem item : differences.getItems())
						if (item.getText().equals("SALES"))
							differences.setSelection(item);
					differences.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem item : differences.getMenu().getItems())
						if (item.getText().equals("Copy Left to Right"))
							item.notifyListeners(SWT.Selection, new Event());
					StandInConnection.press(wizard(d), "finish");
					return true;
				});
				// The toolbar may hold the action wrapped in a SubContributionItem, so the inner
				// item is unwrapped before the type check.
				IContributionItem item = editor.getEditorSite().getActionBars().getToolBarManager()
						.find("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.actions.MigrateObjectsActionFromOAE");
				if (item instanceof SubContributionItem)
					item = ((SubContributionItem) item).getInnerItem();
				assertTrue(item instanceof ActionContributionItem, String.valueOf(item));
				// run returns only once the wizard's dialog is closed, which is why the steps run
				// on timers; the finally block checks the errors even when run throws.
				try {
					((ActionContributionItem) item).getAction().run();
				} finally {
					assertTrue(errors.isEmpty(), errors.toString());
				}

				// the script's DDL, as the editor's DDL section shows it
				editor.getEditorPage().getDDLSection().refreshDDL(new NullProgressMonitor());
				StandInConnection.dispatchUntil(() -> !editor.isBackgroundJobRunning());
				String ddl = String.valueOf(editor.getEditorPage().getDDLSection().getCommands(false)).replaceAll("\\s+", " ");
				assertTrue(ddl.contains("CREATE TABLE SALES.CUSTOMER") && ddl.contains("CREATE TABLE SALES.ORDERS"), ddl);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// the migrated script is left unsaved (closing would ask to save it)
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			}
		}, StandInConnection.BUNDLES);
	}
}
