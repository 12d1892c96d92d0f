/*
 * Keys a child object by its parent's key and the containment reference that holds it. find
 * resolves the parent in the given Database and searches the containment service's list of that
 * parent's elements. getCode walks the chain of parent keys, builds a registry code from their
 * types and labels, and caches it. Equality adds a parent-key comparison to the inherited check.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A NestedPKey implements the PKey interface. This type of pkey has another as
 * its parent and is distinguished by an single EReference tag.
 * 
 * 
 */
public abstract class NestedSQLPkey extends PKeyImpl {


    /**
     * Built once by getCode for a defined key and then reused; undefined keys never fill it.
     */
    private PKeyCode m_code = null; //cached primary key code represents the type of object this key is keying. 
    
    private PKey m_parentKey;

    /**
     * Read once when the class is initialized and shared by every instance.
     */
    protected static ContainmentService s_containmentService = CMESqlPlugin
            .getDefault().getContainmentService();

    private EReference m_parentFeature;

    /**
     * Construct a NestedSQLPkey
	 * @param parentKey
	 * @param parentFeature
	 * @param eClass
	 */
	public NestedSQLPkey(PKey parentKey, EReference parentFeature, EClass eClass) {
		super(eClass);
		m_parentKey = parentKey;
        m_parentFeature = parentFeature;
		// For a parent key whose toString is P and a reference with feature id 3, the string is
		// P.3; subclasses may replace it.
		setString(parentKey.toString() + "." + parentFeature.getFeatureID());
	}




    public EObject find(Database p_root) {

        if (m_parentKey == null) {
			return null;
		}
        if (p_root == null) {
			return null;
		}

        EObject parent = m_parentKey.find(p_root);
        if (parent == null) {
			return null;
		}

        // Only objects the containment service lists as contained in the parent are candidates.
        return find(s_containmentService.getContainedElements(parent));
    }

    protected abstract PKey delegateToFactory(EObject p_obj);

    /**
	 * @return Returns the parentFeature.
	 */
	public EReference getParentFeature() {
		return m_parentFeature;
	}



    public PKey getParentPKey() {
        return m_parentKey;
    }

    public boolean equals(Object p_obj) {

        if (super.equals(p_obj)) {
            // A matching object that is also a nested key must have an equal parent key too, which
            // recurses up the chain. Any other object that passes the inherited check counts as
            // equal.
            if (p_obj instanceof NestedSQLPkey) {
                NestedSQLPkey other = (NestedSQLPkey) p_obj;
                return getParentPKey().equals(other.getParentPKey());
            }
            return true;
        }
        return false;
    }

    public static Database getDatabase(EObject parameter) {
    	return null;
    }

    /**
     * @see com.ibm.dbtools.cme.sql.pkey.PKey#getCode()
     */
    protected PKeyCode getCode() {
    	
    	if (isDefined()) {
    		if(m_code == null) {
	            PKey parent = this;
	            ArrayList nesting = new ArrayList();
	            ArrayList nestingIds= new ArrayList();
	            nesting.add(parent.getType());
	            nestingIds.add(parent.getLabel());
	            
	            // The key itself is added before the loop, and each pass adds the parent it steps
	            // to. A key two levels below a non-nested key therefore yields three entries, most
	            // nested first.
	            while (parent instanceof NestedSQLPkey) {
	                parent = ((NestedSQLPkey) parent).getParentPKey();
	                nesting.add(parent.getType());
	                nestingIds.add(parent.getLabel());
	            }
	            EClass[] klasses = (EClass[]) nesting.toArray(new EClass[nesting.size()]);
	            String[] labels = (String[]) nestingIds.toArray(new String[nestingIds.size()]);
	            
	            m_code = PKeyRegistry.getPKey(m_id, klasses, labels, true); 
	    		
	    	}
			return m_code;
		} else {
			return PKeyRegistry.getDefaultPKeyCode();
		}
	}
	

    /* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.sql.pkey.PKey#reparent(com.ibm.dbtools.cme.sql.pkey.PKey)
	 */
    public PKey reparent(PKey newParent) {
        PKey result = null;
        try {
        	// The concrete subclass must declare a constructor taking a parent key and a
        	// reference. If reflection fails, the error is logged and null is returned.
        	Constructor ctor = this.getClass().getDeclaredConstructor(new Class[]{PKey.class, EReference.class});
            result = (PKey) ctor.newInstance(new Object[]{newParent, this.getParentFeature()});
        } catch (Exception e) {
       	 CMESqlPlugin.log(e);
        }
        return result;
    }
   
    
    
    
    
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
