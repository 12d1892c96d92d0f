/*
 * Adds warning or error overlays to workspace files, projects, change commands and
 * deployment-script nodes. Files and projects are judged by their problem markers. Change commands
 * are judged only by membership in a static problem list set through setProblemList. Script nodes
 * must be in that list and are then judged by the markers on the workspace file their name
 * resolves to. getErrorTicksFromMarkers reduces a resource's markers to 0 for none, 1 for warnings
 * or 2 for errors. fireLabelEvent asks viewers to redecorate the listed problem elements.
 */
package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.internal.decorators.DecoratorManager;

public class ErrorDecorator extends LabelProvider implements
		ILightweightLabelDecorator 
{

	/**
	 * Static, so setProblemList affects every instance and the list is shared between them.
	 */
	private static List m_problemList = new ArrayList();

	/**
	 * Nothing is cached. Each call asks the manager again, casting to the workbench's internal
	 * DecoratorManager to reach getLightweightLabelDecorator, and returns null while the decorator
	 * is disabled.
	 */
	public static ErrorDecorator getErrorDecorator()
	{
		IDecoratorManager decoratorManager = ChgMgrUiPlugin.getDefault()
				.getWorkbench().getDecoratorManager();
		if (((DecoratorManager) decoratorManager).getEnabled("com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator"))
		{
			return (ErrorDecorator) ((DecoratorManager) decoratorManager)
					.getLightweightLabelDecorator("com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator");
		}
		return null;
	}

	/**
	 * Constructor.
	 * 
	 */
	public ErrorDecorator()
	{
		// Nothing yet.
	}

	/**
	 * {@inheritDoc}
	 */
	public void decorate(Object element, IDecoration decoration)
	{
		if (Display.getCurrent() == null && Display.getDefault() == null)
			return;

		try
		{
			// With infinite depth, markers on any descendant count, so a project shows an overlay
			// when any file under it has problems.
			if (element instanceof IFile || element instanceof IProject)
			{
				int errorTicks = getErrorTicksFromMarkers(((IResource) element),
						IResource.DEPTH_INFINITE);
				if (errorTicks > 0)
				{
					// A value of 1 means warnings only and shows the warning icon. Any other
					// positive value, which is 2, means an error and shows the error icon.
					if (errorTicks == 1)
					{
						ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/warning_decorate.gif");
						decoration.addOverlay(image);
					}
					else
					{
						// doesn't support other errors yet
						ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/error_decorate.gif");
						decoration.addOverlay(image);
					}
				}
			}
			else if (element instanceof ChangeCommand)
			{
				// Change commands are not checked against markers. Being in the problem list alone
				// adds the error overlay.
				if (m_problemList != null)
				{
					if (m_problemList.contains(element))
					{
						ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/error_decorate.gif");
						decoration.addOverlay(image);
					}
				}
			}
			else if (element instanceof DeploymentScriptDocumentNode && m_problemList != null)
			{
				if (m_problemList.contains(element))
				{
					String filename = null;
					// Each node type exposes its path differently. The connection node supplies
					// getName, the others getFileName.
					if(element instanceof DeploymentScriptChgCommandsNode)
					{
						filename = ((DeploymentScriptChgCommandsNode)element).getFileName();
					}
					else if(element instanceof DeploymentScriptUndoCommandsNode)
					{
						filename = ((DeploymentScriptUndoCommandsNode)element).getFileName();
					}
					else if(element instanceof DeploymentScriptDBSourceModelNode)
					{
						filename = ((DeploymentScriptDBSourceModelNode)element).getFileName();
					}
					else if(element instanceof DeploymentScriptDBSourceConnectionlNode)
					{
						filename = ((DeploymentScriptDBSourceConnectionlNode)element).getName();
					}
					else if(element instanceof DeploymentScriptDBSourceDSNode)
					{
						filename = ((DeploymentScriptDBSourceDSNode)element).getFileName();
					}
					else if(element instanceof DeploymentScriptDBSourceScriptNode)
					{
						filename = ((DeploymentScriptDBSourceScriptNode)element).getFileName();
					}
					
					if(filename != null)
					{
						Path path = new Path(filename);
						// A workspace file path needs at least a project and a name, so
						// "proj/a.sql" (2 segments) resolves, while "a.sql" (1 segment) gives null
						// and therefore 0 ticks.
						IResource file = path.segmentCount() >= 2 ? ResourcesPlugin.getWorkspace().getRoot().getFile(path) : null;
						int errorTicks = getErrorTicksFromMarkers(file,IResource.DEPTH_INFINITE);
						
						if(errorTicks > 0)
						{
							// Only error-level markers give script nodes the error overlay. A
							// result of 1 (warnings only) adds nothing.
							if(errorTicks == 2)
							{
								ImageDescriptor image = IconManager
								.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/error_decorate.gif");
								decoration.addOverlay(image);
							}
						}
						else
						{
							ImageDescriptor image = IconManager
							.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/warning_decorate.gif");
							decoration.addOverlay(image);
						}
					}//end of filename!= null
				}
			}
		}
		catch (CoreException e)
		{
			int status = e.getStatus().getCode();
		}

	}
	
	/**
	 * Sets the problem list for the decorator
	 */
	public static void setProblemList(List p_problemList)
	{
		// Replaces the shared list reference. The change shows on the next decoration pass, and
		// fireLabelEvent triggers that pass for the listed elements.
		m_problemList = p_problemList;
	}

	/**
	 * Returns 2, if the resource has errors, 1 if it has only warnings and 0 if
	 * it does not have any markers.
	 */
	private int getErrorTicksFromMarkers(IResource res, int depth)
			throws CoreException
	{
		// A missing, closed or deleted resource counts as having no markers.
		if (res == null || !res.isAccessible())
		{
			return 0;
		}
		int info = 0;
		// The true argument includes marker types derived from the problem marker.
		IMarker[] markers = res.findMarkers(IMarker.PROBLEM, true, depth);
		if (markers != null)
		{
			// The loop stops once an error is seen, since nothing ranks higher. For example,
			// severities 1, 2, 1 end after the second marker with info 2.
			for (int i = 0; i < markers.length && info != 2; i++)
			{
				IMarker curr = markers[i];
				// Severity 1 is a warning and 2 is an error. A missing attribute gives -1, which,
				// like info severity 0, leaves info unchanged.
				int an = ((Integer) curr.getAttribute(IMarker.SEVERITY, -1))
						.intValue();
				if (an == 1)
				{
					info = 1;
				}
				else if (an == 2)
				{
					info = 2;
				}
			}
		}
		return info;
	}
	
	/**
	 * Causes the error decorator to fire
	 */
	public void fireLabelEvent()
	{
		// The label change is fired on the UI thread
		final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, m_problemList.toArray());
		// The changed elements are captured before posting, and the event is raised later on the
		// UI thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
					fireLabelProviderChanged(event);			
			}
		});
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
}
