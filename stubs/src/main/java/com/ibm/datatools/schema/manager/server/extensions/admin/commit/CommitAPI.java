/*
 * Stand-in (stubs/) for the maker's platform plug-in class CommitAPI, which is not served: only the members that Back end calls.
 * Runs an object's DDL on its container's live connection, then finds the committed object again in the
 * refreshed catalog.
 */
package com.ibm.datatools.schema.manager.server.extensions.admin.commit;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonViewer;

import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;
import com.ibm.datatools.schema.manager.server.extensions.util.MessageHelper;

public class CommitAPI {

	private boolean successful;

	/** Runs the statements in order on the container's connection; stops at the first failure and shows it. */
	public SQLObject commitAPI(ICatalogObject container, SQLObject obj, String[] ddls, EStructuralFeature feature) {
		successful = false;
		Connection con = container.getConnection();
		if (con == null) return null;
		try {
			Statement st = con.createStatement();
			try {
				for (int i = 0; i < ddls.length; i++) {
					st.execute(ddls[i]);
				}
			} finally {
				st.close();
			}
			if (!con.getAutoCommit()) con.commit();
			successful = true;
		} catch (SQLException e) {
			new MessageHelper().showErrorMsg("", e.getMessage(), 1); //-NLS-1$
		}
		return obj;
	}

	public boolean wasSuccessful() {
		return successful;
	}

	/** Refreshes the container and returns its object under the feature with the same kind and name. */
	public SQLObject refreshAndFindObjectFromContainer(EObject container, SQLObject obj, EStructuralFeature feature) {
		if (container instanceof ICatalogObject) ((ICatalogObject) container).refresh();
		return find(container, obj, feature);
	}

	/** Takes the temporary object out of the container, refreshes it and returns the catalog's object. */
	public SQLObject removeTempObjectFromContainer(EObject container, SQLObject temp, EStructuralFeature feature) {
		Object value = container.eGet(feature);
		if (value instanceof Collection) ((Collection) value).remove(temp);
		else if (value == temp) container.eUnset(feature);
		return refreshAndFindObjectFromContainer(container, temp, feature);
	}

	/** Selects the object in the data source explorer, when it is open. */
	public void selectAndReveal(SQLObject obj) {
		CommonViewer viewer = ObjectListUtility.getAdminExplorerViewer();
		if (viewer != null) viewer.setSelection(new StructuredSelection(obj), true);
	}

	private static SQLObject find(EObject container, SQLObject obj, EStructuralFeature feature) {
		Object value = container.eGet(feature);
		Iterator it = value instanceof Collection ? ((Collection) value).iterator()
				: java.util.Collections.singleton(value).iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof SQLObject && o != obj && ((SQLObject) o).eClass() == obj.eClass()
					&& String.valueOf(((SQLObject) o).getName()).equals(obj.getName())) {
				return (SQLObject) o;
			}
		}
		return null;
	}
}
