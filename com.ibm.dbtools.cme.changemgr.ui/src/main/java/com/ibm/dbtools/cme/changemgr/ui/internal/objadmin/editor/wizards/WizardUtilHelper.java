/*
 * Helper routines for the change-management wizards. They find open change management editors in
 * the active workbench page by target database name or deployment file name, ask the user once to
 * confirm, and then close those editors. They also turn a workbench selection or clipboard
 * contents into SQL model objects or a connection. Each editor lookup walks the active page's
 * editor references, keeps only references whose id is the editor's fully qualified class name and
 * whose part already exists, then filters by database or file name. The close methods call
 * findAllOpenEditors first and show warnEditorClose before the first editor is closed; declining
 * ends the loop. Every method is static and reaches the workbench through the plug-in singleton,
 * so an active window and page must exist.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.DSEPasteSpecialAction;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.progress.UIJob;

public class WizardUtilHelper {

	public static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];
	
	/**
	 * Closes the change management editor for the given database.
	 * @param dbName
	 */
	public static boolean closeEditorIfNeeded(String dbName, DataProjectDeploymentScriptData editorInfo) {

		// Closes every editor for dbName except the one whose deployment script file equals
		// editorInfo's file; a null editorInfo closes them all. The prompt appears only when the
		// first editor to be closed is reached. If the only open editor is the selected one, no
		// dialog appears and true is returned. Example: editors A, B and C with editorInfo
		// pointing at B: the dialog appears at A, then A and C are closed and B stays open.
		boolean firstTime = true;
		boolean closeSuccessful = true;
		boolean closeAll = false;
		if(editorInfo == null)
			closeAll = true;
		ChangeManagementEditor[] editors = findAllOpenEditors(dbName);
		for (ChangeManagementEditor editor : editors) {
			IFile file = editor.getDeploymentScriptFile();
			// When editorInfo is null, file2 stays null, but closeAll already sends every editor
			// into the closing branch.
			IFile file2 = (editorInfo == null ? null :  editorInfo.getDeploymentFile());
			//Does this file match the file selected
			if(closeAll || !file.equals(file2) ){
				if(firstTime){
 				
	    			boolean confirmed = WizardUtilHelper.warnEditorClose(IAManager.CloseOpenEditors_Message_NoSavePrompt);
	    			if (confirmed == false){
	    				closeSuccessful = false;
	    			}
	    			firstTime = false;
				}
				if(closeSuccessful){
					// With save set to true the workbench may ask about unsaved changes, and
					// closeEditor returns false if the user cancels that. This ends the loop below
					// and leaves the remaining editors open.
					closeSuccessful = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, true);
				}
			}
			if(closeSuccessful == false){
				break;
			}
		}
		return closeSuccessful;
	}

	/**
	 * Returns true if the Source object is free to be manipulated; false if it already has 
	 * one or more related objects open for manipulation.
	 * @param p_selection
	 * @return
	 */
	public static boolean isObjectAvailable(ISelection p_selection) {
		// A selection that is not structured, or is empty, counts as available. Otherwise the
		// first element with related open objects makes the result false.
		if(p_selection instanceof IStructuredSelection){
			IStructuredSelection ss = (IStructuredSelection) p_selection;
			Iterator iter = ss.iterator();
			while (iter.hasNext()) {
               Object element = iter.next();
               if(objectAvailable(element) == false ){
               	
               	return false;
               }
				
			}

		}
		return true;
	}

	
	private static boolean objectAvailable(Object p_subject){
		Object object = p_subject;
        // A virtual node is checked through its immediate parent only; one level is climbed here,
        // unlike getConnectionInfoFromSelection, which climbs until no virtual node remains.
        if (object instanceof IVirtualNode) {
        	object = ((IVirtualNode)p_subject).getParent();
		}

        // Anything that is not an EObject after the parent step is reported as available.
        if (object instanceof EObject) {
			ArrayList related = EMFUtilities.getRelatedOpenObjects((EObject) object);
			if (related.size() > 0) {
                return false;

			}
		}

        return true;
	} 
	
	/**
	 * Closes the change management editor for the given database.
	 * @param dbName
	 */
	public static boolean closeOpenEditors(String dbName, String message, DataProjectDeploymentScriptData selectedEditor, boolean forceSave) {

		// Unlike closeEditorIfNeeded, this closes every editor for the database, the selected one
		// included, apart from the single-editor case below. The caller supplies the warning text.
		boolean firstTime = true;
		boolean closeSuccessful = true;
		ChangeManagementEditor[] editors = findAllOpenEditors(dbName);
		
		//The only editor we have is the current editor so don't close it
		if(selectedEditor != null && editors.length == 1 && editors[0].getDeploymentScriptFile().equals(selectedEditor.getDeploymentFile())){
			return true;
		}
		for (ChangeManagementEditor editor : editors) {
			if(firstTime){
 				
    			boolean confirmed = WizardUtilHelper.warnEditorClose(message);
    			if (confirmed == false){
    				closeSuccessful = false;
    			}
    			firstTime = false;
			}
			if(closeSuccessful){
				// Passing false to saveEditor writes unsaved changes without a confirmation prompt
				// before the close.
				if(forceSave)
				ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
				closeSuccessful = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, true);
			}
			if(closeSuccessful == false){
				break;
			}
		}
		return closeSuccessful;
	} 
	
	public static boolean closeOpenCMSEEditors(String dbName, String message, DataProjectDeploymentScriptData selectedEditor, boolean forceSave) {

		// Follows the same confirmation and save steps as closeOpenEditors, but each close is
		// handed to a UIJob that runs later on the UI thread. The returned value therefore
		// reflects only the user's answer to the dialog. The editors may still be open when the
		// method returns, and the outcome of each close is not reported back.
		boolean firstTime = true;
		boolean closeSuccessful = true;
		ChangeManagementEditor[] editors = findAllOpenEditors(dbName);
		
		//The only editor we have is the current editor so don't close it
		if(selectedEditor != null && editors.length == 1 && editors[0].getDeploymentScriptFile().equals(selectedEditor.getDeploymentFile())){
			return true;
		}
		
		// The loop variable is final so the anonymous job below can capture the editor it must
		// close.
		for (final ChangeManagementEditor editor : editors) {
			if(firstTime){
 				
    			boolean confirmed = WizardUtilHelper.warnEditorClose(message);
    			if (confirmed == false){
    				closeSuccessful = false;
    			}
    			firstTime = false;
			}
			if(closeSuccessful){
				if(forceSave)
				ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);								
				UIJob closeJob = new UIJob(IAManager.CloseOpenEditors_Title){
					
						/*
						 * (non-Javadoc)
						 * 
						 * @see
						 * org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse
						 * .core.runtime.IProgressMonitor)
						 */
						public IStatus runInUIThread(IProgressMonitor monitor) {
							ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, true);
				        		      
				
				        		
							return Status.OK_STATUS;
						}
					
				};
				
				// schedule returns at once; the close runs when the job manager starts the job.
				closeJob.schedule();
				
			}
			if(closeSuccessful == false){
				break;
			}
		}
		return closeSuccessful;
	}
	/**
	 * Returns all change management editors that are open for the given database name.
	 * @param p_databaseName
	 * @return
	 */
	public static ChangeManagementEditor[] findAllOpenEditors(String p_databaseName){
		
		// Database names are compared with equals, so the match is case-sensitive. A null name, or
		// an editor without a target database, never matches; the result is then an empty array,
		// never null.
		ArrayList<ChangeManagementEditor> al = new ArrayList<ChangeManagementEditor>();
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0) {
			// The index is advanced inside the body, where the reference is read.
			for(int i=0; i<editorRefs.length;){
				IEditorReference editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor".equals(id)){
					// getEditor(false) does not instantiate editors that have not been restored
					// yet, so such editors are skipped.
					IEditorPart editorPart = editorRef.getEditor(false);
					if (editorPart instanceof ChangeManagementEditor) {
						ChangeManagementEditor editor = (ChangeManagementEditor)editorPart;
						Database db = editor.getTargetDatabase();
						if(db != null && p_databaseName != null){
							if(db.getName().equals(p_databaseName)){
								al.add(editor);
							}							
						}
					}
				}
			}
		}
		return al.toArray(new ChangeManagementEditor[al.size()]);
	}
	
	/**
	 * Returns the first editor whose target database name equals p_databaseName and whose
	 * deployment script file has the same simple name as p_deployFile. Same-named files in
	 * different folders therefore match. Returns null when nothing matches or no editors are open.
	 */
	public static ChangeManagementEditor findEditor(IFile p_deployFile, String p_databaseName){
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0) {
			for(int i=0; i<editorRefs.length;){
				IEditorReference editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor".equals(id)){
					IEditorPart editorPart = editorRef.getEditor(false);
					if (editorPart instanceof ChangeManagementEditor) {
						ChangeManagementEditor editor = (ChangeManagementEditor)editorPart;
						Database db = editor.getTargetDatabase();
						IFile file = editor.getDeploymentScriptFile();
						if(db != null && p_databaseName != null){
							if(db.getName().equals(p_databaseName) && file.getName().equals(p_deployFile.getName())){
								return editor;
							}							
						}
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}
	/**
	 * Matches on the deployment file's simple name alone, whatever the database; the first match
	 * in reference order wins.
	 */
	public static ChangeManagementEditor findEditor(IFile p_deployFile){
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0) {
			for(int i=0; i<editorRefs.length;){
				IEditorReference editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor".equals(id)){
					IEditorPart editorPart = editorRef.getEditor(false);
					if (editorPart instanceof ChangeManagementEditor) {
						ChangeManagementEditor editor = (ChangeManagementEditor)editorPart;
						editor.getTargetDatabase();
						IFile file = editor.getDeploymentScriptFile();
								if(file.getName().equals(p_deployFile.getName()))
									return editor;
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	
	/**
	 * Finds change management editor for given database name.
	 * @param p_databaseName
	 * @return
	 */
	public static ChangeManagementEditor findEditor(String p_databaseName){
		// Returns the first editor targeting the database; when several do, the page's reference
		// order decides which one is returned.
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0) {
			for(int i=0; i<editorRefs.length;){
				IEditorReference editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor".equals(id)){
					IEditorPart editorPart = editorRef.getEditor(false);
					if (editorPart instanceof ChangeManagementEditor) {
						ChangeManagementEditor editor = (ChangeManagementEditor)editorPart;
						Database db = editor.getTargetDatabase();
						if(db != null && p_databaseName != null){
							if(db.getName().equals(p_databaseName)){
								return editor;
							}							
						}
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}
	

	public static ConnectionInfo getConnectionInfoFromSelection(ISelection sel) {
		// Resolves each selected element to an SQL model object and compares the names of their
		// connections. Example: two tables on the same connection return that connection. A table
		// on X followed by a table on Y sets error, stops the loop and returns X's connection
		// found earlier. A connection profile element sets returnValue without recording a name,
		// so a later SQL object replaces it freely.
		String nameOfSelection = null;
		ConnectionInfo returnValue = null;
		boolean error = false;

		if (sel != null && sel instanceof IStructuredSelection) {

			// convert the selection into an IStructuredSelection
			IStructuredSelection s = (IStructuredSelection) sel;

			// create an iterator for the selection
			Iterator it = s.iterator();

			// loop through all the items in the iterator
			while (!error && it.hasNext()) {

				// get the current item from the iterator
				Object item = it.next();

				SQLObject sqlobj = null;

				// A flat folder is replaced by its nearest non-folder parent before the
				// virtual-node climb.
				if (item instanceof FlatFolder) {
					item = ((FlatFolder) item).getNonFolderParent();
				}

				// Climbs through every level of nested virtual nodes to reach a model object or
				// profile.
				while (item instanceof IVirtualNode) {
					item = ((IVirtualNode) item).getParent();
				}

				if (item instanceof SQLObject) {
					sqlobj = (SQLObject)item;
				} else if (item instanceof IConnectionProfile) {
					IConnectionProfile connProfile = (IConnectionProfile) item;
					// Any connection state other than 1 yields null for this element.
					if (connProfile.getConnectionState() != 1){
						// not connected
						returnValue = null;
					} else {
			            IManagedConnection managedConn = connProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
			            returnValue = (ConnectionInfo)managedConn.getConnection().getRawConnection();
					}
				} else if (item instanceof IAdaptable) {
					// Other adaptable items count only if they adapt to SQLObject; anything else
					// is ignored.
					sqlobj = ((IAdaptable)item).getAdapter(SQLObject.class); 
				} 

				if (sqlobj != null) {
					ConnectionInfo connInfo = ConnectionUtil.getConnectionForEObject(sqlobj);
					// The first SQL object sets the name; each later one must carry an equal
					// connection name to replace returnValue.
					if(nameOfSelection == null || nameOfSelection.equals(connInfo.getName())){
						nameOfSelection = connInfo.getName();
						returnValue = connInfo;
					}
					else{
						//set error flag and clear name.
						nameOfSelection = null;
						error = true;
					}
				}
			}
		}
		return returnValue;
	}
		
	public static ConnectionInfo getConnectionInfoFromSQLObject(SQLObject sqlobj){
		return ConnectionUtil.getConnectionForEObject(sqlobj); 
	}
	
	public static Schema getSchemaFromObject(final ConnectionInfo connInfo, final SQLObject obj){
		// The services implementation is chosen by the vendor and version of the connection's
		// shared database, and the schema lookup is delegated to it.
		Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(connInfo.getSharedDatabase().getVendor(), connInfo.getSharedDatabase().getVersion());
		return services.getSchemaFromObject(obj);
	}
	
	public static SQLObject getSelection(ISelection sel) {
		
		// Only the first selected element is examined. A connected profile yields its shared
		// Database. A profile in a state other than 1, or one without a managed connection of that
		// type, yields null.
		SQLObject returnValue = null;
		if (sel != null && sel instanceof IStructuredSelection) {

			// convert the selection into an IStructuredSelection
			IStructuredSelection s = (IStructuredSelection) sel;
			
            Object item = s.getFirstElement();
            if (item instanceof SQLObject) {
            	returnValue = (SQLObject)item;
            } else if (item instanceof IConnectionProfile) {
				IConnectionProfile connProfile = (IConnectionProfile) item;
				if (connProfile.getConnectionState() != 1){		
					// not connected
					returnValue= null;
				} else {
					IManagedConnection managedConn = connProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
					if(managedConn != null){
						ConnectionInfo connInfo = (ConnectionInfo)managedConn.getConnection().getRawConnection();
						returnValue= connInfo.getSharedDatabase();
					}
					else returnValue= null;
				}
            } else if (item instanceof IAdaptable) {
            	returnValue = ((IAdaptable)item).getAdapter(SQLObject.class);
            }
		}
		return returnValue;
	}

	public static Table getTable(SQLObject obj){
		// Returns null for anything that is not a Table, null included.
		Table returnValue = null;
		if (obj instanceof Table) {
			returnValue = (Table)obj;
		}
		
		return returnValue;
	}

    public static SQLObject[] retrieveClipboardObjects(){
    	// Returns null when the local selection transfer holds no structured selection. If any
    	// element is not an SQLObject, it returns the paste action's empty array. Otherwise it
    	// returns all elements in selection order; an empty selection gives a zero-length array.
    	SQLObject[] returnValue = (SQLObject[]) null;
    	// Have SQLObjects been copied onto the clipboard?
		Clipboard cb = new Clipboard(Display.getCurrent());
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		Object sqlObjects = cb.getContents(transfer);
		// The clipboard holds native resources, so it is disposed right after the read, before the
		// contents are examined.
		cb.dispose();
		if (sqlObjects instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)sqlObjects;
			Iterator it = selection.iterator();
			while (it.hasNext()) {
				Object item = it.next();
				// One non-SQLObject element fixes the result; later iterations cannot change it
				// back.
				if (!(item instanceof SQLObject)) {
					returnValue = DSEPasteSpecialAction.EMPTY_OBJECTS;
				}
			}
			if (returnValue == null ) {
				returnValue = (SQLObject[]) selection.toList().toArray(new SQLObject[selection.size()]);
			}

		}
    	return returnValue;
    }
    
	/**
	 * Let user confirm choice
	 * @param message - message to use.
	 * @return result was accepted.
	 */
	public static boolean warnEditorClose(String message){
		IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();
		// OK is button index 0 and the default button.
		MessageDialog dialog = new MessageDialog(
			shell,
			IAManager.CloseOpenEditors_Title,
			null,
			message,
			MessageDialog.WARNING,
			new String[] { IDialogConstants.OK_LABEL,
						   IDialogConstants.CANCEL_LABEL
						 },
			0);
		// open returns the index of the pressed button, so only OK gives true; Cancel or closing
		// the dialog gives false.
		return (dialog.open() == 0); 			
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use,"
				+ " duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}	

	
}
