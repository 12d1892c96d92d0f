/*
 * Resolves database model objects from one model in another: it builds a primary key (PKey) from
 * schema, table and object names and calls find on the target Database. It also maps between
 * integer type codes, EMF metaclasses and explorer flat folders. Deployment-script nodes are
 * filled by setObjectIntoDeploymentScriptNode and read back by findInDatabase. Rename pairs are
 * written by saveRenamePariNodeInfo and rebuilt into a RenameHelper by
 * loadRenameInfoIntoRenameHelper, so each writer and its reader must agree on field use and type
 * strings. The schema collectors walk direct dependencies and impacts and turn each schema they
 * reach into its counterpart in the target database through getObject.
 */
package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Groups;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Indexes;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Roles;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Schemas;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Sequences;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.StoredProcedures;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Tables;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Triggers;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.UserDefinedFunctions;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.UserDefinedTypes;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Users;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Views;
import com.ibm.datatools.internal.core.util.CloneUtil;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Table;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2View;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditModelActionDelegate;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.util.CMEServices;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLAuthorizationIdPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Group;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.accesscontrol.User;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.impl.ForeignKeyImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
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
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Every method works only on its arguments, the static containment service and the SYS constant,
 * so an instance holds no per-call state. Several methods rely on the inherited
 * getSchemaFromObject to find an object's owning schema.
 */
public class Services extends CMEServices {
	/**
	 * This is resolved once from the SQL plug-in when the class loads, and it is used for the
	 * containment feature of constraints.
	 */
	protected final static ContainmentService s_containmentService = CMESqlPlugin.getDefault().getContainmentService();

	private static Services m_service;

	/**
	 * Returns a fixed notice string and touches no state.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	/**
	 * Prefix test used by the related-schema collectors: a name is dropped when its upper-cased
	 * form starts with these letters. For example "sysibm" becomes "SYSIBM", indexOf gives 0 and
	 * it is skipped, while "MYSYS" gives 2 and is kept.
	 */
	public final String SYS = "SYS"; //$NON-NLS-1$

	/**
	 * Get the document for the passed in file path
	 * 
	 * @return document for the file at inFile
	 */
	public IDocument getDocument(IPath inFile) {
		// The buffer is connected only long enough to fetch its document and is disconnected right
		// after. If connecting fails, the error is logged and null is returned.
		IDocument result = null;
		try {
			// The shared text file buffer manager; connecting by path gives a buffer for that
			// file, and getTextFileBuffer below must follow a successful connect.
			ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
			fbm.connect(inFile, null);
			// The document is taken while the buffer is connected and is returned as the buffer's
			// own document; no copy is made here.
			result = fbm.getTextFileBuffer(inFile).getDocument();
			// If disconnect throws, the CoreException is logged, but result has already been set,
			// so the document is still returned.
			fbm.disconnect(inFile, null);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}

		// This is null when connect failed, since result is assigned only after connect returns.
		return result;
	}

	/**
	 * This runs the edit-model action on the file before reading its EMF resource. The first root
	 * element of that resource is taken to be the Database.
	 */
	public Database file2Database(IFile arg) {
		Database result = null;
		// The parameter is already typed IFile, so this test fails only for null, and a null
		// argument returns null without running the action.
		if (arg instanceof IFile) {
			final IFile target = arg;
			IEditorInput input = new FileEditorInput(target);
			StructuredSelection selection = new StructuredSelection(input);
			// The edit-model action delegate is given a selection that holds the file's editor
			// input and is then run with no action proxy. Only after it runs is the file's EMF
			// resource read.
			EditModelActionDelegate impact = new EditModelActionDelegate();
			impact.selectionChanged(null, selection);
			impact.run(null);

			Resource trgResource = EMFUtilities.getEMFResource(arg);
			// A resource with no roots throws ArrayIndexOutOfBoundsException here, and a first
			// root that is not a Database throws ClassCastException.
			result = (Database) ResourceUtil.getRootElements(trgResource)[0];
		}

		return result;
	}

	/**
	 * This method will return an object that is in the target database.
	 * 
	 * @param p_target
	 * @param p_object
	 * @return SQLObject
	 */
	public SQLObject getObject(Database p_target, Schema p_schema, Object p_object) {
		// Each branch builds the key for one kind of object from names on p_object and runs find
		// against p_target. The first instanceof branch that matches wins, so the order matters
		// where types overlap. Any other kind, or null, returns null. p_schema, when given,
		// replaces the object's own schema name only in the schema-level branches.
		SQLObject returnValue = null;
		String name;
		if (p_object instanceof BaseTable) {
			// Worked case: a table T in schema A with p_schema B looks up B.T in p_target, while
			// p_schema null looks up A.T.
			BaseTable obj = (BaseTable) p_object;
			Schema schema = obj.getSchema();
			// When neither the object nor the caller gives a schema, no key can be built, so the
			// result is null.
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLTablePKey objPkey = SQLTablePKey.factory(schemaName, obj.getName());
				returnValue = (SQLObject) objPkey.find(p_target);
			}
		} else if (p_object instanceof ViewTable) {
			ViewTable obj = (ViewTable) p_object;
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLViewPKey objPkey = new SQLViewPKey(schemaName, obj.getName());
				returnValue = (SQLObject) objPkey.find(p_target);
			}
		}

		else if (p_object instanceof Column) {
			returnValue = null;
			// Columns ignore p_schema and always use the schema of their own table, so a column
			// with no table, or whose table has no schema, yields null.
			Column obj = (Column) p_object;
			name = obj.getName();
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
			// As with columns, p_schema is not used; the key is built from the base table's own
			// schema and name.
			CheckConstraint obj = (CheckConstraint) p_object;
			name = obj.getName();
			Table table = obj.getBaseTable();
			if (table != null) {
				Schema schema = table.getSchema();
				if (schema != null) {
					String tableName = table.getName();
					String schemaName = schema.getName();
					// Constraint keys include the containment feature of the source object, so the
					// lookup is scoped to the same kind of slot in the parent table.
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					SQLCheckConstraintPKey pkey = new SQLCheckConstraintPKey(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);

				}
			}
		} else if (p_object instanceof PrimaryKey) {
			// Primary keys are found through a key nested under the table key. Without a base
			// table or schema, returnValue stays at its initial null.
			PrimaryKey obj = (PrimaryKey) p_object;
			name = obj.getName();
			Table table = obj.getBaseTable();
			if (table != null) {
				Schema schema = table.getSchema();
				if (schema != null) {
					String tableName = table.getName();
					String schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					SQLPrimaryKeyPKey pkey = SQLPrimaryKeyPKey.factory(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			}

		} else if (p_object instanceof ForeignKey) {
			returnValue = null;
			// Foreign keys follow the same path as primary keys. The containment feature narrows
			// the search to the slot that holds the constraint in its table.
			ForeignKey obj = (ForeignKey) p_object;
			name = obj.getName();
			Table table = obj.getBaseTable();
			if (table != null) {
				Schema schema = table.getSchema();
				if (schema != null) {
					String tableName = table.getName();
					String schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					SQLForeignKeyPKey pkey = SQLForeignKeyPKey.factory(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			}
		} else if (p_object instanceof UniqueConstraint) {
			returnValue = null;
			// Unique constraints use the same table-scoped lookup, so a constraint of the same
			// name on another table does not match.
			UniqueConstraint obj = (UniqueConstraint) p_object;
			name = obj.getName();
			Table table = obj.getBaseTable();
			if (table != null) {
				Schema schema = table.getSchema();
				if (schema != null) {
					String tableName = table.getName();
					String schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					SQLUniqueConstraintPKey pkey = new SQLUniqueConstraintPKey(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			}
		} else if (p_object instanceof Sequence) {
			// Sequences, like tables and views, accept p_schema as the schema to search in instead
			// of their own.
			Sequence obj = (Sequence) p_object;
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLSequencePKey objPkey = new SQLSequencePKey(schemaName, obj.getName());
				returnValue = (SQLObject) objPkey.find(p_target);
			}
		} else if (p_object instanceof StructuredUserDefinedType) {
			// Structured types are tested before distinct types, and both are read through
			// UserDefinedType. Each kind has its own key class, so a structured type does not
			// match a distinct type of the same name.
			UserDefinedType obj = (UserDefinedType) p_object;
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLStructuredUserDefinedTypePKey objPkey = new SQLStructuredUserDefinedTypePKey(schemaName, obj
						.getName());
				returnValue = (SQLObject) objPkey.find(p_target);
			}
		} else if (p_object instanceof DistinctUserDefinedType) {
			UserDefinedType obj = (UserDefinedType) p_object;
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLDistinctUserDefinedTypePKey objPkey = new SQLDistinctUserDefinedTypePKey(schemaName, obj.getName());
				returnValue = (SQLObject) objPkey.find(p_target);
			}
		} else if (p_object instanceof Schema) {
			// A schema is found by name alone; p_schema is not consulted.
			name = ((SQLObject) p_object).getName();
			
			SQLSchemaPKey pkey = SQLSchemaPKey.factory(name);
			
			returnValue = (SQLObject) pkey.find(p_target);
		} else if (p_object instanceof UserDefinedFunction) {
			// Functions and procedures take the schema name from p_schema when it is given, but
			// the parameter signature always comes from obj itself.
			UserDefinedFunction obj = (UserDefinedFunction) p_object;
			name = ((SQLObject) p_object).getName();
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				// The parameter signature is part of the key, so overloaded functions resolve to
				// the matching overload.
				SQLUserDefinedFunctionPKey pkey = new SQLUserDefinedFunctionPKey(schemaName, name,
						SQLUserDefinedFunctionPKey.buildParameterSignature(obj));
				returnValue = (SQLObject) pkey.find(p_target);
			}
		} else if (p_object instanceof Procedure) {
			// Procedures are keyed like functions, by schema, name and the signature built from
			// obj's parameters.
			Procedure obj = (Procedure) p_object;
			name = ((SQLObject) p_object).getName();
			Schema schema = obj.getSchema();
			if (null == schema && null == p_schema) {
				returnValue = null;
			} else {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				SQLProcedurePKey pkey = new SQLProcedurePKey(schemaName, name,
						SQLProcedurePKey.buildParameterSignature(obj));
				returnValue = (SQLObject) pkey.find(p_target);
			}

		} else if (p_object instanceof Trigger) {
			returnValue = null;
			// Triggers are keyed by schema, subject table and name. With p_schema given, the
			// schema name comes from it, while the table name still comes from the trigger.
			Trigger obj = (Trigger) p_object;
			name = ((SQLObject) p_object).getName();
			Table table = obj.getSubjectTable();
			Schema schema = (table != null) ? table.getSchema() : null;
			// A trigger needs its subject table for the key even when p_schema is given.
			if ((schema != null || p_schema != null) && table != null) {
				String schemaName = (null == p_schema)? schema.getName() : p_schema.getName();
				String tableName = table.getName();
				SQLTriggerPKey pkey = new SQLTriggerPKey(schemaName, tableName, name);
				returnValue = (SQLObject) pkey.find(p_target);
			}
		}

		else if (p_object instanceof Index) {
			returnValue = null;
			// Indexes use only their table's schema and ignore p_schema, so an index on a table
			// without a schema returns null.
			Index obj = (Index) p_object;
			name = ((SQLObject) obj).getName();
			Table table = obj.getTable();
			Schema schema = (table != null) ? table.getSchema() : null;
			if (schema != null && table != null) {
				String schemaName = schema.getName();
				String tableName = table.getName();
				SQLIndexPKey pkey = SQLIndexPKey.factory(schemaName, tableName, name);
				returnValue = (SQLObject) pkey.find(p_target);
			}
		} else if (p_object instanceof AuthorizationIdentifier) {
			AuthorizationIdentifier obj = (AuthorizationIdentifier) p_object;
			// Users, groups and roles share one key built from the name, so the search does not
			// depend on a schema.
			name = ((SQLObject) obj).getName();
			SQLAuthorizationIdPKey pkey = SQLAuthorizationIdPKey.factory(name);
			returnValue = (SQLObject) pkey.find(p_target);
		}
		return returnValue;
	}

	/**
	 * This method will check if the given object exist in the target database.
	 * 
	 * @param p_target
	 * @param p_object
	 * @return boolean
	 */
	public boolean isObjectWithSameNameExist(Database p_target, Schema p_schema, Object p_object) {
		// This is true exactly when getObject finds a counterpart, so it follows all of
		// getObject's rules; for example, an unsupported type always gives false.
		return (getObject(p_target, p_schema, p_object) != null);
	}

	/**
	 * This method will tell which Database that an object are created in.
	 * 
	 * @param p_object
	 * @return Database
	 */
	public Database getDatabase(Object p_object) {
		// Each branch climbs parent links up to the database with no null checks, so an object
		// whose schema or table is unset throws NullPointerException. A type not listed, such as a
		// Database itself, returns null.
		Database database = null;
		if (p_object instanceof BaseTable) {
			BaseTable p_tableObj = (BaseTable) p_object;
			database = (p_tableObj.getSchema().getDatabase());
		} else if (p_object instanceof ViewTable) {
			ViewTable p_Obj = (ViewTable) p_object;
			database = (p_Obj.getSchema().getDatabase());
		}

		else if (p_object instanceof Column) {
			Column p_Obj = (Column) p_object;
			// A column reaches its database through its table and then the table's schema.
			database = (p_Obj.getTable().getSchema().getDatabase());
		} else if (p_object instanceof Sequence) {
			Sequence p_Obj = (Sequence) p_object;
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof UserDefinedType) {
			UserDefinedType p_Obj = (UserDefinedType) p_object;
			// This branch covers both structured and distinct user-defined types.
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof Trigger) {
			Trigger p_Obj = (Trigger) p_object;
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof UserDefinedFunction) {
			UserDefinedFunction p_Obj = (UserDefinedFunction) p_object;
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof Procedure) {
			Procedure p_Obj = (Procedure) p_object;
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof Index) {
			Index p_Obj = (Index) p_object;
			// Indexes are read through their own schema reference here, not through their table.
			database = (p_Obj.getSchema().getDatabase());
		} else if (p_object instanceof Schema) {
			Schema p_Obj = (Schema) p_object;
			database = (p_Obj.getDatabase());
		} else if (p_object instanceof AuthorizationIdentifier) {
			AuthorizationIdentifier p_Obj = (AuthorizationIdentifier) p_object;
			// Authorization identifiers are owned by the database directly, with no schema in
			// between.
			database = (p_Obj.getDatabase());
		} else if (p_object instanceof TableConstraint) {
			TableConstraint p_Obj = (TableConstraint) p_object;
			// TableConstraint comes last and covers primary, foreign, unique and check constraints
			// through their base table.
			database = (p_Obj.getBaseTable().getSchema().getDatabase());
		}

		return database;
	}

	/**
	 * This method will check if the target database and source database are the same.
	 * 
	 * @param p_sourceDB
	 * @param p_targetDB
	 * @return boolean
	 */
	public boolean isSameDatabase(Database p_sourceDB, Database p_targetDB) {
		// Databases are treated as the same when their names are equal, not when they are the same
		// instance.
		boolean bSame = false;
		// Either database null gives false. Otherwise the names are compared case-sensitively with
		// String.equals, so "SAMPLE" and "sample" differ, and a source database with a null name
		// throws NullPointerException.
		if (null != p_sourceDB && null != p_targetDB && p_sourceDB.getName().equals(p_targetDB.getName()))
			bSame = true;
		return bSame;
	}

	/**
	 * This method will check if the target database contains the given object.
	 * 
	 * @param p_target
	 * @param p_object
	 * @return boolean
	 */
	public boolean isInTargetDatabase(Database p_target, Object p_object) {
		// This is true only if an object with the same key exists in p_target and the object's own
		// database has the same name as p_target.
		boolean bIn = false;
		// p_schema is passed as null, so the key uses the object's own schema.
		if (isObjectWithSameNameExist(p_target, null, p_object)) {
			// getDatabase is reached only after a match was found, and it walks the object's own
			// parent links to its database.
			Database sourceDatabase = getDatabase(p_object);
			if (isSameDatabase(sourceDatabase, p_target))
				bIn = true;
		}
		return bIn;
	}

	/**
	 * This method will check if the given table exists in the given schema of the target database.
	 * 
	 * @param target
	 * @param s
	 * @param tableName
	 */
	public boolean isInTargetSchemaDatabase(Database target, Schema s, String tableName) {
		// bIn never changes: a match returns true directly, and every other path reaches the final
		// return of false.
		boolean bIn = false;
		// The match needs the table key to resolve in target and the schema's database name to
		// equal target's name.
		SQLTablePKey tblPkey = SQLTablePKey.factory(s.getName(), tableName);
		// The key uses s's name with tableName, so the table named tableName in schema s is what
		// is searched for in target.
		Object table = tblPkey.find(target);
		// s must belong to a database, or getDatabase().getName() throws NullPointerException.
		if (null != table && s.getDatabase().getName().equals(target.getName())) {
			return true;
		}

		return bIn;
	}

	/**
	 * This applies the same test as isInTargetSchemaDatabase with a table name but returns the
	 * found object. It returns null when the table is missing or when s belongs to a database with
	 * a different name.
	 */
	public EObject findInTargetSchemaDatabase(Database target, Schema s, String tableName) {
		EObject returnValue = null;
		SQLTablePKey tblPkey = SQLTablePKey.factory(s.getName(), tableName);
		EObject table = tblPkey.find(target);
		if (null != table && s.getDatabase().getName().equals(target.getName())) {
			returnValue = table;
		}

		return returnValue;
	}

	/**
	 * Only BaseTable objects are checked. Any other type returns false.
	 */
	public boolean isInTargetSchemaDatabase(Database target, Schema s, Object p_object) {
		// Example: a BaseTable named T whose own database is named DB, with s named A, returns
		// true only when target is named DB and holds A.T.
		boolean bIn = false;
		if (p_object instanceof BaseTable) {
			BaseTable p_tableObj = (BaseTable) p_object;
			// The schema name comes from s, while the database name check below uses the table's
			// own schema, so s and the table's schema can differ.
			SQLTablePKey tblPkey = SQLTablePKey.factory(s.getName(), p_tableObj.getName());
			Object table = tblPkey.find(target);
			if (null != table && p_tableObj.getSchema().getDatabase().getName().equals(target.getName())) {
				return true;
			}
		}
		return bIn;
	}

	/**
	 * This method will find the corresponding object of the input object in the given target database.
	 * 
	 * @param p_object
	 * @param p_target
	 * @return EObject
	 */
	public EObject convertToModelObject(ICatalogObject p_object, Database p_target) {
		// Unlike getObject, this takes no schema override and has no null checks, so each object
		// must be attached to its schema or table. A detached object throws NullPointerException,
		// and types not listed return null.
		EObject returnValue = null;
		// Schema is checked first; the remaining branches follow the same order as getObject.
		if (p_object instanceof Schema) {
			String name = ((SQLObject) p_object).getName();
			SQLSchemaPKey pkey = SQLSchemaPKey.factory(name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof BaseTable) {
			String name = ((SQLObject) p_object).getName();
			String schemaName = ((BaseTable) p_object).getSchema().getName();
			SQLTablePKey pkey = SQLTablePKey.factory(schemaName,name);
			returnValue = pkey.find(p_target);

		} else if (p_object instanceof ViewTable) {
			String name = ((SQLObject) p_object).getName();
			String schemaName = ((ViewTable) p_object).getSchema().getName();
			SQLViewPKey pkey = new SQLViewPKey(schemaName, name);
			returnValue = pkey.find(p_target);
		}

		else if (p_object instanceof Column) {
			String name = ((SQLObject) p_object).getName();
			// Columns are keyed by schema, table and column names, and the first two are read from
			// the column's table.
			String tableName = ((Column) p_object).getTable().getName();
			String schemaName = ((Column) p_object).getTable().getSchema().getName();
			SQLColumnPKey pkey = SQLColumnPKey.factory(schemaName, tableName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof CheckConstraint) {
			CheckConstraint obj = (CheckConstraint) p_object;
			String name = obj.getName();
			String tableName = obj.getBaseTable().getName();
			String schemaName = obj.getBaseTable().getSchema().getName();
			// The containment feature is read from the source constraint and put into the key that
			// searches the target, so both models must hold the constraint in the same feature.
			EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

			SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
			SQLCheckConstraintPKey pkey = new SQLCheckConstraintPKey(name, tablePkey, parentFeature);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof PrimaryKey) {
			PrimaryKey obj = (PrimaryKey) p_object;
			String name = obj.getName();
			String tableName = obj.getBaseTable().getName();
			String schemaName = obj.getBaseTable().getSchema().getName();
			EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

			SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
			SQLPrimaryKeyPKey pkey = SQLPrimaryKeyPKey.factory(name, tablePkey, parentFeature);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof ForeignKey) {
			ForeignKey obj = (ForeignKey) p_object;
			String name = obj.getName();
			String tableName = obj.getBaseTable().getName();
			String schemaName = obj.getBaseTable().getSchema().getName();
			EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

			SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
			SQLForeignKeyPKey pkey = SQLForeignKeyPKey.factory(name, tablePkey, parentFeature);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof UniqueConstraint) {
			UniqueConstraint obj = (UniqueConstraint) p_object;
			String name = obj.getName();
			String tableName = obj.getBaseTable().getName();
			String schemaName = obj.getBaseTable().getSchema().getName();
			EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

			SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
			SQLUniqueConstraintPKey pkey = new SQLUniqueConstraintPKey(name, tablePkey, parentFeature);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof Sequence) {
			String name = ((SQLObject) p_object).getName();
			String schemaName = ((Sequence) p_object).getSchema().getName();
			SQLSequencePKey pkey = new SQLSequencePKey(schemaName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof StructuredUserDefinedType) {
			String name = ((SQLObject) p_object).getName();
			String schemaName = ((UserDefinedType) p_object).getSchema().getName();
			SQLStructuredUserDefinedTypePKey pkey = new SQLStructuredUserDefinedTypePKey(schemaName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof DistinctUserDefinedType) {
			String name = ((SQLObject) p_object).getName();
			String schemaName = ((UserDefinedType) p_object).getSchema().getName();
			SQLDistinctUserDefinedTypePKey pkey = new SQLDistinctUserDefinedTypePKey(schemaName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof UserDefinedFunction) {
			// Functions and procedures build their whole key, signature included, from the object
			// through the key class factory.
			SQLUserDefinedFunctionPKey pkey = SQLUserDefinedFunctionPKey.factory((UserDefinedFunction) p_object);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof Procedure) {
			SQLProcedurePKey pkey = SQLProcedurePKey.factory((Procedure) p_object);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof Index) {
			String name = ((SQLObject) p_object).getName();
			// An index's schema is taken from its table here, whereas getDatabase uses the index's
			// own schema reference.
			String schemaName = ((Index) p_object).getTable().getSchema().getName();
			String tableName = ((Index) p_object).getTable().getName();
			SQLIndexPKey pkey = SQLIndexPKey.factory(schemaName, tableName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof Trigger) {
			String name = ((SQLObject) p_object).getName();
			// A trigger is keyed by its subject table's schema and name, so the trigger's own
			// schema reference is not used.
			String schemaName = ((Trigger) p_object).getSubjectTable().getSchema().getName();
			String tableName = ((Trigger) p_object).getSubjectTable().getName();
			SQLTriggerPKey pkey = new SQLTriggerPKey(schemaName, tableName, name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof AuthorizationIdentifier) {
			String name = ((SQLObject) p_object).getName();
			// Users, groups and roles resolve by name alone.
			SQLAuthorizationIdPKey pkey = SQLAuthorizationIdPKey.factory(name);
			returnValue = pkey.find(p_target);
		} else if (p_object instanceof Database) {
			// A Database maps to the target database itself.
			returnValue = (EObject) p_target;
		}

		return returnValue;
	}

	/**
	 * A null object gives null. Lookups happen only when p_target is an ICatalogObject. Otherwise
	 * the result is always null.
	 */
	public SQLObject convertToCatalogObject(SQLObject p_object, Database p_target) {
		// A null object returns at once, before getSchemaFromObject is called.
		if (p_object == null) {
			return null;
		}
		SQLObject returnValue = null;
		PKey pkey;
		String name;
		String schemaName;
		String tableName;
		// The schema is resolved once, up front, by getSchemaFromObject, and each branch below
		// requires it to be non-null.
		Schema schema = getSchemaFromObject(p_object);
		// A target that does not implement ICatalogObject returns null for every input, because
		// all lookups sit inside this test.
		if (p_target instanceof ICatalogObject) {
			// Schemas and authorization identifiers need no schema value. Every other branch
			// except Database first checks that getSchemaFromObject returned one.
			if (p_object instanceof Schema) {
				name = p_object.getName();
				pkey = SQLSchemaPKey.factory(name);
				returnValue = (SQLObject) pkey.find(p_target);
			} else if (p_object instanceof BaseTable) {
				if (schema != null) {
					name = p_object.getName();
					schemaName = schema.getName();
					pkey = SQLTablePKey.factory(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof ViewTable) {
				if (schema != null) {
					name = p_object.getName();
					schemaName = schema.getName();
					pkey = new SQLViewPKey(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof Column) {
				// Table children also need their table, and both checks must pass or returnValue
				// stays null.
				Table table = ((Column) p_object).getTable();
				if (schema != null && table != null) {
					name = p_object.getName();
					tableName = table.getName();
					schemaName = schema.getName();
					pkey = SQLColumnPKey.factory(schemaName, tableName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof CheckConstraint) {
				Table table = ((CheckConstraint) p_object).getBaseTable();
				if (schema != null && table != null) {
					CheckConstraint obj = (CheckConstraint) p_object;
					name = obj.getName();
					tableName = table.getName();
					schemaName = schema.getName();
					// As in getObject, constraint keys are scoped by the containment feature of
					// the source constraint.
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					pkey = new SQLCheckConstraintPKey(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof PrimaryKey) {
				Table table = ((PrimaryKey) p_object).getBaseTable();
				if (schema != null && table != null) {
					PrimaryKey obj = (PrimaryKey) p_object;
					name = obj.getName();
					tableName = table.getName();
					schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					pkey = SQLPrimaryKeyPKey.factory(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof ForeignKey) {
				Table table = ((ForeignKey) p_object).getBaseTable();
				if (schema != null && table != null) {
					ForeignKey obj = (ForeignKey) p_object;
					name = obj.getName();
					tableName = table.getName();
					schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					pkey = SQLForeignKeyPKey.factory(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof UniqueConstraint) {
				Table table = ((UniqueConstraint) p_object).getBaseTable();
				if (schema != null && table != null) {
					UniqueConstraint obj = (UniqueConstraint) p_object;
					name = obj.getName();
					tableName = table.getName();
					schemaName = schema.getName();
					EReference parentFeature = (EReference) s_containmentService.getContainmentFeature((EObject) p_object);

					SQLTablePKey tablePkey = SQLTablePKey.factory(schemaName, tableName);
					pkey = new SQLUniqueConstraintPKey(name, tablePkey, parentFeature);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof Sequence) {
				if (schema != null) {
					name = p_object.getName();
					schemaName = schema.getName();
					pkey = new SQLSequencePKey(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof StructuredUserDefinedType) {
				if (schema != null) {
					name = p_object.getName();
					schemaName = schema.getName();
					pkey = new SQLStructuredUserDefinedTypePKey(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof DistinctUserDefinedType) {
				if (schema != null) {
					name = p_object.getName();
					schemaName = schema.getName();
					pkey = new SQLDistinctUserDefinedTypePKey(schemaName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof UserDefinedFunction) {
				if (schema != null) {
					// The schema is only checked for presence; the key itself comes from the
					// routine through the factory.
					pkey = SQLUserDefinedFunctionPKey.factory((UserDefinedFunction) p_object);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof Procedure) {
				if (schema != null) {
					pkey = SQLProcedurePKey.factory((Procedure) p_object);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof Index) {
				Table table = ((Index) p_object).getTable();
				if (schema != null && table != null) {
					name = p_object.getName();
					// The schema name is read from the index's table here rather than from the
					// schema variable checked above.
					schemaName = table.getSchema().getName();
					tableName = table.getName();
					pkey = SQLIndexPKey.factory(schemaName, tableName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof Trigger) {
				Table table = ((Trigger) p_object).getSubjectTable();
				if (schema != null && table != null) {
					name = p_object.getName();
					// The trigger's key likewise takes its schema name from the subject table.
					schemaName = table.getSchema().getName();
					tableName = table.getName();
					pkey = new SQLTriggerPKey(schemaName, tableName, name);
					returnValue = (SQLObject) pkey.find(p_target);
				}
			} else if (p_object instanceof AuthorizationIdentifier) {
				name = p_object.getName();
				pkey = SQLAuthorizationIdPKey.factory(name);
				returnValue = (SQLObject) pkey.find(p_target);
			} else if (p_object instanceof Database) {
				// Any Database input maps to the target itself, cast to SQLObject.
				returnValue = (SQLObject) p_target;
			}
		}

		return returnValue;
	}

	/**
	 * This is the inverse of fromMetaClassToDataBaseType. Both tables must change together. It
	 * returns null for a code with no mapping.
	 */
	public EClass fromDataBaseTypeToMetaClass(int p_dataObjType) {
		// Example: DataBaseObjectType.TABLE gives the PersistentTable metaclass, not BaseTable,
		// and VIEW maps to ViewTable separately. A code with no case, such as
		// DataBaseObjectType.DATABASE, leaves metaClass null.
		EClass metaClass = null;

		switch (p_dataObjType) {
		case DataBaseObjectType.TABLE:
			metaClass = SQLTablesPackage.eINSTANCE.getPersistentTable();
			break;
		case DataBaseObjectType.PRIMARYKEY:
			metaClass = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();
			break;

		case DataBaseObjectType.INDEX:
			metaClass = SQLConstraintsPackage.eINSTANCE.getIndex();
			break;
		case DataBaseObjectType.TRIGGER:
			metaClass = SQLTablesPackage.eINSTANCE.getTrigger();
			break;
		case DataBaseObjectType.VIEW:
			metaClass = SQLTablesPackage.eINSTANCE.getViewTable();
			break;
		case DataBaseObjectType.PROCEDURE:
			metaClass = SQLRoutinesPackage.eINSTANCE.getProcedure();
			break;
		case DataBaseObjectType.FUNCTION:
			metaClass = SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction();
			break;
		case DataBaseObjectType.COLUMN:
			metaClass = SQLTablesPackage.eINSTANCE.getColumn();
			break;
		case DataBaseObjectType.SUDTYPE:
			metaClass = SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType();
			break;
		case DataBaseObjectType.DUDTYPE:
			metaClass = SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType();
			break;
		case DataBaseObjectType.SEQUENCE:
			metaClass = SQLSchemaPackage.eINSTANCE.getSequence();
			break;
		case DataBaseObjectType.SCHEMA:
			metaClass = SQLSchemaPackage.eINSTANCE.getSchema();
			break;
		case DataBaseObjectType.FOREIGNKEY:
			metaClass = SQLConstraintsPackage.eINSTANCE.getForeignKey();
			break;
		case DataBaseObjectType.UNIQUECONSTRAINT:
			metaClass = SQLConstraintsPackage.eINSTANCE.getUniqueConstraint();
			break;
		case DataBaseObjectType.CHECKCONSTRAINT:
			metaClass = SQLConstraintsPackage.eINSTANCE.getCheckConstraint();
			break;
		case DataBaseObjectType.ROLE:
			metaClass = SQLAccessControlPackage.eINSTANCE.getRole();
			break;
		case DataBaseObjectType.USER:
			metaClass = SQLAccessControlPackage.eINSTANCE.getUser();
			break;
		case DataBaseObjectType.GROUP:
			metaClass = SQLAccessControlPackage.eINSTANCE.getGroup();
			break;
		}

		return metaClass;
	}

	/**
	 * This returns -1 for a metaclass with no code. The codes match fromDataBaseTypeToMetaClass.
	 */
	public int fromMetaClassToDataBaseType(EClass metaClass) {
		// Metaclasses are compared with ==, so only the exact EClass objects listed here match. A
		// metaclass that merely extends one of them, or null, gives -1.
		int sourceType = -1;

		// Example: the Column metaclass gives DataBaseObjectType.COLUMN, and passing that code to
		// fromDataBaseTypeToMetaClass returns the same Column metaclass.
		if (metaClass == SQLSchemaPackage.eINSTANCE.getSchema()) {
			sourceType = DataBaseObjectType.SCHEMA;
		} else if (metaClass == SQLTablesPackage.eINSTANCE.getPersistentTable()) {
			sourceType = DataBaseObjectType.TABLE;
		} else if (metaClass == SQLTablesPackage.eINSTANCE.getColumn()) {
			sourceType = DataBaseObjectType.COLUMN;
		} else if (metaClass == SQLTablesPackage.eINSTANCE.getViewTable()) {
			sourceType = DataBaseObjectType.VIEW;
		} else if (metaClass == SQLTablesPackage.eINSTANCE.getTrigger()) {
			sourceType = DataBaseObjectType.TRIGGER;
		} else if (metaClass == SQLConstraintsPackage.eINSTANCE.getIndex()) {
			sourceType = DataBaseObjectType.INDEX;
		} else if (metaClass == SQLSchemaPackage.eINSTANCE.getSequence()) {
			sourceType = DataBaseObjectType.SEQUENCE;
		} else if (metaClass == SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType()) {
			sourceType = DataBaseObjectType.SUDTYPE;
		} else if (metaClass == SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType()) {
			sourceType = DataBaseObjectType.DUDTYPE;
		} else if (metaClass == SQLConstraintsPackage.eINSTANCE.getCheckConstraint()) {
			sourceType = DataBaseObjectType.CHECKCONSTRAINT;
		} else if (metaClass == SQLConstraintsPackage.eINSTANCE.getPrimaryKey()) {
			sourceType = DataBaseObjectType.PRIMARYKEY;
		} else if (metaClass == SQLConstraintsPackage.eINSTANCE.getForeignKey()) {
			sourceType = DataBaseObjectType.FOREIGNKEY;
		} else if (metaClass == SQLConstraintsPackage.eINSTANCE.getUniqueConstraint()) {
			sourceType = DataBaseObjectType.UNIQUECONSTRAINT;
		} else if (metaClass == SQLAccessControlPackage.eINSTANCE.getRole()) {
			sourceType = DataBaseObjectType.ROLE;
		} else if (metaClass == SQLAccessControlPackage.eINSTANCE.getUser()) {
			sourceType = DataBaseObjectType.USER;
		} else if (metaClass == SQLAccessControlPackage.eINSTANCE.getGroup()) {
			sourceType = DataBaseObjectType.GROUP;
		} else if (metaClass == SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction()) {
			sourceType = DataBaseObjectType.FUNCTION;
		} else if (metaClass == SQLRoutinesPackage.eINSTANCE.getProcedure()) {
			sourceType = DataBaseObjectType.PROCEDURE;
		}

		return sourceType;
	}

	/**
	 * For foreign keys, only the ForeignKeyImpl class is recognized. Primary keys are not listed.
	 */
	public boolean isSupportedType(Object p_obj) {

		// UserDefinedType covers structured and distinct types, and AuthorizationIdentifier covers
		// users, groups and roles. A null argument fails every instanceof test and returns false.
		if ((p_obj instanceof BaseTable) || (p_obj instanceof Sequence) || (p_obj instanceof ViewTable)
				|| (p_obj instanceof UserDefinedType) || (p_obj instanceof Schema) || p_obj instanceof Column
				|| p_obj instanceof Procedure || p_obj instanceof UserDefinedFunction ||
				p_obj instanceof Index || p_obj instanceof Trigger
				|| (p_obj instanceof AuthorizationIdentifier) || p_obj instanceof Sequence
				|| p_obj instanceof ForeignKeyImpl || p_obj instanceof UniqueConstraint
				|| p_obj instanceof CheckConstraint)
			return true;
		else
			return false;
	}

	/**
	 * This builds names such as "S.T" for schema objects and "S.T.C" for table children, falling
	 * back to the bare name when the schema or table is missing. p_obj must be a SQLObject because
	 * of the cast.
	 */
	public String getFullQualifierName(Object p_obj) {
		// Schema-level objects get "schema.name" and table children get "schema.table.name".
		// Schemas and authorization identifiers get their bare name. Any type not listed, such as
		// a PrimaryKey, returns null.
		String fqName = null;
		// The cast throws ClassCastException for an argument that is not a SQLObject, before any
		// branch is tried.
		Schema schema = getSchemaFromObject((SQLObject) p_obj);
		if (p_obj instanceof BaseTable) {
			if (schema != null) {
				// Example: table ORDERS in schema SALES gives "SALES.ORDERS"; with no resolved
				// schema it is just "ORDERS".
				fqName = schema.getName() + "." + ((BaseTable) p_obj).getName();
			} else {
				fqName = ((BaseTable) p_obj).getName();
			}
		} else if (p_obj instanceof Sequence) {
			if (schema != null) {
				fqName = schema.getName() + "." + ((Sequence) p_obj).getName();
			} else {
				fqName = ((Sequence) p_obj).getName();
			}
		}

		else if (p_obj instanceof ViewTable) {
			if (schema != null) {
				fqName = schema.getName() + "." + ((ViewTable) p_obj).getName();
			} else {
				fqName = ((ViewTable) p_obj).getName();
			}
		} else if (p_obj instanceof UserDefinedType) {
			if (schema != null) {
				fqName = schema.getName() + "." + ((UserDefinedType) p_obj).getName();
			} else {
				fqName = ((UserDefinedType) p_obj).getName();
			}
		} else if (p_obj instanceof Schema) {
			fqName = ((Schema) p_obj).getName();
		} else if (p_obj instanceof UserDefinedFunction) {
			if (schema != null) {
				fqName = schema.getName() + "." + ((UserDefinedFunction) p_obj).getName();
			} else {
				fqName = ((UserDefinedFunction) p_obj).getName();
			}
		} else if (p_obj instanceof Procedure) {
			if (schema != null) {
				fqName = schema.getName() + "." + ((Procedure) p_obj).getName();
			} else {
				fqName = ((Procedure) p_obj).getName();
			}
		} else if (p_obj instanceof Trigger) {
			Table table = ((Trigger) p_obj).getSubjectTable();
			if (schema != null) {
				// The trigger branch reads the schema from the trigger itself and the table from
				// its subject table. For example, trigger TRG on SALES.ORDERS gives
				// "SALES.ORDERS.TRG".
				fqName = ((Trigger) p_obj).getSchema().getName() + "." + ((Trigger) p_obj).getSubjectTable().getName()
						+ "." + ((Trigger) p_obj).getName();
			} else {
				fqName = ((Trigger) p_obj).getName();
			}
		} else if (p_obj instanceof Index) {
			Table table = ((Index) p_obj).getTable();
			// Indexes need both a schema and a table for the three-part name. If either is
			// missing, only the index name is returned.
			if (schema != null && table != null) {
				fqName = schema.getName() + "." + table.getName() + "." + ((Index) p_obj).getName();
			} else {
				fqName = ((Index) p_obj).getName();
			}
		} else if (p_obj instanceof AuthorizationIdentifier) {
			fqName = ((AuthorizationIdentifier) p_obj).getName();
		} else if (p_obj instanceof Column) {
			Table table = ((Column) p_obj).getTable();
			if (schema != null && table != null) {
				fqName = schema.getName() + "." + table.getName() + "." + ((Column) p_obj).getName();
			} else {
				fqName = ((Column) p_obj).getName();
			}
		} else if (p_obj instanceof ForeignKeyImpl) {
			// Only the ForeignKeyImpl class is named, which matches isSupportedType.
			Table table = ((ForeignKeyImpl) p_obj).getBaseTable();
			if (schema != null && table != null) {
				fqName = schema.getName() + "." + table.getName() + "." + ((ForeignKeyImpl) p_obj).getName();
			} else {
				fqName = ((ForeignKeyImpl) p_obj).getName();
			}
		} else if (p_obj instanceof UniqueConstraint) {
			Table table = ((UniqueConstraint) p_obj).getBaseTable();
			if (schema != null && table != null) {
				fqName = schema.getName() + "." + table.getName() + "." + ((UniqueConstraint) p_obj).getName();
			} else {
				fqName = ((UniqueConstraint) p_obj).getName();
			}
		} else if (p_obj instanceof CheckConstraint) {
			Table table = ((CheckConstraint) p_obj).getBaseTable();
			if (schema != null && table != null) {
				fqName = schema.getName() + "." + table.getName() + "." + ((CheckConstraint) p_obj).getName();
			} else {
				fqName = ((CheckConstraint) p_obj).getName();
			}
		}

		return fqName;
	}

	/**
	 * Folders without a mapping, such as the one for distinct types, return -1.
	 */
	public int getObjectTypeFromFlatFolder(FlatFolder folder) {
		// Example: a Tables folder gives DataBaseObjectType.TABLE, and a UserDefinedTypes folder
		// gives SUDTYPE.
		int returnType = -1;
		if (folder instanceof Tables) {
			returnType = DataBaseObjectType.TABLE;
		} else if ((Object) folder instanceof Sequences) {
			returnType = DataBaseObjectType.SEQUENCE;
		} else if ((Object) folder instanceof Views) {
			returnType = DataBaseObjectType.VIEW;
		} else if ((Object) folder instanceof Schemas) {
			returnType = DataBaseObjectType.SCHEMA;
		} else if ((Object) folder instanceof Indexes) {
			returnType = DataBaseObjectType.INDEX;
		} else if ((Object) folder instanceof UserDefinedFunctions) {
			returnType = DataBaseObjectType.FUNCTION;
		} else if ((Object) folder instanceof Triggers) {
			returnType = DataBaseObjectType.TRIGGER;
		} else if ((Object) folder instanceof Roles) {
			returnType = DataBaseObjectType.ROLE;
		} else if ((Object) folder instanceof Users) {
			returnType = DataBaseObjectType.USER;
		} else if ((Object) folder instanceof Groups) {
			returnType = DataBaseObjectType.GROUP;
		} else if ((Object) folder instanceof StoredProcedures) {
			returnType = DataBaseObjectType.PROCEDURE;
		} else if ((Object) folder instanceof UserDefinedTypes) {
			returnType = DataBaseObjectType.SUDTYPE;
		}

		return returnType;
	}

	/**
	 * Get the type of the object
	 * 
	 * @param source
	 * @return the object type, or -1 if the object is not recognized
	 */
	public int getSourceType(SQLObject source) {
		// Tables, views and schemas are recognized only as their DB2 model classes, so a plain
		// BaseTable, view or schema of another model returns -1. The other kinds use the generic
		// model interfaces.
		int sourceType = -1;

		if (source instanceof DB2Table) {
			sourceType = DataBaseObjectType.TABLE;
		} else if (source instanceof DB2View) {
			sourceType = DataBaseObjectType.VIEW;
		}

		else if (source instanceof Sequence) {
			sourceType = DataBaseObjectType.SEQUENCE;
		} else if (source instanceof Index) {
			sourceType = DataBaseObjectType.INDEX;
		} else if (source instanceof Trigger) {
			sourceType = DataBaseObjectType.TRIGGER;
		} else if (source instanceof StructuredUserDefinedType) {
			sourceType = DataBaseObjectType.SUDTYPE;
		} else if (source instanceof DistinctUserDefinedType) {
			sourceType = DataBaseObjectType.DUDTYPE;
		} else if (source instanceof UserDefinedFunction) {
			sourceType = DataBaseObjectType.FUNCTION;
		} else if (source instanceof Procedure) {
			sourceType = DataBaseObjectType.PROCEDURE;
		} else if (source instanceof DB2Schema) {
			sourceType = DataBaseObjectType.SCHEMA;
		} else if (source instanceof Role) {
			sourceType = DataBaseObjectType.ROLE;
		} else if (source instanceof User) {
			sourceType = DataBaseObjectType.USER;
		} else if (source instanceof Group) {
			sourceType = DataBaseObjectType.GROUP;
		} else if (source instanceof Database) {
			// The order matters where types overlap: earlier instanceof checks take precedence.
			sourceType = DataBaseObjectType.DATABASE;
		} else if (source instanceof ForeignKey) {
			sourceType = DataBaseObjectType.FOREIGNKEY;
		} else if (source instanceof PrimaryKey) {
			sourceType = DataBaseObjectType.PRIMARYKEY;
		}

		else if (source instanceof UniqueConstraint) {
			sourceType = DataBaseObjectType.UNIQUECONSTRAINT;
		} else if (source instanceof CheckConstraint) {
			sourceType = DataBaseObjectType.CHECKCONSTRAINT;
		} else if (source instanceof Column) {
			// Column is the last test; anything still unmatched, null included, keeps -1.
			sourceType = DataBaseObjectType.COLUMN;
		}

		return sourceType;
	}

	/**
	 * Fields are set only when the object's schema could be resolved, except for schemas, roles,
	 * users and groups. For an unresolved schema the node is left unchanged. Each branch writes
	 * the type code that findInDatabase reads back.
	 */
	public void setObjectIntoDeploymentScriptNode(DeploymentScriptChangedObjectsNode parent, SQLObject obj) {
		// Example: a DB2Table ORDERS in schema SALES sets schema name SALES, object name ORDERS
		// and type TABLE. findInDatabase with that type later rebuilds the table key from those
		// two names.
		Schema schema = getSchemaFromObject(obj);
		if (obj instanceof DB2Table) {
			if (schema != null) {
				// The schema name is read from the object's own schema reference; the schema
				// variable serves only as a presence test.
				parent.setSchemaName(((DB2Table) obj).getSchema().getName());
				parent.setObjName(((DB2Table) obj).getName());
				parent.setObjtype(DataBaseObjectType.TABLE);
			}
		}

		else if (obj instanceof Sequence) {
			if (schema != null) {
				parent.setSchemaName(((Sequence) obj).getSchema().getName());
				parent.setObjName(((Sequence) obj).getName());
				parent.setObjtype(DataBaseObjectType.SEQUENCE);
			}
		} else if (obj instanceof DB2View) {
			if (schema != null) {
				parent.setSchemaName(((DB2View) obj).getSchema().getName());
				parent.setObjName(((DB2View) obj).getName());
				parent.setObjtype(DataBaseObjectType.VIEW);
			}
		} else if (obj instanceof Trigger) {
			// Triggers store schema and name but no parent table. The TRIGGER case in
			// findInDatabase searches the schema's triggers by name, so it does not need one.
			if (schema != null) {
				parent.setSchemaName(((Trigger) obj).getSchema().getName());
				parent.setObjName(((Trigger) obj).getName());
				parent.setObjtype(DataBaseObjectType.TRIGGER);
			}

		} else if (obj instanceof StructuredUserDefinedType) {
			if (schema != null) {
				parent.setSchemaName(((UserDefinedType) obj).getSchema().getName());
				parent.setObjName(((UserDefinedType) obj).getName());
				parent.setObjtype(DataBaseObjectType.SUDTYPE);
			}
		}

		else if (obj instanceof DistinctUserDefinedType) {
			if (schema != null) {
				parent.setSchemaName(((UserDefinedType) obj).getSchema().getName());
				parent.setObjName(((UserDefinedType) obj).getName());
				parent.setObjtype(DataBaseObjectType.DUDTYPE);
			}
		}

		else if (obj instanceof DB2Schema) {
			// A schema stores its name in both the schema name and object name fields, and
			// findInDatabase reads the object name for the SCHEMA case.
			parent.setSchemaName(((DB2Schema) obj).getName());
			parent.setObjName(((DB2Schema) obj).getName());
			parent.setObjtype(DataBaseObjectType.SCHEMA);
		} else if (obj instanceof DB2Index) {
			// Only DB2Index objects are matched. The index records its table as parentTable
			// because the INDEX lookup in findInDatabase keys on schema, table and index name.
			if (schema != null) {
				parent.setSchemaName(((DB2Index) obj).getTable().getSchema().getName());
				parent.setObjName(((DB2Index) obj).getName());
				parent.setObjtype(DataBaseObjectType.INDEX);
				parent.setParentTable(((DB2Index) obj).getTable().getName());
			}
		} else if (obj instanceof UserDefinedFunction) {
			if (schema != null) {
				parent.setSchemaName(((UserDefinedFunction) obj).getSchema().getName());
				parent.setObjName(((UserDefinedFunction) obj).getName());
				parent.setObjtype(DataBaseObjectType.FUNCTION);
				// The parameter signature is stored so that findInDatabase can tell overloaded
				// functions apart.
				parent
						.setObjectSignature(SQLRoutinePKey
								.buildParameterSignature((UserDefinedFunction) obj));
			}
		} else if (obj instanceof Procedure) {
			if (schema != null) {
				parent.setSchemaName(((Procedure) obj).getSchema().getName());
				parent.setObjName(((Procedure) obj).getName());
				parent.setObjtype(DataBaseObjectType.PROCEDURE);
				// For procedures, roles, users and groups, parentTable is set to the object's own
				// name.
				parent.setParentTable(((Procedure) obj).getName());
				parent.setObjectSignature(SQLRoutinePKey.buildParameterSignature((Procedure) obj));
			}
		} else if (obj instanceof Role) {
			// Roles, users and groups record no schema name, and findInDatabase looks them up by
			// object name alone.
			parent.setObjName(((Role) obj).getName());
			parent.setObjtype(DataBaseObjectType.ROLE);
			parent.setParentTable(((Role) obj).getName());
		} else if (obj instanceof User) {
			parent.setObjName(((User) obj).getName());
			parent.setObjtype(DataBaseObjectType.USER);
			parent.setParentTable(((User) obj).getName());
		} else if (obj instanceof Group) {
			parent.setObjName(((Group) obj).getName());
			parent.setObjtype(DataBaseObjectType.GROUP);
			parent.setParentTable(((Group) obj).getName());
		} else if (obj instanceof Column) {
			Table table = ((Column) obj).getTable();
			if (schema != null && table != null) {
				// Columns and table constraints record their table so that findInDatabase can scan
				// that table's columns or constraints by name.
				parent.setObjtype(DataBaseObjectType.COLUMN);
				parent.setSchemaName(((Column) obj).getTable().getSchema().getName());
				parent.setParentTable(((Column) obj).getTable().getName());
				parent.setObjName(((Column) obj).getName());
			}
		} else if (obj instanceof ForeignKey) {
			Table table = ((ForeignKey) obj).getBaseTable();
			if (schema != null && table != null) {
				parent.setObjtype(DataBaseObjectType.FOREIGNKEY);
				parent.setSchemaName(((ForeignKey) obj).getBaseTable().getSchema().getName());
				parent.setParentTable(((ForeignKey) obj).getBaseTable().getName());
				parent.setObjName(((ForeignKey) obj).getName());
			}
		} else if (obj instanceof UniqueConstraint) {
			Table table = ((UniqueConstraint) obj).getBaseTable();
			if (schema != null && table != null) {
				parent.setObjtype(DataBaseObjectType.UNIQUECONSTRAINT);
				parent.setSchemaName(((UniqueConstraint) obj).getBaseTable().getSchema().getName());
				parent.setParentTable(((UniqueConstraint) obj).getBaseTable().getName());
				parent.setObjName(((UniqueConstraint) obj).getName());
			}
		} else if (obj instanceof CheckConstraint) {
			Table table = ((CheckConstraint) obj).getBaseTable();
			if (schema != null && table != null) {
				parent.setObjtype(DataBaseObjectType.CHECKCONSTRAINT);
				parent.setSchemaName(((CheckConstraint) obj).getBaseTable().getSchema().getName());
				parent.setParentTable(((CheckConstraint) obj).getBaseTable().getName());
				parent.setObjName(((CheckConstraint) obj).getName());
			}
		}
	}

	/*
	 * Searches an object in a database.
	 */
	public EObject findInDatabase(DeploymentScriptChangedObjectsNode child, Database database, int objType) {
		// The object type comes from the caller, not from the node, so it should match the code
		// stored by setObjectIntoDeploymentScriptNode. o stays null when a lookup fails.
		Object o = null;
		switch (objType) {
		case DataBaseObjectType.TABLE: {
			// Tables are found by the schema name and object name stored on the node.
			PKey pkey = SQLTablePKey.factory(child.getSchemaName(), child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.PRIMARYKEY:
		case DataBaseObjectType.FOREIGNKEY:
		case DataBaseObjectType.CHECKCONSTRAINT:
		case DataBaseObjectType.UNIQUECONSTRAINT: {
			String schemaName = child.getSchemaName();
			String tableName = child.getParentTable();
			String objName = child.getObjName();
			PKey tablepkey = SQLTablePKey.factory(schemaName, tableName);
			// The table key result is cast to BaseTable, because the constraints list scanned
			// below is read from a BaseTable.
			BaseTable table = (BaseTable) tablepkey.find(database);
			TableConstraint constraint = null;
			if (table != null) {
				EList constraintList = table.getConstraints();
				Iterator constIter = constraintList.iterator();
				boolean bFound = false;
				while (!bFound && constIter.hasNext()) {
					constraint = (TableConstraint) constIter.next();
					// Names are compared without regard to case, and the first match wins. Cases
					// 5, 6, 25 and 20 share this search, so the matched constraint is not checked
					// to be of the requested kind.
					if (constraint.getName().equalsIgnoreCase(objName)) {
						bFound = true;
						o = constraint;
					}
				}
			}

			break;
		}

		case DataBaseObjectType.INDEX: {
			// Indexes use the parent table recorded on the node as part of the key.
			PKey pkey = SQLIndexPKey.factory(child.getSchemaName(), child.getParentTable(), child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.VIEW: {
			PKey pkey = new SQLViewPKey(child.getSchemaName(), child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.SEQUENCE: {
			PKey pkey = new SQLSequencePKey(child.getSchemaName(), child.getObjName());
			o = pkey.find(database);
			break;
		}

		// With a non-empty signature, the procedure is looked up exactly by its signature. Without
		// one, the first procedure in the schema whose name matches regardless of case is taken,
		// so overloaded procedures can't be told apart.
		case DataBaseObjectType.PROCEDURE: {
			String routineSignature = child.getObjectSignature();
			if (null != routineSignature && 0 != routineSignature.length()) {
				PKey pkey = new SQLProcedurePKey(child.getSchemaName(), child.getObjName(), routineSignature);
				o = pkey.find(database);
				// This break leaves the switch at once. The break after the if/else is reached
				// only from the else branch.
				break;
			} else {
				// Fallback scan example: with procedures P and p in the schema and the name "P",
				// the first in list order whose name matches ignoring case is chosen.
				String schemaName = child.getSchemaName();
				String objName = child.getObjName();
				PKey schemapkey = SQLSchemaPKey.factory(schemaName);
				EObject schema = schemapkey.find(database);
				Procedure function = null;
				if (schema != null) {
					// A missing schema leaves function null, so o becomes null.
					EList functionList = ((Schema) schema).getProcedures();
					boolean bFound = false;
					Iterator iter = functionList.iterator();
					while (!bFound && iter.hasNext()) {
						Procedure temp = (Procedure) iter.next();
						if (temp.getName().equalsIgnoreCase(objName)) {
							bFound = true;
							function = temp;
						}
					}
				}
				o = function;
			}

			break;
		}

		// A function is resolved the same way as a procedure. Without a signature, the first
		// function in the schema with a matching name is used.
		case DataBaseObjectType.FUNCTION: {
			// When setObjectIntoDeploymentScriptNode recorded a signature, the key includes it, so
			// overloads resolve exactly.
			String routineSignature = child.getObjectSignature();
			if (null != routineSignature && 0 != routineSignature.length()) {
				PKey pkey = new SQLUserDefinedFunctionPKey(child.getSchemaName(), child.getObjName(), routineSignature);
				o = pkey.find(database);
			} else {
				String schemaName = child.getSchemaName();
				String objName = child.getObjName();
				PKey schemapkey = SQLSchemaPKey.factory(schemaName);
				EObject schema = schemapkey.find(database);
				UserDefinedFunction function = null;
				if (schema != null) {
					EList functionList = ((Schema) schema).getUDFs();
					boolean bFound = false;
					Iterator iter = functionList.iterator();
					while (!bFound && iter.hasNext()) {
						UserDefinedFunction temp = (UserDefinedFunction) iter.next();
						if (temp.getName().equalsIgnoreCase(objName)) {
							bFound = true;
							function = temp;
						}
					}
				}
				o = function;
			}
			break;
		}

		case DataBaseObjectType.COLUMN: {
			String schemaName = child.getSchemaName();
			String tableName = child.getParentTable();
			String objName = child.getObjName();
			PKey tablepkey = SQLTablePKey.factory(schemaName, tableName);
			// Columns are found by scanning the table's column list, so a missing table yields
			// null. column holds the last entry seen, but o is set only on a match.
			Table table = (Table) tablepkey.find(database);
			Column column = null;
			if (table != null) {
				EList colList = table.getColumns();
				Iterator colIter = colList.iterator();
				boolean bFound = false;
				while (!bFound && colIter.hasNext()) {
					column = (Column) colIter.next();
					if (column.getName().equalsIgnoreCase(objName)) {
						bFound = true;
						o = column;
					}
				}
			}
			break;
		}

		case DataBaseObjectType.USER: {
			// Users, groups and roles all use the same authorization-identifier key built from the
			// object name.
			PKey pkey = SQLAuthorizationIdPKey.factory(child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.GROUP: {
			PKey pkey = SQLAuthorizationIdPKey.factory(child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.SCHEMA: {
			// The schema is looked up by the object name, which setObjectIntoDeploymentScriptNode
			// sets to the schema's own name.
			PKey pkey = SQLSchemaPKey.factory(child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.ROLE: {
			PKey pkey = SQLAuthorizationIdPKey.factory(child.getObjName());
			o = pkey.find(database);
			break;
		}

		// A trigger is searched in the schema's trigger list by name alone. Its parent table
		// recorded on the node is not used here.
		case DataBaseObjectType.TRIGGER: {
			String schemaName = child.getSchemaName();
			String triggerName = child.getObjName();
			// The schema comes from the node's schema name; a missing schema leaves trigger null.
			PKey schemapkey = SQLSchemaPKey.factory(schemaName);
			EObject schema = schemapkey.find(database);
			Trigger trigger = null;
			if (schema != null) {
				EList triggerList = ((Schema) schema).getTriggers();
				boolean bFound = false;
				Iterator iter = triggerList.iterator();
				while (!bFound && iter.hasNext()) {
					Trigger triggerTemp = (Trigger) iter.next();
					if (triggerTemp.getName().equalsIgnoreCase(triggerName)) {
						bFound = true;
						trigger = triggerTemp;
					}
				}
			}
			o = trigger;
			break;
		}

		case DataBaseObjectType.SUDTYPE: {
			// Structured and distinct types use separate key classes, each built from the schema
			// name and object name.
			PKey pkey = new SQLStructuredUserDefinedTypePKey(child.getSchemaName(), child.getObjName());
			o = pkey.find(database);
			break;
		}

		case DataBaseObjectType.DUDTYPE: {
			PKey pkey = new SQLDistinctUserDefinedTypePKey(child.getSchemaName(), child.getObjName());
			o = pkey.find(database);
			break;
		}
		}

		// For an objType that no case handles, or when nothing is found, this returns null.
		return (EObject) o;
	}

	/**
	 * @param obj
	 *            SQLObject
	 * @return boolean whether the object is system index if the object is index, it will return true only if the index is system generated index
	 */
	public boolean isSystemIndex(SQLObject obj) {
		// This is true only for an Index flagged as system generated. Any other object,
		// constraints included, gives false.
		if (obj instanceof Index) {
			if (((Index) obj).isSystemGenerated()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This returns the owning table of constraints, indexes, triggers and columns, and null for
	 * anything else.
	 */
	public Table getTableFromObject(EObject obj) {
		// TableConstraint is tested first and covers primary, foreign, unique and check
		// constraints. A table, view or other object returns null.
		Table returnValue = null;
		if (obj instanceof TableConstraint) {
			returnValue = ((TableConstraint) obj).getBaseTable();
		} else if (obj instanceof Index) {
			returnValue = ((Index) obj).getTable();
		} else if (obj instanceof Trigger) {
			returnValue = ((Trigger) obj).getSubjectTable();
		} else if (obj instanceof Column) {
			returnValue = ((Column) obj).getTable();
		}
		return returnValue;
	}

	/**
	 * This method will return a schema with given name in the given database.
	 * 
	 * @param targetDB
	 * @param name
	 */
	public EObject getSchemaByName(Database targetDB, String name) {
		// Returns the schema in targetDB whose key matches name, or null when there is none.
		SQLSchemaPKey pkey = SQLSchemaPKey.factory(name);
		return pkey.find(targetDB);
	}

	/**
	 * This method will automatically collect schemas either source or target.
	 * 
	 * @param targetDB
	 * @param sourceObjects
	 * @param target
	 * @param implicitSchemas
	 * @return
	 */
	public EObject[] getSchemas(Database targetDB, List<Object> sourceObjects, SQLObject target,
			boolean implicitSchemas) {
		// The target's own schema is listed first, so when target has a schema it is always
		// element zero of the result.
		List<EObject> schemaList = new ArrayList<EObject>();
		// target is passed straight to getSchemaFromObject, and what comes back decides whether s
		// is set.
		Schema s = getSchemaFromObject(target);

		if (s != null) {
			schemaList.add(s);
		}

		// After the loop, ignore holds the schema of the last SQLObject source that has one. It is
		// only replaced by its target counterpart when that counterpart is found.
		Schema ignore = null;

		// A null or empty source list skips the loop and leaves ignore null, so no implicit
		// schemas are gathered.
		if (sourceObjects != null && sourceObjects.size() > 0) {
			for (Object obj : sourceObjects) {
				if (obj instanceof SQLObject) {
					SQLObject sqlobj = (SQLObject) obj;
					Schema objSchema = getSchemaFromObject(sqlobj);
					if (objSchema != null) {
						ignore = objSchema;
						// getObject with a Schema argument finds the schema of the same name in
						// targetDB, so the list holds target-side schemas. Worked case: with a
						// target that gives no schema and sources in schemas A and B, both present
						// in targetDB, the list is [A', B'] and ignore ends as B'.
						SQLObject s2 = getObject(targetDB, null, ignore);
						if (s2 != null && s2 instanceof Schema) {
							ignore = (Schema) s2;
							// Source schemas are added only when the target itself gave no schema.
							// Otherwise the list holds just the target's schema plus any implicit
							// ones.
							if (s == null && !schemaList.contains(ignore)) {
								schemaList.add(ignore);
							}
						}
					}
				}
			}
		}

		// Implicit schemas are gathered only if at least one source object had a schema.
		if (ignore != null && implicitSchemas) {
			// With target schema S and sources in A, the list starts as [S], and
			// getImplicitSchemas adds schemas related to the sources, skipping the one named like
			// ignore.
			getImplicitSchemas(targetDB, sourceObjects, schemaList, ignore);
		}

		// The list is copied to an array; a list that stayed empty gives a zero-length array.
		return schemaList.toArray(new EObject[0]);
	}

	/**
	 * This method will tell which schemas are implicitly be referenced or impacted by the current source objects and will return it to you.
	 * 
	 * @param targetDB
	 * @param sourceObjects
	 * @param schemaList
	 * @param ignore
	 */
	public void getImplicitSchemas(Database targetDB, List<Object> sourceObjects, List<EObject> schemaList, Schema ignore) {
		// Unlike getAllRelatedSchemas, this does a single level of direct dependencies and
		// impacts, adds no SYS filter, and does not include the schema's indices.
		DependencyImpactAnalyst dep = DependencyImpactAnalyst.getInstance();
		// The working list starts with all the source objects and then gains the tables and
		// routines of each Schema source, so the sources are examined first.
		List<Object> builtUpList = new ArrayList<Object>(sourceObjects);
		for (Object obj : sourceObjects) {
			if (obj instanceof Schema) {
				for (Object obj2 : ((Schema) obj).getTables()) {
					builtUpList.add(obj2);
				}
				for (Object obj2 : ((Schema) obj).getRoutines()) {
					builtUpList.add(obj2);
				}
			}
		}

		for (Object obj : builtUpList) {
			if (obj instanceof SQLObject) {
				// Each dependency description names a target object. That object's schema is
				// mapped into targetDB through getObject before it is considered.
				DependencyImpactDescription[] d = dep.getDirectDependencies((SQLObject) obj);
				if (d != null) {
					for (int i = 0; i < d.length; i++) {
						// An object whose schema cannot be resolved is skipped.
						Schema s = getSchemaFromObject((SQLObject) d[i].getTarget());
						if (s != null) {
							SQLObject s2 = getObject(targetDB, null, s);
							// The ignored schema is compared by name, while duplicates in
							// schemaList are checked with contains on the target-database object.
							if (s2 != null && s2 instanceof Schema && !ignore.getName().equals(s2.getName())
									&& !schemaList.contains(s2)) {
								schemaList.add(s2);
							}
						}
					}
				}
				// Impacted objects are handled the same way as dependencies, so schemas reached in
				// either direction are added.
				d = dep.getDirectImpacted((SQLObject) obj);
				if (d != null) {
					for (int i = 0; i < d.length; i++) {
						Schema s = getSchemaFromObject((SQLObject) d[i].getTarget());
						if (s != null) {
							SQLObject s2 = getObject(targetDB, null, s);
							if (s2 != null && s2 instanceof Schema && !ignore.getName().equals(s2.getName())
									&& !schemaList.contains(s2)) {
								schemaList.add(s2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method will check if the current schema should really be added to the addto loop schema list.
	 * 
	 * @param p_targetDB
	 * @param p_object
	 * @param schemaList
	 * @param p_ignore
	 * @param p_notYetLoopThroughSchemaList
	 */
	protected void addToLoopThroughSchemaListCheck(Database p_targetDB, EObject p_object, List<EObject> schemaList,
			Schema p_ignore, List<Object> p_notYetLoopThroughSchemaList) {
		// The object is cast to SQLObject, so callers must pass model objects that have a schema.
		// getSchemaFromObject decides what schema a non-schema object belongs to.
		Schema schema = getSchemaFromObject((SQLObject) p_object);
		// If schema is null, getObject matches none of its branches and returns null, so an object
		// without a schema adds nothing.
		SQLObject s2 = getObject(p_targetDB, null, schema);
		String s2name = null;
		if (null != s2) {
			s2name = s2.getName();
		}

		// This applies the same rule as for source schemas: no SYS-prefixed name, not the ignored
		// schema, and not already listed or queued. The queue entry is the schema's counterpart in
		// the target database, not the source schema.
		if (s2 != null && s2name != null && s2name.toUpperCase().indexOf(SYS) != 0
				&& (p_ignore == null || (p_ignore != null && !p_ignore.getName().equals(s2.getName())))
				&& !schemaList.contains(s2) && !p_notYetLoopThroughSchemaList.contains(s2)) {
			// Only the queue grows here. The recursion in getAllRelatedSchemas later adds queued
			// schemas to schemaList.
			p_notYetLoopThroughSchemaList.add(s2);
		}
	}

	/**
	 * This method collects all schemas related to the source objects, following dependencies recursively.
	 * 
	 * @param targetDB
	 * @param sourceObjects
	 * @param schemaList
	 * @param ignore
	 */
	public void getAllRelatedSchemas(Database targetDB, List<Object> sourceObjects, List<EObject> schemaList,
			Schema ignore) {

		// Schemas found through dependencies are first gathered here and handled in the recursive
		// call. Only source Schema objects go straight into schemaList.
		List<Object> notYetLoopThroughSchemaList = new ArrayList<Object>();
		// The analyst is fetched once and used for every object in this round.
		DependencyImpactAnalyst dep = DependencyImpactAnalyst.getInstance();
		// For a Schema source, its tables, routines and indices are examined as well, so
		// dependencies of schema members also count.
		List<Object> builtUpList = new ArrayList<Object>(sourceObjects);
		// Schema sources are added to schemaList directly as given, while other sources queue the
		// target counterpart of their own schema.
		for (Object obj : sourceObjects) {
			if (obj instanceof Schema) {
				for (Object obj2 : ((Schema) obj).getTables()) {
					builtUpList.add(obj2);
				}
				for (Object obj2 : ((Schema) obj).getRoutines()) {
					builtUpList.add(obj2);
				}
				for (Object obj2 : ((Schema) obj).getIndices()) {
					builtUpList.add(obj2);
				}

				// Example: a source schema named SYSTOOLS is skipped by the SYS prefix test, while
				// APP is added unless it is named like ignore or is already listed.
				Schema schema = (Schema) obj;
				String schemaNname = null;
				if (null != schema) {
					schemaNname = schema.getName();
				}
				// A source schema is added itself, not only through its dependencies
				if (schema != null && schemaNname != null && schemaNname.toUpperCase().indexOf(SYS) != 0
						&& (ignore == null || (ignore != null && !ignore.getName().equals(schema.getName())))
						&& !schemaList.contains(schema)) {
					schemaList.add(schema);
				}
			} else if (obj instanceof SQLObject) {
				// A non-schema source adds the schema it lives in, mapped into targetDB.
				addToLoopThroughSchemaListCheck(targetDB, (SQLObject) obj, schemaList, ignore,
						notYetLoopThroughSchemaList);
			}
		}

		// Dependencies and impacts are read both for the sources and for the members collected
		// above, and each related object's schema goes through the same check.
		for (Object obj : builtUpList) {
			if (obj instanceof SQLObject) {
				DependencyImpactDescription[] d = dep.getDirectDependencies((SQLObject) obj);
				if (d != null) {
					for (int i = 0; i < d.length; i++) {
						addToLoopThroughSchemaListCheck(targetDB, (SQLObject) d[i].getTarget(), schemaList, ignore,
								notYetLoopThroughSchemaList);
					}
				}

				d = dep.getDirectImpacted((SQLObject) obj);
				if (d != null) {
					for (int i = 0; i < d.length; i++) {
						addToLoopThroughSchemaListCheck( targetDB, (SQLObject) d[i].getTarget(), 
								schemaList, ignore, notYetLoopThroughSchemaList );
					}
				}
			}
		}

		// Recursion continues only with schemas newly found in this round and not yet in
		// schemaList. Each call adds at least one new schema or stops, which bounds the depth by
		// the number of schemas.
		if (notYetLoopThroughSchemaList.size() > 0) {
			// Only recurse for schemas that are not already in the schemaList
			List<Object> newNotYetLoopThroughSchemaList = new ArrayList<Object>();
			// Queued entries may already be in schemaList, for example when a Schema source later
			// in the same list was added directly, so they are filtered again.
			for (Object o : notYetLoopThroughSchemaList) {
				if (!schemaList.contains(o)) {
					newNotYetLoopThroughSchemaList.add(o);
				}
			}
			if (newNotYetLoopThroughSchemaList.size() > 0) {
				// Worked case: a source table in A that depends on a view in B queues A' and B'.
				// The recursive call gets them as Schema objects, adds them to schemaList, and
				// then explores their tables, routines and indices.
				getAllRelatedSchemas(targetDB, newNotYetLoopThroughSchemaList, schemaList, ignore);
			}
		}
	}

	/**
	 * This method will set the table space values of the source object to the target object.
	 * 
	 * @param child
	 * @param parent
	 */
	public void setTableSpaceValues(EObject child, EObject parent) {
		// Do nothing here
	}

	/**
	 * @param p_actionType
	 *            the action type of current action
	 * @param p_metaClass
	 *            EClass of the data object
	 * @return boolean whether you should ignore the schema based on the metaclasses
	 * 
	 * The method judges if an object's metaclass type is schema, group or user.
	 * 
	 */
	public boolean ignoreSchema(int p_actionType, EClass p_metaClass) {
		// p_actionType is not consulted. The result depends only on whether the metaclass is the
		// Schema, Group or User metaclass, and null gives false. Role is not in the set.
		boolean bIgnore = false;

		if (p_metaClass != null) {
			EClass schemaClass = SQLSchemaPackage.eINSTANCE.getSchema();
			EClass groupClass = SQLAccessControlPackage.eINSTANCE.getGroup();
			EClass userClass = SQLAccessControlPackage.eINSTANCE.getUser();
			if (p_metaClass.equals(schemaClass) || p_metaClass.equals(groupClass) || p_metaClass.equals(userClass)) {
				bIgnore = true;
			}
		}

		return bIgnore;
	}

	public EObject[] sortSQLObjectsByDependency(EObject[] origList) {
		// A null input array returns null rather than an empty array.
		if (origList == null) {
			return null;
		}

		// The input array is copied and then reordered in place, so the caller's array is never
		// changed.
		EObject[] sortedList = new EObject[origList.length];
		System.arraycopy(origList, 0, sortedList, 0, origList.length);

		// Zero or one element needs no ordering, so the copy is returned as is.
		if (origList.length <= 1) {
			return sortedList;
		} else {
			// Each pass collects everything the element at index1 needs, then swaps in any later
			// element it needs, so required objects move toward the front. This is one forward
			// pass of swaps, not a full topological sort: an element swapped into index1 has its
			// own requirements checked only against the positions after it.
			for (int index1 = 0; index1 < sortedList.length; index1++) {
				// A fresh HashMap is passed on each pass, so the required objects are computed
				// anew for whichever element is at index1.
				@SuppressWarnings("rawtypes")
				Collection c = CloneUtil.findAllRequiredExternalReferencedObjects(sortedList[index1], new HashMap());

				// Worked case: for [A, B, C] where A requires only C, pass 0 swaps A and C, giving
				// [C, B, A].
				for (int index2 = index1 + 1; index2 < sortedList.length; index2++) {
					if (c.contains(sortedList[index2])) {
						EObject tmp = sortedList[index1];
						sortedList[index1] = sortedList[index2];
						sortedList[index2] = tmp;
					}
				}
			}
			return sortedList;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dbtools.cme.util.CMEServices#isCopyPasteSupported(java.lang.Object)
	 */
	public boolean isCopyPasteSupported(Object p_obj) {
		// Returns true for every argument, null included.
		return true;
	}

	/**
	 * @param objs
	 * @return
	 */
	public boolean containsOnlyTableOrSchema(SQLObject[] objs) {
		// Null or empty gives false. Table covers views as well as base tables, so [table, view]
		// gives true, while [table, index] gives false once the index is reached.
		if (objs == null || objs.length == 0) {
			return false;
		}
		SQLObject[] returnValues = objs;
		for (int count = 0; count < returnValues.length; count++) {
			// The empty branch lets matching elements pass; the first element that is neither a
			// Table nor a Schema ends the scan with false.
			if (returnValues[count] instanceof Table || returnValues[count] instanceof Schema) {
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param objs
	 * @return
	 */
	public boolean containsBaseTable(SQLObject[] objs) {
		// A null array or an empty one gives false.
		if (objs == null || objs.length == 0) {
			return false;
		}
		SQLObject[] returnValues = objs;
		for (int count = 0; count < returnValues.length; count++) {
			// Only BaseTable counts, so an array of views alone gives false, and the scan stops at
			// the first base table.
			if (returnValues[count] instanceof BaseTable) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param sqlObj1
	 * @param sqlObj2
	 * @return
	 */
	public boolean objectsEqualByPKey(EObject sqlObj1, EObject sqlObj2) {
		// Both objects are identified by the plugin's key provider and compared by key equality.
		// Two objects from different models with the same schema and name therefore count as
		// equal.
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		PKey pkey1 = provider.identify(sqlObj1);
		PKey pkey2 = provider.identify(sqlObj2);
		// pkey1 must be non-null for equals to be called.
		return pkey1.equals(pkey2);
	}

	/**
	 * @param sqlObj
	 * @param objs
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public boolean containsObjectByPKey(EObject sqlObj, Collection objs) {
		// A linear scan that casts each element to EObject, so a collection holding other objects
		// throws ClassCastException. An empty collection returns false.
		Iterator iterator = objs.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (this.objectsEqualByPKey(sqlObj, (EObject) obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param p_copiedObjects
	 * @param parent
	 * @param source
	 */
	public void manageCopiedObjects(EObject[] p_copiedObjects, EObject parent, EObject source) {
	}

	/**
	 * Returns false without touching the change list or reading undo.
	 */
	public boolean updateLastMomentChangesToCommandList(boolean undo, ChangeList changelist) {
		return false;
	}

	/**
	 * @param children
	 * @return
	 */
	public Set<FlatFolder> filterFlatFoldersForCompareAndMigrate(Object[] children) {
		// A new empty set is returned on every call, and children is not examined, so no folder is
		// selected.
		Set<FlatFolder> set = new HashSet<FlatFolder>();
		return set;
	}

	/**
	 * The source key and the target key are each mapped on their own, so the type set by the
	 * target branch is the one that remains. A table target does not set a type, so a table pair
	 * keeps the type from its source branch, "table". loadRenameInfoIntoRenameHelper reads these
	 * type strings, and they must match its spelling exactly, including "funciton".
	 */
	public void saveRenamePariNodeInfo(DeploymentScriptRenamePairNode pairNode, RenameHelper.Pair pair) {

		// Example: renaming table S.T to S.T2 sets type "table", source S/T and target S/T2.
		// Renaming column S.T.C to S.T.D sets type "column" twice and records the table on both
		// sides.
		PKey sourcepkey = pair.source;
		//Save source schema and table object.
		if (sourcepkey instanceof SQLTablePKey) {
			pairNode.setType("table");
			pairNode.setSourceSchema(((SQLTablePKey) sourcepkey).getSchema());
			pairNode.setSourceTable(((SQLTablePKey) sourcepkey).getName());
		} else if (sourcepkey instanceof SQLIndexPKey) {
			pairNode.setType("index");
			SQLIndexPKey indexPKey = (SQLIndexPKey) sourcepkey;
			// Index, trigger, column and constraint keys sit under a table key, which supplies the
			// schema and table names stored on the node.
			SQLTablePKey tablePKey = (SQLTablePKey) indexPKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSourceIndex(indexPKey.getName());
		} else if (sourcepkey instanceof SQLTriggerPKey) {
			pairNode.setType("trigger");
			SQLTriggerPKey srcKey = (SQLTriggerPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLColumnPKey) {
			pairNode.setType("column");
			SQLColumnPKey srcKey = (SQLColumnPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLPrimaryKeyPKey) {
			pairNode.setType("primarykey");
			SQLPrimaryKeyPKey srcKey = (SQLPrimaryKeyPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLForeignKeyPKey) {
			pairNode.setType("foreignkey");
			SQLForeignKeyPKey srcKey = (SQLForeignKeyPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLCheckConstraintPKey) {
			pairNode.setType("checkconstraint");
			SQLCheckConstraintPKey srcKey = (SQLCheckConstraintPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLUniqueConstraintPKey) {
			pairNode.setType("uniqueconstraint");
			SQLUniqueConstraintPKey srcKey = (SQLUniqueConstraintPKey) sourcepkey;
			SQLTablePKey tablePKey = (SQLTablePKey) srcKey.getParentPKey();
			pairNode.setSourceSchema(tablePKey.getSchema());
			pairNode.setSourceTable(tablePKey.getName());
			pairNode.setSource(srcKey.getName());
		} else if (sourcepkey instanceof SQLSchemaPKey) {
			pairNode.setType("schema");
			pairNode.setSourceSchema(((SQLSchemaPKey) sourcepkey).getName());
		} else if (sourcepkey instanceof SQLViewPKey) {
			pairNode.setType("view");
			pairNode.setSourceSchema(((SQLViewPKey) sourcepkey).getSchema());
			pairNode.setSource(((SQLViewPKey) sourcepkey).getName());
		} else if (sourcepkey instanceof SQLSequencePKey) {
			pairNode.setType("sequence");
			pairNode.setSourceSchema(((SQLSequencePKey) sourcepkey).getSchema());
			pairNode.setSource(((SQLSequencePKey) sourcepkey).getName());
		} else if (sourcepkey instanceof SQLProcedurePKey) {
			pairNode.setType("procedure");
			pairNode.setSourceSchema(((SQLProcedurePKey) sourcepkey).getSchema());
			pairNode.setSource(((SQLProcedurePKey) sourcepkey).getName());
			// The signature is stored as the key ID's parsed attributes joined with commas.
			// loadRenameInfoIntoRenameHelper passes this string to the key constructor as the
			// signature.
			pairNode.setSourceSignature(String.join(",", PKeyImpl.parseAttributes(sourcepkey.getID())));
		} else if (sourcepkey instanceof SQLUserDefinedFunctionPKey) {
			pairNode.setType("funciton");
			pairNode.setSourceSchema(((SQLUserDefinedFunctionPKey) sourcepkey).getSchema());
			pairNode.setSource(((SQLUserDefinedFunctionPKey) sourcepkey).getName());
			pairNode.setSourceSignature(String.join(",", PKeyImpl.parseAttributes(sourcepkey.getID())));
		} else if (sourcepkey instanceof SQLStructuredUserDefinedTypePKey) {
			// The schema of a user-defined type is taken from its parent key, which is cast to
			// SQLSchemaPKey.
			pairNode.setType("sudt");
			// The parent key of a user-defined type key is cast to SQLSchemaPKey, and its name is
			// the schema name.
			pairNode.setSourceSchema(((SQLSchemaPKey) ((SQLStructuredUserDefinedTypePKey) sourcepkey).getParentPKey())
					.getName());
			pairNode.setSource(((SQLStructuredUserDefinedTypePKey) sourcepkey).getName());
		} else if (sourcepkey instanceof SQLDistinctUserDefinedTypePKey) {
			pairNode.setType("dudt");
			pairNode.setSourceSchema(((SQLSchemaPKey) ((SQLDistinctUserDefinedTypePKey) sourcepkey).getParentPKey())
					.getName());
			pairNode.setSource(((SQLDistinctUserDefinedTypePKey) sourcepkey).getName());
		}
		// The target branches write only target fields and, except for tables, the type, so the
		// source fields set above are kept.
		PKey targetPkey = pair.target;
		//Save target schema and table object.
		if (targetPkey instanceof SQLTablePKey) {
			// A table target sets no type, so the type written by the source branch stays.
			pairNode.setTargetSchema(((SQLTablePKey) targetPkey).getSchema());
			pairNode.setTargetTable(((SQLTablePKey) targetPkey).getName());
		} else if (targetPkey instanceof SQLIndexPKey) {
			pairNode.setType("index");
			SQLIndexPKey indexPKey = (SQLIndexPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) indexPKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTargetIndex(indexPKey.getName());
		} else if (targetPkey instanceof SQLTriggerPKey) {
			pairNode.setType("trigger");

			SQLTriggerPKey tgtKey = (SQLTriggerPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLColumnPKey) {
			pairNode.setType("column");
			SQLColumnPKey tgtKey = (SQLColumnPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLPrimaryKeyPKey) {
			pairNode.setType("primarykey");
			SQLPrimaryKeyPKey tgtKey = (SQLPrimaryKeyPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLForeignKeyPKey) {
			pairNode.setType("foreignkey");
			SQLForeignKeyPKey tgtKey = (SQLForeignKeyPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLCheckConstraintPKey) {
			pairNode.setType("checkconstraint");
			SQLCheckConstraintPKey tgtKey = (SQLCheckConstraintPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLUniqueConstraintPKey) {
			pairNode.setType("uniqueconstraint");
			SQLUniqueConstraintPKey tgtKey = (SQLUniqueConstraintPKey) targetPkey;
			SQLTablePKey tablePKey = (SQLTablePKey) tgtKey.getParentPKey();
			pairNode.setTargetSchema(tablePKey.getSchema());
			pairNode.setTargetTable(tablePKey.getName());
			pairNode.setTarget(tgtKey.getName());
		} else if (targetPkey instanceof SQLSchemaPKey) {
			pairNode.setType("schema");
			pairNode.setTargetSchema(((SQLSchemaPKey) targetPkey).getName());
		} else if (targetPkey instanceof SQLViewPKey) {
			pairNode.setType("view");
			pairNode.setTargetSchema(((SQLViewPKey) targetPkey).getSchema());
			pairNode.setTarget(((SQLViewPKey) targetPkey).getName());
		} else if (targetPkey instanceof SQLSequencePKey) {
			pairNode.setType("sequence");
			pairNode.setTargetSchema(((SQLSequencePKey) targetPkey).getSchema());
			pairNode.setTarget(((SQLSequencePKey) targetPkey).getName());
		} else if (targetPkey instanceof SQLProcedurePKey) {
			pairNode.setType("procedure");
			pairNode.setTargetSchema(((SQLProcedurePKey) targetPkey).getSchema());
			pairNode.setTarget(((SQLProcedurePKey) targetPkey).getName());
			// The target signature follows the same joining rule as the source signature, so both
			// sides are rebuilt in the same form on load.
			pairNode.setTargetSignature(String.join(",", PKeyImpl.parseAttributes(targetPkey.getID())));
		} else if (targetPkey instanceof SQLUserDefinedFunctionPKey) {
			pairNode.setType("funciton");
			pairNode.setTargetSchema(((SQLUserDefinedFunctionPKey) targetPkey).getSchema());
			pairNode.setTarget(((SQLUserDefinedFunctionPKey) targetPkey).getName());
			pairNode.setTargetSignature(String.join(",", PKeyImpl.parseAttributes(targetPkey.getID())));
		} else if (targetPkey instanceof SQLStructuredUserDefinedTypePKey) {
			pairNode.setType("sudt");
			pairNode.setTargetSchema(((SQLSchemaPKey) ((SQLStructuredUserDefinedTypePKey) targetPkey).getParentPKey())
					.getName());
			pairNode.setTarget(((SQLStructuredUserDefinedTypePKey) targetPkey).getName());
		} else if (targetPkey instanceof SQLDistinctUserDefinedTypePKey) {
			pairNode.setType("dudt");
			pairNode.setTargetSchema(((SQLSchemaPKey) ((SQLDistinctUserDefinedTypePKey) targetPkey).getParentPKey())
					.getName());
			pairNode.setTarget(((SQLDistinctUserDefinedTypePKey) targetPkey).getName());
		}
	}

	/**
	 * Each branch rebuilds the source and target keys from the node. The pair is added only when
	 * the helper does not already map this target back to the same source, so repeated loads add
	 * no duplicate pairs. Any type string that is not listed, "table" included, falls through to
	 * table keys.
	 */
	public void loadRenameInfoIntoRenameHelper(DeploymentScriptRenamePairNode pairNode, RenameHelper renameHelper) {
		// Example: a node of type "column" with source S/T/C and target S/T/D adds the pair S.T.C
		// to S.T.D. Loading the same node again finds that getSource for the target already equals
		// S.T.C, and nothing is added.
		if ("schema".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			if (null != sourceSchemaName) {
				SQLSchemaPKey sourcepkey = SQLSchemaPKey.factory(sourceSchemaName);
				String targetSchemaName = pairNode.getTargetSchema();
				// Only the source schema name is checked for null in this branch.
				SQLSchemaPKey targetpkey = SQLSchemaPKey.factory(targetSchemaName);

				// getSource returns the source currently mapped to this target. A different or
				// missing mapping makes the comparison false, and the pair is added.
				PKey sourceKey = renameHelper.getSource(targetpkey);
				if (!sourcepkey.equals(sourceKey)) {
					renameHelper.add(sourcepkey, targetpkey);
				}
			}
		} else if ("index".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceIndexName = pairNode.getSourceIndex();
			// Indexes need schema, table and index names on both sides; if any one is missing, the
			// pair is skipped with no error.
			if (null != sourceSchemaName && null != sourceTableName && null != sourceIndexName) {
				SQLIndexPKey sourcepkey = SQLIndexPKey.factory(sourceSchemaName, sourceTableName, sourceIndexName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetIndexName = pairNode.getTargetIndex();
				if (null != targetSchemaName && null != targetTableName && null != targetIndexName) {
					SQLIndexPKey targetpkey = SQLIndexPKey.factory(targetSchemaName, targetTableName,
							targetIndexName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("trigger".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				SQLTriggerPKey sourcepkey = new SQLTriggerPKey(sourceSchemaName, sourceTableName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					SQLTriggerPKey targetpkey = new SQLTriggerPKey(targetSchemaName, targetTableName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("column".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				SQLColumnPKey sourcepkey = SQLColumnPKey.factory(sourceSchemaName, sourceTableName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					SQLColumnPKey targetpkey = SQLColumnPKey.factory(targetSchemaName, targetTableName,
							targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("primarykey".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				// Constraint keys here are built from three names only, without the containment
				// feature that getObject uses.
				SQLPrimaryKeyPKey sourcepkey = SQLPrimaryKeyPKey.factory(sourceSchemaName,
						sourceTableName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					SQLPrimaryKeyPKey targetpkey = SQLPrimaryKeyPKey.factory(targetSchemaName,
							targetTableName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("foreignkey".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				SQLForeignKeyPKey sourcepkey = SQLForeignKeyPKey.factory(sourceSchemaName,
						sourceTableName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					SQLForeignKeyPKey targetpkey = SQLForeignKeyPKey.factory(targetSchemaName,
							targetTableName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("checkconstraint".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				PKey sourcepkey = SQLCheckConstraintPKey.factory(sourceSchemaName, sourceTableName,
						sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					PKey targetpkey = SQLCheckConstraintPKey.factory(targetSchemaName,
							targetTableName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("uniqueconstraint".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceTableName && null != sourceName) {
				PKey sourcepkey = SQLUniqueConstraintPKey.factory(sourceSchemaName, sourceTableName,
						sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetTableName && null != targetName) {
					PKey targetpkey = SQLUniqueConstraintPKey.factory(targetSchemaName,
							targetTableName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("view".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceName) {
				// Views and sequences need a schema and a name on both sides.
				SQLViewPKey sourcepkey = new SQLViewPKey(sourceSchemaName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetName) {
					SQLViewPKey targetpkey = new SQLViewPKey(targetSchemaName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("sequence".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceName) {
				SQLSequencePKey sourcepkey = new SQLSequencePKey(sourceSchemaName, sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetName) {
					SQLSequencePKey targetpkey = new SQLSequencePKey(targetSchemaName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("procedure".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			String sourceSignatureName = pairNode.getSourceSignature();
			// Routine pairs need both signatures to be present. Without them, nothing is added.
			if (null != sourceSchemaName && null != sourceName && null != sourceSignatureName) {
				SQLProcedurePKey sourcepkey = new SQLProcedurePKey(sourceSchemaName, sourceName,
						sourceSignatureName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				String targetSignatureName = pairNode.getTargetSignature();
				if (null != targetSchemaName && null != targetName && null != targetSignatureName) {
					SQLProcedurePKey targetpkey = new SQLProcedurePKey(targetSchemaName, targetName,
							targetSignatureName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("funciton".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			String sourceSignatureName = pairNode.getSourceSignature();
			// Functions follow the procedure rule and match the "funciton" spelling written by
			// saveRenamePariNodeInfo.
			if (null != sourceSchemaName && null != sourceName && null != sourceSignatureName) {
				SQLUserDefinedFunctionPKey sourcepkey = new SQLUserDefinedFunctionPKey(sourceSchemaName,
						sourceName, sourceSignatureName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				String targetSignatureName = pairNode.getTargetSignature();
				if (null != targetSchemaName && null != targetName && null != targetSignatureName) {
					SQLUserDefinedFunctionPKey targetpkey = new SQLUserDefinedFunctionPKey(
							targetSchemaName, targetName, targetSignatureName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("sudt".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceName) {
				// Structured and distinct types are rebuilt from schema and name, and a pair saved
				// as "sudt" can only produce structured type keys.
				SQLStructuredUserDefinedTypePKey sourcepkey = new SQLStructuredUserDefinedTypePKey(sourceSchemaName,
						sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetName) {
					SQLStructuredUserDefinedTypePKey targetpkey = new SQLStructuredUserDefinedTypePKey(
							targetSchemaName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else if ("dudt".equals(pairNode.getType())) {
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceName = pairNode.getSource();
			if (null != sourceSchemaName && null != sourceName) {
				SQLDistinctUserDefinedTypePKey sourcepkey = new SQLDistinctUserDefinedTypePKey(sourceSchemaName,
						sourceName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetName = pairNode.getTarget();
				if (null != targetSchemaName && null != targetName) {
					SQLDistinctUserDefinedTypePKey targetpkey = new SQLDistinctUserDefinedTypePKey(
							targetSchemaName, targetName);
					PKey sourceKey = renameHelper.getSource(targetpkey);
					if (!sourcepkey.equals(sourceKey)) {
						renameHelper.add(sourcepkey, targetpkey);
					}
				}
			}
		} else {
			// Nodes of type "table", and any type not matched above, reach this branch.
			String sourceSchemaName = pairNode.getSourceSchema();
			String sourceTableName = pairNode.getSourceTable();
			if (null != sourceSchemaName && null != sourceTableName) {
				SQLTablePKey sourcepkey = SQLTablePKey.factory(sourceSchemaName, sourceTableName);
				String targetSchemaName = pairNode.getTargetSchema();
				String targetTableName = pairNode.getTargetTable();
				// In the table branch, only the source fields are checked for null. The target key
				// is built from whatever the target fields hold.
				SQLTablePKey targetpkey = SQLTablePKey.factory(targetSchemaName, targetTableName);
				// The target key is passed to getSource whether or not its names are set.
				PKey sourceKey = renameHelper.getSource(targetpkey);
				if (!sourcepkey.equals(sourceKey)) {
					renameHelper.add(sourcepkey, targetpkey);
				}
			}
		}
	}

	// This method is used to check whether the transform script command can be based on DOE (deploy object editor) during the compare and migrate process

	public boolean canUseDOE(Object object, int changeType) {
		// The result starts as true, and only change types 2 and 3 can make it false; every other
		// change type returns true.
		boolean returnValue = true;
		switch (changeType) {
			case 2:
				// Routines are not handled by DOE for this change type
				if (object instanceof UserDefinedFunction || object instanceof Procedure) {
					returnValue = false;
				}
				break;

			case 3:
				// Users and groups are not handled by DOE for this change type
				if (object instanceof User || object instanceof Group) {
					returnValue = false;
				}
				break;
		}
		return returnValue;

	}

}
