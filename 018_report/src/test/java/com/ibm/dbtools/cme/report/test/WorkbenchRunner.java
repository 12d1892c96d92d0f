package com.ibm.dbtools.cme.report.test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The Neon workbench for tests (the bundles launch/pom.xml takes, on the test
 * class path), run by WorkbenchHost: PlatformUI.createAndRunWorkbench on the
 * test's display with a plain advisor whose postStartup runs the test body and
 * then closes the workbench. Needs FrameworkClassLoader as the system class
 * loader, and a JVM of its own (a workbench runs once in a JVM).
 */
public final class WorkbenchRunner {

	/** The workbench and what it needs started (lazy bundles: the host loads no class through them). */
	private static final String[] WORKBENCH = { "org.eclipse.equinox.event", "org.eclipse.equinox.ds",
			"org.eclipse.e4.core.services", "org.eclipse.e4.core.contexts", "org.eclipse.e4.core.di",
			"org.eclipse.e4.ui.di", "org.eclipse.e4.ui.services", "org.eclipse.e4.ui.bindings",
			"org.eclipse.e4.ui.css.core", "org.eclipse.e4.ui.css.swt", "org.eclipse.e4.ui.css.swt.theme",
			"org.eclipse.e4.ui.workbench", "org.eclipse.e4.ui.workbench.swt",
			"org.eclipse.e4.ui.workbench.renderers.swt", "org.eclipse.e4.ui.workbench.addons.swt",
			"org.eclipse.e4.ui.workbench3", "org.eclipse.jface", "org.eclipse.ui.workbench", "org.eclipse.ui",
			"org.eclipse.ui.forms", "org.eclipse.ui.ide", "org.eclipse.ui.workbench.texteditor",
			"org.eclipse.ui.editors" };

	/**
	 * Plain jars the workbench requires as bundles (launch/wrap.xml): a manifest
	 * of the bundle name each is asked for (the classes come from the class path).
	 */
	private static final String[][] WRAPPED = {
			{ "javax.inject", "1.0.0", "javax.inject;version=1.0.0" },
			{ "org.apache.batik.css", "1.7.0",
					"org.apache.batik.util;version=1.7.0,org.apache.batik.css.dom;version=1.7.0,org.apache.batik.css.engine;version=1.7.0,org.apache.batik.css.engine.sac;version=1.7.0,org.apache.batik.css.engine.value;version=1.7.0,org.apache.batik.css.engine.value.css2;version=1.7.0,org.apache.batik.css.engine.value.svg;version=1.7.0,org.apache.batik.css.parser;version=1.7.0" },
			// served with a manifest that requires servlets and JDOM
			{ "org.apache.commons.jxpath", "1.3.0",
					"org.apache.commons.jxpath;version=1.3.0,org.apache.commons.jxpath.ri;version=1.3.0,org.apache.commons.jxpath.ri.compiler;version=1.3.0,org.apache.commons.jxpath.ri.model;version=1.3.0,org.apache.commons.jxpath.util;version=1.3.0" } };

	private WorkbenchRunner() {
	}

	/**
	 * Runs the body in a workbench, its window open, then closes the workbench;
	 * the body's error is thrown here.
	 */
	public static void run(final Runnable body, String... bundles) throws Throwable {
		BundleContext context = WorkbenchHost.start();
		File dir = new File("target/wrapped").getAbsoluteFile();
		dir.mkdirs();
		for (String[] w : WRAPPED) {
			Manifest manifest = new Manifest();
			Attributes a = manifest.getMainAttributes();
			a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			a.putValue("Bundle-ManifestVersion", "2");
			a.putValue("Bundle-SymbolicName", w[0]);
			a.putValue("Bundle-Version", w[1]);
			a.putValue("Export-Package", w[2]);
			File jar = new File(dir, w[0] + ".jar");
			new JarOutputStream(new FileOutputStream(jar), manifest).close();
			for (Bundle served : context.getBundles())
				if (w[0].equals(served.getSymbolicName()))
					served.uninstall();
			context.installBundle("reference:" + jar.toURI());
		}
		// the application the workbench runs in (the host runs none): no arguments, no branding
		WorkbenchHost.bundle("org.eclipse.equinox.app").getBundleContext().registerService(IApplicationContext.class.getName(),
				Proxy.newProxyInstance(WorkbenchRunner.class.getClassLoader(), new Class<?>[] { IApplicationContext.class },
						(proxy, method, args) -> method.getName().equals("getArguments")
								? Map.of(IApplicationContext.APPLICATION_ARGS, new String[0])
								: null),
				null);
		WorkbenchHost.start(WORKBENCH);
		WorkbenchHost.start(bundles);
		final Throwable[] error = new Throwable[1];
		PlatformUI.createAndRunWorkbench(Display.getDefault(), new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			public void postStartup() {
				try {
					body.run();
				} catch (Throwable e) {
					error[0] = e;
				} finally {
					PlatformUI.getWorkbench().close();
				}
			}
		});
		if (error[0] != null)
			throw error[0];
	}
}
