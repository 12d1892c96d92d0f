/*
 * Builds the in-memory node for each XML element of a deployment control script, choosing a node
 * class from the element name, the parent's class and tag, and usually the grandparent's class.
 * createDocumentNode is the single entry point: a null parent yields the script's root through the
 * owning editing model, known name and context pairs go to a private builder, and anything
 * unmatched becomes a generic DeploymentScriptElementNode. Apart from the root, each new node is
 * linked to its parent and to the shared editing model passed to the constructor. createAttribute
 * builds attribute objects for an enclosing element.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

/**
 * This factory is used to create objects belonging to the editing model
 * for the dependent change script XML deployment control script files.
 * 
 */
public class DeploymentScriptDocumentNodeFactory {
	/**
	 * Editing model shared by the nodes this factory builds; it also creates the root node, so it
	 * must be non-null before createDocumentNode is called.
	 */
	private DeploymentScriptEditingModel m_model;
	/**
	 * DeploymentScriptEditingModel builds its factory in a field initializer, passing itself, so
	 * the model may not have finished its own constructor yet; the reference is only stored here.
	 */
	public DeploymentScriptDocumentNodeFactory(DeploymentScriptEditingModel model) {
		this.m_model = model;
	}
	/**
	 * Rules are checked top to bottom and the first matching name and parent class wins; if that
	 * rule's nested tag or grandparent check then fails, later rules are not tried and control
	 * drops to the generic element at the end. For example, 'schema' under a 'filter' element
	 * whose parent is a DeploymentScriptObjectNode gives a DeploymentScriptSchemaFltrNode, while
	 * 'schema' under a 'filter' with a null grandparent becomes a plain
	 * DeploymentScriptElementNode named 'schema'.
	 */
	public DeploymentScriptDocumentNode createDocumentNode(String elementName, DeploymentScriptDocumentNode parent) {
		// A null parent means the root element; its name is ignored, and the model creates the
		// base node and records it as its own, replacing any earlier one.
		if (parent == null) {
			return createDeploymentScriptBase(elementName);
		}
	
		// Connection information is specialised only directly under the root base node; anywhere
		// else the name matches no later rule and ends up as a generic element.
		if("connectionInformation".equals(elementName)
			&& parent instanceof DeploymentScriptBaseNode){
			return createConnectionInfo(parent);
		}
	
		// These two names match under any parent, and this is a separate if, so the else-if chain
		// below runs only when the name is neither of them.
		if("changeCommands".equals(elementName) || "undoScripts".equals(elementName)){
			return createCommandsNode(parent);
		}
	
		else if (elementName.equals("filter")&&parent instanceof DeploymentScriptConnInfoNode){
			// Even when every check passes, a 'filter' under connection information gets the same
			// generic node as the fallback at the end.
			if(((DeploymentScriptConnInfoNode)parent).getXMLTagName().equals("connectionInformation")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createElement(elementName,parent);
				}
			}		
		}

		else if (elementName.equals("schema")&&parent instanceof DeploymentScriptElementNode){
			if(((DeploymentScriptElementNode)parent).getXMLTagName().equals("filter")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				// The grandparent test needs the parent to be attached already; a parent without
				// its own parent fails here and the element becomes generic.
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createSchemaFilterNode(parent);
				}
			}		
		}
	
		else if (elementName.equals("databaseElements")&&parent instanceof DeploymentScriptElementNode){
			if(((DeploymentScriptElementNode)parent).getXMLTagName().equals("filter")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createDBObjectsFilterNode(parent);
				}
			}		
		}
		else if("model".equals(elementName) && parent instanceof DeploymentScriptBaseNode){
			// A 'model' element is specialised only directly under the root base node.
			return createDBModels(parent);
		}
	
		else if (elementName.equals("sourceModelFile")&&parent instanceof DeploymentScriptDBModelsNode){
			if(((DeploymentScriptDBModelsNode)parent).getXMLTagName().equals("model")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createDBSourceModels(parent);
				}
			}		
		}
		else if(DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD.equals(elementName) && parent instanceof DeploymentScriptBaseNode){
			return createDataPreservCmdOptions(parent);
		}
	
		else if (elementName.equals(DataPreservationProviderNode.DATA_PROVIDER_KEYWD)&&parent instanceof DataPreservationCommandOptionsNode){
			// The parent must carry the command-options tag as well as be of that class before a
			// provider node is built.
			if(((DataPreservationCommandOptionsNode)parent).getXMLTagName().equals(DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD)){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createDataPreservProviderItem(parent);
				}
			}		
		}
	
		else if (parent instanceof DataPreservationProviderNode && elementName.equals(DataPreservationOptionsItemNode.DATA_OPTION_ITEM_TAG)){
			if(((DataPreservationProviderNode)parent).getXMLTagName().equals(DataPreservationProviderNode.DATA_PROVIDER_KEYWD)){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createDataPreservOptionsItem(parent);
				}
			}		
		}
	
		else if (elementName.equals("changeCommandFile")&&parent instanceof DeploymentScriptCommandsNode){
			// Unlike most branches, this one compares the parent's name rather than its XML tag,
			// so a 'changeCommandFile' is specialised only under a 'changeCommands' node;
			// setChangeCommandNode in the editing model creates that commands parent first and
			// then asks for the file child through this path.
			if(((DeploymentScriptCommandsNode)parent).getName().equals("changeCommands")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createChangeCommands(parent);
				}
			}		
		}
	
		else if (elementName.equals("undoScriptFile")&&parent instanceof DeploymentScriptCommandsNode){
			if(((DeploymentScriptCommandsNode)parent).getName().equals("undoScripts")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createUndoScripts(parent);
				}
			}		
		}
	
		else if (elementName.equals("mpconnectionInformation")&&parent instanceof DeploymentScriptElementNode){
			// 'mpconnectionInformation' is specialised only inside an element named
			// 'mpconnectionInformations'; no rule here builds that container specially, so it
			// arrives as a generic element.
			if(((DeploymentScriptElementNode)parent).getName().equals("mpconnectionInformations")){
				DeploymentScriptDocumentNode grandParent = parent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createMPConnectionInfo(parent);
				}
			}		
		}
		else if("history".equals(elementName) && parent instanceof DeploymentScriptBaseNode){
			return createHistoryParent(parent);
		}
	
		else if ("event".equals(elementName) && parent instanceof DeploymentScriptHistoryParentNode){
			// Cast once so the tag check and the grandparent lookup both use the history parent.
			DeploymentScriptHistoryParentNode lParent = (DeploymentScriptHistoryParentNode)parent;
			if(lParent.getXMLTagName().equals("history")){
				DeploymentScriptDocumentNode grandParent = lParent.getParentNode();
				if(grandParent != null && grandParent instanceof DeploymentScriptObjectNode){
					return createHistoryEvent(parent);
				}
			}		
		}
		else if("pair".equals(elementName) && parent instanceof DeploymentScriptElementNode){
			// Rename pairs need only a parent element named 'renamehelper'; unlike the branches
			// above, there is no grandparent check.
			if(((DeploymentScriptElementNode)parent).getName().equals("renamehelper")){
				return createRenamePair(parent);
			}		
		}
	

		// Fallback for unknown names and for any specialised branch whose nested checks failed.
		return createElement(elementName, parent);
	}
 
	/**
	 * The node gets its parent link, the shared model and the in-the-model flag; where it sits
	 * among the parent's children is decided elsewhere.
	 */
	private DeploymentScriptDocumentNode createDataPreservProviderItem(DeploymentScriptDocumentNode parent) {
		DataPreservationProviderNode node = new DataPreservationProviderNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDocumentNode createDataPreservOptionsItem(DeploymentScriptDocumentNode parent) {
		DataPreservationOptionsItemNode node = new DataPreservationOptionsItemNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDocumentNode createDataPreservCmdOptions(DeploymentScriptDocumentNode parent) {
		DataPreservationCommandOptionsNode node = new DataPreservationCommandOptionsNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDocumentNode createCommandsNode(DeploymentScriptDocumentNode parent){
		DeploymentScriptCommandsNode node = new DeploymentScriptCommandsNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}

	private DeploymentScriptSchemaFltrNode createSchemaFilterNode(DeploymentScriptDocumentNode parent){
		DeploymentScriptSchemaFltrNode node = new DeploymentScriptSchemaFltrNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}

	private DeploymentScriptDBObjectsFltrNode createDBObjectsFilterNode(DeploymentScriptDocumentNode parent){
		DeploymentScriptDBObjectsFltrNode node = new DeploymentScriptDBObjectsFltrNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptMPConnInfoNode createMPConnectionInfo(DeploymentScriptDocumentNode parent){
		DeploymentScriptMPConnInfoNode node = new DeploymentScriptMPConnInfoNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptHistoryEventNode createHistoryEvent(DeploymentScriptDocumentNode parent){
		DeploymentScriptHistoryEventNode node = new DeploymentScriptHistoryEventNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptHistoryParentNode createHistoryParent(DeploymentScriptDocumentNode parent){
		DeploymentScriptHistoryParentNode node = new DeploymentScriptHistoryParentNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDocumentNode createRenamePair(DeploymentScriptDocumentNode parent){
		DeploymentScriptRenamePairNode node = new DeploymentScriptRenamePairNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}

	private DeploymentScriptDocumentNode createUndoScripts(DeploymentScriptDocumentNode parent){
		DeploymentScriptUndoCommandsNode node = new DeploymentScriptUndoCommandsNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptConnInfoNode createConnectionInfo(DeploymentScriptDocumentNode parent){
		DeploymentScriptConnInfoNode node = new DeploymentScriptConnInfoNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDBModelsNode createDBModels(DeploymentScriptDocumentNode parent){
		DeploymentScriptDBModelsNode node = new DeploymentScriptDBModelsNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}
	private DeploymentScriptDBSourceModelNode createDBSourceModels(DeploymentScriptDocumentNode parent){
		DeploymentScriptDBSourceModelNode node = new DeploymentScriptDBSourceModelNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		node.setInTheModel(true);
		return node;
	}

	private DeploymentScriptChgCommandsNode createChangeCommands(DeploymentScriptDocumentNode parent){
		DeploymentScriptChgCommandsNode node = new DeploymentScriptChgCommandsNode();
		node.setParentNode(parent);
		node.setModel(m_model);
		return node;
	}
	/**
	 * The element name becomes the node's XML tag, which write and writeShallow later emit, so
	 * unknown elements are written back under their own names.
	 */
	private DeploymentScriptDocumentNode createElement(String elementName, DeploymentScriptDocumentNode parent) {
			DeploymentScriptElementNode node = new DeploymentScriptElementNode();
			try{
				node.setName(elementName);
				node.setParentNode(parent);
				node.setModel(m_model);
				node.setInTheModel(true);
			}catch(CoreException e){}
				return node;
	}
	
	/**
	 * The enclosing element is set outside the try, so the attribute is attached to it even if
	 * setting the name or value throws.
	 */
	public DeploymentScriptAttribute createAttribute(String name, String elementValue, DeploymentScriptDocumentNode enclosingElement) {
		DeploymentScriptAttribute attribute = new DeploymentScriptAttribute();
		try{
			attribute.setName(name);
			attribute.setValue(elementValue);
		}catch(CoreException e){}
		attribute.setEnclosingElement(enclosingElement);
		return attribute;
	}
	/**
	 * elementName is unused; the model always tags the root 'deploymentScript', marks it in the
	 * model and keeps it as its base node.
	 */
	private DeploymentScriptBaseNode createDeploymentScriptBase(String elementName) {
	return m_model.createDeploymentScriptBase();
 }
 
	
 
	
	public DeploymentScriptAttribute createAttribute(DeploymentScriptElementNode parent) {
		return null;
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	
}
