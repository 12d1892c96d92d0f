package com.ibm.dbtools.sql.internal.pkey.cache;

import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/**
 * Caches of keyed objects; a rename of a table or schema flags them all to be cleared.
 */
public class CacheManager {

	/** Set when a rename made the cached keys stale; the editor then clears all caches. */
	public static boolean needClearAllCache = false;

	private static final PKeyMap indexCache = new PKeyMap();

	public static void cacheIndexPkey(PKey pkey, Index index) {
		indexCache.put(pkey, index);
	}

	public static void clearAllCache() {
		indexCache.values().clear();
	}
}
