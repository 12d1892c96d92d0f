package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A changed column data type and the REORG of its table.
 */
public class LuwAlterTableSetDatatypeCompositeChangeCommand extends CompositeChangeCommand {
}
