package com.ibm.dbtools.sql.internal.pkey;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the root object (usually the Database) that contains a model object.
 */
public interface PKeyFinder {

	EObject find(EObject object);
}
