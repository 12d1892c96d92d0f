package com.ibm.dbtools.db2.export.scriptgen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.impl.RDBMemberTypeImpl;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.impl.RLParameterImpl;
import com.ibm.etools.subuilder.core.model.ModelFactory;

/**
 * Runs in the headless platform: the DDL that the CLP script generator gives for a schema (as
 * the DDL generation of the data view asks it), fully qualified and delimited, and its DROP
 * statements; and the CLP script written with DROP statements. The schema holds an unqualified SQL
 * procedure, a qualified SQL function with a leading comment, and a Java procedure with its source
 * file, an SQL procedure whose source delimits its name, an SQL procedure without parameters
 * whose header line goes on after its name, and an unqualified SQL procedure whose name begins with
 * the schema name. Returns { ddl, drop, script }.
 */
public class ScriptGenRun {

	public static Object run(File dir) throws Exception {
		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection con = mf.createDBConnection(mf.createRDBConnection());
		RDBSchema schema = mf.createSchema(con, "SRC"); //$NON-NLS-1$
		RLRoutine sp = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		sp.setName("ADD_ONE"); //$NON-NLS-1$
		parameter(sp, "X", RLParameter.IN); //$NON-NLS-1$
		mf.createSource(sp).setBody("CREATE PROCEDURE ADD_ONE (IN X INTEGER)\nLANGUAGE SQL\nBEGIN\nEND"); //$NON-NLS-1$
		RLRoutine udf = mf.createUDF(con, schema, "SQL", true); //$NON-NLS-1$
		udf.setName("TWICE"); //$NON-NLS-1$
		parameter(udf, "X", RLParameter.IN); //$NON-NLS-1$
		mf.createSource(udf).setBody("-- doubles\nCREATE FUNCTION SRC.TWICE(X INTEGER)\nRETURNS INTEGER\nRETURN X * 2"); //$NON-NLS-1$
		RLRoutine java = mf.createStoredProcedure(con, schema, "Java", true); //$NON-NLS-1$
		java.setName("GREET"); //$NON-NLS-1$
		RLSource source = mf.createSource(java);
		source.setBody("CREATE PROCEDURE GREET () LANGUAGE JAVA EXTERNAL NAME 'Greet.greet'"); //$NON-NLS-1$
		source.setFileName(Files.write(Files.createDirectories(dir.toPath()).resolve("Greet.java"), new byte[0]).toString()); //$NON-NLS-1$
		RLRoutine mixed = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		mixed.setName("addOne"); //$NON-NLS-1$
		mf.createSource(mixed).setBody("CREATE PROCEDURE SRC.\"addOne\" ()\nBEGIN\nEND"); //$NON-NLS-1$
		RLRoutine nop = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		nop.setName("NOP"); //$NON-NLS-1$
		mf.createSource(nop).setBody("CREATE PROCEDURE SRC.NOP LANGUAGE SQL\nBEGIN\nEND"); //$NON-NLS-1$
		RLRoutine count = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		count.setName("SRCCOUNT"); //$NON-NLS-1$
		mf.createSource(count).setBody("CREATE PROCEDURE SRCCOUNT ()\nBEGIN\nEND"); //$NON-NLS-1$
		DB2ScriptGen gen = new DB2ScriptGen();
		String ddl = gen.getGenerateDDL(schema, true, true), drop = gen.getGenerateDropDDL(schema, true, true);
		gen.genDB2ScriptForSQLRoutine(schema.getRoutines(), "routines", null, true, true, false, new ArrayList(), dir + File.separator); //$NON-NLS-1$
		return new String[] { ddl, drop, new String(Files.readAllBytes(dir.toPath().resolve("routines.sql"))) }; //$NON-NLS-1$
	}

	static void parameter(RLRoutine r, String name, int mode) {
		RLParameter p = new RLParameterImpl();
		p.setName(name);
		p.setMode(mode);
		p.setType(new RDBMemberTypeImpl());
		p.getType().setName("INTEGER"); //$NON-NLS-1$
		r.getParms().add(p);
	}
}
