package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A LOAD and the SET INTEGRITY of its table.
 */
public class LuwDB2LoadSetIntegrityCompositeChangeCommand extends CompositeChangeCommand {
}
