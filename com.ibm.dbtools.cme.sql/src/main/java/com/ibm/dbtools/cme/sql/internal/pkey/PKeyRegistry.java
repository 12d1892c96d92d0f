package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * This class is the container for PKey codes.   Basically, the SINGLTON is built to provider
 * IDs for PKey IDs.  The IDs are used as keys in HashMaps.   The HashMaps are segregated by
 * the EClass instance-type that they represented.   The EClass is the root key for the
 * HashMap.   
 */
public class PKeyRegistry

{
    /**
     * Shared state replaced wholesale by clear(), so codes obtained before a clear are no longer
     * found by reverse lookup.
     */
    private static PKeyRegistry SINGLTON = new PKeyRegistry();
    protected int m_NextId = 0;
    protected HashMap m_PKeys;

    protected PKeyCode m_DefaultId;
    protected PKey m_DefaultPKey;

    
    /**
     * The constructor initializes the member variables
     */
    protected PKeyRegistry()
    {
        m_NextId = 0;
        m_PKeys = new HashMap();
        // The default code takes id 0, so real codes start at 1.
        m_DefaultId = new PKeyCode((EClass) null, m_NextId++, ""); //$NON-NLS-1$
        // Stored under the string key "" beside the per-EClass maps, which are keyed by EClass;
        // printAll skips it for that reason.
        m_PKeys.put("", m_DefaultId); //$NON-NLS-1$
       
        // Default key has no EClass, so it is undefined and maps itself to the default code.
        m_DefaultPKey = new PKeyImpl((EClass)null) {
            protected PKey delegateToFactory(EObject p_obj)
            {
                return this;
            }
           
            public EObject find(Database p_db)
            {
                return null;
            }
        };
    }
   
   
   
    protected static PKeyCode getDefaultPKeyCode()
    {
        return SINGLTON.m_DefaultId;
    }

    public static PKey getDefaultPKey()
    {
        return SINGLTON.m_DefaultPKey;
    }

    protected static void clear()
    {
        SINGLTON = new PKeyRegistry();
    }




    /**
     * Returns the PKeyCode with the specified id and type.  If the PKeyCode
     * for that type and ID does not exist it will be created when p_createIfNotFound is set.
     */
    protected static PKeyCode getPKey(String p_id, EClass p_eclass, boolean p_createIfNotFound)
    {
        // A null or empty id, or a null EClass, yields the shared default code rather than a new
        // entry.
        if (p_id != null && p_id.toString() != null && !"".equals(p_id.toString()) && p_eclass != null) //$NON-NLS-1$
        {
            HashMap map = SINGLTON.getMapForEClass(p_eclass);

            // The candidate is built with the next id, but the counter advances only if it is
            // stored, so a lookup miss consumes no id.
            PKeyCode newCode = new PKeyCode(p_eclass, SINGLTON.m_NextId, p_id);
            PKeyCode index = (PKeyCode) map.get(newCode.toString());
           
            // With p_createIfNotFound false, an unknown id returns null rather than the default
            // code.
            if (index == null && p_createIfNotFound)
            {
                SINGLTON.m_NextId++;
                index = newCode;
                map.put(index.toString(), index);
            }
            return index;
        }
      
        return getDefaultPKeyCode();
    }
   
   
    /**
     * Returns the PKeyCode with the specified id and types.  If the PKeyCode
     * for that type and ID does not exist it will be created when p_createIfNotFound is set.
     */
    protected static PKeyCode getPKey(String p_id, EClass[] p_eclasses, boolean p_createIfNotFound)
    {
        if (p_id != null && p_id.toString() != null && !"".equals(p_id.toString()) && p_eclasses != null) //$NON-NLS-1$
        {
            // Only the first EClass picks the map, so p_eclasses must not be empty.
            EClass eclass = p_eclasses[0]; // Use the head
            HashMap map = SINGLTON.getMapForEClass(eclass);

            PKeyCode newCode = new PKeyCode(p_eclasses, SINGLTON.m_NextId, p_id);
            PKeyCode index = (PKeyCode) map.get(newCode.toString());
           
            if (index == null && p_createIfNotFound)
            {
                SINGLTON.m_NextId++;
                index = newCode;
                map.put(index.toString(), index);
            }
            return index;
        }
      
        return getDefaultPKeyCode();
    }
   
   
    /**
     * Returns the PKeyCode with the specified id, types and labels.  If the PKeyCode
     * for that type and ID does not exist it will be created when p_createIfNotFound is set.
     */
    protected static PKeyCode getPKey(String p_id, EClass[] p_eclasses, String[] p_labels, boolean p_createIfNotFound)
    {
        if (p_id != null && p_id.toString() != null && !"".equals(p_id.toString()) && p_eclasses != null) //$NON-NLS-1$
        {
            EClass eclass = p_eclasses[0]; // Use the head
            HashMap map = SINGLTON.getMapForEClass(eclass);

            // Labels are passed into the code, so they can take part in the map key through its
            // string form.
            PKeyCode newCode = new PKeyCode(p_eclasses, p_labels, SINGLTON.m_NextId, p_id);
            PKeyCode index = (PKeyCode) map.get(newCode.toString());
           
            if (index == null && p_createIfNotFound)
            {
                SINGLTON.m_NextId++;
                index = newCode;
                map.put(index.toString(), index);
            }
            return index;
        }
      
        return getDefaultPKeyCode();
    }
   

    /**
     * Looks up the name in the registry based on the PKeyCode provided.   This
     * is a reverse of the getPKey function.
     */
   
    public static String getPKeyName(PKeyCode p_pkey)
    {
        // Reverse lookup scans the EClass map for this exact code instance; a code from an earlier
        // registry or another map returns null.
        HashMap map = SINGLTON.getMapForEClass(p_pkey.getType());

        Set entries = map.entrySet();
        Iterator iter = entries.iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            PKeyCode key = (PKeyCode) entry.getValue();
            if (key == p_pkey)
            {
                return (String) entry.getKey();
            }
        }
        return null;
    }
   
   
    public static String printAll()
    {
        StringBuffer buff = new StringBuffer("BeanRegistry  contains:\n"); //$NON-NLS-1$
       
        Iterator keys = SINGLTON.m_PKeys.keySet().iterator();
       
        while (keys.hasNext())
        {
            Object k = keys.next();
            Object value = SINGLTON.m_PKeys.get(k);
            // The default code is stored beside the per-EClass maps
            if (!(value instanceof HashMap))
            {
                continue;
            }
           
            HashMap map = (HashMap) value;
            buff.append(k).append("\n"); //$NON-NLS-1$
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                buff.append("\t").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }
       
        return buff.toString();
       
       
    }

    /**
     * This method will retrieve the map for a specific
     * EClass, setting it up the first time 
     * it is requested.
     */
    private HashMap getMapForEClass(EClass p_eclass)
    {
        // Maps are created lazily, so even a lookup that finds nothing leaves an empty map for
        // that EClass.
        HashMap map = (HashMap) m_PKeys.get(p_eclass);
        if (map == null)
        {
            map = new HashMap();
            m_PKeys.put(p_eclass, map);
        }
        return map;

    }


    static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor " + ""
                + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. " + ""
                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
    }


}
