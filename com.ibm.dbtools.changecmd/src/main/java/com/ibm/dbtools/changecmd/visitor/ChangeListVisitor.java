package com.ibm.dbtools.changecmd.visitor;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * CGE files using the Visitor pattern. This solution allows an additional class
 * of operations to be supported without extensive modifications to the original
 * source code. Visitors are useful when a series of "operations" are required
 * to be executed on a "change package" (a collection of "change commands").
 * 
 *
 */
public interface ChangeListVisitor {

    /**
     * visit
     * @param p_cmd
     * @param p_args
     * @return Object
     */
    public Object visit(ChangeCommand p_cmd, Object p_args);

	/**
	 * Constant fields of an interface are implicitly public static final, so every implementing
	 * visitor inherits this name unless it declares its own.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-L29 \u00EF\u00BF\u00BD Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
}
