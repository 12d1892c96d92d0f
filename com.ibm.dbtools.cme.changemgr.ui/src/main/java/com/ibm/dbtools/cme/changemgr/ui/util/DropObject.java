/*
 * Removes an object from a working database model and records whether it also exists in a
 * reference database. drop() looks up the object's counterpart in m_database through the Services
 * for that database's vendor and version, deletes it at once through the shared command manager if
 * found, and returns the base-database match or the dropped object. dropCommand() only builds a
 * delete command for the given object, leaving execution to the caller, and checks catalogDatabase
 * instead. Both set the flag that isNewObject() reads, so read it after the call it refers to.
 */
package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class DropObject {
	
    Database m_database;
    Database m_baseDatabase;
    Database catalogDatabase ;
    private boolean isNew;
    
    public static String copyright()
    {
    	return "Licensed Materials - Property of Northwind Data Corp. 5724-X85 \u00a9 Copyright Northwind Data Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Data Corp."; //$NON-NLS-1$
    }
    
    final static ContainmentService s_ContainmentService = CMEDemoPlugin.getDefault().getContainmentService();
	private static final CommandFactory s_commandFactory = CommandFactory.INSTANCE;

    public DropObject(Database p_db)
    {
    	m_database = p_db;
    }
    
    public void setDatabases(Database p_db)
    {
    	m_database = p_db;
    }
    
    public Database getDatabases()
    {
    	return m_database;
    }
    
    public Database getCatalogDatabase()
	{
		return catalogDatabase;
	}

	public void setCatalogDatabase(Database catalogDatabase) 
	{
		this.catalogDatabase = catalogDatabase;
	}
	
    public EObject drop(EObject p_obj)
    {
    	ICommand command = null;
    	
		// m_database must be set, since its vendor and version pick the Services used for every
		// lookup below.
		Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
		
    	SQLObject objectToDrop = services.getObject(m_database, null, p_obj);
    	    	
    	//check if the object is in the base database		
    	SQLObject sourceObject = null;
    	// With no base database the lookup is skipped, so sourceObject stays null and the object
    	// is reported as new.
    	if (m_baseDatabase != null)
    	{
    		sourceObject = services.getObject(m_baseDatabase, null, p_obj);
    	}
    	    
    	// Nothing is deleted when the object has no counterpart in m_database; the new/existing
    	// result is still computed below.
    	if(objectToDrop != null)
    	{
    		command = s_commandFactory.createDeleteCommand("Delete", (EObject)objectToDrop);
			execute(command);
    	}
    	
    	
		if(sourceObject == null)
    	{
			//Didn't find a matching object in the base database, so this is a new object
			isNew = true;
    		
    		return objectToDrop;
    	}
    	//Found a matching object in the base database
    	isNew = false;
    	
    	return sourceObject;
    }
    
    public ICommand dropCommand(EObject p_obj)
    {
    	ICommand command = null;
    	Services services = null;
    	SQLObject sourceObject = null;
    	services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());
    	
    	//check if the object is in the catalog database
    	if (catalogDatabase != null)
    	{
    		sourceObject = services.getObject(catalogDatabase, null, p_obj);
    		// The flag changes only when a catalog database is set; otherwise it keeps the value
    		// from the previous drop or dropCommand call.
    		isNew = sourceObject == null;
    	}
    	
    	// The command targets p_obj itself, not a resolved counterpart, and is returned
    	// unexecuted.
    	command = s_commandFactory.createDeleteCommand("Delete", p_obj);

    	return command;
    }

    public boolean isNewObject()
    {
    	return isNew;
    }

	public void execute( ICommand p_cmd )
    {
    	DataToolsPlugin.getDefault().getCommandManager().execute(p_cmd);
    }

}
