/*
 * Builds a workspace with one project holding one model file, then runs the registered physical
 * model search twice through its dialog and checks the matches as file:type:name strings. search
 * lets a display timer find the dialog shell, type the text and press Search. It then pumps events
 * until a new query has finished and reads that query's CMEModelSearchResult. A name that no
 * object holds yields an empty list.
 */
package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection.all;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.search.CMEModelMatchEntry;
import com.ibm.dbtools.cme.changemgr.ui.search.CMEModelMatchRoot;
import com.ibm.dbtools.cme.changemgr.ui.search.CMEModelSearchResult;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Model search, in the workbench: the Physical Model Search page plugin.xml registers, given a
 * name, searches the workspace's models (the model file closed, then open) and finds their
 * objects whose name holds it.
 */
class ModelSearchWorkbenchTest {

	/**
	 * Page id handed to openSearchDialog, so the dialog opens on this page.
	 */
	private static final String PAGE = "com.ibm.dbtools.cme.changemgr.ui.search.PhysicalModelSearchPage";

	@Test
	void searchingTheWorkspaceModelsFindsTheTablesWhoseNameHoldsTheText() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				// Made only for what its constructor does: the database, the started bundles and a
				// connected profile; the instance itself goes unused.
				new StandInConnection("SEARCHDB");
				// a workspace of this model alone (the other tests' scripts would open their editors too)
				for (IProject other : ResourcesPlugin.getWorkspace().getRoot().getProjects())
					other.delete(true, true, null);
				// getProject returns only a handle; create and then open make the project ready to
				// take the model file.
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Models");
				project.create(null);
				project.open(null);
				FlatModelEditorWorkbenchTest.writeModel(project.getFile("sample.dbm"));

				List<String> found = search("PART");
				// contains, not equals, so other objects whose names hold PART do not fail the
				// test; the message lists all that was found.
				assertTrue(found.contains("sample.dbm:Table:PARTS"), found.toString());
				assertEquals(List.of(), search("INVOICE"));
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}

	/** The search dialog on the page, the text typed, Search pressed: file:type:name of each match. */
	private static List<String> search(String text) throws InterruptedException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Display display = Display.getCurrent();
		// The number of queries before this search. A larger count, with query 0 no longer
		// running, marks this search done; query 0 is read as the newest one.
		int before = NewSearchUI.getQueries().length;
		display.timerExec(500, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell != window.getShell() && find(shell, Combo.class) != null) {
						find(shell, Combo.class).setText(text);
						for (Button b : all(shell, Button.class))
							if ("Search".equals(b.getText().replace("&", "")))
								b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
						return;
					}
				// No dialog shell with a combo yet, so this retries in 200 ms; the return above
				// ends the retries.
				display.timerExec(200, this);
			}
		});
		NewSearchUI.openSearchDialog(window, PAGE);
		StandInConnection.dispatchUntil(() -> NewSearchUI.getQueries().length > before
				&& !NewSearchUI.isQueryRunning(NewSearchUI.getQueries()[0]));
		ISearchQuery query = NewSearchUI.getQueries()[0];
		List<String> found = new ArrayList<String>();
		for (CMEModelMatchRoot root : ((CMEModelSearchResult) query.getSearchResult()).getMatches())
			for (CMEModelMatchEntry entry : root.getChildren())
				found.add(root.getFile().getName() + ":" + entry.getPKey().getType().getName() + ":" + entry.getPKey().getName());
		return found;
	}

	/**
	 * The first control of the type in depth-first order, starting with the control itself, or
	 * null.
	 */
	private static <T> T find(Control control, Class<T> type) {
		List<T> all = all(control, type);
		return all.isEmpty() ? null : all.get(0);
	}
}
