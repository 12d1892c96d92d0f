/*
 * Records back and forward navigation over the model editor's edit objects. Every object reported
 * through the two-argument objectChanged is pushed onto the back stack, so its top is the object
 * now shown. goBack moves that top to the forward stack and shows the entry beneath it, and
 * goForward pops and shows the top forward entry. Both show an object by calling setEditObject on
 * the helper's hyperlink group with no control.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectChangedListener;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Control;

public class ModelEditHistoryImpl implements ModelEditHistory, EditObjectChangedListener {

    /** Number of entries kept in each navigation stack. */
    private static final int MAX_HISTORY = 10;

    NavStack m_backStack = new NavStack(MAX_HISTORY);
    NavStack m_forwardStack = new NavStack(MAX_HISTORY);
    ModelEditorHelper m_helper;

    public ModelEditHistoryImpl(ModelEditorHelper helper) {
        m_helper = helper;
    }

    public void goBack() {
        EObject sqlObj = back().pop();
        if (sqlObj == null)
            return;
        // Without an earlier entry, the else branch pushes the current object back, leaving the
        // history unchanged.
        EObject lastPage = back().pop();
        if (lastPage != null) {
            forward().push(sqlObj);
            m_helper.getHyperlinkGroup().setEditObject(lastPage, null);
        } else {
            back().push(sqlObj);
        }
    }

    public void goForward() {
        EObject sqlObj = forward().pop();
        if (sqlObj != null)
            m_helper.getHyperlinkGroup().setEditObject(sqlObj, null);
    }

    private NavStack back() {
        return m_backStack;
    }

    private NavStack forward() {
        return m_forwardStack;
    }

    public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
        back().push(p_newEditObject);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }

    private class NavStack {
        EObject[] m_stack;

        int m_pos;

        NavStack(int size) {
            m_stack = new EObject[size];
        }

        /**
         * Clears the slot after the new top, so one slot is always null and pop stops there; with
         * ten slots at most nine entries come back. Example: a push at m_pos 9 stores in slot 0
         * and clears slot 1.
         */
        protected void push(EObject node) {
            m_pos++;
            m_pos = m_pos % m_stack.length;
            m_stack[m_pos] = node;
            int nextPos = (m_pos + 1) % m_stack.length;
            m_stack[nextPos] = null;
        }

        /**
         * An empty top slot returns null without moving, which is how both stacks report being
         * empty; otherwise m_pos steps back, wrapping from 0 to 9.
         */
        private EObject pop() {
            EObject result = m_stack[m_pos];
            if (result != null) {
                m_stack[m_pos] = null;
                m_pos--;
                if (m_pos < 0)
                    m_pos = m_stack.length - 1;
            }
            return result;
        }
    }

	/**
	 * EditObjectHyperlinkGroup fires this three-argument form, and it records nothing here.
	 */
	public void objectChanged(EditObjectProvider p_provider,
			EObject p_newEditObject, Control e) {
		
	}
}
