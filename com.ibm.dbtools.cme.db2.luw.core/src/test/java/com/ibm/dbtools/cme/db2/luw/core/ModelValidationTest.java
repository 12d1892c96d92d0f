/*
 * Runs the EMF batch validator on a single federated server and checks the messages it reports.
 * The missing-wrapper check is active once the plug-ins have started, and it stops reporting after
 * a wrapper is set.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import static com.ibm.dbtools.cme.db2.luw.core.LuwTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The model checks that this plug-in registers (plugin.xml) report what a federated server lacks.
 */
class ModelValidationTest {

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * Collects the message of each child status of one batch validation. Every call validates
	 * anew, so the second call in each assert only builds the failure text.
	 */
	static List<String> messages(LUWServer server) {
		IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
		List<String> result = new ArrayList<String>();
		for (IStatus status : validator.validate(Collections.singletonList(server), null).getChildren())
			result.add(status.getMessage());
		return result;
	}

	@Test
	void aServerWithoutAWrapperFails() {
		LUWServer server = LUWFactory.eINSTANCE.createLUWGenericServer();
		server.setName("REMOTE1");
		assertTrue(messages(server).contains("Server REMOTE1 has no wrapper."), messages(server).toString());

		LUWWrapper wrapper = LUWFactory.eINSTANCE.createLUWGenericWrapper();
		wrapper.setName("DRDA");
		// Setting the wrapper is the only change between the two validations.
		server.setWrapper(wrapper);
		assertFalse(messages(server).contains("Server REMOTE1 has no wrapper."), messages(server).toString());
	}
}
