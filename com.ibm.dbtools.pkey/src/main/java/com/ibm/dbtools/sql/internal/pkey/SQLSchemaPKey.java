package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A pkey for a Schema.
 * @see com.ibm.dbtools.sql.pkey.PKey#getID()
 */
public class SQLSchemaPKey extends NamedSQLPkey implements ChildOfDatabase, SQLOnePartNamePKey {
	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * Construct a PKey for the given schema
	 *  @param schema the schema for which a PKey is required
	 * @return a PKey describing the schema.
	 */
	
	public static SQLSchemaPKey factory(Schema schema) {
		return schema == null 
			? null 
			: factory(schema.getName());
	}
	

	public static SQLSchemaPKey factory(PKey parent, String[] attributes) {
		// Schemas sit at the top level, so a non-null parent or any count other than one attribute
		// yields null.
		return parent == null && attributes.length == 1
			? factory(attributes[0])
			: null;
	}
	

	public static SQLSchemaPKey factory(String name) {
		return name == null 
			? null 
			: new SQLSchemaPKey(name);
	}
	
	
	/**
	 * Creates a PKey object describing a schema with the given name as a child of the Database. 
	 * @param parentKey the PKey of the parent database
	 * @return a new PKey for the schema with the given name, or null if name is null
	 */
	public static SQLSchemaPKey factory(PKey parentKey, String name) {
		// The parent key is not checked, since it is discarded by the constructor.
		return name == null
			? null 
			: new SQLSchemaPKey(parentKey, name);
	}
	
	
	
	
	/**
	 * Creates a PKey object describing a schema  
	 * @param schemaid the name of the schema
	 */
	private SQLSchemaPKey(String schemaid) {
		// A schema key always has a null parent; it is identified by name only.
		super(null, schemaid, ECLASS);
	}
	
	/**
	 * The parent key is ignored; a schema key has no parent key.
	 */
	private SQLSchemaPKey(PKey parent, String name) {
		// Delegating here drops the parent, so keys built with or without one compare equal.
		this(name);
	}

	/**
	 * The object type
	 * @return always "S"
	 */
	@Override
	protected String getObjectType() {
		return "S";
	}
	
	@Override
	public EObject find(Database database) {
		// Schemas are looked up by name among the database's schemas; a null database yields null.
		return database != null 
			? findByNameHelper(database.getSchemas(), getName())
			: null;
	}
	
	/** The eclass on which this pkey is defined.*/
	private static final EClass ECLASS = SQLSchemaPackage.eINSTANCE.getSchema();
	
}
