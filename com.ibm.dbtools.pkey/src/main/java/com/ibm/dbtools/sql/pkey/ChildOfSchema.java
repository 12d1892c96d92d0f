package com.ibm.dbtools.sql.pkey;

/** A marker for any <code>PKey</code>
 * whose parent is a <code>Schema</code>.
 * This interface provides no new operations on a <code>PKey</code>.
 *
 */
public interface ChildOfSchema extends PKey
{

}
