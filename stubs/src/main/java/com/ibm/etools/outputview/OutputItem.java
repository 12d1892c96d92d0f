package com.ibm.etools.outputview;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in (stubs/) for an entry of the old workbench's Output view (com.ibm.etools.outputview),
 * which is not served: an action on an object, its status and its messages.
 */
public class OutputItem {
	int status;
	final int action;
	final String name;
	final String id;
	final List messages = new ArrayList();

	public OutputItem(int status, int action, String name, String id) {
		this.status = status;
		this.action = action;
		this.name = name;
		this.id = id;
	}
}
