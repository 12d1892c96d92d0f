package com.ibm.dbtools.cme.changecmd;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Dumps a visitors SQL statement to the output stream.
 * This class prints the results of visiting each ChangeCommand to the 
 *    Data parameter which is a Writer or an OutputStream.  All SQL statements are
 *    terminated with the current termination character.  If the command is
 *    SQLTerminationCharacter, it will change the delimiter that is used for future commands.
 */
public class DumpChgListVisitor implements ChangeListVisitor {

    public static String CRLF = System.getProperty("line.separator");
    char m_termChar;

    public DumpChgListVisitor() {
        super();
        // Output starts with the plug-in's default script terminator until a termination-character
        // command changes it.
        m_termChar = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
    }

    public Object visit(ChangeCommand p_cmd, Object p_data, Object attach) {
        return null;
    }

    public Object visit(ChangeCommand p_cmd, Object p_data) {
        try {
            Writer writer;
            if (p_data instanceof OutputStream) {
                // A new UTF-8 writer wraps the stream on every visit, so it must be flushed before
                // this call returns, or its buffered text is lost.
                writer = new OutputStreamWriter((OutputStream)p_data, "UTF-8");
            } else {
                writer = (Writer)p_data;
            }
            if (p_cmd instanceof SQLTerminationCharacter) {
                SQLTerminationCharacter cmd = (SQLTerminationCharacter)p_cmd;
                // The new terminator applies to the statements that follow. The termination
                // command itself is written without a terminator.
                setTermChar(cmd.getTermChar());
                writer.write(p_cmd.toString());
                writer.write(CRLF);                
            }
            else {
                writer.write(p_cmd.toString());
                writer.write(getTermChar());
                writer.write(CRLF);
            }
            // the wrapping writer buffers its output
            if (p_data instanceof OutputStream) {
                writer.flush();
            }
        } catch (IOException e) {
            CMEDemoPlugin.log(e);
            // A write failure is logged and asserted, but the traversal keeps going.
            Debug.fail(e.getMessage());
        }
        return p_data;
    }

    /**
     * Values returned will be the default script terminator, or the termination
     *   character set by the last SQLTerminationCharacter change in the list.
     * @return Returns the termChar.
     */
    public char getTermChar() {
        return m_termChar;
    }

    /**
     * 
     * @param termChar The termChar to set.
     */
    public void setTermChar(char termChar) {
        m_termChar = termChar;
    }
    
    public static String copyright(){
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
