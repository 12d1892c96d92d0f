package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.jface.text.IDocument;

 /**
  * Base document handler that reads and edits the document held by a deployment script editing
  * model.
  */
 abstract public class AbstractPluginDocumentHandler extends DocumentHandler
 {

	private DeploymentScriptEditingModel fModel;

	public AbstractPluginDocumentHandler( DeploymentScriptEditingModel model )
	{
		super();
		fModel = model;
	}

	/**
	 * @return the underlying document of the editing model
	 */
	@Override
	protected IDocument getDocument()
	{
		// Always reflects the model's current document, since it is fetched on each call rather
		// than cached.
		return fModel.getDocument();
	}

	/**
	 * @return the editing model for the underlying document
	 */
	protected DeploymentScriptEditingModel getModel()
	{
		return fModel;
	}
	
	public static String copyright(){return "Licensed Materials - Property of Sample Vendor 5724-X85 "+//$NON-NLS-1$
    "\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "+//$NON-NLS-1$
    "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; }//$NON-NLS-1$
}
