package com.ibm.dbtools.sql.pkey;

/** A marker for any <code>PKey</code>
 * whose parent is neither a <code>Database</code> nor a <code>Schema</code>.
 * This interface provides no new operations on a <code>PKey</code>.
 *
 */
public interface ChildOfOther extends PKey
{

}
