/*
 * Keeps, for each Class key, an ordered array of editor action delegates in which a delegate
 * appears once. addAction and removeAction never change a stored array in place: they build a new
 * one and store it through setActions, so an array returned earlier by getActions keeps its
 * contents. getActions returns a shared empty array for keys with nothing stored, so callers never
 * receive null.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.IEditorActionDelegate;

public class FlatModelActionHelper
{ 
  private static final IEditorActionDelegate[] EMPTY_ACTION_DELEGATES = new IEditorActionDelegate[0];
  private HashMap m_actionMap = new HashMap();
  public FlatModelActionHelper()
  {
    
  }
  
  
  public void addAction(Class p_id, IEditorActionDelegate p_delegate)
  {
    IEditorActionDelegate[] actions = (IEditorActionDelegate[])m_actionMap.get(p_id);
    if (actions == null)
    {
      actions = new IEditorActionDelegate[1];
      actions[0] = p_delegate;
      setActions(p_id, actions);
    }
    else
    {
      // Arrays.asList gives a fixed-size view, so adding means copying into a new array one slot
      // longer.
      List list = Arrays.asList(actions);
      if (!list.contains(p_delegate))
      {
        // For example, [d1, d2] plus d3 gives [d1, d2, d3]; adding a delegate that is already
        // present leaves the map unchanged.
        actions = new IEditorActionDelegate[list.size() + 1];
        list.toArray(actions);
        actions[actions.length - 1] = p_delegate;
        setActions(p_id, actions);
      }
    }
  }
  
  public void removeAction(Class p_id, IEditorActionDelegate p_delegate)
  {
    IEditorActionDelegate[] actions = (IEditorActionDelegate[])m_actionMap.get(p_id);
    if (actions != null)
    {
      List list = Arrays.asList(actions);
      if (list.contains(p_delegate))
      {
        // For example, [d1, d2, d3] minus d2 gives [d1, d3], with the order kept; a delegate not
        // present leaves the map unchanged.
        actions = new IEditorActionDelegate[list.size() - 1];
        int i=0;
        Iterator it = list.iterator();
        while (it.hasNext())
        {
          Object obj = it.next();
          if (!p_delegate.equals(obj))
          {
            actions[i++] = (IEditorActionDelegate) obj;
          }
        }
        setActions(p_id, actions);
      }
    }
  }
  
  public IEditorActionDelegate[] getActions(Class p_id)
  {
    IEditorActionDelegate[] actions = (IEditorActionDelegate[])m_actionMap.get(p_id);
    if (actions != null)
    {
      return actions;
    }
    return EMPTY_ACTION_DELEGATES;
  } 
  
  /**
   * Stores the caller's array as given, replacing any earlier array for that key without copying
   * it.
   */
  public void setActions(Class p_id, IEditorActionDelegate[] p_delegates)
  {
    m_actionMap.put(p_id, p_delegates);
  }
  
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
