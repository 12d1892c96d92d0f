package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;

/**
 * One gathered item of a service file: its element name (the task type), its "input" attribute
 * (the query, command or file it was made from) and the text gathered for it. The tree shows a
 * task by its input.
 */
public class ASGTask {

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	private String taskType;
	private String taskInput;
	private String taskOutput;

	public ASGTask(String taskType, String taskInput, String taskOutput) {
		this.taskType = taskType;
		this.taskInput = taskInput;
		this.taskOutput = taskOutput;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getTaskInput() {
		return taskInput;
	}

	public String getTaskOutput() {
		return taskOutput;
	}

	/**
	 * The text can be replaced after parsing; the type and input are fixed.
	 */
	public void setTaskOutput(String taskOutput) {
		this.taskOutput = taskOutput;
	}

	/**
	 * This is the tree's label: the input, or the task type when the element had no "input"
	 * attribute.
	 */
	public String toString() {
		return (taskInput != null) ? taskInput : taskType;
	}
}
