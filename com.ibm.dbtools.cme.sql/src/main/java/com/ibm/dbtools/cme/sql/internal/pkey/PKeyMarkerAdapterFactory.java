package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * <p>
 * 
 * <em>IMPORTANT NOTE TO USERS OF THIS CLASS:  This class is being made public
 * accidentally for one or more plug-ins.  It has not <b>yet</b> been designated
 * a toolkit for CSD contribution.  As such, it should not be considered API for
 * the purposes of backward compatibility.</em>
 * 
 * PKeyMarkerAdapterFactory provides a mechanism to find an EObject by resolving
 * an marker
 * 
 */
public class PKeyMarkerAdapterFactory implements IAdapterFactory
{
	/** Static singleton instance. */
	public static final PKeyMarkerAdapterFactory INSTANCE = new PKeyMarkerAdapterFactory();

	/**
	 * Supported key types.
	 * 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public static final Class[] s_ADAPTERS = new Class[]
	{
		PKey.class
            };

	/**
	 * Resolve a data object bookmark marker into a PKeyMarker.
	 * 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(Object,
	 *      Class)
	 */
	public Object getAdapter(Object p_adaptableObject, Class p_adapterType)
	{
		// Any object that is not a marker is rejected here, so the adapter type is only checked
		// for null and never compared against s_ADAPTERS.
		if ((p_adaptableObject == null) || (p_adapterType == null) || !(p_adaptableObject instanceof IMarker))
			return null;

		IMarker marker = (IMarker) p_adaptableObject;
		try
		{
			// Only data object bookmark markers are resolved; markers of any other type yield null
			// rather than an error.
			if (!marker.getType().equals("com.ibm.dbtools.cme.sql.dataObjectBookmark"))
				return null;

			// The "dataObject" attribute holds the serialized key text; a marker created without
			// it falls through to null.
			String serializedPKey = (String)marker.getAttribute("dataObject");
			
			if (serializedPKey == null)
				return null;
			
			return new PKeyMarker(serializedPKey);
		}
		catch (CoreException e)
		{
			// getType or getAttribute throws CoreException when the marker no longer exists, so a
			// deleted marker is logged and treated as unresolvable.
			CMESqlPlugin.log(e);
			return null;
		}
	}

	/**
	 * Return the list of supported key types.
	 * 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList()
	{
		// The shared array itself is returned, so a caller that writes into it changes the
		// supported types for every later caller.
		return s_ADAPTERS;
	}

	// ========================= Implementation =========================


	/**
	 * Return the copyright string.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
