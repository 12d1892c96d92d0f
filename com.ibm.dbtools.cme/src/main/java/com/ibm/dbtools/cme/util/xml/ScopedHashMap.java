/*
 * Lays one map over an outer ScopedHashMap given by setPreviousMap, so that reads fall through the
 * levels like nested scopes. Writes made by put, which is inherited from HashMap, land only in the
 * nearest level. Each query method checks this level first and then recurses down the chain.
 * entrySet, keySet and values build fresh merged copies, so changes to them never reach any level.
 */
package com.ibm.dbtools.cme.util.xml;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ScopedHashMap extends HashMap {
    
    /**
     * Outer level, or null when this is the outermost. Lookups recurse through it, so chains of
     * any depth work.
     */
    private ScopedHashMap m_PreviousMap = null;
    
    public ScopedHashMap() {
        super();
    }
    
    /**
     * Copies the given entries into this level only. The outer level stays null until
     * setPreviousMap is called.
     */
    public ScopedHashMap(final Map p_Map) {
        super(p_Map);
    }
    
    public void setPreviousMap(final ScopedHashMap p_Map) {
        m_PreviousMap = p_Map;
    }
    
    public boolean containsKey(final Object p_key) {
        boolean result = super.containsKey(p_key);
        if (!result && m_PreviousMap != null) {
            result = m_PreviousMap.containsKey(p_key);
        }
        return result;
    }
    
    public boolean containsValue(final Object p_value) {
        boolean result = super.containsValue(p_value);
        if (!result && m_PreviousMap != null) {
            result = m_PreviousMap.containsValue(p_value);
        }
        return result;
    }
    
    public Set entrySet() {
        Set result = new HashSet();
        if (m_PreviousMap != null) {
            // Outer entries are added only for keys not present at this level, so a shadowed
            // outer entry does not appear. The set is a copy, so changes to it
            // do not reach the maps.
            for (Iterator it = m_PreviousMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!super.containsKey(entry.getKey())) {
                    result.add(entry);
                }
            }
        }
        result.addAll(super.entrySet());
        return result;
    }
    
    /**
     * Uses super.containsKey rather than a null result to decide, so a key mapped to null here
     * hides the outer value and get returns null.
     */
    public Object get(final Object p_key) {
        Object result = null;
        if (super.containsKey(p_key)) {
            result = super.get(p_key);
        } else if (m_PreviousMap != null) {
            result = m_PreviousMap.get(p_key);
        }
        return result;
    }
    
    /**
     * True only when this level and every outer level are empty.
     */
    public boolean isEmpty() {
        boolean result = super.isEmpty();
        if (result && m_PreviousMap != null) {
            result = result && m_PreviousMap.isEmpty();
        }
        return result;
    }
    
    /**
     * Union of the keys of all levels. A key present at several levels appears once.
     */
    public Set keySet() {
        Set result = new HashSet();
        if (m_PreviousMap != null) {
            result.addAll(m_PreviousMap.keySet());
        }
        result.addAll(super.keySet());
        return result;
    }
    
    /**
     * Removes only from this level when the key is here, leaving any outer mapping visible
     * afterwards. Otherwise it removes the key from the outer chain and returns null, not the
     * value removed there.
     */
    public Object remove(final Object p_key) {
        if (super.containsKey(p_key)) {
            return super.remove(p_key);
        } else {
            if (m_PreviousMap != null) {
                m_PreviousMap.remove(p_key);
            }
            return null;
        }
    }
    
    /**
     * Adds up the sizes of all levels, so a shadowed key is counted once per level. For example,
     * inner {a} over outer {a, b} gives 3, while keySet() has 2 entries.
     */
    public int size() {
        int size = super.size();
        if (m_PreviousMap != null) {
            size += m_PreviousMap.size();
        }
        return size;
    }
    
    /**
     * Outer values come first, then this level's values, and shadowed values are included. For
     * example, inner {a=1} over outer {a=0} yields [0, 1].
     */
    public Collection values() {
        Collection values = new LinkedList();
        if (m_PreviousMap != null) {
            values.addAll(m_PreviousMap.values());
        }
        values.addAll(super.values());
        return values;
    }
    
    
    /**
     * @return copyright info
     */
    public static String copyright() {
        return "Licensed Materials - Property of Fabrikam 5724-X85 " + "\u00A9" + " Copyright Fabrikam Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
        "Contract with Fabrikam Ltd."; //$NON-NLS-1$
    }
}
