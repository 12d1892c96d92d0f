package com.ibm.dbtools.changecmd.visitor;

import com.ibm.dbtools.changecmd.Activator;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * CGE files using the Visitor pattern. This solution allows an additional class
 * of operations to be supported without extensive modifications to the original
 * source code. Visitors are useful when a series of "operations" are required
 * to be executed on a "change package" (a collection of "change commands").
 * 
 * This is used to dump the change package contents to a file ...
 * 
 *
 */
public class DumpChgListVisitor implements ChangeListVisitor {

    /**
     * visit
     * @param p_cmd
     * @param p_data
     * @param p_dos
     * @return Object
     */
    public Object visit(ChangeCommand p_cmd, Object p_data, Object p_dos) {
        // Not part of the interface; always returns null and writes nothing.
        return null;
    }

    /**
     * visit
     * @param p_cmd
     * @param p_data
     * @return Object
     */
    public Object visit(ChangeCommand p_cmd, Object p_data) {
        // IO failures are logged, not rethrown, so the caller still gets p_data back and the dump
        // carries on with later commands.
        try {
            Writer writer;
            if (p_data instanceof OutputStream ) {
                OutputStream os = (OutputStream) p_data;
                // A fresh UTF-8 writer is wrapped around the stream on every call and never
                // closed, so the caller keeps ownership of the stream.
                writer = new java.io.OutputStreamWriter(os,"UTF-8"); //$NON-NLS-1$             
            }
            else {
                // Anything that is neither an OutputStream nor a Writer fails here with a
                // ClassCastException, which the IOException handler does not catch.
                writer = (Writer)p_data;
            }

	        // Check to see if the command is actually the statement terminator.
	        // If so, set the dumper's termination character to that of the 
	        // command.
			if (p_cmd instanceof SQLTerminationCharacter) {
			    SQLTerminationCharacter cmd = (SQLTerminationCharacter) p_cmd;
			    // Terminator commands change the character used for every later statement, so they
			    // must come before the statements they govern in the visit order.
			    setTermChar(cmd.getTermChar());
			    // The terminator command itself is written without a terminator after it.
			    writer.write(p_cmd.toString());
			    writer.write(DumpChgListVisitor.CRLF);
			} 
			
			
			// If p_cmd is a composite..pull out all the command and write them too
			else if(p_cmd instanceof CompositeChangeCommand){
			    CompositeChangeCommand cmd = (CompositeChangeCommand)p_cmd;
			    List list = cmd.getChangeCommands();

			    // An empty or null list writes nothing and returns before the flush.
			    if (list != null && list.size() > 0) {
				    
				    // Walk the list of change commands and dump the string value to all of them.
				    Iterator iter = list.iterator();
				    while(iter.hasNext()){
					    ChangeCommand chgcmd = (ChangeCommand)iter.next();
					    writer.write(chgcmd.toString());
					    // Each child gets the current terminator; a terminator command nested
					    // inside a composite is written as a plain statement and does not change
					    // it.
					    writer.write(getTermChar());
					    writer.write(DumpChgListVisitor.CRLF);
				    }	        
			    }
			    else
			    {
				    return p_data;
			    }			    
			} 
			
			
			// If not a terminator ...use the terminator char to separate statements.
			else {
			    writer.write(p_cmd.toString());
			    writer.write(getTermChar());
			    writer.write(DumpChgListVisitor.CRLF);
			}

			// The wrapping writer buffers its output, so push it to the stream.
			if (p_data instanceof OutputStream) {
			    // Needed because the writer is discarded after this call; without the flush,
			    // buffered text would be lost.
			    writer.flush();
			}
        } catch (IOException e) {
            Activator.log(e);
        }
        return p_data;
    }

    /**
     * Starts from the plugin default, so Activator.getDefault() must already be set when the
     * visitor is constructed.
     */
    char m_termChar = Activator.getDefault().getDefaultScriptTerminator();

    /**
     * 
     * @return Terminator character (e.g. ';');
     */
    public char getTermChar() {
        return m_termChar;
    }

    /**
     * 
     * @param p_char
     */
    public void setTermChar(char p_char) {
        m_termChar = p_char;
    }
    /**
     * <p>
     * Used on all platforms: Line break used to place one statement per line in the output file.
     * </p>
     * 
     */
    static public String CRLF =  System.getProperty("line.separator");  //$NON-NLS-1$
        
    

    /**
     * copyright()
     */
    public static String copyright() {
        return IBM_COPYRIGHT;
    }

    private final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";  //$NON-NLS-1$
}
