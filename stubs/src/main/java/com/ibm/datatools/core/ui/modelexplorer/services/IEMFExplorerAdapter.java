/*
 * Stand-in (stubs/) for the maker's platform plug-in class IEMFExplorerAdapter, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.modelexplorer.services;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;

import com.ibm.datatools.core.internal.ui.util.exceptions.EObjectNotFoundException;

public interface IEMFExplorerAdapter extends com.ibm.datatools.core.ui.services.IEMFExplorerAdapters {

	/** Selects and reveals the selected nodes in the explorer; fails when they are not in it. */
	void selectNode(ISelection selection) throws EObjectNotFoundException;

	/** Asks for an overview diagram of the object. */
	void sendCreateOverviewDiagramEvent(SQLObject object, boolean implicitRelationships);
}
