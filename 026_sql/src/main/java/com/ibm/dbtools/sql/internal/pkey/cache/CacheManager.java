package com.ibm.dbtools.sql.internal.pkey.cache;

/**
 * Holds no state or behaviour.
 */
public class CacheManager {
}
