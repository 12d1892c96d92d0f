package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyed;

import java.util.Collection;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * A simple change command (DDL statement).
 */
public interface ChangeCommand extends PKeyed {

    /**
     * Interface constants are implicitly public static final, so every implementing class inherits
     * this field.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00ef\u00bf\u00bd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

    /**
     * get the pKey of the argument supports change command.
     * This is the pkey "associated" to the change command; prefer pkeys().
     * this part of the API is only useful in cases where only 1 associated pkey 
     * is sufficient (e.g automatic dependency resolution). This is not the
     * case for dynamic sql.
     * NOTE This can return null for SQL statements executed prior to auto-resolution
     * 
     * @return the PKey which represents the DB2 object being supported
     */
    PKey pkey();

    /**
     * returns the collection of all pkeys impacted by this change command. note that
     * a/  pkey() should be in pkeys. 
     * b/  for objects which don't have pkeys yet (e.g. in table creation command) we get a NoPKey
     * @return a collection of pkeys of all the objects which are impacted by this command
     */
    Collection<PKey> pkeys();

    /**
     * method used to execute the change command.
     * 
     * @param p_mgr - The connection profile Eclipse DTP designated connection
     * @return ChangeCommandResult a container for the results of the execution (return code)
     */
    ChangeCommandResult execute (IConnectionProfile p_mgr);

    /**
     * method used to execute the change command.
     *  
     * @param p_info contains the connections information for the operation
     * @return ChangeCommandResult a container for the results of the execution (return code)
     */
    ChangeCommandResult execute (ConnectionInfo p_info);

    /** 
     * Converts the change command to a string representation. This string
     * can be used to save the statement on disk for later execution
     *  
     * @return the string in Data Definition Language (DDL) format
     */
    String toString();
    
    // use visitor pattern to add implementation specific part on change commands.
    void accept(ChangeCommandVisitor visitor, Object data);

}
