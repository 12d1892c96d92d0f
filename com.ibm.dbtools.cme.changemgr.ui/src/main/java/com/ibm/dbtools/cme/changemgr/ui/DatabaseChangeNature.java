/*
 * Project nature whose configure and deconfigure do nothing, so adding it to a project or removing
 * it only changes the project's nature list. The workspace hands in the project through
 * setProject, and getProject returns that project.
 */
package com.ibm.dbtools.cme.changemgr.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Marks a project as holding database change management files (nature id
 * ChgMgrUiConstants.DATABASE_CHANGE_NATURE). It adds no builder.
 */
public class DatabaseChangeNature implements IProjectNature {

	/**
	 * Null until setProject is called.
	 */
	private IProject m_project;

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return m_project;
	}

	public void setProject(IProject project) {
		m_project = project;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
