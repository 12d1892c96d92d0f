package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * PKey for primary key
 * 
 */
public class SQLPrimaryKeyPKey extends NamedSQLPkey {
    
    public static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();
    
    /**
     * @param p_name Name of the object
     * @param p_parentPKey PkeyID for the parent of the object
     * @param p_parentFeature feature that connects the parent with the object
     */
    public SQLPrimaryKeyPKey(String p_name, PKey p_parentPKey, EReference p_parentFeature) {
        super(p_name, p_parentPKey, p_parentFeature, ECLASS);
    }
    
    /**
     * Create a PKey from a primary key
     * @param primaryKey the object that we want a pkey for
     * @return pkey
     */
    public static PKey factory(PrimaryKey primaryKey) {
        if(primaryKey == null){
            return null;
        }
        // Both the feature and the parent key are computed before the null check, so identify is
        // called even when there is no containment feature.
        ContainmentService cs = CMESqlPlugin.getDefault().getContainmentService();
        EReference parentFeature = (EReference)cs.getContainmentFeature(primaryKey);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        // identify receives the container as is, even when it is null.
        PKey parentPKey = provider.identify(cs.getContainer(primaryKey));
        
        if(parentFeature == null || parentPKey == null){
            return null;
        }
        // Built the same way as the builder in the provider, so both paths give equal keys for the
        // same primary key.
        return new SQLPrimaryKeyPKey(primaryKey.getName(), parentPKey, parentFeature);
    }
    
    protected PKey delegateToFactory(EObject p_obj) {
        return SQLPrimaryKeyPKey.factory((PrimaryKey)p_obj);
    }
    
    /**
     * Get the database that holds a primary key
     * 
     * @param p_obj primary key we want the database for
     * @return database
     */
    public static Database getDatabase(PrimaryKey p_obj) {
        if(p_obj == null){
            return null;
        }
        // Assumes the primary key's direct container is a Table. Any other container makes the
        // cast throw.
        return SQLTablePKey.getDatabase((Table)p_obj.eContainer());
    }
    
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	}
}
