/*
 * Acts as a DDL generator registered as an Eclipse executable extension. generateDDL builds an
 * empty LUW database of the same vendor and version as the given one, asks the change manager for
 * a change list between the two, sets statement terminators and returns each command's text.
 * setInitializationData stores the product and version that getOptionCategories uses, once, to
 * build the option categories; it must therefore run before the first options request, because the
 * categories and options are both cached for the life of the object. The callback variants and the
 * create and drop methods return null.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.datatools.internal.core.util.DdlGenerationUtility;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.StatementTerminatorHelper;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.connectivity.sqm.core.rte.EngineeringOption;
import org.eclipse.datatools.connectivity.sqm.core.rte.IEngineeringCallBack;
import org.eclipse.datatools.connectivity.sqm.internal.core.rte.EngineeringOptionCategory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class CMELuwForwardEngineerProvider implements DDLGenerator, IExecutableExtension {
	/**
	 * Read from the extension's product attribute; together with version, it selects the option
	 * categories.
	 */
	private String product;

	private String version;
	
	/**
	 * Built on the first getOptions call and then returned unchanged.
	 */
	private EngineeringOption[] options = null;

	/**
	 * Filled on first use by getOptionCategories and reused afterwards.
	 */
	private EngineeringOptionCategory[] categories = null;

	/**
	 * Generates the DDL that creates the first element when it is a database,
	 * by comparing it against an empty database of the same vendor and version.
	 */
	public String[] generateDDL(SQLObject[] elements, IProgressMonitor progressMonitor) {

		// Stays empty when elements is null or empty, when the first element is not a Database, or
		// when the change list is null or empty.
		String[] statements = new String[0];

		if (elements != null && elements.length > 0) {
			// Only the first element is used; any others are ignored.
			SQLObject obj = elements[0];
			if (obj instanceof Database) {
				Database database = (Database) obj;
				// The empty database shares the vendor and version, so the change list between it
				// and the real database holds the commands that create the real one.
				Database dummyDB = LUWFactory.eINSTANCE.createLUWDatabase();
				dummyDB.setVendor(database.getVendor());
				dummyDB.setVersion(database.getVersion());
				ChangeManager cm = ChangeServices.getChangeManager(database.getVendor(), database.getVersion());
				ChangeList changelist = cm.toChangeList(null, dummyDB, database, null);
				
				if (changelist!=null && changelist.size()>0){
					try {
						// Terminators come from the plugin's default script terminator, and the
						// run reports to a 100-tick share of the caller's monitor. A failure or
						// interruption is only logged, and the statements are still collected
						// below.
						StatementTerminatorHelper getTermRunable = new StatementTerminatorHelper(changelist, CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), false);
						getTermRunable.run(new SubProgressMonitor(progressMonitor, 100));
					} catch (InvocationTargetException e) {
						CMEDemoPlugin.log(e);
					} catch (InterruptedException e) {
						CMEDemoPlugin.log(e);
					}
					
					// Each command's toString becomes one statement, in change-list order.
					statements = new String[changelist.size()];
					int i = 0;
					for (Iterator iter = changelist.iterator(); iter.hasNext();) {
						ChangeCommand element = (ChangeCommand) iter.next();
						String strCmd = element.toString();
												
						statements[i++] = strCmd;
					}		
					return statements;
				}
			}
		}		
		return statements;
	}

	public String[] createSQLObjects(SQLObject[] elements,
			boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor) {
		// Returns null rather than an empty array; only generateDDL produces statements here.
		return null;
	}

	public String[] dropSQLObjects(SQLObject[] elements,
			boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor) {
		return null;
	}

	public EngineeringOption[] getOptions(SQLObject[] elements, boolean virtual) {
		
		return getOptions();
	}

	public EngineeringOption[] getOptions(SQLObject[] elements) {

		return getOptions();
	}

	public EngineeringOption[] getOptions() {
		if (this.options == null) {
			// Calling getOptionCategories also fills the categories cache when it is still empty.
			categories = getOptionCategories();

			ResourceBundle resource =
				ResourceBundle.getBundle("com.ibm.datatools.internal.core.util.DdlGeneration");
			EngineeringOptionCategory general_options = null;
			EngineeringOptionCategory additional_element = null;
			// Categories are picked by id. If either id is absent, its options are created with a
			// null category.
			for (int i = 0; i < categories.length; i++) {
				if (categories[i].getId().equals("GENERATE_OPTIONS")) {
					general_options = categories[i];
				}
				else if (categories[i].getId().equals("GENERATE_ELEMENTS")) {
					additional_element = categories[i];
				}
			}

			Vector optionVec = new Vector();

			// The first five options are general ones, and only GENERATE_DROP_STATEMENTS defaults
			// to false.
			optionVec.add(
				new EngineeringOption(
						"GENERATE_FULLY_QUALIFIED_NAME",
						resource.getString("GENERATE_FULLY_QUALIFIED_NAME"),
						resource.getString("GENERATE_FULLY_QUALIFIED_NAME_DES"),
					true,
					general_options));
			optionVec.add(
							new EngineeringOption(
									"GENERATE_QUOTED_IDENTIFIER",
									resource.getString("GENERATE_QUOTED_IDENTIFIER"),
									resource.getString("GENERATE_QUOTED_IDENTIFIER_DES"),
								true,
								general_options));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_DROP_STATEMENTS",
						resource.getString("GENERATE_DROP_STATEMENTS"),
						resource.getString("GENERATE_DROP_STATEMENTS_DES"),
					false,
					general_options));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_CREATE_STATEMENTS",
						resource.getString("GENERATE_CREATE_STATEMENTS"),
						resource.getString("GENERATE_CREATE_STATEMENTS_DES"),
					true,
					general_options));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_COMMENTS",
						resource.getString("GENERATE_COMMENTS"),
						resource.getString("GENERATE_COMMENTS_DES"),
					true,
					general_options));

			// Element options all default to true. Several ids differ from their bundle keys, for
			// example GENERATE_INDICES reads GENERATE_INDEX.
			optionVec.add(
				new EngineeringOption(
						"GENERATE_TABLES",
						resource.getString("GENERATE_TABLES"),
						resource.getString("GENERATE_TABLES_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_INDICES",
						resource.getString("GENERATE_INDEX"),
						resource.getString("GENERATE_INDEX_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_STOREDPROCEDURES",
						resource.getString("GENERATE_STOREDPROCEDURE"),
						resource.getString("GENERATE_STOREDPROCEDURE_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_FUNCTIONS",
						resource.getString("GENERATE_FUNCTION"),
						resource.getString("GENERATE_FUNCTION_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_VIEWS",
						resource.getString("GENERATE_VIEW"),
						resource.getString("GENERATE_VIEW_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_TRIGGERS",
						resource.getString("GENERATE_TRIGGER"),
						resource.getString("GENERATE_TRIGGER_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_SEQUENCES",
						resource.getString("GENERATE_SEQUENCE"),
						resource.getString("GENERATE_SEQUENCE_DES"),
					true,
					additional_element));
			optionVec.add(
				new EngineeringOption(
						"GENERATE_USER_DEFINED_TYPE",
						resource.getString("GENERATE_USER_DEFINED_TYPE"),
						resource.getString("GENERATE_USER_DEFINED_TYPE_DES"),
					true,
					additional_element));

			EngineeringOption[] options =
				new EngineeringOption[optionVec.size()];
			optionVec.copyInto(options);

			this.options = options;
		}
		return this.options;
	}


	public EngineeringOptionCategory[] getOptionCategories(){
		// Built from product and version; if setInitializationData has not run yet, both are
		// passed as null and that result is cached.
		if (categories == null) {
			categories =
				DdlGenerationUtility.createDDLGenerationOptionCategories(product, version);
		}

		return categories;
	}	
	
	/**
	 * Reads the product and version attributes of the extension configuration.
	 */
	public void setInitializationData(
		IConfigurationElement config,
		String propertyName,
		Object data)
		throws CoreException {
		// Both attributes are null when the extension declares none.
		product = config.getAttribute("product");
		version = config.getAttribute("version");
	}

	public static String copyright() { 
		return 
			"Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

	public String[] createSQLObjects(SQLObject[] elements,
			boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor, IEngineeringCallBack callback) {
		return null;
	}
	
	public String[] dropSQLObjects(SQLObject[] elements,
			boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor, IEngineeringCallBack callback) {
	
		return null;
	}
	
	
	/**
	 * This three-argument form returns null; only the two-argument generateDDL compares against an
	 * empty database.
	 */
	public String[] generateDDL(SQLObject[] elements, IProgressMonitor monitor,
			IEngineeringCallBack callback) {
		return null;
	}
}
