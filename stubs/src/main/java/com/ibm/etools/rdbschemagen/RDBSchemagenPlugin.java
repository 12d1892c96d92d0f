package com.ibm.etools.rdbschemagen;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/*
 * Stand-in (stubs/) for the plug-in class of the old workbench's DDL generator
 * (com.ibm.etools.rdbschemagen), which is not served: it records which database domain a DDL file
 * in the workspace is written for (a persistent property of the file).
 */
public class RDBSchemagenPlugin {
	public static final QualifiedName DOMAIN = new QualifiedName("com.ibm.etools.rdbschemagen", "domain"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final RDBSchemagenPlugin PLUGIN = new RDBSchemagenPlugin();

	public static RDBSchemagenPlugin getPlugin() {
		return PLUGIN;
	}

	public PreferenceContributor getPreferenceContributor() {
		return new PreferenceContributor();
	}

	public static class PreferenceContributor {
		/** A file outside the workspace (null) has nothing to record. */
		public void updatePreferences(IFile file, int domainType) {
			if (file == null)
				return;
			try {
				file.setPersistentProperty(DOMAIN, String.valueOf(domainType));
			} catch (CoreException e) {
				// a file that is not there yet keeps no property
			}
		}
	}
}
