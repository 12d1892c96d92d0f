/*
 * Builds and resolves keys for cursor data types declared in a module. It extends the module type
 * key and supplies the EClass and object type tag. Its find reuses the base class's name lookup
 * inside the module, then narrows the hit to cursor types. Keys are formed from the owning
 * module's key plus the type name.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleCursorDataTypePKey extends LUWModuleTypePKey
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleCursorDataType();
    
    /**
     * There is no null check here, so a null type throws NullPointerException at getModule. If the
     * type has no module, the module key is null and the result is null. The name is read through
     * the UserDefinedType view of the type.
     */
    public static LUWModuleCursorDataTypePKey factory(LUWModuleCursorDataType type)
    {
        LUWModuleCursorDataTypePKey result = null;
        
        result = factory(LUWModulePKey.factory(type.getModule()), ((UserDefinedType)type).getName());
        
        return result;
    }
    
    /**
     * Only a one-element array, holding the type name, produces a key; other lengths give null.
     */
    public static LUWModuleCursorDataTypePKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleCursorDataTypePKey result = null;
        
        if (attributes.length == 1)
        {
            result = factory(parentKey, attributes[0]);
        }
                    
        return result;        
    }

    public static LUWModuleCursorDataTypePKey factory(String schemaName, String moduleName, String name)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name);
    }
    
    public static LUWModuleCursorDataTypePKey factory(PKey schemaKey, String name)
    {
        LUWModuleCursorDataTypePKey result = null;
        
        // Parent key and name must both be non-null, else null.
        if (schemaKey != null && name != null)
        {
            result = new LUWModuleCursorDataTypePKey(schemaKey, name);
        }

        return result;
    }
    
    private LUWModuleCursorDataTypePKey(PKey schemaKey, String name)
    {
    	super(schemaKey, name, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODCTYPE"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The base lookup matches by name only, so another kind of module object with this name
		// could come back; the instanceof test turns that into null.
		EObject obj = super.find(db);
		if (obj instanceof LUWModuleCursorDataType)
		{
			result = obj;
		}
		
		return result;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWModuleCursorDataTypePKey
