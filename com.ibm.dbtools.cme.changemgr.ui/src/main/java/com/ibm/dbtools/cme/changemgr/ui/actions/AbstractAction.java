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
import com.ibm.dbtools.cme.changemgr.ui.dialogs.QuestionDialogEditorSelection;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

public abstract class AbstractAction extends Action implements
		ISelectionChangedListener, IRunnableContext, ITaskDoneListener {


	public static final String OAE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor"; //$NON-NLS-1$
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	// Any variables or constants used by all actions
	protected static final DataToolsPlugin plugin = DataToolsPlugin.getDefault();
	protected static final ContainmentService containmentService = plugin.getContainmentService();
	protected static final CommandFactory commandFactory = CommandFactory.INSTANCE;
	protected static final ResourceLoader resourceLoader =ResourceLoader.getResourceLoader();

	// Commonly used variables
	protected SelectionChangedEvent event;		// the selection changed event
	protected CommonViewer viewer;
	protected ISelection m_selection;
	protected ISelection currentSelection;
	protected Database m_database; // current database
	protected ConnectionInfo m_connInfo;
	/**
	 * This field is static, so every action instance shares the same selection list.
	 * setSelectedObjects in one action replaces what taskDone and displayOAE see in all the
	 * others.
	 */
	protected static List<Object> m_selectedObjects;
	protected SQLObject m_selectedObject;
	private IFile predeterminedDeployFile = null;
	protected int m_actionType;
	protected EClass m_metaClass;
	protected boolean cancelAction = false;

	/**
	 * Constants
	 */
	public final String DEPLOYXML = "deployxml";
	public final String CHANGEXML = "changexml";


	/**
	 * initialize() runs from this constructor, so subclass fields are not yet initialized when it
	 * is called. Subclass code in initialize() must not depend on its own field initializers.
	 */
	public AbstractAction() {

		initialize();
	}

	/**
	 * Only the viewer and the last event are released. The static selected-object list and the
	 * database fields keep their values.
	 */
	public void dispose()
	{
		viewer = null;
		event = null;
	}

	/**
	 * A deployment file fixed earlier by resolveProjectAndEditorConflicts is used once and then
	 * cleared, so a later callback falls back to matching script files for m_connInfo. Null from
	 * either source means no editor is shown.
	 */
	public void taskDone() {
		IFile deployFile = null;
		if (predeterminedDeployFile != null){
			deployFile = predeterminedDeployFile;
			this.predeterminedDeployFile = null;
		}
		else{
			deployFile = getDeploymentFile();
		}
		if (deployFile != null) {
			displayOAE(deployFile, m_selectedObjects, m_database);
		}
	}
	/**
	 * Perform initializations for the action
	 */
	 protected abstract void initialize();

	/**
	 * Perform initializations for the action
	 */
	 protected void initializeAction(ImageDescriptor image, ImageDescriptor disabledImage,
			 String text, String toopTip)
	 {
		 if (image != null)
		 {
			 setImageDescriptor(image);
		 }
		 if (disabledImage != null)
		 {
			 setDisabledImageDescriptor(disabledImage);
		 }
		 this.setText(text);
		 this.setToolTipText(toopTip);
	 }

	 /**
	  * Sets the viewer for later use.
	  * @param viewer
	  */
	 public void setCommonViewer(CommonViewer viewer) {
		 this.viewer = viewer;
	 }


	 /**
	  * implements the selectionChanged method for ISelectionChangedListeners
	  *
	  * remembers the last ISelectionChangedEvent and its selection.
	  */
	 public void selectionChanged(SelectionChangedEvent event) {
		 this.event = event;
		 m_selection = this.event.getSelection();

	 }

	 /**
	  * Return the selection( instance or subclass of <tt>Object</tt> ).
	  * cast the object to the requested Class; it is contained in a list.
	  */
	 protected List getMultipleSelection(Class type) throws NullSelectionException 
	 {
		 List list = new LinkedList();

		 if (! (event.getSelection() instanceof IStructuredSelection) )
		 {
			 //if there is no selected object or object is corrupted
			 return list;
		 }

		 IStructuredSelection iss = (IStructuredSelection) event.getSelection();
		 Iterator i = iss.iterator();
		 while (i.hasNext())
		 {
			 Object o = i.next();
			 if ( o instanceof IAdaptable)
			 {
				 Object e=((IAdaptable) o).getAdapter(type);
				 list.add(e);
			 }
			 else if (type.isAssignableFrom(o.getClass()))
			 {
				 list.add(o);
			 }
		 }

		 return list;
	 }

	 // Add an EAnnotation to any object (with a specific source).  This is used to store flags on Explorer
	 // nodes, such as whether to ignore opeations.
	 //
	 protected void addExplorerEAnnotation(EModelElement eObject, String uri)
	 {
		 EAnnotation explorerAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
		 explorerAnnotation.setSource(uri);
		 eObject.getEAnnotations().add(explorerAnnotation);
	 }

	 /**
	  * Returns the first element that either is of the requested type or is IAdaptable. For an
	  * IAdaptable that is not of the type, its adapter result is returned even if that result is
	  * null, and later elements are not examined. It throws only for a selection that is not
	  * structured or in which no element qualifies. The final instanceof branch repeats the first
	  * test.
	  */
	 protected Object getUniqueSelection(Class type) throws NullSelectionException 
	 {
		 if (! (event.getSelection() instanceof IStructuredSelection) )
		 {
			 throw new NullSelectionException();
		 }

		 IStructuredSelection iss = (IStructuredSelection) event.getSelection();
		 Iterator i = iss.iterator();
		 while (i.hasNext())
		 {
			 Object o = i.next();
			if (type.isAssignableFrom(o.getClass()))
			 {
				return (o);
			 }
			else if ( o instanceof IAdaptable)
			 {
				 return (((IAdaptable) o).getAdapter(type));
			 }
			else if (type.isAssignableFrom(o.getClass()))
			 {
				return (o);
			 }
		 }

		 throw new NullSelectionException();
	 }

	 protected void execute(ICommand command) throws ExecutionException
	 {
		 DataToolsPlugin.getDefault().getCommandManager().execute(
				 command);
	 }

	 // Check whether the list of numbers (belonging to siblings of an object that
	 // will be checked) contains a specific number: in this case we have found a match
	 // and we're done if the object has a name with a  number part that matches this.
	 //
	 private boolean alreadyListed (List list, int number)
	 {
		 for (int i=0; i<list.size(); i++)
		 {
			 Integer current = (Integer)list.get(i);
			 if (current.intValue() == number)
				 return true;
		 }
		 return false;
	 }

	 /**
	  * Records a number as missing unless some existing name already uses it or it is already
	  * recorded as missing.
	  */
	 private void manageMissingNumber (List list, List listedNumber, int number)
	 {
		 for (int i=0; i<list.size(); i++)
		 {
			 Integer current = (Integer)list.get(i);
			 if (current.intValue() == number)
			 {
				 // Already recorded as missing
				 return;
			 }
		 }
		 if (! alreadyListed(listedNumber, number))
		 {
			 Integer num = new Integer(number);
			 list.add(num);
		 }
	 }

	 /**
	  * An empty list gives 1. Otherwise the minimum is taken, and list order does not matter.
	  */
	 private int getSmallestMissingNumber (List list)
	 {

		 int number;
		 if (list.size() == 0)
			 number = 1;
		 else
			 number = ((Integer)list.get(0)).intValue();
		 for (int i=0; i<list.size(); i++)
		 {
			 Integer current = (Integer)list.get(i);
			 if (current.intValue() < number)
				 number = current.intValue();
		 }
		 return number;
	 }

	 // A list of objects have already been passed in (together with the base name of the type of
	 // object that is being created. Return a name starting with this base which is unique within
	 // the list passed in.
	 //
	 protected String getUniqueName(EList list, String string)
	 {
		 // We will just append a number at the end of string in such a way that
		 // we get a unique name.  To determine what the number (or number sequence)
		 // we must pass through the list of existing names and analyze the numbers
		 // that give us that name.  The starting number is 1 ("foo"->"foo1") and
		 // the next number up is 2 etc.
		 // If 1, 2 and 3 already exist, a new name of 4 becomes appropriate.  But if
		 // only 1 and 3 exist, then a new name of 2 should be chosen.

		 List missingNumber = new LinkedList();  // any numbers which don't have a name right now
		 List listedNumber = new LinkedList(); 	// numbers already used by existing names

		 Iterator i = list.iterator();
		 while (i.hasNext())
		 {
			 ENamedElement o = (ENamedElement)i.next();
			 String name = o.getName();
			 if (name.startsWith(string))
			 {
				 // Match on string part of name
				 String postFix = name.substring(string.length());
				 try
				 {
					 // Integer.valueOf accepts a sign, so "foo-1" is read as -1 and then used as a
					 // listed number.
					 Integer num = Integer.valueOf(postFix);
					 listedNumber.add(num);			 }

				 catch (NumberFormatException e)
				 {
					 // Not a number, ignore
				 }
				 catch (Exception e)
				 {
					 Logger.log(this, e, CoreUIDebugOptions.LOG_ME);
				 }
			 }
		 }

		 // Start by checking whether number 1 is already taken
		 manageMissingNumber(missingNumber, listedNumber, 1);

		 // Now process all existing numbers in case there are gaps
		 i = listedNumber.iterator();
		 // Only the successor of each used number can be a gap. That is enough, because the
		 // smallest unused positive number is either 1 or the successor of some used number.
		 while (i.hasNext())
		 {
			 Integer number = (Integer)i.next();
			 int num = number.intValue();
			 manageMissingNumber(missingNumber, listedNumber, num+1);
		 }

		 // Finally, get the smallest missing number
		 int nextNumber = this.getSmallestMissingNumber(missingNumber);

		 return string + nextNumber;
	 }

	 /**
	  * Selects the node in the explorer, brings up the Properties view and starts inline rename.
	  * If the node cannot be found in the explorer, the failure is logged and the remaining steps
	  * are skipped.
	  */
	 public void executePostAction(EObject node)
	 {
		 try
		 {
			 IEMFExplorerAdapter adapter = IDataToolsUIServiceManager.INSTANCE.getExplorerAdapterService(viewer);
			 adapter.selectNode(new StructuredSelection(node));
			 WorkbenchPartActivator.showPropertySheet();
			 IDataToolsUIServiceManager.INSTANCE.getModelExplorerEditingService(viewer).startInlineEditing(node);
		 }
		 catch (EObjectNotFoundException e)
		 {
			 // Log the problem
			 Logger.log(this, e, CoreUIDebugOptions.LOG_ME);
		 }
	 }

	 public void selectPostAction(EObject node)
	 {
		 
		 IEMFExplorerAdapter adapter = IDataToolsUIServiceManager.INSTANCE.getExplorerAdapterService(viewer);
		 adapter.selectNode(new StructuredSelection(node));
	 }

	 /**
	  * Walks up the containment chain until it reaches a Database. It returns null if the chain
	  * ends first or the node is null.
	  */
	 protected Database getDatabase(EObject node)
	 {
		 if (node == null)
			 return null;
		 else if (node instanceof Database)
			 return (Database)node;
		 else
			 return getDatabase(containmentService.getContainer(node));
	 }
	 /**
	  * Exactly one matching script is used without prompting. With several, the user picks one,
	  * and OK without a fresh selection returns the pre-selected first entry. With none, or on
	  * cancel, the result is null.
	  */
	 protected IFile getDeploymentFile() {
		 IFile returnValue = null;
		DeploymentScriptUtil dsu= new DeploymentScriptUtil();
		ArrayList<DataProjectDeploymentScriptData> data=dsu.matchScriptFiles(m_connInfo);

		if (data.size()==1)
		{
			returnValue=data.get(0).getDeploymentFile();
		}
		else if(data.size()>1){
			DeploymentScriptSourceDialog d = new DeploymentScriptSourceDialog(ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), data);
			int returnCode = d.open();
			if (returnCode == Dialog.OK) returnValue=((DataProjectDeploymentScriptData)d.getSelectedSource()).getDeploymentFile();
			d.close();
		}
		return returnValue;
	}
	 /**
	  * Called when the matching editor is already open. By default it does nothing, so subclasses
	  * override it to apply the action to that editor.
	  */
	 protected void issueEditorAction(final ChangeManagementEditor p_editor, final List p_eObjs)
	 {

	 }
	 class DeploymentSourceLabelProvider extends LabelProvider {
		 public Image getImage(Object p_obj) {
			 return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/deployscr.gif");
		 }
		 public String getText(Object p_obj) {

			 // Rows are labelled by the owning project's name.
			 if(p_obj instanceof DataProjectDeploymentScriptData) return ((DataProjectDeploymentScriptData)p_obj).getProject().getName();
			 else return "<UNKNOWN>";
		 }
	 }
	 /**
	  * Lists the candidate deployment scripts. m_result starts as the first entry and follows the
	  * table selection, so OK always yields a value when the list is not empty.
	  */
	 class DeploymentScriptSourceDialog extends Dialog implements IDoubleClickListener {
		 @Override
		 protected Control createDialogArea(Composite parent) {


			 Group grp =  new Group(parent, SWT.NONE);

			 grp.setText(IAManager.ChooseDeploymentScript_SELECTSCRIPT);

			 grp.setLayout(new GridLayout());
			 grp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

			 getShell().setText(IAManager.ChooseDeploymentScript_SELECTTITLE);

			 createOptionDetailTable(grp);
			 return (grp);
		 }


		 public Object getSelectedSource()
		 {
			 return m_result;
		 }
		 protected void okPressed()
		 {
			 //                	 We just return the selected source
			 super.okPressed();
		 }

		 // The user double-clicked in the viewer
		 public void doubleClick(DoubleClickEvent event)
		 {

			 IStructuredSelection s = (IStructuredSelection) event.getSelection();
			 // There is only 1 object to select, we just want it and we leave
			 m_result = s.getFirstElement();
			 DeploymentScriptSourceDialog.this.setReturnCode(Dialog.OK);
			 close();
		 }

		 ArrayList<DataProjectDeploymentScriptData> data;
		 public DeploymentScriptSourceDialog(Shell shell, ArrayList<DataProjectDeploymentScriptData> p_data)
		 {
			 super(shell);
			 this.data=p_data;
		 }

		 TableViewer m_sourceViewer;
		 Object m_result;

		 private void createOptionDetailTable(Composite client)
		 {
			 m_sourceViewer = new TableViewer(client, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
			 m_sourceViewer.getTable()
			 .setLayoutData(
					 new GridData(
							 GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
							 | GridData.VERTICAL_ALIGN_FILL
							 | GridData.FILL_VERTICAL));

			 m_sourceViewer.setContentProvider(new ArrayContentProvider());
			 
			 m_sourceViewer.setLabelProvider(
				      new DecoratingLabelProvider(new DeploymentSourceLabelProvider(),ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));

			 m_sourceViewer.addDoubleClickListener(this);

			 m_sourceViewer.getTable().pack();
			 String[] columnNames = {IAManager.ChooseDeploymentScript_COLUMNNAME};
			 int[] columnWidths = {200};
			 int[] columnAlignments = {SWT.LEFT};

			 for (int i = 0; i < columnNames.length; i++)
			 {
				 TableColumn tableColumn = new TableColumn(m_sourceViewer.getTable(), columnAlignments[i]);
				 tableColumn.setText(columnNames[i]);
				 tableColumn.setWidth(columnWidths[i]);
				 tableColumn.setResizable(true);
			 }


			 SelectionListener listener = new SelectionAdapter()
			 {

				 /* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				 public void widgetSelected(SelectionEvent e)
				 {

					 // The table is not created with SWT.CHECK, so this branch runs only if check
					 // events reach it. Its cast assumes the row data is a ProcessFlowOption.
					 if (e.detail == SWT.CHECK && e.item instanceof TableItem)
					 {
						 ProcessFlowOption option = (ProcessFlowOption) ((TableItem) e.item).getData();
						 option.value(! option.value());		// change the state of the checkbox
					 }

					 super.widgetSelected(e);

					 IStructuredSelection s = (IStructuredSelection) m_sourceViewer.getSelection();
					 // Remember the currently selected source
					 m_result = s.getFirstElement();
				 }
			 };

			 m_sourceViewer.getTable().addSelectionListener(listener);

			 this.refreshOptions();

		 }

		 /**
		  * Refresh the viewer to reflect the new situation regarding the value
		  * and enabled states of the children.
		  */
		 private void refreshOptions()
		 {
			 // toArray never returns null here, so the null test always passes. An empty list
			 // leaves m_result null.
			 Object[] models = data.toArray(new DataProjectDeploymentScriptData[data.size()]);
			 if (models != null)
			 {
				 m_sourceViewer.setInput(models);
				 // Make sure the first DeploymentScriptData object is selected
				 if (models.length > 0)
				 {
					 m_result = models[0];			// the return value is by default the first DeploymentScriptData object
					 m_sourceViewer.setSelection(new StructuredSelection(m_result));
				 }
			 }
		 }

	 }
	 /**
	  * The fork and runnable are passed to ModalContext, but the cancelable flag is ignored. The
	  * runnable gets a fresh NullProgressMonitor, so cancelling through the monitor is not
	  * possible.
	  */
	 @Override
	 public void run(boolean fork, boolean cancelable,IRunnableWithProgress runnable)throws InvocationTargetException, InterruptedException {
		 ModalContext.run(runnable, fork,
				 new NullProgressMonitor(),
		 ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay());
	 }

	 /**
	  * Create new deployment script project and deployment script for the
	  * given connection.
	  *
	  * @return the data of the created deployment script, or null if none was created
	  */

	 private DataProjectDeploymentScriptData createNewDeploymentScript(ConnectionInfo connInfo,
			 Database target){




		 DataProjectDeploymentScriptData returnValue = null;

		 IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		 Shell shell = workbench.getActiveWorkbenchWindow().getShell();
		 DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(workbench,this,shell);
		 org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo ci=
			 DeploymentScriptProjectCreator.findConnection(connInfo.getName());
		 projectCreator.addTaskDoneListener(this);
		if (projectCreator.createNewDeploymentScript(ci)){
			returnValue = new DataProjectDeploymentScriptData(projectCreator.getProject(),projectCreator.getScriptFile());

		 }
		 return returnValue;
	 }

	private Preferences getPreferences(){
		return ChgMgrUiPlugin.getDefault().getPluginPreferences();
	}

	/**
	 * The prompt types 1, 2 and 3 use the create, alter and drop preference keys. Any other value
	 * answers true.
	 */
	protected boolean isPromptUser(int promptType){
		switch(promptType){
		case 1:
			return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.use.createprompt");//$NON-NLS-1$
		case 2:
			return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.use.alterprompt");//$NON-NLS-1$
		case 3:
			return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.use.dropprompt");//$NON-NLS-1$
		}
		return true;
	}

	protected boolean isUsingOAEonCreate(){
		return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.show.create");//$NON-NLS-1$
	}

	protected boolean isUsingOAEonDrop(){
		return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.show.drop");//$NON-NLS-1$
	}

	protected boolean isUsingOAEonAlter(){
		return this.getPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.show.alter");//$NON-NLS-1$
	}

	/**
	 * The first open change management editor whose target database has the same name as the
	 * selected object's database is returned. The deployment file is not compared, and the result
	 * is null when none matches.
	 */
	protected IEditorPart getCMEditor(SQLObject p_selectedObj) {
		IEditorPart cmeEditor=null;
		IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		IEditorReference[] editorRefs = workbench.getActiveWorkbenchWindow()
				.getActivePage().getEditorReferences();
		Database selectedDB = this.getDatabase(p_selectedObj);
		if (editorRefs != null && editorRefs.length > 0) {
			IEditorPart editorPart = null;
			IEditorReference editorRef = null;
			int i = 0;
			loop: while (i < editorRefs.length) {
				editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if (OAE_ID.equals(id)) {
					editorPart = editorRef.getEditor(false);
					if (editorPart == null) continue loop;
					ChangeManagementEditor editor = (ChangeManagementEditor) editorPart;
					Database db = editor.getTargetDatabase();
					IFile file = editor.getDeploymentScriptFile();
					if (db != null && selectedDB != null && db.getName().equals(selectedDB.getName())) {						
						cmeEditor = editor;
						break loop;
					}
				}
			}				
		}
		return cmeEditor;
	}

	protected QuestionDialogEditorSelection getEditorSelectionDialog(boolean radioValue){
		return (new QuestionDialogEditorSelection(ChgMgrUiPlugin.getDefault()	.getWorkbench().getDisplay().getActiveShell(), radioValue, true));
	}

	/**
	 * Action codes 1, 2 and 3 read the create, alter and drop defaults. Other codes keep the
	 * dialog default set to the change management editor. setup() must run before the
	 * blocked-connection check, because that check reads m_connInfo and m_database. cancelAction
	 * is true after a cancel or a blocked connection.
	 */
	protected boolean queryUserResponse(int p_action)
	{
		cancelAction = false;
		boolean radioValue = true;	// default is CME
		QuestionDialogEditorSelection dialog;

		switch (p_action)
		{
		case 1:
			radioValue = this.isUsingOAEonCreate();
			break;
		case 2:
			radioValue = this.isUsingOAEonAlter();
			break;
		case 3:
			radioValue = this.isUsingOAEonDrop();
			break;

		}
		setup();

		if (isReportConnectionBlocked(m_selection) == true){
			// A popup appeared to warn the user that there was something wrong
			// with this database and that therefore he/she
			// can't open the CME on this object.
			cancelAction = true;
			return false;
		}

		dialog = getEditorSelectionDialog(radioValue);
		int result = dialog.open();
		if (result == org.eclipse.jface.window.Window.CANCEL)
		{
			cancelAction = true;
			return false;
		}

		// user chose to invoke one of the editors, specify whether this is to be used as the default behavior or not
		boolean bAlwaysShow = ! dialog.isNotShowingAgain();

		// if "do not show again" is checked then we store the choice in the preference settings
		if (!bAlwaysShow) {
			boolean useCME = dialog.isUseCME();

			switch (p_action)
			{
			case 1:
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.show.create",useCME);//$NON-NLS-1$
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.use.createprompt",false);//$NON-NLS-1$
				break;

			case 2:
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.show.alter",useCME);//$NON-NLS-1$
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.use.alterprompt", false);//$NON-NLS-1$
				break;

			case 3:
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.show.drop", useCME); //$NON-NLS-1$
				this.getPreferences().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.use.dropprompt", false);//$NON-NLS-1$
				break;

			}
			ChgMgrUiPlugin.getDefault().savePluginPreferences();

		}

		// return true if the user want to use CME
		if (dialog.isUseCME())
			return true;
		return false;


	}

	/**
	 * The database and connection are reset on every call, then taken only from the first selected
	 * element. A virtual folder node is replaced by its parent, and the selection list is then
	 * that single parent. When the connection has no shared database, it is looked up again from
	 * the database.
	 */
	private void setup()
	{
		Object selected = null;
		m_database = null;
		m_connInfo =null;
		if (m_selection instanceof IStructuredSelection)
		{
			IStructuredSelection ss = (IStructuredSelection)m_selection;
			selected = ss.getFirstElement();
			if (selected instanceof IVirtualNode)
			{
				selected = ((IVirtualNode)selected).getParent();
				List list = new ArrayList();
				list.add(selected);
				this.setSelectedObjects(list);
			}
			else
			{
				setSelectedObjects(ss.toList());
			}

			if (selected instanceof ICatalogObject)
			{
				ICatalogObject catalogObject = (ICatalogObject)selected;
				m_database = catalogObject.getCatalogDatabase();
				m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(
						m_database);
				}
		}
		if (m_connInfo != null && m_connInfo.getSharedDatabase() == null)
		{
			// We are offline: best effort to find this, using the database.  We have to make sure to
			// ask the search on the shared database (the connection info's one will always resolve
			// to the offline database).
			m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(
					m_database);
		}

	}


	/**
	 * Returns the open editor on the selected database if it is the only one and the
	 * selected objects are compatible with it:
	 *  - selected objects outside of a schema must belong to the editor's database
	 *  - if any selected object resides in a schema, the editor's deployment script
	 *    must be one of the deployment scripts matching the connection
	 *
	 * @return the compatible editor, if it exists
	 */
	private ChangeManagementEditor getCompatibleOpenEditor()
	{
		// get all open editors on the selected database; a result is only returned
		// when exactly one such editor is open.
		Object selected = null;
		boolean nonSchemaObjectsCompatible = true;
		if (m_selection instanceof IStructuredSelection){
			IStructuredSelection ss = (IStructuredSelection)m_selection;
			selected = ss.getFirstElement();
			setup();
			if ( m_connInfo !=null )
			{
				String name = m_connInfo.getDatabaseName();
				ChangeManagementEditor[] editors = WizardUtilHelper.findAllOpenEditors(name);
				if (editors.length ==1)
				{
					DeploymentScriptUtil dsu= new DeploymentScriptUtil();
					Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(m_database.getVendor(), m_database.getVersion());

					if ( !(selected instanceof SQLObject))
					{
						return null;
					}
					m_metaClass = services.fromDataBaseTypeToMetaClass(services.getSourceType((SQLObject)selected));

					ArrayList schemaObjects = new ArrayList();
					// This is an identity comparison against the open editor's shared database,
					// not a comparison by name.
					EObject openDB = editors[0].metadata().connection().getConnectionInfo().getSharedDatabase();

					// determine whether we have a mixture of schema and non-schema objects
					for(Iterator itr = this.getSelectedObjects().iterator(); itr.hasNext(); ){
						Object obj = itr.next();
						if ( !(obj instanceof SQLObject)) continue;
						if (this.hasSchemaLineage((SQLObject)obj)){
							schemaObjects.add(obj);
						} else {
							EObject targetDB = containmentService.getRootElement((EObject)obj);
							if (openDB != targetDB){
								nonSchemaObjectsCompatible=false;
								break;
							}
						}
					}
					ArrayList<DataProjectDeploymentScriptData> data=dsu.matchScriptFiles(m_connInfo);
					if (nonSchemaObjectsCompatible && (schemaObjects.size()==0 || isEditorCompatible(editors[0].getDeploymentScriptFile(),data))){
						return editors[0];
					}else return null;
				}else return null;
			}else return null;
		}else return null;
	}

	/**
	 * Returns whether any container of the given object, walking up the containment chain, is a schema
	 *
	 * @param p_object
	 * @return
	 */
	protected boolean hasSchemaLineage(SQLObject p_object){
		if (p_object == null) return false;
		EObject parent = containmentService.getContainer(p_object);
		while(parent !=null){
			if (parent instanceof Schema) return true;
			parent = containmentService.getContainer(parent);
		}
		return false;
	}

	protected void bringUpOAE(SQLObject p_selectedObj, int p_actionType, EClass p_metaClass)
	{
		ArrayList list = new ArrayList();
		list.add(p_selectedObj);
		bringUpOAE(list, p_actionType, p_metaClass);
	}

	/**
	 * Precondition: the selection list is non-empty, its first element is an ICatalogObject
	 * SQLObject, and m_connInfo is set. Every path that returns true sets predeterminedDeployFile,
	 * which taskDone then uses once. False means the user cancelled, the connection is blocked, or
	 * no script was created.
	 */
	protected boolean resolveProjectAndEditorConflicts() {
		// We assume that the selected objects reside in the same database.
		// Do not yet know if they reside in the same schema.
		// We know that the action type (create, alter, drop) is the same
		// for all of the selected objects.
		// Begin logic to resolve project / editor conflicts.
		DeploymentScriptUtil dsu= new DeploymentScriptUtil();
		SQLObject firstObject=(SQLObject)m_selectedObjects.get(0);
		Database database=((ICatalogObject)firstObject).getCatalogDatabase();
		Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(
				database.getVendor(), database.getVersion());
		EClass metaClass = services.fromDataBaseTypeToMetaClass(
				services.getSourceType(firstObject));
		ArrayList<DataProjectDeploymentScriptData> data=dsu.matchScriptFiles(m_connInfo);
		String dbName = m_connInfo.getDatabaseName();
		currentSelection = m_selection;
		ChangeManagementEditor editor = WizardUtilHelper.findEditor(dbName);
		// With no data project, an open editor is reused only for the same database and only when
		// no schema objects are involved. Otherwise open editors for the database are closed
		// first, and the blocked check runs before a new project is created.
		if((data == null) || (data.size() == 0)){		//data Project check
			// See if an open editor exists that matches the selected database.
			// Whatever the selected objects are, an editor exists that can handle them.
			if (editor !=null && isDatabaseMatch(editor.metadata().connection().getConnectionInfo().getSharedDatabase(),m_database) &&
					this.isSchemaCompatibilityRequired(m_selection) == false)
			{
				displayOAE(editor.getDeploymentScriptFile(), m_selectedObjects, m_database);
				predeterminedDeployFile = editor.getDeploymentScriptFile();
				return true;
			}
			if (!WizardUtilHelper.closeOpenEditors(m_connInfo.getDatabaseName(),IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false)){
				// user bailed
				return false;
			}
			// Check for blocked behaviour on database before attempt to create deployment file
			if (isReportConnectionBlocked(currentSelection) == true){
				return false;
			}
			DataProjectDeploymentScriptData d = createNewDeploymentScript(m_connInfo,m_database);
			if (d == null){
				return false;
			}
			predeterminedDeployFile = d.getDeploymentFile();
			return true;
		} else {	//data Project exists
			if (data.size() ==1 && editor!=null ){
				IFile file = editor.getDeploymentScriptFile();
				// The editor and data project match even if the database affinity
				// is unknown
				if (isEditorCompatible(file,data)){
					displayOAE(editor.getDeploymentScriptFile(), m_selectedObjects, m_database);
					predeterminedDeployFile = file;
					return true;
				} else {
					// ok, so the open editor isn't compatible with the selected
					// changes, but that's OK as long as this database instance
					// is not otherwise compatible with an existing open CME
					ChangeManagementEditor openEditor = getCompatibleOpenEditor();
					// For action type 1, or when no compatible editor exists, this falls through
					// to the first data project's script, after open editors on the database are
					// closed.
					if (openEditor!=null && m_actionType != 1){ // INSERT POSES ANOTHER THREAT FOR ADDING TO COMPATIBLE OPEN EDITOR
						displayOAE(editor.getDeploymentScriptFile(), m_selectedObjects, database);
						predeterminedDeployFile = file;
						return true;
					} else {
						// there is existing project data for this situation, but
						// the project is not aware of this database. Use the first
						// data project.
						IFile file2 = data.get(0).getDeploymentFile();
						if (file2!=null){
							if (!WizardUtilHelper.closeOpenEditors(m_connInfo.getDatabaseName(),IAManager.CloseOpenEditors_Message_NoSavePrompt, null, false)){
								// user bailed
								return false;
							}
							displayOAE(file2,m_selectedObjects,database);
							predeterminedDeployFile = file2;
							return true;
						}

					}
				}
			}
			if (data.size() ==1 && editor==null){
				// The one matching script is used when no editor is open for the database.
				IFile file = data.get(0).getDeploymentFile();
				if (file!=null){
					displayOAE(file, m_selectedObjects, m_database);
					predeterminedDeployFile = file;
					return true;
				}
			}
			// When several scripts match, only an open editor whose script is one of them is
			// reused. Otherwise a new script is created.
			if (data.size() >1 ){
				// Multiple deploy projects, DB Explorer selection allowed.
				// Only thing we can do is to check to see if the current open CME
				// holds all of the selected objects.
				m_selection = this.currentSelection;
				if (editor !=null){
					IFile file = editor.getDeploymentScriptFile();
					if (isEditorCompatible(file, data)){
						displayOAE(file, m_selectedObjects, m_database);
						predeterminedDeployFile = file;
						return true;
					}
				}


			}

			// Condition where we need to create a new deployment file for this database, but we
			// have a set of preexisting data projects.
			DataProjectDeploymentScriptData d = createNewDeploymentScript(m_connInfo,m_database);
			if (d == null){
				// user bailed
				return false;
			}
			predeterminedDeployFile = d.getDeploymentFile();
			return true;
		}
	}

	protected boolean isDatabaseMatch(Database lhs, Database rhs) {
		if (lhs!=null && lhs.equals(rhs)){
			return true;
		}
		return false;
	}


	protected boolean isSchemaCompatibilityRequired(
			ISelection p_selection) {
		// Schema compatibility required? Search for schemas / tables in the object graph
		// for each of the selected objects, looking for what are typically the root nodes
		// to select on. If any of these nodes has a schema lineage, then schema compatibility
		// is required.
		if (p_selection instanceof IStructuredSelection){
			Object[] objects = ((IStructuredSelection)p_selection).toArray();
			for (Object object:objects){
				if (object instanceof IVirtualNode){
					object = ((IVirtualNode)object).getParent();
				}
				if (object instanceof SQLObject){
					// For action type 1, selecting a Schema itself also needs schema
					// compatibility, because hasSchemaLineage does not count the object itself.
					if (((m_actionType == 1) && (object instanceof Schema)) ||
							this.hasSchemaLineage((SQLObject)object)){return true;}
				}
			}
			return false;
		}else{
			return false;
		}

	}

	/**
	 * The candidate must equal the deployment file of one of the matching scripts. A null
	 * candidate or null list gives false.
	 */
	protected boolean isEditorCompatible(IFile candidate,ArrayList<DataProjectDeploymentScriptData> data)
	{
		if ((candidate==null) || (data ==null)) return false;
		for (DataProjectDeploymentScriptData dataChange: data)
		{
			if (candidate.equals(dataChange.getDeploymentFile()))
				return true;
		}
		return false;
	}


	/**
	 * When the selection is unavailable, a warning naming the action and the database is shown and
	 * true is returned. The message needs m_connInfo to be non-null.
	 */
	protected boolean isReportConnectionBlocked(ISelection p_selection)
	{
		if (WizardUtilHelper.isObjectAvailable(p_selection) == false){
			// The selected object is not available, so report that the CME can't work
			// on it right now.
			if ((m_connInfo != null) &&
					(m_connInfo.getSharedDatabase()==null)){
				m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(
						m_database);
			}
			String dbName = m_connInfo.getDatabaseName();
			String actionName = null;
			if ((getText() != null) && (getText().length() > 0)){
				actionName = getText();
			} else {
				actionName = IAManager.ChangeManagementContentProvider_ChangeManagementFullName;
			}
			String warningMessage = MessageFormat.format(IAManager.DSEDoubleClickAction_CANNOT_OPEN_CMSE, new Object [] {actionName, dbName});
			MessageDialog.openWarning(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.AbstractAction_useCME, warningMessage);
			return true;
		}
		return false;
	}
	/**
	 * If no database is known yet, the first object must be an ICatalogObject, and the connection
	 * is looked up again from its database. Without a connection, nothing is opened.
	 */
	protected void bringUpOAE(List p_selectedObjs, int p_actionType, EClass p_metaClass)
	{
		m_actionType = p_actionType;
		m_metaClass = p_metaClass;

		// Only proceed when there is a selection
		if (p_selectedObjs!=null && p_selectedObjs.size()>0)
		{
			// Without a known database, take the catalog database of the first selected object
			if (m_database==null)
			{
				ICatalogObject o=(ICatalogObject)p_selectedObjs.get(0);
				m_database = o.getCatalogDatabase();
				m_connInfo = null;
			}
			if ( m_connInfo==null)
			{
				m_connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(
						m_database);
			}

			m_selectedObject = (SQLObject)p_selectedObjs.get(0);
			setSelectedObjects(p_selectedObjs);

			if ( m_connInfo !=null )
			{

				resolveProjectAndEditorConflicts();

			}
		}
	}

	/**
	 * Stores a copy of the given selected objects.
	 *
	 * @param p_selectedObjs
	 * @return the stored list
	 */
	protected List setSelectedObjects(List p_selectedObjs)
	{
		int size = p_selectedObjs.size();
		m_selectedObjects = new ArrayList(size);
		for (int i=0;i<size;i++)
			m_selectedObjects.add(p_selectedObjs.get(i));
		return m_selectedObjects;
	}

	protected List getSelectedObjects()
	{
		return m_selectedObjects;
	}

	/**
	 * An already open editor is reused only when both the database name and the script file name
	 * match. In that case it is brought to the front and handed to issueEditorAction. Otherwise a
	 * new editor is opened with the current action type and metaclass, and a failure to open is
	 * only logged.
	 */
	public void displayOAE(IFile p_deployFile, List p_selectedObjs, Database p_database)
	{
		IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
		IEditorReference[] editorRefs = workbench.getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editorRefs != null && editorRefs.length > 0)
		{
			IEditorPart editorPart = null;
			IEditorReference editorRef = null;
			int i = 0;
			loop : while (i < editorRefs.length)
			{
				editorRef = editorRefs[i++];
				String id = editorRef.getId();
				if (OAE_ID.equals(id))
				{
					editorPart = editorRef.getEditor(false);
					if (editorPart == null) continue loop;
					ChangeManagementEditor editor = (ChangeManagementEditor)editorPart;

					Database db = editor.getTargetDatabase();
					IFile file = editor.getDeploymentScriptFile();
					if (db != null && p_database != null && db.getName().equals(p_database.getName()) &&
							file.getName().equals(p_deployFile.getName()))
					{
						workbench.getActiveWorkbenchWindow().getActivePage().bringToTop(editor);
						issueEditorAction(editor, p_selectedObjs);
						return;
					}
				}
			}
		}


		ChangeManagementEditorInput input = new ChangeManagementEditorInput(new FileEditorInput(p_deployFile),
				p_selectedObjs, m_actionType, m_metaClass);

		try
		{
			workbench.getActiveWorkbenchWindow().getActivePage().openEditor(input, OAE_ID);
		}
		catch (PartInitException e)
		{
			ChgMgrUiPlugin.log(e);
		}
	}
}
