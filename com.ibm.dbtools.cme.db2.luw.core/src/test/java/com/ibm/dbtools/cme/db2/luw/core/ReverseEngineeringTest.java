/*
 * Reads V9.7 DDL with the change manager and checks four things: the resulting model objects, the
 * parse error of a bad script, the change commands built from a parse tree, and the parser
 * preference that lets a model be built past a failing statement. Objects are looked up by name
 * through named, so the checks do not depend on list order.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * A DDL script read back into a model and into change commands (through the reverse engineering
 * and change list providers registered in plugin.xml).
 */
class ReverseEngineeringTest {

	static final String SCRIPT = "CREATE SCHEMA HR;\n"
			+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME VARCHAR(20), CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
			+ "CREATE INDEX HR.IX_NAME ON HR.EMP (NAME DESC);\n"
			+ "CREATE VIEW HR.V_EMP AS SELECT ID, NAME FROM HR.EMP;\n";

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * Searches linearly by exact name and returns null when none matches; an element that is not
	 * an SQLObject throws ClassCastException.
	 */
	static Object named(List<?> objects, String name) {
		for (Object o : objects)
			if (name.equals(((org.eclipse.datatools.modelbase.sql.schema.SQLObject) o).getName()))
				return o;
		return null;
	}

	@Test
	void scriptBuildsTablesIndexesAndViewsInTheModel() {
		Database db = model("V9.7", SCRIPT);

		Schema hr = (Schema) named(db.getSchemas(), "HR");
		LUWTable emp = (LUWTable) named(hr.getTables(), "EMP");
		Column id = (Column) named(emp.getColumns(), "ID");
		Column name = (Column) named(emp.getColumns(), "NAME");
		assertFalse(id.isNullable());
		assertEquals("INTEGER", id.getDataType().getName());
		assertEquals(20, ((CharacterStringDataType) name.getDataType()).getLength());
		PrimaryKey pk = emp.getPrimaryKey();
		assertEquals("PK_EMP", pk.getName());
		// assertSame checks that the key refers to the table's own Column object, not an equal
		// copy.
		assertSame(id, pk.getMembers().get(0));

		DB2Index index = (DB2Index) named(hr.getIndices(), "IX_NAME");
		assertSame(emp, index.getTable());
		assertSame(name, ((IndexMember) index.getMembers().get(0)).getColumn());

		// The view is found among the schema's tables, and its query text is kept exactly as
		// written after AS.
		LUWView view = (LUWView) named(hr.getTables(), "V_EMP");
		assertEquals("SELECT ID, NAME FROM HR.EMP", view.getQueryExpression().getSQL());
	}

	@Test
	void syntaxErrorReportsItsLineAndToken() {
		ChangeManager cm = changeManager("V9.7");
		ParserRuntimeException error = assertThrows(ParserRuntimeException.class,
				() -> cm.toModel(null, new StringReader("CREATE SCHEMA HR;\nCREATE TABEL HR.T (ID INT);\n"), "bad.sql", ';'));

		// The exception carries the parse errors; here there is exactly one, and its first message
		// token is the offending word.
		List<?> errors = cm.getParserErrorTokens(error);
		assertEquals(1, errors.size());
		ParseError parseError = (ParseError) errors.get(0);
		assertEquals(2, parseError.getStartLineIndex());
		assertEquals(8, parseError.getStartColumnIndex());
		assertEquals("TABEL", parseError.getErrorMessageTokens()[0]);
		String message = cm.formatParseRuntimeException(error);
		assertTrue(message.contains("TABEL") && message.contains("line 2"), message);
	}

	@Test
	void parseTreeBecomesChangeCommands() {
		ChangeManager cm = changeManager("V9.7");
		// Four statements give four commands in script order: two LuwLpgSQLChangeCommand objects,
		// a GrantChangeCommand and a CommitCommand.
		EList tree = cm.toParseTree("CREATE TABLE HR.EMP (ID INT);\nDROP TABLE HR.OLD;\nGRANT SELECT ON TABLE HR.EMP TO USER BOB;\nCOMMIT;\n", ';');
		ChangeList list = cm.parseTreeToChangeList(tree, new ChangeList(), ';', new NullProgressMonitor());

		assertEquals(4, list.size());
		LuwLpgSQLChangeCommand create = (LuwLpgSQLChangeCommand) list.get(0);
		// The create and drop commands carry different type values, 3 and 1 here, and each carries
		// the key of the table it acts on.
		assertEquals(3, create.type());
		assertEquals(SQLTablePKey.factory("HR", "EMP"), create.pkey());
		LuwLpgSQLChangeCommand drop = (LuwLpgSQLChangeCommand) list.get(1);
		assertEquals(1, drop.type());
		assertEquals(SQLTablePKey.factory("HR", "OLD"), drop.pkey());
		ChangeCommand grant = list.get(2);
		assertTrue(grant instanceof GrantChangeCommand);
		// The grant's key is that of the table it grants on, HR.EMP, not one for the user.
		assertEquals(SQLTablePKey.factory("HR", "EMP"), grant.pkey());
		assertTrue(list.get(3) instanceof CommitCommand);
		// toString gives the statement text without its terminator.
		assertEquals("DROP TABLE HR.OLD", drop.toString());
	}

	@Test
	void statementAgainstTheModelFailsUnlessErrorsAreIgnored() {
		String script = "CREATE SCHEMA HR;\nCREATE TABLE HR.T (ID INT);\nCREATE TABLE HR.T (ID INT);\nCREATE TABLE HR.U (ID INT);\n";
		// Creating HR.T twice fails semantic analysis against the model by default.
		assertThrows(SemanticAnalysisException.class, () -> model("V9.7", script));

		Preferences preferences = DB2DDLParserPlugin.getDefault().getPluginPreferences();
		// With this preference set, the error is not thrown, and the later HR.U still reaches the
		// model.
		preferences.setValue("parser.ignore.error.apply.ddl.to.model", "TRUE");
		try {
			Schema hr = (Schema) named(model("V9.7", script).getSchemas(), "HR");
			assertNotNull(named(hr.getTables(), "U"));
		} finally {
			// Restored in finally because the preference belongs to the shared parser plug-in,
			// which stays started for the other tests in this JVM.
			preferences.setToDefault("parser.ignore.error.apply.ddl.to.model");
		}
	}
}
