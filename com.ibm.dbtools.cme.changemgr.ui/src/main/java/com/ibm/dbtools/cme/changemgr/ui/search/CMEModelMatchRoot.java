/*
 * Top-level search result for one model file, grouping the entries found in it. The constructor
 * labels the root with the file's name. addChild collects entries in the order they arrive, and
 * getChildren returns them as an array. getAdapter returns the file for IFile requests, and for
 * SQLObject or EObject requests the file's database when that database is an instance of the
 * requested type. Other requests are delegated to the platform adapter manager with the file.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Model match root.
 */
public class CMEModelMatchRoot extends AbstractCMEModelMatch {
	ContainmentService containment = CMESqlPlugin.getDefault().getContainmentService();
	
	/**
	 * Entries in the order addChild received them; duplicates are kept.
	 */
	private ArrayList m_children = new ArrayList();

	CMEModelMatchRoot(IFile p_file) {
		setFile(p_file);
		// getName is called on the stored file, so a null p_file throws NullPointerException here.
		setLabel(getFile().getName());
	}
		
	protected void addChild(CMEModelMatchEntry p_entry) {
		m_children.add(p_entry);
	}
	
	public CMEModelMatchEntry[] getChildren() {
		// Builds a new array on each call, so changes a caller makes to it do not reach the stored
		// list.
		return (CMEModelMatchEntry[])m_children.toArray(
			new CMEModelMatchEntry[m_children.size()]);
	}
	
	/**
	 * Every root shows the same physical model icon, whatever its label.
	 */
	public final Image getImage() {
		return IAManager.getImage("platform:/plugin/com.ibm.datatools.core.ui/icons/physicalModel.gif"); //$NON-NLS-1$
	}
	
	static Class iFileClass;
	static Class sqlObjectClass;
	static Class eObjectClass;
	static Class databaseClass;
	
	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(final Class p_adapter) {
		Object result = null;
		
		if (p_adapter != null) {
			final CMEModelMatchRoot mr = this;

			Class c = iFileClass;
			if (c == null) {
				try {
					c = Class.forName("org.eclipse.core.resources.IFile");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				iFileClass = c;
			}
			// IFile requests return at once and skip the adapter manager fallback, even when the
			// file is null.
			if (c == p_adapter) { return mr.getFile(); }
			else {
				c = sqlObjectClass;
				if (c == null) {
					try {
						c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					sqlObjectClass = c;
				}
				// As in the entry class, an SQLObject request keeps c as SQLObject and any other
				// request switches c to EObject, so both model types reach the database lookup.
				if (c != p_adapter) {
					c = eObjectClass;
					if (c == null) {
						try {
							c = Class.forName("org.eclipse.emf.ecore.EObject");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						eObjectClass = c;
					}
				}
				if (c == p_adapter) {
					final Database db = mr.getDatabase(mr.getUiAdapter());

					if (db != null) {
						c = databaseClass;
						if (c == null) {
							try {
								c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.Database");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							databaseClass = c;
						}
						// The database is returned only if it is an instance of the requested
						// type.
						if (p_adapter.isInstance(db)) { result = db; }
					}
				}
			}
			
			if (result == null) {
				// Requests still unanswered, including model types with no database, go to the
				// adapter manager with the file.
				result = Platform.getAdapterManager().getAdapter(mr.getFile(), p_adapter);
			}
		}
		
		return result;
	}
	
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}	
}
