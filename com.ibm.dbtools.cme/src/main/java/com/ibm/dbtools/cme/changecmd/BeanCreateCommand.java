/*
 * Turns one model object into a create statement by applying a command template, and reports
 * CMD_CREATE as its type so create commands sort by that rank.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Change command that creates an object from a command template.
 */
public class BeanCreateCommand extends SQLChangeCommand {

    protected EObject m_obj;
    protected CommandTmpl m_template;
    
    public BeanCreateCommand(EObject p_obj, PKey p_pkey,
            CommandTmpl p_template) {
        super(p_pkey);
        m_obj = p_obj;
        m_template = p_template;
    }
    
    public String toString() {
        // The text is regenerated from m_obj on each call, so later edits to the object show up in
        // the statement.
        return m_template.generate(m_obj);
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeCommand#type()
     */
    public int type() {
        // Gives a default priority of 3000 through the inherited type() * 1000.
        return CMD_CREATE;
    }

    public static String copyright() {
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
