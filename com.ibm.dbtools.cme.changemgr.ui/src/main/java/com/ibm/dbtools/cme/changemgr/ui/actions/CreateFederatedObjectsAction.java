/*
 * Builds a context-menu action that creates a new federated database object, such as a nickname,
 * federated procedure, server or user mapping, under the object the user selected in a tree view.
 * Whenever the selection changes or the action runs, initVariables climbs from the first selected
 * element to a real catalog parent, and setContext derives the table, schema, database and
 * database definition from it. run then calls processParameters, which may replace that parent by
 * prompting for a schema, wrapper or server, and stores the result as the single creation
 * parameter. Depending on the database kind and the user's choice, the parameter goes either to
 * the change management editor through bringUpOAE or to a command factory whose product opens in a
 * property editor; cleanUp resets the derived state once the try block in run ends.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.internal.ui.util.SchemaUtilities;
import com.ibm.datatools.core.internal.ui.util.resources.ResourceLoader;
import com.ibm.datatools.core.ui.command.CommandFactoryService;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.datatools.core.ui.services.ICommandElementFactories;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyConfiguration;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyEditorInput;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.SchemaManagerMessages;
import com.ibm.datatools.schema.manager.server.extensions.util.CatalogHelper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.cme.changemgr.ui.actions.flat.DSECreateUtilities;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementPage;
import com.ibm.dbtools.cme.changemgr.ui.util.CreatePopUpFilter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.constraints.Assertion;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Holds the context derived from the current selection; setContext fills the fields, and cleanUp
 * clears table, schema, database, dbDef and parameters but leaves selectedObj, selectedParent,
 * newObjectType and label.
 */
public class CreateFederatedObjectsAction extends FederatedObjectsAbstractAction {
    
    /**
     * Passed to the command factory as the new object's label, since no properties are gathered
     * before creation.
     */
    private static final String NO_LABEL = "";
    
    protected Schema schema;
    
    protected Database database;
    
    protected DatabaseDefinition dbDef;
    
    protected Table table;
    
    /**
     * Raw first selected element; run proceeds only when it is a virtual node or a flat folder.
     */
    protected Object selectedObj;
    
    /**
     * Catalog parent resolved from the selection, or null when it is not an SQLObject;
     * processParameters may swap it for a prompted schema, wrapper or server.
     */
    protected SQLObject selectedParent;
    
    /**
     * Set by initializeMenu; it decides which prompts processParameters shows and what gets
     * created.
     */
    protected EClass newObjectType;
    
    private String label;
    
    /**
     * Receives one entry per run from processParameters, and run reads index 0; cleanUp clears it,
     * otherwise a second run would still find the previous parent at index 0.
     */
    private final List<Object> parameters = new ArrayList<Object>();
    
    
    /**
     * Deliberate no-op; the context is built lazily from the selection rather than at
     * initialization.
     */
    @Override
    protected void initialize() {
    //do nothing
    }
    
    /**
     * Resets the derived context so a later run recomputes it from the then-current selection.
     */
    private void cleanUp() {
        this.table = null;
        this.schema = null;
        this.database = null;
        this.dbDef = null;
        this.parameters.clear();
    }
    
    /**
     * Fills gaps upward: given only a table, the schema becomes table.getSchema() and the database
     * that schema's database, and dbDef is looked up only when a database is known. An explicitly
     * passed schema or database is kept as given.
     */
    public void setContext( Object selobj, Object parentobj, Database database, Schema schema, Table table, boolean loadobjects ) {
        SQLObject sqlParent = null;
        if (parentobj instanceof SQLObject) {
            sqlParent = (SQLObject) parentobj;
        }
        
        if (loadobjects) {
            // Requires parentobj to be an EObject whenever loadobjects is true; initVariables
            // always passes false.
            CatalogHelper.loadCatalogObjects((EObject) parentobj);
        }
        selectedObj=selobj;
        selectedParent = sqlParent;
        this.table = table;
        if (null != table && null == schema) {
            schema = table.getSchema();
        }
        this.schema = schema;
        if (null != schema && null == database) {
            database = schema.getDatabase();
        }
        this.database = database;
        if (null != this.database) {
            dbDef = CatalogHelper.getDBDef(this.database);
        }
    }
    
    
    
    /**
     * Returns the resolved parent object, or null for a null, empty or non-structured selection;
     * only the first selected element is considered.
     */
    private Object initVariables() {
        if (null != m_selection && !m_selection.isEmpty() && m_selection instanceof IStructuredSelection
                && ((IStructuredSelection) m_selection).size() != 0) {
            Object selobj = ((IStructuredSelection) m_selection).getFirstElement();
            Object parentobj = selobj;
            
            Database db = null;
            Schema schema = null;
            Table table = null;
            boolean loadObjects = false;
            
            // Virtual nodes are grouping folders in the tree, so the loop climbs until it reaches
            // a non-virtual object.
            while (parentobj instanceof IVirtualNode) {
                parentobj = ((IVirtualNode) (parentobj)).getParent();
            }
            
            // A flat folder is replaced by its nearest parent that is not a folder.
            if (parentobj instanceof FlatFolder) {
                parentobj = ((FlatFolder) parentobj).getNonFolderParent();
            }
            // A table sets only table and a schema-owned object sets only schema, leaving
            // setContext to derive the rest; any other catalog object supplies just its catalog
            // database.
            if (parentobj instanceof Table) {
                table = (Table) parentobj;
            } else if (parentobj instanceof Schema) {
                schema = (Schema) parentobj;
            } else if (parentobj instanceof Routine) {
                schema = ((Routine)parentobj).getSchema();
            } else if (parentobj instanceof DistinctUserDefinedType) {
                schema = ((DistinctUserDefinedType)parentobj).getSchema();
            } else if (parentobj instanceof Sequence) {
                schema = ((Sequence)parentobj).getSchema();
            } else if (parentobj instanceof Trigger) {
                schema = ((Trigger)parentobj).getSchema();
            } else if (parentobj instanceof Index) {
                schema = ((Index)parentobj).getSchema();
            } else if (parentobj instanceof TableConstraint) {
                // A table constraint's container is cast to Table to reach the schema.
                schema = ((Table)((TableConstraint)parentobj).eContainer()).getSchema();
            } else if (parentobj instanceof Assertion) {
                schema = ((Assertion)parentobj).getSchema();
            } else if (parentobj instanceof ICatalogObject) {
                ICatalogObject catalogObject = (ICatalogObject) parentobj;
                db = catalogObject.getCatalogDatabase();
            }
            
            // loadObjects is still false here, so no catalog objects are loaded on this path.
            setContext(selobj, parentobj, db, schema, table, loadObjects);
            return parentobj;
        }
        return null;
    }
    
    
    
    
    /**
     * Must be called before run, since processParameters dereferences newObjectType.
     */
    public void initializeMenu(ImageDescriptor imageDescriptor, String p_label, EClass objectType) {
        setImageDescriptor(imageDescriptor);
        setText(p_label);
        newObjectType = objectType;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Any non-structured selection clears m_selection; a structured one is stored and the
        // context recomputed at once. The action argument is not used.
        if (selection instanceof IStructuredSelection) {
            m_selection = selection;
            initVariables();
        } else {
            m_selection = null;
        }
    }
    
    /**
     * Returns false when the user cancels a prompt or no server exists, which makes run stop;
     * otherwise it appends the final parent to parameters.
     */
    protected boolean processParameters() {
        
        if (!(selectedParent instanceof Schema)&&!(selectedParent instanceof LUWWrapper)) {
            
            // For nickname, IA needs to know the parent schema, it will either come from this or from the optional dialog if top level menu item is clicked
            if (newObjectType.equals(LUWPackage.eINSTANCE.getLUWGenericNickname())
                    || newObjectType.equals(LUWPackage.eINSTANCE.getFederatedProcedure())) {
                selectedParent = DSECreateUtilities.promptSchema(database);
                if (null == selectedParent) {
                    return false;
                }
            }
        } 
        
        // For a new server under a database, a wrapper is asked for only when the database has
        // wrappers; cancelling aborts, a non-wrapper answer keeps the database as parent, and with
        // no wrappers the database stays the parent without a prompt.
        if(newObjectType.equals(LUWPackage.eINSTANCE.getLUWServer())&&selectedParent instanceof Database)
        {
            ChangeManagementEditor ce = new ChangeManagementEditor();
            ce.setTargetDatabase(this.database);
            // Assumes the target database is an LUW database.
            LUWDatabase db = (LUWDatabase)this.database;
            if(db.getWrappers().size()>0)
            {
                EObject wrapper = CreatePopUpFilter.promptOptionsForServer(ce);
                if(null == wrapper){
                    return false;
                }
                                
                if(wrapper instanceof LUWWrapper)
                {
                    selectedParent = (SQLObject)wrapper;
                }
            }
        }
        
        // A user mapping needs an existing server, so every wrapper is searched until the first
        // one owning at least one server.
        if(newObjectType.equals(LUWPackage.eINSTANCE.getLUWUserMapping())&&selectedParent instanceof Database)
        {
            ChangeManagementEditor ce = new ChangeManagementEditor();
            ce.setTargetDatabase(this.database);
            LUWDatabase db = (LUWDatabase)this.database;
            boolean bAtLeastOneServer = false;
            if(db.getWrappers().size()>0)
            {
                EList<LUWWrapper> wrappers = db.getWrappers();
                for(LUWWrapper wrapper:wrappers)
                {
                    EList<LUWServer> servers = wrapper.getServers();
                    if(servers.size()>0)
                    {
                        bAtLeastOneServer = true;
                        break;
                    }
                }
            }
            
            if(!bAtLeastOneServer)
            {
                // The error dialog is parented to the viewer's shell, so a viewer must be set on
                // this action.
                MessageDialog.openError(viewer.getControl().getShell(), IAManager.AlterDropInCMSEDialog_NoServerError, IAManager.AlterDropInCMSEDialog_NoServerInTheDatabase);
                return false;
            }
            
            
            
            EObject server = CreatePopUpFilter.promptOptionsForUserMapping(ce);
            if(null == server){
                return false;
            }
            
            
            if(server instanceof LUWServer)
            {
                selectedParent = (SQLObject)server;
            }
            
            
        }
        
        // After cleanUp this is the only element, so run's parameters.get(0) is the parent.
        parameters.add(selectedParent);
        
        // we dont have any properties
        label = NO_LABEL;
        return true;
        
    }
    
    /**
     * Stops early for other selections, and in that case returns before the try, so cleanUp is not
     * run.
     */
    public void run() {
        
        if (!((selectedObj instanceof IVirtualNode) || (selectedObj instanceof FlatFolder))) {
            return;
        }
        try
        {
            // Recomputes the context, because cleanUp from a previous run cleared table, schema
            // and database.
            initVariables();
            if (!processParameters()) {
                return;
            }
            
            // Only LUW databases can use the change management editor: the user is asked when
            // isPromptUser(1) holds, otherwise the stored preference decides. cancelAction is
            // reset before returning so the next run does not start cancelled.
            boolean bUseOAE = true;
            if (null != this.database && this.database instanceof LUWDatabase ) {
                           if (isPromptUser(1)) {
                        boolean result = queryUserResponse(1);
                        if (cancelAction) {
                             cancelAction = false;
                             return;
                        }
                                if (result == false) {
                                     bUseOAE = false;
                                   }
                              } else {
                            bUseOAE = isUsingOAEonCreate();
                          }
            } else {
                  bUseOAE = false;
            }
              
              if (bUseOAE) {
                  
                  // Parameters available at this point to select the correct db even if
                  // you have multiple dbs opened in your project explorer
                  m_database = ((ICatalogObject)(parameters.get(0))).getCatalogDatabase();
                  // The cast assumes the parent is a catalog object; when its catalog database is
                  // null no editor opens and the action ends.
                  if (null != m_database) {
                      bringUpOAE(parameters, 1, newObjectType);
                  }
                  return;
              }
              // Collects open objects related to the parent that block creation, for the warning
              // message.
              List<SQLObject> relatedOpenObjects = new ArrayList<SQLObject>(4);
              if (isActionOK(relatedOpenObjects)) {
                  ICommandElementFactories factories = CommandFactoryService.INSTANCE.getCommandFactories(this.database);
                  // The factory receives the empty label and the single parent; if it yields null,
                  // a bare element of the same type comes from the database definition's model
                  // factory.
                  SQLObject eObject = (SQLObject) factories.create(newObjectType, label, parameters);
                  if( eObject == null){
                      eObject = (SQLObject) dbDef.getDataModelElementFactory().create(newObjectType);
                  }
                  startEditor(eObject);
              } else {
                  // A virtual-node selection gets a message listing the blocking objects; anything
                  // else gets the generic cannot-perform text.
                  Object obj = ((IStructuredSelection) m_selection).getFirstElement();
                  String message = "";     //$NON-NLS-1$
                  if (null != obj && obj instanceof IVirtualNode) {
                      String objname = ((IVirtualNode) obj).getName();
                      message = getMessage(objname, relatedOpenObjects);
                  } else {
                      message = MessageFormat.format(ResourceLoader.DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM, SchemaManagerMessages.Create_Action);
                  }
                  MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
              SchemaManagerMessages.Create_Title, message);
              }
        }
        finally
        {
            // Runs on every exit from the try, including cancels and exceptions.
            cleanUp();
        }
    }
    
    /**
     * Callback with the opened editor: the property section is pointed at the editor's target
     * database before the object is created; nothing happens without an editor page.
     */
    @Override
    public void issueEditorAction(ChangeManagementEditor p_editor, List p_eObjs) {
    ChangeManagementPage page = p_editor.getEditorPage();
    if (null != page) {
        page.getPropertySection().setTargetDatabase(p_editor.getTargetDatabase());
        p_editor.createObject(p_eObjs, newObjectType);
        }
    }
    
    /**
     * Each blocking object adds a tab, its fully qualified name and a newline, so two objects give
     * two indented lines; that text fills the second placeholder of the format string.
     */
    private String getMessage(String objname, List<SQLObject> relatedOpenObjects) {
    StringBuffer buf = new StringBuffer(40);
    for (int index = 0; index < relatedOpenObjects.size(); index++) {
        buf.append('\t');
        buf.append(SchemaUtilities.GetFullyQualifiedName(relatedOpenObjects.get(index)));
        buf.append('\n');
    }
    String reasons = buf.toString();
    String message = MessageFormat.format(ResourceLoader.DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM_1,
        SchemaManagerMessages.Create_Action,
        reasons);
    return message;
    }
    
    /**
     * Calling initVariables here recomputes selectedParent from the selection, so the check covers
     * the selection's parent while parameters keeps the parent chosen in processParameters. A null
     * parent or any related open object makes it return false.
     */
    private boolean isActionOK(List<SQLObject> relatedOpenObjects) {
        if (null != m_selection && m_selection instanceof IStructuredSelection) {
            initVariables();
            
            boolean ok = true;
            if (selectedParent == null) {
                ok = false;
            } 
            else {
                List<SQLObject> related = EMFUtilities.getRelatedOpenObjects(selectedParent);
                if (related.size() > 0) {
                    relatedOpenObjects.addAll(related);
                    ok = false;
                }
            }
            return ok;
        }
        return false;
    }
    
    
    /**
     * The input is marked new; if its configuration cannot be initialized no editor opens, and
     * exceptions while opening are logged, not rethrown.
     */
    protected void startEditor(SQLObject tempObject) {
        DboPropertyConfiguration dboPC = new DboPropertyConfiguration();
        DboPropertyEditorInput input = new DboPropertyEditorInput(dboPC, tempObject);
        input.setNew(true);
        if (!input.initializeDboPropertyConfiguration(tempObject)) {
            return ;
        }
        try {
            ServerExtensionsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()
            .getActivePage()
            .openEditor(input, "com.ibm.datatools.schema.manager.server.extensions.editor.MultiPageDbObjectEditor"); //$NON-NLS-1$
        } 
        catch (Exception ex) {
            ServerExtensionsPlugin.getDefault().writeLog(IStatus.ERROR, 0, ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns a fixed notice string and touches no instance state.
     */
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
}
