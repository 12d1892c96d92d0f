/*
 * Models a virtual folder node in the data source explorer whose only possible child is a
 * deployment script file. The constructor keeps the parent as the connection profile when it is
 * one, and getParent reports that profile. getChildren wraps the result of getDeploymentScriptFile
 * in a one-item list, but here that method returns null, so getChildren yields null while
 * hasChildren still reports true.
 */
package com.ibm.dbtools.cme.changemgr.ui.provider.virtual;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class ChangeManagementVirtualFolder extends VirtualNode 
{

	IConnectionProfile m_connectionProfile;
	public ChangeManagementVirtualFolder(String name, String displayName, Object parent)
	{
		super(name, displayName, parent);
		// Any other parent type still goes to the superclass, but m_connectionProfile stays null,
		// so getParent returns null.
		if (parent instanceof IConnectionProfile)
		{
			m_connectionProfile = (IConnectionProfile)parent;
		}
	}
	
	public String getGroupID() 
	{
		return "Change Management"; //$NON-NLS-1$
	}
	
	/*
	 * Get the list of children for this Node
	 */
	protected List getChildren()
	{
		IFile file = getDeploymentScriptFile();
		// With no file, the result is null rather than an empty list.
		if (file == null)
		{
			return null;
		}
		List list = new ArrayList();
		list.add(file);
		return list;

	}
	
	public boolean hasChildren()
	{
		// Reports true without checking getChildren, so it stays true even when getChildren
		// returns null.
		return true;
	}
	

	
	public IFile getDeploymentScriptFile()
	{
		return null;
	}
	
	public Object getParent()
    {
    	return m_connectionProfile;
	}
    /**
	 * Returns the copyright string.
	 * 
	 * @return String
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
