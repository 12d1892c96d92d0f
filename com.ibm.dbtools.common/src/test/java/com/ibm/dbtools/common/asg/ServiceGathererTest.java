/*
 * Builds a SAMPLE database holding one AHX.AHXUSERPROPS row once, then runs the Sample and
 * AHXService mains in child JVMs and checks the XML files they write; one test calls runQuery
 * directly in this JVM. createDatabase runs before every test, and its folder wipe, system
 * property and table are what the later checks rely on. run returns a child's exit code and merged
 * output as strings. elements returns the child elements of the AutomatedServiceGatherer root in
 * document order.
 */
package com.ibm.dbtools.common.asg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.db2.jcc.DB2Driver;

/** The service gatherer's programs, run as the README starts them, against the DB2 stand-in. */
class ServiceGathererTest {

	/**
	 * The path is absolute because each child runs in its own working folder, where a relative
	 * path would point somewhere else.
	 */
	static final File DIR = new File("target/asg").getAbsoluteFile();
	static final File DATABASES = new File(DIR, "db2");

	@BeforeAll
	static void createDatabase() throws Exception {
		// Starts from an empty folder so files left by an earlier run, such as a service.xml that
		// the usage test expects to be absent, cannot sway a check.
		deleteAll(DIR);
		DATABASES.mkdirs();
		// The same value is passed to every child JVM in run, so the test and the programs it
		// starts share this setting.
		System.setProperty("db2.standin.dir", DATABASES.getPath());
		try (Connection c = DriverManager.getConnection(DB2Driver.h2Url("SAMPLE"), "db2inst1", "pw");
				Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA AHX");
			s.execute("CREATE TABLE AHX.AHXUSERPROPS (USERID VARCHAR(128), LOGFILE VARCHAR(1024))");
			// The trailing slash matters: the AHX test expects the grabbed file to be this folder
			// plus db2inst1.log.
			s.execute("INSERT INTO AHX.AHXUSERPROPS VALUES ('db2inst1', '" + new File(DIR, "logs").getPath() + "/')");
		}
	}

	/**
	 * Depth first: children are deleted before their folder. listFiles gives null for a plain or
	 * missing file, which ends the recursion.
	 */
	static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	/** Runs a program's main in its own JVM, in the folder given; returns its exit code and output. */
	static String[] run(File workDir, String mainClass, String... args) throws Exception {
		// Uses the running JDK's java launcher and this JVM's class path, so the child sees the
		// same classes as the test.
		List<String> cmd = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Ddb2.standin.dir=" + DATABASES, "-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(List.of(args));
		workDir.mkdirs();
		// Standard error is merged into the output. Reading the output to its end before waiting
		// keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// readAllBytes returns only once the output closes, so the 60-second limit covers only
		// what happens after that.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
		return new String[] { String.valueOf(p.exitValue()), out };
	}

	static List<Element> elements(File xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		assertEquals("AutomatedServiceGatherer", root.getTagName());
		List<Element> result = new ArrayList<Element>();
		// Only Element nodes are kept, so whitespace between items does not shift the indexes used
		// by the tests.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				result.add((Element) n);
		return result;
	}

	@Test
	void sampleWritesOneElementPerItemWithTheQueryResults() throws Exception {
		File work = new File(DIR, "sample");
		// Six arguments; the usage test passes five to get the usage message.
		String[] result = run(work, "com.ibm.dbtools.common.asg.Sample", "db2inst1", "localhost", "50000", "SAMPLE", "db2inst1", "pw");
		assertEquals("0", result[0], result[1]);

		List<Element> items = elements(new File(work, "service.xml"));
		List<String> names = new ArrayList<String>();
		for (Element e : items)
			names.add(e.getTagName());
		assertEquals(List.of("SystemProperties", "runQuery", "runQuery", "runDB2Command", "runDASCommand",
				"runCommandPromptCommand", "grabFileContents", "diagnosticInfo"), names);
		// The first runQuery must hold a single row: "Row: 1: " followed by digits only.
		assertTrue(items.get(1).getTextContent().trim().matches("Row: 1: \\d+"), items.get(1).getTextContent());
		assertTrue(items.get(2).getTextContent().contains("AHX, AHXUSERPROPS"), items.get(2).getTextContent());
		// sample.log is not in the working folder: its element holds the error
		assertEquals("sample.log", items.get(6).getAttribute("input"));
		assertTrue(items.get(6).getTextContent().contains("sample.log (No such file"), items.get(6).getTextContent());
		assertEquals("This is the sample text to add", items.get(7).getTextContent().trim());
	}

	@Test
	void wrongArgumentCountPrintsTheUsageAndWritesNothing() throws Exception {
		File work = new File(DIR, "usage");
		String[] result = run(work, "com.ibm.dbtools.common.asg.Sample", "db2inst1", "localhost", "50000", "SAMPLE", "db2inst1");
		// A wrong argument count still exits with 0; only the printed message and the missing file
		// show the error.
		assertEquals("0", result[0]);
		assertTrue(result[1].startsWith("Input error: Correct useage is"), result[1]);
		assertFalse(new File(work, "service.xml").exists());
	}

	@Test
	void ahxServiceGrabsTheUsersLogNamedInItsTableAndReadsTheCatalog() throws Exception {
		File logs = new File(DIR, "logs");
		logs.mkdirs();
		Files.writeString(new File(logs, "db2inst1.log").toPath(), "AHX started\n");
		File work = new File(DIR, "ahx");
		// Seven arguments, with the schema AHX before the user and password.
		String[] result = run(work, "com.ibm.dbtools.common.asg.AHXService", "db2inst1", "localhost", "50000", "SAMPLE", "AHX", "db2inst1", "pw");
		assertEquals("0", result[0], result[1]);

		List<Element> items = elements(new File(work, "ahxservice.xml"));
		// The log grab is expected to be the last element written.
		Element log = items.get(items.size() - 1);
		assertEquals("grabFileContents", log.getTagName());
		assertEquals(new File(logs, "db2inst1.log").getPath(), log.getAttribute("input"));
		assertEquals("AHX started", log.getTextContent().trim());
		int queries = 0;
		for (Element e : items)
			if (e.getTagName().equals("runQuery")) {
				queries++;
				// the catalog views are there (and empty): no error text
				assertEquals("", e.getTextContent().trim(), e.getAttribute("input"));
			}
		// Exactly three runQuery elements, and each one was checked above to hold no error text.
		assertEquals(3, queries);
	}

	@Test
	void aFailingQueryIsRecordedInItsElement() {
		// Runs in this JVM, where createDatabase set the property, rather than in a child process.
		AutomatedServiceGatherer asg = new AutomatedServiceGatherer("db2inst1", "localhost", "50000", "SAMPLE", "db2inst1", "pw");
		String element = asg.runQuery("SELECT * FROM NO_SUCH_TABLE");
		assertTrue(element.startsWith("<runQuery input=\"SELECT * FROM NO_SUCH_TABLE\">"), element);
		// The error text is XML-escaped, so the quote around the table name appears as &quot;.
		assertTrue(element.contains("NO_SUCH_TABLE&quot; not found"), element);
		assertTrue(element.endsWith("</runQuery>\n"), element);
	}
}
