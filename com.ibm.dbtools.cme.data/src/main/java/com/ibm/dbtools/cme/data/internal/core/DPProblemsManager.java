/*
 * Records messages against one workspace file as Eclipse problem markers and brings the Problems
 * view forward. The file is fixed at construction; if it is null, reporting and clearing do
 * nothing. A string severity is mapped to an IMarker constant and passed to the integer overload.
 * That overload first shows the Problems view on the UI thread and then creates the marker. Each
 * report adds a new marker, and markers stay until clearMarkers removes them.
 */
package com.ibm.dbtools.cme.data.internal.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DPProblemsManager
{
	private IFile resource;

	public DPProblemsManager(IFile p_resource)
	{
		resource = p_resource;
	}
	
	public void reportProblem(String msg, String severity)
	{
		// Only the exact string "ERROR" gives an error marker; any other value, such as "error" or
		// "WARNING", gives a warning, and a null severity throws NullPointerException.
		if(severity.equals("ERROR"))
			reportProblem(msg, IMarker.SEVERITY_ERROR);		
		else
			reportProblem(msg, IMarker.SEVERITY_WARNING);					
	}

	
	/**
	 * clear previously reported problems for this resource
	 */
	public void clearMarkers()
	{
		if(resource != null)
		{
			try
			{
				// The true flag also removes subtypes of the problem marker, and DEPTH_ZERO limits
				// deletion to this file itself.
				resource.deleteMarkers("org.eclipse.core.resources.problemmarker", true, IResource.DEPTH_ZERO);
			}
			catch (CoreException e2) 
			{
				// ignore
			}
		}
	}
	
	/**
	 * reports a problem
	 * 
	 * @param msg
	 * @param severity
	 */
	public void reportProblem(String msg, int severity)
	{
		if(resource != null)
		{
			try {
				showProblemsView();
				
				IMarker marker;
				marker = resource.createMarker("org.eclipse.core.resources.problemmarker");	
				marker.setAttribute(IMarker.MESSAGE, msg);
				marker.setAttribute(IMarker.SEVERITY, severity);		
			}
			catch (CoreException e2) 
			{
				// ignore
			}
		}
	}
	
	/**
	 * Show the problems view
	 */
	private void showProblemsView() 
	{
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display == null) return;

		// syncExec runs the block on the UI thread and makes the caller wait until it finishes, so
		// reportProblem can be called from a non-UI thread.
		display.syncExec (new Runnable() 
		{
			public void run() 
			{					
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();		
				IWorkbenchPage page = null;
				// With no active window or page, the view is not shown, but the marker is still
				// created.
				if (window != null) page = window.getActivePage();
			
				if (page != null) 
				{
					IViewPart view = page.findView(IPageLayout.ID_PROBLEM_VIEW);
					try 
					{
						if (view != null)
						{					
							page.showView(IPageLayout.ID_PROBLEM_VIEW, null, IWorkbenchPage.VIEW_ACTIVATE);
						}
						else
						{
							// A view that is not open yet is created first, then activated by a
							// second call.
							page.showView(IPageLayout.ID_PROBLEM_VIEW, null, IWorkbenchPage.VIEW_CREATE);
							page.showView(IPageLayout.ID_PROBLEM_VIEW, null, IWorkbenchPage.VIEW_ACTIVATE);
						}
					} 
					catch (PartInitException e) 
					{
					}
				}
			}
		});
	}	
	
	/**
	 * Get the copyright
	 * 
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
}
