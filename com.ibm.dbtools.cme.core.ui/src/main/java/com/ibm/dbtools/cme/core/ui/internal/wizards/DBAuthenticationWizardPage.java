/*
 * Authentication page that records whether the connection handed to it is closed and decides
 * whether the wizard may skip it. setConnectionInfo passes the connection to the superclass and
 * stores it together with its closed state. canSkipPage keeps the page when an existing connection
 * was chosen but is closed, or when setShowPage forced it. setVisible marks the page incomplete
 * while the user ID is empty.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import java.sql.SQLException;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;

public class DBAuthenticationWizardPage
extends DatabaseAuthenticationWizardPage implements ByPassWizardPage {
	
	private static final String PAGEID = IAManager.DatabaseAuthenticationWizardPage_AUTHENTICATION_PAGE_TITLE;
	boolean isGenRebindCommandsSelected = false;
	boolean isExistingConnectionSelected = false;
	private boolean isSelectedConnectionClosedFlag;
	private boolean m_forceShowAuthenticationPage = false;
	private ConnectionInfo m_connInfo;
	
	public DBAuthenticationWizardPage() {
		super(PAGEID);
	}
	
	public DBAuthenticationWizardPage(String pageName) {
		super(pageName);
	}
	
	public void setGenRebindSelected(boolean flag) {
		isGenRebindCommandsSelected = flag;
	}
	
	public void existingConnectionSelected(boolean flag) {
		isExistingConnectionSelected = flag;
	}
	
	/**
	 * For example, an existing connection that is closed is never skipped. With no force set and
	 * the connection open or not existing, the page is skipped. With force set, the page is always
	 * shown.
	 */
	public boolean canSkipPage() {
		if (isExistingConnectionSelected && isSelectedConnectionClosedFlag) {
			return false;
		}
		if (!m_forceShowAuthenticationPage) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A null connection info or a null shared connection counts as closed. An SQLException from
	 * isClosed is logged, and the connection is still treated as closed.
	 */
	private void setConnectionClosedStatus(ConnectionInfo connInfo) {
		boolean isClosed = true;
		if (connInfo != null && connInfo.getSharedConnection() != null) {
			try {
				if (!connInfo.getSharedConnection().isClosed()) {
					isClosed = false;
				}
			} catch (SQLException e) {
				Activator.log(e);
			}
		}
		m_connInfo = connInfo;
		isSelectedConnectionClosedFlag = isClosed;
	}
	
	public boolean isConnectionClosed() {
		return isSelectedConnectionClosedFlag;
	}

	/* (non-Javadoc)
	 * @see DatabaseAuthenticationWizardPage#setConnectionInfo(ConnectionInfo)
	 */
	public void setConnectionInfo(ConnectionInfo connInfo) {
		super.setConnectionInfo(connInfo);
		setConnectionClosedStatus(connInfo);
	}
	
	public org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo getConnectionInfo() {
		// Returns the last connection given to setConnectionInfo, cast to the internal
		// ConnectionInfo type.
		return (org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo) m_connInfo;
	}

	public void setShowPage(boolean p_force) {
		m_forceShowAuthenticationPage = p_force;
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Shown with an empty user ID, the page cannot finish until the user enters one.
		if (getUserID().equals("")) {
			setPageComplete(false);
		}
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) " //$NON-NLS-1$
		+ "Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
