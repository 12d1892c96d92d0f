/*
 * Holds whether an action runs on a new thread; it is true unless set otherwise.
 */
package com.ibm.dbtools.db2.buildservices;

/**
 * Options of a drop.
 */
public class DropOptions {
	private boolean doInSeparateThread = true;

	public boolean isDoInSeparateThread() {
		return doInSeparateThread;
	}

	public void setDoInSeparateThread(boolean separate) {
		doInSeparateThread = separate;
	}
}
