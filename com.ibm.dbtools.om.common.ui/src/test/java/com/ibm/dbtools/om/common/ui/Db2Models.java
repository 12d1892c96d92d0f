/*
 * Builds in-memory DB2 LUW catalog objects for tests: a database tied to a connection profile,
 * plus schemas and tables attached to it through their parent links. Build the database first,
 * since schema and table each take their parent. Each call makes new objects, so calling
 * connectedDatabase twice with one name gives two distinct databases.
 */
package com.ibm.dbtools.om.common.ui;

import java.util.Properties;

import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;

/** Catalog models of connected databases, as the Data Source Explorer holds them. */
final class Db2Models {

	private Db2Models() {
	}

	/**
	 * A database shared by a live connection, as DTP registers it when it connects; the connection
	 * profile names the database and its product.
	 */
	static LUWDatabase connectedDatabase(String name, String vendor) {
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName(name);
		db.setVendor(vendor);
		// The same vendor and version are set on the model and in the profile properties, so both
		// places report one product.
		db.setVersion("V9.7");
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, vendor);
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, name);
		// The profile is named after the database and typed with the DB2 LUW connection profile
		// ID, and it has no description.
		ConnectionProfile profile = new ConnectionProfile(name, null, "org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile");
		profile.setBaseProperties(props);
		ConnectionInfo info = new ConnectionInfoImpl(profile, ConnectionInfo.class);
		// The info object is not kept or returned; the call matters only because it links db to
		// this info and profile.
		info.setSharedDatabase(db);
		return db;
	}

	static DB2Schema schema(LUWDatabase db, String name) {
		DB2Schema schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
		schema.setName(name);
		// Links the schema to db, so the schema's getDatabase returns it.
		schema.setDatabase(db);
		return schema;
	}

	static LUWTable table(DB2Schema schema, String name) {
		LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
		table.setName(name);
		// Links the table to its schema, so a table leads back through the schema to its database.
		table.setSchema(schema);
		return table;
	}
}
