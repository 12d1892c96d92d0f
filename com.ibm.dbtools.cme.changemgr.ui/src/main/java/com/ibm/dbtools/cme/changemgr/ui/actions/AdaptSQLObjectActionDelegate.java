package com.ibm.dbtools.cme.changemgr.ui.actions;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * <p> Title: AdaptSQLObjectActionDelegate</p>
 * <p> Description: Handles Actions which reside downstream
 * and SQLObjects need to be adapted to work with them.
 * </p>
 */
public abstract class AdaptSQLObjectActionDelegate extends AbstractSQLObjectActionDelegate {

    private IActionDelegate m_adaptee;
    private AbstractAction m_action;
    private ISelectionProvider m_provider;

    /**
     * Constructor for AdaptSQLObjectActionDelegate.
     * @param p_adaptee The IActionDelegate that supports the
     * functionality that 'this' Action wishes to use.
     */
    protected AdaptSQLObjectActionDelegate(IActionDelegate p_adaptee) {
        super();
        m_adaptee = p_adaptee;
    }

    /**
     * Constructor
     * @param p_delegate the AbstractAction to which run and selection changes are forwarded
     */
    protected AdaptSQLObjectActionDelegate(AbstractAction p_delegate) {
        super();
        m_action = p_delegate;
    }

    /**
     * @see AbstractSQLObjectActionDelegate#init(IViewPart)
     */
    public void init(IViewPart p_view) {
        super.init(p_view);

        if (m_adaptee instanceof IViewActionDelegate)
            ((IViewActionDelegate) m_adaptee).init(p_view);

        // This is required for downstream action delegates which
        // depend on a selection provider - they set their selections
        // through this property.
        m_provider = p_view.getAdapter(ISelectionProvider.class);
    }

    /**
     * @see AbstractSQLObjectActionDelegate#run(IAction)
     * Forward the run request to the delegate for execution.
     * @param p_action
     */
    public void run(IAction p_action) {
        IActionDelegate delegate = getDelegate();
        if (delegate != null)
            delegate.run(p_action);
    }

    /**
     * @see AbstractSQLObjectActionDelegate#selectionChanged(IAction, ISelection)
     * Invoked when the selection associated with the object changes.
     * The SQLObjects extracted from the selection are passed on
     * to the delegate.
     * @param p_action
     * @param p_selection
     */
    public void selectionChanged(IAction p_action, ISelection p_selection) {
        // The base class must filter first so the delegate receives the extracted SQLObjects
        // rather than the raw workbench selection.
        super.selectionChanged(p_action, p_selection);

        IActionDelegate delegate = getDelegate();
        if (delegate != null)
            delegate.selectionChanged(p_action, getSelection());
    }
    
    /**
     * Answer the delegate that is handling the Action for which
     * 'this' Action was created.
     * @return IActionDelegate
     */
    private IActionDelegate getDelegate() {
        // The wrapper is built lazily and only once a selection provider exists, because
        // SelectionChangedEvent needs a non-null source; until then run and selection changes are
        // silently dropped.
        if (m_adaptee == null && m_action != null && m_provider != null) {
            // Once created it is cached in m_adaptee, so later provider changes are still read
            // through the field at call time.
            m_adaptee = new IActionDelegate() {
                public void run(IAction p_action) {
                    m_action.run();
                }

                public void selectionChanged(IAction p_action, ISelection p_selection) {
                    // The event source is whatever m_provider holds when the selection changes,
                    // not when the wrapper was created.
                    SelectionChangedEvent event = new SelectionChangedEvent(m_provider, p_selection);
                    m_action.selectionChanged(event);
                }
            };
        }
        
        return m_adaptee;
    }
    
    /**
     * @see AbstractSQLObjectActionDelegate#setActiveEditor(IAction, IEditorPart)
     */
    public void setActiveEditor(IAction p_action, IEditorPart p_targetEditor) {
        super.setActiveEditor(p_action, p_targetEditor);

        // Only affects downstream delegate if there's
        // an editor associated with it.
        if (p_targetEditor != null) {
            // A directly supplied adaptee gets the editor's window; the AbstractAction path needs
            // only the provider.
            if (m_adaptee instanceof IWorkbenchWindowActionDelegate)
                ((IWorkbenchWindowActionDelegate) m_adaptee).init(
                    p_targetEditor.getSite().getWorkbenchWindow());
                    
            // This is required for downstream action delegates which
            // depend on a selection provider - they set their selections
            // through this property.
            m_provider =
                p_targetEditor.getAdapter(
                    ISelectionProvider.class);
        }
    }
   /**
   * 
   * For internal use only - Method copyright.
   * @return String
   */
  public static String copyright() {
     return "Licensed Materials - Property of IBM 5724-L29 "
        +"(C) Copyright IBM Corp. 2005. All Rights Reserved. "
        +"US Government Users Restricted Rights - Use, duplication "
        +"or disclosure restricted by GSA ADP Schedule Contract with "
        +"IBM Corp.";
  }

}
