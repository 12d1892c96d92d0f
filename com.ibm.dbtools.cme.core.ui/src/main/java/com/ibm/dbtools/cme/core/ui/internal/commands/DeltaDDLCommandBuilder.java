package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

/**
 * Marks a command builder that builds the delta DDL between its start and result databases.
 */
public interface DeltaDDLCommandBuilder {

    /**
     * The interface declares no methods; this constant is its only member.
     */
    public static final String IBM_COPYRIGHT = CmeCoreUiConstants.IBM_COPYRIGHT;

}
