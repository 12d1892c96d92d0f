package com.ibm.dbtools.sql.internal.pkey;

/**
 * Marker interface with no members.
 */
public
interface SQLTwoPartNamePKey 
{
}
