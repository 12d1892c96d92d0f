package com.ibm.dbtools.db2.deploy.util;

import com.ibm.dbtools.db2.buildservices.ActionEvent;
import com.ibm.dbtools.db2.buildservices.BuildOptions;
import com.ibm.dbtools.db2.buildservices.GetsourceActionEvent;
import com.ibm.dbtools.db2.buildservices.IActionListener;
import com.ibm.dbtools.db2.buildservices.IRoutineServices;
import com.ibm.dbtools.db2.buildservices.ServicesAPI;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.subuilder.core.model.ModelUtil;
import com.ibm.etools.subuilder.core.util.Utility;

/**
 * Listener for the build services that fetches a routine's source and writes it back into the
 * model; the result of the last call is kept in a shared flag, so one instance should serve one
 * request at a time.
 */
public class DeployServicesHandler implements IActionListener {

	private RLRoutine routine;
	private boolean successful;

	public DeployServicesHandler(){
	}

	//	Handle getting the source for a procedure.  This handler is registered as a listener, and
	//	when actionCompleted is called it will update the model with the source.
	//	
	//	Parameters:
	//	RLRoutine routine - the routine to extract the source for
	//	
	//	Returns:
	//	BOOLEAN - indicating if the source was extracted successfully
	public boolean getSource(RLRoutine routine) {
		this.routine=routine;
		String routineName = routine.getTitleBarUniqueIdentifier() + "(" + ModelUtil.getParameterSignature(routine, true, true) + ")";//$NON-NLS-1$ //$NON-NLS-2$
		IRoutineServices services =  ServicesAPI.getServices(this.routine);
		// The listener is added on every call and never removed.
		services.addListener(this);
		BuildOptions bOptions = new BuildOptions();
		// The services run synchronously here, so actionCompleted has already set the flag when
		// services.getSource returns.
		bOptions.setDoInSeparateThread(false);

		RLDBConnection dbCon = routine.getSchema().getDatabase()
				.getRlCon();
		if (Utility.isConnectionOK(dbCon, Utility.isSQLJ2(this.routine))) {
			try {
				successful = false;
				services.getSource(bOptions);				
				// The flag now holds whatever actionCompleted recorded for this request.
			} catch (Exception e) {
				successful = false;
			}
		} else {
			successful = false;
		}
		return successful;
}

	
	//	Called when the extraction of source is complete.  This method updates the model element
	//	with the extracted source if successful.
	//	
	//	Parameters:
	//	Object object - the source string to insert into the model element
	//	ActionEvent event - details from the get source.  Need the event type and whether the routine is a
	//						java procedure to determine if source extraction was successful
	public void actionCompleted(Object object, com.ibm.dbtools.db2.buildservices.ActionEvent eventInfo) {
		if (eventInfo instanceof com.ibm.dbtools.db2.buildservices.GetsourceActionEvent) {
			com.ibm.dbtools.db2.buildservices.GetsourceActionEvent gae = (GetsourceActionEvent) eventInfo;
			// Only event code 2 is treated as a successful source extraction; every other
			// GetsourceActionEvent code counts as failure, and other event types leave the flag
			// unchanged.
			if (gae.getActionEventCode() == ActionEvent.SUCCEEDED){
				String source = (String)object;
				boolean isSQLJ = gae.isSQLJ();
				String db2Package = gae.getDB2PackageName();			
				try {
					com.ibm.etools.subuilder.core.util.Utility.updateObject(this.routine, source, isSQLJ, db2Package);
					successful = true;
				} catch (Exception e) {
					successful = false;
				} 
			} else {
				successful = false;
			}
		} 
	}

	public void actionStatusChanged(com.ibm.dbtools.db2.buildservices.ActionEvent eventInfo) {
	}
}
