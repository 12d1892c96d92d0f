package com.ibm.etools.subuilder.core;

import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.sqlmodel.DataResourceImpl;
import com.ibm.etools.sqlmodel.SQLModelPlugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/*
 * Stand-in (stubs/) for the model persistence of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core), which is not served. Each connection, database, schema and
 * routine is one XMI file in the project folder (a workspace path, or a folder on disk).
 */
public class SUBuilderPersistence {

	public void saveRLDBConnection(RLDBConnection connection, String folder) throws IOException {
		save(connection, folder, connection.getName() + ".rlconxmi"); //$NON-NLS-1$
	}

	public void saveRDBConnection(RDBConnection connection, String folder) throws IOException {
		save(connection, folder, connection.getName() + ".conxmi"); //$NON-NLS-1$
	}

	public void saveDatabase(RDBDatabase database, String folder) throws IOException {
		save(database, folder, database.getName() + ".dbxmi"); //$NON-NLS-1$
	}

	public void saveSchema(RDBSchema schema, String folder) throws IOException {
		save(schema, folder, schema.getName() + ".schxmi"); //$NON-NLS-1$
	}

	/** Saves the routine in its file, or in a new file beside its schema's. */
	public void save(RLRoutine routine) throws IOException {
		if (routine.eResource() == null) {
			URI schemaUri = routine.getSchema().eResource().getURI();
			String name = routine.getSchema().getName() + "_" + routine.getName() + (routine instanceof RLUDF ? ".udfxmi" : ".spxmi"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			add(routine, schemaUri.trimSegments(1).appendSegment(name));
		}
		SQLModelPlugin.save(routine.eResource());
	}

	private void save(EObject object, String folder, String file) throws IOException {
		if (object.eResource() == null)
			add(object, new File(folder).isDirectory() ? URI.createFileURI(new File(folder, file).getAbsolutePath())
					: URI.createPlatformResourceURI(folder + "/" + file, true)); //$NON-NLS-1$
		SQLModelPlugin.save(object.eResource());
	}

	private void add(EObject object, URI uri) {
		Resource r = new DataResourceImpl(uri);
		SQLModelPlugin.getResourceSet().getResources().add(r);
		r.getContents().add(object);
	}
}
