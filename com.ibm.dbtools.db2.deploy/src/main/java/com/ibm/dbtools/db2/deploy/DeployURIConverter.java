/*
 * Redirects reads of vendor domain and primitives XMI files into a vendors folder under a set
 * directory. Other URIs go to the default EMF converter.
 */
package com.ibm.dbtools.db2.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;

/**
 * URI converter that reads vendor domain and primitives files from the
 * vendors directory.
 */
public class DeployURIConverter extends URIConverterImpl {
	private String dir;

	/**
	 * The suffix test uses device plus path. Only the last segment picks the subfolder, so
	 * "ABC_V1_Domain.xmi" is read from dir/vendors/ABC_V1/ABC_V1_Domain.xmi. If the open fails,
	 * the stack trace is printed and null is returned.
	 */
	public InputStream createInputStream(URI uri) throws IOException {
		InputStream inputStream = null;

		StringBuffer resPath = new StringBuffer(256);
		if (uri.hasDevice()) {
			resPath.append(uri.device());
		}
		if (uri.hasPath()) {
			resPath.append(uri.path());
		}
		String resourcePath = resPath.toString();

		if (resourcePath.endsWith("_Domain.xmi")
				|| resourcePath.endsWith("_Primitives.xmi")) {
			resourcePath = uri.lastSegment();
			int underscoreLoc = resourcePath.lastIndexOf("_");
			StringBuffer vendorPath = new StringBuffer(
					resourcePath.length() + 50);
			// dir must be set through setDirectory first; DeployTask sets it to vendorsDir.
			vendorPath.append(dir).append(File.separator).append("vendors")
					.append(File.separator).append(
							resourcePath.substring(0, underscoreLoc)).append(
							File.separator).append(resourcePath);

			try {
				inputStream = new FileInputStream(vendorPath.toString());
			} catch (Exception ie) {
				ie.printStackTrace();
			}
		} else {
			inputStream = super.createInputStream(uri);
		}

		return inputStream;
	}

	public void setDirectory(String dir) {
		this.dir = dir;
	}
}
