package com.ibm.dbtools.cme.mdleditor.ui.internal.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.RemoveCommand;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditModelActionDelegate;
import com.ibm.dbtools.cme.util.CMEModelLoader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This class contains various helper methods for using data models in CME Diagram
 *  
 */
public class ModelHelper {
	
    /**
     * Return copyright statement.
     * @return copyright message
     */
    public static String copyright() {
      return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * Loads a model from the given connection info into a target database.
     * @param p_database The target database
     * @param p_info The source ConnectionInfo
     * @param p_options the model load options
     * @param p_schemaObjects the schema objects to load into the target database
     * @param p_monitor the progress monitor to use for reporting progress to the user. done() is called
     * on it when loading ends.
     * @throws CoreException if an error occurs during load
     */
    public static void loadModel(Database p_database, ConnectionInfo p_info, int p_options, EObject[] p_schemaObjects, IFile p_targetfile, IProgressMonitor p_monitor, boolean isOverviewDiagramSelected, boolean isImplicitRelationshipsSelected) throws CoreException {
    	// Load the model
        loadModel(p_database,p_info,p_options,p_schemaObjects, p_monitor);
        // Overview diagram creation is switched off
        boolean bCreateDiagram = false;
        // bCreateDiagram is a local constant set to false, so the diagram flags passed in
        // currently have no effect.
        if (bCreateDiagram ) {
        	   // The toArray() result is an Object[], so this cast would throw ClassCastException
        	   // at runtime; the branch is never reached while bCreateDiagram is fixed at false.
        	   EObject[] schemaObjects = (EObject[]) p_database.getSchemas().toArray();
        	   // Create overview diagram for Schemas in target Database
			   for(int index = 0; index < schemaObjects.length; index++) {
					IDataToolsUIServiceManager.INSTANCE.getExplorerAdapterService("dbm")
							.sendCreateOverviewDiagramEvent((SQLObject)schemaObjects[index], isImplicitRelationshipsSelected);
			   } 			
        }
    }
    
    /**
     * Loads a model from the given connection info into a target database.
     * @param p_database The target database
     * @param p_info The source ConnectionInfo
     * @param p_options the model load options
     * @param p_schemaObjects the schema objects to load into the target database
     * @param p_monitor the progress monitor to use for reporting progress to the user. done() is called
     * on it when loading ends.
     * @throws CoreException if an error occurs during load
     */
    public static void loadModel(Database p_database, ConnectionInfo p_info, int p_options, EObject[] p_schemaObjects, IProgressMonitor p_monitor) throws CoreException {
	    // Progress is split 10 units for this method and 90 for the loader's sub-monitor, which
	    // together make up the 100 declared here.
	    p_monitor.beginTask(IAManager.RefreshModelWizard_RefreshModelProgressMessage, 100);
	    try {
	    	// Build the CME Model Loader command and run it if there are objects selected for loading
	        CMEModelLoader loader = new CMEModelLoader(p_info, p_database, p_schemaObjects, p_options, new SubProgressMonitor(p_monitor, 90), true);
            p_monitor.worked(10);
            // An empty selection skips the load command but still reports the first 10 units, and
            // the finally block still ends the task.
            if(p_schemaObjects.length > 0) {
            	DataToolsPlugin.getDefault().getCommandManager().runCommand(loader);
            }
	    } 
	    finally {
            // done() runs even when constructing or running the loader throws, so the caller's
            // monitor is always closed.
            p_monitor.done();
        }
	  
	}
   
    /**
     * Opens an editor on the specified model file.
     * @param p_targetFile
     * @return the target database, always null
     */
	public static Database loadModel( IFile p_targetFile)
	{
		// targetDB is never reassigned, so this method always returns null; the annotation
		// lookup below reads the first root element of the model file.
		Database targetDB = null;
		// Create an EditorInput object to files
		IEditorInput input = new FileEditorInput(p_targetFile);
		// Create a selection holding the input
		StructuredSelection selection = new StructuredSelection(input);
		EditModelActionDelegate edit = new EditModelActionDelegate();
		// The delegate acts on whatever selection it last received, so the selection must be set
		// before run() is called; null is passed for the action in both calls.
		edit.selectionChanged(null, selection);
		edit.run(null );

		Resource trgResource =  EMFUtilities.getEMFResource(p_targetFile);
		EObject[] databases = ResourceUtil.getRootElements(trgResource);
		
		// Linked editors are only considered when the resource holds a root SQL object, whose
		// annotations name the linked editors to open.
		if ( databases != null && databases.length > 0 && databases[0] instanceof SQLObject)	{
		    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			for(ModelLinkedAdapter linkedAdapter : ModelLinkedEditorManager.getModelLinkedAdapters()){
				IPath path = null;
				String s = ModelHelper.getAnnotationFromModel((SQLObject) databases[0], linkedAdapter.annotationId());
				if(s != null){
					path = Path.fromPortableString(s);					
				}
				if(path != null){
					linkedAdapter.openEditor(path);
				}
			}

		}
		return targetDB;
	}

	/**
	 * Adds an EAnnotation to a given object. 
	 * @param p_object the object to add the annotation to
	 * @param p_key the key to set for the key/value pair
	 * @param p_value the value to set for the key/value pair
	 */
	public static void addAnnotationToModel(SQLObject p_object, String p_key, String p_value)  {
		IStatus annotateResult = null;
		// The same source string is used by the get and remove methods; all three must stay equal
		// for annotations to be found again.
		final String CME_SOURCE = "com.ibm.dbtools.cme";
		EAnnotation annot = p_object.getEAnnotation(CME_SOURCE);
		if (annot != null) {
			annot.getDetails().put(p_key, p_value);
			return;
		}
		annot = EcoreFactory.eINSTANCE.createEAnnotation();
		annot.setSource(CME_SOURCE);
		annot.getDetails().put(p_key, p_value);
		// p_value is passed as the command label. A new EAnnotation with this source is added
		// only when the object has none yet.
		final AddCommand cmd = new AddCommand(p_value, p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		// A null status and an OK status are both treated as success; only other severities are
		// logged.
		if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
			Activator.log(annotateResult);
		}		
	}
	
	/**
	 * Retrieve an annotation from the model.
	 * @param p_object the object to get the annotation from, may be null
	 * @return the value stored under the given key, or null if there is none
	 */
	public static String getAnnotationFromModel(SQLObject p_object, String p_key) {
		if (p_object != null) {
			final String CME_SOURCE = "com.ibm.dbtools.cme";
			// Only the first annotation with this source is read, so a key stored on a later
			// duplicate annotation would not be found.
			EAnnotation annotations = p_object.getEAnnotation(CME_SOURCE);
			if (annotations != null) {
				return annotations.getDetails().get(p_key);
			}    
		}
		return null;
	}
	
	/**
	 * Removes the specified annotation
	 * @param p_object the Table to remove the annotation from
	 */
	public static void removeAnnotationFromModel(SQLObject p_object, String p_key)  {
		IStatus annotateResult = null;
		final String CME_SOURCE = "com.ibm.dbtools.cme";
		// Only the entry for p_key is removed; the whole CME annotation is removed when p_key is
		// its last entry.
		EAnnotation annot = p_object.getEAnnotation(CME_SOURCE);
		if (annot != null && (annot.getDetails().size() > 1 || !annot.getDetails().containsKey(p_key))) {
			annot.getDetails().removeKey(p_key);
			return;
		}
		final RemoveCommand cmd = new RemoveCommand("Remove annotation", p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
			Activator.log(annotateResult);
		}
	}
	

}
