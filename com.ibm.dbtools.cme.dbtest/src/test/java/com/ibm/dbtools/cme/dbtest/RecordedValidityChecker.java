/*
 * Validity checker for VIEW objects that asks for both invalid and inoperative states and returns
 * whatever a test last stored in views.
 */
package com.ibm.dbtools.cme.dbtest;

import com.ibm.dbtools.cme.dbtest.internal.gen.Validity;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectValidityChecker;

/** A validity provider whose findings a test sets. */
public class RecordedValidityChecker extends DBObjectValidityChecker {

	/**
	 * Static so that a test can set it before any checker instance exists; empty by default.
	 */
	public static Validity[] views = new Validity[0];

	public String[] getObjectTypes() {
		return new String[] { "VIEW" };
	}

	public int getValidationTemplate(String p_objType) {
		return INVALID | INOPERATIVE;
	}

	public Validity[] getValidity(String p_objType) {
		return views;
	}
}
