/*
 * Shows two linked panes for the SQL object being edited: a filterable list of relationship
 * headings and a sorted, filterable table of the related objects under them. setFormInput only
 * stores the object and marks the part stale, and refresh then rebuilds both inputs.
 * getRelationshipObjects calls getSectionHeaders, which groups the objects reached through each
 * reference of the object's EClass into Map.Entry values keyed by a display heading, and
 * getDependentsObjects flattens those entries into the table rows. One FilterManager is shared by
 * both steps and holds a parent filter that is re-pointed at the object on each refresh. Plugin
 * preferences, edited through RelationshipSettings, control part visibility, parent and empty
 * headings, and label decoration. initialize must run before createPart, because the dependents
 * table takes its context menu and hyperlink group from the helper.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPreference;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.HideParentFilter;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectFilterImpl;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectPatternFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.TypeFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.EClassLabelProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.provider.ModelEditorContentProvider;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.provider.ModelEditorContentProviderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

/**
 * Relationship section of model editor
 */
public class RelationshipPanesPart extends AbstractFormPart implements ModelEditorPart, ILabelProviderListener {
	public static final Object[] EMPTY_ARRAY = new Object[0];
	/**
	 * Preference keys read by isVisible and the private is* methods and written by
	 * RelationshipSettings.performOk and performDefaults.
	 */
	public static final String SHOW_PART_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.visibile"; //$NON-NLS-1$
	public static final String SHOW_PARENT_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.parent.visibile"; //$NON-NLS-1$
	public static final String SHOW_EMPTY_RELATIONSHIP_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.emptyRelationship.visibile"; //$NON-NLS-1$
	public static final String SHOW_DECORATORS_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.decorators.visibile"; //$NON-NLS-1$

    /**
     * Placeholder shown in both filter fields; the clear buttons put it back. Like the tooltip
     * below, it is looked up once when the class loads.
     */
    public static final String DEFAULT_FILTER_TEXT = IAManager.getString("RelationshipPanesPart.TYPE_FILTER_TXT_STR"); //$NON-NLS-1$
    public static final String CLEAR_FILTER_TEXT = IAManager.getString("RelationshipPanesPart.CLEAR_TXT_STR"); //$NON-NLS-1$

    /**
     * Shared by every instance; setHelp uses it to turn an EObject into a help context id.
     */
    private static final HelpContextDelegate m_helpContext = new HelpContextDelegate();

	private Composite m_dependenciesPane;

	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    private ExpandableComposite[] m_twisties;
    /**
     * Supplies the relationship list's elements; by default an ArrayContentProvider, which accepts
     * the Map.Entry array returned by getRelationshipObjects.
     */
    private IStructuredContentProvider m_EdgeContentProvider;
    private ILabelProvider m_EdgeLabelProvider;

    /**
     * Provider used both for the dependents table and to expand heading values in
     * getRelationshipObjects and getDependentsObjects, so replacing it changes both the filtering
     * and the rows.
     */
    private IStructuredContentProvider m_RelatedContentProvider;
    private ILabelProvider m_RelatedLabelProvider;

    /**
     * One filter set shared by heading construction, empty-heading pruning and dependent
     * flattening, so an active filter hides an object everywhere.
     */
    private FilterManager m_filterManager;
	private LabelProvider m_decoratingLabelProvider;
	private LabelProvider m_nonDecoratingLabelProvider;
	private ModelEditorHelper m_helper;
	private Composite m_parent;
	private SQLObject m_editObject;
	/**
	 * Maps data objects to the hyperlinks that labelProviderChanged relabels; it stays null until
	 * assigned, and dispose clears it.
	 */
	private HashMap m_linkMap;
	private ListViewer m_relationshipsViewer;
	private TableViewer m_dependentsViewer;

	/**
     * Constructor
     */
    public RelationshipPanesPart() {
       // Providers are set here rather than in createPart because the create methods read them
       // back through the getters when they build the viewers.
       setRelationshipsLabelProvider(new ReferenceLabelProvider());
       setRelationshipsContentProvider(new ArrayContentProvider());
       setDependentsContentProvider(new ArrayContentProvider());
       setDependentsLabelProvider(new LabelProvider());
       m_nonDecoratingLabelProvider = new SQLObjectLabelProvider();
       // Wraps the plain SQL object labels with the workbench label decorator; this part listens
       // to the wrapper only while decoration is on.
       m_decoratingLabelProvider= new DecoratingLabelProvider(m_nonDecoratingLabelProvider,ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
       // Filters must exist before the first refresh, since getSectionHeaders filters references
       // through m_filterManager.
       initializeFilters();
    }

	/**
	 * Builds the relationships section and then the dependents section inside one composite. Order
	 * is free because the relationship listener touches m_dependentsViewer only when an event
	 * arrives.
	 */
	public Composite createPart(Composite p_parent) {
		// Create Parent
		m_parent = getManagedForm().getToolkit().createComposite(p_parent , 32);
		m_parent.setLayout(new GridLayout(3, false));
		ColumnLayoutData data = new ColumnLayoutData();
		m_parent.setLayoutData(data);

		createRelationshipsTable(m_parent);

		createDependentsTable(m_parent);


		return m_parent;
	}




	/**
	 * @param p_parent
	 */
	private void createRelationshipsTable(Composite p_parent) {
		Section relSection = getManagedForm().getToolkit().createSection(p_parent, Section.TITLE_BAR);
		relSection.setText(IAManager.getString("RelationshipPanesPart.RELATIONSHIPS")); //$NON-NLS-1$
		relSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite attributes = getManagedForm().getToolkit().createComposite(relSection);
		attributes.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		attributes.setLayout(layout);

		// Each pane gets its own filter instance, so typing in one field never narrows the other
		// pane.
		final NamePatterFilter filter = new NamePatterFilter();
		final Text filterText = new Text(attributes, SWT.BORDER);
		final Button clearButton = new Button(attributes, SWT.NONE);
		// The placeholder is set before the modify listener is attached, so it never becomes a
		// pattern and the clear button starts hidden.
		filterText.setText(DEFAULT_FILTER_TEXT);
		filterText.selectAll();
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterText.addModifyListener(new ModifyListener() {
			// Every keystroke recompiles the pattern and refreshes the list; the filter matches
			// against the viewer's label text, which here is the heading key.
			public void modifyText(ModifyEvent e) {
				filter.setPattern(filterText.getText());
				m_relationshipsViewer.refresh();
				clearButton.setVisible(true);
			}
		});
		// Selecting all on focus lets a first keystroke overwrite the placeholder instead of
		// appending to it.
		filterText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent p_event) {
				filterText.selectAll();
			}

			public void focusLost(FocusEvent p_event) {
				filterText.selectAll();
			}

		});
		clearButton.setImage(IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/clearFilter.GIF")); //$NON-NLS-1$
		clearButton.setVisible(false);
		clearButton.setToolTipText(CLEAR_FILTER_TEXT);
		GridData gd = new GridData(SWT.END, SWT.CENTER, false,false);
		gd.widthHint = 24;
		clearButton.setLayoutData(gd);
		clearButton.addSelectionListener(new SelectionListener() {

			// setText fires modifyText, which briefly makes the placeholder the pattern and shows
			// the button; the next lines must follow it to reset the pattern to empty and hide the
			// button again.
			public void widgetSelected(SelectionEvent e) {
				filterText.setText(DEFAULT_FILTER_TEXT);
				filterText.selectAll();
				filter.setPattern(""); //$NON-NLS-1$
				m_relationshipsViewer.refresh();
				clearButton.setVisible(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Not needed
			}});



		m_relationshipsViewer = new ListViewer(attributes);
		List relationships = m_relationshipsViewer.getList();
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		getManagedForm().getToolkit().adapt(relationships.getParent());
		relationships.setLayoutData(gd);
		m_relationshipsViewer.setContentProvider(getRelationshipsContentProvider());
		m_relationshipsViewer.setLabelProvider(getRelationshipsLabelProvider());
		m_relationshipsViewer.addFilter(filter);
		// Drives the dependents table from the list. A non-empty selection shows only the selected
		// headings' objects, and an empty one shows every heading of the current object again;
		// with no object yet, the table is emptied.
		m_relationshipsViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent p_event) {
				if (p_event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if (!selection.isEmpty()) {
						m_dependentsViewer.setInput(getDependentsObjects(selection.toArray()));
					}
					else
					if (m_editObject != null) {
						m_dependentsViewer.setInput(getDependentsObjects(getRelationshipObjects(m_editObject)));
					}else {
						m_dependentsViewer.setInput(new Object[0]);
					}
				}
			}});

		relSection.setClient(attributes);
	}
	/**
	 * @param p_parent
	 */
	private void createDependentsTable(Composite p_parent) {
		Section depSection = getManagedForm().getToolkit().createSection(p_parent, Section.TITLE_BAR);
		depSection.setText(IAManager.getString("RelationshipPanesPart.DEPENDENTS")); //$NON-NLS-1$
		depSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite attributes = getManagedForm().getToolkit().createComposite(depSection);
		attributes.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		attributes.setLayout(layout);

		// Mirrors the relationships pane: the same placeholder, clear-button order and focus
		// behaviour, but refreshing m_dependentsViewer.
		final NamePatterFilter filter = new NamePatterFilter();
		final Text filterText = new Text(attributes, SWT.BORDER);
		final Button clearButton = new Button(attributes, SWT.NONE);
		filterText.setText(DEFAULT_FILTER_TEXT);
		filterText.selectAll();
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filter.setPattern(filterText.getText());
				m_dependentsViewer.refresh();
				clearButton.setVisible(true);
			}
		});
		filterText.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent p_event) {
				filterText.selectAll();
			}

			public void focusLost(FocusEvent p_event) {
				filterText.selectAll();
			}

		});
		clearButton.setImage(IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/clearFilter.GIF")); //$NON-NLS-1$
		clearButton.setVisible(false);
		clearButton.setToolTipText(CLEAR_FILTER_TEXT);
		GridData gd = new GridData(SWT.END, SWT.CENTER, false,false);
		gd.widthHint = 24;
		clearButton.setLayoutData(gd);
		clearButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				filterText.setText(DEFAULT_FILTER_TEXT);
				filterText.selectAll();
				filter.setPattern(""); //$NON-NLS-1$
				m_dependentsViewer.refresh();
				clearButton.setVisible(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Not needed
			}});

		m_dependentsViewer = new TableViewer(attributes);
		Table dependents = m_dependentsViewer.getTable();
		// A single column with weight 100 makes the one label column take the whole table width.
		TableLayout tablayout= new TableLayout();
		tablayout.addColumnData(new ColumnWeightData(100));
		dependents.setLayout(tablayout);
		new TableColumn(dependents, SWT.LEFT);
		getManagedForm().getToolkit().adapt(dependents.getParent());
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		dependents.setLayoutData(gd);
		m_dependentsViewer.setContentProvider(getDependentsContentProvider());
		m_dependentsViewer.setLabelProvider(getDependentsLabelProvider());
		// Sorts rows by name, ignoring case; if either SQLObject has a null name the pair compares
		// as 0 and keeps its relative order.
		m_dependentsViewer.setComparator(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				int result = 0;
				if (e1 instanceof SQLObject && e2 instanceof SQLObject) {
					if (e1 != null && ((SQLObject)e1).getName() != null &&
						e2 != null && ((SQLObject)e2).getName() != null) {
						result = ((SQLObject)e1).getName().compareToIgnoreCase(((SQLObject)e2).getName());
					}
				}
				else {
					result = -1;
				}
				return result;
			}});
		m_dependentsViewer.addFilter(filter);
		// A single click only passes the selection to the helper's hyperlink group; opening an
		// object is left to the double-click listener below.
		m_dependentsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				if (p_event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if (!selection.isEmpty()) {
						m_helper.getHyperlinkGroup().setSelection(selection);
					}
				}
			}});
		m_dependentsViewer.addDoubleClickListener(new IDoubleClickListener() {

			// Double-click opens the first selected object as the new edit object; the cast relies
			// on getDependentsObjects keeping only SQLObject rows.
			public void doubleClick(DoubleClickEvent p_event) {
				if (p_event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if (!selection.isEmpty()) {
						m_helper.getHyperlinkGroup().setEditObject((SQLObject)selection.getFirstElement());
					}
				}
			}});

		// Needs m_helper, so initialize must have been called before createPart reaches this line.
		dependents.setMenu(m_helper.getContextMenuManager().createContextMenu(dependents));
		depSection.setClient(attributes);

	}






	/**
	 * @param p_composite
	 */
	private void createTextFilter(Composite p_composite, StructuredViewer p_viewer) {
	}

	/**
	 * Stores the shared editor helper, which supplies the hyperlink group and the context menu
	 * manager used by the dependents table.
	 */
	public void initialize(ModelEditorHelper p_helper) {
		m_helper = p_helper;
	}

    /**
     * Initialize filters
     */
    private void initializeFilters() {
    	// Labels each EClass so the type filters get readable titles.
    	ILabelProvider lp = new EClassLabelProvider();
    	m_filterManager = new FilterManager();
        ArrayList filters = new ArrayList();
		// Builds the initial filter list, each with its own active flag. The name pattern and the
		// annotation, data type and partition filters start active; the dependency and LUW table
		// space filters start inactive, and the table space filter alone is created with its third
		// argument true. updateParentHider later appends one more filter.
		filters.add(setFilter(new SQLObjectPatternFilter("SYS.*"), true)); //$NON-NLS-1$
		filters.add(setFilter(createTypeFilter(EcorePackage.eINSTANCE.getEAnnotation(), lp, false), true));
		filters.add(setFilter(createTypeFilter(SQLSchemaPackage.eINSTANCE.getDependency(), lp, false), false));
		filters.add(setFilter(createTypeFilter(SQLDataTypesPackage.eINSTANCE.getDataType(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWTableSpace(), lp, true), false));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDataPartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDataPartitionKey(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDatabasePartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWPartitionKey(), lp, false), true));

        m_filterManager.setAllFilters((SQLObjectFilter[])filters.toArray(new SQLObjectFilter[filters.size()]));
    }

    /**
     * Sets the flag and returns the same filter, so it can be used inline while building a list.
     */
    private SQLObjectFilter setFilter(SQLObjectFilter p_filter, boolean p_active) {
        p_filter.setActive(p_active);
        return p_filter;
    }

	/**
	 * Creates a type filter titled with the label of the given class.
	 */
	private TypeFilter createTypeFilter(EClass p_klass, ILabelProvider p_labeler, boolean p_deleteEnabled) {
		// The EClass label becomes the filter's title, for example the text EClassLabelProvider
		// gives for the dependency EClass.
		return new TypeFilter(p_klass, p_labeler.getText(p_klass), p_deleteEnabled);
	}

	/**
	 * Chooses the heading an object is grouped under. It tries the label service's display type
	 * first, then the SQLObject label, then its description; for an EAnnotation it uses the
	 * source. It falls back to the EClass name, so objects of the same display type share one
	 * heading.
	 */
	private String getSQLObjectLabel(EObject p_obj) {
		String heading = uiService.getLabelService(p_obj).getDisplayType();
		if (heading == null) {
			if (p_obj instanceof SQLObject) {
				SQLObject sqlobj = (SQLObject) p_obj;
				heading = sqlobj.getLabel();
				if (heading == null) {
					heading = sqlobj.getDescription();
				}
			} else if (p_obj instanceof EAnnotation) {
				EAnnotation annotation = (EAnnotation) p_obj;
				heading = annotation.getSource();
			}
			if (heading == null) {
				heading = p_obj.eClass().getName();
			}
		}
		return heading;
	}

    /**
     * Create a section
     *
     * @param p_parent
     * @return
     */
    private ExpandableComposite initializeExpandableComposite( Composite p_parent) {
        ExpandableComposite exp = getManagedForm().getToolkit().createExpandableComposite(p_parent,ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        return exp;
    }

	/**
     * Set help for a Control
     *
     * @param p_control
     * @param p_obj
     */
	private void setHelp(Control p_control, Object p_obj) {
		// Null objects get no help. The id is assigned only if the delegate wrote something into
		// the buffer, so an empty visit leaves any existing help on the control untouched.
		if (p_obj != null) {
			StringBuffer buffer = new StringBuffer();
			m_helpContext.visit((EObject)p_obj, buffer);
			if (buffer.length() > 0) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(p_control, buffer.toString());
			}
		}
	}

	/**
	 * Relationship list elements are the Map.Entry objects built in getSectionHeaders; the shown
	 * text is the entry's String key, the heading.
	 */
	class ReferenceLabelProvider extends LabelProvider {

		/* (non-Javadoc)
		 * @see
		 * org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object element) {
			Map.Entry ref = (Map.Entry)element;
			return (String) ref.getKey();
		}

	}

	/**
	 * Filter whose activation also swaps the dependents label provider: turning it on installs the
	 * decorating provider and registers this part as a listener, and turning it off reverses both.
	 */
	class DecoratorFilter extends SQLObjectFilterImpl {

        DecoratorFilter(String p_title) {
          super(p_title);
       }

        public void setActive(boolean p_active) {
            super.setActive(p_active);
            if (p_active) {
                handleShowDecoratedLabels();
            }else {
                handleHideDecoratedLabels();
            }
        }
    }


   /**
    *
    * @param p_editObject
    * @return
    */
    private Object[] getSectionHeaders(SQLObject p_editObject) {
       // Walks the edit object's references that survive the filters, after the content provider
       // turns them into an array. Each reference's value becomes a list: the live list for
       // many-valued references, or a zero- or one-element list for single ones. Non-empty values
       // are grouped by getSQLObjectLabel. An empty reference instead adds an empty entry named
       // after its target class, unless that heading already exists. Example: two column objects
       // with the same display type give one entry holding both; a reference with no value gives
       // an entry with an empty list.
       HashMap headers = new HashMap();
       Object[] refs = m_filterManager.filter(getRelationshipsContentProvider().getElements(p_editObject.eClass().getEAllReferences()));
       for (int r=0; r<refs.length; ++r) {
             EReference ref = (EReference) refs[r];
             java.util.List elements = null;
             if (ref.isMany()) {
                 elements = (java.util.List)p_editObject.eGet(ref);
             }else {
                 elements = new ArrayList();
                 Object object =p_editObject.eGet(ref);
                 if (object != null) {
                  elements.add(object);
                 }
             }
             if (elements != null && elements.size() > 0) {
                 for (int i=0; i<elements.size(); ++i) {
                     // Every referenced value must be an EObject, or this cast fails.
                     EObject element = (EObject) elements.get(i);

                     String heading = getSQLObjectLabel(element);
                     // The same object reached through two references is added once for each, so
                     // it can appear twice under one heading.
                     if (headers.containsKey(heading)) {
                         ArrayList values = (ArrayList)headers.get(heading);
                         values.add(element);
                     }else {
                         ArrayList values = new ArrayList();
                         values.add(element);
                         headers.put(heading, values);
                     }
                 }
             }else {
                 EClass klass = ref.getEReferenceType();
                 if (klass != null) {
                 ArrayList values = new ArrayList();
                 String header = klass.getName();
                 if (header != null && !headers.containsKey(header)) {
                     headers.put(header, values);
                  }
                 }
             }
             // For a Database, a provider chosen by class name, vendor and version may add or
             // change entries for every reference; with no provider registered, nothing is added.
             if (p_editObject instanceof Database) {
            	    Database db = (Database)p_editObject;
                    ModelEditorContentProvider provider =  ModelEditorContentProviderManager.getModelEditorContentProvider(db.eClass().getName(), db.getVendor(), db.getVersion());
                     if (provider != null) {
                 		provider.processAdditionalRelationship(p_editObject, headers, ref);
                     }
            }
       }

       // Entries come out in HashMap iteration order; nothing here sorts the headings.
       return headers.entrySet().toArray();
   }

   /* (non-Javadoc)
    * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#setFormInput(java.lang.Object)
    */
   public boolean setFormInput(Object p_input) {
	// Marking the part stale makes the managed form call refresh later; the cast means any input
	// that is not a SQLObject throws here.
	markStale();
	SQLObject sqlobject = (SQLObject)p_input;
	m_editObject = sqlobject;
   return true;
   }

	public void refresh() {
		// Rebuilds both panes from m_editObject, with the table showing all headings' objects,
		// then lets the superclass clear the stale state. It requires createPart to have run,
		// since both viewers are used.
		Object[] relationships = getRelationshipObjects(m_editObject);
		Object[] dependents = getDependentsObjects(relationships);
		m_relationshipsViewer.setInput(relationships);
		m_dependentsViewer.setInput(dependents);
		super.refresh();
	}

	public void setRelationshipsContentProvider(IStructuredContentProvider p_provider) {
       m_EdgeContentProvider = p_provider;
    }

    public IStructuredContentProvider getRelationshipsContentProvider() {
       return m_EdgeContentProvider;
    }
    public void setDependentsContentProvider(IStructuredContentProvider p_provider) {
       m_RelatedContentProvider = p_provider;
    }

    public IStructuredContentProvider getDependentsContentProvider() {
       return m_RelatedContentProvider;
    }


    public void setRelationshipsLabelProvider(ILabelProvider p_provider) {
       m_EdgeLabelProvider = p_provider;
    }

    public ILabelProvider getRelationshipsLabelProvider() {
       return m_EdgeLabelProvider;
    }
    public void setDependentsLabelProvider(ILabelProvider p_provider) {
       m_RelatedLabelProvider = p_provider;
    }


	private Object[] getRelationshipObjects(SQLObject p_editObject) {
	    SQLObject editObject = p_editObject;
	    // A null edit object yields no headings, which leaves both panes empty.
	    if (editObject == null) {
	    	return new Object[0];
	     }
	    // The parent filter is refreshed for the current edit object and switched on or off by the
	    // preference before the headers are built, so the filtering in getSectionHeaders already
	    // excludes the parent when parent relationships are hidden.
		updateParentHider(editObject);
		Object[] headers = getSectionHeaders(editObject);
        // When empty headings are hidden, an entry is dropped if its list is empty or if every
        // object in it is removed by the filters. For example, a heading whose only objects match
        // the SYS pattern disappears.
        if (!isShowEmptyRelationship()) {
        	ArrayList list = new ArrayList();
        	for (int i=0; i<headers.length; i++) {
        		Map.Entry entry = (Map.Entry)headers[i];
        		Object[] children = m_filterManager.filter(getDependentsContentProvider().getElements(((java.util.List)entry.getValue()).toArray()));
        		if (children != null && children.length > 0) {
        			list.add(entry);
        		}
        	}
        	headers = list.toArray();
        }
		return headers;
	}

	private void updateParentHider(SQLObject p_editObject) {
		// Works on a copy of the filter array so a new parent filter can be appended and the whole
		// set written back in one call.
		ArrayList filters = new ArrayList(Arrays.asList(m_filterManager.getAllFilters()));
		HideParentFilter parentHider = null;
		for (Iterator iter = filters.iterator(); iter.hasNext();) {
			Object filter = iter.next();
			if(filter instanceof HideParentFilter) {
				parentHider = (HideParentFilter)filter;
				break;
			}
		}
		// The parent filter is created only once; later calls find it in the manager, so it is
		// never added twice.
		if (parentHider == null) {
			parentHider = new HideParentFilter(IAManager.getString("PhysicalRelationshipDetailPart.ShowParentFilterLabel")); //$NON-NLS-1$
			filters.add(setFilter(parentHider, true));
		}
		// Re-targets the filter at the current edit object before its active flag is set from the
		// parent preference, which is inverted because showing parents means the filter is off.
		parentHider.objectChanged(null, p_editObject);
		parentHider.setActive(!isShowParentRelationship());
		m_filterManager.setAllFilters((SQLObjectFilter[])filters.toArray(new SQLObjectFilter[filters.size()]));
	}

	private Object[] getDependentsObjects(Object[] p_headers) {
		ArrayList list = new ArrayList();
		// Flattens every given heading's filtered objects into one array, in heading order.
		// Non-SQLObject values such as annotations are dropped, and the table's sorter orders the
		// result.
		for (int i=0; i<p_headers.length; i++) {
			Map.Entry entry = (Map.Entry)p_headers[i];
			Object[] children = m_filterManager.filter(getDependentsContentProvider().getElements(((java.util.List)entry.getValue()).toArray()));
			for (int j=0; j<children.length; j++) {
				if (children[j] instanceof SQLObject) {
					list.add(children[j]);
				}
			}
		}
		return list.toArray();
	}

	private ILabelProvider getDependentsLabelProvider() {
		// Reads the decorator preference on each call and installs the matching provider,
		// decorating or plain, along with its listener registration, before returning it. A
		// changed preference therefore takes effect on the next call from createDependentsTable or
		// labelProviderChanged.
		if (isShowDataObjectDecoration() && m_RelatedContentProvider !=  m_decoratingLabelProvider) {
			handleShowDecoratedLabels();
		} else
		if (m_RelatedContentProvider !=  m_nonDecoratingLabelProvider) {
			handleHideDecoratedLabels();
		}
		return m_RelatedLabelProvider;
	}

    ///////////////////////////////////////////////////////////////////////////
	// Preference Management
	///////////////////////////////////////////////////////////////////////////

	/* (non-Javadoc)
	 * @see
	 * com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#isVisible
	 * (java.lang.Object)
	 */
	public boolean isVisible(Object p_obj) {
		// The argument is ignored; visibility depends only on the show-part preference.
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_PART_PREFERENCE);
	}

	/* (non-Javadoc)
	 * @see
	 * com.ibm.dbtools.cme.changemgr.ui.modeleditor.ModelEditorPart#isEnabled
	 * (java.lang.Object)
	 */
	public boolean isEnabled(Object p_obj) {
		return true;
	}

	/**
	 * Each request for ModelEditorPreference gets a fresh settings page bound to this part; other
	 * adapter types get null.
	 */
	public Object getAdapter(final Class p_adapter) {
		if (ModelEditorPreference.class.equals(p_adapter)) {
			return new RelationshipSettings();
		}
		return null;
	}

	/**
	 * Preference page contents for this part. setValues loads the four check boxes from plugin
	 * preferences, and performOk writes all four back.
	 */
	class RelationshipSettings implements ModelEditorPreference {

		Button m_showPart;
		Button m_showParent;
		Button m_showEmptyRelationships;
		Button m_showDecorators;

		public Control createContents(Composite p_parent) {
			Group group = new Group(p_parent, SWT.NONE);
			group.setText(IAManager.getString("RelationshipPanesPart.RELATED_OBJS")); //$NON-NLS-1$
			group.setLayout(new GridLayout(1, false));
			m_showPart = new Button(group, SWT.CHECK);
			m_showPart.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowRelationshipPart")); //$NON-NLS-1$
			m_showPart.addSelectionListener(new SelectionAdapter() {
				/* (non-Javadoc)
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
				 * .swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent p_event) {
					// The show-part box enables or disables the other three boxes; its own state
					// is never disabled.
					setEnabled(m_showPart.getSelection());
				}});

			m_showDecorators = new Button(group, SWT.CHECK);
			m_showDecorators.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowDecoratorsFilterLabel")); //$NON-NLS-1$

			m_showEmptyRelationships = new Button(group, SWT.CHECK);
			m_showEmptyRelationships.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowEmptyRelationshipsFilterLabel")); //$NON-NLS-1$

			m_showParent = new Button(group, SWT.CHECK);
			m_showParent.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowParentFilterLabel")); //$NON-NLS-1$

			setValues();
			return group;
		}

		void setValues() {
             // Reads all four preferences into the boxes and applies the enablement rule to match
             // the stored show-part value.
             boolean enabled = isVisible(null);
			m_showPart.setSelection(enabled);
			m_showDecorators.setSelection(isShowDataObjectDecoration());
			m_showEmptyRelationships.setSelection(isShowEmptyRelationship());
			m_showParent.setSelection(isShowParentRelationship());
			setEnabled(enabled);
		}

		private void setEnabled(boolean p_enabled) {
			m_showDecorators.setEnabled(p_enabled);
			m_showEmptyRelationships.setEnabled(p_enabled);
			m_showParent.setEnabled(p_enabled);
		}

		/* (non-Javadoc)
		 * @see
		 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench
		 * )
		 */
		public void init(IWorkbench workbench) {
		}

		/* (non-Javadoc)
		 * @see
		 * org.eclipse.jface.preference.IPreferencePage#performDefaults()
		 */
		public void performDefaults() {
			// Resets the four keys to their defaults, then reloads the boxes so the page shows the
			// default values.
			Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
			prefs.setToDefault(SHOW_PART_PREFERENCE);
			prefs.setToDefault(SHOW_DECORATORS_PREFERENCE);
			prefs.setToDefault(SHOW_EMPTY_RELATIONSHIP_PREFERENCE);
			prefs.setToDefault(SHOW_PARENT_PREFERENCE);
			setValues();
		}

		/* (non-Javadoc)
		 * @see
		 * org.eclipse.jface.preference.IPreferencePage#performOk()
		 */
		public boolean performOk() {
	          // Saves only to plugin preferences; open panes pick up the values on their next
	          // refresh or label-provider call.
	          Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
	          prefs.setValue(SHOW_PART_PREFERENCE, m_showPart.getSelection());
	          prefs.setValue(SHOW_DECORATORS_PREFERENCE, m_showDecorators.getSelection());
	          prefs.setValue(SHOW_EMPTY_RELATIONSHIP_PREFERENCE, m_showEmptyRelationships.getSelection());
	          prefs.setValue(SHOW_PARENT_PREFERENCE, m_showParent.getSelection());
			return true;
		}
	}

	private boolean isShowParentRelationship() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_PARENT_PREFERENCE);
	}

    private boolean isShowEmptyRelationship() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_EMPTY_RELATIONSHIP_PREFERENCE);
	}

    private boolean isShowDataObjectDecoration() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_DECORATORS_PREFERENCE);
	}


    /**
     * Registers this part so decorator changes reach labelProviderChanged;
     * handleHideDecoratedLabels removes that registration when decoration is turned off.
     */
    private void handleShowDecoratedLabels() {
        setDependentsLabelProvider(m_decoratingLabelProvider);
        m_decoratingLabelProvider.addListener(this);
    }

    private void handleHideDecoratedLabels() {
        setDependentsLabelProvider(m_nonDecoratingLabelProvider);
        m_decoratingLabelProvider.removeListener(this);
    }

	/* (non-Javadoc)
	 * @see
	 * org.eclipse.jface.viewers.ILabelProviderListener#labelProviderChanged
	 * (org.eclipse.jface.viewers.LabelProviderChangedEvent)
	 */
	public void labelProviderChanged(LabelProviderChangedEvent p_event) {
		// Does nothing until a helper and a link map exist. For each changed element that has a
		// hyperlink, it re-reads the text and image from the current dependents provider, keeping
		// the old image when the new one is null.
		if (m_helper != null && m_linkMap != null) {
			Object[] elements = p_event.getElements();
			if (elements != null && elements.length > 0) {
				for (int i = 0; i < elements.length; i++) {
					Object dataObject = elements[i];
					ImageHyperlink link = (ImageHyperlink)m_linkMap.get(elements[i]);
					if (link != null) {
						ILabelProvider provider = getDependentsLabelProvider();
						link.setText(provider.getText(dataObject));
						Image image = provider.getImage(dataObject);
						if (image != null) {
							link.setImage(image);
						}
					}
				}
				// Relayout runs once per event with elements, even if no hyperlink was updated.
				m_parent.pack(true);
				getManagedForm().reflow(true);
			}
		}
	}

	public void dispose() {
		// Removing the listener keeps the decorator from calling back into a disposed part;
		// clearing the link map makes any later labelProviderChanged return early.
		super.dispose();
		if (m_dependenciesPane != null && !m_dependenciesPane.isDisposed()) {
			m_dependenciesPane.dispose();
		}
		if (m_decoratingLabelProvider != null) {
			m_decoratingLabelProvider.removeListener(this);
		}
		m_linkMap = null;
	}

	 /**
     * getter for the copyright text.
     *
     * @return String
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

	/**
	 * Viewer filter that matches each element's label against a wildcard pattern, ignoring case;
	 * with no pattern, everything passes.
	 */
	class NamePatterFilter extends ViewerFilter {

		  private Pattern filter;

		  void setPattern (String filterString) {
	         if (filterString == null || filterString.length() == 0) {
	        	 filter = null;
	         }else {
	        	 String filterPattern = filterString;

	             // Backslashes are doubled first, so the backslashes added by later escaping are
	             // not doubled again. Dots are then escaped before '?' is turned into '.', so only
	             // the user's literal dots get a backslash.
	             filterPattern = filterPattern.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
	             filterPattern = filterPattern.replaceAll("\\.", "\\\\."); //$NON-NLS-1$ //$NON-NLS-2$
	             // escape the remaining regex metacharacters so they match literally
	             filterPattern = filterPattern.replaceAll("([\\[\\](){}^$+|])", "\\\\$1"); //$NON-NLS-1$ //$NON-NLS-2$
	             // Example: "emp?.x*" becomes "emp?\.x*", then "emp.\.x*", then "emp.\.x.*", and
	             // with the suffix below "emp.\.x.*.*". That matches "EMP1.XYZ".
	             filterPattern = filterPattern.replaceAll("\\?", "."); //$NON-NLS-1$ //$NON-NLS-2$
	             // '*' is turned into a wildcard only after the escaping above
	             filterPattern = filterPattern.replaceAll("\\*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
	             // append .* bec. of the name completion.
	             filterPattern = filterPattern + ".*"; //$NON-NLS-1$

	               // Case-insensitive, Unicode-aware matching; because select uses matches(), the
	               // whole label must fit, and the trailing ".*" turns it into a prefix match.
	               filter = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
             }
		  }

		  /* (non-Javadoc)
		   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		   */
		  public boolean select(Viewer p_viewer, Object parentElement, Object p_element) {
			  // Matches against the viewer's own label text, so each pane filters on exactly what
			  // it shows: heading keys in the list, object labels in the table.
			  IBaseLabelProvider labelProvider = ((StructuredViewer)p_viewer).getLabelProvider();
			  String label = ((ILabelProvider)labelProvider).getText(p_element);
			  if (filter != null) {
			      Matcher matcher = filter.matcher(label);
			      if (!matcher.matches()) {
				    return false;
			      }
			  }
			  return true;
		  }
	}
}
