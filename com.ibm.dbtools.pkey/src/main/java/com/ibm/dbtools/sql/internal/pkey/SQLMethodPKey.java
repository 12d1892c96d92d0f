/*
 * Builds keys for methods under the type code "METH". The key name is the method name, extended
 * with the specific name when there is one. From a model method, both the parent key and the
 * containment feature come from the containment service, and the parent key is obtained through
 * the plug-in's PKeyProvider. A key is made only if the name, the feature and the parent are all
 * present. Keys rebuilt from stored attributes or plain names get a null containment feature.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class SQLMethodPKey extends NamedSQLPkey implements ChildOfSchema {
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getMethod();
	
	public static PKey factory(Method method) {
		PKey result = null;
		if (method != null) {
			ContainmentService cs = s_containmentService;
			PKeyProvider provider = Activator.getDefault().getPKeyProvider();
			EReference parentFeature = (EReference) cs.getContainmentFeature(method);
			PKey parentKey = provider.identify(cs.getContainer(method));
		    // Qualifying with the specific name keeps overloaded methods that share a name apart.
		    String name = getQualifiedName(method);
			// Any missing piece gives null rather than a partial key.
			if (name != null && parentFeature != null && parentKey != null)
			{
				result = new SQLMethodPKey(name, parentKey, parentFeature);
			}
		}
		return result;
	}
	
	public static SQLMethodPKey factory(PKey parentKey, String[] attributes) {
		// An empty array returns null. Otherwise the first attribute is the name, and the
		// remaining ones go on as attrs.
		if (attributes.length < 1) {
		    return null;
		}	    
		String name = attributes[0];
		// A null array would throw at the length check above.
		String[] attrs = copyOfRange(attributes, 1, attributes.length);	    

		return attributes.length >= 1 ? factory(parentKey, name, attrs) : null;
	}

	public static SQLMethodPKey factory(PKey schemaKey, String name) {
		return schemaKey == null || name == null ? null : factory(schemaKey, name, new String[0]);
	}

	public static SQLMethodPKey factory(PKey schemaKey, String name, String[] attrs) {
		// The key is built from the name and parent alone, with a null containment feature. attrs
		// only has to be non-null.
		return schemaKey == null || name == null || attrs == null ? null : new SQLMethodPKey(name, schemaKey, null);
	}

	/**
	 * @deprecated use {@link #factory(Method)}
	 */
	@Deprecated
	public SQLMethodPKey(String name, PKey parentKey, EReference containmentFeature) {
		super(parentKey, name, containmentFeature, ECLASS);
	}

	protected String getObjectType() {
		return "METH"; //$NON-NLS-1$
	}

	/**
	 * @param method object to be a PKey for
	 * @return name of the method, qualified with its specific name if it has one
	 */	
    private static String getQualifiedName(Method method)
     {      
	 	StringBuilder sb = new StringBuilder();
    	// For example, name "AREA" with specific name "SQL1" gives "AREA-SQL1". A null or empty
    	// specific name leaves just "AREA".
    	sb.append(method.getName());
		String specific = method.getSpecificName();
		if (specific != null && specific.length() > 0)
		{
	 		sb.append('-').append(specific);
		}
		return sb.toString();	 	
     }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
}
