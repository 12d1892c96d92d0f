package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

public class MigrationDecorator extends BaseDecorator {
    /**
     * Cached after the first successful lookup; stays null and is retried while the decorator is
     * disabled.
     */
    private static MigrationDecorator decorator = null;
    
    /**
     * Retrieve a decorator to add decorations for migrations.
     * @return the decorator, or null if it is not enabled
     */
    public static MigrationDecorator getDecorator(){
        if (decorator == null){
            IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();        
            // Callers must handle null, since a disabled decorator is never fetched from the
            // manager.
            if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.MigrationDecorator")){ //$NON-NLS-1$
                decorator = (MigrationDecorator)decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.MigrationDecorator"); //$NON-NLS-1$
            }            
        }
        return decorator;
    }
    
    /**
     * This method decorates an element with a migration icon.
     * 
     * The m_list and m_hashMap variables store the changedata and must be updated in order to add an icon to 
     * a new element.
     */
    public void decorate(Object element, IDecoration decoration) {

        // Don't decorate if no display is available
        Display display;
        display = Display.getCurrent();
        // Decoration may run off the UI thread, so fall back to the default display before giving
        // up.
        if (display == null) {
            display = Display.getDefault();
            if (display == null) {
                return;
            }
        }

        if (m_list == null || m_list.contains(element) == false) {
            return;
        }

        if (m_hashMap == null) {
            return;
        }

        ChangeData chgData = m_hashMap.get(element);
        // The migration overlay applies only to change types 1 or 5 with the migration flag set;
        // other types never get it even when flagged.
        if (element instanceof SQLObject && chgData != null && 
        		(chgData.getChangeType() == ChangeData.CREATE || chgData.getChangeType() == ChangeData.DATA) &&
        		chgData.getMigration()) {
            ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/migration_decorate.gif"); //$NON-NLS-1$
            decoration.addOverlay(image);
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
