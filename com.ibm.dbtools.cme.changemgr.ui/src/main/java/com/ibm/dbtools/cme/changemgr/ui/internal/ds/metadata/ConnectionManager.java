/*
 * Every filter setter here declares CoreException, so a caller must be ready for a filter change
 * that fails, while the getters give plain arrays, lists and maps. Product, version, instance and
 * connection names, closed state and the catalog database are read through the same object, so one
 * instance answers for a single script's connection.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * The connection of a change management script: its target connection and the source
 * connections, the schema, authorization ID and object filters, and the catalog database.
 */
public interface ConnectionManager {

	public PersistenceManager getPersistenceManager();
	public ConnectionInfo getConnectionInfo();
	public List<ConnectionInfo> getAllConnectionInfo();
	public boolean canAddSourceConnectionProfile(String p_profileName);
	public String getConnectionName();
	public String getInstanceName();
	/**
	 * Schema and authorization ID filters go in as EObject arrays but come back from the getters
	 * as Object[], so callers cast the elements.
	 */
	public void setSchemaFilters(EObject[] p_schemaObjects) throws CoreException;
	public void setAuthIDFilters(EObject[] p_authIDObjects) throws CoreException;
	public Object[] getSchemaFilters();
	public Object[] getAuthIDFilters();
	/**
	 * Element filters go in as a String[] and come back as an ArrayList<String>;
	 * getDBElementFilterOption gives the int option that goes with them.
	 */
	public void setDBElementFilters(String[] p_filters) throws CoreException;
	public String[] getSchemaFilterNames();
	public EObject[] getActiveSchemas();
	public ArrayList<String> getDBElementFilters();
	public int getDBElementFilterOption();
	public boolean persistConnection(ConnectionInfo connectionInfo);
	public boolean isConnectionClosed();
	public void setInstanceName(String p_name);
	public void setConnectionName(String p_name);
	/**
	 * The raw HashMap states no key or value types, so callers must know and cast them.
	 */
	public HashMap getExistingConnections();
	public boolean isClosed();
	public String product();
	public String version();
	public Database getCatalogDatabase();
}
