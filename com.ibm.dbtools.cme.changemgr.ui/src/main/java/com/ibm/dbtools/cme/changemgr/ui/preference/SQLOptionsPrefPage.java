/*
 * Builds a workbench preference page for the DB2 DDL parser settings, the default database product
 * and version, the implicit objects used in reverse engineering, one forward engineering option
 * and the default data unload and reload providers. createContents fills the widget fields from
 * the parser plugin, the CME plugin, the product/version extension point and
 * DataPreservationManager. performDefaults resets only those widgets. performOk checks the two
 * numeric fields, then writes each widget back and saves the parser, CME and data plugin
 * preferences in turn. The widget fields are shared by all three methods, so createContents must
 * run before the other two.
 */
package com.ibm.dbtools.cme.changemgr.ui.preference;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.generate.ScriptDataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences for the SQL Parser and Database Product/Version Preferences
 *
 */
public class SQLOptionsPrefPage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Read-only terminator choice; performOk stores the item at its selection index, so an item
	 * has to be selected.
	 */
	protected Combo m_termCombo;

	/**
	 * Editable combo whose text, chosen or typed, becomes the default database version on OK.
	 */
	protected Combo m_versionCombo;

	/**
	 * Editable combo holding the distinct products from the product/version extension point; its
	 * text becomes the default database product on OK.
	 */
	protected Combo m_productCombo;

	/**
	 * Checked when the parser's stored value is exactly the string TRUE, and saved back as TRUE or
	 * FALSE.
	 */
	protected Button m_ignoreErrorOnREButton;

	protected Button m_ignoreErrorOnApplyDDLButton;

	/**
	 * Mirrors the parser's cascade DML parsing flag, which is stored as a boolean.
	 */
	protected Button m_forwardEngineeringOrderViews;

	//Partition Group Section
	protected Text m_partitionGroupText;

	/**
	 * This field and the buffer pool and table space fields start from the parser plugin's values
	 * and are written back exactly as typed.
	 */
	protected Text m_tempPartitionGroupText;

	//BufferPool Section
	protected Text m_bufferPoolText;

	//Table Space Section
	protected Text m_tableSpaceText;
	/**
	 * Maximum parser errors and maximum diagnosis time; OK is refused unless they parse as int and
	 * long.
	 */
	protected Text m_errorText;
	protected Text m_timeText;
	/**
	 * Editable combos listing the unload and reload provider types for the stored default product
	 * and version.
	 */
	protected Combo m_defaultUnloadProvider;
	protected Combo m_defaultReloadProvider;

	/**
	 * Uses a two-column grid: each label goes in the left column and its control in the right,
	 * while check boxes and groups span both columns. Widgets appear in creation order, so moving
	 * a call moves that row on the page.
	 */
	protected Control createContents(Composite p_parent) {

		Composite page = new Composite(p_parent, SWT.NULL);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		page.setLayout(gridLayout);

		Label label = new Label(page, SWT.NULL);
		label.setText(IAManager
				.getString("SQLOptionsPrefPage.ChooseTerminatorLabel")); //$NON-NLS-1$

		m_termCombo = new Combo(page, SWT.DROP_DOWN | SWT.READ_ONLY);

		// Candidate statement terminators; the order matters because the selection is read back by
		// index.
		String[] items = new String[] { ";", "!", "$", "~", "NL", "\\" }; //$NON-NLS-11$ //$NON-NLS-10$ //$NON-NLS-9$ //$NON-NLS-8$ //$NON-NLS-7$ //$NON-NLS-6$
		m_termCombo.setItems(items);
		m_termCombo.setText(IAManager
				.getString("SQLOptionsPrefPage.TerminatorComboLabel")); //$NON-NLS-1$
		String selected = getParserPreferences().getString("parser.termination.char"); //$NON-NLS-1$
		// Selecting item 0 first means a stored terminator that is not in the list leaves ";"
		// selected rather than nothing. For example, a stored "!" moves the selection to index 1,
		// while an unknown value stays at 0.
		m_termCombo.select(0);
		setTerminatorComboSelect(selected);

		// add max_parser_error text
		Label maxErrorLabel = new Label(page, SWT.NULL);
		maxErrorLabel.setText(IAManager
				.getString("SQLOptionsPrefPage.MAX_PARSER_ERROR")); //$NON-NLS-1$

		m_errorText = new Text(page, SWT.BORDER);
		int maxerrors = DB2DDLParserPlugin.getDefault(

		).getDefaultParserMaxError();
		// A zero from the plugin is treated as unset and replaced by the parser's built-in
		// default, so the field never starts at 0.
		if (maxerrors == 0) {
			maxerrors = DB2DDLParserPlugin.DEFAULT_PARSER_MAX_ERROR;
		}
		m_errorText.setText(String.valueOf(maxerrors));
		m_errorText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// add max_parser_time text
		Label maxTimeLabel = new Label(page, SWT.NULL);
		maxTimeLabel.setText(IAManager
				.getString("SQLOptionsPrefPage.MAX_PARSER_TIME")); //$NON-NLS-1$

		m_timeText = new Text(page, SWT.BORDER);
		m_timeText.setText(String.valueOf(DB2DDLParserPlugin.getDefault()
				.getDefaultParserMaxDiagnosisTime()));
		m_timeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Each entry is a two-element {product, version} array from one provider element; the two
		// arrays below stay parallel by index.
		ArrayList arrayList = (ArrayList) getProductVersion();
		int dbNumber = arrayList.size();
		String[] dupProduct = new String[dbNumber];
		String[] version = new String[dbNumber];
		for (int num = 0; num < dbNumber; num++) {
			String[] dbInfo = (String[]) arrayList.get(num);
			dupProduct[num] = dbInfo[0];
			version[num] = dbInfo[1];
		}
		// Only the products are made unique; the version combo keeps one item per provider
		// element.
		String[] product = getUniqueProducts(dupProduct);
		// Product Choices
		Label productLabel = new Label(page, SWT.NULL);
		productLabel.setText(IAManager
				.getString("SQLOptionsPrefPage.DefaultDB2Product")); //$NON-NLS-1$

		m_productCombo = new Combo(page, SWT.DROP_DOWN);
		m_productCombo.setItems(product);
		String defaultProduct = getCMEPlugin().getDefaultDatabaseProduct();
		// setText shows the stored product even when no extension lists it; the select call then
		// highlights the matching item if there is one.
		m_productCombo.setText(defaultProduct);
		setProductComboSelect(defaultProduct);

		// Version Choices
		Label versionLabel = new Label(page, SWT.NULL);
		versionLabel.setText(IAManager
				.getString("SQLOptionsPrefPage.DefaultDB2Version")); //$NON-NLS-1$

		m_versionCombo = new Combo(page, SWT.DROP_DOWN);
		m_versionCombo.setItems(version);
		String defaultVersion = getCMEPlugin().getDefaultDatabaseVersion();
		m_versionCombo.setText(defaultVersion);
		setVersionComboSelect(defaultVersion);

		m_ignoreErrorOnREButton = new Button(page, SWT.CHECK);
		m_ignoreErrorOnREButton
				.setText(IAManager
						.getString("SQLOptionsPrefPage.IGNORE_SYMANTIC_ERROR_ON_REVERSE_ENGINEERING")); //$NON-NLS-1$
		String ignoreDefault = getParserPlugin().getDefaultIgnoreErrorOnRE();
		// Any other stored value, including a lower-case "true", leaves the box unchecked.
		if (ignoreDefault.equals("TRUE")) //$NON-NLS-1$
			this.m_ignoreErrorOnREButton.setSelection(true);
		else
			this.m_ignoreErrorOnREButton.setSelection(false);
		// A span of 2 puts the check box on its own row across both grid columns.
		GridData data = new GridData();
		data.horizontalSpan = 2;
		m_ignoreErrorOnREButton.setLayoutData(data);

		m_ignoreErrorOnApplyDDLButton = new Button(page, SWT.CHECK);
		m_ignoreErrorOnApplyDDLButton
				.setText(IAManager
						.getString("SQLOptionsPrefPage.IGNORE_SYNMANTIC_ERROR_ON_APPLY_DDL")); //$NON-NLS-1$
		ignoreDefault = getParserPlugin().getDefaultIgnoreErrorOnApplyDDL();
		if (ignoreDefault.equals("TRUE")) //$NON-NLS-1$
			this.m_ignoreErrorOnApplyDDLButton.setSelection(true);
		else
			this.m_ignoreErrorOnApplyDDLButton.setSelection(false);
		data = new GridData();
		data.horizontalSpan = 2;
		m_ignoreErrorOnApplyDDLButton.setLayoutData(data);

		// The three grouped sections are added below the parser options in this order.
		createReverseEngineeringDefaultSection(page);
		createForwardEngineeringDefaultSection(page);

		createDataPreservationDefaultSection(page);

		return page;
	}

	/**
	 * get the available product names without duplicates.
	 *
	 * @param p_dupProduct
	 * @return the unique product names
	 */
	private String[] getUniqueProducts(String[] p_dupProduct) {
		// Using names as map keys collapses repeats, so {A, B, A} gives two entries; the Boolean
		// values are never read. HashMap key order is unspecified, so the combo order need not
		// follow the extension order.
		HashMap products = new HashMap();
		for (int val = 0; val < p_dupProduct.length; val++) {
			products.put(p_dupProduct[val], new Boolean(true));
		}

		Set productNames = products.keySet();
		return (String[]) productNames
				.toArray(new String[productNames.size()]);
	}

	/**
	 * get database product and corresponding versions from the
	 * dbProductVersionProvider extensions
	 *
	 * @return list of {product, version} pairs
	 */
	private List getProductVersion() {
		// Walks every extension of the product/version point and adds one pair for each "provider"
		// element; an attribute missing from an element comes back as null in its pair.
		List result = new ArrayList();
		try {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
					.getExtensionPoint(
							"com.ibm.dbtools.cme.changemgr.ui.dbProductVersionProvider"); //$NON-NLS-1$
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension anExtension = extensions[i];
				IConfigurationElement[] elements = anExtension
						.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("provider".equals(anElement.getName())) { //$NON-NLS-1$
						String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$
						String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
						String dbInfo[] = new String[2];
						dbInfo[0] = aProduct;
						dbInfo[1] = aVersion;
						result.add(dbInfo);
					}
				}
			}
		} catch (InvalidRegistryObjectException e) {
			// An invalid registry object ends the walk, but the pairs collected so far are still
			// returned.
			CMEDemoPlugin.log(e);
		}
		return result;
	}

	/**
	 * Create the Data Preservation Default Options Section
	 *
	 * @param p_parent
	 */
	private void createDataPreservationDefaultSection(Composite p_parent) {
		// Add group for buttons
		Group group = new Group(p_parent, SWT.SHADOW_OUT);
		// Two columns, so each provider label sits beside its combo.
		GridLayout groupLayout = new GridLayout(2, false);
		group.setLayout(groupLayout);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group
				.setText(IAManager
						.getString("SQLOptionsPrefPage.DataPreservationOptns")); //$NON-NLS-1$

		createDefaultUnloadProviderCombo(group);
		createDefaultReloadProviderCombo(group);

	}

	/**
	 * @param p_group
	 */
	private void createDefaultReloadProviderCombo(Group p_group) {
		Label reloadProvider = new Label(p_group, SWT.NULL);
		reloadProvider
				.setText(IAManager.getString("SQLOptionsPrefPage.LOAD_PROVIDER_LABEL")); //$NON-NLS-1$

		m_defaultReloadProvider = new Combo(p_group, SWT.DROP_DOWN);
		// the providers registered for the default product and version (com.ibm.dbtools.cme.data's
		// point)
		List reloadProviders = DataPreservationManager.getLoadProviderTypes(getDefaultProductContext());
		// Falls back to an empty array when no type list comes back, which gives an empty combo
		// instead of a failure.
		String[] items = new String[0];
		if (reloadProviders != null) {
			items = (String[]) reloadProviders
					.toArray(new String[reloadProviders.size()]);

		}
		m_defaultReloadProvider.setItems(items);
		// The stored default is shown as text even if the type list lacks it.
		String defProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultReloadDataProviderName();
		m_defaultReloadProvider.setText(defProvider);
		int idx = m_defaultReloadProvider.indexOf(defProvider);
		// indexOf returns -1 when the stored provider is not among the types, and select(-1)
		// leaves the combo without a selection, showing the stored name.
		m_defaultReloadProvider.select(idx);
		m_defaultReloadProvider.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
	}

	/**
	 * @param p_group
	 */
	private void createDefaultUnloadProviderCombo(Group p_group) {
		Label unloadProvider = new Label(p_group, SWT.NULL);
		unloadProvider.setText(IAManager.getString("SQLOptionsPrefPage.UNLOAD_PROVIDER_LABEL")); //$NON-NLS-1$
		m_defaultUnloadProvider = new Combo(p_group, SWT.DROP_DOWN);
		// Same steps as the reload combo: list the types for the stored product and version, show
		// the stored default, and select its index if it is listed.
		List unloadProviders = DataPreservationManager
				.getUnloadProviderTypes(getDefaultProductContext());
		String[] items = new String[0];
		if (unloadProviders != null) {
			items = (String[]) unloadProviders
					.toArray(new String[unloadProviders.size()]);

		}
		m_defaultUnloadProvider.setItems(items);
		String defProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultUnloadDataProviderName();
		m_defaultUnloadProvider.setText(defProvider);
		int idx = m_defaultUnloadProvider.indexOf(defProvider);
		m_defaultUnloadProvider.select(idx);
		m_defaultUnloadProvider.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
	}

	/**
	 * The data preservation context of the default product and version (no script).
	 */
	private ScriptDataCommandContext getDefaultProductContext() {
		// Built from the stored defaults, not from the combo text. The provider lists therefore
		// reflect the product and version saved when the page was built, whatever the user picks
		// above.
		return new ScriptDataCommandContext(null, getCMEPlugin().getDefaultDatabaseProduct(),
				getCMEPlugin().getDefaultDatabaseVersion(), null);
	}

	/**
	 * Create the REverse Engineering Default Options Section
	 *
	 * @param p_parent
	 */
	private void createReverseEngineeringDefaultSection(Composite p_parent) {
		// Add group for buttons
		Group group = new Group(p_parent, SWT.SHADOW_OUT);
		// Two columns pair each implicit-object label with its text field.
		GridLayout groupLayout = new GridLayout(2, false);
		group.setLayout(groupLayout);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group
				.setText(IAManager
						.getString("SQLOptionsPrefPage.REVERSE_ENGINEERING_PREFERENCES")); //$NON-NLS-1$

		group.setText(IAManager
				.getString("SQLOptionsPrefPage.IMPLICIT_OBJECTS_USED_WHILE_REVERSE_ENGINEERING")); //$NON-NLS-1$

		// Each helper adds one label and one text field, so the four fill the group's two columns
		// row by row.
		createPartitionGroupSection(group);
		createTempPartitionGroupSection(group);
		createBufferPoolSection(group);
		createTableSpaceSection(group);
	}

	/**
	 * Create the Partition Group Section
	 *
	 * @param p_group
	 */
	private void createPartitionGroupSection(Composite p_group) {
		Label label = new Label(p_group, SWT.RIGHT);
		label
				.setText(IAManager
						.getString("SQLOptionsPrefPage.PARTITION_GROUP")); //$NON-NLS-1$

		// Filled directly from the parser plugin; performOk stores whatever text remains.
		m_partitionGroupText = new Text(p_group, SWT.NULL);
		m_partitionGroupText.setText(getParserPlugin()
				.getDefaultPartitionGroup());
		m_partitionGroupText
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Temp Partition Group Section
	 *
	 * @param p_group
	 */
	private void createTempPartitionGroupSection(

	Composite p_group) {

		Label label = new Label(p_group, SWT.RIGHT);
		label.setText(IAManager
				.getString("SQLOptionsPrefPage.TEMP_PARTITION_GROUP")); //$NON-NLS-1$

		m_tempPartitionGroupText = new Text(p_group, SWT.NULL);
		m_tempPartitionGroupText.setText(getParserPlugin()
				.getTempPartitionGroup());
		m_tempPartitionGroupText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
	}

	/**
	 * Create the Buffer Pool Section
	 *
	 * @param p_group
	 */
	private void createBufferPoolSection(Composite p_group) {
		Label label = new Label(p_group, SWT.RIGHT);
		label.setText(IAManager.getString("SQLOptionsPrefPage.BUFFER_POOL")); //$NON-NLS-1$

		m_bufferPoolText = new Text(p_group, SWT.NULL);
		m_bufferPoolText.setText(getParserPlugin().getDefaultBufferPool());
		m_bufferPoolText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Create the Table Space Section
	 *
	 * @param p_group
	 */
	private void createTableSpaceSection(

	Composite p_group) {
		Label label = new Label(p_group, SWT.NULL);
		label.setText(IAManager.getString("SQLOptionsPrefPage.TABLE_SPACE")); //$NON-NLS-1$

		m_tableSpaceText = new Text(p_group, SWT.NULL);
		m_tableSpaceText.setText(getParserPlugin().getDefaultTableSpace());
		m_tableSpaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Create the Forward Engineering Default Options Section
	 *
	 * @param p_parent
	 */
	private void createForwardEngineeringDefaultSection(Composite p_parent) {

		Group group = new Group(p_parent, SWT.SHADOW_OUT);
		// One column, since the group holds a single check box.
		GridLayout groupLayout = new GridLayout(1, false);
		group.setLayout(groupLayout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group
				.setText(IAManager
						.getString("SQLOptionsPrefPage.ForwardEngineeringGroupLabel")); //$NON-NLS-1$
		// create the check box that enables the useCascade DML parsing
		// capability
		createOrderViewDDLSection(group);

	}

	/**
	 * Create the check box that enables the useCascade DML parsing capability
	 *
	 * @param p_group
	 */
	private void createOrderViewDDLSection(Composite p_group) {

		m_forwardEngineeringOrderViews = new Button(p_group, SWT.CHECK);
		this.m_forwardEngineeringOrderViews
				.setText(IAManager
						.getString("SQLOptionsPrefPage.OrderForwardEngineeredViewsPreference")); //$NON-NLS-1$
		// The initial state is the parser's flag, and performOk stores it as a boolean.
		m_forwardEngineeringOrderViews
				.setSelection(DB2DDLParserPlugin.getDefault()
						.getUseCascadeDMLParsingCapability());
		this.m_forwardEngineeringOrderViews
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench p_page) {
		// nothing to do
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {

		// A maximum that is not a number keeps the page open with the error shown, nothing stored.
		try {
			// The parsed values are thrown away here; the same parses below cannot fail once these
			// pass.
			Integer.parseInt(m_errorText.getText());
			Long.parseLong(m_timeText.getText());
		} catch (NumberFormatException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
		// The terminator combo is read-only with an item always selected. The product, version and
		// provider combos are editable, so their text is stored: an item chosen, a name typed, or
		// the stored value that matches no item, which they show as loaded.
		int idx = this.m_termCombo.getSelectionIndex();

		// The item text is stored, so index 4, for example, stores "NL".
		getParserPreferences().setValue("parser.termination.char", //$NON-NLS-1$
				m_termCombo.getItems()[idx]);

		getParserPreferences().setValue("parser.max.error", //$NON-NLS-1$
				Integer.parseInt(m_errorText.getText()));

		getParserPreferences().setValue("parser.max.diagnosis.time", //$NON-NLS-1$
				Long.parseLong(m_timeText.getText()));

		// Both ignore options are stored as the strings TRUE and FALSE, which matches the exact
		// string compare done in createContents.
		if (m_ignoreErrorOnREButton.getSelection())
			getParserPreferences().setValue("parser.ignore.error.on.re", //$NON-NLS-1$
					"TRUE"); //$NON-NLS-1$
		else
			getParserPreferences().setValue("parser.ignore.error.on.re", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$

		if (m_ignoreErrorOnApplyDDLButton.getSelection())
			getParserPreferences()
					.setValue(
							"parser.ignore.error.apply.ddl.to.model", //$NON-NLS-1$
							"TRUE"); //$NON-NLS-1$
		else
			getParserPreferences().setValue(
					"parser.ignore.error.apply.ddl.to.model", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$

		getParserPreferences().setValue("parser.default.partition.group", //$NON-NLS-1$
				m_partitionGroupText.getText());

		getParserPreferences().setValue(
				"parser.default.temp.partition.group", //$NON-NLS-1$
				m_tempPartitionGroupText.getText());

		getParserPreferences().setValue("parser.default.buffer.pool", //$NON-NLS-1$
				m_bufferPoolText.getText());

		getParserPreferences().setValue("parser.default.table.space", //$NON-NLS-1$
				m_tableSpaceText.getText());

		getParserPreferences().setValue(
				"parser.use.cascade.dml.parsing.technology", //$NON-NLS-1$
				this.m_forwardEngineeringOrderViews.getSelection());

		// The parser store is saved before the CME values are set, so each plugin saves only its
		// own preferences.
		getParserPlugin().savePluginPreferences();

		// Uses the combo text rather than the selection index, so a typed product or version is
		// kept exactly as entered.
		getCMEPreferences().setValue(
				"cme.defaultDatabaseVersion", //$NON-NLS-1$
				m_versionCombo.getText());

		getCMEPreferences().setValue(
				"cme.defaultDatabaseProduct", //$NON-NLS-1$
				m_productCombo.getText());

		getCMEPlugin().savePluginPreferences();

		// Provider names are set through DataPreservationManager and saved with the data plugin's
		// preferences below.
		com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.setDefaultUnloadDataProviderName(
						m_defaultUnloadProvider.getText());

		com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.setDefaultReloadDataProviderName(
						m_defaultReloadProvider.getText());

		com.ibm.dbtools.cme.data.Activator.getDefault().savePluginPreferences();
		// The superclass result decides whether the dialog accepts the OK.
		return super.performOk();
	}

	/**
	 * Get preferences for the SQL Parsing plugin
	 */
	private Preferences getParserPreferences() {
		return getParserPlugin().getPluginPreferences();
	}

	/**
	 * Get the SQL Parsing plugin
	 */
	private DB2DDLParserPlugin getParserPlugin() {
		return DB2DDLParserPlugin.getDefault();
	}

	/**
	 * Get preferences for the UI plugin
	 */
	private Preferences getUIPreferences() {
		return getUIPlugin().getPluginPreferences();
	}

	/**
	 * Get the CMEUI plugin
	 */
	private ChgMgrUiPlugin getUIPlugin() {
		return ChgMgrUiPlugin.getDefault();
	}

	/**
	 * Get the CME plugin
	 */
	private CMEDemoPlugin getCMEPlugin() {
		return CMEDemoPlugin.getDefault();
	}

	/**
	 * Get Preferences for this CME plugin (Not to be confused with getCMEPlugin(), which returns the plugin itself.)
	 */
	private Preferences getCMEPreferences() {
		return getCMEPlugin().getPluginPreferences();
	}

	/**
	 * Set version combo select based on default
	 *
	 * @param p_term
	 */
	protected void setVersionComboSelect(String p_term) {
		// Looks for an exact text match; without one, the current selection is left unchanged.
		String[] items = m_versionCombo.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(p_term)) {
				m_versionCombo.select(i);
				break;
			}

		}
	}

	/**
	 * Set product combo select based on default
	 *
	 * @param p_term
	 */
	protected void setProductComboSelect(String p_term) {
		String[] items = m_productCombo.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(p_term)) {
				m_productCombo.select(i);
				break;
			}

		}
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {

		// Only the widgets are reset here; nothing is stored until performOk runs.
		setTerminatorComboSelect(String.valueOf(';'));

		m_errorText.setText(String.valueOf(DB2DDLParserPlugin.DEFAULT_PARSER_MAX_ERROR));
		// The time default is a fixed literal, while the error default comes from the parser
		// plugin constant.
		m_timeText.setText("5000"); //$NON-NLS-1$

		if ("TRUE".equals("TRUE")) //$NON-NLS-1$ //$NON-NLS-2$
			this.m_ignoreErrorOnREButton.setSelection(true);
		else
			this.m_ignoreErrorOnREButton.setSelection(false);

		if ("FALSE".equals("TRUE")) //$NON-NLS-1$ //$NON-NLS-2$
			this.m_ignoreErrorOnApplyDDLButton.setSelection(true);
		else
			this.m_ignoreErrorOnApplyDDLButton.setSelection(false);

		// If the default product is not an item, indexOf returns -1, select ignores it, and the
		// combo keeps its current text; the version combo behaves the same way.
		int index = this.m_productCombo
				.indexOf(CMEDemoPlugin.DEFAULT_DATABASE_PRODUCT);
		m_productCombo.select(index);
		index = this.m_versionCombo
				.indexOf(CMEDemoPlugin.DEFAULT_DATABASE_VERSION);
		m_versionCombo.select(index);

		// The implicit-object fields return to fixed literal names.
		m_partitionGroupText
				.setText("IBMDEFAULTGROUP"); //$NON-NLS-1$

		m_tempPartitionGroupText
				.setText("IBMTEMPGROUP"); //$NON-NLS-1$

		m_bufferPoolText.setText("IBMDEFAULTBP"); //$NON-NLS-1$

		m_tableSpaceText.setText("USERSPACE1"); //$NON-NLS-1$

		this.m_forwardEngineeringOrderViews
				.setSelection(true);

		// The same -1 rule applies: if EXPORT_DEL or IMPORT is not listed for the stored product,
		// that provider combo keeps what it currently shows.
		index = this.m_defaultUnloadProvider
				.indexOf("EXPORT_DEL"); //$NON-NLS-1$
		m_defaultUnloadProvider.select(index);

		index = this.m_defaultReloadProvider
				.indexOf("IMPORT"); //$NON-NLS-1$
		m_defaultReloadProvider.select(index);

		super.performDefaults();
	}

	/**
	 * Set terminator combo select based on default
	 *
	 * @param p_term
	 */
	protected void setTerminatorComboSelect(String p_term) {
		// Exact text compare, so ";" matches index 0; a value with no match leaves the previous
		// selection in place.
		String[] items = m_termCombo.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(p_term)) {
				m_termCombo.select(i);
				break;
			}

		}
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 0000-X00 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
} //end of class SQLOptionsPrefPage
