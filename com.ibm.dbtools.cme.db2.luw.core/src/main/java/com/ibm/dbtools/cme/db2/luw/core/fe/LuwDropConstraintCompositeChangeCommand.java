package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A dropped constraint and the REORG of its table.
 */
public class LuwDropConstraintCompositeChangeCommand extends CompositeChangeCommand {
}
