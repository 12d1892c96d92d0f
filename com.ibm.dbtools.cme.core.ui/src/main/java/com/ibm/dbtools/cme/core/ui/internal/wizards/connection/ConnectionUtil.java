package com.ibm.dbtools.cme.core.ui.internal.wizards.connection;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.util.CMEModelLoaderRunnable;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Shell;

/**
 * This utility class wraps connection error handling
 * 
 * 
 */
public class ConnectionUtil {

    /**
     * This method returns a heavyweight database model from a connection
     * 
     * @param p_conn
     *            a live connection
     * @return Database
     * @throws Exception
     * @see org.eclipse.datatools.modelbase.sql.schema.Database
     */
    public Database getDBFromConnection (IWizardContainer p_wizContainer, ConnectionInfo p_conn) throws Exception {
        // Builds a fresh model for the connection's product and version, then loads the user
        // schemas from the shared catalog database. It returns the bare model when there is no
        // catalog database, and null when every schema is excluded.
        Database database = null;

        try {
            // Create a new database model
            /* The DatabaseDefinition object is used to obtain the remote database name, version number, etc */
            DatabaseDefinition dbDef = p_conn.getDatabaseDefinition();

            EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
            database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
            database.setVendor(dbDef.getProduct());
            database.setVersion(dbDef.getVersion());

            // The connection is only checked for presence; when it is absent, the method fails
            // with a localized message.
            Connection connection = p_conn.getSharedConnection();
            if (connection == null) {
                throw new Exception(IAManager.ConnectionUtil_NO_CONN);
            }

            // Get the current database from connection info.
            Database catalogDB = p_conn.getSharedDatabase();
            if (catalogDB == null) {
                return database;
            }
            // Force the database bus object to refresh to ensure we are not working from stale data
            if (catalogDB instanceof ICatalogObject) {
                try {
                    // Refresh this obj
                    ((ICatalogObject) catalogDB).refresh();
                } catch (Exception e) {
                    throw e;
                }
            }

            /*
             * Get the actual database object name from connection. If it is not null, overwrite it in the heavyweight
             * database obj.
             */
            String dbName = catalogDB.getName();
            if (dbName != null) {
                database.setName(dbName);
            }

            EObject[] schemaObjects = getSchemaObjects(catalogDB);

            if (schemaObjects.length != 0) {
                try {
                    CMEModelLoaderRunnable loader = new CMEModelLoaderRunnable(p_conn, database, schemaObjects, 0, null, true );
                    // With fork set to false the loader runs in the calling UI thread and cannot
                    // be cancelled. Its wrapped exceptions propagate to the caller.
                    p_wizContainer.run(false, false, loader);
                } catch (InvocationTargetException e) {
                    throw e;
                } catch (InterruptedException e) {
                    throw e;
                }
            } else {
            	// A null result means there were no schemas to load, which differs from the bare
            	// model returned when no catalog database exists.
            	return null;
            }
            return database;
        } catch (Exception e) {
            throw e;
        }
        
    }
    
     /**
      * Collects every schema except SYSIBM, matched exactly and case-sensitively. Schema names
      * must be non-null.
      */
     private EObject[] getSchemaObjects(Database p_DB) {
        ArrayList schemaList = new ArrayList();

        EList schemas = p_DB.getSchemas();
        Iterator it = schemas.iterator();
        while (it.hasNext()) {
            Schema schema = (Schema) it.next();
            String schemaName = schema.getName();
            // Pass in all schema objects other than SYSIBM
            if (!(schemaName.equals("SYSIBM"))) { //$NON-NLS-1$
                schemaList.add(schema);
            }
        }

        return (EObject[]) schemaList.toArray(new EObject[schemaList.size()]);

    }

    /**
     * Connects the given profile if it is disconnected, and shows an error dialog if connecting fails.
     * 
     * @param p_shell
     *            the parent of the error dialog
     * @exception UnsupportedOperationException
     *                rethrown if connecting is not supported
     */
    public static void popupAssureConnectionDialog(Shell p_shell, IConnectionProfile p_connProfile) {
        try {
            // Only disconnected profiles are connected. A null profile does nothing.
            if (p_connProfile != null && p_connProfile.getConnectionState() == IConnectionProfile.DISCONNECTED_STATE){
            	p_connProfile.connect();
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
            // The profile is non-null here, since a null profile never reaches connect().
            String connNameFromDSXML = p_connProfile.getName();
            String msg = IAManager.ConnectionUtil_AddNewConnection + connNameFromDSXML;
            MessageDialog.openError(p_shell, IAManager.ConnectionUtil_OpenConnectionDialogTitle, msg);
        }
    }

    /**
     * Schedules a user job that waits until the given connections are open and then runs the given task.
     */
    public static void waitForAssureConnectionDialog(Shell p_shell, Collection<IConnectionProfile> p_connections, IRunnableWithProgress p_job) {
        Job job = new ManageOpenningConnections(p_shell,p_connections,p_job);
        // Marked as a user job so its progress is shown to the user.
        job.setUser(true);
        job.schedule();
    }
    
    private static class ManageOpenningConnections extends Job {
        ArrayList<IConnectionProfile> m_connections;
        Shell m_shell;
        IRunnableWithProgress m_task;
        protected ManageOpenningConnections(Shell p_shell, Collection<IConnectionProfile> p_connections, IRunnableWithProgress p_task) { 
            super("");
            m_shell = p_shell;
            m_task = p_task;
            m_connections = new ArrayList<IConnectionProfile>();
            // Only profiles that are not yet connected are tracked. Each one is passed through
            // popupAssureConnectionDialog on the calling thread while the job is being built.
            for (IConnectionProfile info : p_connections) {
                if (!info.isConnected()) {
                    m_connections.add(info);
                    ConnectionUtil.popupAssureConnectionDialog(m_shell,info);
                }
            }
        }
        
        protected IStatus run(IProgressMonitor p_monitor) {
            // Total work is 50 units per tracked connection plus 100 for the task; for example,
            // two connections give 200.
            p_monitor.beginTask(IAManager.ConnectionUtil_OpenConnectionDialogTitle, 50*m_connections.size()+100);
            boolean bAllOpen = m_connections.size() == 0;
            try {
                // Polls without pausing until every tracked connection is open. Each open
                // connection is removed and reported as 50 units of work, and cancellation is
                // checked after each element.
                while (!bAllOpen) {
                    Iterator i = m_connections.iterator();
                    bAllOpen = true;
                    while (i.hasNext()) {
                        IConnectionProfile info = (IConnectionProfile) i.next(); 
                        if (!info.isConnected()) {
                            bAllOpen = false;
                        } else { 
                            i.remove();
                            p_monitor.worked(50);
                        }
                        if (p_monitor.isCanceled()) {
                            return new Status(IStatus.CANCEL, "com.ibm.dbtools.cme.core.ui", IStatus.CANCEL, IAManager.ExecuteChangeListRunnable_JobCanceledStatus, null);
                        }
                    }
                }
                // The task runs only after all tracked connections are open, and it gets the last
                // 100 units of work.
                if (m_task != null) {
                    IProgressMonitor submonitor = new SubProgressMonitor(p_monitor, 100);
                    try {
                        m_task.run(submonitor);
                    } finally {
                        submonitor.done();
                    }
                }
            }  catch (InvocationTargetException e) {
                // Task failures are logged only; the job still returns an OK status.
                Activator.log(e);
            } catch (InterruptedException e) {
                Activator.log(e);
            } finally {
                p_monitor.done();
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * Return required copyrights
     */
	public static String copyright()
	{
		 return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
