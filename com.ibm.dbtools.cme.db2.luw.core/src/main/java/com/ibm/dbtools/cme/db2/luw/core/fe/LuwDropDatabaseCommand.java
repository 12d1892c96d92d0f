/*
 * Drops a DB2 LUW database. The statement is either generated from a database model object through
 * a drop template or taken as given, and toString returns it for the base class to run. execute
 * closes the persistence manager's connection before delegating to the base execution, and it
 * turns a failed close into a logged error result. The priority is lifted 999 above the base
 * priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropDatabaseTmpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.SQLException;

/**
 * The change command that drops an LUW database.
 *
 */
public class LuwDropDatabaseCommand extends LuwCmdChangeCommand {
	/**
	 * Raises the base priority by 999 so the drop sorts after other commands.
	 */
	public int priority() {
		return super.priority() +999;
	}
	/**
	 * Read once, when the class is loaded, from the plugin's default instance; the model
	 * constructor uses it to identify the database.
	 */
	protected static final PKeyProvider PROVIDER = CMEDemoPlugin.getDefault().getPKeyProvider();

	private final LuwDropDatabaseTmpl m_template = new LuwDropDatabaseTmpl();
    protected String m_statement;
    
    public int type(){
    	return 1;
    }

	public LuwDropDatabaseCommand(LUWDatabase p_database) 
	{
		super(PROVIDER.identify(p_database));
		// The text is generated once, at construction, so later edits to the model object do not
		// change the statement.
		m_statement = m_template.generate(p_database);
	}
	
	public LuwDropDatabaseCommand(String p_statement) 
	{
		// No model object exists on this path, so the key is a SQLDatabasePKey built with no
		// arguments.
		super(new SQLDatabasePKey());
		m_statement = p_statement;
	}
	
	/**
	 * Execute the command, after closing the connection to the database.
	 */
	public ChangeCommandResult execute(PersistenceManager p_mgr)
	{
		try
		{
			// If close throws SQLException, super.execute is skipped and the exception is logged
			// and returned as the command result.
			p_mgr.getConnection().close();
			return super.execute(p_mgr);
		} 
		catch (SQLException e)
		{
			Activator.log(e);
			return new ChangeCommandResultImpl(e);
		}
	}

	/**
	 * Override to return the SQL command string.
	 */
	public String toString()
	{
		return m_statement;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

	/**
	 * The cast selects the LUW visitor's overload for database drops; any other visitor falls back
	 * to the base accept.
	 */
	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
