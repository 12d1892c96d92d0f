package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Small simplification to implement a change command with
 * both a direct associated pkey and with a set of multiple pkeys.
 * This simplification implementation pkeys(): which simply builds a collection
 * with the single value pkey(): which must be supplied by the actual
 * implementing class
 */
public abstract class AbstractChangeCommand implements ChangeCommand {
    /**
     * Stays null when the no-argument constructor is used, so pkey() and pkeys() then report null.
     */
    private PKey m_pkey;
    
    /**
     * base constructor
     */
    public AbstractChangeCommand() {
        super();
    }
    
    /**
     * base constructor
     */
    public AbstractChangeCommand(PKey p_pkey) {
        super();
        m_pkey = p_pkey;
    }
    
    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#pkey()
     */
    public PKey pkey() {
        return m_pkey;
    }// pkey()
    
    /**
     * Executes the command against the connection profile of the given connection information.
     * @see com.ibm.dbtools.changecmd.ChangeCommand#execute( org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo)
     */
    public ChangeCommandResult execute (ConnectionInfo connInfo) {
        // Delegates to the IConnectionProfile overload, which each subclass supplies; connInfo
        // must not be null.
        return execute (connInfo.getConnectionProfile());
    }

    /**
     * default implementation: builds a collection with the single value pkey()
     * @see com.ibm.dbtools.changecmd.ChangeCommand#pkeys()
     */
    public Collection<PKey> pkeys() {
      // Always returns a one-element list, even when pkey() is null, so callers iterating pkeys()
      // can meet a null entry.
      Collection<PKey> result = new ArrayList<PKey>(1);
      result.add(pkey()); // default
      return result;
    }// pkeys()
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

}
