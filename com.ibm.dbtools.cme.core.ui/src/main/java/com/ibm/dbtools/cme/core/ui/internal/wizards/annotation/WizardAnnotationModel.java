/*
 * Extends the JFace annotation model so callers can force a change notification to its listeners,
 * and returns a fixed notice string.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.annotation;

import org.eclipse.jface.text.source.AnnotationModel;

public class WizardAnnotationModel extends AnnotationModel {
	
	public void fireChanged() {
		// Builds a new event for this model and sends it to listeners even when no annotation was
		// added or removed, so views can refresh on demand.
		fireModelChanged(createAnnotationModelEvent());
	}
	
	public static String copyright()
	  {
	    return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	  }

}
