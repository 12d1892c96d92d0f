package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Ranks order tables for creation: parents rank lower than the tables that reference them.
 */
public interface SQLObjectPrioritizer {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$


	/**
	 * This will assign a rank to all the tables in a database. Rank is assigned
	 * based on the RI relations amongst the tables. A table which has no
	 * outbound relations will be assigned a rank of 1.
	 * 
	 * @param db -
	 *            The DB object for which the table ranks needs to be
	 *            set.
	 */
	public void rankTables(Database db);

	/**
	 * Returns the rank from the last ranking run, or -1 when the table was not ranked; -1 is also
	 * the rank of circular tables.
	 */
	public int getTableRank(SQLTablePKey tPkey);

	/**
	 * 
	 * @param db
	 *            database object
	 * @return Returns a list of SQLObjRanksEntry objects sorted in the priority order
	 *         based on the RI relations amongst the tables. Calling this method
	 *         will rebalance/rerank the tables in the DB.
	 */
	public List getSortedTables(Database db);

	/**
	 * @return Returns true if any of the tables in the DB is part of RI
	 *         relations that has a circular chain . Otherwise returns false.
	 */
	public boolean foundAtleastOneCircularRI();

	/**
	 * @return Returns the list of tables in the DB that has a circular RI
	 *         relation.
	 */
	public List getTblPkeysWithCircularRIRels();

	/**
	 * 
	 * @param tPkey
	 *            table pkey
	 * @return Returns true if the table is involved in a circular RI relation.
	 */
	public boolean hasCircularRI(SQLTablePKey tPkey);

}
