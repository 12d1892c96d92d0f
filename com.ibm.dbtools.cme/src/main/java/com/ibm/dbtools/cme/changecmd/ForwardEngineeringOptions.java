/*
 * Holds the settings that steer forward engineering: an implicit schema name, a model filter,
 * rename and copy-data helpers, undo and interleaving flags, an impacted-object adapter,
 * connection info and a set of key hints. Most setters return the same instance so calls can be
 * chained, but the undo, partial-undo and adapter setters return nothing. When nothing was set,
 * the getters for the schema name, the three helpers and the adapter substitute a default, so
 * callers need not check for null. The connection, connection info and hints getters can still
 * return null.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.changecmd.impact.DefaultImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.db2.luw.DB2SystemObjectFilter;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.cme.util.DefaultCopyDataHelperImpl;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.sql.pkey.PKey;

import java.sql.Connection;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class ForwardEngineeringOptions implements Cloneable {

    public static String copyright(){return "Licensed Materials - Property of Acme 5724-X85 \ufffd Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";} //$NON-NLS-1$

	private String m_implicitSchemaName;
	private ModelFilter m_filter;
	private RenameHelper m_helper;
	private CopyDataHelper m_copyDataHelper;
    private boolean isPartialUndo;
    private boolean m_isUndo;
	private boolean m_isInterleavedDataPreservation;
	private ImpactedObjectAdapter m_impactAdapter;
	private ConnectionInfo m_connInfo;
	private Set<PKey> m_hints = null;
	public String getImplicitSchemaName() {
		// An unset name yields an empty string rather than null.
		return (m_implicitSchemaName != null) ? m_implicitSchemaName : ""; //$NON-NLS-1$
	}
	public RenameHelper getRenameHelper() {
	    // While no helper is set, a new RenameHelperImpl is built on every call and not stored, so
	    // two calls return distinct instances; the copy-data and filter getters below work the
	    // same way.
	    return (m_helper != null) ? m_helper : new RenameHelperImpl();
	}
	public CopyDataHelper getCopyDataHelper() {
		return (m_copyDataHelper != null) ? m_copyDataHelper : new DefaultCopyDataHelperImpl();
	}
	public ModelFilter getModelFilter() {
		// The fallback filter is a DB2SystemObjectFilter whenever no filter was supplied.
		return (m_filter != null) ? m_filter : new DB2SystemObjectFilter();
	}
	/**
	 * Returns true if the recreate statements should preserve interleaving relationship between columns and table ordinal positions when recreating
	 */
	public boolean isInterleavedDataPreservation() {
		return m_isInterleavedDataPreservation;
	}
	public ForwardEngineeringOptions setImplicitSchemaName(String p_name) {
		m_implicitSchemaName = p_name;
		return this;
	}
	public ForwardEngineeringOptions setCopyDataHelper(CopyDataHelper p_copyDataHelper) {
		m_copyDataHelper = p_copyDataHelper;
		return this;
	}
	public ForwardEngineeringOptions setRenameHelper(RenameHelper p_helper) {
		m_helper = p_helper;
		return this;
	}
	
	public ForwardEngineeringOptions setModelFilter(ModelFilter p_filter) {
		m_filter = p_filter;
		return this;
	}
	
	public ForwardEngineeringOptions setInterleavedDataPreservation(boolean value) {
		m_isInterleavedDataPreservation = value;
		return this;
	}

    public void setisPartialUndo(boolean pUndo){
        this.isPartialUndo = pUndo;
    }
    public boolean getisPartialUndo(){
        return this.isPartialUndo;
    }


    /**
	 * Returns an ImpactedObjectAdapter instance.  An ImpactedObjectAdapter is used to retrieve dependent objects for a given ALTER, CREATE or DROP statement.
	 * The default implementation does not return anything.
	 */
	public ImpactedObjectAdapter getImpactedObjectAdapter() {
		// Unlike the helper getters, the default adapter is created once and kept in the field, so
		// later calls return the same instance until a setter replaces it.
		if(m_impactAdapter == null) {
			m_impactAdapter = new DefaultImpactedObjectAdapter();
		}
		return m_impactAdapter;
	}
	public void setImpactedObjectAdapter(ImpactedObjectAdapter p_adapter) {
		m_impactAdapter = p_adapter;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the copy shares the helpers, filter, adapter,
		// connection info and hints set with the original.
		return super.clone();
	}
	public boolean isUndo() {
		return m_isUndo;
	}
	public void setUndo(boolean value) {
		m_isUndo = value;
	}
    public ForwardEngineeringOptions setConnectionInfo(ConnectionInfo connInfo)
    {
        m_connInfo = connInfo;
        return this;
    }
    public ConnectionInfo getConnectionInfo()
    {
        return m_connInfo;
    }
    public Connection getConnection()
    {
        // Without connection info there is no connection and null is returned; otherwise the
        // info's shared connection is handed back.
        if (m_connInfo != null)
        {
           return m_connInfo.getSharedConnection();
        }
        return null;
    }
	/**
     * @return True if hints "pkeys" are in the Options, otherwise false
     */
    public boolean isHints() {
       // Any non-null set counts, even an empty one; only a null or never-set hints set gives
       // false.
       if (m_hints != null)
           return true;
       return false;
    } 
    /**
     * @return Options
     */
    public ForwardEngineeringOptions setHints(Set<PKey> p_pkeys) {
            // Passing null clears the hints and makes isHints return false.
            m_hints = p_pkeys;
        return this;
    }
    
    /**
     * @return Set with pkeys
     */
    public Set<PKey> getHints() {
        return m_hints;
    }
    
}
