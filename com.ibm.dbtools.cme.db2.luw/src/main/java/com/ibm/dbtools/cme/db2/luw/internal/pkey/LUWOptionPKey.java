/*
 * Builds and resolves keys for options attached to wrappers, servers, user mappings and tables.
 * Because the parent may be any of these, the parent key is obtained generically from the option's
 * EMF container through pkp.identify rather than from a typed factory. find resolves the parent,
 * picks its option list by type and scans it for the first option with this key's name.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWOptionPKey extends NamedSQLPkey implements ChildOfOther
{
    /**
     * Public, unlike the EClass constants of the module key classes here.
     */
    public final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWOption();

    public static PKey factory(LUWOption option)
    {
        if (option == null)
        {
        	return null;
        }
        
        // eContainer is the model object holding the option, so the parent key identifies whatever
        // object contains it.
        PKey parentKey = pkp.identify(option.eContainer());
        String name = option.getName();
        // A null parent key or null name gives null rather than an incomplete key.
        return (parentKey != null && name != null) ? new LUWOptionPKey(parentKey, name) : null;
    }
    
    // Options cannot be identified from an attribute list.
    public static LUWOptionPKey factory(PKey parentKey, String[] attributes)
    {
        return null;
   }
    
    public static LUWOptionPKey factory(PKey parentKey, String name)
    {
        LUWOptionPKey result = null;
        
        // Applies the same null rule as the object-based factory.
        if (parentKey != null && name != null)
        {
            result = new LUWOptionPKey(parentKey, name);
        }

        return result;
    }
    
    private LUWOptionPKey(PKey parentKey, String name)
    {
    	super(parentKey, name, ECLASS);
    }
    
    protected String getObjectType()
    {
        return "LUWOPT"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// If the parent cannot be found, getOptions receives null, no instanceof test matches, and
		// find returns null.
		EObject parent = getParentPKey().find(db);
		List<LUWOption> options = getOptions(parent);
		if (options != null)
		{			
			for (LUWOption option : options)
			{
				// Matching is case-sensitive String.equals on the name, and the first match in
				// list order is returned.
				if (option.getName().equals(getName()))
				{
					return option;
				}
			}
		}
		
		return result;
	}
	
	// Returns the options of a wrapper, server, user mapping or table; null for any other parent.
    private List<LUWOption> getOptions(EObject parent)
    {
   		if (parent instanceof LUWWrapper)
    	{
        	return ((LUWWrapper)parent).getOptions();
    	}
    	else if (parent instanceof LUWServer)
    	{
        	return ((LUWServer)parent).getOptions();
    	}
    	else if (parent instanceof LUWUserMapping)
    	{
        	return ((LUWUserMapping)parent).getOptions();
    	}
    	else if (parent instanceof LUWTable)
    	{
        	return ((LUWTable)parent).getOptions();
    	}    		
    	else
    	{
    		return null;
    	}
    }
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWOptionPKey
