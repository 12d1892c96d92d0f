/*
 * Builds identity keys for SQL data type model objects, so a type can be named by its place in the
 * model instead of by object reference. The factory asks the containment service for the type's
 * container and containing feature, asks the plugin's PKey provider to identify that container,
 * and wraps the parent key, the feature and a derived type name in a new key. delegateToFactory
 * casts a generic object and sends it down the same path.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

public class SQLDataTypePKey extends NamedSQLPkey {
    /**
     * Model class of every key built here; it is passed to the superclass so the key records which
     * kind of object it names.
     */
    private static final EClass ECLASS= SQLDataTypesPackage.eINSTANCE.getDataType();

    /**
     * @param name
     * @param parentKey
     * @param parentFeature
     */
    public SQLDataTypePKey(String name, PKey parentKey, EReference parentFeature) {
        super(name, parentKey, parentFeature, ECLASS);
    }

    /**
     * @param p_obj
     * @return the pkey for the given data type
     */
    public static PKey factory(DataType p_obj) {
        EObject container = s_containmentService.getContainer(p_obj);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentKey= provider.identify(container);
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(p_obj);

        // Predefined types are keyed by their primitive type value, user defined types by name
        String typeName = "";
        // A predefined type is named by its primitive type's enum value as text: if
        // getPrimitiveType().getValue() returns 4, the name is "4". Predefined types of the same
        // primitive under the same parent and feature therefore get the same name.
        if (p_obj instanceof PredefinedDataType) {
            PredefinedDataType pdt = (PredefinedDataType) p_obj;
            typeName = String.valueOf(pdt.getPrimitiveType().getValue());
        } else if (p_obj instanceof UserDefinedType) {
            UserDefinedType udt = (UserDefinedType) p_obj;
            typeName = udt.getName();
        }
        
        return new SQLDataTypePKey(typeName, parentKey, parentFeature);
    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((DataType) p_obj);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
