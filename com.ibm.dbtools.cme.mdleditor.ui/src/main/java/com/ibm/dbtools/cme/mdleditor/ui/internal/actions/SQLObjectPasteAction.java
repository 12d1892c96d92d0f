package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.commands.DataToolsNonRecordingCommand;
import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.internal.core.util.CloneUtil;
import com.ibm.datatools.project.internal.ui.explorer.providers.dnd.transfer.TransferFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * <p>
 * This class is used to paste any elements that have been cut or copied to the
 * clipboard.
 * </p>
 */
public class SQLObjectPasteAction extends BaseEditorAction {
    /**
     * Shared by every instance; gives each clone its containment reference so a unique name can be
     * chosen among its new siblings.
     */
    static final ContainmentService s_ContainmentService = DataToolsPlugin.getDefault().getContainmentService();

    static final PKeyProvider s_PKeyService = CMEDemoPlugin.getDefault().getPKeyProvider();

    public static final String ID = Activator.PLUGIN_ID + ".PasteAction"; //$NON-NLS-1$

    static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];

    private Clipboard m_clipboard;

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
    public SQLObjectPasteAction(Clipboard clipboard) {

        super();

        // Fails at construction rather than on the first clipboard read.
        Assert.isNotNull(clipboard);
        m_clipboard = clipboard;
    }

    /**
     * Creates a command that clones the clipboard contents into the selected
     * target, giving each clone a name that is unique among its siblings.
     */
    protected ICommand createCommand() {
        CompositeCommand command = null;

        // Final because the runnable below captures it; the cached array is the one built on the
        // last selection change.
        final SQLObject[] sqlobjectData = getClipboardSQLObjects();

        final SQLObject target = getTarget();
        // With nothing to paste or no target, null is returned instead of an empty composite.
        if(sqlobjectData != null && sqlobjectData.length > 0 && target != null) {
			CompositeCommand cmd = new DataToolsCompositeCommand(IAManager.getString("SQLObjectPasteAction.PasteCommand")); //$NON-NLS-1$
			command = cmd;

			// Cloning and renaming run inside a non-recording command, so they are not captured as
			// individual recorded model changes.
			cmd.add(new DataToolsNonRecordingCommand(new Runnable() {
				public void run() {
					SQLObject[] targetContainers = new SQLObject[]{target};
					for(int i = 0; i < sqlobjectData.length; i++) {
						SQLObject[] singleData = new SQLObject[]{sqlobjectData[i]};
						// Each root is cloned on its own with a fresh element map, so references
						// among clipboard objects are not shared across separate roots.
						EObject[] result = CloneUtil.cloneWithElementMap(targetContainers, singleData, new HashMap(), false, false);
						for(int j=0; j<result.length; j++){
		                    EReference ref = (EReference)s_ContainmentService.getContainmentFeature(result[j]);
		                    // Only clones kept in a list are renamed; a single-valued slot has no
		                    // siblings to clash with.
		                    if(ref.isMany()){
		                        ((SQLObject)result[j]).setName(getUniqueName((List)target.eGet(ref), ((SQLObject)result[j])));
		                    }
						}
					}
				}
			}));
		}

        return command;
    }

    public boolean isClipboardSQLObjectEnabled(){
		// The result is discarded; the call has no effect on the check below.
		getTarget();

		// Clipboard access must happen on the UI thread, so the read is marshalled there and
		// stored in a field for this thread to test.
		getDisplay().syncExec(new Runnable() {
			public void run() {
				sqlObjectClipboardData = m_clipboard.getContents(LocalSelectionTransfer.getInstance());
			}
		});
		// True only for a non-empty selection from a single source whose first element is a
		// SQLObject.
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
     * is not read only and the selected element can receive the clipboard
     * contents.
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
              throw new NoClassDefFoundError(ex.getMessage());
           }
        }

        // getPart() must not return null here, or this line throws.
        ModelEditorHelper helper = (ModelEditorHelper)part.getAdapter(c);
        // If contents are empty then disable paste action
        if (sqlObjects == null || sqlObjects.length == 0){
            setEnabled(false);
        
        }else if(!isClipboardSQLObjectEnabled()){
            setEnabled(false);
        	
        // If the editor is read only, then disable this action
        }else if(helper != null && helper.isReadOnly()){
            setEnabled(false);
            return;
        
        // Else enable this action conditionally
        //        based on whether proper parents/children relationship exists
        }else{
            Object parent = p_selection.getFirstElement();
            if(parent instanceof SQLObject){
        	    // Tablespaces dropped on a LUW database bypass the container-class check, because
        	    // their current container need not be a database.
        	    if (isTablespaceCopy(parent, sqlObjects)) {
                     setEnabled(true);
        	    }
        	    else {
                     setEnabled(isParentOK((SQLObject) parent));
        	    }
            }else{
                setEnabled(false);
            }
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
    
    private SQLObject getClipboardParent(SQLObject[] p_children, int p_idx) {

        SQLObject child = p_children[p_idx];
        SQLObject container = (SQLObject)s_ContainmentService.getContainer(child);
        
        return container;
    }
    
    private SQLObject[] getClipboardSQLObjects() {

        if(m_clipboardSQLObjects == null){
            LocalSelectionTransfer transfer = LocalSelectionTransfer
                    .getInstance();

            Object obj = m_clipboard.getContents(transfer);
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

    /**
     * <p>
     * Returns the target for the paste operation.
     * </p>
     */
    private SQLObject getTarget() {
		if (getSelection() == null)
            return null;
        // Throws ClassCastException if the first selected element is not a SQLObject; returns null
        // for an empty selection.
        return (SQLObject)getSelection().getFirstElement();
    }

    private String getUniqueName(List p_children, SQLObject p_newChild){
       // Must be non-null, since isNameUnique compares it with equals and isNumbered reads its
       // length.
       String root = p_newChild.getName();

       if(p_children == null || isNameUnique(p_children, root, p_newChild))
          return root;

       String number;
       // Numbering for an unnumbered name starts at 1, so "T" becomes "T1".
       int num = 1;

       // If root name ends with number, cut-off the number
       if((number = isNumbered(root)) != null){
          num = Integer.parseInt(number);
          // Counting resumes from the existing suffix, so "T3" tries "T3" first and then "T4";
          // "T007" parses to 7 and next tries "T7".
          root = root.substring(0, root.length() - number.length());
       }

       StringBuffer name;
       // Terminates because the sibling list is finite; each pass builds a fresh candidate.
       while(!isNameUnique(p_children, (name = new StringBuffer(root)
              .append(num)).toString(), p_newChild))
          num++;

       return name.toString();
    }

    /**
     * Returns the trailing digits of the specified name.
     * 
     * @param p_name Name to examine.
     * @return The trailing digits, or null if the name does not end with a digit.
     */
    private String isNumbered(String p_name){
       int i = p_name.length();
       // Only ASCII and Unicode digits at the very end are taken: "COL12" yields "12", "12" yields
       // "12" with an empty root, and "C1X" yields null.
       while(i > 0 && Character.isDigit(p_name.charAt(i - 1)))
          i--;
       if(i < p_name.length())
          return p_name.substring(i, p_name.length());
       return null;
    }

    private boolean isNameUnique(List p_children, String p_name, SQLObject p_childObject){
       for(Iterator it = p_children.iterator(); it.hasNext();){
          SQLObject child = (SQLObject)it.next();
          // The clone is already in the list, so it is skipped by identity to avoid clashing with
          // its own name.
          if(child != p_childObject && p_name.equals(child.getName()))
             return false;
       }
       return true;
    }

    /**
     * Returns true if only tablespaces are being pasted into a LUW database.
     * @param p_target  potential parent destination
     * @param roots roots to paste.
     */
     private boolean isTablespaceCopy(Object p_target, SQLObject[] roots) {
    	 boolean isCopy = false;
    	 // A null or empty root array, or any non-LUW target, is never treated as a tablespace
    	 // copy.
    	 if (( p_target instanceof LUWDatabase) && roots != null && roots.length > 0) {
             isCopy = true;
    		 for (int i = 0; i < roots.length; i++) {
				// A single non-tablespace root disqualifies the whole paste.
				if (! (roots[i] instanceof LUWTableSpace)) {
					isCopy = false;
					break;
				}
			}
         }
         return isCopy;
    }

    public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}

}
