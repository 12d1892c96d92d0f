package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Copies a source object into a target model. The class {@link ModelCloner ModelCloner}
 * starts at the top of a hierarchy and visits all children. The decision to copy an object
 * into a model is made with the associated {@link ModelFilter ModelFilter}.
 * 
 * @see ModelCloner
 */
public class ModelCopy extends ModelCloner
{
	protected PKeyProvider m_provider;
	protected Database m_database;
	public ModelCopy(EObject p_trgModel, EObject p_srcObject, ModelFilter p_filter)
	{
		super(p_srcObject, p_filter);
		m_provider = CMESqlPlugin.getDefault().getPKeyProvider();
		// The target model is reduced to its root Database; all lookups by key and container
		// linking happen inside it.
		m_database =(Database)m_provider.getRoot(p_trgModel) ;
	}
	
	
	/**
	 * Clone the source object and its contained objects, then link the
	 * result to its container in the target database.
	 * 
	 * @return EObject
	 */
	public EObject getClone()
	{
		EObject result = super.getClone();
		
		// Attach to the container
		ModelPrimitives.linkContainer(getTargetDatabase(), getSourceObject(), result);

		return result;
	}
	
	/**
	 * Find the equivalent of the referenced object in the target model and link it to
	 * the cloned child. Performs the following steps:-
	 * 
	 * <UL>
	 *  <LI>Find the equivalent parent object in the target model            </LI>   
	 *  <LI>Check for an opposite reference and delete the object it holds   </LI> 
	 *  <LI>Add the parent into the target object                            </LI>                                                                    
	 * </UL>
	 * 
	 * @param p_srcChild   The source child 
	 * @param p_childReference The child reference to be set in the target
	 * @param p_srcParent  The source parent                                
	 */
	protected void referenceNotFoundHook(EObject p_srcChild, EReference p_childReference, EObject p_srcParent)
	{
		// Read-only references cannot be set, so the reference is left unlinked without raising an
		// error.
		if ( p_childReference.isChangeable())
		{
			PKeyProvider provider     = getPKeyProvider();
			Map          map          = getSourceToTargetMap();
			PKey         parentPKey   = provider.identify(p_srcParent);
			EObject           trgChild     = (EObject)map.get(p_srcChild);
			// The parent is looked up by key in the target database because it was not cloned and
			// so is not in the map.
			EObject           trgParent    = provider.find(parentPKey, getTargetDatabase());
			
			if (trgParent != null)
			{
				// Delete the object the parent already holds through the opposite reference
				EReference opRef = p_childReference.getEOpposite();
				
				PKey childPKey = provider.identify(p_srcChild);
				
				// Deleting the object the parent already holds through the opposite reference
				// keeps the new clone from sitting beside an older equivalent, for example a
				// second object with the same key under the same parent.
				if (opRef != null)
				{                			
					EObject replace = null;
					if (opRef.isMany()) 
					{
						// check the result collection, find pkey match
						replace =  childPKey.find((Collection)trgParent.eGet(opRef));
					}
					else
					{
						replace = (EObject)trgParent.eGet(opRef);
					}
					if (replace != null)
					{
						ModelPrimitives.delete(replace);
							
					}//If replacement exists
				}//If opposite reference
			}// If the parent was located			
			// Link to the possibly null parent
			if (p_childReference.isMany())
			{					
				if (trgParent != null)
					((EList)trgChild.eGet(p_childReference)).add(trgParent);
			}
			else
			{
				trgChild.eSet(p_childReference, trgParent);
			}
		}// If the reference is changeable
	}//referenceNotFoundHook(.)
	
	/**
	 * Hook method called when setting <i> containment </i> created when
	 * building the target model.
	 * 
	 * @param p_map    The source to target map 
	 * @param p_src    The source object
	 * @param p_trg    The target object
	 * @param p_filter The model filter used
	 */
	protected void copyReferenceHook(Map p_map, EObject p_src, EObject p_trg, ModelFilter p_filter)
	{
		// Make sure the target object is linked to its container in the target Database
		ModelPrimitives.linkContainer(getTargetDatabase(), p_src, p_trg);
	}
	
	/**
	 * Return the pkey provider used.
	 * @return PKeyProvider
	 */
	protected PKeyProvider getPKeyProvider()
	{
		return m_provider;
	}
	
	/**
	 * Return the target database.
	 * @return Database
	 */
	protected Database getTargetDatabase()
	{
		return m_database;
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
