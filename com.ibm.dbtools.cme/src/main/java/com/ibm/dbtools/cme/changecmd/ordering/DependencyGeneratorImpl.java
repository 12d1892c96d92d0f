package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Process a ChangeList into a DependencyStructure
 */
public class DependencyGeneratorImpl implements DependencyGenerator
{
    public static String copyright()
    { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }


    /**
     * The structure is built from the whole list first. The loop below can then only add
     * prerequisites to it.
     */
    public DependencyStructure generate(ChangeList commands, EObject model)
    {
        DependencyStructure result = new DependencyStructure(commands);

        // Iterate Through all the commands
        for(Iterator iter = commands.iterator(); iter.hasNext();)
        {
            Object obj = iter.next();
            // Every element must be a ChangeCommand. Otherwise the assertion fires and the cast
            // that follows throws.
            Debug.assertion("Waiter, there's a fly in my ChangeCommands",
                            obj instanceof ChangeCommand);
            ChangeCommand cc = (ChangeCommand)obj;

            prereqByCommand(cc, result);
        }

        return result;
    }

    /**
     * Cache of prerequisite relationships between commands
     * based on command type.
     *
     * A collection containing the Class is considered a prerequisite
     * to the key Class.
     */
    Map<Class,Collection<Class>> prerequisiteCommands = new HashMap<Class, Collection<Class>>();

    /**
     * The result of the lookup is discarded and the dependencies argument is never touched. As a
     * result, generate returns the structure exactly as its constructor produced it.
     */
    private void prereqByCommand(ChangeCommand command, DependencyStructure dependencies)
    {
        // looks up the command type only; no prerequisites are established
        prerequisiteCommands.containsKey(command.getClass());
    }
}
