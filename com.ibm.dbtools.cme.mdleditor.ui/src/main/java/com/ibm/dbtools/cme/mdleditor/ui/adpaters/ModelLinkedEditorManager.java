/*
 * Reads contributions to the modelLinkedEditor extension point and instantiates the classes they
 * name. getModelLinkedAdapters collects every linkAdapter element whose class yields a
 * ModelLinkedAdapter. getModelLinkedAdapter returns the instance from the linkedEditor element
 * whose id matches. Both scan the registry at most twice, repeating only when the first pass
 * produced nothing. An element whose class cannot be created is logged and skipped.
 */
package com.ibm.dbtools.cme.mdleditor.ui.adpaters;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Reads the model linked editor extension point. It locates the providers
 * contributed to it and instantiates the ModelLinkedAdapter classes they declare.
 *
 */
public class ModelLinkedEditorManager {
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}
    	    

	static public List<ModelLinkedAdapter> getModelLinkedAdapters(){
		// Counts registry passes: numTries++<2 is true at 0 and 1 and false at 2, so at most two
		// passes run.
		int numTries = 0;
		List<ModelLinkedAdapter> result = new ArrayList<ModelLinkedAdapter>();
		// A second pass runs only while the list is still empty, for example after an
		// InvalidRegistryObjectException cut the first pass short before anything was added, so no
		// adapter is collected twice.
		while (result.size()<1 && numTries++<2) {
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.mdleditor.ui.modelLinkedEditor"); //$NON-NLS-1$
				if (extensionPoint != null) {
					IExtension[] extensions = extensionPoint.getExtensions();
					for (int i = 0; i < extensions.length; i++) {
						IExtension anExtension = extensions[i];
						IConfigurationElement[] elements = anExtension.getConfigurationElements();
						for (int j = 0; j < elements.length; j++) {
							IConfigurationElement anElement = elements[j];
							if ("linkAdapter".equals(anElement.getName())) { //$NON-NLS-1$
								try {
									// createExecutableExtension builds a new instance on every
									// call, so repeated lookups return distinct adapter objects.
									Object provider = anElement.createExecutableExtension("class");  //$NON-NLS-1$
									// Objects of any other type are dropped without a log entry.
									if (provider instanceof ModelLinkedAdapter) {
										result.add( (ModelLinkedAdapter)provider);
									}
								} catch (CoreException e) {
									CMEDemoPlugin.log(e);
								}
							}
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		} 
		// Returns an empty list, not null, when no contribution could be instantiated.
		return result;
	}

	static public ModelLinkedAdapter getModelLinkedAdapter(String p_id){
		int numTries = 0;
		ModelLinkedAdapter result = null;
		// The registry is scanned again only if the first pass found no match, with the same
		// two-pass limit.
		while (null == result && numTries++<2) {
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.mdleditor.ui.modelLinkedEditor"); //$NON-NLS-1$
				if (extensionPoint != null) {
					IExtension[] extensions = extensionPoint.getExtensions();
					for (int i = 0; i < extensions.length; i++) {
						IExtension anExtension = extensions[i];
						IConfigurationElement[] elements = anExtension.getConfigurationElements();
						for (int j = 0; j < elements.length; j++) {
							IConfigurationElement anElement = elements[j];
							if ("linkedEditor".equals(anElement.getName())) { //$NON-NLS-1$
								String annotationId = anElement.getAttribute("id");
								// p_id must not be null, because it is dereferenced for each
								// linkedEditor element. The scan does not stop on a match, so if
								// several elements share an id, the last one that instantiates
								// wins.
								if (p_id.equals(annotationId)){
									try {
										Object provider = anElement.createExecutableExtension("class");  //$NON-NLS-1$
										if (provider instanceof ModelLinkedAdapter) {
											result = (ModelLinkedAdapter)provider;
										}
									} catch (CoreException e) {
										CMEDemoPlugin.log(e);
									}
								}	
							}
						}
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		} 
		// Null when no element matched the id or none of the matches could be created as a
		// ModelLinkedAdapter.
		return result;
	}
}
