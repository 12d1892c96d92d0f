/*
 * Puts an alter overlay icon on tree elements whose recorded change is an ALTER that is not
 * extended. The element list and change map inherited from BaseDecorator come from callers through
 * setListAndMap. decorate only reads them, and fireLabelEvent makes viewers decorate the listed
 * elements again. getDecorator returns the instance held by the workbench decorator manager rather
 * than a new one, so the list and map set on it reach the decorator that viewers use.
 */
package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

public class AlterDecorator extends BaseDecorator{

	
	/**
	 * Static cache shared by every caller. Once set it is never cleared here.
	 */
	private static AlterDecorator decorator = null;
	
	public AlterDecorator() 
	{
	}
	
	/**
	 * Initialize the decorator.
	 */
	public static AlterDecorator getDecorator() 
	{		
		if(decorator == null)
		{
			IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();			
		
			// The instance is fetched only while the decorator is enabled. Otherwise null is
			// returned and the lookup is tried again on the next call. Once cached, it is returned
			// without checking the enabled state again.
			if(decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.AlterDecorator"))
				decorator= (AlterDecorator)decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.AlterDecorator");
		}
		
		
		return decorator;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void decorate(Object element, IDecoration decoration)
	{
		// Skips decoration when there is no display for the calling thread and no default display.
		if(Display.getCurrent() == null && Display.getDefault() == null)
			return;
			
		// An element is marked only when it is in the tracked list, has ChangeData in the map and
		// is an SQLObject. A null list or map means nothing is decorated.
		if(m_list != null && m_list.contains(element))
		{
				if(m_hashMap != null)
				{
					ChangeData chgData = m_hashMap.get(element);				
					if(element instanceof SQLObject && chgData != null)
					{
						// An ALTER with getAlterExtended true gets no overlay from this decorator.
						if(chgData.getChangeType() == ChangeData.ALTER && !chgData.getAlterExtended())//Only ALTERs for now.
						{							
							ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/alter_decorate.gif");
							decoration.addOverlay(image);							
						}
					}
				}					
		}
		
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

}
