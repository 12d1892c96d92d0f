package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

/**
 * A change command generated from the model for a DB2 LUW object, identified by its key.
 */
public abstract class LUWSQLChangeCommand extends LuwChangeCommand {

	/** Identifies the objects the commands are about. */
	protected static final PKeyProvider PROVIDER = Activator.getPKeyProvider();

	/**
	 * The provider is read once, when the class is initialized, from the CME plug-in; a provider
	 * set later is not seen.
	 */
	public LUWSQLChangeCommand(PKey p_pkey) {
		super(p_pkey);
	}
}
