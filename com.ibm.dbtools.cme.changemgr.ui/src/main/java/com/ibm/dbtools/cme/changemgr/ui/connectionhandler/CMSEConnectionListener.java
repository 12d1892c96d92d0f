/*
 * Keeps a clone connection profile tied to a catalog profile, and copies this plug-in's log
 * messages to a status line. The constructor registers the object as a platform log listener and,
 * when the catalog has a managed connection, as a listener on that connection. When the catalog
 * connection closes, the clone profile is disconnected. Each logged status whose own plug-in id
 * equals LOGGING_PLUGIN goes to updateStatusBar, which shows its message on the Data Source
 * Explorer status line from the UI thread.
 */
package com.ibm.dbtools.cme.changemgr.ui.connectionhandler;

import com.ibm.datatools.core.connection.polling.IPollingConnectionChangeEvent;
import com.ibm.datatools.core.connection.polling.IPollingConnectionListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ManagedConnectionAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class CMSEConnectionListener extends ManagedConnectionAdapter implements IPollingConnectionListener, ILogListener
{

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}


	/**
	 * Exact plug-in id that a logged status must carry for its message to reach the status line.
	 */
	private static String LOGGING_PLUGIN = "com.ibm.dbtools.cme.changemgr.ui.connectionhandler"; //$NON-NLS-1$
	private ChangeManagementEditor m_editor = null;
	
	private IConnectionProfile catalogProfile;
	private IConnectionProfile cloneProfile;

	/**
	 * Constructor
	 */
	public CMSEConnectionListener(IConnectionProfile catalog,IConnectionProfile clone,ChangeManagementEditor editor) {
		catalogProfile = catalog;
		cloneProfile = clone;
		m_editor = editor;
		//Listen for log messages
		Platform.addLogListener(this);
		
		//Listen for catalog disconnects  
		IManagedConnection managedConnection = catalogProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
		// If the catalog has no managed connection of this connection-info kind, no listener is
		// added, closed is never delivered and the clone is not disconnected automatically.
		if (managedConnection != null) {
			managedConnection.addConnectionListener(this);
		}
		
		
	}
	
	/**
	 * If the catalog closes, the clone should as well!
	 */
	public void closed(ConnectEvent event)
	{
		//if catalog closes we want to close clone as well
		cloneProfile.disconnect();
	}

	public void stateChanged(IPollingConnectionChangeEvent event)
	{
		// Nothing yet
	}

	public void logging(IStatus status, String plugin) 
	{
		// The status's own plug-in id is compared, not the plugin argument, so only messages
		// logged under LOGGING_PLUGIN are shown.
		if(status.getPlugin().equals(LOGGING_PLUGIN))
		{
			updateStatusBar(status);
		}
	}
	
	
	private void updateStatusBar(final IStatus status)
	{
		// Log callbacks can come from any thread, so the update is posted to the UI thread.
		// logging returns before the message appears.
		Display.getDefault().asyncExec(new Runnable(){

			public void run()
			{
				IWorkbenchPart dse = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator");
				// Nothing is shown when the Data Source Explorer view is not open in the active
				// page.
				if(dse != null)
				{
					// The cast relies on that view being a CommonNavigator.
					CommonNavigator navigator = (CommonNavigator) dse;
					navigator.getViewSite().getActionBars().getStatusLineManager().setMessage(status.getMessage());
				}
			}});
	}
	
	
}
