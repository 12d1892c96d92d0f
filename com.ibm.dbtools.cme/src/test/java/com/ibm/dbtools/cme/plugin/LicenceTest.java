/*
 * Checks that CMEDemoPlugin.start fails with a CoreException whose status carries the plug-in id,
 * when given a context proxy whose getBundle yields a bundle proxy named CMEDemoPlugin.ID. It also
 * checks that the preferred change list provider that start sets afterwards was not set.
 */
package com.ibm.dbtools.cme.plugin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.ibm.dbtools.changecmd.Activator;
import com.ibm.dbtools.cme.changemgr.CmeTestSupport;

class LicenceTest {

	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	@Test
	void startingThePlugInAsksForALicenceAndIsRefused() {
		// Each proxy answers a single method, getSymbolicName or getBundle, and returns null for
		// every other call.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? CMEDemoPlugin.ID : null);
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { BundleContext.class }, (proxy, method, args) -> "getBundle".equals(method.getName()) ? bundle : null);

		// start is called directly here; CmeTestSupport only ran the constructor.
		CoreException refusal = assertThrows(CoreException.class, () -> CMEDemoPlugin.getDefault().start(context));
		assertEquals(CMEDemoPlugin.ID, refusal.getStatus().getPlugin());
		// what start() does after the licence request did not happen
		assertNotEquals("com.ibm.datatools.changecmd.db2.luw", Activator.getDefault().getPreferredChangeListManagerProvider("DB2 UDB"));
	}
}
