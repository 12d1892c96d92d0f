/*
 * Pairs up two EMF models and records one LuwCompareItemWrapper per visited pair, both in walk
 * order in a list and keyed by PKey in a PKeyMap. The constructor fetches the key provider and
 * containment service from plugin singletons, then runs the inherited walk, which works through
 * the compare, getChildren and getPKeyProvider overrides below; getList and getMap read the
 * results afterwards.
 */
package com.ibm.dbtools.cme.db2.luw;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.sql.internal.util.CompareWalker;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

/*
 * Walks two models and collects a LUW compare item for every matched pair,
 * both as a list and keyed by PKey.
 */
public class LuwComparisonList extends CompareWalker {
	PKeyProvider m_provider = null;
	ContainmentService m_containment = null;
	ArrayList          m_comparisons;
	PKeyMap            m_map = new PKeyMap();
	
	public 
	LuwComparisonList(
			EObject p_lhsModel, EObject p_rhsModel) {
		super();
		m_provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		m_containment = CMESqlPlugin.getDefault().getContainmentService();
		m_comparisons = new ArrayList();
		// Walking runs inside the constructor, so the provider and containment service must
		// already be assigned here, and a finished object already holds all of its results.
		walk(p_lhsModel, p_rhsModel);
	}

//	 @see com.ibm.dbtools.cme.sql.internal.util.CompareWalker#compare(org.eclipse.emf.ecore.EObject, org.eclipse.emf.ecore.EObject)
	protected void compare(EObject p_lhs, EObject p_rhs) {
		if (p_lhs == null && p_rhs == null)
			return;
		
		// The key comes from whichever side exists, left first: an object present only on the
		// right, such as one added in the right model, is keyed by its right-hand instance.
		PKey key = 
			(p_lhs == null) 
				? m_provider.identify(p_rhs)
			: m_provider.identify(p_lhs);
		;			
		LuwCompareItemWrapper wrapper = new LuwCompareItemWrapper(p_lhs, p_rhs);
		m_comparisons.add(wrapper);
		m_map.put(key, wrapper);
	}
	
	// @see com.ibm.dbtools.cme.sql.internal.util.CompareWalker#getChildren(org.eclipse.emf.ecore.EObject)
	protected Collection getChildren(EObject o) {
		// Children come from the containment service, so the walk descends the model's containment
		// tree.
		return m_containment.getAllContainedElements(o);
	}
	
	//	 @see com.ibm.dbtools.cme.sql.internal.util.CompareWalker#getPKeyProvider()
	protected PKeyProvider getPKeyProvider() {
		return m_provider;
	}
	
	// @see com.ibm.dbtools.cme.sql.internal.util.CompareWalker#pkeyUnsupportedHook(boolean, org.eclipse.emf.ecore.EObject)
	protected void pkeyUnsupportedHook(boolean p_isLHS, EObject p_eobj) {
	}

	public List getList() {
		return m_comparisons;
	}
	
	public PKeyMap getMap() {
		return m_map;
	}
	
	protected boolean isIncluded(EObject p_obj) {		
		return true;	
	}
	
	/**
	 * Static method to get the copyright string.
	 * 
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}	
	
}
