/*
 * Builds the header shown at the top of the model editor for the SQL object being edited. The
 * header has two optional pieces: a large title hyperlink with the object's icon and label, and a
 * row of hyperlinks to the object's containers. setFormInput stores the object and marks the part
 * stale. refresh then throws away and rebuilds the whole header composite inside the section that
 * createPart made, so createPart and initialize must both run before the first refresh. Three
 * plugin preferences decide which pieces appear and which label provider labels the title, and the
 * nested BCSettings page reads and writes those same three preferences.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPreference;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.BreadCrumbContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.ILabelService;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This <code>ModelEditorPart</code> implementation creates a title header for
 * the model editor showing details about the model element selected in a model
 * navigation view.
 */
public class BreadCrumbPart extends AbstractFormPart implements ModelEditorPart {

	/**
	 * Preference ID to toggle visible state of part.
	 */
	public static final String SHOW_BREAD_CRUMB_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.breadCrumb.visibile";
	/**
	 * Preference ID to toggle state of model label header.
	 */
	public static final String SHOW_TITLE_IN_CRUMB_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.titleInCrumb.visibile";
	/**
	 * Preference ID to toggle annotation of model label header.
	 */
	public static final String ANNOTATE_TITLE_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.modeleditor.annotateTitle.visibile"; //$NON-NLS-1$

	/**
	 * Shared by all instances; the trail loop uses it to look up each container's display type and
	 * icon.
	 */
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	/**
	 * Fills a buffer with help text for a model object; setHelp attaches the result only when the
	 * buffer is not empty.
	 */
	private static final HelpContextDelegate m_helpContext = new HelpContextDelegate();

	private static final ContainmentService s_containment = CMESqlPlugin.getDefault().getContainmentService();

	// label providers for model label title
	// we keep two since one can be annotated and the other not
	private SQLObjectLabelProvider m_simpleProvider;
	/**
	 * Wraps m_simpleProvider, so the label format that getTitleLabelProvider sets on the simple
	 * provider also governs the text of this decorated provider.
	 */
	private ILabelProvider m_annotatedProvider;

	// part's UI components
	Section m_section;
	/**
	 * Rebuilt on every refresh and disposed first, so the widgets of earlier builds do not pile up
	 * inside the section.
	 */
	Composite m_parent;
	ImageHyperlink m_title;

	// shared tools
	ModelEditorHelper m_helper;
	/**
	 * Set by a cast in setFormInput, so an input that is not an SQLObject fails there with a
	 * ClassCastException.
	 */
	SQLObject m_editObject;

	/**
	 * Contruct a default <code>BreadCrumpPart</code> instance.
	 */
	public BreadCrumbPart() {
		m_simpleProvider = new SQLObjectLabelProvider();
		// Format 2 is only the starting value, because getTitleLabelProvider sets format 2 or 1
		// before each title is labelled.
		m_simpleProvider.setPreferedLabelFormat(2);

		// decorate with the workbench's label decorator
		m_annotatedProvider = new DecoratingLabelProvider(m_simpleProvider, ChgMgrUiPlugin.getDefault()
				.getWorkbench().getDecoratorManager().getLabelDecorator());
	}

	/**
	 * Creates only an untitled section, whose client stays empty until the first refresh calls
	 * setBreadCrumbWidget.
	 */
	public Composite createPart(Composite p_parent) {
		m_section = getManagedForm().getToolkit().createSection(
				p_parent,
				Section.NO_TITLE);
		return m_section;
	}

	/**
	 * Keeps the helper whose hyperlink group setBreadCrumbWidget uses, so this must be called
	 * before refresh.
	 */
	public void initialize(ModelEditorHelper p_helper) {
		m_helper = p_helper;

		m_helper.getSite().getActionBars().getToolBarManager();
	}

	// the parts in the model editor toolbar
	ArrayList m_tools = new ArrayList();

	/**
	 * Wraps the action in a contribution item and hands it to the other overload.
	 */
	private void addTool(IToolBarManager p_mgr, IAction p_action) {
		IContributionItem item = new ActionContributionItem(p_action);
		addTool(p_mgr, item);
	}

	/**
	 * Adds the item to the toolbar and also records it in m_tools, so the part keeps a list of
	 * everything it contributed.
	 */
	private void addTool(IToolBarManager p_mgr, IContributionItem p_item) {
		p_mgr.add(p_item);
		m_tools.add(p_item);
	}

	private boolean hasParent(EObject p_obj) {
		return true;
	}

	/**
	 * Rebuilds the header from the current preferences and m_editObject. It reads the preferences
	 * afresh on every call. Example: with the trail on and title-in-crumb on, isShowTitleOnTop is
	 * false, so the title link is built only when the provider returns no containers.
	 */
	private void setBreadCrumbWidget() {
		if (m_parent != null && !m_parent.isDisposed()) {
			m_parent.dispose();
		}

		m_parent = getManagedForm().getToolkit().createComposite(m_section);
		TableWrapLayout twLayout = new TableWrapLayout();
		twLayout.numColumns = 1;
		m_parent.setLayout(twLayout);

		// The provider gets true exactly when the title is not on top, that is, when both the
		// trail preference and the title-in-crumb preference are set.
		BreadCrumbContentProvider contentProvider = new BreadCrumbContentProvider(!isShowTitleOnTop());
		Object[] parents = contentProvider.getElements(m_editObject);

		// The title is also built when there are no containers, so the header always shows at
		// least the object's own link.
		if (isShowTitleOnTop() || parents.length == 0) {
			m_title = getManagedForm().getToolkit().createImageHyperlink(m_parent, SWT.LEFT);
			m_title.setFont(JFaceResources.getFont(JFaceResources.HEADER_FONT));
			TableWrapData data = new TableWrapData();
			data.grabHorizontal = true;
			m_title.setLayoutData(data);
			// Besides returning the provider, this call switches the shared simple provider's
			// label format.
			ILabelProvider labeler = getTitleLabelProvider();
			Image image = labeler.getImage(m_editObject);

			if (image == null) {
				// Falls back to a blank icon when the label provider gives no image.
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif");;
			}
			m_title.setImage(image);
			String name = labeler.getText(m_editObject);
			m_title.setText(name);
			m_title.setToolTipText(name);
			// The href is the model object itself, not a URL string.
			m_title.setHref(m_editObject);
			m_helper.getHyperlinkGroup().add(m_title);
		}

		// The trail needs both the preference and at least one container.
		if (isShowBreadCrumbTrail() && parents.length != 0) {
			FormToolkit toolkit = getManagedForm().getToolkit();
			// have hyperlinks show for all parts
			toolkit.getHyperlinkGroup().setHyperlinkUnderlineMode(HyperlinkGroup.UNDERLINE_ALWAYS);

			// create breadcrumb trail
			Composite trail = toolkit.createComposite(m_parent);
			TableWrapData data = new TableWrapData();
			data.grabHorizontal = true;
			trail.setLayoutData(data);
			trail.setLayout(new RowLayout(SWT.HORIZONTAL));

			toolkit.createLabel(trail, IAManager.getString("FlatPhysicalModelEditor.BreadcrumbTrailSectionTitle"));
			ImageHyperlink lastSibling = null;
			for (int i = 0; i < parents.length; i++) {
				// Every element from the content provider is cast to SQLObject.
				SQLObject obj = (SQLObject) parents[i];
				ILabelService service = uiService.getLabelService(obj);
				String type = service.getDisplayType();
				// The name already ends with the separator, so the tooltip built from it carries
				// the separator too.
				String name = obj.getName() + IAManager.getString("BreadCrumbPart.BreadCrumbSeparator");
				String tip = IAManager.getString("BreadCrumbPart.HyperlinkToolTip", new Object[] { name, type });

				ImageHyperlink link = toolkit.createImageHyperlink(trail, SWT.NONE);
				link.setText(name);
				link.setToolTipText(tip);
				Image image = service.getIcon();
				if (image == null) {
					image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif");;
				}

				link.setImage(image);
				// lock links with the hyperlink group
				if (lastSibling == null) {
					m_helper.getHyperlinkGroup().add(link);
				} else {
					m_helper.getHyperlinkGroup().add(link, lastSibling);
				}
				link.setHref(obj);
				// Each container link gets its own help, taken from that container object.
				setHelp(link, obj);
				lastSibling = link;
			}
		}
		// Packs the new composite before installing it as the section's client, replacing any
		// earlier client.
		m_parent.pack(true);
		m_section.setClient(m_parent);
	}

	/**
	 * Only stores the object and marks the part stale; the rebuild waits until the form refreshes
	 * the part. Always returns true.
	 */
	public boolean setFormInput(Object p_input) {
		m_editObject = (SQLObject) p_input;
		markStale();
		return true;
	}

	/**
	 * Skips the rebuild once the section is disposed, but super.refresh runs in both cases.
	 */
	public void refresh() {
		if (!m_section.isDisposed()) {
			setBreadCrumbWidget();
			// Passing false lets the layout reuse cached sizes when it resizes the section to fit
			// the new client.
			m_section.pack(false);
		}
		super.refresh();
	}

	/**
	 * Does nothing for a null object, and registers help only when the visitor wrote something
	 * into the buffer.
	 */
	private void setHelp(Control p_control, Object p_obj) {
		if (p_obj != null) {
			StringBuffer buffer = new StringBuffer();
			m_helpContext.visit((EObject) p_obj, buffer);
			if (buffer.length() > 0) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(p_control, buffer.toString());
			}
		}
	}

	/**
	 * Visible and enabled for every input, including null.
	 */
	public boolean isVisible(Object p_obj) {
		return true;
	}

	public boolean isEnabled(Object p_obj) {
		return true;
	}

	/**
	 * Returns a new BCSettings on each request for ModelEditorPreference, and null for any other
	 * adapter type.
	 */
	public Object getAdapter(Class p_adapter) {
		if (ModelEditorPreference.class.equals(p_adapter))
		{
			return new BCSettings();
		}
		return null;
	}

	public void dispose() {
		super.dispose();
		if (m_parent != null && !m_parent.isDisposed()) {
			m_parent.dispose();
		}
	}

	private boolean isShowBreadCrumbTrail() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_BREAD_CRUMB_PREFERENCE);
	}

	/**
	 * The title goes on top unless the trail is shown and title-in-crumb is set. Example: trail
	 * false with title-in-crumb true gives true, because title-in-crumb is ignored when there is
	 * no trail.
	 */
	private boolean isShowTitleOnTop() {
		if (isShowBreadCrumbTrail() && ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_TITLE_IN_CRUMB_PREFERENCE)) {
			return false;
		}
		return true;
	}

	/**
	 * Annotation applies only to a title on top; when the title sits in the trail, the annotate
	 * preference has no effect.
	 */
	private boolean isAnnotateTitle() {
		if (isShowTitleOnTop() && ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(ANNOTATE_TITLE_PREFERENCE)) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the shared simple provider's format before returning, so the choice of provider and its
	 * format stay in step: the decorated provider gets format 2 and the plain provider gets format
	 * 1.
	 */
	private ILabelProvider getTitleLabelProvider() {
		if (isAnnotateTitle()) {
			m_simpleProvider.setPreferedLabelFormat(2);
			return m_annotatedProvider;
		}
		m_simpleProvider.setPreferedLabelFormat(1);
		return m_simpleProvider;
	}

	/**
	 * Returns copyright notice.
	 * 
	 * @return copyright
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp";
	}

	/**
	 * A preference section of three checkboxes that mirror the three preferences. Values reach the
	 * store only in performOk, and the enable rules follow isShowTitleOnTop and isAnnotateTitle.
	 */
	class BCSettings implements ModelEditorPreference {
		Button m_showBC;
		Button m_showTitleInBC;
		Button m_annotateTitle;

		public Control createContents(Composite p_parent) {
			Group group = new Group(p_parent, SWT.NONE);
			group.setText(IAManager.getString("BreadCrumbPart.BreadCrumbPreferenceTitle"));
			group.setLayout(new GridLayout(1, false));

			m_showBC = new Button(group, SWT.CHECK);
			m_showBC.setText(IAManager.getString("BreadCrumbPart.ShowBreadCrumbPreference"));
			// Unchecking the trail box disables the title-in-crumb box, because that preference is
			// ignored without a trail.
			m_showBC.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent p_event) {
					m_showTitleInBC.setEnabled(m_showBC.getSelection());
				}
			});

			m_showTitleInBC = new Button(group, SWT.CHECK);
			m_showTitleInBC.setText(IAManager.getString("BreadCrumbPart.ShowTitleInBreadCrumbPreference"));
			// Annotation is offered only while the title is kept out of the trail.
			m_showTitleInBC.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent p_event) {
					m_annotateTitle.setEnabled(!m_showTitleInBC.getSelection());
				}
			});

			m_annotateTitle = new Button(group, SWT.CHECK);
			m_annotateTitle.setText(IAManager.getString("BreadCrumbPart.AnnotateTitlePreference"));
			// Called only after all three buttons exist, because setValues touches every one of
			// them.
			setValues();
			return group;
		}

		/**
		 * Loads the boxes from the stored preferences. The annotate box shows the effective value
		 * from isAnnotateTitle, so it appears unchecked when the title is in the trail, even if
		 * the stored value is true.
		 */
		void setValues() {
			m_showBC.setSelection(isShowBreadCrumbTrail());
			// Reads the raw stored value, so the box keeps its state even while it is disabled
			// because the trail is off.
			m_showTitleInBC.setSelection(ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean(SHOW_TITLE_IN_CRUMB_PREFERENCE));
			m_annotateTitle.setSelection(isAnnotateTitle());
			// enables
			m_showTitleInBC.setEnabled(isShowBreadCrumbTrail());
			m_annotateTitle.setEnabled(isShowTitleOnTop());
		}

		public void init(IWorkbench workbench) {
		}

		/**
		 * Resets the store to its defaults at once, not only on OK, and then reloads the boxes
		 * from it.
		 */
		public void performDefaults() {
			Preferences p = ChgMgrUiPlugin.getDefault().getPluginPreferences();
			p.setToDefault(SHOW_BREAD_CRUMB_PREFERENCE);
			p.setToDefault(SHOW_TITLE_IN_CRUMB_PREFERENCE);
			p.setToDefault(ANNOTATE_TITLE_PREFERENCE);
			setValues();
		}

		/**
		 * Writes all three boxes as they stand, disabled ones included, and always returns true.
		 */
		public boolean performOk() {
			Preferences p = ChgMgrUiPlugin.getDefault().getPluginPreferences();
			p.setValue(SHOW_BREAD_CRUMB_PREFERENCE, m_showBC.getSelection());
			p.setValue(SHOW_TITLE_IN_CRUMB_PREFERENCE, m_showTitleInBC.getSelection());
			p.setValue(ANNOTATE_TITLE_PREFERENCE, m_annotateTitle.getSelection());
			return true;
		}
	}
}
