/*
 * Builds and resolves keys for functions declared inside a module. Unlike the module type,
 * variable and condition keys, a function key carries a list of parameter type strings in addition
 * to its module key and name, all handed to the routine key base. Attribute arrays encode the name
 * first and the parameter types after it. find resolves the module first, then hands the module's
 * objects to the inherited routine lookup and keeps the result only if it is a function.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.SQLAbstractRoutinePKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleFunctionPKey extends SQLAbstractRoutinePKey implements ChildOfOther
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleFunction();
    
    /**
     * A null function gives null. Otherwise the parameter types come from the inherited
     * getParameterTypes helper.
     */
    public static LUWModuleFunctionPKey factory(LUWModuleFunction modfunc)
    {
        LUWModuleFunctionPKey result = null;
        
        if (modfunc != null)
        {
            result = factory(LUWModulePKey.factory(modfunc.getModule()), modfunc.getName(), getParameterTypes(modfunc));
        }
        
        return result;
    }
    
    public static LUWModuleFunctionPKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleFunctionPKey result = null;
        
        // For example, {"F", "INTEGER", "VARCHAR"} yields name F with parameter types {"INTEGER",
        // "VARCHAR"}. {"F"} yields F with NO_ATTRIBUTES as its types, and an empty array yields
        // null.
        if (attributes.length >= 1)
        {
            String name = attributes[0];
            // Index 0 is the name, so parameter types are taken from index 1 up to the array's
            // end.
            String [] paramTypes = attributes.length > 1 ? copyOfRange(attributes, 1, attributes.length) : NO_ATTRIBUTES;
            result = attributes.length >= 1 ? factory(parentKey, name, paramTypes) : null;
        }
                    
        return result;        
    }

    public static LUWModuleFunctionPKey factory(String schemaName, String moduleName, String name, String[] paramTypes)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name, paramTypes);
    }
    
    public static LUWModuleFunctionPKey factory(PKey parentKey, String name, String[] paramTypes)
    {
        LUWModuleFunctionPKey result = null;
        
        // A null parameter array is refused just like a null parent or name. A function without
        // parameters must pass an empty array.
        if (parentKey != null && name != null && paramTypes != null)
        {
            result = new LUWModuleFunctionPKey(parentKey, name, paramTypes);
        }

        return result;
    }
    
    private LUWModuleFunctionPKey(PKey parentKey, String name, String[] paramTypes)
    {
    	super(parentKey, name, paramTypes, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODFUNC"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The parent key must resolve to a module or null; another object type makes the cast
		// throw ClassCastException.
		LUWModule module = (LUWModule)getParentPKey().find(db);
		if (module != null)
		{
			// Uses the routine base's collection lookup rather than findByNameHelper. A hit of any
			// kind other than a function is dropped below.
			EObject obj = find(module.getModuleObjects());
			if (obj instanceof LUWModuleFunction)
			{
				result = obj;
			}
		}
		
		return result;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWModuleFunctionPKey
