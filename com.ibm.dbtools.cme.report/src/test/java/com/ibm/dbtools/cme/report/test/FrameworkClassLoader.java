package com.ibm.dbtools.cme.report.test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The system class loader of the test JVM (-Djava.system.class.loader): it
 * loads the test class path itself and offers addURL, as the Eclipse launcher's
 * class loader does, so that the Neon OSGi framework (which adds framework
 * extensions through its class loader's addURL) starts on Java 17.
 */
public class FrameworkClassLoader extends URLClassLoader {

	static {
		// Makes getClassLoadingLock give one lock per class name.
		registerAsParallelCapable();
	}

	private final Map<String, ClassLoader> bundleLoaders = new HashMap<String, ClassLoader>();

	public FrameworkClassLoader(ClassLoader parent) throws Exception {
		// The class path is read before the superclass is built.
		super(classPath(), parent);
	}

	/** The class path entries, with those of a manifest-only jar's Class-Path. */
	private static URL[] classPath() throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			URL url = file.toURI().toURL();
			urls.add(url);
			if (file.isFile())
				try (JarFile jar = new JarFile(file, false)) {
					Manifest manifest = jar.getManifest();
					// A manifest-only jar lists its real entries here, relative to the jar:
					// "lib/a.jar" next to file:/r/x.jar resolves to file:/r/lib/a.jar.
					String cp = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
					if (cp != null)
						for (String e : cp.trim().split("\\s+"))
							urls.add(new URL(url, e));
				}
		}
		return urls.toArray(new URL[urls.size()]);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// Classes in java.* cannot be defined by this loader, so they never go to a bundle loader.
		if (!name.startsWith("java.")) {
			// Classes of an e4 or UI workbench jar go to that jar's BundleClassLoader, and this is
			// checked before taking the lock.
			ClassLoader loader = bundleLoader(findResource(name.replace('.', '/') + ".class"));
			if (loader != null)
				return loader.loadClass(name);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			// This class is left to the parent, which loaded it as the system class loader; a
			// second copy defined here would be a different class, and the cast to
			// FrameworkClassLoader would fail.
			if (c == null && !name.startsWith("java.") && !name.equals(FrameworkClassLoader.class.getName()))
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					// a class of the Java runtime
				}
			if (c == null)
				c = getParent().loadClass(name);
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	/**
	 * BundleClassLoader of the workbench jar (e4, the workbench's UI bundles) the
	 * class file stands in, or null (other classes this loader defines itself).
	 */
	private ClassLoader bundleLoader(URL classFile) {
		if (classFile == null || !"jar".equals(classFile.getProtocol()))
			return null;
		// For "jar:file:/r/x.jar!/a/B.class", the key becomes "jar:file:/r/x.jar!/" and the file
		// URL becomes "file:/r/x.jar".
		String jar = classFile.toString().substring(0, classFile.toString().indexOf("!/") + 2);
		synchronized (bundleLoaders) {
		if (!bundleLoaders.containsKey(jar)) {
			ClassLoader loader = null;
			try (JarFile file = new JarFile(new File(new URL(jar.substring(4, jar.length() - 2)).toURI()), false)) {
				Manifest manifest = file.getManifest();
				String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
				name = name == null ? null : name.split(";")[0].trim();
				// Only e4 and org.eclipse.ui bundles get their own loader.
				if (name != null && (name.startsWith("org.eclipse.e4.") || name.startsWith("org.eclipse.ui")))
					loader = (ClassLoader) loadClass("com.ibm.dbtools.cme.report.test.BundleClassLoader")
							.getConstructor(ClassLoader.class, String.class, String.class).newInstance(this, name, jar);
			} catch (Exception e) {
				throw new IllegalStateException(jar, e);
			}
			// A null loader is stored as well, so each jar's manifest is read only once.
			bundleLoaders.put(jar, loader);
		}
		return bundleLoaders.get(jar);
		}
	}

	/** Resources as classes: the class path's from here, the Java runtime's from its loaders. */
	@Override
	public URL getResource(String name) {
		// Unlike the default parent-first order, this looks in the class path before the Java
		// runtime.
		URL url = findResource(name);
		return url != null ? url : ClassLoader.getPlatformClassLoader().getResource(name);
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		// Here the Java runtime's resources come first and then the class path's.
		List<URL> urls = Collections.list(ClassLoader.getPlatformClassLoader().getResources(name));
		urls.addAll(Collections.list(findResources(name)));
		return Collections.enumeration(urls);
	}

	@Override
	public void addURL(URL url) {
		// Made public so WorkbenchHost can add the unsigned copies.
		super.addURL(url);
	}
}
