/*
 * Builds the Data Source Explorer tree beneath connection profiles. Each profile gets one change
 * management folder, created on first expansion and cached in a static map shared by all
 * instances. The folder's children are the deployment scripts looked up by the profile's name.
 * When a folder is first made, two workspace listeners are registered for it: one for added
 * resources and one for removed ones.
 */
package com.ibm.dbtools.cme.changemgr.ui.provider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.provider.virtual.ChangeManagementVirtualFolder;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;

/**
 * Data Source Explorer content: a "Change Management" folder under each connection profile,
 * holding the change management scripts (.changexml) that target that profile.
 */
public class ChangeManagementContentProvider implements ITreeContentProvider {

	/**
	 * Keyed by profile. This class never removes entries, so a profile keeps its folder and that
	 * folder's listeners.
	 */
	private static final Map<IConnectionProfile, ChangeManagementVirtualFolder> s_folders = new HashMap<IConnectionProfile, ChangeManagementVirtualFolder>();

	/** The change management folder shown under each connection profile. */
	public static Map<IConnectionProfile, ChangeManagementVirtualFolder> getChangeManagementFolderMap() {
		return s_folders;
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IConnectionProfile) {
			IConnectionProfile profile = (IConnectionProfile) parentElement;
			ChangeManagementVirtualFolder folder = s_folders.get(profile);
			// The folder is created only once per profile, so the resource listeners are not
			// registered again on later expansions.
			if (folder == null) {
				folder = new ChangeManagementVirtualFolder(IAManager.ChangeManagementContentProvider_ChangeManagementName,
						IAManager.ChangeManagementContentProvider_ChangeMangementFolderName, profile);
				s_folders.put(profile, folder);
				ResourcesPlugin.getWorkspace().addResourceChangeListener(new RefreshViewOnResourceChange(folder, IResourceDelta.ADDED));
				ResourcesPlugin.getWorkspace().addResourceChangeListener(new RefreshViewOnResourceChange(folder, IResourceDelta.REMOVED));
			}
			return new Object[] { folder };
		}
		if (parentElement instanceof ChangeManagementVirtualFolder) {
			Object profile = ((ChangeManagementVirtualFolder) parentElement).getParent();
			if (profile instanceof IConnectionProfile) {
				// The scripts are looked up anew on each call, so the list reflects the workspace
				// at the time of expansion.
				return new DeploymentScriptUtil().getDeploymentScriptWithConnectionName(((IConnectionProfile) profile).getName()).toArray();
			}
		}
		// Any other element, or a folder whose parent is not a profile, has no children.
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof ChangeManagementVirtualFolder) {
			return ((ChangeManagementVirtualFolder) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Returns true for each profile and folder without counting, so an empty folder still
		// shows an expand arrow.
		return element instanceof IConnectionProfile || element instanceof ChangeManagementVirtualFolder;
	}

	public Object[] getElements(Object inputElement) {
		// A profile given as input yields just its folder.
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
