package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.SQLModelVisitor;
import com.ibm.dbtools.cme.sql.i18n.IAManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.osgi.util.NLS;

/**
 * Performs a shallow and/or deep clone of a model.
 * 
 * <p><b> Input and results</b> </p>
 * <ul>
 *      <li> Input to the cloner is a source object (getSourceObject(), which may have children)</li>
 *      <li> The source objects are filtered (isIncluded() ) and cloned into a map (getSourceToTargetMap() )</li>
 *      <li> References of the cloned objects are then linked using the map of source to cloned objects</li>
 * </ul>
 */
public class ModelCloner
{
	ModelFilter m_filter;
	EObject m_source;
	Map m_map;

	/**
	 * Clones any object with the given filter, or the default ModelFilter when
	 * no filter is passed.
	 * @param p_obj                       The source object to be cloned
	 * @param p_filter                    The filter to be used, can be null
	 */
	public ModelCloner(EObject p_obj, ModelFilter p_filter)
	{
		if (p_filter != null)
		{
			m_filter = p_filter;
		}
		else
		{
			m_filter = ModelPrimitives.DEFAULT_MODEL_FILTER;
		}
		m_source = p_obj;
	}
	
	/**
	 * Set a new source object to be cloned.
	 * <code> setSource </code> does not re-set the filter used in this object.  Setting
	 * and unsetting the source is allowed.
	 * @param source
	 */
	public void setSource(EObject source)
	{
		m_source = source;
	}
	
	/**
	 * Reset the filter used with this model. Sub-classes can override the
	 * filter, but this method is a general override created to support
	 * generic factories such as <code> ModelClonerFactory </code>
	 * @param filter
	 */
	public void setFilter(ModelFilter filter)
	{
		m_filter = filter;
	}
	
	/**
	 * Get the clone model of whatever was passed in.
	 * @return EObject
	 */
	public EObject getClone()
	{
		// The map is rebuilt on every call, so a second call produces a fresh clone rather than
		// reusing the previous one; getSourceToTargetMap() reflects only the latest call.
		m_map = getCloneMap(m_source, m_filter); 
		
		// Main clone loop using a map		
		Iterator it = m_map.keySet().iterator();		

		// Iterate through all EObjects in the map and link any missing references
		// if possible
		while (it.hasNext() )
		{
			// Every key is an included source object that already has a clone, so copyReference
			// always finds a target for it.
			EObject obj = (EObject)it.next();
			copyReference(m_map, obj,m_filter);
		}		
		// Null when the source itself was rejected by the filter, since only included objects
		// become keys.
		return (EObject)m_map.get(m_source);
	}
	
	/**
	 * Determines if an object is included in the cloned model. Default behaviour
	 * is to delegate to the instance <code> ModelFilter </code> associated with
	 * this object.  Note extensions of this class may override this method path.
	 * @param p_obj
	 * @return boolean
	 */
	protected boolean isIncluded(EObject p_obj)
    {
		return m_filter.isIncluded(p_obj);
    }
	
	/**
	 * Returns a map of source objects (keys) cloned target objects (values). All source
	 * objects found in the Map are copied using <code>filter</code>. Returns a non-null
	 * object (can be EMPTY).
	 * @param p_obj
	 * @param p_filter
	 * @return Map
	 */
	public static Map getCloneMap(EObject p_obj, ModelFilter p_filter)
	{
		return new CloneHierarchy().getCloneMap(p_obj, p_filter);
	}
	
	/**
	 * Generates a hierarchy of cloned objects mapped to the source
	 * objects. Source objects are mapped to Target objects
	 * (source is key, target is value).
	 */
	private static class CloneHierarchy extends ModelWalker implements SQLModelVisitor
	{		
	    private Map m_map;
	    private ModelFilter m_filter;
	    private int m_nSchemas;
	    
		public Map getCloneMap(EObject obj, ModelFilter p_filter)
		{			
			m_filter = p_filter;
			// A LinkedHashMap keeps visit order, so references are linked parent before child in
			// the order the walk found them.
			m_map = new LinkedHashMap();
			m_nSchemas = 0;
			walk(obj, m_map);
			return m_map;
		}
		
		protected SQLModelVisitor getVisitor()
		{
			return this;
		}				
		
		
		public void visit(EObject p_obj, Object p_data)
		{
			if (m_filter.isIncluded(p_obj))
			{
				// Only the object itself is copied here; references are left for copyReference to
				// link against the finished map.
				EObject cloned = ModelPrimitives.cloneSingleObject(p_obj);
				m_map.put(p_obj, cloned);
			}
			else
			{
				// A pruning filter stops the walk below an excluded object, so none of its
				// descendants are cloned even if they would pass the filter.
				if (m_filter.isPruning())
				{
					setPruning(true);
				}
			}
		}
	}
	
    /**
     * This algorithm does not compare objects or check for duplication. Instead it checks
     * for null or empty references in the target object. The filter is required to handle
     * complex selection rules involved with source object composition.
     * 
     * @param p_map
     * @param src
     * @param p_filter
     */
    protected void copyReference(Map p_map, EObject src, ModelFilter p_filter)
    {   
    	// Assumes src is a key of p_map; a source missing from the map would give a null target
    	// here.
    	EObject trg = (EObject)p_map.get(src);
        Iterator it = src.eClass().getEAllReferences().iterator();
        while (it.hasNext())
        {
            EReference reference = (EReference)it.next();
            // A reference that is not set (e.g. an alias's columns, answered from the aliased table) is not copied
            if (!src.eIsSet(reference)) continue;
            // Many
            if (reference.isMany())
            {
                //Check that each element in the source is copied into the map
                //and that the map has an equivalent collection defined (dependent on reference). 
                Collection srcCollection = (Collection)src.eGet(reference);
                if (srcCollection.size() > 0)
                {
                	Collection targetCollection  = (Collection)trg.eGet(reference);                	
                    
                	// A collection that already holds entries is left untouched, so references are
                	// never added twice and values set by cloneSingleObject or a hook are kept.
                	if (targetCollection.size() == 0)
                	{
                		Iterator refs = srcCollection.iterator();
                		while(refs.hasNext())
                		{
                			EObject srcReference = (EObject) refs.next();
                			// Excluded elements are skipped silently; only included ones that have
                			// no clone are reported through the hook.
                			if (p_filter.isIncluded(srcReference))
                			{
	                			if (p_map.containsKey(srcReference))
	                			{
	                				// Update the target collection
	                				targetCollection.add(p_map.get(srcReference));
	                			}
	                			else
	                			{
	                			    referenceNotFoundHook (src, reference,  srcReference );	                			    
	                			}
                			}
                		}                		
                	}                	
                }//srcCollection.size() > 0                                
            } //reference.isMany            
        	// One to one
            else
            {
            	// Only process reference if it was included in the source model
            	EObject srcReference = (EObject)src.eGet(reference);
            	if (srcReference != null) // there was something there
            	{
            		if ( p_filter.isIncluded(srcReference) )
            		{            			
            			Object trgReference = trg.eGet(reference);
            			// An already set target reference is kept; only empty references are
            			// filled from the map.
            			if (trgReference == null)
            			{
            				if (p_map.containsKey(srcReference))
                			{
                				// Update the target reference
                				trgReference = p_map.get(srcReference);
                				trg.eSet(reference, trgReference);
                			}
                			else
                			{
                				// Optional references to an uncloned object are dropped, which
                				// leaves the clone's reference null instead of failing.
                				if (reference.isRequired()) // if not required then we could have a spurious reference back to a parent that is not deployed
                				{
									referenceNotFoundHook(
										src,
										reference,
										srcReference);
                				}
                			}
            			}
            		}            		
            	}
            }            
        }//for each reference        
        // Runs after all references of this object are linked, so overrides see the target in its
        // final linked state.
        copyReferenceHook(p_map, src, trg, p_filter);
    }
    
	/**
	 * Called from {@link #copyReference(Map, EObject, ModelFilter)} when a reference on the source object exists
	 * but no equivalent element exists in the map.  The default action is to throw an
	 * exception. This is for INTERNAL USE ONLY.
	 * @param p_srcChild
	 * @param p_childReference
	 * @param p_srcParent
	 */
	protected void referenceNotFoundHook(EObject p_srcChild, EReference p_childReference, EObject p_srcParent)
	{
		// The default aborts the whole clone on the first unresolved reference.
		throw new UnsupportedOperationException (
				NLS.bind(IAManager.ModelCloner_NOT_IN_MAP, p_srcParent.toString()) +
				NLS.bind(IAManager.ModelCloner_FROM_SOURCE_CHILD, p_srcChild.toString()));
	}
	
	
	/**
	 * This method can be overridden by sub-classes. The base-class does
	 * nothing.
	 * <p> 
	 * <b> ATTENTION: </b> If you override this method it is critical
	 * that the primitives in the associated model are used. Unpredictable
	 * behaviour could otherwise result. If possible override 
	 * {@link #referenceNotFoundHook(EObject, EReference, EObject) referenceNotFoundHook} </p>  
	 * 
	 * @param p_map   The map of source and target objects
	 * @param p_src   the source object being processed
	 * @param p_trg   the target object being processed
	 * @param p_filter The model filter used
	 */
	protected void copyReferenceHook(Map p_map, EObject p_src, EObject p_trg, ModelFilter p_filter)
	{
	}
	
	protected Map getSourceToTargetMap()
	{
		return m_map;
	}
	
	protected EObject getSourceObject()
	{
		return m_source;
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
