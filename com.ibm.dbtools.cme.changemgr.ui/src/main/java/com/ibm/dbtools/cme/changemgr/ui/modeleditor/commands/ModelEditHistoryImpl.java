/*
 * Keeps a bounded history of the objects edited in a model editor and moves between them.
 * objectChanged pushes each newly edited object onto the back stack, so the top of that stack is
 * the current object. goBack moves that top onto the forward stack and makes the object below it
 * current. goForward pops the forward stack and makes that object current; both methods set the
 * object through the helper's hyperlink group.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;

import org.eclipse.emf.ecore.EObject;

/**
 * Provides the ability to navigate forward or backward within 
 * the history of edited objects in a FlatPhysicalModelEditor
 */
public class ModelEditHistoryImpl implements  ModelEditHistory, EditObjectChangedListener
{
    /**
     * Number of slots in each stack. One slot is always kept empty, so a stack returns at most 9
     * objects, and the oldest entries are overwritten.
     */
    private static final int MAX_HISTORY = 10; 
    
    /**
     * Fixed-size ring buffer; the slot after the top is kept empty so pop stops there.
     */
    private class NavStack
    {
        EObject[] m_stack;
        /**
         * Index of the top entry. It starts at 0 with slot 0 empty, so the first push lands in
         * slot 1.
         */
        int m_pos;
        
        NavStack(int p_size)
        {
            m_stack = new EObject[p_size];
        }
        
        protected void push(EObject p_object)
        {
            // Example with 3 slots: pushing A, B and C fills slots 1, 2 and then 0, and clearing
            // slot 1 loses A. Popping then gives C, B and null.
            m_pos = (m_pos+1) % m_stack.length;
            m_stack[m_pos] = p_object;
            int end = ((m_pos+1)%m_stack.length);
            m_stack[end] = null;
        }
        
        /**
         * When the top slot is empty this returns null and leaves the position unchanged.
         * Otherwise it clears the slot and steps back, wrapping from 0 to the last slot.
         */
        private EObject pop()
        {
            EObject top = m_stack[m_pos];
            if (top != null)
            {
                m_stack[m_pos] = null;
                if (--m_pos < 0)
                {
                    m_pos = m_stack.length-1;
                }
            }
            return top;
        }
    }


/**************************************************
 *        Data
 **************************************************/
	NavStack m_backStack = new NavStack(MAX_HISTORY);
	NavStack m_forwardStack = new NavStack(MAX_HISTORY);
	ModelEditorHelper m_helper;

/**************************************************
 *        Constructor
 **************************************************/
  
	public ModelEditHistoryImpl(ModelEditorHelper p_helper)
	{
		m_helper = p_helper;
	}
	
/**************************************************
 *        Public Methods
 **************************************************/
  
	public void goBack()
	{
		EObject current = back().pop();
		
		// An empty back stack has no current object, so nothing changes.
		if (current == null) return;
		
		EObject obj = back().pop();
		if (obj != null)
		{
			forward().push(current);
			m_helper.getHyperlinkGroup().setEditObject(obj);
		}
		else
		{
			back().push(current); // put it back on the stack...couldn't undo
		}
	}
  
	public void goForward()
	{
		EObject next = forward().pop();
		if (next != null)
		{
			m_helper.getHyperlinkGroup().setEditObject(next);
		}
	}
  


/**************************************************
 *        Private Methods
 **************************************************/
  
  private NavStack back() { return m_backStack; }
  private NavStack forward() { return m_forwardStack; }

/**************************************************
 *        Public Method Declarations
 *        (overrides EditObjectChangedListener)
 **************************************************/
  
  public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject)
  {
  	// Each edit pushes only onto the back stack; the forward stack is left as it is.
  	back().push(p_newEditObject);
  }

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
  
}
