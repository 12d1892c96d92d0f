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
 * routine is one XMI file in the project folder (a workspace path, or a folder on disk); the
 * objects a saved object refers to get their files in the same folder (written when they are
 * saved themselves).
 */
public class SUBuilderPersistence {

	public void saveRLDBConnection(RLDBConnection connection, String folder) throws IOException {
		save(connection, folder);
	}

	public void saveRDBConnection(RDBConnection connection, String folder) throws IOException {
		save(connection, folder);
	}

	public void saveDatabase(RDBDatabase database, String folder) throws IOException {
		save(database, folder);
	}

	public void saveSchema(RDBSchema schema, String folder) throws IOException {
		save(schema, folder);
	}

	/** Saves the routine in its file, or in a new file beside its schema's. */
	public void save(RLRoutine routine) throws IOException {
		if (routine.eResource() == null)
			attach(routine, routine.getSchema().eResource().getURI().trimSegments(1));
		SQLModelPlugin.save(routine.eResource());
	}

	private void save(EObject object, String folder) throws IOException {
		if (object.eResource() == null)
			attach(object, new File(folder).isDirectory() ? URI.createFileURI(new File(folder).getAbsolutePath())
					: URI.createPlatformResourceURI(folder, true));
		SQLModelPlugin.save(object.eResource());
	}

	/** Gives the object, and the objects it refers to that have none, a file in the folder. */
	private void attach(EObject object, URI folder) {
		Resource r = new DataResourceImpl(folder.appendSegment(fileName(object)));
		SQLModelPlugin.getResourceSet().getResources().add(r);
		r.getContents().add(object);
		for (EObject o : object.eCrossReferences())
			if (o.eResource() == null)
				attach(o, folder);
	}

	private static String fileName(EObject o) {
		if (o instanceof RLDBConnection)
			return ((RLDBConnection) o).getName() + ".rlconxmi"; //$NON-NLS-1$
		if (o instanceof RDBConnection)
			return ((RDBConnection) o).getName() + ".conxmi"; //$NON-NLS-1$
		if (o instanceof RDBDatabase)
			return ((RDBDatabase) o).getName() + ".dbxmi"; //$NON-NLS-1$
		if (o instanceof RDBSchema)
			return ((RDBSchema) o).getName() + ".schxmi"; //$NON-NLS-1$
		RLRoutine r = (RLRoutine) o;
		return r.getSchema().getName() + "_" + r.getName() + (r instanceof RLUDF ? ".udfxmi" : ".spxmi"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
