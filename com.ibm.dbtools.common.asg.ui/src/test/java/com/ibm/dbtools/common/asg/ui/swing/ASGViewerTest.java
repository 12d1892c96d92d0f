/*
 * Tests the service gatherer's viewer on a file the gatherer writes once before any test runs.
 * gather empties a db2 folder under DIR, points the db2.standin.dir property at it, opens and
 * closes one connection to SAMPLE, then records a query, a read of a file that does not exist and
 * a note into service.xml. One test parses that file directly, one builds the main window in this
 * JVM, and two launch the viewer as a separate Java process whose output goes to the shared file
 * OUT.
 */
package com.ibm.dbtools.common.asg.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.common.asg.AutomatedServiceGatherer;

/** The viewer of the service gatherer's file, on a file the gatherer wrote. */
class ASGViewerTest {

	static final File DIR = new File("target/viewer").getAbsoluteFile();
	static final File SERVICE_XML = new File(DIR, "service.xml");

	@BeforeAll
	static void gather() throws Exception {
		File databases = new File(DIR, "db2");
		databases.mkdirs();
		// Only direct children are deleted, and a non-empty subfolder stays because File.delete
		// fails on it.
		for (File f : databases.listFiles())
			f.delete();
		System.setProperty("db2.standin.dir", databases.getPath());
		DriverManager.getConnection(DB2Driver.h2Url("SAMPLE"), "db2inst1", "pw").close();
		AutomatedServiceGatherer asg = new AutomatedServiceGatherer("db2inst1", "localhost", "50000", "SAMPLE", "db2inst1", "pw");
		asg.runQuery("SELECT COUNT(*) FROM SYSIBM.SYSTABLES");
		// missing.log is never created, so the gathered section holds the open error that the
		// parser test checks.
		asg.grabFileContents(new File(DIR, "missing.log").getPath());
		asg.addDiagnosticInfo("Note", "gathered for the viewer");
		asg.flush(SERVICE_XML.getPath());
	}

	static final File OUT = new File(DIR, "viewer.out");

	static Process start(String display, String... args) throws Exception {
		// The child uses this JVM's java program and class path, so it loads the same classes as
		// the tests.
		List<String> cmd = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ASGViewer.class.getName()));
		cmd.addAll(List.of(args));
		// Output and errors are merged and overwrite OUT on each start, so these process tests
		// must not run at the same time.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(DIR).redirectErrorStream(true).redirectOutput(OUT);
		if (display != null)
			pb.environment().put("DISPLAY", display);
		return pb.start();
	}

	@Test
	void theGatheredFileGivesOneSectionPerKindOfItem() throws Exception {
		Vector sections = new ASGParser().run(SERVICE_XML.getPath());

		// Index 1 holds the query, 5 the file contents and 6 the note.
		assertEquals(7, sections.size());
		assertEquals(1, ((Vector) sections.get(0)).size()); // system properties
		ASGTask query = (ASGTask) ((Vector) sections.get(1)).get(0);
		assertEquals("SELECT COUNT(*) FROM SYSIBM.SYSTABLES", query.toString());
		assertTrue(query.getTaskOutput().trim().matches("Row: 1: \\d+"), query.getTaskOutput());
		ASGTask file = (ASGTask) ((Vector) sections.get(5)).get(0);
		assertTrue(file.getTaskOutput().contains("missing.log (No such file"), file.getTaskOutput());
		assertEquals("gathered for the viewer", ((ASGTask) ((Vector) sections.get(6)).get(0)).getTaskOutput().trim());
	}

	@Test
	void theViewerOpensItsWindowOnTheFile() throws Exception {
		String display = System.getenv("DISPLAY");
		Process xvfb = null;
		if (display == null) {
			File xvfbProgram = new File("/usr/bin/Xvfb");
			assumeTrue(xvfbProgram.canExecute(), "no display and no Xvfb");
			// A process id of 12345 gives 12345 % 800 = 345, so display ":445". Numbers stay
			// between :100 and :899.
			display = ":" + (100 + (int) (ProcessHandle.current().pid() % 800));
			xvfb = new ProcessBuilder(xvfbProgram.getPath(), display, "-screen", "0", "1024x768x24").redirectErrorStream(true)
					.redirectOutput(new File(DIR, "xvfb.log")).start();
			// There is no readiness check, only this fixed wait for Xvfb to start.
			Thread.sleep(1000);
		}
		try {
			Process viewer = start(display, SERVICE_XML.getPath());
			// with its window open the viewer keeps running; a failure prints and ends it
			boolean ended = viewer.waitFor(5, TimeUnit.SECONDS);
			viewer.destroy();
			// Waiting after destroy lets the viewer finish writing OUT before it is read.
			viewer.waitFor();
			String out = Files.readString(OUT.toPath());
			assertTrue(!ended, out);
			assertEquals("", out.trim());
		} finally {
			if (xvfb != null)
				xvfb.destroy();
		}
	}

	@Test
	void aMinimisedWindowStaysShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		ASGMainWindow window = new ASGMainWindow(SERVICE_XML.getPath());
		try {
			window.frame.dispatchEvent(new WindowEvent(window.frame, WindowEvent.WINDOW_ICONIFIED));
			assertTrue(window.frame.isVisible(), "minimising hid the window");
		} finally {
			window.frame.dispose();
		}
	}

	@Test
	void aWrongArgumentCountLogsTheUsage() throws Exception {
		// With no arguments and the inherited display, the viewer must print its usage and exit
		// with status 0.
		Process viewer = start(null);
		assertTrue(viewer.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, viewer.exitValue());
		assertTrue(Files.readString(OUT.toPath()).startsWith("Input error: Correct usage is"));
	}
}
