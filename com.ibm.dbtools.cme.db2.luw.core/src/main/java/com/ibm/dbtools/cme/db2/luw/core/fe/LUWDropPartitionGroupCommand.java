package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropPartitionGroupTmpl;

import org.eclipse.emf.ecore.EObject;

/**
 * Implementation of the Drop Partition Group Change Command
 * 
 *  
 */
public class LUWDropPartitionGroupCommand extends LUWSQLDropCommand {
	/**
	 * Creates a LUWDropPartitionGroupCommand.
	 * 
	 * @param p_obj
	 *            is the subject of the command
	 */
	public LUWDropPartitionGroupCommand(EObject p_obj) {
		// The shared static template is handed to the superclass, which generates the drop text
		// from this object.
		super(p_obj, s_template);

	}

	/**
	 * @return the priority of the command
	 */
	public int priority() {
		// Adds 13 to the inherited drop priority, so this command orders apart from plain drops
		// that use the base value.
		return super.priority() + 13;

	}

	//the command template can be used to generate the command by processing the command
	// template and substituting in values
	private static final LuwDropPartitionGroupTmpl s_template = new LuwDropPartitionGroupTmpl();
}
