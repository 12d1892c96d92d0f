/*
 * Holds the top-level children of a deployment script document tree and manages the typed nodes
 * grouped beneath them. Most add and remove overloads find a container child by its XML tag
 * through getEnclosingElement, then attach or detach the node and fire a structure-changed event;
 * others work directly on this node's own child list. The get methods scan one container's
 * children and collect the nodes of a single type into an array. Before inserting, most add paths
 * bind the child to this node's model and mark it as in the model, and only then notify listeners.
 * The schema version is kept in a field, while the name is stored as an XML attribute.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Relies on inherited tree operations (getChildNodes, addChildNode, removeChildNode, swap,
 * fireStructureChanged) and adds type-aware routing on top of them.
 */
public class DeploymentScriptBaseNode extends DeploymentScriptObjectNode {
	
	public static final long serialVersionUID = 3L;
	/**
	 * Positions for the positional add methods: 0 inserts before the current first child.
	 */
	public static final int FIRST_COMMAND_POSITION = 0;
	/**
	 * Any negative position fails the p_pos >= 0 test in the positional add, so -1 always means
	 * append after the last child.
	 */
	public static final int LAST_COMMAND_POSITION = -1;
	
    /**
     * Key for the name XML attribute read and written by getNameAttribute and setNameAttribute.
     */
    String P_NAME = "name";
    String P_SRC_MODELS_ORDER = "src_models_order";
    /**
     * Property name sent with the property-changed event that swap fires when two change commands
     * trade places.
     */
    String P_CHG_MODELS_ORDER = "chg_cmds_order";
    String P_SCHEMA_VERSION = "schema-version";    
    /**
     * Set only through setSchemaVersion, which stores the value here and does not write any XML
     * attribute.
     */
    private String fSchemaVersion;
 
    /**
     * Appends at the end; the positional overload chooses the container from the node's subtype.
     */
    public void add(DeploymentScriptCommandFileNode chgcmd) throws CoreException {
    	add(chgcmd, LAST_COMMAND_POSITION);
    }    
    
 	/**
 	 * Appends p_child to the direct child whose tag is p_parentTag.
 	 */
 	private void add(DeploymentScriptObjectNode p_child, String p_parentTag) throws CoreException {
        add(p_child, p_parentTag, LAST_COMMAND_POSITION);
    }

    /**
     * The container lookup passes create=false, so the tagged container must already be a direct
     * child before this is called. Out-of-range positions are clamped to an append: with 3
     * children, p_pos 1 inserts at 1, while p_pos 7 or -1 both insert at 3. The model and in-model
     * flag are set before insertion and the event fires last, so listeners see a fully attached
     * child.
     */
    private void add(DeploymentScriptObjectNode p_child, String p_parentTag, int p_pos) throws CoreException {
        DeploymentScriptObjectNode parent = getEnclosingElement(p_parentTag, false);
        p_child.setModel(getDeploymentScriptModel());
        p_child.setInTheModel(true);
        int position = parent.getNumChildren();
        parent.addChildNode(p_child, p_pos >= 0 && p_pos < position ? p_pos : position);
    	fireStructureChanged(p_child, ICMEModelChangedEvent.INSERT);
    }

	/**
	 * Same clamping and event order as the tag-based add, but the caller supplies the parent, so
	 * no lookup is done; getEnclosingElement uses this to append new generic elements.
	 */
	public void add(DeploymentScriptObjectNode p_child, DeploymentScriptObjectNode parent, int p_pos) throws CoreException{
		p_child.setModel(getDeploymentScriptModel());
		p_child.setInTheModel(true);
		
		int position = parent.getNumChildren();
		parent.addChildNode(p_child, p_pos >= 0 && p_pos < position ? p_pos : position);
		fireStructureChanged(p_child, ICMEModelChangedEvent.INSERT);
	}

	/**
	 * These wrappers route each value type to its container: mpconnectionInformations, history,
	 * maskList, ignoreList and renamehelper, each of which must already exist.
	 */
	public void add(DeploymentScriptMPConnInfoNode mpConnInfo) throws CoreException {
        add(mpConnInfo, "mpconnectionInformations");
    }

    public void add(DeploymentScriptHistoryEventNode p_historyEvent) throws CoreException {
        add(p_historyEvent, "history");
    }

    public void add(DeploymentScriptMaskValueNode p_maskValue) throws CoreException {
        add(p_maskValue, "maskList");
    }

    public void add(DeploymentScriptIgnoreValueNode p_ignoreValue) throws CoreException {
        add(p_ignoreValue, "ignoreList");
    }
    
    public void add(DeploymentScriptRenamePairNode p_pair) throws CoreException {
        add(p_pair, "renamehelper");
    }
    
    /**
     * Appended directly under this node rather than under a tagged container.
     */
    public void add(DeploymentScriptDeployFailedNode p_partialUndo) throws CoreException {
		p_partialUndo.setModel(getDeploymentScriptModel());
		p_partialUndo.setInTheModel(true);
		addChildNode(p_partialUndo);
		fireStructureChanged(p_partialUndo, ICMEModelChangedEvent.INSERT);
	}
    
    
    /**
     * Also appended directly under this node; getEnclosingElement uses it for a new undoScripts
     * container.
     */
    public void add (DeploymentScriptCommandsNode p_undo) {
    	p_undo.setModel(getDeploymentScriptModel());
    	p_undo.setInTheModel(true);
		addChildNode(p_undo);
		fireStructureChanged(p_undo, ICMEModelChangedEvent.INSERT);
    }

    /**
     * Inserts into the parent the node already records, which must be a
     * DeploymentScriptModelChangesNode or the cast throws. getChangedObjNode relies on this: the
     * factory is given the modelChanges container as parent, and this call then links the node
     * into it. No model binding or event happens here.
     */
    public void add(DeploymentScriptChangedObjectsNode changedObj) throws CoreException {
    	DeploymentScriptModelChangesNode parentNode = (DeploymentScriptModelChangesNode)changedObj.getParent();
    	parentNode.addChildNode(changedObj);
	}    
    
	/* Inserts at position 5, or at the end if there are fewer children, without
	 * putting the node into the model or firing a structure change.
	 */
    public void addFast(DeploymentScriptChangedObjectsNode changedObj) throws CoreException {
		changedObj.setModel(getDeploymentScriptModel());
		changedObj.setInTheModel(false);
		// Unlike add, the node goes under this node itself, not under the modelChanges container:
		// with 8 children it lands at index 5, with 3 children at index 3.
		int position = getNumChildren();
		addChildNode(changedObj, 5 < position ? 5 : position);
	}
 
    
    /**
     * The subtype picks the container: change commands go to changeCommands, undo commands to
     * undoScripts; for any other subtype the tag stays null and no child's tag equals it.
     */
    public void add (DeploymentScriptCommandFileNode p_node, int p_pos) throws CoreException{
    	String parentTagName = null;
    	if (p_node instanceof DeploymentScriptChgCommandsNode) {
    		parentTagName = "changeCommands";
    	} else if (p_node instanceof DeploymentScriptUndoCommandsNode) {
    		parentTagName = "undoScripts";
    	}
    	add((DeploymentScriptObjectNode) p_node, parentTagName, p_pos);
    }
    
    /* Looks for the node named elementName only amongst the direct children of this node,
     * not amongst all of its descendants.
     */
    public DeploymentScriptObjectNode getEnclosingElement(String elementName, boolean create) {
    	
    	// Stays null when nothing matches; with create=false that null is what the caller gets.
    	DeploymentScriptObjectNode element = null;
    	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		//Iterate over the children not whole tree
    	for (int i = 0; i < children.size(); i++) {
    		DeploymentScriptDocumentNode child = children.get(i);
    		// Only children of the listed node types are compared, and the first one whose tag
    		// equals elementName wins because of the break; a child of any other type is skipped
    		// even if its tag matches.
    		if (child instanceof DeploymentScriptElementNode) {
				if (((DeploymentScriptElementNode) child).getXMLTagName().equals(elementName)) {
					element = (DeploymentScriptElementNode) child;
					break;
				}
			} else if (child instanceof DataPreservationCommandOptionsNode) {
				if (((DataPreservationCommandOptionsNode) child).getXMLTagName().equals(elementName)) {
					element = (DataPreservationCommandOptionsNode) child;
					break;
				}
			} else if (child instanceof DeploymentScriptDBModelsNode) {
				if (((DeploymentScriptDBModelsNode) child).getXMLTagName().equals(elementName)) {
					element = (DeploymentScriptDBModelsNode) child;
					break;
				}
			} else if (child instanceof DeploymentScriptConnInfoNode) {
				if (((DeploymentScriptConnInfoNode) child).getXMLTagName().equals(elementName)) {
					element = (DeploymentScriptConnInfoNode) child;
					break;
				}
			} else if (child instanceof DeploymentScriptCommandsNode) {
				if (((DeploymentScriptCommandsNode) child).getXMLTagName().equals(elementName)) {
					element = (DeploymentScriptCommandsNode) child;
					break;
				}
			} else if (child instanceof DeploymentScriptHistoryParentNode) {
				DeploymentScriptHistoryParentNode history = (DeploymentScriptHistoryParentNode) child;
				if (history.getXMLTagName().equals(elementName)) {
					element = history;
					break;
				}
			}else if (child instanceof DeploymentScriptMaskParentNode) {
				DeploymentScriptMaskParentNode mask = (DeploymentScriptMaskParentNode) child;
				if (mask.getXMLTagName().equals(elementName)) {
					element = mask;
					break;
				}
			}else if (child instanceof DeploymentScriptIgnoreParentNode) {
				DeploymentScriptIgnoreParentNode ignore = (DeploymentScriptIgnoreParentNode) child;
				if (ignore.getXMLTagName().equals(elementName)) {
					element = ignore;
					break;
				}
			} else if (child instanceof DeploymentScriptProcessParentNode) {
				DeploymentScriptProcessParentNode process = (DeploymentScriptProcessParentNode) child;
				if (process.getXMLTagName().equals(elementName)) {
					element = process;
					break;
				}
			} else if (child instanceof DeploymentScriptProcessOptionNode) {
				DeploymentScriptProcessOptionNode option = (DeploymentScriptProcessOptionNode) child;
				if (option.getXMLTagName().equals(elementName)) {
					element = option;
					break;
				}
			} else if (child instanceof DeploymentScriptDeployFailedNode) {
				DeploymentScriptDeployFailedNode option = (DeploymentScriptDeployFailedNode) child;
				if (option.getXMLTagName().equals(elementName)) {
					element = option;
					break;
				}
			} else if (child instanceof DeploymentScriptChangedObjectsNode) {
				DeploymentScriptChangedObjectsNode option = (DeploymentScriptChangedObjectsNode) child;
				if (option.getXMLTagName().equals(elementName)) {
					element = option;
					break;
				}
			} else if (child instanceof DeploymentScriptModelChangesNode) {
				DeploymentScriptModelChangesNode n = (DeploymentScriptModelChangesNode) child;
				if (n.getXMLTagName().equals(elementName)) {
					element = n;
					break;
				}
			}				
		}
    	
    	// Creation happens only when the scan found nothing and create is true. Each known tag
    	// gets its own node type, appended through that type's add; any other tag, for example
    	// renamehelper or changeCommands, gets a generic element node carrying that tag.
    	if (element == null && create) {
       		try {
				if ("history".equals(elementName)) {
					element = new DeploymentScriptHistoryParentNode ();
					add((DeploymentScriptHistoryParentNode) element);
				} else if ("maskList".equals(elementName)) {
					element = new DeploymentScriptMaskParentNode ();
					add((DeploymentScriptMaskParentNode) element);
				} else if ("ignoreList".equals(elementName)) {
					element = new DeploymentScriptIgnoreParentNode ();
					add((DeploymentScriptIgnoreParentNode) element);
				} else if ("process".equals(elementName)) {
					element = new DeploymentScriptProcessParentNode ();
					add((DeploymentScriptProcessParentNode) element);
				} else if ("option".equals(elementName)) {
					element = new DeploymentScriptProcessOptionNode ();
					add((DeploymentScriptProcessOptionNode) element);
				} else if ("deployFailed".equals(elementName)) {
					element = new DeploymentScriptDeployFailedNode ();
					add((DeploymentScriptDeployFailedNode) element);
				} else if ("changedObjects".equals(elementName)) {
					// This add inserts into the node's recorded parent, as in the changed-objects
					// add above.
					element = new DeploymentScriptChangedObjectsNode ();
					add((DeploymentScriptChangedObjectsNode) element);
				} else if ("modelChanges".equals(elementName)) {
					element = new DeploymentScriptModelChangesNode ();
					add((DeploymentScriptModelChangesNode) element);
				} else if ("undoScripts".equals(elementName)) {
					// The same node type serves more than one commands container, so the tag has
					// to be set here; getCommandsNode and later lookups find this container only
					// by that tag.
					element = new DeploymentScriptCommandsNode ();
					((DeploymentScriptCommandsNode)element).setXMLTagName("undoScripts");
					add ((DeploymentScriptCommandsNode) element);
				} else {
					element = new DeploymentScriptElementNode();
					element.setXMLTagName(elementName);
					// Appended with model binding and an insert event through the explicit-parent
					// add.
					add(element, this, LAST_COMMAND_POSITION);
				}
				
				// Also place these elements near the front: at 1 if the first child has the checked tag, else at 0
				if ("changeCommands".equals(elementName)) {
					// The element was just appended at the end, so it is taken out here before
					// being reinserted near the front.
					removeChildNode(element);
					if (children.size() > 0 && children.get(0).getXMLTagName().equals("changeCommands")) { 
						addChildNode(element, 1);
					} else {
						addChildNode(element, 0);
					}
				} 
				// For deployFailed the tag checked at index 0 is errorCommand, not deployFailed,
				// so a leading errorCommand child stays first and the new element goes at index 1.
				if (elementName.equals("deployFailed")){
					removeChildNode(element);
					if (children.size() > 0 && children.get(0).getXMLTagName().equals("errorCommand")) { 
						addChildNode(element, 1);
					} else {
						addChildNode(element, 0);
					}
				}
				// Same move-to-front step for the multiple-provision connection container.
				if(elementName.equals("mpconnectionInformations")){
					removeChildNode(element);
					if (children.size() > 0 && children.get(0).getXMLTagName().equals("mpconnectionInformations")) { 
						addChildNode(element, 1);
					} else {
						addChildNode(element, 0);
					}
				}
				// Same move-to-front step for the history container.
				if(elementName.equals("history")){
					removeChildNode(element);
					if (children.size() > 0 && children.get(0).getXMLTagName().equals("history")) { 
						addChildNode(element, 1);
					} else {
						addChildNode(element, 0);
					}
				}
				// Same move-to-front step for the rename helper container.
				if(elementName.equals("renamehelper")){
					removeChildNode(element);
					if (children.size() > 0 && children.get(0).getXMLTagName().equals("renamehelper")) { 
						addChildNode(element, 1);
					} else {
						addChildNode(element, 0);
					}
				}
				
			} catch (CoreException e) {
				// The failure is logged, not rethrown; element was assigned before the add ran, so
				// the caller still receives the new node even when attaching it threw.
				ChgMgrUiPlugin.logException(e);
			}
    	}
    	// Null only when no match was found and create was false.
    	return element;
    }
    
    /**
     * Matches on getName rather than getXMLTagName, and has no break, so with several matches the
     * last one is returned; null when none.
     */
    public DeploymentScriptElementNode getMultipleProvisionConnectionInfosParentNode(){
	   	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		DeploymentScriptElementNode mpconnNode= null;
		for(int i = 0 ; i < children.size() ; i++){
			if(children.get(i) instanceof DeploymentScriptElementNode && ((DeploymentScriptElementNode)children.get(i)).getName().equals("mpconnectionInformations")){
				mpconnNode = (DeploymentScriptElementNode)children.get(i);
			}
		}
		return mpconnNode;
    }
    
    /**
     * Same scan as the connection-info lookup: last child named renamehelper, or null.
     */
    public DeploymentScriptElementNode getRenameHelperParentNode(){
	   	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		DeploymentScriptElementNode renameNode= null;
		for(int i = 0 ; i < children.size() ; i++){
			if(children.get(i) instanceof DeploymentScriptElementNode && ((DeploymentScriptElementNode)children.get(i)).getName().equals("renamehelper")){
				renameNode = (DeploymentScriptElementNode)children.get(i);
			}
		}
		return renameNode;
    }
    
    /**
     * Only commands nodes named changeCommands are considered; the last match wins and nothing is
     * created.
     */
    public DeploymentScriptCommandsNode getChangeCommandsParentNode() {
    	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		DeploymentScriptCommandsNode chgcmdNode= null;
		for (int i = 0 ; i < children.size() ; i++) {
			if (children.get(i) instanceof DeploymentScriptCommandsNode && ((DeploymentScriptCommandsNode)children.get(i)).getName().equals("changeCommands")) {
				chgcmdNode = (DeploymentScriptCommandsNode)children.get(i);
			}
		}
		return chgcmdNode;
    }
    
	/**
	 * Matches by node type alone, not by tag; with several such children the last one is returned.
	 */
	public DataPreservationCommandOptionsNode getDataPreservationOptionsParentNode(boolean p_create) throws CoreException {		
		try {
			ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
			DataPreservationCommandOptionsNode cmdOptionsNode = null;
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataPreservationCommandOptionsNode) {
					cmdOptionsNode = (DataPreservationCommandOptionsNode) children.get(i);
				}
			}
			// On creation the node is built by the model's factory with this node as parent,
			// appended with an insert event, and only then given its two default attributes, so
			// listeners are notified before those attributes exist.
			if (cmdOptionsNode == null && p_create) {
				cmdOptionsNode = (DataPreservationCommandOptionsNode) getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode(DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD, this);
				add(cmdOptionsNode);
				cmdOptionsNode.setCleanUpExistingFilesAttr("false"); //$NON-NLS-1$						
				cmdOptionsNode.setDataFileLocationAttr(""); //$NON-NLS-1$
			}
			return cmdOptionsNode;
		} catch (CoreException e) {
			// Any CoreException is logged here and null returned, so callers get null instead of
			// an exception despite the throws clause.
			ChgMgrUiPlugin.log(e);
			return null;
		}
	}

	/**
	 * The provider is matched by its XML tag against providerName inside the
	 * dataPreservationCommandOptions container; the last match wins, and null comes back when
	 * either the container or the provider is absent.
	 */
	public DataPreservationProviderNode getDataPresrvProviderNode(String providerName, boolean p_create) throws CoreException {
    	DataPreservationProviderNode node = null;
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("dataPreservationCommandOptions", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataPreservationProviderNode && ((DataPreservationProviderNode)children.get(i)).getXMLTagName().equals(providerName)) {
					node = (DataPreservationProviderNode) children.get(i);
				} 					
			}
    	}	
    	return node;
    }
    
    /**
     * Creates the undoScripts container if it is missing, so this returns null only if that
     * creation failed.
     */
    public DeploymentScriptCommandsNode getUndoScriptParentNode() {
    	return (DeploymentScriptCommandsNode) getEnclosingElement ("undoScripts", true);
    }
    
    /**
     * Does not create the container; without one the result is an empty array, never null.
     */
    public DeploymentScriptChgCommandsNode[] getChangeCommands () {
    	ArrayList result = new ArrayList();
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("changeCommands", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DeploymentScriptChgCommandsNode) {
					result.add(children.get(i));
				}
			}
    	}
    	return (DeploymentScriptChgCommandsNode[]) result.toArray(new DeploymentScriptChgCommandsNode[result.size()]);
    }
    
    /**
     * Two lookups without creation: connectionInformation under this node, then filter under that.
     * Either missing gives an empty array. The connectionInformation child must be a
     * DeploymentScriptConnInfoNode for the cast to hold.
     */
    public DeploymentScriptDBObjectsFltrNode[] getConnectionDBObjectsFilters () {
    	ArrayList result = new ArrayList();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
	    	if (filterNode != null) {
				ArrayList<DeploymentScriptDocumentNode> children = filterNode.getChildNodes();		
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DeploymentScriptDBObjectsFltrNode) {
						result.add(children.get(i));
					} 
				}
	    	}
    	}
    	return (DeploymentScriptDBObjectsFltrNode[]) result.toArray(new DeploymentScriptDBObjectsFltrNode[result.size()]);
    }
    
	/**
	 * Replaces all database-object filters: each existing one is removed with its own event, then
	 * one node is created per string. For example, with three existing filters and input
	 * {"A","B"}, three remove events fire, then two insert events. An empty array only clears; if
	 * either container is missing, nothing is removed or created.
	 */
	public void setConnectionDBObjectsFilters(String[] p_dbObjectTypes) throws CoreException {
    	DeploymentScriptDBObjectsFltrNode[] nodes = getConnectionDBObjectsFilters();
    	if (nodes != null) {
    		for (int i =0; i < nodes.length; i++) {
				remove(nodes[i]);
			}
    	}
    	
    	new ArrayList();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
 	    	if (filterNode != null) {
 	    		for (int i = 0; i < p_dbObjectTypes.length; i++) {
 		    		// Each node is created with the filter container as parent, attached, given
 		    		// its value, and only then announced, so listeners see the value already set.
 		    		DeploymentScriptDBObjectsFltrNode node = (DeploymentScriptDBObjectsFltrNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("databaseElements", filterNode);
 		    		node.setModel(getDeploymentScriptModel());
 		    		node.setInTheModel(true);
 		    		filterNode.addChildNode(node);
 		    		node.setSchemaName(p_dbObjectTypes[i]);
 		    		fireStructureChanged(node, ICMEModelChangedEvent.INSERT);
	    		}
 			}
    	}
    }   
		    
    /**
     * Same two-level lookup as the database-object filters, keeping only schema filter nodes;
     * empty array when either container is missing.
     */
    public DeploymentScriptSchemaFltrNode[] getConnectionSchemaFilters() {
    	ArrayList<DeploymentScriptSchemaFltrNode> result = new ArrayList<DeploymentScriptSchemaFltrNode>();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
	    	if (filterNode != null) {
				ArrayList<DeploymentScriptDocumentNode> children = filterNode.getChildNodes();		
    			if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						Object child = children.get(i);
						if (child instanceof DeploymentScriptSchemaFltrNode) {
							result.add((DeploymentScriptSchemaFltrNode)child);
						} 
					}
    			}
	    	}
	    }
    	return result.toArray(new DeploymentScriptSchemaFltrNode[result.size()]);
    }
    
    /**
     * Same lookup again, keeping only authorization-ID filter nodes.
     */
    public DeploymentScriptAuthIDFltrNode[] getConnectionAuthIDFilters() {
    	ArrayList<DeploymentScriptAuthIDFltrNode> result = new ArrayList<DeploymentScriptAuthIDFltrNode>();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
	    	if (filterNode != null) {
				ArrayList<DeploymentScriptDocumentNode> children = filterNode.getChildNodes();		
				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						Object child = children.get(i);
						if (child instanceof DeploymentScriptAuthIDFltrNode) {
							result.add((DeploymentScriptAuthIDFltrNode)child);
						} 
					}
				}
	    	}
	    }
    	return result.toArray(new DeploymentScriptAuthIDFltrNode[result.size()]);
    }

    /**
     * Replaces the schema filters in the same remove-then-create way; each new node uses the
     * schema tag and one name from p_schemaNames, in array order.
     */
    public void setConnectionSchemaFilters(String[] p_schemaNames) throws CoreException {
        DeploymentScriptSchemaFltrNode[] nodes = getConnectionSchemaFilters();
        if (nodes != null) {
            for (int i= 0; i < nodes.length; i++) {
                remove(nodes[i]);
            }
        }
        
        new ArrayList();
        DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
        if (connNode != null) {
                DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
                if (filterNode != null) {
                    for (int i = 0; i < p_schemaNames.length; i++) {
                        DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("schema", filterNode);
                        node.setModel(getDeploymentScriptModel());
                        node.setInTheModel(true);
                        filterNode.addChildNode(node);
                        node.setSchemaName(p_schemaNames[i]);
                        fireStructureChanged(node, ICMEModelChangedEvent.INSERT);
                    }
                }
        }
    }
    
    /**
     * Replaces the authorization-ID filters in the same way, using the authid tag and
     * setAuthIDName.
     */
    public void setConnectionAuthIDFilters(String[] p_authIDNames) throws CoreException {
        DeploymentScriptAuthIDFltrNode[] nodes = getConnectionAuthIDFilters();
        if (nodes != null) {
            for (int i= 0; i < nodes.length; i++) {
                remove(nodes[i]);
            }
        }
        DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
        if (connNode != null) {
            DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
            if (filterNode != null) {
                for (int i = 0; i < p_authIDNames.length; i++) {
                    DeploymentScriptAuthIDFltrNode node = (DeploymentScriptAuthIDFltrNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("authid", filterNode);
                    node.setModel(getDeploymentScriptModel());
                    node.setInTheModel(true);
                    filterNode.addChildNode(node);
                    node.setAuthIDName(p_authIDNames[i]);
                    fireStructureChanged(node, ICMEModelChangedEvent.INSERT);
                }
            }
        }
    }
    
    /**
     * Declared as Object[], but the array built is typed as undo-command nodes, so callers may
     * cast it; empty when there is no undoScripts container.
     */
    public Object[] getUndoScripts () {
    	ArrayList result = new ArrayList();
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("undoScripts", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DeploymentScriptUndoCommandsNode) {
					result.add(children.get(i));
				}
			}
    	}
    	return result.toArray(new DeploymentScriptUndoCommandsNode[result.size()]);
    }
	
	/**
	 * The parent lookup uses the same options element that
	 * getDataPresrvProviderNode uses.
	 */
	public Object[] getDataPreservationProvidersNode () {
    	// Empty array, not null, when the options container is absent or holds no providers.
    	ArrayList result = new ArrayList();
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("dataPreservationCommandOptions", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataPreservationProviderNode) {
					result.add(children.get(i));
				}
			}
    	}
    	return  (DataPreservationProviderNode[])result.toArray(new DataPreservationProviderNode[result.size()]);
    }
		
	/**
	 * Looks up a commands container by tag without creating it; null if absent, and the cast
	 * requires that the tagged child be a commands node.
	 */
	public DeploymentScriptCommandsNode getCommandsNode(String cmds_tag) {
		DeploymentScriptDocumentNode node = getEnclosingElement (cmds_tag, false);
		return (DeploymentScriptCommandsNode) node;
	}
	
	/**
	 * These wrappers remove a node from its tagged container; see the private remove for what
	 * happens when that container is missing.
	 */
	public void remove (DeploymentScriptUndoCommandsNode undoScr) throws CoreException {
		remove (undoScr, "undoScripts");
	}
	
    public void remove(DeploymentScriptHistoryEventNode historyEvent) throws CoreException {
        remove(historyEvent, "history");
    }

    public void remove(DeploymentScriptMaskValueNode maskValue) throws CoreException {
        remove(maskValue, "maskList");
    }

    public void remove(DeploymentScriptIgnoreValueNode ignoreValue) throws CoreException {
        remove(ignoreValue, "ignoreList");
    }
    
    public void remove(DeploymentScriptRenamePairNode renamePair) throws CoreException {
        remove(renamePair, "renamehelper");
    }
    
    public void remove(DeploymentScriptDeployFailedNode partialUndoPair) throws CoreException {
        remove(partialUndoPair, "deployFailed");
    }
    /**
     * Acts only when modelChanges already exists; unlike the private remove it leaves the node's
     * in-model flag unchanged.
     */
    public void remove(DeploymentScriptChangedObjectsNode changedObject) throws CoreException {
    	DeploymentScriptModelChangesNode mdlChangesNode = (DeploymentScriptModelChangesNode)getEnclosingElement("modelChanges", false);
    	if (mdlChangesNode != null) {
    		mdlChangesNode.removeChildNode(changedObject);
            fireStructureChanged(changedObject, ICMEModelChangedEvent.REMOVE);
    	}    	
	}
    
    /**
     * A null tag makes the private remove detach the node from this node directly.
     */
    public void removeMultipleProvisionConnectionInfoNode(DeploymentScriptElementNode mpNode) throws CoreException{
    	remove(mpNode, null);
    }
        
    /**
     * The container lookup passes create=true, so removing from a missing container first creates
     * an empty one. Whether or not the node was found, it is marked out of the model and a remove
     * event is fired.
     */
    private void remove(DeploymentScriptObjectNode p_child, String p_parentTagName) {
    	if (p_parentTagName != null) {
            DeploymentScriptObjectNode parent = getEnclosingElement(p_parentTagName, true);
            parent.removeChildNode(p_child);
    	} else {
    		removeChildNode(p_child);
    	}
        p_child.setInTheModel(false);
        fireStructureChanged(p_child, ICMEModelChangedEvent.REMOVE);
    }
	
	public void remove(DeploymentScriptProcessParentNode historyEvent) throws CoreException {
        remove(historyEvent, "process");
    }

    public void remove(DeploymentScriptProcessOptionNode historyEvent) throws CoreException {
        remove(historyEvent, "option");
    }
    
    /**
     * Compares by calling equals on each child's managed-by value, so each change command needs a
     * non-null value; the result is in document order.
     */
    public Object[] getChangeCommandsManagedBy (String managedBy) {
    	ArrayList result = new ArrayList();
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("changeCommands", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DeploymentScriptChgCommandsNode &&
						((DeploymentScriptChgCommandsNode)children.get(i)).getCmdManagedBy().equals(managedBy)) {
					result.add(children.get(i));
				}
			}
    	}
    	return result.toArray(new DeploymentScriptChgCommandsNode[result.size()]);
    }
    
    /**
     * Calls equals on managedBy, so a child with a null managed-by value is simply skipped, but
     * managedBy itself must not be null.
     */
    public Object[] getUndoScriptsManagedBy (String managedBy) {
    	ArrayList result = new ArrayList();
		DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("undoScripts", false);
    	if (parentNode != null) {
			ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();	
			for (int i = 0; children != null && i < children.size(); i++) {
				if (children.get(i) instanceof DeploymentScriptUndoCommandsNode &&
						managedBy.equals(((DeploymentScriptUndoCommandsNode)children.get(i)).getCmdManagedBy())) {
					result.add(children.get(i));
				}
			}
    	}
    	return result.toArray(new DeploymentScriptUndoCommandsNode[result.size()]);
    }

    public void remove(DeploymentScriptMPConnInfoNode mpNode) throws CoreException {
		remove(mpNode, "mpconnectionInformations");
    }

    /**
     * Removing from changeCommands creates that container first if it is missing.
     */
    public void remove(DeploymentScriptChgCommandsNode chgcmd) throws CoreException {
		remove (chgcmd, "changeCommands");
	}
    
    /**
     * Detached from this node directly, since the options node is not under a tagged container.
     */
    public void remove(DataPreservationCommandOptionsNode node) {
    	remove(node, null);
    }	
    
    /**
     * Acts only if both connectionInformation and its filter child exist; otherwise nothing is
     * removed and no event fires.
     */
    public void remove(DeploymentScriptSchemaFltrNode p_node) throws CoreException {
    	new ArrayList();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
	    	if (filterNode != null) {
	    		filterNode.removeChildNode(p_node);
	    		p_node.setInTheModel(false);
	            fireStructureChanged(p_node, ICMEModelChangedEvent.REMOVE);	    		
			}
    	}
    }			
    
    /**
     * Same two-level lookup and conditions as the schema filter removal.
     */
    public void remove(DeploymentScriptAuthIDFltrNode p_node) throws CoreException {
        DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
        if (connNode != null) {
            DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
            if (filterNode != null) {
                filterNode.removeChildNode(p_node);
                p_node.setInTheModel(false);
                fireStructureChanged(p_node, ICMEModelChangedEvent.REMOVE);           
            }
        }
    }      
    
    /**
     * Same two-level lookup and conditions as the schema filter removal.
     */
    public void remove(DeploymentScriptDBObjectsFltrNode p_node) throws CoreException {
    	new ArrayList();
    	DeploymentScriptConnInfoNode connNode = (DeploymentScriptConnInfoNode)getEnclosingElement ("connectionInformation", false);
    	if (connNode != null) {
    		DeploymentScriptDocumentNode filterNode = connNode.getEnclosingElement("filter", false);
	    	if (filterNode != null) {
	    		filterNode.removeChildNode(p_node);
	    		p_node.setInTheModel(false);
	            fireStructureChanged(p_node, ICMEModelChangedEvent.REMOVE);
			}
    	}
    }    
	 
	/**
	 * All four source kinds go to the model container, which must already exist because the
	 * tag-based add does not create it.
	 */
	public void add(DeploymentScriptDBSourceModelNode srcModel) throws CoreException {
	        add(srcModel, "model");
	}	
	
	 public void add(DeploymentScriptDBSourceScriptNode p_source) throws CoreException {
	        add(p_source, "model");
	    }
	
	 
	 public void add(DeploymentScriptDBSourceDSNode p_source) throws CoreException {
	        add(p_source, "model");
	    }	
	 
	 public void add(DeploymentScriptDBSourceConnectionlNode p_source) throws CoreException {
	        add(p_source, "model");
	    }
	 /**
	  * Collects the four source kinds in document order; an empty array results when the model
	  * container is missing.
	  */
	 public DeploymentScriptObjectNode[] getSources () {
	    	ArrayList<DeploymentScriptObjectNode> result = new ArrayList<DeploymentScriptObjectNode>();
			DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode) getEnclosingElement ("model", false);
	    	if (parentNode != null) {
				ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();		
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DeploymentScriptDBSourceModelNode) {
						result.add((DeploymentScriptDBSourceModelNode)children.get(i));
					} else if (children.get(i) instanceof DeploymentScriptDBSourceConnectionlNode) {
						result.add((DeploymentScriptDBSourceConnectionlNode)children.get(i));
					} else if (children.get(i) instanceof DeploymentScriptDBSourceDSNode) {
						result.add((DeploymentScriptDBSourceDSNode)children.get(i));
					} else if (children.get(i) instanceof DeploymentScriptDBSourceScriptNode) {
						result.add((DeploymentScriptDBSourceScriptNode)children.get(i));
					}
					
				}
	    	}
	    	return result.toArray(new DeploymentScriptObjectNode[result.size()]);
	    }
	/**
	 * These removals create the model container if it is missing, through the private remove.
	 */
	public void remove(DeploymentScriptDBSourceModelNode srcModel) throws CoreException {
	        remove(srcModel, "model");
	 }
	 
	 public void remove(DeploymentScriptDBSourceConnectionlNode srcModel) throws CoreException {
	        remove(srcModel, "model");
	 }
	 
	 public void remove(DeploymentScriptDBSourceDSNode srcModel) throws CoreException {
	        remove(srcModel, "model");
	 }
	 
	 public void remove(DeploymentScriptDBSourceScriptNode srcModel) throws CoreException {
	        remove(srcModel, "model");
	 }
	 
	/**
	 * After the inherited swap, a property-changed event carries the change-order key and both
	 * nodes; the other swap overloads fire no event here.
	 */
	public void swap(DeploymentScriptChgCommandsNode chg1, DeploymentScriptChgCommandsNode chg2) throws CoreException {
		swap((DeploymentScriptDocumentNode)chg1, (DeploymentScriptDocumentNode)chg2);		
		firePropertyChanged(this, P_CHG_MODELS_ORDER, chg1, chg2);
	}
	
	public void updateExportDataFileLoc(String cmds_tag, String expDataFileLocation) {
		// The commands container for cmds_tag must exist, since the lookup does not create it
		// before the attribute is set.
		DeploymentScriptCommandsNode node = (DeploymentScriptCommandsNode) getEnclosingElement (cmds_tag, false);
		node.setXMLAttribute("export_datafile_loc", expDataFileLocation);
	}

	/**
	 * Appended directly under this node with model binding and an insert event.
	 */
	public void add(DeploymentScriptDBModelsNode dbmodel) throws CoreException {
		dbmodel.setModel(getDeploymentScriptModel());
		dbmodel.setInTheModel(true);
		addChildNode(dbmodel);
		fireStructureChanged(dbmodel, ICMEModelChangedEvent.INSERT);
	}

    /**
     * Matches by type only; with more than one models node the last one is returned.
     */
    public DeploymentScriptDBModelsNode getDBModel() {
    	
    	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
    	DeploymentScriptDBModelsNode mdlNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DeploymentScriptDBModelsNode) {
	    		mdlNode = (DeploymentScriptDBModelsNode)children.get(i);
			}
		}
		return mdlNode;
    }        
    
	public void remove(DeploymentScriptDBModelsNode dbmodel) throws CoreException {
		// A null argument fails this instanceof test, so nothing is removed and no event fires.
		if (dbmodel instanceof DeploymentScriptDocumentNode) {
			remove(dbmodel, null);
		}
	}
	 
	/**
	 * Reorders two models nodes through the inherited swap.
	 */
	public void swap(DeploymentScriptDBModelsNode m1, DeploymentScriptDBModelsNode m2) throws CoreException {
		swap((DeploymentScriptDocumentNode)m1, (DeploymentScriptDocumentNode)m2);		
	}
	 
	public void add(DeploymentScriptConnInfoNode connInfo) throws CoreException {
		connInfo.setModel(getDeploymentScriptModel());
		connInfo.setInTheModel(true);
		addChildNode(connInfo);
		fireStructureChanged(connInfo, ICMEModelChangedEvent.INSERT);
	}
		
	public void add(DeploymentScriptHistoryParentNode p_history) throws CoreException {
		p_history.setModel(getDeploymentScriptModel());
		p_history.setInTheModel(true);
		addChildNode(p_history);
		fireStructureChanged(p_history, ICMEModelChangedEvent.INSERT);
	}
	
	public void add(DeploymentScriptModelChangesNode n) throws CoreException {
		n.setModel(getDeploymentScriptModel());
		n.setInTheModel(true);
		addChildNode(n);
		fireStructureChanged(n, ICMEModelChangedEvent.INSERT);
	}
	
	public void add(DeploymentScriptMaskParentNode p_mask) throws CoreException {
		p_mask.setModel(getDeploymentScriptModel());
		p_mask.setInTheModel(true);
		addChildNode(p_mask);
		fireStructureChanged(p_mask, ICMEModelChangedEvent.INSERT);
	}
	
	public void add(DeploymentScriptIgnoreParentNode p_ignore) throws CoreException {
		p_ignore.setModel(getDeploymentScriptModel());
		p_ignore.setInTheModel(true);
		addChildNode(p_ignore);
		fireStructureChanged(p_ignore, ICMEModelChangedEvent.INSERT);
	}
	
    public void add(DeploymentScriptProcessParentNode p_process) throws CoreException {
		p_process.setModel(getDeploymentScriptModel());
		p_process.setInTheModel(true);
		addChildNode(p_process);
		fireStructureChanged(p_process, ICMEModelChangedEvent.INSERT);
	}
   
    /**
     * Goes into the process container, which must already exist; getProcessParentNode creates it.
     */
    public void add(DeploymentScriptProcessOptionNode p_option) throws CoreException {
        add(p_option, "process");
    }	
    
    /**
     * Goes into the dataPreservationCommandOptions container, found by tag, which must already
     * exist.
     */
    public void add(DataPreservationProviderNode providerXMLNode) throws CoreException {
    	add(providerXMLNode, "dataPreservationCommandOptions");
	}
	 
	/**
	 * Appended directly under this node; getDataPreservationOptionsParentNode uses this when it
	 * creates the options node.
	 */
	public void add(DataPreservationCommandOptionsNode dataCmdOptions) {
		dataCmdOptions.setModel(getDeploymentScriptModel());
		dataCmdOptions.setInTheModel(true);
		addChildNode(dataCmdOptions);
		fireStructureChanged(dataCmdOptions, ICMEModelChangedEvent.INSERT);
	}	
	
    /**
     * Returns the first DeploymentScriptConnInfoNode found as direct child.
     * @return DeploymentScriptConnInfoNode
     */
    public DeploymentScriptConnInfoNode getConnectionInfo() {
    	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
		DeploymentScriptConnInfoNode connNode= null;;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DeploymentScriptConnInfoNode) {
				connNode = (DeploymentScriptConnInfoNode)children.get(i);
				break;
			}
		}
		return connNode;		
    }
    
    /**
     * Returns null, not an empty array, when the container is absent or holds no connection-info
     * nodes.
     */
    public DeploymentScriptMPConnInfoNode[] getMultipleProvisionConnectionInfoNodes(){
    	ArrayList result = new ArrayList();
    	DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode)getEnclosingElement("mpconnectionInformations",false);
    	if(parentNode != null){
    		ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();
    		for(int i = 0 ; i < children.size() ; i++){
    			if(children.get(i) instanceof DeploymentScriptMPConnInfoNode){
    				result.add(children.get(i));
    			}
    		}
    	}
    	if (result.size() > 0) {
    		return (DeploymentScriptMPConnInfoNode[])result.toArray(new DeploymentScriptMPConnInfoNode[result.size()]);
    	}
    	return null;
    }
    
    /**
     * Returns null rather than an empty array when no rename pairs are found.
     */
    public DeploymentScriptRenamePairNode[] getRenamePairNodes(){
    	ArrayList result = new ArrayList();
    	DeploymentScriptDocumentNode parentNode = (DeploymentScriptDocumentNode)getEnclosingElement("renamehelper",false);
    	if(parentNode != null){
    		ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();
    		for(int i = 0 ; i < children.size() ; i++){
    			if(children.get(i) instanceof DeploymentScriptRenamePairNode){
    				result.add(children.get(i));
    			}
    		}
    	}
    	if (result.size() > 0) {
    		return (DeploymentScriptRenamePairNode[])result.toArray(new DeploymentScriptRenamePairNode[result.size()]);
    	}
    	return null;
    }
    
    public List<DeploymentScriptDocumentNode> getChangedObjNodes() {
    	// Creates the modelChanges container if missing, then returns the child list that
    	// getChildNodes gives for it.
    	DeploymentScriptDocumentNode parentNode = getEnclosingElement("modelChanges", true);
    	if (parentNode != null) {
    		return parentNode.getChildNodes();
    	}
    	return null;
    	
    }

	public void removeAllChangedObjNodes()  throws CoreException {
		// The container is created if absent, then emptied; this method fires no events itself.
		DeploymentScriptDocumentNode parentNode = getEnclosingElement("modelChanges", true);
    	parentNode.clearChildNodes();
	}
	
    /**
     * Removes only the first deploy-failed child. The loop stops once one is found, so any further
     * ones remain. The event is sent with kind 2.
     */
    public void removeDeployFailedNodes(){
    	// Only this node's direct children are searched; the removed node's in-model flag is left
    	// unchanged.
    	ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
    	DeploymentScriptDeployFailedNode found = null;
    	for(int i = 0 ; found == null && i < children.size() ; i++){
    		if(children.get(i) instanceof DeploymentScriptDeployFailedNode){
    			found = (DeploymentScriptDeployFailedNode)children.get(i);
    			children.remove(i);
    		}
    	}
    	if (found != null) {
            fireStructureChanged(found, ICMEModelChangedEvent.REMOVE);
    	}
    }
    
    public DeploymentScriptDeployFailedNode getDeployFailedNode(boolean p_create) throws CoreException{
     	try{
    		ArrayList<DeploymentScriptDocumentNode> children = getChildNodes();
    		DeploymentScriptDeployFailedNode deployFailedNode = null;
    		for(int i = 0 ; i < children.size() ; i++){
    			if(children.get(i) instanceof DeploymentScriptDeployFailedNode){
    				deployFailedNode = (DeploymentScriptDeployFailedNode)children.get(i);
    			}
    		}
    		// On creation the node is appended with an insert event, then given empty
    		// error-command position and type attributes.
    		if(deployFailedNode == null && p_create){
        		deployFailedNode = (DeploymentScriptDeployFailedNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("deployFailed", this); 
        		add(deployFailedNode);
        		deployFailedNode.setErrorCommandPosition("");
        		deployFailedNode.setErrorCommandtype("");
    		}
    		return deployFailedNode;
    	}catch(CoreException e){
    		// A CoreException is logged and null returned instead of being rethrown.
    		ChgMgrUiPlugin.log(e);
    		return null;    		
    	}
    }
    
	/**
	 * Shortcut for the overload below.
	 */
	public DeploymentScriptChangedObjectsNode getChangedObjNode() throws CoreException {
		return getChangedObjNode(true);
	}

	/**
	 * Each call creates a new changed-objects node rather than returning an existing one. The
	 * factory gets the modelChanges container as parent, created if missing, and the
	 * changed-objects add links the node into that parent; the change type is set to empty
	 * afterwards.
	 */
	public DeploymentScriptChangedObjectsNode getChangedObjNode(boolean inModel) throws CoreException {
		try {
			DeploymentScriptObjectNode parent = getEnclosingElement("modelChanges", true);
			DeploymentScriptChangedObjectsNode newNode = (DeploymentScriptChangedObjectsNode)getDeploymentScriptModel().getDeploymentScriptFactory().createDocumentNode("changedObjects", parent);

			add(newNode);
			newNode.setChangeType("");
			return newNode;

		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
			return null;
		}
	}
    
    /**
     * These getters create their containers on demand, so they return null only if creation
     * failed.
     */
    public DeploymentScriptHistoryParentNode getHistoryParentNode(){
    	return (DeploymentScriptHistoryParentNode)getEnclosingElement("history", true);
    }
    
    public DeploymentScriptMaskParentNode getMaskParentNode(){
    	return (DeploymentScriptMaskParentNode)getEnclosingElement("maskList", true);
    }

	public DeploymentScriptIgnoreParentNode getIgnoreParentNode(){
    	return (DeploymentScriptIgnoreParentNode)getEnclosingElement("ignoreList", true);
    }
    
	/**
	 * Returns null, not an empty array, when the history container has no events.
	 */
	public DeploymentScriptHistoryEventNode[] getHistoryEventNodes() {
    	ArrayList result = new ArrayList();
    	DeploymentScriptDocumentNode parentNode = getHistoryParentNode();
    	if (parentNode != null) {
    		ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();
	    	for (int i = 0; i < children.size(); i++) {
	    		if (children.get(i) instanceof DeploymentScriptHistoryEventNode) {
	    			result.add(children.get(i));
	    		}
	    	}
    	}
    	if (result.size() > 0) {
    		return (DeploymentScriptHistoryEventNode[])result.toArray(new DeploymentScriptHistoryEventNode[result.size()]);
    	}
    	return null;
    }
    
    /**
     * The mask container is created if needed; null is returned when it holds no mask values.
     */
    public DeploymentScriptMaskValueNode[] getMaskValueNodes(){
    	getMaskParentNode();
    	ArrayList result = new ArrayList();
    	DeploymentScriptDocumentNode parentNode = getMaskParentNode();
    	if(parentNode != null){
    		ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();
    		for(int i = 0 ; i < children.size() ; i++){
    			if(children.get(i) instanceof DeploymentScriptMaskValueNode){
    				result.add(children.get(i));
    			}
    		}
    	}
    	if (result.size() > 0) {
    		return (DeploymentScriptMaskValueNode[])result.toArray(new DeploymentScriptMaskValueNode[result.size()]);
    	}
    	return null;
    }

	/**
	 * Returns null when the ignore container has no ignore values.
	 */
	public DeploymentScriptIgnoreValueNode[] getIgnoreValueNodes(){
    	ArrayList result = new ArrayList();
    	DeploymentScriptDocumentNode parentNode = getIgnoreParentNode();
    	if(parentNode != null){
    		ArrayList<DeploymentScriptDocumentNode> children = parentNode.getChildNodes();
    		for(int i = 0 ; i < children.size() ; i++){
    			if(children.get(i) instanceof DeploymentScriptIgnoreValueNode){
    				result.add(children.get(i));
    			}
    		}
    	}
    	if (result.size() > 0) {
    		return (DeploymentScriptIgnoreValueNode[])result.toArray(new DeploymentScriptIgnoreValueNode[result.size()]);
    	}
    	return null;
    }
	public DeploymentScriptProcessParentNode getProcessParentNode(){
    	return (DeploymentScriptProcessParentNode)getEnclosingElement("process", true);
    }
        
    /**
     * A null argument fails the instanceof test, so nothing happens.
     */
    public void remove(DeploymentScriptConnInfoNode connInfo) throws CoreException {
		if (connInfo instanceof DeploymentScriptDocumentNode) {
			remove(connInfo, null);
		}
	}
	 
	/**
	 * Reorders two connection-info nodes through the inherited swap, with no event fired here.
	 */
	public void swap(DeploymentScriptConnInfoNode c1, DeploymentScriptConnInfoNode c2) throws CoreException {
		swap((DeploymentScriptDocumentNode)c1, (DeploymentScriptDocumentNode)c2);		
	}
	
	public String getSchemaVersion() {
		return fSchemaVersion;
	}

    public void setSchemaVersion(String schemaVersion) throws CoreException {
        // Only updates the field; no event is fired and nothing is written to the XML.
        fSchemaVersion = schemaVersion;
    }

    /**
     * @return Returns the name.
     */
    public String getNameAttribute() {
    	// Reads the value stored under the P_NAME key.
    	return getXMLAttributeValue(P_NAME);	 
    }
    
    /**
     * @param name The name to set.
     */
    public void setNameAttribute(String name) throws CoreException {
    	setXMLAttribute(P_NAME, name);
    }

    
	public static String copyright() {
		   return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
