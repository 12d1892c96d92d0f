/*
 * Keys an index member by its position in its container's list, since members are told apart by
 * order. The factory identifies the container through the plugin's PKey provider, reads the
 * containment list and records the member's index. The three-argument constructor also sets the
 * key text to the parent text plus that index.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;

public class SQLIndexMemberPKey extends NestedSQLPkey {
    private static final EClass ECLASS= SQLConstraintsPackage.eINSTANCE.getIndexMember();
    /** position of the member within the parent's list */
	private int m_order;
    
    /**
     * @param p_parentKey
     * @param p_parentFeature
     * @param p_order
     */
    public SQLIndexMemberPKey(PKey p_parentKey, EReference p_parentFeature, int p_order) {
    	super(p_parentKey, p_parentFeature, ECLASS);
    	m_order = p_order;
        
        // The key text joins the parent key's toString text and the position with a dot: a member
        // at index 2 under parent text T gives "T.2".
        setString(p_parentKey.toString() + "." + p_order);
    }

    /**
     * Constructor
     * 
     * @param p_parentKey
     * @param p_parentFeature
     */
    public SQLIndexMemberPKey(PKey p_parentKey, EReference p_parentFeature) {
        super(p_parentKey, p_parentFeature, ECLASS);
    }

    /**
     * @param p_obj
     * @return the PKey for the index member
     */
    public static PKey factory(IndexMember p_obj) {
        EObject container = s_containmentService.getContainer(p_obj);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentKey= provider.identify(container);
        
        if (parentKey == null) {
        	// the parent cannot be identified, so neither can the member
        	return null;
        }
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(p_obj);

        // The containment feature is read as a list, so it must be many-valued. The position is
        // found by identity (==), not equals, so equal but distinct members each get their own
        // index.
        EList elist = (EList)container.eGet(parentFeature);
        int order = 0;
        for (Iterator list = elist.iterator(); list.hasNext(); ) {
            if (list.next() == p_obj) {
                return new SQLIndexMemberPKey(parentKey, parentFeature, order);
            }
            order++;
        }
        // This is reached only when the member is not in its container's list, and no key is
        // returned.
        return null;        
    }


    protected PKey delegateToFactory(EObject p_obj) {
        return factory((IndexMember) p_obj);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
