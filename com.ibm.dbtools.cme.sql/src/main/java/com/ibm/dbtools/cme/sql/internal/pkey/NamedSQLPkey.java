/*
 * Keys a named child object by its parent's key, the containment reference that holds it, and its
 * name. find resolves the parent first. It then returns the first object under that reference
 * whose key, built by the plugin's provider, equals this key. reparent rebuilds the same kind of
 * key under a new parent by reflection.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import java.lang.reflect.Constructor;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A NamedSQLPkey implements the PKey interface and provides an efficient identification key
 * for columns, indexes and constraints that are named objects.  Optionally as a child object
 * a nested bean will not use this implementation but rather the NestedSQLPkey implementation instead.
 * 
 *
 */
public abstract class NamedSQLPkey extends NestedSQLPkey {

	protected String m_name;

	/**
	 * Construct a NamedSQLPkey
	 * @param name
	 * @param parentKey
	 * @param parentFeature
	 * @param eClass
	 */
	public NamedSQLPkey(String name, PKey parentKey, EReference parentFeature, EClass eClass) {
		super(parentKey, parentFeature, eClass);
		m_name = name;
		// The superclass has just set a string from the parent key and the feature id. This line
		// overwrites it with the parent's string, a dot and the name, so the parent key must be a
		// PKeyImpl.
		setString(((PKeyImpl)parentKey).getString() + "." + m_name);
	}
	
	

	
	@Override
    public EObject find(Database p_root) {
        if (getParentPKey() == null) {
			return null;
		}
        EObject parent = getParentPKey().find(p_root);
        if (parent == null) {
			return null;
		}
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        // For a many-valued reference the siblings are scanned in list order and the first whose
        // key matches wins. A single-valued reference has just one candidate.
        if (getParentFeature().isMany()) {
            EList siblings = (EList) parent.eGet(getParentFeature());
            Iterator i = siblings.iterator();
            EObject me = null;
            PKey meKey;
            while (i.hasNext()) {
            	me = (EObject) i.next();
                meKey = provider.identify(me);
                if (this.equals(meKey)) {
					return me;
				}
            }
        } else {
            EObject me = (EObject) parent.eGet(getParentFeature());
            PKey meKey = provider.identify(me);
            if (this.equals(meKey)) {
				return me;
			}
        }
        return null;
    }
	
	
	
	
	
	
	
	public String getName() {
		return m_name;
	}


     public PKey reparent(PKey newParent) {
         PKey result = null;
         try {
        	// The concrete subclass must declare a constructor taking a name, a parent key and a
        	// reference. If reflection fails, the error is logged and null is returned.
        	Constructor ctor = this.getClass().getDeclaredConstructor(new Class[]{String.class, PKey.class, EReference.class});
            result = (PKey) ctor.newInstance(new Object[]{this.getName(),newParent, this.getParentFeature()});
             
         } catch (Exception e) {
        	 CMESqlPlugin.log(e);
         }
         return result;
     }

     public static String copyright() {
         return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
     }


	
}
