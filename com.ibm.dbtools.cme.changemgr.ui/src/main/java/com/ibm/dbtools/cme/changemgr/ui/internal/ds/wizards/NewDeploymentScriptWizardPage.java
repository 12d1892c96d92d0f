package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.FieldAssistColors;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.misc.ContainerContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownComposite;

/**
 * Standard main page for a wizard that creates a file resource.
 */
public class NewDeploymentScriptWizardPage extends WizardPage {

	private static final int WIDTH_HINT = 250;

	// initial value stores
	private IStructuredSelection m_currentSelection;
	IFile m_newFile;

	private String m_problemMessage = ""; // temporary variable to cache problem message (if any). Can be one of either message-class messages or error-class messages. updated
										// by the validateXXX methods. Every forward progress clears out the message.

	private Text m_scriptNameField;
	private Text m_projectNameField;
	/**
	 * This field is static, so every instance of this page shares the most recently created tree
	 * viewer.
	 */
	private static TreeViewer m_treeViewer;

	private Composite containerGroup;

	private String m_initialMessage;
	private IPath m_initialContainerFullPath;
	private IPath m_currProjPath;
	private IFile m_targetModelFile = null;
	private boolean m_bCustomizeDeploymentScriptName = false;
	private Listener m_scriptNameListener;

	private String m_selectedConnectionName = null;
	/**
	 * Creates a new file creation wizard page.
	 * 
	 * @param pageName
	 *            the name of this page
	 */
	public NewDeploymentScriptWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		setPageComplete(false);
		m_initialMessage = getMessage();
		this.m_currentSelection = selection;
		m_currProjPath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		m_scriptNameListener = new ScriptNameListener();
		// try to find database connection and actual target model to add 
		if (m_currentSelection != null && m_currentSelection.size()==1) {
			Object obj = m_currentSelection.getFirstElement();
			IFile file = null;
			if (obj instanceof IFile) {
				file = (IFile)obj;
			}
			else if (obj instanceof IVirtualNode) {
				Object parent = ((IVirtualNode)obj).getParent();
				if (parent instanceof IConnectionProfile) {
					m_selectedConnectionName = ((IConnectionProfile)parent).getName();
				}
				else if (parent instanceof ICatalogObject) {
					ICatalogObject catalogObject = (ICatalogObject) parent;
					Database database = catalogObject.getCatalogDatabase();
					// This dereferences the returned ConnectionInfo directly, so the selected
					// database is expected to have a registered connection.
					ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
					m_selectedConnectionName = connInfo.getName();	
				}
			}
			else if (obj instanceof ICatalogObject) {
				ICatalogObject catalogObject = (ICatalogObject) obj;
				Database database = catalogObject.getCatalogDatabase();
				ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
				m_selectedConnectionName = connInfo.getName();	
			}
			else if (obj instanceof IAdaptable) {
				file = ((IAdaptable)obj).getAdapter(IFile.class);
			}
			
			// Only a single selected file with the "dbm" extension is kept as the target model;
			// any other selection leaves it null.
			if (file!=null && "dbm".equals(file.getFileExtension())) { //$NON-NLS-1$
				m_targetModelFile = file;
			} else {
				m_targetModelFile = null;
			}
		}
	}

	/*
	 * (non-Javadoc) Method declared on IDialogPage.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());

		containerGroup = new Composite(composite, SWT.NULL);
		layout = new GridLayout();
		layout.marginWidth = 0;
		containerGroup.setLayout(layout);
		containerGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label projectlabel = new Label(containerGroup, SWT.WRAP);
		projectlabel.setText(IAManager.NewDeploymentScriptWizardPage_SPECIFY_PROJNAME_LABEL);
		projectlabel.setFont(getFont());
		m_projectNameField = new Text(containerGroup,SWT.SINGLE | SWT.BORDER);
		m_projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_projectNameField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				// copy the customized project name over into the filename
				// also fall through to standard validation processing 
				// i.e. don't return immediately
				if (!m_bCustomizeDeploymentScriptName) {
					// pick up the project name value and copy it directly into the file name
					if ((m_scriptNameField != null) && (!m_scriptNameField.isDisposed())) {
						// temporarily deregister listener
						m_scriptNameField.removeListener(SWT.Modify, m_scriptNameListener);
						m_scriptNameField.setText(m_projectNameField.getText());
						// re-enable listener
						m_scriptNameField.addListener(SWT.Modify, m_scriptNameListener);
					}
	           }
	           boolean valid = validateControls();
	           setPageComplete(valid);
			}
	       });
		m_projectNameField.setFont(getFont());
		m_projectNameField.setBackground(FieldAssistColors.getRequiredFieldBackgroundColor(m_projectNameField));

		createTreeViewer(containerGroup);
		
		Dialog.applyDialogFont(containerGroup);

		Composite scriptGroup = new Composite(composite, SWT.NULL);
		layout = new GridLayout();
		scriptGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		layout.numColumns = 3;
		layout.marginWidth = 0;
		scriptGroup.setLayout(layout);
		scriptGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		scriptGroup.setFont(parent.getFont());
		
		Label namelabel = new Label(scriptGroup, SWT.NONE);
		namelabel.setText(IAManager.NewDeploymentScriptWizardPage_SPECIFY_SCRIPTNAME_LABEL);
		namelabel.setFont(parent.getFont());
		
		m_scriptNameField = new Text(scriptGroup, SWT.BORDER);
		m_scriptNameField.addListener(SWT.Modify, m_scriptNameListener);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = WIDTH_HINT;
		m_scriptNameField.setLayoutData(data);
		m_scriptNameField.setFont(parent.getFont());
		m_scriptNameField.setBackground(FieldAssistColors.getRequiredFieldBackgroundColor(m_scriptNameField));
		
		// The container field is filled before the model-file default so that the script name
		// derived from the .dbm file overrides the copy made from the project name by the Modify
		// listener.
		initialPopulateContainerNameField();

		if (m_targetModelFile!=null) {
			String root = getPrefixRoot(m_targetModelFile.getName());
			m_scriptNameField.setText(root);
		}
		
		// Validation must run after the fields are pre-filled, otherwise messages would appear
		// only after the user's first edit.
		this.validateControls(); // need to call this so that errors/warnings messages get auto-populated even
		// before the user modifies the widget values (this happens if we pre-populate the content fields above) 

		if ((m_problemMessage != null) && !m_problemMessage.equals("")) { //$NON-NLS-1$
			setErrorMessage(m_problemMessage); // note: pick up INFO problem message, if any
		} else {
			setErrorMessage(null);
		}
		setMessage(null);

		setControl(composite);
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// The connection name is applied every time the page is shown, and it overwrites both
			// fields. Setting the script name this way fires its listener, which marks the name as
			// customized.
			if (m_selectedConnectionName!=null) {
				m_projectNameField.setText(m_selectedConnectionName);
				m_scriptNameField.setText(m_selectedConnectionName);
			}
		}
	}

	/**
	 * Returns the text before the last underscore, or before the last dot if there is no
	 * underscore. For example "orders_v2.dbm" gives "orders", "sales.dbm" gives "sales", and a
	 * name with neither character is returned unchanged.
	 */
	private String getPrefixRoot(String p_example) {
		int dot = p_example.lastIndexOf("."); //$NON-NLS-1$
		int us = p_example.lastIndexOf("_"); //$NON-NLS-1$
		// An underscore takes precedence over a dot even when the dot comes later in the name.
		if (us>-1) {
			dot = us;
		}
		if (dot>-1) {
			return p_example.substring(0, dot);
		}
		
		return p_example;
	}


	/**
	 * Creates the tree viewer.
	 * 
	 * @param parent
	 *            the parent control
	 */
	protected void createTreeViewer(Composite parent) {
		DrillDownComposite drillDown = new DrillDownComposite(parent, SWT.BORDER);
		GridData spec = new GridData(GridData.FILL_BOTH);
		spec.widthHint = 300;
		drillDown.setLayoutData(spec);
		
		m_treeViewer = new TreeViewer(drillDown, SWT.NONE);
		drillDown.setChildTree(m_treeViewer);
		
		// be careful to only show DataDesign projects (disables other project type like java)
		DataDesignProjContentProvider cp = new DataDesignProjContentProvider();
		// This setting is overridden on every getChildren call in DataDesignProjContentProvider,
		// which turns it back to false.
		cp.showClosedProjects(true); // show closed projects too
		m_treeViewer.setContentProvider(cp);
		m_treeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		m_treeViewer.setSorter(new ViewerSorter());
		
		m_treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Get the new selection and pick up the appropriate project entry
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// The cast assumes the content provider supplies only containers; an empty
				// selection passes null, which clears the project name.
				projectSelectionChanged((IContainer)selection.getFirstElement());
			}
		});
		
		m_treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				// Toggle the expansion state of the double-clicked item
				if (selection instanceof IStructuredSelection) {
					Object item = ((IStructuredSelection)selection).getFirstElement();
					if (m_treeViewer.getExpandedState(item)) {
						m_treeViewer.collapseToLevel(item, 1);
					} else {
						m_treeViewer.expandToLevel(item, 1);
					}
	            }
			}
		});

		m_treeViewer.setInput(ResourcesPlugin.getWorkspace());
	}
	
	/*
	 * Validates the script name
	 * @return true if valid deployment script name provided.
	 */
	protected boolean validateScriptName() {
		if (m_scriptNameField == null) {
			m_problemMessage = IAManager.NewDeploymentScriptWizardPage_ERROR_EMPTY_SCRIPTNAME;
			setErrorMessage(m_problemMessage);
			return false;
		}
		String scriptName = m_scriptNameField.getText();
		if (scriptName.trim().equals("")) { //$NON-NLS-1$
			m_problemMessage = IAManager.NewDeploymentScriptWizardPage_ERROR_EMPTY_SCRIPTNAME;
			setErrorMessage(m_problemMessage);
			return false;
		}
		// A name containing any dot must end in ".changexml"; a name with no dot is accepted, and
		// the extension is appended later.
		if ((scriptName.indexOf(".") != -1) && !scriptName.trim().endsWith(".changexml")) { //$NON-NLS-1$ //$NON-NLS-2$
			m_problemMessage = NLS.bind(IAManager.NewDeploymentScriptWizardPage_ERROR_INCORRECT_SCRIPTFILE_EXTN,
				"changexml"); //$NON-NLS-1$
			setErrorMessage(m_problemMessage);
			return false;
		}
		m_problemMessage = "";
		setMessage(m_initialMessage);
		setErrorMessage(null);
		return true;
	}
	
	/*
	 * Validates the project name
	 * @return true if a project name is entered
	 *  
	 */
	protected boolean validateProjectName() {
		// empty project name field is 1st issue found by wizard, so warning message only
		String projName = m_projectNameField.getText();
		// An empty project name yields an informational message rather than an error and leaves
		// m_problemMessage unchanged.
		if (projName.trim().equals("")) { //$NON-NLS-1$
			String msg = IAManager.NewDeploymentScriptWizardPage_ERROR_MISSING_PROJNAME;
			setMessage(msg);
			setErrorMessage(null);
			return false;
		}
		// A leading slash is stripped so that a full path such as "/proj" names the same project
		// as "proj".
		if ((projName != null) && projName.startsWith("/")) { //$NON-NLS-1$
			projName = projName.substring(1, projName.length());
		}
		ResourcesPlugin.getWorkspace().getRoot().getProject(projName);

		m_problemMessage = "";
		setMessage(m_initialMessage);
		setErrorMessage(null);
		return true;
		
	}
	
	/**
	 * Get the current project name
	 *
	 * @return the text of the project name field
	 */
	public String getProjectName() {
		return m_projectNameField.getText();
	}
	
	public IProject getProjectHandle() {
		String projName = getProjectName();
		return DeploymentScriptProjectCreator.getProjectHandle(projName);
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 * 
	 * @return <code>true</code> if all controls are valid, and
	 *         <code>false</code> if at least one is invalid
	 */
	protected boolean validateControls() {
		// The cached problem message is cleared before each pass, so only problems found in this
		// run remain.
		m_problemMessage = "";
		// Project validation runs first and short-circuits the rest, so an empty project name
		// shows only its warning and no script error. The duplicate check runs only when both
		// names pass, because it needs a project handle.
		if (validateProjectName() && validateScriptName()) {
		   return validateScriptResource(m_scriptNameField.getText()); // validate deployment script resource
		}
		else {
			return false;
		}
	}
	
	/**
	 * Appends the deployment script file extension if no extension is given, and checks
	 * that no resource of that name exists in the project yet.
	 *
	 * @param p_scriptName - name of script file (e.g. foo)
	 * @return true if the script resource does not exist yet
	 */
	private boolean validateScriptResource(String p_scriptName) {
		// The extension is added only when the name has no dot at all, matching the rule in
		// validateScriptName, so "foo" is checked as "foo.changexml".
		if (p_scriptName.lastIndexOf(".")==-1) { //$NON-NLS-1$
			p_scriptName += ".changexml"; //$NON-NLS-1$
		}
		IPath path = new Path(p_scriptName);
		return validateFullResourcePath(path);

	}
	
	/**
	 * Validates the new resource, relative to project root.
	 *
	 * @param resourcePath
	 * @return true if neither a folder nor a file exists at the path
	 */
	protected boolean validateFullResourcePath(IPath resourcePath) {
		ResourcesPlugin.getWorkspace();
		Debug.assertion("The specified project is invalid", getProjectHandle() != null); //$NON-NLS-1$
		// A folder with the same name also blocks the script, so either kind of existing resource
		// is reported as a duplicate name.
		if (getProjectHandle().getFolder(resourcePath).exists() || getProjectHandle().getFile(resourcePath).exists()) {
			m_problemMessage = IAManager.NewDeploymentScriptWizardPage_ERROR_DUP_SCRIPTNAME;
			setErrorMessage(m_problemMessage);
			return false;
		}
		return true;
	}

	/**
	 * Creates a file resource given the file handle and contents.
	 * 
	 * @param fileHandle
	 *            the file handle to create a file resource with
	 * @param contents
	 *            the initial contents of the new file resource, or
	 *            <code>null</code> if none (the file will be empty)
	 * @param monitor
	 *            the progress monitor to show visual progress with
	 * @exception CoreException
	 *                if the operation fails
	 * @exception OperationCanceledException
	 *                if the operation is canceled
	 */
	protected void createFile(IFile fileHandle, InputStream contents, IProgressMonitor monitor) throws CoreException {
		// Subclasses can override createFile to do additional work here
		if (contents == null) {
			contents = new ByteArrayInputStream(new byte[0]);
		}
		try {
			// A status code of 374 is treated as "the file already exists locally": the handle is
			// refreshed from disk instead of failing, and every other failure is rethrown
			// unchanged.
			fileHandle.create(contents, false, monitor);
		} catch (CoreException e) {
			// If the file already existed locally, just refresh to get contents
			if (e.getStatus().getCode() == 374) {
				fileHandle.refreshLocal(IResource.DEPTH_ZERO, null);
			} else {
				throw e;
			}
		}

		// Cancellation is checked only after the create or refresh has finished, so a cancelled
		// monitor still leaves the file in place before OperationCanceledException is thrown.
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	/**
	 * Returns the file name entered in this page.
	 * 
	 * @return the file name.
	 */
	public String getFileName() {
		return getFileName(m_scriptNameField.getText());
	}

	/**
	 * Returns the file name passed in, with the appropriate file extension added, if needed
	 * 
	 * @return the file name modified by adding the default file extension if not already provided.
	 */
	public String getFileName(String scrFilename) {
		if (!scrFilename.endsWith(".changexml")) { //$NON-NLS-1$
			scrFilename += ".changexml"; //$NON-NLS-1$
		}
		return scrFilename;
	}

	/**
	 * Initilizes the initial container name for this page.
	 */
	protected void initialPopulateContainerNameField() {
		if (m_initialContainerFullPath != null) {
			setContainerFullPath(m_initialContainerFullPath);
		} else {
			// This iterator assumes the constructor received a non-null selection; only the first
			// element is used.
			Iterator iter = this.m_currentSelection.iterator();
			if (iter.hasNext()) {
				Object object = iter.next();
				IResource selectedResource = null;
				if (object instanceof IResource) {
					selectedResource = (IResource) object;
				} else if (object instanceof IAdaptable) {
					selectedResource = ((IAdaptable) object).getAdapter(IResource.class);
				}
				// For a file, setContainerFullPath later moves up to the file's parent container.
				if ((selectedResource != null) && ((selectedResource.getType() == IResource.PROJECT)
					|| (selectedResource.getType() == IResource.FOLDER)
					|| (selectedResource.getType() == IResource.FILE))
					&& selectedResource.isAccessible()) {
					setContainerFullPath(selectedResource.getFullPath());
				}
			}
		}
	}

	/**
	 * Sets the initial container resource full path for this page.
	 * 
	 * @param path
	 *            the full path to the container
	 */
	public void setContainerFullPath(IPath path) {
		// Before createControl builds the widgets, the path is only stored;
		// initialPopulateContainerNameField applies it once the tree exists.
		if (containerGroup == null) {
			m_initialContainerFullPath = path;
		} else {
			Object o = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
			if (o != null) {
				if (!(o instanceof IContainer)) {
					o = ((IResource) o).getParent();
				}
				setSelectedContainer((IContainer) o);
			}
			validateControls();
		}
	}

	/**
	 * Select the container resource, and expand the tree path snapshot for this page.
	 * 
	 * @param container the IContainer to set
	 */
	public void setSelectedContainer(IContainer container) {
		List<IContainer> itemsToExpand = new ArrayList<IContainer>();
		IContainer parent = container.getParent();
		// Ancestors are collected from the top down and stop at the workspace root, whose name is
		// empty, so the tree expands every level above the container.
		while ((parent != null) && !(parent.getName().trim().equals(""))) {
			itemsToExpand.add(0, parent);
			parent = parent.getParent();
		}
		m_treeViewer.setExpandedElements(itemsToExpand.toArray());
		m_treeViewer.setSelection(new StructuredSelection(container), true);
	}

	/**
	 * Project selected, so update the project name field accordingly
	 */
	public void projectSelectionChanged(IContainer container) {
		if (container == null) {
			// set project name to "". We will re-validate next.
			m_projectNameField.setText("");
		}
		else {
			// The path is made relative, so a selected project appears as "proj" and a nested
			// folder as "proj/folder".
			m_projectNameField.setText(container.getFullPath().makeRelative().toString());
		}
		
	}

	public IPath getCurrProjLocation() {
		return m_currProjPath;
		
	}

	/**
	 * Get a list of Data Design projects only, hide others
	 */
	class DataDesignProjContentProvider extends ContainerContentProvider {
		public Object[] getChildren(Object element) {
			// Closed projects are always hidden, whatever was configured earlier, because their
			// natures cannot be read.
			showClosedProjects(false); // don't show unopened projects
			ArrayList dataDesignProjs = new ArrayList();
			Object[] containers = super.getChildren(element);
			if (containers != null) {
				for (int i = 0; i < containers.length; i++) {
					Object container = containers[i];
					if (container instanceof IProject) {
						try {
							// Only projects that report the DatabaseDesignNature are listed; a
							// failure reading a nature is logged and that project is skipped.
							IProjectNature ddprojectNature = ((IProject) container)
									.getNature("com.ibm.datatools.core.ui.DatabaseDesignNature"); //$NON-NLS-1$
							if (ddprojectNature != null) {
								dataDesignProjs.add(container);
							}
						} catch (CoreException e) {
							ChgMgrUiPlugin.logException(e);
						}
					}
				}
			}
			return dataDesignProjs.toArray();
		}
	}

    /**
     * Listener for filename modification events. We listen in order to
     * detect a customized deployment script name which will disconnect the project data-sync to script name.
      */
    private class ScriptNameListener implements Listener {
        public void handleEvent(Event e) {
               // Any Modify event that reaches this listener marks the name as user-chosen, which
               // stops the project name from being copied into it from then on.
               m_bCustomizeDeploymentScriptName = true;
               boolean valid = validateControls();
               setPageComplete(valid);
        }
    }
	
	public static String copyright() {
		return	"Licensed Materials - Property of Example Corp 5724-X85"
			+	" \u00A9 Copyright Example Corp. 2005, 2010."
			+	" All Rights Reserved."
			+	" US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+	" GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
