/*
 * Lets the user pick database objects from a source database and build a list of them to migrate.
 * A folder tree on the left selects a leaf folder. The filter text saved for that folder is put
 * back in the filter field, and a filtering pass fills the checkbox table on the right. Typing in
 * the filter field starts a delayed worker thread, so quick keystrokes cancel earlier passes and
 * only the last one runs filterContents on the UI thread. Checked rows are tracked in
 * checkedObjects; the Add button copies them, without duplicates, into selectedObjects. That list
 * feeds the lower table and decides whether the page is complete. setSourceDB needs createControl
 * to have run first, because it uses folderTree.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.dialog.filter.OLFilterExpression;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentListener;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentProvider;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentSource;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListModel;
import com.ibm.datatools.dse.ui.internal.objectlist.prop.impl.ObjectListContext;
import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.MigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ModelMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ScriptMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

public class ChooseSourceObjects extends WizardPage {
	/**
	 * Debounce delay in milliseconds for filtering triggered by typing; folder selection filters
	 * with no delay.
	 */
	private static final int DEFAULT_FILTER_DELAY = 500;
	private IStructuredSelection m_selection;
	private final ChangeManagementEditor editor;
	private Button addToListButton;
	private List<EObject> checkedObjects = new ArrayList<EObject>();
	private ObjectListContentProvider filteredContentProvider = null;
	/**
	 * Last filter text per folder, keyed by object identity rather than equals, so each folder
	 * instance keeps its own entry. filterContents writes it and folder selection reads it back.
	 */
	private final Map<FlatFolder, String> filters = new IdentityHashMap<FlatFolder, String>();
	private CheckboxTableViewer filteredTableViewer;
	private ObjectListModel model;
	private Text qfilterField;
	private FlatFolder selectedFolder = null;
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	/**
	 * True when the wizard's migrate strategy is model- or script-based; each leaf folder gets it
	 * through setNoConnection when it is selected.
	 */
	private boolean isPDMorDDL;
	/**
	 * Objects chosen for migration, in the order they were added; the Add button keeps it free of
	 * duplicates and nulls, and its size drives canFlipToNextPage.
	 */
	private Collection<EObject> selectedObjects = new ArrayList<EObject>();
	private TableViewer addedObjectsTableViewer;
	private SelectedListContentProvider addedObjectsContentProvider;
	private Database sourceDB;
	/**
	 * Built by createFolderTree inside expTree, so expTree must exist before that call.
	 */
	FlatFolderTree folderTree;
	Composite expTree;

	public Collection<EObject> getSelectedObjects() {
		return selectedObjects;
	}

	class TableSelectionDropAdapter extends ViewerDropAdapter {
		IStructuredSelection selection;

		TableSelectionDropAdapter(TableViewer p_viewer) {
			super(p_viewer);
			this.setFeedbackEnabled(false);
		}

		/**
		 * Returns true only when validateDrop captured a structured selection for this drop;
		 * otherwise the drop is refused.
		 */
		public boolean performDrop(Object p_data) {
			boolean result = false;
			if (selection != null) {
				Object[] sources = selection.toList().toArray(
						new Object[selection.size()]);
				ArrayList<EObject> filterEObject = new ArrayList<EObject>();
				if (sources != null) {
					for (Object o : sources) {
						if (o instanceof EObject){
							filterEObject.add((EObject) o);
						}
					}
				}
				EObject[] itemsToDrop = filterEObject
						.toArray(new EObject[filterEObject.size()]);
				result = true;
			}
			return result;
		}

		/**
		 * Accepts only LocalSelectionTransfer data that converts to an IStructuredSelection and
		 * keeps it for performDrop. Any other case resets the stored selection to null, so an
		 * earlier valid drag cannot leak into a later drop.
		 */
		public boolean validateDrop(Object p_target, int p_operation,
				TransferData p_transferType) {
			boolean valid = false;
			if (LocalSelectionTransfer.getInstance().isSupportedType(
					p_transferType)) {
				Object sel = LocalSelectionTransfer.getInstance()
						.nativeToJava(p_transferType);
				if (sel instanceof IStructuredSelection) {
					selection = (IStructuredSelection) sel;
					valid = true;
				}
			}
			if (!valid) {
				selection = null;
			}
			return valid;
		}
	}

	class TableViewerDragAdapter extends DragSourceAdapter {
		TableViewer viewer = null;

		public TableViewerDragAdapter(TableViewer viewer) {
			this.viewer = viewer;
		}

		/**
		 * Clears the event data once the drag ends, so the event no longer holds the selection.
		 */
		public void dragFinished(DragSourceEvent p_event) {
			p_event.data = null;
		}

		/**
		 * Publishes the viewer's current selection through the shared LocalSelectionTransfer
		 * instance as a copy operation. An empty selection cancels the drag by setting doit to
		 * false.
		 */
		public void dragStart(DragSourceEvent event) {
			StructuredSelection selection = (StructuredSelection) viewer
					.getSelection();
			event.dataType = LocalSelectionTransfer.getInstance()
					.getSupportedTypes()[0];
			event.data = selection;
			event.detail = DND.DROP_COPY;
			if (selection.isEmpty()) {
				event.doit = false;
			} else {
				if (!selection.isEmpty()) {
					LocalSelectionTransfer.getInstance().setSelection(selection);
					event.doit = true;
				}
			}
		}

		/**
		 * Supplies the viewer's selection again when the drop target asks for the data, using the
		 * same transfer type and copy operation as dragStart.
		 */
		public void dragSetData(DragSourceEvent p_event) {
			p_event.dataType = LocalSelectionTransfer.getInstance()
					.getSupportedTypes()[0];
			p_event.data = viewer.getSelection();
			p_event.detail = DND.DROP_COPY;
		}
	}

	public ChooseSourceObjects(String p_pageLabel, ChangeManagementEditor p_editor) {
		super(p_pageLabel);
		this.editor = p_editor;
		// The catalog database from the editor is the initial tree input; setSourceDB can replace
		// it later.
		sourceDB = p_editor.getCatalogDatabase();
	}

	public Database getSourceDB() {
		return sourceDB;
	}

	/**
	 * Replaces the tree input and recomputes isPDMorDDL from the strategy on the wizard's source
	 * model page. This needs folderTree to exist and the owning wizard to be a
	 * MigrateObjectsFromOAEWizard, or the cast fails.
	 */
	public void setSourceDB(Database sourceDB) {
		this.sourceDB = sourceDB;
		folderTree.getTreeViewer().setInput(this.sourceDB);
		MigrateObjectsStrategy strategy = ((MigrateObjectsFromOAEWizard)getWizard()).m_sourceModelPage.getMigrateObjectsStrategy();
		isPDMorDDL = ((strategy instanceof ModelMigrateObjectsStrategy) ||
		              (strategy instanceof ScriptMigrateObjectsStrategy));
	}

	private void createFolderTree(Composite parent) {
		Services services = editor.getServices();
		// The tree is always placed in expTree, whatever parent is passed in.
		folderTree = new FlatFolderTree(sourceDB, expTree, services);
		// Refresh the filter field and the object list when a folder is
		// selected.
		folderTree.addSelectionListener(new ISelectionChangedListener() {
			final ChooseSourceObjects dlg = ChooseSourceObjects.this;

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				if ((selection == null) || (selection.isEmpty())) {
					return;
				}

				// Only the first selected element is used, and it is assumed to be a FlatFolder.
				dlg.selectedFolder = (FlatFolder) selection.getFirstElement();
				FlatFolder[] children = dlg.selectedFolder.getChildren();
				// Only leaf folders, with null or empty children, trigger filtering; selecting a
				// folder that has subfolders changes nothing but selectedFolder.
				if ((children == null) || (children.length <= 0)) {
					dlg.selectedFolder.setNoConnection(isPDMorDDL);
					Display disp = Display.getCurrent();
					if ((disp == null) || (disp.isDisposed())) {
						return;
					}
					// Restores the filter last used for this folder, or "%" if it has none yet,
					// before filtering, so the pass below uses that text.
					final String filterstring = dlg.filters.get(dlg.selectedFolder);
					disp.syncExec(new Runnable() {
						public void run() {
							dlg.qfilterField
									.setText(filterstring != null ? filterstring
											: "%");
						}
					});
					// No delay here: a folder click filters at once, unlike typing.
					startNewFilteringThread(false);
				}
			}
		});
	}

	/**
	 * Lays out a three-column grid: the folder tree on the left, the filter field and checkbox
	 * table in the middle, and the Add/select buttons in the third column. A bottom panel spans
	 * all three columns and holds the chosen-objects table with its own buttons.
	 */
	public void createControl(Composite parent) {
		Composite inner = new Composite(parent, SWT.NONE);
		inner.setLayoutData(new GridData(GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_FILL));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		inner.setLayout(layout);
		Composite leftPanel = new Composite(inner, 2049);
		leftPanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		Label label = new Label(leftPanel, SWT.WRAP);
		label.setText(IAManager.AlterDropInCMSEDialog_LeftPanelLabel);
		label.setToolTipText(IAManager.AlterDropInCMSEDialog_LeftPanelToolTip);
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		expTree = new Composite(leftPanel, SWT.NONE);
		// Must run after expTree is assigned above, since createFolderTree builds the tree in that
		// field.
		createFolderTree(expTree);
		GridLayout leftLayout = new GridLayout();
		leftLayout.numColumns = 1;
		leftLayout.marginHeight = 0;
		leftLayout.marginWidth = 0;
		leftPanel.setLayout(leftLayout);
		expTree.setLayout(leftLayout);
		expTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite rightPanel = new Composite(inner, 2049);
		rightPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout rightLayout = new GridLayout();
		rightLayout.numColumns = 1;
		rightLayout.marginHeight = 0;
		rightLayout.marginWidth = 0;
		rightPanel.setLayout(rightLayout);

		Label label2 = new Label(rightPanel, SWT.WRAP);
		label2.setText(IAManager.ChooseSourceObjects_DatabaseObjectSelection);
		label2.setToolTipText(IAManager.ChooseSourceObjects_SelectObjectsToCompareAndMigrate);
		label2.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));	
		createSearchField(rightPanel);

		Composite tableComposite = new Composite(rightPanel, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout tableLayout = new GridLayout();
		tableLayout.marginHeight = 0;
		tableLayout.marginWidth = 0;
		tableComposite.setLayout(tableLayout);
		createFilteredTableViewer( tableComposite);

		// Add the Add to selection list button
		createButtonsForButtonBar(inner);

		// Create the buttons for the Added Object Table
		Composite bottomPanel = new Composite(inner, 2049);
		bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		GridLayout bottomLayout = new GridLayout();
		rightLayout.numColumns = 1;
		rightLayout.marginHeight = 0;
		rightLayout.marginWidth = 0;
		bottomPanel.setLayout(bottomLayout);
		Label label3 = new Label(bottomPanel, SWT.WRAP);
		label3.setText(IAManager.MigrateObjectsWizard_ChooseSourceObjects_ObjectListLabel);
		label3.setToolTipText(IAManager.MigrateObjectsWizard_ChooseSourceObjects_ObjectListLabelTooltip);
		label3.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

		Composite selectedObjectsComposite = new Composite(bottomPanel, SWT.NONE);
		selectedObjectsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout selectedObjectsLayout = new GridLayout();
		selectedObjectsLayout.marginHeight = 0;
		selectedObjectsLayout.marginWidth = 0;
		selectedObjectsComposite.setLayout(selectedObjectsLayout);
		createAddedObjectsTableViewer(selectedObjectsComposite);

		Composite bar = new Composite(bottomPanel, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		bar.setLayout(gridLayout);
		Button selectAll = new Button(bar, SWT.PUSH);
		selectAll.setText(IAManager.AlterDropInCMSEDialog_SelectAllButton);
		selectAll.setFont(parent.getFont());
		setButtonLayoutData(selectAll);
		// Selects, without checking, every row currently shown in the lower table; does nothing
		// until that table has had an input.
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (addedObjectsContentProvider.input != null) {
					StructuredSelection selection = new StructuredSelection(
							addedObjectsContentProvider.input);
					addedObjectsTableViewer.setSelection(selection);
				}
			}
		});

		Button deselectAll = new Button(bar, SWT.PUSH);
		deselectAll.setText(IAManager.AlterDropInCMSEDialog_DeSelectAllButton);
		deselectAll.setFont(parent.getFont());
		setButtonLayoutData(deselectAll);
		deselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addedObjectsTableViewer.setSelection(new StructuredSelection());
			}
		});

		Button removeSelectedButton = new Button(bar, SWT.PUSH);
		removeSelectedButton
				.setText(IAManager.MigrateObjectsWizard_ChooseSourceObjects_DeleteSelected);
		removeSelectedButton.setFont(bar.getFont());
		setButtonLayoutData(removeSelectedButton);
		// Removes the highlighted rows from selectedObjects, then pushes the list back through the
		// content provider. That call rebuilds the rows and re-evaluates page completion, so
		// removing the last object makes the page incomplete again.
		removeSelectedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				StructuredSelection selection = (StructuredSelection) addedObjectsTableViewer
						.getSelection();
				for (Object selObj : selection.toArray()) {
					selectedObjects.remove(selObj);
				}
				addedObjectsContentProvider.inputChanged(
						addedObjectsTableViewer, selectedObjects,
						selectedObjects);
			}
		});

		setControl(inner);
		// The page starts incomplete; SelectedListContentProvider.inputChanged sets completion
		// once objects are added.
		setPageComplete(false);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(inner, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz_add_source_objects");
	}

	private void createSearchField(Composite parent) {
		Composite search = new Composite(parent, SWT.NONE);
		search.setFont(parent.getFont());
		search.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		search.setLayout(layout);
		Label qfilterLabel = new Label(search, SWT.NONE);
		qfilterLabel.setLayoutData(new GridData(SWT.LEFT));
		qfilterLabel.setText(IAManager.AlterDropInCMSEDialog_filterLabel);
		Display display = Display.getCurrent();
		if ((display != null) && (!display.isDisposed())) {
			Font ofont = qfilterLabel.getFont();
			FontData fontdata = ofont.getFontData()[0];
			Font labelFont = new Font(display, "Ariel",
					fontdata.getHeight(), SWT.BOLD);
			qfilterLabel.setFont(labelFont);
		}
		qfilterField = new Text(search, SWT.DROP_DOWN|SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		qfilterField.setLayoutData(data);
		// "%" is also the default put back by folder selection when a folder has no saved filter.
		qfilterField.setText("%");
		qfilterField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting all text on focus means the next keystroke replaces the whole filter.
				qfilterField.selectAll();
			}

			public void focusLost(FocusEvent e) {
			}
		});
		qfilterField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Each key press restarts the delayed worker. The field text is read later, when
				// filterContents runs, not at the moment of the key press.
				startNewFilteringThread(true);
				super.keyPressed(e);
			}
		});
	}

	/**
	 * Builds the lower table of chosen objects: one column weighted 100 so it fills the width,
	 * sized to about 20 characters high and 50 wide.
	 */
	private void createAddedObjectsTableViewer(Composite parent) {
		Table objectsTable = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.VIRTUAL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = convertHeightInCharsToPixels(20);
		data.widthHint = convertWidthInCharsToPixels(50);
		objectsTable.setLayoutData(data);
		objectsTable.setFont(parent.getFont());
		new TableColumn(objectsTable, SWT.NONE);
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(100));
		objectsTable.setLayout(layout);
		addedObjectsTableViewer = new TableViewer(objectsTable);
		addedObjectsContentProvider = new SelectedListContentProvider();
		addedObjectsTableViewer.setLabelProvider(new SelectedListLabelProvider());
		addedObjectsTableViewer.setContentProvider(addedObjectsContentProvider);
	}

	/**
	 * Drag from the filtered table and drop on the lower table, both limited to copy operations
	 * through LocalSelectionTransfer.
	 */
	private void setupDND() {
		int operations = DND.DROP_COPY;
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer
				.getInstance() };
		filteredTableViewer.addDragSupport(operations, transfers,
				new TableViewerDragAdapter(filteredTableViewer));
		addedObjectsTableViewer.addDropSupport(operations, transfers, 
		       new TableSelectionDropAdapter(addedObjectsTableViewer));
	}

	private void createFilteredTableViewer(Composite parent) {
		filteredTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER | SWT.VIRTUAL);
		filteredTableViewer
				.addCheckStateListener(new ICheckStateListener() {
					// Mirrors each check or uncheck into checkedObjects; elements are assumed to
					// be EObjects.
					public void checkStateChanged(CheckStateChangedEvent event) {
						EObject element = (EObject) event.getElement();
						if (event.getChecked()) {
							checkedObjects.add(element);
						} else {
							checkedObjects.remove(element);
						}
					}
				});
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = convertHeightInCharsToPixels(20);
		data.widthHint = convertWidthInCharsToPixels(50);
		filteredTableViewer.getTable().setLayoutData(data);
		filteredTableViewer.getTable().setFont(parent.getFont());
		model = new ObjectListModel();
		filteredContentProvider = new ObjectListContentProvider(model);
		filteredTableViewer.setLabelProvider(new ObjectLabelProvider());
		filteredTableViewer.setContentProvider(filteredContentProvider);
		model.addContentListener(new ObjectListContentListener() {
			public void contextChanged(ObjectListContext context) {
			}

			public void contentChanged(ObjectListContentSource source) {
				// The model reports content changes here; the item count of the virtual table is
				// updated from them, not from filterContents directly.
				updateItemCount();
			}
		});
	}

	/**
	 * Hands the item-count update to ObjectListUtility.runTaskInUIThread, so the table is only
	 * touched through that UI-thread helper.
	 */
	private void updateItemCount() {
		ObjectListUtility.runTaskInUIThread(new Runnable() {
			public void run() {
				updateItemCountUI();
			}
		});
	}

	private void updateItemCountUI() {
		int count = model.getContentCount();
		filteredTableViewer.setItemCount(count);
	}

	/**
	 * The most recent filter worker. Only its stop flag is set when it is replaced; the old thread
	 * still wakes up and then exits.
	 */
	FilterWorkerThread thread = null;

	/**
	 * Stops the previous worker before starting a new one. Example: keys at 0, 200 and 400 ms
	 * start three workers. The first two see stop set when they wake at 500 and 700 ms, and only
	 * the third runs filterContents, at about 900 ms.
	 */
	private void startNewFilteringThread(boolean delay) {
		if (thread != null) {
			thread.stopThread();
		}
		thread = new FilterWorkerThread(delay ? DEFAULT_FILTER_DELAY : 0);
		thread.start();
	}

	class FilterWorkerThread extends Thread {
		boolean stop = false;
		int waitTime = DEFAULT_FILTER_DELAY;

		public FilterWorkerThread(int waitTime) {
			this.waitTime = waitTime;
		}

		public void stopThread() {
			stop = true;
		}

		/**
		 * Waits on its own monitor for waitTime milliseconds when it is positive. Nothing shown
		 * calls notify, so the wait just times out. The stop flag is checked afterwards, so a
		 * worker replaced during its wait posts nothing.
		 */
		public void run() {
			try {
				synchronized (this) {
					if (waitTime > 0) {
						this.wait(waitTime);
					}
					if (!stop) {
						Display display = editor.getSite().getShell()
								.getDisplay();

						if (!display.isDisposed()) {
							// asyncExec only calls run on the object it is given; this Thread is
							// used as a Runnable and is never started.
							display.asyncExec(new Thread() {
								public void run() {
									filterContents();
								}
							});
						}
					}
				}
			} catch (InterruptedException x) {
			}
		}
	}

	/**
	 * Runs one filtering pass for selectedFolder and does nothing if no folder has been selected.
	 * It clears all checks first, because the rows are about to be replaced. It then points the
	 * model at the folder, saves and applies the filter text, and makes the content provider
	 * reload the folder.
	 */
	void filterContents() {
		if (selectedFolder == null) {
			return;
		}
		Display disp = Display.getCurrent();
		if ((disp == null) || (disp.isDisposed())) {
			return;
		}
		disp.syncExec(new Runnable() {
			final ChooseSourceObjects dlg = ChooseSourceObjects.this;

			public void run() {
				dlg.filteredTableViewer.setCheckedElements(new Object[0]);
				dlg.checkedObjects.clear();
			}
		});
		// The context must be set before the filter is read from the model's filterer, so the
		// filter applies to this folder's list.
		model.setContext(ObjectListContext.contextForContainer(selectedFolder));
		String filterstring = qfilterField.getText();
		// Saved per folder so that coming back to the folder later restores this text.
		filters.put(selectedFolder, filterstring);
		OLFilterExpression filter = model.objectListFilterer.getCurrentFilter();
		filter.setSimpleFilterForCMSE(filterstring);
		// A null old input and the folder as new input make the provider load the folder's
		// objects; the model listener then updates the item count.
		filteredContentProvider.inputChanged(filteredTableViewer, 	null, selectedFolder);
	}

	/**
	 * Builds the column of buttons between the filtered table and the bottom panel: Add, Select
	 * All and Deselect All for the checkbox table.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		bar.setLayout(gridLayout);
		addToListButton = new Button(bar, SWT.PUSH);
		addToListButton
				.setText(IAManager.MigrateObjectsWizard_ChooseSourceObjects_AddButtonText);
		addToListButton
				.setToolTipText(IAManager.MigrateObjectsWizard_ChooseSourceObjects_AddButtonTooltipText);
		addToListButton.setFont(bar.getFont());
		setButtonLayoutData(addToListButton);
		addToListButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty checked list shows an error dialog instead of adding anything.
				if (!checkedObjects.isEmpty()) {
					for (EObject obj : checkedObjects) {
						// The list lookup keeps duplicates out, so adding the same object twice
						// leaves one entry.
						if (!selectedObjects.contains(obj) && (obj!=null)) {
							selectedObjects.add(obj);
						}
					}
					// Passing selectedObjects as the new input makes the provider rebuild its rows
					// from the list and update page completion.
					addedObjectsContentProvider.inputChanged(
							addedObjectsTableViewer, selectedObjects,
							selectedObjects);
					Display disp = Display.getCurrent();
					if ((disp == null) || (disp.isDisposed()))
						return;
					disp.syncExec(new Runnable() {
						final ChooseSourceObjects dlg = ChooseSourceObjects.this;

						// After a successful add, all checks and the checked list are cleared, so
						// the next Add starts from nothing.
						public void run() {
							dlg.filteredTableViewer.setCheckedElements(new Object[0]);
							dlg.checkedObjects.clear();
							dlg.filteredTableViewer.refresh(true);
						}
					});
				} else {
					MessageDialog
							.openError(
									editor.getEditorSite().getShell(),
									IAManager.MigrateObjectsWizard_ChooseSourceObjects_ErrMsg1,
									IAManager.MigrateObjectsWizard_ChooseSourceObjects_ErrMsg2);
				}
			}
		});

		GridData buttonData = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false);
		bar.setLayoutData(buttonData);

		Button selectAll = new Button(bar, SWT.PUSH);
		selectAll.setText(IAManager.AlterDropInCMSEDialog_SelectAllButton);
		selectAll.setFont(parent.getFont());
		setButtonLayoutData(selectAll);
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checks every row, then rebuilds checkedObjects from the viewer's checked
				// elements instead of adding to it, so no entry is added twice.
				filteredTableViewer.setAllChecked(true);
				checkedObjects.clear();
				Object[] checkedArray = filteredTableViewer.getCheckedElements();
				for (int i = 0; i < checkedArray.length; i++) {
					EObject obj = (EObject) checkedArray[i];
					checkedObjects.add(obj);
				}
			}
		});

		Button deselectAll = new Button(bar, SWT.PUSH);
		deselectAll.setText(IAManager.AlterDropInCMSEDialog_DeSelectAllButton);
		deselectAll.setFont(parent.getFont());
		setButtonLayoutData(deselectAll);
		deselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Unchecks all rows and empties the checked list together, keeping the two in
				// step.
				filteredTableViewer.setAllChecked(false);
				checkedObjects.clear();
			}
		});		
		addToListButton.setEnabled(true);
	}

	/**
	 * Labels for the filtered table: the icon comes from the data tools label service and the text
	 * from the editor's Services full qualified name.
	 */
	class ObjectLabelProvider extends LabelProvider {
		Services service = null;

		public ObjectLabelProvider() {
			super();
		}

		public void dispose() {
			super.dispose();
		}

		/**
		 * Returns the object itself if it is an EObject, its EObject adapter if it is IAdaptable,
		 * and otherwise null.
		 */
		private EObject getEObjectAdapter(Object p_obj) {
			if (p_obj instanceof EObject) {
				return (EObject) p_obj;
			} else if (p_obj instanceof IAdaptable) {
				return ((IAdaptable) p_obj).getAdapter(EObject.class);
			}
			return null;
		}

		public Image getImage(Object obj) {
			EObject eobject = getEObjectAdapter(obj);
			// No icon is shown for objects that give no EObject.
			if (eobject != null) {
				return uiService.getLabelService(eobject).getIcon();
			} else {
				return null;
			}

		}

		/**
		 * Fetches the editor's Services on first use and keeps it for later calls.
		 */
		private Services getService() {
			if (service == null) {
				service = editor.getServices();
			}
			return service;
		}

		public String getText(Object obj) {
			return getService().getFullQualifierName(obj);
		}
	};
	
	class SelectedListLabelProvider extends ObjectLabelProvider {
		SelectedListLabelProvider() { super(); }

		/**
		 * Puts the object's display type in angle brackets before its qualified name; type T and
		 * name N give "<T>N".
		 */
		public String getText(Object obj) {
			StringBuilder str = new StringBuilder();
			IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
			str.append("<").append(uiService.getLabelService(obj).getDisplayType()).append(">").append(super.getService().getFullQualifierName(obj));
			return str.toString();
		}
	}

	/**
	 * Content provider for the lower table. It keeps the current rows as an array and swaps them
	 * out whenever the input changes.
	 */
	class SelectedListContentProvider implements IStructuredContentProvider {
		TableViewer viewer;
		Object[] input = null;

		public void dispose() {
		}

		/**
		 * Accepts an array as is or copies a Collection to a new array; any other input, including
		 * null, gives an empty array.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Object[]) {
				return (Object[]) inputElement;
			}
			if (inputElement instanceof Collection) {
				return (((Collection<?>) inputElement).toArray());
			}
			return new Object[0];
		}

		/**
		 * Removes the old rows and adds rows for the new input whenever the stored array and the
		 * new input are different objects. A collection is always different from the stored array,
		 * so each call with selectedObjects rebuilds the rows. Example: rows [A] and
		 * selectedObjects {A, B} become rows [A, B] with an item count of 2, and the page is
		 * complete. A null input keeps the current rows but still updates completion and
		 * refreshes.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			viewer = (TableViewer) v;
			if (newInput != null) {
				if (input != newInput) {
					if (input != null) {
						viewer.remove(input);
					}
					input = getElements(newInput);
					viewer.add(input);
					viewer.setItemCount(input.length);
				}
			}
			// The page is complete only when at least one row exists; an empty list clears
			// completion.
			setPageComplete((input != null) && (input.length > 0));
			viewer.refresh(true);
		}
	}
	
	public void setInput(Object p_input) {
	}

	public IStructuredSelection getSelection() {
		return m_selection;
	}
	
	/**
	 * Allows moving to the next page only when at least one object has been chosen.
	 */
	public boolean canFlipToNextPage() {
		if (getSelectedObjects().size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Needs both the flag set through setPageComplete and a non-empty list of chosen objects.
	 */
	public boolean isPageComplete() {
		if (super.isPageComplete() && (canFlipToNextPage())) {
			return true;
		}		
		return false;
	}
	
	public void setVisible(boolean p_visible) {
		super.setVisible(p_visible);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Northwind 5724-X85 \u00A9 Copyright Northwind Ltd. 2005, 2010. All Rights Reserved. " +
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract " +
						"with Northwind Ltd.";
	}
}
