/*
 * Installs the plugin.xml registry once for all tests and checks it against names the code depends
 * on. These are the declared extension points, the editor registered for .changexml files and the
 * change decorator ids. It also checks that every history event constant has a display name and
 * that every message field holds real text. Each test reads only the registry or static fields, so
 * the tests can run in any order.
 */
package com.ibm.dbtools.cme.changemgr.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.DeploymentScriptConstants;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.HistoryEvents;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The change management UI as its plugin.xml joins it: the points its readers look up, the names of
 * the script's history events, the editor the code opens on a .changexml file, and its messages.
 */
class ChangeManagementPluginXmlTest {

	private static final String ID = "com.ibm.dbtools.cme.changemgr.ui";
	/** The id the explorer actions and the script utilities open the editor under. */
	private static final String EDITOR_ID = ID + ".internal.objadmin.editor.ChangeManagementEditor";
	private static IExtensionRegistry registry;

	@BeforeAll
	static void registry() throws Exception {
		registry = PluginXmlRegistry.install();
	}

	@Test
	void extensionPointsTheCodeReadsAreDeclared() {
		// Each short name is prefixed with the plugin id and also serves as the failure message,
		// so the missing point is named.
		for (String point : new String[] { "changeManagementServices", "deploymentScriptHistory", "modelEditorContent",
				"modelEditorContentProvider", "dbProductVersionProvider", "dataCommandProvider",
				"dataCommandOptionsUIProvider" }) {
			assertNotNull(registry.getExtensionPoint(ID + "." + point), point);
		}
	}

	@Test
	void everyHistoryEventTheScriptRecordsHasAName() throws Exception {
		Map<?, ?> names = HistoryEvents.getEventMap();
		// Event ids are found by reflection on public fields starting with DS_HISTORY_EVENT_ID_,
		// so a new constant with no entry in the event map fails here.
		for (Field f : DeploymentScriptConstants.class.getFields()) {
			if (f.getName().startsWith("DS_HISTORY_EVENT_ID_")) {
				Object id = f.get(null);
				assertNotNull(names.get(id), "no name for history event " + id);
			}
		}
		// One fixed pair checks that the map gives display names and not just ids.
		assertEquals("Deploy", names.get("deploy"));
	}

	@Test
	void changeManagementEditorOpensChangeScripts() {
		IConfigurationElement editor = null;
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.editors"))
			if (EDITOR_ID.equals(e.getAttribute("id")))
				editor = e;
		assertNotNull(editor);
		// The contributor must be this plugin, and the class attribute must equal the editor id.
		assertEquals(ID, editor.getContributor().getName());
		assertEquals("changexml", editor.getAttribute("extensions"));
		assertEquals(EDITOR_ID, editor.getAttribute("class"));
	}

	@Test
	void changeDecoratorsAreRegisteredUnderTheIdsTheEditorLooksUp() {
		Set<String> ids = new HashSet<String>();
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.decorators"))
			ids.add(e.getAttribute("id"));
		// Each expected id is the plugin id, ".decorators.", the kind and "Decorator"; for
		// example, Create gives "com.ibm.dbtools.cme.changemgr.ui.decorators.CreateDecorator".
		for (String d : new String[] { "Create", "Alter", "Drop", "ExtendedAlter", "Migration", "Data", "Merge", "Error" })
			assertTrue(ids.contains(ID + ".decorators." + d + "Decorator"), d);
	}

	@Test
	void everyMessageComesFromTheBundle() throws Exception {
		for (Field f : IAManager.class.getFields()) {
			// Only static String fields count; a message the bundle did not fill is either null or
			// starts with the NLS missing text.
			if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
				String text = (String) f.get(null);
				assertNotNull(text, f.getName());
				assertFalse(text.startsWith("NLS missing message"), f.getName());
			}
		}
	}
}
