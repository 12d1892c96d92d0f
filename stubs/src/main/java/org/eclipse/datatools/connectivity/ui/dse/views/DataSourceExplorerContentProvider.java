/*
 * Stand-in (stubs/) for the navigator content of DTP's Data Source Explorer (DTP's UI jars, not
 * served): the profile manager's connection profiles, under a connected one its database as the
 * connection loaded it, and under each model object the objects its containment shows; labelled by
 * name. stubs/plugin.xml registers it for the explorer's viewer.
 */
package org.eclipse.datatools.connectivity.ui.dse.views;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class DataSourceExplorerContentProvider extends LabelProvider implements ITreeContentProvider {

	private static final Object[] NONE = new Object[0];

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof ProfileManager)
			return ((ProfileManager) parent).getProfiles();
		if (parent instanceof IConnectionProfile) {
			IManagedConnection managed = ((IConnectionProfile) parent)
					.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
			if (managed == null || !managed.isConnected())
				return NONE;
			return new Object[] { ((ConnectionInfo) managed.getConnection().getRawConnection()).getSharedDatabase() };
		}
		if (parent instanceof EObject)
			return RDBCorePlugin.getDefault().getContainmentService().getContainedDisplayableElements((EObject) parent).toArray();
		return NONE;
	}

	public Object getParent(Object element) {
		return element instanceof EObject ? RDBCorePlugin.getDefault().getContainmentService().getContainer((EObject) element) : null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public String getText(Object element) {
		if (element instanceof IConnectionProfile)
			return ((IConnectionProfile) element).getName();
		return element instanceof SQLObject ? ((SQLObject) element).getName() : super.getText(element);
	}
}
