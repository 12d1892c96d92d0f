/*
 * Checks that the DB2 LUW SQL options preference page stores the chosen terminator, default
 * product and default version, and that the parser and maintenance command code then use them.
 * Before any page is built, the test starts the plug-ins, creates the plug-in singletons that do
 * not exist outside OSGi, gives the LUW UI plug-in a preference store backed by memory, and uses
 * reflection so the platform reports no instance location. Each step then builds a page on one
 * shell, sets its controls, calls performOk and reads the values back through the plug-ins. The
 * finally block disposes the shell and resets the three stored preferences so their values do not
 * carry over.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.preference;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.*;
import static com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection.all;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.jupiter.api.Test;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.db2.luw.ui.Activator;
import com.ibm.dbtools.cme.maintenance.commands.MaintCmdsProviderManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

/**
 * The SQL options preference page stores the parser's statement terminator and the default
 * product and version, and the change engine then works with them. The page (SWT) needs a display:
 * without DISPLAY the test is skipped.
 */
class SQLOptionsPrefPageTest {

	@Test
	void theChosenTerminatorProductAndVersionAreStoredAndUsed() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "the preference page needs a display; DISPLAY is not set");
		startPlugins();
		if (ChgMgrUiPlugin.getDefault() == null)
			new ChgMgrUiPlugin();
		if (Activator.getDefault() == null) {
			Activator luwUi = new Activator();
			// outside OSGi there is no preferences service: the plug-in keeps its settings in memory
			Field store = AbstractUIPlugin.class.getDeclaredField("preferenceStore");
			store.setAccessible(true);
			PreferenceStore memory = new PreferenceStore();
			// Only boolean reads, boolean writes and resets go to the in-memory store; other
			// accessors keep the ScopedPreferenceStore behaviour on the instance scope.
			store.set(luwUi, new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ibm.dbtools.cme.db2.luw.ui") {
				public boolean getBoolean(String name) { return memory.getBoolean(name); }
				public void setValue(String name, boolean value) { memory.setValue(name, value); }
				public void setToDefault(String name) { memory.setToDefault(name); }
			});
		}
		// nor an instance location: preferences are saved nowhere
		Field location = InternalPlatform.class.getDeclaredField("instanceLocation");
		location.setAccessible(true);
		// A BundleContext proxy whose every method returns null lets the ServiceTracker be built
		// with no framework running, and overriding getService to return null leaves the platform
		// without an instance location.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { BundleContext.class },
				(proxy, method, args) -> null);
		location.set(InternalPlatform.getDefault(), new ServiceTracker<Location, Location>(context, Location.class.getName(), null) {
			public Location getService() { return null; }
		});
		// The ALTER is parsed with ';' passed in explicitly, so this change list does not depend
		// on the terminator the page stores later.
		Database model = model("V9.7", "CREATE TABLE HR.EMP (ID INTEGER NOT NULL);\n");
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		ChangeList alter = cm.parseTreeToChangeList(cm.toParseTree("ALTER TABLE HR.EMP ADD COLUMN AGE INTEGER;\n", ';'),
				new ChangeList(), ';', new NullProgressMonitor());

		Shell shell = new Shell(Display.getDefault());
		try {
			SQLOptionsPrefPage page = new SQLOptionsPrefPage();
			page.createControl(shell);
			// indexOf gives -1 for a missing item, and Combo.select ignores an index out of range,
			// so a missing entry leaves the old selection and only the assertions below fail.
			page.m_termCombo.select(Arrays.asList(page.m_termCombo.getItems()).indexOf("!"));
			page.m_productCombo.select(Arrays.asList(page.m_productCombo.getItems()).indexOf("DB2 UDB"));
			page.m_versionCombo.select(Arrays.asList(page.m_versionCombo.getItems()).indexOf("V9.5"));
			assertTrue(page.performOk());

			assertEquals('!', DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator());
			assertEquals("DB2 UDB", CMEDemoPlugin.getDefault().getDefaultDatabaseProduct());
			assertEquals("V9.5", CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
			// the maintenance commands are written and read back with the stored terminator
			List<String> reorg = statements(MaintCmdsProviderManager.getMaintCommandsProvider("DB2 UDB", "V9.7")
					.getMaintenanceCommands(model, model, alter, new NullProgressMonitor(), 4, null));
			// Adding a column to HR.EMP yields exactly one maintenance statement, a REORG of that
			// table.
			assertEquals(Arrays.asList("REORG TABLE HR.EMP"), reorg);

			// a version typed, and a stored product that no provider offers: OK stores them as shown, and the page
			// opened again shows them
			CMEDemoPlugin.getDefault().getPluginPreferences().setValue(CMEDemoPlugin.DEFAULT_DATABASE_PRODUCT_PREF, "DB2 UDB zOS");
			// The product is written straight to the preferences before the page is created, so
			// the page starts from a product its combo may not list.
			SQLOptionsPrefPage typed = new SQLOptionsPrefPage();
			typed.createControl(shell);
			// setText types a value that need not be one of the combo's items, and performOk
			// stores it as typed.
			typed.m_versionCombo.setText("V10.5");
			assertTrue(typed.performOk());
			assertEquals("DB2 UDB zOS", CMEDemoPlugin.getDefault().getDefaultDatabaseProduct());
			assertEquals("V10.5", CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
			SQLOptionsPrefPage reopened = new SQLOptionsPrefPage();
			reopened.createControl(shell);
			assertEquals(Arrays.asList("DB2 UDB zOS", "V10.5"), Arrays.asList(reopened.m_productCombo.getText(), reopened.m_versionCombo.getText()));

			// a maximum that is no number, here and on the change management page: OK keeps the page open, nothing stored
			reopened.m_termCombo.select(Arrays.asList(reopened.m_termCombo.getItems()).indexOf("~"));
			// An empty time value makes performOk return false, so the terminator "~" chosen on
			// the same page must not be stored and '!' is still read back.
			reopened.m_timeText.setText("");
			assertFalse(reopened.performOk());
			assertEquals('!', DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator());
			com.ibm.dbtools.cme.changemgr.ui.preference.SQLOptionsPrefPage changes = new com.ibm.dbtools.cme.changemgr.ui.preference.SQLOptionsPrefPage();
			changes.createControl(shell);
			// The first Text of the change management page is its maximum field; "ten" is no
			// number, so OK fails there too.
			all(changes.getControl(), Text.class).get(0).setText("ten");
			assertFalse(changes.performOk());

			// the terminator NL, stored, is shown chosen again by both pages
			reopened.m_timeText.setText("5000");
			// The time field gets a valid number again first; left empty, performOk would fail as
			// it did above.
			reopened.m_termCombo.select(Arrays.asList(reopened.m_termCombo.getItems()).indexOf("NL"));
			assertTrue(reopened.performOk());
			SQLOptionsPrefPage nl = new SQLOptionsPrefPage();
			nl.createControl(shell);
			changes = new com.ibm.dbtools.cme.changemgr.ui.preference.SQLOptionsPrefPage();
			changes.createControl(shell);
			// The first Combo of the change management page is read as its terminator, which must
			// show the same stored NL.
			assertEquals(Arrays.asList("NL", "NL"), Arrays.asList(nl.m_termCombo.getText(), all(changes.getControl(), Combo.class).get(0).getText()));
		} finally {
			shell.dispose();
			// Reset to defaults runs even when an assertion fails, so the terminator, version and
			// product stored here do not remain set.
			DB2DDLParserPlugin.getDefault().getPluginPreferences().setToDefault("parser.termination.char");
			CMEDemoPlugin.getDefault().getPluginPreferences().setToDefault(CMEDemoPlugin.DEFAULT_DATABASE_VERSION_PREF);
			CMEDemoPlugin.getDefault().getPluginPreferences().setToDefault(CMEDemoPlugin.DEFAULT_DATABASE_PRODUCT_PREF);
		}
	}
}
