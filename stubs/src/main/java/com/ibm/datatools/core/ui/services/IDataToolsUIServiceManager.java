/*
 * Stand-in (stubs/) for the maker's platform plug-in class IDataToolsUIServiceManager, which is not served: only the members that Back end calls.
 * The maker's UI services over DTP's: labels as DTP's, explorer selection on the given viewer,
 * editors closed through the workbench, drag and drop as model moves and copies.
 */
package com.ibm.datatools.core.ui.services;

import com.ibm.datatools.core.ui.modelexplorer.services.IEMFExplorerAdapter;

public interface IDataToolsUIServiceManager extends org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager {

	IDataToolsUIServiceManager INSTANCE = new DataToolsUIServiceManager();

	/** The explorer adapter of a viewer, or of the explorer view of that id. */
	IEMFExplorerAdapter getExplorerAdapterService(Object viewer);

	IModelExplorerEditingService getModelExplorerEditingService(Object viewer);

	IEditorService getEditorService();

	IDnDTransfer getDnDTransferService();

	/** The service refreshing the explorer's database decorations, or null when there is none. */
	com.ibm.datatools.core.internal.ui.modelexplorer.providers.decorators.IDatabaseDecorationService getDatabaseModelDecorationService();
}
