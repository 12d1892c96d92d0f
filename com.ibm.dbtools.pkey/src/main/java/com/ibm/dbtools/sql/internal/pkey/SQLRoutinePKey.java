package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A pkey for an SQL routine, identified by its schema, name and parameter types.
 * @see com.ibm.dbtools.sql.pkey.PKey#getID()
 */
public class SQLRoutinePKey 
	extends SQLAbstractRoutinePKey
	implements ChildOfSchema, SQLTwoPartNamePKey{
	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }
	/**
	 * Creates a PKey object which denotes a routine
	 * @param routine the Routine denoted in the PKey
	 * 
	 * @return A PKey for the routine, or null if routine is null
	 */
	public static SQLRoutinePKey factory(Routine routine) {
		// A null schema gives a null schema key, and then the factory below returns null.
		return routine == null
			? null 
			: factory(SQLSchemaPKey.factory(routine.getSchema()), routine.getName(), getParameterTypes(routine));
	}

	
	/**
	 * Returns true only if obj is of this key's type (or a subtype)
	 * and obj is the routine described by this PKey. If obj is a routine, then its schema and name
	 * have to have the same names as this pkey in order to return true.
	 * @param obj the candidate object
	 * @return true if the object defines this routine, false otherwise.
	 */
	@Override
	public boolean denotesObject(EObject obj) {
		if (obj == null) return false;
		// Exact type or a subtype both qualify, so a procedure can match a routine key.
		if (getType() != obj.eClass()  && !getType().isSuperTypeOf(obj.eClass()))
			return false;
		if (obj instanceof Routine) {
			Routine routine = (Routine)obj;
			// missing names can never match
			if (getName() == null || routine.getName() == null || getSchemaName() == null || routine.getSchema() == null
				|| !routine.getName().equals(getName()) 
				|| !routine.getSchema().getName().equals(getSchemaName()))
				return false;
		}
		// After the quick name checks, the full comparison builds the object's own key and
		// compares it, which covers the parameter types.
		return equals(invokeKeyFactory(obj));
	}
	
	/**
	 * A factory for the pkey - named to be compatible with the PKey protocol.
	 * @param schemaKey the owning schema
	 * @param attributes the name and param types of the routine.
	 * @return a pkey for the routine, or null if attributes is empty
	 */
	public static SQLRoutinePKey factory(PKey schemaKey, String[] attributes) {
		// The first attribute is the name, and any further ones are parameter types.
		if (attributes.length< 1) return null;
		String name = attributes[0];
		// For example {"F", "INTEGER", "CHAR"} gives name F with types {INTEGER, CHAR}.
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
	 * @param parameterTypes type names of the parameters
	 */	
	public static SQLRoutinePKey factory(String schemaName, String name, String[] parameterTypes) {
		return factory(SQLSchemaPKey.factory(schemaName), name, parameterTypes);
	}
	
	/**
	 * Creates a routine PKey 
	 * @param schemaKey  PKey for the containing schema
	 * @param name the name of the routine
	 * @param parameterTypes the type names of the signature, if any.
	 */	
	public static SQLRoutinePKey factory(PKey schemaKey, String name, String[] parameterTypes) {
		// Null types are rejected; an empty array means no parameters.
		return schemaKey == null || name == null || parameterTypes == null
			? null 
			: new SQLRoutinePKey( schemaKey, name, parameterTypes);
	}
	
	/**
	 * Create a routine PKey
	 * @param parentKey
	 * @param name of the procedure
	 */
	private SQLRoutinePKey(PKey parentKey, String name, String[] parameterSignature) {
		this(parentKey, name, parameterSignature, ECLASS);
	}
		

	
	/**
	 * Enables derived classes to construct procedures with a different eclass
	 * @param parentKey 
	 * @param name
	 * @param parameterSignature
	 * @param eclass
	 */
	protected SQLRoutinePKey(PKey parentKey, String name, String[] parameterSignature, EClass eclass) {
		super(parentKey, name, parameterSignature, eclass);
	}

	/**
	 * Factory form of the pkey
	 * @param parentKey the parent schema
	 * @param name the name of the routine
	 * @return a pkey for the routine with that name and no parameters on that schema
	 */
	public static SQLRoutinePKey factory(PKey parentKey, String name) {
		// Builds a key for a routine with no parameters, which differs from one built with
		// parameter types.
		return parentKey == null || name == null
			? null
			: factory(parentKey, name, new String[0]);
	}

	/**
	 * Create a routine PKey
	 * @param schemaName 
	 * @param name of the procedure
	 * @param eClass
	 * @param parameterSignature the parameter signature, as built by buildParameterSignature
	 */
	protected SQLRoutinePKey(String schemaName, String name, EClass eClass, String parameterSignature) 
	{
		super( schemaName, name, eClass, parameterSignature);
	}

	@Override
	protected String getObjectType() {
		return "ROUT";
	}
	
	/** The eclass on which this pkey is defined.*/
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getRoutine();
}
