package com.ibm.dbtools.sql.internal.pkey;

/**
 * A key named by a schema and a name within it.
 */
public
interface SQLTwoPartNamePKey extends SQLOnePartNamePKey
{
  /** Return the name of the schema that holds the object. */
  default String getSchema()
  {
    return getSchemaName();
  }
}
