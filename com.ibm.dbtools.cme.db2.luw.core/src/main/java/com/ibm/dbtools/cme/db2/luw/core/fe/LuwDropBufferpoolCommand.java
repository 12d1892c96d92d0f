/*
 * Builds a drop command for a DB2 LUW buffer pool by handing the pool and a shared drop template
 * to the LUWSQLDropCommand base. Its ordering priority is a constant rather than a value derived
 * from the base class.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropBufferpoolTmpl;

public class LuwDropBufferpoolCommand extends LUWSQLDropCommand 
{
	
	protected LUWBufferPool m_BufferpoolBean=null;
	private static final LuwDropBufferpoolTmpl m_template=new LuwDropBufferpoolTmpl();
	/**
	 * Constructor for LuwDropBufferpoolCommand.
	 * @param p_Bufferpool
	 */
	public LuwDropBufferpoolCommand(LUWBufferPool p_Bufferpool) {
		// m_template is static, so it can be named in the super(...) call; instance fields cannot
		// be used there because they are not yet initialized.
		super(p_Bufferpool,m_template);
		
		
	}

	/**
	 * Fixed priority, independent of the base drop priority.
	 */
	public int priority() {
		// Unlike the table and tablespace drops, which add an offset to super.priority(), this
		// value stays put when the base drop priority changes.
		return 4999;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

}
