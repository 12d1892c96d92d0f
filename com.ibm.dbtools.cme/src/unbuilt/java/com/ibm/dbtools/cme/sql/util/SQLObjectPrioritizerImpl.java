package com.ibm.dbtools.cme.sql.util;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;

/**
 * Ranking state lives in fields, so the shared INSTANCE holds only the last run; concurrent
 * callers would overwrite each other's results.
 */
public class SQLObjectPrioritizerImpl implements SQLObjectPrioritizer {

	
	public static SQLObjectPrioritizerImpl INSTANCE = new SQLObjectPrioritizerImpl();
	
	private Map<SQLTablePKey, SQLObjRanksEntry> rankmap;

	/**
	 * This flag is cleared at the start of each ranking run.
	 */
	private boolean hasCircularRI = false;
	
	public void rankTables(Database db) {

		rankmap = new HashMap<SQLTablePKey, SQLObjRanksEntry>();
		hasCircularRI = false;
		List<Schema> schemas = db.getSchemas();
		// Ranks are never below -1, so lowestRank stays 0 and adjustRanks leaves ranks unchanged
		// here.
		int lowestRank = 0;
		for (Schema schema : schemas) {
			List<Table> tbls = schema.getTables();
			for (Table tbl : tbls) {
				// A fresh traversal set per root keeps only the current RI path, which is what
				// makes a repeated table on that path a cycle.
				rankTablesBasedOnRIDepth(tbl, new HashSet<SQLObjRanksEntry>());
			}
		}
		adjustRanks(lowestRank);
		// flag the child tables of tables with circular RI relations flagged.
		flagChildTablesOfTablesWithCircularRI(db);
	}

	public void rankTables(List<Table> tables) {

		rankmap = new HashMap<SQLTablePKey, SQLObjRanksEntry>();
		hasCircularRI = false;
		int lowestRank = 0;
		for (Table tbl : tables) {
			rankTablesBasedOnRIDepth(tbl, new HashSet<SQLObjRanksEntry>());
		}
		adjustRanks(lowestRank);
		// flag the child tables of tables with circular RI relations flagged.
		flagChildTablesOfTablesWithCircularRI(tables);
	}

	public List<SQLObjRanksEntry> getSortedTables(Database db) {
		rankTables(db);
		return sortTablesBasedOnRank();
	}

	public List<SQLObjRanksEntry> getSortedTables(List<Table> tables) {
		rankTables(tables);
		return sortTablesBasedOnRank();
	}

	public int getTableRank(SQLTablePKey tPkey) {
		SQLObjRanksEntry entry = (SQLObjRanksEntry) rankmap.get(tPkey);
		// Throws NullPointerException if no ranking has run yet, since rankmap is only created by
		// rankTables.
		return (entry != null) ? entry.getRank() : -1; 
	}

	public boolean foundAtleastOneCircularRI() {
		return hasCircularRI;
	}

	public List<SQLTablePKey> getTblPkeysWithCircularRIRels() {
		List<SQLTablePKey> tblsWithCirRI = new ArrayList<SQLTablePKey>();

		SQLTablePKey hashkey = null;
		Iterator iter = rankmap.keySet().iterator();
		while (iter.hasNext()) {
			hashkey = (SQLTablePKey) iter.next();
			if (hasCircularRI(hashkey)) {
				tblsWithCirRI.add(hashkey);
			}
		}
		return tblsWithCirRI;
	}

	public boolean hasCircularRI(SQLTablePKey tPkey) {
		SQLObjRanksEntry entry = rankmap.get(tPkey);
		if (entry != null && entry.hasCircularRI()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * For a table that has a circular RI relation as its parent, all of it
	 * child tables in the RI chain will be flagged to indicate that they have
	 * circular RI as its parent.
	 * 
	 * @param db
	 *            -
	 *            The DB object for which the table ranks needs to be
	 *            set.
	 */
	private void flagChildTablesOfTablesWithCircularRI(Database db) {

		List<Schema> schemas = db.getSchemas();
		for (Schema schema : schemas) {
			List<Table> tables = schema.getTables();
			flagChildTablesOfTablesWithCircularRI(tables);
		}
	}
	/**
	 * 
	 * For a table that has a circular RI relation as its parent, all of it
	 * child tables in the RI chain will be flagged to indicate that they have
	 * circular RI as its parent.
	 * 
	 * @param tables
	 *            list of tables
	 */
	private void flagChildTablesOfTablesWithCircularRI(List<Table> tables) {
		
		Map<SQLTablePKey, Boolean> visited = new HashMap<SQLTablePKey, Boolean>();

		SQLTablePKey tblPkey = null;
		for (Table table : tables) {
			if (!(table instanceof BaseTable)) {
				continue;
			}
			// The key must be built exactly as in ranking, with normalized names, or the lookup in
			// rankmap misses.
			tblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(table.getSchema().getName()), ModelPrimitives.normalizeIdentifier(table.getName()));
			if (visited.containsKey(tblPkey)) {
				continue;
			}
			SQLObjRanksEntry entry = rankmap.get(tblPkey);
			if (entry != null && entry.hasCircularRI()) {

				flagChildTables((BaseTable) table, tblPkey, visited);
			}
		}
	}

	/**
	 * This method will determine the child tables of the specified parent table
	 * and flag them to indicate that they have circular RI as its parent.
	 * 
	 * This will recursively process all the child tables in the RI chain.
	 * 
	 * @param baseTbl
	 *            table whose child needs to be flagged.
	 * 
	 * @param pkey
	 *            pkey of the parent table
	 * 
	 * @param visited
	 *            already visited tables.
	 */
	private void flagChildTables(BaseTable baseTbl, SQLTablePKey pkey, Map<SQLTablePKey, Boolean> visited) {
		visited.put(pkey, Boolean.TRUE);
		List<Constraint> constraints = baseTbl.getConstraints();
		for (Constraint constraint : constraints) {
			// Only unique constraints carry the foreign keys of child tables; a child is reached
			// through the key it references.
			if (!(constraint instanceof UniqueConstraint)) {
				continue;
			}
			List<ForeignKey> fkeys = ((UniqueConstraint) constraint)
					.getForeignKey();
			for (ForeignKey fkeyTemp : fkeys) {
				// The shared visited map stops the recursion on cycles and keeps each child from
				// being processed twice.
				BaseTable childTable = (BaseTable) fkeyTemp.getBaseTable();
				SQLTablePKey childTableKey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(childTable.getSchema().getName()), ModelPrimitives.normalizeIdentifier(childTable.getName()));
				if (visited.containsKey(childTableKey)) {
					continue;
				}
				SQLObjRanksEntry entry = (SQLObjRanksEntry) rankmap
						.get(childTableKey);
				if (entry != null) {
					entry.setCircularRI(true);
					// Putting the same object again has no effect; the entry is already updated in
					// place.
					rankmap.put(childTableKey, entry);
				}
				flagChildTables(childTable, childTableKey, visited);
			}
		}
	}

	/**
	 * This is invoked to rebalance ranks. When the given lowest rank is
	 * negative, its absolute value is added to every computed rank so that
	 * the lowest rank becomes zero.
	 * 
	 * @param lowestPriority
	 *            the lowest computed rank
	 */
	private void adjustRanks(int lowestPriority) {
		// Example: a lowest rank of -3 gives a diff of 3, so ranks -3, 0 and 2 become 0, 3 and 5.
		int diff = (lowestPriority < 0) ? (0 - lowestPriority) : 0;
		if (diff <= 0) {
			return;
		} else {
			Iterator<Map.Entry<SQLTablePKey, SQLObjRanksEntry>> iter = rankmap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<SQLTablePKey, SQLObjRanksEntry> entry = iter.next();
				SQLObjRanksEntry rankentry = entry.getValue();
				rankentry.setRank(rankentry.getRank() + diff);
			}
		}
	}

	/**
	 * This method will determine the rank for the table by analyzing all the
	 * table level DRI constraints (Foreign Keys) of the specified table.
	 * 
	 * This will rank all the parent tables in the RI chain.
	 * 
	 * @param table
	 *            table to be ranked
	 * 
	 * @param traversal
	 *            tables in the current RI chain.
	 * @return the rank of the table, -1 if it is part of a circular RI chain
	 */
	private int rankTablesBasedOnRIDepth(Table table, Set<SQLObjRanksEntry> traversal) {

		int rank = 0;
		if (!(table instanceof BaseTable)) {
			return rank;
		}
		SQLTablePKey tblPkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(table.getSchema().getName()), ModelPrimitives.normalizeIdentifier(table.getName()));
		// The entry goes into rankmap with rank 0 and into traversal before recursing, so meeting
		// the table again on the same path counts as a cycle and not as endless recursion.
		if (!rankmap.containsKey(tblPkey)) {
			SQLObjRanksEntry entry = new SQLObjRanksEntry(tblPkey, rank);
			rankmap.put(tblPkey, entry);
			traversal.add(entry);
			rank = processOtherTablesInTheRIChain((BaseTable) table, traversal);
			traversal.remove(entry);
			if (rank >= 0 ) {
				// Example: a table whose parents rank 1 and 2 gets rank 3; a table with no foreign
				// keys gets 0 + 1 = 1.
				rank++;
			} else {
				rank  = -1;
			}
			// For a circular table this writes -1 again, after setCircularRIChain has already set
			// the flag.
			entry.setRank(rank);
		} else {
			SQLObjRanksEntry entry = (SQLObjRanksEntry) rankmap.get(tblPkey);
			rank = entry.getRank();
		}
		return rank;
	}

	/**
	 * This method will determine the rank for all the other tables in the RI
	 * chain based on the DRI constraint defined for this table.
	 * 
	 * This will recursively process all the other tables in the RI chain.
	 * 
	 * @param baseTbl
	 *            table to be ranked
	 * 
	 * @param traversal
	 *            tables in the current RI chain.
	 * @return the highest rank of the parent tables, -1 on a circular RI chain
	 */
	private int processOtherTablesInTheRIChain(BaseTable baseTbl, Set<SQLObjRanksEntry> traversal) {

		int rank = 0;
		List<Constraint> constraints = baseTbl.getConstraints();
		for (Constraint constraint : constraints) {
			// After a cycle is found the remaining foreign keys are not examined, so those parents
			// may stay unranked until reached from another table.
			if (rank < 0) {
				break;
			}
			if (!(constraint instanceof ForeignKey)) {
				continue;
			}
			ForeignKey fkey = (ForeignKey) constraint;
			int newRank = 0;
			BaseTable parentTable = null;
			if (fkey.getUniqueConstraint() != null) {
				parentTable = (BaseTable) fkey.getUniqueConstraint().eContainer();
			} else if (fkey.getUniqueIndex() != null) {
				parentTable = (BaseTable) fkey.getUniqueIndex().getTable();
			}
			if (parentTable == null) {
				// A foreign key without a resolvable parent ends the scan; the foreign keys after
				// it are not considered.
				break;
			}
			// A self-reference is skipped, so it is not treated as a cycle.
			if (baseTbl == parentTable) {
				continue;
			}
			SQLTablePKey parentTableKey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(parentTable.getSchema().getName()), ModelPrimitives.normalizeIdentifier(parentTable.getName()));
			if (rankmap.containsKey(parentTableKey)) {
				SQLObjRanksEntry parentEntry = (SQLObjRanksEntry) rankmap.get(parentTableKey);
				// A parent still on the current path, or one already flagged as circular, marks
				// every table on the path as circular.
				if (traversal.contains(parentEntry) || parentEntry.hasCircularRI()) {
					hasCircularRI = true;
					setCircularRIChain(traversal);
					newRank = -1;
					rank = -1;
				} else {
					newRank = parentEntry.getRank();
				}
			} else {
				// An unranked parent is ranked first, recursively and with the same traversal, so
				// its rank exists before this table's.
				newRank = rankTablesBasedOnRIDepth(parentTable, traversal);
			}

			if (newRank < 0) {
				rank = -1;
			} else if (newRank > rank) {
				rank = newRank;
			}
		}
		return rank;
	}

	/**
	 * This will set the appropriate flags for any table involved in a circular
	 * chain in the DB.
	 * 
	 * @param traversal
	 *            already analysed tables that are part of the
	 *            circular chain.
	 */
	private void setCircularRIChain(Set<SQLObjRanksEntry> traversal) {
		for (SQLObjRanksEntry entry : traversal) {
			entry.setCircularRI(true);
			entry.setRank(-1);
		}
	}

	/**
	 * 
	 * @return Returns a list of SQLObjRanksEntry objects for each table sorted
	 *         in the priority order based on the RI relations amongst the
	 *         tables.
	 */
	private List<SQLObjRanksEntry> sortTablesBasedOnRank() {
		List<SQLObjRanksEntry> tblsLst = new ArrayList<SQLObjRanksEntry>();
		tblsLst.addAll(rankmap.values());
		Collections.sort(tblsLst, new Comparator<SQLObjRanksEntry>() {
			public int compare(SQLObjRanksEntry left, SQLObjRanksEntry right) {
				// Ascending order puts circular tables (-1) first, then rank 1 and upward;
				// subtraction is safe because ranks stay small.
				return left.getRank() - right.getRank();
			}
		});
		return tblsLst;
	}

	/**
	 * 
	 * @param db - database
	 * @param removeCircularReferences excludes tables with circular references
	 * @param pkeys - pkeys of the tables to order
	 * @return tables ordered by table creation dependency ordering
	 */
	public SQLTablePKey[] getOrderedPkeys(Database db, boolean removeCircularReferences, List<SQLTablePKey> pkeys) {
		List<Table> tables = getTablesFromPKeys(db, pkeys);
		// Ranks through the shared INSTANCE, not this object, so its previous state is replaced.
		SQLObjectPrioritizerImpl sortUtil = SQLObjectPrioritizerImpl.INSTANCE;
		List<SQLObjRanksEntry> sortedTbls = sortUtil.getSortedTables(tables);
		List<SQLTablePKey> nonCircularTbls = new ArrayList<SQLTablePKey>();
		for (SQLObjRanksEntry entry: sortedTbls) {
			if (removeCircularReferences) {
				if (entry.hasCircularRI()) {
					continue;
				}
			}
			nonCircularTbls.add(entry.getTablePkey());
		}
		// Pkeys that do not resolve to a Table are absent from the result, as are non-base tables.
		return (SQLTablePKey[]) nonCircularTbls.toArray(new SQLTablePKey[]{});
	}
	
	public List<Table> getTablesFromPKeys(Database db, List<SQLTablePKey> pkeys) {
		List<Table> tables = new ArrayList<Table>();
		if(pkeys == null || pkeys.isEmpty()) {
			return tables;
		}
		EObject obj = null;
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		for (SQLTablePKey pkey : pkeys) {
			// Keys the provider cannot resolve to a Table are dropped without notice, so the
			// result may be shorter than pkeys.
			obj = provider.find(pkey, db);
			if(obj instanceof Table) {
				tables.add((Table) obj);
			}
		}
		return tables;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
