package com.ibm.dbtools.sql.internal.pkey;

/**
 * A key that names a user defined function by its schema and name only, so it
 * stands for any overload of that name.
 */
@SuppressWarnings("serial")
public class SQLUserDefinedFunctionAlternatePKey extends SQLUserDefinedFunctionPKey
{
  @SuppressWarnings("deprecation")
  public SQLUserDefinedFunctionAlternatePKey(String schemaName, String name)
  {
    super(schemaName, name, (String) null);
  }
}
