package com.ibm.dbtools.cme.sql.pkey;

/**
 * An object associated with the primary key of the SQL object it stands for.
 */
public interface PKeyed {

	/** Return the key of the SQL object this object stands for; may be null. */
	PKey pkey();
}
