/*
 * Builds and resolves keys for row data types declared in a module. Like the cursor and distinct
 * type keys, it extends the module type key, which resolves the parent module and searches its
 * objects by name. This class contributes the EClass, the object type tag, the factories and a
 * final check that the object found is a row type.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleRowDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleRowDataTypePKey extends LUWModuleTypePKey
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleRowDataType();
    
    /**
     * Calls getModule without a null check, so the type must not be null. A type with no module
     * results in a null key.
     */
    public static LUWModuleRowDataTypePKey factory(LUWModuleRowDataType type)
    {
        LUWModuleRowDataTypePKey result = null;
        
        result = factory(LUWModulePKey.factory(type.getModule()), ((UserDefinedType)type).getName());
        
        return result;
    }
    
    /**
     * Needs exactly one attribute, the type name; any other length returns null.
     */
    public static LUWModuleRowDataTypePKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleRowDataTypePKey result = null;
        
        if (attributes.length == 1)
        {
            result = factory(parentKey, attributes[0]);
        }
                    
        return result;        
    }

    public static LUWModuleRowDataTypePKey factory(String schemaName, String moduleName, String name)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name);
    }
    
    public static LUWModuleRowDataTypePKey factory(PKey schemaKey, String name)
    {
        LUWModuleRowDataTypePKey result = null;
        
        // A null parent key or null name yields null.
        if (schemaKey != null && name != null)
        {
            result = new LUWModuleRowDataTypePKey(schemaKey, name);
        }

        return result;
    }
    
    private LUWModuleRowDataTypePKey(PKey schemaKey, String name)
    {
    	super(schemaKey, name, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODRTYPE"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// Any non-row object returned by the name-only base lookup is turned into null.
		EObject obj = super.find(db);
		if (obj instanceof LUWModuleRowDataType)
		{
			result = obj;
		}
		
		return result;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWModuleRowDataTypePKey
