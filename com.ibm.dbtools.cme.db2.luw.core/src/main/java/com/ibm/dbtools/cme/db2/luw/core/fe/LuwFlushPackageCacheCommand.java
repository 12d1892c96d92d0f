package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;

/**
 * Change command which flushes the package cache
 * 
 */
public class LuwFlushPackageCacheCommand extends LuwChangeCommand {

	public LuwFlushPackageCacheCommand() {
		// the trailing space is part of the statement text
		super("FLUSH PACKAGE CACHE DYNAMIC ");
	}

}
