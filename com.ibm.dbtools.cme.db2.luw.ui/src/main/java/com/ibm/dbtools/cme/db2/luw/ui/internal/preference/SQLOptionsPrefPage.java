/*
 * Builds a scrollable preference page for the DDL parser and change-management defaults, and
 * writes the values back when the user presses OK. createContents must run first, because it
 * creates every widget field and fills each one from the current stored value; performOk and
 * performDefaults then work only through those fields. The product and version choices come from
 * product/version pairs that getProductVersion collects from extensions contributed to a registry
 * extension point. performOk checks both numeric limits before it stores anything. performDefaults
 * only resets the widgets, except for the table-space copy flag, which it resets in its store at
 * once.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.preference;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.db2.luw.ui.Activator;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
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
 * SQLOptionsPrefPage is the Preferences Page for setting the SQL Parsing default values 
 */
public class SQLOptionsPrefPage  extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Read-only list of statement terminators; performOk stores the selected item under
	 * "parser.termination.char".
	 */
	protected Combo m_termCombo;
	/**
	 * Editable combo; performOk stores its text, so a version typed by hand is kept as well as a
	 * listed one.
	 */
	protected Combo m_versionCombo;
	protected Combo m_productCombo;
	/**
	 * Checked only when the parser plugin reports exactly "TRUE"; stored back as "TRUE" or
	 * "FALSE".
	 */
	protected Button m_ignoreErrorOnREButton;
	protected Button m_ignoreErrorOnApplyDDLButton;

	/**
	 * Stored as a boolean under "parser.use.cascade.dml.parsing.technology".
	 */
	protected Button m_forwardEngineeringOrderViews;
	protected Button m_viewReport;
	protected Button m_queryViewReport;
	protected Button m_noQueryNoViewReport;
	
	/**
	 * Bound to a boolean key in this UI plugin's preference store rather than to the parser or CME
	 * preferences.
	 */
	protected Button m_manageTableSpaceCopy;
	
	/**
	 * m_partitionGroupText contains the default partition group used while reverse engineering
	 */
	protected Text m_partitionGroupText;
	
	/**
	 * m_tempPartitionGroupText contains the default temp partition group used while reverse engineering
	 */
	protected Text m_tempPartitionGroupText;
	
	/**
	 * m_bufferPoolText contains the default buffer pool used while reverse engineering
	 */
	protected Text m_bufferPoolText;
	
	/**
	 * m_tableSpaceText contains the default table space used while reverse engineering
	 */
	protected Text m_tableSpaceText;
	
	/**
	 * Must hold a value that Integer.parseInt accepts, or performOk refuses to close the page.
	 */
	protected Text m_errorText;
	
	/**
	 * Must hold a value that Long.parseLong accepts; performDefaults puts 5000 here.
	 */
	protected Text m_timeText;
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The page goes inside a scrolled composite so that it can scroll when the dialog is
		// smaller than the controls.
		ScrolledComposite scrollParent = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		Composite page = new Composite(scrollParent, SWT.NONE);
		scrollParent.setContent(page);

		GridLayout layout = new GridLayout();
		// Two columns: each label sits beside its control, and full-width rows use horizontalSpan
		// 2.
		layout.numColumns = 2;
		page.setLayout(layout);

		Label label = new Label(page, SWT.NONE);
		label.setText(IAManager.SQLOptionsPrefPage_ChooseTerminatorLabel);

		m_termCombo = new Combo(page, SWT.DROP_DOWN | SWT.READ_ONLY);
		String items[] = { ";", "!", "$", "~", "NL", "\\" };
		m_termCombo.setItems(items);
		m_termCombo.setText(IAManager.SQLOptionsPrefPage_TerminatorComboLabel);

		String t = getParserPreferences().getString("parser.termination.char");
		// Selecting the first item first means the combo always has a selection, even when the
		// stored terminator is not listed, so the getItems()[idx] lookup in performOk never gets
		// -1.
		m_termCombo.select(0);
		setTerminatorComboSelect(t);

		
		
		//MAX PARSER ERROR	
		Label maxErrorLabel = new Label(page, SWT.NONE);
		maxErrorLabel.setText(IAManager.SQLOptionsPrefPage_MAX_PARSER_ERROR);
		m_errorText = new Text(page,SWT.BORDER);
		m_errorText.setText(String.valueOf(DB2DDLParserPlugin.getDefault().getDefaultParserMaxError()));
		m_errorText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//MAX PARSER DIAGNOSIS TIME	
		Label maxTimeLabel = new Label(page, SWT.NONE);
		maxTimeLabel.setText(IAManager.SQLOptionsPrefPage_MAX_PARSER_TIME);
		m_timeText = new Text(page,SWT.BORDER);
		m_timeText.setText(String.valueOf(DB2DDLParserPlugin.getDefault().getDefaultParserMaxDiagnosisTime()));
		m_timeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		//the DEFAULT VERSION AND PRODUCT
		ArrayList result = (ArrayList)getProductVersion();
		int dbNumber = result.size();
		
		String[] dupProduct = new String[dbNumber];
		String[] version = new String[dbNumber];
		String[] dbInfo;
		
		// The same index fills both arrays, so version[n] belongs to dupProduct[n]; for example,
		// pairs (A,1), (A,2), (B,1) give products A, A, B and versions 1, 2, 1.
		for (int num = 0 ; num < dbNumber ; num ++){
			 dbInfo = (String[]) result.get(num);
			 dupProduct[num] = dbInfo[0];
			 version[num] = dbInfo[1];
		}
		
		// Products are deduplicated, but versions are not, so in the example above the version
		// list still shows 1 twice.
		String[] product = getUniqueProducts(dupProduct);
		
		Label productLabel = new Label(page, SWT.NONE);
		productLabel.setText(IAManager.SQLOptionsPrefPage_DefaultDB2Product);
		
		// This combo is editable, and performOk stores its text, so a typed product is kept.
		m_productCombo = new Combo(page, SWT.DROP_DOWN);
		m_productCombo.setItems(product);
		//use the product value entered in CMEDemoPlugin
		String dfltProduct = getCMEPlugin().getDefaultDatabaseProduct();
		m_productCombo.setText(dfltProduct);
		// If the stored product is not among the items, nothing gets selected and it stays as text.
		setProductComboSelect(dfltProduct); 
		
		//create the version combo box
		Label versionLabel = new Label(page, SWT.NONE);
		versionLabel.setText(IAManager.SQLOptionsPrefPage_DefaultDB2Version);
		
		m_versionCombo = new Combo(page, SWT.DROP_DOWN);

		m_versionCombo.setItems(version);

		//use the version value entered in CMEDemoPlugin
		String dfltVersion = getCMEPlugin().getDefaultDatabaseVersion();
		// The stored default is shown as text first, so a value that is not listed still appears;
		// the select call then highlights it only if it matches an item exactly.
		m_versionCombo.setText(dfltVersion);
		setVersionComboSelect(dfltVersion); 
		
		//set the options for symantic errors on reverse engineering
		m_ignoreErrorOnREButton = new Button(page, SWT.CHECK);
		m_ignoreErrorOnREButton.setText(IAManager.SQLOptionsPrefPage_IGNORE_SYMANTIC_ERROR_ON_REVERSE_ENGINEERING);
		String ignore = getParserPlugin().getDefaultIgnoreErrorOnRE();
		// Any value other than exactly "TRUE", including lower-case "true", leaves the box
		// unchecked.
		if (ignore.equals("TRUE")) {
			m_ignoreErrorOnREButton.setSelection(true);
		} else {
			m_ignoreErrorOnREButton.setSelection(false);
		}	
		
		GridData newGridData = new GridData();
		// Spans both grid columns because the checkbox has no label beside it.
		newGridData.horizontalSpan = 2;
		m_ignoreErrorOnREButton.setLayoutData(newGridData);

		//set the options for symantic errors on applying DDL to model
		m_ignoreErrorOnApplyDDLButton = new Button(page, SWT.CHECK);
		m_ignoreErrorOnApplyDDLButton.setText(IAManager.SQLOptionsPrefPage_IGNORE_SYNMANTIC_ERROR_ON_APPLY_DDL);
		ignore = getParserPlugin().getDefaultIgnoreErrorOnApplyDDL();
		if (ignore.equals("TRUE")) {
			m_ignoreErrorOnApplyDDLButton.setSelection(true);
		} else {
			m_ignoreErrorOnApplyDDLButton.setSelection(false);
		}	
		
		newGridData = new GridData();
		newGridData.horizontalSpan = 2;
		m_ignoreErrorOnApplyDDLButton.setLayoutData(newGridData);
		
		createReverseEngineeringDefaultSection(page);
		createForwardEngineeringDefaultSection(page);
		
		// This group has no layout data, so it takes a single cell of the two-column grid.
		Group group = new Group(page, SWT.NONE);
		group.setText(IAManager.SQLOptionsPrefPage_0);
		group.setLayout(new GridLayout(1, false));
		
		m_manageTableSpaceCopy = new Button(group, SWT.CHECK);
		m_manageTableSpaceCopy.setText(IAManager.SQLOptionsPrefPage_1);
	    m_manageTableSpaceCopy.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.manage.copy.tablespace"));
		
		// The preferred size of the filled page sets the minimum size; below it the scrollbars
		// appear, and above it the expand flags stretch the page to fill the view.
		Point pt = page.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrollParent.setExpandHorizontal(true);
		scrollParent.setExpandVertical(true);
		scrollParent.setMinWidth(pt.x);
		scrollParent.setMinHeight(pt.y);
		return scrollParent;
	}
	
	/**
	 * Returns the distinct product names as an array, using only the map keys; the stored Boolean
	 * values are never read. Because the order of a HashMap's key set is undefined, the product
	 * list need not follow the order of the providers. An empty input gives an empty array.
	 */
	private String[] getUniqueProducts(String[] dupProduct) {
		String[] products;
		HashMap map = new HashMap();
		for (int val = 0 ; val < dupProduct.length ; val ++){
			map.put(dupProduct[val], new Boolean(true));
		}
		Set vals = map.keySet();
		products = (String[])vals.toArray(new String[vals.size()]);	
		return products;
		
	}

	/**
	 * @return the list of the supported product versions
	 */
	private List getProductVersion() {
		String aProduct;
		String aVersion;
		List result = new ArrayList();
		try {
			// Reads every extension of the provider extension point and collects only the
			// configuration elements named "provider".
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
						// The version and product attributes are read as given and may be absent
						// on an element; no check is made here.
						aVersion = anElement.getAttribute("version");
						aProduct = anElement.getAttribute("product");
						String[] dbInfo = new String[2];
						dbInfo[0] = aProduct;
						dbInfo[1] = aVersion;
						result.add(dbInfo);
					}
				}
			}
		} catch (InvalidRegistryObjectException e) {
			CMEDemoPlugin.log(e);
		}
		return result;
	}	
	
	/**
	 * Builds a bordered two-column group spanning both page columns, holding four label/text pairs
	 * for the implicit objects that reverse engineering uses.
	 */
	private void createReverseEngineeringDefaultSection( Composite p_parent ) {
		Group group = new Group( p_parent, SWT.SHADOW_OUT );
		group.setLayout( new GridLayout(2, false) );
		GridData data = new GridData( GridData.GRAB_HORIZONTAL );
		data.horizontalSpan = 2;
		group.setLayoutData( data );
		group.setText( IAManager.SQLOptionsPrefPage_REVERSE_ENGINEERING_PREFERENCES );
		group.setText(IAManager.SQLOptionsPrefPage_IMPLICIT_OBJECTS_USED_WHILE_REVERSE_ENGINEERING);
		// These four helpers must run in this order because each adds its label and text field as
		// the next row of the group's grid.
		createPartitionGroupSection(group);
		createTempPartitionGroupSection(group);		
		createBufferPoolSection(group);
		createTableSpaceSection(group);
	}

	private void createPartitionGroupSection(Composite p_group) {
		Label label = new Label(p_group, SWT.END);
		label.setText(IAManager.SQLOptionsPrefPage_PARTITION_GROUP);
		m_partitionGroupText = new Text(p_group,SWT.NONE);
		// Each of these text fields starts from the parser plugin's current value and is written
		// back by performOk under a "parser.default..." key.
		m_partitionGroupText.setText(getParserPlugin().getDefaultPartitionGroup());
		m_partitionGroupText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void createTempPartitionGroupSection(Composite p_group) {
		Label label = new Label(p_group, SWT.END);
		label.setText(IAManager.SQLOptionsPrefPage_TEMP_PARTITION_GROUP);
		m_tempPartitionGroupText = new Text(p_group,SWT.NONE);
		m_tempPartitionGroupText.setText(getParserPlugin().getTempPartitionGroup());
		m_tempPartitionGroupText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	private void createBufferPoolSection(Composite p_group) {
		Label label = new Label(p_group, SWT.END);
		label.setText(IAManager.SQLOptionsPrefPage_BUFFER_POOL);
		m_bufferPoolText = new Text(p_group,SWT.NONE);
		m_bufferPoolText.setText(getParserPlugin().getDefaultBufferPool());
		m_bufferPoolText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	private void createTableSpaceSection(Composite p_group) {
		Label label = new Label(p_group, SWT.NONE);
		label.setText(IAManager.SQLOptionsPrefPage_TABLE_SPACE);
		m_tableSpaceText = new Text(p_group,SWT.NONE);
		m_tableSpaceText.setText(getParserPlugin().getDefaultTableSpace());
		m_tableSpaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	/**
	 * One-column group spanning the page width that holds the single view-ordering checkbox.
	 */
	private void createForwardEngineeringDefaultSection( Composite p_parent ) {
		Group group = new Group( p_parent, SWT.SHADOW_OUT );
		group.setLayout( new GridLayout(1, false) );
		GridData data = new GridData( GridData.FILL_HORIZONTAL );
		data.horizontalSpan = 2;
		group.setLayoutData( data );
		group.setText( IAManager.SQLOptionsPrefPage_ForwardEngineeringGroupLabel);
		createOrderViewDDLSection(group);
	}

	private void createOrderViewDDLSection(Composite p_group) {
		m_forwardEngineeringOrderViews = new Button(p_group, SWT.CHECK);
		m_forwardEngineeringOrderViews.setText(IAManager.SQLOptionsPrefPage_OrderForwardEngineeredViewsPreference);
		m_forwardEngineeringOrderViews.setSelection(DB2DDLParserPlugin.getDefault().getUseCascadeDMLParsingCapability());
		m_forwardEngineeringOrderViews.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	
	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// A maximum that is not a number keeps the page open with the error shown, nothing stored.
		try {
			// Both values are parsed here only to validate them, so a bad entry fails before any
			// preference is written; they are parsed again below when stored.
			Integer.parseInt(m_errorText.getText());
			Long.parseLong(m_timeText.getText());
		} catch (NumberFormatException e) {
			// The page shows the exception's own message, and returning false keeps the dialog
			// open.
			setErrorMessage(e.getMessage());
			return false;
		}
		//Set the terminator
		int idx = m_termCombo.getSelectionIndex();
		// Depends on the selection made in createContents or performDefaults; the index is looked
		// up in the combo's fixed item list.
		getParserPreferences().setValue("parser.termination.char",m_termCombo.getItems()[idx]);
		
		//Set the max error
		getParserPreferences().setValue("parser.max.error",Integer.parseInt(m_errorText.getText()));
		getParserPreferences().setValue("parser.max.diagnosis.time",Long.parseLong(m_timeText.getText()));

		//Save the ignore error on re option
		if (m_ignoreErrorOnREButton.getSelection())
			getParserPreferences().setValue("parser.ignore.error.on.re","TRUE");
		else
			getParserPreferences().setValue("parser.ignore.error.on.re","FALSE");
		
		//Save the ignore error on apply ddl option
		if (m_ignoreErrorOnApplyDDLButton.getSelection())
			getParserPreferences().setValue("parser.ignore.error.apply.ddl.to.model","TRUE");
		else
			getParserPreferences().setValue("parser.ignore.error.apply.ddl.to.model","FALSE");
		
		//Set the default objects used while reverse engineering
		getParserPreferences().setValue("parser.default.partition.group", m_partitionGroupText.getText());
		getParserPreferences().setValue("parser.default.temp.partition.group", m_tempPartitionGroupText.getText());
		getParserPreferences().setValue("parser.default.buffer.pool", m_bufferPoolText.getText());
		getParserPreferences().setValue("parser.default.table.space", m_tableSpaceText.getText());
		getParserPreferences().setValue("parser.use.cascade.dml.parsing.technology", m_forwardEngineeringOrderViews.getSelection());
		
		// Persists all the parser values set above in one call; it must follow the setValue calls
		// or they would not be saved.
		getParserPlugin().savePluginPreferences();
		
		//Save Default Database Version
		// The version is read as the combo's text, so an item chosen and a version typed are both
		// stored.
		final String version = m_versionCombo.getText();
		// Product and version go into the CME plugin's preferences, which the next lines save
		// together.
		getCMEPreferences().setValue("cme.defaultDatabaseVersion", version);

		//		Save Default Database Product
		final String product = m_productCombo.getText();
		getCMEPreferences().setValue("cme.defaultDatabaseProduct", product);
		getCMEPlugin().savePluginPreferences();
		getUIPlugin().savePluginPreferences();
		// Written to this plugin's own preference store after the other plugins have been saved.
		Activator.getDefault().getPreferenceStore().setValue("com.ibm.dbtools.cme.changemgr.ui.oae.manage.copy.tablespace", m_manageTableSpaceCopy.getSelection());
		
		// The result of the superclass is returned, so this method stays open to anything it adds.
		return super.performOk();
	}
	
	/**
	 * Each helper resolves the plugin's shared instance on every call instead of caching it in a
	 * field.
	 */
	private Preferences getParserPreferences() {
		return getParserPlugin().getPluginPreferences();	
	}
	
	private DB2DDLParserPlugin getParserPlugin() {
		return DB2DDLParserPlugin.getDefault();	
	}
	
	private Preferences getUIPreferences() {
		return getUIPlugin().getPluginPreferences();	
	}
	
	private ChgMgrUiPlugin getUIPlugin() {
		return ChgMgrUiPlugin.getDefault();	
	}
	
	private CMEDemoPlugin getCMEPlugin() {
		return CMEDemoPlugin.getDefault();
	}
	
	private Preferences getCMEPreferences() {
		return getCMEPlugin().getPluginPreferences();	
	}
	
	/**
	 * peform defaults
	 */
	protected void performDefaults() {
		//Set the terminator
		setTerminatorComboSelect(String.valueOf(';'));
		
		//Set the max error
		m_errorText.setText(String.valueOf(DB2DDLParserPlugin.DEFAULT_PARSER_MAX_ERROR));
		
		//Set the max time
		m_timeText.setText(String.valueOf(5000));

			
		//Ignore Error on RE
		String ignore = "TRUE";
		
		// Both ignore flags are constants set to "TRUE", so defaults always leave both checkboxes
		// checked.
		if (ignore.equals("TRUE")) 
			m_ignoreErrorOnREButton.setSelection(true);
		else 
			m_ignoreErrorOnREButton.setSelection(false);
		
		//Ignore Error for Apply DDL
		ignore = "TRUE";
		
		if (ignore.equals("TRUE"))
			m_ignoreErrorOnApplyDDLButton.setSelection(true);
		else 
			m_ignoreErrorOnApplyDDLButton.setSelection(false);
		
		// Product Combo Setting
		int index = m_productCombo.indexOf(CMEDemoPlugin.DEFAULT_DATABASE_PRODUCT);
		// indexOf returns -1 when the default is not among the items, and SWT ignores select calls
		// with an index out of range, so the combo then keeps its current text.
		m_productCombo.select(index);
		
		// Version Combo Setting
		index = m_versionCombo.indexOf(CMEDemoPlugin.DEFAULT_DATABASE_VERSION);
		m_versionCombo.select(index);
		
		//Set the default objects used while reverse engineering
		m_partitionGroupText.setText("IBMDEFAULTGROUP");
		m_tempPartitionGroupText.setText("IBMTEMPGROUP");
		m_bufferPoolText.setText("IBMDEFAULTBP");
		m_tableSpaceText.setText("USERSPACE1");
		
		m_forwardEngineeringOrderViews.setSelection(true);
		
		// Unlike the other fields, this resets the stored value right away, even if the dialog is
		// later cancelled, and then shows the store's default in the checkbox.
		Activator.getDefault().getPreferenceStore().setToDefault("com.ibm.dbtools.cme.changemgr.ui.oae.manage.copy.tablespace");
	    m_manageTableSpaceCopy.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.manage.copy.tablespace"));
		
		super.performDefaults();
	}
	
	/**
	 * setTerminatorComboSelect
	 * @param p_term the terminator
	 */
	protected void setTerminatorComboSelect(String p_term) {
		// The three select helpers do a linear search and select the first exact match; with no
		// match, including null input, the current selection stays as it is.
		String str;
		
		String[] items = m_termCombo.getItems();
		for (int i = 0; i < items.length; ++i) {
			str = items[i];
			if (str.equals(p_term)) {
				m_termCombo.select(i);
				break;
			}
		}
	}

	/**
	 * setVersionComboSelect
	 * @param p_term the version
	 */
	protected void setVersionComboSelect(String p_term) {
		String str;
		
		String[] items = m_versionCombo.getItems();
		for (int i = 0; i < items.length; ++i) {
			str = items[i];
			if (str.equals(p_term)) {
				m_versionCombo.select(i);
				break;
			}
		}
	}
	
	/**
	 * setProductComboSelect
	 * @param p_term the product
	 */
	protected void setProductComboSelect(String p_term) {
		String str;
		
		String[] items = m_productCombo.getItems();
		for (int i = 0; i < items.length; ++i) {
			str = items[i];
			if (str.equals(p_term)) {
				m_productCombo.select(i);
				break;
			}
		}
	}
	
	/**
	 * @return the copyright notice string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
