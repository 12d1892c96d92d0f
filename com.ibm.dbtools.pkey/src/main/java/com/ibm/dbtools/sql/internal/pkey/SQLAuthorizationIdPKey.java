/*
 * Keys an AuthorizationIdentifier by its name alone, with no parent key, and looks it up among the
 * database's authorization ids. Every factory funnels into the String one, which is the only
 * caller of the private constructor. That factory returns null for a null name, so each of the
 * others does too.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>This identifies an AuthorizationIdentifier within the
 * SQL model.</p>
 */
public class SQLAuthorizationIdPKey extends NamedSQLPkey implements ChildOfDatabase, SQLOnePartNamePKey {
    private static final EClass ECLASS = SQLAccessControlPackage.eINSTANCE.getAuthorizationIdentifier();
    
    public static SQLAuthorizationIdPKey factory(AuthorizationIdentifier authid) {
        return authid != null ? factory(authid.getName()) : null;
    }
    public static SQLAuthorizationIdPKey factory(PKey parentKey, String[] attributes) {
        // Accepts only a stored form with no parent and exactly one attribute, the name; for
        // example a null parent with {"ADMIN"} gives a key named ADMIN, while any parent or a
        // two-element array gives null.
        return parentKey == null && attributes.length == 1 ? factory(attributes[0]) : null;
    }
    public static SQLAuthorizationIdPKey factory(PKey parentKey, String name) {
        // The given parent key is ignored, because the constructor always builds this key with a
        // null parent.
        return name != null ? factory(name) : null;
    }
    public static SQLAuthorizationIdPKey factory(String name) {
        return name != null ? new SQLAuthorizationIdPKey(name) : null;
    }
    private SQLAuthorizationIdPKey(String name) {
        super(null, name, ECLASS);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dbtools.sql.internal.pkey.PKeyImpl#getObjectType()
     */
    @Override
    protected String getObjectType() { return "AUTHID"; } //$NON-NLS-1$
    
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public EObject find(Database database) {
        return database != null ? findByNameHelper(database.getAuthorizationIds(), getName()) : null;
	}

    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$
    
}
