package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Data Source Explorer, in the workbench: the view opens by its id (Window > Show View) on the
 * stand-in connection, showing its schemas and tables; two tables copied there with its Copy, its
 * context menu on a schema offers the paste into a change management script.
 */
class DataSourceExplorerWorkbenchTest {

	/**
	 * The id given to showView; a different id would open another view, or none, and fail the
	 * CommonNavigator check.
	 */
	private static final String VIEW = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";

	@Test
	void twoTablesCopiedInTheExplorerOfferThePasteIntoAChangeManagementScript() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("DSEDB", "CREATE SCHEMA SALES", "CREATE TABLE SALES.CUSTOMERS (ID INT NOT NULL PRIMARY KEY)",
						"CREATE TABLE SALES.ORDERS (ID INT NOT NULL PRIMARY KEY)", "CREATE SCHEMA STOCK");
				IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW);
				assertTrue(view instanceof CommonNavigator, String.valueOf(view));
				CommonViewer viewer = ((CommonNavigator) view).getCommonViewer();
				// the profile's tree once its connection is up: the database, its schemas and their tables
				StandInConnection.dispatchUntil(() -> named(shown(viewer), "CUSTOMERS") != null);
				List<Object> shown = shown(viewer);
				Object customers = named(shown, "CUSTOMERS"), orders = named(shown, "ORDERS"), stock = named(shown, "STOCK");
				assertTrue(customers != null && orders != null && stock != null, shown.toString());

				viewer.setSelection(new StructuredSelection(new Object[] { customers, orders }));
				// its action bars take the selection's handlers in a job
				StandInConnection.dispatchUntil(() -> copy(view) != null && copy(view).isEnabled());
				IAction copy = copy(view);
				assertTrue(copy != null && copy.isEnabled());
				copy.run();

				viewer.setSelection(new StructuredSelection(stock));
				StandInConnection.dispatchUntil(() -> true);
				Menu menu = viewer.getTree().getMenu();
				// Sending SWT.Show makes the menu's listeners fill and enable its items as a real
				// opening would; the Hide sent after the check lets them undo that.
				menu.notifyListeners(SWT.Show, new Event());
				List<String> offered = new ArrayList<String>();
				for (MenuItem item : menu.getItems())
					if (item.getEnabled())
						offered.add(item.getText());
				assertTrue(offered.contains("Paste into Change Management Script..."), offered.toString());
				menu.notifyListeners(SWT.Hide, new Event());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}

	/**
	 * Yields null until the view's action bars hold a Copy handler, which is why the polling
	 * checks for null before isEnabled.
	 */
	private static IAction copy(IViewPart view) {
		return view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId());
	}

	/**
	 * Expands four levels before reading, so that tree items exist for the tables below the
	 * schemas, not only for the top nodes.
	 */
	private static List<Object> shown(CommonViewer viewer) {
		viewer.refresh();
		viewer.expandToLevel(4);
		List<Object> shown = new ArrayList<Object>();
		collect(viewer.getTree().getItems(), shown);
		return shown;
	}

	/**
	 * Parents are added before their children, so the list keeps the tree's order; each entry is
	 * the item's data, the model element, not its label.
	 */
	private static void collect(TreeItem[] items, List<Object> shown) {
		for (TreeItem item : items) {
			shown.add(item.getData());
			collect(item.getItems(), shown);
		}
	}

	/**
	 * Only SQLObject elements match, by exact case-sensitive name; the first hit wins, and a
	 * missing name gives null.
	 */
	private static Object named(List<Object> shown, String name) {
		for (Object o : shown)
			if (o instanceof SQLObject && name.equals(((SQLObject) o).getName()))
				return o;
		return null;
	}
}
