/*
 * Lets the user pick a user defined type from a tree dialog and builds a command that sets it as
 * the data type of the selected typed element. createCommand finds the element's root database
 * through the containment service and opens a single-selection dialog on it. UDTContentProvider
 * fills the tree with only the schemas that hold user defined types and, under each schema, only
 * those types. UDTValidator keeps OK blocked until the selection holds only user defined types,
 * and the chosen type is then passed to the command factory.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.SelectObjectsDialog;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;

/**
 * Sets a user defined type, chosen in a dialog, as the data type of the selected typed element.
 */
public class SetUserDefinedTypeActionDelegate extends AddEditorActionDelegate 
{

	/**
	 * Tree content for the dialog: a Database yields only its schemas that contain at least one
	 * user defined type, and a Schema yields only its user defined types.
	 */
	private class UDTContentProvider extends SQLObjectContentProvider
	{

		/**
		 * An object that is neither a Schema nor a Database gets null, not an empty array.
		 * Example: take a database whose schema A holds two user defined types and a table, and
		 * whose schema B holds only tables. It yields just A, and A yields its two types.
		 */
		public Object[] getChildren(Object p_obj)
		{
			Object[] children = null;
			if (p_obj instanceof Schema)
			{
				children = getTypedElements((Schema)p_obj);
			}
			else if (p_obj instanceof Database)
			{
				children = super.getChildren(p_obj);
				
				// only schemas that contain user defined types are shown
				ArrayList schemas = new ArrayList();
				Schema schema;
				// Each schema's children are fetched here to test for emptiness and fetched again
				// when the tree expands that schema. Database children that are not schemas are
				// dropped.
				for (int i=0; i<children.length;++i)
				{
					if (children[i] instanceof Schema)
					{
						schema = (Schema)children[i];
						Object[] typedElements = getTypedElements(schema);
						if (typedElements.length > 0)
						{
							schemas.add(children[i]);
						}
					}
				}
				
				children = schemas.toArray();
			}
			return children;
		}

	
		/**
		 * Returns the user defined types contained in the given schema.
		 */
		private Object[] getTypedElements(Schema p_schema)
		{
			// Keeps the superclass children that are UserDefinedType instances, in their original
			// order. A schema with none gives an empty array, and getChildren then drops that
			// schema at the database level.
			Object[] children = super.getChildren(p_schema);
			ArrayList types = new ArrayList();
			UserDefinedType udt;
			for (int i=0; i<children.length; ++i)
			{
				if (children[i] instanceof UserDefinedType)
				{
					udt = (UserDefinedType)children[i];
					types.add(udt);
				}
			}
			return types.toArray();
		}

		/**
		 * Answers from the type alone, without fetching children, so every Schema or Database
		 * reports children and a user defined type never does.
		 */
		public boolean hasChildren(Object p_obj)
		{
			return ((p_obj instanceof Schema) || (p_obj instanceof Database));
		}

	}
	
	/**
	 * Decides whether the dialog's selection may be confirmed. It must be a non-empty structured
	 * selection in which every element is a UserDefinedType, so a schema, or a type mixed with a
	 * schema, is refused.
	 */
	private class UDTValidator implements ISelectionValidator
	{

		public String isValid(Object p_selection) 
		{
			boolean valid = false;
			if (p_selection instanceof IStructuredSelection)
			{
				IStructuredSelection selection = (IStructuredSelection)p_selection;
				if (!selection.isEmpty())
				{
				  valid = true;
				  Iterator it = selection.iterator();
				  while (it.hasNext())
				  {
					Object next = it.next();
					if (!(next instanceof UserDefinedType))
					{
						valid = false;
						break;
					}
				  }
				}
			}
			
			// Following ISelectionValidator, null means valid; any other return value is the error
			// message shown to the user.
			if (valid)
			{
				return null;
			}
			return IAManager.getString("SetUserDefinedTypeActionDelegate.SetInvalidUserDefinedTypeMessage");			
		}
		
	}
	
	
	/**
	 * Gives getDatabase the root of an element's containment tree; it is taken from the plug-in
	 * when the delegate is constructed.
	 */
	private ContainmentService s_Containment = CMESqlPlugin.getDefault().getContainmentService();
	private static final CommandFactory s_commandFactory = CommandFactory.INSTANCE;

	

/**************************************************
 *        Fields
 **************************************************/

	private IAction m_action;
	
	
/**************************************************
 *        Constructor
 **************************************************/

	public SetUserDefinedTypeActionDelegate()
	{
		super();
	}

	/**
	 * Creates a command to set data type of an element
	 */
	protected ICommand createCommand() 
	{
		// The first selected element must be a TypedElement, or this cast throws. That element is
		// both where the dialog tree starts and the target of the command.
		TypedElement type = (TypedElement)getSelection().getFirstElement();
		
		ILabelProvider labelProvider = new DecoratingLabelProvider(new SQLObjectLabelProvider(),ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
		
		// The tree starts at the element's root database and allows one selection. Its labels pass
		// through the workbench's label decorators.
		SelectObjectsDialog diag = new SelectObjectsDialog(getShell(),
														   new UDTContentProvider(),
														   labelProvider,
														   getDatabase(type),//input
														   new UDTValidator(),//selectionValidator
														   IAManager.getString("SetUserDefinedTypeActionDelegate.SetUserDefinedTypeDialog"),//title for dialog
														   getImage(),//dialog image
														   SWT.SINGLE);//selection mode
		
	   ICommand command = null;											 
	   // If the user cancels, or the first selection is not a DataType, command stays null and no
	   // change is made.
	   if (diag.open() == Window.OK)
	   {
			IStructuredSelection selection = diag.getSelection();
			if (selection.getFirstElement() instanceof DataType)
			{
				command = s_commandFactory.createAddDataTypeCommand("", type,(DataType)selection.getFirstElement()); 
			}
		}
		return command;
	}
	

	
	/**
	 * Returns null for a null element. Otherwise it returns the containment root, which must be a
	 * Database for the cast to succeed.
	 */
	protected Database getDatabase(EObject p_element)
	{
		if(p_element != null)
		{
			return (Database)s_Containment.getRootElement(p_element);
		}
		return null;
	}
	
	/**
	 * Display.getCurrent() is null off the UI thread, so this must run on that thread;
	 * getActiveShell itself returns null when no shell is active.
	 */
	protected Shell getShell()
	{
		return Display.getCurrent().getActiveShell();
	}
	
	
	/**
	 * Returns the action recorded by the last selectionChanged call, or null before any such call.
	 */
	protected IAction getAction() 
	{
		return m_action;
	}
	
	

	
	/**
	 * Returns null, so the dialog shows no image; a subclass may override this to supply one.
	 */
	protected Image getImage()
	{
		return null;
	}

	
	/**
	 * The superclass handles the selection first, and the action is then kept so that getAction
	 * can return it.
	 */
	public void selectionChanged(IAction p_action, ISelection p_selection)
	{
		super.selectionChanged(p_action, p_selection);
		m_action = p_action;
	}


	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}




}
