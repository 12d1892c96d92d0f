package com.ibm.dbtools.cme.changemgr.ui.provider;

import com.ibm.dbtools.cme.changemgr.ui.provider.virtual.ChangeManagementVirtualFolder;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Listens for workspace changes and walks each delta; a changed file with extension "changexml"
 * whose delta kind matches the configured kind refreshes the folder in the data source explorer
 * viewer.
 */
public class RefreshViewOnResourceChange implements IResourceDeltaVisitor, IResourceChangeListener
{
	ChangeManagementVirtualFolder m_changeManagementFolder;
	/**
	 * Returns the copyright string.
	 * 
	 * @return String
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	private int refreshOnEventType = 0;
	/**
	 * Viewer of the data source explorer, looked up on the UI thread before each refresh.
	 * Stays null if the data source explorer view is not open at that time.
	 */
	private static CommonViewer m_viewer;
	/**
	 * Looks up the current data source explorer viewer; m_viewer is null if the view is not open.
	 * Must be called on the UI thread.
	 */
	private static void findViewer()
    {
        //try to get the data source explorer view and cast
        m_viewer = null;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        if (page == null)
            return;
        IViewReference[] views = page.getViewReferences();
        for (IViewReference vref : views)
        {
            // Passing false avoids restoring a view that has not been created yet; such views are
            // skipped.
            IViewPart vp = vref.getView(false);
            if (vp != null && vp instanceof DataSourceExplorerView)
            {
                m_viewer = ((DataSourceExplorerView)vp).getCommonViewer();
                break;
            }
        }
    }
	/**
	 * Creates the listener object
	 * 
	 * @param folder the folder to refresh
	 * @param listenOnEventType the delta kind that triggers a refresh
	 */
	public RefreshViewOnResourceChange(ChangeManagementVirtualFolder folder, int listenOnEventType)
	{
		m_changeManagementFolder = folder;
		// Compared with IResourceDelta.getKind(), for example IResourceDelta.ADDED or CHANGED; the
		// value 0 matches no real delta kind.
		refreshOnEventType = listenOnEventType;
	}
	/**
	 * Checks to see which type of event that happened and calls
	 * refresh on the viewer associated with those resources
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event)
	{
		IResourceDelta delta = event.getDelta();
		// Some events, such as pre-close or pre-delete, carry no delta, so there is nothing to
		// visit.
		if (delta != null)
			try
			{
				delta.accept(this);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
	}
	/**
	 * Determines if the inputed resource is the one we are watching
	 * and, if so, refresh the viewer associated with its parent folder
	 * 
	 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException
	{
		// Stops the walk while the workbench is shutting down, so no UI work is queued against a
		// closing display.
		if(PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().isClosing())
			return false;

		IResource resource = delta.getResource();
		if (resource != null)
		{
			// Only files of the configured delta kind count; folders and projects just let the
			// walk continue into their children.
			if (resource.getType() == IResource.FILE && delta.getKind() == refreshOnEventType)
			    if ("changexml".equals(resource.getFileExtension())) //$NON-NLS-1$
					updateUI(new Runnable()
					{
						// Runs later on the UI thread, so the null check on the shared viewer is
						// made at run time, not when the change was seen.
						public void run()
						{
							findViewer();
							if (m_viewer != null)
							{
								m_viewer.refresh(m_changeManagementFolder);
							}
						}
					});
			// Returning true visits the children of this delta as well.
			return true;
		}
		return false;
	}
	/**
	 * Runs the given runnable asynchronously on the default display, if it is still available.
	 * 
	 * @param runnable the code to run on the UI thread
	 */
	protected void updateUI(final Runnable runnable)
	{
		// Resource events can arrive on a worker thread, so viewer access is posted to the display
		// thread instead of being run here.
		Display d = Display.getDefault();
		if (d != null && !d.isDisposed())
		{
			d.asyncExec(runnable);
		}
	}
}
