/*
 * Marks change commands that appear in a shared static problem list with an error overlay. A
 * caller replaces the list through setProblemList, then asks the instance from
 * getPhysicalObjectProblemDecorator to fire a label event. That getter returns null when the
 * decorator is disabled. Viewers then call decorate again for the listed elements.
 */
package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Decorates change commands contained in the problem list with an error overlay.
 * It is called by the decorator manager.
 *
 */
public class PhysicalObjectProblemDecorator extends LabelProvider implements
ILightweightLabelDecorator {

	/**
	 * Static, so every instance reads the same list. setProblemList stores the caller's reference,
	 * so later changes to that list are seen here.
	 */
	private static List m_problemList = new ArrayList();

	public static PhysicalObjectProblemDecorator getPhysicalObjectProblemDecorator(){
		org.eclipse.ui.internal.decorators.DecoratorManager dm = (org.eclipse.ui.internal.decorators.DecoratorManager)ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();
		if (dm.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.PhysicalObjectProblemDecorator")){ //$NON-NLS-1$
			return (PhysicalObjectProblemDecorator)dm.getLightweightLabelDecorator("com.ibm.dbtools.cme.changemgr.ui.decorators.PhysicalObjectProblemDecorator"); //$NON-NLS-1$
		}
		return null;
	}

	public void decorate(Object element, IDecoration decoration) {	
		//if the workbench display is null, don't decorate anything
		if(ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay()==null)
			return;
		
		// Membership uses the list's contains, and so equals. A null list decorates nothing.
		if((element instanceof ChangeCommand) && m_problemList!=null && m_problemList.contains(element)){
			ImageDescriptor img = IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/error_decorate.gif");		
			decoration.addOverlay(img);
		}

	}

    public static String copyright() 
    {
        return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
               "(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
               "US Government Users Restricted Rights " +  //$NON-NLS-1$
               "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
               "with IBM Corp.";                           //$NON-NLS-1$
    }

    
    public static void setProblemList (List p_problemList) {
    		m_problemList = p_problemList;    	
    }
   
    
	/**
	 * The event names only the elements in the current list. Labels of elements dropped by an
	 * earlier setProblemList are not refreshed by it.
	 */
	public void fireLabelEvent(){
		final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, m_problemList
				.toArray());
		// The event is built before posting, so it holds the list contents as of this call.
		// asyncExec runs the listeners later on the UI thread, which lets this method be called
		// from any thread.
		Display.getDefault().asyncExec(new Runnable(){

			public void run() {
				fireLabelProviderChanged(event);

			}
		});
	}
}
