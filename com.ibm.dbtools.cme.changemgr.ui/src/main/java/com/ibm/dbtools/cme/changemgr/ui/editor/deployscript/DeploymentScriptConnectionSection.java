/*
 * Shows a deployment script's multiple-provision connections as a tree, with each connection's
 * command files beneath it and the parsed commands beneath each file, and lets the user add, copy,
 * edit, delete and deploy them. initialize reads the connection nodes of the editing model, parses
 * each referenced file into a ChangeList cached by file name, connects text file buffers for the
 * change-command files and sets the tree input. modelChanged and the buffer and document listeners
 * then keep that cache and the tree in step. Deploying asks for credentials, tests each selected
 * connection, then schedules one job per connection that joins its files' commands and hands them
 * to a scheduled ExecuteChangeListJob. Tree edits are written back to the script model, and buffer
 * connections are counted per path so that renames, deletes and dispose disconnect what they
 * connected.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import org.eclipse.pde.internal.ui.parts.TreePart;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.changemgr.ui.decorators.PhysicalObjectProblemDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.log.CommandLogData;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.util.DisplayMessage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DisplayApplyDeltaErrorWizard;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ExecuteChangeListJob;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.GenCommandsWizardForMP;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.IFileBuffer;
import org.eclipse.core.filebuffers.IFileBufferListener;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Deployment Connection section within the Multiple Provisions page
 * 
 */
public class DeploymentScriptConnectionSection extends TreeSection implements IModelChangedListener {
	
	/**
	 * The New, Add, Delete and Edit labels are read from resource keys of the
	 * DeploymentScriptChangeCommandsSection group, not from keys named after this section.
	 */
	private static final String CONNECTION_ACTION_NEW = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_NEW"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_ADD = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_ADD"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_DELETE = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_DELETE"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_EDIT = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_EDIT"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_REUSE = IAManager.getString("DeploymentScriptConnectionSection.REUSE"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_GENERATE = IAManager.getString("DeploymentScriptConnectionSection.GENERATE"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_DEPLOY = IAManager.getString("DeploymentScriptConnectionSection.DEPLOY"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_COPY = IAManager.getString("DeploymentScriptConnectionSection.COPY"); //$NON-NLS-1$
	
	private static final String CONNECTION_SECTION_TITLE = IAManager.getString("DeploymentScriptConnectionSection.CONNECTION_LIST"); //$NON-NLS-1$
	private static final String CONNECTION_SECTION_DESC = IAManager.getString("DeploymentScriptConnectionSection.APPLY_CHANGE_COMMAND_TO_CONNECTIONS"); //$NON-NLS-1$
	private static final String CONNECTION_ADD_DIALOG_TITLE = IAManager.getString("DeploymentScriptChangeCommandsSection.CONNECTION_ADD_DIALOG_TITLE"); //$NON-NLS-1$
	private static final String CONNECTION_ADD_DIALOG_DESC = IAManager.getString("DeploymentScriptChangeCommandsSection.CONNECTION_ADD_DIALOG_DESC"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_PRESRV_DATA = IAManager.getString("DeploymentScriptChangeCommandsSection.CONNECTION_ACTION_PRESRV_DATA"); //$NON-NLS-1$
	private static final String CONNECTION_ACTION_AUTHCHK = IAManager.getString("DeploymentScriptChangeCommandsSection.CONNECTION_ACTION_AUTHCHK"); //$NON-NLS-1$

	
	/**
	 * Positions in the button array passed to the superclass constructor: Add is index 0 and
	 * Deploy index 1, and buttonSelected switches on these values.
	 */
	private static final int ADD_BUTTON_IDX = 0; 
	private static final int DEPLOY_BUTTON_IDX = 1; 	
	private static final int REUSE_BUTTON_IDX = 2; 	

	private FormPage m_parentPage;
	private DrillDownAdapter drillDownAdapter;
	private TreeViewer m_connectionTree;
	private DeploymentScriptEditingModel m_model;
	/**
	 * Cache from a command file name to its parsed ChangeList. ChangeCommandFileInfo reads it to
	 * produce the command nodes under each file, and handleCopy reads it to save a copy under a
	 * new name.
	 */
	private HashMap m_ChangeCommandFileToChangeListMap;
	/**
	 * Maps the same file names to an ArrayList of two-element arrays {ChangeCommand, Integer
	 * position in its list}, as built by determinePhysicalObject. The Copy menu entry and the
	 * problem decorations of reused connections read it.
	 */
	private HashMap m_ChangeCommandFileToPhysicalObjectChangeListMap;
	/**
	 * One visitor serves every parse. calculateChangeListFromFile gives it a fresh ChangeList
	 * before each visit, so two parses must not run through it at the same time.
	 */
	private LuwReverseEngineerToChangeListVisitor m_chFactory;
	/**
	 * Reset at the start of deployChangeListForConnection and set by ExecuteChgListAndLogVisitor
	 * when a command returns CMD_ERROR.
	 */
	private boolean m_deployError = false;
	/**
	 * Workspace path of the shared generated change-command file, built in createClient.
	 * setChangeCommandFileToConnectionTree copies its commands into each new connection's own
	 * file.
	 */
	private String m_reuseChangeCmdFileName;
	private DeploymentScriptEditor m_editor;
	private IStructuredSelection m_selection;
	boolean m_updateFlag = false;
	private Database m_baseModelDatabase;
	private Database m_targetModelDatabase;
	private ITextFileBufferManager m_fbm;
	/**
	 * Each element is an Object[2] holding {ITextFileBuffer, ChangeCommandDocumentListener}. There
	 * is at most one pair per buffer, looked up either by buffer identity or by listener.
	 */
	private ArrayList m_chgcmdFileBuffDocListeners;
	private ChgCmdFileBuffersListener m_fileBufferListener;
	/**
	 * Counts how many times each path has been connected through connectToFileBuffer, so that the
	 * document listener is removed only when the count falls back to zero.
	 */
	protected HashMap m_fileBufferPathCountMap;  // HashMap<IPath, Integer>	

	
	/**
	 * Constructor
	 */	
	public DeploymentScriptConnectionSection(FormPage p_page, Composite p_parent, FormToolkit p_toolkit) {
		// Only two buttons, Add and Deploy, are created here, and their order fixes ADD_BUTTON_IDX
		// and DEPLOY_BUTTON_IDX.
		super(p_page, p_parent, Section.DESCRIPTION, new String[] {CONNECTION_ACTION_ADD, CONNECTION_ACTION_DEPLOY}, true);
		getSection().setText(CONNECTION_SECTION_TITLE);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(
				getSection(),
				"com.ibm.dbtools.cme.doc.multipleprovision_page_actions"); //$NON-NLS-1$
		m_parentPage = p_page;
		// A help hyperlink in the section title bar opens the same help context that is attached
		// to the whole section.
		ImageHyperlink info = new ImageHyperlink(getSection(), 0);
		p_toolkit.adapt(info, true, true);
		Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/help.gif"); //$NON-NLS-1$
		info.setImage(image);
		info.setText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info.setToolTipText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent p_e) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp("com.ibm.dbtools.cme.doc.multipleprovision_page_actions"); //$NON-NLS-1$
			}
		});
		// The link takes the title bar's gradient background so that it blends into the bar
		// instead of showing the toolkit's plain background.
		info.setBackground(getSection().getTitleBarGradientBackground());
		getSection().setTextClient(info);		
		
	}

	protected void createClient(Section section, FormToolkit toolkit) {
		// Created before anything else because initialize, called at the end of this method,
		// counts every file buffer it connects in this map.
		m_fileBufferPathCountMap = new HashMap();
		Composite container = createClientContainer(section, 2, toolkit);
		TreePart treePart = getTreePart();
		m_editor = (DeploymentScriptEditor) getPage().getEditor();
		// Shared file name: deployment file name without extension, then the generated-file
		// suffix, then ".chx". For example, a deployment named deploy1 gives deploy1 followed by
		// the suffix and .chx. String.valueOf turns a missing name into the text null rather than
		// failing.
		m_reuseChangeCmdFileName = new StringBuffer(String.valueOf(m_editor.getDeploymentFileNameWithNoExtension()))
			.append(DeploymentHyperlinkSection.DEFAULT_GEN_CHANGE_COMMAND_FILE)
			.append(".") //$NON-NLS-1$
			.append("chx") //$NON-NLS-1$
			.toString();
		// The model must be read before initialize runs, because initialize walks the model's
		// multiple-provision nodes.
		m_model = m_editor.getInputContext().getModel();
		m_ChangeCommandFileToChangeListMap = new HashMap();
		m_ChangeCommandFileToPhysicalObjectChangeListMap = new HashMap();		
		m_chFactory = new LuwReverseEngineerToChangeListVisitor();
		createViewerPartControl(container, SWT.FULL_SELECTION, 2, toolkit, CONNECTION_SECTION_DESC);
		m_connectionTree = treePart.getTreeViewer();
		// The content provider expects the input to be an Object[] of ConnectionTreeInfo, and
		// every setInput in this class passes such an array or the current input back.
		m_connectionTree.setContentProvider(new ConnectionTreeContentProvider());
		// Labels from ConnectionTreeLabelProvider are wrapped by the workbench label decorator, so
		// registered decorators can add to their text and icons.
		m_connectionTree.setLabelProvider(
			new DecoratingLabelProvider(
				new ConnectionTreeLabelProvider(), 
				ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
		drillDownAdapter = new DrillDownAdapter(m_connectionTree);
		toolkit.paintBordersFor(container);
		// Deploy stays disabled until updateButtons sees a connection in the selection.
		treePart.setButtonEnabled(DEPLOY_BUTTON_IDX, false);	
		section.setClient(container);
		initialize();
	}
	
	/**
	 * Searches all named connections by exact, case-sensitive name and returns null when none
	 * match or none exist. initialize passes the result straight into ConnectionTreeInfo, so a
	 * missing connection gives an entry with a null ConnectionInfo, and that entry's getName
	 * returns the empty string.
	 */
	public ConnectionInfo findConnectionInfoFromName(String p_name) {
		ConnectionInfo[] connectionInfos = ChangeServices.getAllNamedConnectionInfo();		
		if ( connectionInfos != null  && connectionInfos.length > 0) {
			for (int i=0; i < connectionInfos.length; i++) {
				ConnectionInfo connectionInfo = connectionInfos[i];
				if ( connectionInfo.getName().equals(p_name)) {
					return connectionInfo;
				}
			}
			
			return null;
		}
		return null;
	}
	
	/**
	 * Builds the tree from the model: one ConnectionTreeInfo per multiple-provision node, parsed
	 * change lists for files not yet cached, buffer connections and the save listener. When the
	 * model has no such nodes, the tree input is left as it was. In every case it registers this
	 * section as a model listener, and reInitConnectionTree calls it again after clearing the
	 * input.
	 */
	public void initialize() {
		if ( m_fbm == null ) {
			m_fbm = FileBuffers.getTextFileBufferManager();
		}
		// Starts a new list of buffer and listener pairs. connectToFileBuffers below fills it
		// again for the change-command files that exist.
		m_chgcmdFileBuffDocListeners = new ArrayList();		
		Object[] mpNodes = m_model.getDeploymentScriptBase().getMultipleProvisionConnectionInfoNodes();
		if ( mpNodes != null && mpNodes.length > 0) {
			ConnectionTreeInfo[] treeInfos = new ConnectionTreeInfo[mpNodes.length];
			for (int i=0; i < mpNodes.length; i++) {
				DeploymentScriptMPConnInfoNode mpNode = (DeploymentScriptMPConnInfoNode)mpNodes[i];
				String changeCommandFileName = mpNode.getChangeCommandFileName();
				String exportCommandFileName = mpNode.getExportCommandFileName();
				String importCommandFileName = mpNode.getImportCommandFileName();
				String maintCommandFileName = mpNode.getMaintCommandFileName();
				String authCommandFileName = mpNode.getAuthCommandFileName();
				ChangeCommandFileInfo chgcmdFileInfo = new ChangeCommandFileInfo(changeCommandFileName);
				ChangeCommandFileInfo expcmdFileInfo = new ChangeCommandFileInfo(exportCommandFileName);
				ChangeCommandFileInfo impcmdFileInfo = new ChangeCommandFileInfo(importCommandFileName);		
				ChangeCommandFileInfo maintcmdFileInfo = new ChangeCommandFileInfo(maintCommandFileName);
				ChangeCommandFileInfo authcmdFileInfo = new ChangeCommandFileInfo(authCommandFileName);
				ConnectionInfo connectionInfo = findConnectionInfoFromName(mpNode.getConnectionName());
				// A reuse flag of "Y" sets getReuse to true and any other value sets it to false.
				// Reused entries get the Copy action and problem decorations. The other entries
				// get marker jobs after editing and are the ones listed by
				// getGenerateConnectionInfos.
				treeInfos[i] = new ConnectionTreeInfo(
						connectionInfo,  chgcmdFileInfo, expcmdFileInfo, impcmdFileInfo, maintcmdFileInfo, authcmdFileInfo, mpNode.getReuseFlag()
					);
				// Put Generate change command list to Change Command File To Change List Map
				if ( m_ChangeCommandFileToChangeListMap.get(changeCommandFileName) == null) {
					IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(changeCommandFileName));					
					ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
					if ( chgList != null && chgList.size() > 0) {
						ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
						m_ChangeCommandFileToChangeListMap.put(changeCommandFileName, chgList);
						m_ChangeCommandFileToPhysicalObjectChangeListMap.put(changeCommandFileName, poChgListAndLocationList);	
					}
				}
				
				// Put Export Change command list to Change Command File To Change List Map			
				if ( m_ChangeCommandFileToChangeListMap.get(exportCommandFileName) == null && exportCommandFileName != null) {
					IFile exportCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(exportCommandFileName));					
					ChangeList chgList = calculateChangeListFromFile(exportCmdFile);
					if ( chgList != null && chgList.size() > 0) {
						ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
						m_ChangeCommandFileToChangeListMap.put(exportCommandFileName, chgList);
						m_ChangeCommandFileToPhysicalObjectChangeListMap.put(exportCommandFileName, poChgListAndLocationList);	
					}
				}	
				
				// Put Import Change command list to Change Command File To Change List Map			
				if ( m_ChangeCommandFileToChangeListMap.get(importCommandFileName) == null && importCommandFileName != null) {
					IFile importCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(importCommandFileName));					
					ChangeList chgList = calculateChangeListFromFile(importCmdFile);
					if ( chgList != null && chgList.size() > 0) {
						ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
						m_ChangeCommandFileToChangeListMap.put(importCommandFileName, chgList);
						m_ChangeCommandFileToPhysicalObjectChangeListMap.put(importCommandFileName, poChgListAndLocationList);	
					}
				}	
			}			
			// Buffers are connected only after every entry exists. addFileBufferListener then
			// registers the save listener once, and setInput comes last so that the tree is built
			// from complete entries.
			connectToFileBuffers(treeInfos);
			addFileBufferListener();						
			m_connectionTree.setInput( treeInfos);
		}
		m_model.addModelChangedListener(this);
	}

	/**
	 * Context menu
	 */	
	protected void fillContextMenu(IMenuManager manager) {
		// The first selected element decides the menu. Connections get Deploy and Delete, plus
		// Copy for a single reused connection whose file has BUFFERPOOL or TABLESPACE commands. A
		// file node gets Edit. Each action is disabled when the model is not editable.
		ISelection selection = m_connectionTree.getSelection();
		if (	((StructuredSelection)selection).getFirstElement()	instanceof ConnectionTreeInfo) {
			ConnectionTreeInfo treeInfo = null;
			if ( !selection.isEmpty()) {				
				if (((StructuredSelection)selection).size() == 1) {
					treeInfo = (ConnectionTreeInfo)((StructuredSelection)selection).getFirstElement();
					if ( treeInfo.getReuse()) {
						String commandFileName = treeInfo.getChangeCommandFileInfo().getName();	
						// Copy is offered only when determinePhysicalObject found at least one
						// matching command in the shared file's list.
						Object object = m_ChangeCommandFileToPhysicalObjectChangeListMap.get(commandFileName);
						if ( object != null) {
							ArrayList list = (ArrayList)object;
							if (list.size() > 0) {
								// copy									
								Action copyeAction = new Action(CONNECTION_ACTION_COPY) {
									public void run() {
										handleCopy();
									}
								};
								copyeAction.setEnabled(m_model.isEditable());
								manager.add(copyeAction);
							}	
						}	
					}
				}
				
				// deploy						
				Action deployAction = new Action(CONNECTION_ACTION_DEPLOY) {
					public void run() {
						handleDeploy();
					}
				};
				deployAction.setEnabled(m_model.isEditable());
				manager.add(deployAction);			
				manager.add(new Separator());	
			
				// delete						
				Action deleteAction = new Action(CONNECTION_ACTION_DELETE) {
					public void run() {
						handleDelete();
					}
				};
				deleteAction.setEnabled(m_model.isEditable());
				manager.add(deleteAction);
			}
		}else if ( ((StructuredSelection)selection).getFirstElement()	instanceof ChangeCommandFileInfo) {
			// edit						
			Action editAction = new Action(CONNECTION_ACTION_EDIT) {
				public void run() {
					handleEdit();
				}
			};
			editAction.setEnabled(m_model.isEditable());
			manager.add(editAction);
		}	
		
	}	

	public void selectionChanged(IStructuredSelection p_selection) {
		updateButtons(p_selection);
	}

	/**
	 * Deploy is enabled when at least one selected element is a connection, even if files or
	 * commands are selected along with it. An empty selection disables it.
	 */
	public void updateButtons(IStructuredSelection p_selection) {
		boolean enabled = false;
		Iterator iter = p_selection.iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			if (object instanceof ConnectionTreeInfo)				
				enabled = true;
		}
		getTreePart().setButtonEnabled(DEPLOY_BUTTON_IDX, enabled);
	}
	

	/**
	 * Called when a button pressed.
	 */	
	protected void buttonSelected(int p_index) {
		// Only the Add and Deploy indices act here; any other index does nothing.
		switch (p_index) {
			case ADD_BUTTON_IDX :	
				handleAddConnectionCmd();	
				break;
			case DEPLOY_BUTTON_IDX:
				handleDeploy();
				break;
		}
	}

	
	/**
	 * Opens each selected connection's change-command file, or each selected file node, in the
	 * change-command editor by handing CommandEditorActionDelegate a selection of the IFile.
	 * Command nodes in the selection are ignored.
	 */
	private void handleEdit() {
		IStructuredSelection selection = (IStructuredSelection)m_connectionTree.getSelection();
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			if ( object != null && object instanceof ConnectionTreeInfo) {
				ConnectionTreeInfo treeInfo = (ConnectionTreeInfo)object;
				IPath path = new Path(treeInfo.getChangeCommandFileInfo().getName());
				IFile chgcmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				StructuredSelection sel = new StructuredSelection(chgcmdFile);
				cmdEditor.selectionChanged(null, sel);
				cmdEditor.run(null);	
				// Marker jobs run only for connections that have their own file. A reused
				// connection's file is opened without adding task markers.
				if ( !treeInfo.getReuse()) {
					Job job = new Job(IAManager.getString("DeploymentScriptConnectionSection.ADD_TASK_ON_PHYSICAL_OBJECTS")) { //$NON-NLS-1$
						public IStatus run(IProgressMonitor monitor) {				
							// The job acts on whichever editor is active when it runs, so the
							// one-second delay below gives the editor just opened time to become
							// active. If any other editor is active, the job reports success
							// without adding markers.
							IEditorPart editor = m_editor.getEditorSite().getWorkbenchWindow().getActivePage().getActiveEditor();
							if ( editor instanceof ChangeCommandEditor) {
								return ((ChangeCommandEditor)editor).addTaskMarkersOnPhysicalObjects(monitor);
							}else {
								return new Status (Status.OK, ChgMgrUiPlugin.ID, Status.OK, IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), null); //$NON-NLS-1$
							}							
						}
					};
					// DECORATE is the lowest job priority, so this marker work waits behind other
					// jobs.
					job.setPriority(Job.DECORATE);
					// Run the job after a delay of one second
					job.schedule(1000);
				}					
			}
			if ( object != null && object instanceof ChangeCommandFileInfo) {
				ChangeCommandFileInfo fileInfo = (ChangeCommandFileInfo)object;
				IPath path = new Path(fileInfo.getName());
				IFile chgcmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				StructuredSelection sel = new StructuredSelection(chgcmdFile);
				cmdEditor.selectionChanged(null, sel);
				cmdEditor.run(null);
				
				// Add task marker for ALTER BUFFERPOOL/TABLESPACE SIZE
				Job job = new Job(IAManager.getString("DeploymentScriptConnectionSection.ADD_TASK_ON_PHYSICAL_OBJECTS")) { //$NON-NLS-1$
					public IStatus run(IProgressMonitor monitor) {				
						IEditorPart editor = m_editor.getEditorSite().getWorkbenchWindow().getActivePage().getActiveEditor();
						if ( editor instanceof ChangeCommandEditor) {
							return ((ChangeCommandEditor)editor).addTaskMarkersOnPhysicalObjects(monitor);
						}else {
							return new Status (Status.OK, ChgMgrUiPlugin.ID, Status.OK, IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), null); //$NON-NLS-1$
						}							
					}
				};
				job.setPriority(Job.DECORATE);
				// Run the job after a delay of one second
				job.schedule(1000);
			}			
		}	
	}

	
	/**
	 * Gives one reused connection its own change-command file. It renames the file info to
	 * <deployment>_<connection><suffix>.chx, clears the reuse flag, saves the cached list under
	 * the new name and caches it there, and moves the buffer connection. It then writes the name
	 * and flag to the script and opens the new file with a marker job. For example, deployment
	 * deploy1 with connection SAMPLE gives deploy1_SAMPLE followed by the suffix and .chx.
	 */
	private void handleCopy() {
		IStructuredSelection selection = (IStructuredSelection)m_connectionTree.getSelection();
		Object object = selection.getFirstElement();
		if ( object instanceof ConnectionTreeInfo) {	
			ConnectionTreeInfo treeInfo = (ConnectionTreeInfo)object;
			if ( treeInfo.getReuse() ) {
				ChangeCommandFileInfo chgCmdInfo = treeInfo.getChangeCommandFileInfo();
				String chgCmdFileName = chgCmdInfo.getName();
				ChangeList chgList = (ChangeList)m_ChangeCommandFileToChangeListMap.get(chgCmdFileName);				
				String newChangeCmdFileName = new StringBuffer(String.valueOf(m_editor.getDeploymentFileNameWithNoExtension()))
					.append("_") //$NON-NLS-1$
					.append(treeInfo.getName())		
					.append(DeploymentHyperlinkSection.DEFAULT_GEN_CHANGE_COMMAND_FILE)
					.append(".") //$NON-NLS-1$
					.append("chx") //$NON-NLS-1$
					.toString();	
				chgCmdInfo.setName(newChangeCmdFileName);
				treeInfo.setReuse(false);	
				m_editor.saveChangeCommandFile(chgList, newChangeCmdFileName);
				m_ChangeCommandFileToChangeListMap.put(newChangeCmdFileName, chgList);
				// Decrements the old path's count once. The document listener on the shared file
				// stays in place while other connections still hold that path.
				disconnectFromFileBuffer(new Path(chgCmdFileName));
				connectToFileBuffer(new Path(newChangeCmdFileName));
				// The file name and flag reach the script node through asyncExec, so the model
				// changes only after this method has returned.
				updateConnectionInfoInScript(treeInfo);					
				markDirty();	
				refresh();
				// Add task marker for ALTER BUFFERPOOL/TABLESPACE SIZE				
				IFile fileNew = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(newChangeCmdFileName));	
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				StructuredSelection sel = new StructuredSelection(fileNew);
				cmdEditor.selectionChanged(null, sel);
				cmdEditor.run(null);
				Job job = new Job(IAManager.getString("DeploymentScriptConnectionSection.ADD_TASK_ON_PHYSICAL_OBJECTS")) { //$NON-NLS-1$
					public IStatus run(IProgressMonitor monitor) {				
						IEditorPart editor = m_editor.getEditorSite().getWorkbenchWindow().getActivePage().getActiveEditor();
						if ( editor instanceof ChangeCommandEditor) {
							return ((ChangeCommandEditor)editor).addTaskMarkersOnPhysicalObjects(monitor);
						}else {
							return new Status (Status.OK, ChgMgrUiPlugin.ID, Status.OK, IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), null); //$NON-NLS-1$
						}							
					}
				};
				job.setPriority(Job.DECORATE);
				// Run the job after a delay of one second
				job.schedule(1000);
			}
		}
	}
	
	
	/**
	 * This method only create list of the selections
	 * and request password but doesn't do deploy.
	 * Deploy will be executed for the job level
	 */
	public List requestPasswordForConnectionIfNeeded(IStructuredSelection p_selection) {
		// Returns the selected ConnectionTreeInfo objects in selection order, or an empty list
		// when none are selected. If a connection test fails, it logs and shows the error and
		// returns null. Tests run one at a time and stop at the first failure, so later
		// connections are not prompted.
		ArrayList connectionList = new ArrayList();
		ArrayList connectionTreeInfoList = new ArrayList();			
		// Only collects connections when selection list > 0
		if (p_selection != null && p_selection.size() > 0) {
			Iterator iter = p_selection.iterator();
			while (iter.hasNext()) {
				Object object = iter.next();
				if ( object != null && object instanceof ConnectionTreeInfo )	{
					ConnectionInfo connectionInfo = ((ConnectionTreeInfo)object).getConnectionInfo();
					connectionTreeInfoList.add(object);
					connectionList.add(connectionInfo);
				}					
			}
			
			// Request user to enter user-id and password if needed
			if (connectionList.size() > 0) {				
				Iterator iter1 = connectionList.iterator();
				while(iter1.hasNext()) {
					ConnectionInfo connectionInfo = (ConnectionInfo)iter1.next();
					// testConnection receives the connection's own stored user and password, so it
					// opens a connection only when none is shared yet and does not reconnect an
					// existing one.
					m_editor.requestPasswordIfNeeded(connectionInfo);
					try {
						// Test the connection
						testConnection(connectionInfo, connectionInfo.getUserName(), connectionInfo.getPassword());
					} catch (Exception e) {
						ChgMgrUiPlugin.log(e);
						MessageDialog.openError(m_editor.getEditorSite().getShell(), IAManager.getString("DeployCommandsWizard.ConnectionErrorDialogTitle"), e.getMessage()); //$NON-NLS-1$
						return null;
					}
				}
				return connectionTreeInfoList;	
			}	
			return connectionTreeInfoList;	
		}
		return connectionTreeInfoList;
	}
	
	
	/**
	 * A double-click runs the same handling as the Edit action, but only when the model is
	 * editable.
	 */
	protected void handleDoubleClick(IStructuredSelection selection) {	
		if ( m_model.isEditable() ) 
			handleEdit();
	}
	
	/**
	 * Loop the change list and deploy
	 */
	public boolean deployChangeListForConnection(ChangeList p_chgList, ConnectionInfo p_connectionInfo) {
		// Opens the profile's connection if the shared one is missing or closed. It wraps the
		// connection in a PersistenceManager that carries the script's instance name and this
		// connection's name, then schedules an ExecuteChangeListJob that logs to the deployment
		// log file and stops at the first error. A failure before the manager is built leaves mgr
		// null, so nothing is scheduled.
		m_deployError = false;
		PersistenceManager mgr =null;
		try {
			Connection connection = p_connectionInfo.getSharedConnection();
			if ( connection == null || connection.isClosed() )	{		
				p_connectionInfo.getConnectionProfile().connect(); connection = p_connectionInfo.getSharedConnection();
			}
			mgr = new PersistenceManager(
				connection, 
				p_connectionInfo.getURL(), 
				p_connectionInfo.getUserName(), 
				p_connectionInfo.getPassword() );
			// The instance name comes from the deployment script's base connection, not from
			// p_connectionInfo, so every target connection deployed here is given the same
			// instance name.
			String instanceName =m_editor.getInputContext().getModel().getDeploymentScriptBase().getConnectionInfo().getInstanceName();
			mgr.setInstanceName(instanceName);	
			mgr.setConnectionInfoName(p_connectionInfo.getName());
		} catch (SQLException e1) {
			ChgMgrUiPlugin.logException(e1);
			// In this class the method is reached only from DeployChangeCommandForConnectionJob,
			// so messages are posted to the display thread with asyncExec instead of being opened
			// directly.
			m_editor.getEditorSite().getShell().getDisplay().asyncExec(
					new DisplayMessage(m_editor.getEditorSite().getShell()
							, "" //$NON-NLS-1$
							, e1.getMessage()
							, DisplayMessage.ERROR	));
		} catch (Exception e1) {
			ChgMgrUiPlugin.logException(e1);
			m_editor.getEditorSite().getShell().getDisplay().asyncExec(
					new DisplayMessage(	 m_editor.getEditorSite().getShell()
							, "" //$NON-NLS-1$
							, e1.getMessage()
							, DisplayMessage.ERROR	));
		}	
		
		if ( mgr != null) {
			IFile log = m_editor.getDeployCmdLogIFile();
			ExecuteChangeListJob executor = new ExecuteChangeListJob(mgr, p_chgList);
			executor.setLogging(log);
			// The executor job runs after this method returns and halts at the first failing
			// command.
			executor.setStopIfError(true);
			executor.schedule();
		}
		return false;	
	}
	
	
	
	private void handleDeployForConnection(ConnectionTreeInfo p_treeInfo) {
		// Builds one ChangeList from the connection's files in the fixed order export, change,
		// import, authorization, maintenance, and deploys it only when it holds at least one
		// command. Files are read from disk here rather than taken from the cache, so unsaved
		// buffer content is not used. A parse or access error in any one file stops the whole
		// connection.
		ChangeList commands = new ChangeList();	
		if ( p_treeInfo.getExportCommandFileInfo() != null) { 
			String exportCmdFileName = p_treeInfo.getExportCommandFileInfo().getName();
			extractChangeCommands(commands, exportCmdFileName);
		}
		if ( p_treeInfo.getChangeCommandFileInfo() != null) { 
			String changeCmdFileName = p_treeInfo.getChangeCommandFileInfo().getName();	
			extractChangeCommands(commands, changeCmdFileName);
		}
		if ( p_treeInfo.getImportCommandFileInfo() != null) { 
			String importCmdFileName = p_treeInfo.getImportCommandFileInfo().getName();
			extractChangeCommands(commands, importCmdFileName);
		}
		if ( p_treeInfo.getAuthCommandFileInfo() != null) { 
			String authCmdFileName = p_treeInfo.getAuthCommandFileInfo().getName();
			extractChangeCommands(commands, authCmdFileName);
		}
		if ( p_treeInfo.getMaintCommandFileInfo() != null) { 
			String maintCmdFileName = p_treeInfo.getMaintCommandFileInfo().getName();
			extractChangeCommands(commands, maintCmdFileName);
		}		
		
		if ( commands.size() > 0 ) 
			deployChangeListForConnection(commands, p_treeInfo.getConnectionInfo());
	}
	
	/**
	 * extract change command text from the file to a change list
	 */
	private void extractChangeCommands(ChangeList p_commands, String filename) {
		// Parses the file with ChangeManager.toChangeList and appends its commands to p_commands.
		// On a parse error it logs the formatted error, posts a dialog and rethrows. A
		// CoreException is shown as an access error and rethrown inside a RuntimeException. In
		// both cases the deploy job's run method catches the exception and ends with a CANCEL
		// status.
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
		try { 
			InputStream iStream = changeCmdFile.getContents();
			ChangeList chgList = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(
				null, new InputStreamReader(iStream), changeCmdFile.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			p_commands.addAll(chgList);
		} catch (LuwParserRuntimeException e) {		
			ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
			m_editor.getSite().getShell().getDisplay().asyncExec(
					new DisplayMessage(	 m_editor.getSite().getShell()
							, IAManager.getString("DeploymentScriptConnectionSection.PARSER_ERROR_FIX_PROBLEMS") //$NON-NLS-1$
							, e.toString()
							, DisplayMessage.ERROR	));
			throw e;
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
			m_editor.getSite().getShell().getDisplay().asyncExec(
					new DisplayMessage( m_editor.getSite().getShell()
							, IAManager.getString("DeploymentScriptConnectionSection.CANNOT_ACCESS_CHANGE_COMMAND_FILE", filename) //$NON-NLS-1$
							, IAManager.getString("DeploymentScriptConnectionSection.PLEASE_VERIFY_THE_FILE") //$NON-NLS-1$
							, DisplayMessage.ERROR	));
			throw new RuntimeException(e);
		}			
	}

	
	/**
	 * Deploy the selected child node
	 */
	private void handleDeploy() {	
		// Clears the editor's command log, asks for credentials and tests each selected
		// connection, then schedules one DeployChangeCommandForConnectionJob per connection in a
		// shared progress group. A null list, which signals a failed test, schedules nothing.
		m_editor.initCmdLogList();
		m_selection = (IStructuredSelection)m_connectionTree.getSelection();
		List connectionTreeInfoList = requestPasswordForConnectionIfNeeded(m_selection);	
		if ( connectionTreeInfoList != null) { 
			int connections = connectionTreeInfoList.size();
			if ( connections > 0) {
				IProgressMonitor pm = Platform.getJobManager().createProgressGroup();
				pm.beginTask("", 100); //$NON-NLS-1$
				// Each job gets an equal integer share of the 100 ticks. Three connections get 33
				// each, 99 in total, and more than 100 connections get 0 each.
				int i= 100/connections;
				Iterator iter = connectionTreeInfoList.iterator();
				while (iter.hasNext()) {
					Object object = iter.next();
					if ( object != null && object instanceof ConnectionTreeInfo) {
						ConnectionTreeInfo treeInfo = (ConnectionTreeInfo)object;	
						String connectionName = treeInfo.getName();
						// Only the last segment of the change-command file's path appears in the
						// job title; for example, proj/dir/x.chx shows as x.chx.
						String chgCmdFileName =  treeInfo.getChangeCommandFileInfo().getFileNameOnly();	
						String jobTitle = IAManager.getString(
								"DeploymentScriptConnectionSection.DEPLOY_CHANGE_COMMAND_TO_CONNECTION", //$NON-NLS-1$
								new String[] {chgCmdFileName, connectionName});			
						DeployChangeCommandForConnectionJob job = new DeployChangeCommandForConnectionJob(jobTitle, treeInfo);	
						job.setProgressGroup (pm, i);
						job.schedule();
					}	
				}
			}		
		}	
	}
	
	/** 
	 * Update the current element in the script
	 */
	private void updateConnectionInfoInScript(ConnectionTreeInfo p_connectionTreeInfo) {
		// Finds the script node by connection name and copies the entry's change-command file name
		// and its reuse flag ("Y" or "N") into the node when they differ. Both are set later on
		// the display thread through asyncExec, so code that reads the node right after this call
		// still sees the old values.
		final DeploymentScriptMPConnInfoNode node = findMultipleProvisionNodeFromConnectionInfo(p_connectionTreeInfo);
		if ( node != null ) {			
			if ( !node.getConnectionName().equals(p_connectionTreeInfo.getName())) {
				node.setConnectionName(p_connectionTreeInfo.getName());
			}
			if ( p_connectionTreeInfo.getChangeCommandFileInfo() != null) {
				final String newChangeCommandFilename = p_connectionTreeInfo.getChangeCommandFileInfo().getName();
				if ( !node.getChangeCommandFileName().equals(newChangeCommandFilename)) {
					m_editor.getSite().getShell().getDisplay().asyncExec(
							new Runnable() {
								public void run() {
									node.setChangeCommandFileName(newChangeCommandFilename);										
								}
							});
				}
			}
			String newReuseFlag = "Y"; //$NON-NLS-1$
			if ( !p_connectionTreeInfo.getReuse()) {
				newReuseFlag = "N"; //$NON-NLS-1$
			}
			if ( !node.getReuseFlag().equals(newReuseFlag)) {
				final String flag = newReuseFlag;
				m_editor.getSite().getShell().getDisplay().asyncExec(
						new Runnable() {
							public void run() {
								node.setReuseFlag(flag);										
							}
						});
			}
		}
	}

	
	/**
	 * Returns the first node whose connection name equals the entry's name exactly, or null. When
	 * names are duplicated, the later nodes are never found.
	 */
	private DeploymentScriptMPConnInfoNode findMultipleProvisionNodeFromConnectionInfo(ConnectionTreeInfo p_connectionTreeInfo) {
		DeploymentScriptBaseNode baseNode = m_model.getDeploymentScriptBase();		
		DeploymentScriptMPConnInfoNode[] mpNodes = baseNode.getMultipleProvisionConnectionInfoNodes();
		if ( mpNodes != null) {
			for (int i=0; i < mpNodes.length; i++) {
				DeploymentScriptMPConnInfoNode mpNode = mpNodes[i];
				if ( mpNode.getConnectionName().equals(p_connectionTreeInfo.getName())) {
					return mpNode;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * For each selected connection, rebuilds the input without the first entry of the same name.
	 * It disconnects that entry's change-command buffer, removes its script node, resets the input
	 * and marks the section dirty. File and command nodes in the selection are ignored.
	 */
	private void handleDelete() {
		IStructuredSelection selection = (IStructuredSelection)m_connectionTree.getSelection();
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			if ( object != null && object instanceof ConnectionTreeInfo	) {
				ConnectionTreeInfo selected = (ConnectionTreeInfo)object;
				Object[] treeInfos = (Object[]) m_connectionTree.getInput();
				ArrayList treeList = new ArrayList();
				treeList.addAll(Arrays.asList(treeInfos));
				Iterator iter2 = treeList.iterator();
				while (iter2.hasNext()) {
					ConnectionTreeInfo treeInfo = (ConnectionTreeInfo)iter2.next();
					if ( treeInfo.getName().equals(selected.getName())) {
						if ( m_fbm != null) {
							// Takes the path from the IFile's full path, the same form under which
							// connectToFileBuffers counted the connection.
							IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(treeInfo.getChangeCommandFileInfo().getName()));
							disconnectFromFileBuffer(file.getFullPath());	
						}
						treeList.remove(treeInfo);
						deleteConnectionInfoFromScript(treeInfo);
						break;
					}	
				}
				// The new array is typed ConnectionTreeInfo[], which keeps getConnectionTreeInfos
				// and the other input readers working after a delete.
				Object[] array = new ConnectionTreeInfo[treeList.size()];
				treeList.toArray(array);
				m_connectionTree.setInput(array);		
				markDirty();	
			}			
		}
	}
	
	/**
	 * Open the wizard to add connections
	 */
	private void handleAddConnectionCmd() {
		// Opens the multiple-provision generation wizard modally at 800 by 600 pixels, handing it
		// the editor and this section.
		GenCommandsWizardForMP wiz = new GenCommandsWizardForMP();
		wiz.init(m_editor, this);	
		WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
		diag.setPageSize(800, 600);		
		diag.open();
	}
	

	/**
	 * Returns null for a null connection or for one whose name is already in the tree. Otherwise
	 * it returns a new entry, reusing by default, whose own change-command file is created from
	 * the shared file by setChangeCommandFileToConnectionTree. The entry is not added to the tree
	 * here; addConnectionInfoProvision does that.
	 */
	public ConnectionTreeInfo createConnectionTreeInfo(ConnectionInfo p_info) {
		ConnectionTreeInfo treeInfo = null;		
		if ( p_info != null ) {
			ArrayList list = new ArrayList();
			if ( p_info instanceof ConnectionInfo ) {
				if ( notInConnectionTree(p_info) ) {
					treeInfo = new ConnectionTreeInfo(p_info);
					list.add(treeInfo);					
					setChangeCommandFileToConnectionTree(treeInfo);
				}
			}										
		}	
		return treeInfo;
	}
	
	/**
	 * Writes the entry to the script first, then appends it to the current input array, or starts
	 * a new array when there is no input, and marks the section dirty. Names are not checked for
	 * duplicates here.
	 */
	public void addConnectionInfoProvision(ConnectionTreeInfo p_treeInfo) {
		if (p_treeInfo != null) {
			addConnectionInfoToScript(p_treeInfo);
			ArrayList list = new ArrayList();
			list.add(p_treeInfo);
			if ( list.size() > 0 ) {
				Object root = m_connectionTree.getInput();
				if ( root == null ) {
					Object[] array = new ConnectionTreeInfo[list.size()];	
					list.toArray(array);
					m_connectionTree.setInput(array);
				}else {
					Object[] treeInfo = (Object[])root;
					ArrayList treeList = new ArrayList();
					treeList.addAll(Arrays.asList(treeInfo));
					treeList.addAll(list);
					Object[] array = new ConnectionTreeInfo[treeList.size()];
					treeList.toArray(array);
					m_connectionTree.setInput(array);
				}						
				markDirty();		
			}	
		}
	}
	
	/**
	 * Removes the entry's script node and, if that leaves the multiple-provision parent without
	 * children, removes the parent too. A CoreException is only logged, and the tree itself is not
	 * changed here.
	 */
	public void deleteConnectionInfoFromScript(ConnectionTreeInfo p_connectionTreeInfo) {		
		DeploymentScriptBaseNode baseNode = m_model.getDeploymentScriptBase();		
		DeploymentScriptMPConnInfoNode foundMPNode = findMultipleProvisionNodeFromConnectionInfo(p_connectionTreeInfo);		
		if ( foundMPNode != null ) {
			try {
				baseNode.remove(foundMPNode);
				DeploymentScriptElementNode parent = baseNode.getMultipleProvisionConnectionInfosParentNode();		
				DeploymentScriptDocumentNode[] children = parent.getChildNodes();
				if ( children == null || children.length == 0) {
					baseNode.removeMultipleProvisionConnectionInfoNode(parent);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}		
	}
	
	/**
	 * Points the entry at its own file, <deployment>_<connection><suffix>.chx. It creates the file
	 * info if missing, or renames it and disconnects the old path if it named another file. It
	 * then parses the shared file and, when that yields commands, caches them, saves them as the
	 * new file and connects its buffer. When the shared file is missing or empty, nothing is saved
	 * and the new name may not refer to any file yet.
	 */
	public void setChangeCommandFileToConnectionTree(ConnectionTreeInfo p_treeInfo) {
		boolean bConnectBuffer = false;
		ChangeCommandFileInfo chgcmdFileInfo = p_treeInfo.getChangeCommandFileInfo();
		String newChangeCmdFileName = new StringBuffer(String.valueOf(m_editor.getDeploymentFileNameWithNoExtension()))
			.append("_") //$NON-NLS-1$
			.append(p_treeInfo.getName())
			.append(DeploymentHyperlinkSection.DEFAULT_GEN_CHANGE_COMMAND_FILE)
			.append(".") //$NON-NLS-1$
			.append("chx") //$NON-NLS-1$
			.toString();		
		if ( chgcmdFileInfo == null ) {	
			chgcmdFileInfo = new ChangeCommandFileInfo(newChangeCmdFileName);
			p_treeInfo.setChangeCommandFileInfo(chgcmdFileInfo);	
		}else {
			if ( !chgcmdFileInfo.getName().equals(newChangeCmdFileName)) {
				String reuseFileName = chgcmdFileInfo.getName();
				disconnectFromFileBuffer(new Path(reuseFileName));	
				chgcmdFileInfo.setName(newChangeCmdFileName);				
			}
		}	
		
		CommandsDescriptor descriptor = new CommandsDescriptor();
		descriptor.setConnectionInfo(p_treeInfo.getConnectionInfo() );
		descriptor.setFile(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(newChangeCmdFileName))	);
		IFile oldCommmandFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_reuseChangeCmdFileName));
		descriptor.setCommands(calculateChangeListFromFile(oldCommmandFile)	);
		// Put Generate change command list to Change Command File To Change List Map
		if ( descriptor.size() > 0 ) {
			ArrayList poChgListAndLocationList = determinePhysicalObject(descriptor.getCommands());
			m_ChangeCommandFileToChangeListMap.put(newChangeCmdFileName, descriptor.getCommands());
			m_ChangeCommandFileToPhysicalObjectChangeListMap.put(m_reuseChangeCmdFileName, poChgListAndLocationList);
			m_editor.saveChangeCommandFile(descriptor.getCommands(), newChangeCmdFileName);
			
			if ( descriptor.getFile().exists() ) {	
				if (!bConnectBuffer) 
					connectToFileBuffer(descriptor.getFile().getFullPath());
			}
		}		
	}
	
	/**
	 * Parses the file into statements with the change manager and lets the shared visitor turn
	 * them into a new ChangeList. Returns null when the file does not exist, when parsing yields
	 * no statement list, or after an error dialog for any failure. Errors are shown with
	 * MessageDialog.openError, which needs the display thread.
	 */
	public ChangeList calculateChangeListFromFile(IFile p_chgcmdFile) {
		if ( p_chgcmdFile.exists() ) {	
			try {
				InputStream iStream = p_chgcmdFile.getContents(); 					
				EList stmts = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(
					new InputStreamReader(iStream), p_chgcmdFile.getName(),ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator() );
				ChangeList chglist = null;				
				if (stmts != null) {
					// The terminator and the target list are set before each visit because the
					// visitor object is shared by every call.
					m_chFactory.setStatementTerminator(ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
					chglist = new ChangeList();
					m_chFactory.setChangeList(chglist);
					m_chFactory.visit(stmts);
				}
				return chglist;
			} catch (LuwParserRuntimeException e) {				
				ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
				MessageDialog.openError(	m_editor.getEditorSite().getShell(), IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), e.toString()	); //$NON-NLS-1$				
			} catch (Exception e) {
				ChgMgrUiPlugin.log(e);		
				MessageDialog.openError(	m_editor.getEditorSite().getShell(), IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), e.toString()	); //$NON-NLS-1$
			}
		} 	
		return null;
	}
	
	
	/**
	 * Computes the delta between the base and target model databases and loads the live database
	 * for the connection through the system-schema filtering cloner. It clones that once more and
	 * applies the delta to the second copy. The result is the change list that turns the loaded
	 * copy into the patched one. Apply errors are first shown in a wizard, but the list is still
	 * produced.
	 */
	public ChangeList calculateChangeListFromConnection(ConnectionInfo p_connectionInfo) {	
		Delta delta = ChgMgrUiPlugin.getDefault().getChangeManager().toDelta(m_baseModelDatabase, m_targetModelDatabase );			
		m_editor.getMultipleProvisionPage();	
		Database database = m_editor.loadFromConnectionInfo(p_connectionInfo);
		// Two copies are kept: database stays as loaded and filtered, while cloneDatabase receives
		// the delta, so that toChangeList can compare the two.
		database = (Database)
			CMESqlPlugin.getDefault().getModelCloner( database, CMEDemoPlugin.getDefault().getSystemSchemaFilter() ).getClone();
		Database cloneDatabase = (Database)
			CMESqlPlugin.getDefault().getModelCloner( database, CMEDemoPlugin.getDefault().getSystemSchemaFilter() ).getClone();
		List applyErrors = delta.apply(cloneDatabase);
		p_connectionInfo.getName();
		if (applyErrors.size()> 0) {
			DisplayApplyDeltaErrorWizard displayErrorWizard = new DisplayApplyDeltaErrorWizard(m_editor, database, cloneDatabase, m_baseModelDatabase, applyErrors);
			WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), displayErrorWizard);
			diag.setPageSize(600, 400);		
			diag.open();
			ChangeList chgList = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(
					database, cloneDatabase, m_editor.getImplicitSchema());
			return chgList;
		}else {
			ChangeList chgList = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(
					database, cloneDatabase, m_editor.getImplicitSchema());
			return chgList;
		}
	}
	
	
	/**
	 * Makes sure the multiple-provision parent exists, creating it as "mpconnectionInformations"
	 * when missing. It then adds an "mpconnectionInformation" node with the connection name, the
	 * change-command file name and a reuse flag of "Y" or "N". The entry must already have a
	 * change-command file info. A CoreException is only logged.
	 */
	public void addConnectionInfoToScript(ConnectionTreeInfo p_connectionTreeInfo) {
		try {			
			DeploymentScriptElementNode parent = m_model.getDeploymentScriptBase(true).getMultipleProvisionConnectionInfosParentNode();
			if ( parent == null ) {			
				parent =  (DeploymentScriptElementNode)m_model.getDeploymentScriptFactory().createDocumentNode("mpconnectionInformations", m_model.getDeploymentScriptBase()); //$NON-NLS-1$
				m_model.getDeploymentScriptBase().addChildNode(parent);
			}
			DeploymentScriptMPConnInfoNode mpConnInfo = (DeploymentScriptMPConnInfoNode)m_model.getDeploymentScriptFactory().createDocumentNode("mpconnectionInformation", parent); //$NON-NLS-1$
			m_model.getDeploymentScriptBase().add(mpConnInfo);
			mpConnInfo.setConnectionName(p_connectionTreeInfo.getName());
			mpConnInfo.setChangeCommandFileName(p_connectionTreeInfo.getChangeCommandFileInfo().getName());			
			if ( p_connectionTreeInfo.getReuse() ) {
				mpConnInfo.setReuseFlag("Y"); //$NON-NLS-1$
			}else { 
				mpConnInfo.setReuseFlag("N"); //$NON-NLS-1$	
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	
	
	/**
	 * Returns true when no entry in the tree has the same connection name. A null or non-array
	 * input counts as an empty tree, so the first connection added is always accepted.
	 */
	public boolean notInConnectionTree(ConnectionInfo p_connectionInfo ) {
		boolean bExist = false;
		Object input = m_connectionTree.getInput();
		if ( input != null && input instanceof Object[]) {
			Object[] elements = (Object[])input;
			for (int i=0; i<elements.length; i++) {
				if ( elements[i] instanceof ConnectionTreeInfo) {
					if ( ((ConnectionTreeInfo)elements[i]).getName().equals(p_connectionInfo.getName()) ) {
						bExist = true;
						break;
					}
				}
			}			
		}	
		return !bExist;
	} 
	
	
	/**
	 * Returns the viewer's input array itself rather than a copy, or null when the input is not a
	 * ConnectionTreeInfo array.
	 */
	public ConnectionTreeInfo[] getConnectionTreeInfos () {
		Object input = m_connectionTree.getInput();
		if ( input != null && input instanceof ConnectionTreeInfo[]) 
			return (ConnectionTreeInfo[]) input;
		else 
			return null;
	}
	
	
	/**
	 * Gives one ConnectionInfo per entry, in tree order. Entries built for connections that were
	 * not found contribute null.
	 */
	public ConnectionInfo[] getConnectionInfos (){
		Object input = m_connectionTree.getInput();
		if ( input != null && input instanceof ConnectionTreeInfo[]) {
			ConnectionTreeInfo[] treeInfos = (ConnectionTreeInfo[]) input;
			ConnectionInfo[] conInfos = new ConnectionInfo[treeInfos.length];
			for (int i=0; i < treeInfos.length; i++) {
				ConnectionTreeInfo treeInfo = treeInfos[i];
				conInfos[i] = treeInfo.getConnectionInfo();
			}
			return conInfos;
		}else 
			return null;
	}
	
	
	/**
	 * With no shared connection, it stores any non-null credentials given, connects the profile
	 * and registers the database for the connection. With a shared connection whose user or
	 * password differs, it closes that connection and reconnects with the new credentials. Returns
	 * false only when no connection exists afterwards; connection failures reach the caller as
	 * exceptions.
	 */
	public boolean testConnection(ConnectionInfo p_connectionInfo, String p_username, String p_password) throws Exception {
		boolean pass = true;
		ConnectionInfo connectionInfo = p_connectionInfo;
		Connection connection = connectionInfo.getSharedConnection();
		if (connection == null) {
			if (p_username != null && p_password != null) {
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);				
			}
			connectionInfo.getConnectionProfile().connect(); connection = connectionInfo.getSharedConnection();			
			connectionInfo.setSharedConnection(connection);
			new DatabaseProviderHelper().setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());

		} else if (!connectionInfo.getUserName().equals(p_username) || !connectionInfo.getPassword().equals(p_password)) {
			connectionInfo.removeSharedConnection();
			connection.close();
			connectionInfo.setUserName(p_username);
			connectionInfo.setPassword(p_password);			
			connectionInfo.getConnectionProfile().connect(); connection = connectionInfo.getSharedConnection();			
			connectionInfo.setSharedConnection(connection);
			new DatabaseProviderHelper().setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());
		}
		if (connection == null) {
			pass = false;
		} 
		return pass;
	}
	
	
	/**
	 * Collects the connections whose entries do not reuse the shared file. Returns null rather
	 * than an empty array when there are none or when the input is not a ConnectionTreeInfo array.
	 */
	public ConnectionInfo[] getGenerateConnectionInfos () {
		Object input = m_connectionTree.getInput();
		if ( input != null && input instanceof ConnectionTreeInfo[]) {
			ConnectionTreeInfo[] treeInfos = (ConnectionTreeInfo[]) input;
			ArrayList list = new ArrayList();
			for (int i=0; i < treeInfos.length; i++) {
				ConnectionTreeInfo treeInfo = treeInfos[i];
				if (!treeInfo.getReuse()) {
					list.add(treeInfo.getConnectionInfo());
				}
			}
			
			if ( list.size() > 0) {
				ConnectionInfo[] conInfos = new ConnectionInfo[list.size()];
				list.toArray(conInfos);
				return conInfos;
			}else
				return null;
		}else 
			return null;
	}
	

	/**
	 * Add the file buffer listner to listen the dirty state
	 */
	private void addFileBufferListener() {
		// Registered at most once per section. disconnectFromFileBuffers removes it during
		// dispose.
		if ( m_fileBufferListener == null) {
			m_fileBufferListener = new ChgCmdFileBuffersListener();
			m_fbm.addFileBufferListener(m_fileBufferListener);
		}		
	}
	
	
	/**
	 * Re-initialize the connection tree
	 */
	public void reInitConnectionTree() {
		// The input is cleared first because initialize sets a new input only when the model has
		// connection nodes; if it has none, the tree ends up empty.
		m_connectionTree.setInput(new ConnectionTreeInfo[0]);
		initialize();
	}
	
	/**
	 * A full reload of the model rebuilds the tree. Otherwise only events whose first changed
	 * object is a connection node act: inserts and removals rebuild the tree, a CHANGE syncs file
	 * names into the existing entries and resets the input, and any other event type with no
	 * property name refreshes that node in the viewer. The earlier selection is restored at the
	 * end.
	 */
	public void modelChanged(IModelChangedEvent event) {	
		// When the model is refreshed from disk
		if (event.getChangeType() == IModelChangedEvent.WORLD_CHANGED) {
			// mark section stale to avoid getting another stale event
			markStale();
			// re-init connection tree
			reInitConnectionTree();
			return;
		}
		IStructuredSelection selection = (IStructuredSelection)m_connectionTree.getSelection();		
		// Only the first changed object is examined; any other objects in a multi-object event are
		// ignored.
		Object changeObject = event.getChangedObjects()[0];		
		if ( changeObject instanceof DeploymentScriptMPConnInfoNode) {
			markDirty();			
			if ( event.getChangeType()==IModelChangedEvent.INSERT ) {	
				reInitConnectionTree();	
			}else if ( event.getChangeType()==IModelChangedEvent.REMOVE ) {
				reInitConnectionTree();		
			}else if ( event.getChangeType()==IModelChangedEvent.CHANGE ) {				
				// updateInput changes the entries in place, and setting the same array again makes
				// the viewer rebuild their children from the new file names.
				ConnectionTreeInfo[] treeinfoAry = (ConnectionTreeInfo[]) m_connectionTree.getInput();
				if ( treeinfoAry != null)
					updateInput(treeinfoAry, (DeploymentScriptMPConnInfoNode)changeObject );	
				m_connectionTree.setInput(treeinfoAry);
			}else if (event.getChangedProperty() == null) {
				m_connectionTree.update(changeObject, null );
			}				
		}
		// When the whole input is the changed object, the section is marked stale so that it gets
		// reloaded.
		if ( changeObject.equals(m_connectionTree.getInput()))
			markStale();
		
		if ( selection != null && !selection.isEmpty() )
			m_connectionTree.setSelection(selection);
	}
	
	
	/**
	 * For the entry whose connection name matches the node, copies the change-command file name.
	 * For the export, import, maintenance and authorization files, it creates or renames the file
	 * info when the node has a non-blank name and clears it otherwise. Newly named files that are
	 * not cached yet are parsed and cached. The array is changed in place and also returned.
	 */
	private ConnectionTreeInfo[] updateInput(ConnectionTreeInfo[] treeinfoAry, DeploymentScriptMPConnInfoNode node ) {
		for (int i=0; i < treeinfoAry.length; i++) {
			ConnectionTreeInfo treeInfo = treeinfoAry[i];
			if ( treeInfo.getConnectionInfo().getName().equals(node.getConnectionName())) {
				treeInfo.getChangeCommandFileInfo().setName(node.getChangeCommandFileName());
				// Blank means null or whitespace only; for example, a name of "  " clears the
				// export entry just as null does.
				if ( node.getExportCommandFileName() != null &&  !node.getExportCommandFileName().trim().equals("")) { //$NON-NLS-1$
					if ( treeInfo.getExportCommandFileInfo() == null) {
						treeInfo.setExportCommandFileInfo( new ChangeCommandFileInfo(node.getExportCommandFileName()) );
					}else {						
						treeInfo.getExportCommandFileInfo().setName(node.getExportCommandFileName());
					}		
					if ( m_ChangeCommandFileToChangeListMap.get(node.getExportCommandFileName()) == null) {
						IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(node.getExportCommandFileName()));					
						ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
						if ( chgList != null && chgList.size() > 0) {
							ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
							m_ChangeCommandFileToChangeListMap.put(node.getExportCommandFileName(), chgList);
							m_ChangeCommandFileToPhysicalObjectChangeListMap.put(node.getExportCommandFileName(), poChgListAndLocationList);	
						}
					}					
				}else {
					treeInfo.setExportCommandFileInfo(null);
				}
				
				if ( node.getImportCommandFileName() != null && !node.getImportCommandFileName().trim().equals("")) { //$NON-NLS-1$
					if ( treeInfo.getImportCommandFileInfo() == null) {
						treeInfo.setImportCommandFileInfo( new ChangeCommandFileInfo(node.getImportCommandFileName()) );
					}else {						
						treeInfo.getImportCommandFileInfo().setName(node.getImportCommandFileName());
					}		
					if ( m_ChangeCommandFileToChangeListMap.get(node.getImportCommandFileName()) == null) {
						IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(node.getImportCommandFileName()));					
						ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
						if ( chgList != null && chgList.size() > 0) {
							ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
							m_ChangeCommandFileToChangeListMap.put(node.getImportCommandFileName(), chgList);
							m_ChangeCommandFileToPhysicalObjectChangeListMap.put(node.getImportCommandFileName(), poChgListAndLocationList);	
						}
					}					
				}else {
					treeInfo.setImportCommandFileInfo(null);
				}
				
				if ( node.getMaintCommandFileName() != null && !node.getMaintCommandFileName().trim().equals("")) { //$NON-NLS-1$
					if ( treeInfo.getMaintCommandFileInfo() == null) {
						treeInfo.setMaintCommandFileInfo( new ChangeCommandFileInfo(node.getMaintCommandFileName()) );
					}else {						
						treeInfo.getMaintCommandFileInfo().setName(node.getMaintCommandFileName());
					}		
					if ( m_ChangeCommandFileToChangeListMap.get(node.getMaintCommandFileName()) == null) {
						IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(node.getMaintCommandFileName()));					
						ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
						if ( chgList != null && chgList.size() > 0) {
							ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
							m_ChangeCommandFileToChangeListMap.put(node.getMaintCommandFileName(), chgList);
							m_ChangeCommandFileToPhysicalObjectChangeListMap.put(node.getMaintCommandFileName(), poChgListAndLocationList);	
						}
					}					
				}else {
					treeInfo.setMaintCommandFileInfo(null);
				}
				
				if ( node.getAuthCommandFileName() != null && !node.getAuthCommandFileName().trim().equals("")) { //$NON-NLS-1$
					if ( treeInfo.getAuthCommandFileInfo() == null) {
						treeInfo.setAuthCommandFileInfo( new ChangeCommandFileInfo(node.getAuthCommandFileName()) );
					}else {						
						treeInfo.getAuthCommandFileInfo().setName(node.getAuthCommandFileName());
					}		
					if ( m_ChangeCommandFileToChangeListMap.get(node.getAuthCommandFileName()) == null) {
						IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(node.getAuthCommandFileName()));					
						ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
						if ( chgList != null && chgList.size() > 0) {
							ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
							m_ChangeCommandFileToChangeListMap.put(node.getAuthCommandFileName(), chgList);
							m_ChangeCommandFileToPhysicalObjectChangeListMap.put(node.getAuthCommandFileName(), poChgListAndLocationList);	
						}
					}					
				}else {
					treeInfo.setAuthCommandFileInfo(null);
				}
			}
		}
		return treeinfoAry;
	}
	
	
	/**
	 * Matches by object identity, so the pair is found only for the same buffer object the manager
	 * returned at connect time. Returns the {buffer, listener} pair or null.
	 */
	public Object[] findFileBufferAndListnerInList(ITextFileBuffer p_fileBuffer) {
		Iterator iter = m_chgcmdFileBuffDocListeners.iterator();
		boolean bFound = false;
		while (iter.hasNext() && !bFound) {
			Object[] fileBuffAndListener = (Object[])iter.next();
			ITextFileBuffer fileBuffer = (ITextFileBuffer)fileBuffAndListener[0];
			if (p_fileBuffer == fileBuffer ) {
				return fileBuffAndListener;
			}
		}
		return null;
	}
	
	
	/**
	 * Only change-command files that exist are connected and counted. Export, import and other
	 * files get no buffer connection here.
	 */
	private void connectToFileBuffers(Object[] p_treeInfos) {  
		for (int i=0; i < p_treeInfos.length; i++) {
			String filename = "";		 //$NON-NLS-1$
			filename = ((ConnectionTreeInfo)p_treeInfos[i]).getChangeCommandFileInfo().getName();
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
			if ( file.exists() ) 
				connectToFileBuffer(file.getFullPath());	
		}
		return;
	}
	
	
	/**
	 * Increments the path count and calls the manager's connect on every call, so each call needs
	 * a matching disconnectFromFileBuffer. The document listener is attached only the first time a
	 * buffer is seen, which keeps one pair per buffer.
	 */
	private void connectToFileBuffer(IPath p_path) {
		calculateFileBufferPathCount(p_path, true);
		try {
			m_fbm.connect(p_path, null);
			ITextFileBuffer fileBuff = m_fbm.getTextFileBuffer(p_path);	
			Object[] fileBufferAndListner = findFileBufferAndListnerInList(fileBuff);
			if ( fileBufferAndListner == null ) {
				ChangeCommandDocumentListener docListener = new ChangeCommandDocumentListener();
				fileBuff.getDocument().addDocumentListener(docListener);					
				Object[] fileBufferAndDocListener = new Object[2];
				fileBufferAndDocListener[0] = fileBuff;
				fileBufferAndDocListener[1] = docListener;
				m_chgcmdFileBuffDocListeners.add(fileBufferAndDocListener);
			}			
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	
	/**
	 * Removes the save listener, then disconnects the change-command file of each given entry or,
	 * when no entries are given, each buffer in the pair list. Finally it forgets all pairs.
	 */
	private void disconnectFromFileBuffers(Object[] p_treeInfos) {
		m_fbm.removeFileBufferListener(m_fileBufferListener);
		if ( p_treeInfos != null) {
			ConnectionTreeInfo[] treeInfos = (ConnectionTreeInfo[])p_treeInfos; 
			for (int i=0; i < treeInfos.length; i++) {
				String filename = treeInfos[i].getChangeCommandFileInfo().getName();	
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				disconnectFromFileBuffer(file.getFullPath());
			}	
		}else {
			Iterator iter = m_chgcmdFileBuffDocListeners.iterator();
			while (iter.hasNext()) {
				Object[] fileBuffAndListener = (Object[])iter.next();
				ITextFileBuffer fileBuff = (ITextFileBuffer)fileBuffAndListener[0];					
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(fileBuff.getLocation());
				disconnectFromFileBuffer(file.getFullPath());
			}
		}				
		m_chgcmdFileBuffDocListeners = new ArrayList();				
	}
	
	
	/**
	 * Decrements the path count and calls the manager's disconnect once. The document listener and
	 * its pair are removed only when the count reaches zero. Apart from the count change, nothing
	 * happens when the manager has no buffer for the path.
	 */
	private void disconnectFromFileBuffer(IPath p_path) {		
		int count = calculateFileBufferPathCount(p_path, false);		
		ITextFileBuffer fileBuff = m_fbm.getTextFileBuffer(p_path);	
		if ( fileBuff != null ) {							
			Object[] fileBuffAndListener = findFileBufferAndListnerInList(fileBuff);						
			if ( fileBuffAndListener != null && count == 0) {
				ChangeCommandDocumentListener docListener = (ChangeCommandDocumentListener)fileBuffAndListener[1];
				fileBuff.getDocument().removeDocumentListener(docListener);
				m_chgcmdFileBuffDocListeners.remove(fileBuffAndListener);
			}	
			try {
				m_fbm.disconnect(p_path, null );
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
		}			
	}
	
	/**
	 * Increase or decrease the connection count kept for the path and return the new count
	 */
	public int calculateFileBufferPathCount(IPath p_path,  boolean p_increase) {
		// Example for one path: the first increase stores and returns 1, a second returns 2, and
		// two decreases then return 1 and 0.
		int count = 1;
		Object obj = m_fileBufferPathCountMap.get(p_path);
		if ( p_increase ) {
			if ( obj == null ) {
				Integer intg = new Integer(count);
				m_fileBufferPathCountMap.put(p_path, intg);
			}else {
				Integer intg = (Integer)obj;
				intg = new Integer(intg.intValue() + 1);
				m_fileBufferPathCountMap.put(p_path, intg);
				count = intg.intValue();
			}
		}else {					
			if ( obj == null ) {
				m_fileBufferPathCountMap.put(p_path, new Integer(0));
			}else {	
				Integer intg = (Integer)obj;				
				intg = new Integer(intg.intValue() - 1);
				m_fileBufferPathCountMap.put(p_path, intg);
				count = intg.intValue();
			}
		}
		return count;
	}	
	
	
	/**
	 * Overriding dipose() method and disconnect file buffers
	 */
	public void dispose() {
		// Disconnects through the current entries when the input is an array, and otherwise
		// through the recorded pairs, before the superclass disposes of the widgets.
		Object input = m_connectionTree.getInput();
		if ( input != null && input instanceof Object[]) {
			disconnectFromFileBuffers((Object[])input);
		}else {
			disconnectFromFileBuffers(null);
		}
		super.dispose();
	}	
	
	/**
	 * Refresh page viewer
	 */
	public void refresh() {
		// Setting the same input again makes the viewer rebuild every node, which picks up renamed
		// files and re-parsed lists. The selection is cleared and the decorations are recomputed.
		if (m_connectionTree.getContentProvider() == null)
			return;
		Object input = m_connectionTree.getInput();
		m_connectionTree.setInput(input);
		m_connectionTree.setSelection(null);
		decorateErrorIfNecessary();
	}
	
	/**
	 * Gathers the BUFFERPOOL and TABLESPACE commands from the files of all reused connections into
	 * one list and hands it to PhysicalObjectProblemDecorator as a static list. It then asks the
	 * decorator, if one exists, to fire a label event so that labels are recomputed. Connections
	 * with their own files add nothing, and the new list replaces any earlier one.
	 */
	public void decorateErrorIfNecessary() {
		ArrayList problemList = new ArrayList();			
		Object input = m_connectionTree.getInput();	
		if ( input instanceof ConnectionTreeInfo[]	) {
			ConnectionTreeInfo[] treeInfos = (ConnectionTreeInfo[])input;
			for (int i=0; i<treeInfos.length; i++) {
				ConnectionTreeInfo treeInfo = treeInfos[i];
				if (treeInfo.getReuse()) {
					String chgCmdFileName = treeInfo.getChangeCommandFileInfo().getName();
					ArrayList	list = (ArrayList)m_ChangeCommandFileToPhysicalObjectChangeListMap.get(chgCmdFileName);
					if ( list != null && list.size() > 0 ) {
						for (int j=0; j< list.size(); j++) {
							Object[] chgListAndLocation = (Object[])list.get(j);
							ChangeCommand chgCmd = (ChangeCommand)chgListAndLocation[0];						
							problemList.add(chgCmd);						
						}
					}
				}
			}
		}
		PhysicalObjectProblemDecorator.setProblemList(problemList);				
		PhysicalObjectProblemDecorator decorator = PhysicalObjectProblemDecorator.getPhysicalObjectProblemDecorator();	
		if ( decorator != null) {
			decorator.fireLabelEvent();			
		}		
	}
	
	
	/**
	 * This method is to find out which command(s) need to set markers
	 * for the physical objects(BUFFERPOOL and TABLESPACE)
	 */
	public ArrayList determinePhysicalObject (ChangeList p_chgList) {
		// Scans each command's upper-cased text for BUFFERPOOL or TABLESPACE and records {command,
		// Integer position}. For example, with three commands of which only the second reads
		// "alter tablespace ts1 ...", the result is one pair holding that command and 1. A null or
		// empty list gives an empty ArrayList, never null.
		ArrayList po_chgList = new ArrayList();
		if ( p_chgList != null && p_chgList.size() > 0) {
			int i = 0;
			Iterator iter = p_chgList.iterator();
			while (iter.hasNext()) {
				ChangeCommand chgcmd = (ChangeCommand)iter.next();
				if ( chgcmd.toString().toUpperCase().indexOf("BUFFERPOOL") > 0 //$NON-NLS-1$
						|| chgcmd.toString().toUpperCase().indexOf("TABLESPACE") > 0 ) { //$NON-NLS-1$
					Object[] chgListAndLocation = new Object[2];
					chgListAndLocation[0] = chgcmd;
					chgListAndLocation[1] = new Integer(i);
					po_chgList.add(chgListAndLocation);
				}
				// The position counts every command, matched or not, so it stays equal to the
				// command's index in p_chgList.
				i++;
			}
			return po_chgList;
		}else 
			return po_chgList;
		
	}
	
	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	
	
	// Change Command File Object
	public class ChangeCommandFileInfo {
		
		/**
		 * Path of the file. It is also the key into both cache maps, so renaming it changes which
		 * cached commands appear under the node.
		 */
		String m_fileName;
		
		public ChangeCommandFileInfo(String p_fileName) {
			m_fileName = p_fileName;
		}
		
		public String getName() {
			return m_fileName;
		}
		
		public void setName(String p_fileName) {
			 m_fileName = p_fileName;
		}
		
		/**
		 * Returns the last path segment only, for example x.chx for proj/dir/x.chx. Labels and job
		 * titles use it.
		 */
		public String getFileNameOnly() {
			Path path = new Path(m_fileName);
			return path.lastSegment();
		}
		
		public String toString() {
			return m_fileName;
		}

		/**
		 * The children are the cached commands for this file name. Returns null when nothing is
		 * cached for the name or the cached list is empty.
		 */
		public Object[] getChildren() {	
			Object object = m_ChangeCommandFileToChangeListMap.get(m_fileName);
			if ( object != null && object instanceof ChangeList) {
				ChangeList chglist = (ChangeList)object;
				if ( chglist.size() > 0) {
					Object[] chglistArray = new Object[chglist.size()];
					chglist.toArray(chglistArray);
					return chglistArray;
				}			
			}	
			return null;
		}
		
		/**
		 * True whenever the map holds an entry for the name, including an empty list stored after
		 * a save.
		 */
		public boolean hasChildren() {
			Object chglist = m_ChangeCommandFileToChangeListMap.get(m_fileName);
			if ( chglist != null)
				return true;
			else
				return false;
		}
	}
	
	
	// Tree info object
	public class ConnectionTreeInfo {
		
		/**
		 * Null when initialize could not find a named connection for the script node.
		 */
		ConnectionInfo m_connectionInfo;
		ChangeCommandFileInfo m_chgCmdFileInfo;
		ChangeCommandFileInfo m_expCmdFileInfo;
		ChangeCommandFileInfo m_impCmdFileInfo;
		ChangeCommandFileInfo m_maintCmdFileInfo;
		ChangeCommandFileInfo m_authCmdFileInfo;
		/**
		 * Defaults to true, so entries made with the one- or two-argument constructor count as
		 * reusing until setReuse(false) is called.
		 */
		boolean m_reuse_changecommand = true;
		
		public ConnectionTreeInfo (ConnectionInfo p_connectionInfo) {
			m_connectionInfo = p_connectionInfo;
		}
	
		public ConnectionTreeInfo (ConnectionInfo p_connectionInfo, ChangeCommandFileInfo p_chgCmdFileInfo) {
			m_connectionInfo = p_connectionInfo;
			m_chgCmdFileInfo = p_chgCmdFileInfo;
		}
		
		public ConnectionTreeInfo (ConnectionInfo p_connectionInfo, ChangeCommandFileInfo p_chgCmdFileInfo, ChangeCommandFileInfo p_expCmdFileInfo, 
				ChangeCommandFileInfo p_impCmdFileInfo, ChangeCommandFileInfo p_maintCmdFileInfo, ChangeCommandFileInfo p_authCmdFileInfo, String p_reuse) {
			this(p_connectionInfo, p_chgCmdFileInfo);
			m_expCmdFileInfo = p_expCmdFileInfo;
			m_impCmdFileInfo = p_impCmdFileInfo;
			m_maintCmdFileInfo = p_maintCmdFileInfo;
			m_authCmdFileInfo = p_authCmdFileInfo;
			if ( p_reuse.equals("Y")) 
				m_reuse_changecommand = true;		
			else 
				m_reuse_changecommand = false;
		}		
		
		/**
		 * Falls back to the empty string when there is no ConnectionInfo, so name comparisons
		 * elsewhere do not fail on this entry.
		 */
		public String getName() {
			if (m_connectionInfo != null )
				return m_connectionInfo.getName();
			return ""; //$NON-NLS-1$
		}		
		
		public ConnectionInfo getConnectionInfo() {
			return m_connectionInfo;
		}
		
		public ChangeCommandFileInfo getChangeCommandFileInfo() {
			return m_chgCmdFileInfo;
		}

		public void setChangeCommandFileInfo(ChangeCommandFileInfo p_chgCmdFileInfo) {
			 m_chgCmdFileInfo = p_chgCmdFileInfo;
		}
		
		public ChangeCommandFileInfo getExportCommandFileInfo() {
			return m_expCmdFileInfo;
		}

		public void setExportCommandFileInfo(ChangeCommandFileInfo p_expCmdFileInfo) {
			 m_expCmdFileInfo = p_expCmdFileInfo;
		}
		
		public ChangeCommandFileInfo getImportCommandFileInfo() {
			return m_impCmdFileInfo;
		}

		public void setImportCommandFileInfo(ChangeCommandFileInfo p_impCmdFileInfo) {
			 m_impCmdFileInfo = p_impCmdFileInfo;
		}
		
		public ChangeCommandFileInfo getMaintCommandFileInfo() {
			return m_maintCmdFileInfo;
		}

		public void setMaintCommandFileInfo(ChangeCommandFileInfo p_maintCmdFileInfo) {
			 m_maintCmdFileInfo = p_maintCmdFileInfo;
		}	
		
		public ChangeCommandFileInfo getAuthCommandFileInfo() {
			return m_authCmdFileInfo;
		}

		public void setAuthCommandFileInfo(ChangeCommandFileInfo p_authCmdFileInfo) {
			 m_authCmdFileInfo = p_authCmdFileInfo;
		}	
		
		public boolean getReuse() {
			return m_reuse_changecommand;
		}
		
		public void setReuse(boolean p_reuse) {
			m_reuse_changecommand = p_reuse;
		}
		
		/**
		 * Child order is export, change, import, maintenance, authorization, and optional files
		 * appear only when both their info and name are non-null. Returns null when there is no
		 * change-command file, which matches hasChildren.
		 */
		public Object[] getChildren() {	
			if ( m_chgCmdFileInfo != null ) {		
				ArrayList children = new ArrayList();
				if (m_expCmdFileInfo != null && m_expCmdFileInfo.getName() != null) { 
					children.add(m_expCmdFileInfo);			
				}					
				children.add(m_chgCmdFileInfo);	
				if (m_impCmdFileInfo != null && m_impCmdFileInfo.getName() != null) { 
					children.add(m_impCmdFileInfo);			
				}	
				if ( m_maintCmdFileInfo != null && m_maintCmdFileInfo.getName() != null) {
					children.add(m_maintCmdFileInfo);
				}
				if ( m_authCmdFileInfo != null && m_authCmdFileInfo.getName() != null) {
					children.add(m_authCmdFileInfo);
				}
				return (ChangeCommandFileInfo[])children.toArray(new ChangeCommandFileInfo[children.size()]);
			}	
			return null;
		}
		
		public boolean hasChildren() {
			if ( m_chgCmdFileInfo != null)
				return true;
			else
				return false;
		}
	}

	
	
	// Content provider for the connection tree
	public class ConnectionTreeContentProvider implements ITreeContentProvider {
		
		public Object[] getChildren(Object parentElement) {
			// The root input array is returned as it is, which gives the top-level connection
			// entries.
			if (parentElement instanceof Object[] ) { 
				return (Object[])parentElement;
			}else if (parentElement instanceof ConnectionTreeInfo ) { 
				return ((ConnectionTreeInfo)parentElement).getChildren();
			}else if (parentElement instanceof ChangeCommandFileInfo) {
					return ((ChangeCommandFileInfo)parentElement).getChildren();
			}
			return null;
		}
		
		public Object getParent(Object element) {
			return null;
		}
		
		public boolean hasChildren(Object element) {
			if (element instanceof ConnectionTreeInfo) 
				return ((ConnectionTreeInfo)element).hasChildren();
			else if ( element instanceof ChangeCommandFileInfo)
				return ((ChangeCommandFileInfo)element).hasChildren();
			else
				return false;
		}
		
		/**
		 * Top-level elements come from the same getChildren call, so the viewer input must be an
		 * Object[].
		 */
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}
		
		public void dispose() {
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	
	
	// Label provider for the connection tree
	public class ConnectionTreeLabelProvider extends LabelProvider  {
		
		/**
		 * Connections show their name, files their last path segment and commands their text.
		 * Anything else shows a localized invalid label.
		 */
		public String getText(Object p_obj) {
			if (p_obj instanceof ConnectionTreeInfo) {
				return ((ConnectionTreeInfo)p_obj).getName();
			}else if (p_obj instanceof ChangeCommandFileInfo) {
				return ((ChangeCommandFileInfo)p_obj).getFileNameOnly();
			}else if (p_obj instanceof ChangeCommand) {
				return p_obj.toString();
			}				
			return IAManager.getString("ChangeCommandOutlinePage.Invalid"); //$NON-NLS-1$
		}
		
		public Image getImage(Object p_obj) {
			if (p_obj instanceof ConnectionTreeInfo) 	{	
				ConnectionTreeInfo treeinfo  = (ConnectionTreeInfo)p_obj;
				Image image;
				if ( treeinfo.getReuse() )
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/reuse.gif"); //$NON-NLS-1$
				else
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate.gif"); //$NON-NLS-1$					
				return image;				
			}else if (p_obj instanceof ChangeCommandFileInfo) {	
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/file_obj.gif"); //$NON-NLS-1$
				return image;
			}else if (p_obj instanceof ChangeCommand) {				
				// Commands that are not of the cme ChangeCommand type get -1 and fall through to
				// the default icon, which CMD_OTHER also uses.
				int type = p_obj instanceof com.ibm.dbtools.cme.changecmd.ChangeCommand ? ((com.ibm.dbtools.cme.changecmd.ChangeCommand)p_obj).type() : -1;
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/terminate.gif"); //$NON-NLS-1$
				switch (type) {
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_DROP :
						image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_drop.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_CREATE :
						image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_create.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_ALTER :
						image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_alter.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_OTHER :
						image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif"); //$NON-NLS-1$
						break;
					default :
						image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif"); //$NON-NLS-1$
						break;
				}
				return image;		
			}
			return null;
		}
		
	}
	
	
	
	/**
	 * Class to deploy selected change command to selected connection
	 */
	public class DeployChangeCommandForConnectionJob extends Job {
		
		ConnectionTreeInfo m_connectionTreeInfo;
		/**
		 * Create job for (target) commands
		 */
		public DeployChangeCommandForConnectionJob(String p_name, ConnectionTreeInfo p_connectionTreeInfo) {
			super(p_name);
			m_connectionTreeInfo = p_connectionTreeInfo;
		}

		/**
		 * Deploys this entry, then adds a "provision" event to the script history. The event is
		 * recorded once the ExecuteChangeListJob has been scheduled, not after it finishes. Any
		 * exception, including the rethrown parse and file errors, is logged, shown asynchronously
		 * and turned into a CANCEL status carrying the message, or the exception text when the
		 * message is null.
		 */
		protected IStatus run(IProgressMonitor p_monitor) {
			try {
				handleDeployForConnection(m_connectionTreeInfo);
				// record the deploy event in the editing model
				recordHistoryEvent();
				p_monitor.done();				
				return new Status (Status.OK, ChgMgrUiPlugin.ID, Status.OK, IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), null); //$NON-NLS-1$
			} catch (NullPointerException e) {
				ChgMgrUiPlugin.log(e);
				m_editor.getEditorSite().getShell().getDisplay().asyncExec(
						new DisplayMessage(	m_editor.getEditorSite().getShell()
								, "" //$NON-NLS-1$
								, e.toString()
								, DisplayMessage.ERROR	));
				return new Status (Status.CANCEL, ChgMgrUiPlugin.ID, Status.CANCEL, "NullPointerException", e); //$NON-NLS-1$
			} catch (Exception e) {
				ChgMgrUiPlugin.log(e);
				m_editor.getEditorSite().getShell().getDisplay().asyncExec(
						new DisplayMessage(	m_editor.getEditorSite().getShell()
								, "" //$NON-NLS-1$
								, e.getMessage()
								, DisplayMessage.ERROR	));
				String msg = e.getMessage();
				if (msg == null) 
					msg =e.toString();	
				return new Status (Status.CANCEL, ChgMgrUiPlugin.ID, Status.CANCEL, msg, e);	
			}
		}	
		
		/**
		 * Record the deploy event in the editing model
		 * 
		 * @throws CoreException
		 */
		private void recordHistoryEvent() throws CoreException {
			// Adds the event to the history node of the editor's current model. If
			// getHistoryParentNode returns null, run catches the resulting NullPointerException
			// and reports it.
			InputContext context = m_editor.getInputContext();			
			DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
			DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
			parent.addEvent("provision"); //$NON-NLS-1$
		}
	}	
	
	
	/**
	 * Loop change list and run the change command and log change command execution result
	 */
	public class ExecuteChgListAndLogVisitor implements ChangeListVisitor {
		
		public ExecuteChgListAndLogVisitor() {
		}		
		
		/**
		 * The two-manager form does nothing and returns null.
		 */
		public Object visit(ChangeCommand p_cmd, Object p_targetPMgr, Object p_srcPMgr){		
			return null;
		}
		
		/**
		 * Runs the command on the connection derived from the persistence manager and appends a
		 * CommandLogData entry with the command text, result and database name to the editor's
		 * command log. It sets m_deployError on CMD_ERROR and returns the same manager object.
		 */
		public Object visit(ChangeCommand p_cmd, Object p_mgr){
			ChangeCommandResult result = p_cmd.execute(ChangeServices.getConnectionInfo((PersistenceManager)p_mgr));
			CommandLogData cmdLogData = new CommandLogData(p_cmd.toString(), result, ((PersistenceManager)p_mgr).getDatabaseName());
			m_editor.getCmdLogList().add(cmdLogData);
			if ( result.getReturnCode() == ChangeCommandResult.CMD_ERROR) 				
				m_deployError = true;
			return p_mgr;
		}		
	}	
	
	/**
	 * Listens for edits in a connected change command document
	 */
	class ChangeCommandDocumentListener implements IDocumentListener { 
		
		public void documentAboutToBeChanged(DocumentEvent event) {
		}
		
		/**
		 * For an edit in a tracked document, sets the uncommitted-change error status for that
		 * file to false. It refreshes the tree only when the active page is the change-commands
		 * page or the undo page.
		 */
		public void documentChanged(DocumentEvent event) {	
			String filename = getEditedFileName(this);
			if ( filename != null ) {	
				((DeploymentScriptEditor)getPage().getEditor()).getErrorAndWarningMarker().setUnCommitedChangeErrStatus(filename, false);
				if ( ChgMgrUiPlugin.getActivePage() instanceof DeploymentScriptChangeCommandsPage
						|| ChgMgrUiPlugin.getActivePage() instanceof DeploymentScriptUndoPage) {
					refresh(); 
				}
			}
		}
		
		/**
		 * Finds the pair whose listener is this one and returns its buffer location as a string,
		 * or null if the pair has already been removed.
		 */
		private String getEditedFileName(ChangeCommandDocumentListener docListener) {
			Object[] fileBuffAndDoc = null;
			Iterator it = m_chgcmdFileBuffDocListeners.iterator();
			while (it.hasNext()) { 
				fileBuffAndDoc = (Object[]) it.next();
				if ( fileBuffAndDoc[1].equals(docListener) ) {
					return ((ITextFileBuffer)fileBuffAndDoc[0]).getLocation().toString();
				}
			}
			return null;
		}
	}
	
	
	/**
	 * File buffer listener to listen dirty state of the change command files
	 */
	class ChgCmdFileBuffersListener	implements IFileBufferListener { 
		
		private boolean deleteFromDeploymentScr;
		
		public ChgCmdFileBuffersListener() {
		}
		
		public void bufferCreated(IFileBuffer buffer) {
		}
		
		public void bufferDisposed(IFileBuffer buffer) {			
		}
		
		public void bufferContentAboutToBeReplaced(IFileBuffer buffer) {
		}
		
		public void bufferContentReplaced(IFileBuffer buffer) {	
		}
		
		public void stateChanging(IFileBuffer buffer) {			
		}
		
		/**
		 * Acts only when a tracked buffer becomes clean, as after a save or revert. It re-parses
		 * the file from disk, replaces both cache entries even when the list is empty, and posts a
		 * refresh to the display thread through asyncExec. A failed parse returns null and leaves
		 * the old cache entries in place.
		 */
		public void dirtyStateChanged(IFileBuffer buffer, boolean isDirty) {
			// File has already been saved
			if ( !isDirty ) {
				String filename = getSavedFileName(buffer);
				if ( filename != null ) {					
					DeploymentScriptEditor editor = ((DeploymentScriptEditor)getPage().getEditor());	
					IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename) );		
					ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
					if ( chgList != null) {
						ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);			
						m_ChangeCommandFileToChangeListMap.put(filename, chgList);
						m_ChangeCommandFileToPhysicalObjectChangeListMap.put(filename, poChgListAndLocationList);	
					}
					
					Display display = ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay();
					display.asyncExec(new Runnable() {
						public void run() {
							refresh();
						}
					});					

				}
			}
		}
		
		/**
		 * Finds the pair whose buffer equals this one and returns its location string, which also
		 * serves as the cache key for the re-parsed lists.
		 */
		private String getSavedFileName(IFileBuffer buffer) {
			Object[] fileBuffAndDoc = null;
			Iterator it = m_chgcmdFileBuffDocListeners.iterator();
			while (it.hasNext()) { 
				fileBuffAndDoc = (Object[]) it.next();
				if ( fileBuffAndDoc[0].equals(buffer) ) {
					return ((ITextFileBuffer)fileBuffAndDoc[0]).getLocation().toString();
				}
			}
			return null;
		}
		
		public void stateValidationChanged(IFileBuffer buffer, boolean isStateValidated) {
		}
		
		public void underlyingFileMoved(IFileBuffer buffer, IPath path) {			
		}
		
		public void underlyingFileDeleted(IFileBuffer buffer) {
		}

		public void stateChangeFailed(IFileBuffer buffer) {
		}
	}

	
	
}
