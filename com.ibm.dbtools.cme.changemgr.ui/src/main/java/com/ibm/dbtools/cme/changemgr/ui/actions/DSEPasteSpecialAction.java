/*
 * Pastes database objects held on the clipboard into a change management editor through a paste
 * wizard, either as clones of the objects (optionally with their dependencies) or as table data
 * only. The wizard callbacks getStartingPage, getNextPage, getPreviousPage and canFinish move
 * between the deployment page, the source page (pswp) and the table mapping page (cdtmp). On
 * Finish, performPaste gets a deployment script for the target database and, directly or through
 * the taskDone callback, reaches finalPrepBeforePaste, which finds or opens the editor and runs
 * performPasteAction in a UIJob. Instance fields carry state between these steps, so the wizard
 * steps must set m_clipboardObjs, pswp and cdtmp before a paste runs; the menu-enablement checks
 * read the clipboard directly instead.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.datatools.project.internal.ui.explorer.providers.dnd.transfer.TransferFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditorInput;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.CopyDataPair;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.CopyDataTableMappingPage;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.PasteSourceWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.SourceMigrationTabData;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.core.ui.internal.services.ITaskDoneListener;
import com.ibm.dbtools.common.property.testers.ActivityPropertyTester;
import com.ibm.dbtools.om.common.ui.dialog.PasteDeploymentWizardPage;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.om.common.ui.lib.IPasteIntoEditor;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;

/**
 *	This action is responsible for pasting database objects in clipboard into
 *	the object admin editor.
 */
public class DSEPasteSpecialAction  implements IPasteIntoEditor, IRunnableContext, ITaskDoneListener {

	public DSEPasteSpecialAction() {
		super();
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public final static SQLObject[] EMPTY_OBJECTS = new SQLObject[0];

	/**
	 * Static, so it is shared by every instance: selectionInfo overwrites it and the static
	 * getSelection reads it, and the latest wizard's selection replaces any earlier one.
	 */
	private static IStructuredSelection selectedTarget = null;
	protected ChangeManagementEditor m_editor;  // in current release always assume that this has been set and non-null
	/** catalog database open in m_editor;  <b>undefined until m_editor is set.<b>  */
	protected Database targetDB;
	/**
	 * Cached clipboard contents, filled lazily by getClipboardObjects or getNextPage.
	 * performFetchAction reorders it by dependency, and performCancel and the end of
	 * performPasteAction set it back to null so the next paste reads the clipboard again.
	 */
	protected SQLObject[] m_clipboardObjs;
	/**
	 * Target selection saved by performPaste, because finalPrepBeforePaste and the paste job read
	 * it later, after the wizard callback has returned.
	 */
	protected ISelection pasteSelection;
	/**
	 * Page list saved by performPaste for the deferred paste job.
	 */
	protected ArrayList<WizardPage> wizardPageArray;
	/**
	 * Project and deployment script for the paste target; performPaste sets it to null at the
	 * start of each Finish, and taskDone only continues the paste while it is non-null.
	 */
	protected DataProjectDeploymentScriptData currEditorInfo;
	protected DataProjectDeploymentScriptData prevEditorInfo;
	/**
	 * Set only through setCreatedDeploymentInfo and returned by getCreatedDeploymentInfo.
	 */
	protected DataProjectDeploymentScriptData newDeploymentInfo = null;
	/**
	 * Gate read by canFinish: getNextPage sets it true when the source page is shown, and
	 * performPaste sets it false before refreshing the buttons so Finish is disabled while the
	 * paste is in progress.
	 */
	private boolean canEnableFinish;
	/**
	 * Set by performPaste and cleared by init; while true, loadTargetDB does not ask again to
	 * close open editors, because performPaste has already done so.
	 */
	private boolean isFinishing;
	// 1st dim mirror m_clipboardObjs, 2nd dim is clones required for node that corresponds to m_clipboardObjs
	private EObject[][] m_cloneObjs;
	/**
	 * Objects that performFetchAction put in its create list even though a same-named object
	 * exists in the target; performPasteAction pastes them with implicitCreateObject.
	 */
	private ArrayList<EObject> implicitCreateList;
	/**
	 * Objects that already exist in the target, so performPasteAction alters the matching target
	 * object instead of adding clones.
	 */
	private ArrayList<EObject> alterObjectList;

	/** only set once method:  getStartingPage is called */
	private WizardPage startingPage = null;
	/** set on every transistion */
	private PasteSourceWizardPage pswp;
	/**
	 * Table mapping page found by setWizardPages; it is used only when the copy-data-only option
	 * is chosen.
	 */
	private CopyDataTableMappingPage cdtmp;
	/**
	 * Wizard passed to selectionInfo; getPreviousPage asks it for the deployment page.
	 */
	private PasteWizard pasteWizardPage;

	/**
	 * @param sqlobj
	 * @return connection of the given object
	 */
	private ConnectionInfo getConnectionInfoFromSQLObject(SQLObject sqlobj) {
		return ConnectionUtil.getConnectionForEObject(sqlobj);
	}

	/**
	 * Runs the runnable through ModalContext on the active window's display with a
	 * NullProgressMonitor, so cancelable is ignored and no progress is reported. An active
	 * workbench window is required.
	 */
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
			 throws InvocationTargetException, InterruptedException {
		ModalContext.run(runnable, fork, new NullProgressMonitor(), ChgMgrUiPlugin
				.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell()
				.getDisplay());
	}

	/**
	 * called to store information about newly created deployment script
	 */
	public void setCreatedDeploymentInfo(DataProjectDeploymentScriptData d) {
		newDeploymentInfo = d;
	}

	/**
	 * Note that this model is asynchronous and the returned value may not be the information associated with the most recent paste request.
	 * @return Information associated with the data project where a new Deployment script was created.
	 */
	public DataProjectDeploymentScriptData getCreatedDeploymentInfo() {
		return newDeploymentInfo;
	}

	public SQLObject[] getClipboardObjects() {
		// Loaded once; later calls return the cached array until something sets it back to null.
		if (m_clipboardObjs == null) {
			// retrieve clipboard objects
			m_clipboardObjs = WizardUtilHelper.retrieveClipboardObjects();
		}
		return m_clipboardObjs;
	}

	/**
     * task has finished
     */
	public void taskDone() {
		// kick off paste once the deployment script information is available
		if (this.currEditorInfo != null) {
			finalPrepBeforePaste();
		}
	}
	
	/**
	 * Passes this object both as the runnable context and as the task-done listener, so the script
	 * creation runs through run() above and its completion comes back through taskDone.
	 */
	private DataProjectDeploymentScriptData createNewDeploymentScript(ConnectionInfo connInfo) {
		
		DSEPasteSpecialAction ref = this;
		IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		// Get shell to use for operation
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();
		DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(workbench, ref, shell);
		// The creator needs the connectivity-layer ConnectionInfo, so it is looked up by the name
		// of the given connection.
		org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo ci = DeploymentScriptProjectCreator
				.findConnection(connInfo.getName());
		// The listener is registered before creation starts so that the taskDone callback that
		// continues the paste is in place when the creator reports completion.
		projectCreator.addTaskDoneListener(this);
		projectCreator.createNewDeploymentScript(ci);
		 // Project and script file are read from the creator right after creation is started, and
		 // the pair is returned at once.
		 return new DataProjectDeploymentScriptData(projectCreator.getProject(),
					projectCreator.getScriptFile());
	}

	/**
	 * should only be called when pasting from one database to another database
	 * determine set of objects to copy
	 * must be called prior to performing paste
	 * This is executed on the UI Thread
	 * @return for each object to paste, the objects to add to the editor
	 *         (clones, or the object itself when it already exists in the target),
	 *         or null when nothing can be pasted
	 */
	public EObject[][] performFetchAction(ArrayList<WizardPage> wizardPageArray, IWizardPage wizardPage, IStructuredSelection currentSelection) {
		Services services;
		// Options come from the source page, so setWizardPages must already have set pswp.
		SourceMigrationTabData d = pswp.getData();
		final boolean copyObjects = d.isCopyObjectsAnd() || d.isCopyDatabaseObjects();
		// With neither object-copy option set there is nothing to clone; performPasteAction treats
		// the null as an error and shows the general error dialog.
		if (!copyObjects) {
			return null;
		}
		ConnectionInfo connInfo =  WizardUtilHelper.getConnectionInfoFromSelection(currentSelection);
		SQLObject obj =  WizardUtilHelper.getSelection(currentSelection);	// was passed on initial selection
		
		// Schema and table of the paste target; both are handed to cloneObjs so that clones are
		// placed under them.
		Schema useThisSchema =  WizardUtilHelper.getSchemaFromObject(connInfo, obj);
		Table useThisTable = WizardUtilHelper.getTable(obj);
		
		String dbName = connInfo.getDatabaseName();
		
		// loadTargetDB sets m_editor and targetDB as side effects, and the check below reads its
		// outcome from targetDB.
		loadTargetDB(wizardPageArray, dbName);
		if (targetDB == null) {
			return null;
		}
		// Services are chosen by the vendor and version of the target database.
		services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(targetDB.getVendor(), targetDB.getVersion());
		// in paste special dialog, check for name conflict
		if (!d.isCopyDataOnly()) {
			ArrayList<String> sameNameList = new ArrayList<String>();
			for (int i = 0; i < m_clipboardObjs.length; ++i) {
				SQLObject source = m_clipboardObjs[i];
				Database sourceDB = services.getDatabase(source);
				if (!services.isSameDatabase(targetDB, sourceDB) && services.isObjectWithSameNameExist(connInfo.getSharedDatabase(),
						useThisSchema, source)) {
					sameNameList.add(source.getName());
				}
			}
			if (sameNameList.size() > 0) {
				Shell shell = null;
				// Once the source page is disposed, its wizard shell cannot be used, so the dialog
				// is parented to the active part's shell.
				if (this.pswp.isDisposed()) {
					shell = ChgMgrUiPlugin.getActivePage().getActivePart()
							.getSite().getShell();
				}
				else {
					shell = wizardPage.getWizard().getContainer().getShell();
				}
				// After this dialog the null result also makes performPasteAction show its general
				// error dialog.
				reportPasteError(shell, sameNameList);
				return null;
			}
		}
		// Writing the sorted order back into m_clipboardObjs keeps index i of m_clipboardObjs
		// aligned with row i of cloneObjs, which performPasteAction relies on.
		EObject[] objectsToPaste = services.sortSQLObjectsByDependency(m_clipboardObjs);
		for (int idx = 0; idx < m_clipboardObjs.length; ++idx) {
			m_clipboardObjs[idx] = (SQLObject) objectsToPaste[idx];
		}
		// get objects that don't exist in target db
		Collection<EObject> createList = new HashSet<EObject>();
		for (EObject o : objectsToPaste) {
			if (d.isCopyDataOnly() || !services.isObjectWithSameNameExist(targetDB, useThisSchema, o)) {
				createList.add(o);
			}
		}
		// clone objects
		EObject[][] cloneObjs = new EObject[objectsToPaste.length][];
		// in this case for objectsToPaste, clipboardObjs are same as clone objs
		alterObjectList = new ArrayList<EObject>();
		implicitCreateList = new ArrayList<EObject>();
		// Clones are made against the target database.
		CloneObject m_clone = new CloneObject(targetDB);
		int sourceType;
		// if copy dependencies, and clone schema, to avoid clone the duplicate
		// dependent objects
		boolean bUseDifferentClone = false;
		// Only when more than one object is pasted with dependencies and all of them are schemas
		// are they cloned in one call, so that dependents shared by several schemas are cloned
		// once. In that case the result has a single row, for example one row holding the clones
		// for both schemas A and B.
		if (objectsToPaste.length > 1 && d.isCopyDepe()){
			// clone objects ( using clone schema to handle the duplication caused by cloneing dependencies
			// (without clone schema, the duplication will happen in this situation)
			boolean bAllSchema = true;
			for (Object object: objectsToPaste) {
				if (!(object instanceof Schema)) {
					bAllSchema = false;
					break;
				}
			}
			if (bAllSchema) {
				bUseDifferentClone = true;
			}
		}
		if (!bUseDifferentClone) {
			// Three cases per object: not in the create list means it exists in the target and is
			// altered; in the create list but still existing in the target (possible only through
			// copy-data-only) means implicit create. In both cases the row holds the source
			// itself; otherwise the row holds new clones, including dependencies when that option
			// is set.
			for (int i = 0; i < objectsToPaste.length; ++i) {
				SQLObject source = (SQLObject) objectsToPaste[i];
				if (!createList.contains(source)) {
					alterObjectList.add(source);
					cloneObjs[i] = new EObject[] { source };
				} else {
					if (services.isObjectWithSameNameExist(targetDB, useThisSchema, source)) {
						implicitCreateList.add(source);
						cloneObjs[i] = new EObject[] { source };
					} else {
						sourceType = services.getSourceType(source);
						cloneObjs[i] = m_clone.cloneObjs(source, sourceType,
								d.isCopyDepe(), useThisSchema, useThisTable);
					}
				}
			}
		} else {
			cloneObjs = new EObject[1][];
			cloneObjs[0] = m_clone.cloneObjs(objectsToPaste);
		}
		// Saved for performPasteAction, which reads the rows by the same index as m_clipboardObjs.
		m_cloneObjs = cloneObjs;
		return cloneObjs;
	}

	/**
	 * @return array of SQLObject that are required to be added to file prior to
	 *         paste of clipboard
	 */
	public EObject[][] getRequiredObjects(IStructuredSelection currentSelection) {
		// One row per clipboard object: the object itself, then those of its direct dependencies
		// that are missing from the target, then missing tablespaces, buffer pools and partition
		// groups used by any LUW table in the row. Example: table T in tablespace TS with buffer
		// pool BP, none of them in the target, gives the row [T, BP, TS].
		EObject[][] eObjs = new EObject[m_clipboardObjs.length][];
		DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
		ConnectionInfo targetConnInfo = WizardUtilHelper.getConnectionInfoFromSelection(currentSelection);
		Services services = null;
		// services stays null without a target connection, and the helper then adds every
		// candidate without checking the target.
		if (targetConnInfo != null) {
			services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(targetConnInfo.getSharedDatabase().getVendor(),
				targetConnInfo.getSharedDatabase().getVersion());
		}
		for (int i = 0; i < m_clipboardObjs.length; ++i) {
			DependencyImpactDescription[] dependents = depImpInstance.getDirectDependencies(m_clipboardObjs[i], 0);
			ArrayList<EObject> objs = new ArrayList<EObject>();
			objs.add(m_clipboardObjs[i]);
			for (int j = 0; j < dependents.length; ++j) {
				addObjectToRequiredIfNotExistsInTargetDb((SQLObject)dependents[j].getTarget(), targetConnInfo.getSharedDatabase(), services, objs);
			}
			// Kept separate and appended after the loop, so the loop below scans only the object
			// and its dependencies, not the storage objects it adds. No duplicate check is made,
			// so a missing tablespace used for regular, index and LOB data is added once per use.
			ArrayList<EObject> listOfTSAndBPAndPG = new ArrayList<EObject>();
			for (int j = 0; j < objs.size(); j++) {
				EObject object = objs.get(j);
				if (object instanceof LUWTable) {
					addTSAndBPAndPGToRequiredObjects(((LUWTable)object).getRegularDataTableSpace(), targetConnInfo.getSharedDatabase(), services, listOfTSAndBPAndPG);
					addTSAndBPAndPGToRequiredObjects(((LUWTable)object).getIndexDataTableSpace(), targetConnInfo.getSharedDatabase(), services, listOfTSAndBPAndPG);
					addTSAndBPAndPGToRequiredObjects(((LUWTable)object).getLOBDataTableSpace(), targetConnInfo.getSharedDatabase(), services, listOfTSAndBPAndPG);
				}
			}
			if(listOfTSAndBPAndPG.size()>0){
				objs.addAll(listOfTSAndBPAndPG);
			}
			eObjs[i] = objs.toArray(new EObject[objs.size()]);
		}
		return eObjs;
	}

	/**
	 * For a non-null tablespace, adds its buffer pool, then its partition group, then the
	 * tablespace itself, each only when it is missing from the target; a null tablespace adds
	 * nothing.
	 */
	private void addTSAndBPAndPGToRequiredObjects(LUWTableSpace tableSpace, Database targetDatabase, Services services, ArrayList<EObject> listOfTSAndBPAndPG) {
		if(tableSpace != null){
			LUWBufferPool bufferPool = tableSpace.getBufferPool();
			if(bufferPool != null){
				addObjectToRequiredIfNotExistsInTargetDb(bufferPool, targetDatabase, services,  listOfTSAndBPAndPG);
			}
			
			LUWPartitionGroup partitionGroup = tableSpace.getGroup();
			if(partitionGroup != null){
				addObjectToRequiredIfNotExistsInTargetDb(partitionGroup, targetDatabase, services,  listOfTSAndBPAndPG);
			}
			
			addObjectToRequiredIfNotExistsInTargetDb(tableSpace, targetDatabase, services,  listOfTSAndBPAndPG);
		}
	}

	/**
	 * An object counts as missing when services.getObject finds no match in the target database
	 * under the object's own schema; without services every object is added.
	 */
	private void addObjectToRequiredIfNotExistsInTargetDb(SQLObject object,
			Database targetDatabase, Services services, ArrayList<EObject> requiredList) {
		if (services != null) {
			SQLObject matchingObjectInTarget = services.getObject(targetDatabase, services.getSchemaFromObject(object), object);
			if (matchingObjectInTarget == null) {
				requiredList.add(object);
			}
		} else {
			requiredList.add(object);
		}
	}

	/**
	 * Requires currEditorInfo to be set. When not finishing, a refusal to close the open editors
	 * clears currEditorInfo and returns with m_editor and targetDB unchanged; otherwise the editor
	 * is found by deployment file and database name and its target database is taken.
	 */
	protected void loadTargetDB(ArrayList<WizardPage> wizardPageArray, String dbName) {
		if (!this.isFinishing) {
			if (!WizardUtilHelper.closeOpenEditors(dbName, IAManager.CloseOpenEditors_Message_SavePrompt, currEditorInfo, true)) {
				// cancelled operation
				this.currEditorInfo = null;
				return;
			}
		}
		DataProjectDeploymentScriptData eInfo = currEditorInfo;
		IFile deployFile = eInfo.getDeploymentFile();
		m_editor = WizardUtilHelper.findEditor(deployFile, dbName);
		targetDB = m_editor.getTargetDatabase();
	}

	/**
	 * called by the wizard because user clicked cancel
	 */
	public void performCancel(ISelection selection, ArrayList<WizardPage> wizardPageArrayLst) {
		// Dropping the cache makes the next wizard read the clipboard again.
		m_clipboardObjs = null;
	}


	/*
	 * pastes the clipboard objects (or only their data) into the open editor
	 */
	void performPasteAction(ArrayList<WizardPage> wizardPageArray, IStructuredSelection currentSelection, Schema useThisSchema) {
		long startTime = System.currentTimeMillis();
		SourceMigrationTabData d = pswp.getData();
		// Data is copied for both the objects-and-data and data-only options; the flag is passed
		// to each editor call below.
		final boolean copyData = d.isCopyObjectsAnd() || d.isCopyDataOnly();
		try{
			// Clones are fetched only for object copies; a null result ends the paste with the
			// general error dialog.
			if(!d.isCopyDataOnly()){
				if (performFetchAction(wizardPageArray, pswp, currentSelection) == null) {
					MessageDialog diag = new MessageDialog(m_editor.getSite().getShell(), IAManager.PropertySection_Error,
							null, IAManager.PASTEDIALOG_GENERAL_ERROR, MessageDialog.ERROR,
							new String[]{IDialogConstants.OK_LABEL}, 0);
					diag.open();
					return;
				}
			}
			
			if (d.isCopyDataOnly()) {
				// Data-only pastes use the mappings from the table mapping page; a null mapping
				// list is reported as an error and nothing is pasted.
				ArrayList<CopyDataPair> copyDataTableMappings = cdtmp.getTableMappingData();
				if (copyDataTableMappings != null) {
					m_editor.copyDataOnly(copyDataTableMappings);
				} else {
					MessageDialog diag = new MessageDialog(m_editor.getSite().getShell(), IAManager.PropertySection_Error,
							null, IAManager.PASTEDIALOG_COPY_DATA_PAIR_NULL, MessageDialog.ERROR,
							new String[]{IDialogConstants.OK_LABEL}, 0);
					diag.open();
					return;
				}
			}
			else if (this.m_cloneObjs != null) {
				// Row i is matched to clipboard object i: an object in alterObjectList alters its
				// same-named target object, one in implicitCreateList is created implicitly
				// against it, and any other object has its clones added to the property section.
				// The last flag is true only for the final row, for example false, false, true for
				// three rows.
				for (int i = 0; (m_cloneObjs != null) && i < m_cloneObjs.length; ++i) {
						if(alterObjectList.contains(m_clipboardObjs[i])) {
							m_editor.alterObject(m_editor.getServices().getObject(targetDB, useThisSchema, m_clipboardObjs[i]));
						}
						else if(implicitCreateList.contains(m_clipboardObjs[i])) {
							m_editor.implicitCreateObject(m_clipboardObjs[i], m_editor.getServices().getObject(targetDB, useThisSchema, m_clipboardObjs[i]), copyData);
						}
						else {
							m_editor.getEditorPage().getPropertySection().addEachCloneObjectToTableViewer(
									m_clipboardObjs[i], m_cloneObjs[i], copyData, (i == m_cloneObjs.length - 1));
						}
				}
			}
			else {
				// catch-all error
				MessageDialog diag = new MessageDialog(m_editor.getSite().getShell(), IAManager.PropertySection_Error, null, IAManager.PASTEDIALOG_GENERAL_ERROR,
						MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
				diag.open();
				return;
			}
		}
		finally{
			// Runs on early returns and exceptions as well, so the source page is always reset and
			// the cached clipboard objects are always cleared after an attempt.
			pswp.reset();
			m_clipboardObjs = null;
		}
		long endTime = System.currentTimeMillis();
		// Elapsed time of the paste in milliseconds goes to standard output.
		System.out.println("PASTE ACTION TOOK: "+(endTime-startTime)+"ms");
	}

	public void performPaste(ISelection sel, ArrayList<WizardPage> wpa) {
		// Finish is turned off and isFinishing is set before anything else, so the button refresh
		// below shows Finish disabled and loadTargetDB will not prompt again.
		canEnableFinish = false;
		isFinishing = true;
		// disable finish button
		this.pswp.getWizard().getContainer().updateButtons();
		pasteSelection = sel;
		wizardPageArray = wpa;
		currEditorInfo = null;
		ConnectionInfo connInfo = WizardUtilHelper.getConnectionInfoFromSelection(pasteSelection);
		// The prompt for closing editors here also carries the cancel warning.
		String errorMessage = IAManager.CloseOpenEditors_Message_SavePrompt + " " + IAManager.CloseOpenEditors_Message_CancelWarning; 
		// If the user cancels, the paste stops with Finish still disabled.
		if (!WizardUtilHelper.closeOpenEditors(connInfo.getDatabaseName(), errorMessage, currEditorInfo, true)) {
			// cancelled operation
			return;
		}
		// With no editor information, a deployment script must be created first, which requires
		// the selected object to be available.
		if (currEditorInfo == null) {
			// did not ask user to save currently open editors
			// create new deployment script
			if(!WizardUtilHelper.isObjectAvailable(sel)){
				String name = connInfo.getDatabaseName();
				String message = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE, IAManager.AbstractAction_useCME, name);
				MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.ObjectAdministrationEditor_PasteOperation, message);
				return;
			}
			// Script creation reports back through taskDone, which then calls
			// finalPrepBeforePaste.
			currEditorInfo = createNewDeploymentScript(connInfo);
			// indicate waiting for result
			if (currEditorInfo == null) {
				// SEVERE error occurred
				pasteSelection = null;
				wizardPageArray = null;
				currEditorInfo = null;
				return;
			}
		}
		else {
			// editor open logic is asynchronous, so
			// submit task to wait on the callback
			finalPrepBeforePaste();
		}
	}

	/**
	 * find or open the editor, then prepare to paste the objects
	 */
	private void finalPrepBeforePaste() {
		// Connection and schema are taken again from the saved selection; s is final so the
		// anonymous jobs below can use it.
		ConnectionInfo connInfo = WizardUtilHelper.getConnectionInfoFromSelection(pasteSelection);
		SQLObject obj =  WizardUtilHelper.getSelection(pasteSelection);
		final Schema s =  WizardUtilHelper.getSchemaFromObject(connInfo, obj);
		String dbName = connInfo.getDatabaseName();
		
		// When an editor for the database is already open, it is brought to the top and the paste
		// is scheduled as a UI job.
		ChangeManagementEditor editor = WizardUtilHelper.findEditor(dbName);
		if (editor != null) {
			ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().bringToTop(editor);
			this.m_editor = editor;
			UIJob pasteJob = new UIJob(IAManager.ObjectAdministrationEditor_PasteOperation) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					performPasteAction(wizardPageArray, 
							(IStructuredSelection) pasteSelection, s);
					return Status.OK_STATUS;
				}};
			pasteJob.schedule();
		} else {
			// no open editor was found
			IWorkbenchWindow workbenchWindow= ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			if(workbenchWindow != null){
				IWorkbenchPage page= workbenchWindow.getActivePage();
				if(page != null){
					FileEditorInput fei = new FileEditorInput(currEditorInfo.getDeploymentFile());
					ChangeManagementEditorInput input = new ChangeManagementEditorInput(fei);
					try{
						ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()
							.getActivePage().openEditor(input, "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor");
						editor = WizardUtilHelper.findEditor(currEditorInfo.getDeploymentFile(), connInfo.getDatabaseName());
						if(editor != null) {
							this.m_editor = editor;
							editor.setCallback(new UIJob(IAManager.ObjectAdministrationEditor_PasteOperation) {
								public IStatus runInUIThread(IProgressMonitor monitor) {
									performPasteAction(wizardPageArray, 
											(IStructuredSelection) pasteSelection, s);
									return Status.OK_STATUS;
								}});
						}
					}
					catch(PartInitException e){
						ChgMgrUiPlugin.log(e);
					}
				}
			}
		}
	}

	/**
	 * Depends only on whether the activity is enabled; the page list is not used.
	 */
	public boolean isPasteValid(ArrayList<WizardPage> wizardPageArray){
		return ActivityPropertyTester.isActivityEnabled("com.ibm.dbtools.cme.changemgr");
	}
	
	public boolean canEnablePasteMenuItem(SQLObject sqlobj) {
		// this code hardwires to assume DB2 - in future may support other source/target database vendors
		
		ConnectionInfo ci = this.getConnectionInfoFromSQLObject(sqlobj);
		
		// Checks run in order and stop at the first failure: matching DB2 vendors, a target type
		// that fits the clipboard, then copy/paste support. Each check reads the clipboard again.
		if (isSourceTargetSameDBVendor(ci) && selectionMatchesClipboard(sqlobj) && isCopyPasteSupported(sqlobj)){
			return true;
		}
		
		return false;
	}

	/**
	 * @param sqlobj
	 * @return Does selection (target object) support copy/paste
	 */
	private boolean isCopyPasteSupported(SQLObject sqlobj) {
		ConnectionInfo ci = this.getConnectionInfoFromSQLObject(sqlobj);

		// The target must support copy/paste, the clipboard must not be empty, and every clipboard
		// object must be supported by the same services.
		Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(ci.getSharedDatabase().getVendor(), ci.getSharedDatabase().getVersion());
		if (!services.isCopyPasteSupported(sqlobj)) {
			return false;
		}
		
		ClipBoardManager cm = new ClipBoardManager();
		SQLObject[] objs = cm.getClipboardSQLObjects();

		if (objs.length == 0) {
			return false;
		}

		for (int i = 0; i < objs.length; i++) {
			SQLObject obj = objs[i];
			if (!services.isCopyPasteSupported(obj)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param sqlSelection
	 *            - a sql object in database currently opened in an editor (also
	 *            potential paste target)
	 * @return whether this implementation of paste is potentially enabled
	 *         for this type
	 */
	private boolean selectionMatchesClipboard(Object sqlSelection) {
		// Needs a non-empty clipboard whose objects TransferFactory.areSourcesSame accepts; only
		// the first clipboard object's type is then tested against the target type. Example: a
		// Sequence on the clipboard fits a Schema target but not a Table target.
		ClipBoardManager cm = new ClipBoardManager();
		SQLObject[] obj = cm.getClipboardSQLObjects();
		if (obj.length == 0){
			return false;
		}
		
		boolean returnValue = TransferFactory.areSourcesSame(obj, false);
		if (!returnValue){
			return returnValue;
		}
		
		Object o = obj[0];
		if (sqlSelection instanceof Table && (o instanceof Table || o instanceof Procedure && !(o instanceof LUWModuleProcedure) || o instanceof UserDefinedFunction && !(o instanceof LUWModuleFunction))){
			returnValue =  true;
		}
		else if (sqlSelection instanceof Sequence && o instanceof Sequence){
			returnValue = true;
		}
		else if (sqlSelection instanceof Procedure && o instanceof Procedure && !(o instanceof LUWModuleProcedure)){
			returnValue = true;
		}
		else if (sqlSelection instanceof UserDefinedFunction && o instanceof UserDefinedFunction && !(o instanceof LUWModuleFunction)){
			returnValue =  true;
		}
		else if (sqlSelection instanceof Schema && (o instanceof Table || o instanceof Sequence || o instanceof UserDefinedType && !(o instanceof LUWModuleType) 
				|| o instanceof Procedure && !(o instanceof LUWModuleProcedure) || o instanceof UserDefinedFunction && !(o instanceof LUWModuleFunction) || o instanceof DB2Alias
				|| o instanceof Sequence || o instanceof Schema)){
			returnValue =  true;
		}
		else if (sqlSelection instanceof Database && (o instanceof Schema || o instanceof Sequence || o instanceof Table
				|| o instanceof LUWPartitionGroup || o instanceof LUWBufferPool || o instanceof LUWMaterializedQueryTable
				|| o instanceof LUWTableSpace || (o instanceof Procedure && !(o instanceof LUWModuleProcedure)) || (o instanceof UserDefinedFunction && !(o instanceof LUWModuleFunction)) ) || o instanceof UserDefinedType && !(o instanceof LUWModuleType)){
			returnValue =  true;
		}
		else{
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * @return whether both source and target of paste are DB2 databases
	 */
	private boolean isSourceTargetSameDBVendor(ConnectionInfo ciSource) {
		// get source database
		boolean retValue = true;
		
		// Compares the connection passed in with the connection of the first clipboard object;
		// clipboard content that is not a structured selection starting with an SQLObject gives
		// false.
		ClipBoardManager cm = new ClipBoardManager();
		// This expects the clipboard to hold a structured selection of SQL objects. Any other
		// content, or an empty selection, disables paste.
		Object sqlObjectClipboardData = cm.getClipboard().getContents(LocalSelectionTransfer.getTransfer());
		Object first = (sqlObjectClipboardData instanceof IStructuredSelection)
				? ((IStructuredSelection)sqlObjectClipboardData).getFirstElement() : null;
		if (!(first instanceof SQLObject)) {
			return false;
		}
		SQLObject o = (SQLObject) first;
		ConnectionInfo ciTarget = getConnectionInfoFromSQLObject(o);
		
		// ensure both same vendor
		if (ciSource != null && ciTarget != null &&
				ciSource.getSharedDatabase() != null && ciTarget.getSharedDatabase() != null){
			// Both vendor strings must pass isDB2; a missing connection or shared database on
			// either side gives false.
			String sourceVendor = ciSource.getSharedDatabase().getVendor();
			String targetVendor = ciTarget.getSharedDatabase().getVendor();
			if (!(isDB2(sourceVendor) && isDB2(targetVendor))){
				retValue = false;
			}
		}
		else
			retValue = false;
		
		return retValue;
	}

	/**
	 * Exact, case-sensitive match of the vendor string; null gives false.
	 */
	private boolean isDB2(String v) {
		if (v != null && v.equals("DB2 UDB")){
			return true;
		}
		return false;
	}
	
	/**
	 * Needs both pages found, a complete source page, a complete mapping page when only data is
	 * copied, and canEnableFinish. Example: data-only with an incomplete mapping page gives false.
	 */
	public boolean canFinish(ArrayList<WizardPage> wizardPageArrayLst){
		boolean canFinish = false;
		if (pswp != null && cdtmp != null){
			if (pswp.isPageComplete() && (!pswp.getData().isCopyDataOnly() || cdtmp.isPageComplete()) && canEnableFinish){
				canFinish = true;
			}
		}
		return canFinish;
	}

	/**
	 * The first non-null result is cached until init clears it; if pswp is still null, null is
	 * returned and nothing is cached.
	 */
	public WizardPage getStartingPage(ArrayList<WizardPage> wpg, IWizardPage wizardPage,
			IStructuredSelection currentSelection) {
		if (startingPage != null)
		{
			return startingPage;
		}

		startingPage = pswp;
		return startingPage;
	}
	
	/**
	 * From the deployment page: loads the clipboard if it is not cached, and an empty or missing
	 * clipboard shows an error and returns null so the wizard stays on that page. Then it finds
	 * the pages, refills the source page and enables Finish. From a source page set to copy data
	 * only, it moves to the mapping page with pairs and schemas built from the clipboard. Any
	 * other page gives null.
	 */
	public WizardPage getNextPage(ArrayList<WizardPage> wpg, IWizardPage wizardPage, IStructuredSelection currentSelection){
		WizardPage nextPage = null;
		
		if (wizardPage instanceof PasteDeploymentWizardPage){
			if (m_clipboardObjs == null){
				m_clipboardObjs = WizardUtilHelper.retrieveClipboardObjects();
				if (m_clipboardObjs == null || m_clipboardObjs.length == 0) {
					// report an error
					MessageDialog diag = new MessageDialog(wizardPage.getWizard().getContainer().getShell(), IAManager.PropertySection_Error,
							null, IAManager.PASTEDIALOG_CLIPBOARD_OBJECTS_MISSING, MessageDialog.ERROR,
							new String[]{IDialogConstants.OK_LABEL}, 0);
					diag.open();
					return null;
				}
			}
			setWizardPages(wpg);
			pswp.reset();
			pswp.fillData();
			canEnableFinish = true;
			nextPage = pswp;
			pswp.setInput(this, wpg, wizardPage);
		}
		else if (wizardPage instanceof PasteSourceWizardPage && ((PasteSourceWizardPage)wizardPage).getData().isCopyDataOnly()){
			nextPage = cdtmp;
			cdtmp.setTableMappingData(this.getCopyDataPairs(currentSelection));
			cdtmp.setTargetSchemas(this.getSchemasinTarget(currentSelection));
		}
		
		return nextPage;
	}

	/**
	 * Mapping page goes back to the source page, the source page goes back to the deployment page
	 * of the wizard from selectionInfo, and any other page gives null.
	 */
	public WizardPage getPreviousPage(ArrayList<WizardPage> wpg, WizardPage page){
		Object o = null;
		
		if (page instanceof CopyDataTableMappingPage){
			o = pswp;
		}
		else if (page instanceof PasteSourceWizardPage){
			o = pasteWizardPage.getDeploymentWizardPage();
		}
		
		return (WizardPage)o;
	}
	
	
	@SuppressWarnings("unchecked")
	private ArrayList<CopyDataPair> getCopyDataPairs(IStructuredSelection currentSelection){
		// Display.getCurrent is only non-null on a UI thread, so this must run there; the
		// temporary clipboard is disposed as soon as its contents are read.
		Clipboard cb = new Clipboard(Display.getCurrent());
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		Object sqlObjects = cb.getContents(transfer);
		cb.dispose();
		Table tbl = null;
		ArrayList<CopyDataPair> data = new ArrayList<CopyDataPair>();
		
		// Each table gives one pair and each schema gives one pair per table it holds; other
		// elements are skipped, and non-structured contents give an empty list.
		if (sqlObjects instanceof IStructuredSelection){
			Iterator it = ((IStructuredSelection)sqlObjects).iterator();
			while (it.hasNext()){
				Object sqlObj = it.next();
				if (sqlObj instanceof Table){
					tbl = (Table)sqlObj;
					data.add(this.buildCopyDataPair(tbl,currentSelection));
				}
				else if (sqlObj instanceof Schema){
					EList list = ((Schema)sqlObj).getTables();
					if (list != null)
					{
						Iterator tableIterator = list.iterator();
						while(tableIterator.hasNext())
						{
							Table t = (Table)tableIterator.next();
							data.add(this.buildCopyDataPair(t,currentSelection));
						}
					}
				}
			}
		}
		else{
			return data;
		}
		return data;
	}

	private CopyDataPair buildCopyDataPair(Table table, IStructuredSelection currentSelection){
		// The target table stays null unless a matching table is found; every pair gets the target
		// schemas.
		CopyDataPair copyDataPair = new CopyDataPair(table, null);
		Table trgTable = getMatchingTargetTable(table,currentSelection);
		
		if (trgTable != null){
			copyDataPair.setTargetTable(trgTable);
		}
		
		copyDataPair.setTargetSchemasForPasteOper(this.getSchemasinTarget(currentSelection));
		
		return copyDataPair;
	}
	
	/**
	 * Database target gives all its schemas, Schema target gives itself, and any other target
	 * gives the schema of the selected object; the list can be empty.
	 */
	private ArrayList<Schema> getSchemasinTarget(IStructuredSelection currentSelection){
		ArrayList<Schema> schemas = new ArrayList<Schema>();
		
		if (currentSelection.getFirstElement() instanceof Database){
			schemas.addAll(((Database)currentSelection.getFirstElement()).getSchemas());
		}
		else if (currentSelection.getFirstElement() instanceof Schema){
			Schema schema = (Schema)currentSelection.getFirstElement();
			schemas.add(schema);
		}
		else{
			ConnectionInfo connectionInfo = WizardUtilHelper.getConnectionInfoFromSelection(currentSelection);
			SQLObject sqlObject = WizardUtilHelper.getSelection(currentSelection);
			
			if (connectionInfo != null && sqlObject != null){
				Schema schema = WizardUtilHelper.getSchemaFromObject(connectionInfo, sqlObject);

				if (schema != null){
					schemas.add(schema);
				}
			}
		}
		
		return schemas;
	}
	
	/**
	 * Database target: finds the schema with the source table's schema name and then the table
	 * with the same name. Table target: returns that table whatever its name. Otherwise the source
	 * table's name is looked up in the selected or derived schema without comparing schema names,
	 * for example S1.EMP maps to S2.EMP. Names are compared case-sensitively, and no match gives
	 * null.
	 */
	private Table getMatchingTargetTable(Table p_tbl, IStructuredSelection currentSelection) {
		
		if (currentSelection.getFirstElement() instanceof Database){
			ArrayList<Schema> schemas = new ArrayList<Schema>();
			schemas.addAll(((Database)currentSelection.getFirstElement()).getSchemas());
			for (Schema s : schemas){
				if (s.getName().equals(p_tbl.getSchema().getName())){
					//Found tables in the schema
					ArrayList<Table> tables = new ArrayList<Table>(s.getTables()) ;
					for (Table t : tables){
						if (t.getName().equals(p_tbl.getName())){
							return t;
						}
					}
				}
			}
		}
		else if (currentSelection.getFirstElement() instanceof Table){
			return (Table)currentSelection.getFirstElement();
		}
		else{
			ArrayList<Table> tables = null;
		
			Schema schema = null;
			
			if (currentSelection.getFirstElement() instanceof Schema){
				schema = (Schema)currentSelection.getFirstElement();
			}
			else{
				ConnectionInfo connectionInfo = WizardUtilHelper.getConnectionInfoFromSelection(currentSelection);
				SQLObject sqlObject = WizardUtilHelper.getSelection(currentSelection);
				
				if (connectionInfo != null && sqlObject != null){
					schema = WizardUtilHelper.getSchemaFromObject(connectionInfo, sqlObject);
				}
			}
			if (schema != null){
				//Found tables in the schema
				tables = new ArrayList<Table>(schema.getTables()) ;
				for (Table t : tables){
					if (t.getName().equals(p_tbl.getName())){
						return t;
					}
				}
			}
		}
		return null;
	}
	

	/**
	 * report that user cannot paste because a schema/object with identical name submitted
	 * @param shell
	 * @param names names of the conflicting objects
	 */
	private void reportPasteError(Shell shell, final ArrayList<String> names) {
		// The custom area lists the conflicting names in a scrolling list about 100 pixels high
		// under an explanatory label.
		MessageDialog d = new MessageDialog(shell, IAManager.PropertySection_Error,
				null, IAManager.PASTEDIALOG_CANNOT_PASTE_AN_OBJECT_FROM_DIFFERENT_DATABASE_WITH_SAME_NAME, MessageDialog.ERROR,
				new String[]{IDialogConstants.OK_LABEL}, 0) {
			protected Control createCustomArea(Composite parent) {
				Composite c = new Composite(parent, SWT.NONE);
				GridLayout gl = new GridLayout(1, true);
				c.setLayout(gl);
				Label newLabel = new Label(c, SWT.WRAP);
				newLabel.setText(IAManager.PASTEDIALOG_NAME_CONFLICT);
				GridData gd = new GridData(SWT.CENTER, SWT.TOP, false, false);
				newLabel.setLayoutData(gd);
				List l = new List(c, SWT.V_SCROLL);
				gd = new GridData(SWT.FILL, SWT.TOP, false, false);
				gd.heightHint = 100;
				l.setLayoutData(gd);
				l.setItems(names.toArray(new String[names.size()]));
				return c;
			}
		};
		d.open();
	}

	public void selectionInfo(PasteWizard parent, ISelection selection)
	{
		// Stores the wizard and, for a structured selection, the target; any other selection
		// clears the shared target.
		pasteWizardPage = parent;
		if (selection instanceof IStructuredSelection) {
			selectedTarget = (IStructuredSelection) selection;
		}
		else {
			selectedTarget = null;
		}		
	}

	
	public static IStructuredSelection getSelection()
	{
		return selectedTarget;
	}

	/**
	 * Resets per-wizard state so the starting page is worked out again and loadTargetDB prompts
	 * again.
	 */
	public void init() {
		startingPage = null;
		isFinishing = false;
	}
	
	/**
	 * Returns the elements of arrayA that are not in arrayB, in arrayA's order and keeping
	 * duplicates, or null instead of an empty array. Example: A=[x,y,z] and B=[y] give [x,z], and
	 * A=[y] gives null. Hashtable rejects null keys, so a null element in either array throws
	 * NullPointerException.
	 */
	public EObject[] getMissingObjects(EObject[] arrayA, EObject[] arrayB){
		ArrayList<EObject> returnArrayList = new ArrayList<EObject>();
		
		Hashtable<EObject, Boolean> hB = new Hashtable<EObject, Boolean>(arrayB.length);
		for(EObject obj : arrayB) {
			hB.put(obj, new Boolean(false));
		}
	    
		for(EObject obj : arrayA) {
			if(hB.get(obj)==null){
				returnArrayList.add(obj);
			}
			else{
				hB.put(obj, true);
			}
		}
	    
		EObject[] returnArray = new EObject[]{};
	    
	    if(returnArrayList.size() > 0){
		    return returnArrayList.toArray(returnArray);
		}
	    else{
	    	return null;
	    } 
	}

	private void setWizardPages(ArrayList<WizardPage> wizardPageArray) {
		// For each page kind the last matching page in the list wins; a kind that is absent leaves
		// its field unchanged.
		for (WizardPage p : wizardPageArray){
			if (p instanceof PasteSourceWizardPage){
				pswp = (PasteSourceWizardPage)p;
			}
			else if (p instanceof CopyDataTableMappingPage) {
				cdtmp = (CopyDataTableMappingPage)p;
			}
		}
	}
	
	public void setCanEnableFinish(boolean canEnableFinish) {
		this.canEnableFinish = canEnableFinish;
	}

}
