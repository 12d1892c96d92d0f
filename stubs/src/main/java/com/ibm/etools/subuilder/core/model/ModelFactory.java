package com.ibm.etools.subuilder.core.model;

import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.impl.RDBConnectionImpl;
import com.ibm.etools.rdbschema.impl.RDBDatabaseImpl;
import com.ibm.etools.rdbschema.impl.RDBSchemaImpl;
import com.ibm.etools.rdbschema.impl.SQLPrimitivesImpl;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLDeploySupport;
import com.ibm.etools.rlogic.RLExtendedOptions;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.rlogic.impl.RLDBConnectionImpl;
import com.ibm.etools.rlogic.impl.RLDeploySupportImpl;
import com.ibm.etools.rlogic.impl.RLExtOpt390Impl;
import com.ibm.etools.rlogic.impl.RLExtendedOptionsImpl;
import com.ibm.etools.rlogic.impl.RLSourceImpl;
import com.ibm.etools.rlogic.impl.RLStoredProcedureImpl;
import com.ibm.etools.rlogic.impl.RLUDFImpl;
import com.ibm.etools.subuilder.core.preferences.SUBuilderPreferences;

/*
 * Stand-in (stubs/) for the model factory of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.model), which is not served: creates connections, databases,
 * schemas and routines of the routine model, linked to each other.
 */
public class ModelFactory {
	private static final ModelFactory INSTANCE = new ModelFactory();

	public static ModelFactory getInstance() {
		return INSTANCE;
	}

	public RDBConnection createRDBConnection() {
		return new RDBConnectionImpl();
	}

	/** A connection to a new database that the given connection reaches. */
	public RLDBConnection createDBConnection(RDBConnection rdbConnection) {
		RDBDatabase db = new RDBDatabaseImpl();
		db.setDomain(new SQLPrimitivesImpl());
		db.getConnection().add(rdbConnection);
		return createDBConnection(db);
	}

	public RLDBConnection createDBConnection(RDBDatabase database) {
		RLDBConnection con = new RLDBConnectionImpl();
		con.setName(database.getName());
		con.setRdbDb(database);
		return con;
	}

	/** The database's schema of that name, made when it has none. */
	public RDBSchema createSchema(RLDBConnection connection, String name) {
		RDBDatabase db = connection.getRdbDb();
		RDBSchema schema = db.findSchema(name);
		if (schema == null) {
			schema = new RDBSchemaImpl();
			schema.setName(name);
			schema.setDatabase(db);
		}
		return schema;
	}

	/** The routine's deploy support entry (its binary file), made when it has none. */
	public RLDeploySupport createRLDeploySupport(RLRoutine routine) {
		if (!routine.getSupportFile().isEmpty())
			return (RLDeploySupport) routine.getSupportFile().get(0);
		RLDeploySupport support = new RLDeploySupportImpl();
		routine.getSupportFile().add(support);
		return support;
	}

	public RLSource createSource(RLRoutine routine) {
		RLSource source = new RLSourceImpl();
		routine.getSource().add(source);
		return source;
	}

	public RLStoredProcedure createStoredProcedure(RLDBConnection connection, RDBSchema schema, String language, boolean useDefaults) {
		RLStoredProcedure sp = new RLStoredProcedureImpl();
		init(sp, connection, schema, language, useDefaults, 0,
				"SQL".equalsIgnoreCase(language) ? SUBuilderPreferences.SP_SQL_TAG_FENCED : SUBuilderPreferences.SP_JAVA_TAG_FENCED); //$NON-NLS-1$
		return sp;
	}

	public RLUDF createUDF(RLDBConnection connection, RDBSchema schema, String language, boolean useDefaults) {
		RLUDF udf = new RLUDFImpl();
		init(udf, connection, schema, language, useDefaults, 3, SUBuilderPreferences.UDF_SQL_TAG_FENCED);
		return udf;
	}

	/**
	 * Routine types: procedures 0 (Linux/Unix/Windows), 1 (iSeries), 2 (z/OS); functions 3, 4, 5.
	 */
	private void init(RLRoutine r, RLDBConnection connection, RDBSchema schema, String language, boolean useDefaults, int type,
			String fencedKey) {
		DBNameVersion product = new DBNameVersion(connection);
		r.setLanguage(language);
		r.setRoutineType(type + (product.isDB400() ? 1 : product.isDB390() ? 2 : 0));
		RLExtendedOptions options = product.isDB390() ? new RLExtOpt390Impl() : new RLExtendedOptionsImpl();
		r.getExtOptions().add(options);
		if (useDefaults)
			r.setFenced(SUBuilderPreferences.getPreferenceStore().getBoolean(fencedKey) ? "FENCED" : "NOT FENCED"); //$NON-NLS-1$ //$NON-NLS-2$
		r.setSchema(schema);
	}
}
