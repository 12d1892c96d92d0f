package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Copyright;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/**
 * A partially-implemented SQL object key that is also the name of the object.
 */
public abstract class NamedSQLPkey extends NestedSQLPkey {
	/**
	 * Create a fully-specified, unique instance of NamedSQLPkey.
	 * @param parentKey The key of the owning object
	 * @param name The name of the object
	 * @param type The type of the referenced or denoted object
	 */
	protected NamedSQLPkey(final PKey parentKey, final String name, final EClass type) {
		super(parentKey, type);
		// The name is set after the super constructor, and getAttributes reports it, so it must be
		// set before getID is first called.
		setName(name);
	}

	/**
	 * Create a fully-specified, unique instance of NamedSQLPkey.
	 * @param parentKey The key of the owning object
	 * @param name The name of the object
	 * @param parentFeature Not used
	 * @param eClass The type of the referenced or denoted object
	 */
	protected NamedSQLPkey(final PKey parentKey, final String name, final EReference parentFeature, final EClass eClass) {
		// parentFeature is accepted for signature compatibility but not stored.
		super(parentKey, eClass);
		setName(name);
	}

	/**
	 * Return attributes that uniquely (though not significantly) identify this object.
	 * @return Appropriate strings
	 */
	@Override
	protected String[] getAttributes() {
		// The single attribute is the name, e.g. a table EMP gives the ID segment "Table(EMP)".
		return new String[] {getName()};
	}

    /**
     * Copyright string for source code
     * @return Returns a COPYRIGHT String
     */
	public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
