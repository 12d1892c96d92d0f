package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;

/**
 * This walker will simply return the ChangeList in the order
 * of the command array used to populate the dependency structure.
 */
@Deprecated
public class ChangeListCommandDependencyWalker implements CommandDependencyWalker
{
	/** The copyright for this file */
    public static String copyright()
    { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

    /**
     * Both fields stay null until the constructor and walk() run.
     */
    private DependencyStructure commands = null;
    private ChangeList result = null;

    /**
     *
     * @param ds - the command dependency structure to process into output
     */
    public ChangeListCommandDependencyWalker (DependencyStructure ds)
    {
        commands = ds;
    }


    public void walk ()
    {
        // A fresh ChangeList is built on every walk, so repeated walks never append to an earlier
        // result.
        result = new ChangeList();

        // The output keeps exactly the order getSortedCommands returns. The walker adds and drops
        // nothing.
        for (ChangeCommand cmd : commands.getSortedCommands())
        {
            result.add(cmd);
        }
    }


    /**
     * Returns null if walk() has not been called yet.
     */
    public ChangeList getChangeList()
    {
        return result;
    }
}
