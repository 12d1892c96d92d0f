/*
 * Shows the form's current input as a header-font image hyperlink and records each input in a
 * bounded history that goBack and goForward walk. createPart builds the link and registers it with
 * the helper's hyperlink group, so initialize must run first. setFormInput then labels the link,
 * marks the part stale and pushes the input onto the back stack. Navigation pops from the back or
 * forward NavStack and hands the chosen object to the hyperlink group's setEditObject. Callers
 * reach the history through getAdapter with the History interface.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.datatools.core.ui.properties.PropertyLabelProvider;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * The title part shows the current edit object as a header link and keeps a back/forward
 * history of the edited objects.
 */
public class TitlePart extends AbstractFormPart implements ModelEditorPart {

	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	private static final PropertyLabelProvider labelProvider = new PropertyLabelProvider();	
		
	/**
	 * Ten slots, but push always clears the slot after the top, so at most nine objects can be
	 * popped back.
	 */
	private static final int MAX_HISTORY = 10;
	private SQLObject m_editObject;
	private ModelEditorHelper m_helper;
	private ImageHyperlink m_title;
	private HistoryStateImpl m_historyHandler = new HistoryStateImpl();

	/**
	 * Public History interface to navigate objects page history (back/forth)
	 *
	 */
	public interface History {

		/**
		 * Navigate to the previous edit object
		 */
		public void goBack();

		/***
		 * Navigate to the next edit object
		 *  
		 */
		public void goForward();
	}
	
	/*
	 * Fixed size ring buffer of edit objects.
	 */
	private class NavStack {

		EObject[] m_stack = new EObject[MAX_HISTORY];
		/**
		 * Index of the top entry; it starts at 0 with slot 0 empty, so the first push lands in
		 * slot 1.
		 */
		int m_pos;

		/**
		 * @param p_object
		 */
		protected void push(final EObject p_object) {			
			// Advances the top with wrap-around and stores the object, then clears the following
			// slot so pop stops at the oldest entry instead of cycling into stale ones. Example:
			// after ten pushes the top is slot 0, and slot 1, which held the first object, is
			// cleared, leaving nine objects to pop.
			m_stack[m_pos = ++m_pos % m_stack.length] = p_object;
			m_stack[(m_pos + 1) % m_stack.length] = null;		
		}

		private EObject pop() {
			final EObject top = m_stack[m_pos];
			// An empty top means the stack is exhausted; the position stays put and null is
			// returned.
			if(top != null) {
				m_stack[m_pos] = null;
				// Stepping back from slot 0 wraps to the last slot.
				if(--m_pos< 0) {
					m_pos = m_stack.length-1;
				}
			}
			return top;
		}
	}
	
	private class HistoryStateImpl implements History {

		NavStack m_backStack;
		NavStack m_forwardStack;

		private HistoryStateImpl() {
			m_backStack = new NavStack();
			m_forwardStack = new NavStack();
		}

		/**
		 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.TitlePart.History#goBack()
		 */
		public void goBack() {
			// The top of the back stack is the object currently shown, since setFormInput pushes
			// each input.
			final EObject current = back().pop();
			if (current == null) return;
			final EObject obj = back().pop();
			// The previous object is not pushed back here; it reaches the back stack again only
			// through setFormInput.
			if (obj != null) {
				forward().push(current);
				m_helper.getHyperlinkGroup().setEditObject(obj);
			} else {
				// With no earlier object, the current one is restored so the stack still ends with
				// what is shown.
				back().push(current);
			}
		}

		/**
		 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.TitlePart.History#goForward()
		 */
		public void goForward() {			
			// Nothing is pushed onto the back stack here; an empty forward stack makes the call a
			// no-op.
			EObject next = forward().pop();
			if (next != null) {			
				m_helper.getHyperlinkGroup().setEditObject(next);
			}	
		}

		/**
		 * @return the back
		 */
		private NavStack back() {
			return m_backStack;
		}

		/**
		 * @return the forward
		 */
		private NavStack forward() {
			return m_forwardStack;
		}		
	}	

	/* 
	 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#initialize(com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.ModelEditorHelper)
	 */
	public void initialize(ModelEditorHelper p_helper) {
		m_helper = p_helper;
	}
	
	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#createPart(org.eclipse.swt.widgets.Composite)
	 */
	public Composite createPart(Composite p_parent) {			
		final Section section = getManagedForm().getToolkit().createSection(p_parent, Section.NO_TITLE);
		// Create the title link
		if(m_title != null && !m_title.isDisposed()){
			m_title.dispose();
		}
		m_title = getManagedForm().getToolkit().createImageHyperlink(section, SWT.LEFT);
		m_title.setText("");
		m_title.setFont(JFaceResources.getFont(JFaceResources.HEADER_FONT));
		m_title.setHref(null);	
		// Needs m_helper, so initialize must have been called before createPart.
		m_helper.getHyperlinkGroup().add(m_title);
		section.setClient(m_title);	
		return section;
	}
		
	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#setFormInput(java.lang.Object)
	 */
	public boolean setFormInput(Object p_input) {
		IStructuredSelection selection = new StructuredSelection(p_input);
		m_title.setImage(labelProvider.getImage(selection));
		m_title.setText(labelProvider.getText(selection)); 
		m_title.setHref(p_input);	
		markStale();			  		
		// The link is already updated before this cast, so an input that is not an SQLObject fails
		// after changing the title and without touching the history.
		m_editObject = (SQLObject)p_input;
		// Every input is pushed, including one reached through goBack or goForward.
		m_historyHandler.back().push(m_editObject);
		return true;
	}
		
	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#refresh()
	 */
	public void refresh() {	
		IStructuredSelection selection;
		EObject editObject = m_editObject;
		// With no input yet, the empty selection leaves the label provider nothing to describe and
		// the link target becomes null.
		if(editObject != null) {
			selection = new StructuredSelection(editObject);
		} else{
			selection = StructuredSelection.EMPTY;
		}
		m_title.setImage(labelProvider.getImage(selection));
		m_title.setText(labelProvider.getText(selection)); 
		m_title.setHref(editObject);
	}	
	
	/* 
	 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#isVisible(java.lang.Object)
	 */
	public boolean isVisible(Object p_obj) {
		return true;
	}

	/* 
	 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#isEnabled(java.lang.Object)
	 */
	public boolean isEnabled(Object p_obj) {
		return true;
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */		
	public void dispose() {
		super.dispose();		
		if(m_title != null && !m_title.isDisposed()) m_title.dispose();		
	}

	/**
	 * Returns the history handler when asked for the History adapter.
	 */
	public Object getAdapter(Class p_adapter) {		
		// The History class is loaded by name once and cached in the static field; any other
		// adapter type yields null.
		return ((historyClass == null? (historyClass = classForName("com.ibm.dbtools.cme.changemgr.ui.modeleditor.TitlePart$History")): historyClass).equals(p_adapter) ? m_historyHandler : null);
	}

	/** Cached History interface class, loaded by name */
	static Class historyClass;
	
	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Rethrown as an error so callers need not handle the checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	/**
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";//$NON-NLS-1$
	}
}
