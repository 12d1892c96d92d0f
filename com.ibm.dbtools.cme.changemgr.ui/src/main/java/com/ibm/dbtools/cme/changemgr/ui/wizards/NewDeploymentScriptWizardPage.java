package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.misc.ContainerContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownComposite;
import org.eclipse.wst.rdb.core.internal.ui.dialogs.ResourceChooserDialog;

/**
 * Wizard Page for creating a new deployment script in a data design project.
 * When a data model is selected, the script name is seeded from the name of
 * the data model.
 */
public class NewDeploymentScriptWizardPage extends WizardPage
{
	private static final int WIDTH_HINT = 250;
	private IStructuredSelection m_currentSelection;

	IFile m_newFile;

	private Text m_scriptNameField;

	private Text m_projectNameField;
	private static TreeViewer m_treeViewer;

	private Composite containerGroup;
	private String m_problemMessage = "";
	private String m_initialMessage;
	private IPath m_initialContainerFullPath;

	private IProject m_currProj;
	private IPath m_currProjPath;

	private boolean isInWorkSpace = true;

	private IFile m_targetModelFile = null;

	/**
	 * Constructor for NewDeploymentScriptWizardPage.
	 * 
	 * @param pageName
	 * @param p_selection
	 */
	public NewDeploymentScriptWizardPage(String pageName, IStructuredSelection p_selection)
	{
		super(pageName);
		setPageComplete(false);
		m_initialMessage = getMessage();
		m_currentSelection = p_selection;
		// Starts as the workspace root location and is never reassigned in this class, so
		// getCurrProjLocation always returns the root.
		m_currProjPath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		isInWorkSpace = true;
		
		// Record the model file if there is one selected
		if ((m_currentSelection != null) && (m_currentSelection.size() == 1))
		{
			// Is the first selection an IFile
			IFile selectedFile = null;
			Object objectSelected = m_currentSelection.getFirstElement();
			if (objectSelected instanceof IFile)
			{
				selectedFile = (IFile)objectSelected;
			}
			else if (objectSelected instanceof IAdaptable)
			{
				IAdaptable adaptable = (IAdaptable)objectSelected;
				selectedFile = adaptable.getAdapter(IFile.class);
			}
				
			// Only a file with the "dbm" extension counts as a data model; any other file, or no
			// adapter result, leaves the target model unset.
			if (selectedFile != null && ("dbm".equals(selectedFile.getFileExtension())))
			{
				m_targetModelFile = selectedFile;
			}
			else
			{
				m_targetModelFile = null;
			}
		}		
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());
		containerGroup = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 0;
		containerGroup.setLayout(layout);
		containerGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL));
		Label projectlabel = new Label(containerGroup, SWT.WRAP);
		projectlabel.setText(IAManager.getString("NewDeploymentScriptWizardPage.SPECIFY_PROJNAME_LABEL"));
		projectlabel.setFont(getFont());
		m_projectNameField = new Text(containerGroup, SWT.SINGLE | SWT.BORDER);
		m_projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_projectNameField.addListener(SWT.Modify, new Listener()
		{
			public void handleEvent(Event e)
			{
				boolean valid = validateControls();
				setPageComplete(valid);
			}
		});
		m_projectNameField.setFont(getFont());
	
		createTreeViewer(containerGroup);
		
		org.eclipse.jface.dialogs.Dialog.applyDialogFont(containerGroup);
		// Must run after createTreeViewer, because setContainerFullPath only selects in the tree
		// once containerGroup exists; earlier calls just store the path.
		initialPopulateContainerNameField();

		Composite scriptGroup = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		scriptGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL));
		layout.numColumns = 3;
		layout.marginWidth = 0;
		scriptGroup.setLayout(layout);
		scriptGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		scriptGroup.setFont(parent.getFont());
		Label namelabel = new Label(scriptGroup, SWT.NONE);
		namelabel.setText(IAManager.getString("NewDeploymentScriptWizardPage.SPECIFY_SCRIPTNAME_LABEL"));
		namelabel.setFont(parent.getFont());
		m_scriptNameField = new Text(scriptGroup, SWT.BORDER);
		m_scriptNameField.addListener(SWT.Modify, new Listener()
		{
			public void handleEvent(Event e)
			{
				boolean valid = validateControls();
				setPageComplete(valid);
			}
		});
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = WIDTH_HINT;
		m_scriptNameField.setLayoutData(data);
		m_scriptNameField.setFont(parent.getFont());
		
		// Seed the deployment script name with the target model name
		if (m_targetModelFile != null)
		{
			// For example "orders_v2.dbm" seeds "orders", because the last "_" wins over the ".",
			// while "orders.dbm" also gives "orders".
			String cleanedModelName = getPrefixRoot(m_targetModelFile.getName());
			// The seeded name is used only when no file or folder of that name already exists in
			// the chosen project, so the page never opens pre-filled with a duplicate.
			if (m_projectNameField.getText().trim().equals("") || validateScriptResource(cleanedModelName))
			{
				m_scriptNameField.setText(cleanedModelName);
			}
		}

		// Runs validation once to set the initial page-complete state, then clears the messages so
		// the page does not open showing an error.
		validateControls();
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * Returns the name up to its last "_", or, if there is none, up to its
	 * last ".".
	 * 
	 * @param p_example
	 * @return cleaned name
	 */
	private String getPrefixRoot(String p_example)
	{
		// Record the current suffix
		int suffixIdx = p_example.lastIndexOf(".");
		int underscoreIdx = p_example.lastIndexOf("_");
		
		// An "_" takes precedence over the "."
		if (underscoreIdx > -1)
		{
			suffixIdx = underscoreIdx;
		}
		
		int idx = suffixIdx;
		if (suffixIdx > -1)
		{
			// Return the string from the begginning 
			// upto (excluding the suffix)
			return p_example.substring(0, idx);
		}
		else
		{
			return p_example;
		}
	}

	/**
	 * Lets the user choose a data design project and puts its path into the
	 * project name field.
	 */
	private void handleBrowse()
	{
		ResourceChooserDialog dialog = new ResourceChooserDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, null, false);
		dialog.showClosedProjects(false);
		String[] natures = new String[1];
		natures[0] = "com.ibm.datatools.core.ui.DatabaseDesignNature";
		dialog.setProjectNatureFilter(natures);
		if (dialog.open() == Window.OK)
		{
			Object[] result = dialog.getResult();
			// Takes only the first result and casts it to a structured selection; the dialog is
			// created with multiple selection off.
			IStructuredSelection selection = (IStructuredSelection)result[0];
			m_projectNameField.setText(((IResource)selection.getFirstElement())
					.getFullPath().toOSString());
		}
	}

	/**
	 * Create the tree viewer
	 */
	protected void createTreeViewer(Composite parent)
	{
		// create the viewer
		DrillDownComposite drillDown = new DrillDownComposite(parent, SWT.BORDER);
		GridData spec = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL);
		spec.widthHint = 300;
		drillDown.setLayoutData(spec);
		m_treeViewer = new TreeViewer(drillDown, SWT.NULL);
		drillDown.setChildTree(m_treeViewer);
		DataDesignProjContentProvider cp = new DataDesignProjContentProvider();
		cp.showClosedProjects(true);
		m_treeViewer.setContentProvider(cp);
		m_treeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		m_treeViewer.setSorter(new ViewerSorter());
		m_treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				// The tree holds only containers, so the first element can be cast; an empty
				// selection gives null, which clears the project field.
				projectSelectionChanged((IContainer)selection.getFirstElement());
			}
		});
		// when user double clicks an element then expand or collapse it by one level
		m_treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection)
				{
					Object item = ((IStructuredSelection)selection).getFirstElement();
					if (m_treeViewer.getExpandedState(item))
					{
						m_treeViewer.collapseToLevel(item, 1);
					}
					else
					{
						m_treeViewer.expandToLevel(item, 1);
					}
				}
			}
		});
		// The workspace is the input, so the content provider's top-level children are the
		// workspace projects.
		m_treeViewer.setInput(ResourcesPlugin.getWorkspace());
	}

	/*
	 * Validate the script name.
	 */
	protected boolean validateScriptName()
	{
		if (m_scriptNameField == null)
		{
			//if no script name text field exist
			m_problemMessage = IAManager.getString("NewDeploymentScriptWizardPage.ERROR_EMPTY_SCRIPTNAME");
			setErrorMessage(m_problemMessage);
			return false;
		}
		//get the script name
		String scriptName = m_scriptNameField.getText();
		if (scriptName.trim().equals(""))
		{
			//if script name is empty
			m_problemMessage = IAManager.getString("NewDeploymentScriptWizardPage.ERROR_EMPTY_SCRIPTNAME");
			setErrorMessage(m_problemMessage);
			return false;
		}
		else
		if ((scriptName.indexOf(".") != -1) && !scriptName.trim().endsWith(".deployxml"))
		{
			//if a "." exists in the scriptname, but it does not end in .deployxml
			m_problemMessage = IAManager.getString("NewDeploymentScriptWizardPage.ERROR_INCORRECT_SCRIPTFILE_EXTN") + "deployxml"; //$NON-NLS-1$ //$NON-NLS-2$
			setErrorMessage(m_problemMessage);
			return false;
		}
		m_problemMessage = ""; //$NON-NLS-1$
		setMessage(m_initialMessage);
		setErrorMessage(null);
		return true;
	}

	/*
	 * Validate the project name.
	 */
	protected boolean validateProjectName()
	{
		String projName = m_projectNameField.getText();
		//if project name is empty
		if (projName.trim().equals(""))
		{
			//get message
			String msg = IAManager.getString("NewDeploymentScriptWizardPage.ERROR_MISSING_PROJNAME");
			setMessage(msg);
			setErrorMessage(null);
			return false;
		}
		//get the project handle
		if (projName != null && projName.startsWith("/"))
			projName = projName.substring(1, projName.length());
		ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		//no error
		m_problemMessage = ""; //$NON-NLS-1$
		setMessage(m_initialMessage);
		setErrorMessage(null);
		return true;
	}

	/*
	 * Gets the project handle without error checks
	 * 
	 * @return the project handle
	 */
	public IProject getProjectHandle()
	{
		//get the project name
		String projName = m_projectNameField.getText();
		// Remove the first "/" otherwise finding the project will fail
		if (projName != null && projName.startsWith("/"))
			projName = projName.substring(1, projName.length());
		//get the project handle
		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		return proj;
	}

	/**
	 * This method is called when the project name or script name fields are
	 * modified.
	 * 
	 * @return boolean returns <code>true</code> when validation is successful
	 */
	protected boolean validateControls()
	{
		m_problemMessage = ""; //$NON-NLS-1$
		//if project name or script name are invalid
		if (!validateProjectName() || !validateScriptName())
		{
			return false;
		}
		//if resource name does not exist
		return validateScriptResource(m_scriptNameField.getText());
	}

	// Add a .deployxml on the end if the scriptname has no extension.
	private boolean validateScriptResource(String p_scriptName)
	{
		String scriptName = p_scriptName;
		// Add . if it's not there.
		if (scriptName.lastIndexOf(".") == -1)
		{
		    scriptName = scriptName + "." + "deployxml"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		IPath path = new Path(scriptName);
		// Check that filename doesnt already exist.
		return validateFullResourcePath(path);
	}

	/*
	 * Validate the resource path.
	 */
	protected boolean validateFullResourcePath(IPath resourcePath)
	{

		ResourcesPlugin.getWorkspace();
		Debug.assertion("I expected to have a project here", getProjectHandle() != null);

		// does script with same name exists?
		if (getProjectHandle().getFolder(resourcePath).exists() || getProjectHandle().getFile(resourcePath).exists())
		{
			//error message
			m_problemMessage = IAManager.getString("NewDeploymentScriptWizardPage.ERROR_DUP_SCRIPTNAME");
			setErrorMessage(m_problemMessage);
			return false;
		}

		return true;
	}

	protected void createFile(IFile fileHandle, InputStream contents, IProgressMonitor monitor) throws CoreException
	{
		if (contents == null)
			contents = new ByteArrayInputStream(new byte[] {});
		try
		{
			// Create a resource in the workspace
			fileHandle.create(contents, false, monitor);
		}
		catch (CoreException e)
		{
			// If the file already existed locally (status code 374), just refresh to get contents
			if (e.getStatus().getCode() == IResourceStatus.PATH_OCCUPIED)
			{
				fileHandle.refreshLocal(IResource.DEPTH_ZERO, null);
			}
			else
			{
				throw e;
			}
		}
		// Cancellation is checked only after the create, so a cancel during create still leaves
		// the file in place.
		if (monitor.isCanceled())
		{
			throw new OperationCanceledException();
		}
	}

	protected IFile createFileHandle(String filePath)
	{
		return getProjectHandle().getFile(filePath);
	}

	public IFile createNewFile()
	{
		final IFile newFileHandle = createFileHandle(getFileName());
		WorkspaceModifyOperation op = new WorkspaceModifyOperation(null)
		{
			protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException
			{
				try
				{
					// The task totals 2000 units but only 1000 are handed to the sub-monitor, so
					// progress never reaches full before done.
					monitor.beginTask("Progress", 2000); //$NON-NLS-1$
					createFile(newFileHandle, null, new SubProgressMonitor(monitor, 1000));
				}
				finally
				{
					monitor.done();
				}
			}
		};

		try
		{
			// Runs forked and cancelable; a cancel returns null, and any failure shows a dialog
			// and returns null, leaving m_newFile unchanged.
			getContainer().run(true, true, op);
		}
		catch (InterruptedException e)
		{
			return null;
		}
		catch (InvocationTargetException e)
		{
			if (e.getTargetException() instanceof CoreException)
			{
				ErrorDialog.openError(getContainer().getShell(), "Error Creating New Deployment Script", null, ((CoreException)e.getTargetException()).getStatus());
			}
			else
			{
				MessageDialog.openError(getContainer().getShell(), "error", //$NON-NLS-1$
						IAManager.getString(IAManager.getString("NewDeploymentScriptWizardPage.0"))); //$NON-NLS-1$
			}
			return null;
		}

		m_newFile = newFileHandle;
		return m_newFile;
	}

	/*
	   * Gets the full path for the project. This should be of the form drive:/path/to
	   * /project
	   */
	public IPath getContainerFullPath()
	{
		String projName = m_projectNameField.getText();
		//if empty
		if ((projName == null) || (projName.length() < 1))
		{
			return null;
		}
		if (projName != null && projName.startsWith("/"))
			projName = projName.substring(1, projName.length());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		// getLocation can be null for a project that does not exist, which would make makeAbsolute
		// throw.
		IPath projectPath = project.getLocation();
		IPath absProjectPath = projectPath.makeAbsolute();
		return absProjectPath;
	}

	/**
	 * Returns the file name
	 * 
	 * @return the file name
	 */
	public String getFileName()
	{
		String scrFilename = m_scriptNameField.getText();
		// Append .deployxml, if necessary
		if (!scrFilename.endsWith(".deployxml"))
		{
			scrFilename = scrFilename + "." + "deployxml"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return scrFilename;
	}

	/**
	 * Seeds the selected container from the initial path or, if there is
	 * none, from the current selection.
	 */
	protected void initialPopulateContainerNameField()
	{

		if (m_initialContainerFullPath != null)
		{
			setContainerFullPath(m_initialContainerFullPath);
		}
		else
		{
			// Only the first selected element seeds the container; files seed their parent folder
			// through setContainerFullPath.
			Iterator iter = (m_currentSelection != null ? m_currentSelection : StructuredSelection.EMPTY).iterator();
			if (iter.hasNext())
			{
				Object object = iter.next();
				// Check if the selected object is a resource
				IResource selectedResource = null;
				if (object instanceof IResource)
				{
					selectedResource = (IResource)object;
				}
				else if (object instanceof IAdaptable)
				{
					IAdaptable adaptable = (IAdaptable)object;
					selectedResource = adaptable.getAdapter(IResource.class);
				}
				// Is the selected resource
				if (selectedResource != null)
				{
					// if the selected object a project, folder or file
					System.out.println(selectedResource.getName() + ", " + IResource.PROJECT + ", " + IResource.FOLDER + selectedResource.getType());
					if (selectedResource.getType() == IResource.PROJECT || selectedResource.getType() == IResource.FOLDER || selectedResource.getType() == IResource.FILE)
					{
						//check if resource is accessible
						if (selectedResource.isAccessible())
						{
							//seed the default path
							setContainerFullPath(selectedResource.getFullPath());
						}
					}
				}
			}
		}
	}

	/**
	 * Selects the container for the given path; before the controls exist the
	 * path is stored for later.
	 * 
	 * @param path
	 *            IPath
	 */
	public void setContainerFullPath(IPath path)
	{

		if (containerGroup == null)
		{
			m_initialContainerFullPath = path;
		}
		else
		{

			IContainer container = null;
			Object o = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
			if (o != null)
			{
				System.out.println(((IResource)o).getFullPath());
				if (o instanceof IContainer)
				{
					container = (IContainer)o;
				}
				else
				{
					// A file path selects its parent container, since the tree shows only
					// containers.
					container = ((IResource)o).getParent();
				}
				setSelectedContainer(container);
			}
			validateControls();
		}
	}

	/**
	 * Sets the Selected Container for the tree viewer.
	 * 
	 * @param container
	 *            IContainer
	 */
	public void setSelectedContainer(IContainer container)
	{
		List containerList = new ArrayList();

		IContainer parent = container.getParent();

		// Collects ancestors from the root downward, stopping at the workspace root whose name is
		// empty, so the tree expands down to the container.
		while (parent != null && !parent.getName().trim().equals(""))
		{
			containerList.add(0, parent);
			parent = parent.getParent();
		}

		m_treeViewer.setExpandedElements(containerList.toArray());
		m_treeViewer.setSelection(new StructuredSelection(container), true);
	}

	/*
	 * Callback for when the selection in the container viewer has changed.
	 * 
	 * @param project Object
	 */
	public void projectSelectionChanged(IContainer project)
	{
		if (project == null)
		{
			m_projectNameField.setText("");
		}
		else
		{
			m_projectNameField.setText(project.getFullPath().makeRelative().toString());
		}
	}

	public IPath getCurrProjLocation()
	{
		return m_currProjPath;
	}

	/**
	 * Content provider class
	 */
	class DataDesignProjContentProvider extends ContainerContentProvider
	{
		/**
		 * Returns the collection of projects with the DataDesignNature
		 */
		public Object[] getChildren(Object element)
		{
			// we're only interested in projects, not folders, so we use
			// the custom filter below
			showClosedProjects(false);

			ArrayList dataDesignProjs = new ArrayList();

			// get all the projects
			Object[] containers = super.getChildren(element);

			if (containers != null) // not sure this is possible, but just in
									// case
			{
				// look at each container in the list
				for (int i = 0; i < containers.length; i++)
				{
					Object container = containers[i];

					if (container instanceof IProject)
					{

						try
						{

							// keep only projects with the database design nature
							if (((IProject)container).getNature("com.ibm.datatools.core.ui.DatabaseDesignNature") != null)
							{
								dataDesignProjs.add(container);
							}

						}
						catch (CoreException e)
						{
							ChgMgrUiPlugin.logException(e);
						}
					}
				}
			}

			return dataDesignProjs.toArray();
		}
	}
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	}
}
