/*
 * Builds and resolves keys for modules, which sit directly under a schema. Every module key is the
 * schema key plus the module name. It is the parent used by the module member keys in this
 * package, whose find methods start by resolving it. find resolves the schema key, then searches
 * that schema's module list by name.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModulePKey extends NamedSQLPkey implements ChildOfSchema
{
    private final static EClass ECLASS = LUWPackage.eINSTANCE.getLUWModule();
    
    /**
     * A null module gives null. Otherwise the schema key is derived from the module's owning
     * schema.
     */
    public static LUWModulePKey factory(LUWModule module)
    {
        LUWModulePKey result = null;
        
        if (module != null)
        {
            result = factory(SQLSchemaPKey.factory(module.getOwningSchema()), module.getName());
        }
        
        return result;
    }
    
    /**
     * Only a one-element array, the module name, produces a key.
     */
    public static LUWModulePKey factory(PKey parentKey, String[] attributes)
    {
        LUWModulePKey result = null;
        
        if (attributes.length == 1)
        {
            result = factory(parentKey, attributes[0]);
        }
                    
        return result;        
    }

    /**
     * The member keys' name-based factories call this to build their parent key from schema and
     * module names.
     */
    public static LUWModulePKey factory(String schemaName, String name)
    {
        return factory(SQLSchemaPKey.factory(schemaName), name);
    }
    
    public static LUWModulePKey factory(PKey schemaKey, String name)
    {
        LUWModulePKey result = null;
        
        // A null schema key or name yields null. The member factories pass that null on, so their
        // own key is null too.
        if (schemaKey != null && name != null)
        {
            result = new LUWModulePKey(schemaKey, name);
        }

        return result;
    }
    
    private LUWModulePKey(PKey schemaKey, String name)
    {
    	super(schemaKey, name, ECLASS);
    }
    
    /**
     * Builds the schema key from its name before delegating. Unlike the factories, it does not
     * itself test the key or name for null.
     */
    private LUWModulePKey(String schemaName, String name)
    {
    	this(SQLSchemaPKey.factory(schemaName), name);
    }
    
    protected String getObjectType()
    {
        return "LUWMOD"; //$NON-NLS-1$
    }
    
	@Override
	public EObject find(Database db)
	{
		EObject result = null;
		
		// The parent key must resolve to a Schema or null; any other object makes the cast throw
		// ClassCastException.
		Schema schema = (Schema)getParentPKey().find(db);
		// Only DB2 schemas expose a module list. A plain Schema, or a schema that could not be
		// found, leaves the result null.
		if (schema instanceof DB2Schema)
		{
			DB2Schema db2Schema = (DB2Schema)schema;
			EList modules = db2Schema.getModules();
			result = findByNameHelper(modules, getName());
		}
		
		return result;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
} // LUWModulePKey
