/*
 * Builds keys that identify an AttributeDefinition by its name under the key of whatever object
 * contains it. The object-based factory asks the provider for the container's key first, so a
 * definition can only be keyed once its container can be. The parent-and-name factory is the only
 * other path to the private constructor, and it refuses a null parent or name.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.emf.ecore.EClass;

/**
 * This PKey identifies the AttributeDefinition objects by name
 * and whatever the parent is.
 */
public class SQLAttributeDefinitionPKey extends NamedSQLPkey implements ChildOfOther {
    public static final EClass ECLASS = SQLDataTypesPackage.eINSTANCE.getAttributeDefinition();

    public static PKey factory(AttributeDefinition attributeDefinition) {
        if (attributeDefinition==null) return null;
        // The container is keyed through the shared provider, so any kind of parent works; if that
        // yields no key, the factory returns null instead of building a key.
        final PKey parentPKey = pkp.identify(s_containmentService.getContainer(attributeDefinition));
        final String name = attributeDefinition.getName();
        return parentPKey != null && name != null ? new SQLAttributeDefinitionPKey(parentPKey, name) : null;
    }
    
    public static SQLAttributeDefinitionPKey factory(PKey parentKey, String[] attributes) {
        return null;
    }
    
    public static SQLAttributeDefinitionPKey factory(PKey parentKey, String name) {
        return parentKey != null && name != null ? new SQLAttributeDefinitionPKey(parentKey, name) : null;
    }

    private SQLAttributeDefinitionPKey(PKey parentKey, String name) {
        super(parentKey, name, ECLASS);
    }
    
    /*
     * @see PKey#getObjectType()
     */
    @Override
    protected String getObjectType() { return "ATTRDEF"; }  //$NON-NLS-1$
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
