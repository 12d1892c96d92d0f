package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * The change of a generation expression: set integrity off, the ALTER, set integrity on.
 */
public class LuwAlterColumnGenerateExpressionCompositeChangeCommand extends CompositeChangeCommand {
}
