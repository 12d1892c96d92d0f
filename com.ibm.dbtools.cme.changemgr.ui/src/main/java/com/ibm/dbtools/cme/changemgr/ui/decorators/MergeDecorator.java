/*
 * Adds an overlay image to SQL model objects whose change data says a merge is needed.
 * getDecorator caches the instance that the workbench decorator manager registers under this
 * class's id, but only once that decorator is enabled. decorate checks the element against the
 * inherited m_list, fetches its ChangeData from m_hashMap, and adds the overlay when
 * isMergeNeeded() is true.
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

public class MergeDecorator extends BaseDecorator
{
  private static MergeDecorator decorator = null;

  /**
   * Retrieve a decorator to add decorations for merge needs
   * @return the decorator, or null if it is not enabled
   */
  public static MergeDecorator getDecorator(){
      // The manager is asked again on every call while the cache is null, so a disabled decorator
      // keeps returning null. Once an instance is found, it stays cached even if the decorator is
      // later disabled.
      if (decorator == null){
          IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();        
          if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.MergeDecorator")){ //$NON-NLS-1$
              // The cast holds only if the label provider registered under this id is a
              // MergeDecorator.
              decorator = (MergeDecorator)decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.decorators.MergeDecorator"); //$NON-NLS-1$
          }            
      }
      return decorator;
  }
  
  public void decorate(Object element, IDecoration decoration)
  {
    // Don't decorate if no display is available
    Display display;
    // Falls back to the default display when the calling thread has none of its own.
    display = Display.getCurrent();
    if (display == null) {
      display = Display.getDefault();
      if (display == null) {
        return;
      }
    }

    // Don't add decorations to anything unless the list and Hashmap were created
    if (m_list == null || m_list.contains(element) == false) {
      return;
    }

    if (m_hashMap == null) {
      return;
    }

    // An element with no map entry yields null, which the next condition rejects.
    ChangeData chgData = m_hashMap.get(element);
    // All three conditions must hold, so an element that is not an SQLObject gets no overlay even
    // when it has change data flagged for merge.
    if (element instanceof SQLObject && chgData!=null && chgData.isMergeNeeded()) {
      ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/error_decorate.gif"); //$NON-NLS-1$
      decoration.addOverlay(image);
    }
  }

  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; // $NON-NLS-1$
  }
}
