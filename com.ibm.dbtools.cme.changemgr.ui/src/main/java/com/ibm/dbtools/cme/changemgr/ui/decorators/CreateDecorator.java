/*
 * Puts a create overlay icon on tree elements whose recorded change type is CREATE or DATA. It
 * reads the list and change map set on it through BaseDecorator. getDecorator returns the
 * workbench-managed instance so that the data reaches the decorator viewers actually use.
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

public class CreateDecorator extends BaseDecorator
{
	/**
	 * Static cache, filled on the first call made while the decorator is enabled. It is not
	 * cleared here.
	 */
	private static CreateDecorator decorator = null;

	public CreateDecorator()
	{
	}

	/**
	 * Initialize the decorator.
	 */
	public static CreateDecorator getDecorator()
	{
		if (decorator == null)
		{
			IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault()
					.getWorkbench().getDecoratorManager();

			// When the decorator is disabled, null is returned and nothing is cached, so a later
			// call can still find it.
			if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.CreateDecorator"))
				decorator = (CreateDecorator) decoratorManager
						.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.CreateDecorator");
		}

		return decorator;
	}

	/**
	 * {@inheritDoc}
	 */
	public void decorate(Object element, IDecoration decoration)
	{
		// Decoration is skipped only when neither a current display nor a default display is
		// available.
		if (Display.getCurrent() == null && Display.getDefault() == null)
			return;

		// Membership in the list is checked first. The map entry and the SQLObject type must also
		// be present, and a missing entry leaves the element undecorated.
		if (m_list != null && m_list.contains(element))
		{
			if (m_hashMap != null)
			{
				ChangeData chgData = m_hashMap.get(element);
				if (element instanceof SQLObject && chgData != null)
				{
					// DATA changes get the same create overlay. For example, a table recorded as
					// DATA shows the create icon.
					if (chgData.getChangeType() == ChangeData.CREATE
							|| chgData.getChangeType() == ChangeData.DATA)
					{
						ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/create_decorate.gif");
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
