/*
 * An action that expands every node of the tree viewer passed to its constructor. Its label and
 * tooltip are localized, and its expand-all icon comes from the change manager UI plug-in.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public class ExpandTreeViewerAction extends Action {

   /**
    * Viewer passed to the constructor. run calls it with no null check, so it must be non-null.
    */
   TreeViewer m_treeViewer;

   public ExpandTreeViewerAction(TreeViewer p_viewer) {
      super(IAManager.getString("ExpandTreeViewerAction.ExpandActionLabel")); //$NON-NLS-1$

      m_treeViewer = p_viewer;

      // The icon is resolved from a platform plug-in URL into another plug-in's icons folder, so
      // that plug-in has to ship expandall.gif.
      setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/expandall.gif")); //$NON-NLS-1$
      setToolTipText(IAManager.getString("ExpandTreeViewerAction.ExpandActionToolTip")); //$NON-NLS-1$
   }

   public void run() {
      // Opens every level of the tree at once, which creates items for the whole model.
      m_treeViewer.expandAll();
   }

   /**
    *
    * For internal use only - Method copyright.
    * @return String
    */
   public static String copyright() {
      return "Licensed Materials - Property of IBM 5724-L29 "
            + "(C) Copyright IBM Corp. 2005. All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "IBM Corp.";
   }

}
