/*
 * Groups one connection with up to five command files (change, export, import, maintenance,
 * authorization) and a reuse flag, and serves them as a tree node. Whether the node has children
 * depends only on the change file; the other four files are shown only around it, in a fixed
 * order.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * A connection of a change management script with its command files (the older deployment script
 * editor keeps the same class inside its connection section).
 */
public class ConnectionTreeInfo {
	
	ConnectionInfo m_connectionInfo;
	ChangeCommandFileInfo m_chgCmdFileInfo;
	ChangeCommandFileInfo m_expCmdFileInfo;
	ChangeCommandFileInfo m_impCmdFileInfo;
	ChangeCommandFileInfo m_maintCmdFileInfo;
	ChangeCommandFileInfo m_authCmdFileInfo;
	/**
	 * Starts true; the two shorter constructors keep it, and only the full constructor or setReuse
	 * change it.
	 */
	boolean m_reuse_changecommand = true;
	
	public ConnectionTreeInfo (ConnectionInfo p_connectionInfo) {
		m_connectionInfo = p_connectionInfo;
	}

	public ConnectionTreeInfo (ConnectionInfo p_connectionInfo, ChangeCommandFileInfo p_chgCmdFileInfo) {
		m_connectionInfo = p_connectionInfo;
		m_chgCmdFileInfo = p_chgCmdFileInfo;
	}
	
	public ConnectionTreeInfo (ConnectionInfo p_connectionInfo, ChangeCommandFileInfo p_chgCmdFileInfo, ChangeCommandFileInfo p_expCmdFileInfo, 
			ChangeCommandFileInfo p_impCmdFileInfo, ChangeCommandFileInfo p_maintCmdFileInfo, ChangeCommandFileInfo p_authCmdFileInfo, String p_reuse) {
		this(p_connectionInfo, p_chgCmdFileInfo);
		m_expCmdFileInfo = p_expCmdFileInfo;
		m_impCmdFileInfo = p_impCmdFileInfo;
		m_maintCmdFileInfo = p_maintCmdFileInfo;
		m_authCmdFileInfo = p_authCmdFileInfo;
		// Only the exact string "Y" gives true; "y", "N" or any other text gives false, and a null
		// p_reuse throws NullPointerException.
		if ( p_reuse.equals("Y")) 
			m_reuse_changecommand = true;		
		else 
			m_reuse_changecommand = false;
	}		
	
	/**
	 * Gives an empty string when no connection is set, so a label never gets null.
	 */
	public String getName() {
		if (m_connectionInfo != null )
			return m_connectionInfo.getName();
		return ""; //$NON-NLS-1$
	}		
	
	public ConnectionInfo getConnectionInfo() {
		return m_connectionInfo;
	}
	
	public ChangeCommandFileInfo getChangeCommandFileInfo() {
		return m_chgCmdFileInfo;
	}

	public void setChangeCommandFileInfo(ChangeCommandFileInfo p_chgCmdFileInfo) {
		 m_chgCmdFileInfo = p_chgCmdFileInfo;
	}
	
	public ChangeCommandFileInfo getExportCommandFileInfo() {
		return m_expCmdFileInfo;
	}

	public void setExportCommandFileInfo(ChangeCommandFileInfo p_expCmdFileInfo) {
		 m_expCmdFileInfo = p_expCmdFileInfo;
	}
	
	public ChangeCommandFileInfo getImportCommandFileInfo() {
		return m_impCmdFileInfo;
	}

	public void setImportCommandFileInfo(ChangeCommandFileInfo p_impCmdFileInfo) {
		 m_impCmdFileInfo = p_impCmdFileInfo;
	}
	
	public ChangeCommandFileInfo getMaintCommandFileInfo() {
		return m_maintCmdFileInfo;
	}

	public void setMaintCommandFileInfo(ChangeCommandFileInfo p_maintCmdFileInfo) {
		 m_maintCmdFileInfo = p_maintCmdFileInfo;
	}	
	
	public ChangeCommandFileInfo getAuthCommandFileInfo() {
		return m_authCmdFileInfo;
	}

	public void setAuthCommandFileInfo(ChangeCommandFileInfo p_authCmdFileInfo) {
		 m_authCmdFileInfo = p_authCmdFileInfo;
	}	
	
	public boolean getReuse() {
		return m_reuse_changecommand;
	}
	
	public void setReuse(boolean p_reuse) {
		m_reuse_changecommand = p_reuse;
	}
	
	/**
	 * Order is export, change, import, maintenance, authorization; a secondary file is listed only
	 * when both it and its name are non-null. With just change and import files set, the result is
	 * [change, import].
	 */
	public Object[] getChildren() {	
		if ( m_chgCmdFileInfo != null ) {		
			ArrayList children = new ArrayList();
			if (m_expCmdFileInfo != null && m_expCmdFileInfo.getName() != null) { 
				children.add(m_expCmdFileInfo);			
			}					
			children.add(m_chgCmdFileInfo);	
			if (m_impCmdFileInfo != null && m_impCmdFileInfo.getName() != null) { 
				children.add(m_impCmdFileInfo);			
			}	
			if ( m_maintCmdFileInfo != null && m_maintCmdFileInfo.getName() != null) {
				children.add(m_maintCmdFileInfo);
			}
			if ( m_authCmdFileInfo != null && m_authCmdFileInfo.getName() != null) {
				children.add(m_authCmdFileInfo);
			}
			// The array is built typed as ChangeCommandFileInfo[], so the cast always succeeds.
			return (ChangeCommandFileInfo[])children.toArray(new ChangeCommandFileInfo[children.size()]);
		}	
		// Null, not an empty array, when there is no change file, even if other files are set.
		return null;
	}
	
	/**
	 * True exactly when getChildren returns an array rather than null.
	 */
	public boolean hasChildren() {
		if ( m_chgCmdFileInfo != null)
			return true;
		else
			return false;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
