/*
 * Puts a drop overlay icon on tree elements whose recorded change type is DROP. The list and
 * change map set through BaseDecorator decide which elements qualify. getDecorator returns the
 * workbench-managed instance so that data set on it is what viewers see.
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

public class DropDecorator extends BaseDecorator
{

	/**
	 * Static cache of the instance obtained from the decorator manager, shared by all callers.
	 */
	private static DropDecorator decorator = null;

	public DropDecorator()
	{
	}

	/**
	 * Initialize the decorator.
	 */
	public static DropDecorator getDecorator()
	{
		if (decorator == null)
		{
			IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault()
					.getWorkbench().getDecoratorManager();

			// While the decorator is disabled, null is returned and the lookup is repeated on each
			// call.
			if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.DropDecorator"))
				decorator = (DropDecorator) decoratorManager
						.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.DropDecorator");
		}

		return decorator;
	}

	/**
	 * {@inheritDoc}
	 */
	public void decorate(Object element, IDecoration decoration)
	{
		// Decoration is abandoned only when no display is available at all.
		if (Display.getCurrent() == null && Display.getDefault() == null)
			return;

		// A null list or map, or an element missing from either, leaves the element without an
		// overlay.
		if (m_list != null && m_list.contains(element))
		{
			if (m_hashMap != null)
			{
				ChangeData chgData = m_hashMap.get(element);
				if (element instanceof SQLObject && chgData != null)
				{
					// Only DROP gets this overlay. CREATE, DATA and ALTER are handled by the other
					// decorators.
					if (chgData.getChangeType() == ChangeData.DROP)
					{
						ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/drop_decorate.gif");
						decoration.addOverlay(image);
					}
				}
			}
		}

	}

	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

}
