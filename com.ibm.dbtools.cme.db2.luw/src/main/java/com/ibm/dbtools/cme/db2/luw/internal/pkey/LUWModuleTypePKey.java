/*
 * Holds the lookup shared by module type keys. find resolves the parent module key and searches
 * the module's objects by name without checking the object's kind, leaving each subclass to filter
 * for its own type.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public abstract class LUWModuleTypePKey extends NamedSQLPkey implements ChildOfOther
{
    /**
     * Protected, so only subclasses supply the EClass for their type.
     */
    protected LUWModuleTypePKey(PKey schemaKey, String name, EClass type)
    {
    	super(schemaKey, name, type);
    }
  
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The parent must resolve to a module or null; anything else fails the cast.
		LUWModule module = (LUWModule)getParentPKey().find(db);
		if (module != null)
		{
			result = findByNameHelper(module.getModuleObjects(), getName());
		}
		
		return result;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWModuleTypePKey
