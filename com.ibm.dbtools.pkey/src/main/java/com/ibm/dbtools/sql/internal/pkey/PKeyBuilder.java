package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Builds primary keys for a provider: from a model object, or from one segment
 * of a key identifier whose parent key is already built.
 */
public interface PKeyBuilder {

	PKey build(EObject object);

	PKey build(PKey parentKey, String id);
}
