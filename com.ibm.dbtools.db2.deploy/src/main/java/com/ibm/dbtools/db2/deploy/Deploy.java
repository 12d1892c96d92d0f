/*
 * Deploys each routine in the DeployStates routine list to the target database and applies the
 * chosen error-handling mode after each one. Stored procedures and UDFs each take their advanced
 * options from their own table and go down the OS/390 or the other deploy path by platform. In
 * stop-and-rollback mode, auto-commit is turned off and cleanly deployed routines are recorded.
 * All work is then committed at the end or rolled back at the first failure. The JDBC connection
 * is released whether the run succeeds, stops or throws.
 */
package com.ibm.dbtools.db2.deploy;

import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.etools.rlogic.RLExtOpt390;
import com.ibm.etools.rlogic.RLExtendedOptions;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.subuilder.core.util.Utility;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class Deploy {
	protected DeployStates values;
	protected Connection myCon;
	protected boolean previousAutoCommit;
	protected Vector rollbackList;

	public Deploy(DeployStates states) {
		values = states;
	}

	public void doDeploy() {
		boolean noError = true;
		boolean commitOnSuccess = true;
		// This flag goes to every deploy call and is false only in stop-and-rollback mode, where
		// the single commit happens after the loop instead.
		if (values.getErrorHandlingCode() == DeployStates.STOP_AND_ROLLBACK_ON_ERRORS)
			commitOnSuccess = false;
		Vector vect = values.getRoutineList();
		Hashtable spHash = values.getSpAdvancedOptions();
		Hashtable udfHash = values.getUdfAdvancedOptions();
		int platform = values.getDatabasePlatform();
		try {
			// If the build is not forced and the source connection check fails, nothing is
			// deployed, but the connection is still released below.
			if (values.isAlwaysBuild() || Utility.isConnectionOK(values.getSourceDatabase())) {
				if (values.getErrorHandlingCode() == DeployStates.STOP_AND_ROLLBACK_ON_ERRORS) {
					myCon = values.getJdbcConnection();
					// The earlier auto-commit setting is kept so the rollback path can restore it.
					previousAutoCommit = myCon.getAutoCommit();
					myCon.setAutoCommit(false);
					// rollbackList is non-null only in this mode, and the recording branch after
					// each deploy relies on that.
					rollbackList = new Vector();
				}
				for (int i = 0; i < vect.size(); i++) {
					RLRoutine obj = (RLRoutine) vect.elementAt(i);
					AdvancedOptions opts;
					RLExtOpt390 opt390;
					RLExtendedOptions opt;
					if (obj instanceof RLStoredProcedure) {
						// Options are looked up with the routine object itself as the key; any
						// routine that is not a stored procedure is taken from the UDF table.
						opts = (AdvancedOptions) spHash.get((RLStoredProcedure) obj);
						if (platform == DeployStates.OS390) {
							opt390 = (RLExtOpt390) obj.getExtOptions().get(0);
							values.fill390Options(obj, opts);
							values.deployOS390Routine(obj, opts, true, commitOnSuccess);
						} else {
							opt = (RLExtendedOptions) obj.getExtOptions().get(0);
							values.fillOtherOptions(obj, opts);
							values.deployRoutine(obj, opts, true, commitOnSuccess);
						}
					} else {
						opts = (AdvancedOptions) udfHash.get((RLUDF) obj);
						if (platform == DeployStates.OS390) {
							opt390 = (RLExtOpt390) obj.getExtOptions().get(0);
							values.fill390Options(obj, opts);
							values.deployOS390Routine(obj, opts, true, commitOnSuccess);
						} else {
							opt = (RLExtendedOptions) obj.getExtOptions().get(0);
							values.fillOtherOptions(obj, opts);
							values.deployRoutine(obj, opts, true, commitOnSuccess);
						}
					}
					// The deploy calls report failure through flags on DeployStates. The duplicate
					// flag is read before both flags are cleared so the next routine starts clean.
					if (values.isDuplicateExists() || values.isErrorOccurred()) {
						noError = false;
						boolean displayExistMessage = values.isDuplicateExists();
						values.setErrorOccurred(false);
						values.setDuplicateExists(false);
						//error occurred
						int code = values.getErrorHandlingCode();
						if (code == DeployStates.IGNORE_ERRORS)
							continue;
						else if (code == DeployStates.STOP_ON_ERRORS) {
							//error handling mode 10
							if (displayExistMessage) {
								Object[] err = { ((RLRoutine) vect.elementAt(i)).getSchema().getName() + "." + ((RLRoutine) vect.elementAt(i)).getName(), values.getDatabaseAlias()};
								displayMessage(DeployPluginMessages.getString("MSG_INFO_12", err));
							}
							// Stop mode leaves the routines deployed so far in place.
							break;
						} else {
							// Any other code is handled as stop-and-rollback: all uncommitted work
							// is undone, then each routine that had succeeded is reported as
							// rolled back.
							myCon.rollback();
							myCon.setAutoCommit(previousAutoCommit);
							for (int r = 0; r < rollbackList.size(); r++) {
								RLRoutine rou = (RLRoutine) rollbackList.elementAt(r);
								displayMessage(
									rou.getSchema().getName()
										+ "."
										+ rou.getName()
										+ " - "
										+ DeployPluginMessages.getString("DW_WIZARD_BUILD_ROLLBACK"));
							}
							if (displayExistMessage) {
								Object[] err = { ((RLRoutine) vect.elementAt(i)).getSchema().getName() + "." + ((RLRoutine) vect.elementAt(i)).getName(), values.getDatabaseAlias()};
								displayMessage(DeployPluginMessages.getString("MSG_INFO_12", err));
							}
							break;
						}
					} else if (rollbackList != null && !values.isErrorOccurred() && !values.isDuplicateExists())
						rollbackList.add(obj);
				}
				if (values.getErrorHandlingCode() == DeployStates.STOP_AND_ROLLBACK_ON_ERRORS) {
					// After a rollback, noError is false, so no commit follows.
					if (noError)
						myCon.commit();
					myCon.setAutoCommit(true);
				}
			}
		} catch (Exception e) {
		} // just release the Connection
		// Reached after success, a break or a caught exception, since the catch block does
		// nothing.
		ConService.releaseConnection(values.getTargetDatabase(), values.getJdbcConnection());
		values.removeConReference();
	}

	/*
	 * Prints the message to standard output.
	 */
	private void displayMessage(String message) {
		System.out.println(message);
	}
}
