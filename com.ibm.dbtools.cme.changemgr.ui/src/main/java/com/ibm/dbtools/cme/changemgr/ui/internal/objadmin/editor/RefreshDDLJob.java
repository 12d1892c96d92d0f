/*
 * Regenerates DDL in a background job and mirrors each step in the editor form. The constructor
 * caches the page's DDL section, property section and the editor that owns them. run() does
 * nothing unless the editor can prepare for command generation. It then loads the target model,
 * resets the data-preservation mapping, validates, generates commands and saves them for reports.
 * UI work is sent to the display thread throughout: the property section stays collapsed and
 * disabled while work runs and is enabled again in every outcome.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.forms.widgets.FormUtil;

/**
 * Job class created to run the Generation of DDL in the background
 *
 */

public class RefreshDDLJob extends Job{

  private AbstractFormPage page = null;
  private DDLSection ddlSection = null;
  private PropertySection propSection= null;
  private ChangeManagementEditor cmeEditor = null;
  
  /**
   * The editor is read from the DDL section, so the page must already have created its DDL and
   * property sections.
   */
  public RefreshDDLJob(String name, AbstractFormPage activePage) {
    super(name);
    this.page = activePage;
    this.ddlSection  = page.getDDLSection();
    this.propSection = page.getPropertySection();
    this.cmeEditor = this.ddlSection.m_editor;
  }
	
	/**
	 * Runs on a worker thread, so every widget access below goes through the display.
	 */
	protected IStatus run(final IProgressMonitor monitor){
		IStatus jobStatus = Status.OK_STATUS;
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// When this returns false, the method returns OK straight away and changes no UI state.
		boolean bConnection = cmeEditor.prepareForCommandGeneration();
		
		if (bConnection) {
			try { 
				
				// Asynchronous, so generation starts without waiting for the sections to redraw.
				display.asyncExec(new Runnable() {
					public void run() {
						if(propSection.getSection().isEnabled()){
							propSection.getSection().setExpanded(false);
							propSection.getSection().setEnabled(false);
						}
						if(!ddlSection.getSection().isExpanded()){
							ddlSection.getSection().setExpanded(true);
						}
						FormUtil.ensureVisible(ddlSection.getSection());
						ddlSection.setFocus();					
					}
				});
				// there is a connection, we can continue to generate DDL command
				// we will now force loading the target model
				cmeEditor.forceLoadTarget();
				// always reset the DP mapping against the latest target refreshed
				cmeEditor.resetDPMapping();
				//we need to do a validation before generating the command
				if (cmeEditor.getModelValidator() != null)
				{
				  ModelValidationJob mvj = cmeEditor.getModelValidator();
	        mvj.setElementList(cmeEditor.getAllChangedObjectsFromXML());
	        mvj.validate(cmeEditor.getSite());
				}
				// Runs on this worker thread; a cancel request in the monitor is only acted on
				// after generation returns.
				ddlSection.generateDDL(monitor);
				
				if (monitor.isCanceled() ) {
          throw new OperationCanceledException();
        }
				
				// Reached only when generation finished without cancellation.
				cmeEditor.saveCommandsForReportGeneration(ddlSection.m_commands);
				
				// syncExec blocks until the viewer is refreshed, so the check below sees the newly
				// generated commands.
				display.syncExec(new Runnable() {
					public void run() {
					  ddlSection.refreshTextViewer();
					}
				});

		

				if (jobStatus != Status.CANCEL_STATUS)
				{
					// Either enables the DDL actions or, when no commands were produced, tells the
					// user the base and target models do not differ.
					display.syncExec(new Runnable() {
						public void run() {
							if (ddlSection.isCommandsGenerated())
							{
							  ddlSection.enableActions();
							}
							else
							{
								//no difference
							    MessageDialog.openInformation(cmeEditor.getSite().getShell(), IAManager.DDLSection_Information, IAManager.DDLSection_ThereIsNoDifferenceBetweenBaseAndTargetModel);
							}
						}
					});
				}
				
        /* 
         * Needed to reset the flag made true during DP generation since we are generating commands in its entirety 
         * and not in parts
         */
        cmeEditor.getDPMetadata().setIntDPGen(false);
        
        // Asked last, after the full generation has cleared the partial data-preservation flag.
        display.syncExec(new Runnable() {
          public void run() {
            if (ddlSection.checkDataPreservation())
            {
              boolean result = MessageDialog.openQuestion(cmeEditor.getSite().getShell(), IAManager.DDLSection_Error, IAManager.DDLSection_DataOptionQuestion);
              if (result)
              {
                ddlSection.customizeDataPreservation();               
              }
            }
          }
        });     
        
			} catch (OperationCanceledException e) {
			  // On cancellation the property section is expanded again and the job reports
			  // CANCEL_STATUS.
			  display.syncExec(new Runnable() {
          public void run() {
            propSection.getSection().setExpanded(true);
          }
        });
				jobStatus = Status.CANCEL_STATUS;
				done(jobStatus);
			} catch (Exception e) {
			  display.syncExec(new Runnable() {
	        public void run() {
	          propSection.getSection().setExpanded(true);
	        }
	      });
				jobStatus = Status.CANCEL_STATUS;
				// Any other failure is logged and also reported as a cancel rather than an error
				// status.
				ChgMgrUiPlugin.log(e);
				done(jobStatus);
			} finally{
			  // Runs on success, cancel and failure alike, so the property section disabled at the
			  // start is always enabled again.
			  display.syncExec(new Runnable() {
          public void run() {
            propSection.getSection().setEnabled(true);
          }
        });
			  monitor.done();
			}
		}
		
		return jobStatus;
	}
}
