/*
 * Presents a relational database model as a form editor built around one current "edit object",
 * and rebuilds the form sections each time that object changes. Selections and edit-object changes
 * pass through the EditObjectMediator, which notifies the other listeners, updates the status line
 * and calls update() to recreate the contributed parts. Contributed parts come from the
 * "modelEditorContent" extension point and are sorted by their order attribute. Script editors
 * named by annotations on the model root are found, linked, marked dirty, notified after a save
 * and unlinked on dispose. Refresh and validation run as single-instance UI jobs.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.datatools.core.internal.ui.interaction.editor.DataModelEditor;
import com.ibm.datatools.validation.ui.command.ValidateCommand;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.EditActionManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.commands.ModelEditHistoryImpl;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindReplaceMatcher;
import com.ibm.dbtools.cme.mdleditor.ui.internal.find.QuickFindTreePopup;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFind;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectPatternCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectReplace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.search.CMEModelSearchEngine;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.ModelHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspace;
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
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Extends the DataModelEditor.  This class implements the new Flat Physical Model Editor.
 */
public class FlatPhysicalModelEditor extends DataModelEditor implements IAdaptable, FlatPhysicalModelConstants, OutlineEditor
{
    /**
     * Shared by every instance of this editor because it is static; init points it at the editor
     * being initialized, and createRelatedPopup asks it to fill the context menu.
     */
    protected static final EditActionManager s_EditActionManager = new EditActionManager();
    /**
     * Stateless, so one static instance is shared; getContentContributions uses it to sort enabled
     * contributions by ascending order.
     */
    private static final ContentComparator s_contentComparator = new ContentComparator();

    /**
     * Holds the current edit object and relays changes between the hyperlink group, the history
     * handler and the form; registerEditorListeners wires it in both directions with the hyperlink
     * group.
     */
    private EditObjectMediator m_editSelectionProvider = new EditObjectMediator();
    /**
     * Only this one job instance is ever scheduled, and refresh() schedules it only while its
     * state is Job.NONE, so several model changes that arrive before it starts lead to a single
     * run.
     */
    private RefreshJob m_refresher = new RefreshJob(IAManager.FlatPhysicalModelEditor_ModelRefreshJobTitle);
    /**
     * Scheduled by validate() with the same single-instance rule as the refresher, so a validation
     * already waiting or running is not queued a second time.
     */
    private ValidateJob m_validator = new ValidateJob(IAManager.FlatPhysicalModelEditor_ValidationJobLabel);

    /**
     * Returned by getAdapter for FindAndReplace; modelChanged marks its cached match list stale so
     * the next find searches the model again.
     */
    private TextFinder m_findReplaceTarget = new TextFinder();

    /**
     * Null until createPartControl runs, so markStale, refresh and the other callers of
     * getManagedForm() depend on the control having been created.
     */
    private IManagedForm m_managedForm;
    private MenuManager m_relatedPopupManager;
    private PhysicalModelContentOutlinePage m_outline;

    /**
     * Created in init; it is also the site's selection provider and the object getAdapter returns
     * for ISelectionProvider, EditObjectProvider and FlatNavigation.
     */
    private EditObjectHyperlinkGroup m_hyperlinkGroup;
    /**
     * Container widgets of the parts currently on the form. Each part that is added to the managed
     * form adds its container here in the same step, and removeRemainingManagedParts removes both
     * by the same index, so position i here belongs to the part at position i in the form.
     */
    private ArrayList m_activeContents = new ArrayList();
    /**
     * Holds one ContentContribution per contributed part. loadContributions fills it once during
     * init, and the same part objects are reused for every edit object.
     */
    private ArrayList m_contentProviders = new ArrayList();
    /**
     * Created lazily by getHistoryState; registerEditorListeners adds it as a listener of the
     * hyperlink group.
     */
    private ModelEditHistoryImpl m_historyHandler;
    /**
     * Created lazily by getModelEditorHelper and handed to the hyperlink group and to every
     * contributed part.
     */
    private ModelEditorHelper m_helper;

    // The root EObject of the model resource being edited
    private EObject m_root;
    /**
     * Reacts to property id -100, which ModelEditorHelperImpl.isReadOnly fires;
     * addPropertyListener registers it and dispose removes it.
     */
    private EditorPropertyChangeListener m_editorPropListener;

    /**
     * Chosen from the database vendor and version the first time getRoot resolves the root.
     * updateCurrentObjectStatus reads it for the status-line image and text, and it stays null
     * while no root has been found.
     */
    private ILabelProvider m_labeler;

    // This is to keep track of the property part.  We need to dispose it to be able to re-initialize
    // src.scripts when the model refreshes
    FlatModelPropertySectionPart m_propertyPart;

    /**
     * Hyperlink capable multi-page form editor which facilitates the presentation and
     * navigation of the information contained  in a relational data model
     * 
     * @param p_site 
     * @param p_input 
     * @throws org.eclipse.ui.PartInitException 
     */
    public void init(IEditorSite p_site, IEditorInput p_input) throws PartInitException
    {
        // Runs first so that getSite() and getEditorSite() return this editor's site in the steps
        // below.
        super.init(p_site, p_input);
        // Needs the helper, so getModelEditorHelper() creates the helper here if it does not exist
        // yet.
        m_hyperlinkGroup = new EditObjectHyperlinkGroup(getSite().getShell().getDisplay(), getModelEditorHelper());
        m_hyperlinkGroup.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // Workbench parts that listen to this site's selection now follow the hyperlink group
        // rather than any widget inside the form.
        getSite().setSelectionProvider(m_hyperlinkGroup);
        getEditActionManager().setActiveEditor(this);

        // The menu is built during init. For each registered model-linked adapter
        // addShowDeploymentScript calls getRoot(), so the model root can already be resolved, and
        // validation scheduled, at this point.
        MenuManager mgr = createRelatedPopup(getEditActionManager());
        setRelatedMenuManager(mgr);

        // Runs after the hyperlink group exists because each contributed part is initialized with
        // the helper, and the helper hands out that group.
        loadContributions();
        addPropertyListener();

        // register the CME context menu scope
        IContextService contextServ = (IContextService) PlatformUI.getWorkbench().getService(IContextService.class);
        // The shell is registered and the scope activated only when the scope id is not already
        // active, so a second editor does not register its shell again.
        if (!contextServ.getActiveContextIds().contains("com.ibm.dbtools.cme.flatModelEditorScope"))
        {
            contextServ.registerShell(p_site.getShell(), IContextService.TYPE_WINDOW);
            contextServ.activateContext("com.ibm.dbtools.cme.flatModelEditorScope");
        }
    }

    /**
     * Initialize any model-linked editors. The Flat Model editor associates the
     * deployment script with an annotation on the model. This method retrieves
     * any linking annotations and initializes the model-linked editor (if any)
     * to be linked.
     */
    public void initializeModelLinkedEditors()
    {
        IEditorPart dsEditor;
        // For each registered adapter, the path of its script is read from the annotation the
        // adapter names on the model root; adapters whose annotation is absent are skipped.
        for (ModelLinkedAdapter editor : ModelLinkedEditorManager.getModelLinkedAdapters())
        {
            IPath path = null;
            SQLObject db = (SQLObject) getRoot();

            String depscriptPath = ModelHelper.getAnnotationFromModel(db, editor.annotationId());
            if (depscriptPath != null)
            {
                // The annotation holds a portable path string, which findDeploymentScriptEditor
                // later resolves against the workspace root, for example
                // "/proj/scripts/deploy.sql".
                path = Path.fromPortableString(depscriptPath);
            }

            if (path != null)
            {
                // if we can't find a deployment script editor, need to open one if we can
                dsEditor = findDeploymentScriptEditor(editor, path);
                // An open editor that already shows the script is reused; a new one is opened only
                // when none is found. If opening fails, the annotation is removed and nothing is
                // linked.
                if (dsEditor == null)
                {
                    dsEditor = openManagingDeploymentScriptEditor(editor, path);
                }
                if (dsEditor != null)
                {
                    // Linking uses the same root object that the annotation was read from.
                    editor.link(this, dsEditor, getRoot());
                }
            }
        }
    }

    /**
     * Receives a model-linked adapter and a path to a deployment script, and attempts
     * to open the deployment script editor. If the editor can't be opened,
     * displays a warning dialog and removes the annotation from the model.
     * 
     * @param p_adapter
     * @param p_path
     * @return the opened editor, or null
     */
    private IEditorPart openManagingDeploymentScriptEditor(ModelLinkedAdapter p_adapter, IPath p_path)
    {
        IEditorPart editor = null;

        // A null result is the only failure this method checks for.
        editor = p_adapter.openEditor(p_path);
        
        if (editor == null){
            MessageDialog.openWarning(getSite().getShell(), IAManager.FlatPhysicalModelEditor_DEPL_SCR_ERR,
                IAManager.FlatPhysicalModelEditor_COULD_NOT_OPEN_DEPL_SCR);
            // Once the annotation is gone, the later passes over the adapters (menu entries, dirty
            // marking, save notification, unlinking) no longer find a path for this adapter.
            ModelHelper.removeAnnotationFromModel((SQLObject) getRoot(), p_adapter.annotationId());
        }
        return editor;
    }

    /**
     * Receives a model-linked adapter and a path to a deployment script, and returns
     * the corresponding open (active) deployment script editor if there is one,
     * or null otherwise.
     * 
     * @param p_adapter - the model-linked adapter that identifies the
     *            deployment script editor
     * @param p_path - a IPath path that points to the deployment script
     *            location
     * @return - the open deployment script editor if there is one, null
     *         otherwise
     */
    private IEditorPart findDeploymentScriptEditor(ModelLinkedAdapter p_adapter, IPath p_path)
    {

        if (p_path != null)
        {
            // The path is resolved against the workspace root, so it must be a full workspace
            // path; getFile returns a handle even when no such file exists.
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IFile depscriptFile = workspace.getRoot().getFile(p_path);
            String depscriptName = depscriptFile.getName();
            // The workbench, its active window or that window's page can each be absent, and then
            // the method returns null without searching.
            if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
                && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
            {
                // Only editors in the active page of the active window are searched, so a matching
                // editor in another window is not found.
                IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .getEditorReferences();
                if (editors != null)
                {
                    IEditorReference ref = null;
                    for (int i = 0; i < editors.length; i++)
                    {
                        ref = editors[i];
                        // The first open editor with the adapter's id, or the change-management
                        // id, that holds the script file is returned. getEditor(true) may restore
                        // an editor that is not yet loaded.
                        if (ref.getId().equals(p_adapter.editorId())
                            || ref.getId().equals("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor"))
                        {
                            // Passing true asks the reference to restore its editor part if it has
                            // not been created yet.
                            IEditorPart part = ref.getEditor(true);
                            if (part != null && part.getEditorInput() != null)
                            {
                                IFile file = (IFile) part.getEditorInput().getAdapter(IFile.class);
                                // When the editor input adapts to a file, the two files must be
                                // equal. Otherwise only names are compared, so an input named
                                // "deploy.sql" matches any script whose file name is "deploy.sql".
                                if (file != null ? depscriptFile.equals(file)
                                    : depscriptName.equals(part.getEditorInput().getName()))
                                {
                                    return part;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the current edit object, or the model root if none is set.
     * 
     * @return org.eclipse.emf.ecore.EObject
     */
    private EObject initializeModel()
    {
        // The edit object comes first, so after navigation this returns the object being shown
        // rather than the database root.
        EObject editObject = getHyperlinkGroup().getEditObject();
        if (editObject == null)
        {
            return getRoot();
        }
        else
        {
            return editObject;
        }
    }
    public EObject getRoot()
    {
        // The root is resolved on the first successful call and cached; later calls return the
        // cached object and do not validate again.
        if (m_root == null)
        {
            Resource resource = getResource();
            if (getResource() != null)
            {
                // Only the first root element is used, and it is cast to Database, so the
                // resource's first root must be a database.
                EObject[] objects = ResourceUtil.getRootElements(resource);
                if (objects != null && objects.length > 0)
                {
                    m_root = objects[0];
                    Database db = (Database)m_root;
                    // The label provider depends on vendor and version, so a model of another
                    // vendor or version gets its own icons and labels.
                    m_labeler = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
                }

                // don't validate if validation is disabled
                String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
                // Validation is scheduled for any preference value other than "disable", including
                // an empty one.
                if (! "disable".equals(validationPreference)) //$NON-NLS-1$
                {
                    validate();
                }
            }
        }

        // Returns null while the resource is missing or has no root elements; m_root then stays
        // null and the next call tries again.
        return m_root;

    }
    public void createPartControl(Composite p_parent)
    {
        // The superclass control is created first, and the managed form below is created on the
        // same parent.
        super.createPartControl(p_parent);
        
        // add help docs
        Activator.getDefault().getWorkbench().getHelpSystem().setHelp(p_parent,
            "com.ibm.dbtools.cme.doc.sql_model_browser"); //$NON-NLS-1$
        
        // Every method that calls getManagedForm() needs this form, so those methods can only run
        // after this step.
        m_managedForm = new ManagedForm(p_parent);
        // Connects the hyperlink group, the mediator and the history handler to one another;
        // dispose undoes this through unRegisterEditorListeners.
        registerEditorListeners();
        Composite body = getManagedForm().getForm().getBody();
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        // A single column stacks the contributed sections vertically in the order they are added.
        body.setLayout(layout);

        // we need this to initialize content if the editObject has been
        // set on the EditObjectHyperlinkGroup. Else, it might be the case
        // that a selection changed event might not be fired at all, and
        // the model explorer tools will not have any data.
        EObject object = getHyperlinkGroup().getEditObject();
        if (object == null)
        {
            object = initializeModel();
            if (object != null)
            {
                // The edit object is set only when the group does not have one yet and a root or
                // edit object could be found.
                getHyperlinkGroup().setEditObject(object, null);
            }
        }

        // The page may be null, and then the property sheet is not brought forward.
        IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
        if (page != null)
        {
            // findView returns null when the property sheet is not open in this page.
            page.activate(page.findView("org.eclipse.ui.views.PropertySheet"));
        }
    }
    private void loadContributions()
    {
        // Reads the extension registry of the running platform; every extension of
        // "modelEditorContent" from every installed plug-in is read.
        IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint =
            pluginRegistry
                .getExtensionPoint(
                    "com.ibm.dbtools.cme.mdleditor.ui", //$NON-NLS-1$
                    "modelEditorContent"); //$NON-NLS-1$
        IExtension[] extensions = extensionPoint.getExtensions();
        for (int i = 0; i < extensions.length; i++)
        {
            IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
            for (int j = 0; j < configElements.length; j++)
            {
                // IConfigurationElement is the contributed part element in the
                // plugin xml, with "class" and optional "order" attributes

                String partKlass = configElements[j].getAttribute("class"); //$NON-NLS-1$
                String ord = configElements[j].getAttribute("order"); //$NON-NLS-1$
                // A part without an order attribute, or with an empty one, gets 1000, so parts
                // with a smaller explicit order sort ahead of it. For example, orders 10, none and
                // 2000 sort as 10, 1000, 2000.
                int order = 1000;
                if (ord != null && !"".equals(ord)) //$NON-NLS-1$
                {
                    order = Integer.parseInt(ord);
                }
                try
                {
                    // Each contribution is created from its class attribute and cast to
                    // ModelEditorPart. If creation throws a CoreException, the error is logged
                    // with the class name as its message and that part is skipped while the loop
                    // goes on.
                    ModelEditorPart part = (ModelEditorPart) configElements[j].createExecutableExtension("class");
                    part.initialize(getModelEditorHelper());
                    // The order is stored next to the part so getContentContributions can sort
                    // without reading the extension again.
                    m_contentProviders.add(new ContentContribution(part, order));
                }
                catch (CoreException e)
                {
                    IStatus status = new Status(Status.ERROR, Activator.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, partKlass, e);
                    Activator.getDefault().getLog().log(status);
                }
            }
        }
    }

    /**
     * Updates the status line manager with the current root of the model
     * explorer content
     */
    private void updateCurrentObjectStatus()
    {
        EObject current = getHyperlinkGroup().getEditObject();
        // With no edit object the status line is left as it was.
        if (current == null)
            return;

        IStatusLineManager statusLineManager = getEditorSite().getActionBars().getStatusLineManager();

        // Uses the label provider set by getRoot, which must have resolved the root before the
        // status line can be updated.
        Image image = m_labeler.getImage(current);
        String text = m_labeler.getText(current);

        // The image and text are shown together when both exist and the text alone when only the
        // text exists; otherwise an empty message clears the line.
        if (image != null && text != null)
        {
            statusLineManager.setMessage(image, text);
        }
        else if (text != null)
        {
            statusLineManager.setMessage(text);
        }
        else
        {
            statusLineManager.setMessage("");
        }
    }

    /**
     * Method to dispose any existing form content parts and create new form
     * parts.
     */
    protected void createFormContent()
    {
        // Nothing is rebuilt once the form widget has been disposed, for example after the editor
        // is closed.
        if (m_managedForm != null && !m_managedForm.getForm().isDisposed()) // !disposed
        {
            IFormPart[] parts = m_managedForm.getParts();
            int partsLength = 0;
            if (parts != null)
            {
                partsLength = parts.length;
            }
            // Contributions are chosen for the mediator's current edit object, which update() has
            // just changed before calling this method.
            EObject currentObject = getHyperlinkGroup().getEditObject();
            Composite body = getManagedForm().getForm().getBody();

            // Enabled contributions only, sorted by order; a part can be enabled and still not
            // visible, and the loop below checks visibility on its own.
            ContentContribution[] contents = getContentContributions(currentObject);
            int j = 0;
            // Example: five parts on the form and three enabled contributions. The parts at
            // indexes 4 and 3 are removed together with their containers, and partsLength becomes
            // 3.
            if (contents.length < partsLength)
            {
                
                // The existing parts list is too long.  Remove the extra parts from the list
                removeRemainingManagedParts(parts, contents.length, partsLength);
                partsLength = contents.length;
                
            }
            
            if(m_propertyPart != null){
                // dispose the source script property section
                m_propertyPart.dispose();
            }
            
            // Contents are compared with the existing parts in order. While the part at position j
            // is the same object and still visible it is kept and j advances. At the first
            // mismatch the parts from j to the end are removed, the new part is added and j jumps
            // to partsLength, so every later content is simply added.
            for (int i = 0; i < contents.length; i++)
            {
                ModelEditorPart newPart = contents[i].part;
                if (j < partsLength)
                {
                    // Example: parts [A, B, P] and contents [A, C]. The tail check removes P and
                    // sets partsLength to 2; A matches and j becomes 1; C differs from B, so B is
                    // removed, C is added and j becomes 2. The property section from the previous
                    // pass is never matched by a contribution, so one of these removals always
                    // takes it off.
                    if (newPart == parts[j] && newPart.isVisible(currentObject))
                    {
                        reinitModelEditorPart(newPart, currentObject);
                        j++;
                    }
                    else
                    {
                        // A kept part that is no longer visible falls into this branch as well,
                        // and initModelEditorPart then skips re-adding it, so it leaves the form.
                        removeRemainingManagedParts(parts, j, partsLength);
                        initModelEditorPart(body, newPart, currentObject);
                        j = partsLength; // trigger pruning the rest of the
                                            // tail
                    }
                }
                else
                {
                    // Past the existing parts, each remaining content is added only if it is
                    // visible for the current object.
                    initModelEditorPart(body, newPart, currentObject);
                }
            }
            // this is a special case, that can go away when contributors implement their own Property section
            initPropertySectionPart(body, currentObject);
        }
    }

    private ContentContribution[] getContentContributions(EObject p_currentObject)
    {
        ArrayList page = new ArrayList();
        Iterator it = m_contentProviders.iterator();
        while (it.hasNext())
        {
            ContentContribution contribution = (ContentContribution) it.next();
            // Enablement is asked once per contribution and per call, so the chosen set can change
            // each time the edit object changes.
            if (contribution.part.isEnabled(p_currentObject))
            {
                page.add(contribution);
            }
        }
        ContentContribution[] contents = (ContentContribution[]) page.toArray(new ContentContribution[page.size()]);
        // Arrays.sort on objects is a stable sort, so contributions with equal order keep their
        // registration order.
        Arrays.sort(contents, s_contentComparator);
        return contents;
    }

    private void reinitModelEditorPart(IFormPart p_part, EObject p_currentObject)
    {
    }
    private void removeRemainingManagedParts(IFormPart[] p_parts, int p_beg, int p_end)
    {
        // remove the tail of the part list
        for (int i = p_end - 1; i >= p_beg; i--)
        {
            // Each part leaves the managed form and is disposed before its container widget is
            // disposed.
            removeFromManagedForm(p_parts[i]);
            // Removal runs from the end down, so no entry still to be removed is shifted.
            removePartContainer((Composite)m_activeContents.remove(i));
        }
    }
    /**
     * this method is done because if we're clicking on database and changing
     * to table, we need to make sure that it is disposed every time else the
     * src.scripts are appended to every other scripts field a new one is
     * instantiated
     * 
     * @param p_parent
     * @param p_editObject
     */
    private void initPropertySectionPart(Composite p_parent, EObject p_editObject)
    {

        // The edit object is cast to SQLObject, so the property section can only be built for SQL
        // model objects.
        m_propertyPart = new FlatModelPropertySectionPart(getManagedForm(), p_parent, this, (SQLObject) p_editObject);
        getManagedForm().addPart(m_propertyPart);
        m_propertyPart.initialize(getManagedForm());
        // The section is kept in m_activeContents like any other container, so the next rebuild
        // can remove it by index.
        m_activeContents.add(m_propertyPart.getSection());
    }

    /**
     * This method instantiates a particular ModelEditorPart and tells the form
     * that it should contain this new part...it also adds the part to the
     * m_activeContents array list
     * 
     * @param p_parent -
     *            the Composite parent to which you want the ModelEditorPart to
     *            be added
     * @param p_part -
     *            the ModelEditorPart to add to IManagedForm
     */
    private void initModelEditorPart(Composite p_parent, ModelEditorPart p_part,
        EObject p_editObject)
    {
        // An invisible part is neither added to the form nor tracked, so the form's parts and
        // m_activeContents still grow together.
        if (p_part.isVisible(p_editObject))
        {
            getManagedForm().addPart(p_part);
            p_part.initialize(getManagedForm());
            // The composite returned by createPart is the container that removePartContainer
            // disposes later.
            m_activeContents.add(p_part.createPart(p_parent));
        }
    }
    private void removeFromManagedForm(IFormPart p_part)
    {
        // The part is removed from the form before it is disposed, so later form refreshes no
        // longer reach it.
        m_managedForm.removePart(p_part);
        p_part.dispose();
    }
    private void removePartContainer(Composite p_container)
    {
        // The container may already be disposed, and disposing it only when it is still live
        // avoids disposing it twice.
        if (!p_container.isDisposed())
        {
            p_container.dispose();
        }
    }
    /**
     * Called when a file has been loaded.
     */
    public void onFileLoaded(IFile file)
    {
        // The superclass handles loading first, so initializeModel can read the newly loaded
        // resource.
        super.onFileLoaded(file);
        EObject database = initializeModel();

        if (database != null)
        {
            // The form input is set before the edit object changes, so parts created by the
            // resulting update() see the database as input.
            getManagedForm().setInput(database);
            getHyperlinkGroup().setEditObject(database, null);

            // don't validate if validation is disabled
            String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
            // Same rule as in getRoot; because validate() only schedules an idle job, a validation
            // already queued from getRoot is not added again.
            if (! "disable".equals(validationPreference)) //$NON-NLS-1$
            {
                validate();
            }
        }
    }

    /**
     * 
     * Gets the ModelEditorHelper which gives access to the hyper link group
     * 
     * @return the ModelEditorHelper of this editor
     */
    public ModelEditorHelper getModelEditorHelper()
    {
        if (m_helper == null)
        {
            // One helper per editor; init asks for it before any part exists, so the hyperlink
            // group and all contributed parts share this instance.
            m_helper = new ModelEditorHelperImpl();
        }
        return m_helper;
    }

    private ModelEditHistoryImpl getHistoryState()
    {
        if (m_historyHandler == null)
        {
            // The handler is built on the shared helper and created on first use, which happens in
            // registerEditorListeners.
            m_historyHandler = new ModelEditHistoryImpl(getModelEditorHelper());
        }
        return m_historyHandler;
    }

    /**
     * Marks the form parts stale and schedules the refresh job if it is not
     * already scheduled.
     */
    private void refresh()
    {
        // Parts are marked stale first so that the refresh job, when it runs, sees a stale form
        // and reflows it.
        markStale();
        // Job.NONE means the job is neither waiting, sleeping nor running; in any of those other
        // states no new run is scheduled.
        if (m_refresher.getState() == Job.NONE)
        {
            IWorkbenchSiteProgressService ps =
                (IWorkbenchSiteProgressService) getSite().getAdapter(IWorkbenchSiteProgressService.class);
            // Scheduling through the site's progress service lets the workbench show this editor
            // part as busy while the job runs.
            ps.schedule(m_refresher);
        }
    }

    /**
     *  This method will initiate the validation Job.
     */
    private void validate()
    {
        // Same single-instance rule as refresh(): a validation that is already queued or running
        // is not scheduled again.
        if (m_validator.getState() == Job.NONE)
        {
            IWorkbenchSiteProgressService ps =
                (IWorkbenchSiteProgressService) getSite().getAdapter(IWorkbenchSiteProgressService.class);
            ps.schedule(m_validator);
        }
    }

    /**
     * Called from DataModelEditor when the model has changed. Marks the find
     * target and outline stale, refreshes the editor and optionally validates.
     */

    public void modelChanged()
    {
        super.modelChanged();
        // The next find then runs a full search instead of moving through the old match list.
        m_findReplaceTarget.setStale();
        if (m_outline != null)
        {
            m_outline.markStale();
        }

        // update() is not called here; existing parts are marked stale and the refresh job reflows
        // and refreshes them.
        refresh();

        // only validate here if preference is set to
        // 'detect changes and validate'
        if ("change".equals(getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"))) //$NON-NLS-1$
        {
            // Runs only for the "change" preference; doSave covers empty and "save", and getRoot
            // and onFileLoaded cover every value except "disable".
            validate();
        }
        
        // Only script editors that are already open are told about the change; no editor is opened
        // here.
        makeObjEditorDirty();
    }
    
    private void makeObjEditorDirty()
    {
        IEditorPart dsEditor;
        List<ModelLinkedAdapter> editors = ModelLinkedEditorManager.getModelLinkedAdapters();
        for(ModelLinkedAdapter adapter : editors)
        {
            IPath path = null;
            // getRoot() returns the cached root here; each adapter reads its own annotation from
            // it.
            SQLObject db = (SQLObject) getRoot();

            String depscriptPath = ModelHelper.getAnnotationFromModel(db, adapter.annotationId());
            if (depscriptPath != null)
            {
                path = Path.fromPortableString(depscriptPath);
            }
            if (path != null)
            {
                dsEditor = findDeploymentScriptEditor(adapter, path);
                if (dsEditor != null)
                {
                    adapter.markObjectAdmEditorDirty(dsEditor);
                }
            }
        }
        
    }

    /**
     * 
     * Returns the preference store for this plugin. 
     * 
     * @return org.eclipse.jface.preference.IPreferenceStore
     */
    private IPreferenceStore getPreferences()
    {
        // All three validation checks in this class read the key
        // "FlatPhysicalModelEditor.validateOnPreference" from this store.
        return Activator.getDefault().getPreferenceStore();
    }

    /**
     * This is called from the DataModelEditor when a file save has been
     * initiated.
     */
    public void doSave(IProgressMonitor progressMonitor)
    {
        // only validate here if preference is unset or set to
        // 'save changes and validate'
        String validationPreference = getPreferences().getString("FlatPhysicalModelEditor.validateOnPreference"); //$NON-NLS-1$
        // An empty or missing preference is treated like "save", so validation at save time is the
        // default.
        if (validationPreference == null
            || validationPreference.length() == 0
            || "save".equals(validationPreference)) //$NON-NLS-1$
        {
            validate();
        }
        
        // Validation is only scheduled above, and the save itself is done by the superclass.
        super.doSave(progressMonitor);
        // After the save, every open linked script editor receives a model-changed event through
        // its adapter.
        notifyDeploymentScriptState();
    }
    
    private void notifyDeploymentScriptState()
    {
        IEditorPart dsEditor;
        List<ModelLinkedAdapter> editors = ModelLinkedEditorManager.getModelLinkedAdapters();
        for(ModelLinkedAdapter editor : editors)
        {
            IPath path = null;
            SQLObject db = (SQLObject) getRoot();

            String depscriptPath = ModelHelper.getAnnotationFromModel(db, editor.annotationId());
            if (depscriptPath != null)
            {
                path = Path.fromPortableString(depscriptPath);
            }
            if (path != null)
            {
                dsEditor = findDeploymentScriptEditor(editor, path);
                if (dsEditor != null)
                {
                    // Forwards to the adapter's fireModelChangedEvent for the given editor.
                    recordHistoryEvent(editor, dsEditor);
                }
            }
        }
    }
    
    private void recordHistoryEvent(ModelLinkedAdapter p_adapter, IEditorPart p_editor)
    {
        p_adapter.fireModelChangedEvent(p_editor);
    }
    
    private void markStale()
    {
        // let each part know that it is stale
        IFormPart[] parts = getManagedForm().getParts();
        // Every part on the form is cast to AbstractFormPart, so every part added to the managed
        // form must extend it.
        for (int i = 0; i < parts.length; i++)
        {
            ((AbstractFormPart) parts[i]).markStale();
        }
    }

    /**
     * This method is used to adapt the DataModelEditor class instance into an
     * appropriate element.
     * 
     * @param p_adapter 
     */
    public Object getAdapter(Class p_adapter)
    {

        if (IContentOutlinePage.class.equals(p_adapter))
        {
            // The outline page is created once and kept; marking it stale makes its first refresh
            // load the model.
            if (m_outline == null)
            {
                m_outline = new PhysicalModelContentOutlinePage(this);
                m_outline.markStale();
            }
            return m_outline;
        }
        else if (ISelectionProvider.class.equals(p_adapter))
        {
            // The hyperlink group answers three adapter types: ISelectionProvider,
            // EditObjectProvider and FlatNavigation.
            return getHyperlinkGroup();
        }
        else if (EditObjectProvider.class.equals(p_adapter))
        {
            return getHyperlinkGroup();
        }
        else if (ModelEditorHelper.class.equals(p_adapter))
        {
            return getModelEditorHelper();

        }
        else if (ModelEditHistory.class.equals(p_adapter))
        {
            // The history handler is created here if listener registration has not already created
            // it.
            return getHistoryState();
        }
        else if (FindAndReplace.class.equals(p_adapter))
        {
            return m_findReplaceTarget;
        }
        else if (FlatNavigation.class.equals(p_adapter))
        {
            return getHyperlinkGroup();
        }
        else if (QuickFindTreePopup.class.equals(p_adapter))
        {
            return getHyperlinkGroup().getQuickFinder();
        }
        // Types not handled above are offered to each contributed part in registration order, and
        // the first non-null answer is returned before the superclass is asked.
        Object contentAdapter = getContentAdapter(p_adapter);
        if (contentAdapter != null)
        {
            return contentAdapter;
        }

        return super.getAdapter(p_adapter);
    }

    private Object getContentAdapter(Class p_adapter)
    {
        Object adapter = null;
        Iterator it = m_contentProviders.iterator();
        // The loop stops at the first part that returns an adapter, so a later part cannot
        // override an earlier one.
        while (adapter == null && it.hasNext())
        {
            ContentContribution contribution = (ContentContribution) it.next();
            adapter = contribution.part.getAdapter(p_adapter);
        }
        return adapter;
    }

    /**
     * The focus command passed through to the form
     */

    public void setFocus()
    {
        // While a property section exists it takes the focus; before the first rebuild the form
        // itself gets it.
        if(m_propertyPart!=null){
            // set the focus to the property part; to get the src script added
            // goes away, when contributions implement their own property section             
             m_propertyPart.setFocus();
        
        } else {
            getManagedForm().getForm().setFocus();    
        }
        
    }
   
    public void gotoMarker(final IMarker p_marker)
    {
        // The navigation runs later on the UI thread, after super.gotoMarker has already handled
        // the marker.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                // Without a current edit object there is no resource to resolve the marker in, so
                // only the superclass handles it.
                EObject current = getEditObjectSelectionProvider().getEditObject();
                if (current != null)
                {
                    try
                    {
                        // "elementId" holds a URI fragment that the resource of the current edit
                        // object resolves to the marked model object.
                        String id = (String) p_marker.getAttribute("elementId");
                        if (id != null)
                        {
                            EObject selected = current.eResource().getEObject(id);
                            if (selected != null)
                            {
                                // Setting the edit object on the mediator notifies the other
                                // listeners and rebuilds the form for the marked object.
                                getEditObjectSelectionProvider().setEditObject(selected, null);
                            }
                        }
                    }
                    catch (CoreException e)
                    {
                        // A failure to read the attribute is printed and the navigation is
                        // skipped.
                        e.printStackTrace();
                    }
                }
            }
        });
        super.gotoMarker(p_marker);
    }
    protected IManagedForm getManagedForm()
    {
        return m_managedForm;
    }
    protected FormToolkit getToolkit()
    {
        // The toolkit belongs to the managed form, so it exists only after createPartControl.
        return m_managedForm.getToolkit();
    }

    protected MenuManager getRelatedPopupMenuManager()
    {
        return m_relatedPopupManager;
    }
    private void setRelatedMenuManager(MenuManager p_relatedPopupManager)
    {
        m_relatedPopupManager = p_relatedPopupManager;
    }
    protected static EditActionManager getEditActionManager()
    {
        return s_EditActionManager;
    }
    public MenuManager createRelatedPopup(EditActionManager p_editManager)
    {
        // The named groups and separators are slots that contributions registered for this menu
        // can fill; their order decides where those items appear.
        MenuManager relatedManager = new MenuManager();

        // add submenu for new
        relatedManager.add(new GroupMarker("newMarker")); //$NON-NLS-1$
        // edit/delete/create
        relatedManager.add(new Separator("editStart")); //$NON-NLS-1$

        // Items added by fillContextMenu come after "find.ext" and before "setMarker".
        relatedManager.add(new Separator("editEnd")); //$NON-NLS-1$
        relatedManager.add(new Separator("find.ext")); //$NON-NLS-1$

        // The edit actions are built for this editor's helper and are shared through the static
        // manager.
        p_editManager.fillContextMenu(getModelEditorHelper(), relatedManager);
        relatedManager.add(new Separator("setMarker")); //$NON-NLS-1$
        relatedManager.add(new Separator("ddlSeparator")); //$NON-NLS-1$
        relatedManager.add(new GroupMarker("ddlMarker")); //$NON-NLS-1$
        relatedManager.add(new Separator("additions")); //$NON-NLS-1$
        relatedManager.add(new Separator());
        // add property sheet
        relatedManager.add(new GroupMarker("properties")); //$NON-NLS-1$

        // The script entries come last, after the "properties" group.
        addShowDeploymentScript(relatedManager);
        
        // The hyperlink group is the selection provider, so object contributions see the current
        // edit object; false leaves out actions for the editor input.
        getEditorSite().registerContextMenu(relatedManager, getHyperlinkGroup(), false);
        return relatedManager;
    }
    
    private void addShowDeploymentScript(IMenuManager p_menumgr)
    {
        // The menu is built once during init, so an annotation added later gives no new entry
        // until the editor is reopened.
        List<ModelLinkedAdapter> editors = ModelLinkedEditorManager.getModelLinkedAdapters();
        for(ModelLinkedAdapter editor : editors)
        {
            IPath path = null;
            SQLObject db = (SQLObject) getRoot();
            
            String depscriptPath = ModelHelper.getAnnotationFromModel(db, editor.annotationId());
            if (depscriptPath != null)
            {
                path = Path.fromPortableString(depscriptPath);
            }
            
            // One entry is added for each adapter whose annotation holds a path.
            if((path != null) && (editor != null))
            {
                // Final copies let the anonymous action below capture the path and the adapter.
                final IPath fPath = path;
                final ModelLinkedAdapter fAdapter = editor;
                p_menumgr.add(new Action()
                {
                    public void run()
                    {
                        // Opens the script through the adapter without linking it; linking is done
                        // only by initializeModelLinkedEditors.
                        fAdapter.openEditor(fPath);
                    }
                    
                    public boolean isEnabled()
                    {
                        // The check runs each time the action is asked whether it is enabled, so
                        // the entry is disabled while the script file does not exist in the
                        // workspace.
                        IFile depscriptFile = ResourcesPlugin.getWorkspace().getRoot().getFile(fPath);
                        if (depscriptFile != null && depscriptFile.exists())
                            return true;
                        return false;
                    }
                    
                    public String getText()
                    {
                        return IAManager.FlatPhysicalModelEditor_SHOW_DEPL_SCR;
                    }
                });
            }
        }
    }

    private void registerEditorListeners()
    {
        // The group and the mediator listen to each other. fireEditObjectChanged skips the
        // listener that is the originating provider, and objectChanged ignores changes that come
        // from the mediator itself, so a change is not echoed back to where it came from.
        getHyperlinkGroup().addEditObjectListener(getEditObjectSelectionProvider());
        getEditObjectSelectionProvider().addEditObjectListener(getHyperlinkGroup());
        // The history handler listens only to the group, so it records what the group reports.
        getHyperlinkGroup().addEditObjectListener(getHistoryState());
    }

    private void unRegisterEditorListeners()
    {
        getHyperlinkGroup().removeEditObjectListener(getEditObjectSelectionProvider());
        getEditObjectSelectionProvider().removeEditObjectListener(getHyperlinkGroup());
        getHyperlinkGroup().removeEditObjectListener(getHistoryState());
    }

    public boolean isReadOnly(){
        // An editor with no input, or whose input does not adapt to a file, counts as read-only.
        boolean readonly = true;
        if(getEditorInput()!= null){
            IFile file = (IFile) getEditorInput().getAdapter(IFile.class);
            if (file != null)
            {
                readonly = file.isReadOnly();
            }
            else
            {
                readonly = true;
            }    
        }
        return readonly;
    }
    
    /**
     * Dispose of the MDLEditor
     */
    public void dispose()
    {
        // Markers are removed before super.dispose, while getEclipseFile can still return the
        // edited file.
        cleanupMarkers();
        super.dispose();
        // Listeners are removed after the superclass has disposed, so no edit-object change
        // reaches parts that are being torn down.
        unRegisterEditorListeners();
        if (m_outline != null)
        {
            m_outline = null;
        }
        
        if (m_editorPropListener != null)
        {
            removePropertyListener(m_editorPropListener);
        }
        
        // The managed form is disposed only if createPartControl ran and created it.
        if (m_managedForm != null)
        {
            ((ManagedForm)m_managedForm).dispose();
        }
        // Unlinking runs last and uses getRoot(), which returns the root cached earlier.
        unlinkEditors();
    }
    
    private void unlinkEditors()
    {
        IEditorPart dsEditor;
        List<ModelLinkedAdapter> editors = ModelLinkedEditorManager.getModelLinkedAdapters();
        for(ModelLinkedAdapter editor : editors)
        {
            IPath path = null;
            // Same annotation lookup as in initializeModelLinkedEditors, so the same script
            // editors are found again for unlinking.
            SQLObject db = (SQLObject) getRoot();
            
            String depscriptPath = ModelHelper.getAnnotationFromModel(db, editor.annotationId());
            if (depscriptPath != null)
            {
                path = Path.fromPortableString(depscriptPath);
            }

            if (path != null)
            {
                dsEditor = findDeploymentScriptEditor(editor, path);
                // Only editors that are still open are unlinked; a script editor already closed is
                // skipped.
                if (dsEditor != null)
                {
                    editor.unlink(this, dsEditor, getRoot());
                }
            }
        }
    }
    
    /**
     * Removes the problem markers from the edited file.
     */
    private void cleanupMarkers()
    {
        try
        {
            IFile file = getEclipseFile();
            if (file != null)
            {
                // Deletes problem markers and their subtypes on the file itself only (depth zero),
                // not on other resources.
                file.deleteMarkers("org.eclipse.core.resources.problemmarker", true, IFile.DEPTH_ZERO);
            }
        }
        catch (CoreException e)
        {
            Activator.log(e);
        }
    }

    protected EditObjectHyperlinkGroup getHyperlinkGroup()
    {
        return m_hyperlinkGroup;
    }
    public EditObjectMediator getEditObjectSelectionProvider()
    {
        return m_editSelectionProvider;
    }
    /**
     * This is the main method that is called when clicking on the next item in
     * the editor
     */
    private void update()
    {
        // Parts are rebuilt first so the input set next reaches the new set of parts.
        createFormContent();
        
        EObject current = getEditObjectSelectionProvider().getEditObject();
        // The input comes from the mediator, which has already stored the new edit object before
        // calling update().
        getManagedForm().setInput(current);
        
        // Marks the new parts stale and schedules the reflow that lays out the rebuilt form.
        refresh(); 
    }

    /**
     * The EditObjectMediator class is responsible for handling the transactions
     * between the structured selection provider and the edit object provider.
     * This is handled by fireEditObjectChanged.
     */
    class EditObjectMediator implements EditObjectChangedListener, EditObjectProvider,
            ISelectionChangedListener
    {
        private IStructuredSelection m_selection = StructuredSelection.EMPTY;
        private EObject m_editObject;
        /**
         * Identity mode compares listeners with ==, so adding the same listener object twice keeps
         * only one entry.
         */
        private ListenerList m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);

        private boolean updateEditObjectChangedListeners(EditObjectProvider p_provider,
            EObject p_newEditObject)
        {
            // Edit objects are compared by identity. Setting the object that is already current
            // returns false, and then nothing is fired and update() is not called.
            if (m_editObject != p_newEditObject)
            {
                m_editObject = p_newEditObject;
                fireEditObjectChanged(p_provider, m_editObject);
                // The status line is updated after the listeners, so it shows the new edit
                // object's label.
                updateCurrentObjectStatus();

                getEditorSite().getActionBars().getStatusLineManager().update(true);
                return true;

            }
            return false;
        }
        private boolean updateEditObjectChangedListeners(IStructuredSelection p_selection)
        {
            // Only the first element of a non-empty selection counts, and it is used only if it is
            // an EObject.
            if (p_selection.size() > 0)
            {
                if (p_selection.getFirstElement() instanceof EObject)
                {
                    return updateEditObjectChangedListeners(this, (EObject) p_selection
                            .getFirstElement());
                }
            }
            return false;
        }
        /**
         * Updates the edit object when a new object is selected.
         * 
         * @param p_event 
         */
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            // Events whose source is the mediator itself are ignored.
            if (p_event != null && p_event.getSource() != this)
            {
                IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
                if (selection.size() > 0)
                {
                    // The hyperlink group decides whether the first element is a new edit object;
                    // only then are the listeners notified and the form rebuilt.
                    if (getHyperlinkGroup().isNewEditObject((EObject) selection.getFirstElement()))
                    {
                        updateEditObjectChangedListeners(selection);
                        update();
                    }
                }
            }
        }
        public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject)
        {
            
            // Changes that come from the mediator itself, or that carry null, are ignored.
            if (p_provider != this && p_newEditObject != null)
            {
                if (updateEditObjectChangedListeners(p_provider, p_newEditObject))
                {
                    update();
                }
            }
        }
        public void objectChanged(EditObjectProvider p_provider,
                EObject p_newEditObject, Control control)
        {
            // Behaves like the two-argument form; the control argument is not used.
            if (p_provider != this && p_newEditObject != null)
            {
                if (updateEditObjectChangedListeners(p_provider, p_newEditObject))
                {
                    update();
                }
            }
        }
        public EObject getEditObject()
        {
            return m_editObject;
        }
        public void addEditObjectListener(EditObjectChangedListener p_listener)
        {
            m_editObjectListeners.add(p_listener);
        }
        public void removeEditObjectListener(EditObjectChangedListener p_listener)
        {
            m_editObjectListeners.remove(p_listener);
        }
        public void removeAllEditObjectListeners()
        {
            // Replaces the list instead of clearing it, so a notification already in progress goes
            // on with its own snapshot.
            m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
        }

        /**
         * Sets the edit object; an identity specifier is replaced by its container.
         * 
         * @param p_newEditObject 
         */
        /**
         * Changes the edit object without notifying listeners.
         */
        public void resetEditObject(EObject p_newEditObject, Control control)
        {
            // Listeners, the status line and the form still show the previous object until the
            // next change that does notify.
            m_editObject = p_newEditObject;
        }

        public void setEditObject(EObject p_newEditObject, Control control)
        {

            // instanceof is false only for null, so a null object is ignored.
            if (p_newEditObject instanceof EObject)
            {
                if (p_newEditObject instanceof DB2IdentitySpecifier)
                {
                    // An identity specifier is replaced by the object that contains it, and that
                    // object then becomes the edit object.
                    p_newEditObject = p_newEditObject.eContainer();
                }

                // The mediator passes itself as the provider, so every registered listener is
                // notified.
                if (updateEditObjectChangedListeners(this, p_newEditObject))
                {
                    update();
                }
            }
        }

        /**
         * Notifies all listeners except the originating provider of the new edit object.
         * 
         * @param p_provider 
         * @param p_newEditObject 
         */
        private void fireEditObjectChanged(EditObjectProvider p_provider, EObject p_newEditObject)
        {

            // getListeners returns a snapshot array, so listeners added or removed during this
            // loop do not change the current pass.
            Object[] listeners = m_editObjectListeners.getListeners();
            for (int i = 0; i < listeners.length; i++)
            {
                EditObjectChangedListener listener = (EditObjectChangedListener) listeners[i];
                if (listener != p_provider)
                {
                    // The mediator is passed as the provider rather than p_provider, so a listener
                    // that sends the change back is ignored by the mediator's own check.
                    listener.objectChanged(this, p_newEditObject);
                }
            }
        }
    }
    /**
     * Inner class acting as the ModelEditorHelper of this editor
     */
    private class ModelEditorHelperImpl implements ModelEditorHelper
    {
        /**
         * Last known read-only state, starting at false; isReadOnly compares against it to decide
         * whether to fire the change event.
         */
        boolean m_isReadOnly;
        public EditObjectHyperlinkGroup getHyperlinkGroup()
        {
            // Delegates to the editor, so all parts see the same group that the editor uses.
            return FlatPhysicalModelEditor.this.getHyperlinkGroup();
        }
        public IEditorSite getSite()
        {
            return getEditorSite();
        }

        public void update()
        {
            // Lets parts ask for a full rebuild of the form for the current edit object.
            FlatPhysicalModelEditor.this.update();
        }
        public boolean isReadOnly()
        {
            boolean readonly = FlatPhysicalModelEditor.this.isReadOnly();
            // The value is worked out again from the input's file: a file that is read-only, or no
            // file at all, means read-only.
            IFile file = (IFile) FlatPhysicalModelEditor.this.getEditorInput().getAdapter(IFile.class);
            if (file != null)
            {
                readonly = file.isReadOnly();
            }
            else
            {
                readonly = true;
            }
            // The event fires only when the state differs from the cached one. The first query on
            // a read-only file fires once, and later queries with no change fire nothing.
            if (m_isReadOnly != readonly)
            {
                m_isReadOnly = readonly;
                // notify listeners that the read-only state changed
                firePropertyChange(-100);
            }
            return m_isReadOnly;
        }
        public void setReadOnly(boolean p_isReadOnly)
        {
            // Sets only the cached value; the next isReadOnly call works it out again from the
            // file and may fire.
            m_isReadOnly = p_isReadOnly;
        }

        public MenuManager getContextMenuManager()
        {
            return getRelatedPopupMenuManager();
        }
    }

    /**
     * Holds a contributed model editor part together with its order
     */
    private class ContentContribution
    {
        ModelEditorPart part;
        /**
         * Sort key; a smaller value places the part higher on the form.
         */
        int order;

        ContentContribution(ModelEditorPart p_part, int p_order)
        {
            part = p_part;
            order = p_order;
        }
    }
    /**
     * Class for comparing the order of the content.
     */
    private static class ContentComparator implements Comparator
    {

        /*
         * (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2)
        {
            ContentContribution lhs = (ContentContribution) o1;
            ContentContribution rhs = (ContentContribution) o2;
            // Ascending order. Example: orders 10 and 1000 give -990, so the part with order 10
            // comes first.
            return lhs.order - rhs.order;
        }
    }
    /**
     * Inner class used to refresh the editor.
     */
    class RefreshJob extends UIJob
    {
        RefreshJob(String p_name)
        {
            super(p_name);
        }
        /**
         * Reflows and refreshes the stale managed form and the outline
         * 
         * @param p_monitor 
         * @return org.eclipse.core.runtime.IStatus 
         */
        public IStatus runInUIThread(IProgressMonitor p_monitor)
        {
            try
            {
                // The amount of work is unknown, so the progress monitor shows no percentage.
                p_monitor.beginTask(
                    IAManager.FlatPhysicalModelEditor_RefreshProgress,
                    IProgressMonitor.UNKNOWN);

                IManagedForm managedForm = getManagedForm();

                if (!p_monitor.isCanceled())
                {
                    // The form is reflowed only when a part is stale, which refresh() arranges by
                    // calling markStale before scheduling.
                    if (managedForm != null && managedForm.isStale())
                    {
                        // The job can run after the editor has closed, so a disposed form is left
                        // alone.
                        if (!managedForm.getForm().isDisposed())
                        {
                            // reflow(true) lays the form out again with cached sizes discarded,
                            // and refresh then brings the stale parts up to date.
                            getManagedForm().reflow(true);
                            getManagedForm().refresh();
                            getEditorSite().getActionBars().getToolBarManager();
                        }
                    }
                    // The outline is refreshed even when the form was not stale.
                    if (m_outline != null){
                        m_outline.refresh();
                    }
                }
                else
                {
                    // A cancel before any work returns CANCEL with the same completion message.
                    return new Status(IStatus.CANCEL, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, //$NON-NLS-1$
                            IAManager.FlatPhysicalModelEditor_JobCompleteMessage, null);
                }

                return new Status(IStatus.OK, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, //$NON-NLS-1$
                        IAManager.FlatPhysicalModelEditor_JobCompleteMessage, null);
            }
            catch (Exception e)
            {
                // The exception is logged, and its message, or its toString when the message is
                // null, becomes the error status.
                Activator.log(e);
                String message = e.getMessage();
                if (message == null)
                {
                    message = e.toString();
                }
                return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, message, e); //$NON-NLS-1$
            }
            finally
            {
                // Runs on every path, including cancel and error.
                p_monitor.done();
            }
        }
    }
    /**
     * Validation job for the FlatPhysicalModelEditor.
     */
    class ValidateJob extends UIJob
    {
        ValidateJob(String p_name)
        {
            super(p_name);
        }
        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime
         * .IProgressMonitor)
         */
        public IStatus runInUIThread(IProgressMonitor p_monitor)
        {
            try
            {
                // While this job runs its state is not NONE, so a validate() triggered from inside
                // getRoot() here does not schedule it again.
                if (!p_monitor.isCanceled() && getRoot() != null)
                {
                    ValidateCommand cmd =
                        new ValidateCommand("Saving Flat Model Editor", getRoot());
                    // Validation runs on the UI thread because this is a UIJob, and it covers the
                    // whole model from the root.
                    cmd.execute(p_monitor, null);
                    cmd.getCommandResult();

                    p_monitor.done();

                    return new Status(IStatus.OK, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, //$NON-NLS-1$
                            IAManager.FlatPhysicalModelEditor_JobCompleteMessage, null);
                }
                else
                {
                    return new Status(IStatus.CANCEL, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, //$NON-NLS-1$
                            IAManager.FlatPhysicalModelEditor_JobCompleteMessage, null);
                }
            }
            catch (Exception e)
            {
                String message = e.getMessage();
                if (message == null)
                {
                    message = e.toString();
                }
                // Unlike the refresh job, the exception is not logged here; it is only returned as
                // an error status.
                return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.mdleditor.ui", IStatus.OK, message, e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Handles the find/replace target callbacks for the MDL editor
     */
    class TextFinder implements FindAndReplace
    {
        /**
         * Last filter used; a new filter that equals it keeps the cached results and position.
         */
        SQLObjectFilter m_lastFilter;
        EObject m_lastObject;
        /**
         * Matching objects in the order the search engine found them; find moves through this list
         * by index.
         */
        ArrayList m_results = new ArrayList();
        FilterManager m_filterManager = new FilterManager();
        boolean m_searchForward;
        boolean m_wrap;
        /**
         * Starts stale, so the first find always runs a search.
         */
        boolean m_stale = true;

        public int find(String p_findString, boolean p_searchForward,
                boolean p_caseSensitive, boolean p_wholeWord,
                boolean p_regularExpression, boolean p_wrap)
        {
            setSearchForward(p_searchForward);
            setWrap(p_wrap);
            setFilterManager(p_findString, p_caseSensitive, p_wholeWord, p_regularExpression);
        // Returns the index of the last shown match, or the start index when there was none, or -1
        // when nothing matches.
        int idx = checkScan();
            if (idx > -1)
            {
        // When checkScan reset the position, m_lastObject is null and the start index is used as
        // it is: the first match going forward, the last going backward.
        if (m_lastObject != null)
        {
            // Example: results [T1, T2, T3] with T3 last shown. Going forward gives 3, which is
            // out of range, so the result is -1 without wrap and 0 (T1) with wrap.
            if (isSearchForward())
            {
                idx++;
                if (idx >= m_results.size())
                {
                            if (!isWrap())
                            {
                                return -1;
                            }
                    idx = 0;
                }
            }
            else 
            {
                // Going backward from T1, the index becomes -1; with wrap it moves to the last
                // match, and without wrap the search returns -1.
                idx--;
                if (idx < 0)
                {
                            if (!isWrap())
                            {
                                return -1;
                            }
                    idx = m_results.size() - 1;
                }
            }
        }
                m_lastObject = (EObject) m_results.get(idx);
                // Showing the match makes it the hyperlink group's edit object, which rebuilds the
                // form for it.
                getHyperlinkGroup().setEditObject(m_lastObject, null);
            }
            return idx;
        }

        private boolean isSearchForward()
        {
            return m_searchForward;
        }

        private void setSearchForward(boolean p_searchForward)
        {
            m_searchForward = p_searchForward;
        }

        private boolean isWrap()
        {
            return m_wrap;
        }

        private void setWrap(boolean p_wrap)
        {
            this.m_wrap = p_wrap;
        }

        public boolean replace(String p_replaceString)
        {
            // Replacing needs a current match that is still in the result list, and a SQL object.
            if (m_lastObject != null && p_replaceString != null
                    && m_results.contains(m_lastObject))
            {
                if (m_lastObject instanceof SQLObject)
                {
                    SQLObjectFilter filters[] = m_filterManager.getAllFilters();
                    if (filters.length > 0)
                    {
                        // setFilterManager always stores a single filter, so only the first one is
                        // checked; a find filter that does not replace returns true without
                        // changing anything.
                        if (filters[0] instanceof SQLObjectReplace)
                        {
                            return ((SQLObjectReplace) filters[0]).replace(m_lastObject,
                                    p_replaceString);
                        }
                return true; // selected a found object to replace, so must
                                    // have worked
            }
                }
            }
            return false;
        }

        private int checkScan()
        {
      int idx = -1;
            // A stale list, for example after a model change, is rebuilt before the current
            // position is looked up.
            if (isStale())
            {
                requery();
            }
            if (m_results.size() > 0)
            {
                // Looks up the last shown match in the rebuilt list; if it is gone, the position
                // is reset to the start for the current direction.
                idx = m_results.indexOf(m_lastObject);
                if (idx == -1)
                {
                    reset();
                    idx = isSearchForward() ? 0 : m_results.size() - 1;
                }
            }
            return idx;
        }
        private void requery()
        {
            m_results.clear();
            CMEModelSearchEngine engine = new CMEModelSearchEngine();
            // The search walks the model from the root, and the matcher adds each object that the
            // filter manager accepts to m_results.
            engine.search(new FindReplaceMatcher(m_results, m_filterManager), getRoot(), null);
            m_stale = false;
        }
        private void reset()
        {
            m_lastObject = null;
        }
        protected void setStale()
        {
            m_stale = true;
        }
        protected boolean isStale()
        {
            return m_stale;
        }

        private void setFilterManager(String p_findString, boolean p_caseSensitive,
                boolean p_wholeWord, boolean p_regularExpression)
        {
            SQLObjectFilter filter;
            // A regular expression wins over whole word, and plain substring find is used when
            // neither is set.
            if (p_regularExpression)
            {
                filter = new SQLObjectPatternCriteria(p_findString, p_caseSensitive);
            }
            else if (p_wholeWord)
            {
                filter = new SQLObjectCriteria(p_findString, p_caseSensitive);
            }
            else
            {
                filter = new SQLObjectFind(p_findString, p_caseSensitive);
            }

            filter.setActive(true);
            m_filterManager.setAllFilters(new SQLObjectFilter[]
            { filter });
            // A different filter runs a new search and clears the position, so the next match
            // starts at one end; an equal filter keeps both, so a repeated Find Next moves on from
            // the last match.
            if (m_lastFilter == null || !m_lastFilter.equals(filter))
            {
                m_lastFilter = filter;
                requery();
                reset();
            }
        }

    }
    /**
     * Registers the listener that follows the editor's read-only state.
     */
    private void addPropertyListener()
    {
        // Called from init; the listener is kept in a field so dispose can remove it.
        m_editorPropListener = new EditorPropertyChangeListener();
        addPropertyListener(m_editorPropListener);
    }

    private class EditorPropertyChangeListener implements IPropertyListener
    {
        public void propertyChanged(Object source, int propId)
        {
            // read-only state changed
            if (propId == -100)
            {
                // The outline's context menu is rebuilt when the read-only state changes; the
                // action bar contributor must be a FlatPhysicalModelContributor because of the
                // cast that follows.
                if (m_outline != null){
                    m_outline.setContextMenu();
                }
                ((FlatPhysicalModelContributor) getEditorSite().getActionBarContributor()).updateReadOnlyMessage();
            }
        }
    }
    public static String copyright()
    {
        // Returns a fixed legal notice; no other code in this class calls it.
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, "
            + "2010"
            + ". All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
