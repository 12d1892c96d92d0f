package com.ibm.dbtools.db2.export.scriptgen;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.dbtools.db2.export.util.ExportServicesHandler;
import com.ibm.etools.outputview.OutputItem;
import com.ibm.etools.outputview.OutputViewAPI;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rdbschema.impl.SQLPrimitivesImpl;
import com.ibm.etools.rdbschemagen.IDDLContent;
import com.ibm.etools.rdbschemagen.RDBSchemagenPlugin;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.subuilder.core.model.ModelUtil;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;

/**
 * Main class for DB2 script generation for UDFs and/or Stored Procedures.
 * 
 */
public class DB2ScriptGen implements IDDLContent {
	public static final String copyright = "(c) Copyright Sample Holdings 2003."; //$NON-NLS-1$

	private static final int OK = 0;

	private static final int ERROR = -1;

	private RLUDF udf;

	private StringBuffer sb;

	private String sourceCode;

	/**
	 * Appears unused in the methods shown.
	 */
	private String dirWithSep = null;

	private OutputItem outItem;

	/**
	 * Statement terminator in the generated script; only its first character is printed after the
	 * connection comment and the disconnect line.
	 */
	private String separatorCharacters = "@"; //$NON-NLS-1$
	private PrintWriter out = null;
	private String targetFilename;
	
	protected String targetName;
	protected String targetDir;
	/**
	 * When true, the script omits the connection comment and the disconnect lines.
	 */
	protected boolean isScript = false;  // indicates whether the script goes into a script folder
	protected boolean isZip = false;
	protected boolean doDrop = false;
	private ArrayList generatedFiles;
	private String tempFolder;
	
	/**
	 * Holds the rewritten prefix of the CREATE header line until the line is written: by handleWord
	 * when the line is complete, else after the routine name.
	 */
	private String storeString = ""; //$NON-NLS-1$

	private boolean isFullyQualify = false;

	private boolean isDelimited = true;
	private StringTokenizer st;
	private String currentToken;
	private boolean routinesExported;
	/**
	 * Caches source availability per routine, so each routine's source is fetched at most once per
	 * export.
	 */
	private Hashtable hasSource;
	private ExportServicesHandler handler;

	public DB2ScriptGen() {
		routinesExported = false;
	}

	/**
	 * generates the DB2 script DDL for SQL routines and export it into a .sql
	 * file.
	 */
	public void genDB2ScriptForSQLRoutine(Collection routines, String targetName, String targetDir, boolean doDrop, boolean isScriptFolder, boolean isZip, ArrayList generatedFiles, String tempFolder) {
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
			ExportPlugin.getTraceManager().entering(getClass().getName(), "genDB2ScriptForSQLRoutine()"); //$NON-NLS-1$
		}
		this.targetName = targetName;
		this.targetDir = targetDir;
		this.isScript = isScriptFolder;
		this.isZip = isZip;
		this.doDrop = doDrop;
		this.generatedFiles = generatedFiles;
		this.tempFolder = tempFolder;

		// Resets the cache and the handler for each export call.
		hasSource = new Hashtable();
		handler = new ExportServicesHandler();

		Object[] rs = routines.toArray();
		
		// Default domain for the preference update in case no routine supplies one.
		SQLVendorType t = SQLVendorType.CLOUDSCAPE_V50_LITERAL;
		// The script is built first because this call also sets routinesExported, which decides
		// whether a file is written at all.
		String scriptCode = createRoutineScript(rs, true, false, true);

		if (routinesExported) {
			// On failure the error is already reported, and the method returns without the exit
			// trace.
			if (createPrintWriter(this.tempFolder + this.targetName, "sql") == ERROR) return;
			
			if (routines.size() > 0) {
				RLRoutine r = (RLRoutine) rs[0];
				// The header comment and the connection details come from the first routine only,
				// on the assumption that all routines share one database.
				t = r.getSchema().getDatabase().getDomain().getDomainType();
				out.println(generateComment(r)); //$NON-NLS-1$
				if (!isScript) {
					String dbName = r.getSchema().getDatabase().getName();
					String dbUser = (r.getSchema().getDatabase().getRlCon()).getUserid();
					if (dbUser == null || dbUser.trim().length() == 0) {
						// Falls back to the local OS user name when the connection has no user id.
						dbUser = System.getProperty("user.name");
					}
					Object[] catchArgs = { dbName, dbUser };
					out.println(ExportPlugin.getString("SCRIPT_CONNECTION_COMMENT", catchArgs)); //$NON-NLS-1$
					out.println(separatorCharacters.charAt(0));
				}
			}
		
			
				// Drops are written before the CREATE statements so that the script can be rerun
				// over existing routines; only the SQL routines, which the script recreates, are dropped.
				if (doDrop) {
					 // then add drop commands to script
					out.println(createDropScriptDDL(rs, true, false, true));
				}				
				out.println(scriptCode);
				if (!isScript) {
					// disconnect from DB2
					out.println(getDisconnectDDL());
					out.println(separatorCharacters.charAt(0));
				}
				
				out.close();
				generatedFiles.add(targetFilename);

				// Registers the written file's domain in the schema-generation preferences, so the
				// file is treated as DDL for that database type.
				IFile outFile2 = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(targetFilename.toString()));
				RDBSchemagenPlugin.getPlugin().getPreferenceContributor().updatePreferences(outFile2, t.getValue());
			
		}
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
			ExportPlugin.getTraceManager().exiting(getClass().getName(), "genDB2ScriptForSQLRoutine()"); //$NON-NLS-1$
		}

	}
	
	private int createPrintWriter(String targetName, String sourceFileName) {
		try {
			// Writes to targetName.ext, for example "/tmp/proc1" and "sql" give "/tmp/proc1.sql".
			out = new PrintWriter(new BufferedWriter(new FileWriter(targetName+"."+sourceFileName)));
			targetFilename = targetName+"."+sourceFileName;
		} catch (IOException e) {
			// Creating the writer is the only step in the try block, so out here can still refer
			// to the writer from an earlier call.
			if (out != null)
				out.close();
			outItem = new OutputItem(4, 20, "DDL", "123");
			OutputViewAPI.getInstance().showMessage(outItem, ExportPlugin.getString("EXPORT_MSG_FILE_CREATION_ERROR"), false);
			return ERROR;

		}		
		return OK;
	}

	public String createDropDDL(RLRoutine routine, boolean isFullyQualify, boolean isDelimited) {
		StringBuffer sb = new StringBuffer();

		// Only routines whose source is available get a drop statement.
		if (hasSource(routine, null, false)) {
			sb.append("DROP ");

		if (routine instanceof RLUDF)
			sb.append("FUNCTION ");
		else
			sb.append("PROCEDURE ");

			if (isFullyQualify) {
				// Adds quotes only when delimiting is requested and the name is not already
				// quoted.
				if (isDelimited && !isDelimited(routine.getSchema().getName())) {
					sb.append("\"");
					sb.append(routine.getSchema().getName());
					sb.append("\"");
				} else {
					sb.append(routine.getSchema().getName());
				}
				sb.append(".");
			}

			if (isDelimited && !isDelimited(routine.getName())) {
				sb.append("\"");
				sb.append(routine.getName());
				sb.append("\"");
			} else {
				sb.append(routine.getName());
			}
		sb.append(" (");
		// The parameter signature is included so the DROP picks the intended overload.
		sb.append(ModelUtil.getParameterSignature(routine, false, false));
		sb.append(")");
	}

		return sb.toString();
	}
	
	public String getDisconnectDDL()
	{
		return "-- CONNECT RESET"; //$NON-NLS-1$
	}

	/**
	 * A database expands to the routines of all its schemas, a schema to its own routines, and a
	 * routine to itself. Any other object gives null.
	 */
	private Object[] getRoutines(Object object) {
		if (object instanceof RDBDatabase) { // if database is set, all the routines
			// for all the schemas of this
			// database
			StringBuffer sb = new StringBuffer();
			RDBDatabase db = (RDBDatabase) object;
			Iterator itSchemas = db.getSchemata().iterator();
			Vector routines = new Vector();
			while (itSchemas.hasNext()) {
				RDBSchema schema = (RDBSchema) itSchemas.next();
				EList rs = schema.getRoutines();
				for (int i = 0; i < rs.size(); i++) {
					routines.add(rs.get(i));
				}
			}
			return routines.toArray();
		} else if (object instanceof RDBSchema) { // if schema is set, all the
			// routines for schema
			RDBSchema schema = (RDBSchema) object;
			EList rs = schema.getRoutines();
			return rs.toArray();
		} else if (object instanceof RLRoutine) {
			//only a single routine selected
			Object[] routines = {object};
			return routines;
		}
		return null;
	}

	/**
	 * With doOutputView set, only SQL-language routines get a DROP; otherwise every non-null
	 * routine does. Each DROP is followed by the separator.
	 */
	private String createDropScriptDDL(Object[] rs, boolean isFullyQualify, boolean isDelimited, boolean doOutputView) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rs.length; i++) {
			if (rs[i] != null && doOutputView) {
				RLRoutine r = (RLRoutine) rs[i];
				if (r.getLanguage().equalsIgnoreCase("SQL")) //$NON-NLS-1$
				{
				String temp = createDropDDL(r, isFullyQualify, isDelimited);
				if (!temp.trim().equals("")) {
					sb.append(getLineSeparator());
					sb.append(temp);
					sb.append(getLineSeparator());
					sb.append(separatorCharacters);
				}
			}
			} else if (rs[i] != null) {
				RLRoutine r = (RLRoutine) rs[i];
				String temp = createDropDDL(r, isFullyQualify, isDelimited);
				if (!temp.trim().equals("")) {
					sb.append(getLineSeparator());
					sb.append(createDropDDL(r, isFullyQualify, isDelimited));
					sb.append(getLineSeparator());
					sb.append(separatorCharacters);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Gets generate DROP DDL for Routines under a DB2 db/schema
	 */
	public String getGenerateDropDDL(Object object, boolean isFullyQualify, boolean isDelimited) {
		StringBuffer sb = new StringBuffer();
		// A null result from getRoutines makes createDropScriptDDL throw on rs.length.
		sb.append(createDropScriptDDL(getRoutines(object), isFullyQualify, isDelimited, true));
		return sb.toString();
	}

	// Implementation of IDDLContent
	public String getGenerateDDL(Object object, boolean isFullyQualify, boolean isDelimited) {

		StringBuffer sb = new StringBuffer();
		sb.append(createRoutineScript(getRoutines(object), isFullyQualify, isDelimited, false));

		return sb.toString();
	}

	public String createRoutineScript(Object[] rs, boolean isFullyQualify, boolean isDelimited, boolean doOutputView) {
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
			ExportPlugin.getTraceManager().entering(getClass().getName(), "createRoutineScript()"); //$NON-NLS-1$
		}
		outItem = null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rs.length; i++) {
			if (rs[i] != null) {
				RLRoutine r = (RLRoutine) rs[i];
				if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINEST)) { //$NON-NLS-1$
					ExportPlugin.getTraceManager().logp(Level.FINEST, getClass().getName(), "createRoutineScript()", "\nCreating script for ...routine = {0}", r); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Only SQL-language routines are emitted; others are silently skipped.
				if (r.getLanguage().equalsIgnoreCase("SQL")) //$NON-NLS-1$
				{
					if (doOutputView) {
					
						String identification = r.getTitleBarUniqueIdentifier();
						identification += "("+ ModelUtil.getParameterSignature(r, true, true) + ")";
						String routineName = r.getName();
						outItem = new OutputItem(1, 37, routineName, identification);
						OutputViewAPI.getInstance().addOutputItem(outItem, false);

						// We need to get the source if we don't have source.
					}
					// Output item status codes: 5 while fetching, 2 on success, 4 on failure.
					if (hasSource(r, outItem, doOutputView)) {
						List rsList = r.getSource();
						Iterator iter = rsList.iterator();
						while (iter.hasNext()) {
							RLSource s = (RLSource) iter.next();
							String sourceCode = s.getBody();
							// These set the instance flags that handleWord reads during the
							// rewrite.
							setFullyQualify(isFullyQualify);
							setDelimiter(isDelimited);
							if (sourceCode != null) {
								String schemaName = r.getSchema().getName();
								String spName = r.getName();
								sb.append(getLineSeparator());
								sb.append(getLineSeparator());
								handleQualifyAndDelimiter(sourceCode, r, sb);
								sb.append(getLineSeparator());
								sb.append(separatorCharacters);
							}
						}
						if (doOutputView) {
							OutputViewAPI.getInstance().updateStatus(outItem, 2, true);
							OutputViewAPI.getInstance().showMessage(outItem, ExportPlugin.getString("EXPORT_SUCCESS", new Object[] { r.getName()}), true);
						}						
					} else {
						if (doOutputView) {
							OutputViewAPI.getInstance().updateStatus(outItem, 4, true);
							OutputViewAPI.getInstance().showMessage(outItem, 
								ExportPlugin.getString("EXPORT_FAILURE", new Object[] { r.getName()}), true);
						}						
					}
				}
			}
		}
		// A whitespace-only result counts as nothing exported, and the caller then writes no file.
		if (sb.toString().trim().equals("")) {
			// nothing was generated
			routinesExported = false;
		} else {
			// at least one routine was generated
			routinesExported = true;					
		}
		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
		 	ExportPlugin.getTraceManager().exiting(getClass().getName(), "createRoutineScript()"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * @see com.ibm.etools.rdbschemagen.IDDLContent#setFullyQualify(boolean)
	 */
	public void setFullyQualify(boolean val) {
		isFullyQualify = val;

	}

	/**
	 * @see com.ibm.etools.rdbschemagen.IDDLContent#setDelimiter(boolean)
	 */
	public void setDelimiter(boolean val) {
		isDelimited = val;
	}

	private final int TYPE_NORMAL = 1;

	private final int TYPE_SCHEMA = 2;

	private final int TYPE_DOT = 3;

	private final int TYPE_PROCEDURE = 4;

	// added for FUNCTION case as well
	private final int TYPE_FUNCTION = 5;
	

	/**
	 * Consumes wd from the start of the current line, appending the quoted or qualified form to
	 * storeString. A missing schema or dot is inserted when qualifying. Any other missing word
	 * throws, which aborts the rewrite of this routine. Once the line is exhausted, or reaches a
	 * comment or the parameter list "(", the buffered prefix plus the rest of the line is flushed
	 * and the next line is loaded. The match is a case-insensitive prefix test; a schema matches
	 * only where a dot or the end of the line follows it, so a routine "ABC" of schema "AB" keeps
	 * its name.
	 */
	private void handleWord(String wd, int type, StringBuffer sb) throws Exception {
		if (currentToken.toUpperCase().startsWith(wd.toUpperCase()) && (type != TYPE_SCHEMA
				|| currentToken.substring(wd.length()).trim().startsWith(".") || currentToken.length() == wd.length())) {
			if (type == TYPE_NORMAL) {
				storeString += (wd + " "); //$NON-NLS-1$
			} else if (type == TYPE_SCHEMA) {

				if (isFullyQualify) {
					if (isDelimited && !isDelimited(wd)) {
						storeString += ("\"" + wd + "\""); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						storeString += (wd);
					}

				}
			} else if (type == TYPE_DOT) {
				if (isFullyQualify)
					storeString += (wd);
			} else if (type == TYPE_PROCEDURE) {
				if (isDelimited && !isDelimited(wd))
					storeString += ("\"" + wd + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
				else
					storeString += (wd + " ");
			} else if (type == TYPE_FUNCTION) {
				if (isDelimited && !isDelimited(wd))
					storeString += ("\"" + wd + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
				else
					storeString += (wd + " ");
			}
			currentToken = currentToken.substring(wd.length()).trim();
 		} else if (type == TYPE_SCHEMA) {
			if (isFullyQualify) {
				// This path does not check whether the schema name is already quoted.
				if (isDelimited)
					storeString += ("\"" + wd + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				else
					storeString += wd;
				}
		} else if (type == TYPE_DOT) {
			if (isFullyQualify)
				storeString += ("."); //$NON-NLS-1$
		} else {
			throw new Exception();
		}
		// Flushes the header line once the routine name is followed by "(", or when the line ends
		// or a comment starts. Later words then continue on the next line.
		if (currentToken.startsWith("--") || currentToken.equals("") || ((type == TYPE_PROCEDURE) && currentToken.startsWith("(")) || ((type == TYPE_FUNCTION) && currentToken.startsWith("("))) {
			sb.append(storeString + currentToken + getLineSeparator());
			storeString = "";
			if (st.hasMoreTokens())
				currentToken = st.nextToken().trim();
			else
				currentToken = "";
			handleComments(sb);
		}

	}

	private boolean isDelimited(String word)
	{
		boolean result = false;
		// A name counts as already delimited only when it is wrapped in double quotes after
		// trimming.
		if (word.trim().startsWith("\"") && word.trim().endsWith("\"")) result = true;
		return result;
	}
	
	private void handleComments(StringBuffer sb) {
		while (currentToken.startsWith("--")) {
			sb.append(currentToken + getLineSeparator());
			if (st.hasMoreTokens()) {
				currentToken = st.nextToken().trim();
			} else {
				// no more lines, stop after the last comment
				currentToken = "";
			}
		}

	}

	private void handleQualifyAndDelimiter(String sourceCode, RLRoutine r, StringBuffer sb) {
		String schemaName = r.getSchema().getName();
		String spName = r.getName();
		int start = sb.length();
		// Empty lines vanish because consecutive break characters form one delimiter, so the
		// output's line structure can differ from the source.
		st = new StringTokenizer(sourceCode.trim(), "\n\r", false); //$NON-NLS-1$
		if (!st.hasMoreTokens())
			return;
		currentToken = st.nextToken().trim();
		// Leading comment lines are copied through unchanged before the CREATE keyword is matched.
		handleComments(sb);
			
			
		try {
			handleWord("CREATE", TYPE_NORMAL, sb);
			if (r instanceof RLStoredProcedure) {
				handleWord("PROCEDURE", TYPE_NORMAL, sb);
			} else if (r instanceof RLUDF) {
				handleWord("FUNCTION", TYPE_NORMAL, sb);
			}

			// For procedure, the following cases needs to be checked.//
			// schemaName-DOTRoutineName VERSION
			// schemaName-DOTRoutineName VERSION(
			// schemaName-DOTRoutineName(
			// schemaName-DOTRoutineName (
			// schemaName-DOT RoutineName VERSION
			// schemaName-DOT RoutineName VERSION(
			// schemaNameDOT RoutineName(
			// schemaNameDOT RoutineName (

			handleWord(schemaName, TYPE_SCHEMA, sb);
			// The routine name always goes through the TYPE_PROCEDURE handling, including for
			// functions; TYPE_FUNCTION is never passed here.
			handleWord(".", TYPE_DOT, sb); //$NON-NLS-1$
			handleWord(spName, TYPE_PROCEDURE, sb);
			

		} catch (Exception e) {

			// On a header mismatch (a name that the source delimits, for one) the routine's source
			// is written as it stands, in place of the part already rewritten.
			ExportPlugin.getPlugin().writeLog(4, 0,e.getMessage(),e);
			sb.setLength(start);
			sb.append(sourceCode.trim() + getLineSeparator());
			storeString = "";
			return;
		}

		// A header line not yet flushed (the name followed by a clause other than "(") is written
		// with its rewritten prefix.
		sb.append(storeString + currentToken + getLineSeparator());
		storeString = "";
		// The remaining lines are copied untrimmed, unlike the header lines.
		while (st.hasMoreTokens()) {
			currentToken = st.nextToken();
			sb.append(currentToken + getLineSeparator());
		}

	}

	private String generateComment(RLRoutine r) { //$NON-NLS-1
		Date current = new Date();
		int domainType = r.getSchema().getDatabase().getDomain().getDomainType().getValue();
		return "-- Generated on " + current + " for " + SQLPrimitivesImpl.getRenderedDomainName(domainType)//$NON-NLS-2$
				+ getLineSeparator();
	}

	private String getLineSeparator() {
		return System.getProperties().getProperty("line.separator"); //$NON-NLS-1$
	}

	/**
	 * The outcome is cached even when fetching fails, so a failed routine is not retried within
	 * this generator's cached lifetime.
	 */
	private boolean hasSource(RLRoutine r, OutputItem outItem, boolean doOutputView) {
		if (hasSource == null)
			hasSource = new Hashtable();
		if (handler == null)
			handler = new ExportServicesHandler();
		boolean result;
		if (hasSource.containsKey(r))
			result = ((Boolean) hasSource.get(r)).booleanValue();
		else {
			if (Utility.needToGetSource(r)) {
				// The source has to be fetched first; show the progress
				// in the output view if requested.
				if (doOutputView) {
					OutputViewAPI.getInstance().updateStatus(outItem, 5, true);
				}
				result = handler.getSource(r, outItem, doOutputView);
			} else {
				result = true;
			}
			hasSource.put(r, Boolean.valueOf(result));
		}
		return result;

	}

}
