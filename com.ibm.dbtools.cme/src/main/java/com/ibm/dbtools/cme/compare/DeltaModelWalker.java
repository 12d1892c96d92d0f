/*
 * Walks a source and a target Database through the hooks of CompareEquals and records each
 * difference as a delta in one list. Attribute mismatches become DiffAlter, objects found only in
 * the target become DiffCreate plus reference alters, objects found only in the source become
 * DiffDrop, and mismatched references become DiffAlterReference. Deltas name model objects by the
 * PKey that the plugin's key provider assigns, and they take their values from the target side, so
 * they describe how to turn the source into the target. The list is created on first use and fills
 * up as the base class reports differences.
 */
package com.ibm.dbtools.cme.compare;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.delta.DiffAlter;
import com.ibm.dbtools.cme.delta.DiffAlterAddReference;
import com.ibm.dbtools.cme.delta.DiffAlterReference;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffDrop;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.CompareEquals;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.UnsupportedObjectFilter;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLValueExpressionPKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class DeltaModelWalker extends CompareEquals
{
	private List m_differences;
	/**
	 * Static and resolved when the class loads, so the plugin must already be running when this
	 * class is first used.
	 */
	private static final ContainmentService CS = CMEDemoPlugin.getDefault().getContainmentService();

	/**
	 * The filter is passed to CompareEquals together with the plugin's key provider and decides
	 * which objects take part in the comparison.
	 */
	public DeltaModelWalker(Database p_src, Database p_trg, ModelFilter filter)
	{
		super(p_src, p_trg,  CMEDemoPlugin.getDefault().getPKeyProvider(), filter);
	}

	/**
	 * Uses UnsupportedObjectFilter as the default filter.
	 */
	public DeltaModelWalker(Database p_src, Database p_trg)
	{
		this(p_src, p_trg, new UnsupportedObjectFilter());
	}
	
	
	/*
	 * @see
	 * com.ibm.dbtools.cme.sql.internal.util.CompareEquals#attributeNotEqualHook
	 * (org.eclipse.emf.ecore.EObject,
	 * org.eclipse.emf.ecore.EAttribute, java.lang.Object,
	 * org.eclipse.emf.ecore.EObject,
	 * org.eclipse.emf.ecore.EAttribute, java.lang.Object)
	 */
	protected void attributeNotEqualHook(
			org.eclipse.emf.ecore.EObject p_eLHS,
			EAttribute p_aLHS, Object p_oLHS,
			org.eclipse.emf.ecore.EObject p_eRHS,
			EAttribute p_aRHS, Object p_oRHS)
	{
		// Keyed by the target object and carrying the target's value, so applying the delta sets
		// the value that the target model has.
		getDifferences().add(new DiffAlter(
				(getPKeyProvider().identify(p_eRHS)), p_aRHS, p_oRHS));
	}

	/*
	 * @see
	 * com.ibm.dbtools.cme.sql.internal.util.CompareEquals#noMatchHook
	 * (org.eclipse.emf.ecore.EObject, org.eclipse.emf.ecore.EObject)
	 */
	protected void noMatchHook(org.eclipse.emf.ecore.EObject p_lhs,
			org.eclipse.emf.ecore.EObject p_rhs)
	{
		// A no-match report always has at least one side present; a null left side means create
		// and a null right side means drop.
		Debug.assertion("I can't have both null", p_lhs != null || p_rhs != null); //$NON-NLS-1$
		// An object already in visited on either side produces no delta, which keeps repeated
		// reports from adding duplicate creates or drops.
		if (visited.contains(p_lhs) || visited.contains(p_rhs))
		{
			return;
		}

		if (null == p_lhs)
		{
			DiffCreate diffCreate = null;
			EObject parent = p_rhs.eContainer();
			// The containment service's parent can differ from EMF's eContainer; the two are
			// compared after the create has been recorded.
			EObject cascadeParent = CS.getContainer(p_rhs);
			PKey key = getPKeyProvider().identify(p_rhs);
			PKey parentKey = null;
			EReference parentReference = null;
			Collection children = CS.getContainedElements(p_rhs);

			try
			{
				// If the lookup throws, the failure goes to Debug.fail; should that return,
				// parentReference stays null and the ordering step below is skipped.
				parentReference = (EReference) CS.getContainmentFeature(p_rhs);
			}
			catch (Throwable e)
			{
				Debug.fail("I can't get the parent's feature: " + e); //$NON-NLS-1$
			}

			// For a tablespace, the buffer pool's key and the pool's TableSpaces feature replace
			// the parent key and feature found through containment.
			if (p_rhs instanceof LUWTableSpace)
			{
				// a tablespace is created under its buffer pool
				LUWTableSpace tbsp = (LUWTableSpace) p_rhs;
				LUWBufferPool pool = tbsp.getBufferPool();
				parentKey = getPKeyProvider().identify(pool);
				tbsp.setBufferPool(pool);
				parentReference = LUWPackage.eINSTANCE.getLUWBufferPool_TableSpaces();
			}
			else
			{
				// Every other object takes its parent key from DeltaImpl.
				parentKey = DeltaImpl.getParentPKey(p_rhs);
			}
			diffCreate = new DiffCreate(p_rhs, key, parentKey, parentReference);

			List rhsList = new ArrayList();
			rhsList.add(p_rhs);
			
			// The create is ordered only when isCompareOrdered accepts the reference, which
			// requires a Column; its position is the index in the EMF container's list, so the
			// third column of a table gets position 2.
			if (parentReference != null
					&& isCompareOrdered(parentReference, null, rhsList))
			{
				diffCreate.setOrdered(true);
				int pos = ((EList)parent.eGet(parentReference)).indexOf(p_rhs);
				// indexOf gives -1 when the object is not in that list, and then no position is
				// set.
				if (pos != -1 )
					diffCreate.setPosition(pos);
			}


			// Add the create only if a parent key was found
			if (diffCreate.getParentKey() != null)
			{
				// A create without a parent key is not recorded, but the reference alters below
				// are still added for the object.
				getDifferences().add(diffCreate);
			}

			// References are not walked for value expressions and data types.
			boolean pkeyValue = key instanceof SQLValueExpressionPKey;
			boolean pkeyDataType =  key instanceof SQLDataTypePKey;
			// handle one-to-many references and populate the diff
			if (!(pkeyValue || pkeyDataType))
			{
				// All references of the new object are visited, inherited ones included.
				Iterator i = p_rhs.eClass().getEAllReferences().iterator();
				while (i.hasNext())
				{
					EReference r = (EReference) i.next();
					// For a many-valued reference, the keys of every target that is not a child
					// are gathered into one alter; children get creates of their own.
					if (r.isMany())
					{
						List l = new ArrayList();
						for (Iterator j = ((Collection) p_rhs.eGet(r)).iterator(); j
								.hasNext();)
						{
							EObject child = (EObject) j.next();
							if (!children.contains(child)) // alter reference to
															// create if not a
															// child
							{

								PKey rkey = getPKeyProvider().identify(child);
								l.add(rkey);
							}
						}
						// An empty key list gives no delta.
						if (l.size() > 0)
							getDifferences().add(
									new DiffAlterReference(key, r, l));
					}
					else
					// one-to-one references
					{
						// For a single-valued reference, a null target or a target that is a child
						// gives no delta.
						EObject t = (EObject) p_rhs.eGet(r);
						if (t != null && !children.contains(t)) // alter
																// reference to
																// create if not
																// a child
						{

							PKey rkey = getPKeyProvider().identify(t);
							getDifferences().add(
									new DiffAlterReference(key, r, rkey));
						}
					}
				}
			}
			if (parent != null && parent != cascadeParent)
			{
				EReference r = p_rhs.eContainmentFeature();

				// The direct container differs from the cascade parent,
				// so the object is added to it with a separate alter.
				parentKey = getPKeyProvider().identify(parent);
				getDifferences().add(
						new DiffAlterAddReference(key, r, parentKey));
			}
		}
		else if (null == p_rhs)
		{
			// A drop carries only the source object's key.
			getDifferences().add(new DiffDrop(getPKeyProvider().identify(p_lhs)));
		}
	}

	/*
	 * @see
	 * com.ibm.dbtools.cme.sql.internal.util.CompareEquals#pkeyUnsupportedHook
	 * (boolean, org.eclipse.emf.ecore.EObject)
	 */
	protected void pkeyUnsupportedHook(boolean p_isLHS,
			org.eclipse.emf.ecore.EObject p_eobj)
	{
	}

	/*
	 * @see
	 * com.ibm.dbtools.cme.sql.internal.util.CompareEquals#referenceNotEqualHook
	 * (boolean,org.eclipse.emf.ecore.EObject,
	 * org.eclipse.emf.ecore.EReference, java.lang.Object)
	 */
	protected void referenceNotEqualHook(boolean p_isLHS,
			org.eclipse.emf.ecore.EObject p_eobj,
			org.eclipse.emf.ecore.EReference p_reference, Object p_val)
	{
		// Only a value reported for the right side is used; a report for the left side leaves
		// right as null.
		Object right = null;
		if (p_isLHS == false)
			right = p_val;
		// container references without a right-hand value are skipped
		if (p_reference.isContainer() && right == null)
		{
			return;
		}
		// The delta stores the target's PKey, not the object itself.
		PKey targetPKey = getPKeyProvider().identify((EObject) right);
		right = targetPKey;
		getDifferences().add(new DiffAlterReference(getPKeyProvider().identify(p_eobj), p_reference, right));

	}

	/**
	 * Two objects are equal when they are identical, or when they are both non-null, share the
	 * same EClass, and match in attributes and references.
	 */
	protected boolean equalSingleObject(org.eclipse.emf.ecore.EObject p_lhs,
			org.eclipse.emf.ecore.EObject p_rhs)
	{

		if (p_lhs == p_rhs) // this works for proxies as well since it's
							// identity comparison
			return true;
		if (p_lhs == null || p_rhs == null)
			return false;

		if (p_lhs.eClass() != p_rhs.eClass())
			return false;

		// Attributes are compared first, and equalReferences runs whatever their result, so a
		// difference in one kind never skips comparing the other.
		boolean tEquals = equalAttributes(p_lhs, p_rhs);
		if (equalReferences(p_lhs, p_rhs) && tEquals)
			return true;

		return false;
	}

	/*
	 * @see
	 * com.ibm.dbtools.cme.sql.internal.util.CompareEquals#referencesNotEqualHook
	 * (org.eclipse.emf.ecore.EObject, java.util.ArrayList,
	 * org.eclipse.emf.ecore.EObject, java.util.ArrayList,
	 * org.eclipse.emf.ecore.EReference)
	 */
	protected void referencesNotEqualHook(org.eclipse.emf.ecore.EObject p_eLHS,
			java.util.ArrayList p_aLHS,
			org.eclipse.emf.ecore.EObject p_eRHS,
			java.util.ArrayList p_aRHS,
			org.eclipse.emf.ecore.EReference p_reference)
	{
		// The delta lists the target's whole reference list as keys, in target order; the two
		// ArrayList arguments are used only to decide whether order matters.
		EList rhsRefs = (EList) p_eRHS.eGet(p_reference);
		List references = new ArrayList(rhsRefs.size());
		Iterator i = rhsRefs.iterator();
		while (i.hasNext())
		{
			EObject o = (EObject) i.next();
			references.add(getPKeyProvider().identify(o));
		}
		DiffAlterReference diffAlterRef =
			new DiffAlterReference(
			getPKeyProvider().identify(p_eRHS),
			p_reference,
			references);
		// Ordering is set from the compared lists, so only ordered containment lists of columns
		// are treated as order-sensitive.
		diffAlterRef.setOrdered(isCompareOrdered(p_reference,p_aLHS,p_aRHS));
		getDifferences().add(diffAlterRef);
	}
	
	/**
	 * Created on first call and then reused, so every caller shares and can change the same list.
	 */
	public List getDifferences()
	{
		if (m_differences == null) m_differences = new ArrayList();
		return m_differences;
	}
	
	/**
	 * The first element of lhs is checked, or of rhs if lhs is null, empty or starts with null.
	 * The create path passes a null lhs and a one-element rhs, so a new Column under an ordered
	 * containment reference gives true.
	 */
	protected boolean isCompareOrdered(EReference reference,List lhs,List rhs)
	{
		Object candidate = null;
		if (lhs != null && lhs.size() > 0)
			candidate = lhs.get(0);
		if (candidate == null && rhs != null && rhs.size() > 0)
				candidate = rhs.get(0);

		if (reference.isOrdered() && reference.isContainment() && candidate instanceof Column)
		{
			return true;
		}
		return false;
	}

    public static String copyright()
    {
        return "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
                   "5724-X85 " + //$NON-NLS-1$
                   "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
                   "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
                   "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
                   "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$
    }

}
