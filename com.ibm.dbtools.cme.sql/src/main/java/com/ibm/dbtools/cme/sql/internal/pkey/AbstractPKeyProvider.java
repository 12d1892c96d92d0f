/*
 * Gives key providers shared find and identify logic. find turns any object into its root Database
 * through the subclass's root finder, then lets the key locate itself in that Database. identify
 * passes a non-null object to the subclass's key builder. Subclasses supply the builder and the
 * finder through the two abstract hooks.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Provides reusable boiler plate code for PKeyProvider implementations
 * 
 * 
 */
public abstract class AbstractPKeyProvider implements PKeyProvider {


    public EObject find(PKey p_pkey, EObject p_obj) {
    	// The instanceof test fails only for a null key, so a null key yields null.
    	if ( ! (p_pkey instanceof PKey) )
    		return null;
        Database database = (Database) getRoot(p_obj);
        return p_pkey.find(database);
    }

    public EObject getRoot(EObject p_obj) {
        PKeyFinder finder = getRootFinder();
        // The finder's result must be a Database, or this cast throws.
        return (Database) finder.find(p_obj);
    }

    public EClass[] getEClassKeys() {
    	//TODO implement this method.
    	return new EClass[0];
    }
    
    public PKey identify(EObject p_obj) {
        if (p_obj == null) {
			return null;
		}
        PKeyBuilder builder = getPKeyBuilder();
        return builder.build(p_obj);

    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    /**
     * @return an instance of a PKeyBuilder.
     */
    protected abstract PKeyBuilder getPKeyBuilder();

    /*
     * Hook to get the root finder
     */
    protected abstract PKeyFinder getRootFinder();
}
