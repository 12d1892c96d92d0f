/*
 * Checks that setting a remote user and password on the create server and create user mapping
 * commands changes the statement text they print. The startup calls a plug-in starter through
 * reflection before any model object or command exists. The test then builds the LUW wrapper,
 * server and mapping with the model factory and compares each command's toString output before and
 * after the setters.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The remote user and password that the change management UI asks for when a federated server or
 * user mapping is deployed, written into the CREATE SERVER and CREATE USER MAPPING statements.
 */
class FederatedCredentialsTest {

	@BeforeAll
	static void start() throws Exception {
		// Class.forName with setAccessible lets the test call startPlugins whatever its
		// visibility, and invoke takes null as the target because the method is static.
		Method start = Class.forName("com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport").getDeclaredMethod("startPlugins");
		start.setAccessible(true);
		start.invoke(null);
	}

	/**
	 * Builds one name/value option of the kind that the server and mapping option lists hold.
	 */
	static LUWOption option(String name, String value) {
		LUWOption option = LUWFactory.eINSTANCE.createLUWOption();
		option.setName(name);
		option.setValue(value);
		return option;
	}

	@Test
	void theRemoteUserAndPasswordGoIntoTheStatements() {
		LUWWrapper wrapper = LUWFactory.eINSTANCE.createLUWGenericWrapper();
		wrapper.setName("DRDA");
		LUWServer server = LUWFactory.eINSTANCE.createLUWGenericServer();
		server.setName("REMOTE1");
		server.setWrapper(wrapper);
		server.getOptions().add(option("DBNAME", "SAMPLE"));
		LuwCreateServerCommand createServer = new LuwCreateServerCommand(server);
		assertEquals("CREATE SERVER REMOTE1 WRAPPER DRDA OPTIONS (DBNAME 'SAMPLE')", createServer.toString());
		createServer.setRemoteUser("bob");
		createServer.setRemotePassword("secret");
		// Once set, the user follows AUTHORIZATION and the password follows PASSWORD in double
		// quotes, both placed before OPTIONS.
		assertEquals("CREATE SERVER REMOTE1 WRAPPER DRDA AUTHORIZATION bob PASSWORD \"secret\" OPTIONS (DBNAME 'SAMPLE')", createServer.toString());

		LUWUserMapping mapping = LUWFactory.eINSTANCE.createLUWUserMapping();
		mapping.setLocalAuthId("ALICE");
		mapping.setServer(server);
		// The expected statement shows that this REMOTE_AUTHID value does not survive into the
		// output.
		mapping.getOptions().add(option("REMOTE_AUTHID", "******"));
		mapping.getOptions().add(option("ACCOUNTING_STRING", "dept7"));
		LuwCreateUserMappingCommand createMapping = new LuwCreateUserMappingCommand(mapping);
		createMapping.setRemoteUser("bob");
		createMapping.setRemotePassword("it's");
		// The command's user replaces the REMOTE_AUTHID value, and the password is added as
		// REMOTE_PASSWORD right after it, with its single quote doubled (it's becomes 'it''s'),
		// ahead of ACCOUNTING_STRING.
		assertEquals("CREATE USER MAPPING FOR ALICE SERVER REMOTE1 OPTIONS (REMOTE_AUTHID 'bob', REMOTE_PASSWORD 'it''s', ACCOUNTING_STRING 'dept7')",
				createMapping.toString());
	}
}
