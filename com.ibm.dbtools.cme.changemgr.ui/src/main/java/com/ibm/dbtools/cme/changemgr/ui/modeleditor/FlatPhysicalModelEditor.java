/*
 * Hosts a form editor for a physical database model that shows one current edit object through a
 * vertical stack of content parts, which are loaded from the plug-in's modelEditorContent
 * extension point and sorted by their declared order. Selection flows both ways between the
 * hyperlink group and an inner mediator, and each notifies the other. A change of edit object
 * rebuilds the form parts, resets the form input and schedules a reusable UI refresh job. Model
 * changes also mark find results and the outline stale, may schedule validation depending on a
 * preference, and record a "model" event in the managing deployment script editor when that editor
 * is open. The script path is read from an annotation on the model root, which is loaded lazily
 * from the editor's resource, and init must run before createPartControl because the objects it
 * creates are used there.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelConstants;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditHistory;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatNavigation;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.PhysicalModelContentOutlinePage;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelContributor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.OutlineEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectChangedListener;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.datatools.core.internal.ui.interaction.editor.DataModelEditor;
import com.ibm.datatools.validation.ui.command.ValidateCommand;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectFind;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectPatternCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectReplace;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ModelHelper;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.EditActionManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.commands.ModelEditHistoryImpl;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.find.FindReplaceMatcher;
import com.ibm.dbtools.cme.mdleditor.ui.internal.search.CMEModelSearchEngine;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;

public class FlatPhysicalModelEditor extends DataModelEditor implements
		IAdaptable, FlatPhysicalModelConstants, OutlineEditor {
	
	// edit model for this model, used by all flat editors for this model
	protected static final EditActionManager s_EditActionManager = new EditActionManager();


	/**
	 * A single comparator instance serves every editor because it keeps no state; it sorts
	 * contributions by ascending order value.
	 */
	private static final ContentComparator s_contentComparator = new ContentComparator();

	/**
	 * Tracks the current edit object and relays changes between selection sources and edit object
	 * listeners; registerEditorListeners wires it to the hyperlink group in both directions.
	 */
	private EditObjectMediator m_editSelectionProvider = new EditObjectMediator();

	/**
	 * One refresh job is reused for every refresh, and refresh() schedules it only while its state
	 * is Job.NONE, so a burst of model changes collapses into a single form reflow.
	 */
	private RefreshJob m_refresher = new RefreshJob(IAManager
			.getString("FlatPhysicalModelEditor.ModelRefreshJobTitle")); //$NON-NLS-1$

	/**
	 * Reused the same way as the refresh job: validate() schedules it only when it is not already
	 * waiting or running, so repeated requests add no extra runs.
	 */
	private ValidateJob m_validator = new ValidateJob(IAManager
			.getString("FlatPhysicalModelEditor.ValidationJobLabel")); //$NON-NLS-1$

	/**
	 * Exposed through getAdapter(FindAndReplace); modelChanged marks it stale so that the next
	 * find runs the search again on the changed model.
	 */
	private TextFinder m_findReplaceTarget = new TextFinder();

	/**
	 * Stays null until createPartControl creates it, and createFormContent returns early while it
	 * is null or disposed.
	 */
	private IManagedForm m_managedForm;
	
	/**
	 * Built once during init and handed to content parts through the helper's
	 * getContextMenuManager.
	 */
	private MenuManager m_relatedPopupManager;

	/**
	 * Created on the first adapter request for IContentOutlinePage and may never be created, so
	 * every use checks it for null first.
	 */
	private PhysicalModelContentOutlinePage m_outline;

	/**
	 * Holds the displayed edit object and is the site's selection provider, so workbench views
	 * follow what the editor shows.
	 */
	private EditObjectHyperlinkGroup m_hyperlinkGroup;

	/**
	 * Parent composites returned by createPart, kept in the same order as the parts added to the
	 * managed form, so index i in both lists refers to the same contribution.
	 */
	private ArrayList m_activeContents = new ArrayList();

	/**
	 * Every contribution that loaded, in extension load order; each query in
	 * getContentContributions filters and sorts a copy of it.
	 */
	private ArrayList m_contentProviders = new ArrayList();

	/**
	 * Created lazily by getHistoryState and registered as a listener on the hyperlink group.
	 */
	private ModelEditHistoryImpl m_historyHandler;

	private ModelEditorHelper m_helper;

	/**
	 * Cached first root element of the editor's resource; it stays null until a resource with at
	 * least one root is available.
	 */
	private EObject /* SQLDatabase */m_root;

	/**
	 * Kept in a field so that dispose can remove the same listener instance.
	 */
	private EditorPropertyChangeListener m_editorPropListener;
	
	/**
	 * Supplies the image and text shown on the status line for the current edit object.
	 */
	private ILabelProvider labeler = new SQLObjectLabelProvider();

	/**
	 * Overrides super method to perform any specific initialization required for a physical model editor.
	 */
	public void init(IEditorSite p_site, IEditorInput p_input)
			throws PartInitException {
		// Calling super first makes getSite() and the editor input available to the steps below.
		super.init(p_site, p_input);
		
		// The hyperlink group must exist before createRelatedPopup, because that method registers
		// the context menu against it and builds menu actions through the helper.
		m_hyperlinkGroup = new EditObjectHyperlinkGroup(getSite().getShell()
				.getDisplay(), getModelEditorHelper());
		m_hyperlinkGroup.setBackground(getSite().getShell().getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));
		// With the hyperlink group as site selection provider, views such as the property sheet
		// follow the edit object instead of a widget selection.
		getSite().setSelectionProvider(m_hyperlinkGroup);
		
		// Each PhysicalModelEditor instance needs to set itself as the active editor within the global EditActionManager.
		getEditActionManager().setActiveEditor(this);

		// Because the menu is built here, the deployment script action is present only if the
		// model root already carries the script path annotation at init time.
		MenuManager mgr=createRelatedPopup(getEditActionManager());
		setRelatedMenuManager(mgr);
		
		// Contributions are loaded before createPartControl runs, since createFormContent draws
		// its parts from m_contentProviders.
		loadContributions();
		
		// The listener reacts to the read-only property event -100 that the helper fires.
		addPropertyListener();
		
		// Register Flat Model Editor key binding context id
        IWorkbench workbench = PlatformUI.getWorkbench();
        IContextService contextServ = workbench.getService(IContextService.class);
        // The context is activated only when no active context with this id exists yet, so a
        // second editor does not register the shell and activate it again.
        if (!contextServ.getActiveContextIds().contains("com.ibm.dbtools.cme.flatModelEditorScope")) { //$NON-NLS-1$
	        contextServ.registerShell(p_site.getShell(), IContextService.TYPE_WINDOW);
	        contextServ.activateContext("com.ibm.dbtools.cme.flatModelEditorScope"); //$NON-NLS-1$
        }
	}

	/**
	 * Initializes the deployment script if one exists
	 */
	public void initializeManagingDeploymentScript() {
		// A null path means the model root has no script path annotation, and nothing further
		// happens.
		IPath dsPath = getManagingDeploymentScript();
		if (dsPath != null) {
			DeploymentScriptEditor dsEditor = openManagingDeploymentScriptEditor(dsPath);
			if (dsEditor != null) {
				// The back link lets the script editor know which model editor it manages; dispose
				// sets it back to null.
				dsEditor.setManagedTargetEditor(this);
				// Listen for changes to the tables of the model
				EObject root = getRoot();
				if (root != null) {
					// The rename adapter is attached for table objects only, so table renames
					// reach the script editor's rename helper.
					RenameListener adapter = new RenameListener(dsEditor.getRenameHelper());
					ModelPrimitives.addSpecificModelAdapter(getRoot(), adapter, SQLTablesPackage.eINSTANCE.getTable());
				}
			}
		}
	}

	/**
	 * Opens the deployment script. If the script no longer exists, a warning is
	 * shown and the script path annotation is removed from the model.
	 * 
	 * @param p_path The path to the deployment script file
	 * @return The deployment script editor, or null if none was opened
	 */
	private DeploymentScriptEditor openManagingDeploymentScriptEditor(IPath p_path) {
		// Stays null when the path is null, the file is missing, or the editor fails to open.
		DeploymentScriptEditor dsEditor = null;
		if (p_path != null) {
			// getFile only builds a workspace handle, so the exists() check that follows decides
			// whether the script is really there.
			IFile depscriptFile = ResourcesPlugin.getWorkspace().getRoot().getFile(p_path);
			if (depscriptFile != null && depscriptFile.exists()) {
					// focusEditor opens or activates the default editor for the file and returns
					// null when opening fails; the result is cast to DeploymentScriptEditor.
					dsEditor = (DeploymentScriptEditor)focusEditor(depscriptFile);
			}
			else {
				// Besides warning the user, the script path annotation is removed from the model
				// root so that the model no longer points at the missing script.
				MessageDialog.openWarning(getSite().getShell(), "Deployment Script Error", "Could not open the deployment script managing this model because the deployment script does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
				ModelHelper.removeAnnotationFromModel((SQLObject)getRoot(), "deploymentScriptPath"); //$NON-NLS-1$
			}
		}

		return dsEditor;
	}

	/**
	 * Searches for and returns the editor associated with a deployment script
	 * @param p_path The path to the deployment script file
	 * @return The deployment script editor for the provided file
	 */
	private DeploymentScriptEditor findDeploymentScriptEditor(IPath p_path) {
		// Unlike openManagingDeploymentScriptEditor, this only looks through editors that are
		// already open and never opens one.
		if (p_path != null) {
			IFile depscriptFile = ResourcesPlugin.getWorkspace().getRoot().getFile(p_path);
			
			// Check the name of the file belonging to the editor
			String filename = depscriptFile.getName();
			
			// Matching uses the editor id and the file name only, so the first open script editor
			// whose file has this name is returned, whatever folder it is in.
			IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			if (editors != null) {
				for (int i=0; i<editors.length; i++) {
					IEditorReference ref = editors[i];
					if (ref.getId().equals("com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor") && //$NON-NLS-1$
							filename.equals(ref.getName())) {
						// Passing true restores the editor part if needed, so a script editor that
						// was never shown may be instantiated here.
						IEditorPart editor = ref.getEditor(true); //true is the restore even when minimized part
						Object arg = editor;
						//only check for 1st one found
						if (arg instanceof DeploymentScriptEditor)
							return (DeploymentScriptEditor)editor;
					}
				}
			}
			// No open script editor matched the id and file name.
			return null;
		}
		
		return null;
	}

	/**
	 * Gets the path to the managing deployment script
	 * @return The path to the managing deployment script
	 */
	private IPath getManagingDeploymentScript() {
		// getRoot may load the root and schedule validation as a side effect when it runs for the
		// first time.
		SQLObject db = (SQLObject)getRoot();
		String depscriptPath = ModelHelper.getAnnotationFromModel(db, "deploymentScriptPath"); //$NON-NLS-1$
		if (depscriptPath != null) {
			// The annotation stores the workspace path in portable form, for example with forward
			// slashes, and it is turned back into an IPath here.
			return Path.fromPortableString(depscriptPath);
		}

		return null;
	}

	/**
	 * Returns the current edit object, or the model root if there is none
	 */
	private EObject /* SQLDatabase */initializeModel() {
		// The hyperlink group's object is preferred so that an edit object already chosen, for
		// example by a marker, is kept; the root is only the fallback.
		EObject editObject = getHyperlinkGroup().getEditObject();
		
		if (editObject == null)	return getRoot();
		else return editObject;
	}

	private EObject/* SQLDatabase */getRoot() {
		// The lookup runs only while m_root is null, so a resource with no roots is checked again
		// on each call.
		if (m_root == null) {
			Resource resource = getResource();
			if (getResource() != null) {
				EObject[] objects = ResourceUtil.getRootElements(resource);
				// Only the first root element is used; any further roots are ignored.
				if (objects != null && objects.length > 0)
					m_root = objects[0];
				
				// Loading the root schedules validation unless the preference is "disable"; doSave
				// and modelChanged read the same preference for the "save" and "change" values.
				String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
				if (!"disable".equals(validationPreference)) //$NON-NLS-1$
					validate();
			}	
		}
		return m_root;
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite p_parent) {
		// Calling super first lets the inherited part control exist before the managed form is
		// built on the same parent.
		super.createPartControl(p_parent);
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(p_parent, "com.ibm.dbtools.cme.doc.sql_model_browser"); //$NON-NLS-1$
        
		// The managed form must exist before registerEditorListeners, because setting the edit
		// object below calls update(), which reads getManagedForm().
		m_managedForm = new ManagedForm(p_parent);
		// Listeners are wired before the initial edit object is set, so that call reaches the
		// mediator, which runs update() and builds the first form content.
		registerEditorListeners();
		Composite body = getManagedForm().getForm().getBody();
		ColumnLayout layout = new ColumnLayout();
		// With at most one column, content parts stack vertically in order.
		layout.maxNumColumns = 1;
		body.setLayout(layout);

	     EObject object = getHyperlinkGroup().getEditObject();
	
	      if (object == null) {
	    	  // Falls back to the model root when no edit object has been chosen yet; it is still
	    	  // null if the resource has no roots.
	    	  object = initializeModel();
	    	  if (object != null) {
	    		  getHyperlinkGroup().setEditObject(object);
	    	  }
	      }
	      
			IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
			if (page != null) {
				// Brings the property sheet to the front so it shows the properties of the initial
				// edit object.
				page.activate(page.findView(IPageLayout.ID_PROP_SHEET));
			}
	
	}

	/**
	 * Loads all content contributions to the editor
	 */
	private void loadContributions() {
		// Reads this plug-in's modelEditorContent extension point, where each configuration
		// element names a part class and an optional order.
		IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = pluginRegistry
				.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui", "modelEditorContent");//$NON-NLS-1$ //$NON-NLS-2$
		IExtension[] extensions = extensionPoint.getExtensions();

		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i]
					.getConfigurationElements();

			for (int j = 0; j < configElements.length; j++) {
				String partKlass = configElements[j].getAttribute("class");//$NON-NLS-1$
				String ord = configElements[j].getAttribute("order");//$NON-NLS-1$
				// Elements with no order or an empty order sort at 1000, so for example an order
				// of "10" comes before any part with no order at all.
				int order = 1000;
				if (ord != null && !"".equals(ord))//$NON-NLS-1$
					order = Integer.parseInt(ord);

				try {
					ModelEditorPart part = (ModelEditorPart) configElements[j]
							.createExecutableExtension("class");//$NON-NLS-1$
					// Every part receives the shared helper before it is stored, giving it access
					// to the hyperlink group, site and context menu.
					part.initialize(getModelEditorHelper());
					m_contentProviders.add(new ContentContribution(part, order));
				} catch (CoreException e) {
					// A part that fails to load is logged with its class name as the message, and
					// loading continues with the remaining elements.
					IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin
							.getDefault().getBundle().getSymbolicName(),
							IStatus.ERROR, partKlass, e);
					ChgMgrUiPlugin.getDefault().getLog().log(status);
				}
			}
		}
	}
	
	/**
	 * Update the status line with the name and appropriate icon
	 * of the object we are currently viewing
	 */
	private void updateCurrentObjectStatus() {
		// Nothing is shown before an edit object exists, and the previous status message is left
		// as it was.
		EObject current = getHyperlinkGroup().getEditObject();
		if (current == null) 
			return;
		IStatusLineManager statusLineManager = getEditorSite()
		.getActionBars().getStatusLineManager();
		Image image = labeler.getImage(current);
		String text = labeler.getText(current);
		
		// Uses image and text when both exist, text alone when there is no image, and an empty
		// message when the label provider has no text.
		if (image != null && text != null)
			statusLineManager.setMessage(image,text);
		else if (text != null)
			statusLineManager.setMessage(text);
		else statusLineManager.setMessage(""); //$NON-NLS-1$
	}

	/**
	 * Create content for this editor
	 */
	protected void createFormContent() {
		// check dispose before proceeding
        if (m_managedForm == null || m_managedForm.getForm().isDisposed()) return;
        
		// Parts already in the form are reused where they match the new list in order, and
		// everything after the first mismatch is removed and created again.
		IFormPart[] parts = m_managedForm.getParts();
		int partsLength = (parts != null) ? parts.length : 0;
		EObject currentObject = getHyperlinkGroup().getEditObject();
		Composite body = getManagedForm().getForm().getBody();
		// For example, old parts [A,B,C] and new contents [A,C] first drop C because 2 < 3; A then
		// matches index 0; C does not match B, so B is removed and C is created again, giving
		// [A,C].
		ContentContribution[] contents = getContentContributions(currentObject);
		int j = 0;

		// check if remaining cached contents are now out of scope if any
		// optimize the new contribution list for any previously created parts
		// load any new contributions
		
		if (contents.length < partsLength) {
			// Parts past the new length cannot be reused, so they and their containers are removed
			// before matching starts.
			removeRemainingManagedParts(parts, contents.length, partsLength);
			partsLength = contents.length;
		}

		for (int i = 0; i < contents.length; i++) {
			ModelEditorPart newPart = contents[i].part;
			if (j < partsLength) {
				// A part is kept only when it is the same instance at the same position and is
				// still visible for the new edit object.
				if (newPart == parts[j] && newPart.isVisible(currentObject)) {
					reinitModelEditorPart(newPart, currentObject);
					j++;
				} else {
					// we hit a contribution that was enabled that is different
					// from what we previously had. Option is to clear out all
					// remaining parts, or just the part that is no longer visible 
					
					//currently removes all remaining parts

					removeRemainingManagedParts(parts, j, partsLength);
					initModelEditorPart(body, newPart, currentObject);
					// Setting j to partsLength sends every later content into the create branch,
					// since nothing after the mismatch is left in the form.
					j = partsLength;
				}
			} else {
				initModelEditorPart(body, newPart, currentObject);
			}
		}
	}

	private ContentContribution[] getContentContributions(
			EObject p_currentObject) {
		// Only parts enabled for the current object are kept; parts that are enabled but not
		// visible are filtered later by initModelEditorPart.
		ArrayList page = new ArrayList();

		for (Iterator it = m_contentProviders.iterator(); it.hasNext();) {
			ContentContribution contribution = (ContentContribution) it.next();
			if (contribution.part.isEnabled(p_currentObject))
				page.add(contribution);
		}
		ContentContribution[] contents = (ContentContribution[]) page
				.toArray(new ContentContribution[page.size()]);
		// Arrays.sort on objects is stable, so contributions with the same order keep the order in
		// which the extensions were loaded.
		Arrays.sort(contents, s_contentComparator);
		return contents;
	}

	
	private void reinitModelEditorPart(IFormPart p_part, EObject p_currentObject) {
		// Reinitializing an existing part is not supported by the ModelEditorPart interface
	}

	/**
	 * Removes parts p_beg up to p_end, excluding p_end, from the form, and removes and disposes
	 * their containers.
	 */
	private void removeRemainingManagedParts(IFormPart[] p_parts, int p_beg,
			int p_end) {
		for (int i = p_beg; i < p_end; i++) {
			// Each part is removed from the managed form and then disposed.
			removeFromManagedForm(p_parts[i]);
			// the containers shift down as they are removed
			removePartContainer((Composite) m_activeContents.remove(p_beg));
		}
	}

	/**
	 * An invisible part adds nothing, neither a form part nor a container, which keeps
	 * m_activeContents aligned with the form's parts.
	 */
	private void initModelEditorPart(Composite p_parent,
			ModelEditorPart p_part, EObject p_editObject) {
		if (p_part.isVisible(p_editObject)) {
			// The part is registered with the form before it is initialized with the form and
			// before its controls are created.
			getManagedForm().addPart(p_part);
			p_part.initialize(getManagedForm());
			m_activeContents.add(p_part.createPart(p_parent));
		}
	}

	private void removeFromManagedForm(IFormPart p_part) {
		// Removing the part first stops the form from refreshing a part that is about to be
		// disposed.
		m_managedForm.removePart(p_part);
		p_part.dispose();
	}

	private void removePartContainer(Composite p_container) {
		// The container may already be disposed together with its parent, so it is disposed only
		// when it is still alive.
		if (!p_container.isDisposed())
			p_container.dispose();
	}

	/**
	 * Overrides inherited method Sets initial model selection and marks model
	 * as stale
	 */
	public void onFileLoaded(IFile file) {
		super.onFileLoaded(file);

		// Uses the current edit object if one exists, otherwise the model root, which getRoot
		// loads now if needed.
		EObject /* SQLDatabase */database = initializeModel();

		if (database != null) {
			// The form input is set before the edit object so that parts see the database when the
			// edit object change triggers update().
			getManagedForm().setInput(database);

			// Setting the edit object on the hyperlink group reaches the mediator as a listener,
			// which rebuilds the form through update().
			getHyperlinkGroup().setEditObject(database);
			
			// Validation may already be scheduled by getRoot; validate() adds no second run while
			// the job is pending.
			String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
			if (!"disable".equals(validationPreference)) //$NON-NLS-1$
				validate();
		}
	}

	/*
	 * Lazily creates the helper shared with the editor's content parts.
	 * 
	 * See FlatPhysicalModelEditor.getAdapter(Class)
	 */
	private ModelEditorHelper getModelEditorHelper() {
		// One helper instance is shared by the content parts, the history handler, the context
		// menu and adapter callers.
		if (m_helper == null) {
			m_helper = new ModelEditorHelperImpl();
		}
		return m_helper;
	}
	
	private ModelEditHistoryImpl getHistoryState() {
		// Created lazily so that the history and registerEditorListeners get the same instance,
		// which wraps the shared helper.
		if (m_historyHandler == null)
			m_historyHandler = new ModelEditHistoryImpl(getModelEditorHelper());
		return m_historyHandler;
	}


	/**
	 * Runs on the UI thread because it reflows and refreshes SWT widgets.
	 */
	class RefreshJob extends UIJob {
		RefreshJob(String p_name) {
			super(p_name);
		}

		/*
		 * @see UIJob.runInUIThread(IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor p_monitor) {
			try {
				IManagedForm managedForm = getManagedForm();
				// A cancelled run returns CANCEL and touches no widgets.
				if (p_monitor.isCanceled()) {
					return new Status(
							IStatus.CANCEL,
							ChgMgrUiPlugin.ID,
							0,
							IAManager
									.getString("FlatPhysicalModelEditor.JobCompleteMessage"), null);//$NON-NLS-1$
				} else {
					// The form is reflowed and refreshed only while it is stale and its widget is
					// not disposed, and refresh() marks every part stale before scheduling this
					// job.
					if (managedForm != null && managedForm.isStale()
					&& (!managedForm.getForm().isDisposed())) {
						getManagedForm().reflow(true);
						getManagedForm().refresh();

						getEditorSite().getActionBars()
								.getToolBarManager();
					}
					// The outline is refreshed whether or not the form was stale.
					if (m_outline != null)
						m_outline.refresh();
				}
				p_monitor.done();
				return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0,
						IAManager
								.getString("FlatPhysicalModelEditor.JobCompleteMessage"), null);//$NON-NLS-1$
			} catch (Exception e) {
				// Any exception is logged and returned as an ERROR status, using the message or,
				// when it has none, the exception's toString.
				ChgMgrUiPlugin.log(e);
				String message = e.getMessage();
				if (message == null)
					message = e.toString();
				return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, message,
						e);
			}
		}
	}
	
	/**
	 * Validates the whole model from its root on the UI thread.
	 */
	class ValidateJob extends UIJob {
		ValidateJob(String p_name) {
			super(p_name);
		}

		/*
		 * @see UIJob.runInUIThread(IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor p_monitor) {
			try {
				// Returns CANCEL both when the run was cancelled and when there is no model root
				// to validate.
				if (!p_monitor.isCanceled() && getRoot() != null) {
					ValidateCommand cmd = new ValidateCommand("Saving Flat Model Editor", getRoot()); //$NON-NLS-1$
					// The command runs synchronously within this job, using the job's progress
					// monitor.
					cmd.execute(p_monitor, null);
					cmd.getCommandResult();
					p_monitor.done();
					return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0,
							IAManager
									.getString("FlatPhysicalModelEditor.JobCompleteMessage"), null);//$NON-NLS-1$
				}
				
				return new Status(
						IStatus.CANCEL,
						ChgMgrUiPlugin.ID,
						0,
						IAManager
								.getString("FlatPhysicalModelEditor.JobCompleteMessage"), null);//$NON-NLS-1$
			} catch (Exception e) {
				String message = e.getMessage();
				if (message == null)
					message = e.toString();
				return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.getMessage(),
						e);
			}
		}
	}

	/**
	 * Marking the find results and outline stale before refresh() means the refresh job and the
	 * next find both work on the changed model.
	 */
	public void modelChanged() {
		super.modelChanged();
		m_findReplaceTarget.setStale();
		if (m_outline != null)
			m_outline.markStale();
		refresh();
		
		// Only the "change" preference validates on each edit; "save" and an empty value are
		// handled in doSave, and "disable" suppresses validation when the model is loaded.
		if ("change".equals(getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"))) //$NON-NLS-1$ //$NON-NLS-2$
			validate();

		// Record the model change in the managing deployment script, if it is open
		notifyDeploymentScriptState();
	}
	
	private IPreferenceStore getPreferences() {
		return ChgMgrUiPlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * Validation is only scheduled here as a job and is not run inline before the save.
	 */
	public void doSave (IProgressMonitor monitor) {
		String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
		// A missing or empty preference is treated like "save", so the default behaviour is
		// validation on save.
		if (validationPreference == null || validationPreference.length() == 0 ||
				"save".equals(validationPreference)) //$NON-NLS-1$
			validate();
		super.doSave(monitor);
	}
	
	/**
	 * Records a model change in the open editor of the managing deployment script, if any.
	 */
	private void notifyDeploymentScriptState() {
		// Find if there's an opened editor for the managing deployment script associated with the model
		DeploymentScriptEditor dsEditor = findDeploymentScriptEditor(getManagingDeploymentScript()); 
		// The event is recorded only when the script editor is already open; no editor is opened
		// for it.
		if (dsEditor != null) {
			recordHistoryEvent(dsEditor);
		}
	}
	
	/**
	 * Opens an editor on the given file in the active page.
	 * @param p_file The deployment script file
	 * @return The opened editor, or null if it could not be opened
	 */
	private IEditorPart focusEditor(IFile p_file) {
		// Opens the file with its default editor in the active page, or activates that editor if
		// it is already open.
		try {
			return IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					p_file);
		} catch (PartInitException e) {
			// A failure to open is logged, and null is returned to the caller.
			ChgMgrUiPlugin.log(e);
		}
		return null;
	}

	/**
	 * Adds a model event to the deployment script history unless it is already the last event.
	 * 
	 * @param editor The editor for the deployment script
	 */
	private void recordHistoryEvent(DeploymentScriptEditor editor) {
    	// record event
		DeploymentScriptBaseNode baseNode = editor.getInputContext().getModel().getDeploymentScriptBase();
		// The history node comes from the script editor's input model.
		DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
		try {
			// Consecutive model events collapse into one, so ten edits in a row add a single
			// "model" event until some other event is recorded.
			if (!"model".equals(parent.getLastHistoryEvent())) //$NON-NLS-1$
				parent.addEvent("model"); //$NON-NLS-1$
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Every part in the form is cast to AbstractFormPart, so each part added there must extend
	 * that class.
	 */
	private void markStale() {
		IFormPart[] parts = getManagedForm().getParts();
		for (int i = 0; i < parts.length; i++) {
			((AbstractFormPart) parts[i]).markStale();
		}
	}

	public Object getAdapter(Class p_adapter) {
		if (IContentOutlinePage.class.equals(p_adapter)) {
			if (m_outline == null) {
				// The new outline is marked stale so that its first refresh fills it from the
				// model.
				m_outline = new PhysicalModelContentOutlinePage(this);
				m_outline.markStale();
			}
			return m_outline;
		}
		else if (ISelectionProvider.class.equals(p_adapter)) {
			/*
			 * ISelectionProvider is implemented by the hyperlink
			 * group, re-expose so that other selection source calls
			 * keep the editor state up to date 
			 */
			return getHyperlinkGroup();
		}
		else if (EditObjectProvider.class.equals(p_adapter)) {
			/*
			 * The FlatPhysicalModelEditor delegates to an enclosed EditObjectHyperlinkGroup 
			 * object for providing current EditObject and EditObjectChangedListener to notify
			 */
			return getHyperlinkGroup();
		}
		else if (ModelEditorHelper.class.equals(p_adapter)) {
			return getModelEditorHelper();
		}
		else if (ModelEditHistory.class.equals(p_adapter)) {
			return getHistoryState();
		}
		else if (FindAndReplace.class.equals(p_adapter)) {
			return m_findReplaceTarget;
		}
		else if (FlatNavigation.class.equals(p_adapter)) {
			return getHyperlinkGroup();
		}else {
			// Any class not handled above is offered to the contributed parts and then to the
			// superclass.
			Object contentAdapter = getContentAdapter(p_adapter);
			if (contentAdapter != null)
				return contentAdapter;
		}
		return super.getAdapter(p_adapter);
	}

	/**
	 * Parts are asked in load order, and the first non-null adapter wins.
	 */
	private Object getContentAdapter(Class p_adapter) {
		Object adapter = null;
		Iterator it = m_contentProviders.iterator();
		while (adapter == null && it.hasNext()) {
			adapter = ((ContentContribution) it.next()).part
					.getAdapter(p_adapter);
		}
		return adapter;
	}
	
	/**
	 * Gives content parts access to the editor without exposing the editor's own methods.
	 */
	private class ModelEditorHelperImpl implements ModelEditorHelper {
		/**
		 * Last read-only state reported; a change to it is announced through property event -100.
		 */
		boolean m_isReadOnly;

		ModelEditorHelperImpl() {
		}
	
		public EditObjectHyperlinkGroup getHyperlinkGroup() {
			return FlatPhysicalModelEditor.this.getHyperlinkGroup();
		}
	
		public IEditorSite getSite() {
			return FlatPhysicalModelEditor.this	.getEditorSite();
		}
	
		public void update() {
			FlatPhysicalModelEditor.this.update();
		}
	
		/**
		 * The result is recomputed from the input file's read-only flag each time, and an input
		 * that does not adapt to IFile counts as read-only.
		 */
		public boolean isReadOnly() {
			boolean readonly = FlatPhysicalModelEditor.this.isReadOnly();
			IFile file = getEditorInput().getAdapter(IFile.class);
			if (file != null)
				readonly = file.isReadOnly();
			else readonly = true;
			// The property event fires only on an actual change, so repeated calls with the same
			// state stay silent.
			if (m_isReadOnly != readonly) {
				m_isReadOnly = readonly;
				// Property id -100 is handled by EditorPropertyChangeListener, which updates the
				// outline menu and the read-only message.
				firePropertyChange(-100);
			}
			return m_isReadOnly;
		}
		
		public void setReadOnly(boolean p_isReadOnly) {
			// Only changes the cached value; the next isReadOnly recomputes it from the file and
			// fires -100 if the two differ.
			m_isReadOnly = p_isReadOnly;
		}
		
		public MenuManager getContextMenuManager() {
			return getRelatedPopupMenuManager();
		}
	}
	

	// use of mediator avoids the need for this object to
	// implement interfaces publicly exposed
	class EditObjectMediator implements EditObjectChangedListener,
			EditObjectProvider, ISelectionChangedListener {
		private IStructuredSelection m_selection = StructuredSelection.EMPTY;

		/**
		 * Updated through updateEditObjectChangedListeners, or silently through resetEditObject.
		 */
		private EObject m_editObject;

		/**
		 * Mode 1 is ListenerList.IDENTITY, so listeners are compared by identity and adding the
		 * same instance twice keeps one entry.
		 */
		private ListenerList m_editObjectListeners = new ListenerList(1);

		/**
		 * The current editObject will no longer be set if no change has
		 * occurred
		 */
		private boolean updateEditObjectChangedListeners(EditObjectProvider p_provider,
				EObject p_newEditObject) {
			// Compares by identity, so setting the same object again fires nothing, leaves the
			// status line as it is and returns false.
			if (m_editObject != p_newEditObject) {
				m_editObject = p_newEditObject;
				// Listeners are notified before the status line changes, and the provider that
				// caused the change is skipped.
				fireEditObjectChanged(p_provider, m_editObject);
				updateCurrentObjectStatus();
				//update the status bar message
				getEditorSite().getActionBars().getStatusLineManager().update(true);
				return true;
			}
			return false;
		}

		private boolean /* EObject */updateEditObjectChangedListeners(
				IStructuredSelection p_selection) {
			// Only the first selected element matters, and only when it is an EObject.
			if (p_selection.size() > 0	&& p_selection.getFirstElement() instanceof EObject) {
				return updateEditObjectChangedListeners(this, (EObject) p_selection
						.getFirstElement());
			}
			return false;
		}

		/*
		 * Monitors selection changes and makes a newly selected object the
		 * current edit object.
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			// Ignores events the mediator raised itself, which would otherwise loop back into it.
			if (p_event == null || p_event.getSource() == this)
				return;

			IStructuredSelection selection = (IStructuredSelection) p_event
					.getSelection();
			// Acts only when the hyperlink group reports the first element as a new edit object,
			// and then rebuilds the form.
			if (selection.size() > 0
					&& getHyperlinkGroup().isNewEditObject(
							(EObject) selection.getFirstElement())) {
				updateEditObjectChangedListeners(selection);
				update();
			}
		}

		/*
		 * @see EditObjectChangedListener.objectChanged
		 */
		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
			// The mediator and hyperlink group listen to each other, so changes that come from
			// this object are ignored to stop them echoing back and forth.
			if (p_provider == this) return;
			
			if (p_newEditObject != null) {
				// update() runs only when the edit object actually changed; a null object is
				// ignored.
				if (updateEditObjectChangedListeners(p_provider, p_newEditObject)) {
					FlatPhysicalModelEditor.this.update();
				}
			}
		}

		public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject, Control p_control) {
			// The control is ignored, so this behaves like the two-argument version.
			objectChanged(p_provider, p_newEditObject);
		}

		/**
		 * Gets the current edit object.
		 * 
		 * @return the current edit object
		 */
		public EObject getEditObject() {
			return m_editObject;
		}

		/**
		 * Adds the listener to make changes.
		 * 
		 * @param l
		 *            The listener to add
		 */
		public void addEditObjectListener(EditObjectChangedListener l) {
			m_editObjectListeners.add(l);
		}

		/**
		 * Removes the listener.
		 * 
		 * @param l
		 *            the listener to remove
		 */
		public void removeEditObjectListener(EditObjectChangedListener l) {
			m_editObjectListeners.remove(l);
		}

		/**
		 * Removes all listeners
		 */
		public void removeAllEditObjectListeners() {
			// Replaces the list instead of clearing it, so a copy taken earlier by
			// fireEditObjectChanged is not affected.
			m_editObjectListeners = new ListenerList(1);
		}

		public void setEditObject(EObject p_newEditObject) {
			// The instanceof test also rejects null, so setEditObject(null) does nothing.
			if (p_newEditObject instanceof EObject) {
				if (this
						.updateEditObjectChangedListeners(
								this,
								p_newEditObject))
					FlatPhysicalModelEditor.this.update();
			}
		}

		public void setEditObject(EObject p_newEditObject, Control p_control) {
			setEditObject(p_newEditObject);
		}

		/**
		 * Changes the edit object without notifying listeners.
		 */
		public void resetEditObject(EObject p_newEditObject, Control p_control) {
			// Listeners are not notified and no update runs, so the form keeps showing the old
			// object until the next change.
			m_editObject = p_newEditObject;
		}

		private void fireEditObjectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
			// Works on a snapshot of the listeners, so listeners added or removed during
			// notification do not change this loop.
			Object[] listeners = m_editObjectListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				EditObjectChangedListener listener = (EditObjectChangedListener) listeners[i];
				// Skips the listener that started the change, and the others receive the mediator
				// as the provider.
				if (listener != p_provider) {
					listener.objectChanged(this, p_newEditObject);
				}
			}
		}
	}

	/**
	 * Selects the model element referenced by the marker, then lets the
	 * superclass handle the marker.
	 */
	public void gotoMarker(final IMarker p_marker) {
		// The selection runs later on the UI thread, after super.gotoMarker has handled the
		// marker.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				EObject current = getEditObjectSelectionProvider().getEditObject();
				if (current != null) {
					try {
						// The elementId attribute is looked up as an object id in the resource of
						// the current edit object.
						String id = (String) p_marker.getAttribute("elementId"); //$NON-NLS-1$
						if (id != null) {
							EObject selected = current.eResource().getEObject(id);
							if (selected != null) {
								// Going through the mediator notifies the hyperlink group and
								// rebuilds the form for the marked element.
								getEditObjectSelectionProvider().setEditObject(selected);
							}
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		});
		super.gotoMarker(p_marker);
	}

	protected IManagedForm getManagedForm() {
		return m_managedForm;
	}

	/**
	 * Only valid after createPartControl has created the managed form.
	 */
	protected FormToolkit getToolkit() {
		return m_managedForm.getToolkit();
	}


	protected MenuManager getRelatedPopupMenuManager() {
		return m_relatedPopupManager;
	}

	
	private void setRelatedMenuManager(MenuManager p_relatedPopupManager) {
		this.m_relatedPopupManager = p_relatedPopupManager;
	}

	
	/**
	 * Shared by every editor of this class; each editor sets itself as the active editor in init.
	 */
	protected static EditActionManager getEditActionManager() {
		return s_EditActionManager;
	}

	/**
	 * Named separators and group markers let other contributions target positions; edit actions
	 * are filled between find.ext and setMarker.
	 */
	public MenuManager createRelatedPopup(EditActionManager p_editManager) {
		// Create Menu
		MenuManager relatedManager = new MenuManager();
		relatedManager.add(new GroupMarker("newMarker")); //$NON-NLS-1$
		relatedManager.add(new Separator("editStart")); //$NON-NLS-1$
		relatedManager.add(new Separator("editEnd")); //$NON-NLS-1$
		relatedManager.add(new Separator("find.ext")); //$NON-NLS-1$
		p_editManager.fillContextMenu(getModelEditorHelper(), relatedManager);
		relatedManager.add(new Separator("setMarker"));	//$NON-NLS-1$
		relatedManager.add(new Separator("ddlMarker")); //$NON-NLS-1$
		relatedManager.add(new Separator("additions"));	//$NON-NLS-1$
		relatedManager.add(new Separator());
		relatedManager.add(new GroupMarker("properties")); //$NON-NLS-1$
		
		// If a deployment script exists and is available add an action to navigate to it.
		addShowDeploymentScript(relatedManager);
		
		// Registering with the hyperlink group as selection provider lets object contributions
		// follow the edit object; false leaves out actions for the editor input.
		getEditorSite().registerContextMenu(relatedManager, getHyperlinkGroup(), false);

		return relatedManager;
	}

	/**
	 * Adds an action to the context menu for showing the deployment script
	 * @param p_menumgr The context menu manager
	 */
	private void addShowDeploymentScript(IMenuManager p_menumgr) {
		// The path is captured when the menu is built, so later changes to the annotation do not
		// change the action.
		final IPath dsPath = getManagingDeploymentScript();
		if (dsPath != null) {
			p_menumgr.add(new Action() {

				public void run() {
					// Reopening shows the missing-script warning and removes the annotation if the
					// file is gone.
					openManagingDeploymentScriptEditor(dsPath);
				}
				
				public boolean isEnabled() {
					// The file is checked each time enablement is asked, so the action turns off
					// once the script is deleted.
					IFile depscriptFile = ResourcesPlugin.getWorkspace().getRoot().getFile(dsPath);
					if (depscriptFile != null && depscriptFile.exists()) {
						return true;
					}

					return false;
				}

				public String getText() {
					return "Show Deployment Script";
				}
				
			});
		}
	}

	private void registerEditorListeners() {
		// The hyperlink group notifies the mediator, the mediator notifies the hyperlink group,
		// and the history hears the hyperlink group's changes.
		getHyperlinkGroup().addEditObjectListener(getEditObjectSelectionProvider());
		getEditObjectSelectionProvider().addEditObjectListener(getHyperlinkGroup());
		getHyperlinkGroup().addEditObjectListener(getHistoryState());
	}
	
	private void unRegisterEditorListeners() {
		// Mirrors registerEditorListeners so that dispose removes the same three links.
		getHyperlinkGroup().removeEditObjectListener(getEditObjectSelectionProvider());
		getEditObjectSelectionProvider().removeEditObjectListener(getHyperlinkGroup());
		getHyperlinkGroup().removeEditObjectListener(getHistoryState());
	}

	public boolean isReadOnly() {
		// A null input, or an input that does not adapt to IFile, counts as read-only.
		boolean readonly = true;
		if (getEditorInput() != null) {
			IFile file = getEditorInput().getAdapter(IFile.class);
			if (file != null)
				readonly = file.isReadOnly();
			else readonly = true;
		}
		return readonly;
	}
	
	/**
	 * Override to set focus to the managed form
	 */
	public void setFocus() {
		// Fails if called before createPartControl, since the managed form is still null then.
		getManagedForm().getForm().setFocus();
	}

	/**
	 * Override to delete markers set for this editor
	 */
	public void dispose() {
		// Deletes problem markers, including their subtypes, on the editor's file only, at depth
		// zero.
		cleanupMarkers();
		
		super.dispose();
		
		// Removes the links made in createPartControl.
		unRegisterEditorListeners();
		if (m_outline != null) {
			m_outline = null;
		}
		if (m_editorPropListener != null) {
			removePropertyListener(m_editorPropListener);
		}
		
		// The form is disposed through the ManagedForm cast because IManagedForm does not declare
		// dispose.
		if (m_managedForm != null) {
			((ManagedForm) m_managedForm).dispose();
		}

		// notify the deployment script file, if any
		DeploymentScriptEditor dsEditor = findDeploymentScriptEditor(getManagingDeploymentScript());
		if (dsEditor != null) {
			dsEditor.setManagedTargetEditor(null);
		}
	}

	private void setDeploymentScriptTargetModel(FlatPhysicalModelEditor p_editor) {
	}

	private void cleanupMarkers() {
		try {
			// No file means there are no markers to delete.
			IFile file = getEclipseFile();
			if (file != null)
				file.deleteMarkers(IMarker.PROBLEM, true, 0);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	
	protected EditObjectHyperlinkGroup getHyperlinkGroup() {
		return m_hyperlinkGroup;
	}

	public EditObjectMediator getEditObjectSelectionProvider() {
		return m_editSelectionProvider;
	}

	/**
	 * Compares by identity: [a,b] against [a,c] differs at index 1, and selections of different
	 * sizes count as changed without the loop running.
	 */
	private static boolean isSelectionChanged(IStructuredSelection p_prev,
			IStructuredSelection p_next) {
		boolean changed = p_prev.size() != p_next.size();

		Object[] prevObjects = p_prev.toArray();
		Object[] nextObjects = p_next.toArray();

		for (int i = 0; i < p_next.size() && !changed; i++) {
			changed = prevObjects[i] != nextObjects[i];
		}
		return changed;
	}

	/**
	 * Builds parts first, then sets the input, so newly created parts receive the current edit
	 * object before the refresh job runs.
	 */
	private void update() {
		createFormContent();
		EObject current = getEditObjectSelectionProvider().getEditObject();
		getManagedForm().setInput(current);
		refresh();
	}

	/*
	 * Mark the parts as stale and allow them to re-initialized when possible
	 */
	private void refresh() {
		// Parts are marked stale before scheduling, which is what lets the refresh job reflow
		// them.
		markStale();
        // run on thread
		if (m_refresher.getState() == Job.NONE) {
			IWorkbenchSiteProgressService ps = getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
			ps.schedule(m_refresher);
		}
	}

	private void validate() {
		// Scheduled through the site's progress service, so the editor shows that the job is busy.
		if (m_validator.getState() == Job.NONE) {
			IWorkbenchSiteProgressService ps = getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
			ps.schedule(m_validator); //schedule for now
		}
	}

	private void addPropertyListener() {
		// Kept in a field so that dispose removes the same instance.
		m_editorPropListener = new EditorPropertyChangeListener();
		addPropertyListener(m_editorPropListener);
	}

	private static class ContentComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			ContentContribution lhs = (ContentContribution) o1;
			ContentContribution rhs = (ContentContribution) o2;
			// Orders contributions in ascending order; for example 10 against 1000 is negative, so
			// 10 comes first.
			return lhs.order - rhs.order;
		}
	}

	private class ContentContribution {
		ModelEditorPart part;

		/**
		 * Sort key from the extension's order attribute, 1000 when it is not given.
		 */
		int order;

		ContentContribution(ModelEditorPart p_part, int p_order) {
			this.part = p_part;
			order = p_order;
		}
	}

	/**
	 * Keeps one list of matches and the last visited object, and steps through the list on each
	 * find call.
	 */
	class TextFinder implements FindAndReplace {
		SQLObjectFilter m_lastFilter;

		EObject m_lastObject;
		
		ArrayList m_results= new ArrayList();

		FilterManager m_filterManager = new FilterManager();

		boolean m_searchForward;

		boolean m_wrap;

		/**
		 * Starts stale so that the first find queries the model.
		 */
		boolean m_stale = true;

		public TextFinder() {
		};

		/**
		 * Returns the index of the object it moved to, or -1 when there are no matches or the end
		 * was reached without wrapping.
		 */
		public int find(String p_findString, boolean p_searchForward,
				boolean p_caseSensitive, boolean p_wholeWord,
				boolean p_regularExpression, boolean p_wrap) {
			setSearchForward(p_searchForward);
			setWrap(p_wrap);
			// A filter that differs from the last one runs a new query and clears the last object,
			// so a new search string starts at the first result.
			setFilterManager(p_findString, p_caseSensitive, p_wholeWord,
					p_regularExpression);

			int idx = checkScan();
			if (idx > -1) {
				// With no previous object, checkScan already gave the start index (0 forward, last
				// backward), so no step is taken.
				if (m_lastObject != null) {
					if (isSearchForward()) {
						++idx;
						// For results [a,b,c] with last object c, a forward step gives 3, which
						// wraps to 0, or the call returns -1 without wrap.
						if (idx >= m_results.size()) {
							if (!isWrap()) return -1;
							idx = 0;
						}
					} else {
						--idx;
						if (idx < 0) {
							if (!isWrap()) return -1;
							idx = m_results.size()-1;
						}
					}
				}
				// Remembering the object lets the next call find its position again, even after a
				// requery.
				m_lastObject = (EObject) m_results.get(idx);

				// Setting the object on the hyperlink group moves the editor and its listeners to
				// the match.
				getHyperlinkGroup().setEditObject(
						m_lastObject);
			}

			return idx;
		}

		private boolean isSearchForward() {
			return m_searchForward;
		}

		private void setSearchForward(boolean p_searchForward) {
			m_searchForward = p_searchForward;
		}

		private boolean isWrap() {
			return m_wrap;
		}

		private void setWrap(boolean p_wrap) {
			m_wrap = p_wrap;
		}

		/**
		 * Works only on the object the last find moved to, and only while that object is still
		 * among the current results.
		 */
		public boolean replace(String p_replaceString) {
			if (m_lastObject != null && p_replaceString != null
					&& m_results.contains(m_lastObject)
					&& m_lastObject instanceof SQLObject) {
				SQLObjectFilter[] filters = m_filterManager.getAllFilters();
				if (filters.length > 0) {
					// Delegates to the active filter when it supports replacing; otherwise it
					// returns true and changes nothing.
					if (filters[0] instanceof SQLObjectReplace) {
						return ((SQLObjectReplace)filters[0]).replace(m_lastObject, p_replaceString);
					} else return true;
				}
			}
			return false;
		}
		/**
		 * Returns the last object's position in the results, or a start index when that object is
		 * no longer among them.
		 */
		private int checkScan() {
			int idx = -1;
			if (isStale())
				requery();
			if (m_results.size() > 0) {
				idx = m_results.indexOf(m_lastObject);
				// The last object is not among the new results, so the search restarts from one
				// end.
				if (idx == -1) {
					// no relationship to a previous search
					reset();
					// no match for current object, reset index to default start
					// based on forward/reverse setting
					idx = isSearchForward() ? 0 : m_results.size() - 1;
				}
			}
			return idx;
		}

		private void requery() {
			// Each query rebuilds the result list from scratch.
			m_results.clear();
			CMEModelSearchEngine engine = new CMEModelSearchEngine();
			// Searches the whole model from its root, and the matcher adds every object the filter
			// manager accepts to m_results.
			engine.search(new FindReplaceMatcher(m_results, m_filterManager), getRoot(), null);
			m_stale = false;
		}
		
		private void reset() {
			m_lastObject = null;
		}

		protected void setStale() {
			m_stale = true;
		}

		protected boolean isStale() {
			return m_stale;
		}

		/**
		 * A regular expression uses the pattern filter, otherwise whole word uses
		 * SQLObjectCriteria, and anything else uses SQLObjectFind.
		 */
		private void setFilterManager(String p_findString,
				boolean p_caseSensitive, boolean p_wholeWord,
				boolean p_regularExpression) {
			SQLObjectFilter filter;
			if (p_regularExpression)
				filter = new SQLObjectPatternCriteria(p_findString,
						p_caseSensitive);
			else if (!p_wholeWord)
				filter = new SQLObjectFind(p_findString, p_caseSensitive);
			else
				filter = new SQLObjectCriteria(p_findString,
						p_caseSensitive);

			// only the active filter is set on the filter manager;
			// a new filter triggers a new query
			filter.setActive(true);
			m_filterManager
					.setAllFilters(new SQLObjectFilter[] { filter });

			// The filter's equals decides whether the search changed, which controls whether
			// results are recomputed.
			if (m_lastFilter == null || !m_lastFilter.equals(filter)) {
				m_lastFilter = filter;
				requery();
				reset();
			}
		}
	}

	private class EditorPropertyChangeListener implements IPropertyListener {

		public void propertyChanged(Object source, int propId) {
			// -100 is the id that the helper's isReadOnly fires when the read-only state changes.
			if (propId == -100) {
				if (m_outline != null)
					m_outline.setContextMenu();
				// The contributor is cast to FlatPhysicalModelContributor so it can update the
				// read-only message.
				FlatPhysicalModelContributor contributor = (FlatPhysicalModelContributor)getEditorSite().getActionBarContributor();
				contributor.updateReadOnlyMessage();
			}
		}
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$
	}
	
}
