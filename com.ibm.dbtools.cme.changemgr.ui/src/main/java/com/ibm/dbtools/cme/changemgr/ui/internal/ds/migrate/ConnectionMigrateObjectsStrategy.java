/*
 * Builds a SQL model Database by reading the catalog behind a live connection, and keeps the
 * result so a successful load happens once per instance. createDatabase is the entry point. It
 * calls fetchDatabase, which creates an empty Database through the connection's vendor definition,
 * copies vendor, version, name and the shared database's schemas into it, and hands them to
 * ModelHelper.loadModel to fill in the contents. Failures are logged, and the message of a
 * CoreException is kept for getErrorInfo.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;

import java.sql.Connection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Create a mode.sql Database from a live database connection
 */
public class ConnectionMigrateObjectsStrategy implements MigrateObjectsStrategy {
   /**
    * Source connection; fetchDatabase reads its shared connection, shared database and database
    * definition.
    */
   ConnectionInfo m_connectionInfo;
   /**
    * Cached result of createDatabase; it stays null until a load returns a non-null Database, so a
    * failed load is tried again on the next call.
    */
   Database m_database =null;
   /**
    * Message of the CoreException caught in createDatabase; null until one occurs and never
    * cleared afterwards.
    */
   String m_errorInfo = null;
   /**
    * @param p_connectionInfo
    */
   public ConnectionMigrateObjectsStrategy(ConnectionInfo p_connectionInfo) {
      m_connectionInfo = p_connectionInfo;
   }
   /**
    * @return Returns the connectionInfo.
    */
   public ConnectionInfo getConnectionInfo() {
      return m_connectionInfo;
   }
   /**
    * @see MigrateObjectsStrategy#createDatabase(IProgressMonitor)
    */
   @Override
   public Database createDatabase(IProgressMonitor p_monitor) {
      // Builds a new model loaded from the connection, so callers get a loaded copy
      // rather than the live catalog object.
      if (m_database == null) {
         try {
            m_database = fetchDatabase(getConnectionInfo(), p_monitor);
         } catch (CoreException e) {
            m_errorInfo = e.getMessage();
            ChgMgrUiPlugin.log(e);
         }
      }
      return m_database;
   }
   /**
    * @param p_info
    * @param monitor 
    * @throws CoreException
    */
   private Database fetchDatabase(ConnectionInfo p_info, IProgressMonitor monitor) throws CoreException {
      Database database = null;
      try {
         // The task has 500 units: 100 are reported once the schema array is built and 400 go to
         // the sub-monitor given to loadModel, so a full load reports 100 + 400 = 500.
         monitor.beginTask(IAManager.ConnectionMigrateObjectsStrategy_LoadFromConnection, 500);
         Connection conn = p_info.getSharedConnection();
         // When there is no shared connection, or the shared database is not a catalog object,
         // nothing is loaded and null is returned.
         if (conn!=null && p_info.getSharedDatabase() instanceof ICatalogObject) {
            DatabaseDefinition dbDef = p_info.getDatabaseDefinition();
            // The empty Database is made by the vendor definition's element factory from the
            // Database EClass, then stamped with that definition's product and version.
            database = (Database)dbDef.getDataModelElementFactory().create(SQLSchemaPackage.eINSTANCE.getDatabase());
            database.setVendor(dbDef.getProduct());
            database.setVersion(dbDef.getVersion());
            // set database name
            String dbName = p_info.getSharedDatabase().getName();
            if(dbName!=null){
                database.setName(dbName);
            }
            // set schemas
            final EList schemaList = p_info.getSharedDatabase().getSchemas();
            EObject[] schemaObjects = null;
            // A null or empty schema list leaves schemaObjects null; otherwise each schema is
            // copied in list order, e.g. three schemas give an array of length 3.
            if (schemaList!=null && schemaList.size()>0) {
               int itemCnt = schemaList.size();
                schemaObjects = new EObject[schemaList.size()];
               for(int i=0;i<itemCnt;i++){   
                  Schema schema = (Schema)schemaList.get(i);                  
                  schemaObjects[i] = schema;                  
               }
            }
            monitor.worked(100);
            int options =  0;
            ModelHelper.loadModel(database, p_info,options, schemaObjects, new SubProgressMonitor(monitor, 400));
         }
      } catch(Exception e){
         // Any exception here is logged and swallowed, so the caller gets null or a partly filled
         // Database instead of an exception.
         ChgMgrUiPlugin.log(e);
      } finally {
         // Runs on every path, so the monitor's task always ends.
         monitor.done();
      }
      return database;
   }

   public static String copyright() {
      return "Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
             "\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
             "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$
   }

   /* (non-Javadoc)
    * @see MigrateObjectsStrategy#getErrorInfo()
    */
   @Override
   public String getErrorInfo() {
      return m_errorInfo;
   }
}
