package com.ibm.dbtools.cme.report.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The workbench's OSGi host for tests: Equinox started on the test class path
 * (every class comes from that one class path, so the tests and the bundles
 * share them), every bundle of the class path installed (the program's modules
 * from their folders, as PDE runs them), the platform's runtime and workspace
 * started, and the extension registry built by PluginXmlRegistry from every
 * plugin.xml. Needs FrameworkClassLoader as the system class loader.
 */
public final class WorkbenchHost {

	/**
	 * These bundles start in this order, after equinox.common.
	 */
	private static final String[] PLATFORM = { "org.eclipse.equinox.common", "org.eclipse.equinox.preferences",
			"org.eclipse.core.jobs", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
			"org.eclipse.core.runtime", "org.eclipse.core.expressions", "org.eclipse.core.filesystem",
			"org.eclipse.core.resources", "org.eclipse.emf.ecore" };

	/**
	 * Activators of served bundles whose jar lost its Bundle-Activator header: the
	 * report engine's runtime jar merges the engine's plug-ins, and the core one
	 * puts the engine in platform mode (on the workbench's extension registry).
	 */
	private static final Map<String, String> ACTIVATORS = Map.of("org.eclipse.birt.runtime",
			"org.eclipse.birt.core.internal.plugin.CorePlugin");

	private static BundleContext context;

	private WorkbenchHost() {
	}

	/** Starts the host once, then the named bundles (their activators run). */
	public static synchronized BundleContext start(String... bundles) throws Exception {
		// The host is set up only once per JVM.
		if (context == null) {
			// The copies join the class path before the framework starts.
			addUnsignedCopies();
			IExtensionRegistry registry = PluginXmlRegistry.install();
			File target = new File("target").getAbsoluteFile();
			Map<String, String> props = new HashMap<String, String>();
			// Bundles delegate every package to the application class loader, so classes come from
			// the one class path.
			props.put("osgi.parentClassloader", "app");
			props.put("org.osgi.framework.bootdelegation", "*");
			props.put("osgi.instance.area", new File(target, "workspace").toURI().toString());
			props.put("osgi.configuration.area", new File(target, "configuration").toURI().toString());
			// Discards the cached configuration on every start.
			props.put("osgi.clean", "true");
			props.put("osgi.noShutdown", "true");
			props.put("eclipse.ignoreApp", "true");
			// the Neon framework knows execution environments up to JavaSE-1.8
			props.put("org.osgi.framework.system.capabilities.extra",
					"osgi.ee; osgi.ee=\"JavaSE\"; version:List<Version>=\"9,10,11,12,13,14,15,16,17\"");
			// the versions of the Java runtime's CSS DOM that the workbench's styling asks for
			props.put("org.osgi.framework.system.packages.extra",
					"org.w3c.dom.css;version=\"2.0.0\",org.w3c.dom.stylesheets;version=\"2.0.0\"");
			EclipseStarter.setInitialProperties(props);
			// Returns the system bundle's context; the framework stays up, and no application is
			// run.
			context = EclipseStarter.startup(new String[0], null);
			for (String location : bundleLocations())
				context.installBundle(location);
			// the registry offered as the registry's bundle offers its own (by a bundle of its
			// package), before the preferences start: they take the plug-ins' default initializers
			// (org.eclipse.core.runtime.preferences) from it
			bundle("org.eclipse.equinox.common").start();
			bundle("org.eclipse.equinox.common").getBundleContext().registerService(IExtensionRegistry.class.getName(), registry, null);
			for (String name : PLATFORM)
				bundle(name).start();
			// the adapter factories of the plug-ins (org.eclipse.core.runtime.adapters, e.g. a file
			// editor input's file), which the registry's bundle reads once started; the host keeps
			// its registry (PluginXmlRegistry) and starts no registry bundle
			new org.eclipse.core.internal.adapter.AdapterManagerListener();
		}
		for (String name : bundles) {
			Bundle bundle = bundle(name);
			String activator = bundle.getHeaders().get("Bundle-Activator");
			try {
				bundle.start();
				// A bundle with its own Bundle-Activator header had it run by start(); the table
				// only serves jars that lost the header.
				if (activator == null && ACTIVATORS.containsKey(name))
					activator(ACTIVATORS.get(name)).start(bundle.getBundleContext());
			} catch (BundleException e) {
				// Only resolve failures are tolerated; any other bundle error ends the start.
				if (e.getType() != BundleException.RESOLVE_ERROR)
					throw e;
				// A program bundle whose outside requirements are not all on the test class
				// path (e.g. the SWT host bundle) does not resolve here; its activator is run
				// on its installed bundle instead (the classes come from the class path all
				// the same).
				System.err.println(e.getMessage().split("\n")[1].trim() + " (" + name + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				if (activator != null)
					activator(activator).start(contextOf(bundle));
			}
		}
		return context;
	}

	/**
	 * A jar whose manifest no longer matches its signature (the report engine's
	 * runtime jar as served, repackaged after signing) is skipped by Java's class
	 * loaders; its unsigned copy joins the class path.
	 */
	private static void addUnsignedCopies() throws Exception {
		// Fails with a ClassCastException unless FrameworkClassLoader is the system class loader.
		FrameworkClassLoader loader = (FrameworkClassLoader) ClassLoader.getSystemClassLoader();
		for (URL url : loader.getURLs()) {
			File file = new File(url.toURI());
			if (!file.isFile())
				continue;
			// Opened with verification, so reading the manifest throws SecurityException when the
			// signature no longer matches.
			try (JarFile jar = new JarFile(file, true)) {
				if (jar.getEntry(JarFile.MANIFEST_NAME) != null)
					jar.getInputStream(jar.getEntry(JarFile.MANIFEST_NAME)).close();
			} catch (SecurityException e) {
				File copy = new File("target/unsigned", file.getName()).getAbsoluteFile();
				copy.getParentFile().mkdirs();
				try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
						ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
					for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
						// Leaves out the signature files and the jar index, so the copy is
						// unsigned.
						if (entry.getName().matches("META-INF/[^/]*\\.(SF|RSA|DSA)|META-INF/INDEX.LIST"))
							continue;
						// A new entry carries only the name, so sizes are recomputed for the
						// rewritten data.
						out.putNextEntry(new ZipEntry(entry.getName()));
						if (entry.getName().equals("plugin.xml"))
							// its extension point ids are full ones (as of plug-in schema 3.2)
							out.write(new String(in.readAllBytes(), "UTF-8")
									.replaceFirst("<plugin>", "<?eclipse version=\"3.2\"?><plugin>").getBytes("UTF-8"));
						else
							in.transferTo(out);
					}
				}
				// The copy is appended, and the original stays on the class path ahead of it.
				loader.addURL(copy.toURI().toURL());
			}
		}
	}

	/**
	 * The plug-in of the named bundle, made but not started, on its installed
	 * bundle: for the change management engine, whose start asks for a licence
	 * that is refused (tests begin behind that check).
	 */
	public static Plugin unstartedPlugin(String symbolicName) throws Exception {
		Bundle bundle = bundle(symbolicName);
		// The activator is only constructed; start() is never called.
		Plugin plugin = (Plugin) activator(bundle.getHeaders().get("Bundle-Activator"));
		// Sets Plugin's private bundle field, which start() would normally set.
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
		return plugin;
	}

	private static BundleActivator activator(String className) throws Exception {
		return (BundleActivator) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/** The framework's context, answering for the given bundle. */
	private static BundleContext contextOf(final Bundle bundle) {
		return (BundleContext) Proxy.newProxyInstance(WorkbenchHost.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only the no-argument getBundle answers this bundle; every other call
						// goes to the framework's context.
						if (method.getName().equals("getBundle") && method.getParameterCount() == 0)
							return bundle;
						return method.invoke(context, args);
					}
				});
	}

	/**
	 * Fails unless a bundle of that name was installed.
	 */
	public static Bundle bundle(String symbolicName) {
		for (Bundle b : context.getBundles())
			if (symbolicName.equals(b.getSymbolicName()))
				return b;
		throw new IllegalStateException("not on the class path: " + symbolicName); //$NON-NLS-1$
	}

	/**
	 * Jars with a bundle manifest, and module folders (of target/classes); a
	 * test jar, which has its module's manifest, is left out.
	 */
	private static Collection<String> bundleLocations() throws Exception {
		Map<String, String> locations = new LinkedHashMap<String, String>();
		for (URL url : ((URLClassLoader) ClassLoader.getSystemClassLoader()).getURLs()) {
			File file = new File(url.toURI());
			Manifest manifest = null;
			String location = null;
			// A -tests.jar carries its module's manifest, so it would clash with the module's own
			// folder.
			if (file.isFile() && !file.getName().endsWith("-tests.jar")) {
				try (JarFile jar = new JarFile(file, false)) {
					manifest = jar.getManifest();
				}
				// "reference:" installs the bundle in place, without copying it.
				location = "reference:" + file.toURI();
			} else if (file.getName().equals("classes")) {
				// From module/target/classes, this goes up to the module folder.
				File module = file.getParentFile().getParentFile();
				File mf = new File(module, "META-INF/MANIFEST.MF");
				if (mf.isFile())
					try (InputStream in = new FileInputStream(mf)) {
						manifest = new Manifest(in);
					}
				location = "reference:" + module.toURI();
			}
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			name = name == null ? null : name.split(";")[0].trim();
			// The first location of a symbolic name wins; the system bundle is already installed
			// and is skipped.
			if (name != null && !locations.containsKey(name) && !name.equals(context.getBundle(0).getSymbolicName()))
				locations.put(name, location);
		}
		return locations.values();
	}
}
