/*
 * Fetches a routine's source from the database through the build services and stores it back in
 * the routine's model. getSource registers this handler as a listener, asks for the work not to
 * run in a separate thread, checks the connection once per handler, then calls the services and
 * returns the successful flag. The services report progress through actionStatusChanged and the
 * outcome through actionCompleted, which updates and saves the routine and sets successful.
 * Messages go to outItem only when showOutputViewMsgs is set and outItem is non-null.
 */
package com.ibm.dbtools.db2.export.util;

import com.ibm.dbtools.db2.buildservices.ActionEvent;
import com.ibm.dbtools.db2.buildservices.BuildOptions;
import com.ibm.dbtools.db2.buildservices.GetsourceActionEvent;
import com.ibm.dbtools.db2.buildservices.IActionListener;
import com.ibm.dbtools.db2.buildservices.IRoutineServices;
import com.ibm.dbtools.db2.buildservices.ServicesAPI;
import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.etools.outputview.OutputItem;
import com.ibm.etools.outputview.OutputViewAPI;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.sqlmodel.SQLModelPlugin;
import com.ibm.etools.subuilder.core.util.Utility;

import java.sql.Connection;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * 
 * Java bean to call the get source services.
 *
 * 
 */

public class ExportServicesHandler implements IActionListener {
	private RLRoutine routine;
	private OutputItem outItem = null;
	private boolean successful;
	/**
	 * isConnectable sets this on the first check, so later getSource calls on this handler reuse
	 * isConnectionOK. If Utility.isConnectionOK rejects the connection, isConnectable is not
	 * called, this stays false, and isConnectionOK keeps its earlier value (false on a new
	 * handler).
	 */
	private boolean connectionChecked = false;	
    private boolean isConnectionOK;
    /**
     * Message of the exception raised while holding a shared connection; it stays null until an
     * attempt fails.
     */
    private String connectionError;
	private boolean showOutputViewMsgs;
	
	public boolean getSource(RLRoutine routine, OutputItem outItem, boolean showOutputViewMsgs) {
		this.routine = routine;
		this.outItem = outItem;	
		this.showOutputViewMsgs = showOutputViewMsgs;
		
		if (showOutputViewMsgs && outItem != null) {
			OutputViewAPI.getInstance().showMessage(outItem, ExportPlugin.getString("WARNING_SOURCE_NOT_FOUND_LOCALLY"), true);			
			OutputViewAPI.getInstance().showMessage(outItem, ExportPlugin.getString("D_GET_SOURCE"), true);
		}
		IRoutineServices services = ServicesAPI.getServices(this.routine);
		// Set this service to call us back when done
		services.addListener(this);
		// Set up Call options
		BuildOptions bOptions = new BuildOptions();
		bOptions.setDoInSeparateThread(false);
		RLDBConnection dbCon = routine.getSchema().getDatabase().getRlCon();
		if (!connectionChecked) {
			// We don't want to check every time.
			if (Utility.isConnectionOK(dbCon, Utility.isSQLJ2(routine))) {
				isConnectionOK = isConnectable(dbCon);
			}
		}
	 
		if (isConnectionOK) {
			try {
				// successful is not reset first, so the value returned comes from actionCompleted,
				// or is false on a new handler if no completion arrives.
				services.getSource(bOptions);
		
			}
			catch (Exception e) {
					if (showOutputViewMsgs && outItem != null) {
				    OutputViewAPI.getInstance().updateStatus(outItem, 4, true);
					OutputViewAPI.getInstance().showMessage(outItem, ExportPlugin.getString("D_GET_SOURCE"), true);
					}
					successful = false;
			}
		} else {
			// The connectionChecked test shows an error only when isConnectable actually ran. When
			// Utility.isConnectionOK refused the connection, connectionError was never set, and
			// getSource just returns false.
			if (showOutputViewMsgs && outItem != null && connectionChecked) {
				OutputViewAPI.getInstance().updateStatus(outItem, 4, true);
				OutputViewAPI.getInstance().showMessage(outItem, connectionError, true);
			}
			successful = false;
		}
		return successful;
		}
		
	/**
	 * Called when the get source services action is done
	 */
	public void actionCompleted(Object object, ActionEvent event) {
		// Only a GetsourceActionEvent with code SUCCEEDED stores the source. Any other event or
		// code shows the event's message and sets successful to false.
		if (event instanceof GetsourceActionEvent) {
			GetsourceActionEvent gae = (GetsourceActionEvent) event;
			// 2 signals a successfully completed action
			if (gae.getActionEventCode() == ActionEvent.SUCCEEDED) {
				String source = (String) object;	
				boolean isSQLJ = gae.isSQLJ();
				String db2Package = gae.getDB2PackageName();
				try {				
					Utility.updateObject(routine, source, isSQLJ, db2Package);
					// The save runs while this thread holds the workspace build rule. endRule sits
					// in finally, so the rule is released even when the save throws. A failed save
					// is only logged and leaves successful true.
					final ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRuleFactory().buildRule();
					try {
						Job.getJobManager().beginRule(rule, null);
						SQLModelPlugin.save(routine.eResource());
					} catch (Exception e) {
						ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
					} finally {
						Job.getJobManager().endRule(rule);
					}
					if (showOutputViewMsgs && outItem != null)
					  OutputViewAPI.getInstance().showMessage(outItem, event.getMessage(), false);
					successful = true;
				} catch	(Exception e) {
				    if (showOutputViewMsgs && outItem != null)
					  OutputViewAPI.getInstance().showMessage(outItem, event.getMessage(), false);
				    ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
					successful = false;
				}
			} else {
				if (showOutputViewMsgs && outItem != null)
				  OutputViewAPI.getInstance().showMessage(outItem, event.getMessage(), false);
				  successful = false;
			}
		} else {
			if (showOutputViewMsgs && outItem != null)
			  OutputViewAPI.getInstance().showMessage(outItem, event.getMessage(), false);
			  successful = false;
		}
	}			
	
	/**
	 * Null or empty progress messages are dropped.
	 */
	public void actionStatusChanged(ActionEvent info) {
		// Write messages to the output item view
		if (info.getMessage() != null && info.getMessage().length() > 0) {
			if (showOutputViewMsgs && outItem != null)
				OutputViewAPI.getInstance().showMessage(outItem, info.getMessage(), true);
		}
	}
	
	/**
	 * Determines if a connection to the server can be made.
	 * 
	 * @return boolean - The flag indicating if we are able to connect.
	 */
	private boolean isConnectable(RLDBConnection rldbCon) {

		// The connection used to verify the connection.
		Connection myCon = null;

		// The return value indicating if we can connect.
		boolean canConnect = true;

		// Marked before the attempt, so a failed check is not repeated either.
		connectionChecked = true;

		try {
			myCon = ConService.holdSharedConnection(rldbCon);
			canConnect = true;

		} catch (Exception sqle) {
			connectionError = sqle.getMessage();
			// An exception here need not mean failure; the result is whatever
			// ConService.checkForBadConnection returns for it.
			canConnect = ConService.checkForBadConnection(sqle, rldbCon, myCon);
		}

		return canConnect;

	}
}
