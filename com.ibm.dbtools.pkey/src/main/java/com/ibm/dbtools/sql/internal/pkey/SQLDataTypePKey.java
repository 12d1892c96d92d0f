package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>This PKey identifies a DataType in the SQL model.</p>
 * <p>This will be defined using the schema and the name of the
 * DataType for user defined types and the container and primitive type
 * value for predefined types.</p>
 */
public class SQLDataTypePKey extends NamedSQLPkey implements ChildOfOther {
    /**
     * The EClass for DataType
     */
    private static final EClass ECLASS = SQLDataTypesPackage.eINSTANCE.getDataType();

    
    /**
     * Create a PKey for the given DataType.  If it is a predefined data type, then
     * the identifying information will be the value of its primitive type and
     * the key of its container.  If it is user defined then it will be defined
     * using the datatype name and its schema.
     * @param datatype
     * @return the PKey for the given DataType.
     */
    public static PKey factory(DataType datatype) {
    	if(datatype == null){
    		return null;
    	}
        String name = "";
        PKey parentPKey = null;

        if (datatype instanceof PredefinedDataType) {
            // Predefined types are named by the numeric value of their primitive type, not by
            // their type name, and are scoped by their container's key.
            name = Integer.toString(((PredefinedDataType)datatype).getPrimitiveType().getValue());
            parentPKey = pkp.identify(datatype.eContainer());
        } else if (datatype instanceof UserDefinedType) {
            name = datatype.getName();
            // User-defined types are named by type name and scoped by their schema's key.
            parentPKey = SQLSchemaPKey.factory(((UserDefinedType)datatype).getSchema());
        }
        
        // Any other DataType kind keeps the empty name and a null parent, so the factory below
        // returns null for it.
        return factory(parentPKey, name);
    }
    
    /**
     * Create a new SQLDataTypePKey.  This is used to recreate information stored in
     * a PKey Store.
     * @param parentKey
     * @param attributes
     * @return the new SQLDataTypePKey
     */
    public static SQLDataTypePKey factory(PKey parentKey, String[] attributes) {
        // Exactly one stored attribute, the name or primitive type value, is accepted; any other
        // count gives null.
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }
    
    /**
     * Create a new PKey from the given name and parent.
     * @param parentKey
     * @param name
     * @return the new PKey
     */
    public static SQLDataTypePKey factory(PKey parentKey, String name) {
        // Both parent and name are required; missing either gives null and no key is built.
        return parentKey != null && name != null ? new SQLDataTypePKey(parentKey, name) : null;
    }

    /**
     * Private constructor.  Instances should be created using the factory methods.
     * @param parentKey
     * @param name
     */
    private SQLDataTypePKey(PKey parentKey, String name) {
        super(parentKey, name, ECLASS);
    }
    
    /*
     * @see PKey#getObjectType()
     */
    @Override
    protected String getObjectType() { return "TYP"; } //$NON-NLS-1$

    /**
     * A predefined type's key is named by its primitive type, not by its SQL name, so the whole
     * key is compared.
     */
    @Override
    public boolean denotesObject(EObject obj) {
        return obj instanceof DataType && equals(factory((DataType) obj));
    }

    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
