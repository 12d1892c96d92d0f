package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection.all;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * The SQL options preference pages, in the workbench: com.ibm.dbtools.cme.changemgr.ui's Change Management SQL Options page
 * offers the registered data unload providers, and com.ibm.dbtools.cme.db2.luw.ui's SQL Options page the statement
 * terminators; each takes a change, OK stores it, and the page reopened shows it.
 */
class SQLOptionsWorkbenchTest {

	@Test
	void eachSqlOptionsPageKeepsTheChangeMadeOnIt() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("OPTIONSDB");
				assertEquals("EXPORT_IXF", change("com.ibm.dbtools.cme.changemgr.ui.preference.SQLOptionsPrefPage", "EXPORT_IXF"));
				assertEquals("!", change("com.ibm.dbtools.cme.db2.luw.ui.internal.preference.SQLOptionsPrefPage", "!"));
				// a version no provider offers, typed into the combo of versions
				assertEquals("V10.5", change("com.ibm.dbtools.cme.changemgr.ui.preference.SQLOptionsPrefPage", "V9.7", "V10.5"));
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// the workspace's preferences as they were
				com.ibm.dbtools.cme.data.Activator.getDefault().getPluginPreferences().setToDefault("cme.defaultUnloadDataProvider");
				com.ibm.dbtools.cme.data.Activator.getDefault().savePluginPreferences();
				DB2DDLParserPlugin.getDefault().getPluginPreferences().setToDefault("parser.termination.char");
				DB2DDLParserPlugin.getDefault().savePluginPreferences();
				CMEDemoPlugin.getDefault().getPluginPreferences().setToDefault(CMEDemoPlugin.DEFAULT_DATABASE_VERSION_PREF);
				CMEDemoPlugin.getDefault().savePluginPreferences();
			}
		}, StandInConnection.BUNDLES);
	}

	private static String change(String page, String item) throws InterruptedException {
		return change(page, item, null);
	}

	/**
	 * The page opened in the preferences dialog, the item chosen in the combo that offers it (or the
	 * text typed into that combo), OK; then the page reopened: the text of that combo.
	 */
	private static String change(String page, String item, String typed) throws InterruptedException {
		PreferenceDialog dialog = open(page);
		Combo combo = combo(dialog, item);
		assertTrue(combo != null, page + " offers no " + item);
		if (typed != null)
			combo.setText(typed);
		else {
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		}
		for (Button button : all(dialog.getShell(), Button.class))
			if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
				button.notifyListeners(SWT.Selection, new Event());
		StandInConnection.dispatchUntil(() -> dialog.getShell() == null);
		assertTrue(dialog.getShell() == null, "OK left the dialog open");
		PreferenceDialog reopened = open(page);
		String shown = combo(reopened, item).getText();
		reopened.close();
		return shown;
	}

	private static PreferenceDialog open(String page) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), page, new String[] { page }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static Combo combo(PreferenceDialog dialog, String item) {
		for (Combo combo : all(dialog.getShell(), Combo.class))
			if (Arrays.asList(combo.getItems()).contains(item))
				return combo;
		return null;
	}
}
