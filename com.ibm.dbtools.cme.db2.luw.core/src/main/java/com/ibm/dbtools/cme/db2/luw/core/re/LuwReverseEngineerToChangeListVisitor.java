/*
 * Converts the statement objects built by the DB2 LUW parser into change commands and collects
 * them in one ChangeList. visit walks a statement list in order, and doSwitch sends each object,
 * by its EMF package, to one of three inner switches. One switch handles DDL statements, one
 * handles database create and drop statements, and one handles utility commands such as export,
 * import, load and runstats. Each handled case builds a command, usually tagged with a primary key
 * made from the parsed schema and object names, and appends it to the shared list returned by
 * getChangeList. The static helpers normalize identifiers and map parsed object names to keys for
 * those commands.
 */
package com.ibm.dbtools.cme.db2.luw.core.re;

import com.ibm.db.models.db2.ddl.AlterStatement;
import com.ibm.db.models.db2.ddl.CommentOnStatement;
import com.ibm.db.models.db2.ddl.ConnectStatement;
import com.ibm.db.models.db2.ddl.CreateStatement;
import com.ibm.db.models.db2.ddl.DropStatement;
import com.ibm.db.models.db2.ddl.GrantStatement;
import com.ibm.db.models.db2.ddl.RenameStatement;
import com.ibm.db.models.db2.ddl.RevokeStatement;
import com.ibm.db.models.db2.ddl.SetStatement;
import com.ibm.db.models.db2.ddl.luw.CommitStatement;
import com.ibm.db.models.db2.ddl.luw.DDLLUWPackage;
import com.ibm.db.models.db2.ddl.luw.LuwAlterTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwConnectStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateAstWithColumnElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateSummaryWithColumnElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableAsQueryElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDMLStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropFunctionStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTriggerStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTypeStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwFlushPackageStatement;
import com.ibm.db.models.db2.ddl.luw.LuwGrantStatement;
import com.ibm.db.models.db2.ddl.luw.LuwObjectNameElement;
import com.ibm.db.models.db2.ddl.luw.LuwObjectNameEnumeration;
import com.ibm.db.models.db2.ddl.luw.LuwRevokeStatement;
import com.ibm.db.models.db2.ddl.luw.LuwRoutineSpecElement;
import com.ibm.db.models.db2.ddl.luw.LuwSpanElement;
import com.ibm.db.models.db2.ddl.luw.LuwTwoPartNameElement;
import com.ibm.db.models.db2.ddl.luw.commands.DDLLUWCmdPackage;
import com.ibm.db.models.db2.ddl.luw.commands.LuwCreateDatabaseStatement;
import com.ibm.db.models.db2.ddl.luw.commands.LuwDropDatabaseStatement;
import com.ibm.db.models.db2.ddl.luw.commands.util.DDLLUWCmdSwitch;
import com.ibm.db.models.db2.ddl.luw.impl.LuwRoutineSpecElementImpl;
import com.ibm.db.models.db2.ddl.luw.util.DDLLUWSwitch;
import com.ibm.db.models.db2.luw.commands.CommandsPackage;
import com.ibm.db.models.db2.luw.commands.LuwAddDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwBindCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.db.models.db2.luw.commands.LuwDropDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwExportCommand;
import com.ibm.db.models.db2.luw.commands.LuwHPUCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.models.db2.luw.commands.LuwQuiesceCommand;
import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.db.models.db2.luw.commands.LuwRebindCommand;
import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.db.models.db2.luw.commands.LuwUnQuiesceCommand;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.db.models.db2.luw.commands.util.CommandsSwitch;
import org.eclipse.datatools.modelbase.sql.query.QueryExpressionBody;
import org.eclipse.datatools.modelbase.sql.query.QueryExpressionRoot;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.datatools.modelbase.sql.query.TableInDatabase;
import org.eclipse.datatools.modelbase.sql.query.TableReference;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectImpl;
import com.ibm.db.parsers.db2.luw.CMESwitch;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.cmd.LuwDB2CommandSQLStmt;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ChangeListBuilder;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PackagePKey;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAddDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwBindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDBPartitionNumChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwQuiesceChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwUnQuiesceChgCommand;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionAlternatePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

/**
 * This class converts parse statements produced by the LUW parser into the equivalent Change Commands. The main method
 * is visit() which dispatches each statement to the matching switch. The resulting ChangeList can be
 * fetched via getChangeList().
 */
public class LuwReverseEngineerToChangeListVisitor implements CMESwitch, ChangeListBuilder {
	
	/**
	 * Shared by all three inner switches, which append to it through getChangeList. Replacing it
	 * with setChangeList sends only commands built after the call to the new list.
	 */
	private ChangeList m_ChangeList;
	/**
	 * One instance of each switch is kept per visitor. Because they are inner classes, they append
	 * to this visitor's change list and use its static helpers.
	 */
	protected DDLLUWVisitor DDL_LUW_SWITCH = new DDLLUWVisitor();
	protected DDLCMDVisitor DDL_CMD_SWITCH = new DDLCMDVisitor();
	protected LUWCMDVisitor LUW_CMD_SWITCH = new LUWCMDVisitor();
	EList cmds = new BasicEList();
	/**
	 * The character cut at by removeStatementTerminator. It is set at construction and can be
	 * changed later through setStatementTerminator.
	 */
	char m_StmtTerminator;
	IProgressMonitor m_monitor;

	/**
	 * Uses the parser plugin's default script terminator and a progress monitor that ignores all
	 * reporting.
	 */
	public LuwReverseEngineerToChangeListVisitor() {
		this(new NullProgressMonitor(), DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator());
	}
	
	public LuwReverseEngineerToChangeListVisitor(char p_StmtTerminator) {
		this(new NullProgressMonitor(), p_StmtTerminator);
	}

	/**
	 * A null monitor is replaced by a NullProgressMonitor, so m_monitor is never null after
	 * construction. Each visitor starts with its own empty ChangeList.
	 */
	public LuwReverseEngineerToChangeListVisitor(IProgressMonitor p_monitor, char p_StmtTerminator) {
		setChangeList(new ChangeList());
		m_StmtTerminator = p_StmtTerminator;
		if (p_monitor != null) {
			m_monitor = p_monitor;
		} else {
			m_monitor = new NullProgressMonitor();
		}		
	}
	
	/*
	 * Accumulate any changes in the list returned here. 
	 */
	public ChangeList getChangeList() {
		// Lazily creates a new list if setChangeList(null) cleared it, so callers and the inner
		// switches never receive null here.
		if (m_ChangeList == null) {
			m_ChangeList = new ChangeList();
		}
		return m_ChangeList;
	}

	public void setChangeList(ChangeList changelist) {
		m_ChangeList = changelist;
	}

	/** 
	 * Iterate over the list of SQL Statements and convert them into Commands
	 */
	public void visit(EList stmts) {
		// Commands are appended in the same order as the statements. Each element must be an
		// EObject, or the cast throws ClassCastException.
		Iterator iter = stmts.iterator();
		while (iter.hasNext()) {
			doSwitch((EObject)iter.next());
		}
	}	

	/*
	 * Dispatches the parse object to the switch matching its package.
	 */
	public Object doSwitch(EObject theEObject) {
		// Package identity is compared, so an object from any other package passes all three
		// checks and produces no command. The method always returns null, so callers get results
		// only through the change list.
		if(theEObject.eClass().getEPackage() == DDLLUWPackage.eINSTANCE) {
			DDL_LUW_SWITCH.doSwitch(theEObject);
		}
		else if(theEObject.eClass().getEPackage() == DDLLUWCmdPackage.eINSTANCE) {
			DDL_CMD_SWITCH.doSwitch(theEObject);
		}
		else if(theEObject.eClass().getEPackage() == CommandsPackage.eINSTANCE) {
			LUW_CMD_SWITCH.doSwitch(theEObject);
		}
		return null;
	}	

	public void setLevel(int level) {
	}

	public void setStatementTerminator(char terminator) {
		m_StmtTerminator = terminator;
	}

	public char getStatementTerminator() {
		return m_StmtTerminator;
	}

	public String removeStatementTerminator(String s) {
		// Cuts at the first occurrence anywhere in s. With terminator ';' the text 'A;B;' becomes
		// 'A', and a string without the terminator comes back unchanged.
		int i = s.indexOf(m_StmtTerminator);
		if (i>=0) {
			s = s.substring(0,i);
		}
		return s;
	}

	/**
	 * This the Switch used for the Parser built statements of type DDLLUWPackage
	 * 
	 */	
	protected class DDLLUWVisitor extends DDLLUWSwitch{

		/*
		 * Handles every statement without a dedicated case method, using the DDL super types
		 * such as CreateStatement and AlterStatement.
		 */
		public Object defaultCase(EObject object) {
			ChangeCommand retVal = null;
			// EMF's generated switch calls defaultCase only when no case method for the class or
			// its super types returned non-null. Statements handled by the case methods below
			// therefore never reach these branches. Among the branches, the first matching
			// instanceof test wins.
			if(object instanceof CreateStatement) {
				String stmt = ((CreateStatement)object).getSQL();
				// The number is the type code set on the command. Create, alter and drop use 3, 4
				// and 1 both here and in the case methods below and in DDLCMDVisitor.
				retVal = createSqlCommand(stmt, 3);

			} else if(object instanceof AlterStatement) {
				String stmt = ((AlterStatement)object).getSQL();				
				retVal = createSqlCommand(stmt, 4);

			} else if(object instanceof DropStatement) {
				String stmt = ((DropStatement)object).getSQL();			
				retVal = createSqlCommand(stmt, 1);

			} else if(object instanceof RevokeStatement) {
				// Assumes every RevokeStatement arriving here is a LuwRevokeStatement; any other
				// subtype raises ClassCastException. asPKey derives the key of the object whose
				// privileges are revoked.
				LuwRevokeStatement obj = (LuwRevokeStatement)object;
				retVal = new RevokeChangeCommand(obj.getSQL(), asPKey(obj.getObjName()));

			} else if(object instanceof GrantStatement) {
				// Assumes every GrantStatement arriving here is a LuwGrantStatement, and keys the
				// command by the granted object through asPKey.
				LuwGrantStatement obj = (LuwGrantStatement)object;
				retVal = new GrantChangeCommand(obj.getSQL(), asPKey(obj.getObjName()));

			} else if(object instanceof LuwDMLStatement) {
				String stmt = ((LuwDMLStatement)object).getSQL();				
				retVal = createSqlCommand(stmt, 21);

			} else if(object instanceof LuwFlushPackageStatement) {
				String stmt = ((LuwFlushPackageStatement)object).getSQL();				
				retVal = createSqlCommand(stmt, 27);

			} else if(object instanceof LuwSpanElement) {
				String stmt = ((LuwSpanElement)object).getSQL();			
				//ignore this element for now
				retVal = new NoOpCommand(stmt);

			} else if(object instanceof CommentOnStatement) {
				String stmt = ((CommentOnStatement)object).getSQL();			
				retVal = createSqlCommand(stmt, 23);

			} else if(object instanceof SetStatement) {
				String stmt = ((SetStatement)object).getSQL();
				retVal = createSqlCommand(stmt, 22 );

			} else if(object instanceof RenameStatement) {
				String stmt = ((RenameStatement)object).getSQL();
				retVal = createSqlCommand(stmt, 2 );

			} else if(object instanceof CommitStatement) {
				// Only a CommitCommand with no statement text is recorded.
				retVal = new CommitCommand();

			} else if(object instanceof ConnectStatement) {
				// Delegates to the inherited caseConnectStatement, and the cast requires that
				// result to be a ChangeCommand or null. It is added below only when it is
				// non-null.
				retVal = (ChangeCommand)caseConnectStatement((ConnectStatement)object);

			}
			
			// Statements that match none of the branches return null and add nothing to the list.
			if (retVal != null) {
				getChangeList().add(retVal);
			}
			return retVal;
		}		
		
		/**
		 * Builds an SQL command with no primary key, unlike the case methods below, which also
		 * attach one.
		 */
		private LuwLpgSQLChangeCommand createSqlCommand(String stmt, int type) {
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt );
			sqlCmd.setType(type);
			return sqlCmd;
		}

		/**
		 * The key comes from the plain table name when present. Otherwise it comes from the
		 * summary-table element, and then from the AST element of the as-query form. If neither
		 * exists, the SQLTablePKey gets a null schema and a null name, because getSchemaName is
		 * then never called.
		 */
		public Object caseLuwCreateTableStatement(LuwCreateTableStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement tName = object.getTableName();
			String tableName = null;
			String schemaName = null;
			if (tName != null) {
				tableName = normalizeIdentifier(tName.getName());
				schemaName = getSchemaName(tName.getSchema());
			} else {
				LuwCreateTableAsQueryElement queryTable = object.getQueryTable();
				// queryTable is read without a null check, so a statement with neither a table
				// name nor a query table raises NullPointerException.
				LuwCreateSummaryWithColumnElement sumElem = queryTable.getSummaryTable();
				if (sumElem != null) {
					tableName = normalizeIdentifier(sumElem.getTableName().getName());
					schemaName = getSchemaName(sumElem.getTableName().getSchema());
				} else if (queryTable.getTable() != null) {
					LuwCreateAstWithColumnElement astElem = queryTable.getTable();
					tableName = normalizeIdentifier(astElem.getTableName().getName());
					schemaName = getSchemaName(astElem.getTableName().getSchema());
				}
			}
			// Example: for CREATE TABLE emp without a schema, the key is (the user.name property,
			// EMP). For the quoted name "Emp", the name part stays Emp.
			PKey key = new SQLTablePKey(schemaName, tableName);
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, key );
			sqlCmd.setType(3);
			getChangeList().add(sqlCmd);			
			return sqlCmd;
		}		
			
		/**
		 * Returning a non-null command stops EMF dispatch here, so defaultCase does not add a
		 * second command for the same statement. The same holds for every case method in this
		 * class.
		 */
		public Object caseLuwAlterTableStatement(LuwAlterTableStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement tName = object.getTableName();
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new SQLTablePKey(getSchemaName(tName.getSchema()), normalizeIdentifier(tName.getName())) );
			sqlCmd.setType(4);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropTableStatement(LuwDropTableStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement tName = object.getTableName();
			// Builds the table key the same way as the create and alter cases, from the normalized
			// schema and name.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new SQLTablePKey(getSchemaName(tName.getSchema()), normalizeIdentifier(tName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwAlterViewStatement(LuwAlterViewStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement vName = object.getViewName();
			// Views get an LUWViewPKey rather than a table key, using the same name normalization.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new LUWViewPKey(getSchemaName(vName.getSchema()), normalizeIdentifier(vName.getName())) );
			sqlCmd.setType(4);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropViewStatement(LuwDropViewStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement vName = object.getViewName();
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new LUWViewPKey(getSchemaName(vName.getSchema()), normalizeIdentifier(vName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropAliasStatement(LuwDropAliasStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement alName = object.getAliasName();
			// Alias keys come from the DB2AliasPKey factory with the normalized schema and name.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, DB2AliasPKey.factory(getSchemaName(alName.getSchema()), normalizeIdentifier(alName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropFunctionStatement(LuwDropFunctionStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement funcName = object.getFuncName();
			// The function is keyed only by schema and name, through the alternate function key;
			// no parameter signature is taken from the statement.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new SQLUserDefinedFunctionAlternatePKey(getSchemaName(funcName.getSchema()), normalizeIdentifier(funcName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropTriggerStatement(LuwDropTriggerStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement trigName = object.getTriggerName();
			// Trigger keys use the trigger's own schema and name, not those of the table it
			// belongs to.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new SQLTriggerPKey(getSchemaName(trigName.getSchema()), normalizeIdentifier(trigName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropIndexStatement(LuwDropIndexStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement indName = object.getIndexName();
			// Index keys come from the SQLIndexPKey factory with the normalized schema and name.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, SQLIndexPKey.factory(getSchemaName(indName.getSchema()), normalizeIdentifier(indName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwDropTypeStatement(LuwDropTypeStatement object) {
			String stmt = object.getSQL();
			LuwTwoPartNameElement typeName = object.getTypeName();
			// Dropped types are keyed as structured user-defined types, whatever kind of type the
			// statement names.
			LuwLpgSQLChangeCommand sqlCmd = new LuwLpgSQLChangeCommand( stmt, new SQLStructuredUserDefinedTypePKey(getSchemaName(typeName.getSchema()), normalizeIdentifier(typeName.getName())) );
			sqlCmd.setType(1);
			getChangeList().add(sqlCmd);
			return sqlCmd;
		}

		public Object caseLuwConnectStatement(LuwConnectStatement connect) {
			// Connect commands carry only the SQL text and no key.
			ConnectChangeCommand command = new ConnectChangeCommand(connect.getSQL());
			getChangeList().add(command);
			return command;
		}

		
	}
	
	/**
	 * A null, empty or blank schema resolves to the JVM's user.name property. Any other schema is
	 * normalized in schema mode, which also trims after quotes are removed. For example, '  '
	 * gives user.name, dept gives DEPT, and "S1 " gives S1.
	 */
	private static String getSchemaName(String schemaName) {
		// Without an explicit schema the current user name is used
		if (schemaName == null || schemaName.trim().equals("") ) {
			schemaName = System.getProperty("user.name");
		} else {
			schemaName = normalizeIdentifier(schemaName, true);
		}
		return schemaName;
	}
	
	private static String normalizeIdentifier(String identifier) {
		return normalizeIdentifier(identifier, false);
	}
	
	/**
	 * Joins multi-line identifiers by replacing each platform line separator with one space and
	 * trimming the text that follows it. It then either removes the outer double quotes and keeps
	 * the case, or upper-cases the whole string. For example, 'my' plus a line break plus '  tab'
	 * becomes 'MY TAB', and "Emp" becomes Emp. Null is returned as null.
	 */
	private static String normalizeIdentifier(String identifier, boolean isSchemaName) {
		String ln = System.getProperty("line.separator");
		if (identifier != null) {
			int index = identifier.indexOf(ln);
			while (index > 0) {
				identifier = identifier.substring(0,index) + " " + identifier.substring(index+ln.length()).trim();
				index = identifier.indexOf(ln);
			}
			// A double quote anywhere selects the case-preserving path. stripQuote, however,
			// removes quotes only when both the first and last characters are quotes, so a partly
			// quoted name such as A."b" keeps its quotes and its case.
			if (identifier.indexOf('"') >= 0) {
				if (isSchemaName) {
					return stripQuote(identifier).trim();	
				} else {
					return stripQuote(identifier);					
				}
			} else {
				return identifier.toUpperCase();
			}
		}
		return identifier;
	}
	
	/**
	 * Removes one quote from each end, and only when both ends are quotes. Quotes inside the
	 * identifier are left as they are.
	 */
	private static String stripQuote(String identifier) {
		if (identifier != null) {
			int len = identifier.length(); 
			if (identifier.substring(0,1).equals("\"") && identifier.substring(len-1, len).equals("\"")) {
				identifier = identifier.substring(1, len-1);
			}
		}
		return identifier;
	}		

	/**
	 * Converts the Luw Parser Object Elem which can be LUW or SQL to a PKey
	 * or returns a Default PKey if the PKey could not be derived.
	 * Used by grant and revoke.
	 *  
	 * @param elem the parsed object name
	 * @return the matching PKey, or the default PKey
	 */
	public static PKey asPKey(LuwObjectNameElement elem) {
		// Prefers the datatype name. Failing that, it uses the element's generic value when that
		// is a two-part name, or when it is a routine spec, in which case the routine's name is
		// taken.
		LuwTwoPartNameElement nameElem = elem.getDatatypeName();
		if (nameElem == null) {
			Object obj = elem.getEObjectValue();
			if (obj instanceof LuwTwoPartNameElement) {
				nameElem = (LuwTwoPartNameElement) obj;	
			} else if (obj instanceof LuwRoutineSpecElementImpl){
				LuwRoutineSpecElement r = (LuwRoutineSpecElement) obj;
				nameElem = r.getRoutineName();
				r.getTypeName();
			}
		}
		if (nameElem != null) {
			String name = normalizeIdentifier(nameElem.getName());
			String schema = getSchemaName(nameElem.getSchema());
			// The object type is dereferenced without a check, so it must be set whenever a name
			// element was found.
			LuwObjectNameEnumeration type = elem.getObjectType();
			// Example: a name emp with no schema and type value 1 yields SQLTablePKey(user.name
			// property, EMP).
			switch(type.getValue()) {
			case 1:
				return new SQLTablePKey(schema, name); // Luw and Sql same pkey
			case 2:
				return SQLIndexPKey.factory(schema, name);
			case 4:
				// Schema keys are built from the name part alone; the parsed schema part is not
				// used.
				return SQLSchemaPKey.factory(name);
			case 5:
				return DB2PackagePKey.factory(schema, name);
			case 8:
				return new SQLSequencePKey(schema, name);
			case 9:
				// Alter pkey should work for both alter and drop
				return LUWTableSpacePKey.factory(name);
			case 10:
			case 11:
				// Alter pkey should work for both alter and drop
				return new SQLUserDefinedFunctionAlternatePKey(schema, name);
			case 12:
				// Alter pkey should work for both alter and drop
				return SQLProcedurePKey.factory(schema, name, "");
			// elem.getName(), when present, supplies the third key argument. Otherwise the empty
			// string is used, as in case 12.
			case 13:
				if (elem.getName() != null) {
					return new SQLProcedurePKey(schema, name, elem.getName());
				}
				return SQLProcedurePKey.factory(schema, name, "");
			// Values 14 and 15 both end at the SQLMethodPKey after the switch. For 15, the key is
			// the same whether or not elem has a name.
			case 14:
				break;
			case 15:
				if (elem.getName() != null) return new SQLMethodPKey(name, SQLSchemaPKey.factory(schema), SQLSchemaPackage.eINSTANCE.getSchema_Routines());											
				break;
			// Every other value yields the registry's default key, including 3 when a name element
			// is present.
			default:
				return PKeyRegistry.getDefaultPKey();
			}			
			return new SQLMethodPKey(name, SQLSchemaPKey.factory(schema), SQLSchemaPackage.eINSTANCE.getSchema_Routines());
		}
		// catch anything coming in as a database object too
		// Note that we assume that if the ObjectType is Database there will be no name
		if (elem.getObjectType() != null && elem.getObjectType().getValue() == 3) {
			return new SQLDatabasePKey();
		}
		
		return PKeyRegistry.getDefaultPKey();
	}
	
	/**
	 * This the Switch used for the Parser built statements of type DDLLUWCmdPackage
	 * 
	 */	
	protected class DDLCMDVisitor extends DDLLUWCmdSwitch {
		/**
		 * The cast to CreateStatement requires LuwCreateDatabaseStatement to be one. The command
		 * is keyed to the database and uses the same create type code as the DDL switch.
		 */
		public Object caseLuwCreateDatabaseStatement(LuwCreateDatabaseStatement object) {
			LuwLpgDB2CmdChangeCommand db2Cmd = null;

			PKey dbPKey = new SQLDatabasePKey();			
			String stmt = ((CreateStatement)object).getSQL();
			db2Cmd = new LuwLpgDB2CmdChangeCommand(stmt, dbPKey);
			db2Cmd.setType(3);
			getChangeList().add(db2Cmd);
			return db2Cmd;
		}
		
		/**
		 * Uses a dedicated drop-database command built from the SQL text alone, with no type code
		 * or key set here.
		 */
		public Object caseLuwDropDatabaseStatement(LuwDropDatabaseStatement object) {
			LuwDropDatabaseCommand db2Cmd = null;
			 
			String stmt = ((DropStatement)object).getSQL();
			db2Cmd = new LuwDropDatabaseCommand(stmt);
			getChangeList().add(db2Cmd);
			return db2Cmd;
		} 

		/**
		 * Statements from this package that have no case method get the registry's default key.
		 * They receive the same create, alter and drop type codes as the DDL switch's default
		 * case.
		 */
		public Object defaultCase(EObject object) {
			LuwLpgDB2CmdChangeCommand db2Cmd = null;
			// Default:
			PKey dbPKey = PKeyRegistry.getDefaultPKey();
				
			if(object instanceof CreateStatement) {
				String stmt = ((CreateStatement)object).getSQL();
				db2Cmd = new LuwLpgDB2CmdChangeCommand(stmt, dbPKey);
				db2Cmd.setType(3);

			} else if(object instanceof AlterStatement) {
				String stmt = ((AlterStatement)object).getSQL();
				db2Cmd = new LuwLpgDB2CmdChangeCommand(stmt, dbPKey);
				db2Cmd.setType(4);

			} else if(object instanceof DropStatement) {
				String stmt = ((DropStatement)object).getSQL();
				db2Cmd = new LuwLpgDB2CmdChangeCommand(stmt, dbPKey);
				db2Cmd.setType(1);

			}
			// A statement that matches no branch yields null and is not added to the change list.
			if (db2Cmd != null) {
				getChangeList().add(db2Cmd);
			}
			return db2Cmd;
		}
	}
		
	
	/**
	 * This the Switch used for the Parser built statements of type CommandsPackage
	 * 
	 */	
	protected class LUWCMDVisitor extends CommandsSwitch {
		/**
		 * Bind and rebind commands wrap the parsed command object itself, not its SQL text, and
		 * derive no key here.
		 */
		public Object caseLuwBindCommand(LuwBindCommand object) {
			LuwBindChgCommand chgCmd = new LuwBindChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwRebindCommand(LuwRebindCommand object) {
			LuwRebindChgCommand chgCmd = new LuwRebindChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}

		/**
		 * Commands without a case method produce nothing. The null result also means the outer
		 * doSwitch adds no command for them.
		 */
		public Object defaultCase(EObject object) {
			return null;
		}
		
		/**
		 * First reduces the query to a QuerySelectImpl, taken from either a command SQL statement
		 * or a query expression root. Any other statement form, or a body of another class, leaves
		 * qsStmt null, so key stays null and keys stays empty.
		 */
		public Object caseLuwExportCommand(LuwExportCommand object) {
			Object stmt = object.getSelectStatement();
			QuerySelectImpl qsStmt = null;
			PKey key = null;
			
			Collection keys = new ArrayList();
			
			// Strip the select statement object down to a select statement so we can
			// get the table names it references.
			if (stmt instanceof LuwDB2CommandSQLStmt) {
				LuwDB2CommandSQLStmt cmdStmt = (LuwDB2CommandSQLStmt)stmt;
				QueryExpressionBody body = cmdStmt.getSelectStatement().getQueryExpr().getQuery();
				if(body instanceof QuerySelectImpl) {
					qsStmt = (QuerySelectImpl)body;
				}
			} else if (stmt instanceof QueryExpressionRoot) {
				QueryExpressionRoot qe = (QueryExpressionRoot)stmt;
				QuerySelectStatement selectStatement = qe.getSelectStatement();
				if (selectStatement instanceof QuerySelectImpl)
					qsStmt = (QuerySelectImpl)selectStatement;
			}
			
			// Only TableInDatabase references produce keys; other FROM entries are skipped. With
			// two such tables, key is the first and keys holds both in FROM order. The table part
			// is taken from ref.getName() as given, while the schema goes through getSchemaName.
			if(qsStmt instanceof QuerySelectImpl) {
				EList from = qsStmt.getFromClause();
				boolean firstTable = true;
				for(Iterator i = from.iterator(); i.hasNext();) {
					TableReference ref = (TableReference)i.next();
					if(ref instanceof TableInDatabase) {
						TableInDatabase tid = (TableInDatabase) ref;
						PKey tmpkey = new SQLTablePKey(getSchemaName(tid.getDatabaseTable().getSchema().getName()), ref.getName());
						
						if (firstTable) {
							key = tmpkey;
							firstTable = false;
						}
                        // The parser's TableReference is not mapped to a table in the
                        // NamespaceRegistry; it may be there, it may be a nickname
                        // or it may not be defined.
						keys.add(tmpkey);
					}
				}
			}
			// The export command receives the first table's key, which may be null, together with
			// the full collection of referenced table keys.
			LuwExportChgCommand chgCmd = new LuwExportChgCommand(object, key, keys);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		/**
		 * Uses the same table-key extraction as caseLuwExportCommand, and passes the first key and
		 * the full collection to LuwHPUnloadChgCommand.
		 */
		public Object caseLuwHPUCommand(LuwHPUCommand object) {
			Object stmt = object.getSelectStatement();
			QuerySelectImpl qsStmt = null;
			PKey key = null;
			
			Collection keys = new ArrayList();
			
			// Strip the select statement object down to a select statement so we can
			// get the table names it references.
			if (stmt instanceof LuwDB2CommandSQLStmt) {
				LuwDB2CommandSQLStmt cmdStmt = (LuwDB2CommandSQLStmt)stmt;
				QueryExpressionBody body = cmdStmt.getSelectStatement().getQueryExpr().getQuery();
				if(body instanceof QuerySelectImpl) {
					qsStmt = (QuerySelectImpl)body;
				}
			} else if (stmt instanceof QueryExpressionRoot) {
				QueryExpressionRoot qe = (QueryExpressionRoot)stmt;
				QuerySelectStatement selectStatement = qe.getSelectStatement();
				if (selectStatement instanceof QuerySelectImpl)
					qsStmt = (QuerySelectImpl)selectStatement;
			}
			
			if(qsStmt instanceof QuerySelectImpl) {
				EList from = qsStmt.getFromClause();
				boolean firstTable = true;
				for(Iterator i = from.iterator(); i.hasNext();) {
					TableReference ref = (TableReference)i.next();
					if(ref instanceof TableInDatabase) {
						TableInDatabase tid = (TableInDatabase) ref;
						PKey tmpkey = new SQLTablePKey(getSchemaName(tid.getDatabaseTable().getSchema().getName()), ref.getName());
						
						if (firstTable) {
							key = tmpkey;
							firstTable = false;
						}
                        // The parser's TableReference is not mapped to a table in the
                        // NamespaceRegistry; it may be there, it may be a nickname
                        // or it may not be defined.
						keys.add(tmpkey);
					}
				}
			}
			LuwHPUnloadChgCommand chgCmd = new LuwHPUnloadChgCommand(object, key, keys);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		/**
		 * Only the first insert-columns entry supplies the key, so a command naming more tables is
		 * keyed by the first alone. With no entries, the command gets a null key.
		 */
		public Object caseLuwImportCommand(LuwImportCommand object) {
			PKey key = null;
			if (object.getInsertColumns().size() > 0) {
				LuwImportInsertColumns cols = object.getInsertColumns().get(0);
				TwoPartName tname = cols.getTable();
				key = new SQLTablePKey(getSchemaName(tname.getSchema()), normalizeIdentifier(tname.getName()));
			}
			LuwImportChgCommand chgCmd = new LuwImportChgCommand(object,key);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		/**
		 * Load carries at most one insert-columns element. Without it the key is null, and the
		 * command is still added.
		 */
		public Object caseLuwDB2LoadCommand(LuwDB2LoadCommand object) {
			PKey key = null;
			if (object.getInsertColumn() != null) {
				LuwImportInsertColumns col = object.getInsertColumn();
				TwoPartName tname = col.getTable();
				key = new SQLTablePKey(getSchemaName(tname.getSchema()), normalizeIdentifier(tname.getName()));
			}
			LuwDB2LoadChgCommand chgCmd = new LuwDB2LoadChgCommand(object, key);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		/**
		 * Quiesce, unquiesce, reorg, partition and runstats commands wrap the parsed object
		 * directly, and no key is derived for them in this class.
		 */
		public Object caseLuwQuiesceCommand(LuwQuiesceCommand object) {
			LuwQuiesceChgCommand chgCmd = new LuwQuiesceChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwUnQuiesceCommand(LuwUnQuiesceCommand object) {
			LuwUnQuiesceChgCommand chgCmd = new LuwUnQuiesceChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwReOrgCommand(LuwReOrgCommand object) {
			LuwReOrgChgCommand chgCmd = new LuwReOrgChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwAddDBPartitionNumCommand(LuwAddDBPartitionNumCommand object) {
			LuwAddDBPartitionNumChgCommand chgCmd = new LuwAddDBPartitionNumChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwDropDBPartitionNumCommand(LuwDropDBPartitionNumCommand object) {
			LuwDropDBPartitionNumChgCommand chgCmd = new LuwDropDBPartitionNumChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
		
		public Object caseLuwRunstatsCommand(LuwRunstatsCommand object) {
			LuwRunstatsChgCommand chgCmd = new LuwRunstatsChgCommand(object);
			getChangeList().add(chgCmd);
			return chgCmd;
		}
	}
		
	/**
	 * Returns the copyright string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme Corp. 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}	
}
