package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.pkey.Copyright;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * An implementation for keys denoting SQL objects
 */
public abstract class NestedSQLPkey extends PKeyImpl {

	/**
	 * Read once at class load; a service set later through Activator.setContainmentService does
	 * not affect this field.
	 */
	protected static ContainmentService s_containmentService = Activator.getDefault().getContainmentService();

	private final PKey parentKey;

	/**
	 * Create a fully-specified, unique instance of NestedSQLPkey.
	 * @param type The type of the referenced or denoted object
	 */
	protected NestedSQLPkey(final PKey parentKey, final EClass type) {
		super(type);
		this.parentKey = parentKey;
	}

	/**
	 * Find the object denoted by this key in a given database.
	 * @param database The DB in which the object is to be found
	 * @return The denoted object, if any
	 */
	public EObject find(final Database database) {
		// A key without a parent cannot be resolved here; root keys must override find.
		if (database == null || parentKey == null)
			return null;
		final EObject parent = parentKey.find(database);
		// Only the direct children of the resolved parent are searched.
		return parent != null ? find(s_containmentService.getContainedElements(parent)) : null;
	}

	public EReference getParentFeature() {
		// Always null here.
		return null;
	}

	public PKey getParentPKey() {
		return parentKey;
	}

    /**
     * Get the Database that owns the given SQLObject.
     * @param parameter An object owned by the Database
     * @return The Database
     */
    public static Database getDatabase(final EObject parameter) {
        // Non-Database roots, including null, give null.
        final EObject root = s_containmentService.getRootElement(parameter);
        return root instanceof Database ? (Database)root : null;
    }

	/**
	 * Return the name of the schema that nominally owns this object.
	 * @return The schema name, or an empty string if there is none
	 */
	public String getSchemaName() {
		final PKey key = getSchemaKey();
		return key != null ? key.getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Return the Schema that nominally owns this object.
	 * @return The Schema
	 */
	public Schema getSchema(final Database database) {
		final PKey key = getSchemaKey();
		return key != null ? (Schema) key.find(database) : null;
	}

	private PKey getSchemaKey() {
		PKey key = this;
		// Walks up the parent chain; a key with no SQLSchemaPKey ancestor gives null.
		while (key != null && !(key instanceof SQLSchemaPKey)) {
			key = key.getParentPKey();
		}
		return key;
	}

    /**
     * Copyright string for source.
     * @return Copyright message
     */
	public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
