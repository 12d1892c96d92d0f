/*
 * Keys an identity specifier purely by position. It has no name, so the key holds only its
 * container's key and the feature that contains it. The factory gets the container and feature
 * from the containment service and the parent key from the plugin's PKey provider.
 * delegateToFactory casts a generic object and takes the same route.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

public class SQLIdentitySpecifierPKey extends NestedSQLPkey implements PKey {
    private static final EClass ECLASS= SQLSchemaPackage.eINSTANCE.getIdentitySpecifier();
    
    /**
     * @param p_parentKey
     * @param p_parentFeature
     */
    public SQLIdentitySpecifierPKey(PKey p_parentKey, EReference p_parentFeature) {
        super(p_parentKey, p_parentFeature, ECLASS);
        
    }
    
    /**
     * @param p_obj
     * @return the pkey for the given identity specifier
     */
    public static PKey factory(IdentitySpecifier p_obj) {
        // No null checks are made here, so whatever the containment service and provider return,
        // including null, goes straight into the new key.
        EObject container = s_containmentService.getContainer(p_obj);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentKey= provider.identify(container);
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(p_obj);        
        return new SQLIdentitySpecifierPKey(parentKey, parentFeature);
    }
    
    protected PKey delegateToFactory(EObject p_obj) {
        return factory((IdentitySpecifier)p_obj);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
