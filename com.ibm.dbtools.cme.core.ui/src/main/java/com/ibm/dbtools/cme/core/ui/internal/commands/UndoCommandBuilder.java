/*
 * Declares the single method a builder implements to return a ChangeList of commands that undo a
 * change.
 */
package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import org.eclipse.core.runtime.IProgressMonitor;

public interface UndoCommandBuilder {
    
    public static final String IBM_COPYRIGHT = CmeCoreUiConstants.IBM_COPYRIGHT; 

    /**
     * Builds the commands that undo a change.
     */
    public abstract ChangeList buildUndo(IProgressMonitor p_monitor);

}
