/*
 * Declares a visitor that adds no behavior of its own: its only constructor passes the database
 * model and forward-engineering options unchanged to the class it extends, which does all the
 * work.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwCmdOptModelVisitorV97 extends LuwCmdOptModelVisitorV95 {
	
	  public static String copyright() {
	    return "Licensed Materials - Property of Northwind 5724-X85 \u00a9 Copyright Northwind Ltd. 2005, 2010. All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$
	  }

	public LuwCmdOptModelVisitorV97(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
 	}

}
