package com.ibm.dbtools.cme.report.test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.namespace.BundleNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The Neon workbench for tests (the bundles launch/pom.xml takes, on the test
 * class path), run by WorkbenchHost: PlatformUI.createAndRunWorkbench on the
 * test's display with a plain advisor whose postStartup runs the test body and
 * then closes the workbench. Needs FrameworkClassLoader as the system class
 * loader, and a JVM of its own (a workbench runs once in a JVM).
 */
public final class WorkbenchRunner {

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
	 * Copies the extensions of every extension point into a new list, so extensions can be removed
	 * from the registry while this list is walked.
	 */
	private static List<IExtension> allExtensions(IExtensionRegistry registry) {
		List<IExtension> extensions = new ArrayList<IExtension>();
		for (IExtensionPoint point : registry.getExtensionPoints())
			extensions.addAll(Arrays.asList(point.getExtensions()));
		return extensions;
	}

	/**
	 * Starts a platform plug-in not yet started, after the ones it requires; one whose start
	 * needs the workbench (the debug UI) is left for later, when the workbench runs.
	 */
	private static void startPlatform(Bundle b, List<Bundle> later) {
		if ((b.getState() & (Bundle.RESOLVED | Bundle.STARTING)) == 0 || !b.getSymbolicName().startsWith("org.eclipse.")
				|| b.getSymbolicName().equals("org.eclipse.equinox.registry") || b.getHeaders().get("Fragment-Host") != null
				|| later.contains(b))
			return;
		// Required bundles start first, so their activators have run before this one's.
		for (BundleWire wire : b.adapt(BundleWiring.class).getRequiredWires(BundleNamespace.BUNDLE_NAMESPACE))
			startPlatform(wire.getProvider().getBundle(), later);
		try {
			b.start();
		} catch (BundleException e) {
			// A bundle whose start fails is deferred and started again in postStartup, once the
			// workbench is up.
			later.add(b);
		}
	}

	/**
	 * Runs the body in a workbench, its window open, then closes the workbench;
	 * the body's error is thrown here.
	 */
	public static void run(final Runnable body, String... bundles) throws Throwable {
		// The host runs first; its context installs the wrapped bundles.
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
			// An empty jar holding only the manifest.
			new JarOutputStream(new FileOutputStream(jar), manifest).close();
			// Any bundle of the same name is uninstalled first, so only the manifest built here
			// exports these packages.
			for (Bundle served : context.getBundles())
				if (w[0].equals(served.getSymbolicName()))
					served.uninstall();
			// A reference: location makes the framework read the jar where it lies, without
			// copying it.
			context.installBundle("reference:" + jar.toURI());
		}
		// the application the workbench runs in (the host runs none): no branding, and each run
		// starts from the advisor's window, keeping no state of an earlier one
		WorkbenchHost.bundle("org.eclipse.equinox.app").getBundleContext().registerService(IApplicationContext.class.getName(),
				Proxy.newProxyInstance(WorkbenchRunner.class.getClassLoader(), new Class<?>[] { IApplicationContext.class },
						(proxy, method, args) -> method.getName().equals("getArguments")
								? Map.of(IApplicationContext.APPLICATION_ARGS,
										new String[] { "-clearPersistedState", "-persistState", "false" })
								: null),
				null);
		// plug-ins of the class path that do not resolve here (they need bundles the start does not
		// carry, e.g. JDT): the workbench reads no contribution of theirs
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// removeExtension asks for the registry's private master token, which is read by
		// reflection.
		Field token = ExtensionRegistry.class.getDeclaredField("masterToken");
		token.setAccessible(true);
		// Drops every contribution whose contributor has no bundle here.
		for (IExtension extension : allExtensions(registry))
			if (Platform.getBundle(extension.getContributor().getName()) == null)
				registry.removeExtension(extension, token.get(registry));
		// the platform's plug-ins started, as their first class loaded would start them (the host
		// loads no class through them): each after the plug-ins it requires, whose classes its own
		// load first; the extension registry keeps its stand-in
		final List<Bundle> later = new ArrayList<Bundle>();
		for (Bundle b : context.getBundles())
			startPlatform(b, later);
		WorkbenchHost.start(bundles);
		// One-element arrays let the anonymous advisor report back; ran tells whether postStartup
		// was reached at all.
		final Throwable[] error = new Throwable[1];
		final boolean[] ran = new boolean[1];
		// Blocks until the workbench closes; the returned code is only reported if postStartup
		// never ran.
		int code = PlatformUI.createAndRunWorkbench(Display.getDefault(), new WorkbenchAdvisor() {
			// the IDE's resource perspective (org.eclipse.ui.ide.application), with the editor area
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
			}

			// the workbench adapters of the workspace's resources, which the IDE application registers
			public void initialize(IWorkbenchConfigurer configurer) {
				IDE.registerAdapters();
			}

			public void postStartup() {
				ran[0] = true;
				try {
					// with no window manager (Xvfb) nothing activates the window: the test does
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
					for (Bundle b : later)
						b.start();
					// Dispatches pending events until the queue is empty, so the window is settled
					// before the body runs.
					while (Display.getCurrent().readAndDispatch())
						;
					body.run();
				} catch (Throwable e) {
					error[0] = e;
				} finally {
					// a failed test's unsaved editors would ask to be saved, and nothing would answer
					for (org.eclipse.ui.IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
						for (org.eclipse.ui.IWorkbenchPage page : window.getPages())
							page.closeAllEditors(false);
					// Closing ends the event loop, which makes createAndRunWorkbench return.
					PlatformUI.getWorkbench().close();
				}
			}
		});
		// The body's error takes precedence; ran is true whenever the body was reached.
		if (error[0] != null)
			throw error[0];
		if (!ran[0])
			throw new IllegalStateException("the workbench did not start: " + code); //$NON-NLS-1$
	}
}
