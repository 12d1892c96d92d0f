package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

/**
 * Represents a change command for doing alter operations...
 * 
 *  
 */
public class LUWSQLAlterCommand extends LUWSQLChangeCommand {
	/**
	 * Constructor generates an alter command for the supplied subject, using the
	 * supplied template.
	 * 
	 * @param p_wrapper
	 *            the subject that the command pertains to
	 */
	public LUWSQLAlterCommand(CompareItemWrapper p_wrapper, CommandTmpl p_template) {
		// The command is keyed by the wrapper's primary key, so p_wrapper must not be null; a null
		// wrapper throws here before any field is set.
		super(p_wrapper.pkey());

		m_template = p_template;
		m_wrapper = p_wrapper;
	}

	/**
	 * @return the generated command text
	 */
	public String toString() {
		// The wrapper alone is passed to the template; subclasses that also need the match map
		// override this method.
		return m_template.generate(m_wrapper);
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		// Type 4 marks an alter; the column and table alter commands in this package return the
		// same value.
		return 4;
	}

	//the alter rules can be used to determine wher this command is used at all
	protected static final LuwAlterRules RULE = LuwAlterRules.INSTANCE;

	protected CommandTmpl m_template;

	protected CompareItemWrapper m_wrapper;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
