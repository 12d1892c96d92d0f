/*
 * Adds a text suffix and, for key columns, an overlay icon to labels of table columns according to
 * whether the column is in a primary key, a foreign key, or is nullable. The generic decorate call
 * adapts the element to an SQLObject, loading and caching that class by name in a static field,
 * and hands real columns to the Column overload, which picks exactly one suffix and at most one
 * icon. The static getter fetches the instance registered with the workbench decorator manager.
 */
package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.rdb.core.internal.ui.preferences.ColumnDecoratorUtil;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class ColumnDecorator extends LabelProvider implements
		ILightweightLabelDecorator {

	/**
	 * Class object for SQLObject, shared by all instances; it is null until the first decorate
	 * call on an adaptable element loads it, and reused after that.
	 */
	static Class sqlObjectClass;
	
	public static ColumnDecorator getColumnDecorator(){
		org.eclipse.ui.internal.decorators.DecoratorManager dm = (org.eclipse.ui.internal.decorators.DecoratorManager)ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();
		// Looks the decorator up under the ColumnDecorator id; returns null when that decorator is
		// disabled, so callers must check for null.
		if (dm.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.ColumnDecorator")){
			return (ColumnDecorator)dm.getLightweightLabelDecorator("com.ibm.dbtools.cme.changemgr.ui.decorators.ColumnDecorator");
		}
		return null;
	}
	
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) element;
			Class _class=null;
			if (sqlObjectClass != null) {
	            _class=sqlObjectClass;
			}
			else
	            try {
	            	// A failed lookup is rethrown below as NoClassDefFoundError, because decorate
	            	// cannot declare the checked ClassNotFoundException.
	            	_class = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");
	            	// Re-checked so that only the first loaded value is stored.
	            	if (sqlObjectClass == null) {
	            		sqlObjectClass = _class;
	            	}
	            }
	            catch (ClassNotFoundException exception) {
	                throw new NoClassDefFoundError(exception.getMessage());
	            }
			// getAdapter may return null or a non-column object; the instanceof test below filters
			// both out, and such elements get no decoration.
			SQLObject sqlobj=(SQLObject)adaptable.getAdapter(_class);
			if (sqlobj instanceof Column) {
				decorate((Column)sqlobj, decoration);
			}
		}
	}
	
	/**
	 * The branches run in priority order and only the first match applies. For example, a nullable
	 * column in both a primary and a foreign key takes the first branch: PK icon and PK/FK suffix,
	 * with its nullability not shown. A nullable column in no key gets a suffix and no overlay.
	 */
	public void decorate(Column c,IDecoration decoration){
		boolean pk=c.isPartOfPrimaryKey();
		boolean fk=c.isPartOfForeignKey();
		boolean nullable=c.isNullable();

		// The column must have a data type, since every suffix below is built from its name.
		String s1=c.getDataType().getName();

		if (fk && pk) {
			String s = ColumnDecoratorUtil.getPKFKColumnDecoration(s1); 
			decoration.addSuffix(s);
			decoration.addOverlay(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/pk_decorate.gif"));
		}
		else if (fk && nullable) {
			decoration.addSuffix(ColumnDecoratorUtil.getFKNullableColumnDecoration(s1));
			decoration.addOverlay(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/fk_decorate.gif"));
		}
		else if (fk) {
			decoration.addSuffix(ColumnDecoratorUtil.getFKColumnDecoration(s1));
			decoration.addOverlay(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/fk_decorate.gif"));
		}
		else if (pk) {
			decoration.addSuffix(ColumnDecoratorUtil.getPKColumnDecoration(s1));
			decoration.addOverlay(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/pk_decorate.gif"));
		}
		else if(nullable){
			decoration.addSuffix(ColumnDecoratorUtil.getNullableColumnDecoration(s1));
		}
		else{
			decoration.addSuffix(ColumnDecoratorUtil.getColumnDecoration(s1));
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
	

}
