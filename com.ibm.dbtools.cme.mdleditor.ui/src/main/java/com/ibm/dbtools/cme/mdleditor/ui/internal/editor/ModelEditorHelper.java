/*
 * Services the model editor gives its parts, chiefly the shared hyperlink group that history
 * navigation drives and the context menu manager that builds each link's popup menu.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorSite;

public interface ModelEditorHelper {
    /** Copyright notice constant. */
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    EditObjectHyperlinkGroup getHyperlinkGroup();
    IEditorSite getSite();
    void update();
    boolean isReadOnly();
    MenuManager getContextMenuManager();
}
