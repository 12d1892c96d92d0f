/*
 * Builds and resolves keys for global variables declared inside a module. A key pairs the owning
 * module's key with the variable name. Factories build it from a variable object, from schema,
 * module and variable names, or from a parent key and a one-element attribute array. find resolves
 * the module, searches its objects by name and returns the hit only when it is a global variable.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleVariablePKey extends NamedSQLPkey implements ChildOfOther
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleGlobalVariable();
    
    /**
     * A null variable yields null, and so does one whose module key cannot be built.
     */
    public static LUWModuleVariablePKey factory(LUWModuleGlobalVariable modfunc)
    {
        LUWModuleVariablePKey result = null;
        
        if (modfunc != null)
        {
            result = factory(LUWModulePKey.factory(modfunc.getModule()), modfunc.getName());
        }
        
        return result;
    }
    
    /**
     * The single attribute is the variable name; arrays of any other length give null.
     */
    public static LUWModuleVariablePKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleVariablePKey result = null;
        
        if (attributes.length == 1)
        {
            result = factory(parentKey, attributes[0]);
        }
                    
        return result;        
    }

    public static LUWModuleVariablePKey factory(String schemaName, String moduleName, String name)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name);
    }
    
    public static LUWModuleVariablePKey factory(PKey schemaKey, String name)
    {
        LUWModuleVariablePKey result = null;
        
        // Requires a non-null parent key and name, else returns null.
        if (schemaKey != null && name != null)
        {
            result = new LUWModuleVariablePKey(schemaKey, name);
        }

        return result;
    }
    
    private LUWModuleVariablePKey(PKey schemaKey, String name)
    {
    	super(schemaKey, name, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODVAR"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The cast assumes the parent resolves to a module or null; other objects throw
		// ClassCastException.
		LUWModule module = (LUWModule)getParentPKey().find(db);
		if (module != null)
		{
			EObject obj = findByNameHelper(module.getModuleObjects(), getName());
			// Several kinds of object share the module's list, so a same-named object of another
			// kind is not returned; find yields null instead.
			if (obj instanceof LUWModuleGlobalVariable)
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
} // LUWModuleVariablePKey
