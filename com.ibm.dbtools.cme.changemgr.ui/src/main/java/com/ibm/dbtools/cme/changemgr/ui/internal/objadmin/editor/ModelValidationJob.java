/*
 * Validates a database model on the UI thread as a workbench job, covering either a list of model
 * elements or a whole database, and opens the Problems view when the result is not OK. Callers set
 * the elements or the model, then call validate with a part site; validate schedules the job
 * through that site's progress service unless it is already scheduled or running. The job returns
 * the validation status, an error status built from any exception, or a cancel status when it was
 * cancelled or had nothing to validate.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.validation.ui.command.ValidateCommand;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;

class ModelValidationJob extends UIJob {

    private List<EObject> elements;

    private IWorkbenchPartSite site;

    /**
     * Status of the last validation run, kept after the run ends.
     */
    private IStatus modelValidityStatus = null;
    
    private Database m_model;

    ModelValidationJob(String p_name) {
        super(p_name);
    }

    /**
     * @param p_elements
     *            the elements to set
     */
    public void setElementList(List<EObject> p_elements) {
        this.elements = p_elements;
    }
    
    /**
     * @param p_model
     *            the database model to validate
     */
    public void setModel(Database p_model) {
        this.m_model =  p_model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    public IStatus runInUIThread(IProgressMonitor p_monitor) {

        try {
            if (!p_monitor.isCanceled()) {
            	ValidateCommand cmd = null;
                // A non-empty element list takes precedence over the whole-model target.
                if(elements!= null && elements.size() > 0){
                	cmd = new ValidateCommand(IAManager.ModelValidationJob_ACTION_STR, elements); 
                }else if (m_model!= null){
                	cmd = new ValidateCommand(IAManager.ModelValidationJob_ACTION_STR, m_model);	
                }
                if(cmd != null){
	                cmd.execute(p_monitor, null);
	                CommandResult result = cmd.getCommandResult();
	                IStatus status = (IStatus) result.getReturnValue();
	                status.getChildren();
	                modelValidityStatus = status;
	               
	                // Any severity other than OK, including info and warnings, opens the Problems
	                // view.
	                if (modelValidityStatus.getSeverity() != IStatus.OK) {
	                     // open problems view
	                	showProblemsView();
	                }
	                return status;
                }
            }
       } catch (Exception e1) {
            String message = e1.getMessage();
            if (message == null)
                message = e1.toString();
      
            // The exception becomes an error status carrying the plug-in ID, code OK and the
            // exception itself; when the exception has no message, its toString text is used.
            return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.changemgr.ui", IStatus.OK, //$NON-NLS-1$
                    message, e1);
        } finally {
            // done runs on every path, including the return inside the try block.
            p_monitor.done();
        }
      
        return new Status(IStatus.CANCEL, "com.ibm.dbtools.cme.changemgr.ui", IStatus.OK, IAManager.ModelValidationJob_JOB_STATUS, null); //$NON-NLS-1$
    }

     

	private void showProblemsView() {
		IWorkbenchPage page;
		try {
			page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage();

			String propertyViewId = IPageLayout.ID_PROBLEM_VIEW;
			IViewPart view = page.findView(propertyViewId);
			// A view that is not open yet is created first and then activated; a PartInitException
			// is ignored, leaving the views as they were.
			if (view != null) {
				page.showView(propertyViewId, null, IWorkbenchPage.VIEW_ACTIVATE);
			} else {
				page.showView(propertyViewId, null,
						IWorkbenchPage.VIEW_CREATE);
				page.showView(propertyViewId, null,
						IWorkbenchPage.VIEW_ACTIVATE);
			}
		} catch (PartInitException e) {
			// Do nothing
		}
	}

    public void validate(IWorkbenchPartSite site) {
        this.site = site;
        // if no job is running, launch job
        if (getState() == Job.NONE) {
            IWorkbenchSiteProgressService ps = this.site.getAdapter(IWorkbenchSiteProgressService.class);
            ps.schedule(this);
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 0000-000 \u00a9 Copyright Example Corp 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$ //$NON-NLS-2$
                "ADP Schedule Contract with Example Corp"; //$NON-NLS-1$  
    }
    
    
}
