package com.ibm.dbtools.cme.sql;

import org.eclipse.emf.ecore.EClass;

/**
 * Processes an object according to the EClass of the SQL model element it
 * represents.
 */
public interface SQLEClassProcessor {

	/**
	 * p_node selects the processing that is applied to p_obj.
	 */
	void process(EClass p_node, Object p_obj);
}
