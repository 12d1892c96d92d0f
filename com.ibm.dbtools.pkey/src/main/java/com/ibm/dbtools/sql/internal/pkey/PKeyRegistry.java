package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EObject;

public class PKeyRegistry {
    private PKeyRegistry() {}
        
    /**
     * Shared placeholder key with no parent whose every lookup answers null, so callers can hold a
     * key without null checks and simply find nothing.
     */
    private static final PKey defaultKey = new PKeyImpl(null) {
        @Override
        protected String getObjectType() { return null; }
        @Override
        protected String[] getAttributes() { return new String[0]; }
        @Override
        public EObject find(Database database) { return null; }
        @Override
		public Schema getSchema(Database database) { return null; }
        @Override
        public String getSchemaName() { return null; }
    };
    
    /**
     * Get the default PKey.
     */
	public static PKey getDefaultPKey() { 
        return defaultKey; 
    }

    /**
     * Get a string name for a PKey class.
     * @param pkeyClass the PKey class
     * @return the string name or null
     */
	public static String getPKeyName(Object pkeyClass) { 
    	// Always returns null whatever class is passed.
    	return null; 
    }
    
    /**
     * Print all the PKey name mappings
     */
    public static String printAll() { 
    	// Always returns null.
    	return null; 
    }
    
    static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
