/*
 * Describes an alter diff whose new value is a numeric amount for one feature of the object named
 * by a key. It keeps its own copies of the key and amount besides passing them to the DiffAlter
 * constructor.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EStructuralFeature;

public class DiffNumericIncrease extends DiffAlter {

	private Number m_amount;
	private PKey m_pkey;
	
	public DiffNumericIncrease(PKey pkey, EStructuralFeature feature, Number amount) {
		super(pkey, feature, amount);
		m_amount = amount;
		m_pkey = pkey;
	}

	public Number getAmount() {
		return m_amount;
	}

	public PKey getPkey() {
		return m_pkey;
	}

	/**
	 * Double dispatch: the visitor's visitNumericIncrease receives this diff rather than the
	 * general visitAlter.
	 */
	public void accept(DiffVisitor visitor) {
		visitor.visitNumericIncrease(this);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 \ufffd Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}

	
}
