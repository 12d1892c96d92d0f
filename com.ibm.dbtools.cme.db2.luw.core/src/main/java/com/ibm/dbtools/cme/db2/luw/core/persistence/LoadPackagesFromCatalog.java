/*
 * Reads DB2 package names from the system catalog over the connection that PersistenceManager
 * wraps. loadPackages lists packages from SYSCAT.PACKAGES, and findAffectedPackages lists packages
 * whose SYSCAT.PACKAGEDEP rows depend on given objects. Both queries limit the results to the
 * schema names stored by setloadPackagesPredicate, so those names must be set before
 * findAffectedPackages is called. Each method collects rows in a HashMap keyed by schema.name, so
 * a package found more than once appears once, and the returned array has no set order.
 */
package com.ibm.dbtools.cme.db2.luw.core.persistence;

import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadPackagesFromCatalog {

  public static String copyright() {
    return "Licensed Materials - Property of Northwind 5724-X85 \u00a9 Copyright Northwind Ltd. 2005, 2010. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$
  }

  /**
   * Built in the constructor and used only to get the JDBC connection for each query.
   */
  private PersistenceManager m_persistenceMgr;

  /**
   * Schema filter for both queries. Each element is cast to String when the SQL is built, so a
   * non-String element throws ClassCastException.
   */
  private Object[] m_schemaNames;

  private ArrayList m_retrievedPkgNames;

  private ArrayList m_droppedDepObjPkeys;

  /**
   * @param p_connection java.sql.Connection
   * @param p_url java.lang.String
   * @param p_uid java.lang.String
   * @param p_pwd java.lang.String
   */
  public LoadPackagesFromCatalog(Connection p_connection, String p_url, String p_uid, String p_pwd) {
    super();
    m_persistenceMgr = new PersistenceManager(p_connection, p_url, p_uid, p_pwd);
  }

  public void setloadPackagesPredicate(Object[] schemaNames){
    m_schemaNames = schemaNames;
  }

  public void setDroppedDBObjectsPkey(ArrayList p_pkeys) {
    m_droppedDepObjPkeys = p_pkeys;
  }

  /**
   * Runs one PACKAGEDEP query for each key, in list order, and merges every match into one map. A
   * null or empty list returns an empty array without touching the database.
   */
  public PackageDBObject[] findAffectedPackages(ArrayList p_depObjPkeys) throws SQLException {
    HashMap affectedPackages = new HashMap();

    if(p_depObjPkeys == null){
    	return (PackageDBObject[]) affectedPackages.values().toArray(new PackageDBObject[affectedPackages.size()]);
    }
    
    Object[] pkeys = p_depObjPkeys.toArray();
    
    if ((pkeys != null) && (pkeys.length > 0)) {
      for (int idx = 0; idx < pkeys.length; idx++) {
        Object pkey = pkeys[idx];
        String query = createSelectDepPkgQuery(pkey);
        PreparedStatement stmt = null;
        java.sql.ResultSet result = null;
        try {
          stmt = m_persistenceMgr.getConnection().prepareStatement(query);
          result = stmt.executeQuery();
          while (result.next()) {
            String pkgschema = result.getString(1);
            String pkgname = result.getString(2);
            PackageDBObject pkgObj = new PackageDBObject(pkgschema, pkgname);
            // Keying by schema.name merges the same package when several dropped objects share it.
            affectedPackages.put(pkgschema+"."+pkgname, pkgObj);
          }
        }
        catch (SQLException e) {
          throw e;
        }
        finally {
          // The nested finally still closes the statement if closing the result set throws.
          try {
            if (result != null) result.close();
          } finally {
            if (stmt != null) stmt.close();
          }
        }
      }
    }
    return (PackageDBObject[]) affectedPackages.values().toArray(new PackageDBObject[affectedPackages.size()]);
  }

  // Doubles single quotes so the value can be placed inside an SQL string literal
  private static String escapeLiteral(Object value) {
	  return String.valueOf(value).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  /**
   * Builds the dependency query for one object key. Example: schemas {A, B} and a table key S.T
   * give WHERE (PKGSCHEMA = 'A' OR PKGSCHEMA = 'B' ) AND BSCHEMA = 'S' AND BNAME = 'T' AND BTYPE =
   * 'T'.
   */
  private String createSelectDepPkgQuery(Object pkey) {
	  String query = "SELECT DISTINCT PKGSCHEMA, PKGNAME FROM SYSCAT.PACKAGEDEP"; //$NON-NLS-1$
	  query += " WHERE ("; //$NON-NLS-1$
	  // Unlike createSelectPkgQuery, this loop has no null check, so m_schemaNames must be set
	  // first or a NullPointerException is thrown.
	  for (int idx=0; idx<m_schemaNames.length; idx++) {
		  if (idx != 0) {
			  query += " OR "; //$NON-NLS-1$
		  }
		  query += "PKGSCHEMA = '" + escapeLiteral((String)m_schemaNames[idx]) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	  }
	  query += " ) "; //$NON-NLS-1$ 
	  // The key's class picks the BTYPE code: T, F, A, V or S. A key of any other class adds no
	  // object condition, so the query matches every dependency row in the chosen schemas.
	  if (pkey instanceof SQLTablePKey) {
		  query += "AND BSCHEMA = '" + escapeLiteral(((SQLTablePKey)pkey).getSchema()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BNAME = '" + escapeLiteral(((SQLTablePKey)pkey).getName()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BTYPE = 'T'"; //$NON-NLS-1$
	  } else if (pkey instanceof SQLUserDefinedFunctionPKey) {
		  query += "AND BSCHEMA = '" + escapeLiteral(((SQLUserDefinedFunctionPKey)pkey).getSchema()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BNAME = '" + escapeLiteral(((SQLUserDefinedFunctionPKey)pkey).getName()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BTYPE = 'F'"; //$NON-NLS-1$
	  } else if (pkey instanceof DB2AliasPKey) {
		  query += "AND BSCHEMA = '" + escapeLiteral(((DB2AliasPKey)pkey).getSchema()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BNAME = '" + escapeLiteral(((DB2AliasPKey)pkey).getName()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BTYPE = 'A'"; //$NON-NLS-1$
	  } else if (pkey instanceof LUWViewPKey) {
		  query += "AND BSCHEMA = '" + escapeLiteral(((LUWViewPKey)pkey).getSchema()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BNAME = '" + escapeLiteral(((LUWViewPKey)pkey).getName()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BTYPE = 'V'"; //$NON-NLS-1$
	  } else if (pkey instanceof LUWMaterializedQueryTablePKey) {
		  query += "AND BSCHEMA = '" + escapeLiteral(((LUWMaterializedQueryTablePKey)pkey).getSchema()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BNAME = '" + escapeLiteral(((LUWMaterializedQueryTablePKey)pkey).getName()) + "' AND "; //$NON-NLS-1$ //$NON-NLS-2$
		  query += "BTYPE = 'S'"; //$NON-NLS-1$
	  }
	  return query;
  }
  
  /**
   * Returns each distinct package in the chosen schemas, or every package in the catalog when no
   * schema names are set.
   */
  public PackageDBObject[] loadPackages() throws SQLException {
    HashMap retrievedPkgNames = new HashMap();
	String query = createSelectPkgQuery();
	PreparedStatement stmt = null;
	java.sql.ResultSet result = null;
	try {
		stmt = m_persistenceMgr.getConnection().prepareStatement(query);
		result = stmt.executeQuery();
		while (result.next()) {
			String pkgschema = result.getString(1);
			String pkgname = result.getString(2);
			PackageDBObject pkgObj = new PackageDBObject(pkgschema, pkgname);
			retrievedPkgNames.put(pkgschema+"."+pkgname, pkgObj);
		}
	}
	catch (SQLException e) {
	  throw e;
	}
	finally {
	  try {
	    if (result != null) result.close();
	  } finally {
	    if (stmt != null) stmt.close();
	  }
	}
    return (PackageDBObject[]) retrievedPkgNames.values().toArray(new PackageDBObject[retrievedPkgNames.size()]);
  }
  
  private String createSelectPkgQuery() {
	  String query = "SELECT DISTINCT PKGSCHEMA, PKGNAME FROM SYSCAT.PACKAGES"; //$NON-NLS-1$
	  // A null or empty schema array leaves out the WHERE clause entirely rather than producing an
	  // empty condition.
	  if (m_schemaNames != null && m_schemaNames.length > 0) {
		query += " WHERE "; //$NON-NLS-1$
		  for (int idx=0; idx<m_schemaNames.length; idx++) {
			  if (idx != 0) {
				  query += " OR "; //$NON-NLS-1$
			  }
			  query += "PKGSCHEMA = '" + escapeLiteral((String)m_schemaNames[idx]) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		  }
		return query;
	  }
	  return query;
  }
}
