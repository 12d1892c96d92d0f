/*
 * Checks the paste editors that ExtensionPointManager builds from the registry of class-path
 * plugin.xml files: their command ids in list order, then the label, order, link and enabled state
 * of the test.intoScript entry.
 */
package com.ibm.dbtools.om.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;
import com.ibm.dbtools.test.PluginXmlRegistry;

/** The PasteIntoEditor contributions as ExtensionPointManager reads them from every plugin.xml. */
class PasteEditorsTest {

	@BeforeAll
	static void start() throws Exception {
		// install() returns the registry it already built on later calls, so every test class in
		// the same JVM shares one registry.
		PluginXmlRegistry.install();
	}

	@Test
	void editorsComeInTheirOrderAndAnInstalledHandlerTakesTheUpsellOfItsId() {
		// The whole list is compared, so an added, missing or reordered contribution fails here.
		assertEquals(Arrays.asList("test.intoDatabaseOnly", "com.ibm.dbtools.om.common.ui.cmPaste",
				"com.ibm.dbtools.om.common.ui.dsePaste", "test.intoScript"),
				ExtensionPointManager.getPasteEditors().stream().map(PasteIntoEditorProxy::getCommandID)
						.collect(Collectors.toList()));

		PasteIntoEditorProxy script = ExtensionPointManager.getPasteEditors().get(3);
		// True here, while the cmPaste entry in UpsellTest reports false for the same call.
		assertTrue(script.isPasteHandlerCE());
		assertEquals("Into a script", script.getLabel());
		assertEquals("3", script.getOrder());
		assertTrue(script.getEnabled());
		assertEquals("More on scripts", script.getURLLabel());
		assertEquals("http://localhost/scripts", script.getProductURL());
	}
}
