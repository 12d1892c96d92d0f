package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.AlterRules;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModel;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;

/**
 * Determines when particular tables may be alter'd
 * 
 *  
 */
public class LuwAlterRules implements AlterRules, LUWModel {

	/**
	 * Use the single INSTANCE; the private constructor keeps all callers on that one shared rules
	 * object.
	 */
	private LuwAlterRules() {
		// private to avoid instantiation
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterDatabase(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterDatabase(Map p_MatchMap, CompareItemWrapper p_DatabaseMatch) {
		//its not possible to alter databases
		return false;
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterTablespace(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterTablespace(Map p_MatchMap, CompareItemWrapper p_TablespaceMatch) {
		//Its not possible to alter tablespaces
		return false;
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterTable(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterTable(Map p_MatchMap, CompareItemWrapper p_TableMatch) {
		//nothing to alter when the table matches exactly
		if (p_TableMatch.isExactMatch())
			return false;

		//can't alter unless the contained attributes of the table match
		//i.e if you were to change the name of the table, it can't be alter'ed
		if (!p_TableMatch.isPropertiesMatched())
			return false;

		//if all of the contained attributes match, you don't have to
		//drop/create the table
		if (p_TableMatch.isDependentsMatched())
			return true;

		//a table with source-only dependents can't be alter'ed
		if (p_TableMatch.getSourceOnlySchemaNodes().size() != 0)
			return false;

		//go through all fo the matched schema nodes of the table
		Iterator iter = p_TableMatch.getMatchedSchemaNodes().iterator();
		// Only matched dependents remain here, because source-only dependents were rejected above.
		// Any dependent that is neither a column nor an index decides the result at once.
		while (iter.hasNext()) {
			CompareItemWrapper source = (CompareItemWrapper) iter.next();
			PKey key = source.pkey();
			// Each matched dependent must also be present in the match map under its own key.
			CompareItemWrapper depMatch = (CompareItemWrapper) p_MatchMap.get(key);

			Debug.assertion("We expected the match in our map", depMatch != null); //$NON-NLS-1$

			//figure out, if you need to alter
			EClass eclass = depMatch.pkey().getType();

			// Type is compared by identity against the model's EClass constants.
			if (eclass == COLUMN__ECLASS) {
				//a column that can't be alter'ed means the table can't be either,
				//otherwise keep looking at the remaining nodes
				if (!isAlterColumn(p_MatchMap, depMatch))
					return false;
			}
			//an index allows the table to be alter'ed
			else if (eclass == INDEX__ECLASS) {
				// An index does not block the alter; keep looking at the remaining nodes.
				continue;
			} else
				return false;

		}

		// Reached when every matched dependent was an alterable column or an index, or when there were none.
		return true;
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterBufferpool(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterBufferpool(Map p_MatchMap, CompareItemWrapper p_BufferpoolMatch) {
		//serious use of alter operations are not being considered yet...
		return false;
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterColumn(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterColumn(Map p_MatchMap, CompareItemWrapper p_ColumnMatch) {
		//columns can always be alter'ed
		p_ColumnMatch.getNumberOfProperties();
		// Always true, so in isAlterTable a column dependent never blocks an alter.
		return true;
	}

	/**
	 * @see com.ibm.dbtools.cme.changecmd.AlterRules#isAlterIndex(java.util.Map,
	 *      com.ibm.dbtools.common.compare.CompareItemWrapper)
	 */
	public boolean isAlterIndex(Map p_MatchMap, CompareItemWrapper p_IndexMatch) {
		return false;
	}

	/** The copyright. */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-L29 (C) Copyright Example Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

	/**
	 * Eagerly created singleton, shared through LUWSQLAlterCommand.RULE.
	 */
	protected static final LuwAlterRules INSTANCE = new LuwAlterRules();
}
