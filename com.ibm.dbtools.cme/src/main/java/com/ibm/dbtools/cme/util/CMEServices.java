/*
 * Maps SQL model objects from one database model to their counterparts in another target database
 * model, and picks the services implementation to use. The static factory scans the Eclipse
 * extension registry and returns a contributed subclass whose version check matches, or a plain
 * instance otherwise. The two lookup methods switch on the object's model type, build a
 * primary-key object (a PKey) from schema, table and object names, and ask it to find the match in
 * the target database. Constraint lookups also pass the containment feature from the shared static
 * containment service. The rest maps type codes to EMF metaclasses and derives an object's schema.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.datatools.common.util.DB2VersionUtility;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.internal.pkey.SQLAbstractRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLAuthorizationIdPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Change Management services for locating model objects in a database.
 */
public class CMEServices {
    /**
     * Shared by every instance and set once at class load from the plugin singleton. It supplies
     * the containment feature for check, primary-key and unique constraints, so their PKeys know
     * which reference of the table holds them.
     */
    protected static final ContainmentService s_containmentService = CMESqlPlugin.getDefault().getContainmentService();

    /**
     * Gets the Change Management Services for the specified product (e.g.,
     * "DB2 UDB for Linux, UNIX and Windows") and version (e.g., "v10.1 Fix Pack
     * 2") if such services exist. Otherwise, gets the default Change Management
     * Services.
     *
     * @param p_product
     *            is the product name (e.g., "DB2 UDB for Linux, UNIX and
     *            Windows").
     * @param p_version
     *            is the product version name (e.g., "8.1", "9.1", "10.1 Fix
     *            Pack 1").
     *
     * @return the change management services that where found if any.
     */
    public static CMEServices getChangeManagementServices(String p_product, String p_version) {
        // Default plain instance, returned when no contribution matches or when a matching
        // contribution cannot be created.
        CMEServices result = new CMEServices();
        try {
            // Looks up the extension point by its fixed identifier; every plugin that contributes
            // to it is scanned below.
            IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                    "com.ibm.dbtools.cme.changemgr.ui.changeManagementServices");
            IExtension[] extensions = extensionPoint.getExtensions();
            // Walks every extension and every configuration element without stopping early, so all
            // contributions are considered.
            for (int i = 0; i < extensions.length; i++) {
                IExtension anExtension = extensions[i];
                IConfigurationElement[] elements = anExtension.getConfigurationElements();
                for (int j = 0; j < elements.length; j++) {
                    IConfigurationElement anElement = elements[j];
                    // Keeps only "services" elements whose product and version attributes pass the
                    // shared version check for the requested product and version.
                    if ("services".equals(anElement.getName())
                            && DB2VersionUtility.isVersionSupport(p_product, p_version, anElement)) {
                        try {
                            // Instantiates the class named by the element's "class" attribute
                            // through the plugin's class loader.
                            Object services = anElement.createExecutableExtension("class");
                            if (services instanceof CMEServices) {
                                // Overwrites any earlier match, so when several contributions
                                // qualify the last one scanned is returned.
                                result = (CMEServices) services;
                            }
                        } catch (CoreException e) {
                            // A contribution that fails to instantiate is printed and skipped, and
                            // the scan goes on with the next element.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (InvalidRegistryObjectException e) {
            // A stale registry object ends the whole scan, but any services already found are
            // still returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get the database definition for a database (e.g., we would get the DB2
     * luw v9 database definition for a DB2 luw v9 database).
     *
     * @param p_database
     *            is the input database.
     *
     * @return the database definition, or null if the database is null.
     */
    public static DatabaseDefinition getDBDef(Database p_database) {
        // A null database has no definition, so null is returned without consulting the registry.
        if (p_database == null) {
            return null;
        }
        // Resolves the definition through the core plugin's database definition registry, keyed by
        // the database itself.
        return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(p_database);
    }

    /**
     * Converts an ICatalogObject to a corresponding model EObject in a specified
     * Database model. The result is null if the object can't be found in the
     * database.
     *
     * @param p_object
     *            is the input catalog object.
     *
     * @param p_target
     *            is the target database.
     *
     * @return the resulting model EObject if the corresponding object is found,
     *         else null.
     */
    public EObject convertToModelObject(ICatalogObject p_object, Database p_target) {
        // Stays null when the object's type matches no branch below.
        EObject returnValue = null;

        // ASSERTION: ICatalogObject p_object is derived from SQLObject; else
        // PANIC

        if (p_object instanceof Schema) {
            // Schemas are identified by name alone, so a schema called "HR" maps to the target's
            // schema "HR".
            String name = ((SQLObject) p_object).getName();
            SQLSchemaPKey pkey = SQLSchemaPKey.factory(name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof BaseTable) {
            String name = ((SQLObject) p_object).getName();
            // Table keys are schema name plus table name, both read from the source table.
            String schemaName = ((BaseTable) p_object).getSchema().getName();
            SQLTablePKey pkey = SQLTablePKey.factory(schemaName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof ViewTable) {
            String name = ((SQLObject) p_object).getName();
            String schemaName = ((ViewTable) p_object).getSchema().getName();
            // Views use a two-part key as tables do, but the key is built with its constructor
            // rather than a factory.
            SQLViewPKey pkey = new SQLViewPKey(schemaName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Column) {
            String name = ((SQLObject) p_object).getName();
            // Columns need a three-part key: the owning table's schema name, the table name and
            // the column name.
            String tableName = ((Column) p_object).getTable().getName();
            String schemaName = ((Column) p_object).getTable().getSchema().getName();
            SQLColumnPKey pkey = SQLColumnPKey.factory(schemaName, tableName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof CheckConstraint) {
            CheckConstraint obj = (CheckConstraint) p_object;
            String name = obj.getName();
            String tableName = obj.getBaseTable().getName();
            String schemaName = obj.getBaseTable().getSchema().getName();
            // The containment feature tells the key which reference of the table holds this
            // constraint; together with the table key it locates the check constraint in the
            // target.
            EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);
            SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
            SQLCheckConstraintPKey pkey = new SQLCheckConstraintPKey(name, tablePkey, parentFeature);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof PrimaryKey) {
            PrimaryKey obj = (PrimaryKey) p_object;
            String name = obj.getName();
            String tableName = obj.getBaseTable().getName();
            String schemaName = obj.getBaseTable().getSchema().getName();
            // Primary keys are tested before unique constraints; in this model a primary key is
            // also a unique constraint, so reordering would send it to the unique-constraint key.
            EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);
            SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
            SQLPrimaryKeyPKey pkey = SQLPrimaryKeyPKey.factory(name, tablePkey, parentFeature);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof ForeignKey) {
            ForeignKey obj = (ForeignKey) p_object;
            String name = obj.getName();
            String tableName = obj.getBaseTable().getName();
            String schemaName = obj.getBaseTable().getSchema().getName();
            // Foreign keys are matched by schema, table and constraint name only, with no
            // containment feature.
            SQLForeignKeyPKey pkey = SQLForeignKeyPKey.factory(schemaName, tableName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof UniqueConstraint) {
            UniqueConstraint obj = (UniqueConstraint) p_object;
            String name = obj.getName();
            String tableName = obj.getBaseTable().getName();
            String schemaName = obj.getBaseTable().getSchema().getName();
            // Unique constraints follow the same table key plus containment feature pattern as
            // check constraints.
            EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);
            SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
            SQLUniqueConstraintPKey pkey = new SQLUniqueConstraintPKey(name, tablePkey, parentFeature);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Sequence) {
            String name = ((SQLObject) p_object).getName();
            // Sequences live directly in a schema, so schema name plus sequence name is enough.
            String schemaName = ((Sequence) p_object).getSchema().getName();
            SQLSequencePKey pkey = new SQLSequencePKey(schemaName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof StructuredUserDefinedType) {
            String name = ((SQLObject) p_object).getName();
            // Both kinds of user-defined type read their schema through the common UserDefinedType
            // supertype.
            String schemaName = ((UserDefinedType) p_object).getSchema().getName();
            SQLStructuredUserDefinedTypePKey pkey = new SQLStructuredUserDefinedTypePKey(schemaName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof DistinctUserDefinedType) {
            String name = ((SQLObject) p_object).getName();
            String schemaName = ((UserDefinedType) p_object).getSchema().getName();
            SQLDistinctUserDefinedTypePKey pkey = new SQLDistinctUserDefinedTypePKey(schemaName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof UserDefinedFunction) {
            // Functions build their key from the whole function object rather than from separate
            // names.
            SQLUserDefinedFunctionPKey pkey = SQLUserDefinedFunctionPKey.factory((UserDefinedFunction) p_object);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Procedure) {
            // Procedures likewise build their key straight from the procedure object.
            SQLProcedurePKey pkey = SQLProcedurePKey.factory((Procedure) p_object);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Index) {
            // Constraints.Index
            String name = ((SQLObject) p_object).getName();
            // Indexes take schema and table name from the indexed table, not from the index's own
            // schema.
            String schemaName = ((Index) p_object).getTable().getSchema().getName();
            String tableName = ((Index) p_object).getTable().getName();
            SQLIndexPKey pkey = SQLIndexPKey.factory(schemaName, tableName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Trigger) {
            String name = ((SQLObject) p_object).getName();
            // Triggers are keyed under their subject table's schema and name.
            String schemaName = ((Trigger) p_object).getSubjectTable().getSchema().getName();
            String tableName = ((Trigger) p_object).getSubjectTable().getName();
            SQLTriggerPKey pkey = new SQLTriggerPKey(schemaName, tableName, name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof AuthorizationIdentifier) {
            String name = ((SQLObject) p_object).getName();
            // Authorization identifiers such as users, groups and roles are matched by name alone,
            // with no schema.
            SQLAuthorizationIdPKey pkey = SQLAuthorizationIdPKey.factory(name);
            returnValue = pkey.find(p_target);
        } else if (p_object instanceof Database) {
            // A database maps to the target database itself; no search is done.
            returnValue = p_target;
        }

        // Null here means either the type was not handled or the key found no match in the target.
        return returnValue;
    }

    /**
     * Returns the corresponding object from schema p_schema in the provided
     * database.
     *
     * @param p_object
     *            is the object.
     *
     * @param p_schema
     *            is the schema; when not null, it is used in place of the
     *            object's own schema for the object kinds that support it.
     *
     * @param p_target
     *            is the target database.
     *
     * @return the corresponding object from schema p_schema in the provided
     *         database if the corresponding object is found, else null.
     */
    public SQLObject getObject(Database p_target, Schema p_schema, Object p_object) {
        // Starts as null; each branch either leaves it null or assigns the key's find result.
        SQLObject returnValue = null;

        // ASSERTION: Object p_object is derived from SQLObject; else PANIC

        if (p_object instanceof BaseTable) {
            BaseTable obj = (BaseTable) p_object;
            Schema schema = obj.getSchema();
            // With neither the object's own schema nor an override schema there is nothing to
            // search under, so the result stays null.
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                // An override schema replaces the object's own one. Example: table EMP in schema
                // HR with p_schema TEST looks up TEST.EMP in the target.
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                SQLTablePKey objPkey = SQLTablePKey.factory(schemaName, obj.getName());
                returnValue = (SQLObject) objPkey.find(p_target);
            }
        } else if (p_object instanceof ViewTable) {
            ViewTable obj = (ViewTable) p_object;
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                SQLViewPKey objPkey = new SQLViewPKey(schemaName, obj.getName());
                returnValue = (SQLObject) objPkey.find(p_target);
            }
        } else if (p_object instanceof Column) {
            // Columns always use their table's own schema; p_schema is not consulted, and a
            // missing table or schema leaves the result null.
            returnValue = null;
            Column obj = (Column) p_object;
            String name = obj.getName();
            Table table = obj.getTable();
            if (table != null) {
                Schema schema = table.getSchema();
                if (schema != null) {
                    String tableName = table.getName();
                    String schemaName = schema.getName();
                    SQLColumnPKey pkey = SQLColumnPKey.factory(schemaName, tableName, name);
                    returnValue = (SQLObject) pkey.find(p_target);
                }
            }
        } else if (p_object instanceof CheckConstraint) {
            returnValue = null;
            CheckConstraint obj = (CheckConstraint) p_object;
            String name = obj.getName();
            Table table = obj.getBaseTable();
            if (table != null) {
                Schema schema = table.getSchema();
                if (schema != null) {
                    // ASSERTION: "schema" and "table" are not null

                    String tableName = table.getName();
                    String schemaName = schema.getName();
                    // Only reached when both table and schema exist; the containment feature is
                    // read from the source constraint, as in convertToModelObject.
                    EReference parentFeature = (EReference) s_containmentService
                            .getContainmentFeature((EObject) p_object);
                    SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
                    SQLCheckConstraintPKey pkey = new SQLCheckConstraintPKey(name, tablePkey, parentFeature);
                    returnValue = (SQLObject) pkey.find(p_target);
                }
            }
        } else if (p_object instanceof PrimaryKey) {
            // The PrimaryKey branch comes before UniqueConstraint for the same subtype reason as
            // in convertToModelObject.
            PrimaryKey obj = (PrimaryKey) p_object;
            String name = obj.getName();
            Table table = obj.getBaseTable();
            if (table != null) {
                Schema schema = table.getSchema();
                if (schema != null) {
                    // ASSERTION: "schema" and "table" are not null

                    String tableName = table.getName();
                    String schemaName = schema.getName();
                    EReference parentFeature = (EReference) s_containmentService
                            .getContainmentFeature((EObject) p_object);
                    SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
                    SQLPrimaryKeyPKey pkey = SQLPrimaryKeyPKey.factory(name, tablePkey, parentFeature);
                    returnValue = (SQLObject) pkey.find(p_target);
                }
            }
        } else if (p_object instanceof ForeignKey) {
            returnValue = null;
            ForeignKey obj = (ForeignKey) p_object;
            String name = obj.getName();
            Table table = obj.getBaseTable();
            if (table != null) {
                Schema schema = table.getSchema();
                if (schema != null) {
                    // ASSERTION: "schema" and "table" are not null

                    String tableName = table.getName();
                    String schemaName = schema.getName();
                    // Foreign keys ignore p_schema and are searched under the base table's own
                    // schema.
                    SQLForeignKeyPKey pkey = SQLForeignKeyPKey.factory(schemaName, tableName, name);
                    returnValue = (SQLObject) pkey.find(p_target);
                }
            }
        } else if (p_object instanceof UniqueConstraint) {
            returnValue = null;
            UniqueConstraint obj = (UniqueConstraint) p_object;
            String name = obj.getName();
            Table table = obj.getBaseTable();
            if (table != null) {
                Schema schema = table.getSchema();
                if (schema != null) {
                    // ASSERTION: "schema" and "table" are not null

                    String tableName = table.getName();
                    String schemaName = schema.getName();
                    EReference parentFeature = (EReference) s_containmentService
                            .getContainmentFeature((EObject) p_object);
                    SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
                    SQLUniqueConstraintPKey pkey = new SQLUniqueConstraintPKey(name, tablePkey, parentFeature);
                    returnValue = (SQLObject) pkey.find(p_target);
                }
            }
        } else if (p_object instanceof Sequence) {
            Sequence obj = (Sequence) p_object;
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                // Sequences honour the override schema the same way tables and views do.
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                SQLSequencePKey objPkey = new SQLSequencePKey(schemaName, obj.getName());
                returnValue = (SQLObject) objPkey.find(p_target);
            }
        } else if (p_object instanceof StructuredUserDefinedType) {
            UserDefinedType obj = (UserDefinedType) p_object;
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                // Structured types honour the override schema; the type name is always the source
                // object's name.
                SQLStructuredUserDefinedTypePKey objPkey = new SQLStructuredUserDefinedTypePKey(schemaName, obj
                        .getName());
                returnValue = (SQLObject) objPkey.find(p_target);
            }
        } else if (p_object instanceof DistinctUserDefinedType) {
            UserDefinedType obj = (UserDefinedType) p_object;
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                // Distinct types follow the same override rule as structured types.
                SQLDistinctUserDefinedTypePKey objPkey = new SQLDistinctUserDefinedTypePKey(schemaName, obj.getName());
                returnValue = (SQLObject) objPkey.find(p_target);
            }
        } else if (p_object instanceof Schema) {
            String name = ((SQLObject) p_object).getName();
            // A schema is looked up by its own name; p_schema plays no part here.
            SQLSchemaPKey pkey = SQLSchemaPKey.factory(name);
            returnValue = (SQLObject) pkey.find(p_target);
        } else if (p_object instanceof UserDefinedFunction) {
            UserDefinedFunction obj = (UserDefinedFunction) p_object;
            String name = ((SQLObject) p_object).getName();
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                // Unlike convertToModelObject, the key is built from its parts so the override
                // schema can be used; the parameter signature comes from the source function.
                SQLUserDefinedFunctionPKey pkey = new SQLUserDefinedFunctionPKey(schemaName, name,
                        SQLAbstractRoutinePKey.buildParameterSignature(obj));
                returnValue = (SQLObject) pkey.find(p_target);
            }
        } else if (p_object instanceof Procedure) {
            Procedure obj = (Procedure) p_object;
            String name = ((SQLObject) p_object).getName();
            Schema schema = obj.getSchema();
            if (schema == null && p_schema == null) {
                returnValue = null;
            } else {
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                // Procedures use the same pattern: chosen schema, procedure name and the signature
                // built from the source procedure.
                SQLProcedurePKey pkey = new SQLProcedurePKey(schemaName, name, SQLAbstractRoutinePKey
                        .buildParameterSignature(obj));
                returnValue = (SQLObject) pkey.find(p_target);
            }
        } else if (p_object instanceof Trigger) {
            returnValue = null;
            Trigger obj = (Trigger) p_object;
            String name = ((SQLObject) p_object).getName();
            Table table = obj.getSubjectTable();
            // With no subject table, the schema is treated as missing and the lookup is skipped
            // even when p_schema is given, because the table name is still needed.
            Schema schema = (table == null) ? null : table.getSchema();
            if ((schema != null || p_schema != null) && table != null) {
                // Only the schema can be overridden; the table name always comes from the
                // trigger's subject table.
                String schemaName = (p_schema == null) ? schema.getName() : p_schema.getName();
                String tableName = table.getName();
                SQLTriggerPKey pkey = new SQLTriggerPKey(schemaName, tableName, name);
                returnValue = (SQLObject) pkey.find(p_target);
            }
        } else if (p_object instanceof Index) {
            returnValue = null;
            Index obj = (Index) p_object;
            String name = ((SQLObject) obj).getName();
            Table table = obj.getTable();
            Schema schema = (table == null) ? null : table.getSchema();
            // Indexes ignore p_schema and need both the table and its schema; otherwise the result
            // stays null.
            if (schema != null && table != null) {
                // ASSERTION: "schema" and "table" are not null

                String schemaName = schema.getName();
                String tableName = table.getName();
                SQLIndexPKey pkey = SQLIndexPKey.factory(schemaName, tableName, name);
                returnValue = (SQLObject) pkey.find(p_target);
            }
        } else if (p_object instanceof AuthorizationIdentifier) {
            AuthorizationIdentifier obj = (AuthorizationIdentifier) p_object;
            String name = ((SQLObject) obj).getName();
            // Authorization identifiers are matched by name only, as in convertToModelObject.
            SQLAuthorizationIdPKey pkey = SQLAuthorizationIdPKey.factory(name);
            returnValue = (SQLObject) pkey.find(p_target);
        }

        // ASSERTION: returnValue is the result of the find() OR null

        return returnValue;
    }

    /**
     * Converts from a data object type code to the associated meta class. If no
     * association, then the returned value is null.
     *
     * @param p_dataObjType
     *            is the data object type code.
     *
     * @return the associated meta class. If no association, then the returned
     *         value is null.
     */
    public EClass fromDataBaseTypeToMetaClass(int p_dataObjType) {
        // Remains null for any code that has no case below.
        EClass metaClass = null;
        // No default case, so an unknown code falls through and null is returned.
        switch (p_dataObjType) {
        case DataBaseObjectType.TABLE:
            // The table code maps to the persistent table metaclass, so views are reached only
            // through the separate view code.
            metaClass = SQLTablesPackage.eINSTANCE.getPersistentTable();
            break;
        case DataBaseObjectType.PRIMARYKEY:
            metaClass = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();
            break;
        case DataBaseObjectType.FOREIGNKEY:
            metaClass = SQLConstraintsPackage.eINSTANCE.getForeignKey();
            break;
        case DataBaseObjectType.INDEX:
            metaClass = SQLConstraintsPackage.eINSTANCE.getIndex();
            break;
        case DataBaseObjectType.FUNCTION:
            metaClass = SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction();
            break;
        case DataBaseObjectType.PROCEDURE:
            metaClass = SQLRoutinesPackage.eINSTANCE.getProcedure();
            break;
        case DataBaseObjectType.SEQUENCE:
            metaClass = SQLSchemaPackage.eINSTANCE.getSequence();
            break;
        case DataBaseObjectType.TRIGGER:
            metaClass = SQLTablesPackage.eINSTANCE.getTrigger();
            break;
        case DataBaseObjectType.SUDTYPE:
            metaClass = SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType();
            break;
        case DataBaseObjectType.VIEW:
            metaClass = SQLTablesPackage.eINSTANCE.getViewTable();
            break;
        case DataBaseObjectType.COLUMN:
            metaClass = SQLTablesPackage.eINSTANCE.getColumn();
            break;
        case DataBaseObjectType.SCHEMA:
            metaClass = SQLSchemaPackage.eINSTANCE.getSchema();
            break;
        case DataBaseObjectType.UNIQUECONSTRAINT:
            metaClass = SQLConstraintsPackage.eINSTANCE.getUniqueConstraint();
            break;
        case DataBaseObjectType.DUDTYPE:
            metaClass = SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType();
            break;
        case DataBaseObjectType.ROLE:
            // Role, user and group codes each map to their own access-control metaclass.
            metaClass = SQLAccessControlPackage.eINSTANCE.getRole();
            break;
        case DataBaseObjectType.USER:
            metaClass = SQLAccessControlPackage.eINSTANCE.getUser();
            break;
        case DataBaseObjectType.GROUP:
            metaClass = SQLAccessControlPackage.eINSTANCE.getGroup();
            break;
        case DataBaseObjectType.CHECKCONSTRAINT:
            // Check constraints have their own code and metaclass, separate from unique and
            // primary keys.
            metaClass = SQLConstraintsPackage.eINSTANCE.getCheckConstraint();
            break;
        }
        return metaClass;
    }

    /**
     * Returns the copyright string for this class.
     *
     * @return the copyright string for this class.
     */
    public static String copyright() {
        // Returns a fixed legal notice string; no other method here uses it.
        return "Licensed Materials - Property of Example Vendor 5724-X85 \ufffd Copyright Example Vendor 2005, 2010. All Rights Reserved."
                + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
                + "ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
    }

    /**
     * Tells if the input object is a System object (or not). This check is based
     * on the object's schema name. If the schema name starts with "SYS", then
     * we're going to say the object is a System object.
     *
     * @param obj
     *            is the input SQL object.
     *
     * @return true if the object is a System object else false.
     */
    public boolean isSystemObject(SQLObject obj) {
        // Resolves the schema through getSchemaFromObject, so object kinds that method does not
        // handle are never reported as system objects.
        Schema schema = getSchemaFromObject(obj);
        // The prefix test is case-sensitive: "SYSIBM" and "SYSTOOLS" match, while "sysibm" and
        // "MYSYS" do not.
        if (schema != null && schema.getName().startsWith("SYS")) {
            return true;
        }
        // Reached when there is no schema or the name lacks the prefix.
        return false;
    }

    /**
     * Returns the schema from the provided object (if any). If there's no
     * containing schema, then null is returned.
     *
     * @param obj
     *            is the SQL object.
     *
     * @return the schema from the provided object else null.
     */
    public Schema getSchemaFromObject(SQLObject obj) {
        // Stays null for object kinds not listed below, such as authorization identifiers.
        Schema returnValue = null;

        // Table covers both base tables and views, so both return their own schema here.
        if (obj instanceof Table) {
            returnValue = ((Table) obj).getSchema();
        } else if (obj instanceof Sequence) {
            returnValue = ((Sequence) obj).getSchema();
        } else if (obj instanceof Column) {
            // A column with no table has no schema to report.
            if (((Column) obj).getTable() != null) {
                returnValue = ((Column) obj).getTable().getSchema();
            } else {
                returnValue = null;
            }
        } else if (obj instanceof UserDefinedType) {
            returnValue = ((UserDefinedType) obj).getSchema();
        } else if (obj instanceof Schema) {
            returnValue = (Schema) obj;
        } else if (obj instanceof Index) {
            // Unlike the index lookups above, this reads the index's own schema rather than its
            // table's.
            returnValue = ((Index) obj).getSchema();
        } else if (obj instanceof Routine) {
            // Routine covers both functions and procedures.
            returnValue = ((Routine) obj).getSchema();
        } else if (obj instanceof TableConstraint) {
            // TableConstraint covers the constraint kinds attached to a table; their schema is
            // taken from the base table, or null when there is none.
            if (((TableConstraint) obj).getBaseTable() != null) {
                returnValue = ((TableConstraint) obj).getBaseTable().getSchema();
            } else {
                returnValue = null;
            }
        } else if (obj instanceof Trigger) {
            // Triggers report their own schema, not their subject table's.
            returnValue = ((Trigger) obj).getSchema();
        }

        // Null when the object is null, of an unhandled kind, or has no containing table or
        // schema.
        return returnValue;
    }
}
