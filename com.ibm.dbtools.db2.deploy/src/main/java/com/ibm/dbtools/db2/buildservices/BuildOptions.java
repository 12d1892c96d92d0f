package com.ibm.dbtools.db2.buildservices;

import com.ibm.dbtools.db2.buildservices.util.Connectable;

/**
 * Options of a build or get-source.
 */
public class BuildOptions extends DropOptions {
	/**
	 * These start false or null; the separate thread is inherited from DropOptions and is true by
	 * default.
	 */
	private boolean commitOnSuccess;
	private boolean dropFlag;
	private Connectable connecter;
	private String workDirectory;
	private String jdkHome;
	private String sqljTranslatorClass;
	private String sqljTranslatorPath;

	public boolean isCommitOnSuccess() {
		return commitOnSuccess;
	}

	public void setCommitOnSuccess(boolean commit) {
		commitOnSuccess = commit;
	}

	/** Drop a routine of the same name on the server before creating this one. */
	public boolean isDropFlag() {
		return dropFlag;
	}

	public void setDropFlag(boolean drop) {
		dropFlag = drop;
	}

	/** How to open a connection, when the routine's connection has none open. */
	public Connectable getConnecter() {
		return connecter;
	}

	public void setConnecter(Connectable connecter) {
		this.connecter = connecter;
	}

	public void setWorkDirectory(String dir) {
		workDirectory = dir;
	}

	public void setJdkHome(String home) {
		jdkHome = home;
	}

	public void setSQLJTranslatorClass(String className) {
		sqljTranslatorClass = className;
	}

	public void setSQLJTranslatorPath(String path) {
		sqljTranslatorPath = path;
	}
}
