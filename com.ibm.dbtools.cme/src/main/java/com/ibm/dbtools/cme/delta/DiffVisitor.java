/*
 * Declares one callback per diff kind. A delta walks its diffs, and each diff's accept method
 * calls the matching visit method. getErrors then returns whatever problems the visitor collected
 * during that walk.
 */
package com.ibm.dbtools.cme.delta;

import java.util.List;

public interface DiffVisitor {

	public void visitAlter(DiffAlter create);
	public void visitCreate(DiffCreate drop);
	public void visitDrop(DiffDrop drop);
	public void visitNumericIncrease(DiffNumericIncrease numericIncrease);
	public void visitAlterReference(DiffAlterReference diffAlterReference);
	public void visitAlterAddReference(DiffAlterAddReference diffAlterAddReference);
	public List getErrors();
	
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software 5724-X85 \ufffd Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	
}
