package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A dropped column and the REORG of its table.
 */
public class LuwAlterTableDropColumnCompositeChangeCommand extends CompositeChangeCommand {
}
