package com.ibm.dbtools.cme.report.test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The system class loader of the test JVM (-Djava.system.class.loader): it
 * loads the test class path itself and offers addURL, as the Eclipse launcher's
 * class loader does, so that the Neon OSGi framework (which adds framework
 * extensions through its class loader's addURL) starts on Java 17.
 */
public class FrameworkClassLoader extends URLClassLoader {

	public FrameworkClassLoader(ClassLoader parent) throws Exception {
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
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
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

	/** Resources as classes: the class path's from here, the Java runtime's from its loaders. */
	@Override
	public URL getResource(String name) {
		URL url = findResource(name);
		return url != null ? url : ClassLoader.getPlatformClassLoader().getResource(name);
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		List<URL> urls = Collections.list(ClassLoader.getPlatformClassLoader().getResources(name));
		urls.addAll(Collections.list(findResources(name)));
		return Collections.enumeration(urls);
	}

	@Override
	public void addURL(URL url) {
		super.addURL(url);
	}
}
