/*
 * Finds the database packages that depend on objects about to be dropped, by querying the DB2
 * catalog views SYSCAT.PACKAGES and SYSCAT.PACKAGEDEP over the connection held by a
 * PersistenceManager. Callers first set the schemas to search with setloadPackagesPredicate and
 * the dropped-object keys with setDroppedDBObjectsPkey. Each key entry is a three-element array:
 * the primary key, a Boolean for the delta DDL and a Boolean for the undo DDL.
 * findAffectedPackages runs one dependency query per relevant key. findAffectedPackages_1 loads
 * the packages in the schemas and runs one query per package against all relevant keys. The
 * forUndo flag picks which keys count, and literals are escaped with escape.
 */
package com.ibm.dbtools.cme.util.persistence;

import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * This class retrieves packages and their dependencies from the catalog
 */
public class LoadPackagesFromCatalog {

	private PersistenceManager m_persistenceMgr;
	/**
	 * Schema model objects whose names restrict the search; each element is cast to Schema when a
	 * query is built.
	 */
	private EObject[] m_schemaNames;
	private ArrayList m_retrievedPkgNames;
	private ArrayList m_droppedDepObjPkeys;

	/**
	 * @param connection
	 * @param url
	 * @param uid
	 * @param pwd
	 */
	public LoadPackagesFromCatalog(Connection connection,String url, String uid, String pwd) {
		super();
		// Every query takes its connection from this manager through getConnection.
		m_persistenceMgr = new PersistenceManager(connection, url, uid, pwd);
	}

	/**
	 * @param names
	 */
	public void setloadPackagesPredicate(EObject[] names) {
		m_schemaNames = names;
	}	
	/**
	 * @param pkeys
	 */
	public void setDroppedDBObjectsPkey(ArrayList pkeys) {
		m_droppedDepObjPkeys = pkeys;
	}	
	
	/**
	 * Returns an empty array when no dropped keys were set. Otherwise setloadPackagesPredicate
	 * must have been called with a non-null array, because the query builder iterates it.
	 */
	public PackageDBObject[] findAffectedPackages(boolean forUndo) throws SQLException {
		
		HashMap affectedPackages = new HashMap();
		
		if (m_droppedDepObjPkeys == null) return (PackageDBObject[])affectedPackages.values().toArray(new PackageDBObject[affectedPackages.size()]);
			
		Object pkeys[] = m_droppedDepObjPkeys.toArray();
		if (pkeys != null && (pkeys.length > 0)) {
			// find all impacted packages for dropped objects
			for (int idx = 0; idx < pkeys.length; idx++) {
				// Element 0 is the key; elements 1 and 2 must be Boolean objects or these casts
				// throw ClassCastException.
				Object pkey = ((Object[])pkeys[idx])[0];
				boolean pkey_fromDeltaDDL = ((Boolean)((Object[])pkeys[idx])[1]).booleanValue();
				boolean pkey_fromUndoDDL = ((Boolean)((Object[])pkeys[idx])[2]).booleanValue();
				
				// forUndo selects the undo-DDL flag and otherwise the delta-DDL flag; a key with
				// both flags set is used in both modes.
				if ((forUndo && pkey_fromUndoDDL) || (!forUndo && pkey_fromDeltaDDL)) {
					
					String query = createSelectDepPkgQuery(pkey);
					
					PreparedStatement stmt = null;
					ResultSet result = null;
					try {
						stmt = m_persistenceMgr.getConnection().prepareStatement(query);
						result = stmt.executeQuery();
						while (result.next()) {
							String pkgschema = result.getString(1);
							String pkgname = result.getString(2);
							PackageDBObject pkgObj = new PackageDBObject(pkgschema, pkgname);
							// Keyed by schema.name, so a package that depends on several dropped
							// objects appears only once in the result.
							affectedPackages.put(pkgschema + "." + pkgname, pkgObj);
						}
					}
					catch (SQLException e) {
						throw e;
					}
					finally {
						// The result set is closed before its statement, whether the query
						// succeeded or threw.
						if (result != null) result.close();
						if (stmt != null) stmt.close();
					}
				}
			}
		}
		return (PackageDBObject[])affectedPackages.values().toArray(new PackageDBObject[affectedPackages.size()]);
	}
	
	/**
	 * The package list comes from SYSCAT.PACKAGES first, and each package is then tested on its
	 * own. A package counts as affected if its dependency query returns at least one row.
	 * setDroppedDBObjectsPkey must have been called first, because the per-package query reads
	 * that list.
	 */
	public ArrayList findAffectedPackages_1(boolean forUndo) throws SQLException {
		
		PackageDBObject[] retrievedPackages = loadPackages();
		
		ArrayList affectedPackages = new ArrayList();
		for (int idx = 0; idx < retrievedPackages.length; idx++) {
			PackageDBObject pkgObj =  retrievedPackages[idx];
			
			String query = createSelectDepPkgQuery(pkgObj, forUndo);
			PreparedStatement stmt = null;
			ResultSet result = null;
			try {
				stmt = m_persistenceMgr.getConnection().prepareStatement(query);
				result = stmt.executeQuery();
				// One row is enough, so the rest are not read.
				if (result.next()) {
					affectedPackages.add(pkgObj);
				}
			}
			catch (SQLException e) {
				throw e;
			}
			finally {
				if (result != null) result.close();
				if (stmt != null) stmt.close();
			}
		}
		return affectedPackages;
	}
	
	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Builds a schema filter followed by one object condition chosen by the key's type. For a
	 * table key S.T and schemas A and B this gives: WHERE (PKGSCHEMA = 'A' OR PKGSCHEMA = 'B' )
	 * AND BSCHEMA = 'S' AND BNAME = 'T' AND BTYPE = 'T'.
	 */
	private String createSelectDepPkgQuery(Object pkey) {
		String query = "SELECT DISTINCT PKGSCHEMA, PKGNAME FROM SYSCAT.PACKAGEDEP" ;
		query += " WHERE (";
		for (int idx = 0; idx < m_schemaNames.length; idx++) {
			if (idx != 0) query += " OR ";
			query += "PKGSCHEMA = '" + escape(((Schema)m_schemaNames[idx]).getName()) + "'";
		}
		// The parentheses keep the schema ORs apart from the ANDed object conditions, since AND
		// binds tighter than OR.
		query += " ) ";
		
		if (pkey instanceof SQLTablePKey) {
			query += "AND BSCHEMA = '"+ escape(((SQLTablePKey)pkey).getSchema()) + "' AND ";
			query += "BNAME = '"+ escape(((SQLTablePKey)pkey).getName())+"' AND ";
			query += "BTYPE = 'T'";
		}
		else if (pkey instanceof SQLUserDefinedFunctionPKey) {
			query += "AND BSCHEMA = '"+ escape(((SQLUserDefinedFunctionPKey)pkey).getSchema()) + "' AND ";
			query += "BNAME = '"+ escape(((SQLUserDefinedFunctionPKey)pkey).getName())+"' AND ";
			query += "BTYPE = 'F'";
		}
		else if (pkey instanceof DB2AliasPKey) {
			query += "AND BSCHEMA = '"+ escape(((DB2AliasPKey)pkey).getSchema()) + "' AND ";
			query += "BNAME = '"+ escape(((DB2AliasPKey)pkey).getName())+"' AND ";
			query += "BTYPE = 'A'"; 
		}
		else if (pkey instanceof LUWViewPKey) {
			query += "AND BSCHEMA = '"+ escape(((LUWViewPKey)pkey).getSchema()) + "' AND ";
			query += "BNAME = '"+ escape(((LUWViewPKey)pkey).getName())+"' AND ";
			query += "BTYPE = 'V'";
		}
		else if (pkey instanceof LUWMaterializedQueryTablePKey) {
			query += "AND BSCHEMA = '"+ escape(((LUWMaterializedQueryTablePKey)pkey).getSchema()) + "' AND ";
			query += "BNAME = '"+ escape(((LUWMaterializedQueryTablePKey)pkey).getName())+"' AND ";
			query += "BTYPE = 'S'";
		}
		return query;
	}
	
	/**
	 * Tests one package, with its names trimmed, against every key relevant to forUndo. For a
	 * table key S.T and a view key S.V the tail reads: AND (BSCHEMA = 'S' AND BNAME = 'T' AND
	 * BTYPE = 'T' OR BSCHEMA = 'S' AND BNAME = 'V' AND BTYPE = 'V'). Because AND binds tighter
	 * than OR, each key's three conditions stay grouped.
	 */
	private String createSelectDepPkgQuery(PackageDBObject pkgObj, boolean forUndo) {
		String query = "SELECT PKGSCHEMA, PKGNAME FROM SYSCAT.PACKAGEDEP" ;
		query += " WHERE PKGSCHEMA = '" + escape(pkgObj.getSchema().trim()) + "' AND ";
		query += "PKGNAME ='" + escape(pkgObj.getName().trim()) + "'";
		
		Object pkeys[] = m_droppedDepObjPkeys.toArray();
		if (pkeys != null && (pkeys.length > 0)) {
			query += " AND (";
			
			for (int idx = 0; idx < pkeys.length; idx++) {
				Object pkey = ((Object[])pkeys[idx])[0];
				boolean pkey_fromDeltaDDL = ((Boolean)((Object[])pkeys[idx])[1]).booleanValue();
				boolean pkey_fromUndoDDL = ((Boolean)((Object[])pkeys[idx])[2]).booleanValue();
				
				if ((forUndo && pkey_fromUndoDDL) || (!forUndo && pkey_fromDeltaDDL)) {
					
					// An OR goes before each term except the first, detected by the query still
					// ending at the open parenthesis; none is added twice in a row.
					if (!query.endsWith("(") && !query.endsWith(" OR ")) query += " OR ";
					
					if (pkey instanceof SQLTablePKey) {
						query += "BSCHEMA = '"+ escape(((SQLTablePKey)pkey).getSchema()) + "' AND ";
						query += "BNAME = '"+ escape(((SQLTablePKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'T'";
					}
					else if (pkey instanceof SQLUserDefinedFunctionPKey) {
						query += "BSCHEMA = '"+ escape(((SQLUserDefinedFunctionPKey)pkey).getSchema()) + "' AND ";
						query += "BNAME = '"+ escape(((SQLUserDefinedFunctionPKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'F'";
					}
					else if (pkey instanceof SQLIndexPKey) {
						// Index, structured type and trigger keys take their schema from the
						// parent key, which must be a SQLSchemaPKey or the cast throws.
						query += "BSCHEMA = '"+ escape(((SQLSchemaPKey)((SQLIndexPKey)pkey).getParentPKey()).getName()) + "' AND ";
						query += "BNAME = '"+ escape(((SQLIndexPKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'I'";
					}
					else if (pkey instanceof SQLStructuredUserDefinedTypePKey) {
						query += "BSCHEMA = '"+ escape(((SQLSchemaPKey)((SQLStructuredUserDefinedTypePKey)pkey).getParentPKey()).getName()) + "' AND ";
						query += "BNAME = '"+ escape(((SQLStructuredUserDefinedTypePKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'R'";
					}
					else if (pkey instanceof SQLTriggerPKey) {
						query += "BSCHEMA = '"+ escape(((SQLSchemaPKey)((SQLTriggerPKey)pkey).getParentPKey()).getName()) + "' AND ";
						query += "BNAME = '"+ escape(((SQLTriggerPKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'B'";
					}
					else if (pkey instanceof DB2AliasPKey) {
						query += "BSCHEMA = '"+ escape(((DB2AliasPKey)pkey).getSchema()) + "' AND ";
						query += "BNAME = '"+ escape(((DB2AliasPKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'A'"; 
					}
					else if (pkey instanceof LUWViewPKey) {
						query += "BSCHEMA = '"+ escape(((LUWViewPKey)pkey).getSchema()) + "' AND ";
						query += "BNAME = '"+ escape(((LUWViewPKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'V'";
					}
					else if (pkey instanceof LUWMaterializedQueryTablePKey) {
						query += "BSCHEMA = '"+ escape(((LUWMaterializedQueryTablePKey)pkey).getSchema()) + "' AND ";
						query += "BNAME = '"+ escape(((LUWMaterializedQueryTablePKey)pkey).getName())+"' AND ";
						query += "BTYPE = 'S'";
					}					
					
				}
			}
			// A trailing OR is left when the last relevant key has a type not handled above, and
			// it is removed here.
			if (query.endsWith(" OR ")) query = query.substring(0, query.length() - 4);
			// With no relevant key the group would be empty; 1 = 0 makes it false, so no row comes
			// back and the package is not counted.
			if (query.endsWith("(")) query += "1 = 0";
			query += ')';
			return query;
		}
		return query;
	}
	
	/**
	 * Returns each package in the selected schemas once; with no schemas set, it returns every
	 * package in the catalog.
	 */
	public PackageDBObject[] loadPackages() throws SQLException {
		
		HashMap retrievedPkgNames = new HashMap();
		String query = createSelectPkgQuery();
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			stmt = m_persistenceMgr.getConnection().prepareStatement(query);
			result = stmt.executeQuery();
			while (result.next()) {
				String pkgschema = result.getString(1);
				String pkgname = result.getString(2);
				PackageDBObject pkgObj = new PackageDBObject(pkgschema, pkgname);
				retrievedPkgNames.put(pkgschema + "." + pkgname, pkgObj);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (result != null) result.close();
			if (stmt != null) stmt.close();
		}
		return (PackageDBObject[])retrievedPkgNames.values().toArray(new PackageDBObject[retrievedPkgNames.size()]);
	}
	
	/**
	 * For schemas A and B this gives WHERE PKGSCHEMA = 'A' OR PKGSCHEMA = 'B'; a null or empty
	 * schema array leaves the query unfiltered.
	 */
	private String createSelectPkgQuery() {
		String query = "SELECT DISTINCT PKGSCHEMA, PKGNAME FROM SYSCAT.PACKAGES";
		
		if (m_schemaNames != null && (m_schemaNames.length > 0)) {
			query += " WHERE ";
			for (int idx = 0; idx < m_schemaNames.length; idx++) {
				if (idx != 0) query += " OR ";
				query += "PKGSCHEMA = '" + escape(((Schema)m_schemaNames[idx]).getName()) + "'";
			}		
			return query;
		}
		else return query;
	}
}
