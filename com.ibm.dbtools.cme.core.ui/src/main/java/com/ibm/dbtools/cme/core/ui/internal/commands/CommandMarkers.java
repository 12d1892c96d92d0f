package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Puts markers on the commands of a script; an editor hands one out as its adapter.
 */
public abstract class CommandMarkers {

    /**
     * Recomputes the markers.
     */
    public abstract IStatus update(IProgressMonitor p_monitor);

    public static String copyright() {
        return CmeCoreUiConstants.IBM_COPYRIGHT;
    }
}
