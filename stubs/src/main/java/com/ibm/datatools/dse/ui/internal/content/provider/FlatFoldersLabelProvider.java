/*
 * Stand-in (stubs/) for the maker's platform plug-in class FlatFoldersLabelProvider, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.provider;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

import org.eclipse.jface.viewers.LabelProvider;

/** Labels flat folders by their name. */
public class FlatFoldersLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof FlatFolder)
			return ((FlatFolder) element).getDisplayName();
		return super.getText(element);
	}
}
