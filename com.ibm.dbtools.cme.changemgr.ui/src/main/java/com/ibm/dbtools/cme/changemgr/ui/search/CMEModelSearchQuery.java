/*
 * Runs one search over SQL model files and collects matches in a CMEModelSearchResult built around
 * the page's FilterManager. Each run creates a fresh CMEModelMatcher feeding that same result,
 * then reads the scope from the search page container. It walks the workspace, the selection, the
 * selected projects or the working sets down to single files. Each file is adapted to a
 * CmeUIAdapter and then to a Database, which CMEModelSearchEngine searches with the matcher. The
 * Class objects used for adapter lookups are resolved by name once and cached in static fields
 * shared by all queries.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.mdleditor.ui.internal.search.CMEModelSearchEngine;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class CMEModelSearchQuery implements ISearchQuery {
    FilterManager m_manager;
    /**
     * Null until run; a new matcher replaces it on every run, including reruns.
     */
    CMEModelMatcher m_matcher = null;
    CMEModelSearchResult m_searchResult;
    ISearchPageContainer m_searchPageContainer;
    
    /**
     * Lazily filled Class caches; a failed lookup becomes NoClassDefFoundError rather than a
     * checked exception.
     */
    static Class resourceClass;
    static Class uiAdapterClass;
    static Class databaseClass;
    	 
	
	public CMEModelSearchQuery(FilterManager p_manager, ISearchPageContainer p_searchContainer) {
		m_manager = p_manager;	
		m_searchResult = new CMEModelSearchResult(this, p_manager);
		m_searchPageContainer = p_searchContainer;
	 }

	/**
	 * A CoreException from any walk stops the whole search; it is logged and returned as an error
	 * status. A scope value outside the four handled cases searches nothing and returns OK.
	 */
	public IStatus run(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		m_matcher = new CMEModelMatcher(m_searchResult, m_manager);
		try {
			switch (m_searchPageContainer.getSelectedScope()) {
			case ISearchPageContainer.WORKSPACE_SCOPE:
				handleWorkspaceScope();
				break;
			case ISearchPageContainer.SELECTION_SCOPE:
				handleSelectionScope();
				break;
			case ISearchPageContainer.WORKING_SET_SCOPE:
				handleWorkingSetScope();
				break;
			case ISearchPageContainer.SELECTED_PROJECTS_SCOPE:
				handleProjectsScope();
				break;
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
			status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e
					.getLocalizedMessage(), e);
		}
		return status;
	}

	private void handleWorkingSetScope() throws CoreException {
		IWorkingSet[] sets = m_searchPageContainer.getSelectedWorkingSets();
		for (int i = 0; i < sets.length; i++) {
			handleWorkingSet(sets[i]);
		}
	}
	
	/**
	 * Elements that do not adapt to IResource are skipped; the rest are searched like a selected
	 * resource, so folders and projects are walked recursively.
	 */
	private void handleWorkingSet(IWorkingSet p_set) throws CoreException {
		IAdaptable adaptables[] = p_set.getElements();
		for (int i = 0; i < adaptables.length; i++) {
		  IAdaptable adaptable = adaptables[i];
		  IResource resource = null;
		  Class resClass = resourceClass;
		  if (resClass == null) {
			 try {
				 resClass = Class.forName("org.eclipse.core.resources.IResource"); //$NON-NLS-1$
			 }
			 catch(ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 resourceClass = resClass;
		  }
		  resource = (IResource)adaptable.getAdapter(resClass);
		  if (resource != null)
		     handleResource(resource);
		}
	}
	
	private void handleWorkspaceScope() throws CoreException {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		for (int i = 0; i < projects.length; i++) {
			handleContainer(projects[i]);
		}
	}
	
	/**
	 * Each selected element is reduced to its enclosing project, and each project collected is
	 * walked in full.
	 */
	private void handleProjectsScope() throws CoreException {
		IStructuredSelection selection = (IStructuredSelection) m_searchPageContainer
		    .getSelection();
		ArrayList projects = new ArrayList();
		Iterator elements = selection.iterator();
		while (elements.hasNext()) {
			IResource object = getResource(elements.next());
			if (object != null) {
				projects.add(object.getProject());
			}
		}
		elements = projects.iterator();
		while (elements.hasNext()) {
			handleContainer((IProject)elements.next());
		}
	}

	/**
	 * Resources pass through directly, EMF objects map to the file holding them, and other
	 * adaptables are adapted to IResource and checked again recursively. A null adapter result
	 * falls through every instanceof test and yields null, so callers skip that element.
	 */
	private IResource getResource(Object p_object) {
		IResource resource = null;
		if (p_object instanceof IResource) {
			resource = (IResource)p_object;
		}
		else if (p_object instanceof EObject) {
			resource = convertToFile((EObject)p_object);
		}
		else if (p_object instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable)p_object;
		    Class resClass = resourceClass;
		    if (resClass == null) {
			    try{
				   resClass = Class.forName("org.eclipse.core.resources.IResource"); //$NON-NLS-1$
			    }
			    catch(ClassNotFoundException e) {
				   throw new NoClassDefFoundError(e.getMessage());
			    }
			    resourceClass = resClass;
		    }
		    resource = getResource(adaptable.getAdapter(resClass));			
		}
		return resource;
	}
	
	
	/**
	 * Null when the object is not attached to an EMF resource.
	 */
	private IFile convertToFile(EObject p_object) {
		IFile file = null;
		Resource res = p_object.eResource();
		if (res != null) {
			file = EMFUtilities.getIFile(res);
		}
		return file;		
	}
	
	private void handleSelectionScope() throws CoreException {
		IStructuredSelection selection = (IStructuredSelection) m_searchPageContainer
			.getSelection();
		Iterator elements = selection.iterator();
		while (elements.hasNext()) {
			IResource object = getResource(elements.next());
			if (object != null) {
				handleResource(object);
			}
		}
	}
	
	/**
	 * Projects and folders recurse into their members, files are searched, and any other resource
	 * type is ignored.
	 */
	private void handleResource(IResource p_resource) throws CoreException {
		switch (p_resource.getType()) {
		case IResource.PROJECT:
		case IResource.FOLDER:
			handleContainer((IContainer)p_resource);
			break;
		case IResource.FILE:
			searchFile((IFile)p_resource);
			break;

		}
	}
	
	private void handleContainer(IContainer p_container) throws CoreException {
		// members() throws CoreException for a container it cannot list, which ends the run
		// through the catch in run.
		IResource[] children = p_container.members();
		for (int j = 0; j < children.length; j++) {
			handleResource(children[j]);
		}
	}

	
	/**
	 * Files without a CmeUIAdapter are skipped silently. Files whose adapter yields no Database
	 * are logged as an error naming the file and skipped, so one unreadable model does not stop
	 * the search.
	 */
	private void searchFile(IFile p_file) {
	    if (p_file instanceof IAdaptable) {
	    	CmeUIAdapter adapter = getUIAdapter(p_file);
	    	if (adapter != null) {
	    		Database database = getDatabase(adapter);
	    		if (database != null) {	    		
	    			CMEModelSearchEngine searchJob = new CMEModelSearchEngine();
	    		    searchJob.search(m_matcher, database, p_file);
	    		}
	    		else {
	    			ChgMgrUiPlugin.log(new Status(IStatus.ERROR,
	    					ChgMgrUiPlugin.ID,
	    					IStatus.ERROR, 
	    				    IAManager.getString("CMEModelSearchQuery.SearchSkippedErrorMessage", p_file.getName()), //$NON-NLS-1$
	    					 null));
	    		}
	    	}
	    }
	}

	private CmeUIAdapter getUIAdapter(IFile p_file) {
		CmeUIAdapter adapter = null;
		if (p_file instanceof IAdaptable) {
		  IAdaptable adaptable = null;
		  adaptable = (IAdaptable)p_file;
		  Class adapterClass = uiAdapterClass;
		  if (adapterClass == null) {
			  try {
				  adapterClass = Class.forName("com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter"); //$NON-NLS-1$
			  }
			  catch(ClassNotFoundException e) {
				  throw new NoClassDefFoundError(e.getMessage());
			  }
			  uiAdapterClass = adapterClass;
		  }
		  adapter = (CmeUIAdapter)adaptable.getAdapter(adapterClass);
		}
		return adapter;
	}

	
	/**
	 * A Database is looked up only when the adapter is itself IAdaptable; otherwise null is
	 * returned and the caller logs the file as skipped.
	 */
	private Database getDatabase(CmeUIAdapter p_adapter) {
		Database database = null;
		if (p_adapter instanceof IAdaptable) {
			IAdaptable adaptable = null;
			adaptable = (IAdaptable)p_adapter;
			Class dbClass = databaseClass;
			if (dbClass == null) {
				try {
					dbClass = Class.forName("org.eclipse.datatools.modelbase.sql.schema.Database"); //$NON-NLS-1$
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				databaseClass = dbClass;
			}			
			database = (Database)adaptable.getAdapter(dbClass);
		}
		return database;
	}
	
	
	public String getLabel() {
		// The result view shows the filter manager's string form as the query title.
		return m_manager.toString();
	}

	public String getScopeLabel() {
		String result = ""; //$NON-NLS-1$
		// Reads the container's current scope, not the scope captured when the query ran; an
		// unknown scope gives an empty label.
		switch(m_searchPageContainer.getSelectedScope()) {
		case ISearchPageContainer.WORKSPACE_SCOPE:
			result = IAManager.getString("CMEModelSearchQuery.WorkspaceScope"); //$NON-NLS-1$
			break;
		case ISearchPageContainer.SELECTION_SCOPE:
			result = IAManager.getString("CMEModelSearchQuery.SelectedResourcesScope"); //$NON-NLS-1$
			break;
		case ISearchPageContainer.WORKING_SET_SCOPE:
			result = IAManager.getString("CMEModelSearchQuery.WorkingSetScope"); //$NON-NLS-1$
			break;
		case ISearchPageContainer.SELECTED_PROJECTS_SCOPE:
			result = IAManager.getString("CMEModelSearchQuery.SelectedProjectScope"); //$NON-NLS-1$
			break;
	    }
		return result;
	}

	public boolean canRerun() {
		return true;
	}

	/**
	 * Lets the search framework run the query as a background job.
	 */
	public boolean canRunInBackground() {
		return true;
	}

	/**
	 * @see ISearchQuery#getSearchResult()
	 */
	public ISearchResult getSearchResult() {
		return m_searchResult;
	}

	public static String copyright() {
	    return "Licensed Materials - Property of Example Corp. All Rights Reserved."; //$NON-NLS-1$
	}		

	
}
