/*
 * Wizard page that computes the DDL change commands leading from the base database model to the
 * target model, plus undo commands for the reverse direction, and shows them in a tree grouped by
 * script file. On first display DDLGenerationRunnable builds the generated command lists and
 * resolves the generated file paths. ReinitializeRunnable then merges those lists with commands
 * parsed from the script files that the deployment script model lists, and fills the
 * file-to-command maps the tree reads. Generation must run before reinitialization, because the
 * merge and the tree expansion read the generated file path and lists. Check boxes store their
 * state in a dialog settings section and pass the undo and data preservation choices to the shared
 * GenDataPrersrvCmdsMetadata object, which also receives the final command lists.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.changecmd.StatementTerminatorHelper;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptCommandFileNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.db2.luw.DB2SystemObjectFilter;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.ReverseRenameHelper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class GenDeltaDDLPage extends WizardPage {

	public static final String DIALOG_SETTINGS_SECTION = "com.ibm.dbtools.cme.changemgr.ui.wizard.GenDeltaDDLPage";
	public static final String GENERATE_DDL_AUTOMATICALLY = "generateDDLAutomatically";
	public static final String GENERATE_UNDO_DDL_AUTOMATICALLY = "generateUndoDDLAutomatically";
    //	Data Preservation via CME
    protected static final String ENABLE_DATA_PRESERVATION = "enableDataPreservation";
	/**
	 * Returned by the content provider for leaf commands and for inputs it does not recognise.
	 */
	public static final Object[] EMPTY_RESULT = new Object[0];
    /**
     * Shared visitor that turns each parsed script into change commands;
     * convertScriptFileToChangeList resets its statement terminator and target ChangeList before
     * every visit, so one instance serves all files in turn.
     */
    LuwReverseEngineerToChangeListVisitor chFactory = new LuwReverseEngineerToChangeListVisitor();
	/**
	 * Joined with the file prefix and the extension chx to name the generated change file: prefix
	 * "proj/m" gives "proj/m_deltaddl.chx".
	 */
	public static final String DELTA_DDL_POSTFIX = "_deltaddl.";
	public static final String UNDO_DDL_POSTFIX = "_undoddl.";
	/**
	 * Shared with the rest of the wizard: it supplies the base and target models and receives the
	 * undo and data preservation flags and the final change and undo lists, so setMetaData must be
	 * called before the page is shown or a check box is pressed.
	 */
	private GenDataPrersrvCmdsMetadata m_metadata;
	private DeploymentScriptEditingModel m_deployScriptModel;
	private String m_defaultFilePrefix;
	private boolean m_targetValid;
	private boolean m_modelDifferencesExist;
	private boolean m_fileDifferencesExist;
	/**
	 * True when the generated change file already existed at the last generation; the new commands
	 * were then rendered to a temporary file for comparison instead.
	 */
	private boolean m_deltaddlExists;
	private IPath m_changeCommandPath;
	private IPath m_undoCommandPath;
    private ChangeList m_generatedCommands;
    private ChangeList m_generatedUndoCommands;
	private IDialogSettings m_dialogSettings;
	/**
	 * Maps each script file path to its ChangeList in the order the files are listed; the tree
	 * viewer takes this map as input and SimpleTreeProvider looks commands up in it by file name.
	 */
	private Map m_fileCommandMap = new LinkedHashMap();
    private Map m_undoCommandMap = new LinkedHashMap();
    /**
     * Lets isGeneratingDataPreservation force the option on only the first time it sees a
     * drop-table command.
     */
    private boolean m_canForceEnableDataPreserve = true;

	private Button m_generateBtn;
	private TreeViewer m_commandView;
	private Button m_generateUndoBtn;
	private Button m_generateDataPreservationBtn;
	/**
	 * Keeps setVisible from rerunning the model comparison each time the page is shown; after the
	 * first run only returning from an edited rename tab regenerates.
	 */
	private boolean m_isGenCommandsInitialized;
	private GenRenameTab m_renameTab;
	private DeploymentScriptEditor m_editor;
	private TabItem m_deltaDDLTabItem;
	private TabItem m_renameTabItem;

	protected GenDeltaDDLPage(String pageName, DeploymentScriptEditingModel p_dsModel, String p_filePrefix, DeploymentScriptEditor p_editor) {
		super(pageName);
		m_editor = p_editor;
		m_deployScriptModel = p_dsModel;
		m_defaultFilePrefix = p_filePrefix;
		// Settings persist in the plugin's dialog settings section; when the section is first
		// created both generate options default to true, while data preservation gets no stored
		// value.
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		if (m_dialogSettings == null) {
			m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
			m_dialogSettings.put(GENERATE_DDL_AUTOMATICALLY, true);
			m_dialogSettings.put(GENERATE_UNDO_DDL_AUTOMATICALLY, true);
		}
	}
	
	public void setMetaData(GenDataPrersrvCmdsMetadata metadata){
		m_metadata = metadata;
	}

	public void createControl(Composite parent)
	{
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter(){
			public void getName(AccessibleEvent e) {
				e.result = IAManager.getString("GenDeltaDDLPage.DeltaDDLGenerationLabel");
			}});		
		TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 400;
		tabFolder.setLayoutData(gd);
		createCommandView(tabFolder, IAManager.getString("GenDeltaDDLPage.DeltaDDL"));
		m_renameTabItem = createRenameView(tabFolder, IAManager.getString("GenDeltaDDLPage.TableRename"));
		// Returning to the command tab after rename edits applies the renames and then regenerates
		// the generated commands and the merged lists, in that order, because reinitialization
		// reads the freshly generated lists and file path.
		tabFolder.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {				
				if (e.item == m_deltaDDLTabItem){
					if (m_renameTab.isModified()){
						m_renameTab.updateRenameHelper();
						generateCommands();
						reinitializeChangeCommands();
						m_renameTab.setModified(false);
					}
					// The page can complete only when the merged change list is not empty.
					setPageComplete(getChangeCommands().size() > 0);
				}else if(e.item == m_renameTabItem){
					// Keeping the page incomplete on the rename tab sends the user back through
					// the command tab, where pending rename edits are applied.
					setPageComplete(false);
				}	
			}});
		// Actions Box
		createActions(composite);

		// Stays incomplete until setVisible has computed commands.
		setPageComplete(false);
		setControl(composite);
	}
	
	/**
	 * The rename tab object owns its tab item; the returned item lets the tab listener tell which
	 * tab was selected.
	 */
	private TabItem createRenameView(TabFolder tabFolder, String tabName){
		m_renameTab = new GenRenameTab(m_editor, this, tabFolder, tabName);
		return m_renameTab.getTabItem();
	}
	
	private TabItem createCommandView (TabFolder tabFolder,String tabName){
		Composite page = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		m_deltaDDLTabItem = new TabItem(tabFolder, SWT.NONE);
		m_deltaDDLTabItem.setText(tabName);
		m_deltaDDLTabItem.setControl(page);
		m_deltaDDLTabItem.setToolTipText(IAManager.getString("GenDeltaDDLPage.DO_TAB_TOOL_DELTA_DDL_TIP"));
		m_commandView = new TreeViewer(page, SWT.NONE);
		Tree tree = m_commandView.getTree();
		GridData data = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(data);
		// Both providers expect the file command map as input, which resetCommandView sets.
		m_commandView.setContentProvider(new SimpleTreeProvider());
		m_commandView.setLabelProvider(new ChangeCommandLabelProvider());
		return m_deltaDDLTabItem;
	}

	private void createActions(Composite p_parent) {
		Group group = new Group(p_parent, SWT.BORDER);
		group.setLayout(new RowLayout());
		group.setText(IAManager.getString("GenDeltaDDLPage.ActionLabel")); //$NON-NLS-1$
		m_generateBtn = new Button(group, SWT.CHECK);
		m_generateBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent p_event) {
				boolean isGeneratingDDL = m_generateBtn.getSelection();
				// The choice is stored before reinitializing because the merge reads
				// isGeneratingDDL from the settings to decide whether the generated commands
				// replace the generated file's contents or the file is parsed from disk.
				m_dialogSettings.put(GENERATE_DDL_AUTOMATICALLY, isGeneratingDDL);
				reinitializeChangeCommands();
				reportMessages();
			}
		});
		m_generateBtn.setText(IAManager.getString("GenDeltaDDLPage.GenerateDeltaDDLBtnText")); //$NON-NLS-1$

		m_generateUndoBtn = new Button(group, SWT.CHECK);
		m_generateUndoBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent p_event){
				boolean isGeneratingUndoDDL = m_generateUndoBtn.getSelection();
				m_dialogSettings.put(GENERATE_UNDO_DDL_AUTOMATICALLY, isGeneratingUndoDDL);
				// The flag goes to the settings and to the shared metadata before
				// reinitialization, which rebuilds the undo list through isGeneratingUndoDDL.
				m_metadata.setUndoEnabled(isGeneratingUndoDDL);
				reinitializeChangeCommands();
			}
		});
		m_generateUndoBtn.setText(IAManager.getString("GenDeltaDDLPage.EnableUndoBtnText")); //$NON-NLS-1$

		  m_generateDataPreservationBtn = new Button(group, SWT.CHECK);
          m_generateDataPreservationBtn.addSelectionListener(new SelectionAdapter()
          {
              public void widgetSelected(SelectionEvent p_event)
              {
                  boolean isGeneratingDataPreserv
                      = m_generateDataPreservationBtn.getSelection();
                  m_dialogSettings.put(ENABLE_DATA_PRESERVATION, isGeneratingDataPreserv);
                  // Only the setting and the metadata change here; the command lists are not
                  // rebuilt.
                  m_metadata.setDataPreservationEnabled(isGeneratingDataPreserv);
              }
          });
          m_generateDataPreservationBtn.setText
              (IAManager.getString("GenDeltaDDLPage.EnableDataPreservationText")); //$NON-NLS-1$

		}

	/**
	 * Checks the workspace for the generated change file; returns false until generation has
	 * resolved its path.
	 */
	public boolean isFileExists(){
		if (getFilePath() != null) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(getFilePath());
			if (file != null && file.exists()) {
				return true;
			}else {
				return false;	
			}	
		}
		return false;
	}

	public boolean isUndoFileExists(){
		if (getUndoFilePath() != null) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(getUndoFilePath());
			if (file != null && file.exists()) {
				return true;
			}else {
				return false;	
			}	
		}
		return false;
	}

	/**
	 * Next is allowed exactly when the page is complete, so the completion rules in setVisible,
	 * reportMessages and the tab listener also control navigation.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	public void setVisible(boolean p_visible) {
		super.setVisible(p_visible);

		if (p_visible) {
			// Refreshes the rename table each time the page is shown.
			m_renameTab.populateTableViewer();
			getControl().redraw();

			// Initialize the undo button
			// This must be done first as it effects the calculation of the
			// change commands
			m_generateUndoBtn.setSelection(isGeneratingUndoDDL());
			m_metadata.setUndoEnabled(isGeneratingUndoDDL());			
			m_generateBtn.setSelection(isGeneratingDDL());
			// The model comparison runs only on the first display; later displays just merge again
			// with the script files.
			if (!m_isGenCommandsInitialized){
				generateCommands();
				m_isGenCommandsInitialized = true;
			}
			setMessage(null);
			// Rebuilds the merged lists from the generated commands and the files; this needs the
			// file path that generateCommands sets.
			reinitializeChangeCommands();
			ChangeList commands = getChangeCommands();
			// Read after generation because isGeneratingDataPreservation may force the option on
			// when the generated commands contain a drop-table command.
			m_generateDataPreservationBtn.setSelection(isGeneratingDataPreservation());
			m_metadata.setDataPreservationEnabled(isGeneratingDataPreservation());
			
			// With no model differences the undo box is cleared and disabled, but its stored
			// setting is kept.
			if (canGenerateUndoCommands()) {
				m_generateUndoBtn.setEnabled(true);
				m_generateUndoBtn.setSelection(isGeneratingUndoDDL());
			}else {
				m_generateUndoBtn.setSelection(false);
				m_generateUndoBtn.setEnabled(false);									
			}

			// Marked complete first; the branches below may withdraw it.
			setPageComplete(true);
			if (canGenerateCommands()) {
				m_generateBtn.setEnabled(true);
				m_generateBtn.setSelection(isGeneratingDDL());
				reportMessages();
			} else {
				m_generateBtn.setSelection(false);
				m_generateBtn.setEnabled(false);
				// Without differences the page stays complete only if the script files still
				// supply commands; otherwise the message explains that the models match.
				if (commands.size() == 0) {
					setPageComplete(false);
					setMessage(IAManager.getString("GenDeltaDDLPage.ModelsSameMessage"), DialogPage.INFORMATION);
				}				
			}
			
		}
	}

	/**
	 * The first block picks a warning or clears the message; the second block overrides it with an
	 * error and marks the page incomplete whenever the merged list is empty. Example: generation
	 * off and no commands in any file gives the NoCommandsMessage error.
	 */
	private void reportMessages() {
		ChangeList commands = getChangeCommands();
		boolean isGeneratingDDL = isGeneratingDDL();
		if (!isGeneratingDDL && (commands.size()) > 0) {
			setMessage(IAManager.getString("GenDeltaDDLPage.UsingExistingCommandsMessage"), DialogPage.WARNING); //$NON-NLS-1$
		} else if (!isModelValid()) {
			setMessage(IAManager.getString("GenDeltaDDLPage.GeneratedWithWarningsMessage"), DialogPage.WARNING); //$NON-NLS-1$
		} else {
			setMessage(null);
		}		
		
		if ((commands.size()) == 0) {
			if (!isModelDifferences() && isGeneratingDDL) {
				setMessage(IAManager.getString("GenDeltaDDLPage.NoDifferencesMessage"), DialogPage.ERROR); //$NON-NLS-1$
			}else {
				setMessage(IAManager.getString("GenDeltaDDLPage.NoCommandsMessage"), DialogPage.ERROR); //$NON-NLS-1$
			}
			setPageComplete(false);
		}else {
			setPageComplete(true);
		}	
	}

	/**
	 * Runs the comparison in a forked thread behind a modal progress dialog that cannot be
	 * cancelled; failures are logged and the generated lists keep whatever values they had.
	 */
	private void generateCommands() {
		try {
			new ProgressMonitorDialog(getShell()).run(true, false, new DDLGenerationRunnable());
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
	}
	
	private class DDLGenerationRunnable implements IRunnableWithProgress {
		/**
		 * Change commands go from base to target; undo commands are computed afterwards in the
		 * other direction, from target to base.
		 */
		public void run(IProgressMonitor p_monitor) {
			try {
				Database base = getBaseDBModel();
				Database target = getTargetDBModel();
				int totalWork = 3;
				p_monitor.beginTask(IAManager.getString("GenDeltaDDLPage.GEN_CMDS_PROGRESS_TASK_NAME"), totalWork); //$NON-NLS-1$
				p_monitor.worked(1);
				doGenerateChangeCommands(base, target);
				p_monitor.worked(2);
				doGenerateUndoCommands(target, base);
				p_monitor.worked(3);				
				p_monitor.done();
			}catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}catch (IOException e) {
				ChgMgrUiPlugin.log(e);
			}
			p_monitor.done();
		}
		
		/**
		 * Resolves the generated change file name, records it as the page's file path, computes
		 * the commands and checks the target model. When the file already exists, a fresh
		 * rendering of the new commands is compared with it to set m_fileDifferencesExist; the
		 * existing file itself is not rewritten.
		 */
		private void doGenerateChangeCommands(Database p_base, Database p_target) throws IOException, CoreException {			
				String changeCmdFileName = null;
				IPath changeCmdFileFullPath = null;
				m_deltaddlExists = false;
				// Uses the first TOOL-managed entry of type chx; with none, the name is derived
				// from the default prefix.
				Object[] nodes = 	m_deployScriptModel.getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL");
				DeploymentScriptCommandFileNode changeNode = getGeneratedDDLMetadata(nodes);
				if (changeNode == null) {				
					changeCmdFileName = m_defaultFilePrefix + DELTA_DDL_POSTFIX + "chx"; 
				}else {
					changeCmdFileName= changeNode.getFileName();
				}
				changeCmdFileFullPath = new Path(changeCmdFileName);
				IFile changeCmdFile = null;
				if (changeCmdFileFullPath != null) {
					setFilePath(changeCmdFileFullPath);
					changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(changeCmdFileFullPath);
					if (changeCmdFile != null && changeCmdFile.exists()) {
						// Generate a temporary change command file and then compare it to the actual change command file
						m_deltaddlExists = true;			
						// Replaces the last extension with tmp, so "proj/m_deltaddl.chx" becomes
						// "proj/m_deltaddl.tmp" in the same folder, and the model lookup in
						// checkGeneratedChangeCommands searches the same directory.
						String tmpFileName = changeCmdFileName.substring(0,changeCmdFileName.lastIndexOf("."))+".tmp";
						IPath tmpPath = new Path(tmpFileName);
						IFile tmpFile = ResourcesPlugin.getWorkspace().getRoot().getFile(tmpPath);
						// The forward pass uses the editor's rename helper as it is; the undo pass
						// wraps it in ReverseRenameHelper.
						setGeneratedCommands(calculateCommands(p_base, p_target, m_editor.getRenameHelper(), false));
						checkGeneratedChangeCommands(p_base, p_target, tmpFile);		
						// The temporary file is written through java.io and then refreshed, so the
						// buffer opened below reads what was just rendered.
						writeChangeCommandFile(tmpFile, getGeneratedCommands());
						if (!tmpFile.exists()){
							ChgMgrUiPlugin.logErrorMessage(IAManager.getString("GenDeltaDDLPage.FileErrorMessage") + getFilePath());
							return;
						} 						
						ITextFileBuffer original = GenerateCommandsWizard.getBufferManager(changeCmdFile);
						ITextFileBuffer proposed = GenerateCommandsWizard.getBufferManager(tmpFile);						
						
						// Both documents are compared as whole strings, so any change in
						// whitespace or order counts as a difference.
						m_fileDifferencesExist = !original.getDocument().get().equals(proposed.getDocument().get());
						// We need to disconnect from the file manager before doing anything else
						try {
							// Both buffers are released before the temporary file is deleted; the
							// delete is forced and keeps no local history.
							FileBuffers.getTextFileBufferManager().disconnect(changeCmdFile.getFullPath(),null);					
							FileBuffers.getTextFileBufferManager().disconnect(tmpFile.getFullPath(),null);
							// Remove the temporary file
							if (tmpFile.exists()){
								tmpFile.delete(true, false, null);
							}
						} catch (CoreException e) {
							ChgMgrUiPlugin.log(e);
						}
					}else if(changeCmdFile != null) {
						// Without an existing file nothing is written; the path only locates the
						// folder of the target model for the marker check.
						setGeneratedCommands(calculateCommands(p_base, p_target, m_editor.getRenameHelper(), false));
						checkGeneratedChangeCommands(p_base, p_target, changeCmdFile);
					}else {
						ChgMgrUiPlugin.logErrorMessage(IAManager.getString("GenDeltaDDLPage.FileNotCreatedMessage"));
					}
				}				
		}
		
		/**
		 * The undo file is named like the change file, from the TOOL-managed undo entry or from
		 * the prefix plus _undoddl.chx. The parameters arrive swapped, so the list describes going
		 * from target back to base, with undo options on.
		 */
		private void doGenerateUndoCommands(Database p_target, Database p_base) throws CoreException {					
			Object[] nodes = m_deployScriptModel.getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");
			DeploymentScriptCommandFileNode undoNode = getGeneratedDDLMetadata(nodes);			
			String filename;
			if (undoNode == null) {
				filename = m_defaultFilePrefix + UNDO_DDL_POSTFIX + ("chx");				
			}else {
				filename = undoNode.getFileName();
			}
			if (filename != null){
				setUndoFilePath(new Path(filename));	
			}
			setGeneratedUndoCommands(calculateCommands(p_target, p_base, new ReverseRenameHelper(m_editor.getRenameHelper()), true));
		}
		
		/**
		 * Creates a command file node under the commands node for p_cmdTag. A blank or missing
		 * file name falls back to prefix, p_defaultPostfix and chx, and the node is marked as a
		 * TOOL-managed chx file. Returns null when the factory creates another node type.
		 */
		private DeploymentScriptDocumentNode getNode(String p_cmdTag, String p_fileTag, String p_defaultPostfix) throws CoreException {
			DeploymentScriptDocumentNode node = null;
			DeploymentScriptDocumentNode parent = m_deployScriptModel.getDeploymentScriptBase().getCommandsNode(p_cmdTag);
			String filename = null;
			DeploymentScriptDocumentNode command = m_deployScriptModel.getDeploymentScriptFactory().createDocumentNode(p_fileTag, parent);
			if (command instanceof DeploymentScriptCommandFileNode) {
				DeploymentScriptCommandFileNode chgcmdnode = (DeploymentScriptCommandFileNode) command;
				filename = chgcmdnode.getFileName();
				if (filename == null || "".equals(filename.trim())) { //$NON-NLS-1$
					filename = m_defaultFilePrefix + p_defaultPostfix + "chx"; 
				} 
				chgcmdnode.setFileName(filename);
				chgcmdnode.setCmdFileType("chx");
				chgcmdnode.setCmdManagedBy("TOOL");
				node = command;				
			}
			return node;
		}

		private DeploymentScriptCommandFileNode getGeneratedDDLMetadata(Object[] p_nodes) {
			for (int i = 0; i < p_nodes.length; i++) {
				// Every element is cast, so the array must hold only
				// DeploymentScriptCommandFileNode objects; the first one with type chx wins.
				DeploymentScriptCommandFileNode node = (DeploymentScriptCommandFileNode) p_nodes[i];
				if ("chx".equals(node.getCmdFileType())) {
					return node;
				}
			}		
			return null;
		}
		
		/**
		 * System objects are filtered out by DB2SystemObjectFilter, renames go through the given
		 * helper and the editor's implicit schema is passed along; p_exportAvailable becomes the
		 * undo option and is true only for the undo pass.
		 */
		private ChangeList calculateCommands(Database p_start, Database p_end, RenameHelper helper, boolean p_exportAvailable){
		    ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
			ForwardEngineeringOptions options = new ForwardEngineeringOptions().setModelFilter(new DB2SystemObjectFilter())
				.setRenameHelper(helper).setImplicitSchemaName(m_editor.getImplicitSchema());
			options.setUndo(p_exportAvailable);
			return cm.toChangeList(null, p_start, p_end, options);
		}

		/**
		 * Finds the target model file by the models node's target name in the folder of p_refFile,
		 * then treats any problem marker on that file alone (depth zero, subtypes included) as an
		 * invalid target. An empty generated list clears the model-difference flag and removes the
		 * generated file's entry from the tree map.
		 */
		private void checkGeneratedChangeCommands(Database p_base, Database p_target,IFile p_refFile) throws CoreException {
			IFile targetMdlFile = null;
			DeploymentScriptDBModelsNode modelsNode = m_deployScriptModel.getDeploymentScriptBase().getDBModel();
			if (modelsNode != null) {
				String name = modelsNode.getTargetModelName();
				IResource resource = p_refFile;
				if (resource != null) {
					IPath base = resource.getFullPath().removeLastSegments(1);
					targetMdlFile = ResourcesPlugin.getWorkspace().getRoot().getFile(base.append(name));
				}
			}
			IMarker[] markers = targetMdlFile.findMarkers(IMarker.PROBLEM, true,
					IResource.DEPTH_ZERO);
			m_targetValid = (markers.length == 0);
			if (getGeneratedCommands().size() == 0) {
				m_modelDifferencesExist = false;
				getFileCommandMap().remove(getFilePath().toString());
			} else {
				m_modelDifferencesExist = true;
			}
		}
	}

	public char getStatementTerminator() {
		return ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
	}

	/**
	 * Writes through a FileWriter on the local path, outside the workspace API, and replaces any
	 * earlier content with the rendered DDL.
	 */
	private void writeChangeCommandFile(IFile p_file, ChangeList p_commands) throws IOException, CoreException {
		IFile chgcmdsFile = p_file;
		FileWriter fileWriter = new FileWriter(chgcmdsFile.getLocation().toOSString());
		BufferedWriter out = new BufferedWriter(fileWriter);		
		p_commands.toDdl(out);
		out.close();	
		// Since we wrote to it outside of eclipse's "domain" (ie it's way below this level), we need to refresh manually.
		// If we didn't do this, if we had a markedit file open and tried to save, we'd get an "Out of Sync" notice.
		chgcmdsFile.refreshLocal(IResource.DEPTH_ZERO, null);
	}

	/**
	 * Both generate buttons depend only on whether the last comparison found model differences.
	 */
	private boolean canGenerateCommands(){
		return isModelDifferences();
	}

	private boolean canGenerateUndoCommands() {
		return isModelDifferences();
	}

	/**
	 * True when the target model has no problem markers and the generated change file did not
	 * exist before generation.
	 */
	private boolean canAutoGenerateCommands() {
		if (isModelValid() && !isChangeCommandFileExisting()){
			return true;
		}
		return false;
	}

	private boolean isModelValid() {
		return m_targetValid;
	}

	/**
	 * This tells the UI if there is an existing command file for the change command set 
	 */
	private boolean isChangeCommandFileExisting() {
		return m_deltaddlExists;
	}

	/**
	 * This tells the UI if there has been difference between the base and target model
	 */
	private boolean isModelDifferences() {
		return m_modelDifferencesExist;
	}

	/**
	 * Both generate flags are read from the dialog settings on every call, so a check box change
	 * takes effect at the next merge.
	 */
	public boolean isGeneratingDDL() {
		return m_dialogSettings.getBoolean(GENERATE_DDL_AUTOMATICALLY);
	}

	public boolean isGeneratingUndoDDL() {
		return m_dialogSettings.getBoolean(GENERATE_UNDO_DDL_AUTOMATICALLY);
	}

	/**
	 * Called in setVisible after generation; before that m_generatedCommands is null and no drop
	 * command is found.
	 */
	public boolean isGeneratingDataPreservation()
	{
		// If we have a drop command, the value is set to YES once;
		// after that the stored setting is the only source of truth
		// while the wizard is open
		if (m_canForceEnableDataPreserve && hasDropChangeCommand())
		{
			m_dialogSettings.put(ENABLE_DATA_PRESERVATION, true);
			m_canForceEnableDataPreserve = false;
			return m_dialogSettings.getBoolean(ENABLE_DATA_PRESERVATION);
		}
		else
			return m_dialogSettings.getBoolean(ENABLE_DATA_PRESERVATION);
	}

	/**
	 * Scans only the freshly generated change commands, not the commands parsed from script files;
	 * returns false before generation.
	 */
	private boolean hasDropChangeCommand()
	{
		if(m_generatedCommands != null){
			Iterator it = m_generatedCommands.iterator();
			while(it.hasNext())
	        {
				Object obj = it.next();
	            if ( obj instanceof LuwDropTableCommand )
	                return true;
	        }
		}
        return false;
	}

	private Database getBaseDBModel() {
		return m_metadata.getBaseModel();
	}

	private Database getTargetDBModel() {
		return m_metadata.getTargetModel();
	}

	/**
	 * Runs the merge in the UI thread (not forked) with cancel allowed, then refreshes the tree
	 * from the rebuilt map.
	 */
	private void reinitializeChangeCommands() {
		try {
			getContainer().run(false, true, new ReinitializeRunnable());
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
		resetCommandView();
	}

	private void resetCommandView() {
		m_commandView.setInput(getFileCommandMap());
		// Expands the generated file's node; getFilePath must already have been set by
		// generateCommands.
		m_commandView.setExpandedElements(new Object[] { getFilePath().toString()});
	}
	
	/**
	 * The merged lists live in the shared metadata, so other wizard pages see the same result.
	 */
	private ChangeList getChangeCommands(){
		return m_metadata.getChangeCommands();
	}
	
	private ChangeList getUndoCommands(){
		return m_metadata.getUndoCommands();
	}
	
	private void setChangeCommands(ChangeList p_commands){
		m_metadata.setChangeCommands(p_commands);
	}
	
	private void setUndoCommands(ChangeList p_commands){
		m_metadata.setUndoCommands(p_commands);
	}

    /**
     * Raw output of the last comparison, before it is merged with the script files.
     */
    public ChangeList getGeneratedCommands()
    {
        return m_generatedCommands;
    }

    private void setGeneratedCommands(ChangeList p_commands)
    {
        m_generatedCommands = p_commands;
    }

    public ChangeList getGeneratedUndoCommands()
    {
        return m_generatedUndoCommands;
    }

    private void setGeneratedUndoCommands(ChangeList p_commands)
    {
        m_generatedUndoCommands = p_commands;
    }

	public void setFilePath(IPath p_path) {
		m_changeCommandPath = p_path;
	}

	public void setUndoFilePath(IPath p_path) {
		m_undoCommandPath = p_path;
	}		
	public IPath getFilePath() {
		return m_changeCommandPath;
	}

	public IPath getUndoFilePath() {
		return m_undoCommandPath;
	}	
	
	private Map getFileCommandMap() {
		return m_fileCommandMap;
	}
    
    private void setFileCommandMap(Map p_fileCommandMapping) {
        m_fileCommandMap = p_fileCommandMapping;
    }
	
	private Map getUndoCommandMap() {
		return m_undoCommandMap;
	}
    
    private void setUndoCommandMap(Map p_undoCommandMapping) {
        m_undoCommandMap = p_undoCommandMapping;
    }
	
	private class ReinitializeRunnable implements IRunnableWithProgress{
		
		/**
		 * Clears the tree's map, then rebuilds the change list and then the undo list; a null
		 * monitor is replaced so the calculations can report progress unconditionally.
		 */
		public void run(IProgressMonitor p_monitor) {
			if (p_monitor == null) {
				p_monitor = new NullProgressMonitor();
			}
			p_monitor.beginTask(IAManager.getString("GenDeltaDDLPage.GeneratingCommandsMessage"), 3); //$NON-NLS-1$
			ChangeList chglists = new ChangeList();
			getFileCommandMap().clear();
			setChangeCommands(calculateChangeCommands(p_monitor));
			setUndoCommands(calculateUndoCommands(p_monitor));
			p_monitor.done();
		}
		
		private ChangeList calculateChangeCommands(IProgressMonitor p_monitor) {
			ArrayList files = getCommandFiles(m_deployScriptModel.getDeploymentScriptBase().getChangeCommands());
			p_monitor.worked(1);
			// The generated change file's path picks which listed file is replaced by the
			// generated commands.
			ChangeList commands = convertScriptFileToChangeList(files, getFileCommandMap(), isGeneratingDDL(), getFilePath().toString(), getGeneratedCommands(), p_monitor);
			if (!p_monitor.isCanceled()) {
				p_monitor.worked(1);
			}
			return commands;
		}
		
		private ChangeList calculateUndoCommands(IProgressMonitor p_monitor) {
			ArrayList files = getCommandFiles(m_deployScriptModel.getDeploymentScriptBase().getUndoScripts());
			p_monitor.worked(1);
            // Without an undo file path the empty string is used, which matches only a listed file
            // name that is itself empty.
            String undoPath = "";
			if ( getUndoFilePath() != null )
            	undoPath = getUndoFilePath().toString();
			ChangeList commands = convertScriptFileToChangeList(files, getUndoCommandMap(), isGeneratingUndoDDL(), undoPath, getGeneratedUndoCommands(), p_monitor);
			if (!p_monitor.isCanceled()) {
				p_monitor.worked(1);
			}			
			return commands;	
		}
		
		/**
		 * Builds one combined list from the listed script files in order. When generating, the
		 * entry named p_generatedFilename takes p_generatedCommands instead of being parsed; other
		 * existing files are parsed and visited into commands, and missing files are skipped. If
		 * the generated file is not listed, its commands are appended at the end. A parse or other
		 * failure ends the loop, cancels the monitor and returns what was collected so far.
		 */
		private ChangeList convertScriptFileToChangeList(ArrayList p_filenames, Map p_fileCommandMap, boolean p_isGenerating, String p_generatedFilename, ChangeList p_generatedCommands, IProgressMonitor p_monitor) {
            boolean generatedIncluded = false;
            // Clearing first makes the map hold only this run's files.
            p_fileCommandMap.clear();			
			ChangeList chglists = new ChangeList();
			// Holds the file being processed so error messages can name it; it stays empty if the
			// failure comes before the first file.
			String filename = "";																									
			// The runnable runs in the UI thread because reinitializeChangeCommands does not fork,
			// so the catch blocks can open a dialog on this shell.
			Shell shell = GenDeltaDDLPage.this.getContainer().getShell();			
			
			try	{
				
				for (Iterator it = p_filenames.iterator(); it.hasNext();)
				{
					filename = (String) it.next();
					
	                // While generation is on, a listed file that matches the generated path is
	                // never read from disk; with generation off it is parsed like any other file.
	                if ( p_isGenerating && filename.equals(p_generatedFilename) ) {
	                	ChangeList generatedList = new ChangeList();
	                	// The tree gets a copy with statement terminators stripped, while the
	                	// combined list receives the original generated commands.
	                	generatedList.addAll(p_generatedCommands);
                        StatementTerminatorHelper.stripStatementTerminators(generatedList);
                        chglists.addAll(p_generatedCommands);
                        getFileCommandMap().put(filename, generatedList);
		                generatedIncluded = true;
	                    
	                }else{
	                	
				 		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				 		if (file.exists())	{
				 			ITextFileBuffer fBuff = GenerateCommandsWizard.getBufferManager(file);
							String contents = fBuff.getDocument().get();							
							// The contents come from the text file buffer and are parsed with the
							// plugin's default statement terminator, with the file name passed
							// along.
							EList parseTree = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new java.io.StringReader(contents), file.getName(), getStatementTerminator());
							ChangeList chglist = null;											
							if (parseTree != null) {								
					            // The shared visitor is pointed at a new list for each file, so
					            // commands from different files are not mixed.
					            chFactory.setStatementTerminator(getStatementTerminator());
					            chglist = new ChangeList();
								chFactory.setChangeList(chglist);
								chFactory.visit(parseTree);
								chglists.addAll(chglist);
                                // Terminators are stripped after the commands have been added to
                                // the combined list; the stripped per-file list is what the tree
                                // shows.
                                StatementTerminatorHelper.stripStatementTerminators(chglist);
								p_fileCommandMap.put(filename, chglist);
							}
							// We need to disconnect from the file manager before doing anything else
					        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
					        try {
					            // Releases the buffer connection; a failure to disconnect is
					            // ignored so that one file cannot stop the merge.
					            fbm.disconnect(file.getFullPath(), null);
					        }
					        catch (CoreException e)	{
					        	
					        }				        	
				 		}
	                }
				}
                
                // we have to add the generated commands in a new file if they weren't in a file referenced
                // by the chgcmds section
                if (p_isGenerating && ! generatedIncluded) {                
                    // Appended commands keep their terminators, unlike the copy made for a listed
                    // generated file.
                    chglists.addAll(p_generatedCommands);
                    getFileCommandMap().put(p_generatedFilename, p_generatedCommands);
                }
				
			}catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e){
				// All three handlers do the same thing: log the message, cancel the monitor and
				// show an error naming the file being processed.
				String msg = IAManager.getString ("GenDeltaDDLPage.CannotContinueMessage", filename); //$NON-NLS-1$
				ChgMgrUiPlugin.logErrorMessage(msg);
				p_monitor.setCanceled(true);				
				if (shell != null){						
					MessageDialog.openError(shell, 
							IAManager.getString("GenDeltaDDLPage.CommandGenerationMessage", filename), msg); //$NON-NLS-1$							
				}					
			} catch (LuwParserRuntimeException e) {				
				String msg = IAManager.getString ("GenDeltaDDLPage.CannotContinueMessage", filename); //$NON-NLS-1$
				ChgMgrUiPlugin.logErrorMessage(msg);
				p_monitor.setCanceled(true);				
				if (shell != null){						
					MessageDialog.openError(shell, 
							IAManager.getString("GenDeltaDDLPage.CommandGenerationMessage", filename), msg); //$NON-NLS-1$							
				}
			}catch (Exception e) {			
				String msg = IAManager.getString ("GenDeltaDDLPage.CannotContinueMessage", filename); //$NON-NLS-1$
				ChgMgrUiPlugin.logErrorMessage(msg);
				p_monitor.setCanceled(true);
				if (shell != null){
					MessageDialog.openError(shell, 
							IAManager.getString("GenDeltaDDLPage.CommandGenerationMessage", filename), msg); //$NON-NLS-1$							
				}						
			}
			return chglists;
		}		
		
		/**
		 * Keeps TOOL-managed entries only when their type is chx and keeps every user-managed
		 * entry whatever its type; other entries are dropped, and the order is kept. Every element
		 * is cast, so only command file nodes may appear.
		 */
		private ArrayList getCommandFiles(Object[] p_nodes) {
			
    		ArrayList fileNames = new ArrayList();
		    for (int i=0; i< p_nodes.length; i++) {		    	
	    		DeploymentScriptCommandFileNode obj = (DeploymentScriptCommandFileNode) p_nodes[i];
	    		if ("TOOL".equals(obj.getCmdManagedBy())&& "chx".equals(obj.getCmdFileType())) {    			
	    			fileNames.add(obj.getFileName());
	    		}else if ("user".equals(obj.getCmdManagedBy())) {
	    			fileNames.add(obj.getFileName());	
	    		}	    			    			
		    }
			return fileNames;
		}
	}	
	
	/**
	 * Two-level tree: the map input yields file names, each file name yields its commands from the
	 * page's file command map, and commands yield nothing, so they show as leaves.
	 */
	private class SimpleTreeProvider implements ITreeContentProvider {
		private HashMap m_fileCommandMap = new HashMap();
		public SimpleTreeProvider() {
		}
		public Object[] getChildren(Object p_parentElement) {
			return getElements(p_parentElement);
		}
		public Object getParent(Object p_element) {
			return null;
		}
		public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput) {
		}
		public boolean hasChildren(Object p_element) {
			Object[] children = getChildren(p_element);
			if (children != null && children.length > 0) {
				return true;
			}
			return false;
		}
		public Object[] getElements(Object p_inputElement) {
			if (p_inputElement instanceof Map) {
				return ((Map)p_inputElement).keySet().toArray();
			}else if (p_inputElement instanceof String) {
				// Looks up the page's map rather than this provider's own field, so the tree
				// follows whatever reinitialization last stored.
				Object list = getFileCommandMap().get(p_inputElement);
				if (list instanceof ChangeList) {	
					return ((ChangeList)list).toArray();
				}
			}
			return EMPTY_RESULT;
		}
		public void dispose() {
		}
	}

	/**
	 * File names get a resource icon; commands get an icon chosen by their LuwChangeCommand type
	 * code.
	 */
	class ChangeCommandLabelProvider extends LabelProvider {
		public Image getImage(Object p_obj) {
			if (p_obj instanceof String){
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/Resource.gif");
				return image;
			}else if (p_obj instanceof ChangeCommand) {
				ChangeCommand command = (ChangeCommand)p_obj;
				// Commands that are not LuwChangeCommand get -1, which matches no case and keeps
				// the generic script icon, as do other codes that have no case.
				int type=(command instanceof LuwChangeCommand) ? ((LuwChangeCommand) command).type() : -1;
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/dbscript.gif");
				switch (type)
				{
				case 3:
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_create.gif");
					break;
				case 1:
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_drop.gif");
					break;
				case 4:
				case 6:
				case 7:
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_alter.gif");
					break;
				case 0:
				case 10:
				case 12:
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db2_commands.gif");
					break;
				case 27:
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif");					
					break;	
				}
				return image;
			}
			return null;
		}
	}	

    /**
     * Lets the wizard apply pending rename edits through the rename tab.
     */
    public void updateRenameHelper() {
    	m_renameTab.updateRenameHelper();
    }

	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	
	

}
