package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterColumnLengthTmpl;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.exception.Debug;

/**
 * Command to alter the length of an existing column.
 * 
 *  
 */
public class LuwAlterColumnLengthCommand extends LuwChangeCommand {
	/**
	 * Constructor
	 * 
	 * @param p_MatchMap
	 *            the map of matches
	 * @param p_SchemaMatch
	 *            the match of the column we're working with
	 */
	public LuwAlterColumnLengthCommand(PKeyMap p_MatchMap,
			CompareItemWrapper p_SchemaMatch) {
		// The key comes from p_SchemaMatch, so a null match throws here before the assertion in
		// toString is reached.
		super(p_SchemaMatch.pkey());
		m_MatchMap = p_MatchMap;
		m_SchemaMatch = p_SchemaMatch;
	}

	/**
	 * @return the generated command text
	 */
	public String toString() {
		Debug.assertion("MatchMap can't be null", //$NON-NLS-1$
				m_MatchMap != null);
		Debug.assertion("SchemaMatch can't be null", //$NON-NLS-1$
				m_SchemaMatch != null);
		// The template expects the match map first, then the column match, in this order.
		return m_template.generate(new Object[] { m_MatchMap, m_SchemaMatch });
	}

	/**
	 * @return the type of the command
	 */
	public int type() {
		return 4;
	}

	private final LuwAlterColumnLengthTmpl m_template = new LuwAlterColumnLengthTmpl();

	private CompareItemWrapper m_SchemaMatch = null;

	private PKeyMap m_MatchMap = null;

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
