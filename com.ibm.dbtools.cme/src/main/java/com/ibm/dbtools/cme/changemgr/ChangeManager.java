/*
 * Acts as a front end, fixed to one product and version, that turns DDL scripts and pairs of
 * database models into change lists, models, parse trees and deltas, and finds the HTML report
 * providers. The product and version strings select every Eclipse extension it uses: a
 * ChangeListProvider from the changeListProvider extension point, cached in m_provider;
 * reverse-engineering providers obtained from ReverseEngineer; and report providers read from the
 * reportProvider point. Script input flows from text to a parse tree through the
 * reverse-engineering provider, then to a change list through the change-list provider. Several
 * methods return null, or their input unchanged, when no matching provider is registered.
 */
package com.ibm.dbtools.cme.changemgr;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ChangeListProvider;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.ordering.AddDependencyVisitorFactory;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.delta.SmallModelDeltaImpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.re.ReverseEngineer;
import com.ibm.dbtools.cme.re.ReverseEngineerProvider;
import com.ibm.dbtools.cme.report.provider.ChangeHtmlReportProvider;
import com.ibm.dbtools.cme.report.provider.DBTestHTMLReportProvider;
import com.ibm.dbtools.cme.report.provider.DeployHTMLReportProvider;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.cme.util.resource.ResourceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class ChangeManager {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	// Constants
	public static final String USER_PHYSICAL = "<user_physical>"; //$NON-NLS-1$
	public static final String USER_LOGICAL = "<user_logical>"; //$NON-NLS-1$

	// Members

	private ChangeListProvider m_provider;
	private String m_product;
	private String m_version;
	
	private HashMap<EObject, String> ObjectsMap = new HashMap<EObject, String>();
	public final String ALTER = "ALTER";
	public final String DROP = "DROP";
	public final String CREATE = "CREATE";

	/**
	 * Protected, so instances come from this package (ChangeServices) or from subclasses. The
	 * product and version set here are compared against extension attributes by calling equals on
	 * them, so they must not be null for the report and change-list lookups.
	 */
	protected ChangeManager(String p_product, String p_version) {
		m_product = p_product;
		m_version = p_version;

	}

	// Database -> Database operations
	public ChangeList toChangeList(ChangeList p_changeList, Database p_start, Database p_result,
			ForwardEngineeringOptions p_options) {
		// A null list or null options are replaced with new ones, so callers may pass null and
		// still get a list back. If no change-list provider is found, the list is returned as it
		// came, with no commands added.
		ChangeList changeList = (p_changeList != null) ? p_changeList : new ChangeList();
		ForwardEngineeringOptions options = (p_options != null) ? p_options : new ForwardEngineeringOptions();

		ChangeListProvider provider = getProvider();
		if (provider != null) {
			provider.modelToChangeList(p_start, p_result, changeList, options);
		}
		return changeList;
	}

	public ChangeList toChangeList(Database p_start, Database p_result, String p_implicitSchema) {
		// Builds default options with only the implicit schema name set, and lets the
		// four-argument overload create a new list.
		return toChangeList(null, p_start, p_result, new ForwardEngineeringOptions().setImplicitSchemaName(p_implicitSchema));
	}

	// String -> ChangeList operations: the script's parse tree turned into its change commands
	public ChangeList toChangeList(ChangeList p_changeList, String p_ddl, char p_terminator, IProgressMonitor p_monitor) {
		ChangeList changeList = (p_changeList != null) ? p_changeList : new ChangeList();
		// Two stages: the reverse-engineering provider parses the script into a tree, then
		// parseTreeToChangeList turns the tree into commands. If no change-list provider exists,
		// that method yields null instead of the list.
		return parseTreeToChangeList(toParseTree(p_ddl, p_terminator), changeList, p_terminator, p_monitor);
	}

	public ChangeList toChangeList(ChangeList p_changeList, Reader p_ddl, String p_sourceName, char p_terminator,
			IProgressMonitor p_monitor) {
		ChangeList changeList = (p_changeList != null) ? p_changeList : new ChangeList();
		// Same two-stage path as the String overload, with the source name passed on to the
		// parser.
		return parseTreeToChangeList(toParseTree(p_ddl, p_sourceName, p_terminator), changeList, p_terminator, p_monitor);
	}

	public List getDifferences(Database p_start, Database p_result) {
		// Unlike toChangeList, this does not check for a missing provider, so a change-list
		// provider must be registered for this product and version or for the plugin's default
		// ones.
		return getProvider().getDifferences(p_start, p_result);
	}

	public Delta toDelta(Database source, Database target) {
		Delta d = new DeltaImpl(source, target);
		return d;
	}

	public Delta toSmallModelDelta(Database source, Database target) {
		Delta d = new SmallModelDeltaImpl(source, target);
		return d;
	}
	/**
	 * With the flag set, the model is built by reverse-engineering the bundled db2defaultcat.sql
	 * resource with ';' as the terminator, and a missing resource is logged and yields null.
	 * Without the flag, an empty model comes from createDatabase().
	 */
	public Database createDatabase(boolean p_initializeWithDefaultObjects) {
		if (p_initializeWithDefaultObjects) {
			try {
				BufferedReader rdr = new BufferedReader(ResourceManager.getFileResource(ChangeManager.class, "db2defaultcat.sql")); //$NON-NLS-1$
				// No existing model is passed in, so the result is whatever the reverse engineer
				// creates. If no provider is registered, toModel returns that same null.
				Database db = toModel(null, rdr, IAManager.ChangeManager_catalogModelResourceName, ";"); //$NON-NLS-1$
				return db;
			} catch (FileNotFoundException e) {
				CMEDemoPlugin.log(e);
				e.printStackTrace();
			}

			return null;
		} else {
			return createDatabase();
		}
	}

	// String -> Database operations
	public Database[] toDatabaseFromDdl(Database p_database, String p_filename, Reader p_rdr, char p_terminator) {
		return toDatabaseFromDdl(p_database, p_filename, p_rdr, p_terminator, null);
	}

	public Database[] toDatabaseFromDdl(Database p_database, String p_filename, Reader p_rdr, char p_terminator,
			IProgressMonitor p_monitor) {
		// A null target is replaced with an empty model. The provider is chosen from the model's
		// own vendor and version, not from this manager's, and unlike toModel it is used without a
		// null check.
		Database db = (p_database != null) ? p_database : createDatabase();
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(db.getVendor(), db.getVersion());
		reProv.setDatabase(db);
		return reProv.reverseEngineer(p_filename, p_monitor, p_rdr, p_terminator);
	}

	public Database createDatabase() {
		// The Database is created by the data model element factory of the registered definition
		// for this product and version. Vendor and version are then set on the object, so later
		// provider lookups based on the model find the same product.
		DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(product(), version());
		
		DataModelElementFactory factory = def.getDataModelElementFactory();		
		Database result = (Database)factory.create(SQLSchemaPackage.eINSTANCE.getDatabase());
		result.setVersion(version());
		result.setVendor(product());

		return result;

	}

	public Database toModel(Database db, Reader ddl, String sourceName, char term) {
		// Turns the terminator into a one-character string. The String overload then reads only
		// its first character back.
		return toModel(db, ddl, sourceName, Character.toString(term));
	}

	/**
	 * Parses the DDL into db using a no-op progress monitor and keeps only the first returned
	 * database. If no provider is found or the result is empty, db is returned as passed in, which
	 * may be null. An empty term throws at charAt(0).
	 */
	public Database toModel(Database db, Reader ddl, String sourceName, String term) {
		String vendor = product();
		String version = version();
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(vendor, version);
		if (reProv != null) {
			reProv.setDatabase(db);
			Database[] dbs = reProv.reverseEngineer(sourceName, new NullProgressMonitor(), ddl, term.charAt(0));
			if (dbs.length > 0) {
				return dbs[0];
			}

		}

		return db;
	}

	/**
	 * Both parse-tree methods return null when no reverse-engineering provider matches this
	 * product and version.
	 */
	public EList toParseTree(Reader ddl, String sourceName, char term) {
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(product(), version());
		if (reProv != null) {
			return reProv.getParseTree(ddl,sourceName, term);
		}
		return null;
	}

	public EList toParseTree(String p_ddlString, char term) {
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(product(), version());
		if (reProv != null) {
			return reProv.getParseTree(p_ddlString, term);
		}
		return null;
	}

	/**
	 * This method and the two formatting methods below pass parser diagnostics to the product's
	 * reverse-engineering provider, and return null if none is registered.
	 */
	public List getParserErrorTokens(RuntimeException p_exp) {
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(product(), version());
		if (reProv != null) {
			return reProv.getParserErrorTokens(p_exp);
		}
		return null;
	}

	public AddDependencyVisitorFactory getAddDependencyVisitorFactory() {
		// Looks up an addDependencyFactory element under changeCommandExtensions. The result is
		// null when nothing matches or the class cannot be created, and the cast throws if the
		// created object is of another type.
		return (AddDependencyVisitorFactory) getChangeCommandExtension(product(), version(), "addDependencyFactory"); //$NON-NLS-1$
	}

	public String formatParseRuntimeException(RuntimeException p_exp) {
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(product(), version());
		if (reProv != null) {
			return reProv.formatParseRuntimeException(p_exp);
		}
		return null;
	}

	public String getFormattedErrorMessage(ParseError p_error) {
		ReverseEngineerProvider reProv = ReverseEngineer.getProvider(product(), version());
		if (reProv != null) {
			return reProv.getFormattedErrorMessage(p_error);
		}
		return null;
	}

	/**
	 * Fills p_chgList in place and returns that same list. When no change-list provider is found
	 * it returns null rather than the list, and the String and Reader toChangeList overloads pass
	 * that null on.
	 */
	public ChangeList parseTreeToChangeList(EList p_parseTree, ChangeList p_chgList, char term, IProgressMonitor p_monitor) {
		ChangeListProvider prov = getProvider();
		if (prov != null) {
			prov.parseTreeToChangeList(p_parseTree, p_chgList, term, p_monitor);
			return p_chgList;
		}
		return null;
	}

	// Report operations

	private IConfigurationElement[] getReportProviders() throws InvalidRegistryObjectException {
		// Gathers the child elements of every reportProvider extension element whose product and
		// version attributes equal this manager's; the report getters below pick from these
		// children by element name. An element missing either attribute does not match, because
		// equals is called on the member strings.
		ArrayList providers = new ArrayList();
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				"com.ibm.dbtools.cme.reportProvider"); //$NON-NLS-1$
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension anExtension = extensions[i];
			IConfigurationElement[] dataProviders = anExtension.getConfigurationElements();
			for (int j = 0; j < dataProviders.length; j++) {
				IConfigurationElement dataProvider = dataProviders[j];
				if (m_product.equals(dataProvider.getAttribute("product")) //$NON-NLS-1$
						&& m_version.equals(dataProvider.getAttribute("version"))) { //$NON-NLS-1$
					IConfigurationElement[] elements = dataProvider.getChildren();
					if (elements != null) {
						providers.addAll(Arrays.asList(elements));
					}
				}
			}
		}
		return (IConfigurationElement[]) providers.toArray(new IConfigurationElement[providers.size()]);
	}

	public ChangeHtmlReportProvider getChangeReportProvider() {
		int numTries = 0;
		ChangeHtmlReportProvider result = null;
		// Makes at most two passes: numTries goes 0→1→2, and the loop also stops once a provider
		// exists. An InvalidRegistryObjectException (a registry entry removed during the scan) is
		// logged and the scan is retried once. Within a pass the last changeHTMLReport element
		// that creates successfully wins, and a CoreException only skips that element. Returns
		// null if no pass succeeds.
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getReportProviders();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("changeHTMLReport".equals(anElement.getName())) { //$NON-NLS-1$
						try {
							Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
							if (provider instanceof ChangeHtmlReportProvider) {
								result = (ChangeHtmlReportProvider) provider;
							}
						} catch (CoreException e) {
							CMEDemoPlugin.log(e);
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		return result;
	}

	public DeployHTMLReportProvider getDeployReportProvider() {
		int numTries = 0;
		DeployHTMLReportProvider result = null;
		// Same two-pass lookup as getChangeReportProvider, for deployHTMLReport elements.
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getReportProviders();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("deployHTMLReport".equals(anElement.getName())) { //$NON-NLS-1$
						try {
							Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
							if (provider instanceof DeployHTMLReportProvider) {
								result = (DeployHTMLReportProvider) provider;
							}
						} catch (CoreException e) {
							CMEDemoPlugin.log(e);
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		return result;
	}
	
	public DBTestHTMLReportProvider getDBTestReportProvider() {
		int numTries = 0;
		DBTestHTMLReportProvider result = null;
		// Same two-pass lookup again, for dbTestHTMLReport elements.
		while (result == null && numTries++ < 2) {
			try {
				IConfigurationElement[] elements = getReportProviders();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if ("dbTestHTMLReport".equals(anElement.getName())) { //$NON-NLS-1$
						try {
							Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
							if (provider instanceof DBTestHTMLReportProvider) {
								result = (DBTestHTMLReportProvider) provider;
							}
						} catch (CoreException e) {
							CMEDemoPlugin.log(e);
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		return result;
	}

	public String product() {
		return m_product;
	}

	public String version() {
		return m_version;
	}

	// private helper

	private ChangeListProvider getProvider(String p_product, String p_version) {
		// Scans changeListProvider extensions for "provider" elements whose product and version
		// attributes equal the arguments, with the same two-pass retry as the report lookups. A
		// later match overwrites an earlier one within a pass, and creation failures are logged
		// and skipped.
		int numTries = 0;
		ChangeListProvider result = null;
		while (result == null && numTries++ < 2) {
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
						"com.ibm.dbtools.cme.changeListProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("provider".equals(anElement.getName())) {
							String aProduct = anElement.getAttribute("product");
							String aVersion = anElement.getAttribute("version");
							if (p_product.equals(aProduct) && p_version.equals(aVersion)) {
								try {
									Object provider = anElement.createExecutableExtension("class");
									if (provider instanceof ChangeListProvider)
										result = (ChangeListProvider) provider;
								} catch (CoreException e) {
									CMEDemoPlugin.log(e);
								}
							}
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		return result;

	}

	/**
	 * Returns the first element whose name equals p_subElement and whose product attribute
	 * matches. An element without a version attribute matches any version. Null arguments return
	 * null at once, and registry or class-creation failures are logged and also give null.
	 */
	private static Object getChangeCommandExtension(String p_vendor, String p_version, String p_subElement) {
		Object result = null;
		try {
			if (p_vendor == null || p_version == null || p_subElement == null) {
				return result;
			}

			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
					"com.ibm.dbtools.cme.changeCommandExtensions"); //$NON-NLS-1$
			IExtension[] extensions = extensionPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension anExtension = extensions[i];
				IConfigurationElement[] elements = anExtension.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement anElement = elements[j];
					if (p_subElement.equals(anElement.getName()) && p_vendor.equals(anElement.getAttribute("product"))
							&& (anElement.getAttribute("version") == null || p_version.equals(anElement.getAttribute("version"))))
						return anElement.createExecutableExtension("class");
				}
			}

		} catch (InvalidRegistryObjectException e) {
			CMEDemoPlugin.log(e);
		} catch (CoreException e) {
			CMEDemoPlugin.log(e);
		}
		return result;
	}

	/**
	 * Resolves the change-list provider lazily, first for this manager's product and version, then
	 * for the plugin's default product and version. If both fail, the field stays null and the
	 * whole search runs again on the next call.
	 */
	protected ChangeListProvider getProvider() {
		if (m_provider == null) {
			m_provider = getProvider(product(), version());
			if (m_provider == null)
				m_provider = getProvider(CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(), CMEDemoPlugin
						.getDefault().getDefaultDatabaseVersion());
		}
		return m_provider;
	}

	/**
	 * Opens a named resource relative to p_Class. A missing file is logged, reported through
	 * Debug.fail, and gives null.
	 */
	private static Reader readerFromFile(Class p_Class, String p_filename) {
		Reader ddlInput;
		try {
			ddlInput = ResourceManager.getFileResource(p_Class, p_filename);
			return ddlInput;
		} catch (FileNotFoundException e) {
			CMEDemoPlugin.log(e);
			Debug.fail("file not found: " + e); //$NON-NLS-1$
		}
		return null;
	}

}
