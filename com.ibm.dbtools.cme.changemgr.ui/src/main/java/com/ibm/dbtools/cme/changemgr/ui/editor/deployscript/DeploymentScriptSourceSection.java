/*
 * Shows the deployment script's source model files in a table inside a form section and lets the
 * user add, reorder, delete and migrate them. Each handler edits the editing model's base node by
 * adding, removing or swapping source model nodes, then marks the section dirty or stale. Change
 * events from the model come back through modelChanged, which rebuilds the table from
 * getSourceModels. createClient must run before the other methods: it fetches the model, builds
 * the viewer and calls initialize, which registers the section as a model listener that dispose
 * later removes. Migration adapts the selected file to a CmeUIAdapter, pairs it with the overview
 * page's target database, runs a compare action and then records a "migrate" history event.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.datatools.compare.internal.ui.CompareWithEachOtherAction;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;

import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.pde.core.plugin.IPluginLibrary;
import org.eclipse.pde.internal.ui.elements.ListContentProvider;
import org.eclipse.pde.internal.ui.parts.TablePart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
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
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class DeploymentScriptSourceSection extends TableSection implements IModelChangedListener {
	
	
	
	/**
	 * Labels are loaded from the message bundle when the class loads. SECTION_ADD, SECTION_UP,
	 * SECTION_DOWN and SECTION_MIG label the buttons in the order that the index constants below
	 * expect. POPUP_MIG_OBJ is also accepted as an action id by doGlobalAction.
	 */
	public static final String SECTION_ADD = IAManager.getString("DeploymentScriptSourceSection.SECTION_ADD");//$NON-NLS-1$
	public static final String SECTION_NEW = IAManager.getString("DeploymentScriptSourceSection.SECTION_NEW");//$NON-NLS-1$
	public static final String SECTION_UP = IAManager.getString("DeploymentScriptSourceSection.SECTION_UP");//$NON-NLS-1$
	public static final String SECTION_DOWN = IAManager.getString("DeploymentScriptSourceSection.SECTION_DOWN");//$NON-NLS-1$
	public static final String SECTION_MIG = IAManager.getString("DeploymentScriptSourceSection.SECTION_MIG");//$NON-NLS-1$
	public static final String SECTION_MIG_DATA = IAManager.getString("DeploymentScriptSourceSection.MIGRATE_DATA_STR");//$NON-NLS-1$
	public static final String SECTION_TITLE = IAManager.getString("DeploymentScriptSourceSection.SECTION_TITLE");//$NON-NLS-1$
	public static final String SECTION_DESC = IAManager.getString("DeploymentScriptSourceSection.SECTION_DESC");//$NON-NLS-1$
	public static final String POPUP_DELETE = IAManager.getString("DeploymentScriptSourceSection.POPUP_DELETE");//$NON-NLS-1$
	public static final String POPUP_MIG_OBJ = IAManager.getString("DeploymentScriptSourceSection.POPUP_MIG");//$NON-NLS-1$
	public static final String POPUP_MIG_DATA = IAManager.getString("DeploymentScriptSourceSection.MIGRATE_DATA_STR");//$NON-NLS-1$
	public static final String HNDL_ADD_DIAG_TITLE = IAManager.getString("DeploymentScriptSourceSection.HNDL_ADD_DIAG_TITLE");//$NON-NLS-1$
	public static final String HNDL_ADD_DIAG_DESC = IAManager.getString("DeploymentScriptSourceSection.HNDL_ADD_DIAG_DESC");//$NON-NLS-1$
	

	/**
	 * Viewer taken from the table part in createClient. Every handler reads its selection, so none
	 * of them can run before createClient.
	 */
	private TableViewer m_srcModelsTable;
	/**
	 * Editing model resolved in createClient from the editor's input context. It is the object
	 * this section listens to.
	 */
	private DeploymentScriptEditingModel m_model;
	
	/**
	 * Each index is a position in the label array passed to the superclass constructor.
	 * buttonSelected and setButtonEnabled both depend on this order.
	 */
	private static final int ADD_BUTTON_IDX = 0;
	private static final int UP_BUTTON_IDX = 1;
	private static final int DOWN_BUTTON_IDX = 2;
	private static final int MIGRATE_OBJECTS_BUTTON_IDX = 3;
	

	/**
	 * Creates the section with four buttons and puts a help hyperlink in its title bar. The table
	 * itself is built later, in createClient.
	 */
	public DeploymentScriptSourceSection(FormPage page, Composite parent, FormToolkit toolkit) {
		super(page, parent, Section.DESCRIPTION, new String[] {
				SECTION_ADD,
				SECTION_UP,
				SECTION_DOWN,
				SECTION_MIG
			}); 
		this.getSection().setText(SECTION_TITLE); 
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(this.getSection(), "com.ibm.dbtools.cme.doc.source_models_display_section");
		
        // The hyperlink becomes the section's text client, so it appears in the title bar.
        // Clicking it opens the same help context that is registered on the section.
        final ImageHyperlink info = new ImageHyperlink(this.getSection(), SWT.NONE);
		toolkit.adapt(info, true, true);
		Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/help.gif");
		info.setImage(image);
		info.setText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP"));
		info.setToolTipText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP"));
		info.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp("com.ibm.dbtools.cme.doc.source_models_display_section");
			}
		});
 		// Gives the link the title bar's gradient background so it matches the bar behind it.
 		info.setBackground(this.getSection().getTitleBarGradientBackground());
 		this.getSection().setTextClient(info);
 		
	}
	
	/**
	 * The model is fetched before the viewer is filled, and initialize runs last because it needs
	 * both m_model and m_srcModelsTable. The label provider is wrapped in the workbench decorator,
	 * so file decorations appear on the rows.
	 */
	public void createClient(Section section, FormToolkit toolkit) {
		Composite container = createClientContainer(section, 2, toolkit);
		TablePart tablePart = getTablePart();
		m_model = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext().getModel();
		createViewerPartControl(container, SWT.FULL_SELECTION, 2, toolkit, SECTION_DESC);
		m_srcModelsTable = tablePart.getTableViewer();
		m_srcModelsTable.setContentProvider(new TableContentProvider());
		m_srcModelsTable.setLabelProvider(new DecoratingLabelProvider(new TableLabelProvider(), 
					ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
		toolkit.paintBordersFor(container);
		section.setClient(container);
		initialize();
	}

	/**
	 * Routes each button to its handler by its position in the label array. Any other index is
	 * ignored.
	 */
	protected void buttonSelected(int index) {
		switch (index) {
			case ADD_BUTTON_IDX :
				handleAdd();
				break;
			case UP_BUTTON_IDX :
				handleUp();
				break;
			case DOWN_BUTTON_IDX :
				handleDown();
				break;
			case MIGRATE_OBJECTS_BUTTON_IDX :
				handleMigrateObjects();
				break;
				
			default :
				break;
		}
	}
	/**
	 * Handles the workbench delete action and the migrate label used as an id. Returning true
	 * tells the caller the action was consumed; any other id returns false.
	 */
	public boolean doGlobalAction(String actionId) {
		if ((actionId.equals(ActionFactory.DELETE.getId()))) {
			handleDelete();
			return true;
		}
		if ((actionId.equals(DeploymentScriptSourceSection.POPUP_MIG_OBJ))) {
			handleMigrateObjects();
			return true;
		}
		
		return false;
	}

	/**
	 * No menu is shown when the selection is empty. Both actions are added even for a read-only
	 * model, but they are disabled there.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		ISelection selection = m_srcModelsTable.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		Action miObjectAction = new Action(POPUP_MIG_OBJ) {			
			public void run() {
				handleMigrateObjects();
			}
		};
		miObjectAction.setEnabled(m_model.isEditable());		
		manager.add(miObjectAction);
		manager.add(new Separator());
		Action deleteAction = new Action(POPUP_DELETE) { 
			public void run() {
				handleDelete();
			}
		};
		deleteAction.setEnabled(m_model.isEditable());		
		manager.add(deleteAction);
	}

	/**
	 * Buttons are updated only for an editable model. In a read-only model they keep the disabled
	 * states set by initialize.
	 */
	public void selectionChanged(IStructuredSelection selection) {
		if(m_model.isEditable()){
			updateButtons();
		}
	}

	/**
	 * Only the first selected element is used, and only if it is a source model node. Its file
	 * name is read as a workspace path and resolved to an IFile. The platform adapter manager then
	 * turns that file into a CmeUIAdapter. The compare action receives the pair {source, target
	 * database} through selectionChanged before run is called, and the history event is recorded
	 * afterwards.
	 */
	private void handleMigrateObjects() {
	     Object selection = ((IStructuredSelection) m_srcModelsTable.getSelection()).getFirstElement();
	     if (selection instanceof DeploymentScriptDBSourceModelNode) {	    	
	           	     
	    	 IPath temp = new Path(((DeploymentScriptDBSourceModelNode) selection).getFileName());
	    	 IFile chgcmd = ResourcesPlugin.getWorkspace().getRoot().getFile(temp);
	    	 	    	 
	    	 IAdapterManager mgr = Platform.getAdapterManager();
	    	 CmeUIAdapter source = mgr.getAdapter(chgcmd, CmeUIAdapter.class);
	    			   		 
	    	 Database targetDB = getTargetDatabase();
	    	 IStructuredSelection migselection = new StructuredSelection(new Object[]{source, targetDB});
	    	 CompareWithEachOtherAction mig = new CompareWithEachOtherAction();
	    	 // selectionProvider is the no-op provider field; here it serves only as the event's
	    	 // source.
	    	 mig.selectionChanged(new SelectionChangedEvent(selectionProvider, migselection));
	    	 mig.run();
	    	 recordHistoryEvent();
	    	
	     }
	}
	
	/**
	 * Returns the Database object in the target connection.
	 * @return the target model <code>Database</code> of the overview page.
	 */
	private Database getTargetDatabase() {
		return ((DeploymentScriptEditor)getPage().getEditor()).getOverviewPage().getTargetModelDatabase();
	}
	/**
	 * Adds a "migrate" event to the history parent node under the script base. A CoreException is
	 * only logged, so the caller carries on.
	 */
	private void recordHistoryEvent() {
		InputContext context = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
		DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
		try {
			parent.addEvent("migrate");
		}
		catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/**
	 * Removes only the first selected source model node from the base node. The table is not
	 * refreshed here; modelChanged refreshes it when a REMOVE event arrives.
	 */
	private void handleDelete() {
		
		Object selection = ((IStructuredSelection) m_srcModelsTable.getSelection()).getFirstElement();
		
		if (selection!=null && selection instanceof DeploymentScriptDBSourceModelNode) {			
			final DeploymentScriptDBSourceModelNode srcMdl = (DeploymentScriptDBSourceModelNode)selection;
			DeploymentScriptBaseNode basenode = srcMdl.getDeploymentScriptModel().getDeploymentScriptBase();
			try {
				basenode.remove(srcMdl);
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);	
			}
		}
		markDirty();
	}

	/**
	 * Up and Down both need at least two rows. Up needs the selected index to be above 0, and Down
	 * needs it to be before the last row. For example, with 3 rows: index 0 enables only Down,
	 * index 2 enables only Up, and index 1 enables both. Migrate only needs a selection.
	 */
	private void updateButtons() {
		Table table = m_srcModelsTable.getTable();
		TableItem[] items = table.getSelection();
		boolean hasSelection = items.length > 0;
		boolean canMove = table.getItemCount() > 1;
		TablePart tp = getTablePart();
		tp.setButtonEnabled(UP_BUTTON_IDX, canMove && hasSelection && table.getSelectionIndex() > 0);
		tp.setButtonEnabled(DOWN_BUTTON_IDX, canMove && hasSelection && table.getSelectionIndex() < table.getItemCount() - 1);
		if (table.getItemCount() > 1) {
		}		
		tp.setButtonEnabled(MIGRATE_OBJECTS_BUTTON_IDX, hasSelection);
		
	}

	/**
	 * Returns when the selection is already on the last row. Otherwise it swaps the row with the
	 * next one and marks the section dirty.
	 */
	private void handleDown() {
		TablePart part = getTablePart();
		Table tbl = part.getTableViewer().getTable();
		int index = tbl.getSelectionIndex();
		if (index == tbl.getItemCount() - 1) {
			return;
		}
		swap(index, index + 1);
		markDirty();

	}

	/**
	 * The check index < 1 covers both the first row (0) and no selection (-1).
	 */
	private void handleUp() {
		Table tbl = getTablePart().getTableViewer().getTable();
		int index = tbl.getSelectionIndex();
		if (index < 1) {
			return;
		}
		swap(index, index - 1);
		markDirty();
	}

	/**
	 * Reads the model nodes from the table items, so every row's data must be a
	 * DeploymentScriptDBSourceModelNode. The swap happens in the DB models node and is announced
	 * as a "models_order" property change. refresh then keeps the same node selected at its new
	 * index, so updateButtons works from the moved position. Any exception, such as a bad cast or
	 * an index out of range, is only logged.
	 */
	public void swap(int index1, int index2) {
		Table table = getTablePart().getTableViewer().getTable();
		DeploymentScriptDBSourceModelNode src1 = (DeploymentScriptDBSourceModelNode) table.getItem(index1).getData();
		DeploymentScriptDBSourceModelNode src2 = (DeploymentScriptDBSourceModelNode) table.getItem(index2).getData();
		try {
			DeploymentScriptBaseNode base = m_model.getDeploymentScriptBase();
			if(base.getSourceModels() != null)	{
				base.getDBModel().swap(src1, src2);
				m_model.getDeploymentScriptBase().firePropertyChanged(base.getDBModel(), "models_order",src1,src2);
				refresh();
				updateButtons();
			}		
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Opens a workspace tree dialog filtered to .dbm files, leaving out paths already in the
	 * script. For each IFile the user picks, it gets or creates the DB models node. It then
	 * creates a "sourceModelFile" node whose name attribute is the file's full workspace path and
	 * adds it to the base. For example, picking a.dbm in project proj stores "/proj/a.dbm", the
	 * same form that handleMigrateObjects resolves with getFile.
	 */
	private void handleAdd() {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getPage().getSite().getShell(),
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		Class[] acceptedClasses = new Class[] { IFile.class };
		dialog.setTitle(HNDL_ADD_DIAG_TITLE);
		dialog.setMessage(HNDL_ADD_DIAG_DESC);
		InputContext input = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		final DeploymentScriptEditingModel m_mdl = input.getModel();
		DeploymentScriptBaseNode base = m_mdl.getDeploymentScriptBase();
		// Every existing entry is cast to a source model node, so the list may hold only such
		// nodes. Their paths form the exclusion set.
		Object[] alreadyAdded = base.getSourceModels();
		HashSet<IPath> disabledFiles = new HashSet<IPath>();		
		for (int j = 0; j < alreadyAdded.length; j++) {
			DeploymentScriptDBSourceModelNode sourcemodel = (DeploymentScriptDBSourceModelNode)alreadyAdded[j];
			disabledFiles.add(new Path(sourcemodel.getFileName()));				
		}	
		// models already in the script are filtered out of the dialog
		dialog.addFilter(new SourceModelFilter(disabledFiles));		
		// The dialog's root is the workspace that contains the model's resource, so files in any
		// project can be chosen.
		dialog.setInput(m_model.getUnderlyingResource().getWorkspace());
		if (dialog.open() == Window.OK) {
			Object[] elements = dialog.getResult();
			if (elements.length > 0) {
				for (int i = 0; i < elements.length; i++) {
					if (elements[i] instanceof IFile) {
						IFile elem = (IFile)elements[i];
						IPath path = elem.getFullPath();
						
						if (elem instanceof IFolder) {
							path = path.addTrailingSeparator();
						}												
						DeploymentScriptDBModelsNode parent = m_model.getDeploymentScriptBase(true).getDBModel();
						// Creates the "model" node when the script has none yet, so the first
						// source file has a parent.
						if(parent==null)
							parent = (DeploymentScriptDBModelsNode)m_model.getDeploymentScriptFactory().createDocumentNode("model", m_model.getDeploymentScriptBase());
						DeploymentScriptDBSourceModelNode srcModelNode = (DeploymentScriptDBSourceModelNode)m_model.getDeploymentScriptFactory().createDocumentNode("sourceModelFile", parent);
						try {
							srcModelNode.setXMLAttribute("name", path.toString());
							m_model.getDeploymentScriptBase().add(srcModelNode);
						} catch (CoreException e) {
							ChgMgrUiPlugin.logException(e);
						}
						
					}
				}
			}
		}
		markStale();
		markDirty();
	}

	/**
	 * Loads the table and enables Add only for an editable model. Up, Down and Migrate stay off
	 * until a selection arrives. The listener added here is removed in dispose.
	 */
	public void initialize() {
		m_srcModelsTable.setInput(m_model.getDeploymentScriptBase().getSourceModels());
		getTablePart().setButtonEnabled(ADD_BUTTON_IDX, m_model.isEditable());
		getTablePart().setButtonEnabled(UP_BUTTON_IDX, false);
		getTablePart().setButtonEnabled(DOWN_BUTTON_IDX, false);
		getTablePart().setButtonEnabled(MIGRATE_OBJECTS_BUTTON_IDX, false);
		m_model.addModelChangedListener(this);
	}

	/**
	 * Returns early while no content provider is set, which is the case before createClient. The
	 * selection is saved before the input is reset and restored afterwards, so the same node stays
	 * selected.
	 */
	public void refresh() {
		if (m_srcModelsTable.getContentProvider() == null) {
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) m_srcModelsTable.getSelection();
		m_srcModelsTable.setInput(m_model.getDeploymentScriptBase().getSourceModels());
		if (selection != null && !selection.isEmpty()) {
			m_srcModelsTable.setSelection(selection);
		}
		super.refresh();
		updateButtons();
	}

	/**
	 * WORLD_CHANGED only marks the section stale. For other events, only the first changed object
	 * is examined. A source model node marks the section dirty; insert, remove and change events
	 * refresh the table, and other events without a property update only that row's labels. A DB
	 * models node resets the input. The selection captured at the start is restored at the end.
	 */
	public void modelChanged(IModelChangedEvent event) {
		
		if (event.getChangeType() == IModelChangedEvent.WORLD_CHANGED) {
			markStale();
			return;
		}
		
		IStructuredSelection selection = (IStructuredSelection) m_srcModelsTable.getSelection();
		Object changeObject = event.getChangedObjects()[0];
		
		if (changeObject instanceof DeploymentScriptDBSourceModelNode) {			
			markDirty();
			if (event.getChangeType() == IModelChangedEvent.INSERT) {
				refresh();
			} else if (event.getChangeType() == IModelChangedEvent.REMOVE) {
				refresh();
			} else if (event.getChangeType() == IModelChangedEvent.CHANGE) {
				refresh();
			} else {
				if (event.getChangedProperty() == null) {
					m_srcModelsTable.update(changeObject, null);
				}
			}
		}
		else if (changeObject instanceof DeploymentScriptDBModelsNode) {			
			markDirty();
			m_srcModelsTable.setInput(m_model.getDeploymentScriptBase().getSourceModels());
			refresh();
		}
		// When the changed object is the table's own input, the section is marked stale.
		if (changeObject.equals(m_srcModelsTable.getInput())) {
			markStale();
		}

		if (selection != null && !selection.isEmpty()) {
			m_srcModelsTable.setSelection(selection);
		}
	}

	public void setFocus() {
		m_srcModelsTable.getTable().setFocus();
	}

	/**
	 * The null check covers a section disposed before createClient set the model.
	 */
	public void dispose() {
		if (m_model != null) {
			m_model.removeModelChangedListener(this);
		}
		super.dispose();
	}

	/**
	 * Only an IPluginLibrary is accepted. It is selected and revealed in the table, and the method
	 * returns whether the input was handled.
	 */
	public boolean setFormInput(Object object) {
		if (object instanceof IPluginLibrary) {
			m_srcModelsTable.setSelection(new StructuredSelection(object), true);
			return true;
		}
		return false;
	}
	
	/**
	 * A double-click starts migration, but only when the model is editable.
	 */
	public void handleDoubleClick(IStructuredSelection selection) {		
		if (m_model.isEditable()) {
			handleMigrateObjects();
		}		
	}

	/**
	 * Ignores the viewer's input and reads the source models from the editor's input context each
	 * time it is called.
	 */
	class TableContentProvider extends ListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object parent) {
			InputContext input = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
			final DeploymentScriptEditingModel model = input.getModel();
			return model.getDeploymentScriptBase().getSourceModels();
		}
	}
	/**
	 * Passes the excluded paths to the superclass filter and limits the visible extensions to
	 * "dbm".
	 */
	class SourceModelFilter extends CMESQLFileFilter {
		public SourceModelFilter(HashSet files) {			
			super(files);
			String[] exts = {"dbm"};
			setExts(exts);
		}
	}
	
	/**
	 * Source model nodes get the database icon and their file name. Any other object gets no image
	 * and empty text.
	 */
	class TableLabelProvider extends LabelProvider {
		public Image getImage(Object p_obj) {
			if (p_obj instanceof DeploymentScriptDBSourceModelNode) {
				Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/database.gif");
				return image;
			}
			return null;
		}

		public String getText(Object p_obj) {
			if (p_obj instanceof DeploymentScriptDBSourceModelNode) {
				return ((DeploymentScriptDBSourceModelNode) p_obj).getFileName();
			}
			return "";
		}
	}
	
	/**
	 * Provider with no behavior. It exists only to act as the source of the SelectionChangedEvent
	 * built in handleMigrateObjects.
	 */
	private ISelectionProvider selectionProvider = new ISelectionProvider() {
		public void addSelectionChangedListener(ISelectionChangedListener listener) {}
		public ISelection getSelection() { return null;	}
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {}
		public void setSelection(ISelection selection) {}	
	};

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. " +
		"5724-L29" +
		" (C) Copyright Example Corp. " +
		"2005" +
		". All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
