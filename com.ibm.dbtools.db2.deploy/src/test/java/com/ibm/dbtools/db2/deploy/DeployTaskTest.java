package com.ibm.dbtools.db2.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.db2.deploy.util.DeployServicesHandler;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rdbschema.impl.RDBMemberTypeImpl;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.rlogic.impl.RLParameterImpl;
import com.ibm.etools.sqlmodel.util.Encoder;
import com.ibm.etools.subuilder.core.SUBuilderPersistence;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.model.ModelFactory;

/**
 * The Ant task createsp, run by Ant from a build file laid out as the export writes it (a
 * taskdef of DeployTask, attributes from a properties file), deploys the routines of a routine
 * project to a DB2 database (the DB2 stand-in); the build services then read the routine back.
 */
class DeployTaskTest {
	static final File TARGET = new File("target/deploytest").getAbsoluteFile();
	static final String USER = "DEPLOYER", PASSWORD = "secret"; //$NON-NLS-1$ //$NON-NLS-2$
	static final String BODY = "CREATE PROCEDURE SRC.ADD_ONE (IN X INTEGER, OUT Y INTEGER)\nLANGUAGE SQL\nBEGIN\n  SET Y = X + 1;\nEND"; //$NON-NLS-1$

	File project;
	/** The project's schema and the names of its connection and database files. */
	String source = "SRC", con = "SRCCON", db = "SRCDB"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@BeforeAll
	static void database() throws Exception {
		System.setProperty("db2.standin.dir", new File(TARGET, "db2").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		DriverManager.getConnection(DB2Driver.h2Url("DEPLOYDB"), USER, PASSWORD).close(); //$NON-NLS-1$
		try (Connection c = db2()) {
			assumeTrue(c.getMetaData().getDatabaseProductName().startsWith("DB2/"), //$NON-NLS-1$
					"the DB2 stand-in does not act as a DB2 server that keeps routines yet"); //$NON-NLS-1$
		}
	}

	@BeforeEach
	void routineProject() throws Exception {
		try (Connection c = db2(); Statement s = c.createStatement()) {
			for (String r : new String[] { "ADD_ONE", "SUB_ONE", "ZOS_ONE", "RESTOCK", "PRICE_UP" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				try {
					s.execute("DROP PROCEDURE DEPLOYTEST." + r); //$NON-NLS-1$
				} catch (SQLException e) {
					// not deployed
				}
		}
		project = new File(TARGET, "project" + System.nanoTime()); //$NON-NLS-1$
		project.mkdirs();
		// the routine project as the routine builder saves it: connection, database, schema, routine
		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection con = mf.createDBConnection(mf.createRDBConnection());
		con.setName("SRCCON"); //$NON-NLS-1$
		con.getRdbDb().setName("SRCDB"); //$NON-NLS-1$
		con.getRdbDb().getDomain().setDomainType(SQLVendorType.WORKSTATION_V82_LITERAL);
		con.getRDBConnection().setName("SRCCON"); //$NON-NLS-1$
		con.setUrl("jdbc:db2://localhost:50000/SRCDB"); //$NON-NLS-1$
		RDBSchema schema = mf.createSchema(con, "SRC"); //$NON-NLS-1$
		RLStoredProcedure sp = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		sp.setName("ADD_ONE"); //$NON-NLS-1$
		parameter(sp, "X", RLParameter.IN); //$NON-NLS-1$
		parameter(sp, "Y", RLParameter.OUT); //$NON-NLS-1$
		mf.createSource(sp).setBody(BODY);
		RLStoredProcedure sub = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		sub.setName("SUB_ONE"); //$NON-NLS-1$
		mf.createSource(sub).setBody("CREATE PROCEDURE SRC.SUB_ONE (IN X INTEGER, OUT Y INTEGER) LANGUAGE SQL BEGIN SET Y = X - 1; END"); //$NON-NLS-1$
		RLStoredProcedure zos = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		zos.setName("ZOS_ONE"); //$NON-NLS-1$
		zos.setRoutineType(2); // a procedure of DB2 for z/OS
		mf.createSource(zos).setBody("CREATE PROCEDURE SRC.ZOS_ONE (IN X INTEGER) LANGUAGE SQL BEGIN END"); //$NON-NLS-1$
		SUBuilderPersistence p = new SUBuilderPersistence();
		String dir = project.getPath();
		p.saveRLDBConnection(con, dir);
		p.saveRDBConnection(con.getRDBConnection(), dir);
		p.saveDatabase(con.getRdbDb(), dir);
		p.saveSchema(schema, dir);
		p.save(sp);
		p.save(sub);
		p.save(zos);
	}

	static void parameter(RLRoutine r, String name, int mode) {
		RLParameter p = new RLParameterImpl();
		p.setName(name);
		p.setMode(mode);
		p.setType(new RDBMemberTypeImpl());
		p.getType().setName("INTEGER"); //$NON-NLS-1$
		r.getParms().add(p);
	}

	static Connection db2() throws Exception {
		Class.forName("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
		return DriverManager.getConnection("jdbc:db2://localhost:50000/DEPLOYDB", USER, PASSWORD); //$NON-NLS-1$
	}

	static String deployed(String schema, String name) throws Exception {
		try (Connection c = db2(); PreparedStatement ps = c.prepareStatement(
				"SELECT TEXT FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND ROUTINENAME = ? AND ROUTINETYPE = 'P'")) { //$NON-NLS-1$
			ps.setString(1, schema);
			ps.setString(2, name);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Runs the build file's deploy target as Ant does; returns what the task printed. */
	String ant(String dbname, boolean doDrop, String duplicateHandling) throws Exception {
		return ant(dbname, doDrop, duplicateHandling, "STOP_ROLLBACK", "ADD_ONE"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The build file's routines are the named ones of schema SRC, in that order. */
	String ant(String dbname, boolean doDrop, String duplicateHandling, String errorHandling, String... routines) throws Exception {
		StringBuffer selected = new StringBuffer();
		for (String r : routines)
			selected.append(selected.length() > 0 ? "," : "").append(project).append("/" + source + "_").append(r).append(".spxmi"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		File build = new File(project, "routines_sql.xml"); //$NON-NLS-1$
		Files.write(new File(project, "routines_sql.properties").toPath(), ("db.userid=" + USER + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "db.password=" + Encoder.encode(PASSWORD) + "\ndb.name=" + dbname + "\ndb.hostname=localhost\ndb.port=50000\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "schemaName=DEPLOYTEST\njdbcDriver=com.ibm.db2.jcc.DB2Driver\nsourceToDB=false\nuseBinaries=false\n" //$NON-NLS-1$
				+ "errorHandling=" + errorHandling + "\nduplicateHandling=" + duplicateHandling + "\ncompileOptions=\nfenced=false\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "splocation_all=" + selected + "\nsplocation_selected=" + selected + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "tracing=false\ntraceoptionsfile=\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		Files.write(build.toPath(), ("<project name=\"routines_sql\" default=\"builddeploySps\" basedir=\".\">\n" //$NON-NLS-1$
				+ "<property file=\"routines_sql.properties\"/><property environment=\"env\"/>\n" //$NON-NLS-1$
				+ "<target name=\"init\"><property name=\"libraryLocation\" value=\"" + project + "/\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<property name=\"vendorsDir\" value=\"" + project + "\"/><property name=\"exportDir\" value=\"" + project + "\"/>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<taskdef name=\"createsp\" classname=\"com.ibm.dbtools.db2.deploy.DeployTask\"/></target>\n" //$NON-NLS-1$
				+ "<target name=\"builddeploySps\" depends=\"init\"><createsp user=\"${db.userid}\" password=\"${db.password}\"\n" //$NON-NLS-1$
				+ " splocation_all=\"${splocation_all}\" splocation_selected=\"${splocation_selected}\"\n" //$NON-NLS-1$
				+ " sourceRLDBLoc=\"" + project + "/" + con + ".rlconxmi\" sourceRDBDBLoc=\"" + project + "/" + db + ".dbxmi\"\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ " sourceRDBConLoc=\"" + project + "/" + con + ".conxmi\" dbname=\"${db.name}\" hostname=\"${db.hostname}\" port=\"${db.port}\"\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ " workingDirectory=\"${exportDir}\" vendorsDir=\"${vendorsDir}\" libraryLocation=\"${libraryLocation}\"\n" //$NON-NLS-1$
				+ " schemaName=\"${schemaName}\" jdbcDriver=\"${jdbcDriver}\" db2home=\"\" doDrop=\"" + doDrop + "\"\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ " sourceToDB=\"${sourceToDB}\" useBinaries=\"${useBinaries}\" errorHandling=\"${errorHandling}\"\n" //$NON-NLS-1$
				+ " duplicateHandling=\"${duplicateHandling}\" compileOptions=\"${compileOptions}\" fenced=\"${fenced}\"\n" //$NON-NLS-1$
				+ " tracing=\"${tracing}\" traceoptionsfile=\"${traceoptionsfile}\"/></target>\n</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(printed, true, "UTF-8"); //$NON-NLS-1$
		System.setOut(p);
		System.setErr(p);
		try {
			Project ant = new Project();
			ant.init();
			// as "ant -buildfile" runs it: surefire's "basedir" system property is not Ant's
			ant.setUserProperty("basedir", project.getPath()); //$NON-NLS-1$
			ProjectHelper.configureProject(ant, build);
			ant.executeTarget(ant.getDefaultTarget());
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString("UTF-8"); //$NON-NLS-1$
	}

	@Test
	void deploysTheRoutineInTheTargetSchemaAndReadsItBack() throws Exception {
		String printed = ant("DEPLOYDB", false, "ERRORS"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("DEPLOYTEST.ADD_ONE - build successful."), printed); //$NON-NLS-1$
		String ddl = deployed("DEPLOYTEST", "ADD_ONE"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BODY.replace("SRC.ADD_ONE", "DEPLOYTEST.ADD_ONE"), ddl); //$NON-NLS-1$ //$NON-NLS-2$

		// get-source: a routine of the target database, without source, gets it from there
		assertEquals(ddl, deployedSource("ADD_ONE")); //$NON-NLS-1$
	}

	/** A connection model of a stand-in database, as the routine builder keeps one. */
	static RLDBConnection connection(String dbname) {
		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection con = mf.createDBConnection(mf.createRDBConnection());
		con.setOtherDriver("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
		con.setUrl("jdbc:db2://localhost:50000/" + dbname); //$NON-NLS-1$
		con.setUserid(USER);
		con.setPassword(PASSWORD);
		return con;
	}

	/** An SQL procedure of the schema, without source, that gets it from its database (get-source). */
	static RLStoredProcedure fetched(RDBSchema schema, String name) {
		RLStoredProcedure sp = ModelFactory.getInstance().createStoredProcedure(schema.getDatabase().getRlCon(), schema, "SQL", true); //$NON-NLS-1$
		sp.setName(name);
		assertTrue(new DeployServicesHandler().getSource(sp), name);
		return sp;
	}

	/** Get-source of a procedure that its database does not hold fails. */
	@Test
	void getSourceOfAProcedureNotInTheDatabaseFails() {
		RDBSchema schema = ModelFactory.getInstance().createSchema(connection("DEPLOYDB"), "DEPLOYTEST"); //$NON-NLS-1$ //$NON-NLS-2$
		RLStoredProcedure sp = ModelFactory.getInstance().createStoredProcedure(schema.getDatabase().getRlCon(), schema, "SQL", true); //$NON-NLS-1$
		sp.setName("NOT_DEPLOYED"); //$NON-NLS-1$
		assertFalse(new DeployServicesHandler().getSource(sp));
	}

	/** The source of a procedure of DEPLOYTEST in DEPLOYDB, by get-source. */
	static String deployedSource(String name) {
		RLDBConnection target = connection("DEPLOYDB"); //$NON-NLS-1$
		return ((RLSource) fetched(ModelFactory.getInstance().createSchema(target, "DEPLOYTEST"), name).getSource().get(0)).getBody(); //$NON-NLS-1$
	}

	/**
	 * Two procedures of a stand-in database, taken into a routine project as the export keeps one
	 * (the domain of the database's server, each source by get-source) and saved as XMI: the task
	 * reads the project back and creates both in another database. A project file that is not
	 * there fails the build, which reports it, and nothing is created.
	 */
	@Test
	void deploysTheProceduresOfAProjectSavedFromADatabase() throws Exception {
		DriverManager.getConnection(DB2Driver.h2Url("INVDB"), USER, PASSWORD).close(); //$NON-NLS-1$
		RLDBConnection inv = connection("INVDB"); //$NON-NLS-1$
		inv.setName("INVCON"); //$NON-NLS-1$
		inv.getRDBConnection().setName("INVCON"); //$NON-NLS-1$
		inv.getRdbDb().setName("INVDB"); //$NON-NLS-1$
		RDBSchema schema = ModelFactory.getInstance().createSchema(inv, "INVENTORY"); //$NON-NLS-1$
		String[][] procedures = { { "RESTOCK", "(IN ITEM INTEGER, IN QTY INTEGER) LANGUAGE SQL BEGIN UPDATE INVENTORY.STOCK SET ONHAND = ONHAND + QTY WHERE ID = ITEM; END", "ITEM", "QTY" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "PRICE_UP", "(IN PCT INTEGER) LANGUAGE SQL BEGIN UPDATE INVENTORY.PRICES SET PRICE = PRICE * (100 + PCT) / 100; END", "PCT" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (Connection c = DriverManager.getConnection(inv.getUrl(), USER, PASSWORD); Statement s = c.createStatement()) {
			inv.getRdbDb().getDomain().setDomainType(new DBNameVersion(c).getVendorType());
			for (String[] p : procedures) {
				try {
					s.execute("DROP PROCEDURE INVENTORY." + p[0]); //$NON-NLS-1$
				} catch (SQLException e) {
					// a first run
				}
				s.execute("CREATE PROCEDURE INVENTORY." + p[0] + " " + p[1]); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		SUBuilderPersistence save = new SUBuilderPersistence();
		save.saveRLDBConnection(inv, project.getPath());
		save.saveRDBConnection(inv.getRDBConnection(), project.getPath());
		save.saveDatabase(inv.getRdbDb(), project.getPath());
		save.saveSchema(schema, project.getPath());
		for (String[] p : procedures) {
			RLStoredProcedure sp = fetched(schema, p[0]);
			for (int i = 2; i < p.length; i++)
				parameter(sp, p[i], RLParameter.IN);
			save.save(sp);
		}
		source = "INVENTORY"; //$NON-NLS-1$
		db = "INVDB"; //$NON-NLS-1$
		con = "NOCON"; //$NON-NLS-1$
		// the build fails with the task's error
		BuildException failed = assertThrows(BuildException.class, () -> ant("DEPLOYDB", false, "ERRORS", "STOP_ROLLBACK", "RESTOCK", "PRICE_UP")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertTrue(failed.getMessage().contains(new File(project, "NOCON.rlconxmi") + " (No such file"), failed.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(null, deployed("DEPLOYTEST", "RESTOCK")); //$NON-NLS-1$ //$NON-NLS-2$

		con = "INVCON"; //$NON-NLS-1$
		String printed = ant("DEPLOYDB", false, "ERRORS", "STOP_ROLLBACK", "RESTOCK", "PRICE_UP"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		for (String[] p : procedures) {
			assertTrue(printed.contains("DEPLOYTEST." + p[0] + " - build successful."), printed); //$NON-NLS-1$ //$NON-NLS-2$
			String ddl = deployed("DEPLOYTEST", p[0]); //$NON-NLS-1$
			assertEquals("CREATE PROCEDURE DEPLOYTEST." + p[0] + " " + p[1], ddl); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(ddl, deployedSource(p[0]));
		}
	}

	@Test
	void dropsTheDeployedRoutineFirstOnlyWhenAsked() throws Exception {
		String older = "CREATE PROCEDURE DEPLOYTEST.ADD_ONE (IN X INTEGER, OUT Y INTEGER) LANGUAGE SQL BEGIN SET Y = X; END"; //$NON-NLS-1$
		try (Connection c = db2(); Statement s = c.createStatement()) {
			s.execute(older);
		}
		String printed = ant("DEPLOYDB", false, "ERRORS"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("Routine DEPLOYTEST.ADD_ONE already exists in database DEPLOYDB."), printed); //$NON-NLS-1$
		assertEquals(older, deployed("DEPLOYTEST", "ADD_ONE")); //$NON-NLS-1$ //$NON-NLS-2$

		printed = ant("DEPLOYDB", true, "ERRORS"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(printed.contains("DEPLOYTEST.ADD_ONE - build successful."), printed); //$NON-NLS-1$
		assertEquals(BODY.replace("SRC.ADD_ONE", "DEPLOYTEST.ADD_ONE"), deployed("DEPLOYTEST", "ADD_ONE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	void aBadConnectionEndsWithTheConnectionError() throws Exception {
		BuildException failed = assertThrows(BuildException.class, () -> ant("NODB", false, "ERRORS")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(failed.getMessage().contains("\"NODB\" could not be found"), failed.getMessage()); //$NON-NLS-1$
		assertEquals(null, deployed("DEPLOYTEST", "ADD_ONE")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** STOP_ROLLBACK undoes the routines deployed before the one that fails; IGNORE goes on. */
	@Test
	void errorHandlingRollsBackOrGoesOn() throws Exception {
		try (Connection c = db2(); Statement s = c.createStatement()) {
			s.execute("CREATE PROCEDURE DEPLOYTEST.SUB_ONE (IN X INTEGER) LANGUAGE SQL BEGIN END"); //$NON-NLS-1$
		}
		String printed = ant("DEPLOYDB", false, "ERRORS", "STOP_ROLLBACK", "ADD_ONE", "SUB_ONE", "ZOS_ONE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(printed.contains("DEPLOYTEST.ADD_ONE - rolled back."), printed); //$NON-NLS-1$
		assertTrue(printed.contains("Routine DEPLOYTEST.SUB_ONE already exists in database DEPLOYDB."), printed); //$NON-NLS-1$
		assertEquals(null, deployed("DEPLOYTEST", "ADD_ONE")); //$NON-NLS-1$ //$NON-NLS-2$

		printed = ant("DEPLOYDB", false, "ERRORS", "IGNORE", "SUB_ONE", "ADD_ONE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(printed.contains("DEPLOYTEST.ADD_ONE - build successful."), printed); //$NON-NLS-1$
		assertEquals(BODY.replace("SRC.ADD_ONE", "DEPLOYTEST.ADD_ONE"), deployed("DEPLOYTEST", "ADD_ONE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** A function is deployed to a server of DB2 for z/OS (platform 1) as a procedure is. */
	@Test
	void deploysAFunctionToAZosServer() throws Exception {
		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection target = connection("DEPLOYDB"); //$NON-NLS-1$
		target.setDbProductName("DB2"); //$NON-NLS-1$
		RLUDF f = mf.createUDF(target, mf.createSchema(target, "DEPLOYTEST"), "SQL", true); //$NON-NLS-1$ //$NON-NLS-2$
		f.setName("PLUS_ONE"); //$NON-NLS-1$
		mf.createSource(f).setBody("CREATE FUNCTION DEPLOYTEST.PLUS_ONE (X INTEGER) RETURNS INTEGER LANGUAGE SQL RETURN X + 1"); //$NON-NLS-1$
		try (Connection c = db2(); Statement s = c.createStatement()) {
			try {
				s.execute("DROP FUNCTION DEPLOYTEST.PLUS_ONE"); //$NON-NLS-1$
			} catch (SQLException e) {
				// not deployed
			}
			target.getRDBConnection().setSQLConnection(c);
			DeployStates states = new DeployStates(false);
			states.setTargetDatabase(target);
			states.setTargetSchema("DEPLOYTEST"); //$NON-NLS-1$
			states.setJdbcConnection(c);
			states.setRoutineList(List.of(f));
			((AdvancedOptions) states.getUdfAdvancedOptions().get(f)).setExternalSecurity("DB2"); //$NON-NLS-1$
			states.setDatabasePlatform(DeployStates.OS390);
			states.setAlwaysBuild(true);
			states.setErrorHandlingCode(DeployStates.STOP_ON_ERRORS);
			states.setDuplicateHandlingCode(DeployStates.TREAT_DUPLICATES_AS_ERRORS);
			new Deploy(states).doDeploy();
			PreparedStatement ps = c.prepareStatement("SELECT ROUTINETYPE FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND ROUTINENAME = ?"); //$NON-NLS-1$
			ps.setString(1, "DEPLOYTEST"); //$NON-NLS-1$
			ps.setString(2, "PLUS_ONE"); //$NON-NLS-1$
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("F", rs.getString(1)); //$NON-NLS-1$
		}
	}

	/** Routines of one platform are not deployed to a server of another: the task says so. */
	@Test
	void aServerOfAnotherPlatformGetsNothing() throws Exception {
		String printed = ant("DEPLOYDB", false, "ERRORS", "STOP", "ZOS_ONE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(printed.contains("The target database's platform does not match the platform of the routines."), printed); //$NON-NLS-1$
		assertEquals(null, deployed("DEPLOYTEST", "ZOS_ONE")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
