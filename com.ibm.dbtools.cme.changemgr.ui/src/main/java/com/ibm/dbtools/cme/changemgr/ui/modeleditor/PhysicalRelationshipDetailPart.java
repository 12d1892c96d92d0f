/*
 * Shows, in an editor form section, the model objects that the edited SQL object references,
 * grouped into collapsible sections of hyperlinks. setFormInput stores the object and marks the
 * part stale, and refresh then rebuilds the whole pane. During the rebuild, getSectionHeaders
 * groups the referenced objects by display label, a shared FilterManager prunes both references
 * and objects, and addDependenciesTwistie turns each remaining object into a hyperlink recorded in
 * m_linkMap. Plug-in preferences control whether the part shows and whether the parent, empty
 * groups and decorated labels appear; the nested RelationshipSettings page edits them. The
 * RelationshipActions adapter exposes collapse, expand, sort and filter-dialog commands, and label
 * decorator events update existing links in place.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

@SuppressWarnings("restriction")
public class PhysicalRelationshipDetailPart extends AbstractFormPart implements ModelEditorPart, ILabelProviderListener
{
	public static final Object EMPTY_ARRAY[] = new Object[0];
	/**
	 * Keys of the boolean plug-in preferences that RelationshipSettings edits. The part reads them
	 * with getBoolean at each check, so a changed value takes effect on the next refresh or label
	 * update.
	 */
	public static final String SHOW_PART_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.relationshipPart.visibile"; //$NON-NLS-1$
	public static final String SHOW_PARENT_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.parent.visibile"; //$NON-NLS-1$
	public static final String SHOW_EMPTY_RELATIONSHIP_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.emptyRelationship.visibile"; //$NON-NLS-1$
	public static final String SHOW_DECORATORS_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.decorators.visibile"; //$NON-NLS-1$
	
    /**
     * Shared by every instance; setHelp has it write a help context id for an object into a
     * buffer.
     */
    private static final HelpContextDelegate m_helpContext = new HelpContextDelegate();
    
    private Composite m_dependenciesPane;
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	/**
	 * Sections built by the last rebuild; null before the first rebuild and whenever there is no
	 * edit object, which makes collapse and expand do nothing.
	 */
	private ExpandableComposite[] m_twisties;
	private ListenerList m_editObjectListeners = new ListenerList(ListenerList.IDENTITY);
	private IToolBarManager m_tbmgr;
	private IStructuredContentProvider m_EdgeContentProvider;
	private ILabelProvider m_EdgeLabelProvider;
    private IStructuredContentProvider m_RelatedContentProvider;
	private ILabelProvider m_RelatedLabelProvider;
	private FilterManager m_filterManager;
	/**
	 * Wraps m_nonDecoratingLabelProvider with the workbench label decorator;
	 * getRelatedLabelProvider picks one of the two according to the decorators preference.
	 */
	private LabelProvider m_decoratingLabelProvider;
	private LabelProvider m_nonDecoratingLabelProvider;
	private ModelEditorHelper m_helper;
	private Section m_parent;
	private SQLObject m_editObject;
	/**
	 * Single instance handed out by getAdapter, so its sort flag persists across rebuilds.
	 */
	private RelationshipActionsImpl m_actions = new RelationshipActionsImpl();
	/**
	 * Maps each linked model object to its hyperlink so labelProviderChanged can update it;
	 * replaced on every rebuild and nulled by dispose.
	 */
	private HashMap m_linkMap;

  /**
   * Constructor
   */
	public PhysicalRelationshipDetailPart()
	{
		super();
		// ReferenceLabelProvider reads the key of a Map.Entry, which matches the entries returned
		// by getSectionHeaders. The related label provider is not set here;
		// getRelatedLabelProvider chooses it on first use.
		setEdgeLabelProvider(new ReferenceLabelProvider());
		setEdgeContentProvider(new ArrayContentProvider());
		setRelatedContentProvider(new ArrayContentProvider());
		m_nonDecoratingLabelProvider = new SQLObjectLabelProvider();
		m_decoratingLabelProvider
			= new DecoratingLabelProvider(m_nonDecoratingLabelProvider,
				ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
		// Built in the constructor so the filter manager exists before any refresh or filter
		// dialog uses it.
		initializeFilters();
	}

	public Composite createPart(Composite p_parent)
	{
		// The section stays without a client until setDependenciesWidget installs the rebuilt
		// pane, so createPart must run before refresh.
		m_parent = getManagedForm().getToolkit().createSection(p_parent, Section.COMPACT);
		m_parent.setText(IAManager.getString("FlatPhysicalModelEditor.ObjectRelationshipSectionTitle")); //$NON-NLS-1$
		return	m_parent;
	}

	public void initialize(ModelEditorHelper p_helper)
	{
		m_helper = p_helper;
	}

	/**
	 * Installs nine filters: a name pattern filter and eight type filters, each labelled with the
	 * text EClassLabelProvider gives for its EClass. The Dependency and LUWTableSpace filters
	 * start inactive and the rest start active; only the table-space filter is created with its
	 * delete flag set.
	 */
	private void initializeFilters()
	{
		ILabelProvider lp = new EClassLabelProvider();
		ArrayList filters;
		m_filterManager = new FilterManager();
		filters = new ArrayList();
		filters.add(setFilter(new SQLObjectPatternFilter("SYS.*"), true)); //$NON-NLS-1$
		filters.add(setFilter(createTypeFilter(
			EcorePackage.eINSTANCE.getEAnnotation(), lp, false), true));
		filters.add(setFilter(createTypeFilter(
			SQLSchemaPackage.eINSTANCE.getDependency(), lp, false), false));
		filters.add(setFilter(createTypeFilter(
			SQLDataTypesPackage.eINSTANCE.getDataType(), lp, false), true));
		filters.add(setFilter(createTypeFilter(
			LUWPackage.eINSTANCE.getLUWTableSpace(), lp, true), false));
		filters.add(setFilter(createTypeFilter(
			LUWPackage.eINSTANCE.getLUWDataPartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(
			LUWPackage.eINSTANCE.getLUWDataPartitionKey(), lp, false), true));
		filters.add(setFilter(createTypeFilter(
			LUWPackage.eINSTANCE.getLUWDatabasePartition(), lp, false), true));
		filters.add(setFilter(createTypeFilter(
			LUWPackage.eINSTANCE.getLUWPartitionKey(), lp, false), true));
		m_filterManager.setAllFilters((SQLObjectFilter[])
			filters.toArray(new SQLObjectFilter[filters.size()]));
	}
	
	private SQLObjectFilter setFilter(SQLObjectFilter p_filter, boolean p_active)
	{
		p_filter.setActive(p_active);
		return p_filter;
	}
	
	private TypeFilter createTypeFilter(EClass p_klass, ILabelProvider p_labeler, boolean p_deleteEnabled)
	{
		return new TypeFilter(p_klass, p_labeler.getText(p_klass), p_deleteEnabled);
	}

	/**
	 * Rebuilds the relationship pane from scratch for m_editObject: it disposes the old pane,
	 * groups the references into headers, filters and sorts each group, and creates one expandable
	 * section per group that survives. Links from the old pane go away with it, and a fresh
	 * m_linkMap is filled as new links are made.
	 */
	protected void setDependenciesWidget()
	{
		String sectionName;
		ArrayList filters;
		ArrayList sections;
		Object[] headers;
		SQLObject editObject = m_editObject;
		HideParentFilter parentHider = null;
		if (m_dependenciesPane != null && !m_dependenciesPane.isDisposed())
		{
			m_dependenciesPane.dispose();
		}
		m_linkMap = new HashMap();
		m_dependenciesPane = getManagedForm().getToolkit().createComposite(m_parent);
		TableWrapLayout twLayout = new TableWrapLayout();
		twLayout.numColumns = 1;
		m_dependenciesPane.setLayout(twLayout);
		// With no edit object, an empty pane is left in place and m_twisties is cleared.
		if (editObject == null) {
			m_twisties = null;
			return;
		}
		// Hide the edited object's parent unless the preference shows it
        if (!isShowParentRelationship()) {
			updateParentHider(editObject);        	
        }
		// Looks up the parent-hiding filter installed just above, if any, so it can be taken out
		// again once the sections are built.
		Object[] current = m_filterManager.getAllFilters();
		for (int i = 0; i < current.length; i++) {
			if (current[i] instanceof HideParentFilter) {
				parentHider = (HideParentFilter) current[i];
			}
		}
		headers = getSectionHeaders(editObject);
		sections = new ArrayList();
		// Sorts the header entries by key only when sorting is toggled on; otherwise they stay in
		// HashMap order.
		m_actions.sort(headers, getEdgeLabelProvider());
		for (int i = 0; i < headers.length; i++)
		{
			Map.Entry entry = (Map.Entry) headers[i];
			// Children pass through the same filter manager, including the temporary parent hider,
			// so a group can come out empty even though getSectionHeaders gave it members.
			Object children[] = m_filterManager.filter(
				getRelatedContentProvider().getElements(((List)entry.getValue()).toArray()));
			// A group whose children were all filtered away is still shown, collapsed, when the
			// show-empty preference is set.
			if (isShowEmptyRelationship() || children.length > 0) {
				ExpandableComposite exp
					= initializeExpandableComposite(m_dependenciesPane);
				sectionName = getEdgeLabelProvider().getText(entry);
				exp.setText(sectionName);
				exp.setToolTipText(sectionName);
				m_actions.sort(children, getRelatedLabelProvider());
				addDependenciesTwistie(exp, sectionName, children);
				// A non-empty group opens expanded and takes its title from the first remaining
				// child's label. Sorting of the children has already happened, so this is the
				// first child in display order.
				if (children.length > 0) {
					exp.setExpanded(true);
					sectionName = getSQLObjectLabel((EObject)children[0]);
					if (sectionName != null) {
						exp.setText(sectionName);
					}
				} else {
					exp.setExpanded(false);
				}
				sections.add(exp);
			}
		}
		// Removes the parent hider after use, so it filters only during this rebuild and never
		// appears in the filter dialog afterwards.
		if (parentHider != null) {
			filters = new ArrayList(Arrays.asList(m_filterManager.getAllFilters()));
			filters.remove(parentHider);
			m_filterManager.setAllFilters((SQLObjectFilter[]) filters.toArray(new SQLObjectFilter[filters.size()]));
		}
		// Recorded only after all sections exist, so collapse and expand act on exactly the
		// sections just built.
		m_twisties = (ExpandableComposite[]) sections.toArray(new ExpandableComposite[sections.size()]);
		m_parent.setClient(m_dependenciesPane);
	}

	/**
	 * Reuses the first HideParentFilter in the list or appends a new active one. It then hands the
	 * filter the edit object and writes the list back to the manager.
	 */
	private void updateParentHider(SQLObject p_editObject) {
		ArrayList filters;
		HideParentFilter parentHider = null;
		
		filters = new ArrayList(Arrays.asList(m_filterManager.getAllFilters()));
		parentHider = null;
		Iterator iter = filters.iterator();
		while (iter.hasNext()) {
			Object filter =  iter.next();
			if (filter instanceof HideParentFilter) {
				parentHider = (HideParentFilter) filter;
				break;
			}
		}
		if (parentHider == null) {
			parentHider = new HideParentFilter(IAManager.getString("PhysicalRelationshipDetailPart.ShowParentFilterLabel")); //$NON-NLS-1$
			filters.add(setFilter(parentHider, true));
		}
		parentHider.objectChanged(null, p_editObject);
		m_filterManager.setAllFilters((SQLObjectFilter[]) filters.toArray(new SQLObjectFilter[filters.size()]));
	}
	
	/**
	 * Picks a label in this order: the label service's display type, then for an SQLObject its
	 * label or else its description, then for an annotation its source. If all of these are null,
	 * it falls back to the EClass name, so it returns null only when that name is null.
	 */
	private String getSQLObjectLabel(EObject p_obj)
	{
		String sectionName;
		SQLObject sqlobj;
		EAnnotation annotation;
		sectionName = uiService.getLabelService(p_obj).getDisplayType();
		if (sectionName != null) {
			return sectionName;
		} else if (p_obj instanceof SQLObject) {
			sqlobj = (SQLObject) p_obj;
			sectionName = sqlobj.getLabel();
			if (sectionName == null) {
				sectionName = sqlobj.getDescription();
			}
		} else if (p_obj instanceof EAnnotation) {
			annotation = (EAnnotation)p_obj;
			sectionName = annotation.getSource();
		}
		if (sectionName == null) {
			sectionName = p_obj.eClass().getName();
		}
		return sectionName;
	}
	
	private ExpandableComposite initializeExpandableComposite(Composite p_parent)
	{
		// The TWISTIE style gives each section the toggle that collapse, expand and the expansion
		// listener below act on.
		ExpandableComposite exp = getManagedForm().getToolkit().createExpandableComposite(p_parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
		return exp;
	}

    /**
     * Fills one section with a column layout of one to eight columns, holding a hyperlink per
     * child. Requires initialize to have supplied m_helper, because each link is registered in its
     * hyperlink group.
     */
    private void addDependenciesTwistie(ExpandableComposite p_exp, String p_sectionName, Object[] p_children)
    {
        Composite deps = getManagedForm().getToolkit().createComposite(p_exp, SWT.NONE);
        ColumnLayout layout = new ColumnLayout();
        layout.minNumColumns = 1;
        layout.maxNumColumns = 8;
        layout.horizontalSpacing = 2;
        layout.verticalSpacing = 2;
        deps.setLayout(layout);
        getManagedForm().getToolkit().getHyperlinkGroup().setHyperlinkUnderlineMode(1);
        // Reflows the whole form on every expand or collapse so the sections below move to fit.
        p_exp.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent p_event) {
				getManagedForm().getForm().reflow(true);
			}
		});
        // The help context for the section comes from its first child only.
        if (p_children.length > 0)
            setHelp(deps, p_children[0]);
        ILabelProvider provider = getRelatedLabelProvider();
        ImageHyperlink lastSibling = null;

        for (int i = 0; i < p_children.length; i++) {
            Object child = p_children[i];
            if (child == null)
                continue;

            // An annotation links to the first object it references
            if (child instanceof EAnnotation) {
            	List references = ((EAnnotation)child).getReferences();
            	if (references.size() > 0) {
            		child = (EObject)references.get(0);
            	}
            }
            String name = provider.getText(child);
            // Children whose label is null or blank get no link, so a section can show fewer links
            // than it has children.
            if (name == null || name.trim().equals("")) //$NON-NLS-1$
                continue;
            ImageHyperlink link = getManagedForm().getToolkit().createImageHyperlink(deps, SWT.WRAP);
            link.setText(name);
            link.setToolTipText(IAManager.getString(
            	"PhysicalRelationshipDetailPart.HyperlinkObjectToolip", //$NON-NLS-1$
            	new Object[] { name, p_sectionName }));
            Image image = provider.getImage(child);
            if (image != null)
                link.setImage(image);
            else
                link.setImage(IAManager
                    .getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
            // The link carries the model object itself as its href.
            link.setHref(child);
            ColumnLayoutData data = new ColumnLayoutData();
            data.horizontalAlignment = ColumnLayoutData.LEFT;
            link.setLayoutData(data);
            // Keyed by object: when the same object is linked in two sections, the later link
            // replaces the earlier in the map, and only that one is updated on label changes.
            m_linkMap.put(child, link);
            // The first link joins the hyperlink group alone; each later one is added with the
            // previous link as its sibling, chaining the links in display order.
            if (lastSibling == null) {
                m_helper.getHyperlinkGroup().add(link);
            } else {
                m_helper.getHyperlinkGroup().add(link, lastSibling);
            }
            lastSibling = link;
        }
        p_exp.setClient(deps);
    }
    
    /**
     * Does nothing for a null object or when the visitor writes nothing to the buffer; the object
     * must be an EObject or the cast fails.
     */
    private void setHelp(Control p_control, Object p_obj) {
    	if (p_obj != null) {
	    	StringBuffer buffer = new StringBuffer();
	        m_helpContext.visit((EObject) p_obj, buffer);
	        if (buffer.length() > 0) {
	        	ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(
	        		p_control, buffer.toString());
	        }
    	}
    }


    /**
     * Groups the objects referenced by the edit object under their display
     * labels; references without values get an empty group named after the
     * referenced type.
     */
    private Object[] getSectionHeaders(SQLObject p_editObject)
    {
        HashMap headers = new HashMap();
    	EReference ref;
        List elements;
        Object object;
        String heading;
        String header;
    	Object refs[];
    	EObject element;
    	EClass klass;
    	ArrayList values;

    	// Uses every reference of the object's class, inherited ones included, after the filter
    	// manager removes those any active filter rejects.
    	refs = m_filterManager.filter(getEdgeContentProvider().getElements(p_editObject.eClass().getEAllReferences()));
        for (int r=0; r < refs.length; r++)
        {
            ref = (EReference) refs[r];
            elements = null;
            // A many-valued reference already yields a list, while a single value is wrapped in a
            // list of its own, or in an empty one when it is unset.
            if (ref.isMany())
			{
                elements = (List) p_editObject.eGet(ref);
			}
            else
            {
            	elements = new ArrayList();
                object = p_editObject.eGet(ref);
                if (object != null) {
                	elements.add(object);
                }
            }
            if (elements != null && elements.size() > 0) {
            	for (int i=0; i < elements.size(); i++)
            	{
            		// Objects from different references that share a heading land in one group.
            		// For example, two referenced objects whose display type is the same string
            		// both go into that string's list.
            		element = (EObject) elements.get(i);
            		heading = getSQLObjectLabel(element);
            		if (headers.containsKey(heading)) {
            			values = (ArrayList) headers.get(heading);
            			values.add(element);
            		} else {
            			values = new ArrayList();
            			values.add(element);
            			headers.put(heading, values);
            		}
            	}
            } else {
        		// An unset or empty reference adds an empty group named after its target type,
        		// unless that name is already a key. A later object whose label equals the name is
        		// then appended to that same list.
        		klass = ref.getEReferenceType();
        		if (klass != null) {
        			values = new ArrayList();
        			header = klass.getName();
        			if (header != null && !headers.containsKey(header)) {
        				headers.put(header, values);
        			}
        		}
            }
        }
        // Returns Map.Entry objects whose key is the heading and whose value is the list of
        // objects.
        return headers.entrySet().toArray();
    }

	/**
	 * Marks the part stale but does not rebuild; the pane changes only on the next refresh. The
	 * edge content provider is told the old and new input. Null is accepted and yields an empty
	 * pane, but any other non-SQLObject input throws a ClassCastException.
	 */
	public boolean setFormInput(Object p_input)
	{
        markStale();
		SQLObject sqlobject = (SQLObject) p_input;
		getEdgeContentProvider().inputChanged(null, m_editObject, p_input);
        m_editObject = sqlobject;
        return true;
	}
    
    public void refresh()
    {
        // Skips the rebuild once the section is disposed, but still lets the superclass clear the
        // stale state.
        if (m_parent.isDisposed() == false) {
        	setDependenciesWidget();
        	m_parent.pack(false);
        }
        super.refresh();
    }

	public void setEdgeContentProvider(IStructuredContentProvider p_provider)
	{
		m_EdgeContentProvider = p_provider;
	}

	public IStructuredContentProvider getEdgeContentProvider()
	{
		return m_EdgeContentProvider;
	}

	public void setRelatedContentProvider(IStructuredContentProvider p_provider)
	{
		m_RelatedContentProvider = p_provider;
	}

	public IStructuredContentProvider getRelatedContentProvider()
	{
		return m_RelatedContentProvider;
	}

	public void setEdgeLabelProvider(ILabelProvider p_provider)
	{
		m_EdgeLabelProvider = p_provider;
	}

	public ILabelProvider getEdgeLabelProvider()
	{
		return m_EdgeLabelProvider;
	}
	public void setRelatedLabelProvider(ILabelProvider p_provider)
	{
		m_RelatedLabelProvider = p_provider;
	}

	/**
	 * Swaps the related label provider to the decorating or the plain one according to the
	 * decorators preference. The swap also adds or removes this part as a listener on the
	 * decorating provider, so decorator events reach labelProviderChanged only while decoration is
	 * on.
	 */
	private ILabelProvider getRelatedLabelProvider()
	{
		if (isShowDataObjectDecoration()) {
			if (m_RelatedContentProvider != m_decoratingLabelProvider) {
				handleShowDecoratedLabels();
			}
		} else {
			if (m_RelatedContentProvider != m_nonDecoratingLabelProvider) {
				handleHideDecoratedLabels();
			}
		}
		return m_RelatedLabelProvider;
	}
	public boolean isVisible(Object p_obj)
	{
		// Ignores its argument: visibility comes from the show-part preference alone.
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_PART_PREFERENCE);
	}
	public boolean isEnabled(Object p_obj)
	{
		return true;
	}
	private static Class relationshipActionsClass;
	private static Class modelEditorPreferenceClass;
	/**
	 * Resolves both adapter classes by name once and caches them in static fields shared by all
	 * instances. A request for RelationshipActions returns the shared m_actions, while a request
	 * for ModelEditorPreference gets a new settings page each call; any other type gets null.
	 */
	public Object getAdapter(Class p_adapter)
	{
		Class actionsClass = relationshipActionsClass;
		if (actionsClass == null) {
			try {
				actionsClass = Class.forName(
					"com.ibm.dbtools.cme.changemgr.ui.modeleditor.PhysicalRelationshipDetailPart$RelationshipActions"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			relationshipActionsClass = actionsClass;
		}
		if (actionsClass.equals(p_adapter)) {
			return m_actions;
		} else {
			Class preferenceClass = modelEditorPreferenceClass;
			if (preferenceClass == null) {
				try {
					preferenceClass = Class.forName(
						"com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPreference"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				modelEditorPreferenceClass = preferenceClass;
			}
			if (preferenceClass.equals(p_adapter)) {
				return new RelationshipSettings();
			} else {
				return null;
			}
		}
	}

	private void handleShowDecoratedLabels() {
		setRelatedLabelProvider(m_decoratingLabelProvider);
		m_decoratingLabelProvider.addListener(this);
	}

	private void handleHideDecoratedLabels() {
		setRelatedLabelProvider(m_nonDecoratingLabelProvider);
		m_decoratingLabelProvider.removeListener(this);
	}

	/**
	 * Updates only links already in m_linkMap, ignoring elements with no link, and does nothing
	 * before initialize, before the first rebuild or after dispose. Once the loop finishes, the
	 * section is packed and the form reflowed, even when no link matched.
	 */
	public void labelProviderChanged(LabelProviderChangedEvent p_event) {
		if (m_helper != null && m_linkMap != null) {
			Object elements[] = p_event.getElements();
			if (elements != null && elements.length > 0) {
				ILabelProvider provider;
				ImageHyperlink link;
				Object dataObject;
				Image image;
				for (int i=0; i < elements.length; i++) {
					dataObject = elements[i];
					link = (ImageHyperlink)m_linkMap.get(elements[i]);
					if (link != null) {
						provider = getRelatedLabelProvider();
						link.setText(provider.getText(dataObject));
						image = provider.getImage(dataObject);
						// A null image from the provider keeps the link's current image instead of
						// clearing it.
						if (image != null) {
							link.setImage(image);
						}
					}
				}
				m_parent.pack(true);
				getManagedForm().reflow(true);
			}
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

	public void dispose()
	{
		// Disposes the pane and detaches from the decorating provider after the superclass. It
		// then nulls m_linkMap so later label events do nothing.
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
	 * Filter whose activation turns decorated labels on and its deactivation turns them off, in
	 * addition to the base active flag.
	 */
	class DecoratorFilter extends SQLObjectFilterImpl
	{
		DecoratorFilter(String p_title)
		{
			super(p_title);
		}
		public void setActive(boolean p_active)
		{
			super.setActive(p_active);
			if (p_active) {
				handleShowDecoratedLabels();
			} else {
				handleHideDecoratedLabels();
			}
		}
	}

	/**
	 * Labels the section header entries from getSectionHeaders by returning their string key; any
	 * other element type fails the cast.
	 */
	class ReferenceLabelProvider extends LabelProvider
	{
		public String getText(Object element)
		{
			Map.Entry ref = (Map.Entry) element;
			return (String) ref.getKey();
		}
	}

	private class RelationshipActionsImpl implements RelationshipActions
	{
		/**
		 * Starts false, so sections and links keep their unsorted order until toggleSort is first
		 * called.
		 */
		boolean m_isSorting = false;
		public void collapse()
		{
			if (m_twisties != null)
			{
				for (int i = 0; i < m_twisties.length; i++)
				{
					m_twisties[i].setExpanded(false);
				}
				getManagedForm().reflow(true);
			}
		}

		public void expand()
		{
			if (m_twisties != null)
			{
				for (int i = 0; i < m_twisties.length; i++)
				{
					m_twisties[i].setExpanded(true);
				}
				getManagedForm().reflow(true);
			}
		}

		/**
		 * Lets the user switch filters on the shared filter manager, and rebuilds the pane only
		 * when the dialog closes with OK.
		 */
		public void showFilterDialog()
		{
			FilterSelectionDialog dialog = new FilterSelectionDialog(
				Display.getCurrent().getActiveShell(),
				m_filterManager,
				new ArrayContentProvider(),
				new LabelProvider(),
				IAManager.getString("PhysicalRelationshipDetailPart.FilterDialogHeader")); //$NON-NLS-1$
			dialog.setTitle(IAManager.getString("PhysicalRelationshipDetailPart.FilterDialogTitle")); //$NON-NLS-1$
			dialog.open();
			if (dialog.getReturnCode() == Window.OK)
			{
				refresh();
				getManagedForm().reflow(true);
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.PhysicalRelationshipDetailPart.RelationshipActions#toggleSort()
		 */
		public void toggleSort() {
			// Flips sorting and rebuilds at once, so both headers and links reorder immediately.
			m_isSorting = !m_isSorting;
	    	refresh();
	    	getManagedForm().reflow(true);
		}
		
	    /**
	     * Sorts in place by label text and leaves the array untouched when sorting is off.
	     */
	    public void sort(Object elements[], final ILabelProvider provider) {
	    	if (m_isSorting) {
		    	Arrays.sort(elements, new Comparator() {
					public int compare(Object p_lhs, Object p_rhs) {
						if (p_lhs == p_rhs) {
							return 0;
						} else if (p_lhs == null || p_rhs == null) {
							// Null elements, and then elements with null text, sort after
							// everything else. For example, texts "b", null and "A" end up as "A",
							// "b", null.
							return p_lhs == null ? 1 : -1;
						} else {
							String lhsText = provider.getText(p_lhs);
							String rhsText = provider.getText(p_rhs);
							if (lhsText == null || rhsText == null) {
								return lhsText == rhsText ? 0 : (lhsText == null ? 1 : -1);
							}
							// Plain String.compareTo is case-sensitive, so "B" sorts before "a".
							return lhsText.compareTo(rhsText);
						}
					}
	    		
	    	});
	    	}
	    }
	}
	
	/**
	 * Commands that getAdapter exposes to the hosting editor for acting on this part's sections.
	 */
	public interface RelationshipActions
	{
		public void collapse();
		public void expand();
		public void toggleSort();
		public void showFilterDialog();
	}

	/**
	 * Preference page fragment that loads the part's preferences into four checkboxes and writes
	 * them back on OK.
	 */
	class RelationshipSettings implements ModelEditorPreference
	{
		Button m_showPart;
		Button m_showParent;
		Button m_showEmptyRelationships;
		Button m_showDecorators;
		public Control createContents(Composite p_parent)
		{
			SelectionAdapter listener;
			Group group = new Group(p_parent, SWT.NONE);
			group.setText(IAManager.getString(
				"FlatPhysicalModelEditor.ObjectRelationshipSectionTitle")); //$NON-NLS-1$
			group.setLayout(new GridLayout(1, false));
			m_showPart = new Button(group, SWT.CHECK);
			m_showPart.setText(IAManager.getString(
				"PhysicalRelationshipDetailPart.ShowRelationshipPart")); //$NON-NLS-1$
			// Clearing the show-part box disables the other three boxes without changing their
			// checked state.
			listener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent p_event) {
					setEnabled(m_showPart.getSelection());
				}
			};
			m_showPart.addSelectionListener(listener);
			
			m_showDecorators = new Button(group, SWT.CHECK);
			m_showDecorators.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowDecoratorsFilterLabel")); //$NON-NLS-1$
			
			m_showEmptyRelationships = new Button(group, SWT.CHECK);
			m_showEmptyRelationships.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowEmptyRelationshipsFilterLabel")); //$NON-NLS-1$
			
			m_showParent = new Button(group, SWT.CHECK);
			m_showParent.setText(IAManager.getString("PhysicalRelationshipDetailPart.ShowParentFilterLabel")); //$NON-NLS-1$
			setValues();
			return group;
		}
		
		/**
		 * Loads every box from the stored preferences and applies the show-part enablement, so the
		 * page reflects the store after creation or defaults.
		 */
		void setValues() {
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

		public void init(IWorkbench workbench) {
		}

		/**
		 * Writes the defaults into the preference store at once, not only into the checkboxes, and
		 * then reloads the boxes from the store.
		 */
		public void performDefaults() {
			Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
			prefs.setToDefault(SHOW_PART_PREFERENCE);			
			prefs.setToDefault(SHOW_DECORATORS_PREFERENCE);
			prefs.setToDefault(SHOW_EMPTY_RELATIONSHIP_PREFERENCE);
			prefs.setToDefault(SHOW_PARENT_PREFERENCE);
			setValues();
		}

		/**
		 * Stores all four checkbox states and always returns true, letting the page close. The
		 * part itself picks up the new values on its next rebuild.
		 */
		public boolean performOk() {
			Preferences prefs = ChgMgrUiPlugin.getDefault().getPluginPreferences();
			prefs.setValue(SHOW_PART_PREFERENCE, m_showPart.getSelection());
			prefs.setValue(SHOW_DECORATORS_PREFERENCE, m_showDecorators.getSelection());
			prefs.setValue(SHOW_EMPTY_RELATIONSHIP_PREFERENCE, m_showEmptyRelationships.getSelection());
			prefs.setValue(SHOW_PARENT_PREFERENCE, m_showParent.getSelection());
			return true;
		}
	}

	/**
	 * Returns a fixed notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." ; //$NON-NLS-1$
	}
}
