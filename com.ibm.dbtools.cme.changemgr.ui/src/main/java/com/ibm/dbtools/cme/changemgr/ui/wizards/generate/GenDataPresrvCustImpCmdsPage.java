/*
 * Drives a wizard page where the user maps exported columns onto the import columns of preserved
 * tables and sees the resulting load command. Each time the page becomes visible, setVisible
 * rebuilds m_importMap from the metadata's enabled, customizable entries keyed by target table and
 * fills the table list. processTableNameSelection then loads the chosen entry into the mapping
 * table, the exported column list and the read-only command text. Mapping edits (drag and drop,
 * copy and paste, remove, cast and map-mode actions) go through the entry's validator and then
 * re-set the viewers and command text. Most handlers find their entry through m_selectedTable, so
 * createControl must build the widgets before setVisible first populates them.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;

/**
 * The form page to set the load/import commands of the data preservation
 * feature. 
 */
public class GenDataPresrvCustImpCmdsPage extends WizardPage implements
		ByPassWizardPage {

	/** page id */
	public static String PAGEID = "Gen Data Preservation Cust Imp Commands"; //$NON-NLS-1$

	/** default mapping for column mapping table */
	private static final LUWColumn[][] DEFAULT_MAPPING = new LUWColumn[0][];

	/** message info */
	protected static final int MESSAGES = 0;

	/** lobs file info */
	protected static final int LOBSFILE = 1;

	/**
	 * Key of the table picked in the list; handlers use it to look up the current entry in
	 * m_importMap. It is set from the first list item in populateTableNames and from the list's
	 * selection listener.
	 */
	private SQLTablePKey m_selectedTable = null;

	/** <table pKey, Boolean> */
	private HashMap m_mapColumns = null;

	/**
	 * Created empty the first time the page is shown and handed out by getColMappingInfo; it stays
	 * null before that.
	 */
	private HashMap m_colMappingInfo = null;

	/**
	 * Target table key to entry, holding the first enabled, customizable entry per key. It is
	 * rebuilt on every visit to the page and is null until the first one, in which case
	 * getDataPreservationEntry returns null.
	 */
	private HashMap m_importMap = null;

	/**
	 * Source of the entries and of the enabled flag; read in canSkipPage and on each visit through
	 * populateTables.
	 */
	private GenDataPrersrvCmdsMetadata m_metadata = null;

	//
	// widgets
	//

	private List m_createStmtTblNameList = null;

	/**
	 * Read-only text holding the selected entry's load command; every mapping change rewrites it.
	 */
	private Text m_importCmdStr = null;

	/**
	 * Table widget of m_db_col_Viewer. Each row's data is a two-element LUWColumn array: index 0
	 * is the exported column, index 1 the import column.
	 */
	private Table m_db_columns = null;

	/**
	 * Mapping viewer whose input is a DataPreservationEntry; DBColumnsContentProvider turns that
	 * entry into the rows.
	 */
	private TableViewer m_db_col_Viewer = null;

	/**
	 * Group that holds the exported select-list column viewer.
	 */
	private Group m_impcmd_dbModelGroup = null;

	/**
	 * Viewer of the exported columns, fed with the array from the validator's getExportColumns. It
	 * is the drag source and the copy source for mappings.
	 */
	private TableViewer m_expSelectListColumns = null;

	/**
	 * Actions are built once in createActions, and the same instances are added to the menus each
	 * time a menu opens.
	 */
	private RemoveMapAction m_removeMappingAction = null;

	private CopyAction m_copyAction = null;

	private PasteAction m_pasteAction = null;

	private AutoCastAction m_autoCastAction = null;

	private DefaultCastAction m_defaultCastAction = null;
	
	private MapByNameAction m_mapByNameAction = null;
	
	private MapBySequenceAction m_mapBySeqAction = null;
	
	/**
	 * Holds only the remove-mapping action; it is hidden together with the mapping table when an
	 * entry lacks a source or target key.
	 */
	private ToolBar m_toolbar = null;

	//
	// constructor
	//

	protected GenDataPresrvCustImpCmdsPage(GenDataPrersrvCmdsMetadata p_metadata) {
		// PAGEID doubles as the wizard page name.
		super(PAGEID);
		// Nothing reads the metadata until canSkipPage or setVisible runs.
		m_metadata = p_metadata;
	}

	//
	// dialog page
	//

	/**
	 * Creates controls.
	 * 
	 * @param parent
	 *            composite
	 */
	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// The table list fills one column and the tab folder spans the other three.
		layout.numColumns = 4;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// Supplies the name that accessibility tools announce for the whole page.
		composite.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						e.result = IAManager
								.getString("GenDataPresrvCustImpCmdsPage.COMPOSITE_NAME"); //$NON-NLS-1$
					}

				});

		Group createTblNamelabel = new Group(composite, SWT.NULL);
		createTblNamelabel.setText(IAManager
				.getString("GenDataPresrvCustImpCmdsPage.SEL_TBL")); //$NON-NLS-1$
		createTblNamelabel.setFont(getFont());
		createTblNamelabel.setLayout(new GridLayout());
		GridData ld = new GridData(GridData.FILL_BOTH);
		ld.horizontalSpan = 1;
		ld.grabExcessVerticalSpace = true;
		ld.grabExcessHorizontalSpace = true;
		createTblNamelabel.setLayoutData(ld);

		// SWT.SINGLE lets the selection listener work with a single getSelectionIndex value.
		m_createStmtTblNameList = new List(createTblNamelabel, SWT.SINGLE
				| SWT.V_SCROLL | SWT.H_SCROLL);
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		m_createStmtTblNameList.setLayoutData(gd);

		addCreateStmtTblNamesSelListener();

		TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 400;
		tabFolder.setLayoutData(gd);
		// Keeps the page message in step with the tabs: the message is stashed and cleared while
		// the command tab is shown, then restored when the mapping tab comes back.
		tabFolder.addSelectionListener(new SelectionListener() {

			// Starts as "" rather than null, so selecting the mapping tab before ever opening the
			// command tab sets an empty information message.
			private String infoDisplayed = ""; //$NON-NLS-1$

			public void widgetSelected(SelectionEvent e) {
				if (e.item instanceof TabItem) {
					TabItem selectedTab = (TabItem) e.item;
					if (selectedTab
							.getText()
							.equals(
									IAManager
											.getString("GenDataPresrvCustImpCmdsPage.TAB_HEADING_1"))) { //$NON-NLS-1$
						// Saves the current message before clearing it, so it can be shown again
						// on return.
						infoDisplayed = getMessage();
						setMessage(null);
					} else if (selectedTab
							.getText()
							.equals(
									IAManager
											.getString("GenDataPresrvCustImpCmdsPage.TAB_HEADING_2")) //$NON-NLS-1$
							&& infoDisplayed != null) {
						// LOBSFILE has the value 1, which JFace reads as the information message
						// type. Nulling the field afterwards keeps repeated mapping-tab selections
						// from restoring a message again until the command tab has been visited.
						setMessage(infoDisplayed, LOBSFILE);
						infoDisplayed = null;

					}

				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// create page -> select customizable columns mapping to db model
		createColMappingPage(tabFolder, IAManager
				.getString("GenDataPresrvCustImpCmdsPage.TAB_HEADING_2")); //$NON-NLS-1$

		// create page -> view the import commands
		createImpCmdOptionsPage(tabFolder, IAManager
				.getString("GenDataPresrvCustImpCmdsPage.TAB_HEADING_1")); //$NON-NLS-1$

		// createColMappingPage has already run at this point, so this true replaces the
		// completeness it computed.
		setPageComplete(true);
		setControl(composite);
	}

	/**
	 * Creates the tabbed page that shows the import command.
	 * 
	 * @param folder
	 *            The tab folder.
	 * @param name
	 *            The name of the page.
	 */
	private void createImpCmdOptionsPage(TabFolder folder, String name) {
		// Builds the command tab: one read-only, wrapping text spanning all three grid columns.
		Composite page = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;

		page.setLayout(layout);
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(name);
		tab.setControl(page);
		tab.setToolTipText(IAManager
				.getString("GenDataPresrvCustImpCmdsPage.TOOLTIP_TAB_1")); //$NON-NLS-1$

		m_importCmdStr = new Text(page, SWT.LEFT | SWT.BORDER | SWT.V_SCROLL
				| SWT.WRAP);
		m_importCmdStr.setText(""); //$NON-NLS-1$
		m_importCmdStr.setEditable(false);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.widthHint = 200;
		m_importCmdStr.setLayoutData(gd);
	}

	/**
	 * Creates the label handle.
	 * 
	 * @param optionsCntrl
	 *            The options composite.
	 * @param labelStr
	 *            The label string.
	 */
	private void createLabel(Composite optionsCntrl, String labelStr) {
		// Adds a plain label with the given text and default layout data.
		Label label = new Label(optionsCntrl, SWT.NONE);
		label.setText(labelStr);
	}

	/**
	 * Creates the column mapping page.
	 * 
	 * @param folder
	 *            The tab folder.
	 * @param name
	 *            The name of the page.
	 */
	private void createColMappingPage(TabFolder folder, String name) {
		// Builds the mapping tab: a toolbar and the mapping table in one group, and the exported
		// column list in a second group below it.
		Composite page = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(name);
		tab.setControl(page);
		tab.setToolTipText(IAManager
				.getString("GenDataPresrvCustImpCmdsPage.TOOLTIP_TAB_2")); //$NON-NLS-1$

		// Must run before createToolBar and createPopupMenu, because both of those add the action
		// instances created here.
		createActions();

		// Height hint 280 and a three-column grid; the toolbar and the table below each span all
		// three columns.
		Group importGroup = getGroupContainer(
				page,
				IAManager
						.getString("GenDataPresrvCustImpCmdsPage.ExportImportMappingGroupLabel"), //$NON-NLS-1$
				SWT.NULL, 280);
		
		m_toolbar = createToolBar(importGroup);
		// SWT.MULTI lets several rows be selected, and both paste and remove walk over every
		// selected row.
		m_db_col_Viewer = new TableViewer(importGroup, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalSpan = 3;
		gd.heightHint = 250; // widen the height
		m_db_columns = m_db_col_Viewer.getTable();
		m_db_columns.setLayoutData(gd);
		m_db_columns.setHeaderVisible(true);
		m_db_columns.setLinesVisible(true);
		m_db_columns.pack();

		String[] columnNames = new String[] {
				IAManager
						.getString("GenDataPresrvCustImpCmdsPage.MAPCOL_COLNAME_1"), //$NON-NLS-1$
				IAManager
						.getString("GenDataPresrvCustImpCmdsPage.MAPCOL_COLNAME_2") }; //$NON-NLS-1$
		// Widths of the exported and import columns, in pixels.
		int[] columnWidths = new int[] { 245, 245 };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(m_db_columns,
					columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}

		m_db_col_Viewer.setContentProvider(new DBColumnsContentProvider());
		m_db_col_Viewer.setLabelProvider(new DBColumnsLabelProvider());

		m_impcmd_dbModelGroup = getGroupContainer(
				page,
				IAManager
						.getString("GenDataPresrvCustImpCmdsPage.TAB_TITLE"), //$NON-NLS-1$
				SWT.NULL, 100);
		// The cast holds because getGroupContainer always attaches a GridData.
		gd = (GridData) m_impcmd_dbModelGroup.getLayoutData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		m_impcmd_dbModelGroup.setLayoutData(gd);

		getImportCmdDBModelViewer(m_impcmd_dbModelGroup);

		// Clicking a row shows the validator's problem text for that row's import column (index 1
		// of the row pair); a null message clears the error line.
		m_db_columns.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LUWColumn impCol = ((LUWColumn[]) e.item.getData())[1];
				String message = getDataPreservationEntry(m_selectedTable)
						.getEntryValidator().getProblemMessage(impCol);
				setErrorMessage(message);
			}
		});

		// Needs both viewers to exist, so it comes after getImportCmdDBModelViewer.
		createDndAdapters();

		createPopupMenu();

		// Before the first visit m_importMap is still null, so entry is null here and the page is
		// marked incomplete until createControl overrides it.
		DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
		if (entry != null) {
			setPageComplete(entry.getEntryValidator().isValid());
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Creates the popup menus for both the exported columns table and the
	 * mapping table.
	 */
	private void createPopupMenu() {
		// Context menu of the exported column list. It offers Copy only when the selection is
		// non-empty and its first element is an LUWColumn.
		MenuManager popupMenuManager = new MenuManager();
		IMenuListener moveFromlistener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				ISelection selection = m_expSelectListColumns.getSelection();
				// TableViewer selections are StructuredSelection instances, which is why this cast
				// works.
				if (((StructuredSelection) selection).getFirstElement() instanceof LUWColumn
						&& !selection.isEmpty()) {
					mng.add(m_copyAction);
				}
			}
		};

		popupMenuManager.addMenuListener(moveFromlistener);
		// With remove-all-when-shown, the menu is emptied before each showing and the listener
		// refills it, so the offered items follow the current selection.
		popupMenuManager.setRemoveAllWhenShown(true);
		Menu menu = popupMenuManager.createContextMenu(m_expSelectListColumns
				.getTable());
		m_expSelectListColumns.getTable().setMenu(menu);

		// Context menu of the mapping table. It always lists paste, remove, the two cast actions
		// and the two mapping modes, separated into groups.
		popupMenuManager = new MenuManager();
		IMenuListener moveTolistener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				mng.add(m_pasteAction);
				mng.add(new Separator());
				mng.add(m_removeMappingAction);
				mng.add(new Separator());
				mng.add(m_autoCastAction);
				mng.add(m_defaultCastAction);
				mng.add(new Separator());
				mng.add(m_mapByNameAction);
				mng.add(m_mapBySeqAction);
			}
		};

		popupMenuManager.addMenuListener(moveTolistener);
		popupMenuManager.setRemoveAllWhenShown(true);
		menu = popupMenuManager.createContextMenu(m_db_columns);
		m_db_columns.setMenu(menu);
	}

	/**
	 * Creates the right-click menu actions.
	 */
	private void createActions() {
		// initialize the remove mapping action
		m_removeMappingAction = new RemoveMapAction();
		// The same unlink icon is used for the enabled and disabled states.
		m_removeMappingAction
				.setText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.REMOVE_COL_MAPPING")); //$NON-NLS-1$
		m_removeMappingAction
				.setImageDescriptor(IAManager
						.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/unlink.gif")); //$NON-NLS-1$
		m_removeMappingAction
				.setDisabledImageDescriptor(IAManager
						.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/unlink.gif")); //$NON-NLS-1$
		m_removeMappingAction
				.setToolTipText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.REMOVE_COL_MAPPING")); //$NON-NLS-1$

		m_copyAction = new CopyAction();
		m_copyAction
				.setText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.COPY_COLUMN")); //$NON-NLS-1$
		m_copyAction
				.setToolTipText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.COPY_COLUMN")); //$NON-NLS-1$

		m_pasteAction = new PasteAction();
		m_pasteAction
				.setText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.PASTE_COLUMN")); //$NON-NLS-1$
		m_pasteAction
				.setToolTipText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.PASTE_COLUMN")); //$NON-NLS-1$

		m_autoCastAction = new AutoCastAction();
		m_autoCastAction
				.setText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.AutoCast")); //$NON-NLS-1$
		m_autoCastAction
				.setToolTipText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.AutoCastDescription")); //$NON-NLS-1$

		m_defaultCastAction = new DefaultCastAction();
		m_defaultCastAction
				.setText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.DefaultCast")); //$NON-NLS-1$
		m_defaultCastAction
				.setToolTipText(IAManager
						.getString("GenDataPresrvCustImpCmdsPage.DefaultCastDescription")); //$NON-NLS-1$
		
		m_mapByNameAction = new MapByNameAction();
		// These two labels are literal strings rather than IAManager lookups.
		m_mapByNameAction.setText("Map By Name (Default)"); //$NON-NLS-1$
		m_mapByNameAction.setToolTipText("Map By Name (Default)"); //$NON-NLS-1$
		
		m_mapBySeqAction = new MapBySequenceAction();
		m_mapBySeqAction.setText("Map By Sequence"); //$NON-NLS-1$
		m_mapBySeqAction.setToolTipText("Map By Sequence"); //$NON-NLS-1$
	}

	private ToolBar createToolBar(Composite p_top) {

		// Toolbar with the single remove-mapping button, right-aligned through SWT.END and
		// spanning the group's three columns.
		ToolBarManager mgr = new ToolBarManager();
		mgr.add(m_removeMappingAction);
		ToolBar bar = mgr.createControl(p_top);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 30;
		data.horizontalAlignment = SWT.END;
		data.horizontalSpan = 3;
		bar.setLayoutData(data);
		return bar;
	}

	/**
	 * Gets the column mapping info for all tables.
	 * 
	 * @returns The table-columnMap hashmap.
	 */
	public HashMap getColMappingInfo() {
		// Null until the page has been shown once.
		return m_colMappingInfo;
	}

	/**
	 * Checks if the mapping information is up-to-date before proceeds to the
	 * next page.
	 * 
	 * @return True if the information is valid.
	 */
	protected boolean validateControls(boolean mapColSel) {
		// Checks only when mapColSel is true and the mapping table is enabled, visible and fed an
		// entry. In every other case valid stays true.
		boolean valid = true;
		if (mapColSel) {
			Table table = m_db_col_Viewer.getTable();
			if (table.isEnabled() && table.isVisible()
					&& m_db_col_Viewer.getInput() instanceof DataPreservationEntry) {
				DataPreservationEntry entry = (DataPreservationEntry) m_db_col_Viewer
						.getInput();
				LUWColumn[][] columns = entry.getEntryValidator()
						.getAlignedColumns();
				// For the checked case, the result turns on whether the validator returns an
				// aligned-column array at all.
				valid = columns != null && columns.length >= 0;
			}
		}

		// Clears the message when valid and otherwise shows the export-information-unavailable
		// text.
		if (valid) {
			setMessage(null);
		} else {
			setMessage(IAManager
					.getString("GenDataPresrvCustImpCmdsPage.EXP_INFO_UNAVAIL")); //$NON-NLS-1$
		}

		return valid;
	}

	/**
	 * Creates the drag/drop adapters for the column mapping table.
	 */
	private void createDndAdapters() {

		// exported table columns
		int operations = DND.DROP_MOVE | DND.DROP_COPY;
		// LocalSelectionTransfer passes the JFace selection within the same process instead of
		// serializing it.
		final Transfer[] transfers = new Transfer[] { LocalSelectionTransfer
				.getInstance() };
		m_expSelectListColumns.addDragSupport(operations, transfers,
				new ColumnEObjectDragAdapter(m_expSelectListColumns));

		// mapping table
		final DropTarget expCmdDropTarget = new DropTarget(m_db_columns,
				operations);
		expCmdDropTarget.setTransfer(transfers);

		expCmdDropTarget.addDropListener(new ColumnEObjectDropAdapter());
	}

	/**
	 * Handles lobs file path change event.
	 * 
	 * @param lobfilePath
	 *            The new lobs file path.
	 */
	protected void processLobFilePathChanged(String lobfilePath) {

		// A blank path counts as no path, which triggers the fallback below.
		if (lobfilePath.trim().equals("")) { //$NON-NLS-1$
			lobfilePath = null;
		}

		DataPreservationEntry item = getDataPreservationEntry(m_selectedTable);

		// With no path, the data file's directory is used: "/tmp/dp/t1.del" gives "/tmp/dp", and
		// "C:\dp\t1.ixf" (no '/') falls back to '\' and gives "C:\dp". A name with neither
		// separator leaves the path null.
		String datafilename = item.getDatafileName();
		if (lobfilePath == null) {
			int index = datafilename.lastIndexOf('/');
			if (index == -1) {
				index = datafilename.lastIndexOf('\\');
			}
			if (index != -1) {
				lobfilePath = datafilename.substring(0, index);
			}
		}

		// With optionType LOBSFILE, validateValue returns true at once. This branch therefore
		// refreshes the command text and marks the page complete.
		if (validateValue(lobfilePath, LOBSFILE)) {
			if (item != null) {
				ChangeCommand reloadcmd = item.getDataLoadProvider()
						.getDataLoadCommand();
				m_importCmdStr.setText(reloadcmd.toString());
			}
			if (!isPageComplete()) {
				setPageComplete(true);
			}
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Validates the path of the lobs file.
	 * 
	 * @param value
	 *            The specified path.
	 * @param optionType
	 *            The type of the validation(default or custom path).
	 * @return true if it is valid.
	 */
	protected boolean validateValue(String value, int optionType) {

		// Localized name of the file kind, inserted into both error messages below.
		String fileType = IAManager.getString("GenDataPresrvCustImpCmdsPage.MSG_FILE"); //$NON-NLS-1$

		// Only non-LOBSFILE option types get the path checks that follow.
		if (optionType == LOBSFILE) { // no validation for default lobs file
			return true;
		}

		// An empty value is accepted and clears any earlier error.
		if (value == null || value.trim().equals("")) { //$NON-NLS-1$
			setErrorMessage(null);
			return true;
		}

		String msg = IAManager.getString(
				"GenDataPresrvCustImpCmdsPage.ENTER_ABS_PATH_MSG", fileType); //$NON-NLS-1$
		// Accepts a Unix absolute path longer than "/" or a drive path whose third character is a
		// backslash. "/a" and "C:\x" pass. "/", "C:", "C:/x" and a relative "data.lob" are
		// rejected with the absolute-path message.
		if (value.startsWith("/")) { //$NON-NLS-1$
			if (value.length() < 2) { // value is just "/"
				setErrorMessage(msg);
				return false;
			}
		} else if (value.length() >= 2 && value.charAt(1) == ':') {
			if (value.length() < 3) {
				setErrorMessage(msg);
				return false;
			}
			if (value.charAt(2) != '\\') {
				setErrorMessage(msg);
				return false;
			}
		} else {
			setErrorMessage(msg);
			return false;
		}

		msg = IAManager.getString(
				"GenDataPresrvCustImpCmdsPage.FILENAME_MISSING_MSG", fileType); //$NON-NLS-1$
		// A trailing separator means the file name is missing: "/tmp/" and "C:\" both fail here.
		if (value.endsWith("\\") || value.endsWith("/")) { //$NON-NLS-1$
			setErrorMessage(msg);
			return false;
		}

		setErrorMessage(null);
		return true;
	}

	/**
	 * Adds selection listener for the create statement table list.
	 */
	private void addCreateStmtTblNamesSelListener() {
		m_createStmtTblNameList.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Splits the shown "SCHEMA.NAME" text at the first dot. "S.T" gives schema S and
				// name T, "S.T.X" gives S and "T.X", and text without a dot gives an empty schema.
				// The resulting key is then used to look up the entry.
				int index = m_createStmtTblNameList.getSelectionIndex();
				String tablename = m_createStmtTblNameList.getItem(index);
				String tblSchema = ""; //$NON-NLS-1$
				int dotIdx = tablename.indexOf('.');
				if (dotIdx != -1) {
					tblSchema = tablename.substring(0, dotIdx);
					tablename = tablename.substring(dotIdx + 1, tablename
							.length());
				}

				m_selectedTable = new SQLTablePKey(tblSchema, tablename);
				processTableNameSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Populates the table list control.
	 */
	private void populateTables() {
		// get DP entries
		DataPreservationEntry[] entries = m_metadata
				.getDataPreservationEntries();
		// Order matters: the map has to be rebuilt before the names are read from it and before
		// the selection is processed against it.
		setDataPreservationEntries(entries);
		populateTableNames();
		processTableNameSelection();
	}

	private void populateTableNames() {
		// Names come from m_importMap, so only enabled, customizable entries of change type with a
		// target key are listed; HashMap order decides the list order.
		ArrayList tableNamesFromCreateStmts = getImportPKeysFromDeltaDDL();

		String[] tblNames = getStringArray(tableNamesFromCreateStmts.toArray());
		m_createStmtTblNameList.setItems(tblNames);
		if (m_createStmtTblNameList.getItemCount() > 0) {
			// A programmatic select does not fire SWT selection events, so m_selectedTable is set
			// directly below. If the list is empty, it keeps its previous value.
			m_createStmtTblNameList.select(0);
			String tablename = m_createStmtTblNameList.getItem(0);
			int idx = tablename.indexOf("."); //$NON-NLS-1$
			String schema = ""; //$NON-NLS-1$
			if (idx != -1) {
				schema = tablename.substring(0, idx);
				tablename = tablename.substring(idx + 1, tablename.length());
			}
			m_selectedTable = new SQLTablePKey(schema, tablename);
		}
	}

	/**
	 * Sets the visibility of the page.
	 * 
	 * @param visible
	 *            True if the page is now visible.
	 */
	public void setVisible(boolean visible) {
		// Every time the page is shown, the entries are reloaded from the metadata, picking up
		// changes made on earlier pages. m_mapColumns and m_colMappingInfo survive between visits.
		super.setVisible(visible);
		if (visible) {
			if (m_mapColumns == null) {
				m_mapColumns = new HashMap();
			}
			if (m_colMappingInfo == null) {
				m_colMappingInfo = new HashMap();
			}
			populateTables();
		}
	}

	/**
	 * Checks if the page can be skipped.
	 * 
	 * @return True if the page can be skipped.
	 */
	public boolean canSkipPage() {

		// Skippable when preservation is off, there are no entries, or no entry is enabled,
		// customizable and has a target key.
		DataPreservationEntry[] entries = null;

		if (m_metadata.isDataPreservationEnabled()) {
			entries = m_metadata.getDataPreservationEntries();
		}

		if (!m_metadata.isDataPreservationEnabled() || entries == null
				|| entries.length == 0 || !hasCustomizableImportCommands(entries)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the customizable import commands exist.
	 * 
	 * @param entries
	 *            The data preservation entries.
	 * @return True if the customizable import commands exist.
	 */
	private boolean hasCustomizableImportCommands(
			DataPreservationEntry[] entries) {
		// Returns at the first entry that meets all three conditions; an empty array gives false.
		for (int idx = 0; idx < entries.length; idx++) {
			if (entries[idx].getTargetTablePKey() != null
					&& entries[idx].isCustomizable() && entries[idx].isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the table selection change event.
	 */
	private void processTableNameSelection() {

		// With no entry for the selected key, only the LOBSFILE-type message is cleared and the
		// widgets are left as they were.
		DataPreservationEntry item = getDataPreservationEntry(m_selectedTable);

		setMessage(null, LOBSFILE);

		if (item != null) {
			// Mapping needs both a source and a target key. Without them the mapping widgets are
			// hidden and an information message explains why.
			if (item.getSourceTablePKey() != null
					&& item.getTargetTablePKey() != null) {
				setErrorMessage(null);
				// Stores a false flag the first time a table is processed and leaves existing
				// flags alone.
				Boolean mapCols = ((Boolean) m_mapColumns.get(m_selectedTable));
				if (mapCols == null) {
					m_mapColumns.put(m_selectedTable, new Boolean(false));
				}
				// The mapping widgets are made visible unconditionally on this branch.
				boolean mapcolsVal = true;
				m_db_columns.setVisible(mapcolsVal);
				m_toolbar.setVisible(mapcolsVal);
				m_expSelectListColumns.getTable().setVisible(mapcolsVal);

				// Setting the input makes DBColumnsContentProvider rebuild the rows from the
				// validator's mapping.
				m_db_col_Viewer.setInput(item);
				m_expSelectListColumns.setInput(item
						.getEntryValidator().getExportColumns());
			} else {
				setMessage(
								IAManager
										.getString("GenDataPresrvCustImpCmdsPage.EXPORT_COLINFO_UNAVAIL"), LOBSFILE); //$NON-NLS-1$
				m_db_columns.setVisible(false);
				m_toolbar.setVisible(false);
				m_expSelectListColumns.getTable().setVisible(false);
			}

			// Runs for both branches, so the command text follows the selected entry even when
			// mapping is unavailable.
			DB2CmdChangeCommand loadcmd = (DB2CmdChangeCommand) item
					.getDataLoadProvider().getDataLoadCommand();
			m_importCmdStr.setText(loadcmd.toString());
		}
	}

	/**
	 * Gets the String value representation of the pKeys in an object array.
	 * 
	 * @param objects
	 *            The object array.
	 * @return the String value representation of the pKeys.
	 */
	private String[] getStringArray(Object[] objects) {
		// Formats each key as schema, dot, name. Schema "S" and name "T" give "S.T", and an empty
		// schema gives ".T", which the list listener parses back to schema "" and name "T".
		String[] items = new String[objects.length];
		for (int i = 0; i < objects.length; i++) {
			items[i] = new StringBuffer().append(
					((SQLTablePKey) objects[i]).getSchema()).append(".") //$NON-NLS-1$
					.append(((SQLTablePKey) objects[i]).getName()).toString();
		}
		return items;
	}

	/**
	 * Creates a titled group with a three-column grid layout.
	 * 
	 * @param composite
	 *            Container composite
	 * @return The created group.
	 */
	private Group getGroupContainer(Composite composite, String title,
			int style, int heightHint) {
		// Three-column grid with no side margins, filling both directions; a heightHint of -1
		// means no height hint is applied.
		Group grp = new Group(composite, style);
		grp.setText(title);
		grp.setFont(getFont());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.numColumns = 3;
		grp.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		if (heightHint != -1) {
			gd.heightHint = heightHint;
		}
		grp.setLayoutData(gd);
		return grp;
	}

	/**
	 * Builds the table listing the exported select list columns.
	 * 
	 * @param composite
	 *            Container composite
	 * @return The container composite.
	 */
	private Control getImportCmdDBModelViewer(Composite composite) {

		// Multi-select list of exported columns. Its single 490-pixel column matches the two
		// 245-pixel mapping columns together.
		m_expSelectListColumns = new TableViewer(composite, SWT.MULTI
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		Table table = m_expSelectListColumns.getTable();
		table.setLayoutData(gd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.pack();

		String[] columnNames = new String[] { IAManager
				.getString("GenDataPresrvCustImpCmdsPage.ExportSelectListColumnTitle") }; //$NON-NLS-1$
		int[] columnWidths = new int[] { 490 };
		int[] columnAlignments = new int[] { SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(table,
					columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}

		// ArrayContentProvider expects the array from getExportColumns as input.
		m_expSelectListColumns.setContentProvider(new ArrayContentProvider());

		// Wraps the column label provider with the workbench label decorator.
		m_expSelectListColumns
				.setLabelProvider(new DecoratingLabelProvider(
						new DB2TableObjectLabelProvider(),
						ChgMgrUiPlugin.getDefault().getWorkbench()
								.getDecoratorManager().getLabelDecorator()));

		// Returns the container that was passed in, not the new table.
		return composite;
	}

	/**
	 * Updates the viewer.
	 * 
	 * @param p_entry
	 *            The data preservation entry.
	 * @param p_selected
	 *            The selection.
	 */
	private void updateDbColViewer(DataPreservationEntry p_entry,
			IStructuredSelection p_selected) {
		// Selects the given rows, or clears the selection when none are given, then refreshes the
		// command text. isInternalValid is called with its result unused before the input is
		// re-set, which rebuilds the rows.
		m_db_col_Viewer
				.setSelection(p_selected != null ? p_selected
						: StructuredSelection.EMPTY);
		m_importCmdStr
				.setText(p_entry.getDataLoadProvider().getDataLoadCommand()
						.toString());
		p_entry.getEntryValidator().isInternalValid();
		m_db_col_Viewer.setInput(p_entry);
	}

	/**
	 * Linear search by equals. A column not found gives 0, so a drop then starts at the first
	 * import column.
	 */
	private int getColumnOffset(LUWColumn[] p_columns, LUWColumn p_column) {
		for (int i = 0; i < p_columns.length; i++) {
			if (p_column.equals(p_columns[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Handles the column drop event. Map the selected exported column to the
	 * targeted imported column.
	 * 
	 * @param p_sqlModelTreeSelection
	 *            The objects selected from the exported columns.
	 * @param p_expcol
	 *            The exported column of the row that is dropped on.
	 * @param p_impcol
	 *            The imported column of the row that is dropped on.
	 */
	private void processDrop(StructuredSelection p_sqlModelTreeSelection,
			LUWColumn p_expcol, LUWColumn p_impcol) {

		// Maps the k-th dragged exported column to the import column at the drop row's offset plus
		// k. For import columns A, B, C, dropping X, Y, Z on row B (offset 1) maps X to B and Y to
		// C; Z is dropped because offset 3 is past the end.
		DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
		EObject[] resources = getSelectedColumnResources(p_sqlModelTreeSelection);
		ArrayList selected = new ArrayList();

		// update the entry's mapping info if one of the mapping items is
		// selected
		if (resources != null) {
			LUWColumn[] impcols = entry.getEntryValidator().getImportColumns();
			int impoff = getColumnOffset(impcols, p_impcol);
			for (int i = 0; i < resources.length; i++) {
				if ((impoff+i)<impcols.length) {
					EObject elem = resources[i];
					if (elem instanceof LUWColumn) {
						// alignColumn returns a row, which is collected so the new mappings end up
						// selected.
						selected.add(entry.getEntryValidator().alignColumn(
								(LUWColumn) elem, impcols[impoff+i]));
					}
				}
	        }
			updateDbColViewer(entry, new StructuredSelection(selected));
		}
	}

	/**
	 * Gets the selected db objects from the model tree.
	 * 
	 * @return the selected db objects.
	 */
	private EObject[] getSelectedColumnResources(StructuredSelection selection) {
		// Keeps only LUWColumn elements. It returns null for a null or empty selection, and an
		// empty array when a non-empty selection holds no columns.
		java.util.List resources = new ArrayList();
		EObject[] result = new EObject[0];
		if (selection != null && !selection.isEmpty()) {
			Iterator iter = selection.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof LUWColumn) {
					LUWColumn res = (LUWColumn) obj;
					resources.add(res);
				}
			}

			result = new EObject[resources.size()];
			resources.toArray(result);
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Removes the mapping between an exported reference column and an imported
	 * column in the mapping table.
	 * 
	 * @param selection
	 *            The selected mapping rows.
	 */
	private void removeMapping(IStructuredSelection selection) {
		// Clears each selected row's mapping by aligning null to its import column (index 1),
		// updating the viewer and command text per row, then re-sets the input once at the end.
		if (selection != null && selection.size() > 0) {
			Iterator i = selection.iterator();
			while (i.hasNext()) {
				LUWColumn[] column = (LUWColumn[]) i.next();
				if (column != null) {
					DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
					updateDbColViewer(
							entry,
							new StructuredSelection(entry
									.getEntryValidator().alignColumn(
											null, column[1])));
					m_importCmdStr.setText((entry.getDataLoadProvider()
							.getDataLoadCommand()).toString());
				}
			}
			m_db_col_Viewer
					.setInput(getDataPreservationEntry(m_selectedTable));
		}
	}

	/**
	 * Sets the imported table map.
	 * 
	 * @param p_entries
	 *            The data preservation entries.
	 */
	private void setDataPreservationEntries(DataPreservationEntry[] p_entries) {
		// Fresh map on each call. Disabled, non-customizable and keyless entries are skipped, and
		// for a repeated target key the first entry wins.
		m_importMap = new HashMap();
		for (int i = 0; i < p_entries.length; i++) {
			if (p_entries[i].isEnabled() && p_entries[i].isCustomizable()) {
				SQLTablePKey pkey = p_entries[i].getTargetTablePKey();
				if (pkey != null && m_importMap.get(pkey) == null) {
					m_importMap.put(pkey, p_entries[i]);
				}
			}
		}
	}

	/**
	 * Gets the data preservation entry.
	 * 
	 * @return The data preservation entry.
	 */
	private DataPreservationEntry getDataPreservationEntry(
			SQLTablePKey p_pkey) {
		if (m_importMap != null) {
			return (DataPreservationEntry) m_importMap.get(p_pkey);
		}
		return null;
	}

	/**
	 * Gets the imported table names.
	 */
	public ArrayList getImportPKeysFromDeltaDDL() {
		ArrayList tblPkeys = new ArrayList();
		// Keeps only change-type entries; the list order follows HashMap iteration and is
		// therefore not fixed.
		java.util.Iterator it = m_importMap.values().iterator();
		while (it.hasNext()) {
			DataPreservationEntry entry = (DataPreservationEntry) it.next();
			if (entry != null && entry.getTargetTablePKey() != null
					&& entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
				tblPkeys.add(entry.getTargetTablePKey());
			}
		}
		return tblPkeys;
	}

	//
	// map actions
	//

	/**
	 * Provides column objects from generate deltaddl sql Object hierarchy.
	 */
	class DB2TableObjectContentProvider extends SQLObjectContentProvider {
		/**
		 * Filters the inherited children. With a table selected, it keeps schemas that have tables
		 * and whose normalized name equals the selected schema, tables that have columns and whose
		 * normalized name equals the selected table, and all columns. With no table selected, it
		 * keeps any schema with tables, any table with columns, and all columns.
		 */
		public Object[] getChildren(Object p_obj) {
			Object[] children = super.getChildren(p_obj);
			ArrayList schema_tbls_cols = new ArrayList();
			if (m_selectedTable != null) {
				for (int i = 0; i < children.length; i++) {
					EObject child = (EObject) children[i];

					if (child instanceof DB2Schema
							&& ((DB2Schema) child).getTables().size() > 0
							&& ModelPrimitives
									.normalizeIdentifier(
											((DB2Schema) child).getName())
									.equals(
											ModelPrimitives
													.normalizeIdentifier(m_selectedTable
															.getSchema()))) {
						schema_tbls_cols.add(child);
					}

					if (child instanceof LUWTable) {
						if (((LUWTable) child).getColumns().size() > 0
								&& ModelPrimitives.normalizeIdentifier(
										((LUWTable) child).getName()).equals(
										ModelPrimitives
												.normalizeIdentifier(m_selectedTable
														.getName()))) {
							schema_tbls_cols.add(child);
						}
					} else if (child instanceof LUWColumn) {
						schema_tbls_cols.add(child);
					}
				}
			} else {
				for (int i = 0; i < children.length; i++) {
					EObject child = (EObject) children[i];

					if (child instanceof DB2Schema) {
						if (((DB2Schema) child).getTables().size() > 0) {
							schema_tbls_cols.add(child);
						}
					} else if (child instanceof LUWTable) {
						if (((LUWTable) child).getColumns().size() > 0) {
							schema_tbls_cols.add(child);
						}
					} else if (child instanceof LUWColumn) {
						schema_tbls_cols.add(child);
					}
				}
			}
			return schema_tbls_cols.toArray();
		}
	}

	/**
	 * Provides the column mapping rows of a data preservation entry.
	 */
	class DBColumnsContentProvider extends ArrayContentProvider implements
			IStructuredContentProvider {

		/**
		 * An entry yields the validator's mapping rows, each a two-element LUWColumn array; any
		 * other input yields the empty DEFAULT_MAPPING.
		 */
		public Object[] getElements(Object p_element) {
			if (p_element instanceof DataPreservationEntry) {
				DataPreservationEntry entry = (DataPreservationEntry) p_element;
				LUWColumn[][] mapping = entry.getEntryValidator().getMapping();
				return mapping;
			}
			return DEFAULT_MAPPING;
		}
	}

	/**
	 * Provides the text and problem images of the column mapping table.
	 */
	class DBColumnsLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		// overides
		public Image getColumnImage(Object p_element, int p_index) {
			// Only two-element rows get an image, and p_index picks column 0 (exported) or 1
			// (import).
			if (p_element instanceof LUWColumn[]) {
				LUWColumn[] columns = (LUWColumn[]) p_element;
				if (columns != null && columns.length == 2) {
					return processColumnImage(columns[p_index]);
				}
			}

			return null;
		}

		/**
		 * Shows the incomplete icon when the validator reports a problem for the column;
		 * otherwise, and for a null column or missing entry, it shows the blank icon.
		 */
		private Image processColumnImage(LUWColumn p_column) {
			if (p_column != null) {
				DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
				if (entry != null) {
					DataPreservationColumnMappingUtility validator = entry
							.getEntryValidator();
					if (validator.hasColumnMappingProblem(p_column)) {
						return IAManager
								.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif"); //$NON-NLS-1$
					}
				}
			}
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
		}

		public String getColumnText(Object p_element, int p_index) {
			if (p_element instanceof LUWColumn[]) {
				LUWColumn[] columns = (LUWColumn[]) p_element;
				if (columns != null && columns.length == 2) {
					return processColumnLabel(columns[p_index]);
				}
			}

			return ""; //$NON-NLS-1$
		}

		/**
		 * Builds "NAME [TYPE]", for example "ID [INTEGER]". With only a type it gives "[INTEGER]",
		 * and a null column is shown as "?".
		 */
		private String processColumnLabel(LUWColumn p_column) {
			if (p_column != null) {
				StringBuffer buff = new StringBuffer();
				if (p_column.getName() != null) {
					buff.append(p_column.getName());
				}
				if (p_column.getDataType() != null
						&& p_column.getDataType().getName() != null) {
					if (buff.length() > 0) {
						buff.append(" "); //$NON-NLS-1$
					}
					buff.append("[") //$NON-NLS-1$
							.append(p_column.getDataType().getName()).append(
									"]"); //$NON-NLS-1$
				}

				return buff.toString();
			}
			return "?"; //$NON-NLS-1$
		}
	}

	/**
	 * Handles dropping a column onto the column mapping table.
	 */
	class ColumnEObjectDropAdapter extends DropTargetAdapter {

		// overides
		public void drop(DropTargetEvent event) {
			super.drop(event);

			// The data is the selection that the drag adapter placed in LocalSelectionTransfer.
			StructuredSelection selection = (StructuredSelection) event.data;

			TableItem item = (TableItem) event.item;
			// A drop outside any row has no item and is ignored.
			if (item == null) {
				return;
			}
			LUWColumn[] colMapEntry = (LUWColumn[]) item.getData();
			if (colMapEntry != null && colMapEntry.length == 2) {
				processDrop(selection, colMapEntry[0], colMapEntry[1]);
			}
		}
	}

	/**
	 * Handles draging a column from exported column table.
	 */
	class ColumnEObjectDragAdapter extends DragSourceAdapter {
		/**
		 * Viewer whose selection is dragged.
		 */
		Viewer m_viewer;

		ColumnEObjectDragAdapter(Viewer p_viewer) {
			m_viewer = p_viewer;
		}

		// overides
		public void dragStart(DragSourceEvent event) {
			// Rejects the drag if any selected element is not an LUWColumn or if nothing is
			// selected. Otherwise it stores the selection in the transfer singleton before data is
			// requested.
			IStructuredSelection selection = (IStructuredSelection) m_viewer
					.getSelection();
			// reject the drag if anything but columns is selected
			for (Iterator i = selection.iterator(); i.hasNext();) {
				if (!(i.next() instanceof LUWColumn)) {
					event.doit = false;
					return;
				}
			}
			if (selection.isEmpty()) {
				event.doit = false;
				return;
			}
			LocalSelectionTransfer.getInstance().setSelection(selection);
			event.doit = true;
		}

		// overides
		public void dragSetData(DragSourceEvent event) {
			// Hands the stored selection over as the drag data when the transfer type matches.
			if (LocalSelectionTransfer.getInstance().isSupportedType(
					event.dataType)) {
				event.data = LocalSelectionTransfer.getInstance()
						.getSelection();
				return;
			}
		}
	}

	/**
	 * Provides text for the list.
	 */
	class DB2TableObjectLabelProvider extends SQLObjectLabelProvider {

		/**
		 * Appends the identity generation type name to identity columns, in the form base text, "[
		 * ", type name, "]".
		 */
		public String getText(Object p_obj) {
			String text = super.getText(p_obj);
			if (p_obj instanceof LUWColumn) {
				IdentitySpecifier idenSpec = ((LUWColumn) p_obj)
						.getIdentitySpecifier();
				if (idenSpec != null) {
					text += "[ " + idenSpec.getGenerationType().getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			return text;
		}
	}

	/**
	 * selectionChanged enables the action only when exactly two elements are selected; run removes
	 * the mappings of the current mapping-table selection.
	 */
	class RemoveMapAction extends Action implements ISelectionChangedListener {

		// overides
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event
					.getSelection();
			if (selection != null && selection.size() == 2) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}

		// overides
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_db_col_Viewer
					.getSelection();
			removeMapping(selection);
		}
	}

	private class CopyAction extends Action implements
			ISelectionChangedListener {

		/**
		 * Last copied exported-column selection, held in this action rather than on the system
		 * clipboard. run stores it when the first element is an LUWColumn and resets it to null
		 * otherwise.
		 */
		private StructuredSelection m_selection = null;

		// overides
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event
					.getSelection();
			if (selection != null) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}

		}

		// overides
		public void run() {
			StructuredSelection selection = (StructuredSelection) m_expSelectListColumns
					.getSelection();
			if (selection.getFirstElement() instanceof LUWColumn) {
				m_selection = selection;
			} else {
				m_selection = null;
			}
		}

		public StructuredSelection getSelectedObject() {
			return m_selection;
		}
	}

	private class PasteAction extends Action implements
			ISelectionChangedListener {

		// overides
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event
					.getSelection();
			if (selection != null) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}

		}

		// overides
		public void run() {

			// Applies the copied selection at every selected mapping row through processDrop, so
			// with two rows selected the same columns are mapped starting at each row's offset.
			// With nothing copied, processDrop receives null and does nothing.
			StructuredSelection selectionFromSQLTree = m_copyAction
					.getSelectedObject();
			StructuredSelection selectionFromColMappingTbl = (StructuredSelection) m_db_col_Viewer
					.getSelection();

			if (selectionFromColMappingTbl != null) {
				Iterator i = selectionFromColMappingTbl.iterator();
				while (i.hasNext()) {
					LUWColumn[] column = (LUWColumn[]) i.next();
					if (column != null && column.length == 2) {
						processDrop(selectionFromSQLTree, column[0], column[1]);
					}
				}
			}
		}
	}

	class AutoCastAction extends Action implements ISelectionChangedListener {

		// overides
		public void selectionChanged(SelectionChangedEvent p_event) {

		}

		// overides
		public void run() {
			// Clears the error line, asks the validator to cast the export query and repair
			// mappings that became invalid, then reloads both viewers. Here the command text comes
			// from the command object's getCommand rather than toString.
			setErrorMessage(null);
			DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
			if (entry != null) {
				entry.getEntryValidator().autoCastExportQuery();
				entry.getEntryValidator().handleInvalidExportImportMappings();

				m_db_col_Viewer.setInput(entry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns
						.setInput(entry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();

				m_importCmdStr
						.setText(((DB2CmdChangeCommand) entry
								.getDataLoadProvider().getDataLoadCommand())
								.getCommandObject().getCommand());
			}
		}
	}

	class DefaultCastAction extends Action implements ISelectionChangedListener {

		// overides
		public void selectionChanged(SelectionChangedEvent p_event) {

		}

		// overides
		public void run() {
			// Same sequence as AutoCastAction but with the default cast: the error line is left as
			// it was and the command text comes from toString.
			DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
			if (entry != null) {
				entry.getEntryValidator().defaultCastExportQuery();
				
				entry.getEntryValidator().handleInvalidExportImportMappings();

				m_db_col_Viewer.setInput(entry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns
						.setInput(entry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();

				m_importCmdStr.setText((entry.getDataLoadProvider()
						.getDataLoadCommand()).toString());
			}
		}
	}
	
	class MapByNameAction extends Action implements ISelectionChangedListener {

		// overrides
		public void selectionChanged(SelectionChangedEvent event) {
		}

		// overrides
		public void run() {
			// Switches the validator to name-based mapping, then reloads both viewers and the
			// command text so the rows reflect the new mode.
			DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
			if (entry != null) {
				entry.getEntryValidator().setMapByName(true);
				
				m_db_col_Viewer.setInput(entry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns
						.setInput(entry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();

				m_importCmdStr.setText((entry.getDataLoadProvider()
						.getDataLoadCommand()).toString());
			}
		}
	}		
	
		/**
		 * Switches the validator to position-based mapping and then refreshes the same views as
		 * MapByNameAction.
		 */
		class MapBySequenceAction extends Action implements ISelectionChangedListener {

		// overrides
		public void selectionChanged(SelectionChangedEvent event) {
		}

		// overrides
		public void run() {
			DataPreservationEntry entry = getDataPreservationEntry(m_selectedTable);
			if (entry != null) {
				entry.getEntryValidator().setMapByName(false);
				
				m_db_col_Viewer.setInput(entry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns
						.setInput(entry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();

				m_importCmdStr.setText((entry.getDataLoadProvider()
						.getDataLoadCommand()).toString());
			}
		}
	}		

	/**
	 * The copyright string
	 */
	public static String copyright() {
		// Returns a constant notice string.
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
