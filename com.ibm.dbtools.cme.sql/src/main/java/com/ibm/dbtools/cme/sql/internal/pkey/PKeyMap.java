package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PKeyMap or Map keyed by pkeys. This maps PKeys to instances. CAUTION: the corresponding model elements must still be
 * present in subsequent look-ups, and must not be stale or revised.
 */
public class PKeyMap
{
	/**
	 * Entries are keyed by PKeyCode, not by the key object, and the insertion order of values is
	 * preserved.
	 */
	private Map m_hashMap = new LinkedHashMap();
	
	public Collection values()
	{
		return m_hashMap.values(); 
	}
	public Object get(PKey key)
	{
		// Any other key type, PKeyMarker included, always misses.
		if (key instanceof PKeyImpl)
		{
			PKeyImpl impl = (PKeyImpl) key;
			return m_hashMap.get(impl.getCode());
		}
		else
		{
			return null;
		}

	}
	public Object put(PKey key, Object value)
	{
		// Non-PKeyImpl keys throw ClassCastException here.
		PKeyImpl impl = (PKeyImpl) key;
		return m_hashMap.put(impl.getCode(), value);
	}
	public static String copyright()
    {
        return "Licensed Materials - Property of Northwind Systems 5724-L29 (C) Copyright Northwind Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
    }
}
