/*
 * Shows, in a form-editor tree, either the change-command files or, on the undo page, the
 * undo-script files listed in the deployment script model, and lets the user add, remove, reorder
 * and open them. The type of the owning page decides which list is shown. Each listed file is
 * connected to a shared text file buffer that carries a document listener. Edits or saves in those
 * buffers mark the file for re-parsing in a map from file name to flag, and the content provider
 * parses flagged files into change-command lists, caches them by file name and shows each command
 * as a child of its file node. Model change events and buffer events lead to refresh, which resets
 * the viewer input, clears every parse flag and asks the editor's marker to redecorate resources.
 * createClient must run before the other methods, because it sets the model and the viewer and,
 * through initialize, the buffer manager and the listeners.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.pde.internal.ui.parts.TreePart;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptObjectNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.IFileBuffer;
import org.eclipse.core.filebuffers.IFileBufferListener;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.BasicEList;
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
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownAdapter;

/**
 * Section with a Tree view containing the list of Change Command items
 */
public class DeploymentScriptChangeCommandsSection extends TreeSection implements IModelChangedListener {

	/**
	 * Adds drill-down navigation to the command tree; it is created in createClient once the
	 * viewer exists.
	 */
	private DrillDownAdapter drillDownAdapter;
	 
	/**
	 * Viewer taken from the tree part in createClient; it is null until then, so every method that
	 * touches it assumes createClient has run.
	 */
	private TreeViewer m_commandsTree;

	
	/**
	 * Editing model of the editor input; its isEditable flag gates the add, move and edit buttons
	 * and the context-menu actions.
	 */
	private DeploymentScriptEditingModel m_model;
	
	// Workbench action
	private Action collapseAllAction;
	/**
	 * Two-element Object arrays, each holding a connected ITextFileBuffer at index 0 and the
	 * ChangeCommandDocumentListener added to its document at index 1; listeners and buffers are
	 * mapped back to file names by scanning this list.
	 */
	private ArrayList m_chgcmdFileBuffDocListeners;
	
	/**
	 * One listener registered with the shared buffer manager; it is told about every buffer the
	 * manager holds, not only this section's.
	 */
	private ChgCmdFileBuffersListener m_fileBufferListener;
	/**
	 * Owning editor, cast from the page in createClient; it supplies the input model and the error
	 * and warning marker.
	 */
	private DeploymentScriptEditor m_editor;
	/**
	 * Cache from file name to the change list parsed from that file, or null when parsing failed;
	 * the content provider creates it lazily and reads it when a file node is expanded.
	 */
	private HashMap m_changeLists;
	/**
	 * Shared text file buffer manager, fetched once in initialize and used for every connect,
	 * lookup and disconnect.
	 */
	private ITextFileBufferManager m_fbm;
	/**
	 * File name to Boolean, where true means the file must be parsed again at the next tree build.
	 * Adding a file, editing its document or saving it sets true; a successful parse or a refresh
	 * sets false.
	 */
	private HashMap m_parseChangeFileFlags;
	
	private static final String CHG_CMD_ACTION_NEW = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_NEW"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_ADD = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_ADD"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_DELETE = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_DELETE"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_EDIT = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_EDIT"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_UP = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_UP"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_DOWN = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_DOWN"); //$NON-NLS-1$
	private static final String CHG_CMD_SECTION_TITLE = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_SECTION_TITLE"); //$NON-NLS-1$
	private static final String CHG_CMD_SECTION_DESC = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_SECTION_DESC"); //$NON-NLS-1$
	private static final String CHG_CMD_ADD_DIALOG_TITLE = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ADD_DIALOG_TITLE"); //$NON-NLS-1$
	private static final String CHG_CMD_ADD_DIALOG_DESC = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ADD_DIALOG_DESC"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_PRESRV_DATA = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_PRESRV_DATA"); //$NON-NLS-1$
	private static final String CHG_CMD_ACTION_AUTHCHK = IAManager.getString("DeploymentScriptChangeCommandsSection.CHG_CMD_ACTION_AUTHCHK"); //$NON-NLS-1$
	
	private static final String UNDO_SCR_SECTION_TITLE = IAManager.getString("DeploymentScriptChangeCommandsSection.UNDO_SCR_SECTION_TITLE"); //$NON-NLS-1$
	private static final String UNDO_SCR_SECTION_DESC = IAManager.getString("DeploymentScriptChangeCommandsSection.UNDO_SCR_SECTION_DESC"); //$NON-NLS-1$
	
	private static final String ERROR_CHGCMD_SYNTAXCHK_FAILED =
		IAManager.getString("DeploymentScriptChangeCommandsSection.ERROR_CHGCMD_SYNTAXCHK_FAILED"); //$NON-NLS-1$
	
	/**
	 * Button positions; they must match the order of the label array passed to the superclass
	 * constructor, where add is 0, up 1, down 2 and edit 3.
	 */
	private static final int ADD_BUTTON_IDX = 0;
	private static final int UP_BUTTON_IDX = 1;
	private static final int DOWN_BUTTON_IDX = 2;
	private static final int EDIT_BUTTON_IDX = 3;
	 
	/**
	 * Construct this Section.
	 * 
	 * @param page the parent Page.
	 */
	public DeploymentScriptChangeCommandsSection(FormPage page, Composite parent, FormToolkit toolkit) {
		// The labels given here fix the button indexes, so reordering them means changing the
		// index constants too.
		super(page, 
		    		parent, 
				0, 
				new String[] { 
				    CHG_CMD_ACTION_ADD, 
				    CHG_CMD_ACTION_UP, 
				    CHG_CMD_ACTION_DOWN, 
				    CHG_CMD_ACTION_EDIT
				    });
		
		// The page is known at this point because it was handed to the superclass first, so the
		// title can follow the page type.
		if (belongsToUndoCmdsPage()){
			getSection().setText(
				UNDO_SCR_SECTION_TITLE);
		} else {
			getSection().setText(
				CHG_CMD_SECTION_TITLE);
		}
		
		//create context sensitive help
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getSection(),"com.ibm.dbtools.cme.doc.change_commands_display_section"); //$NON-NLS-1$
		
		// Help hyperlink placed in the section's title bar as its text client; its background is
		// set to the title gradient so it matches the bar.
		ImageHyperlink info = new ImageHyperlink(getSection(),0);
		toolkit.adapt(info, true, true);
		Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/help.gif"); //$NON-NLS-1$
		info.setImage(image);
		info.setText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info.setToolTipText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		// Activating the link opens the same help context that is registered for the section just
		// above.
		info.addHyperlinkListener(new HyperlinkAdapter() {

			public void linkActivated(HyperlinkEvent e) {
				
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp("com.ibm.dbtools.cme.doc.change_commands_display_section");	 // //$NON-NLS-1$
				
			}
		});				
		
		
		info.setBackground(getSection().getTitleBarGradientBackground());
		getSection().setTextClient(info);
		// Created in the constructor, so the map exists before createClient and initialize
		// register any file.
		m_parseChangeFileFlags = new HashMap();
	}
	
	/**
	 * Undo mode depends only on the page being a DeploymentScriptUndoPage; any other page type
	 * gets change-command behavior in the methods that call this.
	 */
	private boolean belongsToUndoCmdsPage(){
		if (getPage() instanceof DeploymentScriptUndoPage){
            return true;
        } else {
			return false;
		}
	}

	/**
	 * Create the contents of this section.
	 * 
	 * @param section the parent Section.
	 * @param toolkit the Form Toolkit used to paint borders.
	 */
	public void createClient(Section section, FormToolkit toolkit) {
	    Composite container = createClientContainer(section, 2, toolkit);
	    String desc = CHG_CMD_SECTION_DESC;
	    if (belongsToUndoCmdsPage()){
			desc = UNDO_SCR_SECTION_DESC;
        }
		TreePart treePart = getTreePart();
		// Editor and model must be set before initialize, which reads the model's file lists and
		// registers this section as a model listener.
		m_editor = (DeploymentScriptEditor)getPage().getEditor();
	    m_model = m_editor.getInputContext().getModel();
		    
	    // The viewer is read from the tree part only after this call has created the part's
	    // controls.
	    createViewerPartControl(container, SWT.FULL_SELECTION, 2, toolkit, desc);
		m_commandsTree = treePart.getTreeViewer();
		drillDownAdapter = new DrillDownAdapter(m_commandsTree);
		
		toolkit.paintBordersFor(container);
		// Down and edit start disabled because nothing is selected yet; initialize later disables
		// up and down again and enables add according to editability.
		treePart.setButtonEnabled(DOWN_BUTTON_IDX, false);
		treePart.setButtonEnabled(EDIT_BUTTON_IDX, false);
		section.setClient(container);
		initialize();
	}
	
	/**
	 * Handles the global delete and edit actions.
	 */
	public boolean doGlobalAction(String actionId) {
		// Delete is matched by the workbench action id, but edit is matched against the localized
		// edit label, so callers must pass that label string to trigger it.
		if(actionId.equals(ActionFactory.DELETE.getId())) {
			handleDelete();
			return true;
		}
		if(actionId.equals(CHG_CMD_ACTION_EDIT)) {
		    handleEdit();
			return true;
	    }
		
		return false;
	}

   /**
    * Context menu for the Tree Section.
	*/
	protected void fillContextMenu(IMenuManager manager) {
		// Menu entries appear only when the first selected item is a file node; command children
		// under a file get no menu.
		ISelection selection = m_commandsTree.getSelection();
		
		if((((StructuredSelection)selection).getFirstElement() instanceof DeploymentScriptChgCommandsNode
			|| ((StructuredSelection)selection).getFirstElement() instanceof DeploymentScriptUndoCommandsNode)
			&& !selection.isEmpty()) {
			Action editAction = new Action(CHG_CMD_ACTION_EDIT) {
				public void run() { 
					handleEdit(); 
				}
			};
			// In a read-only model both actions are shown but disabled rather than left out.
			editAction.setEnabled(m_model.isEditable());
			manager.add(editAction);
			manager.add(new Separator());
			Action deleteAction = new Action(CHG_CMD_ACTION_DELETE) {
				public void run() { 
					handleDelete(); 
				}
			};
			deleteAction.setEnabled(m_model.isEditable());
			manager.add(deleteAction);
		}
	}
	
	/**
	 * Change the state of various buttons relative to the new selection.
	 */
	public void selectionChanged(IStructuredSelection selection) {
		
		// In a read-only model the buttons keep whatever enablement they last had.
		if(m_model.isEditable()) {
		    updateUpDownButtons(selection.getFirstElement());
		    updateEditButton(selection.getFirstElement());
		}
	}

	/**
	 * Add opens the file dialog for the change-command or the undo list, depending on the page; a
	 * page of any other type makes add do nothing.
	 */
	protected void buttonSelected(int index) {
		switch(index) {
		    case ADD_BUTTON_IDX:
			    if (getPage() instanceof DeploymentScriptChangeCommandsPage){
					handleAddChgCmd();
			    } else if (getPage() instanceof DeploymentScriptUndoPage){
					handleAddUndoScr();	
				}
			    break;
			case UP_BUTTON_IDX:
				handleMove(true);
				break;
			case DOWN_BUTTON_IDX:
				handleMove(false);
				break;
				
			case EDIT_BUTTON_IDX:
				
				handleEdit();
				
				break;
		}
	}
	
	/**
	 * A selected command child is first replaced by its parent file node, so editing always opens
	 * the whole file. The node's file name is taken as a workspace path; an existing file opens
	 * through the command editor action delegate, and a missing one produces a warning dialog that
	 * names its full path.
	 */
	private void handleEdit() {
		Object object = ((IStructuredSelection)m_commandsTree.getSelection()).getFirstElement();
		if (belongsToUndoCmdsPage()){
			if(object instanceof ChgCommandsTreeElement) {
				object = ((ChgCommandsTreeElement)object).getParent();
			}
			IPath path = new Path(((DeploymentScriptUndoCommandsNode)object).getFileName());
			IFile chgcmd = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if(chgcmd.exists()) {
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				Object[] cmdfile = new Object[1];
				cmdfile[0] = chgcmd;
				StructuredSelection selection = new StructuredSelection(chgcmd);				
				// The delegate is driven directly: selectionChanged hands it the file, then run
				// opens it, with no real action object passed.
				cmdEditor.selectionChanged(null,selection);
				cmdEditor.run(null);
			} else {
				String title = "Edit Change Command File"; //$NON-NLS-1$
				MessageDialog.openWarning(getSection().getShell(), title, "The file " + chgcmd.getFullPath().toString() + " does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
			}			
		} else {
			DeploymentScriptChgCommandsNode chgCmdNode = null;
			IFile chgCmdFile = null;
			
			if(object instanceof ChgCommandsTreeElement) {
				chgCmdNode = (DeploymentScriptChgCommandsNode)((ChgCommandsTreeElement)object).getParent();
			} else {
				chgCmdNode = (DeploymentScriptChgCommandsNode)object;
			}
			IPath path = new Path(chgCmdNode.getFileName());
			chgCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if(chgCmdFile.exists()) {
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				StructuredSelection selection = new StructuredSelection(chgCmdFile);				
				cmdEditor.selectionChanged(null,selection);
				cmdEditor.run(null);
			} else {
				String title = "Edit Change Command File"; //$NON-NLS-1$
				MessageDialog.openWarning(getSection().getShell(), title, "The file " + chgCmdFile.getFullPath().toString() + " does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Delete the first selected element in the tree.
	 */
	private void handleDelete() {
		// Only file nodes are removed; a selected command child or an empty selection does
		// nothing. The node is removed from the base node first, then its buffer is disconnected
		// and its parse flag dropped; a CoreException is logged and stops the later steps in that
		// try block.
		Object object = ((IStructuredSelection) m_commandsTree
				.getSelection()).getFirstElement();

		DeploymentScriptChgCommandsNode chg = null;
		if (object instanceof DeploymentScriptObjectNode) {
			if (belongsToUndoCmdsPage()) {

				DeploymentScriptUndoCommandsNode chgUndo;
				chgUndo = (DeploymentScriptUndoCommandsNode) object;
				DeploymentScriptBaseNode basenode = chgUndo
						.getDeploymentScriptModel()
						.getDeploymentScriptBase();
				try {
						basenode.remove(chgUndo);
						// Disconnecting also detaches this file's document listener, so later
						// edits to the file no longer reach this section.
						disconnectFromFileBuffer(new Path(chgUndo
								.getFileName()));
						m_parseChangeFileFlags.remove(chgUndo.getFileName());
				} catch (CoreException e) {

						ChgMgrUiPlugin.logException(e);
                }
			} else {
				chg = (DeploymentScriptChgCommandsNode) object;
				DeploymentScriptBaseNode basenode;
				basenode = chg.getDeploymentScriptModel()
						.getDeploymentScriptBase();
				try {
						basenode.remove(chg);
						disconnectFromFileBuffer(new Path(chg
								.getFileName()));
						m_parseChangeFileFlags.remove(chg.getFileName());
				} catch (CoreException e) {
							ChgMgrUiPlugin.logException(e);
				}

			}

		}

	}

	/**
	 * Handles up/down movements
	 * @param up
	 */
	private void handleMove(boolean up) {
		// Moves the first selected file node one place by swapping it with its neighbour, then
		// fires a chg_cmd_order property change on the base node so listeners see the new order.
		// With three siblings, moving index 0 up or index 2 down (new index 3 equals the length)
		// returns early and does not mark the section dirty.
		IStructuredSelection sel = (IStructuredSelection)m_commandsTree.getSelection();
		Object object = sel.getFirstElement();
		if(object instanceof DeploymentScriptObjectNode) {
			DeploymentScriptObjectNode parent = ((DeploymentScriptObjectNode)object).getParent();
			Object [] children = parent.getChildNodes();
			int index = parent.indexOf((DeploymentScriptObjectNode)object);
			int newIndex;
			if(up) {
				if(index < 1) {
					return;
				}
				newIndex = index-1;
			} else {
				newIndex = index+1;
				if (newIndex==children.length) {
					return;
				}
			}

			DeploymentScriptObjectNode child2 = (DeploymentScriptObjectNode)children[newIndex];
			try{
				parent.swap(
						(DeploymentScriptObjectNode)object,
						child2);
				m_model.getDeploymentScriptBase().firePropertyChanged(parent, "chg_cmd_order", object, child2); //$NON-NLS-1$
			} catch (Exception e){
				ChgMgrUiPlugin.logException(e);
			}
		}
		// Reached after a successful swap, after a logged swap failure, and also when the
		// selection is not a file node.
		markDirty();
	}
	
	/**
	 * Edit is enabled for a file node, or for a command child whose parent is a file node;
	 * anything else, including null, disables it.
	 */
	private void updateEditButton(Object item) {
		boolean enabled = false;
		if(item instanceof DeploymentScriptObjectNode) {
			enabled = true;
		} else if(item instanceof ChgCommandsTreeElement) {
			if (((ChgCommandsTreeElement)item).getParent() instanceof DeploymentScriptObjectNode){
				enabled = true;
			}		
		}
		getTreePart().setButtonEnabled(EDIT_BUTTON_IDX, enabled);
	}
	
	/**
	 * Set up / down buttons enablement based on which element is selected.
	 * 
	 * @param item the selected object.
	 */
	private void updateUpDownButtons(Object item) {
		if(!m_model.isEditable()) {
			return;
		}
		// Example: the first of three siblings has index 0, so up stays off and down turns on
		// because 0 is below 2; a lone node enables neither button.
		boolean upEnabled=false;
		boolean downEnabled=false;
		if(item!=null && item instanceof DeploymentScriptObjectNode) {
			DeploymentScriptObjectNode element = (DeploymentScriptObjectNode)item;
			DeploymentScriptObjectNode parent = element.getParent();
			int index = parent.indexOf(element);
			if(index>0) upEnabled=true;
			if(index<parent.getChildNodes().length-1) downEnabled=true;
		}
		getTreePart().setButtonEnabled(UP_BUTTON_IDX, upEnabled);
		getTreePart().setButtonEnabled(DOWN_BUTTON_IDX, downEnabled);
	}
	
	/**
	 * Returns the superclass page; the nested classes and listeners use it to reach the editor and
	 * the shell.
	 */
	public FormPage getPage() {
		return super.getPage();
	}

	/**
	 * Open a File selection dialog, and then set the attributes from the
	 * selected file to the Change Command element.
	 */
	private void handleAddChgCmd() {
		
		// The dialog browses the whole workspace, and the filter is given the set of paths already
		// listed together with the sql, ddl and chx extensions from ChangeCommandFilter.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getPage().getSite().getShell(), new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());
		Class[] classes = new Class[1];
		classes[0] = IFile.class;
		
		dialog.setTitle(CHG_CMD_ADD_DIALOG_TITLE);
		dialog.setMessage(CHG_CMD_ADD_DIALOG_DESC);
		
		Object[] commands = ((DeploymentScriptEditor)getPage().getEditor())
			.getInputContext().getModel().getDeploymentScriptBase().getChangeCommands();
		HashSet set = new HashSet();
		for(int i=0;i<commands.length;i++) {
			set.add(new Path(((DeploymentScriptChgCommandsNode)commands[i]).getFileName()));
		}
		
		dialog.addFilter(new ChangeCommandFilter(set));
		dialog.setInput(m_model.getUnderlyingResource().getWorkspace());

		int resultDialog = dialog.open();
		
		// Cancelling or closing the dialog adds nothing.
		if ( resultDialog != ElementTreeSelectionDialog.OK ){
			return;
		}
		
		// Get list of selected files
		Object[] elements = dialog.getResult();
		
		// Each selected file becomes a changeCommandFile node under the changeCommands parent,
		// which is created first when the model has none. The node records the workspace full path
		// as its file name and user as its manager. It is connected to a buffer before being added
		// to the base node, and gets a true parse flag so the next tree build parses it.
		for (int i = 0; i < elements.length; i++) {
			if(elements[i] instanceof IFile) {
				IFile elem = (IFile)elements[i];
				IPath path = elem.getFullPath();
				
				DeploymentScriptCommandsNode parent = m_model.getDeploymentScriptBase(true).getChangeCommandsParentNode();
				if(parent==null) {
					parent=(DeploymentScriptCommandsNode)m_model.
						getDeploymentScriptFactory().createDocumentNode("changeCommands", m_model.getDeploymentScriptBase()); //$NON-NLS-1$
				}
				DeploymentScriptChgCommandsNode chgcmd = (DeploymentScriptChgCommandsNode)m_model.
					getDeploymentScriptFactory().createDocumentNode("changeCommandFile", parent); //$NON-NLS-1$
			
				try {
					chgcmd.setFileName(path.toString());
					chgcmd.setCmdManagedBy("user"); //$NON-NLS-1$
					connectToFileBuffer(path);
					m_model.getDeploymentScriptBase().add(chgcmd);
					m_parseChangeFileFlags.put(chgcmd.getFileName(),new Boolean(true));
				} catch(CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}
	}
	
	/**
	 * Open a File selection dialog, and then set the attributes from the
	 * selected file to the Undo Script element.
	 */
	private void handleAddUndoScr() {
		
		// Mirrors handleAddChgCmd for the undo list: the existing undo-script paths go to the
		// filter, and each chosen file becomes an undoScriptFile node under the undoScripts
		// parent, which is created when missing.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getPage().getSite().getShell(), new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());
		
		Class[] classes = new Class[1];
		classes[0] = IFile.class;

		dialog.setTitle(CHG_CMD_ADD_DIALOG_TITLE);
		dialog.setMessage(CHG_CMD_ADD_DIALOG_DESC);
		Object[] commands = ((DeploymentScriptEditor)getPage().getEditor())
			.getInputContext().getModel().getDeploymentScriptBase().getUndoScripts();
		HashSet set = new HashSet();
		for(int i=0;i<commands.length;i++) {
			set.add(new Path(((DeploymentScriptUndoCommandsNode)commands[i]).getFileName()));
		}
		dialog.addFilter(new ChangeCommandFilter(set));
		dialog.setInput(m_model.getUnderlyingResource().getWorkspace());

		int resultDialog = dialog.open();

		if ( resultDialog != ElementTreeSelectionDialog.OK ){
			return;
		}
		
		// Get list of selected files
		Object[] elements = dialog.getResult();
		
		for (int i = 0; i < elements.length; i++) {
			if(elements[i] instanceof IFile) {
				IFile elem = (IFile)elements[i];
				IPath path = elem.getFullPath();
				
				//If the selected file is a Folder then add the trailing separator
				//to it. 
				if(elem instanceof IFolder) {
					path = path.addTrailingSeparator();
				}
				DeploymentScriptCommandsNode parent = m_model.getDeploymentScriptBase(true).getUndoScriptParentNode();
				if(parent==null) {
					parent=(DeploymentScriptCommandsNode)m_model.
						getDeploymentScriptFactory().createDocumentNode("undoScripts", m_model.getDeploymentScriptBase()); //$NON-NLS-1$
				}
				DeploymentScriptUndoCommandsNode chgcmd = (DeploymentScriptUndoCommandsNode)m_model.
					getDeploymentScriptFactory().createDocumentNode("undoScriptFile", parent); //$NON-NLS-1$
			
				try {
					chgcmd.setFileName(path.toString());
					chgcmd.setCmdManagedBy("user"); //$NON-NLS-1$
					connectToFileBuffer(path);
					m_model.getDeploymentScriptBase().add(chgcmd);
					m_parseChangeFileFlags.put(chgcmd.getFileName(),new Boolean(true));
				} catch(CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * Called from createClient. Files in the current list are connected to buffers before the
	 * buffer listener is added, and the content provider is built over the same array; the
	 * viewer's input itself is set by refresh.
	 */
	public void initialize() {

		Object[] chgCommands = null;
		if (belongsToUndoCmdsPage()){
			chgCommands = m_model.getDeploymentScriptBase().getUndoScripts();
        } else {
	    	chgCommands = m_model.getDeploymentScriptBase().getChangeCommands();
        }
		
		// Kept once fetched, so a repeated call reuses the same manager.
		if ( m_fbm == null ){
			m_fbm = FileBuffers.getTextFileBufferManager();
		}
		
		connectToFileBuffers(chgCommands);
		addFileBufferListener();
		m_commandsTree.setContentProvider(new ChangeCommandContentProvider(chgCommands));
		// The plain label provider is wrapped so the workbench's label decorators can add to each
		// icon and label.
		m_commandsTree.setLabelProvider(new DecoratingLabelProvider(
				new ChangeCommandLabelProvider(), ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));

		getTreePart().setButtonEnabled(ADD_BUTTON_IDX, m_model.isEditable());
		getTreePart().setButtonEnabled(UP_BUTTON_IDX, false);
		getTreePart().setButtonEnabled(DOWN_BUTTON_IDX, false);
		m_model.addModelChangedListener(this);
	}
	
	public void refresh(){
		
		// Before initialize has set a content provider there is nothing to rebuild.
		if(m_commandsTree.getContentProvider()==null) return;
		
		Object[] changecmds = null;
		if (belongsToUndoCmdsPage()){
			changecmds = m_model.getDeploymentScriptBase().getUndoScripts();
        } else {
			changecmds = m_model.getDeploymentScriptBase().getChangeCommands();
        }
		
		// Setting the input makes the viewer ask the content provider for elements, which parses
		// every file whose flag is true. The flags are cleared only after that, so later repaints
		// reuse the cached lists until an edit or save flags a file again. Clearing the selection
		// here is why modelChanged restores it afterwards.
		m_commandsTree.setInput(changecmds);
		m_commandsTree.setSelection(null);
		
		if ( m_parseChangeFileFlags != null ){
			Set keys = m_parseChangeFileFlags.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext() ){
				m_parseChangeFileFlags.put((String)it.next(),new Boolean(false));
            }
        }
		
		// syncExec runs the marker decoration on the display thread and waits for it to finish
		// before refresh returns.
		getPage().getSite().getShell().getDisplay().syncExec(new Runnable(){
			public void run() {
				((DeploymentScriptEditor)getPage().getEditor())
					.getErrorAndWarningMarker().decorateResourcesInDSEditor();
			}
		});
	}
	
	/**
	 * Hook event handlers for the changes applied in the viewer.
	 */
	protected void hookListeners() {
		super.hookListeners();
	}
	
	/**
	 * Starts a new pair list, dropping pairs from any earlier connection, and connects only files
	 * that currently exist in the workspace. Each node is cast according to the page type, so the
	 * array must hold nodes of the matching kind.
	 */
	private void connectToFileBuffers(Object[] commands){
		
		m_chgcmdFileBuffDocListeners = new ArrayList();
		
		for(int i=0;i<commands.length;i++){
			
			String filename = "";  //$NON-NLS-1$
			if (belongsToUndoCmdsPage()){
				filename = ((DeploymentScriptUndoCommandsNode)commands[i]).getFileName();				
			} else {
				filename = ((DeploymentScriptChgCommandsNode)commands[i]).getFileName();
			}
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
			if(file.exists()){
				connectToFileBuffer(file.getFullPath());			
			}
		}
		
	}
	
	/**
	 * Connects the path to the shared manager, whose connect and disconnect calls are counted,
	 * then attaches a new document listener to the buffer's document and records the pair, so the
	 * listener can later be removed and mapped to a file name. A CoreException from connect is
	 * logged and nothing is recorded.
	 */
	private void connectToFileBuffer(IPath path){
		
		try {
			Object[] fileBufferAndDocListener = new Object[2]; 
			m_fbm.connect(path, null);
			ITextFileBuffer fileBuff = 
				m_fbm.getTextFileBuffer(path);
			fileBufferAndDocListener[0] = fileBuff;
			ChangeCommandDocumentListener docListener = new ChangeCommandDocumentListener();
			fileBuff.getDocument().addDocumentListener(docListener);
			fileBufferAndDocListener[1] = docListener;
			m_chgcmdFileBuffDocListeners.add(fileBufferAndDocListener);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
		
    }
	
	/**
	 * Stops buffer events first, then disconnects every file node in the viewer's current input,
	 * and finally discards all recorded pairs.
	 */
	private void disconnectFromFileBuffers(){
		
		m_fbm.removeFileBufferListener(m_fileBufferListener);
		Object input = m_commandsTree.getInput();
		// An input that is null, not an array, or empty skips the loop.
		if ( input != null && input instanceof Object[] && ((Object[])input).length > 0){
			Object[] chgCommands = (Object[]) input;
			for(int i=0;i<chgCommands.length;i++){
				String fileName = null;
				Object chgCommand = chgCommands[i];
				if ( chgCommand instanceof DeploymentScriptChgCommandsNode ){
					fileName = ((DeploymentScriptChgCommandsNode)chgCommand).getFileName();				
				} else if ( chgCommand instanceof DeploymentScriptUndoCommandsNode ){ 
					fileName = ((DeploymentScriptUndoCommandsNode)chgCommand).getFileName();
				}
				if ( fileName != null ){
					IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fileName));
					disconnectFromFileBuffer(file.getFullPath());				
				}
			}
		}		
		m_chgcmdFileBuffDocListeners = new ArrayList();
		
	}
	
	/**
	 * Does nothing when the manager holds no buffer for the path. Otherwise the recorded listener,
	 * if any, is removed from the document and its pair dropped before the disconnect; a
	 * disconnect failure is logged.
	 */
	private void disconnectFromFileBuffer(IPath p_path){

		ITextFileBuffer fileBuff = 
			m_fbm.getTextFileBuffer(p_path);
		
		if ( fileBuff != null ){

			Object[] fileBuffAndListener = findFileBufferAndListnerInList(fileBuff);
			if ( fileBuffAndListener != null ){
				ChangeCommandDocumentListener docListener = (ChangeCommandDocumentListener) fileBuffAndListener[1];
				fileBuff.getDocument().removeDocumentListener(docListener);
				m_chgcmdFileBuffDocListeners.remove(fileBuffAndListener);
			}
			try {
				m_fbm.disconnect(p_path, null);
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}
			
		}
		
    }
	
	/**
	 * Compares by identity and returns the first recorded pair for the buffer, or null when the
	 * buffer was not connected through this section.
	 */
	public Object[] findFileBufferAndListnerInList(ITextFileBuffer p_fileBuffer){
		
		Iterator iter = m_chgcmdFileBuffDocListeners.iterator();

		boolean bFound = false;
		while(iter.hasNext() && !bFound){
			Object[] fileBuffAndListener = (Object[])iter.next();
			ITextFileBuffer fileBuffer = (ITextFileBuffer) fileBuffAndListener[0];
			if ( p_fileBuffer == fileBuffer ){
				return fileBuffAndListener;
			}
		}
		
		return null;
	}
	
	/**
	 * Called from initialize after the buffers are connected; dispose removes it again through
	 * disconnectFromFileBuffers.
	 */
	private void addFileBufferListener(){
		m_fileBufferListener = new ChgCmdFileBuffersListener();
		m_fbm.addFileBufferListener(m_fileBufferListener);
	}
	
	/**
	 * <p>
	 * Used by the various Section Editors to respond to changes in the underlying Workspace resource, or to notify listeners of changes that occurred in the
	 *         section form.
	 * </p>
	 */
	public void modelChanged(IModelChangedEvent event) {
		
		// A whole-model change marks the section stale and rebuilds it; no selection is restored
		// in that case.
		if (event.getChangeType()== IModelChangedEvent.WORLD_CHANGED) {
			markStale();
			refresh(); 
			return; 
		}
		// Captured before any refresh, because refresh clears the viewer selection; it is
		// reapplied at the end.
		IStructuredSelection selection = (IStructuredSelection)m_commandsTree.getSelection();
		// Only the first changed object decides the handling. For a file node, insert, remove and
		// change events rebuild the tree, and any other event with no named property only updates
		// that node's label.
		Object changeObject = event.getChangedObjects()[0];
		if ( changeObject instanceof DeploymentScriptChgCommandsNode ){
			markDirty();
			if (event.getChangeType()== IModelChangedEvent.INSERT) {
				refresh(); 
			} else if (event.getChangeType()== IModelChangedEvent.REMOVE) {
				refresh();
				} else if (event.getChangeType()== IModelChangedEvent.CHANGE) {
					refresh();
				} else if ( event.getChangedProperty() == null){
					m_commandsTree.update(changeObject, null);
				}
		} else if ( changeObject instanceof DeploymentScriptUndoCommandsNode ){
			markDirty();
			if (event.getChangeType()== IModelChangedEvent.INSERT) {
				refresh(); 
			} else if (event.getChangeType()== IModelChangedEvent.REMOVE) {
				refresh(); 
			} else if (event.getChangeType()== IModelChangedEvent.CHANGE) {
				refresh();
			} else if ( event.getChangedProperty() == null){
				m_commandsTree.update(changeObject, null);
			}
		} else if ( changeObject instanceof DeploymentScriptCommandsNode ){
			markDirty();	
			if (belongsToUndoCmdsPage()){
				m_commandsTree.setInput(m_model.getDeploymentScriptBase().getUndoScripts());
            } else {
				m_commandsTree.setInput(m_model.getDeploymentScriptBase().getChangeCommands());		    
            }
			refresh();
		}


		
	 		
		// Marks the section stale when the changed object is the viewer input itself.
		if(changeObject.equals(m_commandsTree.getInput())) {
			markStale();
		}
		
		if(selection!=null&&!selection.isEmpty()) {
			m_commandsTree.setSelection(selection);
		}	
	}
	
	public void setFocus() {
		m_commandsTree.getTree().setFocus();
	}
	
	/**
	 * <p>
	 * Used when performing a drag-and-drop operation. Not used here.
	 * </p>
	 * 
	 * @param target
	 *            Object being dragged
	 * @param objects
	 *            List of objects
	 * @return true if operation is enabled; false otherwise
	 */
	protected boolean canPaste(Object target, Object[] objects) {
		return false;
	}
	
	/**
	 * Buffer connections and listeners are released before the superclass disposes the controls.
	 */
	public void dispose() {
		disconnectFromFileBuffers();
		super.dispose();
	}
	
	/**
	 * Registered with the shared manager, so it hears about every buffer; only a change to the
	 * clean state of a buffer recorded by this section has any effect.
	 */
	class ChgCmdFileBuffersListener implements IFileBufferListener {

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#bufferContentAboutToBeReplaced(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void bufferContentAboutToBeReplaced(IFileBuffer buffer) {
			
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#bufferCreated(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void bufferCreated(IFileBuffer buffer) {
			
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#bufferDisposed(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void bufferDisposed(IFileBuffer buffer) {
			
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#bufferContentReplaced(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void bufferContentReplaced(IFileBuffer buffer) {
			
			
		}

		private boolean deleteFromDeploymentScr;

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#dirtyStateChanged(org.eclipse.core.filebuffers.IFileBuffer, boolean)
		 */
		public void dirtyStateChanged(IFileBuffer buffer, boolean isDirty) {
			// A buffer becoming clean, for example after a save, clears its uncommitted-change
			// status in the marker and flags the file for parsing. The refresh is queued with
			// asyncExec on the workbench display, so it runs later on the UI thread.
			if ( !isDirty ){
				if ( !isDirty ){
					String filename = getSavedFileName(buffer);
					if(filename!=null){						

						m_editor.getErrorAndWarningMarker().resetUnCommitedChangeErrStatus(filename);
						m_parseChangeFileFlags.put(filename,new Boolean(true));
						Display display = ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay();
						display.asyncExec(
							new Runnable() {
								public void run() {
									refresh();
							}
						});
					}
				}
			}
		}

		
		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#stateValidationChanged(org.eclipse.core.filebuffers.IFileBuffer, boolean)
		 */
		public void stateValidationChanged(IFileBuffer buffer,
				boolean isStateValidated) {
				
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#stateChanging(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void stateChanging(IFileBuffer buffer) {
			
			
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#underlyingFileMoved(org.eclipse.core.filebuffers.IFileBuffer, org.eclipse.core.runtime.IPath)
		 */
		public void underlyingFileMoved(IFileBuffer buffer, IPath path) {
			
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#underlyingFileDeleted(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void underlyingFileDeleted(IFileBuffer buffer) {
			
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.filebuffers.IFileBufferListener#stateChangeFailed(org.eclipse.core.filebuffers.IFileBuffer)
		 */
		public void stateChangeFailed(IFileBuffer buffer) {
				
			
		}

		/**
		 * Returns the location string of the matching recorded buffer, or null for buffers this
		 * section never connected, so saves of unrelated files are ignored.
		 */
		private String getSavedFileName(IFileBuffer buffer){
			
			Iterator it = m_chgcmdFileBuffDocListeners.iterator();
			while(it.hasNext()){
				Object[] fileBuffAndDoc = (Object[])it.next();
				if(fileBuffAndDoc[0].equals(buffer)){
					return ((ITextFileBuffer)fileBuffAndDoc[0]).getLocation().toString();					
				}
			}
			
			return null;
		}

	}
	
	/**
	 * Answers whether the file must be parsed at the next tree build. An unknown name is stored as
	 * true and answers true, so a file seen for the first time is always parsed; the content
	 * provider sets the flag to false after a successful parse.
	 */
	public boolean parseChgCommandFile(String filename){
		Boolean status = (Boolean)m_parseChangeFileFlags.get(filename);
		
		if ( status == null ){
			m_parseChangeFileFlags.put(filename,new Boolean(true));
			return true;
		} else {
			return status.booleanValue();
		}
	}
	
	/**
	 * Clears the flag of every file currently listed for this page, so the next tree build reuses
	 * the cached lists.
	 */
	public void resetParseChangeFileFlags(){
		
		ArrayList chgcmdFileNames = getAddedChgCmdFileNames();
		
		Iterator it = chgcmdFileNames.iterator();
		while(it.hasNext()){
			m_parseChangeFileFlags.put((String)it.next(), new Boolean(false));
		}
		
	}
	
	/**
	 * Forces a parse of the named file at the next tree build.
	 */
	public void setParseChgFileFlag(String filename){
		m_parseChangeFileFlags.put(filename,new Boolean(true));		
	}
	
	/**
	 * File names of the nodes listed for this page type, in model order; a page of neither type
	 * yields an empty list.
	 */
	public ArrayList getAddedChgCmdFileNames(){
		
		ArrayList chgFileNames = new ArrayList();
		if (getPage() instanceof DeploymentScriptChangeCommandsPage){
			Object[] chgcmds = m_model.getDeploymentScriptBase().getChangeCommands();
			
			for(int i=0;i<chgcmds.length;i++){
				chgFileNames.add(((DeploymentScriptChgCommandsNode)chgcmds[i]).getFileName());
			}
			return chgFileNames;
        } else if (getPage() instanceof DeploymentScriptUndoPage){
			Object[] undocmds = m_model.getDeploymentScriptBase().getUndoScripts();
			
			for(int i=0;i<undocmds.length;i++){
				chgFileNames.add(((DeploymentScriptUndoCommandsNode)undocmds[i]).getFileName());
			}
			return chgFileNames;
        }else {
			return chgFileNames;
        }
    }
	
	/**
	 * Tree content for this section. The root input is an array of file nodes; its children are
	 * those nodes, and building them parses flagged files into the shared change-list cache. A
	 * file node's children are ChgCommandsTreeElement wrappers built from its cached list.
	 */
	class ChangeCommandContentProvider implements ITreeContentProvider {
		/**
		 * Visitor that turns a parse tree into change commands; one instance serves every parse,
		 * and its change list is replaced before each visit.
		 */
		LuwReverseEngineerToChangeListVisitor chFactory = new LuwReverseEngineerToChangeListVisitor();
		private Object[] m_chgcmdNodes;
		private final Object [] EMPTY_ARRAY = new Object[0];
		public ChangeCommandContentProvider(Object[] chgcmdNodes){
			super();
			m_chgcmdNodes = chgcmdNodes;
        }
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object parentElement) {
			
			Object [] children = (Object[]) null;
			EList items = new BasicEList();
			// Root case: each entry that is a change-command or undo file node becomes a child,
			// and may be parsed on the way.
			if( parentElement instanceof Object[] ) {
				
				if(m_changeLists==null) {
					m_changeLists = new HashMap();
				}
				
				// Populate array with the DeploymentScriptChgCommandsNode
				for(int i=0;i<((Object [])parentElement).length;i++) {
					if(((Object [])parentElement)[i] instanceof DeploymentScriptChgCommandsNode) {
						DeploymentScriptChgCommandsNode chgcmd = (DeploymentScriptChgCommandsNode)((Object [])parentElement)[i];
						items.add(chgcmd);
						// A change-command file is parsed only while its flag is set; a missing
						// file is still listed but never parsed.
						if(parseChgCommandFile(chgcmd.getFileName())){
							Path path = new Path(chgcmd.getFileName());
							IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
							if(file.exists()) {
								ITextFileBuffer fileBuff = m_fbm.getTextFileBuffer(path);
								// A buffer is connected here when the manager has none for the
								// path, such as a file that did not exist when initialize
								// connected the list.
								if ( fileBuff == null ){
									connectToFileBuffer(path);
									fileBuff = m_fbm.getTextFileBuffer(path);			
								}
								
								if ( fileBuff == null )
									break;
								
								// The text comes from the buffer's document, so unsaved edits held
								// in that buffer are parsed as well.
								String script = 
									fileBuff.getDocument().get();

								try{
									List chglist = convertScriptToChangeList(script,
											chgcmd.getFileName());
									// On success the list is cached, the flag cleared, and an
									// uncommitted-change status recorded for the file is set to no
									// error.
									m_changeLists.put(chgcmd.getFileName(), chglist);	
									m_parseChangeFileFlags.put(chgcmd.getFileName(),new Boolean(false));
									if ( ((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().hasUnCommitedChanges(chgcmd.getFileName()) ){
										((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().setUnCommitedChangeErrStatus(chgcmd.getFileName(),false);
                                    }
								} catch(Throwable e) {
									// Any failure, including parser runtime errors passed on by
									// convertScriptToChangeList, sets an existing
									// uncommitted-change status to error and caches null, so the
									// file node opens with no children; the flag is not cleared
									// here.
									if ( ((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().hasUnCommitedChanges(chgcmd.getFileName()) ){
										((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().setUnCommitedChangeErrStatus(chgcmd.getFileName(),true);
                                    }
									m_changeLists.put(chgcmd.getFileName(), null);	
								}
							}
						}
					} else
						if(((Object [])parentElement)[i] instanceof DeploymentScriptUndoCommandsNode) {
							
						DeploymentScriptUndoCommandsNode undocmd = (DeploymentScriptUndoCommandsNode)((Object [])parentElement)[i];
						items.add(undocmd);
						// Undo files are also parsed whenever no list is cached for them, so a
						// file whose last parse failed or never ran is tried again on each root
						// build.
						if( (m_changeLists.get(undocmd.getFileName())==null ) || parseChgCommandFile(undocmd.getFileName())){
							Path path = new Path(undocmd.getFileName());
							IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
							if(file.exists()) {
								ITextFileBuffer fileBuff = m_fbm.getTextFileBuffer(path);
								if ( fileBuff == null ){
									connectToFileBuffer(path);
									fileBuff = m_fbm.getTextFileBuffer(path);			
								}
								
								if ( fileBuff == null )
									break;
								
								String script = 
									fileBuff.getDocument().get();

								try{
									List chglist = convertScriptToChangeList(script,
											undocmd.getFileName());
									// A null result, meaning no parse tree, keeps any list already
									// cached for the undo file.
									if(chglist != null){
										m_changeLists.put(undocmd.getFileName(), chglist);
									}
									m_parseChangeFileFlags.put(undocmd.getFileName(),new Boolean(false));
									if ( ((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().hasUnCommitedChanges(undocmd.getFileName()) ){
										((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().setUnCommitedChangeErrStatus(undocmd.getFileName(),false);
                                    }
								} catch(Throwable e) {
									if ( ((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().hasUnCommitedChanges(undocmd.getFileName()) ){
										((DeploymentScriptEditor)getPage().getEditor())
											.getErrorAndWarningMarker().setUnCommitedChangeErrStatus(undocmd.getFileName(),true);
                                    }
									m_changeLists.put(undocmd.getFileName(), null);	
								}
							}
						}
					}
				}
				// Root children are the file nodes in input order.
				children = items.toArray();
			}
			// File-node case: children come only from the cache, so a missing file, no cache yet,
			// or a null entry gives the empty array.
			if( parentElement instanceof DeploymentScriptChgCommandsNode ) {
				String filename = ((DeploymentScriptChgCommandsNode)parentElement).getFileName();
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				if(file.exists() && m_changeLists!=null) {
					List chglist = (List)m_changeLists.get(filename);
					if(chglist!=null) {
						for(int j=0;j<chglist.size();j++) {
							ChgCommandsTreeElement cmd = new ChgCommandsTreeElement((ChangeCommand)chglist.get(j),
									(DeploymentScriptObjectNode)parentElement);
							items.add(cmd);						
						}
						children = items.toArray();
					}
				}
			}
			if( parentElement instanceof DeploymentScriptUndoCommandsNode ) {
				String filename = ((DeploymentScriptUndoCommandsNode)parentElement).getFileName();
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				if(file.exists() && m_changeLists!=null) {
					List chglist = (List)m_changeLists.get(filename);
					if(chglist!=null) {
						for(int j=0;j<chglist.size();j++) {
							ChgCommandsTreeElement cmd = new ChgCommandsTreeElement((ChangeCommand)chglist.get(j),
									(DeploymentScriptObjectNode)parentElement);
							items.add(cmd);						
						}
						children = items.toArray();
					}
				}
			}
			
			// Never returns null; other elements, such as command children, get the shared empty
			// array.
			if (children == null) {
				children= EMPTY_ARRAY;
			}
			return children;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		public Object getParent(Object element) {
			if(element instanceof ChgCommandsTreeElement) {
				return ((ChgCommandsTreeElement)element).getParent();
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element) {
			
			
			// Reports children for any existing file, even one whose parse failed, so a node can
			// show an expand control and then open empty.
			if ( element instanceof DeploymentScriptChgCommandsNode ){
				String filename = ((DeploymentScriptChgCommandsNode)element).getFileName();
				IFile chgFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				if ( chgFile.exists() ){		
					return true;
				}
			}
			
			if ( element instanceof DeploymentScriptUndoCommandsNode ){
				String filename = ((DeploymentScriptUndoCommandsNode)element).getFileName();
				IFile chgFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));
				if ( chgFile.exists() ){		
					return true;
				}
			}
	
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
			
			// Root elements are computed the same way as the children of the input array.
			return getChildren(inputElement);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
			
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
		/**
		 * Parses the script text with the change manager, passing an empty second argument and the
		 * plugin's default statement terminator, then visits the tree to fill a new ChangeList. A
		 * null parse tree returns null. Both parser runtime exception types pass through
		 * unchanged, and any other exception is wrapped in a ChangeManagerException.
		 */
		public ChangeList convertScriptToChangeList(String cmds,String filename) {
			
			try {
				EList parseTree = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new java.io.StringReader(cmds),
						"", //$NON-NLS-1$
						ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
				ChangeList chglist = null;
				if(parseTree==null) {
					return null;
				}
				chFactory.setStatementTerminator(ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
		        chglist = new ChangeList();
		        chFactory.setChangeList(chglist);
		        chFactory.visit(parseTree);
		        return chglist;
			} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
				throw e;
			} catch (LuwParserRuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new ChangeManagerException(e);
			}
		}

	};
	
	/**
	 * Label provider for the tree viewer in this section
	 */
	class ChangeCommandLabelProvider extends LabelProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
		 */
		public Image getImage(Object p_obj) {
			// File node icon is chosen by its command file type: EXPORT, IMPORT and MAINTENANCE
			// have their own icons, and any other type or a null type uses the generic resource
			// icon.
			if (p_obj instanceof DeploymentScriptChgCommandsNode) {

			    String filename = ((DeploymentScriptChgCommandsNode)p_obj)
				    .getFileName();
			    
			    IFile docFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filename));

			    ITextFileBuffer fileBuff = m_fbm.getTextFileBuffer(new Path(filename));
			    
			    Image image;
			    String type = ((DeploymentScriptChgCommandsNode)p_obj).getCmdFileType();
			    
			    if(type != null){
			    	
			    	if(type.equals("EXPORT")){ //$NON-NLS-1$
			    		image = IAManager
			    		.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/export_command.gif"); //$NON-NLS-1$
			    	} else if(type.equals("IMPORT")){ //$NON-NLS-1$
			    		image = IAManager
			    		.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/import_command.gif"); //$NON-NLS-1$
			    	} else if(type.equals("MAINTENANCE")){ //$NON-NLS-1$
			    		image = IAManager
			    		.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/bind_rebind_file.gif"); //$NON-NLS-1$
			    	} else { // FIXME:: add icon for other types. 
			    		image = IAManager
			    		.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/Resource.gif"); //$NON-NLS-1$
			    	}
			    } else {
			    	image = IAManager
			    	.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/Resource.gif"); //$NON-NLS-1$
			    }  
				
			    return image;
			} else if (p_obj instanceof DeploymentScriptUndoCommandsNode) {
				// Undo files always use the generic resource icon.
				Image image = IAManager
		    	.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/Resource.gif"); //$NON-NLS-1$
				return image;
			} else if (p_obj instanceof ChgCommandsTreeElement) {
				ChangeCommand command = ((ChgCommandsTreeElement)p_obj)
					.getCommand();
				// A command that is not of the cme ChangeCommand subtype keeps MAX_CHANGE_COMMAND
				// as its type, and any type with no case below keeps the generic script icon set
				// next.
				int type = com.ibm.dbtools.cme.changecmd.ChangeCommand.MAX_CHANGE_COMMAND;
				if (command instanceof com.ibm.dbtools.cme.changecmd.ChangeCommand) {
					type = ((com.ibm.dbtools.cme.changecmd.ChangeCommand)command).type();
				}
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/dbscript.gif"); //$NON-NLS-1$
				switch (type) {
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_UNLOAD: 
						image = IAManager
								.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db2_commands.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_DROP:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_drop.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_CREATE:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_create.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_ALTER:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_alter.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_RELOAD:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db2_commands.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_BIND:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db2_commands.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_REORG:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db2_commands.gif"); //$NON-NLS-1$
						break;
					case com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_OTHER:
						image = IAManager
							.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
						break;
				}
				return image;
			}
			return null;
		}

		/**
		 * Command children show the command's own text, file nodes show their stored file name,
		 * and anything else shows an empty string.
		 */
		public String getText(Object p_obj) {
			if(p_obj instanceof ChgCommandsTreeElement) {
				return p_obj.toString();
			} else if (p_obj instanceof DeploymentScriptChgCommandsNode) {
				return ((DeploymentScriptChgCommandsNode) p_obj).getFileName();
			} else if (p_obj instanceof DeploymentScriptUndoCommandsNode) {
				return ((DeploymentScriptUndoCommandsNode) p_obj).getFileName();
			}
			return ""; //$NON-NLS-1$
		}		
	}
	
	/**
	 * Simple class used internally by the ChangeCommandContentProvider to
	 * organize the individual ChangeCommand elements in the ChangeList class.
	 * 
	 */
	class ChgCommandsTreeElement {
		
		/**
		 * The command parsed from a file, and the file node it came from; edit, edit-button
		 * enablement and getParent all resolve a child to this node.
		 */
		private ChangeCommand m_command;
		private DeploymentScriptObjectNode m_changeFileNode;
		
		public ChgCommandsTreeElement(ChangeCommand command, DeploymentScriptObjectNode parent) {
			super();
			m_command = command;
			m_changeFileNode = parent;
		}
		
		public ChangeCommand getCommand() {
			return m_command;
		}
		
		public DeploymentScriptObjectNode getParent() {
			return m_changeFileNode;
		}
		
		public String toString() {
			return m_command.toString();
		}
		
	}
	/**
	 * Workspace file filter for both add dialogs: it receives the paths already listed and the
	 * sql, ddl and chx extensions.
	 */
	class ChangeCommandFilter extends CMESQLFileFilter {
		
		public ChangeCommandFilter(HashSet set) {
			super(set);
			String[]exts = new String[] {"sql","ddl","chx"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.setExts(exts);
		}
	}

	/**
	 * One instance is created per connected buffer; it finds its file by looking itself up in the
	 * recorded pairs.
	 */
	class ChangeCommandDocumentListener implements IDocumentListener {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.text.IDocumentListener#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
		 */
		public void documentAboutToBeChanged(DocumentEvent event) {

		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.text.IDocumentListener#documentChanged(org.eclipse.jface.text.DocumentEvent)
		 */
		public void documentChanged(DocumentEvent event) {

			// Every document change flags the file for parsing and sets its uncommitted-change
			// status to no error. The tree is refreshed only while the active page is a
			// change-command or undo page; otherwise the flag waits for a later refresh.
			String filename = getEditedFileName(this);
			if ( filename != null ){
				m_parseChangeFileFlags.put(filename,new Boolean(true));
				((DeploymentScriptEditor)getPage().getEditor())
					.getErrorAndWarningMarker().setUnCommitedChangeErrStatus(filename,false);
				if ( (ChgMgrUiPlugin.getActivePage() instanceof DeploymentScriptChangeCommandsPage) 
				    || (ChgMgrUiPlugin.getActivePage() instanceof DeploymentScriptUndoPage) )
                {
					refresh();
                }
			}
		}
		
		/**
		 * Matches this listener with equals against index 1 of each pair and returns that buffer's
		 * location string, or null if the listener is no longer recorded.
		 */
		private String getEditedFileName(ChangeCommandDocumentListener docListener){
			
			Iterator it = m_chgcmdFileBuffDocListeners.iterator();
			while(it.hasNext()){
				Object[] fileBuffAndDoc = (Object[])it.next();
				if (fileBuffAndDoc[1].equals(docListener)){
					return ((ITextFileBuffer)fileBuffAndDoc[0]).getLocation().toString();					
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Double-click opens the selected file through handleEdit, but only when the model is
	 * editable.
	 */
	protected void handleDoubleClick(IStructuredSelection selection) {
		if(m_model.isEditable()) {
			handleEdit();
		}
	}

	public static String copyright() {
        return "Licensed Materials - Property of ExampleCo " + "5724-L29 (C) Copyright ExampleCo Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use"
                + ", duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp."; //$NON-NLS-1$
    }


}
