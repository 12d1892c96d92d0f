package com.ibm.dbtools.db2.export.wizards;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rsc.core.ui.view.DataTreeFilter;
import com.ibm.etools.sqlmodel.providers.rdbschema.RDBSchemaItemProviderAdapterFactory;
import com.ibm.etools.sqlmodel.providers.rlogic.RLogicItemProviderAdapterFactory;
import com.ibm.etools.sqlmodel.providers.sqlquery.SQLQueryItemProviderAdapterFactory;
import com.ibm.etools.subuilder.core.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ItemProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Wizard page that shows the preselected routines in a checkbox tree and records which ones the
 * user checks. Checking a node checks or clears its whole subtree, and the page is complete only
 * once at least one item is checked.
 */
public class ExportWizardSelectionPage extends WizardPage implements
		SelectionListener {

	private Collection selections;

	private TreeViewer treeViewer;

	private RDBSchemaItemProviderAdapterFactory rdbschemaItemProviderAdapterFactory = null;

	private ComposedAdapterFactory adapterFactory = null;

	private DB2ExportAdapterFactoryLabelProvider labelProvider = null;

	private AdapterFactoryContentProvider contentProvider = null;

	private ItemProvider root = null;

	private Button btnSelectAll;

	private Button btnDeselectAll;

	private Vector names;

	/**
	 * True until the first selection event, so the "no selection" error is not shown before the
	 * user has touched the tree.
	 */
	private boolean init;

	/**
	 * @param selections -
	 *            Collection containing the user objects that were selected
	 *            before calling the wizard
	 */
	protected ExportWizardSelectionPage(Collection selections, String type) {
		super("ExportSelectionPage");
		setTitle(ExportPlugin.getString("EXPORT_SELECT_PAGE_TITLE"));
		// Any type other than "SP" gets the UDF description. A null type throws here.
		if (type.equals("SP")) {
			setDescription(ExportPlugin.getString("EXPORT_SP_SELECT_PAGE_DESC"));
		} else {
			setDescription(ExportPlugin.getString("EXPORT_UDF_SELECT_PAGE_DESC"));//$NON-NLS-1$
		}
		this.selections = selections;
		names = new Vector();
		init = true;
	}

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout glComp = new GridLayout();
		comp.setLayout(glComp);

		root = new ItemProvider();

		// create the checkbox tree viewer
		treeViewer = new TreeViewer(comp, SWT.CHECK | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 300;
		// A height hint of 1 keeps the tree from asking for its full content height, so FILL_BOTH
		// sizes it to the space the wizard gives it.
		gd.heightHint = 1;
		treeViewer.getTree().setLayoutData(gd);

		// create and set the "tree data" control for the viewer
		createDataControl(comp);

		// The cast assumes this page only ever sits in an ExportRoutineWizard. The filter applies
		// only when the database version is known and is a 400 system.
		if (((ExportRoutineWizard) this.getWizard()).dbNameVersion != null
				&& ((ExportRoutineWizard) this.getWizard()).dbNameVersion
						.isDB400()) { // Filter it only for SQL 400
			treeViewer.addFilter(new DataTreeFilter(580));
		}
		// The input has to be set after the providers and the filter, and before expandAll, so the
		// tree items exist when the check state is initialised.
		treeViewer.setInput(root);

		// Expand all items in the viewers tree
		treeViewer.expandAll();

		treeViewer.getTree().addSelectionListener(this);

		WorkbenchHelp.setHelp(treeViewer.getTree(),
				"com.ibm.dbtools.db2.export.export_tree"); //$NON-NLS-1$

		// These run after expandAll because getItems only returns items the viewer has already
		// created. The name list starts empty because every item was just cleared.
		initCheckedItems();

		createNameList();

		// Create button group for select all and clear all buttons
		createButtonsGroup(comp);

		setControl(comp);

		// The page starts incomplete even when selections exist, because nothing is checked yet.
		setPageComplete(false);
	}

	private void createDataControl(Composite parent) {

		rdbschemaItemProviderAdapterFactory = new RDBSchemaItemProviderAdapterFactory();
		adapterFactory = new ComposedAdapterFactory(
				rdbschemaItemProviderAdapterFactory);
		adapterFactory.addAdapterFactory(new SQLQueryItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new RLogicItemProviderAdapterFactory());

		labelProvider = new DB2ExportAdapterFactoryLabelProvider(adapterFactory);
		treeViewer.setLabelProvider(labelProvider);

		contentProvider = new AdapterFactoryContentProvider(adapterFactory);
		treeViewer.setContentProvider(contentProvider);

		// This fills the root directly from the constructor's collection, so a later setSelections
		// has no effect once the control is built.
		root.getElements().addAll(selections);

	}

	/**
	 * Clear the check marks of all items in the tree.
	 */
	private void initCheckedItems() {
		TreeItem[] items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++) {
			setCheckTreeItem(items[i], false, true);
		}

	}

	private void setCheckTreeItem() {
		setCheckTreeItem(true);
	}

	/**
	 * 
	 * @param check
	 */
	private void setCheckTreeItem(boolean check) {
		TreeItem[] items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++) {
			setCheckTreeItem(items[i], check, true);
		}
	}

	/**
	 * Toggle check state for the current item and its children
	 * 
	 * @param item
	 *            tree item check box for
	 */
	private void setCheckTreeItem(TreeItem item) {
		setCheckTreeItem(item, !item.getChecked(), true);
	}

	/**
	 * Set check state for the current/children of the current item
	 * 
	 * @param item
	 *            tree item check box for
	 * @param check
	 *            boolean indicating whether or not it should be checked
	 */
	private void setCheckTreeItem(TreeItem item, boolean check, boolean deep) {
		item.setChecked(check);

		if (deep) {
			TreeItem[] children = item.getItems();
			for (int i = 0; i < children.length; i++) {
				setCheckTreeItem(children[i], check, deep);
			}
		}
	}

	/**
	 * Override the super setVisible method
	 * 
	 * @param visible
	 *            boolean indicating if the page should be visible or not
	 */
	public void setVisible(boolean visible) {

		super.setVisible(visible);

	}

	/**
	 * @return Collection containing the objects that are only checked
	 */
	protected Collection getCheckedItems() {
		ArrayList checkedItems = new ArrayList();
		TreeItem[] items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++) {
			getCheckedItems(items[i], checkedItems);
		}
		return checkedItems;
	}

	/**
	 * Create list of all checked items and add to collection
	 * 
	 * @param item
	 *            tree item we are checking for selected children
	 * @param checkedItems
	 *            collection of selected items found
	 */
	private void getCheckedItems(TreeItem item, Collection checkedItems) {
		// A node whose subtree has no checked item adds nothing. Unchecked nodes, nodes without
		// data and ItemProvider groupings are descended into. A checked real object is collected
		// and its children are skipped, because checking cascades to them.
		if (!item.getChecked() || item.getData() == null
				|| item.getData() instanceof ItemProvider) {
			TreeItem[] childItems = item.getItems();
			for (int i = 0; i < childItems.length; i++) {
				getCheckedItems(childItems[i], checkedItems);
			}
		} else {
			checkedItems.add(item.getData());
		}
	}

	/**
	 * 
	 * Create the group for the button controls (select all, clear all)
	 * 
	 */
	protected void createButtonsGroup(Composite parent) {

		Composite buttonGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Four columns are set, but only two buttons are added.
		layout.numColumns = 4;
		buttonGroup.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		buttonGroup.setLayoutData(data);

		btnSelectAll = new Button(buttonGroup, SWT.PUSH);
		btnSelectAll.setText(ExportPlugin.getString("EXPORT_SELECT_ALL"));
		GridData gdBtnAll = new GridData();
		gdBtnAll.horizontalAlignment = GridData.FILL;
		btnSelectAll.setLayoutData(gdBtnAll);
		btnSelectAll.addSelectionListener(this);
		btnSelectAll.setToolTipText(ExportPlugin
				.getString("TT_EXPORT_SELECTALL"));//$NON-NLS-1$

		btnDeselectAll = new Button(buttonGroup, SWT.PUSH);
		btnDeselectAll.setText(ExportPlugin.getString("EXPORT_DESELECT_ALL"));
		GridData gdBtnDeAll = new GridData();
		gdBtnDeAll.horizontalAlignment = GridData.FILL;
		btnDeselectAll.setLayoutData(gdBtnDeAll);
		btnDeselectAll.addSelectionListener(this);
		btnDeselectAll.setToolTipText(ExportPlugin
				.getString("TT_EXPORT_CLEARALL"));//$NON-NLS-1$

	}

	/**
	 * Rebuilds the routine names and the wizard's SQLJ flag from the current check state. The flag
	 * ends up true if any checked routine is SQLJ.
	 */
	private void createNameList() {

		// make sure there aren't any old names in vector
		names.clear();

		// since we havent checked yet, SQLJ is false
		((ExportRoutineWizard) this.getWizard()).setSQLJ(false);

		// create the name list
		ArrayList al = (ArrayList) getCheckedItems();
		for (int i = 0; i < al.size(); i++) {
			// Every checked data object is assumed to be an RLRoutine. Any other object type would
			// throw ClassCastException here.
			RLRoutine routine = (RLRoutine) al.get(i);
			names.add(routine.getName());

			if (Utility.isSQLJ2(routine)) {
				((ExportRoutineWizard) this.getWizard()).setSQLJ(true);
			}
		}
	}

	/**
	 * 
	 * Build a comma delimited string of routine names.
	 * 
	 */
	public String getNames() {
		String strNames = "";//$NON-NLS-1$
		for (int i = 0; i < names.size(); i++) {
			strNames = strNames + (String) names.get(i) + ", "; //$NON-NLS-1$
		}
		// Strips the trailing ", ". For example, "A, B, " becomes "A, B". With no names the string
		// is empty and substring(0, -2) throws StringIndexOutOfBoundsException.
		return strNames.substring(0, strNames.length() - 2);
	}

	/**
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {

		if (e.getSource().equals(treeViewer.getTree())) {
			TreeItem item = (TreeItem) e.item;
			// By the time a checkbox click's event fires, SWT has already toggled the clicked item.
			// This pushes the item's new state down to its children.
			if (e.detail == SWT.CHECK)
				setCheckTreeItem(item, item.getChecked(), true);
		} else if (e.getSource().equals(btnSelectAll)) {
			TreeItem[] items = treeViewer.getTree().getItems();
			for (int i = 0; i < items.length; i++) {
				setCheckTreeItem(items[i], true, true);
			}
		} else if (e.getSource().equals(btnDeselectAll)) {
			TreeItem[] items = treeViewer.getTree().getItems();
			for (int i = 0; i < items.length; i++) {
				setCheckTreeItem(items[i], false, true);
			}
		}

		// Every selection event, including button clicks, rebuilds the names and re-evaluates
		// completion. After the first event, an empty selection shows an error.
		createNameList();
		setPageComplete(determinePageCompletion());
		init = false;
	}

	/**
	 * 
	 * Determine whether the page is complete.
	 * 
	 */
	private boolean determinePageCompletion() {

		// Clears any previous error first, so only the current problem is shown.
		setErrorMessage(null);

		// nothing to select when the root is empty
		if (root.getElements().isEmpty()) {
			return false;
		}

		if (getCheckedItems().isEmpty()) {
			if (!init) {
				setErrorMessage(ExportPlugin.getString("EXPORT_NOSELECTION"));
			}
			return false;
		}
		return true;
	}

	/**
	 * @param selections -
	 *            selection to be placed in the list for the wizard
	 */
	public void setSelections(Collection selections) {
		this.selections = selections;
	}
}
