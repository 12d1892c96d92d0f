/*
 * Stand-in (stubs/) for the maker's explorer adapters, which are not served: hands out the
 * explorer's node for a key.
 */
package com.ibm.datatools.core.ui.services;

public interface IEMFExplorerAdapters {

	/** The explorer node for the key, or null when the explorer shows none. */
	Object getAdapter(Object key);
}
