/*
 * Keeps the editor's list of changed database objects, each paired with a ChangeData entry, beside
 * a tree of objects impacted by the selected one, with buttons to preview or run DDL and to
 * compare, ignore, add, alter or drop objects. Alter, create, drop and clone requests become
 * undoable operations in one shared undo context; their execute, undo and redo add or remove list
 * entries, composed with model commands where there are any. Migration diffs pass through
 * MergeHandler into builtUpList and then refill the list in bulk. refreshTableViewer writes items
 * and changedObjectsMap to the deployment script XML, and RefreshDecoratorJob hands them to the
 * label decorators.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.find.QuickFindTreePopup;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeTransactionalCommand;
import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;
import com.ibm.datatools.core.internal.ui.util.ChangeUtilities;
import com.ibm.datatools.core.internal.ui.util.SchemaUtilities;
import com.ibm.datatools.core.internal.ui.util.resources.ResourceLoader;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.datatools.schema.manager.server.extensions.admin.commit.CommitAPI;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyConfiguration;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyEditorInput;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.NullWorkbenchPart;
import com.ibm.datatools.schema.manager.server.extensions.util.MessageHelper;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Table;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.decorators.AlterDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.BaseDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.CreateDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.DataMigrationDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.DropDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ExtendedAlterDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.MergeDecorator;
import com.ibm.dbtools.cme.changemgr.ui.decorators.MigrationDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.dialogs.AlterDropInCMSEDialog;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.ODAEObjectAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ApplyDeltaWizard;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectChangedListener;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectDndDropHelper;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.CopyDataPair;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.changemgr.ui.util.CreateObject;
import com.ibm.dbtools.cme.changemgr.ui.util.DropObject;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.delta.Diff;
import com.ibm.dbtools.cme.delta.DiffAlter;
import com.ibm.dbtools.cme.delta.DiffAlterAddReference;
import com.ibm.dbtools.cme.delta.DiffAlterReference;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffDrop;
import com.ibm.dbtools.cme.delta.DiffError;
import com.ibm.dbtools.cme.delta.DiffNumericIncrease;
import com.ibm.dbtools.cme.delta.DiffVisitor;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLValueExpressionPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.accesscontrol.User;
import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.commands.core.command.EditingDomainUndoContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * Registered in two roles: as an edit-object listener on the editor's selection provider, and as a
 * listener on the table's decorating label provider, whose events it ignores.
 */
public class PropertySection extends AbstractFormSection implements EditObjectChangedListener, ILabelProviderListener {

    public final String ALTER = "ALTER"; //$NON-NLS-1$

    public final String DROP = "DROP"; //$NON-NLS-1$

    public final String CREATE = "CREATE"; //$NON-NLS-1$

    protected static final int MINIMUM_CHANGED_OBJECTS_WIDTH = 150;

    /**
     * Height hint in pixels for the changed-objects table; the impacted tree sets the same 250
     * directly.
     */
    protected static final int MINIMUM_CHANGED_OBJECTS_HEIGHT = 250;

    /**
     * Row height for the Run button; the Preview button sets the same 25 as a literal.
     */
    protected static final int BUTTON_HEIGHT = 25;

    /**
     * Resolved once when the class loads, so the RDB core plugin must be active by then;
     * callCommitAPI and updateSourceInformation use it to find an object's container, containment
     * feature and root database.
     */
    private static final ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();

    /**
     * Label services from this manager supply the icons shown in the changed-objects table.
     */
    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    private final NullWorkbenchPart part = new NullWorkbenchPart();

    private ImageHyperlink initialize;

    private Button preview;

    private TableViewer objectsTableViewer;

    private String product;

    private String version;

    /**
     * Both quick-find popups are closed by dispose and set to null by reset.
     */
    private QuickFindTreePopup m_quickFindForAlter;

    private QuickFindTreePopup m_quickFindForDrop;

    private ServerExpTreePopUp m_createPopup;

    private Composite composite;

    /**
     * Set by getObjEditor, which the constructor calls before createClient; nearly every method
     * and listener here reaches the editor's services, databases and hyperlink group through it.
     */
    private ChangeManagementEditor m_editor;

    private Control alter;

    private Control drop;

    private Button m_run;

    private Button addButton;

    private Button compareButton;

    private Button impactedAlterButton;

    private Button impactedDropButton;

    private Button ignoreButton;

    /**
     * Ordered list shown in the changed-objects table. The content provider returns it, the
     * decorators receive it, and refreshTableViewer saves each entry to the XML in this order.
     * changedObjectsMap holds the ChangeData for an entry under the same object.
     */
    private final EList items = new BasicEList();

    /**
     * Change type and flags per object. It is not final: initTableViewer may replace it with a map
     * loaded from the XML, which is why RefreshDecoratorJob hands the current map to the
     * decorators again on every run.
     */
    private HashMap<EObject, ChangeData> changedObjectsMap = new HashMap<EObject, ChangeData>();

    /**
     * Only setTargetDatabase assigns this, so it stays null until then; getTargetDatabase falls
     * back to the connection's shared database, but MergeHandler, processDeltaErrors and the drop
     * adapter read the field itself.
     */
    private Database targetDB;

    private final CreateObject m_create;

    private final CloneObject m_clone;

    private final DropObject m_drop;

    private DecoratingLabelProvider m_decorator;

    /**
     * Made on first use by refreshDecorator and reused afterwards, so repeated refreshes share one
     * job.
     */
    private RefreshDecoratorJob refreshDecoratorJob = null;

    private Tree relatedObjectsTree;

    private TreeViewer relatedObjectsTreeViewer;

    /**
     * Selected objects already given a root item during the current populateTree; it is cleared at
     * the start of every rebuild.
     */
    private final ArrayList<SQLObject> impactedObjectList = new ArrayList<SQLObject>();

    /**
     * Made lazily by getUndoContext.
     */
    private IUndoContext m_undoContext;

    /**
     * Holds the metaclass passed to createObject so that the anonymous operation, which runs later
     * inside the composite command, can read it.
     */
    private EClass m_databaseObjectClass;

    /**
     * Scratch field shared by alterObject, createObject, dropObject and removeFromTableViewer: the
     * object last altered, created, dropped or made the edit object. Operations copy it into their
     * own fields when they execute, because later calls overwrite it.
     */
    private EObject m_sqlObject;

    /**
     * Deployment script model, fetched lazily by updateSourceInformation and then reused by
     * getParentNode.
     */
    private DeploymentScriptEditingModel m_model;

    /**
     * Set by setDeltaErrors; processDeltaErrors reads it when initTableViewer finds listed
     * objects.
     */
    private List<DiffError> m_deltaErrors = null;

    private HashMap<PKey, ChangeData> m_errorMap = null;

    /**
     * Model that the Compare button searches by key for the counterpart of the selected object; it
     * must be set before Compare is used on a merge-needed entry.
     */
    private Database m_smallModel;

    private PKeyProvider m_pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();

    public PropertySection(AbstractFormPage page, Composite parent) {
        // The section gets a description, a title bar and a twistie; the trailing true is passed
        // on to AbstractFormSection.
        super(page, parent, Section.DESCRIPTION | Section.TITLE_BAR | Section.TWISTIE, true);

        // m_editor must be set before createClient, whose label provider and listeners use it, and
        // before the helper objects below are built.
        getObjEditor();
        createClient(getSection(), page.getToolkit());

        ((ChangeManagementEditor) page.getEditor()).getEditObjectSelectionProvider().addEditObjectListener(this);
        // Drop support is attached only after createClient has built objectsTableViewer; called
        // earlier, createDndAdapters would find it null and add nothing.
        createDndAdapters();

        getSection().setExpanded(true);

        // targetDB is still null here because only setTargetDatabase assigns it, so these helpers
        // receive their target database later through setTargetDatabase.
        m_create = new CreateObject(getCatalogDatabase(), targetDB);
        m_clone = new CloneObject(targetDB);
        m_drop = new DropObject(targetDB);

        m_editor.getEditObjectSelectionProvider().addEditObjectListener(this);

        getSection().addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                // Only on expansion is a warning shown, and only while the editor still has a
                // background job running; collapsing never warns.
                if (e.getState()) {
                    if (m_editor.isBackgroundJobRunning()) {
                        m_editor.openBackgroundTaskRunningWarningDialog();
                    }
                }
            }
        });
    }

    public Control getControl() {
        return composite;
    }

    /**
     * Casts the page's editor and caches it in m_editor; a page whose editor is not a
     * ChangeManagementEditor fails here with ClassCastException.
     */
    private ChangeManagementEditor getObjEditor() {
        m_editor = (ChangeManagementEditor) getPage().getEditor();
        return m_editor;
    }

    /**
     * Get the target database instance
     * 
     * @return Target Database instance, TargetDatabase member variable in this
     *         file
     */
    public Database getTargetDatabase() {
        // Until setTargetDatabase is called, the shared database of the editor's connection is
        // returned instead, but the field itself stays null.
        if (targetDB == null) {
            return m_editor.metadata().connection().getConnectionInfo().getSharedDatabase();
        }
        return targetDB;
    }

    /**
     * Set the target database
     * 
     * @param p_db
     *            - The Database instance, TargetDatabase member variable in this
     *            file
     */
    public void setTargetDatabase(Database p_db) {
        targetDB = p_db;
        // The catalog database is re-read from the editor on each call, so the create helper
        // always gets the editor's current one alongside the new target.
        m_create.setDatabases(getCatalogDatabase(), targetDB);
        m_clone.setDatabases(targetDB);
        m_drop.setDatabases(targetDB);
    }

    private Database getCatalogDatabase() {
        return m_editor.getCatalogDatabase();
    }

    public void setDeltaErrors(List<DiffError> p_deltaErrors) {
        m_deltaErrors = p_deltaErrors;
    }

    public void setErrorMap(HashMap<PKey, ChangeData> p_errorMap) {
        m_errorMap = p_errorMap;
    }

    /**
     * Set the small model used when comparing objects that need a merge.
     * 
     * @param p_smallModel
     */
    public void setSmallModel(Database p_smallModel) {
        m_smallModel = p_smallModel;
    }

    /**
     * Appends the objects named by the applied keys to the list without clearing it first. Each
     * key is resolved through its ChangeData: a DROP entry in the catalog database, any other in
     * the target database; a key with no ChangeData resolves to nothing and is skipped. Users,
     * columns, constraints and types the services do not support are never listed. Nothing happens
     * unless the change manager, the map and the services are all present.
     */
    @SuppressWarnings("unchecked")
    public void updateTableViewerAfterMigrate(Map<PKey, ChangeData> appliedToModel) {
        ChangeManager cm = m_editor.changeManager();
        Services services = m_editor.getServices();
        if ((cm != null) && (appliedToModel != null) && (services != null)) {
            //
            // Update the table viewer. Cause the changed objects to be listed
            //
            EObject firstInList = null;
            for (Iterator<PKey> i = appliedToModel.keySet().iterator(); i.hasNext();) {
                PKey pkey = i.next();
                EObject obj = null;
                ChangeData chgData = appliedToModel.get(pkey);
                if (chgData != null) {
                    // Example: a key whose ChangeData is DROP for table S.T is looked up in the
                    // catalog database rather than in the target.
                    if (chgData.getChangeType() == ChangeData.DROP) {
                        obj = pkey.find(m_editor.getCatalogDatabase());
                    } else {
                        obj = pkey.find(m_editor.getTargetDatabase());
                    }
                }

                if ((obj != null) && (!(obj instanceof User)) && (!(obj instanceof Column)) && (!(obj instanceof Constraint))
                        && (services.isSupportedType(obj))) {
                    if (firstInList == null) {
                        firstInList = obj;
                    }

                    Schema schema = m_editor.getServices().getSchemaFromObject((SQLObject) obj);
                    // Objects in schema SYSIBM fall to the else branch, where the schema == null
                    // test keeps them out; an object with no schema is listed unless its
                    // upper-cased name starts with SYS, so both sysfoo and SYSBAR are skipped.
                    if ((schema != null) && (!schema.getName().equals("SYSIBM"))) { //$NON-NLS-1$
                        changedObjectsMap.put(obj, chgData);
                        items.add(obj);
                    } else {
                        SQLObject sqlObj = (SQLObject) obj;
                        String objName = sqlObj.getName();
                        if ((schema == null) && objName != null && !objName.toUpperCase().startsWith("SYS")) { //$NON-NLS-1$
                            changedObjectsMap.put(obj, chgData);
                            items.add(obj);
                        }
                    }
                }
            }

            // Setting the list itself as input makes the content provider return the whole list;
            // the first object listed by this call is then made the edit object and selected.
            objectsTableViewer.setInput(items);

            if (firstInList != null) {
                m_editor.getHyperlinkGroup().setEditObject(firstInList, null);
                objectsTableViewer.setSelection(new StructuredSelection(firstInList), true);
            }
            refreshTableViewer();
            refreshDecorator();
            // After the list and decorators are refreshed, the editor recomputes the impacted
            // objects for the new list.
            m_editor.populateImpactedObject();
        }
    }

    /**
     * Rebuilds the whole list from migration diffs. A null argument makes the change manager
     * compute the differences between catalog and target databases; a non-empty list of Diff
     * objects is visited by MergeHandler against targetDB to refill builtUpList. The entries in
     * builtUpList then become the new list through bulkAddToTableViewer, so when no visit runs,
     * the entries left by the last accept call are used.
     */
    public void updateTableViewerAfterMigrate(@SuppressWarnings("rawtypes") List appliedToModel) {
        ChangeManager cm = m_editor.changeManager();
        if (cm != null) {
            List differences = appliedToModel;
            if (differences == null) {
                differences = cm.getDifferences(this.getCatalogDatabase(), this.getTargetDatabase());

                Iterator<CompareItemWrapper> iter = differences.iterator();
                while (iter.hasNext()) {
                    iter.next();
                }

            } else {
                // Only the first element's type is checked: a list that starts with an EObject is
                // not visited.
                if (appliedToModel.size() > 0 && !(appliedToModel.get(0) instanceof EObject)) {
                    this.accept(differences, new MergeHandler(targetDB));
                }
            }
            //
            // Update the table viewer. Cause the changed objects to be listed
            //
            EObject obj = null;
            HashMap<EObject, ChangeData> bulkAdd = new HashMap<EObject, ChangeData>();
            Services services = m_editor.getServices();
            if (services != null) {
                // A dropped object is not listed as itself: it is copied into the editor's drop
                // database and the first copy returned is listed with the original ChangeData. A
                // drop whose copy comes back null or empty is left out.
                CloneObject dropClone = new CloneObject(m_editor.getDropDatabase());
                ArrayList<EObject> keys = new ArrayList<EObject>(builtUpList.keySet());
                for (int index = 0; index < keys.size(); index++) {
                    obj = keys.get(index);
                    if ((obj != null) && (!(obj instanceof User)) && (!(obj instanceof Column)) && (!(obj instanceof Constraint))
                            && (services.isSupportedType(obj))) {
                        if (builtUpList.get(obj).getChangeType() == ChangeData.DROP) {
                            EObject[] clonedObjs = dropClone.addToSmallModel(obj, false, null, m_editor);
                            if (clonedObjs != null && clonedObjs.length > 0) {
                                EObject dropObj = clonedObjs[0];
                                bulkAdd.put(dropObj, builtUpList.get(obj));
                            }
                        } else {
                            // Objects kept as themselves get the editor's adapter and rename
                            // listeners attached before they are listed.
                            CMEModelLoader.addNecessaryAdapters(obj, ODAEObjectAdapter.registerAdapter(m_editor), m_editor
                                    .getRenameListeners());
                            bulkAdd.put(obj, builtUpList.get(obj));
                        }

                    }
                }
                differences = null;
            }

            // bulkAddToTableViewer clears the list and its XML first, so it runs only when at
            // least one entry survived the filters; otherwise the current list is left untouched.
            if (bulkAdd.size() > 0) {
                bulkAddToTableViewer(bulkAdd);
            }
        }
    }

    /**
     * Same as the overload above, except that MergeHandler resolves the diffs' keys in
     * smallCatalogModel rather than in targetDB, so listed create and alter entries are objects of
     * that model.
     */
    public void updateTableViewerAfterMigrate(@SuppressWarnings("rawtypes") List appliedToModel, Database smallCatalogModel) {
        ChangeManager cm = m_editor.changeManager();
        if (cm != null) {
            List differences = appliedToModel;
            if (differences == null) {
                differences = cm.getDifferences(this.getCatalogDatabase(), this.getTargetDatabase());

                Iterator<CompareItemWrapper> iter = differences.iterator();
                while (iter.hasNext()) {
                    iter.next();
                }

            } else {
                if (appliedToModel.size() > 0 && !(appliedToModel.get(0) instanceof EObject)) {
                    this.accept(differences, new MergeHandler(smallCatalogModel));
                }
            }
            //
            // Update the table viewer. Cause the changed objects to be listed
            //
            EObject obj = null;
            HashMap<EObject, ChangeData> bulkAdd = new HashMap<EObject, ChangeData>();
            Services services = m_editor.getServices();
            if (services != null) {
                CloneObject dropClone = new CloneObject(m_editor.getDropDatabase());
                ArrayList<EObject> keys = new ArrayList<EObject>(builtUpList.keySet());
                for (int index = 0; index < keys.size(); index++) {
                    obj = keys.get(index);
                    if ((obj != null) && (!(obj instanceof User)) && (!(obj instanceof Column)) && (!(obj instanceof Constraint))
                            && (services.isSupportedType(obj))) {
                        if (builtUpList.get(obj).getChangeType() == ChangeData.DROP) {
                            EObject[] clonedObjs = dropClone.addToSmallModel(obj, false, null, m_editor);
                            if (clonedObjs != null && clonedObjs.length > 0) {
                                EObject dropObj = clonedObjs[0];
                                bulkAdd.put(dropObj, builtUpList.get(obj));
                            }
                        } else {
                            CMEModelLoader.addNecessaryAdapters(obj, ODAEObjectAdapter.registerAdapter(m_editor), m_editor
                                    .getRenameListeners());
                            bulkAdd.put(obj, builtUpList.get(obj));
                        }

                    }
                }
                differences = null;
            }

            if (bulkAdd.size() > 0) {
                bulkAddToTableViewer(bulkAdd);
            }
        }
    }

    /**
     * Clears builtUpList and sends every diff, in list order, to the visitor. The handlers only
     * add keys not yet present, so the first diff that names an object decides its change type;
     * for example an alter diff followed by a create diff for the same object leaves one ALTER
     * entry.
     */
    @SuppressWarnings("rawtypes")
    public void accept(List diffs, DiffVisitor visitor) {
        // send to the visitor
        builtUpList.clear();
        acceptHelper(diffs, visitor);
    }

    /**
     * Package-visible map that MergeHandler fills during accept and the migrate overloads read; it
     * keeps its content between calls until accept clears it.
     */
    HashMap<EObject, ChangeData> builtUpList = new HashMap<EObject, ChangeData>();

    /**
     * Create command built by createObject just before the composite runs; the anonymous operation
     * reads its affected objects and result once the command has executed.
     */
    private IDataToolsCommand m_idtcCommand;

    /**
     * Set by dropObject when the object to drop was already listed as a create or alter; the drop
     * operation copies it at execute time so undo can put the earlier entry back.
     */
    private boolean m_wasEditing;

    /**
     * The target-side object being dropped, copied by the drop operation at execute time and used
     * to find its catalog counterpart by key.
     */
    private EObject m_wasEditingObject;

    /**
     * Impacted tables, created on first use by addToImpactedTblsList and written to the XML after
     * the listed objects; an object leaves this map as soon as addToTableViewer or
     * addObjectToTableViewer lists it.
     */
    private HashMap<EObject, ChangeData> impactedTblsList;

    /**
     * Each element must be a Diff, or the cast throws ClassCastException and the remaining diffs
     * are not visited.
     */
    @SuppressWarnings("rawtypes")
    private void acceptHelper(List diffs, DiffVisitor visitor) {
        for (int index = 0; index < diffs.size(); index++) {
            Diff diff = (Diff) diffs.get(index);
            diff.accept(visitor);
        }

    }

    /**
     * Visitor that turns each diff into a builtUpList entry: it resolves the diff's key in
     * m_result and records ALTER, CREATE or DROP with the same two flags. Only keys not yet in the
     * map are added. In visitAlter, visitCreate and visitAlterAddReference a key that resolves to
     * nothing puts a null key into the map, which the migrate overloads then skip.
     */
    class MergeHandler implements DiffVisitor {

        Database m_result;

        /**
         * m_result is the model in which every key is looked up: targetDB or a small catalog
         * model, depending on the caller.
         */
        public MergeHandler(Database target) {
            m_result = target;
        }

        @Override
        public void visitAlter(DiffAlter diff) {
            EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);
            if (!builtUpList.containsKey(target)) {
                builtUpList.put(target, new ChangeData(ChangeData.ALTER, true, false));
            }
        }

        @Override
        public void visitCreate(DiffCreate diff) {

            PKey key = diff.getPkey();
            // Skip columns, data types, value expressions and privileges
            if ((key instanceof SQLColumnPKey) || (key instanceof SQLDataTypePKey) || (key instanceof SQLValueExpressionPKey)
                    || (key instanceof SQLPrivilegePKey)) {
                return;
            }

            EObject newObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
            if (!builtUpList.containsKey(newObject)) {
                builtUpList.put(newObject, new ChangeData(ChangeData.CREATE, true, false));
            }
        }

        @Override
        public void visitDrop(DiffDrop diff) {
            // A drop is listed only when the key no longer resolves in m_result; an object still
            // found there adds nothing.
            PKey key = diff.getPkey();
            EObject droppedObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
            // An object missing from the result is looked up in the catalog database
            if (droppedObject == null) {
                Database catalogDB = m_editor.getCatalogDatabase();
                droppedObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, catalogDB);
                if (droppedObject != null && !builtUpList.containsKey(droppedObject)) {
                    // dropped object exists in catalog database
                    builtUpList.put(droppedObject, new ChangeData(ChangeData.DROP, true, false));
                }
            }
        }

        @Override
        public void visitNumericIncrease(DiffNumericIncrease diff) {
            // nothing to do, for now.
        }

        /**
         * Reference changes are attributed to an owning object: a data type is replaced by its
         * container, and a column, whether found directly or reached from its data type, is
         * replaced by its own container. A schema is listed only when the changed feature's ID is
         * 7, and a table space is not listed when that ID is 31.
         */
        @Override
        public void visitAlterReference(DiffAlterReference diff) {

            PKey key = diff.getPkey();
            // Skip data types, columns, value expressions and privileges
            if ((key instanceof SQLDataTypePKey) || (key instanceof SQLColumnPKey) || (key instanceof SQLValueExpressionPKey)
                    || (key instanceof SQLPrivilegePKey)) {
                return;
            }

            EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
            if (target != null) {
                if (target instanceof DataType) {
                    target = ContainmentServiceImpl.INSTANCE.getContainer(target);
                }
                if (target instanceof Column) {
                    target = ContainmentServiceImpl.INSTANCE.getContainer(target);
                }

                if (target instanceof Schema) {
                    if (diff.getProperty().getFeatureID() != 7) {
                        return;
                    }
                } else if ((m_editor.getServices().getSourceType((SQLObject) target) == DataBaseObjectType.TABLESPACE)
                        && (diff.getProperty().getFeatureID() == 31)) {
                    return;
                }

                if (!builtUpList.containsKey(target)) {
                    builtUpList.put(target, new ChangeData(ChangeData.ALTER, true, false));
                }
            }
        }

        /**
         * Unlike visitAlterReference, no key types are filtered here, so every added reference
         * lists its resolved object as ALTER.
         */
        @Override
        public void visitAlterAddReference(DiffAlterAddReference diff) {
            EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);

            if (!builtUpList.containsKey(target)) {
                builtUpList.put(target, new ChangeData(ChangeData.ALTER, true, false));
            }

        }

        /**
         * No errors are collected; the method always returns null.
         */
        public @SuppressWarnings("rawtypes")
        List getErrors() {
            return null;
        }

    }

    /**
     * Re-initializes the hosting editor with a fresh DboPropertyEditorInput for dbObject and
     * refreshes the page. If the input cannot initialize its configuration the editor is left as
     * it was; a PartInitException shows an error message and is logged.
     */
    private void refreshEditor(Object dbObject, boolean isNew) {
        // call editor API to replace the previous editor with
        // a new editor containing p_dbObject.
        DboPropertyConfiguration dboPC = new DboPropertyConfiguration();
        DboPropertyEditorInput input = new DboPropertyEditorInput(dboPC, dbObject);
        input.setNew(isNew);
        if (!input.initializeDboPropertyConfiguration((EObject) dbObject)) {
            return;
        }
        IEditorSite site = getPage().getEditor().getEditorSite();
        try {
            getPage().getEditor().init(site, input);
            getPage().refresh();
        } catch (PartInitException e) {
            MessageHelper mh = new MessageHelper();
            mh.showErrorMsg("", "", 1); //$NON-NLS-1$ //$NON-NLS-2$
            ServerExtensionsPlugin.getDefault().writeLog(IStatus.ERROR, 0, "", e); //$NON-NLS-1$
        }
    }

    /**
     * Lays the section out on a four-column, equal-width TableWrapLayout. Row one holds the
     * Preview and Run buttons across all four columns; row two holds the change-list label, the
     * Compare, Ignore and Add buttons, the impacted label and the impacted Alter and Drop buttons,
     * one cell each; row three holds the changed-objects table and the impacted tree, two columns
     * each.
     */
    @Override
    protected void createClient(Section section, FormToolkit toolkit) {
        // Create client composite
        //
        section.setDescription(IAManager.PropertySection_PropertyDescription);
        composite = toolkit.createComposite(section);
        TableWrapLayout layout = new TableWrapLayout();
        layout.numColumns = 4;
        layout.makeColumnsEqualWidth = true;
        layout.leftMargin = 2;
        layout.rightMargin = 2;
        layout.horizontalSpacing = 15;
        layout.verticalSpacing = 5;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Set up hyperlinks
        //
        initialize = null;

        Composite objButtons = toolkit.createComposite(composite);
        // Arguments are horizontal alignment, vertical alignment, row span 1 and column span 4, so
        // this button row fills the first row alone.
        TableWrapData gd = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 4);
        objButtons.setLayoutData(gd);
        RowLayout rl = new RowLayout();
        objButtons.setLayout(rl);
        preview = toolkit.createButton(objButtons, IAManager.PropertySection_PreviewDDL, SWT.PUSH);
        RowData previewRd = new RowData();
        previewRd.height = 25;
        preview.setLayoutData(previewRd);

        preview.setToolTipText(IAManager.PropertySection_PreviewDDLInTheDDLSection);
        preview.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // this is critical for any button click that may touch
                // the connected databases
                if (m_editor.assureConnections()) {
                    getPage().getDDLSection().refreshDDL(new NullProgressMonitor());
                }
            }
        });

        // run button
        m_run = toolkit.createButton(objButtons, IAManager.DDLSection_RunDDL, SWT.PUSH);
        RowData runRD = new RowData();

        runRD.height = BUTTON_HEIGHT;
        m_run.setLayoutData(runRD);
        m_run.setImage(ResourceLoader.getResourceLoader().queryImageFromRegistry("run.gif")); //$NON-NLS-1$

        m_run.setToolTipText(IAManager.DDLSection_RunDDLTooltip);
        // Run stays disabled until enableActions finds change commands or initTableViewer finds
        // listed objects.
        m_run.setEnabled(false);
        m_run.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {

                getPage().getDDLSection().runDDL();
            }
        });

        Label label = toolkit.createLabel(composite, IAManager.PropertySection_ChangeList, SWT.WRAP);
        label.setToolTipText(IAManager.PropertySection_ContainsListOfChangedObjects);
        label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        TableWrapData descData = new TableWrapData(TableWrapData.FILL, TableWrapData.BOTTOM, 1, 1);
        label.setLayoutData(descData);

        // Add buttons here
        //
        createObjectListButtons(composite, toolkit);
        Label impactedLabel = toolkit.createLabel(composite, IAManager.PropertySection_ImpactedList, SWT.WRAP);
        impactedLabel.setToolTipText(IAManager.PropertySection_ContainsListOfImpactedObjects);
        impactedLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        TableWrapData impactedLabelData = new TableWrapData(TableWrapData.LEFT, TableWrapData.BOTTOM, 1, 1);
        impactedLabel.setLayoutData(impactedLabelData);

        IActionBars actionBars = getPage().getEditor().getEditorSite().getActionBars();

        createRelatedBtns(composite, toolkit, actionBars);

        // SWT.SINGLE limits the table to one selected row, which is why the selection listener
        // reads only the first element.
        Table objectsTable = new Table(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        TableWrapData fData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 2);
        fData.heightHint = MINIMUM_CHANGED_OBJECTS_HEIGHT;
        fData.grabHorizontal = true;
        objectsTable.setLayoutData(fData);

        objectsTableViewer = new TableViewer(objectsTable);

        objectsTableViewer.setContentProvider(new ObjectSectionContentProvider());

        ILabelProvider commandProvider = UserInterfaceServices.getDataModelLabelProvider(product, version);

        ObjectSectionLabelProvider labelProvider = new ObjectSectionLabelProvider(commandProvider);

        // The workbench label decorator wraps the section's label provider, so the change-type
        // decorators, once RefreshDecoratorJob has given them the list and map, add their overlays
        // to these rows.
        m_decorator = new DecoratingLabelProvider(labelProvider, ChgMgrUiPlugin.getDefault().getWorkbench()
                .getDecoratorManager().getLabelDecorator());
        m_decorator.addListener(this);
        objectsTableViewer.setLabelProvider(m_decorator);
        objectsTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Selecting a row makes it the editor's edit object, rebuilds the impacted tree
                // for it and brings the Properties view forward if it is open.
                IStructuredSelection selection = (IStructuredSelection) objectsTableViewer.getSelection();
                // For now, just use the first item selected
                EObject selectedObj = (EObject) selection.getFirstElement();

                m_editor.getHyperlinkGroup().setEditObject(selectedObj, null);

                populateTree();

                IWorkbenchPage page = m_editor.getSite().getPage();
                page.activate(m_editor);
                IViewPart propView = page.findView(IPageLayout.ID_PROP_SHEET);
                if (propView != null) {
                    page.bringToTop(propView);
                }

                // The tooltip names the row's change type, and Compare and Ignore are enabled only
                // for an entry flagged as needing a merge; a row with no ChangeData leaves tooltip
                // and buttons as they were.
                ChangeData chgData = changedObjectsMap.get(selectedObj);

                if (chgData != null) {
                    if (chgData.getChangeType() == ChangeData.ALTER) {
                        objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_alterToolTip);
                    } else if (chgData.getChangeType() == ChangeData.CREATE) {
                        objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_createToolTip);
                    } else if (chgData.getChangeType() == ChangeData.DROP) {
                        objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_dropToolTip);
                    } else {
                        objectsTableViewer.getTable().setToolTipText(""); //$NON-NLS-1$
                    }
                    if (chgData.isMergeNeeded()) {
                        compareButton.setEnabled(true);
                        ignoreButton.setEnabled(true);
                    } else {
                        compareButton.setEnabled(false);
                        ignoreButton.setEnabled(false);
                    }
                }
            }
        });

        // The list itself is the input, so the content provider returns every listed object.
        objectsTableViewer.setInput(items);

        // Created after the table so the impacted tree takes the last two cells of the third row.
        createRelatedViewer(composite, toolkit, actionBars);
        toolkit.paintBordersFor(composite);
        section.setClient(composite);
        section.setText(IAManager.PropertySection_Settings);
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        //
        // Workbench Help System
        //
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, ServerExtensionsPlugin.CONTEXT_ID_PROPERTIES);
    }

    /*
     * Enables / disables one of the UI objects in tab Objects (button or a link)
     */
    void enableObject(final Control control, final boolean flag) {
        // Runs on the display thread: a call from another thread re-enters itself through syncExec
        // and waits for it, and nothing happens once the display is disposed.
        final Display display = PlatformUI.getWorkbench().getDisplay();
        if (display.isDisposed()) {
            return;
        }
        if (display.getThread() != Thread.currentThread()) {
            display.syncExec(new Runnable() {
                @Override
                public void run() {
                    enableObject(control, flag);
                }
            });
            return;
        }

        control.setEnabled(flag);
    }

    /*
     * Tests conditions for the control buttons: 'run', 'preview'
     */
    public void enableActions() {

        getTargetDatabase();
        // Run and Preview are enabled together exactly when the DDL section holds at least one
        // change command, and both disabled when its command list is null or empty.
        ChangeList commands = getPage().getDDLSection().getCommands();
        if (commands != null && (commands.size() > 0)) {
            enableRunButton(true);
            enablePreviewLink(true);
        } else {
            enableRunButton(false);
            enablePreviewLink(false);
        }
    }

    /**
     * Enable the alter/drop buttons of the impacted objects
     * 
     * @param flag
     */
    public void enableCreateAlterDrop(boolean flag) {
        enableObject(impactedAlterButton, flag);
        enableObject(impactedDropButton, flag);
    }

    /**
     * Enables / disables 'Run' button
     * 
     * @param b_enable
     *            - state to set for Run button
     */
    public void enableRunButton(boolean b_enable) {
        enableObject(m_run, b_enable);
    }

    /**
     * Enables / disables preview button.
     */
    public void enablePreviewLink(boolean b_enable) {
        enableObject(preview, b_enable);
    }

    /**
     * Not Implemented
     */
    public void enableSaveButton(boolean b_enable) {
    }

    /**
     * Enables / disables the 'Add' button
     */
    public void enableAddObjectsButton(boolean b_enable) {
        enableObject(addButton, b_enable);
    }

    /**
     * Returns the text of every change command in the editor's metadata, in list order; the
     * parameter is not used. With no commands the result is an empty array.
     */
    private String[] generateDdlSource(SQLObject p_selectedObject) {
        ChangeManagementEditor editor = (ChangeManagementEditor) getPage().getEditor();

        ChangeList commands = editor.metadata().changeCommands().getCommands();
        String[] cmds = new String[commands.size()];
        int i = 0;
        for (ChangeCommand c : commands) {
            cmds[i++] = c.toString();
        }
        return cmds;
    }

    /**
     * Commits the generated DDL for the target database object through CommitAPI in that object's
     * container. On success the model changes are cleared, the committed object is looked up again
     * in the refreshed container, and the editor is reopened on it and revealed. Nothing happens
     * when the container is not a catalog object.
     */
    public void callCommitAPI() {

        SQLObject selectedObj = getTargetDatabase();
        String[] ddls = generateDdlSource(selectedObj);
        if (ddls != null) {
            EObject container = containment.getContainer(selectedObj);
            EStructuralFeature feature = containment.getContainmentFeature(selectedObj);

            if (container instanceof ICatalogObject) {
                if (selectedObj instanceof ICatalogObject) {
                    CommitAPI commit = new CommitAPI();
                    SQLObject alteredObject = commit.commitAPI((ICatalogObject) container, selectedObj, ddls, feature);
                    // A failed commit leaves the model changes in place and returns without
                    // refreshing.
                    if (!commit.wasSuccessful()) {
                        return;
                    }
                    // if successful, clear the model to undo all model changes
                    ChangeUtilities.clear(selectedObj, false);
                    // then refresh the container and use the refreshed structure to fetch the modified
                    // version of selectedObj
                    alteredObject = commit.refreshAndFindObjectFromContainer(container, selectedObj, feature);
                    if (alteredObject == null) {
                        // The committed object could not be located after refreshing
                        // the original selectedObj's container.
                        MessageHelper mh = new MessageHelper();
                        mh.showErrorMsg("", "", 1); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        // Now call editor API to replace the previous editor with
                        // a new editor containing alteredObject.
                        refreshEditor(alteredObject, false);
                        commit.selectAndReveal(alteredObject);
                    }
                } else {
                    // New object, not yet in the catalog
                    CommitAPI commit = new CommitAPI();
                    commit.commitAPI((ICatalogObject) container, selectedObj, ddls, feature);
                    if (commit.wasSuccessful()) {
                        // if successful, clear the model to undo all model changes
                        ChangeUtilities.clear(selectedObj, false);
                        // then find and replace selectedObject in the container with a catalog object
                        SQLObject createdObject = commit.removeTempObjectFromContainer(container, selectedObj, feature);
                        if (createdObject == null) {
                            // The created object could not be located after refreshing
                            // the original selectedObj's container.
                            MessageHelper mh = new MessageHelper();
                            mh.showErrorMsg("", "", 1); //$NON-NLS-1$ //$NON-NLS-2$
                        } else {
                            // Now call editor API to replace the previous editor with
                            // a new editor containing the created object.
                            refreshEditor(createdObject, false);
                            commit.selectAndReveal(createdObject);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        if ((m_createPopup != null) && (m_quickFindForAlter != null)) {
            m_quickFindForAlter.close();
        }
        if (m_quickFindForDrop != null) {
            m_quickFindForDrop.close();
        }
    }

    @Override
    public void refresh() {

        // Re-enables the impacted tree; before createClient has made it, refresh only handles the
        // initialize link.
        if (initialize != null) {
            initialize.setVisible(true);
        }
        if (relatedObjectsTree == null) {
            return;
        }
        enableObject(relatedObjectsTree, true);
    }

    /**
     * Clear the table contents
     */
    public void reset() {
        // Empties the list and map; refreshTableViewer then writes that empty list to the
        // deployment script XML, so the saved change list is cleared as well. Afterwards the
        // impacted tree viewer is refreshed and the impacted Alter and Drop buttons are
        // re-enabled.
        items.clear();
        changedObjectsMap.clear();
        m_quickFindForAlter = null;
        m_quickFindForDrop = null;
        m_createPopup = null;
        refreshTableViewer();
        impactedObjectList.clear();
        relatedObjectsTreeViewer.refresh();

        enableCreateAlterDrop(true);
    }

    /**
     * Refresh the changed objects list and save it to the XML
     */
    public void refreshTableViewer() {
        // The deployment script base is fetched before the viewer check, so it must exist even
        // when the table has not been created. The XML is rewritten from scratch: every
        // changed-object node is removed, then each listed object is saved in list order with its
        // ChangeData, which is null for an object listed without a map entry, and the impacted
        // tables follow.
        DeploymentScriptBaseNode bn = m_editor.getInputContext().getModel().getDeploymentScriptBase();
        if (objectsTableViewer == null) {
            return;
        }
        refreshTableViewerInDisplayThread();
        refreshDecorator();
        //
        // Save the items to xml
        //
        try {
            // A CoreException from removing the old nodes is only logged, and the objects are
            // still saved after it.
            bn.removeAllChangedObjNodes();
        } catch (CoreException e) {
            ChgMgrUiPlugin.log(e);
        }
        ChangeData chgData = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Object o = items.get(i);
            chgData = changedObjectsMap.get(o);
            m_editor.fastSaveToXML((EObject) o, chgData);
        }
        // added impacted tables into the xml
        if (impactedTblsList != null) {
            for (Map.Entry<EObject, ChangeData> e : impactedTblsList.entrySet()) {
                m_editor.fastSaveToXML(e.getKey(), e.getValue());
            }
        }
        // The input is reset to the list after saving, and the decorator job is scheduled again so
        // it sees the final list.
        updateTableViewInput();
        refreshDecorator();
    }

    /**
     * Initialize the TableViewer
     */
    public void initTableViewer() {

        // If the items list is empty, reload the changed objects from the XML
        if (items.size() == 0) {
            // Only an empty list is reloaded from the XML; objects then enter the list in the
            // map's key order, which need not match the saved order. A null map from the editor is
            // replaced by an empty one, so changedObjectsMap is never left null.
            changedObjectsMap = m_editor.getChangedObjectsFromXML();
            if (changedObjectsMap != null) {
                Set<EObject> set = changedObjectsMap.keySet();
                for (Iterator<EObject> iter = set.iterator(); iter.hasNext();) {
                    items.add(iter.next());
                }
            } else {
                changedObjectsMap = new HashMap<EObject, ChangeData>();
            }
        }

        // With objects listed, delta errors flag their entries before the refresh, so the saved
        // XML and decorators carry the merge flags; then the first object is selected and Run and
        // Preview are enabled.
        if (!items.isEmpty()) {
            // process errors
            processDeltaErrors();

            // refresh
            refreshTableViewer();
            if (objectsTableViewer == null) {
                return;
            }
            objectsTableViewer.setSelection(new StructuredSelection(items.get(0)));

            enablePreviewLink(true);
            enableRunButton(true);
        }
    }

    /**
     * Get the items contained in the viewer as an EList
     * 
     * @return EList containing the objects being shown in the viewer
     */
    public EList getTableViewerList() {
        // Returns the live list, not a copy, so changes by callers show in the table and XML after
        // the next refresh.
        return items;
    }

    /**
     * Check if an object is contained in the tree viewer
     * 
     * @param p_object
     *            - Check with this object
     * @return boolean true if the object is located in the table viewer
     */
    public boolean isInTableViewer(Object p_object) {

        boolean bIn = false;

        // A null object counts as listed; otherwise an empty list reports false, and a list that
        // holds the object itself reports true.
        if (items != null && items.size() > 0 && p_object != null) {
            if (items.contains(p_object)) {
                bIn = true;
            } else {
                for (Iterator iter = items.iterator(); iter.hasNext();) {
                    Object obj = iter.next();
                    // Two DB2Table instances match when table, schema and database names are all
                    // equal; for example another model's copy of table S.T in database D counts as
                    // the listed S.T in D.
                    if ((obj instanceof DB2Table) && (p_object instanceof DB2Table)) {
                        DB2Table p_objTable = (DB2Table) p_object;
                        DB2Table objTable = (DB2Table) obj;
                        if ((objTable.getSchema().getName().equals(p_objTable.getSchema().getName()))
                                && (objTable.getName().equals(p_objTable.getName()))
                                && (objTable.getSchema().getDatabase().getName().equals(p_objTable.getSchema().getDatabase()
                                        .getName()))) {
                            bIn = true;
                            break;
                        }
                    } else {
                        bIn = true;
                    }
                }
            }

        } else if (p_object == null) {
            bIn = true;
        }

        return bIn;
    }

    /**
     * Add an object to the TableViewer
     * 
     * @param p_addObject
     *            - Object to add to viewer
     */
    public void addObjectToTableViewer(Object p_addObject) {
        // Only DB2Table objects are added, and only when isInTableViewer reports them absent; the
        // object gets no ChangeData here and leaves the impacted tables map once listed.
        if ((p_addObject instanceof DB2Table) && (!isInTableViewer(p_addObject))) {
            items.add(p_addObject);
            if (impactedTblsList != null && impactedTblsList.containsKey(p_addObject)) {
                // remove this from impacted tables
                impactedTblsList.remove(p_addObject);
            }
        }
    }

    /**
     * Content provider for the changed objects list
     * 
     */
    class ObjectSectionContentProvider implements ITreeContentProvider {

        private final Object[] EMPTY_ARRAY = new Object[0];

        public ObjectSectionContentProvider() {
        }

        public ObjectSectionContentProvider(Object tableName) {
        }

        /*
         * Adds the element to the list if supported and returns all listed objects
         */
        @Override
        public Object[] getChildren(Object parentElement) {
            // The viewer's input arrives as parentElement, and the provider uses it to add: a
            // supported object not yet listed is appended, a DB2Table may be appended through
            // addObjectToTableViewer, and the result is always the full list. So setInput(items)
            // shows the list unchanged, while setInput(obj) both lists obj and shows everything,
            // which is how updateTableViewInput(obj) and objectChanged add rows.
            Object[] children = (Object[]) null;

            // if we have an object to add, do so
            if (m_editor.getServices().isSupportedType(parentElement) && !items.contains(parentElement)) {
                items.add(parentElement);
            }

            addObjectToTableViewer(parentElement);
            children = items.toArray();
            if (children == null) {
                children = EMPTY_ARRAY;
            }

            return children;
        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return true;
        }

        /**
         * Any NullPointerException from getChildren gives an empty table instead of an error in
         * the viewer.
         */
        public Object[] getElements(Object inputElement) {
            try {
                return getChildren(inputElement);
            } catch (NullPointerException e) {
                return new Object[0];
            }
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Rows show the editor services' fully qualified name for the object and the DataTools icon
     * for the object or its EObject adapter.
     */
    class ObjectSectionLabelProvider extends LabelProvider {
        ILabelProvider m_commandLabelProvider;

        ObjectSectionLabelProvider(ILabelProvider p_commandLabelProvider) {
            m_commandLabelProvider = p_commandLabelProvider;
        }

        /**
         * Plain EObjects are used directly, other IAdaptables through their EObject adapter;
         * anything else yields null, which leaves the row without an icon.
         */
        private EObject getEObjectAdapter(Object p_obj) {
            EObject eobject = null;
            if (p_obj instanceof EObject) {
                eobject = (EObject) p_obj;
            } else if (p_obj instanceof IAdaptable) {
                eobject = ((IAdaptable) p_obj).getAdapter(EObject.class);
            }

            return eobject;
        }

        @Override
        public Image getImage(Object p_obj) {
            Image image = null;
            EObject eobject = getEObjectAdapter(p_obj);
            if (eobject != null) {
                image = uiService.getLabelService(eobject).getIcon();
            }

            return image;
        }

        @Override
        public String getText(Object p_obj) {
            String name = m_editor.getServices().getFullQualifierName(p_obj);

            return name;
        }
    }

    /**
     * One job is made on first use and then reused; each call schedules it to run on the UI thread
     * after 100 ms.
     */
    public void refreshDecorator() {
        if (refreshDecoratorJob == null) {
            refreshDecoratorJob = new RefreshDecoratorJob(IAManager.PropertySection_RefreshDecorator);
        }
        refreshDecoratorJob.schedule(100);
    }

    /**
     * Lists the target-side copy of editObject as an alter through an undoable operation,
     * reporting three units of work. A user mapping is found in the target database by
     * services.getObject, a catalog object by conversion to its target model copy, and anything
     * else is altered as given. The object is fully loaded with the editor's adapter and rename
     * listeners before it is listed.
     */
    public void alterObject(final EObject editObject, IProgressMonitor monitor) {
        EObject objToAlter = editObject;
        monitor.beginTask(IAManager.PropertySection_AlterObject + ((SQLObject) objToAlter).getName(), 3);
        // We need to get corresponding object in target db to doing alter.
        if (editObject instanceof LUWUserMapping) {
            objToAlter = m_editor.getServices().getObject(getTargetDatabase(), null, editObject);
        } else if (editObject instanceof ICatalogObject) {

            objToAlter = getSameObjectFromTargetDB((ICatalogObject) editObject);

            // A server is also loaded fully on the catalog side, without adapters.
            if (editObject instanceof LUWServer) {
                CMEModelLoader.ensureObjectFullyLoaded(editObject, null, null);
            }

        }
        // Make sure the object to alter is fully loaded
        CMEModelLoader
                .ensureObjectFullyLoaded(objToAlter, ODAEObjectAdapter.registerAdapter(m_editor), m_editor.getRenameListeners());
        monitor.worked(1);

        if (objToAlter != null) {
            // m_sqlObject may be reassigned by later calls, so execute copies it into the
            // operation's own field and undo and redo act on that copy.
            m_sqlObject = objToAlter;

            IOperationHistory history = OperationHistoryFactory.getOperationHistory();

            IUndoableOperation operation = new AbstractOperation(IAManager.PropertySection_EditMenuUndoRedo_Alter + " " //$NON-NLS-1$
                    + ((SQLObject) m_sqlObject).getName()) {
                EObject sqlObj;

                @Override
                public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
                    if (m_sqlObject != null) {
                        sqlObj = m_sqlObject;
                        // Change type 2 with neither migration flag; the short form of
                        // addToTableViewer also refreshes the table and rewrites the XML.
                        addToTableViewer(sqlObj, 2, false, false);
                    }
                    return Status.OK_STATUS;
                }

                @Override
                public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
                    // Undo removes the entry and refreshes; the model itself is not touched by
                    // this operation.
                    removeFromTableViewer(sqlObj, true);
                    return Status.OK_STATUS;
                }

                @Override
                public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
                    addToTableViewer(sqlObj, 2, false, false);

                    return Status.OK_STATUS;
                }
            };
            monitor.worked(2);
            // The shared undo context puts this step in the same undo history as the editing
            // domain's commands.
            operation.addContext(getUndoContext());
            try {
                // history.execute runs execute right away; any exception is printed, and the
                // object may then be left unlisted.
                history.execute(operation, monitor, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            monitor.worked(3);
        } else {
            new TableViewerDndDropAdapter(objectsTableViewer, null).performDrop(null);
        }
        monitor.done();
    }

    // add support for redo and undo on the creation of object
    public EObject createObject(EObject parentObject, EClass databaseObjectClass) {

        // Wraps the single parent in a list and delegates, returning what the list form returns.
        ArrayList list = new ArrayList();
        list.add(parentObject);
        EObject sqlObj = createObject(list, databaseObjectClass);

        return sqlObj;
    }

    /**
     * Runs the create command and a list operation as one undoable composite. m_idtcCommand is set
     * before the composite executes, and the create command runs first, so the operation can read
     * what it made; the operation then picks the created object, renames a new schema to a unique
     * name and lists the object with change type 1.
     */
    public EObject createObject(final List p_parents, EClass databaseObjectClass) {

        m_databaseObjectClass = databaseObjectClass;

        IOperationHistory history = OperationHistoryFactory.getOperationHistory();
        IUndoableOperation operation = new AbstractOperation("Add Object to List") { //$NON-NLS-1$
            EObject sqlObj;

            @Override
            public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
                Collection<EObject> commands = m_idtcCommand.getAffectedObjects();
                Object returnValue = m_idtcCommand.getCommandResult() != null ? m_idtcCommand.getCommandResult()
                        .getReturnValue() : null;
                EObject affected = null;
                // Only the first affected object is examined.
                for (Iterator<EObject> iterator = commands.iterator(); iterator.hasNext();) {
                    affected = iterator.next();
                    break;
                }
                m_sqlObject = sqlObj = determineWhichIsCreateOject(affected, returnValue, m_databaseObjectClass);

                if (sqlObj != null) {
                    if (m_databaseObjectClass == SQLSchemaPackage.eINSTANCE.getSchema()) {
                        // Give a new schema a unique name
                        String newName = CommandFactory.INSTANCE.createUniqueName(m_create.getSchemaList(), "Schema", 128); //$NON-NLS-1$ 
                        // The unique name is built from the base Schema, at most 128 characters,
                        // against the create helper's schema list; if the new schema already has
                        // that name nothing is run, otherwise the rename goes through the history
                        // as its own set command on feature ID 1 of the schema's class.
                        if (!((SQLObject) sqlObj).getName().equals(newName)) {

                            EStructuralFeature feature = sqlObj.eClass().getEStructuralFeature(1);

                            try {
                                history.execute(CommandFactory.INSTANCE.createSetCommand("Modify Schema", sqlObj, //$NON-NLS-1$
                                        feature, newName), monitor, info);
                            } catch (ExecutionException e) {
                                ChgMgrUiPlugin.logException(e);
                            }
                        }
                    }

                    // Change type 1 with no migration flags, then the editor is marked dirty.
                    addToTableViewer(sqlObj, 1, false, false);
                    m_editor.markDirty();
                }
                return Status.OK_STATUS;
            }

            // Tries three candidates in order and returns the first whose class is metaclass or a
            // subtype of it: the first affected object, the command's return value, then the first
            // element of a returned list; none matching gives null. Example: an affected object
            // that is a table, while the return value is the new index and metaclass is Index,
            // yields the index. affected must not be null.
            public EObject determineWhichIsCreateOject(EObject affected, Object returnValue, EClass metaclass) {
                if (metaclass.isSuperTypeOf(affected.eClass())) {
                    return affected;
                } else if ((returnValue instanceof EObject) && metaclass.isSuperTypeOf(((EObject) returnValue).eClass())) {
                    return (EObject) returnValue;
                }

                else if ((returnValue instanceof List)) {
                    if (!((List) returnValue).isEmpty()) {
                        Object returnedObject = ((List) returnValue).get(0);
                        if ((returnedObject instanceof EObject) && metaclass.isSuperTypeOf(((EObject) returnedObject).eClass())) {
                            return (EObject) returnedObject;
                        }
                    }
                }
                return null;
            }

            @Override
            public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
                // Undo removes the entry without a refresh.
                removeFromTableViewer(sqlObj, false);

                return Status.OK_STATUS;
            }

            @Override
            public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
                addToTableViewer(sqlObj, 1, false, false);
                return Status.OK_STATUS;
            }
        };
        operation.addContext(getUndoContext());

        DataToolsCompositeTransactionalCommand composite = new DataToolsCompositeTransactionalCommand(
                IAManager.PropertySection_EditMenuUndoRedo_Create + " " //$NON-NLS-1$
                        + getCreateCommandObjectTypeMapping(m_databaseObjectClass));

        // The command is stored in m_idtcCommand before composing, because the operation composed
        // after it reads that field when it executes.
        m_idtcCommand = m_create.createCommand(p_parents, m_databaseObjectClass, m_editor);
        composite.compose(m_idtcCommand);

        composite.compose(operation);
        try {
            history.execute(composite, new NullProgressMonitor(), null);
        } catch (Exception e) {
            ChgMgrUiPlugin.logException(e);
        }
        // Adapters are attached after the composite has run, to whatever m_sqlObject holds, which
        // is also what the method returns.
        CMEModelLoader.addNecessaryAdapters(m_sqlObject, ODAEObjectAdapter.registerAdapter(m_editor), null);
        return m_sqlObject;
    }

    /**
     * Turns the metaclass into the localized type word for the Create undo label, via the
     * services' database object type. Example: a table metaclass maps to TABLE and gives the table
     * label; both user-defined type kinds share one label, and any unmapped type gets the generic
     * database object label.
     */
    private String getCreateCommandObjectTypeMapping(EClass metaClass) {

        String mapping = null;
        Services services = m_editor.getServices();
        int type = services.fromMetaClassToDataBaseType(metaClass);
        switch (type) {
        case DataBaseObjectType.BUFFERPOOL:
            mapping = IAManager.PropertySection_CreateCommandMapping_BufferPool;
            break;
        case DataBaseObjectType.TABLESPACE:
            mapping = IAManager.PropertySection_CreateCommandMapping_TableSpace;
            break;
        case DataBaseObjectType.PARTITIONGRP:
            mapping = IAManager.PropertySection_CreateCommandMapping_PartitionGroup;
            break;
        case DataBaseObjectType.TABLE:
            mapping = IAManager.PropertySection_CreateCommandMapping_Table;
            break;
        case DataBaseObjectType.FOREIGNKEY:
            mapping = IAManager.PropertySection_CreateCommandMapping_ForeignKeyConstraint;
            break;
        case DataBaseObjectType.ALIAS:
            mapping = IAManager.PropertySection_CreateCommandMapping_Alias;
            break;
        case DataBaseObjectType.INDEX:
            mapping = IAManager.PropertySection_CreateCommandMapping_Index;
            break;
        case DataBaseObjectType.FUNCTION:
            mapping = IAManager.PropertySection_CreateCommandMapping_UserDefinedFunction;
            break;
        case DataBaseObjectType.PROCEDURE:
            mapping = IAManager.PropertySection_CreateCommandMapping_StoredProcedure;
            break;
        case DataBaseObjectType.SEQUENCE:
            mapping = IAManager.PropertySection_CreateCommandMapping_Sequence;
            break;
        case DataBaseObjectType.TRIGGER:
            mapping = IAManager.PropertySection_CreateCommandMapping_Trigger;
            break;
        case DataBaseObjectType.SUDTYPE:
        case DataBaseObjectType.DUDTYPE:
            mapping = IAManager.PropertySection_CreateCommandMapping_UserDefinedType;
            break;
        case DataBaseObjectType.VIEW:
            mapping = IAManager.PropertySection_CreateCommandMapping_View;
            break;
        case DataBaseObjectType.MQT:
            mapping = IAManager.PropertySection_CreateCommandMapping_MQT;
            break;
        case DataBaseObjectType.SCHEMA:
            mapping = IAManager.PropertySection_CreateCommandMapping_Schema;
            break;
        case DataBaseObjectType.UNIQUECONSTRAINT:
            mapping = IAManager.PropertySection_CreateCommandMapping_UniqueConstraint;
            break;
        case DataBaseObjectType.ROLE:
            mapping = IAManager.PropertySection_CreateCommandMapping_Role;
            break;
        case DataBaseObjectType.USER:
            mapping = IAManager.PropertySection_CreateCommandMapping_User;
            break;
        case DataBaseObjectType.GROUP:
            mapping = IAManager.PropertySection_CreateCommandMapping_Group;
            break;
        case DataBaseObjectType.CHECKCONSTRAINT:
            mapping = IAManager.PropertySection_CreateCommandMapping_CheckConstraint;
            break;
        case DataBaseObjectType.PACKAGE:
            mapping = IAManager.PropertySection_CreateCommandMapping_Package;
            break;
        case DataBaseObjectType.WRAPPER:
            mapping = IAManager.PropertySection_CreateCommandMapping_Wrapper;
            break;
        case DataBaseObjectType.SERVER:
            mapping = IAManager.PropertySection_CreateCommandMapping_RemoteServer;
            break;
        case DataBaseObjectType.USERMAPPING:
            mapping = IAManager.PropertySection_CreateCommandMapping_UserMapping;
            break;
        case DataBaseObjectType.NICKNAME:
            mapping = IAManager.PropertySection_CreateCommandMapping_Nickname;
            break;
        case DataBaseObjectType.FEDPROC:
            mapping = IAManager.PropertySection_CreateCommandMapping_FederatedStoredProcedure;
            break;
        default:
            mapping = IAManager.PropertySection_CreateCommandMapping_DatabaseObject;
        }
        return mapping;
    }

    /**
     * Created once over the DataTools command manager's editing domain and shared by every
     * operation this section runs.
     */
    public IUndoContext getUndoContext() {
        if (m_undoContext == null) {
            m_undoContext = new EditingDomainUndoContext(DataToolsPlugin.getDefault().getCommandManager().getEditingDomain());
        }
        return m_undoContext;
    }

    // This method is to update the viewer from the model change event
    public void updateViewerFromModel() {
        // After refreshing, a model history event is recorded unless the last recorded event is
        // already model or deployfailed, so a run of model changes records one event. Example:
        // last event model, nothing recorded; last event any id other than those two, model is
        // appended.
        refreshTableViewer();

        if (!m_editor.metadata().history().getLastHistoryId().equals("model") //$NON-NLS-1$
                && !m_editor.metadata().history().getLastHistoryId().equals("deployfailed")) //$NON-NLS-1$
        {
            try {
                m_editor.metadata().history().recordHistoryEvent("model"); //$NON-NLS-1$
            } catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
            }
        }
    }

    /**
     * Clones editObject into newSchema and newTable and lists every clone with change type 1,
     * migration on and copyData as the data migration flag, refreshing after each. Unlike the
     * other overloads, no system-object filter is applied and no source object is recorded. A
     * clone failure is printed and lists nothing, but the source connection is still recorded.
     */
    public EObject[] cloneObject(EObject editObject, Schema newSchema, org.eclipse.datatools.modelbase.sql.tables.Table newTable,
            boolean cloneDependents, boolean copyData) {

        EObject[] cloneObj = (EObject[]) null;
        try {
            cloneObj = m_clone.clone(editObject, newSchema, newTable, cloneDependents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cloneObj != null && cloneObj.length > 0) {
            for (int i = 0; i < cloneObj.length; i++) {
                addToTableViewer(cloneObj[i], 1, true, copyData);
            }
        }
        updateSourceInformation(editObject);
        return cloneObj;
    }

    /**
     * Clones into newSchema and lists the clones through addEachCloneObjectToTableViewer, with its
     * system-object filter and source lookup.
     */
    public EObject[] cloneObject(EObject editObject, Schema newSchema, boolean cloneDependents, boolean copyData,
            boolean refreshTableViewer) {
        EObject[] cloneObjs = (EObject[]) null;
        try {
            cloneObjs = m_clone.clone(editObject, newSchema, cloneDependents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addEachCloneObjectToTableViewer(editObject, cloneObjs, copyData, refreshTableViewer);
        updateSourceInformation(editObject);
        return cloneObjs;
    }

    /**
     * Records the connection profile of the database that holds data as a sourceConnection node in
     * the deployment script, when the connection metadata allows adding that profile. The database
     * is the containment root of data; non-SQL objects and a missing model are ignored.
     */
    private void updateSourceInformation(EObject data) {
        if (data instanceof SQLObject) {
            if (m_model == null) {
                m_model = m_editor.getInputContext().getModel();
            }

            if (m_model != null) {
                SQLObject db = (SQLObject) containment.getRootElement(data);
                String profileName = ConnectionUtil.getConnectionProfileName(db);

                if (m_editor.metadata().connection().canAddSourceConnectionProfile(profileName)) {
                    DeploymentScriptDBModelsNode parent = getParentNode();
                    DeploymentScriptDBSourceConnectionlNode srcModelNode = (DeploymentScriptDBSourceConnectionlNode) m_model
                            .getDeploymentScriptFactory().createDocumentNode("sourceConnection", parent); //$NON-NLS-1$
                    srcModelNode.setXMLAttribute("name", profileName); //$NON-NLS-1$
                    try {
                        m_model.getDeploymentScriptBase().add(srcModelNode);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
            }
        }
    }

    private DeploymentScriptDBModelsNode getParentNode() {

        // Uses the base's existing model node, or creates a model node under the base when there
        // is none; m_model must already be set.
        DeploymentScriptDBModelsNode parent = m_model.getDeploymentScriptBase(true).getDBModel();
        if (parent == null) {
            parent = (DeploymentScriptDBModelsNode) m_model.getDeploymentScriptFactory().createDocumentNode("model", //$NON-NLS-1$
                    m_model.getDeploymentScriptBase());
        }
        return parent;

    }

    /**
     * Lists each target table with change type 4 and data migration on, recording the source
     * table's connection, schema and name; a pair with either table missing is skipped.
     */
    public void copyDataOnly(ArrayList<CopyDataPair> p_copyDataTableMappings) {
        for (CopyDataPair srcTrgTblPair : p_copyDataTableMappings) {
            org.eclipse.datatools.modelbase.sql.tables.Table sourceTable = srcTrgTblPair.getSourceTable();
            org.eclipse.datatools.modelbase.sql.tables.Table targetTable = srcTrgTblPair.getTargetTable();
            if (sourceTable != null && targetTable != null) {
                addToTableViewer(targetTable, 4, false, true, sourceTable, true);
            }
        }
    }

    /**
     * Clones editObject with no new schema or table and lists the clones through
     * addEachCloneObjectToTableViewer.
     */
    public EObject[] cloneObject(EObject editObject, boolean cloneDependents, boolean p_copyData, boolean refreshTableViewer) {
        EObject[] cloneObjs = (EObject[]) null;
        try {
            cloneObjs = m_clone.clone(editObject, cloneDependents);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a schema, data is copied only when its dependents are cloned too
        boolean copyData = p_copyData;
        if (editObject instanceof Schema) {
            // Example: a schema with p_copyData true and cloneDependents false gives copyData
            // false; for any other object p_copyData is used as is.
            copyData = p_copyData && cloneDependents;
        }
        addEachCloneObjectToTableViewer(editObject, cloneObjs, copyData, refreshTableViewer);
        updateSourceInformation(editObject);
        return cloneObjs;
    }

    /**
     * Lists each clone as a create with migration on, paired with its source object so data
     * migration can record where the data comes from. The source database is taken from
     * p_sourceObject only when it is a catalog object; otherwise null is passed to the conversion
     * and the key lookup is skipped. The editor is marked dirty once, and only if at least one
     * clone was listed.
     */
    public void addEachCloneObjectToTableViewer(EObject p_sourceObject, EObject[] p_cloneObjects, boolean p_copyData,
            boolean refreshTableViewer) {
        Database sourceConnectionDB = null;
        if (p_sourceObject instanceof ICatalogObject) {
            sourceConnectionDB = ((ICatalogObject) p_sourceObject).getCatalogDatabase();
        }
        if (p_cloneObjects != null && p_cloneObjects.length > 0) {
            boolean bMarkDirty = false;

            for (EObject cloneObject : p_cloneObjects) {
                SQLObject sqlObj = (SQLObject) cloneObject;
                SQLObject sourceObject = m_editor.getServices().convertToCatalogObject(sqlObj, sourceConnectionDB);
                // A table that could not be converted is still looked up in the source database by its key
                if (sourceObject == null && sqlObj instanceof BaseTable && p_sourceObject instanceof BaseTable) {
                    String name = sqlObj.getName();
                    String schemaName = ((BaseTable) p_sourceObject).getSchema().getName();
                    SQLTablePKey pkey = SQLTablePKey.factory(schemaName, name);
                    if (sourceConnectionDB != null) {
                        sourceObject = (SQLObject) pkey.find(sourceConnectionDB);
                    }
                }
                boolean bContinue = true;
                Schema schema = m_editor.getServices().getSchemaFromObject(sqlObj);
                // Clones in schema SYSIBM, and schema-less clones whose upper-cased name starts
                // with SYS, are not listed.
                if ((schema != null) && (schema.getName().equals("SYSIBM"))) { //$NON-NLS-1$
                    bContinue = false;
                } else if (schema == null) {
                    String objName = sqlObj.getName();
                    if (objName != null && objName.toUpperCase().startsWith("SYS")) { //$NON-NLS-1$
                        bContinue = false;
                    }
                }
                if (bContinue) {

                    bMarkDirty = true;
                    addToTableViewer(sqlObj, 1, true, p_copyData, sourceObject, refreshTableViewer);
                }
            }
            if (bMarkDirty) {
                m_editor.markDirty();
            }
        }
    }

    /**
     * Lists editObject with change type 5, migration on and the given data flag, recording source
     * for data migration, then refreshes.
     */
    public void implicitCreateObject(EObject source, EObject editObject, boolean copyData) {
        addToTableViewer(editObject, 5, true, copyData, source, true);
    }

    /**
     * Replaces the list with toAdd: the XML nodes are removed and the list cleared, then each
     * entry that passes the system-object filter is put in the map, listed and saved to the XML at
     * once. changedObjectsMap is not cleared, so entries for objects no longer listed stay in it.
     */
    private void bulkAddToTableViewer(HashMap<EObject, ChangeData> toAdd) {
        try {
            m_editor.getInputContext().getModel().getDeploymentScriptBase().removeAllChangedObjNodes();
            // The list is cleared only after the nodes were removed; a CoreException there keeps
            // the old list, and the new entries are appended to it.
            items.clear();
        } catch (CoreException e) {
            ChgMgrUiPlugin.log(e);
        }
        for (Iterator iterator = toAdd.keySet().iterator(); iterator.hasNext();) {
            EObject key = (EObject) iterator.next();
            Schema schema = m_editor.getServices().getSchemaFromObject((SQLObject) key);
            if ((schema != null) && (!schema.getName().equals("SYSIBM"))) { //$NON-NLS-1$
                changedObjectsMap.put(key, toAdd.get(key));
                items.add(key);
                m_editor.fastSaveToXML(key, toAdd.get(key));
            } else {
                SQLObject sqlObj = (SQLObject) key;
                String objName = sqlObj.getName();
                // Skip system objects
                if ((schema == null) && objName != null && !objName.toUpperCase().startsWith("SYS")) { //$NON-NLS-1$
                    changedObjectsMap.put(key, toAdd.get(key));
                    items.add(key);
                    m_editor.fastSaveToXML(key, toAdd.get(key));
                }
            }
        }

        objectsTableViewer.setInput(items);

        if (toAdd.size() > 0) {
            // The first key in HashMap iteration order becomes the edit object and selection, so
            // which object that is does not follow the diff order.
            EObject o = (EObject) toAdd.keySet().toArray()[0];
            m_editor.getHyperlinkGroup().setEditObject(o, null);
            objectsTableViewer.setSelection(new StructuredSelection(o), true);
        }
        refreshTableViewer();
        refreshDecorator();
        m_editor.populateImpactedObject();
    }

    /**
     * Short form: no source object, and the table is refreshed and saved afterwards.
     */
    private void addToTableViewer(final EObject obj, final int changeType, final boolean migration, final boolean dataMigration) {
        addToTableViewer(obj, changeType, migration, dataMigration, null, true);
    }

    /**
     * Records the ChangeData for obj in the map and lists it on the display thread. From another
     * thread the call is queued with asyncExec and returns at once, so the entry appears later;
     * after disposal nothing happens. Source details are stored only for data migration and only
     * when a connection is found for the source: a table gives connection, schema and table names,
     * a schema gives connection and schema names. An earlier entry for obj is replaced.
     */
    private void addToTableViewer(final EObject obj, final int changeType, final boolean migration, final boolean dataMigration,
            final EObject source, final boolean refreshViewer) {
        Display display = m_editor.getEditorSite().getShell().getDisplay();
        if (display.isDisposed()) {
            return;
        }

        if (display.getThread() != Thread.currentThread()) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    addToTableViewer(obj, changeType, migration, dataMigration, source, refreshViewer);
                }
            });
            return;
        }
        if (obj != null) {
            m_editor.getHyperlinkGroup().setEditObject(obj, null);
            ChangeData chgData = new ChangeData(changeType);
            chgData.setMigration(migration);
            chgData.setDataMigration(dataMigration);

            if (dataMigration && source != null) {
                if (source instanceof org.eclipse.datatools.modelbase.sql.tables.Table) {
                    ConnectionInfo connInfo = ConnectionUtil.getConnectionForEObject(source);
                    if (connInfo != null) {
                        chgData.setSourceConnectionName(connInfo.getName());
                        chgData.setSourceSchemaName(((org.eclipse.datatools.modelbase.sql.tables.Table) source).getSchema()
                                .getName());
                        chgData.setSourceTableName(((org.eclipse.datatools.modelbase.sql.tables.Table) source).getName());
                    }
                } else if (source instanceof Schema) {
                    // implicit data migration in effect
                    ConnectionInfo connInfo = ConnectionUtil.getConnectionForEObject(source);
                    if (connInfo != null) {
                        chgData.setSourceConnectionName(connInfo.getName());
                        chgData.setSourceSchemaName(((Schema) source).getName());
                    }
                }
            }
            // keep this around
            changedObjectsMap.put(obj, chgData);
            // Once listed, obj is no longer saved as an impacted table.
            if (impactedTblsList != null && impactedTblsList.containsKey(obj)) {
                // remove this from impacted tables
                impactedTblsList.remove(obj);
            }
            // Setting obj as input makes the content provider append it to the list if its type is
            // supported, and selects it.
            updateTableViewInput(obj);
            // With refreshViewer false the XML is not rewritten, so callers adding several objects
            // can refresh once at the end.
            if (refreshViewer) {
                refreshTableViewer();
            }
        }
    }

    /**
     * Refreshes the table on the display thread, queuing itself asynchronously from other threads;
     * nothing happens after the display is disposed.
     */
    private void refreshTableViewerInDisplayThread() {
        Display display = m_editor.getEditorSite().getShell().getDisplay();
        if (display.isDisposed()) {
            return;
        }

        if (display.getThread() != Thread.currentThread()) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    refreshTableViewerInDisplayThread();
                }
            });
            return;
        }

        objectsTableViewer.refresh();
    }

    /**
     * Resets the input to the whole list on the display thread, with the same queuing and disposal
     * rules.
     */
    private void updateTableViewInput() {

        Display display = m_editor.getEditorSite().getShell().getDisplay();

        if (display.isDisposed()) {
            return;
        }

        if (display.getThread() != Thread.currentThread()) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    updateTableViewInput();
                }
            });
            return;
        }
        objectsTableViewer.setInput(items);
    }

    /**
     * Makes obj the input so the content provider lists it, then selects it; the selection change
     * reaches the table's selection listener, which updates the edit object, the impacted tree and
     * the buttons.
     */
    private void updateTableViewInput(final EObject obj) {
        Display display = m_editor.getEditorSite().getShell().getDisplay();

        if (display.isDisposed()) {
            return;
        }

        if (display.getThread() != Thread.currentThread()) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    updateTableViewInput(obj);
                }
            });
            return;
        }

        objectsTableViewer.setInput(obj);
        objectsTableViewer.setSelection(new StructuredSelection(obj));
    }

    /**
     * Removes a listed object from the map, the viewer and the list; an unlisted object is ignored
     * even if it has a map entry. Both viewer updates run through syncExec, so a caller off the
     * display thread waits for them.
     */
    public void removeFromTableViewer(final EObject sqlObj, boolean refreshViewer) {
        if (this.items.contains(sqlObj)) {
            changedObjectsMap.remove(sqlObj);

            final EObject staticObj = sqlObj;
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    objectsTableViewer.setSelection(null);
                    objectsTableViewer.remove(staticObj);
                }
            });
            this.items.remove(sqlObj);

            EObject nextEditObject = null;

            // The last remaining row becomes the edit object, or the target database when the list
            // is empty; the tooltip comes from its ChangeData, and an object without one clears
            // the tooltip.
            if (items.size() > 0) {
                nextEditObject = (EObject) items.get(items.size() - 1);
            } else {
                nextEditObject = m_editor.getTargetDatabase();
            }
            final EObject editObject = nextEditObject;

            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    m_editor.getHyperlinkGroup().setEditObject(editObject, null);
                    m_sqlObject = editObject;
                    setChangedObjectsListToolTip(changedObjectsMap.get(m_sqlObject));
                }
            });

            if (refreshViewer) {
                refreshTableViewer();
            }
        }
    }

    /**
     * Removes listed create and alter entries whose keys match objects contained in sqlObj, and
     * returns them so a drop's undo can restore them. The dropped object itself is skipped.
     * Returns null when the list is empty, otherwise a map that may be empty. Runs on the display
     * thread, where the list is changed (a drop's worker thread waits for it).
     */
    public HashMap<EObject, ChangeData> removeFromTableViewerFromDropObject(final EObject sqlObj) {
        if (Display.getDefault().getThread() != Thread.currentThread()) {
            final List<HashMap<EObject, ChangeData>> removed = new ArrayList<HashMap<EObject, ChangeData>>();
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    removed.add(removeFromTableViewerFromDropObject(sqlObj));
                }
            });
            // The one-element list carries the result out of the runnable; it stays empty only if
            // syncExec did not run it.
            return removed.isEmpty() ? null : removed.get(0);
        }
        HashMap<EObject, ChangeData> removedObjMap = null;
        if (items != null && items.size() > 0) {
            removedObjMap = new HashMap<EObject, ChangeData>();
            // All objects contained in sqlObj, direct or nested, as the SQL containment service
            // reports them.
            Collection allChildren = CMESqlPlugin.getDefault().getContainmentService().getAllContainedElements(sqlObj);
            Services services = m_editor.getServices();

            for (Object o : items) {
                EObject eobj = (EObject) o;
                if (eobj != sqlObj) {
                    ChangeData changes = changedObjectsMap.get(eobj);
                    if (changes != null) {
                        if ((changes.getChangeType() == ChangeData.ALTER) || (changes.getChangeType() == ChangeData.CREATE)) {
                            // Children are matched by key, not by identity
                            if (services.containsObjectByPKey(eobj, allChildren)) {
                                removedObjMap.put(eobj, changes);
                            }
                        }
                    }
                }
            }

            // Entries are removed only after the loop over items ends, since removing inside it
            // would change the list being iterated; each removal skips its own refresh and one
            // refresh follows.
            if (removedObjMap != null && removedObjMap.size() > 0) {
                for (EObject eObj : removedObjMap.keySet()) {
                    removeFromTableViewer(eObj, false);
                }
                refreshTableViewer();
                return removedObjMap;
            }
        }
        return removedObjMap;
    }

    /**
     * Sets the table tooltip for ALTER, CREATE or DROP, and clears it for any other type or a null
     * ChangeData.
     */
    public void setChangedObjectsListToolTip(ChangeData chgData) {

        if (chgData != null) {
            if (chgData.getChangeType() == ChangeData.ALTER) {
                objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_alterToolTip);
            } else if (chgData.getChangeType() == ChangeData.CREATE) {
                objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_createToolTip);
            } else if (chgData.getChangeType() == ChangeData.DROP) {
                objectsTableViewer.getTable().setToolTipText(IAManager.PROPERTYSECTION_dropToolTip);
            } else {
                objectsTableViewer.getTable().setToolTipText(""); //$NON-NLS-1$
            }
        } else {
            objectsTableViewer.getTable().setToolTipText(""); //$NON-NLS-1$
        }
    }

    /**
     * Drops editObject as one undoable composite: an operation that lists the drop, plus a delete
     * command from the drop helper. A catalog object is first replaced by its target copy, and if
     * none is found the failure is logged and null returned. An object already listed as create or
     * alter loses that entry first, which undo later restores. Returns the object whose drop is
     * listed, or null when nothing could be dropped.
     */
    public EObject dropObject(EObject editObject, IProgressMonitor monitor) {

        final String objectName = ((SQLObject) editObject).getName();
        monitor.beginTask(IAManager.PropertySection_DropObject + ((SQLObject) editObject).getName(), 5);
        EObject objectToDrop = editObject;
        if (editObject instanceof ICatalogObject) {
            objectToDrop = getSameObjectFromTargetDB((ICatalogObject) editObject);
        }

        if (objectToDrop == null) {
            ChgMgrUiPlugin.logErrorMessage(IAManager.PropertySection_UnableToLocate + objectName
                    + IAManager.PropertySection_InCatalogDatabase);
            monitor.done();
            return null;
        }

        CMEModelLoader.ensureObjectFullyLoaded(objectToDrop, ODAEObjectAdapter.registerAdapter(m_editor), null);
        m_wasEditing = false;
        IOperationHistory history = OperationHistoryFactory.getOperationHistory();

        // The drop helper is given the catalog database only when it has none yet.
        if (m_drop.getCatalogDatabase() == null) {
            m_drop.setCatalogDatabase(getCatalogDatabase());
        }

        ChangeData changes = changedObjectsMap.get(objectToDrop);
        if (changes != null) {
            if ((changes.getChangeType() == ChangeData.ALTER) || (changes.getChangeType() == ChangeData.CREATE)) {
                // the object was already altered or created; take it off the list
                removeFromTableViewer(objectToDrop, true);

                m_wasEditing = true;
            }
        }
        monitor.worked(1);
        // A created object has no catalog counterpart, so it is itself the drop subject; any other
        // object is matched in the catalog database after the editor's adapter is added.
        if ((changes != null) && (changes.getChangeType() == ChangeData.CREATE)) {
            m_sqlObject = objectToDrop;
        } else {
            ModelPrimitives.addModelAdapter(objectToDrop, ODAEObjectAdapter.registerAdapter(m_editor));

            m_sqlObject = m_editor.getServices().getObject(getCatalogDatabase(), null, objectToDrop);
        }
        monitor.worked(2);
        if (m_sqlObject == null) {
            System.out.println("PropertySection.dropObject(): Internal error...?"); //$NON-NLS-1$
            return null;
        }

        m_wasEditingObject = objectToDrop;

        // execute captures the shared fields into its own, so undo and redo keep acting on this
        // drop after later drops reassign them.
        IUndoableOperation removeObjCommand = new AbstractOperation("Add Drop Object to List") { //$NON-NLS-1$
            EObject sqlObj;

            EObject targetDBObject;

            HashMap<EObject, ChangeData> childSqlObjs;

            EObject droppedObj;

            boolean wasEditing;

            boolean isNew;

            @Override
            public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
                // The catalog object is first copied into the drop database; that copy stays the
                // listed object only when the key lookups below do not run.
                CloneObject dropClone = new CloneObject(m_editor.getDropDatabase());
                EObject[] clonedObj = dropClone.addToSmallModel(m_sqlObject, false, null, m_editor);
                if (clonedObj != null && clonedObj.length > 0) {
                    sqlObj = clonedObj[0];
                }
                targetDBObject = m_wasEditingObject;
                droppedObj = m_sqlObject;

                wasEditing = m_wasEditing;
                // isNew is read from the drop helper as it stands when the operation runs; an
                // object the helper reports as new is never listed as a drop.
                isNew = m_drop.isNewObject();

                // With a key, the catalog database's object replaces the copy made above, even
                // when the lookup finds nothing.
                PKey objectToDropPKey = m_pkeyProvider.identify(m_wasEditingObject);
                if (objectToDropPKey == null && m_wasEditingObject instanceof LUWTableSpace) {
                    // A table space without a key is looked up by name
                    EList tablespaceList = ((LUWDatabase) m_editor.getCatalogDatabase()).getTablespaces();
                    sqlObj = PKeyImpl.findByNameHelper(tablespaceList, ((SQLObject) m_wasEditingObject).getName());
                } else if (objectToDropPKey != null) {
                    sqlObj = objectToDropPKey.find(m_editor.getCatalogDatabase());
                }
                if (sqlObj != null) {
                    if (!isNew) {
                        // Change type 3 with no migration flags.
                        addToTableViewer(sqlObj, 3, false, false);
                    }

                }
                // Listed creates and alters of objects inside the dropped one are taken off and
                // kept for undo.
                childSqlObjs = removeFromTableViewerFromDropObject(droppedObj);
                return Status.OK_STATUS;
            }

            @Override
            public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
                // Remove the dropped object
                if (!isNew) {
                    removeFromTableViewer(sqlObj, true);
                }
                // Restore the previously edited object
                if (wasEditing) {
                    // The earlier entry comes back as change type 1 for a new object and 2
                    // otherwise, without its former flags.
                    int ChangeType = -1;
                    if (isNew) {
                        ChangeType = 1;
                    } else {
                        ChangeType = 2;
                    }
                    addToTableViewer(targetDBObject, ChangeType, false, false);
                    refreshDecorator();
                }
                // Children return with their original change type and migration flags; source
                // details are not restored.
                if (childSqlObjs != null) {
                    for (Map.Entry<EObject, ChangeData> mapEObj : childSqlObjs.entrySet()) {
                        addToTableViewer(mapEObj.getKey(), mapEObj.getValue().getChangeType(),
                                mapEObj.getValue().getMigration(), mapEObj.getValue().getDataMigration());
                    }
                }
                return Status.OK_STATUS;
            }

            @Override
            public IStatus redo(IProgressMonitor monitor, IAdaptable info) {

                // Redo repeats the list changes of execute from the captured fields, without
                // copying into the drop database again.
                if (wasEditing) {
                    removeFromTableViewer(targetDBObject, false);

                }
                if (sqlObj != null) {
                    if (!isNew) {
                        addToTableViewer(sqlObj, 3, false, false);
                    }
                }
                childSqlObjs = removeFromTableViewerFromDropObject(droppedObj);
                return Status.OK_STATUS;
            }
        };

        removeObjCommand.addContext(getUndoContext());

        monitor.worked(3);

        DataToolsCompositeTransactionalCommand dropCommandComposite = new DataToolsCompositeTransactionalCommand(
                IAManager.PropertySection_EditMenuUndoRedo_Drop + " " + objectName); //$NON-NLS-1$
        // The drop helper may return no delete command; the entry removed above is then put back
        // in map and list, and null is returned without running the operation.
        ICommand deleteObjCommand = m_drop.dropCommand(objectToDrop);
        if (deleteObjCommand == null) {
            if (m_wasEditing) {
                // put the earlier create or alter entry back
                changedObjectsMap.put(objectToDrop, changes);
                items.add(objectToDrop);
                refreshTableViewer();
            }
            monitor.done();
            return null;
        }

        // The list operation is composed first, so it runs before the delete command removes the
        // object from the model.
        dropCommandComposite.compose(removeObjCommand);
        dropCommandComposite.compose(deleteObjCommand);

        monitor.worked(4);

        try {
            history.execute(dropCommandComposite, new SubProgressMonitor(monitor, 1), null);

        } catch (Exception e) {
            // A failure is only logged; the method still returns m_sqlObject.
            ChgMgrUiPlugin.logException(e);
        }
        monitor.done();
        return m_sqlObject;
    }

    @Override
    public void labelProviderChanged(LabelProviderChangedEvent event) {
        // Do nothing when labels need to be refresh. Labels are
        // refreshed already through the refresh logic.
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Edit Object Change Listener
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public void objectChanged(EditObjectProvider p_provider, EObject editObject, Control control) {
        // Only button controls are handled: the alter and drop controls start an alter or drop
        // with no progress reporting, and any other button only records a CREATE entry in the map
        // without listing the object.
        if ((control != null) && (control instanceof Button)) {
            if (control == this.alter) {
                alterObject(editObject, new NullProgressMonitor());
            } else if (control == this.drop) {
                dropObject(editObject, new NullProgressMonitor());
            } else {
                ChangeData chgData = new ChangeData(ChangeData.CREATE);
                changedObjectsMap.put(editObject, chgData);
            }
        }
    }

    /**
     * Get the object in the target database that matches the given catalog object
     * 
     * @return the matching object in the target database
     */
    private EObject getSameObjectFromTargetDB(ICatalogObject object) {
        return m_editor.getServices().convertToModelObject(object, getTargetDatabase());
    }

    @Override
    public void objectChanged(EditObjectProvider p_provider, EObject editObject) {
        // An edited catalog object is swapped for its target model copy, recorded as ALTER, listed
        // by making it the viewer input and selected. The deployment script state becomes model,
        // initTableViewer reloads from XML only if the list is still empty, and the table is
        // refreshed and saved.
        if (editObject instanceof ICatalogObject) {
            editObject = m_editor.getServices().convertToModelObject((ICatalogObject) editObject, getTargetDatabase());
        }

        // Keep this around
        ChangeData chgData = new ChangeData(ChangeData.ALTER);
        changedObjectsMap.put(editObject, chgData);
        // select the alter object in this tab
        objectsTableViewer.setInput(editObject);
        objectsTableViewer.setSelection(new StructuredSelection(editObject), true);
        m_editor.notifyDeploymentScriptState("model"); //$NON-NLS-1$

        initTableViewer();

        refreshTableViewer();
    }

    private void createDndAdapters() {
        // Accepts copy and move drops of local selections only.
        Transfer[] transfers = { LocalSelectionTransfer.getInstance() };
        EditObjectDndDropHelper helper = new EditObjectDndDropHelper();

        if (objectsTableViewer == null) {
            return;
        }

        objectsTableViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transfers,
                new TableViewerDndDropAdapter(objectsTableViewer, helper));
    }

    /**
     * validateDrop caches the dragged selection in m_selection and performDrop consumes it, so a
     * drop only acts on a selection that passed validation.
     */
    class TableViewerDndDropAdapter extends ViewerDropAdapter {

        EditObjectDndDropHelper m_helper;

        IStructuredSelection m_selection;

        TableViewerDndDropAdapter(TableViewer p_viewer, EditObjectDndDropHelper p_helper) {
            super(p_viewer);

            m_helper = p_helper;

            // No insertion feedback is drawn over rows while dragging.
            setFeedbackEnabled(false);
        }

        /**
         * Ignores p_data and works from the cached selection. Non-EObject entries are left out; if
         * any object from another database has a namesake in targetDB, the names are reported and
         * nothing changes. The rest are handled in dependency order: objects already in the target
         * are altered, others are implicitly created against a same-named target object or cloned
         * with dependents, without copying data or refreshing per object. Returns true for any
         * cached selection.
         */
        @Override
        public boolean performDrop(Object p_data) {
            boolean result = false;
            if (m_selection != null) {

                getCurrentOperation();
                getCurrentTarget();

                getTableViewerList();

                Object[] sources = m_selection.toList().toArray(new Object[m_selection.size()]);
                ArrayList<EObject> filterEObject = new ArrayList<EObject>();
                if (sources != null) {
                    for (Object o : sources) {
                        if (o instanceof EObject) {
                            filterEObject.add((EObject) o);
                        }
                    }
                }
                EObject[] itemsToDrop = filterEObject.toArray(new EObject[filterEObject.size()]);
                if (itemsToDrop.length > 0) {
                    Services service = m_editor.getServices();
                    ArrayList<String> sameNameList = new ArrayList<String>();

                    for (int i = 0; i < itemsToDrop.length; i++) {
                        SQLObject source = (SQLObject) itemsToDrop[i];
                        Database sourceDB = service.getDatabase(source);
                        if (!service.isSameDatabase(targetDB, sourceDB)) {
                            if (service.isObjectWithSameNameExist(targetDB, null, source)) {
                                // We have a collision problem, dump it to the list
                                sameNameList.add(source.getName());
                            }
                        }
                    }
                    if (sameNameList.size() > 0) {
                        reportDropError(m_editor, sameNameList); // report to user
                        return result;
                    }

                    EObject[] sortedList = service.sortSQLObjectsByDependency(itemsToDrop);
                    Collection<EObject> createList = new HashSet<EObject>();
                    for (EObject o : sortedList) {
                        if (!service.isInTargetDatabase(getTargetDatabase(), o)) {
                            createList.add(o);
                        }
                    }
                    boolean bChange = false;
                    try {
                        for (int i = 0; i < sortedList.length; i++) {
                            Object source = sortedList[i];

                            if (!createList.contains(source))// alter
                            {
                                alterObject((EObject) source, new NullProgressMonitor());
                                bChange = true;
                            } else {
                                // A same-named target object here can only match an object from
                                // the same database, since namesakes from other databases stopped
                                // the drop above.
                                if (service.isObjectWithSameNameExist(targetDB, null, source)) {
                                    // custom implicit create
                                    m_editor.implicitCreateObject((EObject) source,
                                            service.getObject(targetDB, null, source), false);
                                    bChange = true;
                                } else {
                                    cloneObject((EObject) source, true, false, false);
                                    bChange = true;
                                }
                            }
                        }
                    } finally {
                        // The finally block refreshes and marks dirty even if an alter or clone
                        // throws, so work done before the failure is still saved and shown.
                        refreshTableViewer();
                        if (bChange) {
                            m_editor.markDirty();
                        }
                    }
                }

                result = true;
            }
            return result;
        }

        /**
         * Shows an error dialog with a single OK button whose custom area holds the conflict label
         * and a scrolling list of the clashing names, 100 pixels high.
         */
        private void reportDropError(ChangeManagementEditor editor, final ArrayList<String> names) {
            MessageDialog d = new MessageDialog(editor.getSite().getShell(), IAManager.PropertySection_Error, null,
                    IAManager.PropertySection_CanNotDragAnObjectFromDifferentDatabaseWithSameName, MessageDialog.ERROR,
                    new String[] { IDialogConstants.OK_LABEL }, 0) {
                @Override
                protected Control createCustomArea(Composite parent) {
                    Composite c = new Composite(parent, SWT.NONE);
                    GridLayout gl = new GridLayout(1, true);
                    c.setLayout(gl);
                    Label newLabel = new Label(c, SWT.WRAP);
                    newLabel.setText(IAManager.PASTEDIALOG_NAME_CONFLICT);
                    GridData gd = new GridData(SWT.CENTER, SWT.TOP, false, false);
                    newLabel.setLayoutData(gd);

                    org.eclipse.swt.widgets.List l = new org.eclipse.swt.widgets.List(c, SWT.V_SCROLL);
                    gd = new GridData(SWT.FILL, SWT.TOP, false, false);
                    gd.heightHint = 100;
                    l.setLayoutData(gd);
                    l.setItems(names.toArray(new String[names.size()]));

                    return c;

                }
            };
            d.open();
        }

        @Override
        public boolean validateDrop(Object p_target, int p_operation, TransferData p_transferType) {
            // Valid only for a local selection transfer holding a non-empty structured selection
            // whose first element is not the drop target, with every element supported for copy
            // and paste. Example: two dragged tables, the second unsupported, stop the loop at the
            // second and reject the drop.
            boolean valid = false;
            if (LocalSelectionTransfer.getInstance().isSupportedType(p_transferType)) {

                Object selection = LocalSelectionTransfer.getInstance().nativeToJava(p_transferType);
                if (selection instanceof IStructuredSelection) {
                    m_selection = (IStructuredSelection) selection;
                    if ((m_selection.size() > 0) && (m_selection.getFirstElement() != p_target)) {
                        Iterator iterator = m_selection.toList().iterator();
                        while (iterator.hasNext()) {
                            Object o = iterator.next();
                            valid = m_editor.getServices().isCopyPasteSupported(o);
                            if (!valid) {
                                break;
                            }
                        }
                    }
                }
            }
            if (!valid) {
                m_selection = null; // make sure to leave no mines.
            }
            return valid;
        }
    }

    public void setExistingSchemaList(@SuppressWarnings("rawtypes") List schemaList) {
        // createObject names new schemas uniquely against this list.
        m_create.setExistingSchemaList(schemaList);
    }

    /**
     * UIJob, so its work runs on the display thread; each run hands the current list and map to
     * every decorator the workbench has made and fires one label event.
     */
    class RefreshDecoratorJob extends UIJob {

        private MigrationDecorator miDecorator;

        private DataMigrationDecorator dataDecorator;

        private ExtendedAlterDecorator exDecorator;

        private DropDecorator dropDecorator;

        private AlterDecorator alterDecorator;

        private CreateDecorator createDecorator;

        private MergeDecorator mergeDecorator;

        private BaseDecorator decoratorReference = null;

        RefreshDecoratorJob(String p_name) {
            super(p_name);
        }

        /**
         * The decorators the workbench has made and enabled now: it makes them when it first
         * decorates, and again after one is enabled anew.
         */
        private void getDecorators() {
            miDecorator = MigrationDecorator.getDecorator();
            dataDecorator = DataMigrationDecorator.getDecorator();
            exDecorator = ExtendedAlterDecorator.getDecorator();
            dropDecorator = DropDecorator.getDecorator();
            alterDecorator = AlterDecorator.getDecorator();
            createDecorator = CreateDecorator.getDecorator();
            mergeDecorator = MergeDecorator.getDecorator();
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor p_monitor) {
            // A disposed or missing table ends the job without rescheduling.
            if (objectsTableViewer == null || objectsTableViewer.getControl().isDisposed()) {
                return Status.OK_STATUS;
            }
            // Decorators are fetched on every run, since one may be made after an earlier run.
            getDecorators();
            setListMap();
            if (decoratorReference != null) {
                decoratorReference.fireLabelEvent();
            }
            if (!items.isEmpty() && enabledDecoratorNotMade()) {
                // the workbench makes the decorators when it first decorates a listed object, one
                // after another on its decoration thread; one made later has no list until then
                schedule(1000);
            }
            return Status.OK_STATUS;
        }

        /**
         * ids and made are paired by index, and each id is completed with the decorators package
         * prefix and the Decorator suffix; for example index 3 checks the Drop id against
         * dropDecorator. Returns true as soon as one enabled decorator is still null.
         */
        private boolean enabledDecoratorNotMade() {
            IDecoratorManager manager = ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();
            String[] ids = { "Migration", "Data", "ExtendedAlter", "Drop", "Alter", "Create", "Merge" };
            BaseDecorator[] made = { miDecorator, dataDecorator, exDecorator, dropDecorator, alterDecorator,
                    createDecorator, mergeDecorator };
            for (int i = 0; i < ids.length; i++) {
                if (made[i] == null && manager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators." + ids[i] + "Decorator")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Every decorator gets the same list and map. decoratorReference is one of them, so one
         * label event refreshes them all.
         */
        private void setListMap() {
            // Starting from null means a run with no decorators made fires no label event.
            decoratorReference = null;
            if (miDecorator != null) {
                miDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = miDecorator;
            }

            if (dataDecorator != null) {
                dataDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = dataDecorator;
            }

            if (exDecorator != null) {
                exDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = exDecorator;
            }

            if (dropDecorator != null) {
                dropDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = dropDecorator;
            }

            if (alterDecorator != null) {
                alterDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = alterDecorator;
            }

            if (createDecorator != null) {
                createDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = createDecorator;
            }

            if (mergeDecorator != null) {
                mergeDecorator.setListAndMap(items, changedObjectsMap);
                decoratorReference = mergeDecorator;
            }
        }
    }

    // if deltas were detected, tag the affected objects as needing a merge and alert the user.
    private void processDeltaErrors() {
        // Each error's key is resolved in targetDB, and an object with a map entry gets its merge
        // flag set, which enables Compare and Ignore when it is selected; errors naming other
        // objects change nothing. One error dialog is shown for all errors together.
        if (m_deltaErrors != null && m_deltaErrors.size() > 0) {
            PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
            for (DiffError error : m_deltaErrors) {
                error.getPKey();
                EObject target = pkeyProvider.find(error.getPKey(), targetDB);
                ChangeData chgData = changedObjectsMap.get(target);
                if (chgData != null) {
                    chgData.setNeedMerge(true);
                }
            }
            MessageDialog.openError(m_editor.getSite().getShell(),
                    IAManager.PropertySection_DeltaSmallModelErrorTitle, IAManager.PropertySection_ErrorSyncUpCurrentDB);
        }
    }

    // alter and drop buttons for the impacted objects
    private void createRelatedBtns(Composite client, FormToolkit toolkit, IActionBars actionBars) {

        // Right-aligned cell holding the Alter and Drop buttons for the object selected in the
        // impacted tree.
        Composite container = toolkit.createComposite(client);
        container.setLayoutData(new TableWrapData(TableWrapData.RIGHT, TableWrapData.FILL, 1, 1));
        RowLayout layout = new RowLayout();

        container.setLayout(layout);

        impactedAlterButton = toolkit.createButton(container, IAManager.PropertySection_Ater_Button, SWT.PUSH);
        impactedAlterButton.setToolTipText(IAManager.PropertySection_ImpactedAlterTooltip);
        impactedAlterButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // The selected tree object is matched in the target model; failing that, its
                // catalog-database copy is mapped to the target through the editor. The match gets
                // the editor's adapter and rename listeners and is altered by the editor, unless
                // it is already the edit object.
                IStructuredSelection selection = (IStructuredSelection) relatedObjectsTreeViewer.getSelection();
                if (!selection.isEmpty()) {
                    Object selObj = ((TreeSelection) selection).getFirstElement();
                    if ((selObj != null) && (selObj instanceof ICatalogObject)) {
                        EObject objectInTarget = m_editor.getServices().convertToModelObject((ICatalogObject) selObj,
                                m_editor.getTargetDatabase());
                        if (objectInTarget == null) {
                            SQLObject baseObject = (SQLObject) m_editor.getServices().convertToModelObject(
                                    (ICatalogObject) selObj, m_editor.getCatalogDatabase());
                            if (baseObject != null) {
                                objectInTarget = m_editor.getSameObjectFromTargetDatabase(baseObject);
                            }
                        }
                        if (objectInTarget != null) {
                            CMEModelLoader.addNecessaryAdapters(objectInTarget,
                                    ODAEObjectAdapter.registerAdapter(m_editor), m_editor.getRenameListeners());
                            if (m_editor.getHyperlinkGroup().getEditObject() != objectInTarget) {
                                m_editor.alterObject(objectInTarget);
                            }
                        }
                    }
                }
            }
        });

        impactedDropButton = toolkit.createButton(container, IAManager.PropertySection_Drop_Button, SWT.PUSH);
        impactedDropButton.setToolTipText(IAManager.PropertySection_ImpactedDropTooltip);
        impactedDropButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // Same lookup as the Alter button; the match is dropped by the editor unless it is
                // already the edit object.
                IStructuredSelection selection = (IStructuredSelection) relatedObjectsTreeViewer.getSelection();
                if (!selection.isEmpty()) {
                    Object selObj = ((TreeSelection) selection).getFirstElement();
                    if ((selObj != null) && (selObj instanceof ICatalogObject)) {
                        EObject objectInTarget = m_editor.getServices().convertToModelObject((ICatalogObject) selObj,
                                m_editor.getTargetDatabase());
                        if (objectInTarget == null) {
                            SQLObject baseObject = (SQLObject) m_editor.getServices().convertToModelObject(
                                    (ICatalogObject) selObj, m_editor.getCatalogDatabase());
                            if (baseObject != null) {
                                objectInTarget = m_editor.getSameObjectFromTargetDatabase(baseObject);
                            }
                        }
                        if (objectInTarget != null) {
                            CMEModelLoader.addNecessaryAdapters(objectInTarget,
                                    ODAEObjectAdapter.registerAdapter(m_editor), m_editor.getRenameListeners());
                            if (m_editor.getHyperlinkGroup().getEditObject() != objectInTarget) {
                                m_editor.dropObject(objectInTarget);
                            }
                        }
                    }
                }
            }
        });

        // Create hooks to the Editor's help system
        //
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(client, "com.ibm.datatools.schema.manager.server.extensions.context_id"); //$NON-NLS-1$
    }

    /**
     * The tree spans two columns and is 250 pixels high; populateTree runs at once, and with
     * nothing selected in the table yet it leaves the tree empty.
     */
    private void createRelatedViewer(Composite client, FormToolkit toolkit, IActionBars actionBars) {
        relatedObjectsTree = new Tree(client, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        relatedObjectsTree.setEnabled(true);
        toolkit.adapt(relatedObjectsTree, true, true);
        TableWrapData fd = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 2);
        fd.grabHorizontal = true;
        fd.heightHint = 250;
        relatedObjectsTree.setLayoutData(fd);
        relatedObjectsTreeViewer = new TreeViewer(relatedObjectsTree);
        populateTree();
    }

    /**
     * Returns the catalog objects that the database impact provider reports as impacted by object.
     */
    protected ICatalogObject[] getData(ICatalogObject object) {
        DatabaseImpactProvider impactProvider = DataToolsPlugin.getDefault().getDatabaseImpactProvider();
        ICatalogObject[] catalogObjects = impactProvider.getImpacted(object);
        return catalogObjects;
    }

    /**
     * Builds the subtree depth first: each impacted object gets an item under parentItem with its
     * name, icon and data, and its own impacted objects below it. A non-catalog object ends the
     * recursion.
     */
    protected void createTreeChildrenItem(TreeItem parentItem, SQLObject sqlObject) {
        if (!(sqlObject instanceof ICatalogObject)) {
            return;
        }

        Object[] impactedObjects = getData((ICatalogObject) sqlObject);
        for (int index = 0; index < impactedObjects.length; index++) {
            Object dependent = impactedObjects[index];
            TreeItem dependentItem = new TreeItem(parentItem, SWT.NONE);
            dependentItem.setText(((SQLObject) dependent).getName());
            dependentItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(dependent).getIcon());
            dependentItem.setData(dependent);
            createTreeChildrenItem(dependentItem, (SQLObject) dependent);
        }

    }

    /**
     * Places each impact's target under the item of its first source, starting from parentItem for
     * the root object. A source must already have an item, the root or an earlier impact's target,
     * so a dependent's source must come first; a server source without one gets its own item under
     * the root. Example: impacts T to V1 then V1 to V2 give V1 below T and V2 below V1.
     */
    protected void createTreeChildrenItem(TreeItem parentItem, DependencyImpactDescription[] impacts) {
        HashMap<SQLObject, TreeItem> treeItems = new HashMap<SQLObject, TreeItem>();
        treeItems.put((SQLObject) parentItem.getData(), parentItem);

        for (DependencyImpactDescription impact : impacts) {
            SQLObject dependent = (SQLObject) impact.getTarget();
            SQLObject source = (SQLObject) impact.getSource()[0];

            TreeItem newParentItem = treeItems.get(source);
            if (newParentItem == null) {
                // a server source without an item yet gets its own item under the parent
                if (source instanceof LUWServer) {
                    TreeItem serverItem = new TreeItem(parentItem, SWT.NONE);
                    populateTreeItem(serverItem, source);
                    treeItems.put(source, serverItem);
                    newParentItem = serverItem;
                }
            }

            TreeItem dependentItem = new TreeItem(newParentItem, SWT.NONE);
            populateTreeItem(dependentItem, dependent);
            treeItems.put(dependent, dependentItem);
        }
    }

    /**
     * Rebuilds the impacted tree for the table's selection. Each selected object is matched in the
     * catalog database, or through its base-database copy, loaded fully and shown as a root item
     * with its impacts. A part of a table other than an index, constraint or trigger is shown as
     * the table, so column C of table T gives root T. Wrappers show aggregate impacts, other
     * catalog objects direct ones.
     */
    public void populateTree() {
        impactedObjectList.clear();
        relatedObjectsTree.removeAll();
        ChangeManagementEditor editor = (ChangeManagementEditor) getPage().getEditor();
        if (objectsTableViewer == null) {
            return;
        }
        StructuredSelection sel = (StructuredSelection) objectsTableViewer.getSelection();
        if ((sel != null) && (sel.size() > 0)) {
            for (Iterator iter = sel.iterator(); iter.hasNext();) {
                SQLObject sqlObject = (SQLObject) iter.next();
                if (!impactedObjectList.contains(sqlObject)) {
                    Database catalogDatabase = editor.getCatalogDatabase();
                    if ((sqlObject != null) && (catalogDatabase != null)) {
                        SQLObject catalogObject = editor.getServices().convertToCatalogObject(sqlObject,
                                catalogDatabase);
                        if (catalogObject == null) {
                            SQLObject baseObject = editor.getSameObjectFromBaseDatabase(sqlObject);
                            catalogObject = editor.getServices().convertToCatalogObject(baseObject,
                                    catalogDatabase);
                        }

                        if (catalogObject != null) {
                            // synchronize wait for catalog object finish load.
                            synchronized (catalogObject) {
                                CMEModelLoader.ensureObjectFullyLoaded(catalogObject, null, null);
                            }
                            SQLObject rootObject = null;
                            EObject container = ContainmentServiceImpl.INSTANCE.getContainer(catalogObject);
                            if ((container instanceof org.eclipse.datatools.modelbase.sql.tables.Table)
                                    && !(catalogObject instanceof Index) && !(catalogObject instanceof Constraint)
                                    && !(catalogObject instanceof Trigger)) {
                                rootObject = (org.eclipse.datatools.modelbase.sql.tables.Table) container;
                            } else {
                                rootObject = catalogObject;
                            }

                            DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
                            TreeItem rootItem = new TreeItem(relatedObjectsTree, SWT.NONE);
                            populateTreeItem(rootItem, rootObject);
                            if (rootObject instanceof ICatalogObject) {
                                if (rootObject instanceof LUWWrapper) {
                                    // populate aggregate impacted objects
                                    createTreeChildrenItem(rootItem, depImpInstance.getAggregateImpacted(rootObject, -1));
                                } else {
                                    // populate directly impacted objects
                                    createTreeChildrenItem(rootItem, depImpInstance.getDirectImpacted(rootObject, -1));
                                }
                            } else {
                                // A non-catalog root gets no children, but is still recorded and
                                // expanded.
                                createTreeChildrenItem(rootItem, new DependencyImpactDescription[0]);
                            }
                            rootItem.setExpanded(true);
                            impactedObjectList.add(sqlObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Item data holds the SQL object itself, which the impacted Alter and Drop buttons and the
     * source lookup in createTreeChildrenItem read back.
     */
    private void populateTreeItem(TreeItem dependentItem, SQLObject dependent) {
        dependentItem.setText(getText(dependent));
        dependentItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(dependent).getIcon());
        dependentItem.setData(dependent);
    }

    /**
     * SQL objects read as their display type in angle brackets followed by the fully qualified
     * name, such as <Table> and then the table's qualified name; anything else uses toString.
     */
    public String getText(Object element) {
        if (element instanceof SQLObject) {
            return "<" + getTypeName((SQLObject) element) + ">" + SchemaUtilities.GetFullyQualifiedName((SQLObject) element); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return element.toString();
    }

    private String getTypeName(SQLObject obj) {

        return IDataToolsUIServiceManager.INSTANCE.getLabelService(obj).getDisplayType();
    }

    public TreeViewer getRelatedObjectsTreeViewer() {
        return relatedObjectsTreeViewer;
    }

    /**
     * Compare and Ignore start disabled; the table's selection listener enables them for
     * merge-needed entries.
     */
    private void createObjectListButtons(Composite tableViewerComposite, FormToolkit toolkit) {

        Composite objButtons = toolkit.createComposite(tableViewerComposite);
        TableWrapData addButtonData = new TableWrapData(TableWrapData.RIGHT, TableWrapData.FILL, 1, 1);
        objButtons.setLayoutData(addButtonData);

        objButtons.setLayout(new RowLayout());

        compareButton = toolkit.createButton(objButtons, IAManager.PropertySection_Compare, SWT.PUSH);
        compareButton.setVisible(true);
        compareButton.setText(IAManager.PropertySection_Compare);
        compareButton.setToolTipText(IAManager.PropertySection_CompareTooltip);
        compareButton.setEnabled(false);
        compareButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // The selected object's key is looked up in m_smallModel; when found, the
                // apply-delta wizard compares the two at 800 by 600. After OK the entry's type
                // flips, CREATE to ALTER and ALTER to CREATE, other types unchanged, the merge
                // flag is cleared and the list saved. Compare is disabled after the wizard closes
                // either way.
                IStructuredSelection selection = (IStructuredSelection) objectsTableViewer.getSelection();
                if (selection != null) {
                    EObject selectedObj = (EObject) selection.getFirstElement();
                    if (selectedObj != null) {
                        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
                        PKey pkey = pkeyProvider.identify(selectedObj);
                        ChangeData chgData = changedObjectsMap.get(selectedObj);
                        EObject objInSmallModel = pkey.find(m_smallModel);
                        if (objInSmallModel != null) {
                            ApplyDeltaWizard wiz = new ApplyDeltaWizard(m_editor, objInSmallModel, selectedObj);
                            WizardDialog diag = new WizardDialog(ChgMgrUiPlugin.getDefault().getWorkbench()
                                    .getActiveWorkbenchWindow().getShell(), wiz);
                            diag.setPageSize(800, 600);
                            if (diag.open() == Window.OK) {
                                if (chgData.getChangeType() == ChangeData.CREATE) {
                                    chgData.setChangeType(ChangeData.ALTER);
                                } else if (chgData.getChangeType() == ChangeData.ALTER) {
                                    chgData.setChangeType(ChangeData.CREATE);
                                }
                                chgData.setNeedMerge(false);
                                changedObjectsMap.put(selectedObj, chgData);
                                refreshTableViewer();
                            }
                            compareButton.setEnabled(false);
                            diag = null;
                        }
                    }
                }
            }
        });

        ignoreButton = toolkit.createButton(objButtons, IAManager.PropertySection_Ignore, SWT.PUSH);
        ignoreButton.setVisible(true);
        ignoreButton.setText(IAManager.PropertySection_Ignore);
        ignoreButton.setToolTipText(IAManager.PropertySection_IgnoreTooltip);
        ignoreButton.setEnabled(false);
        ignoreButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // Clears the merge flag of the selected entry without comparing, then saves the
                // list; the change type stays as it was.
                IStructuredSelection selection = (IStructuredSelection) objectsTableViewer.getSelection();
                if (selection != null) {
                    EObject selectedObj = (EObject) selection.getFirstElement();
                    if (selectedObj != null) {
                        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
                        pkeyProvider.identify(selectedObj);
                        ChangeData chgData = changedObjectsMap.get(selectedObj);
                        chgData.setNeedMerge(false);
                        changedObjectsMap.put(selectedObj, chgData);
                        refreshTableViewer();
                    }
                }
            }
        });

        addButton = toolkit.createButton(objButtons, IAManager.PropertySection_AddButton, SWT.PUSH);
        addButton.setVisible(true);
        addButton.setText(IAManager.PropertySection_AddButton);
        addButton.setToolTipText(IAManager.PropertySection_AddButtonToolTip);
        // Opens AlterDropInCMSEDialog on the active workbench window for this editor.
        addButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                AlterDropInCMSEDialog diag = new AlterDropInCMSEDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getShell(), m_editor);
                diag.open();
            }
        });
    }

    /**
     * The map is created on first use; adding the same object again replaces its ChangeData.
     */
    public void addToImpactedTblsList(EObject obj, ChangeData chgData) {
        if (impactedTblsList == null) {
            impactedTblsList = new HashMap<EObject, ChangeData>();
        }
        impactedTblsList.put(obj, chgData);
    }

    // Removes listed objects, other than created ones, that are missing from the catalog database
    public void objectListSanityCheck() {
        // Keys are copied to an array first, because removeFromTableViewer removes entries from
        // the map while the loop runs.
        Object[] objects = changedObjectsMap.keySet().toArray();
        Services services = m_editor.getServices();
        for (Object object : objects) {
            ChangeData cd = changedObjectsMap.get(object);
            if (cd.getChangeType() != ChangeData.CREATE
                    && !services.isInTargetDatabase(m_editor.getCatalogDatabase(), object)) {
                // Only listed objects are removed; map entries for objects not in the list stay,
                // and every key must be a SQLObject.
                removeFromTableViewer((SQLObject) object, true);
            }
        }
    }
}
