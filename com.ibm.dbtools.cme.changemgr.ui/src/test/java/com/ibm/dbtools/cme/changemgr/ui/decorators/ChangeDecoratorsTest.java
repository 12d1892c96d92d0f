/*
 * Collects the decorator classes declared under this plugin's prefix from the plugin.xml registry,
 * keyed by the rest of the id. For each check it creates a decorator reflectively and hands it a
 * table-to-change-data map. It then counts addOverlay calls on a proxy decoration for every shown
 * element. One test runs four decorators against the same six tables and one non-model object. The
 * display opened in setup is disposed after all tests.
 */
package com.ibm.dbtools.cme.changemgr.ui.decorators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The change decorators as plugin.xml declares them: given the script's changed objects and their
 * change data (as the editor's property section hands them on), each one overlays exactly the
 * objects of its kind of change. Needs a display (run under Xvfb); skipped without one.
 */
class ChangeDecoratorsTest {

	private static final String PREFIX = "com.ibm.dbtools.cme.changemgr.ui.decorators.";
	private static Map<String, String> decorators = new HashMap<String, String>();
	private static Display display;

	@BeforeAll
	static void start() throws Exception {
		// Without a DISPLAY variable the whole class is skipped instead of failing when the
		// display is created.
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "no display");
		display = Display.getDefault();
		new com.ibm.dbtools.cme.core.ui.Activator();
		for (IConfigurationElement e : PluginXmlRegistry.install().getConfigurationElementsFor("org.eclipse.ui.decorators")) {
			String id = e.getAttribute("id");
			if (id.startsWith(PREFIX))
				decorators.put(id.substring(PREFIX.length()), e.getAttribute("class"));
		}
	}

	@AfterAll
	static void stop() {
		if (display != null)
			display.dispose();
	}

	private static Table table(String name) {
		Table t = SQLTablesFactory.eINSTANCE.createPersistentTable();
		t.setName(name);
		return t;
	}

	/** The names of the objects the decorator overlays. */
	private static List<String> decorated(String decorator, Map<Table, ChangeData> changes, List<?> elements) throws Exception {
		assertNotNull(decorators.get(decorator), decorator);
		// A fresh decorator for every call, so state set by setListAndMap never carries over
		// between checks.
		BaseDecorator d = (BaseDecorator) Class.forName(decorators.get(decorator)).getDeclaredConstructor().newInstance();
		// The decorator gets its own list of the changed tables, in the insertion order of
		// changes, and its own EObject-keyed copy of the map.
		d.setListAndMap(new ArrayList<Object>(changes.keySet()), new HashMap<EObject, ChangeData>(changes));
		List<String> result = new ArrayList<String>();
		for (Object element : elements) {
			// A one-element array lets the lambda count, since a captured local must be
			// effectively final.
			int[] overlays = new int[1];
			IDecoration decoration = (IDecoration) Proxy.newProxyInstance(ChangeDecoratorsTest.class.getClassLoader(),
					new Class[] { IDecoration.class }, (proxy, method, args) -> {
						if ("addOverlay".equals(method.getName()))
							overlays[0]++;
						return null;
					});
			d.decorate(element, decoration);
			if (overlays[0] > 0)
				result.add(element instanceof Table ? ((Table) element).getName() : element.toString());
		}
		return result;
	}

	@Test
	void eachDecoratorMarksOnlyItsKindOfChange() throws Exception {
		Table created = table("CREATED"), cloned = table("CLONED"), altered = table("ALTERED"), extended = table("EXTENDED"),
				dropped = table("DROPPED"), untouched = table("UNTOUCHED");
		Map<Table, ChangeData> changes = new LinkedHashMap<Table, ChangeData>();
		changes.put(created, new ChangeData(ChangeData.CREATE));
		// A DATA change is expected to be marked by CreateDecorator along with CREATE.
		changes.put(cloned, new ChangeData(ChangeData.DATA));
		changes.put(altered, new ChangeData(ChangeData.ALTER));
		ChangeData extendedAlter = new ChangeData(ChangeData.ALTER);
		// An ALTER with the extended flag is expected only from ExtendedAlterDecorator, not from
		// the plain AlterDecorator.
		extendedAlter.setAlterExtended(true);
		changes.put(extended, extendedAlter);
		changes.put(dropped, new ChangeData(ChangeData.DROP));
		// UNTOUCHED has no change data and the string is not a model object, so no decorator is
		// expected to overlay either of them.
		List<Object> shown = Arrays.asList(created, cloned, altered, extended, dropped, untouched, "not a model object");

		assertEquals(Arrays.asList("CREATED", "CLONED"), decorated("CreateDecorator", changes, shown));
		assertEquals(Arrays.asList("ALTERED"), decorated("AlterDecorator", changes, shown));
		assertEquals(Arrays.asList("EXTENDED"), decorated("ExtendedAlterDecorator", changes, shown));
		assertEquals(Arrays.asList("DROPPED"), decorated("DropDecorator", changes, shown));
	}
}
