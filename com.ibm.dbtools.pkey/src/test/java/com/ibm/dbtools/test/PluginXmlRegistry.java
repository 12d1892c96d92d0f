package com.ibm.dbtools.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * The extension registry as the workbench builds it, made outside OSGi from
 * every plugin.xml on the class path (the program's bundles, the stand-ins and
 * the served Eclipse and DTP bundles), each under its bundle's symbolic name.
 * It becomes the registry that Platform.getExtensionRegistry() returns.
 */
public final class PluginXmlRegistry {

	private static IExtensionRegistry registry;

	private PluginXmlRegistry() {
	}

	public static synchronized IExtensionRegistry install() throws Exception {
		// Installed once per JVM, and later calls return the same registry, because the default
		// registry provider is set only once.
		if (registry != null)
			return registry;
		// addContribution accepts only this same token.
		Object token = new Object();
		IExtensionRegistry reg = RegistryFactory.createRegistry(null, token, null);
		Enumeration<URL> urls = PluginXmlRegistry.class.getClassLoader().getResources("plugin.xml");
		int id = 0;
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			String name = symbolicName(url);
			// A plugin.xml whose manifest is missing or names no bundle is skipped.
			if (name == null)
				continue;
			try (InputStream in = url.openStream()) {
				// Contributor ids are 1, 2, 3 in class path order. persist false keeps the
				// registry in memory only.
				reg.addContribution(in, new RegistryContributor(String.valueOf(++id), name, null, null),
						false, url.toString(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> reg);
		registry = reg;
		return reg;
	}

	private static String symbolicName(URL url) throws Exception {
		Manifest manifest = null;
		if ("jar".equals(url.getProtocol())) {
			manifest = ((JarURLConnection) url.openConnection()).getManifest();
		} else {
			// a module's target/classes: its manifest stands in the module's folder
			File mf = new File(new File(url.toURI()).getParentFile(), "../../META-INF/MANIFEST.MF");
			if (mf.isFile())
				try (InputStream in = new FileInputStream(mf)) {
					manifest = new Manifest(in);
				}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		// Drops the directives, so "com.ibm.dbtools.pkey;singleton:=true" gives
		// "com.ibm.dbtools.pkey".
		return name == null ? null : name.split(";")[0].trim();
	}
}
