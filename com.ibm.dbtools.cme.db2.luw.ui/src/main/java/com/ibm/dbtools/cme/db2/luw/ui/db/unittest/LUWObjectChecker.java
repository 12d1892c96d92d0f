/*
 * Compares a target model with a model loaded from the live catalog over a connection, and records
 * per object type which objects exist only in the catalog, are missing from it, or differ. init
 * stores the target, builds the catalog model from the non-system schemas that the target also has
 * (recording catalog-only schemas along the way), then walks the differences and hands each one to
 * a visitor. The visitor skips system objects and some kinds of keys, derives a dotted name and a
 * type label from each key, and appends a status to the shared map under that label.
 * getObjectTypes and getDBObjectStatus only read that map, so they have results once init has
 * filled it. The target model, the catalog model and the status map are fields inherited from the
 * superclass.
 */
package com.ibm.dbtools.cme.db2.luw.ui.db.unittest;

import com.ibm.dbtools.cme.compare.DeltaModelWalker;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWDatabasePartitionPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.ui.Activator;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.dbtest.internal.gen.DatabaseObjectStatus;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectChecker;
import com.ibm.dbtools.cme.delta.Diff;
import com.ibm.dbtools.cme.delta.DiffAlter;
import com.ibm.dbtools.cme.delta.DiffAlterAddReference;
import com.ibm.dbtools.cme.delta.DiffAlterReference;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffDrop;
import com.ibm.dbtools.cme.delta.DiffNumericIncrease;
import com.ibm.dbtools.cme.delta.DiffVisitor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.ModelHelper;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexMemberPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLOnePartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLQueryExpressionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWObjectChecker extends DBObjectChecker {

    public void init(ConnectionInfo p_connInfo, Database p_targetDB, IProgressMonitor p_monitor) {
        if (p_monitor == null) {
            p_monitor = new NullProgressMonitor();
        }

        // m_targetDB must be set before getDBFromConnection runs, because getSchemaObjects calls
        // existsInTargetModel, which reads it to choose the schemas to load.
        try {
            p_monitor.beginTask(IAManager.DBObjectChecker_CheckingDatabaseProgress, IProgressMonitor.UNKNOWN);
            m_targetDB = p_targetDB;
            m_currDB = getDBFromConnection(p_connInfo, p_monitor);
            // Differences are taken with the target as the first model and the catalog as the
            // second; the visitor treats a create as catalog-only and a drop as missing from the
            // catalog.
            DeltaModelWalker deltaWalker = new DeltaModelWalker(m_targetDB, m_currDB, null);
            List list = deltaWalker.getDifferences();
            if (list != null) {
                Iterator it = list.iterator();

                while (it.hasNext()) {
                    Diff dItem = (Diff) it.next();
                    // accept dispatches the diff to the matching visit method; a fresh visitor per
                    // diff is enough because the visitor keeps no state of its own and writes only
                    // to the outer status map.
                    dItem.accept(new DiffVisitorImpl());
                }
            }

        } finally {
            // done is called in finally so the progress task ends even when loading or diffing
            // throws.
            p_monitor.done();
        }

    }

    public String[] getObjectTypes() {
        // Keys are the type labels written by getSchemaObjects and createDatabaseObjStatus, such
        // as SCHEMA or TABLE; the array follows the map's iteration order.
        Set hashkeys = m_dbObjectsStatus.keySet();
        ArrayList<String> objTypes = new ArrayList<String>();
        for (Iterator it = hashkeys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            objTypes.add(key);
        }

        return objTypes.toArray(new String[objTypes.size()]);
    }

    public DatabaseObjectStatus[] getDBObjectStatus(String p_objType) {
        // Expects p_objType to be one of the labels from getObjectTypes; the stored value is the
        // ArrayList of DatabaseObjectStatus entries appended for that label.
        ArrayList missingObjs = (ArrayList) m_dbObjectsStatus.get(p_objType);
        return (DatabaseObjectStatus[]) missingObjs.toArray(new DatabaseObjectStatus[missingObjs.size()]);
    }

    /**
     * Get Database object out of Connection object.
     * 
     * @param p_conn
     * @param p_monitor
     * @return Database
     */
    private Database getDBFromConnection(ConnectionInfo p_conn, IProgressMonitor p_monitor) {
        // Builds an empty Database with the definition's vendor and version, then fills it with
        // only the selected schemas; every failure path returns null instead of a partly built
        // model.
        Database database = null;
        try {
            DatabaseDefinition dbDef = p_conn.getDatabaseDefinition();
            EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
            database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
            database.setVendor(dbDef.getProduct());
            database.setVersion(dbDef.getVersion());

            Connection connection = p_conn.getSharedConnection();
            if (connection == null) {
                Activator.logErrorMessage(IAManager.DBObjectChecker_CANNOT_GET_CONN_MSG);
                return null;
            }
            // The shared catalog database supplies the schema list used to pick what to load.
            Database catalogDB = p_conn.getSharedDatabase();
            if (catalogDB == null) {
                return null;
            }
            if (catalogDB instanceof ICatalogObject) {
                // Refreshing re-reads the catalog so the schema list is current; if it fails the
                // error is logged and the cached content is used.
                try {
                    ((ICatalogObject) catalogDB).refresh();
                } catch (Exception e) {
                    Activator.log(e);
                }
            }
            String dbName = catalogDB.getName();
            if (dbName != null) {
                database.setName(dbName);
            }
            // get the non-system schema objects in the catalog that also exist in the target model
            EObject[] schemaObjects = getSchemaObjects(catalogDB);
            // No matching non-system schemas means nothing to load, so null is returned rather
            // than an empty model.
            if (schemaObjects.length == 0) {
                return null;
            }
            // Might throw an exception.
            try {
                Object[] bindings = new Object[] { "-", database.getName() };
                p_monitor.subTask(IAManager.DBObjectChecker_LOADING_DB_MSG + bindings);

                if (schemaObjects != null && schemaObjects.length > 0) {
                    // ModelHelper.loadModel fills database from the connection for just the given
                    // schema objects.
                    ModelHelper.loadModel(database, p_conn, 0, schemaObjects, p_monitor);
                }
            } catch (Exception e) {
                // log the error
                Activator.log(e);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Activator.log(e);
            return null;
        }
        return database;
    }

    /**
     * Returns the catalog schemas to load and, as a side effect, records each non-system schema
     * absent from the target as IN_CATALOG_ONLY under SCHEMA. A schema in both models but with a
     * system name is neither loaded nor reported. Example: catalog APP, SYSCAT, TEMP with target
     * APP gives [APP] and a TEMP status.
     */
    private EObject[] getSchemaObjects(Database p_DB) {
        ArrayList<EObject> schemaList = new ArrayList<EObject>();
        EList schemas = p_DB.getSchemas();
        for (Iterator it = schemas.iterator(); it.hasNext();) {
            Schema schema = (Schema) it.next();
            String schemaName = schema.getName();
            if (existsInTargetModel(schemaName)) {
                if (!isSysDefinedName(schemaName)) {
                    schemaList.add(schema);
                }
            } else {
                DatabaseObjectStatus status = new DatabaseObjectStatus();
                if (!isSysDefinedName(schemaName)) {
                    status.setObjName(schemaName);
                    String type = "SCHEMA"; //$NON-NLS-1$
                    status.setObjType(type);
                    status.setStatus(DatabaseObjectStatus.IN_CATALOG_ONLY);
                    ArrayList lst;
                    // The per-type list is created on first use and reused afterwards, so repeated
                    // calls append instead of replacing earlier entries.
                    if (m_dbObjectsStatus.get(type) == null) {
                        lst = new ArrayList();
                    } else {
                        lst = (ArrayList) m_dbObjectsStatus.get(type);
                    }
                    lst.add(status);
                    m_dbObjectsStatus.put(type, lst);
                }
            }
        }
        return schemaList.toArray(new EObject[schemaList.size()]);
    }

    /**
     * check whether the name is System Defined Name or not
     * 
     * @param p_name
     * @return boolean
     */
    private boolean isSysDefinedName(String p_name) {
        // Prefix and exact tests are case-sensitive: SYSCAT and IBMDEFAULTGROUP match, while MYSYS
        // and sysfoo do not.
        if (p_name.startsWith("SYS") || p_name.equals("NULLID") || p_name.equals("SQLJ") || p_name.startsWith("IBMDEFAULT")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return true;
        else
            return false;
    }

    /**
     * check whether the Schema is in Target Model or not
     * 
     * @param schemaName
     * @return boolean
     */
    private boolean existsInTargetModel(String schemaName) {
        // Linear scan with exact, case-sensitive name equality, so app and APP count as different
        // schemas.
        for (Iterator it = m_targetDB.getSchemas().iterator(); it.hasNext();) {
            Schema schemaInTrgMdl = (Schema) it.next();
            if (schemaInTrgMdl.getName().equals(schemaName))
                return true;
        }
        return false;
    }

    /**
     * Inner class, so it reads the outer models and status map and calls the outer
     * isSysDefinedName.
     */
    class DiffVisitorImpl implements DiffVisitor {
        public List getErrors() {
            return null;
        }

        /**
         * Of all reference alters, only a column whose new value is a data type key is reported;
         * any other reference change yields no entry.
         */
        public void visitAlterReference(DiffAlterReference diff) {

            // Column whose data type differs
            if (diff.getPkey() instanceof SQLColumnPKey && diff.getNewValue() instanceof SQLDataTypePKey) {
                createDatabaseObjStatus(diff.getPkey(), DatabaseObjectStatus.IN_BOTH_BUT_DIFFERENT);
            }
        }

        /**
         * No status is recorded for numeric increases.
         */
        public void visitNumericIncrease(DiffNumericIncrease obj) {
        }

        /**
         * Added references are ignored as well.
         */
        public void visitAlterAddReference(DiffAlterAddReference obj) {
        }

        /**
         * Silently drops keys that are system objects, that getName cannot name or that getType
         * cannot label; otherwise appends one status under the type label. Entries are not
         * de-duplicated, so the same key seen twice gives two entries.
         */
        private void createDatabaseObjStatus(PKey pkey, int p_status) {
            DatabaseObjectStatus statusObj = new DatabaseObjectStatus();

            if (isSystemDefinedObject(pkey))
                return;

            String name = getName(pkey);

            if (name == null)
                return;

            statusObj.setObjName(name);

            String type = getType(pkey);
            if (type == null)
                return;

            statusObj.setObjType(type);
            statusObj.setStatus(p_status);

            ArrayList lst;
            if (m_dbObjectsStatus.get(type) == null) {
                lst = new ArrayList();
            } else {
                lst = (ArrayList) m_dbObjectsStatus.get(type);
            }
            lst.add(statusObj);
            m_dbObjectsStatus.put(type, lst);
        }

        public void visitAlter(DiffAlter diff) {
            PKey pkey = diff.getPkey();

            // Altered procedures are never reported.
            if (pkey instanceof SQLProcedurePKey) {
                return;
            }

            // A table in both models that has zero columns in the catalog is reported as missing
            // rather than different; visitDrop skips that table's columns, so they are not listed
            // as well.
            if (pkey instanceof SQLTablePKey) {
                Table tblInCatalog = (Table) ((SQLTablePKey) pkey).find(m_currDB);
                if (tblInCatalog != null) {
                    if (tblInCatalog.getColumns().size() == 0) {
                        // table is empty in Catalog but exists in Target, hence treating it Table missing in catalog
                        createDatabaseObjStatus(pkey, DatabaseObjectStatus.MISSING_IN_CATALOG);
                        return;
                    }
                }
            }
            createDatabaseObjStatus(diff.getPkey(), DatabaseObjectStatus.IN_BOTH_BUT_DIFFERENT);
        }

        // DROP case
        public void visitCreate(DiffCreate diff) {
            PKey pkey = diff.getPkey();

            // A catalog column whose table is absent from the target is skipped, so only columns
            // on tables the target has are reported as catalog-only. If the column cannot be found
            // in the catalog model it is still reported.
            if (pkey instanceof SQLColumnPKey) {
                Column colObj = (Column) ((SQLColumnPKey) pkey).find(m_currDB);
                if (colObj != null) {
                    Table table = colObj.getTable();
                    SQLTablePKey tblPkey = SQLTablePKey.factory(table.getSchema().getName(), table.getName());
                    Table tblInTrg = (Table) tblPkey.find(m_targetDB);

                    if (tblInTrg == null) {
                        return;
                    }
                }
            }

            // Data type keys count only when their parent key is a schema key; types owned by any
            // other kind of key are skipped.
            if (pkey instanceof SQLDataTypePKey) {
                PKey parentPKey = ((SQLDataTypePKey) pkey).getParentPKey();
                if (!(parentPKey instanceof SQLSchemaPKey)) {
                    return;
                }
            }

            createDatabaseObjStatus(pkey, DatabaseObjectStatus.IN_CATALOG_ONLY);

        }

        // ADD case
        public void visitDrop(DiffDrop diff) {
            PKey pkey = diff.getPkey();

            // Query expression and index member keys are never reported as missing.
            if (pkey instanceof SQLQueryExpressionPKey || pkey instanceof SQLIndexMemberPKey) {
                return;
            }
            
            if (pkey instanceof SQLColumnPKey) {
                // The column is looked up in the target; its table is then found in the catalog by
                // schema and table name to decide whether the column alone is missing.
                Column colObj = (Column) ((SQLColumnPKey) pkey).find(m_targetDB);
                if (colObj != null) {
                    Table table = colObj.getTable();
                    SQLTablePKey tblPkey = SQLTablePKey.factory(table.getSchema().getName(), table.getName());
                    Table tblInCatalog = (Table) tblPkey.find(m_currDB);
                    if (tblInCatalog == null) {
                        // Table missing in catalog, hence not raised
                        return;
                    } else {
                        if (tblInCatalog.getColumns().size() == 0) {
                            // table is empty in Catalog but exists in Target , hence not raised
                            return;
                        }
                    }
                }
            }

            // Same schema-parent rule for data types as in visitCreate.
            if (pkey instanceof SQLDataTypePKey) {
                PKey parentPKey = ((SQLDataTypePKey) pkey).getParentPKey();
                if (!(parentPKey instanceof SQLSchemaPKey)) {
                    return;
                }
            }

            createDatabaseObjStatus(pkey, DatabaseObjectStatus.MISSING_IN_CATALOG);

        }

        /**
         * Two-part keys are judged by their schema, named keys only by a two-part parent's schema,
         * one-part keys by their own name. The branches are else-if, so a key matching an earlier
         * type never reaches a later test.
         */
        private boolean isSystemDefinedObject(PKey pkey) {
            if (pkey instanceof SQLTwoPartNamePKey) {
                if (isSysDefinedName(((SQLTwoPartNamePKey) pkey).getSchema()))
                    return true;
            } else if (pkey instanceof NamedSQLPkey) {
                PKey parenKey = ((NamedSQLPkey) pkey).getParentPKey();
                if (parenKey instanceof SQLTwoPartNamePKey
                        && isSysDefinedName(((SQLTwoPartNamePKey) parenKey).getSchema()))
                    return true;
            } else if (pkey instanceof SQLOnePartNamePKey) {
                if (isSysDefinedName(((SQLOnePartNamePKey) pkey).getName()))
                    return true;
            }
            return false;
        }

        /**
         * Builds a dotted name for a key, recursing through named keys' parents; returns null for
         * any other kind of key, which makes createDatabaseObjStatus skip it.
         */
        private String getName(PKey pkey) {
            String name;

            if (pkey instanceof SQLTwoPartNamePKey) {
                name = ((SQLTwoPartNamePKey) pkey).getSchema() + "." + ((SQLTwoPartNamePKey) pkey).getName(); //$NON-NLS-1$

                // Example: schema APP, function ADDONE and specific name ADDONE_INT give
                // APP.ADDONE.ADDONE_INT, so overloads with the same name stay apart. The function
                // is looked up in the target first and then in the catalog.
                if (pkey instanceof SQLUserDefinedFunctionPKey) {
                    // the key names the function by its arguments; the specific name is the function's own
                    EObject udf = pkey.find(m_targetDB) != null ? pkey.find(m_targetDB) : pkey.find(m_currDB);
                    name += "." + ((UserDefinedFunction) udf).getSpecificName(); //$NON-NLS-1$
                }

                return name;
            } else if (pkey instanceof NamedSQLPkey) {
                // Example: a named key C whose parent is the two-part key APP.T yields APP.T.C.
                String parentPkeyName = getName(((NamedSQLPkey) pkey).getParentPKey());
                // a child of the database (schema, table space, buffer pool) has no parent name
                name = parentPkeyName != null ? parentPkeyName + "." + ((NamedSQLPkey) pkey).getName() : ((NamedSQLPkey) pkey).getName(); //$NON-NLS-1$

                return name;
            } else if (pkey instanceof SQLOnePartNamePKey) {
                return ((SQLOnePartNamePKey) pkey).getName();
            }

            return null;
        }

        /**
         * Maps a key class to the label used as the status map key; returns null for unlisted
         * kinds so they are dropped. Checks run in order and the first instanceof match wins, so
         * if a key class extends another listed class the earlier test decides its label.
         */
        private String getType(PKey pkey) {

            // --------------- SQLSchemaPKey -----------------------//
            if (pkey instanceof SQLSchemaPKey)
                return "SCHEMA"; //$NON-NLS-1$

            // --------------- SQLTablePKey -----------------------//
            if (pkey instanceof SQLTablePKey)
                return "TABLE"; //$NON-NLS-1$

            // --------------- SQLViewPKey -----------------------//
            if (pkey instanceof SQLViewPKey)
                return "VIEW"; //$NON-NLS-1$

            // --------------- SQLTriggerPKey -----------------------//
            if (pkey instanceof SQLTriggerPKey)
                return "TRIGGER"; //$NON-NLS-1$

            // --------------- SQLIndexPKey -----------------------//
            if (pkey instanceof SQLIndexPKey)
                return "INDEX"; //$NON-NLS-1$

            // --------------- SQLProcedurePKey -----------------------//
            if (pkey instanceof SQLProcedurePKey)
                return "PROCEDURE"; //$NON-NLS-1$

            // --------------- SQLUserDefinedFunctionPKey -----------------------//
            if (pkey instanceof SQLUserDefinedFunctionPKey)
                return "UDF"; //$NON-NLS-1$

            // --------------- SQLMethodPKey -----------------------//
            if (pkey instanceof SQLMethodPKey)
                return "METHOD"; //$NON-NLS-1$

            // --------------- SQLSequencePKey -----------------------//
            if (pkey instanceof SQLSequencePKey)
                return "SEQUENCE"; //$NON-NLS-1$

            // --------------- DB2AliasPKey -----------------------//
            if (pkey instanceof DB2AliasPKey)
                return "ALIAS"; //$NON-NLS-1$

            // --------------- LUWMaterializedQueryTablePKey -----------------------//
            if (pkey instanceof LUWMaterializedQueryTablePKey)
                return "MQT"; //$NON-NLS-1$

            // --------------- LUWPartitionGroupPKey -----------------------//
            if (pkey instanceof LUWPartitionGroupPKey)
                return "PARTITION GROUP"; //$NON-NLS-1$

            // --------------- LUWTableSpacePKey -----------------------//
            if (pkey instanceof LUWTableSpacePKey)
                return "TABLESPACE"; //$NON-NLS-1$

            // --------------- LUWBufferPoolPKey -----------------------//
            if (pkey instanceof LUWBufferPoolPKey)
                return "BUFFERPOOL"; //$NON-NLS-1$

            // --------------- LUWDatabasePartitionPKey -----------------------//
            if (pkey instanceof LUWDatabasePartitionPKey)
                return "DATABASE PARTITION"; //$NON-NLS-1$

            // Column and constraint labels follow the same first-match rule as the object labels
            // above.
            if (pkey instanceof SQLColumnPKey)
                return "COLUMN"; //$NON-NLS-1$
            if (pkey instanceof SQLPrimaryKeyPKey)
                return "PRIMARY KEY"; //$NON-NLS-1$
            if (pkey instanceof SQLForeignKeyPKey)
                return "FOREIGN KEY"; //$NON-NLS-1$
            if (pkey instanceof SQLCheckConstraintPKey)
                return "CHECK CONSTRAINT"; //$NON-NLS-1$

            // --------------- SQLStructuredUserDefinedTypePKey -----------------------//
            if (pkey instanceof SQLStructuredUserDefinedTypePKey)
                return "STRUCTURED USER DEFINED TYPE"; //$NON-NLS-1$

            // --------------- SQLDistinctUserDefinedTypePKey -----------------------//
            if (pkey instanceof SQLDistinctUserDefinedTypePKey)
                return "DISTINCT TYPE"; //$NON-NLS-1$

            // Any other key kind, such as query expression keys, gets no label.
            return null;
        }

    }

    /**
     * Returns a fixed notice string held as a literal.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
