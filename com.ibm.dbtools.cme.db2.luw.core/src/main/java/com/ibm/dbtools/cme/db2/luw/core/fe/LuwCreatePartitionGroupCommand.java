package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreatePartitionGroupTmpl;

import org.eclipse.emf.ecore.EObject;

/**
 * A command to create a Partition Group.
 *
 *
 */
public class LuwCreatePartitionGroupCommand  extends LUWSQLCreateCommand {

	/**
	 * Constructor
	 * @param p_obj
	 */
	public LuwCreatePartitionGroupCommand(EObject p_obj) {
		super(p_obj, m_template);
	}

	/**
     * @return int - The command priority
     */
    public int priority(){
	    return super.priority() - 3;
    }

	/** Template itself */
    private static final LuwCreatePartitionGroupTmpl m_template = new LuwCreatePartitionGroupTmpl();

}
