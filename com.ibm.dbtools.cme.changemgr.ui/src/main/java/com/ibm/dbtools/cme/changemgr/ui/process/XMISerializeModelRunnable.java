package com.ibm.dbtools.cme.changemgr.ui.process;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.CatalogUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This class handles XMI serialization of a model defined in another technology.
 */
public class XMISerializeModelRunnable implements IRunnableWithProgress 
{
	private Database m_database = null;
	private InputStream m_result = null;
	private IFile m_file = null;
	
	/**
	 * Constructor for this class
	 * @param p_file The destination file.
	 * @param p_object The database model to serialize.
	 */
	public XMISerializeModelRunnable(IFile p_file, EObject p_object) 
	{
		// The cast fails at construction if the object is not a Database.
		m_database = (Database) p_object;
		m_file = p_file;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) 
	{
		monitor.beginTask(m_file.getName(), 100);
		monitor.worked(5);
		// Fill in the database from the catalog.

	    CatalogUtil catUtil = new CatalogUtil();
	    // The catalog load is given 90 of the 100 units, after the first 5.
	    catUtil.load(m_database, monitor, 90);

	    // On cancel nothing is saved and done() is never called on the monitor.
	    if (!monitor.isCanceled())
		{
			monitor.subTask("");

			ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();

			final Resource r = rs.createResource(URI.createPlatformResourceURI(m_file
					.getFullPath().toString()));

			DataToolsPlugin.getDefault().getCommandManager().addContents(r,
					m_database);

		    // Resolve any dangling references instead of failing to create the new model.
		    ResourceUtil.resolveDanglingReferences(r);

			DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() 
			{
				public void run() 
				{
					try 
					{
						ResourceUtil.resolveDanglingReferences(r);
						
						Map saveOptions = new HashMap();
						// Saves with an XML declaration and UTF-8 encoding.
						saveOptions.put("DECLARE_XML", Boolean.TRUE); //$NON-NLS-1$
						saveOptions.put("ENCODING", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$

						r.save(saveOptions);
					} 
					catch (IOException e) 
					{
						// Save failures are only logged; the caller is not told the save failed.
						ChgMgrUiPlugin.log(e);
					}
				}
			});
			
			monitor.done();		
		}
	}
	
	/**
	 * The resultant stream
	 * @return Returns the result.
	 */
	public InputStream getResult() 
	{
		// Never assigned in this class, so this always returns null.
		return m_result;
	}
    /**
     * @return The copyright notice.
     */
    public static String copyright() { return "Licensed Materials - Property of Example 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
}
