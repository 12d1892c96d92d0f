/*
 * Stand-in (stubs/) for the maker's database decoration service, which is not served: refreshes
 * the explorer's decorations of a database node.
 */
package com.ibm.datatools.core.internal.ui.modelexplorer.providers.decorators;

import org.eclipse.core.runtime.IAdaptable;

public interface IDatabaseDecorationService {

	void refreshDatabaseDecoration(IAdaptable database);
}
