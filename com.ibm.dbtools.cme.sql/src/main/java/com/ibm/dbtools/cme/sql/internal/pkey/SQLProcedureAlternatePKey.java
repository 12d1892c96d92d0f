package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Alternate PKey type for Procedures.
 * 
 */
public class SQLProcedureAlternatePKey extends SQLTwoPartNamePKey implements AlternatePKey {

	public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getProcedure();

	protected String m_specificName;
	
	/**
	 * Create a PKey for a Procedure object
	 * 
	 * @param p_schema
	 *            Name of the schema that this object belongs to.
	 * @param p_name
	 *            Name of this object
	 */
	public SQLProcedureAlternatePKey(String p_schema, String p_name) {
		super(p_schema, p_name, ECLASS);
	}

	/**
	 * Generate a PKey from an object instance
	 * 
	 * @param p_node
	 *            object instance
	 */
	public static PKey factory(Procedure p_node) {
		// A procedure with no schema gets no alternate key.
		if (p_node.getSchema() != null) {
			// The key uses only the schema and procedure name. m_specificName is never set here,
			// so overloaded procedures with the same name share one key.
			return new SQLProcedureAlternatePKey(p_node.getSchema().getName(), p_node.getName());
		}
		return null;
	}
	
	/**
	 * Finds the object that this PKey represents in the specified database
	 * 
	 * @param p_root
	 *            Database we want to find the object in
	 * @return object represented by the PKey
	 */
	public EObject find(Database p_root) {
		if (p_root != null) {
			// The schema is matched by name, then the procedure within that schema's procedures. A
			// null database, or a schema that does not match, gives null.
			Schema schema = (Schema) findByNameHelper(p_root.getSchemas(), getSchema());
			if (schema != null) {
				return find(schema.getProcedures());
			}
		}
		return null;
	}
	
	 /**
     * (non-JavaDoc)
     *
     * @param p_obj Object for which we are generating a PKey
     * @return PKeyImpl that represents the object
     */
    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Procedure) p_obj);
    }
    
public static String copyright() {
       return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    }
	
}
