package com.ibm.dbtools.db2.export.scriptgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.ibm.dbtools.db2.export.HeadlessPlatform;

/**
 * The CLP script's DDL (see ScriptGenRun): each SQL routine's CREATE statement with its header
 * qualified and delimited (also where the header line goes on after the name, or the unqualified
 * name begins with the schema name; a header it cannot match, as it stands), comments before it
 * kept, Java routines left out; and a DROP for each SQL routine with its parameter types, in the
 * CLP script too (not for the Java routine).
 */
class DB2ScriptGenTest {

	@Test
	void qualifiesAndDelimitsTheHeadersOfTheSQLRoutines() throws Throwable {
		String[] ddl = (String[]) HeadlessPlatform.run(ScriptGenRun.class.getName(),
				new File("target/scriptgentest/" + System.nanoTime()).getAbsoluteFile()); //$NON-NLS-1$
		assertEquals("\n\nCREATE PROCEDURE \"SRC\".\"ADD_ONE\" (IN X INTEGER)\nLANGUAGE SQL\nBEGIN\nEND\n\n@" //$NON-NLS-1$
				+ "\n\n-- doubles\nCREATE FUNCTION \"SRC\".\"TWICE\" (X INTEGER)\nRETURNS INTEGER\nRETURN X * 2\n\n@" //$NON-NLS-1$
				+ "\n\nCREATE PROCEDURE SRC.\"addOne\" ()\nBEGIN\nEND\n\n@" //$NON-NLS-1$
				+ "\n\nCREATE PROCEDURE \"SRC\".\"NOP\" LANGUAGE SQL\nBEGIN\nEND\n\n@" //$NON-NLS-1$
				+ "\n\nCREATE PROCEDURE \"SRC\".\"SRCCOUNT\" ()\nBEGIN\nEND\n\n@", ddl[0]); //$NON-NLS-1$
		assertEquals("\nDROP PROCEDURE \"SRC\".\"ADD_ONE\" (INTEGER)\n@\nDROP FUNCTION \"SRC\".\"TWICE\" (INTEGER)\n@\nDROP PROCEDURE \"SRC\".\"addOne\" ()\n@" //$NON-NLS-1$
				+ "\nDROP PROCEDURE \"SRC\".\"NOP\" ()\n@\nDROP PROCEDURE \"SRC\".\"SRCCOUNT\" ()\n@", ddl[1]); //$NON-NLS-1$
		// the CLP script drops only the routines it recreates: not the Java procedure
		assertTrue(ddl[2].contains("\nDROP FUNCTION SRC.TWICE (INTEGER)\n@") && !ddl[2].contains("GREET"), ddl[2]); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
