/*
 * Adds warning or error overlay icons to files, projects and data preservation entries shown in
 * workbench viewers. For resources, decorate takes the worst problem-marker severity found at any
 * depth below the resource; for entries it asks the entry's validator. getErrorDecorator returns
 * the workbench-registered instance, on which fireLabelEvent asks viewers to refresh a changed
 * element's label.
 */
package com.ibm.dbtools.cme.data.ui.internal.decorators;

import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

public class ErrorDecorator  extends LabelProvider implements
		ILightweightLabelDecorator {


	/**
	 * Returns null while the decorator is disabled in the workbench, so callers must check before
	 * calling fireLabelEvent.
	 */
	public static ErrorDecorator getErrorDecorator(){
		IDecoratorManager decoratorManager = Activator.getDefault().getWorkbench().getDecoratorManager();
		if(decoratorManager.getEnabled("com.ibm.dbtools.cme.data.decorators.ErrorDecorator")) //$NON-NLS-1$
		{
			return (ErrorDecorator) decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.data.decorators.ErrorDecorator"); //$NON-NLS-1$
		}
		return null;
	}
	
	public void decorate(Object element, IDecoration decoration) {
		if ((Display.getCurrent() == null) && (Display.getDefault() == null) )
		    return;
		try{
		    if (element instanceof IFile || element instanceof IProject){
		    	int errors = getErrorTicksFromMarkers((IResource)element, IResource.DEPTH_INFINITE);
				// A result of 1 (warning) picks the warning overlay and 2 (error) picks the error
				// overlay. A result of 0 means there are no warning or error markers, and nothing
				// is added.
				if (errors > 0) {
					if(errors == IMarker.SEVERITY_WARNING)
					{
						ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/warning_decorate.gif");	 //$NON-NLS-1$
						decoration.addOverlay(image);
					}else{
						ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/error_decorate.gif");	 //$NON-NLS-1$
						decoration.addOverlay(image);
					}
				}
		    }else if(element instanceof DataPreservationEntry){
		    	DataPreservationEntry entry = (DataPreservationEntry)element;
		    	if(!entry.getEntryValidator().isValid()){
		    		ImageDescriptor image = IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/error_decorate.gif");	 //$NON-NLS-1$
					decoration.addOverlay(image);	
		    	}
		    }
		    
		}catch(CoreException e){
			// A CoreException from the marker search leaves the element without an overlay, and
			// the status code is read without further effect.
			e.getStatus().getCode();
		}
		
	}
	
	/**
	 * Returns the highest of warning (1) and error (2) among the problem markers, or 0 if there
	 * are none or if res is null or inaccessible. The loop stops at the first error; e.g.
	 * severities warning, info, error, warning give 1, then 2, then stop. A marker without a
	 * severity reads as -1 and is ignored.
	 */
	private  int getErrorTicksFromMarkers(IResource res, int depth) throws CoreException {
		if (res == null || !res.isAccessible()) {
			return 0;
		}
		int info = 0;
		IMarker[] markers = res.findMarkers(IMarker.PROBLEM, true, depth);
		if (markers != null) {
			for (int i= 0; i < markers.length && info != IMarker.SEVERITY_ERROR; i++) {
				IMarker curr= markers[i];
				int priority = curr.getAttribute(IMarker.SEVERITY, -1);
				if (priority == IMarker.SEVERITY_WARNING) {
					info = IMarker.SEVERITY_WARNING;
				} else if (priority == IMarker.SEVERITY_ERROR){
					info = IMarker.SEVERITY_ERROR;
				}
			}
		}
		return info;
	}
	
	public void fireLabelEvent(final Object p_subject) {
		final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, p_subject);
		// Posts the notification to the UI thread, so fireLabelEvent can be called from any thread
		// and returns before listeners run.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				fireLabelProviderChanged(event);			
			}
		});
	
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
