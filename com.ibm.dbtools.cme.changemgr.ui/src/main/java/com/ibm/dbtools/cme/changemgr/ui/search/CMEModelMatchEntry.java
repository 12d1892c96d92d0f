/*
 * Represents one search hit, an SQL object inside a model file. The constructor stores the object
 * and the file, plus a PKey that the plugin's key provider computes for that object. Label and
 * image come from a shared bread-crumb label provider applied to the stored object. getAdapter
 * maps PKey requests to the key and IFile requests to the file. SQLObject or EObject requests go
 * to the object the key provider finds for the key in the database reached through the file's UI
 * adapter.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.changemgr.ui.model.sql.BreadCrumbContentProvider;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.BreadCrumbSingleLabelProvider;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Model match detail.
 */
public class CMEModelMatchEntry extends AbstractCMEModelMatch 
{
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;	
	/**
	 * One labeler is shared by every entry; its content provider is built with the flag true.
	 */
	private static final BreadCrumbSingleLabelProvider labeler = new BreadCrumbSingleLabelProvider(new BreadCrumbContentProvider(true));
	private PKey 		m_pkey;
	private SQLObject	m_matchObject;

	CMEModelMatchEntry(IFile p_file, SQLObject p_obj) 
	{
		// The key provider sees only the SQL object, so the key is computed before the object and
		// file are stored.
		setPKey(CMEDemoPlugin.getDefault().getPKeyProvider().identify(p_obj));

		m_matchObject = p_obj;

		setFile(p_file);
	}

	public Image getImage() 
	{
		return labeler.getImage(m_matchObject);
	}

	public String getLabel() 
	{
		return labeler.getText(m_matchObject);
	}
	
	public final PKey getPKey() 
	{
		return m_pkey;
	}
	
	protected void setPKey(PKey p_pkey) 
	{
		m_pkey = p_pkey;
	}

	/**
	 * Class objects resolved on first use by getAdapter and shared by every entry.
	 */
	static Class pkeyClass;
	static Class iFileClass;
	static Class sqlObjectClass;
	static Class eObjectClass;
	
	public Object getAdapter(final Class p_adapter) {
		Object result = null;
		
		if (p_adapter != null) {
			final CMEModelMatchEntry me = this;

			Class c = pkeyClass;
			if (c == null) {
				try {
					c = Class.forName("com.ibm.dbtools.sql.pkey.PKey");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				pkeyClass = c;
			}
			// PKey is checked first, then IFile, then the two model types.
			if (c == p_adapter) { result = me.getPKey(); }
			else {
				c = iFileClass;
				if (c == null) {
					try {
						c = Class.forName("org.eclipse.core.resources.IFile");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					iFileClass = c;
				}
				if (c == p_adapter) { result = me.getFile(); }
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
					// For an SQLObject request c keeps that class and the check below matches;
					// otherwise c becomes EObject, so both model types reach the same lookup.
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
						// getDatabase returns null when the file has no UI adapter or the UI
						// adapter has no database, and then no lookup by key is made.
						final Database db = me.getDatabase(me.getUiAdapter());

						// The result stays null when no database is found or the key provider
						// returns null; unlike the base class, no adapter manager fallback
						// follows.
						if (db != null) { result = CMEDemoPlugin.getDefault().getPKeyProvider().find(me.getPKey(), db); }
					}
				}
			}
		}
		return result;
	}
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}		
}
