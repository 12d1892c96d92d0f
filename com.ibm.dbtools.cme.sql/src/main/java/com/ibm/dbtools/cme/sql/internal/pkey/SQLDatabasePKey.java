/*
 * Supplies the key for a database model root. The key carries no name or parent, so factory and
 * delegateToFactory both build a fresh key from the model class alone and ignore the object they
 * are given.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

public class SQLDatabasePKey extends PKeyImpl {
    public static final EClass ECLASS= SQLSchemaPackage.eINSTANCE.getDatabase();

    public SQLDatabasePKey() {
        super(ECLASS);
    }
    
    /* p_node is ignored; every database gets the same kind of key */
    public static PKey factory(Database p_node) {
        return new SQLDatabasePKey();
    }

    /**
     * Ignores p_obj.
     */
    protected PKey delegateToFactory(EObject p_obj) {
        return factory(null);
    }

    /**
     * @return p_root if it equals this key, otherwise null
     */
    public EObject find(Database p_root) {
        // The match is decided by the inherited equals against the passed root; when it does not
        // match, null is returned.
        if (equals(p_root)) {
            return p_root;
        } else {
            return null;
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
