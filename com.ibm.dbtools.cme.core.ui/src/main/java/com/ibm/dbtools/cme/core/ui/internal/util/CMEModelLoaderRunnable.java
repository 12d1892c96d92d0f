package com.ibm.dbtools.cme.core.ui.internal.util;

import com.ibm.dbtools.cme.util.CMEModelLoader;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Loads catalog objects of a connection into a model with {@link CMEModelLoader}, as a runnable
 * that a wizard container or progress dialog runs with its own progress monitor.
 */
public class CMEModelLoaderRunnable implements IRunnableWithProgress {

	/**
	 * Made with the constructor's monitor; run hands the loader the container's monitor as well.
	 */
	private final CMEModelLoader m_loader;

	public CMEModelLoaderRunnable(ConnectionInfo p_connInfo, Database p_receivingDB, EObject[] p_objectsToLoad,
			int p_options, IProgressMonitor p_progressMonitor, boolean p_loadStorageObjects) {
		m_loader = new CMEModelLoader(p_connInfo, p_receivingDB, p_objectsToLoad, p_options, p_progressMonitor,
				p_loadStorageObjects);
	}

	public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
		try {
			m_loader.run(p_monitor);
		} catch (RuntimeException e) {
			// IRunnableWithProgress lets only InvocationTargetException and InterruptedException
			// out, so runtime failures are wrapped and reach the caller through getCause. Errors
			// pass through unwrapped.
			throw new InvocationTargetException(e);
		}
	}
}
