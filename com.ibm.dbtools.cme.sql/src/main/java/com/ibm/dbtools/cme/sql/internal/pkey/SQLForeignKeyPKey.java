/*
 * Derives the key for a foreign key constraint from its container's key, the containment feature
 * that holds it, and its name. The object-based factory resolves the container through the
 * containment service and the plugin's PKey provider, then passes the parts to the name-based
 * factory, the one place a key is constructed. delegateToFactory casts generic objects and routes
 * them through the object-based path, and getDatabase walks up to the owning table's database.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class SQLForeignKeyPKey extends NamedSQLPkey {
    private static final EClass ECLASS= SQLConstraintsPackage.eINSTANCE.getForeignKey();

    /**
     * Constructor
     */
    public SQLForeignKeyPKey(String name, PKey parentKey, EReference parentFeature) {
        super(name, parentKey, parentFeature, ECLASS);
        
    }

    /**
     * @param foreignKey
     * @return the PKey for the foreign key
     */
    public static PKey factory(ForeignKey foreignKey) {
        if (foreignKey == null) {
            return null;
        }
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(foreignKey);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentPKey = provider.identify(s_containmentService.getContainer(foreignKey));

        // Without a containment feature or an identifiable parent, the foreign key has no stable
        // position, so null is returned instead of a partial key.
        if (parentFeature == null || (parentPKey == null)) {
            return null;
        } else {
            return factory(foreignKey.getName(), parentPKey, parentFeature);
        }
    }

    /**
     * @param name
     * @param parentKey
     * @param parentFeature
     * @return the pkey for a foreign key that has the values provided
     */
    public static PKey factory(String name, PKey parentKey, EReference parentFeature) {
        return new SQLForeignKeyPKey(name, parentKey, parentFeature);
    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((ForeignKey) p_obj);
    }

    /**
     * @param p_obj
     * @return database containing the foreign key or null if it cannot be determined
     */
    public static Database getDatabase(ForeignKey p_obj) {
        if (p_obj == null) {
            return null;
        } else {
            // The container is cast to Table, so a foreign key held by anything else throws
            // ClassCastException. A foreign key with no container passes null on to the table
            // lookup.
            return  SQLTablePKey.getDatabase((Table)p_obj.eContainer());
        }
    }   

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
