package com.ibm.dbtools.db2.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.subuilder.core.model.ModelFactory;

/**
 * Deploying an SQL routine by building it puts it into the target schema: the name in its CREATE
 * header is qualified with the target schema, whether it was qualified (plainly or delimited)
 * or not, and a delimited routine name stays delimited.
 */
class DeployStatesTest {

	/**
	 * Deploys a procedure P1 of schema T2 with the given CREATE text, then returns the text as it
	 * stands after the build.
	 */
	static String deployedHeader(String body) throws Exception {
		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection target = mf.createDBConnection(mf.createRDBConnection());
		target.setUserid("DEPLOYER"); //$NON-NLS-1$
		RLStoredProcedure sp = mf.createStoredProcedure(target, mf.createSchema(target, "T2"), "SQL", true); //$NON-NLS-1$ //$NON-NLS-2$
		sp.setName("P1"); //$NON-NLS-1$
		mf.createSource(sp).setBody(body);
		DeployStates states = new DeployStates(false);
		states.setTargetSchema("T2"); //$NON-NLS-1$
		states.setTargetDatabase(target);
		states.setDatabasePlatform(DeployStates.UNO);
		states.setAlwaysBuild(true);
		states.deployRoutine(sp, null, true, true);
		// Only the first source of the routine is read.
		return ((RLSource) sp.getSource().get(0)).getBody();
	}

	@Test
	void qualifiesTheRoutineWithTheTargetSchema() throws Exception {
		// A qualified name has its schema replaced, and an unqualified name gains one. Spacing is
		// kept: "P1(" becomes "T2.P1(".
		assertEquals("CREATE PROCEDURE T2.P1 (IN X INTEGER) LANGUAGE SQL BEGIN END", //$NON-NLS-1$
				deployedHeader("CREATE PROCEDURE SRC.P1 (IN X INTEGER) LANGUAGE SQL BEGIN END")); //$NON-NLS-1$
		assertEquals("CREATE PROCEDURE T2.P1(IN X INTEGER) LANGUAGE SQL BEGIN END", //$NON-NLS-1$
				deployedHeader("CREATE PROCEDURE P1(IN X INTEGER) LANGUAGE SQL BEGIN END")); //$NON-NLS-1$
		// A delimited schema is replaced as well. Lowercase keywords and the newline stay as
		// written.
		assertEquals("create procedure T2.P1 ()\nlanguage sql begin end", //$NON-NLS-1$
				deployedHeader("create procedure \"Src\".P1 ()\nlanguage sql begin end")); //$NON-NLS-1$
		// The quotes around "p1" are kept, because a delimited name is case-sensitive.
		assertEquals("CREATE PROCEDURE T2.\"p1\" () LANGUAGE SQL BEGIN END", //$NON-NLS-1$
				deployedHeader("CREATE PROCEDURE \"p1\" () LANGUAGE SQL BEGIN END")); //$NON-NLS-1$
	}
}
