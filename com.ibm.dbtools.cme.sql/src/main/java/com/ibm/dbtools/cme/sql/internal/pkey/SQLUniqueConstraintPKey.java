package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * This PKey implementation associates an UniqueConstraint object with its containing Table
 */
public class SQLUniqueConstraintPKey extends NamedSQLPkey {	
    /**
     * Every key of this class points at a UniqueConstraint object.
     */
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getUniqueConstraint();
	public SQLUniqueConstraintPKey(String p_name, PKey p_parent, EReference p_containmentReference) {
		super(p_name, p_parent, p_containmentReference, ECLASS);
	}
    /**
     * @param uc
     * @return A primary Key that identifies the argument
     */
    public static PKey factory(UniqueConstraint uc) {
        // Returns null for a null argument.
        PKey result = null;
        if (uc == null)
            return result;
        ContainmentService cs = CMESqlPlugin.getDefault().getContainmentService();
        // The feature and the parent come from the containment service and the key provider, so
        // the key follows the model as it is now.
        EReference feature = (EReference)cs.getContainmentFeature(uc);
        PKeyProvider pkp = CMESqlPlugin.getDefault().getCMEPKeyProvider();         
        PKey parent = pkp.identify(cs.getContainer(uc));         
        // If either the feature or the parent cannot be determined, no key is built and null is
        // returned.
        if (feature != null && parent !=null) {
        	result = new SQLUniqueConstraintPKey(uc.getName(), parent, feature);
        }        
        return result;
    }
    protected PKey delegateToFactory(EObject p_obj) {
		return factory((UniqueConstraint)p_obj);
	}
    
    /**
     * Return the Database that p_obj is contained in.
     * @param p_obj   The Object for which we need to find and return the SQLObject
     * @return The Database object that contains p_obj
     */
	public static Database getDatabase(UniqueConstraint p_obj) {
		Database result = null;
		if (p_obj == null) {
			return result;
		}		
		// The constraint's direct container must be a Table. Any other container makes this cast
		// throw a ClassCastException.
		result = SQLTablePKey.getDatabase((Table)p_obj.eContainer());
		return result;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}

}
