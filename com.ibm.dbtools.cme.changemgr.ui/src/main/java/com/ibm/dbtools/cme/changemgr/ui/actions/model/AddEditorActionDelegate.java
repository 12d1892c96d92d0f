/*
 * Serves as the common base for editor actions that add a model object. The workbench supplies the
 * editor through setActiveEditor and the selection through selectionChanged. run then filters that
 * selection down to SQL objects and lets the subclass build a command from it. It executes the
 * command on the data tools command manager, and postCommandHook then sets the editor's edit
 * object to the container of the new object, selects that object and shows the property sheet. The
 * containment service, the command factory and the reflective class caches are static, so all
 * subclasses share them.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectProvider;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.ui.util.WorkbenchPartActivator;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public abstract class AddEditorActionDelegate implements IEditorActionDelegate {

	/**
	 * Resolved once when the class loads; postCommandHook uses it to find the container of the
	 * newly added object.
	 */
	private static final ContainmentService s_ContainmentService = CMESqlPlugin
			.getDefault().getContainmentService();

	private static final CommandFactory s_commandFactory = CommandFactory.INSTANCE;

	private static final EObject[] EMPTY_EOBJECT_ARRAY = new EObject[0];
	/**
	 * getSelection fills this lazily with the SQLObject class, so the name lookup runs only while
	 * it is still null.
	 */
	static Class sqlObjectClassCache;

	/**
	 * Holds the last selection passed to selectionChanged. getSelection requires it to be an
	 * IStructuredSelection, and a null value makes getSelection throw.
	 */
	private ISelection m_selection;

	/**
	 * Holds the editor given to setActiveEditor; when it is null, postCommandHook skips the
	 * adapter steps.
	 */
	private IEditorPart m_part;

	/**
	 * Creates and returns the command associated with this action
	 * @return the command associated with this action
	 */
	protected abstract ICommand createCommand();

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
   		// Nothing is created when the filtered selection is empty, including when every item was
   		// dropped for not being a SQL object.
   		if (!getSelection().isEmpty()) {
   			ICommand cmd = createCommand();
   			// A subclass may return null, in which case nothing is executed or selected.
   			if (cmd != null) {
   				execute(cmd);
   				// Runs after execution so that the edit object and the selection are set from the
   				// command's result.
   				postCommandHook(cmd);
   			}
   		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction p_action, ISelection p_selection) {
		m_selection = p_selection;
	}

    /**
     * Returns the current selection available from the active editor.
     */
    protected IStructuredSelection getSelection() {
         IStructuredSelection sel = (IStructuredSelection) m_selection;
         ArrayList items = new ArrayList();
         // Builds a fresh selection on each call and keeps the original order. SQLObject items are
         // kept as they are, IAdaptable items are replaced by their SQLObject adapter, and any
         // other item, or any null adapter, is dropped. For example, a selection of a schema and a
         // plain string yields only the schema.
         Iterator it = sel.iterator();
         while (it.hasNext()) {
             Object item = it.next();
             SQLObject sqlobj = null;
             if (item instanceof SQLObject) sqlobj = (SQLObject) item;
             else if (item instanceof IAdaptable) {
                 IAdaptable adaptable = (IAdaptable) item;
                 // the following code is semantically equivalent to:
                 // sqlobj = (SQLObject) adaptable.getAdapter(SQLObject.class);
                 Class sqlObjectClass = sqlObjectClassCache;
                 // The name lookup runs only until the cache is set, and a failed lookup is
                 // rethrown as NoClassDefFoundError.
                 if (sqlObjectClass == null) {
                 	try {
                 			sqlObjectClass = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");	 //$NON-NLS-1$
                 	} catch (ClassNotFoundException e) {
	                   	throw new NoClassDefFoundError(e.getMessage());
                	 		}
	                 sqlObjectClassCache = sqlObjectClass;
	                 }
                 sqlobj = (SQLObject) adaptable.getAdapter(sqlObjectClass);
            }
             if (sqlobj != null) {
                 items.add(sqlobj);
            }
        }
         return new StructuredSelection(items.toArray());
    }

	protected IEditorPart getPart() {
		return m_part;
	}

	/**
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction,
	 *      org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction p_action, IEditorPart p_targetEditor) {
		m_part = p_targetEditor;
	}

	/**
	 * Returns whether every selected item is an EObject.
	 * 
	 * @return boolean
	 */
	protected boolean isSelectedEObjects() {
		if (getSelection() == null) {
			return false;
		}

		Object[] items = getSelection().toArray();
		// An empty selection leaves this true, so it counts as all EObjects.
		boolean allEObjects = true;
		for (int i = 0; i < items.length; i++) {
			Object item = items[i];
			if (!(item instanceof EObject)) {
				allEObjects = false;
				break;
			}
		}
		return allEObjects;
	}

	public void postCommandHook(ICommand p_cmd) {
		if (p_cmd == null) {
			return;
		}
		// Set the selection to the first added object.
		Collection affected = null;
		if (p_cmd instanceof IDataToolsCommand) {
			affected = ((IDataToolsCommand) p_cmd).getAffectedObjects();
		}
		// A command that is not an IDataToolsCommand, or that reports no affected objects, gets no
		// selection change and no property sheet.
		if (affected == null || affected.size() < 1) {
			return;
		}

		// Get the first affected object as selection
		EObject node = (EObject) affected.iterator().next();
		// The editor is used only through its adapters, so it must implement IAdaptable or this
		// cast throws.
		IAdaptable adapter = (IAdaptable) getPart();
		if (adapter != null && node != null) {

			// Return the EditObjectProvider adaptor
			EditObjectProvider editObjectProvider = null;

			// the following code is semantically equivalent to:
		      // editObjectProvider = (EditObjectProvider) adapter.getAdapter(EditObjectProvider.class);
			Class editObjectProviderClass = editObjectProviderClassCache;
	         if (editObjectProviderClass == null) {
			      	try {    	
		   				editObjectProviderClass = Class.forName("com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectProvider");	 //$NON-NLS-1$
		      	} catch (ClassNotFoundException e) {
			   		throw new NoClassDefFoundError(e.getMessage());
		   			}
			      editObjectProviderClassCache = editObjectProviderClass;
	         }
			editObjectProvider = (EditObjectProvider) adapter.getAdapter(editObjectProviderClass);

			// Set the container in the properties view
			if (editObjectProvider != null) {
				// The edit object becomes the container of the new object rather than the object
				// itself, and it is left unchanged when there is no container.
				EObject parent = s_ContainmentService.getContainer(node);
				if (parent != null) {
					editObjectProvider.setEditObject(parent);
				}
			}

			// Return the ISelectionProvider Adapter
			ISelectionProvider selectionProvider = null;

			// the following code is semantically equivalent to:
	      // selectionProvider = (ISelectionProvider) adapter.getAdapter(ISelectionProvider.class);
			Class selectionProviderClass = selectionProviderClassCache;
	         if (selectionProviderClass == null) {
			      	try {    	
		   				selectionProviderClass = Class.forName("org.eclipse.jface.viewers.ISelectionProvider");	 //$NON-NLS-1$
		      	} catch (ClassNotFoundException e) {
			   		throw new NoClassDefFoundError(e.getMessage());
		   			}
			      selectionProviderClassCache = selectionProviderClass;
	         }
			selectionProvider = (ISelectionProvider) adapter.getAdapter(selectionProviderClass);

			// Set the selection in the outline tree
			if (selectionProvider != null) {
				// Only the first affected object is selected, even when the command reports
				// several.
				selectionProvider.setSelection(new StructuredSelection(node));
			}
		}
		// Reached whenever at least one affected object exists, even if the editor is null or
		// offers neither adapter.
		WorkbenchPartActivator.showPropertySheet();
	}

	/**
	 * Executes the command through the command manager.
	 * 
	 * @param p_cmd
	 */
	protected void execute(ICommand p_cmd) {
		// Commands are executed through the shared command manager, not directly.
		DataToolsPlugin.getDefault().getCommandManager().execute(p_cmd);
	}

	/**
	 * Method getCommandFactory.
	 * 
	 * @return CommandFactory
	 */
	protected CommandFactory getCommandFactory() {
		return s_commandFactory;
	}

	/**
	 * Returns the shared containment service.
	 * 
	 * @return ContainmentService
	 */
	protected ContainmentService getContainment() {
		return s_ContainmentService;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}

	   /**
	    * postCommandHook fills this lazily, in the same way as the SQLObject cache, and all
	    * instances and subclasses share it.
	    */
	   static Class editObjectProviderClassCache;

	   static Class selectionProviderClassCache;
}
