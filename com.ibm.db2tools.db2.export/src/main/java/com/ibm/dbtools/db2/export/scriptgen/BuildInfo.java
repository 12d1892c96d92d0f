package com.ibm.dbtools.db2.export.scriptgen;

/**
 * Holds build specific information.
 */
public class BuildInfo {

  public static final String copyright = "Licensed Materials -- Property of Sample Holdings\n(c) Copyright Sample Holdings, 2001,2005\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Holdings."; 

}
