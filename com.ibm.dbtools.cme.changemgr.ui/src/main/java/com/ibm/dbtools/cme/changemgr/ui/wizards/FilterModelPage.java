/*
 * Builds a wizard page with two checkbox tables, one of database model object types and one of
 * schema names, and turns the user's unchecked rows into a model filter. Schema names arrive
 * through add. If the controls do not exist yet, the names are held until createSchemaFilters
 * shows them; otherwise the table is refreshed at once. The object table is filled once from the
 * LUW model helper and sorted by display label. Its row order must match its input list, because
 * getModelFilter and isDatabaseIncluded map rows back by index. The page counts as complete only
 * while each table has at least one checked row.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelHelper;
import com.ibm.dbtools.cme.sql.SQLModelHelper;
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

import org.eclipse.emf.ecore.EClass;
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
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Object filter page.
 */
public class FilterModelPage extends WizardPage
{
	private final SQLModelHelper m_modelHelper = LUWModelHelper.INSTANCE;
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

	// Distinct names of all schemas added so far
	private HashSet m_schemaNames = new HashSet();

	private TableViewer m_schemaViewer;
	private TableViewer m_objectViewer;
	/**
	 * Model classes with no usable display label. They never appear in the object table, but
	 * getModelFilter always removes them from the supported set.
	 */
	private HashSet m_defaultFilteredObjects = new HashSet();
	/**
	 * Sorted schema names held by add until the schema table is created.
	 */
	private ArrayList m_initSchemaSource;
	/**
	 * Row of the database class in the sorted object table, found in createObjectFilters.
	 */
	private int m_databaseItem;

	/**
	 * Constructor for FilterModelPage
	 */
	public FilterModelPage(String p_pageName, IStructuredSelection p_selection)
	{
		super(p_pageName);
	}
	
	/**
	 * Combines an object filter and a schema filter into one composite, or returns null when no
	 * row is unchecked and no class was set aside for lacking a label. Each set-aside class and
	 * each unchecked object row is removed from the supported set, except database types; their
	 * inclusion is read through isDatabaseIncluded instead. Needs createControl to have run.
	 */
	public ModelFilter getModelFilter()
	{
		boolean filterSet = false;
		// object filters
		UnsupportedObjectFilter unsupportedObjectFilter = new UnsupportedObjectFilter();
		Iterator it = m_defaultFilteredObjects.iterator();
		while(it.hasNext())
		{
			filterSet = true;
			unsupportedObjectFilter.removeSupported((EClass)it.next());
		}
		// Row i is matched to element i of the input list. This holds because the viewer has no
		// sorter and the list already excludes unlabeled classes, so the content provider drops
		// nothing.
		TableItem items[] = m_objectViewer.getTable().getItems();
		List klasses = (List)m_objectViewer.getInput();
		for(int i = 0; i < items.length; i++)
		{
			if(!isChecked(items[i]))
			{
				filterSet = true;
				EClass klass = (EClass)klasses.get(i);
				// don't remove supported if it is of database type
				if(!SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(klass))
				{
					unsupportedObjectFilter.removeSupported(klass);
				}
			}
		}
		// schema filter
		SchemaFilter schemaFilter = new SchemaFilter();
		// Unchecked schemas are ignored by their row text; a checked one is taken out of the
		// ignored set.
		items = m_schemaViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			if(!isChecked(items[i]))
			{
				schemaFilter.addIgnoredSchema(items[i].getText());
				filterSet = true;
			}
			else
			{
				schemaFilter.removeIgnoredSchema(items[i].getText());
			}
		}
		// For example, with every row checked and no set-aside classes, filterSet stays false and
		// null is returned.
		return filterSet ? new CompositeFilter(new ModelFilter[]{unsupportedObjectFilter, schemaFilter}) 
							: null;
	}
	
	/**
	 * Merges the names of the given schemas into the distinct set and republishes the whole list
	 * in alphabetical order; null input does nothing. Adding schemas B and A, then A and C, yields
	 * the rows A, B, C.
	 */
	public void add(List p_schemas)
	{
		if(p_schemas == null)
		{
			return;
		}
		
		Iterator it = p_schemas.iterator();
		while(it.hasNext()){
			m_schemaNames.add(((Schema)it.next()).getName());
		}
		
		ArrayList list = new ArrayList();
		list.addAll(m_schemaNames);
		// We should do this every time we add a schema so
		// that new schemas are put in its appropriate place
		// in the alphabetical list.
		Collections.sort(list);
		
		// Before createControl the viewer does not exist, so the list is parked for
		// createSchemaFilters to show.
		if(m_schemaViewer != null){
			m_schemaViewer.setInput(list);
		}else{
			m_initSchemaSource = list;
		}
		
		// check the items
		if(m_schemaViewer != null){
			// Refilling the table checks every schema again, so any earlier unchecks are lost on
			// each add.
			setAllSchemasChecked(true);
		}
	}

	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent)
	{
		// Object filters are built first, because the check-state calls below need the object
		// table. The database row is unchecked after all rows are checked, so by default
		// isDatabaseIncluded reports false.
		Composite page = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		page.setLayout(layout);
		createObjectFilters(page);
		createSchemaFilters(page);
		setAllObjectsChecked(true);
		setDatabaseUnchecked();
		setPageComplete(true);
		page.pack();
		setControl(page);
	}

	protected void createSchemaFilters(Composite p_page)
	{
		final Group parent = new Group(p_page, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		parent.setText(IAManager.getString("FilterModelPage.SCHEMA_TITLE"));
		parent.setLayout(new GridLayout());
		layout.marginWidth = 8;
		// SWT.CHECK gives each row a checkbox; the page reads those check states, not the row
		// selection.
		m_schemaViewer = new TableViewer(parent, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL);
		m_schemaViewer.setContentProvider(new SchemaContentProvider());
		m_schemaViewer.setLabelProvider(new LabelProvider());
		m_schemaViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));
		// Shows any names that add stored before this table existed.
		m_schemaViewer.setInput(m_initSchemaSource);
		setAllSchemasChecked(true);
		// Clicking a row, including toggling its checkbox, rechecks whether the page can finish.
		m_schemaViewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setPageComplete(isPageValid());
			}
		});
		Composite box = new Composite(parent, SWT.NONE);
		box.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END));
		RowLayout row = new RowLayout(SWT.HORIZONTAL);
		row.spacing = 5;
		row.marginWidth = 5;
		box.setLayout(row);
		Button all = new Button(box, SWT.PUSH);
		all.setText(IAManager.getString("FilterModelPage.SCHEMA_SELECT_ALL_BTN"));
		Button none = new Button(box, SWT.PUSH);
		none.setText(IAManager.getString("FilterModelPage.SCHEMA_SELECT_NONE_BTN"));
		all.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setAllSchemasChecked(true);
				setPageComplete(isPageValid());
			}
		});
		none.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setAllSchemasChecked(false);
				setPageComplete(isPageValid());
			}
		});
	}

	protected void createObjectFilters(Composite p_page)
	{
		Group parent = new Group(p_page, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout layout = new GridLayout();
		parent.setText(IAManager.getString("FilterModelPage.OBJECT_TITLE"));
		parent.setLayout(layout);
		layout.marginWidth = 8;
		m_objectViewer = new TableViewer(parent, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL);
		m_objectViewer.setContentProvider(new ObjectContentProvider());
		m_objectViewer.setLabelProvider(new ObjectLabelProvider());
		m_objectViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Orders classes by display label, ignoring case; a pair that is not two EClasses compares
		// as equal. The same comparator drives the sort and the binary search below, so both agree
		// on order.
		Comparator comp = new Comparator()
		{
			public int compare(Object first, Object second)
			{
				if(first instanceof EClass && second instanceof EClass)
				{
					return getLabel((EClass)first).compareToIgnoreCase(getLabel((EClass)second));
				}
				return 0;
			}
		};
		EClass[] objectClasses = LUWModelHelper.INSTANCE.getModelObjects();
		List modelObjects = new ArrayList(objectClasses.length);
		EClass klass;
		EClass dbKlass = null;
		int length = objectClasses.length;
		// Classes whose label is null or empty are set aside in m_defaultFilteredObjects. If
		// several classes are database types, the last one seen becomes dbKlass.
		for(int i = 0; i < length; i++)
		{
			klass = objectClasses[i];
			// Classes with a null or empty label are kept out of the table.
			if(getLabel(klass) != null && getLabel(klass).length() > 0) // check for valid ui label
			{
				modelObjects.add(klass);
			}
			else
			{
				m_defaultFilteredObjects.add(klass);
			}
			if(SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(klass))
			{
				dbKlass = klass;
			}
		}
		Collections.sort(modelObjects, comp);
		// find database index after sort
		m_databaseItem = Collections.binarySearch(modelObjects, dbKlass, comp);
		m_objectViewer.setInput(modelObjects);
		m_objectViewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setPageComplete(isPageValid());
			}
		});
		Composite box = new Composite(parent, SWT.NONE);
		box.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END));
		RowLayout row = new RowLayout(SWT.HORIZONTAL);
		row.spacing = 5;
		row.marginWidth = 5;
		box.setLayout(row);
		Button all = new Button(box, SWT.PUSH);
		all.setText(IAManager.getString("FilterModelPage.OBJECT_SELECT_ALL_BTN"));
		Button none = new Button(box, SWT.PUSH);
		none.setText(IAManager.getString("FilterModelPage.OBJECT_SELECT_NONE_BTN"));
		all.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setAllObjectsChecked(true);
				setPageComplete(isPageValid());
			}
		});
		none.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setAllObjectsChecked(false);
				setPageComplete(isPageValid());
			}
		});
	}

	/**
	 * One place to read a row's checkbox, used by both getModelFilter and isPageValid.
	 */
	protected boolean isChecked(TableItem p_item)
	{
		return p_item.getChecked();
	}
	
	/**
	 * Reads the checkbox of the database row found in createObjectFilters, so it must be called
	 * after createControl.
	 */
	public boolean isDatabaseIncluded()
	{
		TableItem items[] = m_objectViewer.getTable().getItems();
		return items[m_databaseItem].getChecked();
	}

	private boolean isPageValid()
	{
		// do both lists have 1 or more selected?
		boolean objectComplete = false;
		boolean schemaComplete = false;
		// Both scans stop at the first checked row. An empty schema table leaves schemaComplete
		// false, so the page cannot finish until add has supplied a schema.
		TableItem items[] = m_schemaViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			if(isChecked(items[i]))
			{
				schemaComplete = true;
				break;
			}
		}
		items = m_objectViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			if(isChecked(items[i]))
			{
				objectComplete = true;
				break;
			}
		}
		if(schemaComplete && objectComplete)
		{
			return true;
		}
		return false;
	}

	/**
	 * Applies the same state to both tables without updating page completion.
	 */
	public void setAllChecked(boolean p_check)
	{
		setAllSchemasChecked(p_check);
		setAllObjectsChecked(p_check);
	}
	
	public void setAllSchemasChecked(boolean p_check)
	{
		TableItem items[] = m_schemaViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			items[i].setChecked(p_check);
		}
	}
	
	public void setAllObjectsChecked(boolean p_check)
	{
		TableItem items[] = m_objectViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			items[i].setChecked(p_check);
		}
	}

	private void setDatabaseUnchecked()
	{
		TableItem items[] = m_objectViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++)
		{
			// Item data is the EClass element, compared by identity with the LUW database class,
			// so only that exact class is unchecked, not its subtypes.
			if(LUWPackage.eINSTANCE.getLUWDatabase() == ((EClass)items[i].getData()))
			{
				items[i].setChecked(false);
			}
		}
	}

	/**
	 * Asks the data tools label service for the display type. A null type becomes an empty string,
	 * which keeps the class out of the table, while a ClassCastException yields null. Two classes
	 * get fixed labels whatever the service returned. A table space type gets a fixed label only
	 * when the service call failed, since only that path leaves the label null.
	 */
	protected String getLabel(EClass p_klass)
	{
		String label;
		try
		{
			label = uiService.getLabelService(p_klass).getDisplayType();
			if(label == null)
			{
				label = ""; //$NON-NLS-1$
			}
		}
		catch(ClassCastException e)
		{
			label = null;
		}
		if(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable() == p_klass)
		{
			label = "Routine Result Table";
		}else if(DB2ModelPackage.eINSTANCE.getDB2Method() == p_klass){
			label = "Method";
		}
		else if(label == null && LUWPackage.eINSTANCE.getLUWTableSpace().isSuperTypeOf(p_klass))
		{
			label = "Tablespace";
		}
		return label;
	}

	/**
	 * Shows the elements of the input list as they are. The plain LabelProvider uses their text as
	 * the row label, and getModelFilter reads that text back as the schema name.
	 */
	class SchemaContentProvider implements IStructuredContentProvider
	{
		/*
		 * @see IContentProvider#dispose
		 */
		public void dispose()
		{
			// nothing
		}

		/*
		 * @see IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput)
		{
			// nothing
		}

		/*
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object p_inputElement)
		{
			return ((List)p_inputElement).toArray();
		}
	}

	class ObjectContentProvider implements IStructuredContentProvider
	{
		/*
		 * @see IContentProvider#dispose
		 */
		public void dispose()
		{
			// nothing
		}

		/*
		 * @see IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput)
		{
			// nothing
		}

		/*
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object p_inputElement)
		{
			// Drops unlabeled classes again and records them as set aside, so any input list
			// yields only displayable rows.
			List list = (List)p_inputElement;
			ArrayList input = new ArrayList(list.size());
			EClass klass;
			String label;
			for(Iterator it = list.iterator(); it.hasNext();)
			{
				klass = (EClass)it.next();
				label = getLabel(klass);
				if(label != null && label.length() > 0)
				{
					input.add(klass);
				}
				else
				{
					m_defaultFilteredObjects.add(klass);
				}
			}
			return input.toArray();
		}
	}

	class ObjectLabelProvider extends LabelProvider
	{
		/*
		 * @see ILabelProvider#getText(Object)
		 */
		public String getText(Object p_element)
		{
			// A null label comes only from a failed label lookup and is replaced by a localized
			// placeholder.
			EClass klass = (EClass)p_element;
			String label = getLabel(klass);
			if(label == null)
			{
				label = IAManager.getString("FilterModelPage.DEFAULT_UNKNOWN_OBJECT_LABEL"); //$NON-NLS-1$
			}
			return super.getText(label);
		}
	}

	public static String copyright()
	{
		// Returns a fixed notice assembled from literal strings.
		return "Licensed Materials - Property of Acme 5724-L29 " //$NON-NLS-1$
				+ "(C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users " //$NON-NLS-1$
				+ "Restricted Rights - Use, duplication or disclosure restricted " //$NON-NLS-1$
				+ "by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
}
