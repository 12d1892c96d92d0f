/*
 * Base for search result items tied to a workspace file, holding the file, label and image that a
 * results view shows. getAdapter answers IFile requests with the file and sends most other
 * requests to the platform adapter manager, with the file as the adaptable. getUiAdapter and
 * getDatabase chain two adapter lookups, from file to CmeUIAdapter and then to Database, which
 * subclasses use to reach the model behind a match. The Class objects for these lookups are
 * resolved by name on first use and cached in static fields.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** 
 * Abstract class for a model match.  This implementation supports
 * Database adaptation.
 */
abstract public class AbstractCMEModelMatch implements IAdaptable, CMEModelMatch {

	/**
	 * Containment service fetched from the SQL plugin when each instance is created.
	 */
	ContainmentService 	containment = CMESqlPlugin.getDefault().getContainmentService();

	private IFile 		m_file;
	private Image		m_image;
	private String		m_label;
		
	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(final Class p_adapter) {
		// Stays null when no branch below supplies an adapter, and is returned as null for a null
		// p_adapter.
		Object result = null;

		if (p_adapter != null) {
			if (IFile.class == p_adapter) { return getFile(); }
			else if (SQLObject.class == p_adapter || EObject.class == p_adapter) {
				// For SQLObject or EObject requests the database is reached through the file's UI
				// adapter.
				final Database database = getDatabase(getUiAdapter());

				if (database != null && Database.class == p_adapter) {
					result = database;
				}
			}
			
			if (result == null) {
				// Requests not answered above are delegated to the adapter manager, with the
				// stored file as the object to adapt.
				result = Platform.getAdapterManager().getAdapter(m_file, p_adapter);
			}
		}
		
		return result;
	}

	/**
	 * Class objects resolved by name on first use and then shared by every instance of this class.
	 */
	static Class databaseClass;
	static Class cmeUiAdapterClass;
	
	/*
	 * Primary adaptation from model-match to UI.
	 */
	protected CmeUIAdapter getUiAdapter() {
		final IAdapterManager adaptManager = Platform.getAdapterManager();
		final IFile file = getFile();
		Class c = cmeUiAdapterClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter");
			} catch (ClassNotFoundException e) {
				// A missing class is rethrown as NoClassDefFoundError, an unchecked error, so
				// callers need not handle a checked exception.
				throw new NoClassDefFoundError(e.getMessage());
			}
			cmeUiAdapterClass = c;
		}
		// The adapter manager returns null when nothing maps the file to CmeUIAdapter; getDatabase
		// then returns null as well.
		return (CmeUIAdapter) adaptManager.getAdapter(file, c);
	}

	/*
	 * Database adaptation helper method.
	 */
	@SuppressWarnings("unchecked")
	protected Database getDatabase(final CmeUIAdapter p_adapter) {
		// A null UI adapter yields null without consulting the adapter manager.
		if (p_adapter != null) {
			final IAdapterManager adaptManager = Platform.getAdapterManager();
			Class c = databaseClass;
			if (c == null) {
				try {
					c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.Database");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				databaseClass = c;
			}
			return (Database) adaptManager.getAdapter(p_adapter, c);
		}
		return null;
	}
	
	public Image getImage() {
		return m_image;
	}

	public String getLabel() {
		return m_label;
	}
	
	public final IFile getFile() {
		return m_file;
	}
	
	protected final void setLabel(String p_label) {
		// A null label is stored as the empty string, so getLabel returns null only if setLabel
		// was never called.
		m_label = (p_label != null) ? p_label : ""; //$NON-NLS-1$
	}
	
	protected final void setImage(Image p_image) {
		m_image = p_image; 
	}

	protected final void setFile(IFile p_file) {
		m_file = p_file;
	}

	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}	
}
