package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.internal.ui.util.SchemaUtilities;
import com.ibm.datatools.core.internal.ui.util.TableUtilities;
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
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementPage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.constraints.Assertion;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Action that creates a new database object under the selected node, either
 * through the object administration editor or through the DB object property
 * editor.
 */
public class DSECreateDBObjectAction extends AbstractAction {

	private static final String NO_LABEL = ""; //$NON-NLS-1$

	/** schema that the new object under */
	protected Schema schema;
	/** database that the new object in */
	protected Database database;
	/** database definition */
	protected DatabaseDefinition dbDef;
	/** table that the new object under */
	protected SQLObject table;
	/** user selected node */
	protected Object selectedObj;
	/** selected parent node */
	protected SQLObject selectedParent;
	/** target EClass for the new DB object */
	protected EClass newObjectType;

	/** parameters for the new object */
	private final List<Object> parameters = new ArrayList<Object>();

	/** label for the newly created element*/
	private String label;

	/** position of the element amongs peers*/
	private int position = 0;

	/**
	 * Creates the action.
	 */
	public DSECreateDBObjectAction() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
	}

	/**
	 * Drops the per-run context so a later run never reuses the catalog objects or parameters of
	 * an earlier one; selectedObj and selectedParent are kept and are only replaced by the next
	 * selection.
	 */
	private void cleanUp() {
		table = null;
		schema = null;
		database = null;
		dbDef = null;
		parameters.clear();
	}

	/**
	 * This method loads the environment context, it is up to the user to decide
	 * where to put the new object, this method load up all info to the model, the
	 * wizard.
	 *
	 * @param selobj selected object
	 * @param parentobj parent
	 * @param database database object
	 * @param schema schema object
	 * @param table table object
	 * @param loadobjects true if objects should be loaded
	 */
	public void setContext(Object selobj, Object parentobj, Database database, Schema schema, Table table, boolean loadobjects) {

		SQLObject sqlParent = null;
		if (parentobj instanceof SQLObject) {
			sqlParent = (SQLObject) parentobj;
		}

		// Catalog children are loaded before the context is stored, so later lookups under the
		// parent see populated collections; the cast assumes parentobj is an EObject whenever
		// loadobjects is true.
		if (loadobjects) {
			CatalogHelper.loadCatalogObjects((EObject) parentobj);
		}
		selectedObj = selobj;
		selectedParent = sqlParent;
		this.table = table;

		// A missing schema is derived from the table and a missing database from the schema, so
		// passing only a table fills in all three; explicit arguments always take priority.
		if (table != null) {
			if (schema == null) {
				schema = table.getSchema();
			}
		}
		this.schema = schema;

		if (schema != null) {
			if (database == null) {
				database = schema.getDatabase();
			}
		}
		this.database = database;
		// dbDef stays null when no database is known, and run() then only reaches it on the
		// in-memory path if the command factory returns null.
		if (this.database != null) {
			dbDef = CatalogHelper.getDBDef(this.database);
		}
	}

	/**
	 * Initialize the internal variables with selected object and make sure
	 * everything is ready.
	 *
	 * @return an object (eParent).
	 */
	private Object initVariables() {

		// Only the first element of a structured selection decides the context; further selected
		// nodes are ignored.
		if (m_selection != null && !m_selection.isEmpty() && (m_selection instanceof IStructuredSelection) && ((IStructuredSelection) m_selection).size() != 0) {
			Object selobj = ((IStructuredSelection) m_selection).getFirstElement();

			Object parentobj = selobj;
			Database db = null;
			Schema l_schema = null;
			Table l_table = null;
			boolean loadObjects = false;
			// Virtual folder nodes are climbed until a real model object is reached, because only
			// the model object says where the new object belongs.
			while (parentobj instanceof IVirtualNode) {
				parentobj = ((IVirtualNode) parentobj).getParent();
			}

			if (parentobj instanceof FlatFolder) {
				parentobj = ((FlatFolder) parentobj).getNonFolderParent();
			}
			if (parentobj instanceof Table) {
				l_table = (Table) parentobj;
			} else if (parentobj instanceof Schema) {
				l_schema = (Schema) parentobj;
			} else if (parentobj instanceof Routine) {
				l_schema = ((Routine) parentobj).getSchema();
			} else if (parentobj instanceof DistinctUserDefinedType) {
				l_schema = ((DistinctUserDefinedType) parentobj).getSchema();
			} else if (parentobj instanceof Sequence) {
				l_schema = ((Sequence) parentobj).getSchema();
			} else if (parentobj instanceof Trigger) {
				l_schema = ((Trigger) parentobj).getSchema();
			} else if (parentobj instanceof Index) {
				l_schema = ((Index) parentobj).getSchema();
			} else if (parentobj instanceof TableConstraint) {
				// A table constraint has no schema of its own, so the schema comes from its
				// containing table; this cast fails if the container is not a Table.
				l_schema = ((Table) ((TableConstraint)parentobj).eContainer()).getSchema();
			} else if (parentobj instanceof Assertion) {
				l_schema = ((Assertion) parentobj).getSchema();
			} else if (parentobj instanceof ICatalogObject) {
				ICatalogObject catalogObject = (ICatalogObject) parentobj;
				db = catalogObject.getCatalogDatabase();

				if (parentobj instanceof EObject) {
					if (!(parentobj instanceof Database)) {
						loadObjects = true;
					}
				}
			}

			// Runs even when nothing matched, so a stray parent leaves schema, table and database
			// null.
			setContext(selobj, parentobj, db, l_schema, l_table, loadObjects);
			return parentobj;
		}

		return null;
	}

	/**
	 * initialize the object info, this call is still issued by initMenu
	 *
	 * @param imageDescriptor image descriptor
	 * @param p_label label
	 * @param objectType DB object type
	 * @param p_position position
	 */
	public void initializeMenu(ImageDescriptor imageDescriptor, String p_label, EClass objectType, int p_position) {

		setImageDescriptor(imageDescriptor);
		setText(p_label);
		newObjectType = objectType;
		position = p_position;
	}

	/**
	 * The context is recomputed on every selection change; a non-structured selection clears
	 * m_selection, which later makes isActionOK fail.
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		if (selection instanceof IStructuredSelection) {
			m_selection = selection;
			initVariables(); // Gather context information.
		} else {
			m_selection = null;
		}
	}

	/**
	 * process the parameter in order to get all required elements ready for
	 * creating the command
	 */
	protected void processParameters() {
		// The parent is always the first parameter; the OAE path reads it back as
		// parameters.get(0) and passes the list starting at index 1.
		parameters.add(selectedParent);
		// Check if this is a ForeignKey object, since we need to provide
		// the parent table as well.
		label = NO_LABEL;
		// A foreign key needs the referenced table too, chosen by the user, so the parent must be
		// a BaseTable here.
		if (newObjectType == SQLConstraintsPackage.eINSTANCE.getForeignKey()) {
			BaseTable parentTable = TableUtilities.promptParentTable((BaseTable)selectedParent);
			parameters.add(parentTable);
		} else if ("LUWTableSpace".equals(newObjectType.getName())) { //$NON-NLS-1$
			// if this is a table space, the parameter list should have the position.
			parameters.add(new Integer(position));
		}
	}

	/**
	 * The invoked entry point of the action. Collects the parameters for the new
	 * object and either brings up the object administration editor or creates
	 * the object in memory and opens the property editor on it.
	 */
	public void run() {

		// Only runs from a virtual node or flat folder selection; anything else returns before
		// parameters are collected.
		if (selectedObj == null || !((selectedObj instanceof IVirtualNode) || (selectedObj instanceof FlatFolder))) {
			return;
		}

		try {

			initVariables(); // Gather context information.
			processParameters();

			boolean bUseOAE = true;

			// Only LUW databases may use the object administration editor; all others always take
			// the in-memory path.
			if (database != null && database instanceof LUWDatabase) {
				// Prompt user to either use OAE or some other editor
				if (isPromptUser(1)) {

					boolean result = queryUserResponse(1);

					// cancelAction is set while asking the user; it is reset here so the next run
					// is not cancelled too, and cleanUp still runs via finally.
					if (cancelAction) {
						cancelAction = false;
						return;
					}

					if (!result) {
						bUseOAE = false;
					}
				} else {
					bUseOAE = isUsingOAEonCreate();
				}
			} else {
				bUseOAE = false;
			}

			if (bUseOAE) {
				// bring up the editor
				m_database = ((ICatalogObject) parameters.get(0)).getCatalogDatabase();
				if (m_database != null) {
					bringUpOAE(parameters, 1, newObjectType);
				}
			} else {
				// create the object in memory
				List<SQLObject> relatedOpenObjects = new ArrayList<SQLObject>(4);
				// Creation is refused when an editor is already open on an object related to the
				// parent, and those objects are listed in the warning instead.
				if (isActionOK(relatedOpenObjects)) {
					ICommandElementFactories factories = CommandFactoryService.INSTANCE.getCommandFactories(database);

					SQLObject eObject = (SQLObject) factories.create(newObjectType, label, parameters);
					if (eObject == null) {
						// Falls back to a bare model element of the target type when no command
						// factory builds one.
						eObject = (SQLObject) dbDef.getDataModelElementFactory().create(newObjectType);
					}
					// start the editor
					startEditor(eObject);
				} else {
					// process to show correct message box.
					Object obj = ((IStructuredSelection) m_selection).getFirstElement();
					String message = "";//$NON-NLS-1$

					if (obj instanceof IVirtualNode) {
						message = getMessage(((IVirtualNode) obj).getName(), relatedOpenObjects);
					} else if (obj instanceof FlatFolder) {
						message = getMessage(((FlatFolder) obj).getName(), relatedOpenObjects);
					} else {
						message = MessageFormat.format(ResourceLoader.DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM, SchemaManagerMessages.Create_Action);
					}

					MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), SchemaManagerMessages.Create_Title,
							message);
				}
			}
		} finally {
			// Always clears the context and parameters, even on early return or exception, so
			// repeated runs do not accumulate parameters.
			cleanUp();
		}
	}

	/**
	 * Creates the new object of the configured type in the Change Management
	 * Editor (CME).
	 *
	 * @param p_editor
	 *            Current CME
	 * @param p_eObjs
	 *            objects passed to the editor's create
	 */
	@Override
	public void issueEditorAction(ChangeManagementEditor p_editor, List p_eObjs) {
		ChangeManagementPage page = p_editor.getEditorPage();
		if (page != null) {
			page.getPropertySection().setTargetDatabase(p_editor.getTargetDatabase());
			p_editor.createObject(p_eObjs, newObjectType);
		}
	}

	/**
	 * get the message to show to user to explain why all nodes in the selection
	 * does not support create new
	 *
	 * @param objname the name of the object that current edition does not allow open editor
	 * @param relatedOpenObjects objects that has related editor opened
	 * @return return the message to show on the dialog
	 */
	private String getMessage(String objname, List<SQLObject> relatedOpenObjects) {
		// Each related object becomes one tab-indented, newline-terminated line; an empty list
		// gives an empty reasons text.
		StringBuffer buf = new StringBuffer(40);

		for (int index = 0; index < relatedOpenObjects.size(); index++) {
			buf.append('\t');
			buf.append(SchemaUtilities.GetFullyQualifiedName(relatedOpenObjects.get(index)));
			buf.append('\n');
		}
		String reasons = buf.toString();
		String message = MessageFormat.format(ResourceLoader.DATATOOLS_CORE_UI_ACTION_CANNOT_PERFORM_1, SchemaManagerMessages.Create_Action, reasons);
		return message;
	}

	/**
	 * indicate all the nodes in the current selection supports the creating
	 * action. TRUE should only be returned when all nodes supports the action. The
	 * out parameter will be used to pass messages to caller.
	 *
	 * @param relatedOpenObjects related editor opened objects
	 *
	 * @return return TRUE if action is ok against current selection.
	 */
	private boolean isActionOK(List<SQLObject> relatedOpenObjects) {
		// Ensure user made a selection.
		if (m_selection != null && (m_selection instanceof IStructuredSelection)) {
			// The context is gathered again because run() may follow a selection change, and
			// selectedParent must match the current selection.
			initVariables(); // Gather context information.
			boolean ok = true;
			// For CreateNew action, a valid parent node MUST selected. No
			// regardless if user has child opened from this parent or not
			if (selectedParent == null) {
				ok = false;
			} else {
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
	 * start an editor for the object, the editor will be decided by the type of the
	 * object
	 *
	 * @param tempObject The temporary object handle generated. Used to seed wizard
	 */
	protected void startEditor(final SQLObject tempObject) {
		// First get the DB object Configuration object
		DboPropertyConfiguration dboPC = new DboPropertyConfiguration();

		// Next create the input designed for the new object
		DboPropertyEditorInput input = new DboPropertyEditorInput(dboPC, tempObject);
		input.setNew(true); // Set as new
		// The editor is not opened if the configuration cannot be set up for this object.
		if (!input.initializeDboPropertyConfiguration(tempObject)) {
			return;
		}

		try {
			// open the new editor
			ServerExtensionsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(input, "com.ibm.datatools.schema.manager.server.extensions.editor.MultiPageDbObjectEditor"); //$NON-NLS-1$
		} catch (Exception ex) {
			ServerExtensionsPlugin.getDefault().writeLog(IStatus.ERROR, 0, ex.getMessage(), ex);
		}
	}

	/**
	 * Return copyright string for this type.
	 *
	 * @return Copyright String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
