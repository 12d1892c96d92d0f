package com.ibm.etools.outputview;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in (stubs/) for the old workbench's Output view (com.ibm.etools.outputview), which is not
 * served. Items and their messages are kept for the session and each message is also written to
 * standard output, as the view would show it.
 */
public class OutputViewAPI {
	private static final OutputViewAPI INSTANCE = new OutputViewAPI();
	private final List items = new ArrayList();

	public static OutputViewAPI getInstance() {
		return INSTANCE;
	}

	public synchronized void addOutputItem(OutputItem item, boolean show) {
		items.add(item);
	}

	public synchronized void updateStatus(OutputItem item, int status, boolean show) {
		if (item != null)
			item.status = status;
	}

	public synchronized void showMessage(OutputItem item, String message, boolean append) {
		if (item == null)
			return;
		if (!append)
			item.messages.clear();
		item.messages.add(message);
		System.out.println(item.name + ": " + message); //$NON-NLS-1$
	}
	/** Replaces the item's messages with the given one. */
	public synchronized void replaceMessage(OutputItem item, String message, boolean show) {
		showMessage(item, message, false);
	}

	/** Shows a result set as the item's messages, one line of column values per row. */
	public synchronized void showOutputContent(OutputItem item, java.sql.ResultSet rs, boolean show)
			throws java.sql.SQLException {
		int columns = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			StringBuffer row = new StringBuffer();
			for (int i = 1; i <= columns; i++)
				row.append(i > 1 ? " " : "").append(rs.getString(i)); //$NON-NLS-1$ //$NON-NLS-2$
			showMessage(item, row.toString(), true);
		}
	}
}
