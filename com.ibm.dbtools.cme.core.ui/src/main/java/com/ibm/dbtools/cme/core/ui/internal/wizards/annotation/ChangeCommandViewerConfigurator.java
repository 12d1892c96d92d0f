package com.ibm.dbtools.cme.core.ui.internal.wizards.annotation;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * This interface describes a viewer configurator.
 */
public interface ChangeCommandViewerConfigurator {
	/**
	 * Returns the configuration for the source viewer to be displayed.
	 * @return the source viewer configuration
	 */
	public SourceViewerConfiguration getSourceViewerConfiguration();
		
	/**
	 * Configure the document.
	 * @param p_document
	 * @return the configured document
	 */
	public IDocument configureDocument(IDocument p_document);
    
    /**
     * Interface fields are implicitly public static final, so this is a constant shared by every
     * implementer.
     */
    final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

}
