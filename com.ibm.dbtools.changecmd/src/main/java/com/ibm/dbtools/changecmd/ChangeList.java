package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;
import com.ibm.dbtools.changecmd.visitor.DumpChgListVisitor;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a list of change commands that can be submitted as a group to the
 * database. It is essentially just a linked list with a few extras.
 */
public class ChangeList extends LinkedList<ChangeCommand>
{
    private static final long serialVersionUID = 291L;

    /**
     * Empty constructor.
     */
    public ChangeList()
    {
        super();
    }

    /**
     * Constructor given a collection of change commands
     *
     * @param p_collection The collection of change commands
     **/
    public ChangeList(Collection<ChangeCommand> p_collection)
    {
        super(p_collection);
    }
    
    /**
     * Lets the visitor visit every command of the list.
     *
     * @param p_Visitor the visitor
     * @param p_data data passed to each visit
     * @return the data object that was passed in
     */
    public Object accept (ChangeListVisitor p_Visitor, Object p_data) {
      // The same data object goes to every visit, so the visitor gathers its results in it; the
      // return value is that same object.
      for (ChangeCommand cmd: this) {
        p_Visitor.visit (cmd, p_data);
      }
      return p_data;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return toDdl();
    } 

    /**
     * @see java.util.Collection#add(java.lang.Object)
     */
    public boolean add(ChangeCommand p_arg0)
    {
        // Inserting at size() appends to the tail, the same as LinkedList.add, and it always
        // returns true, so duplicates and null are accepted.
        super.add(size(), p_arg0);
        return true;
    }

    /**
     * Returns a String with the DDL syntax for executing the change
     * list.
     *
     * @return The String of the DDL statement
     */
    public String toDdl()
    {
        Writer lWriter = new StringWriter();
        // Closing a StringWriter does not discard its buffer, so toString() after close still
        // returns the written DDL.
        this.toDdl(lWriter);
        try {
          lWriter.close();
        } catch ( IOException ioex ) {
            Activator.log (ioex);
        }
        return lWriter.toString();
    }

    /**
     * Writes the DDL syntax for the change list to a writer.
     *
     * @param p_Writer The writer to write into
     */
    public void toDdl(Writer p_Writer)
    {
        // Add script terminator before printing DDL
        StatementTerminatorHelper sth = new StatementTerminatorHelper(this, Activator.getDefault().getDefaultScriptTerminator(),true);

        // make sure CompositeChangeCommand nested changeCommand List, if any, "flatten" back together.
        ChangeList newChangeList = adjustChangeList(sth.isSuccessful() ? sth.getChangeList() : this);
        ChangeListVisitor writer = new DumpChgListVisitor();
        
        // The flattened copy is walked rather than this list, so nested composites come out in
        // place as their child commands.
        Iterator iter = newChangeList.iterator();
        while (iter.hasNext())
        {
            writer.visit((ChangeCommand)iter.next(), p_Writer);
        }
    }// toDdl()
    /**
     * Makes sure CompositeChangeCommand nested changeCommand List, if any, "flatten" back together.
     *
     * @param p_oldChangeList ChangeList input to adjust
     * @return ChangeList the final list, nested aggregates are merged back with same level other commands
     */
    public static ChangeList adjustChangeList(ChangeList p_oldChangeList)
    {
        ChangeList newChangeList = new ChangeList();
        Iterator iter = p_oldChangeList.iterator();
        while (iter.hasNext())
        {
            ChangeCommand chgcmd = (ChangeCommand) iter.next();

            // Flattening goes only one level deep: a composite nested inside a composite is added
            // whole.
            if (chgcmd instanceof CompositeChangeCommand)
            {
                CompositeChangeCommand compChgCmd = (CompositeChangeCommand) chgcmd;
                List               chgcmds      = compChgCmd.getChangeCommands();

                // The short-circuit && skips size() when the list is null.
                if ((chgcmds != null) && (chgcmds.size() > 0))
                {
                    Iterator iter2 = chgcmds.iterator();
                    while (iter2.hasNext())
                    {
                        ChangeCommand chgcmd2 = (ChangeCommand) iter2.next();
                        // An empty composite adds nothing, so it vanishes from the flattened list.
                        newChangeList.add(chgcmd2);
                    }
                }
            }
            else
            {
                newChangeList.add(chgcmd);
            }
        }
        return newChangeList;
    }// adjustChangeList

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
}
