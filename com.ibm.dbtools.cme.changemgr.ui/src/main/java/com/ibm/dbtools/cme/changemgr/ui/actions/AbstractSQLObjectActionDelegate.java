package com.ibm.dbtools.cme.changemgr.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * <p> Title: AbstractSQLObjectActionDelegate</p>
 * <p> Description: Superclass of all action delegates associated with SQLObjects in
 * CM Views and Editors.</p>
 */
public abstract class AbstractSQLObjectActionDelegate extends Action implements IViewActionDelegate, IEditorActionDelegate {

    private IStructuredSelection m_selection;
    private IWorkbenchPart m_part;
    private boolean m_editorAction; //Is this action found on the editor?

    /**
     * Constructor for AbstractSQLObjectActionDelegate.
     * @param p_text
     * @param p_desc
     */
    public AbstractSQLObjectActionDelegate(String p_text, ImageDescriptor p_desc) {
        super(p_text, p_desc);
    }

    /**
     * Constructor for AbstractSQLObjectActionDelegate.
     */
    public AbstractSQLObjectActionDelegate() {
        super();
    }

    /**
     * @see IViewActionDelegate#init(IViewPart)
     */
    public void init(IViewPart p_view) {
        // A view init resets the editor flag, so whichever of init or setActiveEditor ran last
        // decides isEditorAction.
        m_part = p_view;
        m_editorAction = false;
    }

    /**
     * Method run.
     */
    public void run() {
        // Delegates to run(IAction), passing this action itself as the IAction argument.
        run(this);
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction p_action, ISelection p_selection) {
        // The cast throws ClassCastException if the workbench passes a selection that is not
        // structured.
        IStructuredSelection sel = (IStructuredSelection) p_selection;
        ArrayList items = new ArrayList();
        // Items that are neither SQLObjects nor adapt to one are dropped silently, so the stored
        // selection may be smaller than the one shown, or empty.
        for (Iterator it = sel.iterator(); it.hasNext();) {
            // Extract the SQLObject from model-specific objects.
            Object item = it.next();
            SQLObject sqlobj = null;
            if (item instanceof SQLObject)
                sqlobj = (SQLObject) item;
            else if (item instanceof IAdaptable) {
                IAdaptable adaptable = (IAdaptable)item;

                Class adapterClass = SQLObject.class;
                sqlobj = (SQLObject) adaptable.getAdapter(adapterClass);
            }
            if (sqlobj != null) {
                items.add(sqlobj);
            }
        }
        // Always non-null after the first call; an empty workbench selection yields an empty
        // StructuredSelection.
        m_selection = new StructuredSelection(items.toArray());
    }
    
    /**
     * Answer the view or editor selection.
     * @return IStructuredSelection
     */
    protected IStructuredSelection getSelection() {
        return m_selection;
    }

    /**
     * Answer the part associated with the Action
     * @return IWorkbenchPart
     */
    protected IWorkbenchPart getPart() {
        return m_part;
    }

    /**
     * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
     */
    public void setActiveEditor(IAction p_action, IEditorPart p_targetEditor) {
        // Overwrites any view set by init; the part may be null when the editor is deactivated.
        m_part = p_targetEditor;
        m_editorAction = true;
    }

    /**
     * Answer whether this action is applied to an editor
     * or view.
     * @return true if applied to an editor; otherwise, false.
     */
    protected boolean isEditorAction() {
        return m_editorAction;
    }

    /**
     * Answer whether every item of the selection is an EObject.
     * @return true if there is a selection and all its items are EObjects.
     */
    protected boolean isSelectedEObjects() {
        // Null only before the first selectionChanged call.
        if (getSelection() == null)
            return false;
        
        // An empty selection leaves the loop unentered and so counts as all EObjects.
        Object[] items = getSelection().toArray();
        boolean allEObjects = true;
        for (int i=0; i<items.length; i++) {
            Object item = items[i];
            if (!(item instanceof EObject)) {
                allEObjects = false;
                break;
            }
        }
        
        return allEObjects;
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
