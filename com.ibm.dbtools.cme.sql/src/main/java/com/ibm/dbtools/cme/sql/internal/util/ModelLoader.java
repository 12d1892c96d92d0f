package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Walks a loaded model and touches every reference of each visited
 * object so that the references get resolved.
 */
public class ModelLoader extends ModelWalker
{
	/**
	 * Invokes a full walk with this loader.
	 * @param parent
	 * @param p_data
	 */
	public void load (EObject parent, EObject p_data)
	{
		walk(parent, p_data);
	}
	
	protected SQLModelVisitor getVisitor()
	{
		return VISITOR;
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
	
	/**
	 * Visitor that reads every reference of the visited object.
	 */
	private static final SQLModelVisitor VISITOR = 
		new ReferenceVisitor();
		
	private static class ReferenceVisitor implements SQLModelVisitor
	{
		public void visit(EObject p_object, Object p_obj)
		{
			// eGet on each reference forces proxy resolution, so after the walk cross-document
			// references point to loaded objects; the returned values are not needed.
			Iterator i = p_object.eClass().getEAllReferences().iterator();
			
			while (i.hasNext())
			{
				p_object.eGet((EStructuralFeature)i.next());
			}
		}		
	}

}
