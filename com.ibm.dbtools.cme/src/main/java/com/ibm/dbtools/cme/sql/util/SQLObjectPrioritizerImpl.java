package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * This class implements a method for prioritizing a list of database objects so that objects not depending on other objects
 * can be created first.
 */
public class SQLObjectPrioritizerImpl implements SQLObjectPrioritizer {

	//HashMap with SQLTablePKey as key and SQLObjRanksEntry as the value
	private HashMap m_SQLObjRanks;
	
	//static instance of this class
	public static SQLObjectPrioritizerImpl INSTANCE = new SQLObjectPrioritizerImpl();
	
	//flag to indicate if a circular ref integrity was found
	private boolean m_foundCircularRI = false;
	
	private static final int SCAN_PARENT_REL_ONLY = 0;
	private static final int SCAN_CHILD_REL_ONLY = 1;
	private static final int SCAN_BOTH_RELS = 2;
	
	/**
	 * Constructor
	 */
	public SQLObjectPrioritizerImpl() {
		super();
	}


	/**
	 * Ranks tables in the given database based on relationships between the tables
	 * @param db
	 */
	public void rankTables(Database db) {
		// Each call discards earlier results, so INSTANCE holds only the most recent ranking.
		m_SQLObjRanks = new HashMap();
		m_foundCircularRI = false;
		EList schemas = db.getSchemas();
		// adjustRanks shifts only when this is negative, so with 0 it never changes any rank.
		int lowestRank = 0; //Base rank is 0
		for (Iterator it = schemas.iterator(); it.hasNext();) {
			Schema schema = (Schema)it.next();
			EList tbls = schema.getTables();
			for (Iterator it1 = tbls.iterator(); it1.hasNext();) {
				Table tbl = (Table)it1.next();
				rankTablesBasedOnRIRels(tbl, new HashSet());
			}
		}
		adjustRanks(lowestRank);
		
		// Runs after every table has an entry so that tables depending on a cycle can be flagged
		// too.
		flagChildTablesOfCirRITbls(db);
	}
	
	/**
	 * Ranks tables in the given list of tables based on relationships between the tables
	 * @param p_tables List of tables that should be ranked based on their relationships
	 */
	public void rankTables(ArrayList<Table> p_tables) {
		m_SQLObjRanks = new HashMap();
		m_foundCircularRI = false;
		int lowestRank = 0; //Base rank is 0
		for (Table tbl : p_tables) {
			rankTablesBasedOnRIRels(tbl, new HashSet());
		}
		adjustRanks(lowestRank);
		
		flagChildTablesOfCirRITbls(p_tables);
	}

	/**
	 * Use this method to get an ordered list of tables, based on priorities/ranks (lowest rank first)
	 * @param db
	 * @return List of SQLObjRanksEntry objects ordered by rank. First tables of this list should
	 * have precedence over the later tables.
	 */
	public List getSortedTables(Database db) {
		//first rank tables.
		rankTables(db);
		
		//sort tables based on their ranks.
		List sortedTblsLst = sortTablesBasedOnRank();
		return sortedTblsLst;
	}
	
	/**
	 * Use this method to get an ordered list of tables, based on priorities/ranks (lowest rank first)
	 * @param p_tables List of tables that should be ordered based on their rank
	 * @return List of SQLObjRanksEntry objects ordered by rank. First tables of this list should
	 * have precedence over the later tables.
	 */
	public List getSortedTables(ArrayList<Table> p_tables) {
		//first rank tables.
		rankTables(p_tables);
		
		//sort tables based on their ranks.
		List sortedTblsLst = sortTablesBasedOnRank();
		return sortedTblsLst;
	}
	
	/**
	 * Use this method to get the ranking of a given table.
	 * Table priorities/ranks are in an ascending order (ranked 1 are higher than ranked 10)
	 * @param tPkey SQLTablePKey object
	 * @return int Rank/priority
	 */
	public int getTableRank(SQLTablePKey tPkey) {
		SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tPkey);
		if (entry != null) {
			return entry.getRank();
		}
		//table was not found so return -1
		return -1;
	}
	
	/**
	 * Checked if at least 1 circular Ref Integrity (referential integrity) relationship was found amongst the tables
	 * @return boolean true if at least 1 circular Ref Integrity relationship was found , false if none found
	 */
	public boolean foundAtleastOneCircularRI() {
		return m_foundCircularRI;
	}
	
	/**
	 * Get list of tables that had CircularRI (referential integrity)
	 * @return List SQLTablePKey list of tables that have circular RI
	 */
	public List getTblPkeysWithCircularRIRels() {
		List tblsWithCirRI = new ArrayList();
		Set keys = m_SQLObjRanks.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			SQLTablePKey hashkey = (SQLTablePKey)it.next();
			if (hasCircularRI(hashkey)) {
				tblsWithCirRI.add(hashkey);
			}
		}
		return tblsWithCirRI;
	}
	
	/**
	 * Checked if this table was part of a circular Ref Integrity (referential integrity) rel
	 * @param tPkey SQLTablePKey object 
	 * @return boolean true if the table was detected to be part of a circular Ref Integrity relationship , false if not
	 */
	public boolean hasCircularRI(SQLTablePKey tPkey) {
		SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tPkey);
		if (entry != null) {
			return entry.hasCircularRI();
		}
		return false;
	}
	
	/**
	 * Flags all child tables of a circular referential integrity referenced table,
	 * and the children of those and so on, as having circular RI.
	 * 
	 * @param db
	 * @pre Must call the rankTables method before hand.
	 */
	private void flagChildTablesOfCirRITbls(Database db) {
		EList schemas = db.getSchemas();
		for (Iterator it = schemas.iterator(); it.hasNext();) {
			Schema schema = (Schema)it.next();
			EList tbls = schema.getTables();
			//keep track of tables to avoid processing one table more than once
			HashMap visited = new HashMap();
			for (Iterator it1 = tbls.iterator(); it1.hasNext();) {
				Table tbl = (Table)it1.next();
				if (tbl instanceof BaseTable) {
					SQLTablePKey tblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(tbl.getSchema().getName()), 
							ModelPrimitives.normalizeIdentifier(tbl.getName()));
					if (visited.get(tblPkey) == null) {
						SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
						if (entry != null) {
							if (entry.hasCircularRI()) {
								flagChildTables((BaseTable)tbl, tblPkey, visited);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Flags all child tables of a circular referential integrity referenced table,
	 * and the children of those and so on, as having circular RI.
	 * 
	 * @param p_tables List of tables that are checked for circularity
	 * @pre Must call the rankTables method before hand.
	 */
	private void flagChildTablesOfCirRITbls(ArrayList<Table> p_tables) {
		//keep track of tables to avoid processing one table more than once
		HashMap visited = new HashMap();
		for (Table tbl : p_tables) {
			if (tbl instanceof BaseTable) {
				SQLTablePKey tblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(tbl.getSchema().getName()), 
						ModelPrimitives.normalizeIdentifier(tbl.getName()));
				if (visited.get(tblPkey) == null) {
					SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
					if (entry != null) {
						if (entry.hasCircularRI()) {
							flagChildTables((BaseTable)tbl, tblPkey, visited);
						}
					}
				}
			}
		}
	}
	 
	private void flagChildTables(BaseTable baseTbl, SQLTablePKey pkey, HashMap visited) {
		// The table is marked visited before its children are walked, so a cycle through foreign
		// keys ends the recursion.
		visited.put(pkey, new Boolean(true));
		// Walks downward: each unique constraint's foreign keys lead to the child tables that
		// reference this table.
		for (Iterator it = baseTbl.getConstraints().iterator(); it.hasNext();) {
			Constraint constraint = (Constraint)it.next();
			if (constraint instanceof UniqueConstraint) {
				EList fkeys = ((UniqueConstraint)constraint).getForeignKey();
				for (Iterator it1 = fkeys.iterator(); it1.hasNext();) {
					ForeignKey referencingFKey = (ForeignKey)it1.next();
					BaseTable referencingTbl = referencingFKey.getBaseTable();
					SQLTablePKey childTblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(referencingTbl.getSchema().getName()), 
							ModelPrimitives.normalizeIdentifier(referencingTbl.getName()));
					if (visited.get(childTblPkey) == null) {
						SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(childTblPkey);
						if (entry != null) {
							entry.setCircularRI(true);
							m_SQLObjRanks.put(childTblPkey, entry);
						}
						// Recursion happens even when the child has no entry, such as a table
						// outside the ranked list, so its own children are still flagged.
						flagChildTables(referencingTbl, childTblPkey, visited);
					}
				}
			}
		}
	}

	
	private void adjustRanks(int lowestPriority) {
		// Lifts all ranks so the lowest becomes 0; for example, -3 adds 3 to every entry.
		int diff = (lowestPriority < 0) ? (0 - lowestPriority) : 0;
		if (diff > 0) {
		Set keys = m_SQLObjRanks.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				SQLTablePKey key = (SQLTablePKey)it.next();
				SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(key);
				entry.setRank(entry.getRank() + diff);
				m_SQLObjRanks.put(key, entry);
			}
		}
	}


	/**
	 * Returns the table's rank: 1 plus the highest parent rank, with 1 for a table with no
	 * parents. It returns -1 inside a cycle and 0 for non-base tables.
	 */
	private int rankTablesBasedOnRIRels(Table tbl, HashSet p_traversal) {
		int rank = 0; //default is 0
		if (tbl instanceof BaseTable) {
			SQLTablePKey tblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(tbl.getSchema().getName()), 
					ModelPrimitives.normalizeIdentifier(tbl.getName()));
			//Check if this table already has an entry
			if (!(m_SQLObjRanks.containsKey(tblPkey))) {
				//create an entry
				SQLObjRanksEntry entry = new SQLObjRanksEntry(tblPkey, rank);
				m_SQLObjRanks.put(tblPkey, entry);
				// The traversal set holds the entries on the current path; meeting one again means
				// a cycle.
				p_traversal.add(entry);
				rank = processOtherTablesInTheRIChain(tbl, p_traversal);
				p_traversal.remove(entry);
				
				//if rank was > 0 or 0 then add to it. Add 1 to it
				if (rank >= 0) {
					++rank;
				}
				else { //if rank was -1 then circular dependency was found so set rank
					//to -1
					rank = -1;
				}
				entry.setRank(rank);
			}
			else { //table has already been processed so retrieve current rank
				SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
				rank = entry.getRank();
			}
		}
		return rank;
	}//end of method
	

	//Go through constraints of this table and process other tables
	private int processOtherTablesInTheRIChain(Table tbl, HashSet p_traversal) {
		BaseTable baseTbl = (BaseTable)tbl;
		int rank = 0;
		// The loop stops as soon as a cycle is found, because rank becomes -1.
		for (Iterator it = baseTbl.getConstraints().iterator(); it.hasNext() && rank > -1;) {
			Constraint constraint = (Constraint)it.next();
			if (constraint instanceof ForeignKey) {
				ForeignKey fkey = (ForeignKey)constraint;
				int newRank = 0;
				
				BaseTable referencedTbl = null;
				if (fkey.getUniqueConstraint() != null) {
					referencedTbl = (BaseTable)fkey.getUniqueConstraint().eContainer();
				}
				else if (fkey.getUniqueIndex() != null) {
					referencedTbl = (BaseTable)fkey.getUniqueIndex().getTable();
				}
				if (referencedTbl == null) {
					//referential constraint points to an invalid table/constraint, so stop processing
					break;
				}
				else {
					if (baseTbl == referencedTbl) {
						//A self reference does not rank the table; go on with its other keys
						continue;
					}
					else {
						//If nothing weird is found, get the rank
						SQLTablePKey refTblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(referencedTbl.getSchema().getName()), 
								ModelPrimitives.normalizeIdentifier(referencedTbl.getName()));
						
						if (m_SQLObjRanks.containsKey(refTblPkey)) {
							//refered table already handled so just get its priority
							SQLObjRanksEntry parentEntry = (SQLObjRanksEntry)m_SQLObjRanks.get(refTblPkey);
							
							//if this parent is part of a circular reference then do not process it, otherwise 
							//go into an infinite loop
							if ((p_traversal.contains(parentEntry)) || (parentEntry.hasCircularRI())) {
								m_foundCircularRI = true;
								// Every table on the current path gets rank -1 and the circular
								// flag.
								setCircularRIChain(p_traversal);
								newRank = -1;
								rank = -1; //to force a terminating condition when returning to rankTablesBasedOnRIRels
							}
							else {
								newRank = parentEntry.getRank();
							}
						}
						else {
							newRank = rankTablesBasedOnRIRels(referencedTbl, p_traversal);
						}
					}
				}
				
				//if one of the chain is circular, this table gets a rank of -1 regardless of
				//other references; the loop condition then ends the loop
				if (newRank < 0) {
					rank = -1;
				}
				
				//if newly computed rank is greater than the current rank then we have found a higher
				//current rank for this chain 
				if (newRank > rank) {
					rank = newRank;
				}
			}
		}
		return rank;
	}

	
	/**
	 * Marks every table on the current path as circular and sets its rank to -1.
	 */
	private void setCircularRIChain(HashSet p_traversal) {
		for (Iterator it = p_traversal.iterator(); it.hasNext();) {
			SQLObjRanksEntry entry = (SQLObjRanksEntry)it.next();
			entry.setCircularRI(true);
			entry.setRank(-1);
		}
		
	}


	private List sortTablesBasedOnRank() {
		List unsortedTblsLst = new ArrayList();
		Set keys = m_SQLObjRanks.keySet();
		unsortedTblsLst.addAll(m_SQLObjRanks.values());
		
		Collections.sort(unsortedTblsLst, new Comparator()
		{
			public int compare(Object p_left, Object p_right)
			{
				SQLObjRanksEntry left = (SQLObjRanksEntry)p_left;
				SQLObjRanksEntry right = (SQLObjRanksEntry)p_right;
				
				// Rank subtraction is safe here because ranks stay small, from -1 up to the length
				// of the longest chain; circular tables (-1) sort first.
				return left.getRank() - right.getRank();
			}
		});
		
		return unsortedTblsLst;
	}


	//Inserts the entry of the given table into the rank-ordered list using a binary search
	private void addEntry(List tblsLst, SQLTablePKey tblPkey, int rank, int lowIdx, int highIdx) {
		// Integer division happens before Math.round, so this is the floor of the midpoint, for
		// example (2+5)/2 = 3.
		int idx = Math.round((lowIdx+highIdx)/2);
		int intermediateRank = ((SQLObjRanksEntry)tblsLst.get(idx)).getRank();
		int lowRank = ((SQLObjRanksEntry)tblsLst.get(lowIdx)).getRank();
		int highRank = ((SQLObjRanksEntry)tblsLst.get(highIdx)).getRank();

		if (rank < intermediateRank) {
			if (idx-lowIdx < 2) {
				SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
				if (rank < lowRank) {
					// Inserts at index 0 rather than lowIdx whenever the rank is below the rank at
					// lowIdx.
					tblsLst.add(0, entry);
				}
				else {
					tblsLst.add(idx, entry);
				}
			}
			else {//search in the lower half
				addEntry(tblsLst, tblPkey, rank, lowIdx, idx);
			}
		}
		else if (rank > intermediateRank) {
			if (highIdx - idx < 2) {
				SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
				if (rank > highRank) {
					tblsLst.add(entry);
				}
				else {
					tblsLst.add(highIdx, entry);
				}
			}
			else {//search in the upper half
				addEntry(tblsLst, tblPkey, rank, idx, highIdx);
			}
		}
		else if (rank == intermediateRank) {
			SQLObjRanksEntry entry = (SQLObjRanksEntry)m_SQLObjRanks.get(tblPkey);
			tblsLst.add(idx, entry);
		}
	}
	/**
	 * This method returns a list of tables that are ordered such that any table in the list
	 * does not depend on any of the tables that come after it in the list. It does this by ordering them in order of the ranks of the tables with 
	 * Lowest ranked tables being at the top (independent/dependee tables).
	 * 
	 * @param p_db
	 * @param p_removeCircularReferences true to leave out tables that have circular RI
	 * @return the table pkeys in rank order
	 */
	public Object[] getOrderedPkeys(Database p_db, boolean p_removeCircularReferences) {
		// Ranks through the shared INSTANCE, not this object, so INSTANCE's state is replaced by
		// each call.
		SQLObjectPrioritizerImpl sortUtil = INSTANCE;			
		ArrayList sortedTbls = (ArrayList)sortUtil.getSortedTables(p_db);
		
		ArrayList nonCircularTbls = new ArrayList();
		for (Iterator it = sortedTbls.iterator(); it.hasNext();) {
			SQLObjRanksEntry entry = (SQLObjRanksEntry)it.next();
			// Circular tables rank -1 and would otherwise come first in the result.
			if ((p_removeCircularReferences) && (entry.hasCircularRI())) {
					continue;
			}
			nonCircularTbls.add(entry.getTablePkey());
		}

		return nonCircularTbls.toArray();		
	}
	
	/**
	 * This method returns a list of tables that are ordered such that any table in the list
	 * does not depend on any of the tables that come after it in the list. It does this by ordering them in order of the ranks of the tables with 
	 * Lowest ranked tables being at the top (independent/dependee tables).
	 * 
	 * This method differs from the one above in that the tables are restricted to the list provided
	 * 
	 * @param p_db
	 * @param p_removeCircularReferences true to leave out tables that have circular RI
	 * @param p_pkeys
	 * @return the table pkeys in rank order
	 */
	public Object[] getOrderedPkeys(Database p_db, boolean p_removeCircularReferences, List p_pkeys) {
		//Get the table objects corresponding to the pkeys
		ArrayList<Table> tables = getTablesFromPKeys(p_db, p_pkeys);
		
		SQLObjectPrioritizerImpl sortUtil = INSTANCE;			
		ArrayList sortedTbls = (ArrayList)sortUtil.getSortedTables(tables);
		
		ArrayList nonCircularTbls = new ArrayList();
		for (Iterator it = sortedTbls.iterator(); it.hasNext();) {
			SQLObjRanksEntry entry = (SQLObjRanksEntry)it.next();
			if ((p_removeCircularReferences) && (entry.hasCircularRI())) {
					continue;
			}
			nonCircularTbls.add(entry.getTablePkey());
		}

		return nonCircularTbls.toArray();		
	}
	
	public ArrayList<Table> getTablesFromPKeys(Database p_db, List p_pkeys)
	{
		ArrayList<Table> tables = new ArrayList<Table>();
		// A null or empty key list gives an empty list, so nothing is ranked.
		if(p_pkeys != null && p_pkeys.size() > 0)
		{
			//Get table objects to sort
			PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
			for(Object o : p_pkeys)
			{
				if(o instanceof SQLTablePKey)
				{
					// Keys that are not table keys, or that find no Table in the database, are
					// skipped silently.
					EObject obj = provider.find((PKey)o, p_db);
					if (obj != null && obj instanceof Table) {
						tables.add((Table)obj);
					}
				}
			}
			return tables;
		}
		else
		{
			return tables;
		}
	}

	public static String copyright() {
		return 
		"Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Co. 2005, 2010. All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Acme Co."; //$NON-NLS-1$
	}
}
