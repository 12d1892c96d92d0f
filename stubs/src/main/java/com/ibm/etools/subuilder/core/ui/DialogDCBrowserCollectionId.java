package com.ibm.etools.subuilder.core.ui;

import com.ibm.etools.rlogic.RLDBConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/*
 * Stand-in (stubs/) for the collection ID browser of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.ui), which is not served: lists the package collections of a
 * DB2 for z/OS catalog (SYSIBM.SYSPACKAGE) for the user to pick one.
 */
public class DialogDCBrowserCollectionId {
	private final Shell shell;
	private final RLDBConnection connection;
	private String initial;
	private String result;
	private boolean cancelled = true;

	public DialogDCBrowserCollectionId(Shell shell, RLDBConnection connection) {
		this.shell = shell;
		this.connection = connection;
	}

	/** The first element is the collection ID shown selected. */
	public void display(Vector current) {
		initial = current.isEmpty() ? null : (String) current.get(0);
	}

	public int open() {
		List<String> ids = new ArrayList<String>();
		try (Connection c = connection.isDefaultUserId() ? DriverManager.getConnection(connection.getUrl())
				: DriverManager.getConnection(connection.getUrl(), connection.getUserid(), connection.getPassword());
				Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT DISTINCT COLLID FROM SYSIBM.SYSPACKAGE ORDER BY COLLID")) { //$NON-NLS-1$
			while (rs.next())
				ids.add(rs.getString(1).trim());
		} catch (SQLException e) {
			// an empty list to choose from
		}
		ElementListSelectionDialog d = new ElementListSelectionDialog(shell, new LabelProvider());
		d.setElements(ids.toArray());
		if (initial != null)
			d.setInitialSelections(new Object[] { initial });
		int rc = d.open();
		cancelled = rc != Window.OK;
		result = cancelled ? null : (String) d.getFirstResult();
		return rc;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getResult() {
		return result;
	}
}
