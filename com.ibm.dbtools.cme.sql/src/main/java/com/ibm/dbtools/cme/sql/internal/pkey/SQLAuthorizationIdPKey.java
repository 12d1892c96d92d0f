package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Provides a simple UniqueIdentifier.   The general rule is that the object
 * should have a name that is unique within its segregate scope.
 * @see PKey
 * @see UniqueIdentifier
 */
public class SQLAuthorizationIdPKey extends SQLOnePartNamePKey
{
    public static final EClass ECLASS = SQLAccessControlPackage.eINSTANCE.getAuthorizationIdentifier();


    public SQLAuthorizationIdPKey(String p_authorizationId)
    {
        super(p_authorizationId, ECLASS);
    }

 
    /**
     * A static membered function to accept an AuthorizationIdentifier and return
     * the correct PKey for that particular instance.
     * @return The meat of the PKey based on the supplied node.
     */
    public static PKey factory(AuthorizationIdentifier p_node)
    {
        // The key rests on the name alone, unscoped; p_node must not be null.
        return new SQLAuthorizationIdPKey(p_node.getName());
    }

   
    protected PKey delegateToFactory(EObject p_obj)
    {
        return factory((AuthorizationIdentifier)p_obj);
    }
   
    public EObject find(Database p_root)
    {
        // Searches only the database's authorization ids and returns the first with a matching
        // trimmed name.
        if (p_root instanceof Database)
        {
            return (AuthorizationIdentifier)findByNameHelper(p_root.getAuthorizationIds(), getName());
        }       
        return null;
    }
    
   
    public static Database getDatabase(AuthorizationIdentifier p_authorizationId)
    {
 
        if (p_authorizationId == null)
        {
            return null;
        }
        // Returns null for a null identifier, otherwise the identifier's own database.
        return p_authorizationId.getDatabase();

    }
 
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor "
            + ""
            + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. "
            + ""
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
     }
}
