package com.ibm.dbtools.cme.changemgr.ui.search;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

/**
 * A match of a model search: the model file it was found in, and how the results page shows it.
 */
public interface CMEModelMatch {

	/**
	 * The model file that holds the match.
	 */
	public IFile getFile();

	/**
	 * Image and label the results page shows for the match.
	 */
	public Image getImage();

	public String getLabel();
}
