/*
 * Makes the LUW change-list provider work for version 9 by repeating each parse route with the v9
 * CMELuwParserManager and LuwReverseEngineerToChangeListVisitorV9 in place of the base ones. The
 * inherited shorter ddlToChangeList and cmdToChangeList overloads call the overloads redefined
 * here, so they also take the v9 path. The two factory overrides make the inherited
 * modelToChangeList and getDifferences build v9 optimising and generating visitors, while
 * comparison and dependency sorting stay as in the base class. Progress uses
 * IProgressMonitor.UNKNOWN with the v9 progress label.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.db2.luw.core.re.v9.LuwReverseEngineerToChangeListVisitorV9;
import com.ibm.db.models.db2.luw.commands.LuwCommands;
import com.ibm.db.parsers.db2.luw.cmd.LuwDB2CmdParserManager;
import com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWChangeListProvider;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdGenBeanVisitor;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdOptModelVisitor;
import com.ibm.dbtools.cme.db2.luw.core.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * LUW v9 Change List provider.
 */
public class LuwChangeListProviderV9 extends LUWChangeListProvider
{

	/**
	 * Returns a fixed licence notice string; being static, it hides rather than overrides the base
	 * method.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	
	/**
	 * @see com.ibm.dbtools.cme.db2.luw.core.fe.LUWChangeListProvider#ddlToChangeList(java.io.Reader, java.lang.String, com.ibm.dbtools.changecmd.ChangeList, char, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void ddlToChangeList(Reader p_ddlInput, String p_sourceName, ChangeList p_Result, char p_stmtTerminator, IProgressMonitor p_monitor) {
        // Set result
        ChangeList result = (p_Result == null) ? new ChangeList() : p_Result;
		
        // The definition comes from the plug-in defaults, not from this provider's configured
        // vendor and version.
        DatabaseDefinition definition = RDBCorePlugin.getDefault()
		.getDatabaseDefinitionRegistry().getDefinition(
				CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(),
				CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());

		try {
			// Unknown total, so the monitor shows indeterminate progress; p_monitor must not be
			// null.
			p_monitor.beginTask(IAManager.LuwChangeListProviderV9_BuildCommandProgress, IProgressMonitor.UNKNOWN);

			// The v9 parser singleton is configured here, separate from the base parser manager's
			// singleton.
			CMELuwParserManager.INSTANCE.setDatabaseDefinition(definition);
			EList stmts = CMELuwParserManager.INSTANCE.makeAST(p_ddlInput, p_sourceName, p_stmtTerminator, false);

			if (stmts != null) {

				// Built with the terminator so statements it records use the same separator as the
				// input.
				LuwReverseEngineerToChangeListVisitorV9 clBuilder = new LuwReverseEngineerToChangeListVisitorV9(p_stmtTerminator);
				clBuilder.setChangeList(result);
				clBuilder.visit(stmts);
			}

		} catch (IOException e) {
			// The IOException is wrapped because the method declares no checked exceptions.
			e.printStackTrace();
			throw new ChangeManagerException(e);
		} catch (ParserRuntimeException e) {
			// Passed on unwrapped so callers can tell parse errors apart from I/O failures.
			throw e;
		} finally {
			// Ends the task on every path, matching beginTask above.
			p_monitor.done();
		}
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.core.fe.LUWChangeListProvider#ddlToChangeList(java.lang.String, com.ibm.dbtools.changecmd.ChangeList, char, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void ddlToChangeList(String p_ddlString, ChangeList p_Result, char p_stmtTerminator, IProgressMonitor p_monitor) {
		// Get model
		DatabaseDefinition definition = RDBCorePlugin.getDefault()
		.getDatabaseDefinitionRegistry().getDefinition(
				CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(),
				CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());

		try {
			// Set the task name & total count
			p_monitor.beginTask(IAManager.LuwChangeListProviderV9_BuildCommandProgress, IProgressMonitor.UNKNOWN);

			CMELuwParserManager.INSTANCE.setDatabaseDefinition(definition);
			// The String overload parses directly from text, with no source name.
			EList stmts = CMELuwParserManager.INSTANCE.makeAST(p_ddlString, p_stmtTerminator, false);

			if (stmts != null) {
				// Build change list
				LuwReverseEngineerToChangeListVisitor clBuilder = new LuwReverseEngineerToChangeListVisitorV9(p_stmtTerminator);
				// The caller's list is used as given; no new list is made for null here.
				clBuilder.setChangeList(p_Result);
				clBuilder.visit(stmts);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new ChangeManagerException(e);
		} catch (ParserRuntimeException e) {
			throw e;
		} finally {
			p_monitor.done();
		}
	}
	
	/**
	 * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#parseTreeToChangeList(EList, ChangeList, char, IProgressMonitor)
	 */
	@Override
	public void parseTreeToChangeList(EList p_parseTree, ChangeList p_ChangeList, char p_StatementTerminator, IProgressMonitor p_monitor) {
		try {
			// Set the task name & total count
			p_monitor.beginTask(IAManager.LuwChangeListProviderV9_BuildCommandProgress, IProgressMonitor.UNKNOWN);

			// The terminator is set after construction because this constructor takes none, and it
			// must be set before the visit.
			LuwReverseEngineerToChangeListVisitorV9 chFactory = new LuwReverseEngineerToChangeListVisitorV9();
			chFactory.setStatementTerminator(p_StatementTerminator);
			chFactory.setChangeList(p_ChangeList);
			// The given tree is walked directly with the v9 visitor; nothing is parsed.
			chFactory.visit(p_parseTree);

		} finally {
			p_monitor.done();
		}
	}

	/*
	 * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#cmdToChangeList(java.io.Reader, java.lang.String, com.ibm.dbtools.changecmd.ChangeList)
	 */
	@Override
	public void cmdToChangeList(Reader p_cmdReader, String p_filename, ChangeList p_Result, char p_stmtTerminator) {
		// Set result
		ChangeList result = (p_Result == null) ? new ChangeList() : p_Result;

		try {
			// Parsed with the shared command parser; only the visitor that follows is v9-specific.
			LuwCommands commands = LuwDB2CmdParserManager.makeAST(p_cmdReader,
					p_filename, p_stmtTerminator, true);

			// Build change list
			LuwReverseEngineerToChangeListVisitorV9 clBuilder = new LuwReverseEngineerToChangeListVisitorV9(p_stmtTerminator);
			clBuilder.setChangeList(result);
			clBuilder.visit(commands.getCommands());

		} catch (Exception e) {
			// Any failure, including a null command list, reaches callers as
			// ChangeManagerException.
			throw new ChangeManagerException(e);
		}

	}
	
	/**
	 * Makes the inherited model comparison optimise with v9 rules.
	 */
	@Override
	protected LuwCmdOptModelVisitor getCmdOptVisitor(Database db, ForwardEngineeringOptions options){
		return new LuwCmdOptModelVisitorV9(db, options);
	}

	/**
	 * Makes the inherited model comparison generate commands with the v9 generator.
	 */
	@Override
	protected LuwCmdGenBeanVisitor getCmdGenVisitor(Database db, ForwardEngineeringOptions options){
		return new LuwCmdGenBeanVisitor9(db, options);
	}

}
