/*
 * Builds and resolves identity keys for conditions declared inside a database module. Each key
 * holds the key of its owning module plus the condition's name. The factories derive that pair
 * from a model object, from schema and module names, or from a parent key with a one-element
 * attribute array. Resolution runs top down: find first resolves the module key against the
 * Database, then searches the module's objects by name and keeps the hit only if it is a
 * condition.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCondition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleConditionPKey extends NamedSQLPkey implements ChildOfOther
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleCondition();
    
    /**
     * Returns null for a null condition. A condition with no module also gives null, because the
     * module key comes back null and the two-argument factory rejects it.
     */
    public static LUWModuleConditionPKey factory(LUWModuleCondition modcondition)
    {
        LUWModuleConditionPKey result = null;
        
        if (modcondition != null)
        {
            result = factory(LUWModulePKey.factory(modcondition.getModule()), modcondition.getName());
        }
        
        return result;
    }
    
    /**
     * Accepts exactly one attribute, the condition name. An empty or longer array yields null, and
     * a null array throws NullPointerException on the length read.
     */
    public static LUWModuleConditionPKey factory(PKey parentKey, String[] attributes)
    {
        LUWModuleConditionPKey result = null;
        
        if (attributes.length == 1)
        {
            result = factory(parentKey, attributes[0]);
        }
                    
        return result;        
    }

    public static LUWModuleConditionPKey factory(String schemaName, String moduleName, String name)
    {
        return factory(LUWModulePKey.factory(schemaName, moduleName), name);
    }
    
    public static LUWModuleConditionPKey factory(PKey schemaKey, String name)
    {
        LUWModuleConditionPKey result = null;
        
        // Both parts are required; null in either gives null instead of a partial key.
        if (schemaKey != null && name != null)
        {
            result = new LUWModuleConditionPKey(schemaKey, name);
        }

        return result;
    }
    
    private LUWModuleConditionPKey(PKey schemaKey, String name)
    {
    	super(schemaKey, name, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWMODCOND"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The parent key must resolve to a module or to null; any other object makes this cast
		// throw ClassCastException.
		LUWModule module = (LUWModule)getParentPKey().find(db);
		if (module != null)
		{
			EObject obj = findByNameHelper(module.getModuleObjects(), getName());
			// Module objects mix several kinds, so a name hit that is not a condition is discarded
			// and find returns null.
			if (obj instanceof LUWModuleCondition)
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
} // LUWModuleConditionPKey
