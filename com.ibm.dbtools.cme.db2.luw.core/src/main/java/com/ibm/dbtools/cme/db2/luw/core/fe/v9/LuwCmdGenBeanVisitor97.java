package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.v97.LuwCreateIndexCommandV97;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The LUW 9.7 visitor for 'alter' code.
 *
 */
public class LuwCmdGenBeanVisitor97 extends LuwCmdGenBeanVisitor95 {
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	/**
	 * Constructs a LuwCmdGenBeanVisitor97 with the input database and 
	 * forward engineering options.
	 * 
	 * @param p_db The input database.
	 * @param p_options The forward engineering options.
	 */
	public LuwCmdGenBeanVisitor97(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
	}
	
	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_Index  The Index object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(DB2Index p_Index, Object p_data) {
		super.visit(p_Index, p_data);
	}	
	/**
	 * Only create-index commands change for this release; the rest of the behaviour is inherited
	 * from the 9.5 visitor.
	 */
	public ChangeCommand getCreateIndexCommand(CompareItemWrapper wrapper) {
		return (new LuwCreateIndexCommandV97((DB2Index)wrapper.getRight()));
	}
}
