/*
 * Generates an Ant build file and a matching properties file that deploy a set of DB2 routines
 * through a createsp task, and for export to the file system it stages everything that build needs
 * under tempFolder. The constructor drives all the work. writeScriptFiles assembles the XML in the
 * shared CodeBuffer through genProjectSection and its create helpers. genPropertiesFile then
 * builds the properties text, fetching routine source through hasSource and setting
 * routinesExported and traceoptionsfile. With isScript set, both files go into the project's
 * export scripts folder; otherwise copyFiles places jars, native libraries, vendor files, routine
 * files and models beside them, recording each path in the caller's lists.
 */
package com.ibm.dbtools.db2.export.scriptgen;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.dbtools.db2.export.util.ExportServicesHandler;
import com.ibm.dbtools.db2.export.util.ExportUtility;
import com.ibm.etools.outputview.OutputItem;
import com.ibm.etools.outputview.OutputViewAPI;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.model.ModelUtil;
import com.ibm.etools.subuilder.core.preferences.SUBuilderPreferences;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * All work happens in the constructor, so callers read the results from the files written and from
 * the generatedFiles and generatedFolders lists they passed in.
 */
public class AntScriptGen {
	protected IProject currentProject = null;
	protected PreferenceStore projProps;
	/**
	 * scriptName is the base name of both outputs (name.xml and name.properties), exportDir is
	 * where the generated build expects the staged files when it runs, and db2Path is the DB2
	 * install root whose java and bin folders go on the classpath.
	 */
	protected String antFolderName, scriptName, exportDir, db2Path;
	/**
	 * Elements are cast to RLRoutine; the first one supplies the database model files, the schema
	 * and the z/OS checks written into the build file.
	 */
	protected Collection routines;
	/**
	 * true writes the files into the workspace project and points the build at plug-in locations;
	 * false writes them under tempFolder and stages copies that the build refers to relatively.
	 */
	protected boolean isScript = false;
	/**
	 * isSQL suppresses the SQLJ translator settings and all Java source copying;
	 * hasLanguagePlugins adds nl1.jar entries to both the classpath and the copy list.
	 */
	protected boolean doDrop = false, isZip = false, isSQL = false, isSQLJ = false, hasLanguagePlugins = false;
	/**
	 * Collects the whole XML across genProjectSection and its helpers and is never cleared, so the
	 * XML is generated once per instance.
	 */
	protected CodeBuffer buf;
	/**
	 * vendorsDir is assigned only in copyFiles, and copyVendorList uses it to strip the source
	 * prefix; traceoptionsfile is set by genPropertiesFile and is "" when no .options file was
	 * found.
	 */
	private String vendorsDir, tempFolder, traceoptionsfile;
	/**
	 * Both lists belong to the caller and are only appended to; generatedFolders can hold the same
	 * folder more than once.
	 */
	private ArrayList generatedFiles, generatedFolders;
	/**
	 * Maps each RLRoutine to a Boolean, so source is fetched at most once per routine even though
	 * genPropertiesFile and copyFiles both ask.
	 */
	private Hashtable hasSource;
	/**
	 * Becomes true only when at least one routine produced a location; it gates writing both files
	 * and copying the staged files.
	 */
	private boolean routinesExported;

	/**
	 * Fetches routine source when Utility.needToGetSource says the local copy is not enough.
	 */
	ExportServicesHandler handler = null;
	
	public AntScriptGen(IProject proj, String filename, Collection routines, String exportDir, String db2Path,
			boolean doDrop, boolean isScript, boolean isZip, boolean isSQL, boolean isSQLJ, ArrayList generatedFiles,
			ArrayList generatedFolders, String tempFolder) {
		this.currentProject = proj;
		this.scriptName = filename;
		this.routines = routines;
		this.exportDir = exportDir;
		this.db2Path = db2Path;
		buf = new CodeBuffer();
		this.isScript = isScript;
		this.doDrop = doDrop;
		this.isZip = isZip;
		this.isSQL = isSQL;
		this.isSQLJ = isSQLJ;
		this.generatedFiles = generatedFiles;
		this.generatedFolders = generatedFolders;
		this.tempFolder = tempFolder;
		hasSource = new Hashtable();
		handler = new ExportServicesHandler();

		routinesExported = false;

		// Both NL1 jars must resolve; if only one is found neither is used, which keeps the
		// classpath entries and the copied jars in step.
		if (ExportUtility.getBuildservicesNL1JarFullPath() != null
				&& ExportUtility.getAntTaskNL1JarFullPath() != null) {
			hasLanguagePlugins = true;
		} else {
			hasLanguagePlugins = false;
		}

		// create xml
		writeScriptFiles();

		// copyFiles depends on writeScriptFiles having run first: genPropertiesFile sets
		// routinesExported and traceoptionsfile, and it fills the hasSource cache that copyFiles
		// reads again.
		if (routinesExported && !isScript) { // only if we're saving the script to the file system, copy jars, source,
												// etc.
			copyFiles();
		}
	}

	/*
	 * Create the ant script for deployment
	 * Return the script text, or <code>null</code> if there are no routines
	 */
	
	private String genProjectSection(Collection routines) {
		// buf is shared, so this text and everything the helpers append form the single returned
		// string.
		Object[] obj = routines.toArray();
		if (routines.size() > 0) {
			RLRoutine routine = (RLRoutine) obj[0];
			// basedir "." makes ${basedir}/jar resolve beside the XML file, which is where
			// file-system mode stages the jars.
			buf.put("<project name=\"").put(scriptName).put("\" default=\"builddeploySps\" basedir=\".\">").nl();
			buf.indent();
			buf.nl();

			// Loading name.properties first lets the ${db.*} and option references in the createsp
			// element resolve from the file that genPropertiesFile writes; env exposes the
			// environment so CLASSPATH is available as ${cp}.
			buf.put("<property file=\"" + scriptName + ".properties" + "\"/>");
			buf.put("<property environment=\"env\"/>").nl();
			buf.put("<property name=\"cp\" value=\"${env.CLASSPATH}\"/>").nl();
			buf.nl();
			
			// init must come first because it defines the createsp task that builddeploySps uses.
			createInitTarget();

			createBuildSpTarget();

			buf.undent();
			buf.put("</project>").nl();
			return buf.toString();
		}
		return null;
	}
	
	private void createInitTarget() {
		buf.put("<target name=\"init\">").nl();
		buf.indent();
		
		String vendorsDir, libraryLocation;
		// This local vendorsDir shadows the field. Script mode resolves the runtime folder of the
		// sqlmodel plug-in and the buildservices fragment; file-system mode points both properties
		// at exportDir, where the staged copies are expected.
		if (isScript) {
			vendorsDir = ExportUtility.getFullPathInExistence(ExportUtility
					.getPathName("com.ibm.etools.sqlmodel")
					+ "runtime", "runtime" + File.separator);
		} else {
			vendorsDir = exportDir;
		}
		if (isScript) {
			libraryLocation = ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices");
		} else {
			libraryLocation = exportDir;
		}
		buf.put("<property name=\"libraryLocation\" value=\"" + libraryLocation + "\"/>").nl();
		buf.put("<property name=\"vendorsDir\" value=\"" + vendorsDir + "\"/>").nl();
		buf.put("<property name=\"exportDir\" value=\"" + exportDir + "\"/>").nl();
		
		createSpTaskDef();
		
		buf.undent();
		buf.put("</target>").nl();
	}
	
	private void createSpTaskDef() {
		// The DeployTask class is loaded from the classpath written inside this element, so that
		// classpath must hold the deploy jar and every jar it needs.
		buf.put("<taskdef name=\"createsp\" classname=\"com.ibm.dbtools.db2.deploy.DeployTask\">").nl();
		buf.indent();
		
		createClasspath();
		
		buf.undent();
		buf.put("</taskdef>").nl();
		
	}

	private void createClasspath() {
		buf.put("<classpath>").nl();
		buf.indent();
		
		buf.put(createPathElement("${classpath}")).nl();
		// The DB2 JDBC and SQLJ libraries and the bin folder are taken from db2Path on the
		// generating machine; for example db2Path "C:\SQLLIB" gives "C:\SQLLIB\java\db2jcc.jar".
		String db2javaPath = db2Path + File.separator + "java"; 
		buf.put(createPathElement(db2javaPath + File.separator + "db2java.zip")).nl();
		buf.put(createPathElement(db2javaPath + File.separator + "db2jcc.jar")).nl();
		buf.put(createPathElement(db2javaPath + File.separator + "db2jcc_license_cisuz.jar")).nl();
		buf.put(createPathElement(db2javaPath + File.separator + "runtime.zip")).nl();
		buf.put(createPathElement(db2javaPath + File.separator + "sqlj.zip")).nl();
		buf.put(createPathElement(db2Path + File.separator + "bin")).nl();

		// Script mode lists absolute plug-in jar paths; file-system mode lists the relative copies
		// that copyFiles makes.
		if (isScript) {// add jars from the plug-ins
			createJarStringForScriptFolder();
		} else {
			createJarStringForFileSystem();
		}
		
		buf.undent();
		buf.put("</classpath>").nl();
	}

	private void createBuildSpTarget() {
		Object[] obj = routines.toArray();
		if (routines.size() > 0) {
			// depends="init" guarantees the createsp taskdef exists before the task runs.
			buf.put("<target name=\"builddeploySps\" depends=\"init\">").nl();
			buf.indent();
			buf.put("<createsp").nl();
			buf.indent();

			// Most attributes are ${...} references to keys written by genPropertiesFile, so users
			// adjust the properties file instead of the XML; only doDrop, the model locations and
			// the working directory in script mode are written as literals.
			buf.put("user=\"${db.userid}\"").nl();
			buf.put("password=\"${db.password}\"").nl();
			buf.put("splocation_all=\"${splocation_all}\"").nl();
			buf.put("splocation_selected=\"${splocation_selected}\"").nl();

			// schema stuff
			buf.put("sourceRLDBLoc=\"" + Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
					+ ((RLRoutine) obj[0]).getSchema().getDatabase().getRlCon().eResource().getURI().lastSegment()
					+ "\"").nl();
			buf.put("sourceRDBDBLoc=\"" + Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
					+ ((RLRoutine) obj[0]).getSchema().getDatabase().eResource().getURI().lastSegment() + "\"").nl();
			if (!((RLRoutine) obj[0]).getSchema().getDatabase().getConnection().isEmpty()) {
				buf.put("sourceRDBConLoc=\"" + Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
						+ ((RDBConnection) ((RLRoutine) obj[0]).getSchema().getDatabase().getConnection().get(0))
								.eResource().getURI().lastSegment() + "\"").nl();
			} else {
				buf.put("sourceRDBConLoc=\"" + Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
						+ "\"").nl();
			}

			buf.put("dbname=\"${db.name}\"").nl();
			buf.put("hostname=\"${db.hostname}\"").nl();
			buf.put("port=\"${db.port}\"").nl();

			if (isScript) {
				// Script mode runs in the export plug-in's state location rather than in
				// exportDir.
				buf.put("workingDirectory=\"" + ExportPlugin.getPlugin().getStateLocation().toOSString()
						+ "\"").nl();
			} else {
				buf.put("workingDirectory=\"${exportDir}\"").nl();
			}

			buf.put("vendorsDir=\"${vendorsDir}\"").nl();
			buf.put("libraryLocation=\"${libraryLocation}\"").nl();
			buf.put("jdkLocation=\"${jdkLocation}\"").nl();
			buf.put("schemaName=\"${schemaName}\"").nl();
			buf.put("jdbcDriver=\"${jdbcDriver}\"").nl();
			// These keys exist only for non-SQL exports, matching genPropertiesFile, which writes
			// the SQLJ translator keys only when isSQL is false.
			if (!isSQL) {
				buf.put("sqljTranslatorPath=\"${sqljTranslatorPath}\"").nl();
				buf.put("sqljTranslatorClassname=\"${sqljTranslatorClassname}\"").nl();
			}

			buf.put("db2home=\"${db2home}\"").nl();
			buf.put("doDrop=\"" + doDrop + "\"").nl();
			buf.put("sourceToDB=\"${sourceToDB}\"").nl();
			buf.put("useBinaries=\"${useBinaries}\"").nl();
			buf.put("errorHandling=\"${errorHandling}\"").nl();
			buf.put("duplicateHandling=\"${duplicateHandling}\"").nl();
			buf.put("compileOptions=\"${compileOptions}\"").nl();

			buf.put("fenced=\"${fenced}\"").nl();

			// The first routine decides whether z/OS attributes are added; Java routines also get
			// useDSNTJSPP and verbose, and SQL routines get prelinkOptions and linkOptions.
			if (ExportUtility.is390((RLRoutine) obj[0])) {
				if (!ExportUtility.isLanguageSQL((RLRoutine) obj[0])) {
					buf.put("useDSNTJSPP=\"${useDSNTJSPP}\"").nl();
				}
				
				buf.put("collectionID=\"${collectionID}\"").nl();
				buf.put("wlmEnvironment=\"${wlmEnvironment}\"").nl();
				buf.put("buildUtility=\"${buildUtility}\"").nl();
				buf.put("buildOwner=\"${buildOwner}\"").nl();
				buf.put("precompileOptions=\"${precompileOptions}\"").nl();
				buf.put("compileTestOptions=\"${compileTestOptions}\"").nl();

				if (ExportUtility.isLanguageSQL((RLRoutine) obj[0])) {// special
																		// parameters
																		// for
																		// sql
																		// sps
					buf.put("prelinkOptions=\"${prelinkOptions}\"").nl();
					buf.put("linkOptions=\"${linkOptions}\"").nl();
				}
				
				buf.put("bindOptions=\"${bindOptions}\"").nl();
				buf.put("runTimeOptions=\"${runTimeOptions}\"").nl();
				buf.put("runTimeTestOptions=\"${runTimeTestOptions}\"").nl();
				
				if (!ExportUtility.isLanguageSQL((RLRoutine) obj[0])) {// special parameters for java sps
					buf.put("verbose=\"${verbose}\"").nl();
				}
				buf.put("stayResident=\"${stayResident}\"").nl();
				buf.put("externalSecurity=\"${externalSecurity}\"").nl();
				
			}

			buf.put("tracing=\"${tracing}\"").nl();
			buf.put("traceoptionsfile=\"${traceoptionsfile}\"").nl();
			buf.undent();
			buf.put("/>").nl();
			buf.undent();
			buf.put("</target>").nl();
		}
		
	}
	
	/**
	 * The path goes in unchanged, so Ant references such as ${basedir} or ${classpath} stay for
	 * Ant to expand.
	 */
	private String createPathElement(String path) {
		return "<pathelement path=\"" + path + "\"/>";
	}
	
	private void createJarStringForFileSystem() {
		// add jars from file system
		String jarLoc = "${basedir}" + File.separator + "jar" + File.separator;
		buf.put(createPathElement(jarLoc + "deploy.jar") ).nl();
		if (hasLanguagePlugins) {
			buf.put(createPathElement(jarLoc + "com.ibm.dbtools.db2.deploy.nl1" + File.separator + "nl1.jar") ).nl();
		}
			
		buf.put(createPathElement(jarLoc + "ant.jar")).nl();
		buf.put(createPathElement(jarLoc + "buildservices.jar")).nl();
		if (hasLanguagePlugins) {
			buf.put(createPathElement(jarLoc + "com.ibm.dbtools.db2.buildservices.nl1" + File.separator + "nl1.jar") ).nl();
		}
		
		buf.put(createPathElement(jarLoc + "common.jar")).nl();
		buf.put(createPathElement(jarLoc + "databean.jar")).nl();
		buf.put(createPathElement(jarLoc + "ecore.jar")).nl();
		buf.put(createPathElement(jarLoc + "ecore.xmi.jar")).nl();
		buf.put(createPathElement(jarLoc + "resources.jar")).nl();
		buf.put(createPathElement(jarLoc + "runtime.jar")).nl();
		buf.put(createPathElement(jarLoc + "sqlmodel.jar")).nl();
		buf.put(createPathElement(jarLoc + "subuildercore.jar")).nl();
		buf.put(createPathElement(jarLoc + "emfworkbench.jar")).nl();
		buf.put(createPathElement(jarLoc + "emfworkbenchedit.jar")).nl();
		buf.put(createPathElement(jarLoc + "wtpemf.jar")).nl();
		buf.put(createPathElement(jarLoc + "osgi.jar")).nl();
		buf.put(createPathElement(jarLoc + "jface.jar")).nl();
		
	}
	
	private void createJarStringForScriptFolder() {
		String fullJarName;
		// Each entry is an absolute path resolved by ExportUtility at generation time, so the
		// script only works on a machine with the same plug-in layout.
		fullJarName = ExportUtility.getAntJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getAntTaskJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		if (hasLanguagePlugins) {
			fullJarName = ExportUtility.getAntTaskNL1JarFullPath();
			buf.put(createPathElement(fullJarName)).nl();
		}
		
		fullJarName = ExportUtility.getBuildservicesJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		if (hasLanguagePlugins) {
			fullJarName = ExportUtility.getBuildservicesNL1JarFullPath();
			buf.put(createPathElement(fullJarName)).nl();
		}
		
		fullJarName = ExportUtility.getCommonJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getDatabeanJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getSubuildercoreJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getEcoreJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getEcoreXmiJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getEmfworkbencheditJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getEmfworkbenchJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getResourcesJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getRuntimeJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getSqlmodelJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getWtpemfJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getOSGIJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
		fullJarName = ExportUtility.getJFaceJarFullPath();
		buf.put(createPathElement(fullJarName)).nl();
	}
	
	private void writeScriptFiles() {
		try {
			// The XML is built before the properties, but only genPropertiesFile decides
			// routinesExported, so nothing is written when no routine had source even though the
			// XML was generated.
			String generatedString = genProjectSection(routines);		
			if (generatedString != null) {
				String propertiesFileContent = genPropertiesFile();
				if (routinesExported) {
					if (isScript) { // copy script to project
						// Uses the same EXPORT_SCRIPTS/EXPORT_DATA project folder that
						// createScript looks up again before writing.
						IFolder antFolder = currentProject.getFolder(ExportPlugin.getString("EXPORT_SCRIPTS"))
								.getFolder(ExportPlugin.getString("EXPORT_DATA"));
						IFile script = antFolder.getFile(scriptName + ".xml");
						IFile properties = antFolder.getFile(scriptName + ".properties");
						if (script != null) {
							createScript(generatedString, script);
							createScript(propertiesFileContent, properties);
						}
					} else { // write script to file system
						// tempFolder is concatenated directly, so it must end with a separator;
						// tempFolder "/tmp/exp/" and scriptName "deploy" give
						// "/tmp/exp/deploy.xml".
						File xmlfile = new File(tempFolder + scriptName + ".xml");
						File propertiesFile = new File(tempFolder + scriptName + ".properties");
						Utility.writeFile(generatedString, xmlfile);
						Utility.writeFile(propertiesFileContent, propertiesFile);
						// Recording these lets copy skip them as targets and tells the caller
						// which files to package or remove.
						generatedFiles.add(tempFolder + scriptName + ".xml");
						generatedFiles.add(tempFolder + scriptName + ".properties");
					}
				}
			}
		} catch (Exception ex) {
			// The exception is logged with severity 4 and not rethrown, so the constructor goes on
			// and copyFiles still runs if routinesExported had already been set.
			ExportPlugin.getPlugin().writeLog(4, 0, ex.getMessage(), ex);
		}
	}
	
	/**
	 * Writes the content as UTF-8 into the project's data scripts folder. A member whose name
	 * matches case-insensitively is replaced rather than joined by a second file that differs only
	 * in case.
	 */
	private void createScript(String content, IFile script) {
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) {
			ExportPlugin.getTraceManager().entering(getClass().getName(), "createScript()");
		}
		try {
			IFolder dataScriptsFolder = currentProject.getFolder(ExportPlugin.getString("EXPORT_SCRIPTS"))
					.getFolder(ExportPlugin.getString("EXPORT_DATA"));
			if (dataScriptsFolder != null) {
				String resourceName = script.getName();
				IResource existingResource = null;
				if (resourceName != null) { // Check if file exists in the data scripts folder
					try {
						// If listing the members fails, the failure is logged and the method goes
						// on to create the file; if that also fails, the outer catch logs it.
						IResource[] members = dataScriptsFolder.members();
						int length = members.length;
						for (int i = 0; i < length && existingResource == null; i++) {
							if (resourceName.equalsIgnoreCase(members[i].getName())) {
								existingResource = members[i];
							}
						}
					} catch (Exception e) { // Log and create file
						ExportPlugin.getPlugin().writeLog(4, 0, e.getMessage(), e);
					}
				}

				if (existingResource != null) {
					// The existing resource is written so its current name and casing are kept.
					script = (IFile) existingResource;
				}

				if (existingResource != null) { // Set contents
					script
							.setContents(new ByteArrayInputStream(content.getBytes("UTF-8")), true, // force
									false, // don't keep local history
									null);
				} else { // Create file
					script.create(new ByteArrayInputStream(content.getBytes("UTF-8")), true, null);
				}
			}
		} catch (Exception e) {
			ExportPlugin.getPlugin().writeLog(4, 0, e.getMessage(), e);
		}
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) {
			ExportPlugin.getTraceManager().exiting(getClass().getName(), "createScript()");
		}
	}
	
	
	/**
	 * Returns null for an empty collection. Otherwise it adds an Output View row per routine,
	 * fills the hasSource cache, and sets routinesExported and traceoptionsfile, all of which the
	 * constructor and copyFiles rely on.
	 */
	private String genPropertiesFile() {

		Object[] obj = routines.toArray();
		if (routines.size() > 0) {
			// useDSNJTSPP stays true unless the first routine is on z/OS at version 8 or later,
			// where it comes from the preference.
			boolean isV8, useDSNJTSPP = true;
			RLRoutine routine = (RLRoutine) obj[0];

			IPreferenceStore ps = (IPreferenceStore) null;

			// the zos specific buildoptions from the option page need to be retrieved to export them into the
			// properties file
			DBNameVersion dbNameVersion = new DBNameVersion(routine);
			isV8 = dbNameVersion.isAtLeast(8);

			ps = SUBuilderPreferences.getPreferenceStore();
			// Defaults are initialised before any read, so the getString calls below return
			// defaults instead of empty values for unset preferences.
			SUBuilderPreferences.initializeDefaultPreferences(ps);

			if (ExportUtility.is390(routine)) {
				if (isV8) { // use the DSNTJSPP flag only for v8
					useDSNJTSPP = ps.getBoolean(SUBuilderPreferences.SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP);
				} else {
					useDSNJTSPP = true;
				}
			}

			RLDBConnection rldbCon = routine.getSchema().getDatabase().getRlCon();
			StringBuffer stringBuf = new StringBuffer();
			String userid = rldbCon.getUserid();

			// An empty or missing connection user id falls back to the operating-system account
			// name.
			if (userid != null && userid.length() > 0) {
				stringBuf.append("db.userid=" + userid + "\n");
			} else {
				stringBuf.append("db.userid=" + System.getProperty("user.name") + "\n");
			}

			// The password key is always written empty; the user has to fill it in before running
			// the build.
			stringBuf.append("db.password=\n");

			if (rldbCon.getRdbDb().getName() != null && rldbCon.getRdbDb().getName().length() > 0) {
				stringBuf.append("db.name=" + rldbCon.getRdbDb().getName() + "\n");
			} else {
				stringBuf.append("db.name=" + "\n");
			}

			if (rldbCon.getHost() != null && rldbCon.getHost().length() > 0) {
				stringBuf.append("db.hostname=" + rldbCon.getHost() + "\n");
			} else {
				stringBuf.append("db.hostname=" + "\n");
			}

			// Empty when the driver or URL does not allow a port to be derived; see
			// getPortFromURL.
			String port = getPortFromURL(rldbCon.getUrl(), rldbCon.getDriver());
			stringBuf.append("db.port=" + port + "\n");
			stringBuf.append("schemaName=" + routine.getSchema().getName() + "\n");
			String tempJdkLocation = new String();

			// On Windows getFileString doubles each separator so the backslashes survive the
			// escape rules of Java properties files; "C:\SQLLIB" becomes "C:\\SQLLIB", giving
			// jdkLocation "C:\\SQLLIB\\java\\jdk".
			if (Utility.isWindows()) {
				tempJdkLocation += getFileString(db2Path + File.separator + "java" + File.separator + "jdk");
			} else {
				tempJdkLocation = db2Path + File.separator + "java" + File.separator + "jdk";
			}

			stringBuf.append("jdkLocation=" + tempJdkLocation + "\n");
			
			String tempDb2Path = new String();
			if (Utility.isWindows()) {
				tempDb2Path += getFileString(db2Path);
			} else {
				tempDb2Path = db2Path;
			}
			
			stringBuf.append("db2home=" + tempDb2Path + "\n");
			stringBuf
					.append("# jdbcDriver=COM.ibm.db2.jdbc.app.DB2Driver | \n#\t\t com.ibm.db2.jcc.DB2Driver | \n# \t\t COM.ibm.db2.jdbc.net.DB2Driver\n");

			if (rldbCon.getDriver() != null) {
				stringBuf.append("jdbcDriver=" + rldbCon.getDriver() + "\n");
			} else {
				stringBuf.append("jdbcDriver=" + "\n");
			}
			
			if (!isSQL) {
				stringBuf.append("sqljTranslatorPath="
						+ (Utility.isWindows() ? getFileString(ps.getString(SUBuilderPreferences.BUILD_GEN_SQLJ_PATH))
								: ps.getString(SUBuilderPreferences.BUILD_GEN_SQLJ_PATH)) + "\n");
				stringBuf.append("sqljTranslatorClassname=" + ps.getString(SUBuilderPreferences.BUILD_GEN_SQLJ_CLASS)
						+ "\n");
			}
			stringBuf.append("# sourceToDB= true | false\n");
			stringBuf.append("sourceToDB=false\n");
			stringBuf.append("# useBinaries= true | false\n");
			stringBuf.append("useBinaries=false\n");
			stringBuf.append("# errorHandling= STOP | STOP_ROLLBACK | IGNORE\n");
			stringBuf.append("errorHandling=STOP_ROLLBACK\n");
			stringBuf.append("# duplicateHandling= IGNORE | ERRORS\n");
			stringBuf.append("duplicateHandling=ERRORS\n");

			// This uses the first routine. SQL routines and DSNTJSPP builds take the 390 compile
			// options; Java builds without DSNTJSPP take the notDSNTJSPP options.
			if (ExportUtility.is390(routine)) {// Special preference for SP_TAG_buildOptions
				
				stringBuf.append("precompileOptions=\n");
				
				if (useDSNJTSPP || ExportUtility.isLanguageSQL(routine)) {
					stringBuf.append("compileOptions="
							+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_COMPILE_OPTIONS) + "\n");
				} else { // use preference of buildoptions(notDSNTJSPP)
					stringBuf.append("compileOptions="
							+ ps.getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_COMPILE_OPTIONS) + "\n");
				}
					
			} else {
				stringBuf.append("compileOptions=\n");
			}

			stringBuf.append("# fenced= true | false\n");
			stringBuf.append("fenced=false\n");

			// Only the key is written here; the comma-joined list and its newline are appended
			// after the loop, and only when some routine succeeded.
			stringBuf.append("splocation_all=");
			String routineString = "", name;
			String exportDir_temp = Utility.isWindows() ? getFileString(exportDir) : exportDir;

			for (int i = 0; i < routines.size(); i++) {
				routine = (RLRoutine) obj[i];
				name = routine.getName();
				String identifier = routine.getTitleBarUniqueIdentifier()+"("+ModelUtil.getParameterSignature(routine, true, true)+")";
				OutputItem outItem = new OutputItem(1, 37, name, identifier);
				OutputViewAPI.getInstance().addOutputItem(outItem, false); // add to Output View
				// This is the first query for each routine, so the answer is cached and copyFiles
				// later reuses it without a second fetch or further Output View messages.
				if (hasSource(routine, outItem, true)) {
					if (isScript) {
						// Script mode lists the absolute path of the routine file inside the
						// workspace project.
						String spLocation = Utility.getRoutineProjectLocation(routine) + File.separator
								+ routine.eResource().getURI().lastSegment();
						if (Utility.isWindows()) {
							routineString += getFileString(spLocation);
						} else {
							routineString += spLocation;
						}
					} else {
						// File-system mode joins exportDir and the routine file name with two
						// separators. On Windows exportDir "C:\out" gives "C:\\out\\F", which the
						// properties loader reads as C:\out\F; elsewhere "/out//F" results, which
						// POSIX paths treat like a single slash.
						routineString += exportDir_temp + File.separator + File.separator
								+ routine.eResource().getURI().lastSegment();
					}

					if (i != routines.size() - 1) {
						routineString += ",";
					}
					OutputViewAPI.getInstance().updateStatus(outItem, 2, true);
					OutputViewAPI.getInstance().showMessage(outItem,
							ExportPlugin.getString("EXPORT_SUCCESS", new Object[] { routine.getName() }), true);
				} else {
					OutputViewAPI.getInstance().updateStatus(outItem, 4, true);
					OutputViewAPI.getInstance().showMessage(outItem,
							ExportPlugin.getString("EXPORT_FAILURE", new Object[] { routine.getName() }),
							true);
				}
			}
			
			// An empty list means no routine had source; routinesExported stays false, the text
			// ends at "splocation_all=", and the caller writes nothing.
			if (routineString.trim().equals("")) {
				routinesExported = false;
			} else {
				routinesExported = true;
				stringBuf.append(routineString + "\n");
				stringBuf.append("splocation_selected=" + routineString + "\n");
				stringBuf.append("# tracing= true | false\n");
				stringBuf.append("tracing=" + ps.getString(SUBuilderPreferences.PROCESS_TRACE) + "\n");

				String optionsFile = "";
				// The .options trace file is looked for beside the platform install location,
				// resolved to a local path; if resolving fails, the bare name ".options" is
				// checked instead.
				URL installLocation = Platform.getInstallLocation().getURL();
				try {
					optionsFile = Platform.resolve(installLocation).getPath();
				} catch (IOException e) {
					ExportPlugin.getPlugin().writeLog(4, 0, e.getMessage(), e);
					optionsFile = "";
				}
				// The resolved URL path starts with "/" before the drive letter; "/C:/eclipse/"
				// becomes "C:/eclipse/", so the check looks for "C:/eclipse/.options".
				if (Utility.isWindows()) { // need to strip off leading /
					optionsFile = getFileString(optionsFile.substring(optionsFile.indexOf("/") + 1));
				}
				
				File file = new File(optionsFile + ".options");
				if (file.exists()) {
					traceoptionsfile = optionsFile + ".options";
				} else {
					traceoptionsfile = "";
				}
				// Script mode points at the real file. File-system mode names the copy as
				// exportDir followed by ".options", matching copyFiles, which stages it as
				// tempFolder + ".options".
				if (isScript) {
					stringBuf.append("traceoptionsfile=" + traceoptionsfile + "\n");
				} else {
					if (traceoptionsfile.trim().equals("")) {
						stringBuf.append("traceoptionsfile=" + "\n");
					} else {
						stringBuf.append("traceoptionsfile=" + exportDir + ".options" + "\n");
					}
				}

				// After the loop, routine is the last element, so these z/OS properties follow the
				// last routine's platform and language, while compileOptions above followed the
				// first.
				if (ExportUtility.is390(routine)) {// Special preference for SP_TAG_buildOptions

					if (!ExportUtility.isLanguageSQL(routine)) {

						// special property for v8 only
						if (isV8) {
							stringBuf.append("useDSNTJSPP="
									+ ps.getString(SUBuilderPreferences.SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP) + "\n");
						} else {
							stringBuf.append("useDSNTJSPP=" + "\n");
						}

						stringBuf.append("collectionID="
								+ ps.getString(SUBuilderPreferences.SP_JAVA_TAG_COLLID) + "\n");

						// Version 8 without DSNTJSPP takes the notDSNTJSPP WLM environment; every
						// other case takes the 390 one.
						if (isV8 && !useDSNJTSPP) {
							stringBuf.append("wlmEnvironment="
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_WLM_ENVIRONMENT) + "\n");
						} else {
							stringBuf.append("wlmEnvironment="
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_WLM_ENVIRONMENT) + "\n");
						}

						// This equals !isV8 || useDSNJTSPP and writes "schema.name"; version 7,
						// and version 8 with DSNTJSPP, get for example "SYSPROC.DSNTJSPP", while
						// version 8 without DSNTJSPP gets an empty value.
						if (!isV8 || (isV8 && useDSNJTSPP)) {
							stringBuf.append("buildUtility="
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_BUILD_UTILITY_SCHEMA) + "."
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_BUILD_UTILITY_NAME) + "\n");
						} else { // V8 and notDSNTJSPP - no buildUtility
							stringBuf.append("buildUtility=" + "\n");
						}

						stringBuf.append("buildOwner=" + "\n");
						
						stringBuf.append("compileTestOptions=" + "\n");

						if (useDSNJTSPP) {
							stringBuf.append("bindOptions= "
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_BIND_OPTIONS) + "\n");
						} else {// use preference of buildoptions(notDSNTJSPP)
							stringBuf.append("bindOptions= "
									+ ps.getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_BIND_OPTIONS) + "\n");
						}

						stringBuf.append("runTimeOptions="
								+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_RUNTIME_OPTIONS) + "\n");
						stringBuf.append("runTimeTestOptions=" + "\n");

						stringBuf.append("verbose=" + "\n");

						stringBuf.append("stayResident="
								+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_STAY_RESIDENT) + "\n");
						stringBuf.append("externalSecurity="
								+ ps.getString(SUBuilderPreferences.BLD_JAVA_390_EXTERNAL_SECURITY) + "\n");

					} else {

						// SQL routines on z/OS take every value from the SQL preferences,
						// including the prelink and link options that the XML adds only for SQL.
						stringBuf.append("collectionID="
								+ ps.getString(SUBuilderPreferences.SP_SQL_TAG_COLLID) + "\n");
						stringBuf.append("wlmEnvironment="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_WLM_ENVIRONMENT) + "\n");
						stringBuf.append("buildUtility="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_BUILD_UTILITY_SCHEMA) + "."
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_BUILD_UTILITY_NAME) + "\n");
						stringBuf.append("buildOwner=" + "\n");
						stringBuf.append("compileTestOptions="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_COMPILE_OPTIONS_DEBUG) + "\n");

						// special property for sql sps
						
						stringBuf.append("prelinkOptions="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_PRELINK_OPTIONS) + "\n");
						stringBuf.append("linkOptions="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_LINK_OPTIONS) + "\n");

						stringBuf.append("bindOptions= "
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_BIND_OPTIONS) + "\n");

						stringBuf.append("runTimeOptions="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_RUNTIME_OPTIONS) + "\n");
						stringBuf.append("runTimeTestOptions="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_RUNTIME_OPTIONS_DEBUG) + "\n");
						stringBuf.append("stayResident="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_STAY_RESIDENT) + "\n");
						stringBuf.append("externalSecurity="
								+ ps.getString(SUBuilderPreferences.BLD_SQL_390_EXTERNAL_SECURITY) + "\n");
					}

				}
			}
			
			return stringBuf.toString();
		}
		return null;
	}

	/**
	 * Routines that need no fetch count as having source. In the constructor's order
	 * genPropertiesFile caches every routine first, so the null outItem passed by copyFiles only
	 * meets a cache hit.
	 */
	private boolean hasSource(RLRoutine routine, OutputItem outItem, boolean showOutputViewMsgs) {
		boolean bHasSource;
		if (hasSource.containsKey(routine)) {
			bHasSource = ((Boolean) hasSource.get(routine)).booleanValue();
		} else {
			if (Utility.needToGetSource(routine)) {
				OutputViewAPI.getInstance().updateStatus(outItem, 5, true);
				bHasSource = handler.getSource(routine, outItem, showOutputViewMsgs);
			} else {
				bHasSource = true;
			}
			hasSource.put(routine, new Boolean(bHasSource));
		}
		return bHasSource;
	}

	private void copyFiles() {
		// The jar folder under tempFolder matches ${basedir}/jar in the file-system classpath.
		String copyTo = tempFolder + "jar" + File.separator;
		if (hasLanguagePlugins) {
			// mkdirs also creates the jar folder here; the later createFolder(copyTo) then just
			// records it.
			createFolder(copyTo + "com.ibm.dbtools.db2.buildservices.nl1" + File.separator);
			createFolder(copyTo + "com.ibm.dbtools.db2.deploy.nl1" + File.separator);
		}
		createFolder(copyTo);
		copy(ExportUtility.getAntJarFullPath(), copyTo + "ant.jar");
		copy(ExportUtility.getAntTaskJarFullPath(), copyTo + "deploy.jar");
		if (hasLanguagePlugins) {
			copy(ExportUtility.getAntTaskNL1JarFullPath(), copyTo + "com.ibm.dbtools.db2.deploy.nl1" + File.separator
					+ "nl1.jar");
		}
		copy(ExportUtility.getBuildservicesJarFullPath(), copyTo + "buildservices.jar");
		if (hasLanguagePlugins) {
			copy(ExportUtility.getBuildservicesNL1JarFullPath(), copyTo
					+ "com.ibm.dbtools.db2.buildservices.nl1" + File.separator + "nl1.jar");
		}
		copy(ExportUtility.getCommonJarFullPath(), copyTo + "common.jar");
		copy(ExportUtility.getDatabeanJarFullPath(), copyTo + "databean.jar");
		copy(ExportUtility.getSubuildercoreJarFullPath(), copyTo + "subuildercore.jar");
		copy(ExportUtility.getEcoreJarFullPath(), copyTo + "ecore.jar");
		copy(ExportUtility.getEcoreXmiJarFullPath(), copyTo + "ecore.xmi.jar");
		copy(ExportUtility.getEmfworkbencheditJarFullPath(), copyTo + "emfworkbenchedit.jar");
		copy(ExportUtility.getEmfworkbenchJarFullPath(), copyTo + "emfworkbench.jar");
		copy(ExportUtility.getResourcesJarFullPath(), copyTo + "resources.jar");
		copy(ExportUtility.getRuntimeJarFullPath(), copyTo + "runtime.jar");
		copy(ExportUtility.getSqlmodelJarFullPath(), copyTo + "sqlmodel.jar");
		copy(ExportUtility.getWtpemfJarFullPath(), copyTo + "wtpemf.jar");
		copy(ExportUtility.getOSGIJarFullPath(), copyTo + "osgi.jar");
		copy(ExportUtility.getJFaceJarFullPath(), copyTo + "jface.jar");
		
		// The field is set here because copyVendorList strips this prefix from every listed path
		// to rebuild the same tree under tempFolder.
		vendorsDir = ExportUtility.getFullPathInExistence(ExportUtility.getPathName("com.ibm.etools.sqlmodel") + "runtime", "runtime" + File.separator);
		File[] list = new File(vendorsDir).listFiles();
		copyVendorList(list);
			
		// Windows receives three DLLs and other systems two shared objects, all placed directly in
		// tempFolder.
		if (System.getProperty("os.name").startsWith("Windows")) { // windows
			copy(ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices") + "db2dcna.dll", tempFolder
					+ "db2dcna.dll");
			copy(ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices") + "dcutilv7.dll", tempFolder
					+ "dcutilv7.dll");
			copy(ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices") + "sudb2jcc.dll", tempFolder
					+ "sudb2jcc.dll");
		} else {
			copy(ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices") + "db2dcna.so", tempFolder
					+ "db2dcna.so");
			copy(ExportUtility.getFragmentLocation("com.ibm.dbtools.db2.buildservices") + "dcutilv7.so", tempFolder
					+ "dcutilv7.so");
		}
		// The constructor calls this only when routinesExported is true, which needs at least one
		// routine, so obj[0] exists.
		Object[] obj = routines.toArray();
		RLRoutine routine = (RLRoutine) obj[0];
		String subfolder = "";
		// The JavaSource subfolder path is built from the first routine's connection name and
		// schema name.
		if (!isSQL) {
			subfolder = "JavaSource" + File.separator + routine.getSchema().getDatabase().getRlCon().getName()
					+ File.separator + routine.getSchema().getName();
		}
		for (int i = 0; i < routines.size(); i++) {
			routine = (RLRoutine) obj[i];
			// Uses the cached answer, so routines that failed in genPropertiesFile are skipped
			// here as well.
			if (hasSource(routine, null, true)) {
				copy(Utility.getRoutineProjectLocation(routine) + File.separator
						+ routine.eResource().getURI().lastSegment(), tempFolder
						+ routine.eResource().getURI().lastSegment());

				if (!isSQL) {
					// copy all java files for source to database
					EList ls = routine.getSource();
					Iterator it = ls.iterator();
					while (it.hasNext()) {
						RLSource rs = (RLSource) it.next();
						String targetFolder = tempFolder + rs.getFileName();
						// Each source file's parent folder is recreated under tempFolder; it is
						// recorded by createFolder and, when newly made, once more here.
						if (createFolder(tempFolder
								+ rs.getFileName()
										.substring(0, rs.getFileName().lastIndexOf(File.separator)))) {
							generatedFolders.add(tempFolder
									+ rs.getFileName().substring(0, rs.getFileName().lastIndexOf(File.separator)));
						}
						// Source file names are relative to the project location, so the same
						// relative layout is rebuilt under tempFolder.
						copy(Utility.getRoutineProjectLocation(routine) + File.separator + rs.getFileName(),
								tempFolder + rs.getFileName());
					}

				}
			}
		}

		if (!isSQL) {
			createFolder(tempFolder + subfolder);
			// routine now holds the last element, so this connection name comes from the last
			// routine, while subfolder used the first.
			generatedFolders.add(tempFolder + "JavaSource" + File.separator + routine.getSchema().getDatabase().getRlCon().getName());
			generatedFolders.add(tempFolder + "JavaSource");
		}

		// copy the routine model
		copy(Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
				+ ((RLRoutine) obj[0]).getSchema().getDatabase().getRlCon().eResource().getURI().lastSegment(),
				tempFolder + ((RLRoutine) obj[0]).getSchema().getDatabase().getRlCon().eResource().getURI()
						.lastSegment());
		// These are the same model files, taken from the first routine, that createBuildSpTarget
		// names in sourceRLDBLoc, sourceRDBDBLoc and sourceRDBConLoc.
		copy(Utility.getRoutineProjectLocation((RLRoutine) obj[0]) + File.separator
				+ ((RLRoutine) obj[0]).getSchema().getDatabase().eResource().getURI().lastSegment(),
				tempFolder + ((RLRoutine) obj[0]).getSchema().getDatabase().eResource().getURI().lastSegment());
		if (!((RLRoutine) obj[0]).getSchema().getDatabase().getConnection().isEmpty()) {
			copy(Utility.getRoutineProjectLocation((RLRoutine) obj[0])
					+ File.separator
					+ ((RDBConnection) ((RLRoutine) obj[0]).getSchema().getDatabase().getConnection().get(0))
							.eResource().getURI().lastSegment(), tempFolder
					+ ((RDBConnection) ((RLRoutine) obj[0]).getSchema().getDatabase().getConnection().get(0))
							.eResource().getURI().lastSegment());
		}

		// Copied under the name tempFolder + ".options" that the properties file refers to through
		// exportDir.
		if (!traceoptionsfile.trim().equals("")) {
			copy(traceoptionsfile, tempFolder + ".options");
		}
	}

	/**
	 * Walks the vendor tree recursively, recreating folders and copying files; each call,
	 * including the recursive ones, records tempFolder + "vendors" again.
	 */
	private void copyVendorList(File[] list) {
		generatedFolders.add(tempFolder + "vendors");
		// A vendors folder that is not there (null) has nothing to copy.
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				// Assumes each listed path starts with vendorsDir plus one separator; vendorsDir
				// "/x/runtime" and "/x/runtime/a/b.jar" give the relative "a/b.jar" under
				// tempFolder.
				createFolder(tempFolder + list[i].getAbsolutePath().substring(vendorsDir.length() + 1));
				copyVendorList(new File(list[i].getAbsolutePath()).listFiles());
			} else {
				String targetFolder = tempFolder + list[i].getAbsolutePath().substring(vendorsDir.length() + 1);
				copy(list[i].getAbsoluteFile().toString(), targetFolder);
			}
		}
	}

	/**
	 * The folder is recorded even when it already exists; the result is true only when it did not
	 * exist beforehand, and the return value of mkdirs is not checked.
	 */
	private boolean createFolder(String folderName) {
		boolean result = false;
		generatedFolders.add(folderName);
		File folder = new File(folderName);
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
			result = true;
		}
		return result;
	}

	/**
	 * A target that is already in generatedFiles is skipped. Each target is therefore copied once,
	 * and every file that was produced is recorded for the caller. An IOException is logged and
	 * the target is not recorded. A jar that ExportUtility did not find (null) is not copied.
	 */
	private void copy(String sourceFileName, String targetFileName) {
		try {
			if (sourceFileName != null && !generatedFiles.contains(targetFileName)) {
				FileChannel source = new FileInputStream(sourceFileName).getChannel();
				FileChannel target = new FileOutputStream(targetFileName).getChannel();
				target.transferFrom(source, 0, source.size());
				source.close();
				target.close();
				generatedFiles.add(targetFileName);
			}
		} catch (IOException e) {
			ExportPlugin.getPlugin().writeLog(4, 0, e.getMessage(), e);
		}
	}

	/**
	 * Rebuilds the path with each separator doubled, for use in properties files on Windows.
	 * "C:\SQLLIB\java" becomes "C:\\SQLLIB\\java". Leading, trailing and repeated separators are
	 * dropped, and a path with no tokens, such as "" or "\", is returned unchanged.
	 */
	private String getFileString(String dir) {
		StringTokenizer t = new StringTokenizer(dir, File.separator);
		String result = "";
		while (t.hasMoreTokens()) {
			if (t.countTokens() > 1) {
				result += t.nextToken() + File.separator + File.separator;
			} else {
				result += t.nextToken();
			}
		}
		if (result.trim().length() == 0) {
			result = dir;
		}
		return result;
	}

	/**
	 * Only the two network-capable DB2 driver classes yield a port; any other driver, or a null or
	 * empty URL, gives "".
	 */
	public String getPortFromURL(String url, String jdbcDriverClass) {
		String port = "";
		if (url != null && url.length() > 0 && jdbcDriverClass != null) {
			if (jdbcDriverClass.equals("COM.ibm.db2.jdbc.net.DB2Driver")
					|| jdbcDriverClass.equals("com.ibm.db2.jcc.DB2Driver")) {
				if (url.lastIndexOf("/") != -1 && url.lastIndexOf("//") != -1 && url.lastIndexOf(":") != -1) {
					int start = url.indexOf("//") + 2;
					int end = url.indexOf("/", start);
					String authority = end != -1 ? url.substring(start, end) : url.substring(start);
					if (authority.lastIndexOf(":") != -1) {
						port = authority.substring(authority.lastIndexOf(":") + 1);
					}
				}
			}
		}
		return port;
	}
}
