package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * List of ChangeCommands. The default class does not apply any
 * ordering or filtering. The "accept" method traverses the list
 * calling the Visitor with each command.
 * 
 */
public class ChangeList extends LinkedList {
    private final static int LUW_PROVIDER = 0;
    
    public ChangeList() {
        super();
    }

    public ChangeList(Collection p_collection) {
        super(p_collection);
    }

    public Object accept(ChangeListVisitor p_Visitor, Object p_data) {
        Iterator iter = this.iterator();
        while (iter.hasNext()) {
            // Every element must be a ChangeCommand; any other element makes this cast throw
            // ClassCastException.
            p_Visitor.visit((ChangeCommand) iter.next(), p_data);
        }
        // The same data object comes back, so a visitor's accumulated output can be chained.
        return p_data;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringWriter writer = new StringWriter();
        // The list is rendered as a script through the dump visitor, one statement per command
        // with terminators.
        accept(new DumpChgListVisitor(), writer);
        String contents = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            CMEDemoPlugin.log(e);
        }
        return contents;
    }

    /**
     * modify to insert at the end of the list
     * 
     * @param arg0
     */
    public boolean add(Object arg0) {
        // This appends explicitly at the tail. It always returns true, as the Collection contract
        // requires for a list.
        super.add(size(), arg0);
        return true;
    }
    
    public static String copyright(){
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
