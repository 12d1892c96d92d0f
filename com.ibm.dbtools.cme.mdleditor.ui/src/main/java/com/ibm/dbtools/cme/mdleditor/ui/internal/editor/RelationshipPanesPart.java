/*
 * Builds a two-column editor form part for an SQL model object: a list of relationship headings on
 * the left and a table of the related objects they group on the right. When the form input is set,
 * refresh groups the objects reached through the edit object's EMF references by display heading.
 * It drops whatever the shared FilterManager rejects, then feeds the heading entries to the left
 * list and the flattened SQL objects to the right table. Selecting headings narrows the right
 * table, selecting there pushes the selection to the helper's hyperlink group, and double-clicking
 * hands the object over as the new edit object. Four plugin preferences, edited through the
 * RelationshipSettings adapter, control part visibility, parent hiding, empty headings and label
 * decoration, and initialize must run before createPart.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IconManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectPatternFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.TypeFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.ModelEditorContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.ModelEditorContentProviderManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.EClassLabelProvider;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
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
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

public class RelationshipPanesPart extends AbstractFormPart implements ModelEditorPart, ILabelProviderListener
{
	public static final Object[] EMPTY_ARRAY = new Object[0];
	/**
	 * Keys into the plugin preference store; each is read fresh on every use through the isShow...
	 * methods and isVisible, and written by RelationshipSettings.performOk.
	 */
	public static final String SHOW_PART_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.visibile"; //$NON-NLS-1$
	public static final String SHOW_PARENT_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.parent.visibile"; //$NON-NLS-1$
	public static final String SHOW_EMPTY_RELATIONSHIP_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.emptyRelationship.visibile"; //$NON-NLS-1$
	public static final String SHOW_DECORATORS_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPanePart.decorators.visibile"; //$NON-NLS-1$
	public static final String DEFAULT_FILTER_TEXT = IAManager.RelationshipPanesPart_TYPE_FILTER_TXT_STR;
	public static final String CLEAR_FILTER_TEXT = IAManager.RelationshipPanesPart_CLEAR_TXT_STR;

	private Composite m_dependenciesPane;
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

	private ExpandableComposite[] m_twisties;
	/**
	 * The relationships pair and the dependents content provider are read when the viewers are
	 * built in createPart, so replacing them through the setters only affects viewers created
	 * afterwards.
	 */
	private IStructuredContentProvider m_EdgeContentProvider;
	private ILabelProvider m_EdgeLabelProvider;
	private IStructuredContentProvider m_RelatedContentProvider;
	private ILabelProvider m_RelatedLabelProvider;
	/**
	 * Shared filter set applied both to the edit object's references and to the objects under each
	 * heading; updateParentHider appends a HideParentFilter to it on the first refresh.
	 */
	private FilterManager m_filterManager;
	/**
	 * Both are built once in setLabelProvider from the root database's vendor and version; the
	 * decorating one wraps the plain one with the workbench label decorator.
	 */
	private ILabelProvider m_decoratingLabelProvider;
	private ILabelProvider m_nonDecoratingLabelProvider;
	private ModelEditorHelper m_helper;
	private Composite m_parent;
	/**
	 * Current form input; null until setFormInput receives an SQLObject, and while null, refresh
	 * gives both viewers empty input.
	 */
	private SQLObject m_editObject;
	private HashMap m_linkMap;
	private ListViewer m_relationshipsViewer;
	private TableViewer m_dependentsViewer;

	/**
	 * Installs defaults and builds the filters before any viewer exists, so callers may swap
	 * providers between construction and createPart; headings are labelled by their map key
	 * through ReferenceLabelProvider.
	 */
	public RelationshipPanesPart()
	{
		setRelationshipsLabelProvider(new ReferenceLabelProvider());
		setRelationshipsContentProvider(new ArrayContentProvider());
		setDependentsContentProvider(new ArrayContentProvider());
		setDependentsLabelProvider(new LabelProvider());
		initializeFilters();
	}

	public Composite createPart(final Composite p_parent)
	{
		m_parent = getManagedForm().getToolkit().createComposite(p_parent, 32);
		// Two equal-width columns: the relationships section lands on the left and the dependents
		// section on the right, following the creation order below.
		m_parent.setLayout(new GridLayout(2, true));
		m_parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createRelationshipsTable(m_parent);
		createDependentsTable(m_parent);
		return m_parent;
	}
	
	private void createRelationshipsTable(final Composite p_parent)
	{
		Section relSection = getManagedForm().getToolkit().createSection(p_parent, Section.TITLE_BAR);
		relSection.setText(IAManager.RelationshipPanesPart_RELATIONSHIPS);
		relSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite attributes = getManagedForm().getToolkit().createComposite(relSection);
		attributes.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		attributes.setLayout(layout);
//		Filter
		final NamePatterFilter filter = new NamePatterFilter();
		final Text filterText = new Text(attributes, SWT.BORDER);
		final Button b = new Button(attributes, SWT.NONE);
		// The placeholder is set before the modify listener is attached, so it never becomes a
		// filter pattern; selectAll lets the first keystroke replace it.
		filterText.setText(DEFAULT_FILTER_TEXT);
		filterText.selectAll();
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterText.addModifyListener( new ModifyListener(){
			public void modifyText(final ModifyEvent e)
			{
				// Every edit recompiles the pattern and refilters the list, and the clear button
				// appears once the text has been changed.
				filter.setPattern(filterText.getText());
				m_relationshipsViewer.refresh();
				b.setVisible(true);
			}
		});
		// Selecting all text on both focus gain and loss means typing always replaces the whole
		// filter rather than appending to it.
		filterText.addFocusListener(new FocusListener()
		{
			public void focusGained(final FocusEvent p_event)
			{
				filterText.selectAll();
			}
			public void focusLost(final FocusEvent p_event)
			{
				filterText.selectAll();
			}
		});
		b.setImage(IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.mdleditor.ui/icons/etools/clearFilter.GIF")); //$NON-NLS-1$
		b.setVisible(false);
		b.setToolTipText(CLEAR_FILTER_TEXT);
		GridData gd = new GridData(SWT.END, SWT.CENTER, false, false);
		gd.widthHint = 24;
		b.setLayoutData(gd);
		b.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(final SelectionEvent e) { }
			public void widgetSelected(final SelectionEvent e)
			{
				// setText fires the modify listener, which turns the placeholder into a pattern
				// and shows the button; the lines after it reset the pattern to none and hide the
				// button, so they must stay after this call.
				filterText.setText(DEFAULT_FILTER_TEXT);
				filterText.selectAll();
				filter.setPattern("");
				m_relationshipsViewer.refresh();
				b.setVisible(false);
			}
		});

		// Create the relationships list
		m_relationshipsViewer = new ListViewer(attributes);
		List relationships = m_relationshipsViewer.getList();
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		getManagedForm().getToolkit().adapt(relationships.getParent());
		relationships.setLayoutData(gd);
		// The label provider set here also drives NamePatterFilter, which matches against the
		// heading text it returns.
		m_relationshipsViewer.setContentProvider(getRelationshipsContentProvider());
		m_relationshipsViewer.setLabelProvider(getRelationshipsLabelProvider());
		m_relationshipsViewer.addFilter(filter);
		m_relationshipsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent p_event)
			{
				// Selected items are heading entries whose object lists become the dependents
				// input; an empty selection recomputes all headings for the edit object, or clears
				// the table when there is none.
				if(p_event.getSelection() instanceof IStructuredSelection)
				{
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if(!selection.isEmpty())
					{
						m_dependentsViewer.setInput(getDependentsObjects(selection.toArray()));
					}
					else
					{
						if(m_editObject != null)
						{
							m_dependentsViewer.setInput(getDependentsObjects(getRelationshipObjects(m_editObject)));
						}
						else
						{
							m_dependentsViewer.setInput(new Object[0]);
						}
					}
				}
			}
		});
		relSection.setClient(attributes);
	}
	
	private void createDependentsTable(final Composite p_parent)
	{
		Section depSection = getManagedForm().getToolkit().createSection(p_parent, Section.TITLE_BAR);
		depSection.setText(IAManager.RelationshipPanesPart_DEPENDENTS);
		depSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite attributes = getManagedForm().getToolkit().createComposite(depSection);
		attributes.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		attributes.setLayout(layout);
//		Filter
		final NamePatterFilter filter = new NamePatterFilter();
		final Text filterText = new Text(attributes, SWT.BORDER);
		final Button b = new Button(attributes, SWT.NONE);
		filterText.setText(DEFAULT_FILTER_TEXT);
		filterText.selectAll();
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterText.addModifyListener( new ModifyListener(){
			public void modifyText(final ModifyEvent e)
			{
				filter.setPattern(filterText.getText());
				m_dependentsViewer.refresh();
				b.setVisible(true);
			}
		});
		filterText.addFocusListener(new FocusListener()
		{
			public void focusGained(final FocusEvent p_event)
			{
				filterText.selectAll();
			}
			public void focusLost(final FocusEvent p_event)
			{
				filterText.selectAll();
			}
		});
		b.setImage(IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.mdleditor.ui/icons/etools/clearFilter.GIF")); //$NON-NLS-1$
		b.setVisible(false);
		b.setToolTipText(CLEAR_FILTER_TEXT);
		GridData gd = new GridData(SWT.END, SWT.CENTER, false, false);
		gd.widthHint = 24;
		b.setLayoutData(gd);
		b.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(final SelectionEvent e) { }
			public void widgetSelected(final SelectionEvent e)
			{
				// Same ordering as in the relationships filter: setText triggers the modify
				// listener first, and the next lines undo its pattern and button changes.
				filterText.setText(DEFAULT_FILTER_TEXT);
				filterText.selectAll();
				filter.setPattern("");
				m_dependentsViewer.refresh();
				b.setVisible(false);
			}
		});
		
		m_dependentsViewer = new TableViewer(attributes);
		Table dependents = m_dependentsViewer.getTable();
		TableLayout tablayout = new TableLayout();
		// A single column holding all the weight, so it spans the whole table width.
		tablayout.addColumnData(new ColumnWeightData(100));
		dependents.setLayout(tablayout);
		new TableColumn(dependents, SWT.LEFT);
		getManagedForm().getToolkit().adapt(dependents.getParent());
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		dependents.setLayoutData(gd);
		// Sorts SQL objects by name, ignoring case; when either name is null the pair compares as
		// equal and keeps no particular order.
		m_dependentsViewer.setComparator(new ViewerSorter() {
			public int compare(final Viewer viewer, final Object e1, final Object e2)
			{
				int result = 0;
				if((e1 instanceof SQLObject) && (e2 instanceof SQLObject))
				{
					if((e1 != null) && (((SQLObject)e1).getName() != null) &&
							(e2 != null) && (((SQLObject)e2).getName() != null))
					{
						result = ((SQLObject)e1).getName().compareToIgnoreCase(((SQLObject)e2).getName());
					}
				}
				else
				{
					result = -1;
				}
				return result;
			}
		});
		m_dependentsViewer.addFilter(filter);
		m_dependentsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent p_event)
			{
				if(p_event.getSelection() instanceof IStructuredSelection)
				{
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if(!selection.isEmpty())
					{
						// Each non-empty selection in the table is mirrored into the helper's
						// hyperlink group.
						m_helper.getHyperlinkGroup().setSelection(selection);
					}
				}
			}
		});
		m_dependentsViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(final DoubleClickEvent p_event)
			{
				if(p_event.getSelection() instanceof IStructuredSelection)
				{
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if(!selection.isEmpty())
					{
						// The first selected element becomes the edit object; the cast holds for
						// input built by getDependentsObjects, which keeps only SQLObject
						// instances.
						m_helper.getHyperlinkGroup().setEditObject((SQLObject)selection.getFirstElement(), null);
					}
				}
			}
		});
		m_dependentsViewer.setContentProvider(getDependentsContentProvider());
		// m_helper must already be set by initialize or this line fails; refresh recreates this
		// menu when it finds it disposed.
		dependents.setMenu(m_helper.getContextMenuManager().createContextMenu(dependents));
		// Only the dependents table takes part in drag and drop; the relationships list holds
		// heading entries, not model objects.
		createDndAdapters(m_dependentsViewer);
		depSection.setClient(attributes);
	}
	
	/**
	 * Both adapters share one EditObjectDndDropHelper and exchange objects only through
	 * LocalSelectionTransfer, so drags work within this workbench session.
	 */
	private void createDndAdapters(final StructuredViewer p_viewer)
	{
		int operations = DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getInstance() };
		final EditObjectDndDropHelper helper = new EditObjectDndDropHelper();
		p_viewer.addDropSupport(operations, transfers, new RelationshipDndDropAdapter(p_viewer, helper));
		p_viewer.addDragSupport(operations, transfers, new RelationshipDndDragAdapter(helper));
	}
	
	/**
	 * Stores the helper and tries to build the label providers; if the dependents viewer does not
	 * exist yet, setLabelProvider does nothing and setFormInput repeats the attempt later.
	 */
	public void initialize(final ModelEditorHelper p_helper)
	{
		m_helper = p_helper;
		EObject eobject = m_helper.getHyperlinkGroup().getEditObject();
		//get label provider
		setLabelProvider(eobject);
	}
	
	/**
	 * Registers the default filters: one pattern filter built from SYS.* and type filters whose
	 * names come from EClassLabelProvider. The boolean passed to setFilter is the initial active
	 * flag: the dependency and LUW table space filters start inactive, the rest active. Only the
	 * table space filter is created with deletion enabled.
	 */
	private void initializeFilters()
	{
		ILabelProvider lp = new EClassLabelProvider();
		m_filterManager = new FilterManager();
		ArrayList filters = new ArrayList();
		filters.add(setFilter(new SQLObjectPatternFilter("SYS.*"), true)); //$NON-NLS-1$
		filters.add(setFilter(createTypeFilter(EcorePackage.eINSTANCE.getEAnnotation(), lp, false), true));
		filters.add(setFilter(createTypeFilter(SQLSchemaPackage.eINSTANCE.getDependency(), lp, false), false));
		filters.add(setFilter(createTypeFilter(SQLDataTypesPackage.eINSTANCE.getDataType(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWTableSpace(), lp, true), false));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDataPartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDataPartitionKey(), lp, false), true));
		filters.add(setFilter(createTypeFilter(LUWPackage.eINSTANCE.getLUWDatabasePartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(SQLAccessControlPackage.eINSTANCE.getPrivilege(), lp, false), true));
		m_filterManager.setAllFilters((SQLObjectFilter [])filters.toArray(new SQLObjectFilter[filters.size()]));
	}
	
	/**
	 * Returns its argument so activation can be chained inside the list additions.
	 */
	private SQLObjectFilter setFilter(final SQLObjectFilter p_filter, final boolean p_active)
	{
		p_filter.setActive(p_active);
		return p_filter;
	}
	
	/**
	 * The filter's display name is the label text of the EClass it matches.
	 */
	private TypeFilter createTypeFilter(final EClass p_klass, final ILabelProvider p_labeler, final boolean p_deleteEnabled)
	{
		return new TypeFilter(p_klass, p_labeler.getText(p_klass), p_deleteEnabled);
	}
	
	/**
	 * Chooses the heading an object is grouped under. It tries the label service's display type
	 * first, then the label or else the description for SQL objects, or the source for
	 * annotations, and finally the EClass name. For example, an SQL object with no display type
	 * and no label but a description set is grouped under its description.
	 */
	private String getSQLObjectLabel(final EObject p_obj)
	{
		String heading = uiService.getLabelService(p_obj).getDisplayType();
		if(heading != null)
		{
			return heading;
		}
		if(p_obj instanceof SQLObject)
		{
			SQLObject sqlobj = (SQLObject)p_obj;
			heading = sqlobj.getLabel();
			if(heading == null)
			{
				heading = sqlobj.getDescription();
			}
		}
		else if(p_obj instanceof EAnnotation)
		{
			EAnnotation annotation = (EAnnotation)p_obj;
			heading = annotation.getSource();
		}
		if(heading == null)
		{
			heading = p_obj.eClass().getName();
		}
		return heading;
	}

	/**
	 * Helper method used to initialize the Expandable Composite.
	 *
	 * @return A new Expandable Composite
	 */
	private ExpandableComposite initializeExpandableComposite(final Composite p_parent)
	{
		ExpandableComposite exp = null;
		exp = getManagedForm().getToolkit().createExpandableComposite(p_parent,
				ExpandableComposite.TREE_NODE | ExpandableComposite.TITLE_BAR);
		return exp;
	}
	
	/**
	 * Groups the objects referenced by the edit object under their display headings.
	 *
	 * @param p_editObject the object whose references are grouped
	 * @return the heading to object-list map entries
	 */
	private Object[] getSectionHeaders(final SQLObject p_editObject)
	{
		// Maps each heading string to an ArrayList of the objects shown under it.
		HashMap headers = new HashMap();
//		Next divide up the reference into categories
		Object [] refs = m_filterManager.filter(getRelationshipsContentProvider().getElements(p_editObject.eClass().getEAllReferences()));
		for(int r = 0; r < refs.length; r++)
		{
			EReference ref = (EReference)refs[r];
			java.util.List elements = null;
			// Many-valued features return the EMF list itself, which is only read here;
			// single-valued ones are wrapped in a new list of zero or one element, so both paths
			// below see a list.
			if(ref.isMany())
			{
				elements = (java.util.List)p_editObject.eGet(ref);
			}
			else
			{
				elements = new ArrayList();
				Object object = p_editObject.eGet(ref);
				if(object != null)
				{
					elements.add(object);
				}
			}
			if(elements != null && elements.size() > 0)
			{
				for(int i = 0; i < elements.size(); i++)
				{
					EObject element = (EObject)elements.get(i);
					String heading = getSQLObjectLabel(element);
					// Objects from different references with the same heading share one list; for
					// example, two references whose objects both report display type X yield a
					// single entry X holding all of them.
					if(headers.containsKey(heading))
					{
						ArrayList values = (ArrayList)headers.get(heading);
						values.add(element);
					}
					else
					{
						ArrayList values = new ArrayList();
						values.add(element);
						headers.put(heading, values);
					}
				}
			}
			else
			{
				// A reference with no values still yields an empty heading named after its target
				// type, unless that heading already exists; getRelationshipObjects later drops
				// such headings when empty relationships are hidden.
				EClass klass = ref.getEReferenceType();
				if(klass != null)
				{
					ArrayList values = new ArrayList();
					String header = klass.getName();
					if(header != null && !headers.containsKey(header))
					{
						// A heading of the same name filled by an earlier reference keeps its
						// objects.
						headers.put(header, values);
					}
				}
			}
//get additional edges
			if (p_editObject instanceof Database)
			{
				Database db = (Database)p_editObject;
				ModelEditorContentProvider provider =
					ModelEditorContentProviderManager.getModelEditorContentProvider(db.eClass().getName(), db.getVendor(), db.getVersion());
				if (provider != null)
				{
					provider.processAdditionalRelationship(p_editObject, headers, ref);
				}
			}				
		}
		// Entries come out in HashMap order, so the list does not follow reference order.
		return headers.entrySet().toArray();
	}

	/**
	 * Accepts only SQLObjects; markStale lets the managed form call refresh later instead of
	 * rebuilding the viewers here. Anything else returns false and keeps the current edit object.
	 */
	public boolean setFormInput(final Object p_input)
	{
		if(p_input instanceof SQLObject)
		{
			markStale();
			SQLObject sqlobject = (SQLObject)p_input;
			m_editObject = sqlobject;
			setLabelProvider(m_editObject);
			return true;
		}
		return false;
	}
	
	public void refresh()
	{
		// Dependents are computed from every heading, so after a refresh the right table shows all
		// related objects regardless of the list selection.
		Object[] relationships = getRelationshipObjects(m_editObject);
		Object[] dependents = getDependentsObjects(relationships);
		m_relationshipsViewer.setInput(relationships);
		m_dependentsViewer.setInput(dependents);
		Table table = m_dependentsViewer.getTable();
		if(table != null)
		{
			Menu menu = table.getMenu();
			// The menu is recreated only when the table still holds one that has been disposed.
			if(menu != null && menu.isDisposed())
			{
				table.setMenu(m_helper.getContextMenuManager().createContextMenu(table));
			}
		}
		super.refresh();
	}
	
	public void setRelationshipsContentProvider(final IStructuredContentProvider p_provider)
	{
		m_EdgeContentProvider = p_provider;
	}
	
	public IStructuredContentProvider getRelationshipsContentProvider()
	{
		return m_EdgeContentProvider;
	}
	
	public void setDependentsContentProvider(final IStructuredContentProvider p_provider)
	{
		m_RelatedContentProvider = p_provider;
	}
	
	public IStructuredContentProvider getDependentsContentProvider()
	{
		return m_RelatedContentProvider;
	}
	
	public void setRelationshipsLabelProvider(final ILabelProvider p_provider)
	{
		m_EdgeLabelProvider = p_provider;
	}
	
	public ILabelProvider getRelationshipsLabelProvider()
	{
		return m_EdgeLabelProvider;
	}
	
	public void setDependentsLabelProvider(final ILabelProvider p_provider)
	{
		m_RelatedLabelProvider = p_provider;
	}
	
	private Object[] getRelationshipObjects(final SQLObject p_editObject)
	{
		SQLObject editObject = p_editObject;
		if(editObject == null)
		{
			return new Object[0];
		}
		// The parent hider is updated for the edit object and switched on or off by the
		// preference.
		updateParentHider(editObject);
		Object [] headers =  getSectionHeaders(editObject);
		// When empty relationships are hidden, a heading survives only if at least one of its
		// objects passes the filter manager, which removes both headings with no objects and
		// headings whose objects are all filtered out.
		if(!isShowEmptyRelationship())
		{
			ArrayList list = new ArrayList();
			for(int i = 0; i < headers.length; i++)
			{
				Map.Entry entry = (Map.Entry)headers[i];
				Object[] children = m_filterManager.filter(getDependentsContentProvider().getElements(((java.util.List)entry.getValue()).toArray()));
				if(children != null && children.length > 0)
				{
					list.add(entry);
				}
			}
			headers = list.toArray();
		}
		return headers;
	}

	/**
	 * Finds the HideParentFilter among the manager's filters. The first call creates and appends
	 * one, and later calls reuse it. Its active flag is the inverse of the show-parent preference,
	 * and the filter array is handed back to the manager on every call.
	 */
	private void updateParentHider(final SQLObject p_editObject)
	{
		ArrayList filters = new ArrayList(Arrays.asList(m_filterManager.getAllFilters()));
		HideParentFilter parentHider = null;
		for(Iterator iter = filters.iterator(); iter.hasNext();)
		{
			Object filter = iter.next();
			if(filter instanceof HideParentFilter)
			{
				parentHider = (HideParentFilter)filter;
				break;
			}
		}
		if(parentHider == null)
		{
			parentHider = new HideParentFilter(IAManager.PhysicalRelationshipDetailPart_ShowParentFilterLabel);
			filters.add(setFilter(parentHider, true));
		}
		// This runs on every refresh, so the hider always tracks the current edit object.
		parentHider.objectChanged(null, p_editObject);
		parentHider.setActive(!isShowParentRelationship());
		m_filterManager.setAllFilters((SQLObjectFilter [])filters.toArray(new SQLObjectFilter[filters.size()]));
	}
	
	/**
	 * Flattens the object lists of the given heading entries, filtered by the filter manager, and
	 * keeps only SQLObject instances, so annotations and other EObjects never reach the table.
	 * Each element must be a Map.Entry whose value is a java.util.List, as getSectionHeaders
	 * builds.
	 */
	private Object[] getDependentsObjects(final Object [] p_headers)
	{
		ArrayList list = new ArrayList();
		for(int i = 0; i < p_headers.length; i++)
		{
			Map.Entry entry = (Map.Entry)p_headers[i];
			Object[] children = m_filterManager.filter(getDependentsContentProvider().getElements(((java.util.List)entry.getValue()).toArray()));
			for(int j = 0; j < children.length; j++)
			{
				if(children[j] instanceof SQLObject)
				{
					list.add(children[j]);
				}
			}
		}
		return list.toArray();
	}

	/**
	 * Returns the label provider for the dependents, switching between the
	 * decorating and the plain provider according to the preference.
	 *
	 * @return the dependents label provider
	 */
	private ILabelProvider getDependentsLabelProvider()
	{
		if(isShowDataObjectDecoration() && m_RelatedContentProvider != m_decoratingLabelProvider)
		{
			handleShowDecoratedLabels();
		}
		else if(m_RelatedContentProvider != m_nonDecoratingLabelProvider)
		{
			handleHideDecoratedLabels();
		}
		return m_RelatedLabelProvider;
	}
	
	/**
	 * Driven only by the show-part preference; the argument is not consulted.
	 */
	public boolean isVisible(Object p_obj)
	{
		return Activator.getDefault().getPluginPreferences().getBoolean(SHOW_PART_PREFERENCE);
	}

	public boolean isEnabled(Object p_obj)
	{
		return true;
	}

	/**
	 * Returns a new settings object per request and null for any other adapter type.
	 */
	public Object getAdapter(Class p_adapter)
	{
		if(ModelEditorPreference.class.equals(p_adapter))
		{
			return new RelationshipSettings();
		}
		return null;
	}
	
	/**
	 * Stores the decorating provider in the dependents field and registers this part for its
	 * change events; handleHideDecoratedLabels undoes both.
	 */
	private void handleShowDecoratedLabels()
	{
//		add the decorator label provider
		setDependentsLabelProvider(m_decoratingLabelProvider);
		m_decoratingLabelProvider.addListener(this);
	}
	
	private void handleHideDecoratedLabels()
	{
		if(m_nonDecoratingLabelProvider != null)
		{
			setDependentsLabelProvider(m_nonDecoratingLabelProvider);
		}
		if(m_decoratingLabelProvider != null)
		{
			m_decoratingLabelProvider.removeListener(this);
		}
	}

	/**
	 * For each changed element that has a hyperlink in the map, it updates the text, and the image
	 * when one is returned, from the dependents label provider, then repacks and reflows the form.
	 * Nothing happens without both a helper and a link map, or when the event names no elements.
	 */
	public void labelProviderChanged(final LabelProviderChangedEvent p_event)
	{
		if(m_helper != null && m_linkMap != null)
		{
			Object[] elements = p_event.getElements();
			if(elements != null && elements.length > 0)
			{
				for(int i = 0; i < elements.length; i++)
				{
					Object dataObject = elements[i];
					ImageHyperlink link = (ImageHyperlink)m_linkMap.get(elements[i]);
					if(link != null)
					{
						ILabelProvider provider = getDependentsLabelProvider();
						link.setText(provider.getText(dataObject));
						Image image = provider.getImage(dataObject);
						if(image != null)
						{
							link.setImage(image);
						}
					}
				}
			}
			else
			{
				return;
			}
			m_parent.pack(true);
			getManagedForm().reflow(true);
		}
	}
	
	private boolean isShowParentRelationship()
	{
		return Activator.getDefault().getPluginPreferences().getBoolean(SHOW_PARENT_PREFERENCE);
	}
	
	private boolean isShowEmptyRelationship()
	{
		return Activator.getDefault().getPluginPreferences().getBoolean(SHOW_EMPTY_RELATIONSHIP_PREFERENCE);
	}
	
	private boolean isShowDataObjectDecoration()
	{
		return Activator.getDefault().getPluginPreferences().getBoolean(SHOW_DECORATORS_PREFERENCE);
	}
	
	/**
	 * Removing the listener means decorator updates no longer reach this part after disposal.
	 */
	public void dispose()
	{
		super.dispose();
		if(m_dependenciesPane != null && !m_dependenciesPane.isDisposed())
		{
			m_dependenciesPane.dispose();
		}
		if(m_decoratingLabelProvider != null)
		{
			m_decoratingLabelProvider.removeListener(this);
		}
		m_linkMap = null;
	}
	
//	Create the label providers
	private void setLabelProvider(final EObject p_eobject)
	{
		if(p_eobject != null && m_dependentsViewer != null)
		{
			if(m_decoratingLabelProvider == null && m_nonDecoratingLabelProvider == null)
			{
				Database db = (Database)CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(p_eobject);
				ILabelProvider labelProvider = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
				m_nonDecoratingLabelProvider = labelProvider;
				m_decoratingLabelProvider =
					new DecoratingLabelProvider(m_nonDecoratingLabelProvider,
							Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
				m_dependentsViewer.setLabelProvider(getDependentsLabelProvider());
			}
		}
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
			"\u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
					"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Elements here are the Map.Entry objects from getSectionHeaders, labelled by their heading
	 * key.
	 */
	class ReferenceLabelProvider extends LabelProvider
	{
		public String getText(final Object element)
		{
			Map.Entry ref = (Map.Entry)element;
			return (String)ref.getKey();
		}
	}
	
	/**
	 * Preference section for the four settings. The checkboxes are loaded from the store in
	 * setValues and written back only in performOk.
	 */
	class RelationshipSettings implements ModelEditorPreference
	{
		Button m_showPart;
		Button m_showParent;
		Button m_showEmptyRelationships;
		Button m_showDecorators;

		public Control createContents(final Composite p_parent)
		{
			Group group = new Group(p_parent, SWT.NONE);
			group.setText(IAManager.RelationshipPanesPart_RELATED_OBJS);
			group.setLayout(new GridLayout(1, false));
			m_showPart = new Button(group, SWT.CHECK);
			m_showPart.setText(IAManager.PhysicalRelationshipDetailPart_ShowRelationshipPart);
			m_showPart.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent p_event)
				{
					// Unchecking the part box disables the other three but keeps their values, and
					// they are still saved on OK.
					setEnabled(m_showPart.getSelection());
				}
			});
			m_showDecorators = new Button(group, SWT.CHECK);
			m_showDecorators.setText(IAManager.PhysicalRelationshipDetailPart_ShowDecoratorsFilterLabel);
			m_showEmptyRelationships = new Button(group, SWT.CHECK);
			m_showEmptyRelationships.setText(IAManager.PhysicalRelationshipDetailPart_ShowEmptyRelationshipsFilterLabel);
			m_showParent = new Button(group, SWT.CHECK);
			m_showParent.setText(IAManager.PhysicalRelationshipDetailPart_ShowParentFilterLabel);
			setValues();
			return group;
		}
		
		void setValues()
		{
			boolean enabled = isVisible(null);
			m_showPart.setSelection(enabled);
			m_showDecorators.setSelection(isShowDataObjectDecoration());
			m_showEmptyRelationships.setSelection(isShowEmptyRelationship());
			m_showParent.setSelection(isShowParentRelationship());
			setEnabled(enabled);
		}
		
		private void setEnabled(final boolean p_enabled)
		{
			m_showDecorators.setEnabled(p_enabled);
			m_showEmptyRelationships.setEnabled(p_enabled);
			m_showParent.setEnabled(p_enabled);
		}

		public void init(IWorkbench workbench) { }

		/**
		 * Resets the store itself, not only the checkboxes, and then reloads the boxes from it.
		 */
		public void performDefaults()
		{
			Preferences prefs = Activator.getDefault().getPluginPreferences();
			prefs.setToDefault(SHOW_PART_PREFERENCE);
			prefs.setToDefault(SHOW_DECORATORS_PREFERENCE);
			prefs.setToDefault(SHOW_EMPTY_RELATIONSHIP_PREFERENCE);
			prefs.setToDefault(SHOW_PARENT_PREFERENCE);
			setValues();
		}

		public boolean performOk()
		{
			Preferences prefs = Activator.getDefault().getPluginPreferences();
			prefs.setValue(SHOW_PART_PREFERENCE, m_showPart.getSelection());
			prefs.setValue(SHOW_DECORATORS_PREFERENCE, m_showDecorators.getSelection());
			prefs.setValue(SHOW_EMPTY_RELATIONSHIP_PREFERENCE, m_showEmptyRelationships.getSelection());
			prefs.setValue(SHOW_PARENT_PREFERENCE, m_showParent.getSelection());
			return true;
		}
	}
	
	/**
	 * Turns glob-like text into a case-insensitive regular expression that must match the start of
	 * a label; with no pattern set, every element passes.
	 */
	class NamePatterFilter extends ViewerFilter
	{
		private Pattern filter;
		void setPattern(final String filterString)
		{
			if(filterString == null || filterString.length() == 0)
			{
				filter = null;
			}
			else
			{
				String filterPattern = filterString;
				// Order matters. Backslashes are doubled first, so escapes added later are not
				// doubled again; then dots and other metacharacters are escaped, ? becomes any one
				// character and * any run. Example: emp?.* becomes emp.\..*.* and matches EMP1.X.
				filterPattern = filterPattern.replaceAll("\\\\","\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
				filterPattern = filterPattern.replaceAll("\\.","\\\\."); //$NON-NLS-1$ //$NON-NLS-2$
				filterPattern = filterPattern.replaceAll("([\\[\\](){}^$+|])","\\\\$1"); //$NON-NLS-1$ //$NON-NLS-2$
				filterPattern = filterPattern.replaceAll("\\?","."); //$NON-NLS-1$ //$NON-NLS-2$
				filterPattern = filterPattern.replaceAll("\\*",".*"); //$NON-NLS-1$ //$NON-NLS-2$
				filterPattern = filterPattern + ".*"; //$NON-NLS-1$
				filter = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			}
		}
		public boolean select(final Viewer viewer, final Object parentElement, final Object element)
		{
			// Matches the text the viewer's own label provider shows, so the list filters on
			// headings and the table on object labels; matches() together with the trailing .*
			// makes it a prefix test.
			IBaseLabelProvider labelProvider = ((StructuredViewer)viewer).getLabelProvider();
			String label = ((ILabelProvider)labelProvider).getText(element);
			if((filter != null) && (!filter.matcher(label).matches()))
			{
				return false;
			}
			return true;
		}
	}

	class RelationshipDndDropAdapter extends ViewerDropAdapter
	{
		EditObjectDndDropHelper m_helper;
		IStructuredSelection m_selection;
		
		RelationshipDndDropAdapter(final StructuredViewer p_viewer, final EditObjectDndDropHelper p_helper)
		{
			super(p_viewer);
			m_helper = p_helper;
			setFeedbackEnabled(false);
		}
		
		/**
		 * Relies on the selection stored by the last successful validateDrop; the data argument is
		 * not used.
		 */
		public boolean performDrop(final Object p_data)
		{
			if(m_selection != null)
			{
				if(m_helper.performDrop((EObject)getCurrentTarget(), m_selection, getCurrentOperation()))
				{
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Accepts only local selection transfers whose first element is not the target itself,
		 * then defers to the helper. A failed check clears the stored selection so that a later
		 * performDrop returns false.
		 */
		public boolean validateDrop(final Object p_target, final int p_operation, final TransferData p_transferType)
		{
			boolean valid = false;
			if (LocalSelectionTransfer.getInstance().isSupportedType(p_transferType))
			{
				Object selection = LocalSelectionTransfer.getInstance().nativeToJava(p_transferType);
				if (selection instanceof IStructuredSelection)
				{
					m_selection = (IStructuredSelection)selection;
					if(m_selection.size() > 0 && m_selection.getFirstElement() != p_target)
					{
						valid = m_helper.isDropValid((EObject)getCurrentTarget(), m_selection, p_operation, p_transferType);
					}
				}
			}
			if(!valid)
			{
				m_selection = null;
			}
			return valid;
		}
	}

	class RelationshipDndDragAdapter extends DragSourceAdapter
	{
		EditObjectDndDropHelper m_helper;
		IStructuredSelection m_selection;
		
		public RelationshipDndDragAdapter(final EditObjectDndDropHelper p_helper)
		{
			m_helper = p_helper;
		}
		
		/**
		 * Clears the stored selection and the event data once the drag ends, so the dragged
		 * objects are no longer held.
		 */
		public void dragFinished(final DragSourceEvent p_event)
		{
			m_selection = StructuredSelection.EMPTY;
			p_event.data = null;
		}
		
		/**
		 * Captures the dependents table selection and publishes it through LocalSelectionTransfer,
		 * which is where validateDrop reads it back; the first supported transfer type is used.
		 */
		public void dragStart(final DragSourceEvent p_event)
		{
			m_selection = (IStructuredSelection)m_dependentsViewer.getSelection();
			TransferData dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
			LocalSelectionTransfer.getInstance().setSelection(m_selection);
			LocalSelectionTransfer.getInstance().javaToNative(m_selection, dataType);
			p_event.dataType = dataType;
			p_event.data = m_selection;
		}
		
		public void dragSetData(final DragSourceEvent p_event)
		{
			p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
			p_event.data = m_selection;
			// Offers both copy and move; performDrop passes the operation actually chosen to the
			// helper.
			p_event.detail = DND.DROP_COPY | DND.DROP_MOVE;
		}
	}
}
