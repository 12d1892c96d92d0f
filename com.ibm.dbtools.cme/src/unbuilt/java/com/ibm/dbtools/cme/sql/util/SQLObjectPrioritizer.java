package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * This interface specifies a method for prioritizing a list of database objects so that objects not depending on other objects
 * can be created first.
 */
public interface SQLObjectPrioritizer {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. "+ 
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$;
	
	/**
	 * Ranks tables in the given database based on relationships between the tables
	 * @param db
	 */
	public void rankTables(Database db);
	
	/**
	 * Use this method to get the ranking of a given table.
	 * Table priorities/ranks are in an ascending order (ranked 1 are higher than ranked 10)
	 * @param tablePkey SQLTablePKey object
	 * @return int Rank/priority
	 */
	public int getTableRank(SQLTablePKey tablePkey);
	
	/**
	 * Use this method to get an ordered list of tables, based on priorities/ranks (lowest rank first)
	 * @param db
	 * @return List of SQLObjRanksEntry objects ordered by rank. First tables of this list should
	 * have precedence over the later tables.
	 */
	public List getSortedTables(Database db);
	
	/**
	 * Checked if at least 1 circular Ref Integrity (referential integrity) relationship was found amongst the tables
	 * @return boolean true if at least 1 circular Ref Integrity relationship was found , false if none found
	 */
	public boolean foundAtleastOneCircularRI();
	
	/**
	 * Get list of tables that  have CircularRI (referential integrity)
	 * @return List SQLTablePKey list of tables that have circular RI
	 */
	public List getTblPkeysWithCircularRIRels();
	
	/**
	 * Checked if this table was part of a circular Ref Integrity (referential integrity) rel
	 * @param tPkey SQLTablePKey object 
	 * @return boolean true if the table was detected to be part of a circular Ref Integrity relationship , false if not
	 */
	public boolean hasCircularRI(SQLTablePKey tPkey);
	
}
