/*
 * Provides shared defaults for change commands by holding the key given to the constructor and
 * ranking each command by type() * 1000. A subclass that overrides only type() gets its priority
 * for free, e.g. CMD_CREATE (3) gives 3000.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.pkey.PKey;

/**
 * Base class for Change Commands.  See additional interface details in ChangeCommand.
 * 
 */
public abstract class AbstractChangeCommand implements ChangeCommand {
    private PKey m_pkey;
    
    /**
     * With this constructor pkey() returns null.
     */
    public AbstractChangeCommand()
    {
        
    }
    
    public AbstractChangeCommand(PKey p_pkey)
    {
        m_pkey = p_pkey;
    }
    
    public int type()
    {
        // Returns 28, so a command that keeps this default ranks after every listed type, with
        // priority 28000.
        return ChangeCommand.MAX_CHANGE_COMMAND;
    }
    
    public int priority()
    {
        return type() * 1000;
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeCommand#priority(java.lang.Object)
     */
    public int priority(Object data) {
        // The data argument is ignored.
        return priority();
    }

    public PKey pkey()
    {
        return m_pkey;
    }

    public static String copyright() {
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
