package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.ReverseRenameHelper;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A delta DDL builder for going from result to start.
 */
public class LuwDeltaDDLUndoBuilder extends LuwDeltaDDLBuilder implements UndoCommandBuilder
{
    /**
     * This field hides the parent's m_feOptions and is never assigned here; the inherited getter
     * and sortCommands use the parent's field.
     */
    ForwardEngineeringOptions m_feOptions;

    /**
     * Build up the ordered list of commands that turn the result database back into the start database.
     * 
     * @param p_monitor
     */
    @Override
    public ChangeList buildUndo(IProgressMonitor p_monitor)
    {
        // start with a blank ChangeList
        ChangeList commands = new ChangeList();
        // If cloning fails, the empty list is returned rather than a partial result.
        ChangeList ordered = commands;
        try
        {
            // A clone is used so the undo and reverse-rename settings do not leak into the shared
            // forward options.
            ForwardEngineeringOptions options = (ForwardEngineeringOptions) getForwardEngineeringOptions().clone();
            options.setUndo(true); // This tells this as undo.
            // we want to reverse the helper for names, if possible..
            options.setRenameHelper(new ReverseRenameHelper(options.getRenameHelper()));

            // Diffing result to start with undo options gives commands that reverse the forward
            // script.
            commands = getChangeManager().toChangeList(commands, getResultDatabase(), getStartDatabase(), options);

            ordered = sortCommands(getResultDatabase(), getStartDatabase(), commands,
            		options.getImplicitSchemaName());
        }
        catch (CloneNotSupportedException e)
        {
            CMEDemoPlugin.getDefault();
            CMEDemoPlugin.log(e);
        }

        return ordered;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class p_adapter)
    {
    	// Only this subclass answers as an UndoCommandBuilder; every other type falls through to
    	// the parent's lookup.
    	if (UndoCommandBuilder.class.equals(p_adapter))
    	{
    		return this;
    	}
        
        return super.getAdapter(p_adapter);
    }

    public static String copyright() { 
      return "Licensed Materials - Property of Sample Vendor 5724-X85 © Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."; //$NON-NLS-1$
    }

}
