package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A LOAD and the commands that go with it.
 */
public class LuwDB2LoadCompositeChangeCommand extends CompositeChangeCommand {
}
