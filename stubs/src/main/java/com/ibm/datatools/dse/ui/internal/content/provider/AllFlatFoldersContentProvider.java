/*
 * Stand-in (stubs/) for the maker's platform plug-in class AllFlatFoldersContentProvider, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.provider;

import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.BufferPools;
import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.PartitionGroups;
import com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders.TableSpaces;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Aliases;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Constraints;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.FederatedStoredProcedures;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.LUWSchemas;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.MaterializedQueryTables;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Nicknames;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.RemoteServers;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.UserMappings;
import com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders.Wrappers;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Gives the flat folders of a database or schema (one per kind of object it holds; a DB2 LUW
 * database's and schema's kinds too), and the sub-folders of a folder; all kinds.
 */
public class AllFlatFoldersContentProvider implements ITreeContentProvider {

	/** The folders of a database or schema, made anew; none for anything else. */
	public static Object[] folders(Object parent) {
		if (!(parent instanceof Database || parent instanceof Schema))
			return new Object[0];
		boolean luw = parent instanceof LUWDatabase || parent instanceof Schema && ((Schema) parent).getDatabase() instanceof LUWDatabase;
		List<FlatFolder> folders = new ArrayList<FlatFolder>();
		if (parent instanceof Database)
			folders.add(luw ? new LUWSchemas(parent) : new Schemas(parent));
		folders.add(new Tables(parent));
		folders.add(new Views(parent));
		if (luw) {
			folders.add(new MaterializedQueryTables(parent));
			folders.add(new Aliases(parent));
			folders.add(new Nicknames(parent));
		}
		folders.add(new Indexes(parent));
		if (luw)
			folders.add(new Constraints(parent));
		folders.add(new Triggers(parent));
		folders.add(new Sequences(parent));
		folders.add(new StoredProcedures(parent));
		if (luw)
			folders.add(new FederatedStoredProcedures(parent));
		folders.add(new UserDefinedFunctions(parent));
		folders.add(new UserDefinedTypes(parent));
		if (parent instanceof Database) {
			if (luw) {
				folders.add(new BufferPools(parent));
				folders.add(new TableSpaces(parent));
				folders.add(new PartitionGroups(parent));
				folders.add(new Wrappers(parent));
				folders.add(new RemoteServers(parent));
				folders.add(new UserMappings(parent));
			}
			FlatFolder users = new UsersAndGroups(parent);
			new Users(users);
			new Groups(users);
			new Roles(users);
			folders.add(users);
		}
		return folders.toArray();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/** The sub-folders of a folder, the folders of a database or schema; none below anything else. */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FlatFolder)
			return ((FlatFolder) parentElement).getChildren();
		if (parentElement instanceof Object[])
			return (Object[]) parentElement;
		return folders(parentElement);
	}

	public Object getParent(Object element) {
		return element instanceof FlatFolder ? ((FlatFolder) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
