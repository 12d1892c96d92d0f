/*
 * Gathers the Ant attributes into a DeployStates object and runs a deployment of stored routines.
 * execute loads three XMI model files into one shared EMF resource set, whose URI converter reads
 * vendor files from vendorsDir. It then builds a target connection from the JDBC attributes and
 * gives every selected routine a target schema. It copies build options into each routine's
 * advanced options, checks a live JDBC connection, loads native libraries and hands the states to
 * Deploy. All setters must run before execute, because execute only reads the fields.
 */
package com.ibm.dbtools.db2.deploy;

import com.ibm.dbtools.db2.buildservices.ServicesAPI;
import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.dbtools.db2.deploy.util.DeployUtility;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.sqlmodel.DataResourceImpl;
import com.ibm.etools.sqlmodel.SQLModelPlugin;
import com.ibm.etools.sqlmodel.util.Encoder;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.model.ModelFactory;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.emf.common.notify.impl.NotificationChainImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * 
 *         This is the Ant task that deploys routines to a database
 * 
 */

public class DeployTask extends Task {

	private String user;
	/**
	 * Holds the attribute as given, or the Encoder.decode result when it began with "encoded:".
	 * execute copies it into both the deploy states and the target connection.
	 */
	private String password;
	private String splocation_all;
	private String splocation_selected;
	private String dbname;
	private String hostname;
	private String port;
	private String workingDir;
	private String jdkLocation;
	private String schemaName;

	private String jdbcDriver;
	private String libraryLocation;
	private String db2home;
	private String vendorsDir;
	private String tracing;
	private String traceoptionsfile;
	private String sqljTranslatorPath;
	private String sqljTranslatorClassname;

	private boolean doDrop = false;
	private boolean fenced = false;
	private String precompileOptions;
	private String compileOptions;

	/**
	 * Paths of three XMI model files: the routine-logic connection, the schema database and the
	 * schema connection. execute loads them in that order, and the connection file may be absent.
	 */
	private String sourceRLDBLoc;
	private String sourceRDBDBLoc;
	private String sourceRDBConLoc;
	/**
	 * sourceToDB becomes the full-deploy flag. useBinaries is inverted into always-build, and a
	 * missing connection file can still force that flag to true.
	 */
	private boolean sourceToDB = false;
	private boolean useBinaries = false;

	/**
	 * Both are matched case-insensitively in execute, and doDrop takes precedence over
	 * duplicateHandling.
	 */
	private String duplicateHandling;
	private String errorHandling;

	private boolean useDSNTJSPP;
	private String collectionID;
	private String wlmEnvironment;
	private String buildUtility;
	private String buildOwner;
	private String compileTestOptions;
	private String prelinkOptions;
	private String linkOptions;
	private String bindOptions;
	private String runTimeOptions;
	private String runTimeTestOptions;
	private String rootPackage;
	private boolean verbose;
	private boolean stayResident;
	private String externalSecurity;

	/**
	 * Set by determineIsSQL from the build file name at the start of execute, then passed to the
	 * connection check.
	 */
	private boolean isSQL;

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Deals with conventional password or encoded password. Encoded password
	 * should start with "encoded:"
	 */
	public void setPassword(String password) {
		// The whole string, prefix included, is passed to Encoder.decode; any other value is
		// stored unchanged.
		if (password.startsWith("encoded:"))
			this.password = Encoder.decode(password);
		else
			this.password = password;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setWorkingDirectory(String dir) {
		this.workingDir = dir;
	}

	public void setJDKLocation(String jdkLoc) {
		this.jdkLocation = jdkLoc;
	}

	public void setSplocation_all(String splocation) {
		this.splocation_all = splocation;
	}

	public void setSplocation_selected(String splocation_selected) {
		this.splocation_selected = splocation_selected;
	}

	public void setSourceRLDBLoc(String sourceRLDBLoc) {
		this.sourceRLDBLoc = sourceRLDBLoc;
	}

	public void setSourceRDBConLoc(String sourceRDBConLoc) {
		this.sourceRDBConLoc = sourceRDBConLoc;
	}

	public void setSourceRDBDBLoc(String sourceRDBDBLoc) {
		this.sourceRDBDBLoc = sourceRDBDBLoc;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public void setDB2Home(String db2home) {
		this.db2home = db2home;
	}

	public void setDoDrop(boolean drop) {
		this.doDrop = drop;
	}

	public void setVendorsDir(String vendorDir) {
		this.vendorsDir = vendorDir;
	}

	public void setLibraryLocation(String libraryLocation) {
		this.libraryLocation = libraryLocation;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public void setCompileOptions(String compileOptions) {
		this.compileOptions = compileOptions;
	}

	public void setDuplicateHandling(String duplicateHandling) {
		this.duplicateHandling = duplicateHandling;
	}

	public void setErrorHandling(String errorHandling) {
		this.errorHandling = errorHandling;
	}

	public void setFenced(boolean fenced) {
		this.fenced = fenced;
	}

	public void setPrecompileOptions(String precompileOptions) {
		this.precompileOptions = precompileOptions;
	}

	public void setBindOptions(String bindOptions) {
		this.bindOptions = bindOptions;
	}

	public void setBuildOwner(String buildOwner) {
		this.buildOwner = buildOwner;
	}

	public void setBuildUtility(String buildUtility) {
		this.buildUtility = buildUtility;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public void setCompileTestOptions(String compileTestOptions) {
		this.compileTestOptions = compileTestOptions;
	}

	public void setExternalSecurity(String externalSecurity) {
		this.externalSecurity = externalSecurity;
	}

	public void setLinkOptions(String linkOptions) {
		this.linkOptions = linkOptions;
	}

	public void setPrelinkOptions(String prelinkOptions) {
		this.prelinkOptions = prelinkOptions;
	}

	public void setRootPackage(String rootPackage) {
		this.rootPackage = rootPackage;
	}

	public void setRunTimeOptions(String runTimeOptions) {
		this.runTimeOptions = runTimeOptions;
	}

	public void setRunTimeTestOptions(String runTimeTestOptions) {
		this.runTimeTestOptions = runTimeTestOptions;
	}

	public void setStayResident(boolean stayResident) {
		this.stayResident = stayResident;
	}

	public void setUseDSNTJSPP(boolean useDSNTJSPP) {
		this.useDSNTJSPP = useDSNTJSPP;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setWlmEnvironment(String wlmEnvironment) {
		this.wlmEnvironment = wlmEnvironment;
	}

	public void setSourceToDB(boolean sourceToDB) {
		this.sourceToDB = sourceToDB;
	}

	public void setUseBinaries(boolean useBinaries) {
		this.useBinaries = useBinaries;
	}

	public void setTraceoptionsfile(String traceoptionsfile) {
		this.traceoptionsfile = traceoptionsfile;
	}

	public void setTracing(String tracing) {
		this.tracing = tracing;
	}

	public void setSqljTranslatorClassname(String sqljTranslatorClassname) {
		this.sqljTranslatorClassname = sqljTranslatorClassname;
	}

	public void setSqljTranslatorPath(String sqljTranslatorPath) {
		this.sqljTranslatorPath = sqljTranslatorPath;
	}

	/**
	 * Ant calls this once all attribute setters have run.
	 */
	public void execute() throws BuildException {
		DeployStates deployStates = new DeployStates(false);
		deployStates.setTracing(this.tracing);
		deployStates.setTraceoptionsfile(this.traceoptionsfile);
		deployStates.setSqljTranslatorClassname(sqljTranslatorClassname);
		deployStates.setSqljTranslatorPath(sqljTranslatorPath);

		// useBinaries=true turns always-build off; the connection-file branch below may turn it
		// back on.
		deployStates.setAlwaysBuild(!this.useBinaries);
		deployStates.setFullDeploy(this.sourceToDB);

		determineIsSQL();
		// With doDrop set, duplicateHandling is not read. A value other than IGNORE or ERRORS
		// leaves duplicate handling as DeployStates already has it.
		if (this.doDrop) {
			deployStates.setDuplicateHandling(DeployPluginMessages
					.getString("DW_SUMMARY_DROP_DUPLICATE")); //$NON-NLS-1$					
			deployStates.setDuplicateHandlingCode(DeployStates.DROP_DUPLICATES);
		} else if (this.duplicateHandling.equalsIgnoreCase("IGNORE")) {
			deployStates.setDuplicateHandling(DeployPluginMessages
					.getString("DW_SUMMARY_IGNORE_DUPLICATE")); //$NON-NLS-1$					
			deployStates.setDuplicateHandlingCode(DeployStates.IGNORE_DUPLICATES);
		} else if (this.duplicateHandling.equalsIgnoreCase("ERRORS")) {
			deployStates.setDuplicateHandling(DeployPluginMessages
					.getString("DW_SUMMARY_ERROR")); //$NON-NLS-1$					
			deployStates.setDuplicateHandlingCode(DeployStates.TREAT_DUPLICATES_AS_ERRORS);
		}
		// STOP and STOP_ROLLBACK are alternatives, and IGNORE is tested in a separate if. Any
		// other value leaves error handling as DeployStates has it.
		if (this.errorHandling.equalsIgnoreCase("STOP")) {
			deployStates.setErrorHandling(DeployPluginMessages
					.getString("DW_SUMMARY_STOP")); //$NON-NLS-1$				
			deployStates.setErrorHandlingCode(DeployStates.STOP_ON_ERRORS);
		} else if (this.errorHandling.equalsIgnoreCase("STOP_ROLLBACK")) {
			deployStates.setErrorHandling(DeployPluginMessages
					.getString("DW_SUMMARY_ROLLBACK")); //$NON-NLS-1$				
			deployStates.setErrorHandlingCode(DeployStates.STOP_AND_ROLLBACK_ON_ERRORS);
		}
		if (this.errorHandling.equalsIgnoreCase("IGNORE")) {
			deployStates.setErrorHandling(DeployPluginMessages
					.getString("DW_SUMMARY_IGNORE")); //$NON-NLS-1$			
			deployStates.setErrorHandlingCode(DeployStates.IGNORE_ERRORS);
		}

		deployStates.setUserID(this.user);
		deployStates.setPassWord(this.password);
		deployStates.setTargetSchema(this.schemaName);

		// The plugin's resource set is replaced with a fresh one. Its converter is pointed at
		// vendorsDir before any model loads, so vendor domain and primitives files that the models
		// reference resolve from that directory.
		SQLModelPlugin.setResourceSet(new ResourceSetImpl());
		ResourceSet resSet = SQLModelPlugin.getResourceSet();
		DeployURIConverter uriConverter = new DeployURIConverter();
		resSet.setURIConverter(uriConverter);
		((DeployURIConverter) resSet.getURIConverter())
				.setDirectory(vendorsDir);

		Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
		Map extMap = reg.getExtensionToFactoryMap();
		// Registers the XMI factory in the global registry, so resources with the xmi extension
		// that load through the registry are parsed as XMI.
		extMap.put("xmi", new XMIResourceFactoryImpl());

		try {
			DataResourceImpl rlDataResource = new DataResourceImpl(URI
					.createFileURI(this.sourceRLDBLoc));
			// Each resource is attached to the shared set before load, so references between the
			// three files resolve through the same set and converter.
			rlDataResource.basicSetResourceSet(resSet,
					new NotificationChainImpl());
			rlDataResource.load(new HashMap());

			// EcoreUtil.getObjectByType returns the first content object of the given class, or
			// null if there is none.
			RLDBConnection sourceDB = (RLDBConnection) EcoreUtil
					.getObjectByType(rlDataResource.getContents(),
							DeployUtility.getRLogicPackage().getEClassifier(
									"RLDBConnection"));

			DataResourceImpl rdbDataResource = new DataResourceImpl(URI
					.createFileURI(this.sourceRDBDBLoc));
			rdbDataResource.basicSetResourceSet(resSet,
					new NotificationChainImpl());
			rdbDataResource.load(new HashMap());

			RDBDatabase rdbDB = (RDBDatabase) EcoreUtil.getObjectByType(
					rdbDataResource.getContents(), SQLModelPlugin
							.getRDBSchemaPackage().getEClassifier(
									"RDBDatabase"));
			DataResourceImpl rdbConDataResource = null;

			File testFile = new File(sourceRDBConLoc);
			// The connection model is optional, and only an existing regular file is loaded.
			if (testFile.exists() && testFile.isFile()) {
				rdbConDataResource = new DataResourceImpl(URI
						.createFileURI(this.sourceRDBConLoc));
				rdbConDataResource.basicSetResourceSet(resSet,
						new NotificationChainImpl());
				rdbConDataResource.load(new HashMap());

				RDBConnection rdbCon = (RDBConnection) EcoreUtil
						.getObjectByType(rdbConDataResource.getContents(),
								SQLModelPlugin.getRDBSchemaPackage()
										.getEClassifier("RDBConnection"));
				sourceDB.setRdbDb(rdbDB);
				// Replaces element 0 of the database's connection list, so that list must already
				// hold at least one entry.
				rdbDB.getConnection().set(0, rdbCon);
			} else {
				// Forces always-build on whatever useBinaries said.
				deployStates.setAlwaysBuild(true);
			}

			deployStates.setSourceDatabase(sourceDB);

			ModelFactory modelFactory = ModelFactory.getInstance();
			RDBConnection rdbcon = modelFactory.createRDBConnection();
			// rdbcon is kept so that the live JDBC connection can be attached to it once the check
			// succeeds.
			RLDBConnection targetDB = modelFactory.createDBConnection(rdbcon);

			if (targetDB != null) {
				targetDB.setOtherDriver(this.jdbcDriver);
				targetDB.setDriver(this.jdbcDriver);
				// The URL is built from driver, database, host and port.
				targetDB.setUrl(DeployUtility.composeURL(this.jdbcDriver,
						this.dbname, this.hostname, this.port));
				targetDB.setUserid(this.user);
				targetDB.setPassword(this.password);
				// The default-user flag is cleared only for a non-blank user; a null or blank user
				// leaves the factory's setting.
				if (this.user != null && this.user.trim().length() > 0) {
					targetDB.setDefaultUserId(false);
				}
			}

			deployStates.setTargetDatabase(targetDB);
			deployStates.setDatabaseAlias(this.dbname);

			ArrayList routineList = DeployUtility
					.getRoutineList(this.splocation_selected);

			// One schema object, created on the target with schemaName, is shared by every routine
			// in the list.
			RDBSchema schema = ModelFactory.getInstance().createSchema(
					targetDB, this.schemaName);
			for (int i = 0; i < routineList.size(); i++) {
				((RLRoutine) routineList.get(i)).setSchema(schema);
			}
			deployStates.setRoutineList(routineList);

			boolean is390 = false;

			// The platform comes from the first routine only. A type that getDatabasePlatform does
			// not map leaves the platform unset and is390 false.
			if (routineList.size() > 0) {
				String dbPlatform = getDatabasePlatform((RLRoutine) routineList
						.get(0));
				if (dbPlatform != null) {
					deployStates.setDatabasePlatform(dbPlatform);
					if (deployStates.getDatabasePlatform() == DeployStates.OS390) {
						is390 = true;
					}
				}
			}

			// Set compile and other options for each routine
			Hashtable spAdvancedOptions = deployStates.getSpAdvancedOptions();
			// Expects spAdvancedOptions to hold an AdvancedOptions keyed by each routine. Common
			// options go to every routine, and z/OS options go only when is390.
			for (int i = 0; i < routineList.size(); i++) {
				AdvancedOptions advancedOptions = (AdvancedOptions) spAdvancedOptions
						.get(routineList.get(i));
				advancedOptions.setCompileOptions(compileOptions);
				advancedOptions.setFenced(fenced);
				advancedOptions.setRootPackage(rootPackage);

				// 390 specific options
				if (is390) {
					advancedOptions.setUseDSN(useDSNTJSPP);
					advancedOptions.setCollectionID(collectionID);
					advancedOptions.setWlmEnvironment(wlmEnvironment);
					advancedOptions.setBuildUtility(buildUtility);
					advancedOptions.setBuildOwner(buildOwner);
					advancedOptions.setCompileTestOptions(compileTestOptions);
					advancedOptions.setPrelinkOptions(prelinkOptions);
					advancedOptions.setLinkOptions(linkOptions);
					advancedOptions.setBindOptions(bindOptions);
					advancedOptions.setRunTimeOptions(runTimeOptions);
					advancedOptions.setRunTimeTestOptions(runTimeTestOptions);
					advancedOptions.setVerbose(verbose);
					advancedOptions.setStayResident(stayResident);
					advancedOptions.setExternalSecurity(externalSecurity);
				}
			}

			// The connector must be registered before getJDBCConnection, which opens the
			// connection described by targetDB.
			ConService.getInstance().setConnecter(new DeployConConnect());
			Connection jdbcConnection = ServicesAPI
					.getJDBCConnection(targetDB);

			// The target's domain type comes from the vendor that the live connection reports, not
			// from the source model.
			DBNameVersion dbNameVersion = new DBNameVersion(jdbcConnection);
			targetDB.getRdbDb().getDomain().setDomainType(
					dbNameVersion.getVendorType());

			// Only the first routine is checked. An empty string means success; any other text is
			// displayed and the deployment is skipped without an exception.
			String errorMessage = DeployUtility.checkConnection(
					(RLRoutine) routineList.get(0), jdbcConnection,
					this.jdbcDriver, this.isSQL);
			if (errorMessage.equals("")) {// success
				rdbcon.setSQLConnection(jdbcConnection);

				deployStates.setJdbcConnection(jdbcConnection);
				deployStates.setJdkLocation(this.jdkLocation);
				deployStates.setWorkingDir(workingDir);
				ServicesAPI.setDB2Home(db2home);

				// Native libraries are loaded only after a successful check, just before Deploy
				// runs.
				loadLibraries();

				Deploy deploy = new Deploy(deployStates);
				deploy.doDeploy();

			} else {

				DeployStates.displayMessage(errorMessage);
			}
		} catch (Exception e) {
			// Any failure from loading, connecting or deploying is printed, then wrapped so that
			// Ant reports the build as failed.
			e.printStackTrace();
			throw new BuildException(e);
		}
	}

	/**
	 * libraryLocation is prefixed with no separator, so it must end with one. When os.name starts
	 * with "Windows", three .dll files are tried; otherwise two .so files are tried.
	 */
	private void loadLibraries() {
		if (System.getProperty("os.name").startsWith("Windows")) {
			load(this.libraryLocation + "db2dcna.dll");
			load(this.libraryLocation + "dcutilv7.dll");
			load(this.libraryLocation + "sudb2jcc.dll");
		} else { // assume it is UNIX
			load(this.libraryLocation + "libdb2dcna.so");
			load(this.libraryLocation + "libdcutilv7.so");
		}
	}

	/**
	 * Loads a native library of the build services where their platform fragment ships one; the
	 * build services that work over JDBC alone ship none.
	 */
	private static void load(String library) {
		// A path that is not a regular file is skipped with no error. System.load needs an
		// absolute path.
		if (new File(library).isFile())
			System.load(library);
	}

	/**
	 * Maps the routine type code to a platform name: 0 or 3 give "DB2/2", 2, 5 or 9 give "DB2", 1
	 * or 4 give "AS", and any other code gives null.
	 */
	public static String getDatabasePlatform(RLRoutine routine) {
		if (routine.getRoutineType() == 0
				|| routine.getRoutineType() == 3) {

			return "DB2/2";
		} else if (routine.getRoutineType() == 2
				|| routine.getRoutineType() == 5
				|| routine.getRoutineType() == 9) {

			return "DB2";
		} else if (routine.getRoutineType() == 1
				|| routine.getRoutineType() == 4) {

			return "AS";
		} else {

			return null;
		}
	}

	private void determineIsSQL() {
		String filename = this.getLocation().getFileName();
		// Tests whether "_sql" starts eight characters before the end of the build file's name.
		// For "deploy_sql.xml" (length 14), "_sql" is at index 6, which equals 14-8, so isSQL
		// becomes true.
		if (filename.lastIndexOf("_sql") == filename.length() - 8) {
			this.isSQL = true;
		} else {
			this.isSQL = false;
		}
	}
}
