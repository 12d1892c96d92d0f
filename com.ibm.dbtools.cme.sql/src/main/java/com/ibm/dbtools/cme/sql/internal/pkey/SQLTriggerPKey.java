package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/**
 * Provides the primary key implementation for a Trigger.
 */
public class SQLTriggerPKey extends NamedSQLPkey {
    /**
     * Builds a trigger key from its name, the key of whatever contains it (a schema or a table),
     * and the containment reference under which it sits.
     */
    public SQLTriggerPKey(String p_name, PKey p_parent,
            EReference p_feature) {
        super(p_name, p_parent, p_feature, SQLTriggerPKey.ECLASS);
    }

    /**
     * @param p_schemaName
     * @param p_triggerName
     */
    public SQLTriggerPKey(String p_schemaName, String p_triggerName) {
        // A trigger held directly by a schema uses the schema's triggers reference, so its parent
        // is the schema key.
        this(p_triggerName, new SQLSchemaPKey(p_schemaName), SQLSchemaPackage.eINSTANCE.getSchema_Triggers());
    }

    /**
     * @param p_tableSchemaName
     * @param p_tableName
     * @param p_triggerName
     */
    public SQLTriggerPKey(String p_tableSchemaName, String p_tableName, String p_triggerName) {
        // A trigger defined on a table uses the table's triggers reference, so its parent is the
        // two-part table key.
        this(p_triggerName, new SQLTablePKey(p_tableSchemaName, p_tableName),
                                             SQLTablesPackage.eINSTANCE.getTable_Triggers());
    }

    public static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getTrigger();

    /**
	 * return null if the argument is null or if its container or containment feature cannot be identified
	 * @return a primary key identifying p_node, the argument
	 */
    static public PKey factory(Trigger p_node) {
        PKey result = null;
        if (p_node == null)
            return result;
        // The feature and the parent are both taken from the model at call time, so the key
        // follows where the trigger actually sits.
        ContainmentService containmentService = CMESqlPlugin.getDefault().getContainmentService();
        EReference feature = (EReference)containmentService.getContainmentFeature(p_node);
        PKeyProvider pkp = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parent = pkp.identify(s_containmentService.getContainer(p_node));
        // Without a containment feature or an identifiable parent no key can be built, and null is
        // returned.
        if (feature != null && parent != null) {
           result = new SQLTriggerPKey(p_node.getName(), parent, feature);
        }
        return result;
    }

    /**
     * Return the Database that p_obj is contained in.
     * return null if the argument is null or if the database cannot be found
     * @param p_obj   The Object for which we need to find and return the SQLObject
     * @return The Database object that contains p_obj
     */
	public static Database getDatabase(Trigger p_obj) {
		Database result = null;
		if (p_obj == null) return result;
		// The database is reached through the trigger's schema, so a trigger with no schema cannot
		// lead to one.
		result = SQLSchemaPKey.getDatabase(p_obj.getSchema());
		return result;
	}

	protected PKey delegateToFactory(EObject p_obj) {
		return factory((Trigger)p_obj);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}

}
