package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Copyright;

/**
 * Location for key classes.
 */
public class PKeyCode {

	static String copyright() { return Copyright.IBM_COPYRIGHT;	}

}
