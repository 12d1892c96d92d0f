/*
 * Shared fixture for the cme tests. startPlugins constructs the plug-in singletons in a fixed
 * order and forces two private platform fields by reflection. The builders chain: schema adds
 * itself to the database, table links to the schema, and column appends to the table, so a test
 * can reach the finished model from the database alone.
 */
package com.ibm.dbtools.cme.changemgr;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * Starts the plug-ins the engine needs outside OSGi (their constructors; CMEDemoPlugin's start,
 * which asks for a licence, is not run) and builds small DB2 LUW models.
 */
public final class CmeTestSupport {

	/**
	 * Set only as the last step, so a start that throws part way is run again in full by the next
	 * caller.
	 */
	private static boolean started;

	/**
	 * synchronized together with the flag lets test classes call this from any thread while the
	 * start runs once per class loader.
	 */
	public static synchronized void startPlugins() throws Exception {
		if (started)
			return;
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		new com.ibm.dbtools.changecmd.Activator();
		// The platform's private initialized flag is forced true ahead of constructing
		// CMESqlPlugin and CMEDemoPlugin, so these lines must keep their order.
		java.lang.reflect.Field platformStarted = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		new CMESqlPlugin();
		CMEDemoPlugin cme = new CMEDemoPlugin();
		// Plugin's private bundle field gets a proxy Bundle that answers getSymbolicName with
		// CMEDemoPlugin.ID and returns null for every other method, so a Bundle call returning a
		// primitive would fail with a NullPointerException.
		java.lang.reflect.Field bundle = org.eclipse.core.runtime.Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(cme, java.lang.reflect.Proxy.newProxyInstance(CmeTestSupport.class.getClassLoader(), new Class[] { org.osgi.framework.Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? CMEDemoPlugin.ID : null));
		started = true;
	}

	public static LUWDatabase database() {
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName("SAMPLE");
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		return db;
	}

	public static DB2Schema schema(LUWDatabase db, String name) {
		DB2Schema s = DB2ModelFactory.eINSTANCE.createDB2Schema();
		s.setName(name);
		db.getSchemas().add(s);
		return s;
	}

	/**
	 * Each named column becomes VARCHAR(10) in the given order; table(hr, "EMP", "ID", "DEPT")
	 * gives EMP with ID first, then DEPT.
	 */
	public static LUWTable table(DB2Schema schema, String name, String... columns) {
		LUWTable t = LUWFactory.eINSTANCE.createLUWTable();
		t.setName(name);
		t.setSchema(schema);
		for (String c : columns)
			column(t, c, 10);
		return t;
	}

	/**
	 * The column goes to the end of the table's list, so the first name given to table stays at
	 * index 0, where TablePrioritizerTest takes its primary key column.
	 */
	public static LUWColumn column(LUWTable table, String name, int length) {
		LUWColumn col = LUWFactory.eINSTANCE.createLUWColumn();
		col.setName(name);
		col.setContainedType(varchar(length));
		table.getColumns().add(col);
		return col;
	}

	/** VARCHAR(length), named as the DB2 database definition names its predefined types */
	static CharacterStringDataType varchar(int length) {
		CharacterStringDataType t = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
		t.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
		t.setName("VARCHAR");
		t.setLength(length);
		return t;
	}
}
