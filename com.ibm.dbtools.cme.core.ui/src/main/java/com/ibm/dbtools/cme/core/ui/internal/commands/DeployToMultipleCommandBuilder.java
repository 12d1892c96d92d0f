package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

/**
 * Marks a command builder that builds the commands deploying a change to several targets.
 */
public interface DeployToMultipleCommandBuilder {

    /**
     * The interface declares no methods; this constant is its only member.
     */
    public static final String IBM_COPYRIGHT = CmeCoreUiConstants.IBM_COPYRIGHT;

}
