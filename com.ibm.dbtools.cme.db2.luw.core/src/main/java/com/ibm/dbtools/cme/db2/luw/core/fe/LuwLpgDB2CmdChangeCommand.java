package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

public class LuwLpgDB2CmdChangeCommand extends LuwCmdChangeCommand {
	/**
	 * Defaults to 3 until setType changes it; type and getType both return this value.
	 */
	private int m_type =3;
	
	/**
	 * Constructor
	 * @param p_ChangeCommand
	 * @param p_pkey
	 */
	public LuwLpgDB2CmdChangeCommand(String p_ChangeCommand,PKey p_pkey)
	{
		super(p_pkey);
		// The text given here is returned as is by toString.
		m_ChangeCommandText = p_ChangeCommand;
	}

	public int type()
	{
		return m_type ;
	}
	
	/**
	 * Set the type
	 * @param p_type
	 */
	public void setType(int p_type)
	{
	    m_type = p_type;
	}
	/**
	 * Get the type: the command class the statement stands for, from the kind set by setType
	 * (type() keeps the kind itself)
	 * @return Class
	 */
	public Class getType()
	{
	    switch (m_type) {
	    case 3: // create
	    	return LuwCreateDatabaseCommand.class;
	    case 1: // drop
	    	return LuwDropDatabaseCommand.class;
	    default:
	    	return getClass();
	    }
	}

	/**
	 * return the command text for the statement to execute
	 * @return the command text
	 */
	public String toString()
	{
		return m_ChangeCommandText;
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
