/*
 * Builds the DB2 LUW change list between two database models: buildCommands diffs start to result,
 * buildUndo diffs result to start, both through buildDeltaDDL, and each result is then reordered
 * by sortCommands. All steps share one lazily created options object in m_feOptions, which
 * getForwardEngineeringOptions creates on first use and binds to the target connection when that
 * connection is open. sortCommands reads the field directly, so an options getter call must come
 * before it, as both build methods ensure.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.impact.ConnectedImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.DeltaDDLCommandBuilder;
import com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering.LuwCCDependencyVisitor;
import com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering.LuwInterleavedCCVisitor;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Command builder to build up a list of DDL commands between two generic DDL models
 * <p>
 * The generated commands are ordered by their dependencies before they are returned.
 */
public class LuwDeltaDDLBuilder extends CommandBuilder implements DeltaDDLCommandBuilder
{
    /**
     * Null until the first getForwardEngineeringOptions call, then reused for every later build.
     */
    ForwardEngineeringOptions m_feOptions;

    /**
     * Build up the ordered list of commands that turn the start database into the result database.
     * 
     * @param p_monitor
     */
    public ChangeList buildCommands(IProgressMonitor p_monitor)
    {
        // start with a blank ChangeList
        ChangeList commands = new ChangeList();
        // buildDeltaDDL runs the getter first, so m_feOptions is set by the time sortCommands
        // reads it.
        commands = buildDeltaDDL(p_monitor, commands, getStartDatabase(), getResultDatabase());
        ChangeList ordered = sortCommands(getStartDatabase(), getResultDatabase(), commands,
        		getForwardEngineeringOptions().getImplicitSchemaName());
        return ordered;
    }

    public ChangeList buildUndo(IProgressMonitor p_monitor)
    {
        // start with a blank ChangeList
        ChangeList commands = new ChangeList();
        // Same steps as buildCommands with the two databases swapped, so the diff and the
        // dependency sort both treat the result database as the one being changed.
        commands = buildDeltaDDL(p_monitor, commands, getResultDatabase(), getStartDatabase());
        ChangeList ordered = sortCommands(getResultDatabase(), getStartDatabase(), commands,
        		getForwardEngineeringOptions().getImplicitSchemaName());
        return ordered;
    }
    protected ChangeList buildDeltaDDL(IProgressMonitor p_monitor, ChangeList p_commands,
    		Database p_start, Database p_result )
    {
    	// The shared options object survives between calls, so both undo flags are reset here;
    	// otherwise a flag left set by an earlier call would carry into this diff.
    	getForwardEngineeringOptions().setisPartialUndo(false);
    	getForwardEngineeringOptions().setUndo(false);
        return getChangeManager().toChangeList(p_commands, p_start, p_result, getForwardEngineeringOptions());
    }
    /**
	 * @return the forward engineering options, created on first use and bound to the target connection if it is open
	 */
	protected ForwardEngineeringOptions getForwardEngineeringOptions() {
        if (m_feOptions == null) {
        	m_feOptions = new ForwardEngineeringOptions();
            // The connection is checked only when the options are first created; a connection
            // opened later does not add the adapter or connection info.
            if (!ConnectionInfoHelper.isConnectionClosed(getTargetConnectionInfo()))
            {
                m_feOptions.setImpactedObjectAdapter(new ConnectedImpactedObjectAdapter(getTargetConnectionInfo()));
                m_feOptions.setConnectionInfo(getTargetConnectionInfo());            	
            }
        }
    	return m_feOptions;
	}

	/* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class p_adapter)
    {
    	// Only the options class is adapted; every other requested type yields null.
    	if (ForwardEngineeringOptions.class.equals(p_adapter))
    	{
    		return getForwardEngineeringOptions();
    	}
        
        return null;
    }

    /**
     * @param source
     * @param target
     * @param changelist
     * @param implicitSchema
     * @return the sorted ChangeList
     */
    protected ChangeList sortCommands(Database source, Database target, ChangeList changelist, String implicitSchema) 
    {
		// The field is read directly, not through the getter, so this needs an earlier getter call
		// to have created it.
		ImpactedObjectAdapter impactedAdapter = m_feOptions.getImpactedObjectAdapter();
	    // Both visitors record into this one structure, so the walker sees their combined
	    // dependencies.
	    DependencyStructure ccDeps = new DependencyStructure(changelist);
		LuwCCDependencyVisitor visitor = new LuwCCDependencyVisitor(ccDeps, impactedAdapter, source, target, implicitSchema);
		LuwInterleavedCCVisitor interleavedVisitor = new LuwInterleavedCCVisitor(ccDeps, source, target, implicitSchema, impactedAdapter);
		// Each command is visited by the dependency visitor first and the interleaving visitor
		// second, in list order.
		for (Iterator i = changelist.iterator(); i.hasNext();)
		{
		   ChangeCommand cc = (ChangeCommand)i.next();
		   cc.accept(visitor, null);
		   cc.accept(interleavedVisitor, null);
		}
		ChangeListCommandDependencyWalker walker = new
				ChangeListCommandDependencyWalker(ccDeps);
		// The walk emits the commands in dependency order into a new list, leaving the input list
		// unchanged in order.
		walker.walk();
		ChangeList orderdCL = walker.getChangeList();
		// Checks the size is kept: twelve commands in must give twelve out, so a command the
		// walker dropped trips this assertion.
		Debug.assertion("Missing change commands", orderdCL.size() == changelist.size());
		return orderdCL;
    }

    /**
     * Returns a fixed notice string; the builder logic never uses it.
     */
    public static String copyright() { 
      return "Licensed Materials - Property of Sample Vendor 5724-X85 © Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."; //$NON-NLS-1$
    }

}
