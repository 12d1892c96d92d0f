/*
 * Adds the version 9.7 visitors on top of the 9.5 provider: parsing is inherited unchanged from
 * the v9 classes, and the two factory overrides make modelToChangeList and getDifferences use
 * LuwCmdOptModelVisitorV97 and LuwCmdGenBeanVisitor97.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdGenBeanVisitor;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdOptModelVisitor;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwChangeListProviderV97 extends LuwChangeListProviderV95 {

	/**
	 * Returns a fixed licence notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	
	/**
	 * Overrides the 9.5 generator so model comparisons emit commands for version 9.7.
	 */
	@Override
	protected LuwCmdGenBeanVisitor getCmdGenVisitor(Database db, ForwardEngineeringOptions options){
		return new LuwCmdGenBeanVisitor97(db, options);
	}
	
	@Override
	protected LuwCmdOptModelVisitor getCmdOptVisitor(Database db, ForwardEngineeringOptions options){
		return new LuwCmdOptModelVisitorV97(db, options);
	}
}
