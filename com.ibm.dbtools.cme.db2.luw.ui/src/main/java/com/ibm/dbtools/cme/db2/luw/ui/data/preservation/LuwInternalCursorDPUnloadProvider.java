/*
 * Produces the DB2 LUW change commands that preserve a table's data inside the database through a
 * shadow table. For ordinary entries, getDataUnloadCommand renames the source table to the shadow
 * name, and getInternalDPUndoCommand renames it back. For alter-type entries, it instead creates
 * the shadow table LIKE the source and fills it with a LOAD from a cursor declared over the unload
 * query. Each command is written as script text and parsed through GenDataPrersrvCmdsMetadata
 * using the entry's vendor and version. The entry and the options must be set before the getters
 * run; setting either one drops the cached unload command so it is rebuilt.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.osgi.util.NLS;

public class LuwInternalCursorDPUnloadProvider extends DataUnloadCommandProvider {

	/**
	 * The extension ID of this command provider
	 */
	public static String EXTENSION_ID = "INTERNALCURSOR"; //$NON - NLS -1$
	/**
	 * Cached unload command; reset() clears it, and alter entries replace it on every
	 * getDataUnloadCommand call.
	 */
	private ChangeCommand m_internalDPCommand;
	/**
	 * Cached undo command; reset() never clears it, so once built it stays until
	 * setDataUndoCommand replaces it.
	 */
	private ChangeCommand m_internalDPUndoCommand;
	private Properties m_commandOptions;
	private DataPreservationEntryInfo m_entry;
	/**
	 * Holds the unload query; created lazily by getUnloadQueryEditor and kept while the same entry
	 * stays set.
	 */
	private UnloadQueryEditor m_sqlQueryEditor;
	/**
	 * Set by getInternalDPUndoCommand and getDataUnloadCommand; getShadTableDropCommand reads it,
	 * so one of those must run first.
	 */
	private SQLTablePKey shadPKey;
	/**
	 * Key list given to a newly created query editor: the source key for alter entries, the shadow
	 * key otherwise.
	 */
	ArrayList pkeys;
	/**
	 * Model that getShadTableDropCommand searches for the shadow table; set only through
	 * setSourceDB.
	 */
	private Database sourceDB;

	public String getExtensionID() {
		return EXTENSION_ID;
	}

	public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
		// A new entry gets a new query editor; the same entry keeps its editor and query clause.
		if (p_entry != m_entry)
			m_sqlQueryEditor = null;
		m_entry = p_entry;
		// Any cached unload command belonged to the earlier entry, so it is dropped.
		reset();
	}

	private void reset() {
		m_internalDPCommand = null;
	}

	public ChangeCommand getInternalDPUndoCommand() {

		PKey sourcepKey = m_entry.getSourceTablePKey();
		shadPKey = m_entry.getShadowTablePKey();
		if (sourcepKey != null) {
			// Built at most once; with no source key, whatever setDataUndoCommand stored, possibly
			// null, is returned.
			if (m_internalDPUndoCommand == null) {
				setToDefaultInternalDPUndoCommand((SQLTablePKey) sourcepKey, shadPKey);
			}
		}
		return m_internalDPUndoCommand;
	}

	public ChangeCommand getDropForUndoAlter() {
		SQLTablePKey sourcepKey = m_entry.getSourceTablePKey();
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		// A ';' terminator is replaced with '!'; the same terminator ends the DROP statement,
		// so the two must match.
		if (terminator == ';') {
			terminator = '!';
		}
		// The script opens with a ScriptOptions line declaring the terminator, followed by "DROP
		// TABLE schema.name!" when the default terminator is ';', with each part passed through
		// delimitedIdentifier.
		String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"" + "/>" + "\n";
		cmdStr += "DROP TABLE " + ModelPrimitives.delimitedIdentifier(sourcepKey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(sourcepKey.getName()) + terminator;
		ChangeCommand TbDropCommand = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(),
				m_entry.getDataCommandContext().getVersion(), cmdStr);
		return TbDropCommand;
	}

	/**
	 * Builds "CREATE TABLE shadow LIKE source" so the shadow table gets the source's columns; the
	 * cast assumes the parser yields a LuwLpgSQLChangeCommand.
	 */
	private ChangeCommand genCreateforAlterInDo(SQLTablePKey sourcepKey, SQLTablePKey shadPkey) {
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		if (terminator == ';') {
			terminator = '!';
		}
		String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"" + "/>" + "\n";
		cmdStr += "CREATE TABLE ";
		cmdStr += ModelPrimitives.delimitedIdentifier(shadPkey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(shadPkey.getName());
		cmdStr += " LIKE " + ModelPrimitives.delimitedIdentifier(sourcepKey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(sourcepKey.getName()) + terminator;
		LuwLpgSQLChangeCommand internalDPcmd = (LuwLpgSQLChangeCommand) GenDataPrersrvCmdsMetadata.parseCmdStr(
				m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr);

		return internalDPcmd;
	}

	protected CompositeChangeCommand getLoadWithCursorCommand(SQLTablePKey pkey, SQLTablePKey shadTblPkey) {
		// The shadTblPkey argument is not used; the shadow key is read again from the entry.
		SQLTablePKey shadPkey = m_entry.getShadowTablePKey();
		String cursorName = "CURSOR";

		if (shadPkey != null) {
			// The cursor name is the first 12 characters of the shadow name plus "_CURSOR", e.g.
			// "SHAD_EMPLOYEE_DATA" gives "SHAD_EMPLOYE_CURSOR", while "SHAD_T" gives
			// "SHAD_T_CURSOR".
			if (shadPkey.getName().length() > 12) {
				cursorName = shadPkey.getName().substring(0, 12) + "_CURSOR";
			} else {
				cursorName = shadPkey.getName() + "_CURSOR";
			}
		}
		pkeys = new ArrayList();
		pkeys.add(pkey);
		// A new editor is built from the source key only when none is cached; a cached editor
		// keeps its earlier keys and query.
		m_sqlQueryEditor = getUnloadQueryEditor(pkeys);

		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		// The DECLARE uses the raw default terminator and has no ScriptOptions line, because
		// getChangeList parses it apart from the LOAD.
		String declareStr = "DECLARE " + cursorName + " CURSOR FOR " + m_sqlQueryEditor.getQueryClause();
		String cmdStr1 = declareStr + terminator;
		String cmdStr2 = "LOAD FROM ";
		cmdStr2 += cursorName + " OF CURSOR";
		String modifiedByValue = " MODIFIED BY ";
		// check for IDENTITY
		if (1 == m_entry.getType() || 2 == m_entry.getType()) {
			if (m_entry.isSourceIdentity() && GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()) {
				// The indexOf check adds " MODIFIED BY " only when it is not already present, so
				// modifiers share one clause.
				if (cmdStr2.indexOf(modifiedByValue) == -1) {
					cmdStr2 += " " + modifiedByValue + " ";
				}
				cmdStr2 += " IDENTITYOVERRIDE";
			}
		} else {
			if (m_entry.isTargetIdentity()) { // check for IDENTITY in target table
				// When the data lacks identity values, IDENTITYMISSING is added only for GENERATED
				// BY DEFAULT; when they are present, IDENTITYOVERRIDE is added only for GENERATED
				// ALWAYS; otherwise no modifier is added.
				if (m_entry.isInputDataFileMissingIDentityValue()) {
					if (m_entry.getGenerationType() == GenerateType.DEFAULT_GENERATED) {
						// data file is missing identity values
						if (cmdStr2.indexOf(modifiedByValue) == -1) {
							cmdStr2 += " " + modifiedByValue + " ";
						}
						cmdStr2 += " IDENTITYMISSING";

					}
				} else if (GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()) {
					// identity values exist in the data file and must override generated ones
					if (cmdStr2.indexOf(modifiedByValue) == -1) {
						cmdStr2 += " " + modifiedByValue + " ";
					}
					cmdStr2 += " IDENTITYOVERRIDE";
				}
			}
		}
		cmdStr2 += " INSERT INTO ";
		cmdStr2 += ModelPrimitives.delimitedIdentifier(shadPkey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(shadPkey.getName());
		// m_commandOptions must be set; with COPY=YES, the load copy goes to the quoted directory
		// of the data file.
		String copyOption = m_commandOptions.getProperty("COPY");
		if ("YES".equals(copyOption)) {
			String copyDirectory = LuwDataPreservationHelper.quoteFileLocation(getCopyFileLocation());
			cmdStr2 += " COPY YES TO " + copyDirectory + " ";
		}

		List<ChangeCommand> declareCmd = GenDataPrersrvCmdsMetadata.getChangeList(m_entry.getDataCommandContext()
				.getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr1);
		// Only the first parsed DECLARE statement is used; if it is missing, the combined text is
		// logged and null is returned.
		if (declareCmd != null && declareCmd.get(0) != null) {
			LuwDB2LoadChgCommand loadcmd = (LuwDB2LoadChgCommand) GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry
					.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr2);
			if (declareCmd != null && loadcmd != null) {
				// DECLARE is added before LOAD because the load reads from the cursor that
				// statement declares.
				LuwDB2LoadCompositeChangeCommand internalCursorCommand = new LuwDB2LoadCompositeChangeCommand();
				internalCursorCommand.addChangeCommand(declareCmd.get(0));
				internalCursorCommand.addChangeCommand(loadcmd);
				return internalCursorCommand;
			}
		} else {
			String cmdStr = cmdStr1 + cmdStr2;
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
					cmdStr));
		}
		return null;
	}

	/**
	 * Returns the data file's directory with its trailing separator, checking backslash before
	 * slash: "C:\data\t.del" gives "C:\data\" and "/home/u/t.del" gives "/home/u/". A null path,
	 * no separator or COPY other than YES gives "".
	 */
	protected String getCopyFileLocation() {
		String copyOption = m_commandOptions.getProperty("COPY");
		String copyLoc = "";

		String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
		if (datafileLoc != null && "YES".equals(copyOption)) {
			int idx = datafileLoc.lastIndexOf("\\");
			if (idx == -1) {
				idx = datafileLoc.lastIndexOf("/");
				if (idx != -1) {
					copyLoc = datafileLoc.substring(0, idx + 1);
				}
			} else {
				copyLoc = datafileLoc.substring(0, idx + 1);
			}
		}
		return copyLoc;
	}

	public ChangeCommand getDataUnloadCommand() {
		PKey sourcepKey = m_entry.getSourceTablePKey();
		shadPKey = m_entry.getShadowTablePKey();
		// Alter entries get a fresh CREATE plus LOAD composite on each call; if the load command
		// is null, the field keeps its previous value.
		if ((sourcepKey != null) && (((DataPreservationEntry) m_entry).getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) {
			ChangeCommand createCmd = (LuwLpgSQLChangeCommand) genCreateforAlterInDo((SQLTablePKey) sourcepKey, shadPKey);
			ChangeCommand loadCmd = getLoadWithCursorCommand((SQLTablePKey) sourcepKey, shadPKey);
			if (loadCmd != null) {
				m_internalDPCommand = new CompositeChangeCommand();
				((CompositeChangeCommand) m_internalDPCommand).addChangeCommand(createCmd);
				((CompositeChangeCommand) m_internalDPCommand).addChangeCommand(loadCmd);
			}
		} else {
			if (sourcepKey != null) {
				// Other entries reuse the cached rename until reset() or setDataUnloadCommand
				// clears it.
				if (m_internalDPCommand == null) {
					setToDefaultInternalDPUnloadCommand((SQLTablePKey) sourcepKey, shadPKey);
				}
			}
		}
		return m_internalDPCommand;
	}

	public ChangeCommand getShadTableDropCommand() {
		// Needs shadPKey from an earlier getter and sourceDB from setSourceDB.
		Table table = (Table) shadPKey.find(sourceDB);
		LuwDropTableCommand dropCmd = new LuwDropTableCommand(table);
		return dropCmd;
	}

	public void setDataUnloadCommand(ChangeCommand internalDPcmd) {
		m_internalDPCommand = internalDPcmd;
	}

	public void setDataUndoCommand(ChangeCommand internalDPUndocmd) {
		m_internalDPUndoCommand = internalDPUndocmd;
	}

	public String getSQLQueryClause() {
		// getDataUnloadCommand is called for its side effect of setting pkeys and the editor; with
		// no command the result is "".
		if (getDataUnloadCommand() != null) {
			return getUnloadQueryEditor(pkeys).getQueryClause();
		}
		return "";
	}

	private UnloadQueryEditor getUnloadQueryEditor(Collection pkeys) {
		// The editor is created from the keys passed on the first call only; later arguments are
		// ignored until the field is cleared.
		if (m_sqlQueryEditor == null) {
			m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
		}
		return m_sqlQueryEditor;
	}

	private void setToDefaultInternalDPUnloadCommand(SQLTablePKey sourcepKey, SQLTablePKey shadPkey) {
		pkeys = new ArrayList();
		// The field shadPKey fills the key list, while the parameter names the rename target;
		// getDataUnloadCommand passes the same key as both.
		pkeys.add(shadPKey);
		m_sqlQueryEditor = getUnloadQueryEditor(pkeys);

		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		if (terminator == ';') {
			terminator = '!';
		}
		String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"" + "/>" + "\n";
		cmdStr += "RENAME TABLE " + ModelPrimitives.delimitedIdentifier(sourcepKey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(sourcepKey.getName());
		// The new name is written without a schema.
		cmdStr += " TO " + ModelPrimitives.delimitedIdentifier(shadPkey.getName()) + terminator;
		ChangeCommand cmd1 = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry
				.getDataCommandContext().getVersion(), cmdStr);
		if (cmd1 == null) {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
					cmdStr));
		}
		// A null result is stored too, so the next getDataUnloadCommand tries to build it again.
		setDataUnloadCommand(cmd1);
	}

	private void setToDefaultInternalDPUndoCommand(SQLTablePKey sourcepKey, SQLTablePKey shadPkey) {
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		if (terminator == ';') {
			terminator = '!';
		}
		String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"" + "/>" + "\n";
		cmdStr += "RENAME TABLE " + ModelPrimitives.delimitedIdentifier(shadPkey.getSchema()) + "."
				+ ModelPrimitives.delimitedIdentifier(shadPkey.getName());
		// Reverses the unload rename, turning the shadow table back into the source name; stored
		// only when parsing succeeds.
		cmdStr += " TO " + ModelPrimitives.delimitedIdentifier(sourcepKey.getName()) + terminator;
		ChangeCommand internalDPUndocmd = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext()
				.getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr);
		if (internalDPUndocmd != null) {
			setDataUndoCommand(internalDPUndocmd);
		} else {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
					cmdStr));
		}
	}

	/**
	 * @return the data file format, DEL when none is set
	 */
	@Override
	public String getDataFileType() {
		// Reads the FILE_FORMAT option, so setCommandOptions must have been called first.
		String fileType = m_commandOptions.getProperty("FILE_FORMAT"); //$NON - NLS -1$
		if (fileType == null) {
			fileType = "DEL"; //$NON - NLS -1$
		}
		return fileType;
	}

	@Override
	public Properties getCommandOptions() {
		return m_commandOptions;
	}

	public void resetSQLQueryClauseToDefault() {
		if (m_sqlQueryEditor != null) {
			// Restores the editor's default query through setSQLQueryClause, which also passes it
			// on to the load provider.
			setSQLQueryClause(getUnloadQueryEditor(pkeys).getDefaultQueryString());
		}
	}

	public void setCommandOptions(Properties options) {
		m_commandOptions = options;
		// New options invalidate the cached unload command, so the next getDataUnloadCommand
		// rebuilds it.
		reset();
	}

	public LUWColumn[] getColumnsInUnloadCommand(Database dbModel) {
		// Columns come from the editor's selection, resolved against dbModel with the entry's
		// shadow prefix; every element must be an LUWColumn for the array cast.
		List selectColumns = getUnloadQueryEditor(pkeys).getColumnsSelected(dbModel,
				m_entry.getShadowTbPrefix());
		return (LUWColumn[]) selectColumns.toArray(new LUWColumn[selectColumns.size()]);
	}

	public void setSQLQueryClause(String query) {
		// An editor must already exist. The query is updated and the cached command dropped, then
		// the same query goes to the entry's load provider, whose getDataLoadCommand is called
		// with its result discarded.
		m_sqlQueryEditor.setQueryClause(query);
		reset();
		m_entry.getDataLoadProvider().setSQLQueryClause(query);
		m_entry.getDataLoadProvider().getDataLoadCommand();
	}

	@Override
	public boolean isInternalDataPreservation() {
		return true;
	}

	public void setSourceDB(Database db) {
		sourceDB = db;
	}

	/**
	 * Returns the copyright string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 \u00a9 Copyright Example Software Corp. 2005, 2010." //$NON - NLS -1$
				+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Corp."; //$NON - NLS -1$
	}

	public boolean isSupported(ChangeList p_chgCmds, Database p_basedb, DataPreservationEntry[] p_DPEntries) {
		// Supported unless the helper reports that a table is moved to a different table space by
		// the change commands.
		return !LuwDataPreservationHelper.isTblMovedToDiffTBSpace(p_chgCmds, p_basedb, p_DPEntries);

	}
}
