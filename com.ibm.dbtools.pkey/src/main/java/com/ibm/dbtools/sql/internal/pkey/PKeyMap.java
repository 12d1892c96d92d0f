package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Copyright;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class for associating primary keys with other objects.
 * <br>See PKey for more info.
 */
public class PKeyMap {

    /**
     * LinkedHashMap keeps insertion order for values(); lookup depends on PKeyImpl hashCode and
     * equals, which use the ID.
     */
    private final Map<PKey, Object> pkeyMap = new LinkedHashMap<PKey, Object>();  // ordered hash table

    public Collection<Object> values() {
    	// Returns the live view, so removals through it change the map.
    	return pkeyMap.values();
    }
    
    public Object get(final PKey key) {
        return pkeyMap.get(key);
    }

    public Object put(final PKey key, final Object value) {
        return pkeyMap.put(key, value);
    }

    public void remove(final PKey key) {
    	pkeyMap.remove(key);
    }

    public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
