package com.ibm.dbtools.db2.export.util;

public class BuildInfo {
    
    /**
     * Fixed notice text exposed as a public constant.
     */
    public final static String copyright = 
    	"Licensed Materials -- Property of Example Vendor\n" + 
		"(c) Copyright Example Vendor, 2001,2005\n" +
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
}
