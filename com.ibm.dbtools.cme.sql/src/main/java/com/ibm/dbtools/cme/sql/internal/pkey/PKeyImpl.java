package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This abstract class represents the base functionality for PKey.
 * Concrete subclasses should provide their own <code>delegateToFactory()</code>
 * method that identifies the correct object.
 */
public abstract class PKeyImpl implements PKey

{

    /**
     * Cached code for this key, filled on first getCode() call when the key is defined.
     */
    private PKeyCode m_code;
    String m_id;
    EClass m_eclass;

    /**
     * Constructor
     */
    protected PKeyImpl(EClass p_eclass)
    {
        m_eclass = p_eclass;
    }
   
    /**
     * Set the string ID used by the object.  This String is used to access the usual name of the
     * object.  It may not be the only unique ID or useful.
     */
    protected final void setString(String p_id)
    {
        m_id = p_id;
    }
   
    /**
     * Get the String ID used to reference the object that this key represents.  For most
     * types, this is the name of the object, otherwise it's a unique ID.
     */
    protected final String getString()
    {
        return m_id;
    }
   
    public boolean equals(Object p_obj)
    {
        // Identity short-cut; equal keys share one registry code, so the instance check is only a
        // fast path.
        if (this == p_obj)
        {
            return true;
        }
       
        if (p_obj != null)
        {
            // PKey is tested before EObject, so an object that were both would be compared as a
            // key.
            if (p_obj instanceof PKey)
            {
                return equals((PKey)p_obj);
            }
            else if (p_obj instanceof EObject)
            {
                return equals((EObject)p_obj);
            }
        }
        return false;
    }


    /**
     * Reduces or calculates the pKey from the vanilla EObject, then calls the more specialized equals() method.
     */
   
    public boolean equals(EObject p_obj)
    {
        // Subtypes of the key's EClass also match, and the object is first reduced to its own key
        // before codes are compared.
        if (getType() == p_obj.eClass() || getType().isSuperTypeOf(p_obj.eClass()))
        {
            // The factory may return null, which the PKeyImpl overload treats as not equal.
            return equals((PKeyImpl)delegateToFactory(p_obj));
        }
        return false;
    }

   
    /**
     * Compares two PKey objects for equality.   The general algorithm is that the IDs must be equal and the
     * objects must have the same type.
     */
    public boolean equals(PKey p_pkey)
    {
        if (p_pkey == null) return false;
        // Typically we don't have to drop all the way to string compare.
        if (p_pkey instanceof PKeyImpl)
        {
            // Other PKeyImpl instances compare by registry code; only foreign PKey implementations
            // fall back to string compare.
            return equals((PKeyImpl)p_pkey);
        }
       
        String rhs = p_pkey.toString();
        String lhs = toString();
       
        if ((rhs != null) && (lhs != null))
        {
            return rhs.equals(lhs);
        }
       
        // If both strings are null, we compare the type.
        if ((lhs == null) && (rhs == null))
        {
            // Two keys without strings are equal only if they report the same EClass instance.
            return (this.getType() == p_pkey.getType());
        }
       
        return false;
    }
   

    /**
     * Compares two PKeyImpl objects for equality.   The codes must be equal.
     */
    public boolean equals(PKeyImpl p_pkey)
    {
        // Codes are compared by reference, which holds because the registry hands out a single
        // PKeyCode per id and EClass.
        if ((p_pkey != null) && (this.getCode() == p_pkey.getCode()))
        {
            return true;
        }
        return false;
    }
   
   


   
    /**
     * Create the PKey that corresponds to the specified EObject.   This method will provide the expertise
     * to do the right thing for the particular type in question.
     */
    protected abstract PKey delegateToFactory(EObject p_obj);

   
    /**
     * Returns the first element of the collection this key equals, or null for a null, empty or
     * unmatched collection; elements must be EObjects.
     */
    public EObject find(Collection p_list)
    {
        if ((p_list != null) && (p_list.size() > 0))
        {
            Iterator iterator = p_list.iterator();

            EObject next;
            while (iterator.hasNext())
            {
                next = (EObject)iterator.next();
                if (this.equals(next))
                {
                    return next;
                }
            }
        }
       
        return null;
    }


   
   
    /**
     * Provides access to the PKeyCode that the receiver represents.   The code may be calculated on demand
     * and then cached for later use.
     */
    protected PKeyCode getCode()
    {
        // An undefined key, one with no EClass, always maps to the shared default code, so all
        // undefined keys are equal to each other.
        if (this.isDefined())
        {
            if (m_code == null)
            {
                // Registers the id on first use; a null or empty m_id yields the default code
                // instead.
                m_code = PKeyRegistry.getPKey(m_id, m_eclass, true);
            }
            return m_code;
        }
       
        return PKeyRegistry.getDefaultPKeyCode();
    }
   
   
    /**
     * Returns true if the instance has been initialized properly.   An empty PKeyImpl will
     * be invalid.   PKeyImpl have to be correctly initialized at construction time.
     */
    public boolean isDefined()
    {
        if (m_eclass != null)
        {
            return true;
        }
        return false;
    }
   
   
    /**
     * Return a string representation of the object.
     */
    public String toString()
    {
        // Undefined keys print as the empty string, which makes the string compare in equals(PKey)
        // treat them as non-null.
        return isDefined() ? getCode().toString() : "";
    }
   
   
    /**
     * Returns a friendly, human-readable label corresponding to this PKey.  Typically, this
     * will be a name, but more complicated objects (like filters and joins) should
     * provide something appropriate and readable.
     */
    public String getLabel()
    {
        return m_id;
    }

    /**
     * The EClass of the identified object.
     */
    public EClass getType()
    {
        return m_eclass;
    }
   
    /**
     * Provides a representation of the object based on the PKey.
     */
    public abstract EObject find(Database p_db);

   


    /**
     * Returns the first EObject in the list with a matching name.
     */
    public static SQLObject findByNameHelper(EList p_list, String p_name)
    {
        if ((p_list != null) && (p_name != null) && (p_list.size() != 0))
        {
            // Names are trimmed on both sides, so " T1" matches "T1"; an element with a null name
            // never matches.
            String lhs = p_name.trim();
           
            for (Iterator iter = p_list.iterator(); iter.hasNext();)
            {
                SQLObject element = (SQLObject) iter.next();
                String rhs = element.getName();
               
                if (rhs != null)
                {
                    rhs = rhs.trim();
                }
                if (lhs.equals(rhs))
                {
                    return element;
                }
            }
        }
       
        return null;
    }


   
   
    /**
     * Return the parent PKey object for the one above it.  Typically PKeys that reference one
     * of the named containers should return null.
     * @return The parent PKey object.
     */
    public PKey getParentPKey()
    {
        return null;
    }
 
    /**
     * Returns the EReference from the parent to the object that the receiver identifies.
     */
    public EReference getParentReference()
    {
        return null;
    }
   
   
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor "
            + ""
            + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. "
            + ""
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";     }

    public int hashCode() {
        // Consistent with equals(PKeyImpl), since equal keys hold the same code object.
        return getCode().hashCode();
    }

}
