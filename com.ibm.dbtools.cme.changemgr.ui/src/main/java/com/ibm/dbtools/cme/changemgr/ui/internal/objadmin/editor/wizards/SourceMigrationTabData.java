package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

/**
 * The Class SourceMigrationTabData encapsulates the migration settings from the source pane.
 *
 */
public class SourceMigrationTabData {
	private boolean copyDatabaseObjects;
	private boolean copyDataOnly;
	private boolean copyDepe;
	private boolean copyObjectsAnd;
	private boolean copyStatisticsdb2;

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Checks if copyDatabaseObjects is true
	 * @return
	 */
	public boolean isCopyDatabaseObjects() {
		return copyDatabaseObjects;
	}

	/**
	 * Sets copyDatabaseObjects     
	 * @param copyDatabaseObjects
	 */
	public void setCopyDatabaseObjects(boolean copyDatabaseObjects) {
		this.copyDatabaseObjects = copyDatabaseObjects;
	}

	/**
	 * Checks if only data is copied
	 * @return
	 */
	public boolean isCopyDataOnly() {
		return copyDataOnly;
	}

	/**
	 * Sets true or false if only data is to be copied
	 * @param copyDataOnly
	 */
	public void setCopyDataOnly(boolean copyDataOnly) {
		this.copyDataOnly = copyDataOnly;
	}

	/**
	 * Checks if copyDepe
	 * @return
	 */
	public boolean isCopyDepe() {
		return copyDepe;
	}

	/**
	 * Sets true or false for copyDepe
	 * @param copyDepe
	 */
	public void setCopyDepe(boolean copyDepe) {
		this.copyDepe = copyDepe;
	}

	/**
	 * Checks if copyObjectsAnd
	 * @return
	 */
	public boolean isCopyObjectsAnd() {
		return copyObjectsAnd;
	}

	/**
	 * Sets true or false for copyObjectsAnd
	 * @param copyObjectsAnd
	 */
	public void setCopyObjectsAnd(boolean copyObjectsAnd) {
		this.copyObjectsAnd = copyObjectsAnd;
	}

	/**
	 * Checks if copyStatisticsdb2  
	 * @return
	 */
	public boolean isCopyStatisticsdb2() {
		return copyStatisticsdb2;
	}

	/**
	 * Sets copyStatisticsdb2 to true or false
	 * @param copyStatisticsdb2
	 */
	public void setCopyStatisticsdb2(boolean copyStatisticsdb2) {
		this.copyStatisticsdb2 = copyStatisticsdb2;
	}
}
