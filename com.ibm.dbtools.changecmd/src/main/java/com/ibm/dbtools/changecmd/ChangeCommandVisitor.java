/*
 * Declares the callback that each command's accept hands itself to, with the caller's data object;
 * composite commands forward accept to their children, so visitors see individual commands.
 */
package com.ibm.dbtools.changecmd;

/**
 * ChangeCommand visitor for visitor pattern implementation
 */
public interface ChangeCommandVisitor
{

    /**
     * As an interface constant, this string is implicitly static and final and visible in every
     * implementing class.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /** Visit method     */
    public void visit(ChangeCommand cc, Object data);
}
