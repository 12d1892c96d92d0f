package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;

/**
 * Provides an implementation of PKey that respects the AttributeDefinition semantics.
 */
public class SQLAttributeDefinitionPKey extends NamedSQLPkey

{
    public static final EClass ECLASS = SQLDataTypesPackage.eINSTANCE.getAttributeDefinition();

    public SQLAttributeDefinitionPKey(String name, PKey parentKey, EReference containedBy)
    {
        super(name,  parentKey, containedBy, ECLASS);
    }

  
    /**
     * A static membered function to accept an AttributeDefinition and return
     * the correct PKey for that particular instance.
     * @return The meat of the PKey based on the supplied node.
     */
    public static PKey factory(AttributeDefinition p_node)
    {
        // Null input and an object without a container or an identifiable parent both yield null.
        if (p_node == null)
            return null;
       
        // We need the containment feature and then extract the correct
        // parent type from that.
        EReference parentFeature = (EReference)s_containmentService.getContainmentFeature(p_node);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();

        PKey parentPKey = provider.identify(s_containmentService.getContainer(p_node));

        if (parentFeature != null && parentPKey != null)
        {
            // The key is the attribute name scoped by the parent key and the containing reference.
            return new SQLAttributeDefinitionPKey(p_node.getName(), parentPKey, parentFeature);
        }
        return null;

    }


   
    protected PKey delegateToFactory(EObject p_obj)
    {
        return factory((AttributeDefinition)p_obj);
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
