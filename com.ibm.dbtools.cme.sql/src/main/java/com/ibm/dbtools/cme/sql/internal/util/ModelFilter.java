package com.ibm.dbtools.cme.sql.internal.util;

import org.eclipse.emf.ecore.EObject;

/**
 * Decides which model objects a walk, clone or compare takes in.
 */
public interface ModelFilter {

	/** Return true if the object is taken in. */
	boolean isIncluded(EObject p_obj);

	/** Return true if the children of an object left out are skipped too. */
	boolean isPruning();
}
