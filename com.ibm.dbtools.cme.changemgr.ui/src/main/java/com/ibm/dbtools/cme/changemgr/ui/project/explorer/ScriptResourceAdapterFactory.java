package com.ibm.dbtools.cme.changemgr.ui.project.explorer;

import com.ibm.datatools.project.ui.node.IScript;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory to retrieve IFile resources from IScript objects
 */
public class ScriptResourceAdapterFactory implements IAdapterFactory
{
	/** Static instance of this Adapter Class */
	public static final ScriptResourceAdapterFactory INSTANCE = new ScriptResourceAdapterFactory();
	
	/**
	 * IFile is the only adapter type advertised.
	 */
	private static final Class[] s_supported = new Class[] { IFile.class };
	
	// Hidden constructor
	private ScriptResourceAdapterFactory() { }
	
	/**
	 * Return the resource of the adaptable or null if adaption not possible.
	 * Checks if adaptableObject is instanceof IFile, if so, that file is returned.
	 * Checks if adaptableObject is instanceof IScript, if so, returns getResource and the possible value is returned.
	 * 	@see com.ibm.datatools.project.ui.node.IScript#getResource()
	 * 
	 * @param adaptableObject The object to be adapted
	 * @param adapterType The class of the object to be adapted to
	 * @return The resource of the adaptable or null
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) 
	{
        // adapterType must be non-null but is not otherwise checked; any non-null type returns the
        // file.
        if (adaptableObject != null && (adapterType != null)) 
        {
            if (adaptableObject instanceof IFile) 
            {
                return adaptableObject;
            } 
            else if (adaptableObject instanceof IScript) 
            {
                IScript script = (IScript) adaptableObject;
                // May still be null when the script has no resource.
                return script.getResource();
            }         
        }
        return null;
    }
	
	/**
	 * Get the adapter list that this class uses.
	 * @return IFile.class
	 */
	public Class[] getAdapterList() 
	{
		return s_supported;
	}
	
    /**
     * @return The copyright notice.
     */
    public static String copyright() { return "Licensed Materials - Property of Example 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
}
