/*
 * Turns one model object into a drop statement by applying a command template, and reports
 * CMD_DROP as its type so drop commands sort by that rank.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EObject;

/**
 * Change command that drops an object using a command template.
 */
public class BeanDropCommand extends SQLChangeCommand {

    protected EObject m_obj;
    protected CommandTmpl m_template;
    
    public BeanDropCommand(EObject p_obj, PKey p_pkey,
            CommandTmpl p_template) {
        super(p_pkey);
        m_obj = p_obj;
        m_template = p_template;
    }
    
    public String toString() {
        // The text is regenerated from m_obj on every call rather than cached.
        return m_template.generate(m_obj);
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeCommand#type()
     */
    public int type() {
        // Gives a default priority of 1000, lower than create's 3000.
        return CMD_DROP;
    }

    public static String copyright() {
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
