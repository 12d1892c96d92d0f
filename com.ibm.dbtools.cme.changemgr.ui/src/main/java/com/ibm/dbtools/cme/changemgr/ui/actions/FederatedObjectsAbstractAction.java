package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.CoreUIDebugOptions;
import com.ibm.datatools.core.internal.ui.util.exceptions.EObjectNotFoundException;
import com.ibm.datatools.core.internal.ui.util.exceptions.NullSelectionException;
import com.ibm.datatools.core.internal.ui.util.logging.Logger;
import com.ibm.datatools.core.internal.ui.util.resources.ResourceLoader;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.datatools.core.ui.modelexplorer.services.IEMFExplorerAdapter;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditorInput;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.core.ui.internal.services.ITaskDoneListener;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.ui.util.WorkbenchPartActivator;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.FileEditorInput;

public abstract class FederatedObjectsAbstractAction extends Action implements ISelectionChangedListener,
		IRunnableContext, ITaskDoneListener {

	class DeploymentSourceLabelProvider extends LabelProvider {

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		public Image getImage(Object p_obj) {
			Image result = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/deployscr.gif"); //$NON-NLS-1$
			return result;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object p_obj) {
			String result = "<UNKNOWN>"; //$NON-NLS-1$
			if (p_obj instanceof DataProjectDeploymentScriptData) {
				result = ((DataProjectDeploymentScriptData)p_obj).getProject().getName();
			}
			return result;
		}
	}

	class DeploymentScriptSourceDialog extends Dialog implements IDoubleClickListener {

		ArrayList < DataProjectDeploymentScriptData > data;

		TableViewer m_sourceViewer;

		Object m_result;

		public DeploymentScriptSourceDialog(Shell shell,
				ArrayList < DataProjectDeploymentScriptData > data) {
			super(shell);
			this.data = data;
		}

		protected Control createDialogArea(Composite parent) {
			Group grp = new Group(parent, SWT.NONE);
			grp.setText(IAManager.ChooseDeploymentScript_SELECTSCRIPT);
			grp.setLayout(new GridLayout());
			grp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL));
			getShell().setText(IAManager.ChooseDeploymentScript_SELECTTITLE);
			createOptionDetailTable(grp);
			return grp;
		}

		public Object getSelectedSource() {
			return m_result;
		}

		protected void okPressed() {
			super.okPressed();
		}

		/*
		 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
		 */
		public void doubleClick(DoubleClickEvent event) {
			IStructuredSelection s = (IStructuredSelection) event.getSelection();
			m_result = s.getFirstElement();
			setReturnCode(org.eclipse.jface.window.Window.OK);
			close();
		}

		private void createOptionDetailTable(Composite client) {
			m_sourceViewer = new TableViewer(client, SWT.SINGLE | SWT.V_SCROLL
					| SWT.FULL_SELECTION);
			m_sourceViewer.getTable().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
							| GridData.HORIZONTAL_ALIGN_FILL));
			m_sourceViewer.setContentProvider(new ArrayContentProvider());
			m_sourceViewer.setLabelProvider(new DecoratingLabelProvider(
					new DeploymentSourceLabelProvider(), ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
			m_sourceViewer.addDoubleClickListener(this);
			m_sourceViewer.getTable().pack();
			String[] columnNames = { IAManager.ChooseDeploymentScript_COLUMNNAME };
			int[] columnWidths = { 200 };
			int[] columnAlignments = { SWT.LEFT, };
			for (int i = 0; i < columnNames.length; i++) {
				TableColumn tableColumn = new TableColumn(m_sourceViewer
						.getTable(), columnAlignments[i]);
				tableColumn.setText(columnNames[i]);
				tableColumn.setWidth(columnWidths[i]);
				tableColumn.setResizable(true);
			}

			m_sourceViewer.getTable().addSelectionListener(
					new SelectionAdapter() {

						public void widgetSelected(SelectionEvent e) {
							if (e.detail == SWT.CHECK) {
								Object selectedChk = e.item;
								if (selectedChk instanceof TableItem) {
									Object data = ((TableItem) selectedChk)
											.getData();
									ProcessFlowOption option = (ProcessFlowOption) data;
									boolean newState = !option.value();
									option.value(newState);
								}
							}
							super.widgetSelected(e);

							IStructuredSelection selection = (IStructuredSelection) m_sourceViewer
									.getSelection();
							m_result = selection.getFirstElement();
						}
					});
			refreshOptions();
		}

		private void refreshOptions() {

			Object[] models = data
					.toArray(new DataProjectDeploymentScriptData[data.size()]);
			if (models != null) {
				m_sourceViewer.setInput(models);
				if (models.length > 0) {
					m_result = models[0];
					m_sourceViewer.setSelection(new StructuredSelection(m_result));
				}
			}
		}
	}



	static public final String OAE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor"; //$NON-NLS-2$ //$NON-NLS-1$

	protected static final DataToolsPlugin plugin = DataToolsPlugin
			.getDefault();

	protected static final ContainmentService containmentService = plugin
			.getContainmentService();

	protected static final CommandFactory commandFactory = CommandFactory.INSTANCE;

	protected static final ResourceLoader resourceLoader = ResourceLoader
			.getResourceLoader();

	protected SelectionChangedEvent event;

	protected CommonViewer viewer;

	/**
	 * Current selection.
	 */
	protected ISelection m_selection;

	/**
	 * The current selection.
	 */
	protected ISelection currentSelection;

	/**
	 * Database for selection
	 */
	protected Database m_database;

	/**
	 * Connection for the selection
	 */
	protected ConnectionInfo m_connInfo;

	/**
	 * list of selected objects
	 */
	static protected List < Object > m_selectedObjects;

	/**
	 * First selected object in multi-select list
	 */
	protected SQLObject m_selectedObject;

	/*
	 * Pre-determined deployment file. This field is populated by resolveProjectAndEditorConflicts(),
	 * which prompts user to create a new deployment script if there is no compatible one. The result of
	 * the user prompt is the predetermined deployment file set by this field. Then taskDone uses this 
	 * field and calls displayOAE method which opens up Change Management editor.
	 */
	private IFile predeterminedDeployFile = null;

	/**
	 * Action type: 1 create, 2 alter, 3 drop
	 */
	protected int m_actionType;

	/**
	 * EClass of SQL Object
	 */
	protected EClass m_metaClass;

	/**
	 * Identifies if the action is cancelled (used for query response)
	 */
	protected boolean cancelAction = false;

	public final String DEPLOYXML = "deployxml"; //$NON-NLS-1$
	public final String CHANGEXML = "changexml"; //$NON-NLS-1$

	public FederatedObjectsAbstractAction() {
		initialize();
	}

	public void dispose() {
		viewer = null;
		event = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dbtools.cme.core.ui.internal.services.ITaskDoneListener#taskDone()
	 */
	public void taskDone() {
		IFile deployFile = null;
		if (predeterminedDeployFile != null) {
			deployFile = predeterminedDeployFile;
			predeterminedDeployFile = null;
		} else {
			deployFile = getDeploymentFile();
		}
		if (deployFile != null) {
			displayOAE(deployFile, m_selectedObjects, m_database);
		}
	}

	abstract protected void initialize();

	protected void initializeAction(ImageDescriptor image,
			ImageDescriptor disabledImage, String text, String toopTip) {
		if (image != null)
			setImageDescriptor(image);
		if (disabledImage != null)
			setDisabledImageDescriptor(disabledImage);
		setText(text);
		setToolTipText(toopTip);
	}

	/**
	 * @param viewer
	 *            The viewer to set.
	 */
	public void setCommonViewer(CommonViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		this.event = event;
		m_selection = this.event.getSelection();
	}

	/**
	 * Get the multiple selection of the action.
	 * 
	 * @param type
	 *            the type of object to be returned
	 * 
	 * @return the selected objects of <code>type</code> and the adapters of selected <code>IAdaptable</code>s
	 */
	protected List getMultipleSelection(Class type)
			throws NullSelectionException {
		List linkedList = new LinkedList();
		if (event.getSelection() instanceof IStructuredSelection) {
			Iterator i = ((IStructuredSelection) event.getSelection())
					.iterator();
			while (i.hasNext()) {
				Object nextSelected = i.next();
				if (nextSelected instanceof IAdaptable) {
					linkedList
							.add(((IAdaptable) nextSelected).getAdapter(type));
				} else if (type.isAssignableFrom(nextSelected.getClass()))
					linkedList.add(nextSelected);

			}
			return linkedList;
		} else
			return linkedList;
	}

	/**
	 * Add an EAnnotation to an EObject.
	 */
	protected void addExplorerEAnnotation(EModelElement eObject, String uri) {
		EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
		annotation.setSource(uri);
		eObject.getEAnnotations().add(annotation);
	}

	/**
	 * Get the unique selection of the action.
	 * 
	 * @param type
	 *            the type of object to be returned
	 * 
	 * @return the unique object of <code>type</code> or a selected <code>IAdaptable</code>
	 * 
	 * @exception NullSelectionException
	 *                the selection is not a IStructuredSelection or holds no matching object
	 */
	protected Object getUniqueSelection(Class type)
			throws NullSelectionException {
		if (event.getSelection() instanceof IStructuredSelection) {
			Iterator i = ((IStructuredSelection) event.getSelection())
					.iterator();
			while (i.hasNext()) {
				Object nextSelected = i.next();
				if (type.isAssignableFrom(nextSelected.getClass()))
					return nextSelected;
				else if (nextSelected instanceof IAdaptable)
					return ((IAdaptable) nextSelected).getAdapter(type);
				else if (type.isAssignableFrom(nextSelected.getClass()))
					return nextSelected;
			}
			throw new NullSelectionException();
		} else
			throw new NullSelectionException();
	}

	/**
	 * The methods that uses the object/project manager to execute command and keep a history log, switching undo/
	 * redo stack, etc
	 * 
	 * @param command
	 *            the command to be executed.
	 * @exception ExecutionException
	 *                the workflow for handling errors
	 */
	protected void execute(ICommand command) throws ExecutionException {
		DataToolsPlugin.getDefault().getCommandManager().execute(command);
	}

	private boolean alreadyListed(List list, int number) {
		/* 
		 * Search through the list to check if the number is already listed or not.
		 */
		for (int i = 0; i < list.size(); i++) {
			Integer current = (Integer) list.get(i);
			if (current.intValue() == number) {
				/* 
				 * The number is already listed.
				 */
				return true;
			}
		}
		/* 
		 * The number is not listed.
		 */
		return false;
	}

	private void manageMissingNumber(List list, List listedNumber, int number) {
		/* 
		 * Search through the list to check if the number is there or not. If the number is in the
		 * list it is already recorded as missing.
		 */
		for (int i = 0; i < list.size(); i++) {
			Integer current = (Integer) list.get(i);
			if (current.intValue() == number) {
				/* 
				 * The number is already in the list.
				 */
				return;
			}
		}
		/* 
		 * The number is not in the list. Since it is neither already listed, adding it to the list
		 * which contains the missing numbers.
		 */
		if (!alreadyListed(listedNumber, number))
			list.add(new Integer(number));
	}

	private int getSmallestMissingNumber(List list) {
		int number;
		/* 
		 * Getting the smallest number to compare with.
		 */
		if (list.size() != 0) // In case the name numbering of a table starts from 1, the first
			// missing number is not necessarily 1.
			number = ((Integer) list.get(0)).intValue();
		else
			// Otherwise, this method returns 1.
			number = 1;

		/* 
		 * Search through the list for the smallest number.
		 */
		for (int i = 0; i < list.size(); i++) {
			Integer current = (Integer) list.get(i);
			if (current.intValue() < number)
				number = current.intValue();
		}
		/* 
		 * Return the smallest number missing in the list.
		 */
		return number;
	}

	/*
	 * Generate a unique name based on the name passed to the method.
	 * 
	 * @return match followed by the smallest number not yet used by a name in the list.
	 */
	protected String getUniqueName(EList p_list, String match) {
		/* 
		 * List of missing numbers and list of numbers taken from the list of names.
		 */
		List missingNumber = new LinkedList();
		List listedNumber = new LinkedList();
		Iterator i = p_list.iterator();
		ENamedElement object;
		String name;
		/* 
		 * Search through the list to check which name is the best candidate.
		 */
		while (i.hasNext()) {
			/* 
			 * the next object from the list.
			 */
			object = (ENamedElement) i.next();
			// the name of the object.
			name = object.getName();
			String postFix;
			/* 
			 * If the name begins with "match" (e.g. newsequence) try to get the number.
			 */
			if (name.startsWith(match)) {
				/* 
				 * Name ends with a number?
				 */
				postFix = name.substring(match.length());
				try {
					/* 
					 * Add number to list of numbers.
					 */
					listedNumber.add(new Integer(Integer.parseInt(postFix)));
				} catch (NumberFormatException e) {
					/* 
					 * name does not end with a number.
					 */
				} catch (Exception e) {

					Logger.log(this, e, CoreUIDebugOptions.LOG_ME);
				}
			}
		}
		/* 
		 * Missing number and listed number are different types. If list is empty, then look for
		 * number "1".
		 */
		manageMissingNumber(missingNumber, listedNumber, 1);
		/* 
		 * Now check the successor of every listed number.
		 */
		Iterator j = listedNumber.iterator();
		while (j.hasNext()) {
			manageMissingNumber(missingNumber, listedNumber, ((Integer) j
					.next()).intValue() + 1);
		}
		return match + getSmallestMissingNumber(missingNumber);
	}

	/**
	 * Select the node in the explorer, show the property sheet and start inline editing of the node.
	 */
	public void executePostAction(EObject node) {
		try {
			IEMFExplorerAdapter adapter = IDataToolsUIServiceManager.INSTANCE
					.getExplorerAdapterService(viewer);
			adapter.selectNode(new StructuredSelection(node));
			WorkbenchPartActivator.showPropertySheet();
			IDataToolsUIServiceManager.INSTANCE.getModelExplorerEditingService(
					viewer).startInlineEditing(node);
		} catch (EObjectNotFoundException e) {
			Logger.log(this, e, CoreUIDebugOptions.LOG_ME);
		}
	}

	/**
	 * Select the new created object only (do not edit the name)
	 */
	public void selectPostAction(EObject node) {
		IEMFExplorerAdapter adapter = IDataToolsUIServiceManager.INSTANCE
				.getExplorerAdapterService(viewer);
		adapter.selectNode(new StructuredSelection(node));
	}

	/**
	 * @param object
	 *            the object from which to get the database
	 * @return Database
	 */
	protected Database getDatabase(EObject object) {
		if (object == null)
			return null;
		if (object instanceof Database)
			return (Database) object;
		return this.getDatabase(containmentService.getContainer(object));
	}

	/*
	 * Retrieve the deployment file to be used when opening up the Object Manifest Editor. This
	 * method matches the existing deployment files to m_connInfo and if there are more than one
	 * matches, it prompts the user to select a deployment file.
	 * 
	 * @return IFile the deployment file to be used.
	 */
	protected IFile getDeploymentFile() {
		IFile returnValue = null;

		DeploymentScriptUtil dsu = new DeploymentScriptUtil();
		ArrayList < DataProjectDeploymentScriptData > data = dsu
				.matchScriptFiles(m_connInfo);
		if (data.size() == 1) {
			returnValue = data.get(0)
					.getDeploymentFile();
		} else if (data.size() > 1) {
			DeploymentScriptSourceDialog d = new DeploymentScriptSourceDialog(
					ChgMgrUiPlugin.getDefault().getWorkbench()
							.getActiveWorkbenchWindow().getShell(), data);
			int returnCode = d.open();
			if (returnCode == Window.OK) {
				returnValue = ((DataProjectDeploymentScriptData) d
						.getSelectedSource()).getDeploymentFile();
			}
			d.close();
		}

		return returnValue;
	}

	/**
	 * Method used to direct action to appropriate tab in the editor.
	 */
	protected void issueEditorAction(ChangeManagementEditor p_editor,
			List p_eObjs) {

	}

	/**
	 * Run this operation.
	 * 
	 * @param fork
	 *            <code>true</code> if the runnable should be run in a separate thread, and
	 *            <code>false</code> to run in the same thread
	 * @param cancelable
	 *            <code>true</code> if the runnable can be canceled, and <code>false</code> if it
	 *            cannot be canceled
	 * @param runnable
	 *            The runnable to execute
	 * @exception InvocationTargetException
	 *                This exception is thrown if your runnable throws an exception during execution.
	 *                This exception wraps that runnable exception.
	 * @exception InterruptedException
	 *                This exception is thrown if the thread executing your runnable is interrupted.
	 */
	public void run(boolean fork, boolean cancelable,
			IRunnableWithProgress runnable) throws InvocationTargetException,
			InterruptedException {
		ModalContext.run(runnable, fork, new NullProgressMonitor(), ChgMgrUiPlugin
				.getDefault().getWorkbench().getDisplay());
	}

	private DataProjectDeploymentScriptData createNewDeploymentScript(
			ConnectionInfo connInfo, Database target) {
		DataProjectDeploymentScriptData returnValue = null;

		IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();

		DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(
				workbench, this, shell);
		org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo ci = DeploymentScriptProjectCreator
				.findConnection(connInfo.getName());
		projectCreator.addTaskDoneListener(this);

		if (projectCreator.createNewDeploymentScript(ci)) {
			returnValue = new DataProjectDeploymentScriptData(projectCreator
					.getProject(), projectCreator.getScriptFile());
		}

		return returnValue;
	}

	/*
	 * Returns plugin preferences object.
	 */
	private Preferences getPreferences() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences();
	}

	/**
	 * Queries if user wishes to be prompted prior to displaying the editor.
	 */
	protected boolean isPromptUser(int p_promptType) {
		switch (p_promptType) {
		case 1:
			return getPreferences().getBoolean(
					"com.ibm.dbtools.cme.changemgr.ui.oae.use.createprompt"); //$NON-NLS-1$
		case 2:
			return getPreferences().getBoolean(
					"com.ibm.dbtools.cme.changemgr.ui.oae.use.alterprompt"); //$NON-NLS-1$
		case 3:
			return getPreferences().getBoolean(
					"com.ibm.dbtools.cme.changemgr.ui.oae.use.dropprompt"); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * Identifies if OAE is to be invoked for CREATE action
	 */
	protected boolean isUsingOAEonCreate() {

		return getPreferences().getBoolean(
				"com.ibm.dbtools.cme.changemgr.ui.oae.show.create");
	}

	/**
	 * Identifies if OAE is to be invoked for DROP action
	 */
	protected boolean isUsingOAEonDrop() {

		return getPreferences().getBoolean(
				"com.ibm.dbtools.cme.changemgr.ui.oae.show.drop");
	}

	/**
	 * Identifies if OAE is to be invoked for ALTER action
	 */
	protected boolean isUsingOAEonAlter() {

		return getPreferences().getBoolean(
				"com.ibm.dbtools.cme.changemgr.ui.oae.show.alter");
	}

	/*
	 * 
	 * Returns an editor part of type ChangeManagementEditor corresponding to a database specified
	 * by p_selectedObj
	 */
	protected IEditorPart getCMEditor(SQLObject p_selectedObj) {
		IEditorPart cmeEditor = null;
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		Database selectedDB = getDatabase(p_selectedObj);
		if (editorRefs == null || editorRefs.length <= 0) {
			return cmeEditor;
		}
		/*
		 * Iterate over the editor list to get the OAE; if several editors
		 * are open for the same database, the first one is returned.
		 */
		for (int i = 0; i < editorRefs.length;) {
			IEditorReference editorRef = editorRefs[i++];
			String id = editorRef.getId();
			if (OAE_ID.equals(id)) {
				IEditorPart editorPart = editorRef.getEditor(false);
				if (editorPart == null) continue;
				ChangeManagementEditor editor = (ChangeManagementEditor) editorPart;
				Database db = editor.getTargetDatabase();
				editor.getDeploymentScriptFile();
				if (db != null && selectedDB != null
						&& db.getName().equals(selectedDB.getName())) {
					cmeEditor = editor;
					break;
				}
			}
		}
		return cmeEditor;
	}

	/**
	 * Resets the cancel flag and reads the OAE preference for the requested action.
	 * Always returns true.
	 */
	protected boolean queryUserResponse(int p_action) {

		cancelAction = false;
		switch (p_action) {
		case 1: {
			isUsingOAEonCreate();
			break;
		}
		case 2: {
			isUsingOAEonAlter();
			break;
		}
		case 3: {
			isUsingOAEonDrop();
			break;
		}

		}
		return true;
	}

	private void setup() {
		Object selectedObject = null;
		m_database = null;
		m_connInfo = null;
		if (m_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) m_selection;
			selectedObject = ss.getFirstElement();
			if (selectedObject instanceof IVirtualNode) {
				selectedObject = ((IVirtualNode) selectedObject).getParent();
				List list = new ArrayList();
				list.add(selectedObject);
				setSelectedObjects(list);
			} else {
				setSelectedObjects(ss.toList());
			}

			if (selectedObject instanceof ICatalogObject) {
				ICatalogObject catalogObject = (ICatalogObject) selectedObject;
				m_database = catalogObject.getCatalogDatabase();
				m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(m_database);
			}
		}

		if (m_connInfo != null) {
			if (m_connInfo.getSharedDatabase() == null) {
				m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(m_database);
			}
		}
	}

	/**
	 * Returns the compatible opened editor
	 * @return the single open editor for the selection's database if it is compatible, otherwise null
	 */
	private ChangeManagementEditor getCompatibleOpenEditor() {

		Object selectedObject = null;
		ChangeManagementEditor openEditor = null;
		boolean nonSchemaObjectsCompatible = true;

		if (m_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) m_selection;
			selectedObject = ss.getFirstElement();
			setup();
			if (m_connInfo != null) {
				String name = m_connInfo.getDatabaseName();
				ChangeManagementEditor[] editors = WizardUtilHelper
						.findAllOpenEditors(name);
				if (editors.length == 1) {
					DeploymentScriptUtil dsu = new DeploymentScriptUtil();
					Services services = ChgMgrUiPlugin.getDefault()
							.getChangeManagementServices(
									m_database.getVendor(),
									m_database.getVersion());
					if (!(selectedObject instanceof SQLObject)) {
						return null;
					}
					m_metaClass = services
							.fromDataBaseTypeToMetaClass(services
									.getSourceType((SQLObject) selectedObject));

					/*
					 * Now that you have one CM editor you want to make sure
					 * all the selected objects without schema lineage belong
					 * to the editor's database.
					 */
					ArrayList schemaObjects = new ArrayList();
					EObject openDB = editors[0]
							.metadata().connection().getConnectionInfo()
							.getSharedDatabase();
					Iterator objIter = getSelectedObjects().iterator();
					while (objIter.hasNext()) {
						Object obj = objIter.next();
						if (!(obj instanceof SQLObject)) {
							continue;
						} else if (hasSchemaLineage((SQLObject) obj)) {
							schemaObjects.add(obj);
						} else {
							EObject rootElement = containmentService
									.getRootElement((EObject) obj);
							if (openDB != rootElement) {
								nonSchemaObjectsCompatible = false;
								break;
							}
						}
					}

					/*
					 * By now you are good as far as non-schema objects go.
					 * Check to see if schema objects match up.
					 */
					ArrayList < DataProjectDeploymentScriptData > data = dsu
							.matchScriptFiles(m_connInfo);

					/* 
					 * The if-then statement below can be shortened by
					 * evaluating the boolean (nonSchemaObjectsCompatible)
					 * but this is just for code clarity.
					 */
					if (nonSchemaObjectsCompatible == false) {
						return null;
					} else if (schemaObjects.size() == 0) {
						openEditor = editors[0];
					} else if (isEditorCompatible(editors[0]
							.getDeploymentScriptFile(), data)) {
						openEditor = editors[0];
					}
				}
			}
		}
		return openEditor;
	}

	/*
	 * Verify if the object being passed in has a schema lineage. @param p_object to be tested.
	 * 
	 * @return boolean result of test.
	 */
	protected boolean hasSchemaLineage(SQLObject p_object) {

		if (p_object == null) {
			return false;
		}

		EObject currentObj = containmentService.getContainer(p_object);
		while (currentObj != null) {

			if (currentObj instanceof Schema) {
				return true;
			}
			currentObj = containmentService.getContainer(currentObj);
		}

		return false;
	}

	/*
	 * Action handler. The following will bring up an editor for a single selected object based on
	 * action chosen. @param p_selectedObj @param p_actionType @param p_metaClass
	 */
	protected void bringUpOAE(SQLObject p_selectedObj, int p_actionType,
			EClass p_metaClass) {

		ArrayList list = new ArrayList();
		list.add(p_selectedObj);
		bringUpOAE(list, p_actionType, p_metaClass);
	}

	/**
	 * This method checks to see if there is a deployment script available that matches the selected
	 * object(s). If there isn't it prompts the user for project and file and then sets the script
	 * to be used to the value assigned by the user.
	 * 
	 * @return <code>boolean</code> true if the user chose a script, or false if the user wants
	 *         to continue without editing.
	 */
	protected boolean resolveProjectAndEditorConflicts() {

		boolean returnValue = false, isOk = true;

		/*
		 * Determine what should be used for database with regards
		 * to cme provider for initial compatibility check purposes
		 */
		DeploymentScriptUtil dsu = new DeploymentScriptUtil();

		SQLObject firstObject = (SQLObject) m_selectedObjects.get(0);
		Database database = ((ICatalogObject)firstObject).getCatalogDatabase();
		Services services = ChgMgrUiPlugin.getDefault()
				.getChangeManagementServices(
						database.getVendor(),
						database.getVersion());
		services.fromDataBaseTypeToMetaClass(
				services.getSourceType(firstObject));

		/*
		 * Checking if the target has a compatible deployment script, if not 
		 * prompt the user to create one.
		 */
		ArrayList < DataProjectDeploymentScriptData > data = dsu
				.matchScriptFiles(m_connInfo);
		String dbName = m_connInfo.getDatabaseName();
		currentSelection = m_selection;
		ChangeManagementEditor editor = WizardUtilHelper.findEditor(dbName);
		if (data == null || data.size() == 0) {
			if (editor != null
					&& isDatabaseMatch(editor.metadata().connection().getConnectionInfo().getSharedDatabase(),
							m_database)
					&& !isSchemaCompatibilityRequired(m_selection)) {

				displayOAE(editor.getDeploymentScriptFile(),
						m_selectedObjects, m_database);
				predeterminedDeployFile = editor.getDeploymentScriptFile();
				returnValue = true;
			} else {				
				isOk = WizardUtilHelper.closeOpenEditors(m_connInfo.getDatabaseName(),
						IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false);
				if (isOk) {
					/*
					 * We do not have a compatible script that is associated with the
					 * target database so check if the connection can be reported
					 * before creating a new script.
					 */
					if (isReportConnectionBlocked(currentSelection)) {
						returnValue = false;
					} else {
						DataProjectDeploymentScriptData d = createNewDeploymentScript(m_connInfo,
								m_database);
						if (d != null) {
							predeterminedDeployFile = d.getDeploymentFile();
							returnValue = true;
						}
					}
				}
			}
			return returnValue;
		} else if (data.size() == 1) {
			if (editor != null) {
				// Check the editor chosen to see if it is compatible
				IFile file = editor.getDeploymentScriptFile();
				if (isEditorCompatible(file, data)) {
					displayOAE(editor.getDeploymentScriptFile(),
							m_selectedObjects, m_database);
					predeterminedDeployFile = file;
					returnValue = true;
				} else {
					/*
					 * Look for a compatible open CMEditor first and use it
					 * without prompting the user. If no suitable CMEditor
					 * is found then a new CMEditor is opened. 
					 */					
					ChangeManagementEditor openEditor = getCompatibleOpenEditor();
					if (openEditor != null && m_actionType != 1) {
						displayOAE(editor.getDeploymentScriptFile(),
								m_selectedObjects, database);
						predeterminedDeployFile = file;
						returnValue = true;
					} else {						
						/*
						 * Get hold of the default deployment script
						 * associated with the database and retarget DML
						 * to database and show in OAE.
						 */
						IFile file2 = data.get(0)
								.getDeploymentFile();
						if (file2 != null) {
							isOk = WizardUtilHelper.closeOpenEditors(
									m_connInfo.getDatabaseName(),
									IAManager.CloseOpenEditors_Message_NoSavePrompt,
									null, false);
							if (isOk) {
								displayOAE(file2, m_selectedObjects, database);
								predeterminedDeployFile = file2;
								returnValue = true;
							} else {
								return false;
							}
						}
					}
				}
			} else {
				IFile file = data.get(0)
						.getDeploymentFile();
				if (file != null) {
					displayOAE(file, m_selectedObjects, m_database);
					predeterminedDeployFile = file;
					returnValue = true;
				}
			}
		} else if (data.size() > 1) {
			m_selection = currentSelection;
			/*
			 * Ambiguous situation!! One can either display the dialog above and
			 * let the user choose the default file to be used with the action
			 * or they can just go with the deployment script file associated
			 * with the active editor's inputs (if the script still exists).
			 * 
			 * Choice here is to use the default editor if one exists.
			 */
			if (editor != null) {
				IFile file = editor.getDeploymentScriptFile();
				if (isEditorCompatible(file, data)) {
					displayOAE(file, m_selectedObjects, m_database);
					predeterminedDeployFile = file;
					returnValue = true;
				}
			}
		}

		
		if (!returnValue) {
			/*
			 * No usable script or editor was found, so create a new script.
			 */
			DataProjectDeploymentScriptData d = createNewDeploymentScript(m_connInfo,
					m_database);
			if (d != null) {
				predeterminedDeployFile = d.getDeploymentFile();
				returnValue = true;
			}
		}
		return returnValue;

	}

	/**
	 * Method used to compare the two database objects...
	 * @return true if lhs is not null and equals rhs
	 */
	protected boolean isDatabaseMatch(Database lhs, Database rhs) {

		if (lhs != null && lhs.equals(rhs)) {
			return true;
		}
		return false;
	}

	/**
	 * Based upon the action passed and the selection(s) the flag
	 * is used to determine if schema objects are part of the
	 * selection and that the action required a compatibility check
	 * between the selected schema objects and the connection to
	 * the FDBT.
	 */
	protected boolean isSchemaCompatibilityRequired(ISelection p_selection) {

		boolean returnValue = false;

		if (p_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) p_selection;
			for (Object object : ss.toArray()) {
				if (object instanceof IVirtualNode) {
					object = ((IVirtualNode) object).getParent();
				}
				if (object instanceof SQLObject) {
					if (m_actionType == 1 && object instanceof Schema) {
						returnValue = true;
						break;
					}
					if (hasSchemaLineage((SQLObject) object)) {
						returnValue = true;
						break;
					}
				}
			}
		}
		return returnValue;
	}

	/*
	 * Tests the compatibility of the file selected against the target database
	 */
	protected boolean isEditorCompatible(IFile p_candidate,
			ArrayList < DataProjectDeploymentScriptData > p_data) {

		if (p_candidate != null && p_data != null) {
			for (Iterator iterator = p_data.iterator(); iterator.hasNext();) {
				DataProjectDeploymentScriptData d = (DataProjectDeploymentScriptData) iterator
						.next();
				if (p_candidate.equals(d.getDeploymentFile())) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Queries if the creation of a new deployment script will be allowed based upon the current
	 * selection. @param p_selection @return boolean
	 */
	protected boolean isReportConnectionBlocked(ISelection p_selection) {

		boolean returnValue = false;

		if (!WizardUtilHelper.isObjectAvailable(p_selection)) {
			/*
			 * Open a message dialog notifying the user that all active links
			 * must be closed prior to continuing.
			 */
			if (m_connInfo != null) {
				if (m_connInfo.getSharedDatabase() == null) {
					m_connInfo = DatabaseConnectionRegistry
							.getConnectionForDatabase(m_database);
				}
			}
			String name = m_connInfo.getDatabaseName();
			String action;
			if (getText() == null || getText().length() <= 0) {
				action = IAManager.ChangeManagementContentProvider_ChangeManagementFullName;
			} else {
				action = getText();
			}
			String message = MessageFormat
					.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE,
							action, name);
			MessageDialog
					.openWarning(
							DMPlugin.getDefault().getWorkbench()
									.getActiveWorkbenchWindow().getShell(),
							IAManager.AbstractAction_useCME, message);
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * The following will bring up an editor for multiple
	 * selected objects based on action chosen. @param p_selectedObjs @param p_actionType @param
	 * p_metaClass
	 */
	protected void bringUpOAE(List p_selectedObjs, int p_actionType,
			EClass p_metaClass) {
		m_actionType = p_actionType;
		m_metaClass = p_metaClass;
		if (p_selectedObjs != null && p_selectedObjs.size() > 0) {
			// for virtual folder the database object maybe null!!! so do the
			// following
			// the above makes assumption that all objects within the set must be owned by the same database.
			if (m_database == null) {
				ICatalogObject catalogObject = (ICatalogObject) p_selectedObjs
						.get(0);
				m_database = catalogObject.getCatalogDatabase();
				m_connInfo = null;
			}
			if (m_connInfo == null) {
				m_connInfo = DatabaseConnectionRegistry
						.getConnectionForDatabase(m_database);
			}

			m_selectedObject = (SQLObject) p_selectedObjs.get(0);
			setSelectedObjects(p_selectedObjs);
			if (m_connInfo != null) {
				/*
				 * Checking if the target has a compatible deployment script, if not prompt the user
				 * to create one.
				 */
				resolveProjectAndEditorConflicts();
			}
		}
	}

	/**
	 * Set the global value for selected objects
	 * 
	 * @param p_selectedObjs
	 *            of selected objects
	 */
	protected List setSelectedObjects(List p_selectedObjs) {
		int size = p_selectedObjs.size();
		m_selectedObjects = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			m_selectedObjects.add(p_selectedObjs.get(i));
		}

		return m_selectedObjects;
	}

	/**
	 * Get the global value for selected objects
	 * 
	 * @return List of selected objects
	 */
	protected List getSelectedObjects() {
		return m_selectedObjects;
	}

	/*
	 * Display OAE instantiates an editor input instance and passes the following argument(s) to the
	 * constructor. @param p_deployFile @param p_selectedObjs
	 */
	public void displayOAE(IFile p_deployFile, List p_selectedObjs,
			Database p_database) {

		boolean isActive = false;
		IEditorReference[] editorRefs = ChgMgrUiPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0) {
			for (int i = 0; i < editorRefs.length;) {
				IEditorReference editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if (OAE_ID.equals(id)) {
					IEditorPart editorPart = editorRef.getEditor(true);
					ChangeManagementEditor editor = (ChangeManagementEditor) editorPart;
					Database db = editor.getTargetDatabase();
					IFile file = editor.getDeploymentScriptFile();
					if (db != null && p_database != null
							&& db.getName().equals(p_database.getName())
							&& file.getName().equals(p_deployFile.getName())) {
						ChgMgrUiPlugin.getDefault().getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.bringToTop(editor);
						issueEditorAction(editor, p_selectedObjs);
						isActive = true;
						break;
					}
				}
			}
		}
		if (!isActive) {
			ChangeManagementEditorInput input = new ChangeManagementEditorInput(
					new FileEditorInput(p_deployFile), p_selectedObjs,
					m_actionType, m_metaClass);
			try {
				ChgMgrUiPlugin.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().openEditor(
								input, OAE_ID);
			} catch (PartInitException e) {
				ChgMgrUiPlugin.log(e);
			}
		}
	}

	/**
	 * Returns the copyright notice.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 © Copyright Example Corp. 2005, 2010." + //$NON-NLS-1$
				" All Rights Reserved." + //$NON-NLS-1$
				" US Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
				" restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
