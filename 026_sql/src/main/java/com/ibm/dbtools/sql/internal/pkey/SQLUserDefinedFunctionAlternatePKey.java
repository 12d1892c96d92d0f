package com.ibm.dbtools.sql.internal.pkey;

/**
 * Class with no members.
 */
public class SQLUserDefinedFunctionAlternatePKey
{
}
