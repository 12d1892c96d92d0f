/*
 * Provides a second way to key an index: by schema name and index name, instead of by its place
 * under a table. The factory reads both names from the index. find resolves them back against a
 * database, first by schema and then through that schema's index list, and getDatabase climbs
 * through the schema.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class SQLIndexAlternatePKey extends SQLTwoPartNamePKey implements AlternatePKey {
    public static final EClass ECLASS= SQLConstraintsPackage.eINSTANCE.getIndex();

    /**
     * Constructor
     * 
     * @param p_schemaName
     * @param p_name
     */
    public SQLIndexAlternatePKey(String p_schemaName, String p_name) {
        super(p_schemaName, p_name, ECLASS);
    }

    /**
     * @param p_index
     * @return the pkey for the index
     */
    public static PKey factory(Index p_index) {
        // An index with no schema cannot supply the first part of the name, so no key is built.
        if (p_index == null || p_index.getSchema() == null) {
            return null;
        } else {
            return new SQLIndexAlternatePKey(p_index.getSchema().getName(), p_index.getName());
        }
    }

    /**
     * Looks up the index among the indices of its schema.
     */
    public EObject find(Database p_root) {
        // The instanceof test also turns a null root into a null result instead of an exception.
        if (p_root instanceof Database) {
            Database db= p_root;
            Schema schema= (Schema) findByNameHelper(db.getSchemas(), getSchema());
            if (schema != null) {
                // Indices are searched in the schema's own index list, not under any table, which
                // matches the two names the key was built from.
                return find(schema.getIndices());
            }
        }
        return null;
    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Index) p_obj);
    }

    /**
     * @return database containing the index or null if it cannot be determined
     */
    public static Database getDatabase(Index p_index) {
        if (p_index != null) {
            return SQLSchemaPKey.getDatabase(p_index.getSchema());
        }
        return null;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
