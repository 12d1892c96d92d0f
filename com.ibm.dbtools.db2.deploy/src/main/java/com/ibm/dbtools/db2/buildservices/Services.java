package com.ibm.dbtools.db2.buildservices;

import com.ibm.dbtools.db2.buildservices.db.util.DatabaseService;
import com.ibm.dbtools.db2.buildservices.makers.BadBuilderCreation;
import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.subuilder.core.cg.SPCodeMgrFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The build services of one routine, run over JDBC on the connection of the routine's database:
 * its open connection if it has one, else the shared connection of the build services (opened
 * with the options' connecter). An SQL routine is built from its CREATE statement (the source's
 * body); a Java routine from the CREATE PROCEDURE statement for its class in the installed jar.
 * A build commits on success only on a connection of its own: on the routine's open connection
 * the transaction is its owner's (a deploy that rolls back on errors).
 */
public class Services implements IRoutineServices {
	private final RLRoutine routine;
	private final List<IActionListener> listeners = new ArrayList<IActionListener>();

	public Services(RLRoutine routine) {
		this.routine = routine;
	}

	public void addListener(IActionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** A message for the listeners while an action runs. */
	public void putMessage(int session, String message) {
		for (IActionListener l : new ArrayList<IActionListener>(listeners))
			l.actionStatusChanged(new ActionEvent(ActionEvent.STARTED, message));
	}

	public void build(final BuildOptions options) throws Exception {
		final String ddl = createStatement();
		run(options, new Runnable() {
			public void run() {
				ActionEvent done;
				putMessage(0, BuildServicesMessages.getString("BUILD_STARTED", new String[] { name() })); //$NON-NLS-1$
				try {
					Connection c = connection(options);
					try {
						if (options.isDropFlag())
							drop(c);
						Statement s = c.createStatement();
						try {
							s.execute(ddl);
						} finally {
							s.close();
						}
						if (options.isCommitOnSuccess() && !c.getAutoCommit() && !callers(c))
							c.commit();
					} finally {
						release(c);
					}
					done = new BuildActionEvent(ActionEvent.SUCCEEDED, BuildServicesMessages.getString("BUILD_SUCCEEDED", new String[] { name() })); //$NON-NLS-1$
				} catch (Exception e) {
					done = new BuildActionEvent(ActionEvent.FAILED, BuildServicesMessages.getString("BUILD_FAILED", new String[] { name(), e.getMessage() })); //$NON-NLS-1$
				}
				completed(null, done);
			}
		});
	}

	public void drop(final DropOptions options) throws Exception {
		run(options, new Runnable() {
			public void run() {
				ActionEvent done;
				try {
					Connection c = connection(null);
					try {
						done = drop(c) ? new DropActionEvent(ActionEvent.SUCCEEDED, BuildServicesMessages.getString("DROP_SUCCEEDED", new String[] { name() })) //$NON-NLS-1$
								: new DropActionEvent(ActionEvent.FAILED, BuildServicesMessages.getString("NOT_IN_SERVER", new String[] { name() })); //$NON-NLS-1$
					} finally {
						release(c);
					}
				} catch (Exception e) {
					done = new DropActionEvent(ActionEvent.FAILED, BuildServicesMessages.getString("DROP_FAILED", new String[] { name(), e.getMessage() })); //$NON-NLS-1$
				}
				completed(null, done);
			}
		});
	}

	public void getSource(final BuildOptions options) throws Exception {
		run(options, new Runnable() {
			public void run() {
				String source = null;
				ActionEvent done;
				try {
					Connection c = connection(options);
					try {
						source = new DatabaseService(c).getSource(routine);
					} finally {
						release(c);
					}
					done = source != null ? new GetsourceActionEvent(ActionEvent.SUCCEEDED, BuildServicesMessages.getString("SOURCE_READ", new String[] { name() }), false, null) //$NON-NLS-1$
							: new GetsourceActionEvent(ActionEvent.FAILED, BuildServicesMessages.getString("NOT_IN_SERVER", new String[] { name() }), false, null); //$NON-NLS-1$
				} catch (Exception e) {
					done = new GetsourceActionEvent(ActionEvent.FAILED, BuildServicesMessages.getString("SOURCE_FAILED", new String[] { name(), e.getMessage() }), false, null); //$NON-NLS-1$
				}
				completed(source, done);
			}
		});
	}

	/** Drops the server's routine of this routine's kind, schema and name, if it has one. */
	private boolean drop(Connection c) throws SQLException {
		String[] specific = new String[1];
		if (!new DatabaseService(c).existingInServer(routine, specific))
			return false;
		Statement s = c.createStatement();
		try {
			s.execute("DROP SPECIFIC " + (routine instanceof RLUDF ? "FUNCTION " : "PROCEDURE ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ quote(routine.getSchema().getName()) + "." + quote(specific[0])); //$NON-NLS-1$
		} finally {
			s.close();
		}
		return true;
	}

	private String createStatement() throws BadBuilderCreation {
		if ("SQL".equalsIgnoreCase(routine.getLanguage()) && !routine.getSource().isEmpty()) //$NON-NLS-1$
			return ((RLSource) routine.getSource().get(0)).getBody();
		if ("Java".equalsIgnoreCase(routine.getLanguage()) && routine instanceof RLStoredProcedure) //$NON-NLS-1$
			return SPCodeMgrFactory.getSPCodeMgr(2).getCreateProcedureDDL(rlCon(), (RLStoredProcedure) routine);
		throw new BadBuilderCreation(BuildServicesMessages.getString("NO_BUILDER", new String[] { name() })); //$NON-NLS-1$
	}

	private RLDBConnection rlCon() {
		return routine.getSchema().getDatabase().getRlCon();
	}

	private Connection connection(BuildOptions options) throws Exception {
		RDBConnection open = rlCon().getRDBConnection();
		if (open != null && open.isLive())
			return open.getSQLConnection();
		if (options != null && options.getConnecter() != null)
			ConService.getInstance().setConnecter(options.getConnecter());
		return ConService.holdSharedConnection(rlCon());
	}

	/** The routine's connection has this connection open: its transaction is its owner's. */
	private boolean callers(Connection c) {
		RDBConnection open = rlCon().getRDBConnection();
		return open != null && open.getSQLConnection() == c;
	}

	/** Gives back a connection the services held; the routine's open connection stays open. */
	private void release(Connection c) {
		if (!callers(c))
			ConService.releaseConnection(rlCon(), c);
	}

	private String name() {
		return routine.getSchema().getName() + "." + routine.getName(); //$NON-NLS-1$
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private void completed(Object result, ActionEvent event) {
		for (IActionListener l : new ArrayList<IActionListener>(listeners))
			l.actionCompleted(result, event);
	}

	private static void run(DropOptions options, Runnable action) {
		if (options.isDoInSeparateThread())
			new Thread(action, "Build services").start(); //$NON-NLS-1$
		else
			action.run();
	}
}
