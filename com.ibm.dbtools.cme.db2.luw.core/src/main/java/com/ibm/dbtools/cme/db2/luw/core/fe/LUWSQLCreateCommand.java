package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.exception.Debug;

import org.eclipse.emf.ecore.EObject;

/**
 * Represents a change command for a create operation.
 * 
 *  
 */
public class LUWSQLCreateCommand extends LUWSQLChangeCommand {
	/**
	 * Constructor generates a create command for the supplied object, using the
	 * supplied template.
	 * 
	 * @param p_obj
	 *            the object that the command pertains to
	 */
	public LUWSQLCreateCommand(EObject p_obj, CommandTmpl p_template) {
		// PROVIDER.identify runs before the assertions below, so a null p_obj reaches identify
		// before it is ever checked.
		super(PROVIDER.identify(p_obj));
		Debug.assertion("Object cannot be null.", p_obj != null); //$NON-NLS-1$
		Debug.assertion("Command Template cannot be null.", p_template != null); //$NON-NLS-1$

		m_obj = p_obj;
		m_template = p_template;
	}

	/**
	 * @return the generated command text
	 */
	public String toString() {
		return m_template.generate(m_obj);
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		// Type 3 marks a create, as distinct from drop (1) and alter (4).
		return 3;
	}

	/**
	 * @return the priority of the command
	 */
	public int priority() {
		// Adds 500 to the inherited priority, which places creates well apart from drops that add
		// smaller offsets such as 13.
		return super.priority() + 500;
	}

	protected EObject m_obj;

	protected CommandTmpl m_template;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
