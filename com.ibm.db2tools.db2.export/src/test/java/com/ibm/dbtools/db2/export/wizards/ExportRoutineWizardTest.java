package com.ibm.dbtools.db2.export.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.ibm.dbtools.db2.export.HeadlessPlatform;
import com.ibm.dbtools.db2.export.scriptgen.AntScriptGen;

/**
 * Exporting a schema's Stored Procedures folder (an SQL and a Java procedure) to the file system,
 * zipped (see ExportRun): the wizard's finish writes the CLP script of the SQL procedure, the Ant
 * build file and properties that deploy the Java one with createsp, the deploy instructions and
 * the model files, all in the zip, and leaves nothing else beside it. The wizard (JFace) needs a
 * display: without DISPLAY the test is skipped.
 */
class ExportRoutineWizardTest {

	@Test
	void exportsTheFolderAsScriptsInAZip() throws Throwable {
		// Skipped rather than failed where no display exists.
		assumeTrue(System.getenv("DISPLAY") != null, "a JFace wizard needs a display; DISPLAY is not set"); //$NON-NLS-1$ //$NON-NLS-2$
		File dir = new File("target/exporttest/" + System.nanoTime()).getAbsoluteFile(); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		Map<String, String> zip = (Map<String, String>) HeadlessPlatform.run(ExportRun.class.getName(), dir);

		String clp = zip.get("routines.sql"); //$NON-NLS-1$
		// The generation time varies, so only the header's start and the target version are
		// checked.
		assertTrue(clp.startsWith("-- Generated on ") && clp.contains(" for DB2 UDB V8.2\n"), clp); //$NON-NLS-1$ //$NON-NLS-2$
		String drop = "DROP PROCEDURE SRC.ADD_ONE (INTEGER, INTEGER)\n@\n"; //$NON-NLS-1$
		String create = "-- adds one\nCREATE PROCEDURE SRC.ADD_ONE (IN X INTEGER, OUT Y INTEGER)\nLANGUAGE SQL\nBEGIN\n  SET Y = X + 1;\nEND\n\n@\n"; //$NON-NLS-1$
		// The DROP must come after the header (index above 0) and before the CREATE.
		assertTrue(clp.indexOf(drop) > 0 && clp.indexOf(create) > clp.indexOf(drop), clp);
		// The Java procedure goes to the Ant file, never to the CLP script.
		assertFalse(clp.contains("GREET"), clp); //$NON-NLS-1$
		String ant = zip.get("routines.xml"); //$NON-NLS-1$
		assertTrue(ant.contains("<taskdef name=\"createsp\" classname=\"com.ibm.dbtools.db2.deploy.DeployTask\">"), ant); //$NON-NLS-1$
		assertTrue(ant.contains("<property file=\"routines.properties\"/>"), ant); //$NON-NLS-1$
		Properties props = new Properties();
		props.load(new StringReader(zip.get("routines.properties"))); //$NON-NLS-1$
		// Port 50001 is taken from the connection URL set in ExportRun.
		assertEquals("SRCDB|dbhost|50001|SRC|com.ibm.db2.jcc.DB2Driver", props.getProperty("db.name") + "|" + props.getProperty("db.hostname") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ "|" + props.getProperty("db.port") + "|" + props.getProperty("schemaName") + "|" + props.getProperty("jdbcDriver")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// the routine's model file, where the zip is unpacked (the export folder)
		assertEquals(new File(dir, "out/SRC_GREET.spxmi").toPath(), Paths.get(props.getProperty("splocation_selected")).normalize()); //$NON-NLS-1$ //$NON-NLS-2$
		// The model files are named schema_routine, connection and database.
		assertTrue(zip.containsKey("SRC_GREET.spxmi") && zip.containsKey("SRCCON.rlconxmi") && zip.containsKey("SRCDB.dbxmi"), zip.keySet().toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(zip.containsKey("JavaSource/Greet.java"), zip.keySet().toString()); //$NON-NLS-1$
		assertTrue(zip.containsKey("deploy_instructions.txt"), zip.keySet().toString()); //$NON-NLS-1$
		// Only the zip is left in the export folder.
		assertEquals("routines.zip", zip.get("/")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The port the Ant properties give: none when the URL names none; the URL's when properties follow the database. */
	@Test
	void takesThePortFromTheConnectionURL() {
		// Only getPortFromURL is exercised here.
		AntScriptGen gen = new AntScriptGen(null, "routines", new ArrayList(), "", "", false, true, false, true, false, new ArrayList(), new ArrayList(), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals("", gen.getPortFromURL("jdbc:db2://dbhost/SRCDB", "com.ibm.db2.jcc.DB2Driver")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// What follows the database name after ":" does not affect the port.
		assertEquals("50001", gen.getPortFromURL("jdbc:db2://dbhost:50001/SRCDB:retrieveMessagesFromServerOnGetMessage=true;", "com.ibm.db2.jcc.DB2Driver")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
