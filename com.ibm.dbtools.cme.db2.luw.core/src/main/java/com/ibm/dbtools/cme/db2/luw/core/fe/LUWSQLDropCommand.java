package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;

import org.eclipse.emf.ecore.EObject;

/**
 * Represents a change command for a drop operation.
 * 
 *  
 */
public class LUWSQLDropCommand extends LUWSQLChangeCommand {
	/**
	 * Constructor generates a drop command for the supplied object, using the
	 * supplied template.
	 * 
	 * @param p_obj
	 *            the object that the command pertains to
	 */
	public LUWSQLDropCommand(EObject p_obj, CommandTmpl p_template) {
		// Unlike the create command, no assertion checks the object or template here.
		super(PROVIDER.identify(p_obj));

		m_obj = p_obj;
		m_template = p_template;
	}

	/**
	 * @return the generated command text, or null when there is no template
	 */
	public String toString() {
		// A null template is allowed, and then no command text is produced.
		if (m_template == null)
			return null;
		return m_template.generate(m_obj);
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		// Type 1 marks a drop.
		return 1;
	}

	protected EObject m_obj;

	protected CommandTmpl m_template;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
