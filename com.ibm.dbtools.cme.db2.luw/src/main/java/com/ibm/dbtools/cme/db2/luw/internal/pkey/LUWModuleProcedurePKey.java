/*
 * Builds and resolves keys for procedures defined in a module. Identity is the owning module's
 * key, the procedure name and its parameter type strings, all passed to the routine key base. Keys
 * come from a procedure object, from schema, module and procedure names with parameter types, or
 * from a parent key plus an attribute array whose first slot is the name. find resolves the module
 * key, runs the inherited routine lookup over the module's objects and accepts only procedures.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.SQLAbstractRoutinePKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleProcedurePKey extends SQLAbstractRoutinePKey implements ChildOfOther
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleProcedure();
    
    /**
     * Returns null for a null procedure. The parameter types are gathered by the inherited
     * getParameterTypes.
     */
    public static LUWModuleProcedurePKey factory(LUWModuleProcedure modprop)
    {
        LUWModuleProcedurePKey result = null;
        
        if (modprop != null)
        {
            result = factory(LUWModulePKey.factory(modprop.getModule()), modprop.getName(), getParameterTypes(modprop));
        }
        
        return result;
    }
    
    public static LUWModuleProcedurePKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleProcedurePKey result = null;
        
        // An empty array gives null. With {"P"} the key has NO_ATTRIBUTES as its parameter types,
        // and with {"P", "INTEGER"} it has one type, INTEGER.
        if (attributes.length >= 1)
        {
            String name = attributes[0];
            String [] paramTypes = attributes.length > 1 ? copyOfRange(attributes, 1, attributes.length) : NO_ATTRIBUTES;
            result = attributes.length >= 1 ? factory(parentKey, name, paramTypes) : null;
        }
                    
        return result;        
    }

    public static LUWModuleProcedurePKey factory(String schemaName, String moduleName, String name, String[] paramTypes)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name, paramTypes);
    }
    
    public static LUWModuleProcedurePKey factory(PKey parentKey, String name, String[] paramTypes)
    {
        LUWModuleProcedurePKey result = null;
        
        // All three parts must be non-null, so a parameterless procedure needs an empty array, not
        // null.
        if (parentKey != null && name != null && paramTypes != null)
        {
            result = new LUWModuleProcedurePKey(parentKey, name, paramTypes);
        }

        return result;
    }
    
    /**
     * The first argument is stored as the parent key; for these keys it is the module key, not a
     * schema key.
     */
    private LUWModuleProcedurePKey(PKey schemaKey, String name, String[] paramTypes)
    {
    	super(schemaKey, name, paramTypes, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODPROC"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The cast assumes the parent key resolves to a module or null; another type throws
		// ClassCastException.
		LUWModule module = (LUWModule)getParentPKey().find(db);
		if (module != null)
		{
			EObject obj = find(module.getModuleObjects());
			// A function or other module object found by the lookup is rejected, so find returns
			// null for it.
			if (obj instanceof LUWModuleProcedure)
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
} // LUWModuleProcedurePKey
