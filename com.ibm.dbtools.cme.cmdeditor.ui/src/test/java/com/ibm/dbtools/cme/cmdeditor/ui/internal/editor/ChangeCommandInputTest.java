/*
 * Runs ChangeCommandInput without a running workbench: a one-time setup builds plug-in activators
 * by hand and sets private fields by reflection so the parser and change manager can load. Each
 * test then wraps a proxied IFile whose contents are a string. The tests turn a two-statement
 * script into commands, read the error position from a failed parse, and check how FormatText
 * indents a continuation line.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionImpl;
import org.eclipse.datatools.modelbase.dbdefinition.DatabaseDefinitionPackage;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.util.FormatText;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * What the change command editor shows for a .sql file: the commands its outline lists (the
 * script read by the DB2 UDB parser registered for the default product), the command at the
 * caret, and for a statement in error the line and offset its problem marker gets. The editor
 * itself needs the workbench; its input is built here on the file as the editor builds it.
 */
class ChangeCommandInputTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before all tests; the activators are constructed directly, and the platform is
		// flagged as initialized only after the first three exist.
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		new com.ibm.dbtools.changecmd.Activator();
		Field platformStarted = InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		new CMESqlPlugin();
		CMEDemoPlugin cme = new CMEDemoPlugin();
		// ChangeCommandInput reads the script terminator through CMEDemoPlugin.getDefault(); this
		// plug-in gets a Bundle proxy that answers getSymbolicName with the plug-in ID and null
		// otherwise.
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(cme, Proxy.newProxyInstance(ChangeCommandInputTest.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? CMEDemoPlugin.ID : null));
		new com.ibm.dbtools.cme.db2.luw.core.Activator();
		// outside OSGi the DB2 UDB definitions find no bundle entry for their model file: give them the one on the class path
		DatabaseDefinitionPackage.eINSTANCE.getNsURI();
		DatabaseDefinitionRegistry registry = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry();
		Field modelURL = DatabaseDefinitionImpl.class.getDeclaredField("modelURL");
		modelURL.setAccessible(true);
		// Each registered version string loses its first character and gets a leading V for the
		// definition lookup, while the bare version names the model's folder and file on the test
		// class path.
		for (Iterator<?> versions = registry.getVersions("DB2 UDB"); versions.hasNext();) {
			String version = ((String) versions.next()).substring(1);
			modelURL.set(registry.getDefinition("DB2 UDB", "V" + version), ChangeCommandInputTest.class.getClassLoader()
					.getResource("runtime/vendors/DB2 UDB_" + version + "/DB2 UDB_" + version + ".xmi"));
		}
	}

	@Test
	void listsTheScriptsCommandsAndFindsTheOneAtTheCaret() {
		// The first statement is 37 characters, so the drop statement starts at 39, after ';' and
		// the newline; a lookup matches offsets from a statement's start to two past its end.
		String create = "CREATE TABLE HR.EMP (ID INT NOT NULL)";
		String drop = "DROP TABLE HR.OLD";
		String script = create + ";\n" + drop + ";\n";
		ChangeCommandInput input = new ChangeCommandInput(new FileEditorInput(file("cmds.sql", script)));

		ChangeList commands = input.convertScriptFileToChangeList();

		assertSame(commands, input.getChangeList());
		assertEquals(2, commands.size());
		assertTrue(commands.get(0).toString().startsWith("CREATE TABLE HR.EMP"), commands.get(0).toString());
		assertTrue(commands.get(1).toString().startsWith("DROP TABLE HR.OLD"), commands.get(1).toString());
		int dropAt = script.indexOf(drop);
		// Offset 44 lies inside the drop statement; offsets up to 39 can still match the first
		// statement, whose end of 37 plus two reaches there, and the first match in parse order
		// wins.
		assertSame(commands.get(1), input.getCorrespondingNodeInOutlinePage(dropAt + 5));
		// Offset 38 is the newline after the first ';', within the slack past end 37.
		assertSame(commands.get(0), input.getCorrespondingNodeInOutlinePage(create.length() + 1), "just after a statement");
		// The command maps to its change list index, 1, which picks the parse tree element.
		DB2DDLObject statement = (DB2DDLObject) input.getParseTreeObject(commands.get(1));
		assertEquals(dropAt, statement.getStartOffset()); // the range the editor highlights for the outline node
		assertEquals(dropAt + drop.length(), statement.getEndOffset());
	}

	@Test
	void aStatementInErrorGivesTheLineAndOffsetOfItsProblemMarker() {
		String script = "CREATE TABLE HR.A (ID INT);\nCREATE TABEL HR.B (ID INT);\n";
		ChangeCommandInput input = new ChangeCommandInput(new FileEditorInput(file("bad.sql", script)));

		// The parser exception is logged and rethrown as is, so the test receives it unwrapped.
		ParserRuntimeException error = assertThrows(ParserRuntimeException.class, input::convertScriptFileToChangeList);

		List<?> tokens = ChangeServices.getChangeManager().getParserErrorTokens(error);
		ParseError token = (ParseError) tokens.get(0);
		// The misspelt TABEL is on the second line, counted from 1; its offset, 35, counts from
		// the start of the script.
		assertEquals(2, token.getStartLineIndex());
		assertEquals(script.indexOf("TABEL"), token.getOffset());
	}

	@Test
	void formattingAStatementWhoseLastLineHas78CharactersKeepsThatLine() throws Exception {
		// 13 characters of prefix, 21 repeats of three, and the closing two make 78.
		String last = "WHERE ID IN (" + "1, ".repeat(21) + "2)"; // 78 characters
		String formatted = new FormatText(null, new Document())
				.formatStatement("SELECT ID FROM HR.EMP" + System.lineSeparator() + last);
		assertEquals("SELECT ID FROM HR.EMP" + System.lineSeparator() + "    " + last, formatted);
	}

	/** A workspace .sql file (host) with the given text. */
	private static IFile file(String name, String text) {
		// Only the name, charset, contents, hashCode and equals are answered; every other IFile
		// method returns null, and identity-based hashCode and equals keep the proxy usable in
		// comparisons.
		return (IFile) Proxy.newProxyInstance(ChangeCommandInputTest.class.getClassLoader(), new Class[] { IFile.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getName": return name;
					case "getCharset": return "UTF-8";
					case "getContents": return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == args[0];
					default: return null;
					}
				});
	}
}
