/*
 * Command that turns an LUWDatabase into text through the shared LuwCreateDatabaseTmpl. Its
 * codeset and territory options start as UTF-8 and US and may be changed before toString is
 * called. Visitors of the LUW command type are routed to their own visit overload.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateDatabaseTmpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;

public class LuwCreateDatabaseCommand extends LuwCmdChangeCommand {

    
    /** Template itself */
    private static final LuwCreateDatabaseTmpl m_template = new LuwCreateDatabaseTmpl();
    
    // Created object
    protected LUWDatabase m_Database;
    
    // Create database options
    private String m_Codeset;
    private String m_Territory;
    
    // Local pkey holder
    private PKey m_pkey;
    
    /**
     * Constructor
     */
    public LuwCreateDatabaseCommand( LUWDatabase p_db ) {
    	super();
        // The PKey is taken once, from the constructor's database; setDatabase later does not
        // recompute it.
        m_pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_db);
        m_Database = p_db;  
        m_Codeset = "UTF-8";
    	m_Territory = "US";
    }
	public LUWDatabase getDatabase() {
		return m_Database;
	}

	public void setDatabase(LUWDatabase p_Database) {
		m_Database = p_Database;
	}


    /**
     * toString method
     */
    public String toString(){
        // The template receives database, codeset and territory in that order. Options are read
        // through the getters, so setter calls made before this change the output.
        return m_template.generate(new Object[]{m_Database, getCodeset(), getTerritory()});                 
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
	/**
	 * @return int - The Command Type
	 */
	public int type() {
		return 3;
	}

	/**
	 * @return the codeset
	 */
	public String getCodeset() {
		return m_Codeset;
	}

	/**
	 * @param codeset the codeset to set
	 */
	public void setCodeset(String codeset) {
		m_Codeset = codeset;
	}

	/**
	 * @return the territory
	 */
	public String getTerritory() {
		return m_Territory;
	}

	/**
	 * @param territory the territory to set
	 */
	public void setTerritory(String territory) {
		m_Territory = territory;
	}

	public void accept(ChangeCommandVisitor visitor, Object data) {
		// An LuwCmdChangeCommandVisitor gets the overload for this class; any other visitor falls
		// back to the inherited accept.
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
