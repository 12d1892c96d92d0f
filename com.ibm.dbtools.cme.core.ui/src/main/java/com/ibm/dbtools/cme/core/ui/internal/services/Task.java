package com.ibm.dbtools.cme.core.ui.internal.services;

/**
 * A piece of work that tells its listeners, through ITaskDoneListener.taskDone, once it has finished.
 */
public abstract class Task {

	/**
	 * @param listener told when the task is done
	 */
	public abstract void addTaskDoneListener(ITaskDoneListener listener);
}
