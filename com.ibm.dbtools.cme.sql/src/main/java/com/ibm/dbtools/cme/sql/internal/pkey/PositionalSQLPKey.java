package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import java.lang.reflect.Constructor;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * This class is used to identify SQLElement objects that are contained
 * in collections.   It uses the parent PKey, the name of the parent collection
 * and the position within that collection to return a match.  The order of the
 * elements in the collection is considered to be significant.
 */
public abstract class PositionalSQLPKey extends NestedSQLPkey
{
    private int m_position;


    /**
     * The string id is parent key, feature id and position, e.g. parent "12", feature 3, position
     * 0 gives "12.3.0".
     */
    public PositionalSQLPKey(int position, PKey parentKey, EReference parentFeature, EClass eClass)
    {
        super(parentKey, parentFeature, eClass);
        m_position = position;
        setString(new StringBuffer().append(parentKey.toString()).append('.').append(parentFeature.getFeatureID()).append('.').append(position).toString());
    }

    public EObject find(Database p_root)
    {
        PKey pKey = getParentPKey();
        if (pKey == null)
        {
            return null;
        }

        EObject parent = pKey.find(p_root);

        if (parent == null)
        {
            return null;
        }
        
        EStructuralFeature f = getParentFeature();
        if (f.isMany())
        {
	        // Many-valued feature: the key picks the element at its stored index, so reordering
	        // the list changes what it finds.
	        EList elements = (EList)parent.eGet(getParentFeature());
	
	        // If the index is invalid, we would have trouble returning a good value.
	        if (m_position >= elements.size())
	        {
	            return null;
	        }
	        return (EObject)elements.get(m_position);
        }
        else
        {
        	// Single-valued feature: the held object is returned only if its own key equals this
        	// one.
        	EObject me = (EObject)parent.eGet(f);
        	PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        	PKey meKey = provider.identify(me);
        	if (equals(meKey))
        	{
        		return me;
        	}
        }
        
        return null;
    }

    /**
     * Returns the position in the collection.
     * @return Returns the position.
     */
    public int getPosition()
    {
        return m_position;
    }


    /**
     * Always returns null; the container key and the index are computed but not used.
     */
    public static PKey factory(EObject p_obj)
    {
        // We need the parent
        EObject parent = s_containmentService.getContainer(p_obj);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        provider.identify(parent);
        EReference parentFeature = (EReference)s_containmentService.getContainmentFeature(p_obj);

        // Get the position in the collection

        EList list = (EList)parent.eGet(parentFeature);
        list.indexOf(p_obj);

        return null;
    }

    /**
     * Creates a key of the same type and position under another parent key.
     */
    public PKey reparent(PKey newParent)
    {
        PKey pkey = null;
        Constructor ctor;
        try
        {
            // Needs a constructor taking exactly (Integer, PKey, EReference) in the concrete
            // class; if it is absent the error is logged and null is returned.
            ctor = getClass().getDeclaredConstructor(new Class[]{Integer.class, PKey.class, EReference.class});
            pkey = (PKey) ctor.newInstance(new Object[]{ new Integer(getPosition()), newParent, getParentFeature()});
        }
        catch (Exception e)
        {
            CMESqlPlugin.log(e);
        }
        return pkey;
    }
   

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor "
            + ""
            + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. "
            + ""
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
     }

}
