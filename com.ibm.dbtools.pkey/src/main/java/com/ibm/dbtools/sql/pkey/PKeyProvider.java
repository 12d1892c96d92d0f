package com.ibm.dbtools.sql.pkey;

import org.eclipse.emf.ecore.EObject;

/**
 * A service that gives SQL model objects their primary keys (PKey) and finds
 * objects again from those keys.
 */
public interface PKeyProvider {

	/** Find the object denoted by the key under the root of the given object. */
	EObject find(PKey key, EObject root);

	/** Return the root (usually the Database) that contains the object. */
	EObject getRoot(EObject object);

	/** Return the key that denotes the object. */
	PKey identify(EObject object);

	/** Return the key denoted by an identifier returned by PKey.getID(). */
	PKey fromID(String id);

	/** Return true if this provider can identify the object. */
	boolean isSupported(EObject object);
}
