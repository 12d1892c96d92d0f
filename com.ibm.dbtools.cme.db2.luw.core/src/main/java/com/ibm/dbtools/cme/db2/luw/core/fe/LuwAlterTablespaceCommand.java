package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterTablespaceTmpl;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * Implementation of the DB2 Alter Tablespace Change Command
 * 
 *  
 */
public class LuwAlterTablespaceCommand extends LUWSQLAlterCommand {
	/**
	 * Creates a LuwAlterTablespaceCommand.
	 * 
	 * @param match
	 *            The CompareItemWrapper for the object being altered
	 * @param matchMap
	 *            the map of matches
	 */
	public LuwAlterTablespaceCommand(CompareItemWrapper match, PKeyMap matchMap) {
		// The shared static template is handed to the superclass; the match map is kept for
		// toString.
		super(match, s_tmpl);
		m_matchMap = matchMap;

	}

	/**
	 * @return the generated command text
	 */
	public String toString() {

		// The template expects the wrapper first, then the match map.
		return m_template.generate(new Object[] { m_wrapper, m_matchMap });
	}

	protected PKeyMap m_matchMap;

	private static final LuwAlterTablespaceTmpl s_tmpl = new LuwAlterTablespaceTmpl();

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
