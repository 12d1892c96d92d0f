package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Builds the primary key of a model object for a provider.
 */
public interface PKeyBuilder {

	/**
	 * Called with the model object whose key is wanted.
	 */
	PKey build(EObject p_obj);
}
