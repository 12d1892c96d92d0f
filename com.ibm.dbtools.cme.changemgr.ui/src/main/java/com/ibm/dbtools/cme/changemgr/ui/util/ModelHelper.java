/*
 * Static helpers that move database models between connections, files, EMF resources and the
 * shared command manager. Two loadModel overloads fill a Database from a live connection by
 * running a CMEModelLoader as a command, and a third reads the first database stored in a model
 * file. The annotation helpers keep key/value details in one EAnnotation with source
 * "com.ibm.dbtools.cme" on each SQLObject, and add or remove that annotation through AddCommand or
 * RemoveCommand. cloneDatabase builds a new Database of the same vendor and version and copies the
 * original's contained elements into it. writeModelFile attaches a database to a new resource,
 * resolves dangling references, and saves the resource inside a command.
 */
package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.RemoveCommand;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.datatools.internal.core.util.CloneUtil;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.util.ModelCloner;
import com.ibm.dbtools.cme.util.CMEModelLoader;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ModelHelper {
    
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 " +
               "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " +
               "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
               "GSA ADP Schedule Contract with IBM Corp.";
    }
    
    public static void loadModel(Database p_database, ConnectionInfo p_info, int p_options, EObject[] p_schemaObjects, IFile p_targetfile, IProgressMonitor p_monitor, boolean isOverviewDiagramSelected, boolean isImplicitRelationshipsSelected) throws CoreException {
        // The whole load goes through the five-argument overload, so loading, progress and error
        // handling are the same as there.
        loadModel(p_database,p_info,p_options,p_schemaObjects,p_monitor);
        
        // overview diagram creation is disabled
        boolean createDiagram = false;
            
        if (createDiagram) {
            EObject[] schemaObjects = (EObject[])p_database.getSchemas().toArray();
            for (int index=0;index<schemaObjects.length;index++) {
                IDataToolsUIServiceManager.INSTANCE.getExplorerAdapterService("dbm").sendCreateOverviewDiagramEvent((SQLObject)schemaObjects[index],isImplicitRelationshipsSelected);
            }
        }
    }
    
    public static void loadModel(Database p_database, ConnectionInfo p_info, int p_options, EObject[] p_schemaObjects, IProgressMonitor p_monitor) throws CoreException {
        // The task has 100 units of work: 90 go to the loader's sub-monitor and 10 are reported as
        // soon as the loader has been built.
        p_monitor.beginTask(IAManager.RefreshModelWizard_RefreshModelProgressMessage, 100);
        
        try
        {
            // The loader only does its work when the command manager runs it below; building it
            // here loads nothing.
            CMEModelLoader loader = new CMEModelLoader(p_info, p_database, p_schemaObjects, p_options, new SubProgressMonitor(p_monitor, 90), true);
            p_monitor.worked(10);
            
            // A SemanticAnalysisException is thrown on as a CoreException, so the caller does not
            // go on with a model that was not loaded. The finally block still ends the monitor.
            DataToolsPlugin.getDefault().getCommandManager().runCommand(loader);
        }
        catch (SemanticAnalysisException e)
        {
            // The wrapping status has ERROR severity and this plugin's ID, and keeps the original
            // exception as its cause.
            throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, e.getMessage(), e));
        }
        finally
        {
            p_monitor.done();
        }        
    }
    
    /**
     * The result is the first element of the loaded array, cast to Database, so the file must give
     * back at least one element and the first one must be a Database.
     */
    public static Database loadModel(IFile p_targetFile) {
		Database targetDB = null;
		EObject[] databases = CMEModelLoader.loadModel(p_targetFile, false);
		targetDB = (Database) databases[0];
		return targetDB;
	}
    
	static public void addAnnotationToModel(SQLObject p_object, String p_key, String p_value) {
		IStatus annotateResult = null;
		EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme");
		// An existing annotation is changed in place, without a command, and a value already
		// stored under the same key is replaced. Only a new annotation is added through
		// AddCommand.
		if (annot != null) {
			annot.getDetails().put(p_key, p_value);
			return;
		}
		annot = EcoreFactory.eINSTANCE.createEAnnotation();
		annot.setSource("com.ibm.dbtools.cme");
		annot.getDetails().put(p_key, p_value);
		AddCommand cmd = new AddCommand(p_value, p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		// A status that is not OK is logged rather than thrown, so the caller goes on as if the
		// annotation had been added.
		if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
			ChgMgrUiPlugin.log(annotateResult);
		}
	}
	
	static public void updateDanglingReferences(Resource trgResource){
		// Resolution runs as a command. Any exception is printed and swallowed, so the caller gets
		// no sign that it failed.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable(){
		    @Override
		    public void run(){
		    	try {
					ResourceUtil.resolveDanglingReferences(trgResource);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		    }
		});
	}
	
	static public void updateDanglingReferences(ChangeManagementEditor editor){
		// The editor's target model file becomes a platform resource URI, and the EMF resource for
		// that URI is the one whose references are resolved.
		IFile     targetFile = editor.metadata().models().getTargetModelFile();
		URI       uri  = URI.createPlatformResourceURI(targetFile.getFullPath().toString(),true);
		Resource    trgResource   = EMFUtilities.getEMFResource(uri );
		ModelHelper.updateDanglingReferences(trgResource);
	}

	static public String getAnnotationFromModel(SQLObject p_object, String p_key){
		// Returns null for a null object, for an object with no annotation from this source, and
		// for a key that is not among the details.
		if(p_object != null){
			EAnnotation annotations = p_object.getEAnnotation("com.ibm.dbtools.cme");
			if(annotations != null){
				return annotations.getDetails().get(p_key);
			} 
			return null;
		}
		return null;
	}
	
	static public void removeAnnotationFromModel(SQLObject p_object, String p_key) {
		IStatus annotateResult = null;
		// Only the entry for p_key is removed; the whole annotation with this source is removed
		// when p_key is its last entry.
		EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme");
		// A key that is not present also takes this path; removeKey then changes nothing and the
		// annotation stays on the object.
		if (annot != null && (annot.getDetails().size() > 1 || !annot.getDetails().containsKey(p_key))) {
			annot.getDetails().removeKey(p_key);
			return;
		}
		RemoveCommand cmd = new RemoveCommand("Remove annotation",p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot);
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		if (annotateResult != null && annotateResult.getSeverity() != IStatus.OK) {
			ChgMgrUiPlugin.log(annotateResult);
		}
	}

	static public Database cloneDatabase(Database origDB) {
        // The definition is found by the original's vendor and version, so the new Database is
        // made by the factory of the same database type.
        DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(origDB.getVendor(), origDB.getVersion());
        DataModelElementFactory factory = def.getDataModelElementFactory();
        Database clonedSourceDB = (Database)factory.create(SQLSchemaPackage.eINSTANCE.getDatabase());
        clonedSourceDB.setVersion(origDB.getVersion());
        clonedSourceDB.setVendor(origDB.getVendor());
        clonedSourceDB.setName(origDB.getName());
        
        // get contained objects in database to copy over
        Collection col = CMESqlPlugin.getDefault().getContainmentService().getContainedElements(origDB);
        // The two arrays are parallel: every contained element at index x is cloned into the new
        // database, which is stored at the same index of targets.
        EObject[] source = (EObject[]) col.toArray(new EObject[col.size()]);
        EObject[] targets = new EObject[source.length];
        for (int x=0; x< source.length; x++) {
        	targets[x] = clonedSourceDB;
        }

        // clone over the contained objects
        Map map = ModelCloner.getCloneMap(origDB, CMEDemoPlugin.getDefault().getSystemSchemaFilter());
        CloneUtil.cloneWithElementMap(targets, source, map, false, true);

        return clonedSourceDB;
	}
    
	/**
	 * Perform the necessary operations to close the model editor, 
	 * if one is open. 
	 */
	static public void closeModelEditor(IFile file, IProgressMonitor monitor)
	{
		try 
		{
			// The amount of work is unknown, and the finally block ends the monitor even when
			// closing fails.
			monitor.beginTask(IAManager.SaveModelJob_CloseModelProgress,
					IProgressMonitor.UNKNOWN);
			ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
			URI uri = URI.createPlatformResourceURI(file.getFullPath()
					.toString());

			if (file.exists()) {
				// With load set to false, only a resource already in the shared resource set is
				// found. A file whose model is not loaded closes nothing.
				Resource r = rs.getResource(uri, false);

				if (r != null) {
					IDataToolsUIServiceManager.INSTANCE.getEditorService()
							.closeFile(r, false);
				}
			}
		} finally {
			monitor.done();
		}

	}

    /**
     * write the given database model to the given file
     */
	static public void writeModelFile(final IFile file, final Database database, final IProgressMonitor monitor) 
		throws IOException, CoreException
	{
		ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
		// The resource is created in the shared DataTools resource set, so it sits beside the
		// models that the workbench already has open.
		final Resource r = rs.createResource(URI.createPlatformResourceURI(file.getFullPath().toString()));
		// The one-element array lets the anonymous Runnable hand an IOException back out, because
		// a captured local variable cannot be reassigned inside it.
		final IOException[] failure = new IOException[1];
		// The database must be part of the resource before references are resolved, since
		// resolution works on the resource's contents.
		DataToolsPlugin.getDefault().getCommandManager().addContents(r, database);			

        ResourceUtil.resolveDanglingReferences(r);
        
		DataToolsPlugin.getDefault().getCommandManager().runCommand(
			new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
			    		ResourceUtil.resolveDanglingReferences(r);
			            
			            Map saveOptions = new HashMap();
			            saveOptions.put("DECLARE_XML", Boolean.TRUE);
			            saveOptions.put("ENCODING", "UTF-8");
			    		// The file is written as UTF-8 with an XML declaration. An IOException is
			    		// logged inside the command and rethrown to the caller afterwards.
			    		r.save(saveOptions);
					} 
					catch (IOException e) 
					{
						ChgMgrUiPlugin.log(e);
						failure[0] = e;
					} 
				}			
			}
		);
		// The save runs inside runCommand, so a failure is only checked here, after the command
		// has returned.
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
