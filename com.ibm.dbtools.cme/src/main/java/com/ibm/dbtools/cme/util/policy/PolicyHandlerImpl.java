package com.ibm.dbtools.cme.util.policy;

import java.util.HashMap;

/**
 * Simple implementation of interface PolicyHandler
 */
public class PolicyHandlerImpl extends AbstractPolicy implements PolicyHandler {
	
	/** map of policy implementations indexed by policy class */
	protected HashMap m_policies = new HashMap();

	/**
	 * creates a Policy Handler implementation
	 */
	public PolicyHandlerImpl() {
		super();
	}
	
	/**
	 * return a policy implementation of a given interface,
	 * delegating to a registered parent PolicyHandler if none is set here
	 * @see PolicyHandler#getPolicy(Class)
	 */
	public Policy getPolicy( Class p_policy) {
		// Looks up by exact class key only; a policy stored under a subclass or implementing class
		// is not found for its interface.
		Policy policy = (Policy)m_policies.get( p_policy );
		if (policy == null) {
			// A parent handler is itself stored in the map under the PolicyHandler key, so
			// delegation is chained through that entry and recurses until some handler has no
			// parent.
			PolicyHandler handler = (PolicyHandler)m_policies.get(PolicyHandler.class);
			if (handler != null) {
				policy = handler.getPolicy(p_policy);
			}
		}
		return policy;
	}
	
	/**
	 * sets a policy implementation for a given interface
	 * @see PolicyHandler#setPolicy(Class, Policy)
	 */
	public void setPolicy(final Class p_klass, final Policy p_policy) {
		// Passing null clears the entry, which also re-enables delegation to the parent for that
		// key.
		if (p_policy != null) {
			m_policies.put(p_klass, p_policy);
		}
		else {
			m_policies.remove(p_klass);
		}
	}

	/**
	 * convenience method for setting a policy implementation for a given interface
	 * @see PolicyHandler#setPolicy( Policy )
	 */
	public void setPolicy( Policy p_policy ) {
		// Keys by each interface that the policy's class implements (a parent handler so by
		// PolicyHandler), so getPolicy(SomeInterface.class) finds it. Throws NullPointerException
		// on a null policy.
		Class[] interfaces = p_policy.getClass().getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			setPolicy( interfaces[i], p_policy);
		}
	}

	/**
	 * @return copyright and class info
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Fabrikam 5724-X85 " + "\u00A9" + " Copyright Fabrikam Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with Fabrikam Ltd."; //$NON-NLS-1$
	}
} // end of PolicyHandlerImpl class
