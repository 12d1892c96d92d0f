package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A created materialized query table and its SET INTEGRITY.
 */
public class LuwCreateMQTCompositeChangeCommand extends CompositeChangeCommand {
}
