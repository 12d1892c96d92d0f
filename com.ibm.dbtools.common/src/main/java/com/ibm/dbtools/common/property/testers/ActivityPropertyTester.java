/*
 * Answers Eclipse expression tests on whether a workbench activity is enabled: test validates the
 * property and arguments, then compares isActivityEnabled, which asks the workbench activity
 * manager, against the expected Boolean.
 */
package com.ibm.dbtools.common.property.testers;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class ActivityPropertyTester extends PropertyTester {

	public ActivityPropertyTester() {
		super();
	}

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// The name match ignores case; any other property, argument count, non-String id or
		// non-Boolean expected value yields false.
		if (property.equalsIgnoreCase("isActivityEnabled") && args.length == 1 &&
				args[0] instanceof String && expectedValue instanceof Boolean) {
			if (isActivityEnabled((String)args[0]) == ((Boolean)expectedValue).booleanValue()) {
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isActivityEnabled(String activityId) {
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchActivitySupport workbenchActivitySupport = workbench.getActivitySupport();
			IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
			// Any exception while reaching the workbench or activity is reported as disabled.
			return activityManager.getActivity(activityId).isEnabled();
		}
		catch (Exception e) {
			return false;
		}
	}

}
