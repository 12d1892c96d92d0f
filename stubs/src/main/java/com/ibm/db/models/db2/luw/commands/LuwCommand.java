/*
 * Stand-in (stubs/) for the maker's DB2 LUW command model object, which is not served; only the
 * type is named here, as a model object.
 */
package com.ibm.db.models.db2.luw.commands;

import org.eclipse.emf.ecore.EObject;

public interface LuwCommand extends EObject {
}
