package com.ibm.dbtools.cme.db2.luw.ui;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionImpl;
import org.eclipse.datatools.modelbase.dbdefinition.DatabaseDefinitionPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.osgi.framework.Bundle;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * Starts the plug-ins outside OSGi as the workbench would (their constructors; the engine's start,
 * which asks for a licence, is not run) on the registry of every plugin.xml on the class path, and
 * reads DB2 LUW models from DDL through the change manager.
 */
public final class LuwUiTestSupport {

	/**
	 * Guards against starting the plug-ins twice when several test classes call startPlugins.
	 */
	private static boolean started;

	public static synchronized void startPlugins() throws Exception {
		if (started)
			return;
		// The registry comes first: the plug-in constructors and the definition registry read it.
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		new com.ibm.dbtools.changecmd.Activator();
		// Marks the platform as running before the plug-ins that check for it are constructed.
		Field platformStarted = InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		new CMESqlPlugin();
		CMEDemoPlugin cme = new CMEDemoPlugin();
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		// The proxy answers only getSymbolicName; every other bundle method returns null, so a
		// method with a primitive return type would throw.
		bundle.set(cme, Proxy.newProxyInstance(LuwUiTestSupport.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? CMEDemoPlugin.ID : null));
		new com.ibm.dbtools.cme.db2.luw.core.Activator();
		// the data plug-in keeps its provider choices in its preferences, which need its bundle's name
		bundle.set(new com.ibm.dbtools.cme.data.Activator(), Proxy.newProxyInstance(LuwUiTestSupport.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? com.ibm.dbtools.cme.data.Activator.PLUGIN_ID : null));
		// Using the package instance initializes and registers the EMF package before any
		// definition model is read.
		DatabaseDefinitionPackage.eINSTANCE.getNsURI();
		// outside OSGi the DB2 UDB definitions find no bundle entry for their model file
		DatabaseDefinitionRegistry registry = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry();
		Field modelURL = DatabaseDefinitionImpl.class.getDeclaredField("modelURL");
		modelURL.setAccessible(true);
		for (Iterator<?> versions = registry.getVersions("DB2 UDB"); versions.hasNext();) {
			String version = (String) versions.next();
			// The leading V is dropped, so V9.7 gives runtime/vendors/DB2 UDB_9.7/DB2 UDB_9.7.xmi.
			// A file missing from the class path leaves the URL null.
			String file = "runtime/vendors/DB2 UDB_" + version.substring(1) + "/DB2 UDB_" + version.substring(1) + ".xmi";
			modelURL.set(registry.getDefinition("DB2 UDB", version), LuwUiTestSupport.class.getClassLoader().getResource(file));
		}
		started = true;
	}

	/** The model the DDL script describes, read by the change manager of that DB2 version. */
	public static Database model(String version, String ddl) {
		return ChangeServices.getChangeManager("DB2 UDB", version).toModel(null, new StringReader(ddl), "test.sql", ';');
	}

	/** The statements of a change list, the commands of composites one by one. */
	public static List<String> statements(List<?> list) {
		List<String> result = new ArrayList<String>();
		for (Object o : list) {
			// Composites are flattened recursively, keeping command order.
			if (o instanceof CompositeChangeCommand) {
				result.addAll(statements(((CompositeChangeCommand) o).getChangeCommands()));
			} else {
				// Whitespace runs become one blank, so multi-line statements compare as single
				// lines.
				result.add(((ChangeCommand) o).toString().trim().replaceAll("\\s+", " "));
			}
		}
		return result;
	}

	/** The position of the first statement that starts with the text, or fails. */
	public static int indexOf(List<String> statements, String start) {
		for (int i = 0; i < statements.size(); i++)
			if (statements.get(i).startsWith(start))
				return i;
		// The message lists every statement, so a failure shows what was generated.
		throw new AssertionError("no statement starts with \"" + start + "\" in " + statements);
	}
}
