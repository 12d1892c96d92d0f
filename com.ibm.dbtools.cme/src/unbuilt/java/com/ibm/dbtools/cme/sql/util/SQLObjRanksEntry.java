package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Class is an entry in the structure that contains sql objects ranks 
 */
public class SQLObjRanksEntry {
	private SQLTablePKey m_table;
	/**
	 * Ranks start at 0; -1 marks a table caught in circular referential integrity.
	 */
	private int m_rank;
	/**
	 * Starts false and is set later by the prioritizer when the table is part of, or depends on, a
	 * reference cycle.
	 */
	private boolean m_hasCircularRI;
	
    /**
     * Constructor
     * 
     */
    public SQLObjRanksEntry(SQLTablePKey tbl, int rank) {
    	m_table = tbl;
    	m_rank = rank;
    	m_hasCircularRI = false;
    }

	/**
	 * @return Returns the hasCircularRI.
	 */
	public boolean hasCircularRI() {
		return m_hasCircularRI;
	}
	/**
	 * @param hasCircularRI The hasCircularRI to set.
	 */
	public void setCircularRI(boolean hasCircularRI) {
		this.m_hasCircularRI = hasCircularRI;
	}
	/**
	 * @return Returns the rank.
	 */
	public int getRank() {
		return m_rank;
	}
	/**
	 * @param rank The rank to set.
	 */
	public void setRank(int rank) {
		this.m_rank = rank;
	}
	/**
	 * @return Returns the table.
	 */
	public SQLTablePKey getTablePkey() {
		return m_table;
	}
	/**
	 * @param table The table to set.
	 */
	public void setTablePKey(SQLTablePKey table) {
		this.m_table = table;
	}
	

	public static String copyright() {
		return 
		"Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$
	}
}
