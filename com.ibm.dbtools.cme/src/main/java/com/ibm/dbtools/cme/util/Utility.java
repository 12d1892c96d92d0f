package com.ibm.dbtools.cme.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.RemoveCommand;
import com.ibm.datatools.core.internal.ui.services.PhysicalDataModelService;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.ui.services.DatabaseResourceAPIRegistry;
import com.ibm.datatools.core.ui.services.IDatabaseResourceAPI;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class Utility {

    /**
     * Loads the packages of each DB2 schema of the database and returns those schemas.
     * 
     * @param db
     * @deprecated since its use is no longer needed.
     * @return the DB2 schemas of the database
     */
    @Deprecated
    public static List<EObject> getSchemas(LUWDatabase db) {
        List<EObject> schemas = new ArrayList<EObject>();

        for (Object o : db.getSchemas()) {
            if (o instanceof DB2Schema) {
                DB2Schema schema = (DB2Schema) o;
                // getPackages is called only to load the packages. The returned list is discarded.
                schema.getPackages();
                schemas.add(schema);
            }
        }

        return schemas;
    }

    /**
     * Collects the non-system objects of the database, followed by the additional objects.
     * 
     * @param db
     * @param addlObjects
     * @deprecated since its use is no longer needed.
     * @return the collected objects
     */
    @Deprecated
    public static List<EObject> getSystemObjects(LUWDatabase db, SQLObject[] addlObjects) {
        List<EObject> objectsToLoad = new ArrayList<EObject>();
        for (Object o : db.getAuthorizationIds()) {
            if (o instanceof AuthorizationIdentifier) {
                AuthorizationIdentifier authid = (AuthorizationIdentifier) o;
                // Authorization IDs, table spaces and buffer pools whose names start with "SYS"
                // are left out, and so are those with null names. Partition groups and wrappers
                // are all taken.
                if ((authid.getName() != null) && (!authid.getName().startsWith("SYS"))) { //$NON-NLS-1$
                    objectsToLoad.add(authid);
                }
            }
        }

        for (Object o : db.getTablespaces()) {
            if (o instanceof LUWTableSpace) {
                LUWTableSpace tableSpace = (LUWTableSpace) o;
                if ((tableSpace.getName() != null) && (!tableSpace.getName().startsWith("SYS"))) { //$NON-NLS-1$
                    objectsToLoad.add(tableSpace);
                }
            }
        }

        for (Object o : db.getBufferpools()) {
            if (o instanceof LUWBufferPool) {
                LUWBufferPool bufferPool = (LUWBufferPool) o;
                if ((bufferPool.getName() != null) && (!bufferPool.getName().startsWith("SYS"))) { //$NON-NLS-1$
                    objectsToLoad.add(bufferPool);
                }
            }

        }

        for (Object o : db.getGroups()) {
            if (o instanceof LUWPartitionGroup) {
                LUWPartitionGroup partitionGroup = (LUWPartitionGroup) o;
                objectsToLoad.add(partitionGroup);
            }

        }

        for (Object o : db.getWrappers()) {
            if (o instanceof LUWWrapper) {
                LUWWrapper server = (LUWWrapper) o;
                objectsToLoad.add(server);
            }

        }

        // Called only to load the privileges. The result is not kept.
        db.getPrivileges();

        for (Object obj : objectsToLoad) {
            if (obj instanceof DB2Schema) {
                DB2Schema schema = (DB2Schema) obj;
                schema.getPackages();
            }
        }

        if (addlObjects != null) {
            for (int index = 0; index < addlObjects.length; index++) {

                if ((addlObjects[index] instanceof AuthorizationIdentifier)
                        && (addlObjects[index] instanceof com.ibm.datatools.core.catalog.ICatalogAuthorizationIdentifier)) {
                    com.ibm.datatools.core.catalog.ICatalogAuthorizationIdentifier authid = (com.ibm.datatools.core.catalog.ICatalogAuthorizationIdentifier) addlObjects[index];
                    // Loads the received privileges of catalog authorization IDs before they are
                    // returned.
                    authid.getCatalogReceivedPrivileges();
                }

                // Additional objects that are already collected, compared with equals, are not
                // added twice. A null array is treated as empty.
                if (!objectsToLoad.contains(addlObjects[index])) {
                    objectsToLoad.add(addlObjects[index]);
                }
            }
        }

        return objectsToLoad;
    }

    /**
     * Saves the database into the given file.
     * 
     * @param file -
     *            name of the file where the database is to be saved.
     * @param database -
     *            the database that is to be saved.
     * @deprecated since its use is no longer needed.
     * @return always the OK status
     */
    @Deprecated
    public static IStatus saveModelFile(final IFile file, final Database database) {
        DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
            public void run() {
                ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();

                // The path is not encoded here, unlike in loadModel, which passes true.
                Resource r = rs.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), false));

                try {
                    DataToolsPlugin.getDefault().getCommandManager().addContents(r, database);

                    ResourceUtil.resolveDanglingReferences(r);
                    ResourceUtil.resolveDanglingReferences(r);

                    Map<Object, Object> saveOptions = new HashMap<Object, Object>();
                    saveOptions.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
                    saveOptions.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$

                    // An IOException is only printed. The returned status is OK regardless.
                    r.save(saveOptions);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        return Status.OK_STATUS;
    }

    /**
     * This method creates a model based on the same model type as the baseDB, with the given annotations.
     * 
     * @param baseDB -
     *            this is the database we use as a specification for the new database.
     * @param annotationsToAdd -
     *            list of the annotations that should be put in the new model. The list can be null.
     * @deprecated since its use is no longer needed.
     * @return the new database
     */
    @Deprecated
    public static Database makeEmptyModel(Database baseDB, String[][] annotationsToAdd) {

        Database database = null;
        String dbName = baseDB.getName();
        String vendor = baseDB.getVendor();
        String version = baseDB.getVersion();

        EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();

        // The new model comes from the definition for the vendor and version of baseDB, so it has
        // the same model type.
        DatabaseDefinition dbDef = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor,
            version);
        database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
        database.setVendor(vendor);
        database.setVersion(version);
        // Without a name, the new database keeps the name the factory gave it.
        if (dbName != null) {
            database.setName(dbName);
        }

        addAnnotationsToModel(database, annotationsToAdd);
        return database;

    }

    static Database emptyModel = null;

    /**
     * This method creates an empty physical data model file for the database definition of the connection, with the
     * given annotations.
     * 
     * @param project -
     *            this is the IProject where we are to make the file.
     * @param connInfo -
     *            this is the connection info with the database we are to use for the project and base specification.
     * @param targetModelName -
     *            this is the name of the model file we are to generate.
     * @param openEditors -
     *            whether the resource set delivers notifications while the model is created.
     * @param annotationsToAdd -
     *            list of the annotations that should be put in the new model. The list can be null.
     * @deprecated since its use is no longer needed.
     * @return the new database, or null if it could not be created
     */
    @Deprecated
    public static Database makeEmptyModel(IProject project, ConnectionInfo connInfo, String targetModelName,
            final boolean openEditors, final String[][] annotationsToAdd) {

        // The Runnable can only hand its result back through this static field, so it is cleared
        // first. A failed or early return then yields null rather than the model from an earlier
        // call.
        emptyModel = null;

        IFile file = project.getFile(targetModelName);

        // An existing file is deleted before recreation. If deletion fails, null is returned and
        // nothing is created.
        if (file.exists()) {
            if (!delete(file)) {
                return emptyModel;
            }
        }

        String newName = targetModelName;
        // Cuts at the first ".dbm", not the suffix. For example, "sales.dbm" becomes "sales", and
        // "a.dbm.dbm" becomes "a". Names without the suffix are passed through unchanged.
        if (targetModelName.endsWith(".dbm")) { //$NON-NLS-1$
            newName = targetModelName.substring(0, targetModelName.indexOf(".dbm")); //$NON-NLS-1$
        }

        final String pdmToCreate = newName;
        final IProject project_f = project;
        final ConnectionInfo connInfo_f = connInfo;

        DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {

            public void run() {

                Resource r = null;
                PhysicalDataModelService pdmService = new PhysicalDataModelService();
                ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
                boolean remember = resourceSet.eDeliver();
                // While the model is built, the resource set delivers notifications only if
                // openEditors is true.
                resourceSet.eSetDeliver(openEditors);
                try {

                    r = pdmService.createPhysicalDataModel(project_f, connInfo_f.getDatabaseDefinition(), pdmToCreate,
                        new NullProgressMonitor());

                    // Assumes the first root element of the new resource is the Database. If there
                    // are no roots, the index throws, the catch below swallows it and emptyModel
                    // stays null.
                    emptyModel = (Database) ResourceUtil.getRootElements(r)[0];

                    addAnnotationsToModel(emptyModel, annotationsToAdd);

                    ResourceUtil.resolveDanglingReferences(r);

                    String dbName = connInfo_f.getSharedDatabase().getName();
                    // The model is re-saved, with its name and the annotations added above, only
                    // when the shared database has a name. Otherwise the annotations stay in
                    // memory only.
                    if (dbName != null) {
                        emptyModel.setName(dbName);
                        Map<Object, Object> options = new HashMap<Object, Object>();
                        options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
                        options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
                        r.save(options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restored after the try/catch so that the caller's delivery setting comes back
                // even when creation throws an Exception.
                resourceSet.eSetDeliver(remember);
            }
        });

        return emptyModel;

    }

    /**
     * Replaces each index, constraint, column and trigger with its table, added once. Other
     * objects are kept in input order and are not de-duplicated. A child whose table is null is
     * dropped.
     */
    private static SQLObject[] consolidateAndTrim(SQLObject[] source) {

        // Capacity is sized for the case where nothing is replaced.
        List<SQLObject> returnList = new ArrayList<SQLObject>(source.length);

        for (int index = 0; index < source.length; index++) {

            SQLObject object = source[index];

            if (object instanceof Table) {
                Table t = (Table) object;
                t.getColumns();
                if (t.getName().equals("DEPARTMENT")) { //$NON-NLS-1$
                    System.out.println("Table:DEPARTMENT"); //$NON-NLS-1$
                }

            }

            // Indexes, constraints, columns and triggers are replaced by their table,
            // whose columns are loaded via getColumns.
            if ((object instanceof org.eclipse.datatools.modelbase.sql.constraints.Index)
                    || (object instanceof org.eclipse.datatools.modelbase.sql.constraints.TableConstraint)
                    || (object instanceof org.eclipse.datatools.modelbase.sql.tables.Column)
                    || (object instanceof org.eclipse.datatools.modelbase.sql.tables.Trigger)) {
                Table t = null;
                if (object instanceof org.eclipse.datatools.modelbase.sql.constraints.Index) {
                    t = ((org.eclipse.datatools.modelbase.sql.constraints.Index) object).getTable();
                    ((org.eclipse.datatools.modelbase.sql.constraints.Index) object).getMembers();
                } else if (object instanceof org.eclipse.datatools.modelbase.sql.constraints.TableConstraint) {
                    t = ((org.eclipse.datatools.modelbase.sql.constraints.TableConstraint) object).getBaseTable();
                    if (object instanceof ReferenceConstraint) {
                        ((ReferenceConstraint) object).getMembers();
                    }
                } else if (object instanceof org.eclipse.datatools.modelbase.sql.tables.Column) {
                    t = ((org.eclipse.datatools.modelbase.sql.tables.Column) object).getTable();
                } else if (object instanceof org.eclipse.datatools.modelbase.sql.tables.Trigger) {
                    t = ((org.eclipse.datatools.modelbase.sql.tables.Trigger) object).getSubjectTable();
                }

                if (t != null) {
                    // getColumns is called for its side effect of loading the columns. The
                    // returned list is unused.
                    t.getColumns();
                }
                // contains compares with equals, so a table reached through several children is
                // added only once.
                if ((t != null) && (!returnList.contains(t))) {
                    returnList.add(t);
                }

            } else
                returnList.add(object);

        }

        return returnList.toArray(new SQLObject[returnList.size()]);
    }

    /**
     * This method will make a small model out of the input parameters. <br>
     * There is a rule here: If a child is input, then the parent is also input (i.e., added to the Arraylist.) <br>
     * 
     * @param database -
     *            the database whose vendor, version and name the model takes.
     * @param path -
     *            the workspace path where we are to store the model.
     * @param sources_s -
     *            the array of sources or objects to be added to the new model.
     * @param annotationsToAdd -
     *            a list of annotations to add to the model. The list may be null or empty.
     * @param monitor -
     *            the progress monitor.
     * @return the new database, or null if it could not be created
     */
    public static Database makeSmallModel(Database database, IPath path, SQLObject[] sources_s,
            final String[][] annotationsToAdd, IProgressMonitor monitor) {

        // Runs outside the try, so a null sources array throws to the caller instead of returning
        // null.
        final SQLObject[] objectsToUse = consolidateAndTrim(sources_s);

        // A one-element holder keeps the result that is returned after the try. It stays null on
        // any Exception.
        final Database[] databaseSave = new Database[1];
        databaseSave[0] = null;
        try {
            IFile modelFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
            if (modelFile != null) {
                Resource resource = EMFUtilities.getEMFResource(modelFile);
                if (resource != null) {
                    // Delivery is turned off before unloading so listeners are not notified of the
                    // teardown. The stale resource is then dropped so the new model can be created
                    // at the same path.
                    resource.eSetDeliver(false);
                    resource.unload();
                    // remove resource from ResourceSet
                    EMFUtilities.cleanUpAndRemoveFromResourceSet(resource);
                }
            }

            Resource r = null;
            boolean deliver = true;
            ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
            // no notifications while building the model without a real progress monitor
            if (monitor instanceof NullProgressMonitor) {
                deliver = false;
                resourceSet.eSetDeliver(deliver);
            }

            // A null database throws here. The catch turns that into a null result, but any
            // existing resource for the path has already been unloaded by then.
            IDatabaseResourceAPI dbResourceAPI = DatabaseResourceAPIRegistry.getDatabaseResourceAPI(
                database.getVendor(), database.getVersion());
            r = dbResourceAPI.makeDatabaseResource(objectsToUse, resourceSet, path, monitor);

            // Assumes the first root element is the Database, as in makeEmptyModel.
            Database model = (Database) ResourceUtil.getRootElements(r)[0];

            model.setVendor(database.getVendor());
            model.setVersion(database.getVersion());

            String dbName = database.getName();
            if (dbName != null) {
                model.setName(dbName);
            }

            Map<Object, Object> options = new HashMap<Object, Object>();
            options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
            options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$

            // Annotations are added before the save so that they are written to the file.
            addAnnotationsToModel(model, annotationsToAdd);

            r.save(options);
            // Turns delivery back on, that is, sets it to true, only if it was switched off above.
            // This line is reached only when the save succeeds; the catch below does the same.
            if (deliver == false) {
                resourceSet.eSetDeliver(!deliver);
            }

            databaseSave[0] = model;
        } catch (Exception e) {
            e.printStackTrace();
            if (monitor instanceof NullProgressMonitor) {
                DataToolsPlugin.getDefault().getResourceSet().eSetDeliver(true);
            }
        }
        return databaseSave[0];
    }

    /**
     * This method will make a small model out of the input parameters. <br>
     * There is a rule here: If a child is input, then the parent is also input (i.e., added to the Arraylist.) <br>
     * 
     * @param connInfo -
     *            the connection info for the connection to the database.
     * @param path -
     *            the workspace path where we are to store the model.
     * @param sources -
     *            the array of sources or objects to be added to the new model.
     * @param annotationsToAdd -
     *            a list of annotations to add to the model. The list may be null or empty.
     * @return the new database, or null if it could not be created
     */
    public static Database makeSmallModel(ConnectionInfo connInfo, IPath path, SQLObject[] sources,
            String[][] annotationsToAdd) {

        // A null connInfo gives a null database. The overload below then returns null.
        Database database = connInfo != null ? connInfo.getSharedDatabase() : null;

        database = makeSmallModel(database, path, sources, annotationsToAdd, new NullProgressMonitor());

        return database;
    }

    /**
     * This method will make a small model out of the input parameters. <br>
     * There is a rule here: If a child is input, then the parent is also input (i.e., added to the Arraylist.) <br>
     * 
     * @param database -
     *            the database whose vendor, version and name the model takes.
     * @param file -
     *            the file for the database to be placed into.
     * @param sources_s -
     *            the array of sources or objects to be added to the new model.
     * @param annotationsToAdd -
     *            a list of annotations to add to the model. The list may be null or empty.
     * @param monitor -
     *            the progress monitor.
     * @return the new database, or null if it could not be created
     */
    public static Database makeSmallModel(Database database, IFile file, SQLObject[] sources_s,
            String[][] annotationsToAdd, IProgressMonitor monitor) {

        Database returnValue = null;

        // delete reports success when the file does not exist. Only a failed delete of an existing
        // file stops model creation.
        boolean success = delete(file);
        if (!success) {
            return returnValue;
        }

        // The nested call gets one tick of the caller's monitor. Because this is not a
        // NullProgressMonitor, notifications stay on.
        returnValue = makeSmallModel(database, file.getFullPath(), sources_s, annotationsToAdd,
            new SubProgressMonitor(monitor, 1));

        return returnValue;
    }

    private static boolean delete(IFile file) {
        boolean success = true;
        if (file.exists()) {
            try {
                // The first argument is force, so the file is deleted even if it is out of sync
                // with the file system.
                file.delete(true, new NullProgressMonitor());
            } catch (CoreException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * This method is used to add list of annotations to the object that is being generated.
     * 
     * @param object -
     *            this is the object we are annotating.
     * @param annotationsToAdd -
     *            this is a list of key/value pairs to be added to the object; other entries are skipped.
     */
    public static void addAnnotationsToModel(SQLObject object, String[][] annotationsToAdd) {
        if (annotationsToAdd != null) {
            for (int index = 0; index < annotationsToAdd.length; index++) {
                // Only entries with exactly two strings, key then value, are applied. Other
                // lengths are skipped, and a null entry throws.
                if ((annotationsToAdd[index]).length == 2) { // * key - annotationsToAdd[index][0], value -
                                                                // annotationsToAdd[index][1]
                    addAnnotationToModel(object, annotationsToAdd[index][0], annotationsToAdd[index][1]);
                }
            }
        }
    }

    /**
     * This method is used to add an annotation to the object that is specified by the key and value in the specified
     * object
     * 
     * @param p_object -
     *            this is object we are to annotate.
     * @param p_key -
     *            particular key for the annotation.
     * @param p_value -
     *            this is the value of the annotated item.
     */
    public static void addAnnotationToModel(SQLObject p_object, String p_key, String p_value) {

        IStatus annotateResult = null;
        EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
        if (annot != null) {
            annot.getDetails().put(p_key, p_value);
            return;
        }
        annot = EcoreFactory.eINSTANCE.createEAnnotation();
        annot.setSource("com.ibm.dbtools.cme"); //$NON-NLS-1$
        // A new annotation with this source is added only when the object has none yet, so every
        // key stays where getAnnotationFromModel and removeAnnotationFromModel look.
        annot.getDetails().put(p_key, p_value);

        // The annotation value doubles as the command label.
        AddCommand cmd = new AddCommand(p_value, p_object, EcorePackage.eINSTANCE.getEModelElement_EAnnotations(),
            annot);
        // Runs through the command manager so the change goes through the shared command stack.
        // Only a non-OK status is logged, and nothing is thrown to the caller.
        annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
        if (annotateResult != null) {
            if (annotateResult.getSeverity() != IStatus.OK) {
                ResourcesPlugin.getPlugin().getLog().log(annotateResult);
            }
        }

    }

    /**
     * Get the value associated with a given key in the EAnnotation attached to the given model element.
     * 
     * @param p_object
     *            the SQLObject
     * @param p_key
     *            the annotation key specified when going in
     * @return the value associated with that key in the EAnnotation attached to the SQLObject
     * @deprecated since it should not be used.
     */
    @Deprecated
    public static String getAnnotationFromModel(SQLObject p_object, String p_key) {

        if (p_object != null) {
            EAnnotation annotations = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
            if (annotations != null) {
                return annotations.getDetails().get(p_key);
            }
        }

        return null;
    }

    /**
     * Remove the key from the com.ibm.dbtools.cme annotation of model element p_object, and the
     * annotation itself when the key is its last entry.
     * 
     * @param p_object
     * @param key
     */
    public static void removeAnnotationFromModel(SQLObject p_object, String key) {

        IStatus annotateResult = null;
        EAnnotation annot = p_object.getEAnnotation("com.ibm.dbtools.cme"); //$NON-NLS-1$
        if (annot != null && (annot.getDetails().size() > 1 || !annot.getDetails().containsKey(key))) {
            annot.getDetails().removeKey(key);
            return;
        }
        RemoveCommand cmd = new RemoveCommand("Remove annotation", p_object, EcorePackage.eINSTANCE //$NON-NLS-1$
            .getEModelElement_EAnnotations(), annot);
        annotateResult = DataToolsPlugin.getDefault().getCommandManager().execute(cmd);
        if (annotateResult != null) {
            if (annotateResult.getSeverity() != IStatus.OK) {
                ResourcesPlugin.getPlugin().getLog().log(annotateResult);
            }
        }
    }

    /**
     * Loads the model file and returns its root elements, or null if loading fails.
     */
    @SuppressWarnings("unchecked")
    public static EObject[] loadModel(IFile targetFile, boolean notify) {

        EObject[] database = null;
        try {
            Resource resource = EMFUtilities.getEMFResource(targetFile);
            if (resource == null) {
                ResourceSet set = DataToolsPlugin.getDefault().getResourceSet();
                // Used only when no resource for the file is loaded yet.
                URI resourceURI = URI.createPlatformResourceURI(targetFile.getFullPath().toString(), true);
                resource = set.createResource(resourceURI);
            }
            // Delivery is off during load so listeners see no events for the load itself.
            // Afterwards it is set as the caller requests in notify.
            resource.eSetDeliver(false);

            Map<Object, Object> options = new HashMap<Object, Object>();
            options.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
            options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$

            resource.load(options);

            resource.eSetDeliver(notify);

            database = ResourceUtil.getRootElements(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is null when loading throws.
        return database;
    }

    /**
     * This method unloads the model and removes its resource from the resource set.
     * 
     * @param targetFile -
     *            this is the file to unload.
     */
    public static void unloadModel(IFile targetFile) {
        unloadModel(targetFile.getFullPath().toString());
    }

    /**
     * This method unloads the model and removes its resource from the resource set.
     * 
     * @param path -
     *            this is the workspace path of the file to unload.
     */
    public static void unloadModel(String path) {
        Resource resource;
        URI uri = URI.createPlatformResourceURI(path, true);

        resource = EMFUtilities.getEMFResource(uri);
        if (resource != null) {
            // Unloads before removing from the resource set, as in makeSmallModel. A path with no
            // loaded resource does nothing.
            resource.unload();
            // remove resource from ResourceSet
            EMFUtilities.cleanUpAndRemoveFromResourceSet(resource);
        }
    }

    /**
     * Gets the copyright
     * 
     * @return the copyright text
     */
    public static String copyright() {
        return "Licensed Materials - Property of Examplesoft 5724-X85 \ufffd Copyright Examplesoft Corp. 2005, 2010." //$NON-NLS-1$
                + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$
    }

}
