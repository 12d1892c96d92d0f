package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

/**
 * Walk the model and delete all child nodes. This depends on the containment service
 * being set up. Deleted nodes are disconnected from the model.
 */
public class ModelDelete extends ModelWalker implements SQLModelVisitor
{
	Collection m_Children; 
	public ModelDelete(EObject p_obj)
	{
		walk(p_obj, null);
	}
	
	/**
	 * The walker descends into whatever the last visit captured, so children must be read before
	 * the object is unlinked.
	 */
	protected Collection getChildren(EObject o)
	{
		return m_Children;
	}
	
	public void visit(EObject p_obj, Object p_data)
	{
		if (p_obj != null)
		{
			
			ContainmentService service = 
				CMESqlPlugin.getDefault().getContainmentService();
			
			// Children are captured before the object is disconnected
			m_Children = service.getContainedElements(p_obj);
			ModelPrimitives.unlink(p_obj);
			
			// Unlink now
			EObject container = null;
			// An object with no container is already detached, so only its references are removed.
			if ( (container = p_obj.eContainer()) != null)
			{
				EReference r = p_obj.eContainmentFeature();
				if(r.isMany())
				{
					EList children = ((EList)container.eGet(r));					
					children.remove(p_obj);
				}
				else
				{
					container.eSet(r, null);
				}
			}
		}
		
	}


	public SQLModelVisitor getVisitor()
	{		
		return this;
	}
	
	/**
	 * For copyright.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) " + //$NON-NLS-1$
				"Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use," + //$NON-NLS-1$
				" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	

}
