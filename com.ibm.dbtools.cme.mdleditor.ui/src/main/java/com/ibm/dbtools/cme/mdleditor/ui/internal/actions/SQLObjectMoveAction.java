package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.commands.DataToolsNonRecordingCommand;
import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.datatools.project.internal.ui.explorer.providers.dnd.transfer.TransferFactory;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * <p>
 * This class is used to move any elements that have been placed on the
 * clipboard into the selected target.
 * </p>
 */
public class SQLObjectMoveAction extends BaseEditorAction {
    /**
     * Shared by every instance; resolves an object's container and the reference that holds it,
     * which drive both the enablement checks and the move commands.
     */
    static final ContainmentService s_ContainmentService = DataToolsPlugin.getDefault().getContainmentService();

    public static final String ID = Activator.PLUGIN_ID + ".MoveAction"; //$NON-NLS-1$

    static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];

    /**
     * Never null after construction; the constructor asserts this.
     */
    private Clipboard clipboard;

    /**
     * Cache of the clipboard contents, cleared on each selection change and refilled by
     * getClipboardSQLObjects.
     */
    private SQLObject[] m_clipboardSQLObjects;

    private SQLObject[] m_clipboardParents;

    private Object sqlObjectClipboardData;

    // Lazily resolved ModelEditorHelper class used as adapter key
    static Class modelEditorHelperClass;

    /**
     * <p>
     * Constructor
     * </p>
     * 
     * @param clipboard Clipboard instance used for copy operations.
     */
    public SQLObjectMoveAction(Clipboard clipboard) {

        super();
        // Fails at construction rather than on the first clipboard read.
        Assert.isNotNull(clipboard);
        this.clipboard = clipboard;
    }

    /**
     * Creates a command that moves the clipboard contents into the selected
     * target.
     */
    protected ICommand createCommand() {
		CompositeCommand cmd = null;
		
		// Never null here: an empty selection comes back when the clipboard holds no structured
		// selection, so the empty case is handled by the length check below.
		IStructuredSelection selection = getClipboardSelection();

		if(selection != null){
			
			// Throws ArrayStoreException if any element is not a SQLObject; enablement only checks
			// that the first element is one.
			SQLObject[] sqlobjectData = (SQLObject[])selection.toList().toArray(new SQLObject[selection.size()]);

			final SQLObject target = getTarget();
			// With nothing to move or no target, the method returns null instead of an empty
			// composite.
			if(sqlobjectData != null && sqlobjectData.length > 0 && target != null)
			{
				cmd = new DataToolsCompositeCommand(IAManager.getString("SQLObjectMoveAction.MoveCommand")); //$NON-NLS-1$
				for (int i = 0; i < sqlobjectData.length; i++) {
					final SQLObject object = sqlobjectData[i];					
					EReference ref = (EReference)s_ContainmentService.getContainmentFeature(object);
					// A many-valued containment feature takes an add into the target's list; a
					// single-valued one replaces whatever the target held.
					if(ref.isMany()){
						cmd.compose(CommandFactory.INSTANCE.createAddCommand("", target, ref, object)); //$NON-NLS-1$
					}
					else {
						cmd.compose(CommandFactory.INSTANCE.createSetCommand("", target, ref, object));					 //$NON-NLS-1$
					}
					// The contained resource is set when the composite runs, after the add or set
					// above, so undo reverses it with them and an unrun composite changes nothing.
					cmd.compose(new DataToolsNonRecordingCommand(new Runnable() {
						public void run() {
							Resource resource = target.eResource();
							if(resource != null){
								ModelPrimitives.setContainedResource(object, resource);
							}
						}
					}));
				}
				
				// Same value as the fall-through return; both paths hand back cmd.
				return cmd;
			}
		}
		
		return cmd;
    }
    
    public boolean isClipboardSQLObjectEnabled(){
		// The result is discarded; the call has no effect on the check below.
		getTarget();

		// Clipboard access must happen on the UI thread, so the read is marshalled there and
		// stored in a field for this thread to test.
		getDisplay().syncExec(new Runnable() {
			public void run() {
				sqlObjectClipboardData = clipboard.getContents(LocalSelectionTransfer.getInstance());
			}
		});
		// True only for a non-empty selection from a single source whose first element is a
		// SQLObject; the remaining elements are not type-checked.
		if(sqlObjectClipboardData != null && 
		      (sqlObjectClipboardData instanceof IStructuredSelection) &&
		      !((IStructuredSelection) sqlObjectClipboardData).isEmpty()&&
		      TransferFactory.areSourcesSame(((IStructuredSelection) sqlObjectClipboardData).toArray(), false) &&
		      ((IStructuredSelection) sqlObjectClipboardData).getFirstElement() instanceof SQLObject){

			return true;
		}		
		return false;
    }
    
    /**
     * Enables this action only if the clipboard holds SQLObjects, the editor
     * is not read only and the selected element is a suitable parent for the
     * clipboard contents.
     * 
     * @param p_selection Current selection whose first element is the target.
     */
    public void selectionChanged(IStructuredSelection p_selection) {
    	
    	// Clear the cache of parents and children from the clipboard
    	m_clipboardParents = null;
    	// Forces getClipboardSQLObjects to re-read the clipboard instead of returning contents
    	// cached from an earlier selection.
    	m_clipboardSQLObjects = null;
    	

    	// See if contents in clipboard consist of SQLObjects
    	SQLObject[] sqlObjects = getClipboardSQLObjects();

        IEditorPart part = getPart();
        // The class object is looked up once and kept in a static field for use as the adapter
        // key.
        Class c = modelEditorHelperClass;
        if (c == null){
           try{
             c = modelEditorHelperClass = Class.forName("com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper"); //$NON-NLS-1$
           }catch(ClassNotFoundException ex){
              // A missing class surfaces as a linkage error rather than a checked exception.
              throw new NoClassDefFoundError(ex.getMessage());
           }
        }

        // getPart() must not return null here, or this line throws.
        ModelEditorHelper helper = (ModelEditorHelper)part.getAdapter(c);
        if (sqlObjects != null && sqlObjects.length != 0){

            // If the editor is read only, then disable this action
            if(helper != null && helper.isReadOnly()){
                setEnabled(false);
            }
            // Else enable this action conditionally
            //        based on whether proper parents/children relationship exists
            else{
                Object parent = p_selection.getFirstElement();
                if(parent instanceof SQLObject){
                    // Enabled only when every clipboard object currently sits in a container of
                    // exactly the target's class.
                    setEnabled(isParentOK((SQLObject) parent));
                }else{
                    setEnabled(false);
                }
            }
        }else{
            setEnabled(false);
        }
    }
    
    /**
     * Returns whether or not the specified parent is OK for the clipboard
     * contents.
     * 
     * @param p_parent SQLObject to be checked.
     * @return Whether or not the specified parent is OK for the clipboard
     *         contents.
     */
    private boolean isParentOK(SQLObject p_parent) {

        SQLObject[] sqlobjectData = getClipboardSQLObjects();

        if (sqlobjectData != null && sqlobjectData.length > 0) {
            
            // Compared by identity against each clipboard object's current container class, so a
            // subclass of the container's class does not match.
            EClass parentKlass = p_parent.eClass();

            for (int i = 0; i < sqlobjectData.length; i++) {
                SQLObject parent = getClipboardParent(sqlobjectData, i);

                // An object with no container makes the whole clipboard unacceptable.
                if ((parent == null)
                        || !isTargetOK(parentKlass, parent.eClass()))
                    return false;
            }
            
        } else{
            return false;
        }
        return true;
    }
    
    /**
     * Returns whether or not the target class matches the required
     * class.
     * 
     * @param p_trgKlass Target class
     * @param p_reqKlass Required class
     * @return Whether or not the target class matches the required
     * class.
     */
    private boolean isTargetOK(EClass p_trgKlass, EClass p_reqKlass){
        // EClass identity, not isSuperTypeOf; both sides must be non-null.
        if ((p_trgKlass != null) && (p_reqKlass != null)
              && (p_trgKlass == p_reqKlass))
           return true;

        return false;
     }
    
    private SQLObject[] getClipboardSQLObjects() {

        if(m_clipboardSQLObjects == null){
            LocalSelectionTransfer transfer = LocalSelectionTransfer
                    .getInstance();

            // Read only on a cache miss; later calls return the cached array until
            // selectionChanged clears it.
            Object obj = clipboard.getContents(transfer);
            if (obj instanceof IStructuredSelection) {
                IStructuredSelection selection = (IStructuredSelection) obj;
                for (Iterator it = selection.iterator(); it.hasNext();) {
                    // One non-SQLObject element rejects the whole clipboard; EMPTY_OBJECTS is
                    // returned without being cached, so the next call reads the clipboard again.
                    if (!(it.next() instanceof SQLObject))
                        return EMPTY_OBJECTS;
                }

                m_clipboardSQLObjects = (SQLObject[]) selection.toList()
                        .toArray(new SQLObject[selection.size()]);
                return m_clipboardSQLObjects;

            }
            
            // Clipboard contents are empty
            m_clipboardSQLObjects = EMPTY_OBJECTS;
        }
        
        // Clipboard is cached and is based on clipboard contents at time of previous selection
        return m_clipboardSQLObjects;
    }  
    
    private SQLObject getClipboardParent(SQLObject[] p_children, int p_idx) {

        SQLObject child = p_children[p_idx];
        SQLObject container = (SQLObject)s_ContainmentService.getContainer(child);
        
        return container;
    }
    
    private SQLObject getParent(SQLObject p_obj){
        return (SQLObject)s_ContainmentService.getContainer(p_obj);
    }
    
    /**
     * Adds the specified object to the clipboard.
     * 
     * @param p_objects List of objects to add to clipboard.
     */
    private void setClipboard(SQLObject[] p_objects){
        if(p_objects == null)
            return;
            
        StringBuffer names = new StringBuffer();
        if(p_objects.length > 0)
            names.append(p_objects).append(" "); //$NON-NLS-1$
        for(int i=0; i<p_objects.length; i++){
            names.append(" ").append(p_objects); //$NON-NLS-1$
        }        
        try {
            clipboard.setContents(new Object[]{p_objects, names.toString()},
                    new Transfer[] { LocalSelectionTransfer.getInstance(), TextTransfer.getInstance()});
        } catch (SWTError e) {
            // Only the "cannot set clipboard" error is recoverable; any other SWT error
            // propagates.
            if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD) {
                throw e;
            }
            if (MessageDialog.openQuestion(getDisplay()
                    .getActiveShell(), IAManager.getString("SQLObjectMoveAction.MessageDialogTitle"), IAManager.getString("SQLObjectMoveAction.MessageDialogText"))) { //$NON-NLS-1$ //$NON-NLS-2$
                // Retries for as long as the user keeps answering yes, through recursion.
                setClipboard(p_objects);
            }
        }
    } 
    
    /**
     * Returns the target for the move operation.
     * 
     * @return Target for the move operation.
     */
    private SQLObject getTarget() {
        if (getSelection() == null)
           return null;
        // Throws ClassCastException if the first selected element is not a SQLObject; returns null
        // for an empty selection.
        return (SQLObject)getSelection().getFirstElement();
    }
    
    
    private IStructuredSelection getClipboardSelection() {
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getInstance();

        Object obj = clipboard.getContents(transfer);
        if(obj instanceof IStructuredSelection)
            return (IStructuredSelection)obj;
        
        return StructuredSelection.EMPTY;
     }
    
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}

	public void dispose() {
	}
}
