package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A change of a column length and the REORG of its table.
 */
public class LuwAlterColumnLengthCompositeChangeCommand extends CompositeChangeCommand {
}
