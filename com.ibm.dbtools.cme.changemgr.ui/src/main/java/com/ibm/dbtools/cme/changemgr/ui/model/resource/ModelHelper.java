package com.ibm.dbtools.cme.changemgr.ui.model.resource;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.RemoveCommand;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditModelActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.CatalogUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Static helpers for loading database models and for reading and writing the "com.ibm.dbtools.cme"
 * annotation on SQL objects.
 */
public class ModelHelper
{

	/**
	 * Lazily filled caches of class lookups by name, shared by all callers without
	 * synchronization; a race only repeats the lookup.
	 */
	static Class cmeUIAdapterClass;
	static Class eObjectClass;
	
	
	
	/** 
	 * Runs the reverse engineer command for the given schema objects and then
	 * refreshes and reloads each of them from the catalog.
	 * 
	 * @param p_database
	 * @param p_options
	 * @param p_schemaObjects
	 * @param p_monitor
	 */
	public static void loadModel(final Database p_database, final int p_options, final EObject[] p_schemaObjects, final IProgressMonitor p_monitor) throws CoreException
	{
		    
		  p_monitor.beginTask(IAManager.getString("RefreshModelWizard.RefreshModelProgressMessage"), 100); //$NON-NLS-1$

          p_monitor.worked(1);
          
          final DatabaseREProvider provider = new DatabaseREProvider();
          int count = 0;
          int schemaCount = 0;
          
          
          // An empty array skips reverse engineering and loading, so the monitor just goes from
          // begin to done.
          if (p_schemaObjects.length > 0)
          {
              // Integer share of the 100 progress units per schema object, e.g. 3 objects give 33
              // each; only the first 1 unit is reported before this.
              count = 100 / p_schemaObjects.length;
              
              // Reverse engineering runs through the command manager as a Runnable, before any
              // object is refreshed, so the loads below see the reverse-engineered state.
              DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable()
              {
                  public void run()
                  {
                      provider.reverseEngineer(p_database, p_options, null, p_schemaObjects, p_monitor);
                  }
              });
              
              
              
              
              // Each object must be a catalog object, otherwise the cast throws
              // ClassCastException.
              for (schemaCount = 0; schemaCount < p_schemaObjects.length; schemaCount++)
              {
                  // force refresh of the catalog object
                  ((ICatalogObject)p_schemaObjects[schemaCount]).refresh();
                  new CatalogUtil().load(p_schemaObjects[schemaCount], p_monitor, count);
              }
              
          }

          p_monitor.done();

	}
	/**
	 * Runs the edit model action on the given file, opens it in the deployment script editor
	 * and returns the first database of its resource. If the editor cannot be opened, the
	 * database is obtained through the file's adapter instead.
	 * 
	 * @param p_targetFile
	 * @return the target database, or null if none was found
	 */
	public static Database loadModel (final IFile p_targetFile)
	{
		Database targetDB = null;
		IEditorInput input = new FileEditorInput( p_targetFile );
		
		StructuredSelection selection = new StructuredSelection( input );
		
		// The edit action is driven with a selection holding the file's editor input and a null
		// action, before the file's resource is looked up.
		EditModelActionDelegate edit = new EditModelActionDelegate();
		
		edit.selectionChanged(null, selection);
		
		edit.run(null);
		
		
		// The resource is fetched after the edit action has run and before the editor opens; its
		// root elements are read only after openEditor succeeds.
		Resource trgResource = EMFUtilities.getEMFResource(p_targetFile );
		
		try
		{
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IDE.openEditor(page, p_targetFile, "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor"); //$NON-NLS-1$
			
			EObject[] databases = ResourceUtil.getRootElements(trgResource);
			
			// Only the first root element is used and it is cast to Database; a different root
			// type throws ClassCastException.
			if (databases != null && databases.length >= 1)
				targetDB = (Database)databases[0];
			else
			{
				// On a missing target model an error dialog is shown and null is returned; this
				// needs to run on the UI thread, since Display.getCurrent() is null elsewhere.
				ErrorDialog.openError(Display.getCurrent().getActiveShell(), IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingDialogTitle"),IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingError"),new Status(IStatus.ERROR,ChgMgrUiPlugin.ID,IStatus.ERROR,IAManager.getString("DeploymentScriptOverviewPage.TargetModelMissingReason"),null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
		} catch (PartInitException e)
		{
			ChgMgrUiPlugin.log(e);
			
			// Fallback when the editor cannot be opened: adapt the file to CmeUIAdapter, then
			// adapt that adapter to EObject and treat it as the database.
			IAdapterManager adapterManager = Platform.getAdapterManager();
			Class c = cmeUIAdapterClass;
			if (c == null) 
			{
				try {
					c = Class.forName("com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter");
				} catch (ClassNotFoundException ex) {
					// A missing class is rethrown as an Error, not returned as null.
					throw new NoClassDefFoundError(ex.getMessage());
				}
				cmeUIAdapterClass = c;
			}
			CmeUIAdapter trgAdapter = (CmeUIAdapter)adapterManager.getAdapter(p_targetFile, c);
			
			IAdapterManager adapterManager1 = Platform.getAdapterManager();
			Class c1 = eObjectClass;
			if (c1 == null) 
			{
				try {
					c1 = Class.forName("org.eclipse.emf.ecore.EObject");
				} catch (ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				eObjectClass = c1;
			}
			// Either adapter lookup may give null, so targetDB can still be null here.
			targetDB = (Database)adapterManager1.getAdapter(trgAdapter, c1);
			
		}
		
		return targetDB;
	}




	/**
	 * Adds an annotation entry with the given key and value to the object.
	 * 
	 * @param p_object
	 * @param p_key
	 * @param p_value
	 */
	public static void addAnnotationToModel(SQLObject p_object, String p_key, String p_value)
	{
		IStatus annotateResult = null;

		EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
		if (annot != null) {
			annot.getDetails().put(p_key, p_value);
			return;
		}
		annot = EcoreFactory.eINSTANCE.createEAnnotation();
		annot.setSource("com.ibm.dbtools.cme"); //$NON-NLS-1$
		annot.getDetails().put(p_key, p_value);
		
		AddCommand cmd = new AddCommand(IAManager.getString("NewDeploymentScriptWizard.ANNOTATE_DB_WITH_DS_PATH"), p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot); //$NON-NLS-1$

		// Failures are only logged; the caller is not told whether the annotation was added.
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		
		if ((annotateResult != null) && (annotateResult.getSeverity() != IStatus.OK))
		{
			ChgMgrUiPlugin.log(annotateResult);
		}
	}
	
	/**
	 * Returns the annotation value stored under the given key, or null if there is none.
	 * 
	 * @param p_object
	 * @param p_key
	 * @return the annotation value, or null
	 */
	public static String getAnnotationFromModel(SQLObject p_object, String p_key)
	{
		String objeceFilePathValue = null;
		if (p_object != null) {
			// Only the first annotation with this source is read; addAnnotationToModel adds every
			// key to that one.
			EAnnotation annotations = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
			if (annotations != null) objeceFilePathValue = annotations.getDetails().get(p_key);
		}
		return objeceFilePathValue;
	}
	
	/**
	 * Removes the object's annotation.
	 * 
	 * @param p_object
	 * @param p_key
	 */
	public static void removeAnnotationFromModel(SQLObject p_object, String p_key)
	{
		IStatus annotateResult = null;
		// Only the entry for p_key is removed; the whole annotation with this source is removed
		// when p_key is its last entry. p_object must not be null.
		EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
		if (annot != null && (annot.getDetails().size() > 1 || !annot.getDetails().containsKey(p_key))) {
			annot.getDetails().removeKey(p_key);
			return;
		}
		RemoveCommand cmd = new RemoveCommand("Remove annotation", p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(), annot); //$NON-NLS-1$
		annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
		
		if ((annotateResult != null) && (annotateResult.getSeverity() != IStatus.OK))
		{
			ChgMgrUiPlugin.log(annotateResult);
		}
	}
}
