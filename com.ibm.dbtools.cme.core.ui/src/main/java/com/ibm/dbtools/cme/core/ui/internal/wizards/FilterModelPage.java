/*
 * Builds a wizard page with two checkbox tables, one listing model object types and one listing
 * schema names, and turns the rows left unchecked into an import filter. initializePage must run
 * first, because it creates the sets that add, createControl and getModelFilter fill and read.
 * Schema names passed to add before the controls exist are kept in m_initSchemaSource and shown
 * once createSchemaFilters builds the table. createObjectFilters loads the product's model
 * classes, sets aside those without a label, sorts the rest by label and records where the
 * database class sits. Selection events and the select-all and select-none buttons mark the page
 * complete only while each table has a checked row.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards;

import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.internal.services.DataModelServices;
import com.ibm.dbtools.cme.internal.services.ModelMetadataProvider;
import com.ibm.dbtools.cme.sql.internal.util.CompositeFilter;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.SchemaFilter;
import com.ibm.dbtools.cme.sql.internal.util.UnsupportedObjectFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TableItem;

/**
 * A Wizard page that allows the user to select which type of model objects
 * should be included in an import
 */
public class FilterModelPage extends WizardPage {

	/**
	 * Every schema name passed to add, kept across calls; because it is a set, a name given in two
	 * calls gets one row.
	 */
	protected HashSet m_schemaNames;
	protected TableViewer m_schemaViewer;
	protected TableViewer m_objectViewer;
	
	/**
	 * Model classes that are excluded without being shown, namely those whose label is null or
	 * empty, gathered by createObjectFilters and by the object content provider.
	 */
	protected HashSet m_defaultFilteredObjects;
	
	/**
	 * Sorted names saved when add runs before the schema table exists; createSchemaFilters uses
	 * them as the table's first input.
	 */
	protected ArrayList m_initSchemaSource;
	/**
	 * Row of the database class in the sorted object table, found by binary search with the label
	 * comparator; isDatabaseIncluded reads the checkbox at this row.
	 */
	protected int m_databaseItem;
	/**
	 * Filled the first time getLabel runs, then reused.
	 */
	protected ILabelProvider m_modelClassLabelProvider;
	protected String m_product;
	
	public FilterModelPage() {
		super("FilterModelPage"); //$NON-NLS-1$
	}

	/**
	 * Replaces both sets with empty ones, so names or hidden classes from an earlier use are
	 * dropped.
	 */
	public void initializePage(IStructuredSelection p_selection, String p_product) {
		m_schemaNames = new HashSet();
		m_defaultFilteredObjects = new HashSet();
		m_product = p_product;
	}


	/**
	 * Joins three sources: hidden default-filtered classes, unchecked object rows and unchecked
	 * schema rows. For example, if every object row is checked, no class is hidden and schema B is
	 * the only unchecked row, the result is a composite that ignores B; if every row is checked
	 * and no class is hidden, the result is null.
	 */
	public ModelFilter getModelFilter() {
		boolean filterSet = false;
		
		// adds filtering for unsupported database objects
		UnsupportedObjectFilter unsupportedObjectFilter = new UnsupportedObjectFilter();
		// Any hidden class sets filterSet, so a filter is returned even when every row is checked.
		for(Iterator it = m_defaultFilteredObjects.iterator(); it.hasNext();) {
			EClass klass = (EClass)it.next();
			filterSet = true;
			unsupportedObjectFilter.removeSupported(klass);
		}
		
		TableItem[] items = m_objectViewer.getTable().getItems();
		// Row i is paired with element i of the input list. This holds because createObjectFilters
		// put only labeled classes in the input, and the content provider drops classes by the
		// same test.
		List klasses = (List)m_objectViewer.getInput();
		for(int i = 0; i < items.length; i++) {
			if ( isChecked(items[i]) ) {
				continue;
			}
			// An unchecked database row still sets filterSet, although the database class itself
			// stays supported.
			filterSet = true;
			EClass klass = (EClass)klasses.get(i);
			// The Database class itself is never removed from the supported objects.
			if (!SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(klass)){
				unsupportedObjectFilter.removeSupported(klass);
			} 
		}
		
		SchemaFilter schemaFilter = new SchemaFilter();
		items = m_schemaViewer.getTable().getItems();
		// A checked schema is removed from the ignored set and an unchecked one is added, so each
		// filter reflects the current checks.
		for(int i = 0; i < items.length; i++) {
			if ( !isChecked(items[i]) ) {
				schemaFilter.addIgnoredSchema(items[i].getText());
				filterSet = true;
			}
			else {
				schemaFilter.removeIgnoredSchema(items[i].getText());
			}
		}
		
		// The type filter comes before the schema filter in the composite.
		return ((filterSet) ? new CompositeFilter(new ModelFilter[]{unsupportedObjectFilter, schemaFilter}) : null);
	}
	
	
	/**
	 * Merges the new names into the set, sorts them and shows the full list. Calling add again
	 * re-checks every schema, so earlier unchecks are lost. For example, adding [B, A] and then
	 * [A, C] shows A, B and C, all checked.
	 */
	public void add(List p_schemas) {

		// a null list means that a schema was not read in and there is no
		// information to display
		if(p_schemas == null) {
			return;
		}
		
		// add all schema names to the hashset
		for(Iterator it = p_schemas.iterator(); it.hasNext();) {
			m_schemaNames.add(((Schema)it.next()).getName());
		}
		
		ArrayList list = new ArrayList();
		list.addAll(m_schemaNames);
		// The names are sorted in natural String order, which is case-sensitive, so "Z" comes
		// before "a".
		Collections.sort(list);
		
		// if the Viewer is initialized then add the new names.  If the viewer is not
		// initialized then store the ArrayList until it is initialized.
		if(m_schemaViewer != null) {
			m_schemaViewer.setInput(list);
			setAllSchemasChecked(true);
		}
		else {
			m_initSchemaSource = list;
		}
		
	}

	/**
	 * The control should have two group boxes in it.  The left one, the object
	 * filter, filters by object type.  The right group box, the schema filter,
	 * filters by schema.
	 */
	public void createControl(Composite p_parent) {
		Composite page = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		
		page.setLayout(layout);
		
		// Set up the object filters
		createObjectFilters( page );
		createSchemaFilters( page );
			
		// The tables are filled before their rows are checked. The database row is unchecked after
		// the check-all, so by default isDatabaseIncluded returns false while the database class
		// stays supported.
		setAllObjectsChecked(true);
		setAllSchemasChecked(true);
		setDatabaseUnchecked();
		// The page starts complete without calling isPageValid, even when a table is empty.
		setPageComplete(true);
		
		page.pack();
		setControl(page);
	}
	
	
	
	protected void createSchemaFilters( Composite p_page ) {
		// Set up the schema filters
		Group parent = new Group(p_page, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		parent.setText(IAManager.FilterModelPage_SCHEMA_TITLE);
		parent.setLayout(new GridLayout());
		layout.marginWidth = 8;
		
		m_schemaViewer = new TableViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.CHECK);
		m_schemaViewer.setContentProvider(new SchemaContentProvider());
		m_schemaViewer.setLabelProvider(new LabelProvider());
		m_schemaViewer.getControl().setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		// Input saved by an earlier add; a later add replaces it through setInput.
		m_schemaViewer.setInput(m_initSchemaSource);
		
		
		// Toggling a checkbox in an SWT.CHECK table fires a selection event, so completeness is
		// recomputed on every check change.
		m_schemaViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FilterModelPage.this.setPageComplete(isPageValid());
			}
		});

		Composite box = new Composite(parent, SWT.NONE);
		box.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		RowLayout row = new RowLayout(SWT.HORIZONTAL);
		row.spacing = 5;
		row.marginWidth = 5;		// buttons need to be indented 5 points from the edge
		box.setLayout(row);
			
		Button all = new Button(box, SWT.PUSH);
		all.setText(IAManager.FilterModelPage_SCHEMA_SELECT_ALL_BTN);
		
		final Button none = new Button(box, SWT.PUSH);
		none.setText(IAManager.FilterModelPage_SCHEMA_SELECT_NONE_BTN);
		
		all.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				setAllSchemasChecked(true);
				setPageComplete(isPageValid());
			}
		});
		none.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				setAllSchemasChecked(false);
				setPageComplete(isPageValid());
			}
		});

	}
	
	
	protected void createObjectFilters(Composite p_page) {
		Group parent = new Group(p_page, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout layout = new GridLayout();
		parent.setText(IAManager.FilterModelPage_OBJECT_TITLE);
		parent.setLayout(layout);
		layout.marginWidth = 8;
		
		m_objectViewer = new TableViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.CHECK);
		m_objectViewer.setContentProvider(new ObjectContentProvider());
		m_objectViewer.setLabelProvider(new ObjectLabelProvider());
		m_objectViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		
		// orders model classes by their display label
		Comparator comp = new Comparator() {

				public int compare(Object arg0, Object arg1) {
					if ( arg0 instanceof EClass && arg1 instanceof EClass ){
						return getLabel((EClass)arg0).compareToIgnoreCase(getLabel((EClass)arg1));
					}else{
						return 0;
					}
				}
		};
		
		// Classes come from the product's metadata provider; if there is no provider, the array is
		// empty and so is the table.
		EClass[] tmo = getModelClasses();
		ArrayList modelObjects = new ArrayList(tmo.length);
		EClass dbKlass = null;
		for(int i = 0; i < tmo.length; i++) {
			// If no label provider is found, getLabel returns "", so every class is hidden and the
			// table shows no rows.
			if(getLabel(tmo[i]) != null && getLabel(tmo[i]).length() > 0) {
				modelObjects.add(tmo[i]);
			}
			else {
				m_defaultFilteredObjects.add(tmo[i]);
			}
			// This test runs whether or not the class has a label. If several classes match, the
			// last one is used.
			if(SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(tmo[i])){
				dbKlass = tmo[i];	
			}
		}
		// Sorted case-insensitively by label; the comparator calls any pair of non-EClass values
		// equal.
		Collections.sort(modelObjects, comp);
		
		// The index matches a table row only if dbKlass is in the sorted list; binarySearch
		// returns a negative number when the key is absent.
		m_databaseItem = Collections.binarySearch(modelObjects, dbKlass, comp);
		
		m_objectViewer.setInput(modelObjects);
		
		m_objectViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FilterModelPage.this.setPageComplete(isPageValid());
			}
		});

		Composite box = new Composite(parent, SWT.NONE);
		box.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		RowLayout row = new RowLayout(SWT.HORIZONTAL);
		row.spacing = 5;
		row.marginWidth = 5;		// buttons need to be indented 5 points from the edge
		box.setLayout(row);
			
		Button all = new Button(box, SWT.PUSH);
		all.setText(IAManager.FilterModelPage_OBJECT_SELECT_ALL_BTN);
		
		final Button none = new Button(box, SWT.PUSH);
		none.setText(IAManager.FilterModelPage_OBJECT_SELECT_NONE_BTN);
		
		all.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				setAllObjectsChecked(true);
				setPageComplete(isPageValid());
			}
		});
		
		none.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				setAllObjectsChecked(false);
				setPageComplete(isPageValid());
			}
		});
	}


	/**
	 * getModelFilter and isPageValid read checkboxes through this method; isDatabaseIncluded and
	 * setDatabaseUnchecked call getChecked directly.
	 */
	protected boolean isChecked(TableItem p_item) {
		return p_item.getChecked();
	}
	
	/**
	 * Only valid after createControl has run, since it indexes the live table rows with
	 * m_databaseItem.
	 */
	public boolean isDatabaseIncluded(){
		TableItem[] items =  m_objectViewer.getTable().getItems();
		return items[m_databaseItem].getChecked();
	}

	/**
	 * @return true if at least one schema and one object type are checked
	 */
	private boolean isPageValid() {
		// Each loop stops at the first checked row. An empty table never sets its flag, so the
		// page is incomplete.
		boolean objectComplete = false;
		boolean schemaComplete = false;

		TableItem[] items = m_schemaViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++) {
			if(isChecked(items[i])) {
				schemaComplete = true;
				break;
			}
		}
		
		items = m_objectViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++) {
			if(isChecked(items[i])) {
				objectComplete = true;
				break;
			}
		}

		if(schemaComplete && objectComplete) {
			return true;
		}
		return false;
	}

	public void setAllChecked(boolean p_check)
	{
		setAllSchemasChecked(p_check);
		setAllObjectsChecked(p_check);
	}

	public void setAllSchemasChecked(boolean p_check)
	{
		TableItem[] items = m_schemaViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++)
			items[i].setChecked(p_check);
	}

	public void setAllObjectsChecked(boolean p_check)
	{
		TableItem[] items = m_objectViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++)
			items[i].setChecked(p_check);
	}
	
	public String getProduct() {
		return m_product;
	}

	public void setProduct(String p_product) {
		m_product = p_product;
	}

	/**
	 * Finds rows by the EClass that the viewer stores as item data rather than by m_databaseItem,
	 * and unchecks every row that is a database type.
	 */
	protected void setDatabaseUnchecked() {
		TableItem[] items = m_objectViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++){
			EClass klass = (EClass)items[i].getData();
			if ( SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(klass) ){
				items[i].setChecked(false);
			}
		}
	}
	
	class SchemaContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}
		public Object[] getElements(Object p_inputElement) {
			List list = (List)p_inputElement;
			return list.toArray();
		}
		public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput) {
		}
	}
	
	class ObjectContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}
		/**
		 * Runs on every refresh of the object table and adds unlabeled classes to
		 * m_defaultFilteredObjects; because it is a set, repeat refreshes add no duplicates.
		 */
		public Object[] getElements(Object p_inputElement) {
			List list = (List)p_inputElement;
			List input = new ArrayList(list.size());
			for(Iterator it = list.iterator(); it.hasNext();) {
				EClass klass = (EClass)it.next();
				
				String label = getLabel(klass);
				if(label != null && label.length() > 0) {
					input.add(klass);
				}
				else {
					m_defaultFilteredObjects.add(klass);
				}
			}
			return input.toArray();
		}
		public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput) {
		}
	}
	
	class ObjectLabelProvider extends LabelProvider {
		/**
		 * A null label is replaced by the default unknown-object text; LabelProvider.getText then
		 * returns that string.
		 */
		public String getText(Object p_element) {
			EClass klass = (EClass)p_element;
			String label = getLabel(klass);
			if(label == null) {
				label = IAManager.FilterModelPage_DEFAULT_UNKNOWN_OBJECT_LABEL;
			}
			return super.getText(label);
		}
	}

	/**
	 * The provider is looked up for the current product. If the lookup returns null, it is tried
	 * again on the next call, and "" is returned each time.
	 */
	protected String getLabel(EClass p_klass) {
		if ( m_modelClassLabelProvider == null ) {
			m_modelClassLabelProvider = UserInterfaceServices.getModelClassLabelProvider(getProduct(),null);
		}
		if ( m_modelClassLabelProvider != null ) {
			return m_modelClassLabelProvider.getText(p_klass);
		}else {
			return ""; //$NON-NLS-1$
		}
	}
	
	protected EClass[] getModelClasses() {
		ModelMetadataProvider provider = DataModelServices.getModelMetadata(getProduct(),null);
		if ( provider != null ) {
			return provider.getModelClasses();
		} else {
			return new EClass[0];
		}
	}
	
	/**
	 * Returns the copyright string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	
}
