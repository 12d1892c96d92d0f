package com.ibm.dbtools.cme.util.resource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 *  The <code>Resource Manager</code> is a manager for resources.
 */
public class ResourceManager {
		
    static private ResourceManager  m_ResourceManager = null;
    static private ClassLoader m_ClassLoader = null;
    /**
     * First character of the platform file separator; resource paths built below always use '/'
     * regardless.
     */
    protected static final char SLASH = System.getProperty("file.separator").toCharArray()[0]; //$NON-NLS-1$
    
	/**
	 * Constructs a <code>ResourceManager</code>.
	 */
	protected ResourceManager(){
	}
   
	/**
	 * Returns the singleton resource manager
	 * 
	 * @return returns the resource manager singleton
	 */
	public static ResourceManager getResourceManager(){
	    // Lazy creation is unsynchronized, so two threads racing here may each build an instance.
	    if(m_ResourceManager == null){
		    m_ResourceManager = new ResourceManager();
		}
	    return m_ResourceManager;
    }
	
    /**
     * Returns the resource denoted by the specified path from
     * the given class's package
     * 
     * @param p_class  the class whose package contains the resource
     * @param p_resourceName  the resource name
     * @return  The file as a <code>Reader</code>
     * @throws  FileNotFoundException  if the file cannot be found
     */
    static public Reader getFileResource(Class p_class, String p_resourceName) throws FileNotFoundException {
        // For a class in the default package getPackageLocation returns null, giving a name such
        // as "null/x.txt".
        String resourceName = getPackageLocation(p_class) + '/' + p_resourceName;
        InputStream istream = getResourceInputStream(p_class, resourceName);
        if(istream == null){
        	throw new FileNotFoundException(resourceName);
        }
        else{
            // Decodes with the platform default charset.
            Reader source = new InputStreamReader(istream);
            return source;
        }
    }
	
    /** Returns the location within the classpath for the specified class */
    protected static String getPackageLocation(Class p_class) {
        String name = p_class.getName().replace('.', '/');
        int slashPos = name.lastIndexOf('/');
        // Strips the simple class name: com.ibm.Foo becomes "com/ibm"; a class with no package
        // yields null.
        if (slashPos > 0)
            return name.substring(0, slashPos);
        else
            return null;
    }
    
    /**
     * Returns an input stream for the file at the specified location.
     * If it is not found, the last "_" suffix of the file name is stripped
     * and the lookup is retried.
     * 
     * @param p_klass  The class whose class loader is used to retrieve the InputStream.
     * @param p_resourceName  The actual location or the resource to be loaded.
     * @return  An InputStream for the resource or null if it cannot be found.
     */
    protected static InputStream getResourceInputStream(Class p_klass, String p_resourceName) {
    	ClassLoader loader = p_klass.getClassLoader();
    	String resource = p_resourceName;
        // Uses the loader of the given class, so the class decides which classpath is searched; a
        // bootstrap class has a null loader and this throws.
        InputStream istream = loader.getResourceAsStream(resource);
        // Locale-style fallback: each miss drops the last "_" segment of the file name, e.g.
        // msg_de_CH.txt, then msg_de.txt, then msg.txt, stopping after the name has no "_".
        while (istream == null) {
        	int lastSlash = resource.lastIndexOf("/");
    		// With no slash the path prefix is empty and the name starts at 0.
    		if (lastSlash < 0) lastSlash = 0;
    		int lastDot = resource.lastIndexOf(".");
    		// With no dot the whole name is the base and the extension is empty.
    		if (lastDot < 0) lastDot = resource.length();
    		String path = resource.substring(0, lastSlash + 1);
    		String first = resource.substring(lastSlash + 1, lastDot);
    		String extension = resource.substring(lastDot);
    		int i = first.indexOf("_");
    		if (i > -1) {
    			resource = path + first.substring(0, first.lastIndexOf("_")) + extension;
    		}
    		else {
    			// The name holds no "_" any more, so this is the final attempt; it repeats the
    			// lookup just tried and returns its result, possibly null.
    			istream = loader.getResourceAsStream(resource);
    			break; // resource cannot be found
    		}
        	istream = loader.getResourceAsStream(resource);
        }
        return istream;
    }
    
    protected static ClassLoader getClassLoader() {
		if (m_ClassLoader == null) {
			// Cached after the first call and shared by all callers.
			m_ClassLoader = getResourceManager().getClass().getClassLoader();
		}
		return m_ClassLoader;
	}
	
    
    /**
     * @return copyright info
     */
    public static String copyright() {
        return "Licensed Materials - Property of Fabrikam 5724-X85 " + "\u00A9" + " Copyright Fabrikam Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
                "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
                "Contract with Fabrikam Ltd."; //$NON-NLS-1$
    }
}
