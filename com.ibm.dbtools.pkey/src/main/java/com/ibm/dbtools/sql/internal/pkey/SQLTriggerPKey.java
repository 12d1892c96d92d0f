/*
 * Identifies a trigger in one of two shapes: under a schema key, with the schema's triggers as
 * parent feature, or under a table key, with FEATURE_LEGACY, the table's triggers, as parent
 * feature. factory2 builds the schema-keyed form from a Trigger, while factory(Trigger) builds the
 * table-keyed form from its subject table via pkp.identify. The private constructor picks the
 * feature from the parent key's class, and denotesObject and find branch on the same test. A key
 * therefore compares and resolves in the shape it was built in.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SQLTriggerPKey
    extends NamedSQLPkey 
    implements ChildOfSchema 
{
    private static final EReference FEATURE = SQLSchemaPackage.eINSTANCE.getSchema_Triggers();
    private static final EReference FEATURE_LEGACY = SQLTablesPackage.eINSTANCE.getTable_Triggers();
    private static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getTrigger();

    /**
     * Builds the schema-keyed form from the trigger's own schema.
     */
    public static SQLTriggerPKey factory2(Trigger trigger) {
        return trigger != null ? factory(SQLSchemaPKey.factory(trigger.getSchema()), trigger.getName()) : null;
    }

    public static SQLTriggerPKey factory(PKey parentKey, String[] attributes) {
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }

    public static SQLTriggerPKey factory(String schemaName, String triggerName) {
        return factory(SQLSchemaPKey.factory(schemaName), triggerName);
    }

    /**
     * A null parent key or name gives null; the constructor decides which feature the key records.
     */
    public static SQLTriggerPKey factory(PKey parentKey, String triggerName) {
        return parentKey != null && triggerName != null ? new SQLTriggerPKey(parentKey, triggerName) : null;
    }

	/**
	 * Builds the table-keyed form: the parent key is whatever pkp.identify returns for the
	 * trigger's subject table.
	 */
	public static SQLTriggerPKey factory(Trigger trigger) {
		return trigger != null ? 
				factory(pkp.identify(trigger.getSubjectTable()), trigger.getName())
			: null;
	}

	/**
	 * Schema and table names make a SQLTablePKey, which then parents the trigger, giving the
	 * table-keyed form.
	 */
	public static SQLTriggerPKey factory(String schemaName, String tableName, String triggerName) {
		return factory(SQLTablePKey.factory(schemaName, tableName), triggerName);
	}

    @Deprecated
    public SQLTriggerPKey(String schemaName, String triggerName) {
        this(triggerName, SQLSchemaPKey.factory(schemaName), FEATURE);
    }

    private SQLTriggerPKey(PKey parentKey, String triggerName) {
        // A SQLSchemaPKey parent selects the schema's triggers feature; any other parent, such as
        // a SQLTablePKey, selects FEATURE_LEGACY.
        super(parentKey, triggerName, parentKey instanceof SQLSchemaPKey ? FEATURE : FEATURE_LEGACY, ECLASS);
    }

	@Deprecated
	public SQLTriggerPKey(String schemaName, String tableName, String triggerName) {
		this(triggerName, SQLTablePKey.factory(schemaName, tableName), FEATURE_LEGACY);
	}
    
    /**
     * Takes the parent feature explicitly, so the deprecated constructors fix it without the
     * instanceof test.
     */
    private SQLTriggerPKey(String name, PKey parentPKey, EReference parentFeature) 
    {
        super(parentPKey, name, parentFeature, ECLASS);
    }

    protected String getObjectType()
    {
        return "TRIG"; //$NON-NLS-1$
    }

	/**
	 * Builds a fresh key from the trigger in the same shape as this key, via factory2 or factory,
	 * and compares it with equals, so the comparison is always made between keys of one shape.
	 */
	public boolean denotesObject(EObject obj) 
	{
		if (!(obj instanceof Trigger)) return false;
		Trigger trigger = (Trigger)obj;
		return (getParentPKey() instanceof SQLSchemaPKey)
		  ? equals(factory2(trigger))
		  : equals(factory(trigger));
	}

	/**
	 * Any parent that is not a SQLSchemaPKey is resolved through the table path; a null database
	 * or parent key, or a schema that is not found, gives null.
	 */
	public EObject find(Database db) 
	{
		if (db == null) return null;
		PKey parentKey = getParentPKey();
		if (parentKey == null) return null;
		if (!(parentKey instanceof SQLSchemaPKey))
			return find_legacy(db, parentKey);
		Schema schema = (Schema)parentKey.find(db);
		if (schema == null) return null;
		@SuppressWarnings("unchecked")
		List<SQLObject> triggers = schema.getTriggers();
		return findByNameHelper(triggers, getName());
	}

	/**
	 * Looks up the trigger among the triggers of the parent table.
	 */
	private EObject find_legacy(Database db, PKey parentKey) 
	{
		if (parentKey == null) return null;
		// Casts whatever the parent key finds to Table before searching its triggers by name; a
		// parent that is not found gives null.
		Table parentTable = (Table)parentKey.find(db);
		if (parentTable == null)
			return null;
		@SuppressWarnings("unchecked")
		List<SQLObject> triggers = parentTable.getTriggers();
		return findByNameHelper(triggers, getName());
	}

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }

}
