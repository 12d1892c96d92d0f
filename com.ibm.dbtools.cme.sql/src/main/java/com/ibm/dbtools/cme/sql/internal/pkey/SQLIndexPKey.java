/*
 * Keys an index by its name under the key of the object that contains it, together with the
 * containing feature. The factory finds the container and feature through the containment service
 * and the plugin's PKey provider, and returns null if either is missing. The three-string
 * constructor builds the table key itself and uses the table's index feature. getDatabase reaches
 * the database through the index's table.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;

public class SQLIndexPKey extends NamedSQLPkey {
    public static final EClass ECLASS= SQLConstraintsPackage.eINSTANCE.getIndex();

    /**
     * Constructor
     * 
     * @param name
     * @param parentKey
     * @param parentFeature
     */
    public SQLIndexPKey(String name, PKey parentKey, EReference parentFeature) {
        super(name, parentKey, parentFeature, ECLASS);
        
    }
  
    /**
     * Builds the parent table key itself. Prefer factory.
     * @param tableSchema
     * @param tableName
     * @param indexName
     */
    public SQLIndexPKey(String tableSchema, String tableName, String indexName) {
        // The parent is a new table key made from the two names, and the feature is fixed to the
        // table's index feature, so no model object is needed to build this key.
        this(indexName, new SQLTablePKey(tableSchema, tableName), SQLTablesPackage.eINSTANCE.getTable_Index());
        
    }

    /**
     * @param index
     * @return the PKey for the index
     */
    public static PKey factory(Index index) {
        if (index == null) {
            return null;
        }
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(index);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentPKey = provider.identify(s_containmentService.getContainer(index));

        // A missing feature or parent key yields null instead of a key that has no place in the
        // model.
        if (parentFeature == null || (parentPKey == null)) {
            return null;
        } else {
		    return new SQLIndexPKey(index.getName(), parentPKey, parentFeature);
        }
    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Index) p_obj);
    }

    /**
     * @param p_index
     * @return database containing the index or null if it can't be determined
     */
    public static Database getDatabase(Index p_index) {
        if (p_index != null) {
            return SQLTablePKey.getDatabase(p_index.getTable());
        }
        return null;
    }    

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
