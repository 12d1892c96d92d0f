package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.core.connection.information.IConnectionDescriptor;
import com.ibm.dbtools.common.DMToolsPlugin;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.rse.core.filters.ISystemFilterReference;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;

/**
 * Base class for file selection dialogs on a local or remote host.  The classes that
 * extend this should only be interested in adapting the dialogs in use themselves.
 *
 */
public abstract class AbstractDialog {

	/**
	 * the dialog object we are in
	 */
	protected Object dialog;
	protected IHost host;
	protected boolean isLocal;
	private IConnectionDescriptor connectionDescriptor;
	
    public static String copyright() { //$NON-NLS-1$
        return "Licensed Materials - Property of Example Vendor 5724-X85 " + //$NON-NLS-1$
        		"\ufffd Copyright Example Vendor Inc. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
        		"US Government Users Restricted Rights - Use, duplication or disclosure "      +//$NON-NLS-1$
                "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";//$NON-NLS-1$
    }
	/**
	 * a flag indicating if we have access to this host | port
	 */
	protected boolean hasAccess = false;
	
	protected FileSystemService fileSystemService = null;
	
	/**
	 * Establishes the file system service for the given connection.
	 */
	public AbstractDialog(IConnectionProfile profile) throws Exception {
		this(ProfileConnectionDescriptor.of(profile));
	}

	public AbstractDialog(IConnectionDescriptor connectionDescriptor) throws Exception {
		// A null descriptor leaves the service, host and access flag unset, so later calls that
		// use fileSystemService would fail.
		if (connectionDescriptor != null) {
			this.connectionDescriptor = connectionDescriptor;
			fileSystemService = new FileSystemService(connectionDescriptor);
			isLocal = fileSystemService.isLocal(connectionDescriptor);
			// A local host is assumed reachable without asking the service; a remote one is
			// checked once here.
			hasAccess = isLocal ?  true : fileSystemService.checkAccess(connectionDescriptor,  new NullProgressMonitor());
			// The host is only looked up for remote connections and stays null for local ones.
			host = isLocal? null : fileSystemService.getHost(connectionDescriptor);
		}
	}
	
	/**
	 * establish a reasonable default selection string to furnish the local or remote GUI with
	 * @param preSelectionString
	 * @exception Exception if the selection cannot be set
	 */
	public abstract void setPreSelection(String preSelectionString) throws Exception;

	/**
	 * open and run the dialog
	 * @return null or path selected
	 */
	public abstract String open();

	/**
	 * @return boolean true if local false if not
	 */
	public boolean isLocal() {
		return isLocal;
	}
	
    protected String getCanonicalPath(Object selected)
    {
    	DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "AbstractDialog:getCanonicalPath( '", //$NON-NLS-1$ 
    			selected!=null ? selected.toString() : "null", "' )");    	 //$NON-NLS-1$ //$NON-NLS-2$
    	String canonicalPath = null;
    	
		// For filter references any service failure is swallowed and the method returns null;
		// failures for remote files propagate to the caller.
		if (selected instanceof ISystemFilterReference) {
			try {
            canonicalPath = fileSystemService.getCanonicalPath(connectionDescriptor, 
            		convertToPOSIX(((ISystemFilterReference)selected).getName()));
			} catch (Exception e) {}				
		}
		else if (selected instanceof IRemoteFile) {
        	IRemoteFile file = (IRemoteFile)selected;
            canonicalPath = fileSystemService.getCanonicalPath(connectionDescriptor, file);
		}
    	
    	DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "AbstractDialog:getCanonicalPath(): '", canonicalPath, "'"); //$NON-NLS-1$ //$NON-NLS-2$
    	return canonicalPath;
    	
    }
    
    private String convertToPOSIX(String name) {
		// Removes every colon and adds a leading slash, so "C:" becomes "/C".
		return new StringBuilder("/").append(name.replace(":","")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
