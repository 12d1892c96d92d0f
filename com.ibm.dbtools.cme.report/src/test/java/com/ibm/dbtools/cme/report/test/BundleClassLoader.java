package com.ibm.dbtools.cme.report.test;

import java.io.InputStream;
import java.net.URL;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleReference;

/**
 * The class loader of one workbench jar of the test class path, under
 * FrameworkClassLoader: it defines that jar's classes (each class still once in
 * the JVM) and answers for the jar's installed bundle, so that
 * FrameworkUtil.getBundle(Class), by which the e4 workbench finds its bundles'
 * contexts, works on the one class path.
 */
public class BundleClassLoader extends ClassLoader implements BundleReference {

	static {
		// Makes getClassLoadingLock give one lock per class name instead of the loader itself.
		registerAsParallelCapable();
	}

	private final String symbolicName;

	private final String jar;

	public BundleClassLoader(ClassLoader parent, String symbolicName, String jar) {
		super(parent);
		this.symbolicName = symbolicName;
		this.jar = jar;
	}

	public Bundle getBundle() {
		return WorkbenchHost.bundle(symbolicName);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// Without the per-name lock, two threads could both reach defineClass for one class, and
		// the second would fail with a LinkageError.
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c != null)
				return c;
			// The jar field is a "jar:file:...!/" prefix, so only class files inside this jar are
			// defined here; all others go to the parent, and no class is defined twice.
			URL url = getParent().getResource(name.replace('.', '/') + ".class");
			if (url == null || !url.toString().startsWith(jar))
				return getParent().loadClass(name);
			try (InputStream in = url.openStream()) {
				byte[] bytes = in.readAllBytes();
				return defineClass(name, bytes, 0, bytes.length);
			} catch (java.io.IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}
}
