package com.ibm.dbtools.common.link.constructor;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * Constructs documentation links.
 * 
 */
public interface IDocumentationLinkConstructor {
  
  /**
   * Get the HTML link that points to the overview documentation of the command.
   *   
   * @param command The command whose documentation is sought.
   * @return null if implemented improperly or if the link isn't found, otherwise the full link.
   */
  String getCommandOverviewHTMLLink(Object command);
  
  /**
   * Get the HTML link that points to the syntax documentation of the command.
   *   
   * @param command The command whose documentation is sought.
   * @return null if implemented improperly or if the link isn't found, otherwise the full link.
   */
  String getCommandSyntaxHTMLLink(Object command);
  
  /**
   * Replaces the error codes in an error description with HTML links to their documentation.
   * 
   * @param details the error description
   * @param profile the connection profile the error belongs to
   * @return the error description with HTML links
   */
  String replaceErrorCodesWithHTMLLinksFromErrorDescription(String details, IConnectionProfile profile);
}
