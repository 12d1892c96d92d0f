package com.ibm.dbtools.pkey;

import org.eclipse.emf.ecore.EObject;

/**
 * A visitor of SQL model objects; SQLModelVisitorImpl dispatches a visit to
 * the typed visit method of the object's class.
 */
public interface SQLModelVisitor {

	void visit(EObject p_node, Object data);
}
