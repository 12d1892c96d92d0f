package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Copyright;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

/**
 * A provider of String names for interesting objects.
 */
public abstract class AbstractPKeyProvider implements PKeyProvider {

	/**
	 * Construct a new provider.
	 */
	public AbstractPKeyProvider() {
		super();
	}

	protected abstract PKeyBuilder getPKeyBuilder();

	protected abstract PKeyFinder getRootFinder();

    /**
     * Find and return object denoted by a primary key.
     * @param key A primary key denoting some SQL object
     * @param root The root that contains this object
     * @return The denoted object, if any
     * @category PKeyProvider
     */
    public EObject find(PKey key, EObject root) {
        // Assumes the root finder returns a Database; any other root type raises
        // ClassCastException.
        return key != null ? key.find((Database) getRoot(root)) : null;
    }

    /**
     * Find and return the root that contains the given object.
     * @param object An object
     * @return The root
     * @category PKeyProvider
     */
	public EObject getRoot(final EObject object) {
		return getRootFinder().find(object);
	}

	/**
	 * Identify the object denoted by this key in the database.
	 * @param object The object to be identified.
	 * @return The PKey that denotes the object
	 * @category PKeyProvider
	 */
	public PKey identify(final EObject object) {
		return object != null ? getPKeyBuilder().build(object) : null;
	}

	/**
	 * Return a primary key denoted by this primary key identifier.
	 * @param id The String returned by getID()
	 * @return The PKey that denotes the object
	 * @category PKeyProvider
	 */
	public PKey fromID(String id) {
		// An ID has the form type(attributes) optionally followed by '>' and the parent's ID, e.g.
		// "Column(ID)>Table(EMP)>Schema(HR)".
		if (id == null)
			return null;
		final int parenIndex = id.indexOf('(');
		// A missing '(' or one at index 0, meaning an empty type, yields null.
		if (parenIndex < 1)
			return null;
		id.substring(0, parenIndex);
		// The first unescaped '>' after the paren ends this key; everything after it is the
		// parent's ID.
		final int nextKeyIndex = PKeyImpl.indexOfInStringWithEscapes(id, '>', parenIndex);
		PKey parentKey = null;
		if (nextKeyIndex > 1) {
			// Recursion resolves the outermost ancestor first, so each builder call receives an
			// already built parent.
			parentKey = fromID(id.substring(nextKeyIndex + 1));  // do the parent first
			id = id.substring(0, nextKeyIndex);
		}
		// The builder receives this key's own segment only, with the parent suffix removed.
		return getPKeyBuilder().build(parentKey, id);  // now do this key
	}

	public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
