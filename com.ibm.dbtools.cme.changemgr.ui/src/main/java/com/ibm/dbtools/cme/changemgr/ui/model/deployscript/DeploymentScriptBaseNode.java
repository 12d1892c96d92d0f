/*
 * Keeps the children of a deployment script node in named container elements and reads them back.
 * The containers hold change commands, undo scripts, source models, multiple-provision connection
 * info, data preservation providers, history events and rename pairs. Most add and remove calls
 * find a container by XML tag through getEnclosingElement, attach or detach the node, set its
 * in-model flag and model, and fire a structure-change event so listeners see the edit. Every
 * lookup rescans the inherited direct-child list, so that tree is the shared state; only the
 * schema version is kept in a separate field. A few paths create a missing container on the way,
 * so some getters and removals can change the tree.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

public class DeploymentScriptBaseNode extends DeploymentScriptObjectNode
{
  /**
   * Smallest insertion index accepted by the clamp in the add methods; getEnclosingElement also
   * uses it as the index of the first child.
   */
  public static final int FIRST_COMMAND_POSITION = 0;
  /**
   * Lies outside the accepted range 0..count-1, so any add given this value appends the child
   * after the last existing child.
   */
  public static final int LAST_COMMAND_POSITION = -1;
  /**
   * Key of the XML attribute read and written by getNameAttribute and setNameAttribute.
   */
  String P_NAME="name"; //$NON-NLS-1$
  String P_SRC_MODELS_ORDER = "src_models_order"; //$NON-NLS-1$
  /**
   * Its value is the same property key that swap(DeploymentScriptChgCommandsNode,
   * DeploymentScriptChgCommandsNode) passes to firePropertyChanged.
   */
  String P_CHG_MODELS_ORDER = "chg_cmds_order"; //$NON-NLS-1$
  String P_SCHEMA_VERSION = "schema-version"; //$NON-NLS-1$
  /**
   * Kept only in this Java field; setSchemaVersion does not write it as an XML attribute of the
   * node.
   */
  private String fSchemaVersion;
  
  /**
   * Returns the copyright.
   * 
   * @return String
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }
  
  /**
   * Passes LAST_COMMAND_POSITION to add(node, pos), which picks the container from the node's
   * subtype, so the command goes after every existing entry.
   */
  public void add(DeploymentScriptCommandFileNode chgcmd) throws org.eclipse.core.runtime.CoreException{
    add(chgcmd,LAST_COMMAND_POSITION);
  }
  
  private void add(DeploymentScriptObjectNode p_child, String p_parentTag) throws org.eclipse.core.runtime.CoreException{
    add(p_child, p_parentTag, LAST_COMMAND_POSITION);
  }

  /**
   * The container must already be a direct child, because the lookup runs with create set to
   * false.
   */
  private void add(DeploymentScriptObjectNode p_child, String p_parentTag, int p_pos) throws org.eclipse.core.runtime.CoreException{
    DeploymentScriptObjectNode parent = getEnclosingElement(p_parentTag,false);
    p_child.setModel(getDeploymentScriptModel());
    p_child.setInTheModel(true);
    int position = parent.getNumChildren();
    // Clamp example: with 3 children, p_pos 1 inserts at index 1, while p_pos -1, 3 or 7 appends
    // at index 3.
    parent.addChildNode(p_child,(p_pos >= FIRST_COMMAND_POSITION && p_pos < position) ? p_pos : position);
    // Every insertion in this class fires structure code 1 with the inserted node.
    fireStructureChanged(p_child, 1);
  }
  
  /**
   * Same clamp and event as the private overload, but the caller supplies the parent directly, so
   * no tag lookup or container creation takes place.
   */
  public void add(DeploymentScriptObjectNode p_child, DeploymentScriptObjectNode parent, int p_pos) throws org.eclipse.core.runtime.CoreException{
    p_child.setModel(getDeploymentScriptModel());
    p_child.setInTheModel(true);
    int position = parent.getNumChildren();
    parent.addChildNode(p_child,(p_pos >= FIRST_COMMAND_POSITION && p_pos < position) ? p_pos : position);
    fireStructureChanged(p_child, 1);
  }
  
  public void add(DeploymentScriptMPConnInfoNode mpConnInfo) throws org.eclipse.core.runtime.CoreException{
    add(mpConnInfo, "mpconnectionInformations"); //$NON-NLS-1$
  }
  
  public void add(DeploymentScriptHistoryEventNode p_historyEvent) throws org.eclipse.core.runtime.CoreException{
	  add(p_historyEvent, "history"); //$NON-NLS-1$
  }
  
  public void add(DeploymentScriptRenamePairNode p_pair) throws org.eclipse.core.runtime.CoreException{
      add(p_pair, "renamehelper"); //$NON-NLS-1$
  }

  public void add(DeploymentScriptCommandFileNode p_node, int p_pos) throws org.eclipse.core.runtime.CoreException{
    String parentTagName = null;
    // The subtype picks the container: "changeCommands" for change commands and "undoScripts" for
    // undo commands, with change commands tested first.
    if (p_node instanceof DeploymentScriptChgCommandsNode)
      parentTagName = "changeCommands"; //$NON-NLS-1$
    else if (p_node instanceof DeploymentScriptUndoCommandsNode)
      parentTagName = "undoScripts"; //$NON-NLS-1$
    add((DeploymentScriptObjectNode)p_node,parentTagName,p_pos);
  }
  
  private DeploymentScriptObjectNode getEnclosingElement(String elementName, boolean create)
  {
    DeploymentScriptObjectNode element = null;
    
    // Snapshot taken before any creation; the repositioning below reads its first entry, not the
    // list after the new container is appended.
    DeploymentScriptDocumentNode[] children = getChildNodes();
    for (int i=0; i<children.length; i++) {
      DeploymentScriptDocumentNode child = children[i];
      // Only the six node kinds tested below are compared by tag, and the first match in child
      // order wins because of the break.
      if (child instanceof DeploymentScriptElementNode){
        if ((((DeploymentScriptElementNode)child).getXMLTagName()).equals(elementName)) {
          element = (DeploymentScriptElementNode)child;
          break;
        }
      }
      else if (child instanceof DataPreservationCommandOptionsNode){
        if ((((DataPreservationCommandOptionsNode)child).getXMLTagName()).equals(elementName)) {
          element = (DataPreservationCommandOptionsNode)child;
          break;
        }
      }
      else if (child instanceof DeploymentScriptDBModelsNode){
        if ((((DeploymentScriptDBModelsNode)child).getXMLTagName()).equals(elementName)) {
          element = (DeploymentScriptDBModelsNode)child;
          break;
        }
      }
      else if (child instanceof DeploymentScriptConnInfoNode){
        if ((((DeploymentScriptConnInfoNode)child).getXMLTagName()).equals(elementName)) {
          element = (DeploymentScriptConnInfoNode)child;
          break;
        }
      }
      else if (child instanceof DeploymentScriptCommandsNode){
        if ((((DeploymentScriptCommandsNode)child).getXMLTagName()).equals(elementName)) {
          element = (DeploymentScriptCommandsNode)child;
          break;
        }
      }
      else if (child instanceof DeploymentScriptHistoryParentNode)
      {
        DeploymentScriptHistoryParentNode history = (DeploymentScriptHistoryParentNode)child;
        if (history.getXMLTagName().equals(elementName))
        {
          element = history;
          break;
        }
      }
    }
    // A container is built only when nothing matched and the caller asked for creation.
    if (element == null && create)
    {
      try
      {
        // The history container gets its own node type and is appended through
        // add(DeploymentScriptHistoryParentNode). Any other tag becomes a generic element node
        // appended through add(element, this, LAST_COMMAND_POSITION), and both paths fire an
        // insertion event.
        if ("history".equals(elementName)) //$NON-NLS-1$
        {
          element = new DeploymentScriptHistoryParentNode();
          add((DeploymentScriptHistoryParentNode)element);
        }
        else
        {
          // do the creation 
          element = new DeploymentScriptElementNode();
          element.setXMLTagName(elementName);
          add(element, this, LAST_COMMAND_POSITION);
        }
        // For the five tags tested here, the freshly appended container is taken out and
        // reinserted near the front: at index 1 if the snapshot's first child has the same tag,
        // otherwise at index 0. For example, with children [model, conn], creating "undoScripts"
        // appends it at 2, then moves it to give [undoScripts, model, conn]. Only one of these
        // blocks can match a given name, and other tags stay at the end.
        if(elementName.equals("changeCommands")){ //$NON-NLS-1$
          removeChildNode(element);
          if(children.length > 0 && children[FIRST_COMMAND_POSITION].getXMLTagName().equals("changeCommands")) //$NON-NLS-1$
            addChildNode(element, 1);
          else
            addChildNode(element, FIRST_COMMAND_POSITION);
        }
        if(elementName.equals("undoScripts")){ //$NON-NLS-1$
          removeChildNode(element);
          if(children.length > 0 && children[FIRST_COMMAND_POSITION].getXMLTagName().equals("undoScripts")) //$NON-NLS-1$
            addChildNode(element, 1);
          else
            addChildNode(element, FIRST_COMMAND_POSITION);
        }
        if(elementName.equals("mpconnectionInformations")){ //$NON-NLS-1$
          removeChildNode(element);
          if(children.length > 0 && children[FIRST_COMMAND_POSITION].getXMLTagName().equals("mpconnectionInformations")) //$NON-NLS-1$
            addChildNode(element, 1);
          else
            addChildNode(element, FIRST_COMMAND_POSITION);
        }
        if(elementName.equals("history")) //$NON-NLS-1$
        {
          removeChildNode(element);
          if(children.length > 0 && children[FIRST_COMMAND_POSITION].getXMLTagName().equals("history")) //$NON-NLS-1$
            addChildNode(element, 1);
          else
            addChildNode(element, FIRST_COMMAND_POSITION);
        }
        if (elementName.equals("renamehelper")) //$NON-NLS-1$
        {
          removeChildNode(element);
          if(children.length > 0 && children[FIRST_COMMAND_POSITION].getXMLTagName().equals("renamehelper")) //$NON-NLS-1$
            addChildNode(element, 1);
          else
            addChildNode(element, FIRST_COMMAND_POSITION);
        }
      }
      catch(org.eclipse.core.runtime.CoreException e)
      {
        // The exception is logged and not rethrown; element is already assigned at that point, so
        // it is still returned.
        ChgMgrUiPlugin.logException(e);
      }
    }
    
    return element;
  }
  
  public DeploymentScriptElementNode getMultipleProvisionConnectionInfosParentNode()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptElementNode mpconnNode = null;
    for (int i=0;i<children.length;i++) {
      // Matches by getName rather than by XML tag, and keeps scanning, so the last matching child
      // is returned, or null if none.
      if (children[i] instanceof DeploymentScriptElementNode
          && ((DeploymentScriptElementNode)children[i]).getName().equals("mpconnectionInformations")) //$NON-NLS-1$
       mpconnNode = (DeploymentScriptElementNode)children[i]; 
    }
    return mpconnNode;
  }
  
  public DeploymentScriptElementNode getRenameHelperParentNode()
  {
      DeploymentScriptDocumentNode[] children = this.getChildNodes();
      DeploymentScriptElementNode renameNode = null;
      for (int i=0;i<children.length;i++) {
        if (children[i] instanceof DeploymentScriptElementNode
            && ((DeploymentScriptElementNode)children[i]).getName().equals("renamehelper")) //$NON-NLS-1$
         renameNode = (DeploymentScriptElementNode)children[i]; 
      }
      return renameNode;
  }
  
  public DeploymentScriptCommandsNode getChangeCommandsParentNode()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptCommandsNode chgcmdNode = null;
    for (int i=0;i<children.length;i++) {
      // Last match by getName wins; null when no commands container is a direct child.
      if (children[i] instanceof DeploymentScriptCommandsNode
          && ((DeploymentScriptCommandsNode)children[i]).getName().equals("changeCommands")) //$NON-NLS-1$
        chgcmdNode = (DeploymentScriptCommandsNode)children[i]; 
    }
    return chgcmdNode;
  }
  
  public DataPreservationCommandOptionsNode getDataPreservationOptionsParentNode(boolean p_create)throws org.eclipse.core.runtime.CoreException
  {
    try{
      DeploymentScriptDocumentNode[] children = this.getChildNodes();
      DataPreservationCommandOptionsNode cmdOptionsNode = null; 
      for (int i=0;i<children.length;i++) {
        // Any options node qualifies regardless of tag, and the last one found is kept.
        if (children[i] instanceof DataPreservationCommandOptionsNode)
          cmdOptionsNode = (DataPreservationCommandOptionsNode)children[i]; 
      }
      if(cmdOptionsNode == null && p_create){
        // The factory builds the node from its keyword with this node as parent, then
        // add(DataPreservationCommandOptionsNode) appends it directly under this node and fires an
        // insertion event.
        cmdOptionsNode = (DataPreservationCommandOptionsNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode(DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD,this);
        add(cmdOptionsNode);
        // Concatenating with Boolean.FALSE yields the text "false"; the location starts empty.
        cmdOptionsNode.setCleanUpExistingFilesAttr(""+Boolean.FALSE);
        cmdOptionsNode.setDataFileLocationAttr(""); //$NON-NLS-1$
      }
      return cmdOptionsNode; 
    }
    catch(org.eclipse.core.runtime.CoreException e){
      // A CoreException from the lookup or creation is logged here and the method returns null
      // instead of propagating it.
      ChgMgrUiPlugin.log(e);
    }
    return null;
  }

  public DataPreservationProviderNode getDataPresrvProviderNode(String providerName,boolean p_create)throws org.eclipse.core.runtime.CoreException
  {
    DataPreservationProviderNode node = null;
    // The options container is looked up without creating it. Providers are matched by exact XML
    // tag against providerName, and the last match wins; the result is null if the container or
    // the match is missing.
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("dataPreservationCommandOptions",false); //$NON-NLS-1$
    if (parentNode != null)
    {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++) 
        if (children[i] instanceof DataPreservationProviderNode && 
            ((DataPreservationProviderNode)children[i]).getXMLTagName().equals(providerName))
        node = (DataPreservationProviderNode)children[i]; 
    } 
    return node;
  }
  
  /**
   * The search stops neither at the first match nor early, so the last "undoScripts" child by
   * getName is returned.
   */
  public DeploymentScriptCommandsNode getUndoScriptParentNode()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptCommandsNode chgcmdNode = null;
    for (int i=0;i<children.length;i++) {
      if (children[i] instanceof DeploymentScriptCommandsNode
          && ((DeploymentScriptCommandsNode)children[i]).getName().equals("undoScripts")) //$NON-NLS-1$
        chgcmdNode = (DeploymentScriptCommandsNode)children[i]; 
    }
    return chgcmdNode;
  }
  
  public DeploymentScriptChgCommandsNode[] getChangeCommands()
  {
    java.util.ArrayList result = new java.util.ArrayList();
    // Without a "changeCommands" container the result is an empty array, not null.
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("changeCommands",false); //$NON-NLS-1$
    if (parentNode != null) {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptChgCommandsNode)
          result.add(children[i]);
    }
    return (DeploymentScriptChgCommandsNode[])result.toArray(new DeploymentScriptChgCommandsNode[result.size()]);
  }
  
  public DeploymentScriptDBObjectsFltrNode[] getConnectionDBObjectsFilters(){
    java.util.ArrayList result = new java.util.ArrayList();
    // The cast assumes the child tagged "connectionInformation" is a connection info node.
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      // The filter element is resolved on the connection info node, one level below this node.
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null)
      {
        DeploymentScriptDocumentNode[] children = filterNode.getChildNodes();
        for (int i=0;i<children.length;i++){
          if (children[i] instanceof DeploymentScriptDBObjectsFltrNode)
            result.add(children[i]);
        }
      }
    }
    return (DeploymentScriptDBObjectsFltrNode[])result.toArray(new DeploymentScriptDBObjectsFltrNode[result.size()]);
  }
  
  public void setConnectionDBObjectsFilters(String[] p_dbObjectTypes)throws org.eclipse.core.runtime.CoreException{
    // Existing object-type filters are removed first, each firing a removal event, so the call
    // replaces the set rather than adding to it.
    DeploymentScriptDBObjectsFltrNode[] nodes = getConnectionDBObjectsFilters();
    if (nodes != null)
      for (int i=0;i<nodes.length;i++){
        remove(nodes[i]);
      }
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null){
        // If the connection info or filter element is missing, nothing is added, and the old list
        // was already empty because the getter looks through the same path.
        for(int i=0;i<p_dbObjectTypes.length;i++){
          // Creates one "databaseElements" node per string, in array order. Each node is marked as
          // part of the model before it is appended, gets the string through setSchemaName after
          // insertion, and fires an insertion event.
          DeploymentScriptDBObjectsFltrNode node = (DeploymentScriptDBObjectsFltrNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("databaseElements",filterNode); //$NON-NLS-1$
          node.setModel(getDeploymentScriptModel());
          node.setInTheModel(true);
          filterNode.addChildNode(node);
          node.setSchemaName(p_dbObjectTypes[i]);
          fireStructureChanged(node, 1);
        }
      }
    }
  }
  
  public Object[] getConnectionSchemaFilters(){
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null)
      {
        DeploymentScriptDocumentNode[] children = filterNode.getChildNodes();
        for (int i=0;i<children.length;i++){
          if (children[i] instanceof DeploymentScriptSchemaFltrNode)
            result.add(children[i]);
        }
      }
    }
    // Declared as Object[] but always built as a DeploymentScriptSchemaFltrNode array, possibly
    // empty, which is what lets callers cast the result back.
    return (DeploymentScriptSchemaFltrNode[])result.toArray(new DeploymentScriptSchemaFltrNode[result.size()]);
  }
  
  public void setConnectionSchemaFilters(String[] p_schemaNames)throws org.eclipse.core.runtime.CoreException{
    // This cast succeeds because of the runtime array type built by getConnectionSchemaFilters.
    DeploymentScriptSchemaFltrNode[] nodes = (DeploymentScriptSchemaFltrNode[])getConnectionSchemaFilters();
    if (nodes != null)
      for (int i=0;i<nodes.length;i++){
        remove(nodes[i]);
      }
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null){
        for(int i=0;i<p_schemaNames.length;i++){
          // Same build loop as for object-type filters, but creates "schema" nodes with one node
          // per schema name.
          DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("schema",filterNode); //$NON-NLS-1$
          node.setModel(getDeploymentScriptModel());
          node.setInTheModel(true);
          filterNode.addChildNode(node);
          node.setSchemaName(p_schemaNames[i]);
          fireStructureChanged(node, 1);
        }
      }
    }
  }
  
  /**
   * Performs the same lookup as getUndoScriptParentNode: a getName match on "undoScripts" where
   * the last one found wins.
   */
  public DeploymentScriptCommandsNode getUndoScriptsParentNode()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptCommandsNode undoScrNode = null;
    for (int i=0;i<children.length;i++) {
      if (children[i] instanceof DeploymentScriptCommandsNode
          && ((DeploymentScriptCommandsNode)children[i]).getName().equals("undoScripts")) //$NON-NLS-1$
        undoScrNode = (DeploymentScriptCommandsNode)children[i]; 
    }
    return undoScrNode;
  }
  
  public Object[] getUndoScripts(){
    java.util.ArrayList result = new java.util.ArrayList();
    // Returns an empty array when the "undoScripts" container is absent.
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("undoScripts",false); //$NON-NLS-1$
    if (parentNode != null)
    {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptUndoCommandsNode)
          result.add(children[i]);
    } 
    return (DeploymentScriptUndoCommandsNode[])result.toArray(new DeploymentScriptUndoCommandsNode[result.size()]);
  }
  
  /**
   * Looks up the container by the data preservation options element among this node's direct
   * children, where add(DataPreservationProviderNode) puts the providers.
   */
  public Object[] getDataPreservationProvidersNode()
  {
    java.util.ArrayList result = new java.util.ArrayList();
    // The container is looked up without creating it. Every provider child is collected, with no
    // tag filter, and the result is empty when the container is missing.
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("dataPreservationCommandOptions",false); //$NON-NLS-1$
    if (parentNode != null)
    {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DataPreservationProviderNode)
          result.add(children[i]);
    } 
    return (DataPreservationProviderNode[])result.toArray(new DataPreservationProviderNode[result.size()]);
  }
  
  public DeploymentScriptCommandsNode getCommandsNode(String cmds_tag){
    // Null when no direct child has the tag; a match of another node kind makes the cast throw
    // ClassCastException.
    DeploymentScriptDocumentNode node= getEnclosingElement(cmds_tag,false);
    return (DeploymentScriptCommandsNode)node;
  }
  
  public void remove(DeploymentScriptUndoCommandsNode undoScr)throws org.eclipse.core.runtime.CoreException{
    remove(undoScr,"undoScripts"); //$NON-NLS-1$
  }
  
  public void remove(DeploymentScriptHistoryEventNode historyEvent) throws org.eclipse.core.runtime.CoreException{
      remove(historyEvent, "history"); //$NON-NLS-1$
  }
  
  public void remove(DeploymentScriptRenamePairNode renamePair) throws org.eclipse.core.runtime.CoreException{
      remove(renamePair, "renamehelper"); //$NON-NLS-1$
  }
  
  public void removeMultipleProvisionConnectionInfoNode(DeploymentScriptElementNode mpNode)throws org.eclipse.core.runtime.CoreException{
    // A null tag detaches the node from this node itself rather than from a container.
    remove(mpNode,null);
  }
  
  private void remove(DeploymentScriptObjectNode p_child, String p_parentTagName){
    if (p_parentTagName != null) {
      // Creation is enabled here, so removing from an absent container first builds an empty one,
      // firing its insertion event, before the removal.
      DeploymentScriptObjectNode parent = getEnclosingElement(p_parentTagName,true);
      parent.removeChildNode(p_child);
    }
    else
      removeChildNode(p_child);
    p_child.setInTheModel(false);
    // Every removal in this class fires structure code 2 after the node is marked as no longer in
    // the model.
    fireStructureChanged(p_child,2);
  }
  
  public Object[] getChangeCommandsManagedBy(String managedBy){
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("changeCommands",false); //$NON-NLS-1$
    if (parentNode != null) {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptChgCommandsNode && ((DeploymentScriptChgCommandsNode)children[i]).getCmdManagedBy().equals(managedBy))
          result.add(children[i]);
    }
    return (DeploymentScriptChgCommandsNode[])result.toArray(new DeploymentScriptChgCommandsNode[result.size()]);
  }
  
  public Object[] getUndoScriptsManagedBy(String managedBy){
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("undoScripts",false); //$NON-NLS-1$
    if (parentNode != null) {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptUndoCommandsNode && ((DeploymentScriptUndoCommandsNode)children[i]).getCmdManagedBy().equals(managedBy))
          result.add(children[i]);
    }
    return (DeploymentScriptUndoCommandsNode[])result.toArray(new DeploymentScriptUndoCommandsNode[result.size()]);
  }
  
  public void remove(DeploymentScriptMPConnInfoNode mpNode)throws org.eclipse.core.runtime.CoreException{
    // Connection entries are detached from the "mpconnectionInformations" container, which is
    // created if absent.
    remove(mpNode,"mpconnectionInformations"); //$NON-NLS-1$
  }
  
  public void remove(DeploymentScriptChgCommandsNode chgcmd)throws org.eclipse.core.runtime.CoreException{
    remove(chgcmd,"changeCommands"); //$NON-NLS-1$
  }
  
  public void remove(DataPreservationCommandOptionsNode node){
    // Options nodes hang directly under this node, so no container tag is given.
    remove(node,null);
  }
  
  public void remove(DeploymentScriptSchemaFltrNode p_node)throws org.eclipse.core.runtime.CoreException{
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      // The filter is removed from the connection info's filter element. If either element is
      // missing, nothing is detached and no event fires.
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null)
      {
        filterNode.removeChildNode(p_node);
        p_node.setInTheModel(false);
        fireStructureChanged(p_node,2);
      }
    }
  }
  
  public void remove(DeploymentScriptDBObjectsFltrNode p_node)throws org.eclipse.core.runtime.CoreException{
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement("connectionInformation",false); //$NON-NLS-1$
    if (connNode != null) {
      DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter",false); //$NON-NLS-1$
      if (filterNode != null)
      {
        filterNode.removeChildNode(p_node);
        p_node.setInTheModel(false);
        fireStructureChanged(p_node,2);
      }
    }
  }
  
  public void add(DeploymentScriptDBSourceModelNode srcModel)throws org.eclipse.core.runtime.CoreException{
    // Source models are filed under the "model" container, which must already exist because add by
    // tag looks it up without creating it.
    add(srcModel,"model"); //$NON-NLS-1$
  }
  
  public Object[] getSourceModels(){
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("model",false); //$NON-NLS-1$
    if (parentNode != null) {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptDBSourceModelNode)
          result.add(children[i]);
    }
    return (DeploymentScriptDBSourceModelNode[])result.toArray(new DeploymentScriptDBSourceModelNode[result.size()]);
  }
  
  public void remove(DeploymentScriptDBSourceModelNode srcModel)throws org.eclipse.core.runtime.CoreException{
    remove(srcModel,"model"); //$NON-NLS-1$
  }
  
public void swap(DeploymentScriptChgCommandsNode chg1,DeploymentScriptChgCommandsNode chg2) throws org.eclipse.core.runtime.CoreException {
    swap((DeploymentScriptDocumentNode)chg1,(DeploymentScriptDocumentNode)chg2);
    // Only change-command swaps fire a property event: the order key with both swapped nodes as
    // the two values. The model and connection swaps below fire none.
    firePropertyChanged(this, "chg_cmds_order", chg1,chg2); //$NON-NLS-1$
}
  
  public void updateExportDataFileLoc(String cmds_tag, String expDataFileLocation){
    DeploymentScriptCommandsNode node = (DeploymentScriptCommandsNode)getEnclosingElement(cmds_tag, false);
    // The container must exist, since the lookup does not create it and its result is used without
    // a null check.
    node.setXMLAttribute("export_datafile_loc", expDataFileLocation); //$NON-NLS-1$
  }

  public void add(DeploymentScriptDBModelsNode dbmodel)throws org.eclipse.core.runtime.CoreException{
    dbmodel.setModel(getDeploymentScriptModel());
    dbmodel.setInTheModel(true);
    // Model nodes are appended straight under this node, not into a tag container.
    addChildNode(dbmodel);
    fireStructureChanged(dbmodel, 1);
  }
  
  public DeploymentScriptDBModelsNode getDBModel()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptDBModelsNode mdlNode = null;
    for (int i=0;i<children.length;i++) {
      // Scans all children and returns the last models node, or null.
      if (children[i] instanceof DeploymentScriptDBModelsNode)
        mdlNode = (DeploymentScriptDBModelsNode)children[i]; 
    }
    return mdlNode;
  }
  
  public void remove(DeploymentScriptDBModelsNode dbmodel)throws org.eclipse.core.runtime.CoreException{
    // The instanceof test is false for null, so a null argument is ignored without an event.
    if (dbmodel instanceof DeploymentScriptDocumentNode)
      remove(dbmodel,null);
  }
  
  public void swap(DeploymentScriptDBModelsNode m1,DeploymentScriptDBModelsNode m2) throws org.eclipse.core.runtime.CoreException {
      swap((DeploymentScriptDocumentNode)m1,(DeploymentScriptDocumentNode)m2);
  }
  
  
  public void add(DeploymentScriptConnInfoNode connInfo)throws org.eclipse.core.runtime.CoreException{
    connInfo.setModel(getDeploymentScriptModel());
    connInfo.setInTheModel(true);
    // Connection info is appended directly under this node; getConnectionInfo later returns the
    // first one found.
    addChildNode(connInfo);
    fireStructureChanged(connInfo,1);
  }
  
  public void add(DeploymentScriptHistoryParentNode p_history) throws org.eclipse.core.runtime.CoreException{
	  p_history.setModel(getDeploymentScriptModel());
	  p_history.setInTheModel(true);
	  // Appends the history container without checking for an existing one; getEnclosingElement
	  // calls this when it creates "history" on demand.
	  addChildNode(p_history);
	  fireStructureChanged(p_history,1);
  }
  
  public void add(DataPreservationProviderNode providerXMLNode) throws org.eclipse.core.runtime.CoreException{
    // Providers go under the "dataPreservationCommandOptions" container, which must already exist,
    // for example after getDataPreservationOptionsParentNode(true).
    add(providerXMLNode,"dataPreservationCommandOptions"); //$NON-NLS-1$
  }
  
  public void add(DataPreservationCommandOptionsNode dataCmdOptions){
    dataCmdOptions.setModel(getDeploymentScriptModel());
    dataCmdOptions.setInTheModel(true);
    addChildNode(dataCmdOptions);
    fireStructureChanged(dataCmdOptions,1);
  }
  
  public DeploymentScriptConnInfoNode getConnectionInfo()
  {
    DeploymentScriptDocumentNode[] children = this.getChildNodes();
    DeploymentScriptConnInfoNode connNode = null;
    for (int i=0;i<children.length;i++) {
      // Unlike most lookups here, the first connection info child wins because of the break.
      if (children[i] instanceof DeploymentScriptConnInfoNode){
        connNode = (DeploymentScriptConnInfoNode)children[i]; 
        break;
      }
    }
    return connNode;
  }
  
  public DeploymentScriptMPConnInfoNode[] getMultipleProvisionConnectionInfoNodes(){
    java.util.ArrayList result = new java.util.ArrayList();
    DeploymentScriptDocumentNode parentNode = getEnclosingElement("mpconnectionInformations",false); //$NON-NLS-1$
    if (parentNode != null) {
      DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
      for (int i=0;i<children.length;i++)
        if (children[i] instanceof DeploymentScriptMPConnInfoNode)
          result.add(children[i]);
    }
    // Returns null rather than an empty array when there are no entries, so callers must check for
    // null.
    if (result.size()>0)
      return (DeploymentScriptMPConnInfoNode[])result.toArray(new DeploymentScriptMPConnInfoNode[result.size()]);
    return null;
  }
  
  public DeploymentScriptRenamePairNode[] getRenamePairNodes(){
      java.util.ArrayList result = new java.util.ArrayList();
      DeploymentScriptDocumentNode parentNode = getEnclosingElement("renamehelper",false); //$NON-NLS-1$
      if (parentNode != null) {
        DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
        for (int i=0;i<children.length;i++)
          if (children[i] instanceof DeploymentScriptRenamePairNode)
            result.add(children[i]);
      }
      // Null instead of an empty array when no rename pairs exist or the container is missing.
      if (result.size()>0)
        return (DeploymentScriptRenamePairNode[])result.toArray(new DeploymentScriptRenamePairNode[result.size()]);
      return null;
  }
  
  public DeploymentScriptHistoryParentNode getHistoryParentNode()
  {
	  // Creation is enabled, so this getter adds a history container at the front of the children,
	  // with an insertion event, when none exists.
	  return (DeploymentScriptHistoryParentNode)getEnclosingElement("history",true); //$NON-NLS-1$
  }
  
  public DeploymentScriptHistoryEventNode[] getHistoryEventNodes(){
	  java.util.ArrayList result = new java.util.ArrayList();
	  // Because getHistoryParentNode creates the container, reading history can change the tree.
	  // The method still returns null when the container holds no event nodes.
	  DeploymentScriptDocumentNode parentNode = getHistoryParentNode();
	  if (parentNode != null) {
		  DeploymentScriptDocumentNode[] children = parentNode.getChildNodes();
		  for (int i=0;i<children.length;i++)
			  if (children[i] instanceof DeploymentScriptHistoryEventNode)
				  result.add(children[i]);
	  }
	  if (result.size()>0)
		  return (DeploymentScriptHistoryEventNode[])result.toArray(new DeploymentScriptHistoryEventNode[result.size()]);
	  return null;
  }
  
  public void remove(DeploymentScriptConnInfoNode connInfo)throws org.eclipse.core.runtime.CoreException{
    // A null argument fails the instanceof test and is ignored.
    if (connInfo instanceof DeploymentScriptDocumentNode)
      remove(connInfo,null);
  }
  
  public void swap(DeploymentScriptConnInfoNode c1,DeploymentScriptConnInfoNode c2) throws org.eclipse.core.runtime.CoreException {
      // Delegates to the inherited swap with no property event.
      swap((DeploymentScriptDocumentNode)c1,(DeploymentScriptDocumentNode)c2);
  }
  
  /**
   * Retrieves the schema version for the deployment model
   * 
   * @return the schema version
   */
  public String getSchemaVersion() {
    // Returns whatever setSchemaVersion last stored, or null if it was never called.
    return fSchemaVersion;
  }
  
  /**
   * Sets the schema version of the deployment model.
   * 
   * @param schemaVersion The schema version to set.
   */
  public void setSchemaVersion(String schemaVersion) throws org.eclipse.core.runtime.CoreException {
    fSchemaVersion = schemaVersion;
  }
  
  public String getNameAttribute(){
    // Reads the XML attribute named by P_NAME.
    return getXMLAttributeValue(P_NAME);
  }
  
  public void setNameAttribute(String name) throws org.eclipse.core.runtime.CoreException{
    // Writes the XML attribute named by P_NAME.
    setXMLAttribute(P_NAME,name);
  }
}
