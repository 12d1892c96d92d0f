/*
 * A check-box action for pinning, with a localized label and tooltip and a pin icon from the
 * change manager UI plug-in. It does not override run, so triggering it only toggles its checked
 * state for other code to read.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class PinAction extends Action {

   public PinAction() {
      // AS_CHECK_BOX gives the action a checked state that flips each time it is triggered.
      super(IAManager.getString("PinAction.PIN_ACTION"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
      setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/pinView.gif")); //$NON-NLS-1$
      setToolTipText(IAManager.getString("PinAction.PIN_EDITOR_MSG")); //$NON-NLS-1$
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
