package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A column made nullable and the REORG of its table.
 */
public class LuwAlterTableDropNotNullCompositeChangeCommand extends CompositeChangeCommand {
}
