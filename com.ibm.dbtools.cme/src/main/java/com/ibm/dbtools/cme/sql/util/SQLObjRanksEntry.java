package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Rank is the RI depth of a table: 1 for a table with no parent, one more than its highest-ranked
 * parent otherwise, and -1 once it is part of or below a circular chain.
 */
public class SQLObjRanksEntry {

	private SQLTablePKey m_table;

	private int m_rank;

	private boolean m_hasCircularRI;

	public SQLObjRanksEntry(SQLTablePKey tbl, int rank) {
		m_table = tbl;
		m_rank = rank;
		// Entries start out non-circular; the prioritizer sets the flag when a cycle is found
		// through this table or one of its parents.
		m_hasCircularRI = false;

	}

	/**
	 * @return Returns the hasCircularRI.
	 */
	public boolean hasCircularRI() {
		return m_hasCircularRI;
	}

	/**
	 * @param hasCircularRI
	 *            The hasCircularRI to set.
	 */
	public void setCircularRI(boolean hasCircularRI) {
		m_hasCircularRI = hasCircularRI;
	}
	
	/**
	 * @return Returns the rank.
	 */
	public int getRank() {
		return m_rank;
	}

	/**
	 * @param rank
	 *            The rank to set.
	 */
	public void setRank(int rank) {
		m_rank = rank;
	}
	
	/**
	 * @return Returns the table.
	 */
	public SQLTablePKey getTablePkey() {
		return m_table;
	}

	/**
	 * @param table
	 *            The table pkey to set.
	 */
	public void setTablePKey(SQLTablePKey table) {
		m_table = table;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
