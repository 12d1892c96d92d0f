/*
 * Stand-in (stubs/) for the maker's platform plug-in class DboPropertyEditorInput, which is not served: only the members that Back end calls.
 * The editor input of the maker's database object editor: one model object, new or existing.
 */
package com.ibm.datatools.schema.manager.server.extensions.editor.configuration;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class DboPropertyEditorInput implements IEditorInput {

	private final DboPropertyConfiguration configuration;
	private Object dbObject;
	private boolean isNew;

	public DboPropertyEditorInput(DboPropertyConfiguration configuration, Object dbObject) {
		this.configuration = configuration;
		this.dbObject = dbObject;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isNew() {
		return isNew;
	}

	/** Sets the input up for the object; false when there is no object to edit. */
	public boolean initializeDboPropertyConfiguration(EObject obj) {
		if (obj == null) return false;
		dbObject = obj;
		return true;
	}

	public DboPropertyConfiguration getConfiguration() {
		return configuration;
	}

	public Object getDbObject() {
		return dbObject;
	}

	public boolean exists() {
		return !isNew;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return dbObject instanceof SQLObject ? ((SQLObject) dbObject).getName() : String.valueOf(dbObject);
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(dbObject) ? adapter.cast(dbObject) : null;
	}
}
