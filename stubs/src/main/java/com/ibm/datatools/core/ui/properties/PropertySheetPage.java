/*
 * Stand-in (stubs/) for the maker's platform plug-in class PropertySheetPage, which is not served: only the members that Back end calls.
 * The tabbed property sheet of a model editor (JFace's tabbed property sheet page under the
 * maker's contributor id).
 */
package com.ibm.datatools.core.ui.properties;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class PropertySheetPage extends TabbedPropertySheetPage {

	public static final String CONTRIBUTOR_ID = "com.ibm.datatools.core.ui.properties"; //$NON-NLS-1$

	public PropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
		super(contributor);
	}
}
