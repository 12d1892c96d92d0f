/*
 * Puts a data-migration overlay icon on created or data-changed tree elements whose ChangeData has
 * data migration switched on. It reads the list and change map supplied through BaseDecorator, and
 * getDecorator hands out the instance registered with the workbench decorator manager.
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

public class DataMigrationDecorator extends BaseDecorator
{
	/**
	 * Static cache of the workbench's instance. Once set it is never cleared here.
	 */
	private static DataMigrationDecorator decorator = null;

	public DataMigrationDecorator()
	{
	}

	/**
	 * Initialize the decorator.
	 */
	public static DataMigrationDecorator getDecorator()
	{
		if (decorator == null)
		{
			IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault()
					.getWorkbench().getDecoratorManager();

			// The lookup id ends in DataDecorator, not the class name, so this string must match
			// the decorator id the workbench registers.
			if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.DataDecorator"))
				decorator = (DataMigrationDecorator) decoratorManager
						.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.DataDecorator");
		}

		return decorator;
	}

	/**
	 * {@inheritDoc}
	 */
	public void decorate(Object element, IDecoration decoration)
	{
		if (Display.getCurrent() == null && Display.getDefault() == null)
			return;

		// Only elements that are in the tracked list, have ChangeData in the map and are SQLObject
		// instances reach the change-type test.
		if (m_list != null && m_list.contains(element))
		{
			if (m_hashMap != null)
			{
				ChangeData chgData = m_hashMap.get(element);
				if (element instanceof SQLObject && chgData != null)
				{
					if (chgData.getChangeType() == ChangeData.CREATE
							|| chgData.getChangeType() == ChangeData.DATA)
					{
						// Both conditions must hold. A CREATE whose getDataMigration is false gets
						// no overlay here, although CreateDecorator still marks it.
						if(chgData.getDataMigration()){
							ImageDescriptor image = IconManager
									.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/data_migration_decorate.gif");
							decoration.addOverlay(image);
						}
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
