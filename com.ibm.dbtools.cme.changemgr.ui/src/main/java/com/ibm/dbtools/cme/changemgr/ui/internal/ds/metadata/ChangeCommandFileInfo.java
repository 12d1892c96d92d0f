package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import java.util.ArrayList;

import org.eclipse.core.runtime.Path;

import com.ibm.dbtools.changecmd.ChangeList;

/**
 * A command file of a connection of a change management script (the older deployment script
 * editor keeps the same class inside its connection section).
 */
public class ChangeCommandFileInfo {

	/**
	 * The name as given, possibly a full path. The fields are package-private so classes in this
	 * package read them directly.
	 */
	String m_fileName;

	/** The commands read from the file. */
	ChangeList m_changeList;

	/** The physical objects of the commands and where their commands stand in the file. */
	ArrayList m_physicalObjectCommandLocations;

	public ChangeCommandFileInfo(String p_fileName) {
		m_fileName = p_fileName;
	}

	public String getName() {
		return m_fileName;
	}

	public void setName(String p_fileName) {
		m_fileName = p_fileName;
	}

	public ChangeList getChangeList() {
		return m_changeList;
	}

	public void setChangeList(ChangeList p_changeList) {
		m_changeList = p_changeList;
	}

	public void setPhysicalObjectCommandLocations(ArrayList p_locations) {
		m_physicalObjectCommandLocations = p_locations;
	}

	public String getFileNameOnly() {
		// Only the last segment, e.g. "proj/cmds/a.sql" gives "a.sql". A name with no segments
		// gives null.
		Path path = new Path(m_fileName);
		return path.lastSegment();
	}

	/**
	 * Viewers without a label provider show the full name.
	 */
	public String toString() {
		return m_fileName;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
