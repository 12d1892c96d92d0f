package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

/**
 * This decorator adds an 'Extended Alter' decorator overlay to any object that has a change
 * which would require an extended alter script.
 *
 */
public class ExtendedAlterDecorator extends BaseDecorator {
    /**
     * Cached after the first successful lookup; stays null and is looked up again on each call
     * while the decorator is disabled.
     */
    private static ExtendedAlterDecorator decorator = null;
    
    /**
     * Retrieve a decorator to add decorations for extended alters.
     * @return the decorator, or null if it is not enabled
     */
    public static ExtendedAlterDecorator getDecorator(){
        if (decorator == null){
            IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();        
            // The id must match the decorator id the workbench knows; a disabled decorator is
            // never fetched, so callers must handle null.
            if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.ExtendedAlterDecorator")){ //$NON-NLS-1$
                decorator = (ExtendedAlterDecorator)decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.ExtendedAlterDecorator"); //$NON-NLS-1$
            }            
        }
        return decorator;
    }
    
    /**
     * This method decorates an element with an extended alter icon.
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

        // Only elements recorded in m_list are decorated; the map lookup below is reached only for
        // those.
        if (m_list == null || m_list.contains(element) == false) {
            return;
        }

        if (m_hashMap == null) {
            return;
        }

        ChangeData chgData = m_hashMap.get(element);
        // The overlay needs all three: a SQLObject, change type 2, and the extended alter flag set
        // on its ChangeData.
        if (element instanceof SQLObject && chgData != null && 
        		chgData.getChangeType() == ChangeData.ALTER &&
        		chgData.getAlterExtended()) {
            ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/extended_alter_decorate.gif"); //$NON-NLS-1$
            decoration.addOverlay(image);
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
