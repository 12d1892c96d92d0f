package com.ibm.dbtools.db2.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The Eclipse runtime without the workbench window, for tests. A test's runner runs in a class
 * loader of its own over the class path, in which Equinox is started with the runtime and
 * resources bundles of the class path (their classes are that loader's, by boot delegation), an
 * install area and a workspace under the given folder, and the export plug-in started on its
 * bundle (its manifest's name, messages and icons; the UI bundles it needs are not started here).
 */
public final class HeadlessPlatform {
	/**
	 * Installed in this order and started only after all are installed. Each name must match a
	 * jar's Bundle-SymbolicName on the class path; otherwise jars.get gives null and the install
	 * location becomes "reference:file:null".
	 */
	private static final String[] BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.contenttype", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"org.eclipse.equinox.app", "org.eclipse.core.runtime", "org.eclipse.core.expressions", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"org.eclipse.core.filesystem", "org.eclipse.core.resources" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** The framework's class loader must let Equinox add to it, as Eclipse's launcher's does. */
	static class FrameworkLoader extends URLClassLoader {
		FrameworkLoader(URL[] urls) {
			// The parent is the platform loader, not the application loader. So the class path's
			// classes, Equinox and this class among them, are loaded again by this loader rather
			// than shared with the test's.
			super(urls, ClassLoader.getPlatformClassLoader());
		}

		/**
		 * Widened to public so that Equinox can add URLs to the framework's loader.
		 */
		public void addURL(URL url) {
			super.addURL(url);
		}
	}

	private HeadlessPlatform() {
	}

	/** The loader the platform runs in: one per JVM, as Equinox sets JVM-wide URL handlers. */
	private static ClassLoader loader;

	/** Runs runner.run(dir) with the platform started (the first time, under dir); returns its
	 *  result. */
	public static synchronized Object run(String runner, File dir) throws Throwable {
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try {
			// Only the first call starts the platform. Later calls reuse it, so their dir is
			// passed to the runner but not to the install, instance and configuration areas.
			if (loader == null) {
				List<URL> urls = new ArrayList<URL>();
				for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) //$NON-NLS-1$
					urls.add(new File(e).toURI().toURL());
				ClassLoader l = new FrameworkLoader(urls.toArray(new URL[urls.size()]));
				Thread.currentThread().setContextClassLoader(l);
				// Invoking start on the copy of this class loaded by l makes EclipseStarter and
				// everything start touches belong to l, not to the test's loader.
				l.loadClass(HeadlessPlatform.class.getName()).getMethod("start", File.class).invoke(null, dir); //$NON-NLS-1$
				// Set only after start returns. If start throws, the next call tries again with a
				// new loader.
				loader = l;
			}
			Thread.currentThread().setContextClassLoader(loader);
			return loader.loadClass(runner).getMethod("run", File.class).invoke(null, dir); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			// Unwrapped so the test reports the runner's own exception or assertion failure.
			throw e.getCause();
		} finally {
			// Restored on every path, including failures.
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/**
	 * Runs inside the FrameworkLoader, called reflectively by run. The working directory must hold
	 * plugin.properties and an icons folder.
	 */
	public static void start(File dir) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("osgi.install.area", new File(dir, "install").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("osgi.instance.area", new File(dir, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// With "fwk" the bundles' parent is the framework's loader, and boot delegation "*" sends
		// every package to it first. So bundle classes come from the class path, not from the
		// bundles.
		p.put("osgi.parentClassloader", "fwk"); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("org.osgi.framework.bootdelegation", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		// No application is launched; the framework stays up after startup for the runner.
		p.put("eclipse.ignoreApp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		EclipseStarter.setInitialProperties(p);
		BundleContext ctx = EclipseStarter.startup(new String[0], null);
		Map<String, String> jars = new HashMap<String, String>();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) //$NON-NLS-1$
			if (e.endsWith(".jar")) //$NON-NLS-1$
				try (JarFile j = new JarFile(e)) {
					Manifest m = j.getManifest();
					// Jars without a manifest or without Bundle-SymbolicName are skipped.
					// Directives are cut off, e.g. "org.eclipse.core.runtime; singleton:=true"
					// gives "org.eclipse.core.runtime".
					String bsn = m == null ? null : m.getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
					if (bsn != null)
						jars.put(bsn.split(";")[0].trim(), e); //$NON-NLS-1$
				}
		List<Bundle> installed = new ArrayList<Bundle>();
		for (String b : BUNDLES)
			installed.add(ctx.installBundle("reference:file:" + jars.get(b))); //$NON-NLS-1$
		// All are installed first so that their dependencies resolve when the first is started.
		// START_TRANSIENT leaves no persistent start setting.
		for (Bundle b : installed)
			b.start(Bundle.START_TRANSIENT);

		// the export plug-in's bundle: name, messages and icons (classes come from the class path)
		File bundle = new File(dir, ExportPlugin.PLUGIN_ID);
		new File(bundle, "META-INF").mkdirs(); //$NON-NLS-1$
		try (OutputStream out = new FileOutputStream(new File(bundle, "META-INF/MANIFEST.MF"))) { //$NON-NLS-1$
			out.write(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " //$NON-NLS-1$
					+ ExportPlugin.PLUGIN_ID + "\nBundle-Version: 1.0.0\nBundle-Localization: plugin\n").getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Files.copy(new File("plugin.properties").toPath(), new File(bundle, "plugin.properties").toPath(), //$NON-NLS-1$ //$NON-NLS-2$
				StandardCopyOption.REPLACE_EXISTING);
		new File(bundle, "icons").mkdirs(); //$NON-NLS-1$
		for (File icon : new File("icons").listFiles()) //$NON-NLS-1$
			Files.copy(icon.toPath(), new File(bundle, "icons/" + icon.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING); //$NON-NLS-1$
		Bundle export = ctx.installBundle("reference:file:" + bundle.getAbsolutePath()); //$NON-NLS-1$
		export.start();
		// The generated manifest names no activator, so the plug-in is started by hand with the
		// bundle's context.
		new ExportPlugin().start(export.getBundleContext());
	}
}
