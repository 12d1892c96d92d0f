/*
 * Stand-in (stubs/) for the maker's database design project nature, which is not served: the
 * change management wizards give it to each project they make or convert. It marks the project
 * only; it adds no builder.
 */
package com.ibm.datatools.core.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class DatabaseDesignNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
