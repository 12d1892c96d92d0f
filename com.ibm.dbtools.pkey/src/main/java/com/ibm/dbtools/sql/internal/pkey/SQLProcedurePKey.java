package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A pkey for a Procedure.
 * @see com.ibm.dbtools.sql.pkey.PKey#getID()
 */
public class SQLProcedurePKey extends SQLRoutinePKey {

	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * Creates a PKey object which denotes a Procedure
	 * 
	 * @param proc the Procedure denoted in the PKey
	 * @return A PKey for the procedure, or null if proc is null
	 */
	public static SQLProcedurePKey factory(Procedure proc) {
		// A procedure is keyed by schema, name and parameter types, so overloads get distinct
		// keys.
		return proc == null
			? null 
			: factory(SQLSchemaPKey.factory(proc.getSchema()), proc.getName(), getParameterTypes(proc));
	}

	/**
	 * Creates a procedure PKey from its attributes
	 * @param schemaKey the PKey of the containing schema
	 * @param attributes the name followed by the parameter types
	 */
	public static SQLProcedurePKey factory(PKey schemaKey, String[] attributes) {
		// The first attribute is the name and the rest are parameter types; an empty array cannot
		// be parsed.
		if (attributes.length < 1)
			return null;
		String name = attributes[0];
		// For a name-only array, an empty type list stands for a procedure with no parameters.
		String[] attributeTypes = attributes.length > 1 
			? copyOfRange(attributes, 1, attributes.length)
			: NO_ATTRIBUTES;
		return attributes.length >= 1 
			? factory(schemaKey, name, attributeTypes)
			: null;
	}
	
	/**
	 * Creates a routine PKey 
	 * @param schemaName name of the schema
	 * @param name  name of routine
	 * @param parameterSignature type names of the parameters
	 */	
	public static SQLProcedurePKey factory(String schemaName, String name, String[] parameterSignature) {
		return factory(SQLSchemaPKey.factory(schemaName), name, parameterSignature);
	}
	
	/**
	 * Creates a routine PKey 
	 * @param schemaKey  PKey for the containing schema
	 * @param name the name of the routine
	 * @param parameterSignatureTypes the type names of the signature, if any.
	 */	
	public static SQLProcedurePKey factory(PKey schemaKey, String name, String[] parameterSignatureTypes) {
		return schemaKey == null || name == null || parameterSignatureTypes == null
			? null 
			: new SQLProcedurePKey( schemaKey, name, parameterSignatureTypes);
	}

	/**
	 * Creates a procedure PKey from a parameter signature string
	 * @param schemaName name of the schema
	 * @param name name of the procedure
	 * @param parameterSignature the parameter signature
	 */
	public static SQLProcedurePKey factory(String schemaName, String name, String parameterSignature) {
		return schemaName == null || name == null || parameterSignature == null
			? null
			: new SQLProcedurePKey(schemaName, name, parameterSignature);
	}
	
	/**
	 * Create a procedure PKey
	 * @param key the parent PKey
	 * @param name of the procedure
	 */
	private SQLProcedurePKey(PKey key, String name, String[] parameterSignatureTypes) {
		super(key, name, parameterSignatureTypes, ECLASS);
	}

	
	/** Create an PKey for a procedure
	    @param schemaId the schema name
	    @param name of a procedure in an Eobject Form
	    @param parameterSignature comma separated string with 
	    the parameter signature of the function
	    
	    @deprecated use a factory method instead.
	 */
	@Deprecated
	public SQLProcedurePKey(String schemaId, String name, String parameterSignature) {
		super(schemaId, name, ECLASS, parameterSignature);
	}
	
	@Override
	protected String getObjectType() {
		return "PROC";
	}

	@Override
	public EObject find(Database database) {
		// The cast assumes the parent key resolves to a Schema.
		Schema schema = (Schema)getParentPKey().find(database);
		// A schema missing from the database gives null rather than failing.
		return schema != null
			? find(schema.getProcedures())
			: null;
	}
	
	/** The eclass on which this pkey is defined.*/
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getProcedure();
}
