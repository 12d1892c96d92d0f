package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A key named by a single name, such as a schema; getName() gives it.
 */
public interface SQLOnePartNamePKey extends PKey
{
}
