package com.ibm.dbtools.cme.sql.pkey;

import org.eclipse.emf.ecore.EObject;

/**
 * A service that gives SQL model objects their primary keys (PKey) and finds
 * objects again from those keys.
 */
public interface PKeyProvider {

	/** Find the object denoted by the key under the root of the given object. */
	EObject find(PKey p_pkey, EObject p_root);

	/** Return the root (usually the Database) that contains the object. */
	EObject getRoot(EObject p_obj);

	/** Return the key that denotes the object. */
	PKey identify(EObject p_obj);

	/** Return true if this provider can identify the object. */
	boolean isSupported(EObject p_obj);
}
