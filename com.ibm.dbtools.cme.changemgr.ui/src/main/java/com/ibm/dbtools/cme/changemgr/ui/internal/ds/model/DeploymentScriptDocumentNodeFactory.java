/*
 * Builds the typed node tree for a deployment-script document, one node per XML element, from the
 * element's tag name and its already built parent. createDocumentNode picks the node class from
 * the tag, the parent's class and, for nested tags, the parent's own tag and whether the
 * grandparent is a DeploymentScriptObjectNode. Any tag not matched becomes a generic
 * DeploymentScriptElementNode. The private builders link the new node to its parent, hand it the
 * editing model the factory holds, and mostly mark it as in the model. Parents must be built
 * before their children, because the choices read the parent chain.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;


public class DeploymentScriptDocumentNodeFactory {

	/**
	 * The editing model shared by every node this factory builds; it also supplies the root node.
	 */
	private final DeploymentScriptEditingModel m_model;
	
	/**
	 * The model is stored unchecked and passed on to each node built later.
	 */
	public DeploymentScriptDocumentNodeFactory(DeploymentScriptEditingModel model) {
		m_model=model;
	}

	/**
	 * Chooses and builds the node for one element. The else-if chain is tried in order, and the
	 * first branch whose tag and parent-type test passes is final: if its inner checks then fail,
	 * no later branch is tried and the call falls through to the generic element at the end.
	 */
	public DeploymentScriptDocumentNode createDocumentNode(String name, DeploymentScriptDocumentNode parent) {
		if (parent==null){
			// With no parent the root is requested from the model, whatever the name.
			return createDeploymentScriptBase(name);
		}else if ("changedObjects".equals(name)){ //$NON-NLS-1$
			// Under the root, changed objects are not hung on the root itself but on its
			// modelChanges element, looked up through getEnclosingElement with true.
			if ( parent instanceof DeploymentScriptBaseNode){
				DeploymentScriptBaseNode deploymentScriptBaseNode = (DeploymentScriptBaseNode)parent;
				DeploymentScriptObjectNode modelChangesArr = deploymentScriptBaseNode.getEnclosingElement("modelChanges", true); //$NON-NLS-1$
				return createChangedObjectNode(modelChangesArr);
				
			}else if ( parent instanceof DeploymentScriptModelChangesNode)
				return createChangedObjectNode(parent);
		}else if ("modelChanges".equals(name)){ //$NON-NLS-1$
			// modelChanges is matched under any non-null parent, not only the root.
			return createModelChangesNode(parent);			
		}else if ("connectionInformation".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			// connectionInformation gets its own node only directly under the root; elsewhere it
			// becomes a generic element.
			return createConnectionInfo(parent);
		}else if ("changeCommands".equals(name) || "undoScripts".equals(name)){  //$NON-NLS-1$    //$NON-NLS-2$
			// Both tags share one node class; the changeCommandFile and undoScriptFile branches
			// below tell the two apart by the parent's getName value.
			return createCommandsNode(parent);			
		}else if ("filter".equals(name)&& parent instanceof DeploymentScriptConnInfoNode){ //$NON-NLS-1$
			// A filter under connection information is built as a plain
			// DeploymentScriptElementNode, the same as the fallback; that class and the filter tag
			// are what the schema, authid and databaseElements branches test for.
			String xmlTagName=((DeploymentScriptConnInfoNode)parent).getXMLTagName();
			if ( "connectionInformation".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				// Grandparent check: the parent must itself sit under a
				// DeploymentScriptObjectNode; the same test repeats in most nested branches below.
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createElement(name, parent);
				}
			}						
		}else if ("schema".equals(name)&& parent instanceof DeploymentScriptElementNode){ //$NON-NLS-1$
			// Example: schema whose parent is a filter element whose own parent is a
			// DeploymentScriptObjectNode yields a DeploymentScriptSchemaFltrNode; if that filter's
			// parent is of another class, the result is a generic element named schema.
			String xmlTagName=((DeploymentScriptElementNode)parent).getXMLTagName();
			if ( "filter".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createSchemaFilterNode(parent);
				}
			}						
		}else if ("authid".equals(name)&& parent instanceof DeploymentScriptElementNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptElementNode)parent).getXMLTagName();
			if ( "filter".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createAuthIDFilterNode(parent);
				}
			}						
		}else if ("databaseElements".equals(name)&& parent instanceof DeploymentScriptElementNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptElementNode)parent).getXMLTagName();
			if ( "filter".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDBObjectsFilterNode(parent);
				}
			}						
		}else if ("model".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			// model under the root becomes the DeploymentScriptDBModelsNode that the four source
			// branches below require as parent.
			return createDBModels(parent);
		}else if ("sourceModelFile".equals(name)&& parent instanceof DeploymentScriptDBModelsNode){ //$NON-NLS-1$
			// Each source branch requires the parent's tag to be model and its grandparent to be a
			// DeploymentScriptObjectNode.
			String xmlTagName=((DeploymentScriptDBModelsNode)parent).getXMLTagName();
			if ( "model".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDBSourceModels(parent);
				}
			}
		}else if ("sourceConnection".equals(name)&& parent instanceof DeploymentScriptDBModelsNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptDBModelsNode)parent).getXMLTagName();
			if ( "model".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDBSourceConnection(parent);
				}
			}
		}else if ("sourceDeplymentScriptFile".equals(name) && parent instanceof DeploymentScriptDBModelsNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptDBModelsNode)parent).getXMLTagName();
			if ( "model".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDBSourceDeploymentScript(parent);
				}
			}
		}else if ("sourceScriptFile".equals(name) && parent instanceof DeploymentScriptDBModelsNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptDBModelsNode)parent).getXMLTagName();
			if ( "model".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDBSourceScript(parent);
				}
			}
		}else if (DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD.equals(name) && parent instanceof DeploymentScriptBaseNode){ 
			// The data-preservation tags form a three-level chain: command options under the root,
			// a provider under command options, and option items under a provider, with each level
			// checking the tag of the node above.
			return createDataPreservCmdOptions(parent);
		}else if (DataPreservationProviderNode.DATA_PROVIDER_KEYWD.equals(name)&& parent instanceof DataPreservationCommandOptionsNode){ 
			String xmlTagName=((DataPreservationCommandOptionsNode)parent).getXMLTagName();
			// This compares against the same constant used to match command options above, so the
			// two stay in step if it changes.
			if (DataPreservationCommandOptionsNode.CMD_OPTNS_KEYWD.equals(xmlTagName))   {
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDataPreservProviderItem(parent);
				}
			}						
		}else if (DataPreservationOptionsItemNode.DATA_OPTION_ITEM_TAG.equals(name)&& parent instanceof DataPreservationProviderNode){ 
			String xmlTagName=((DataPreservationProviderNode)parent).getXMLTagName();
			if ( DataPreservationProviderNode.DATA_PROVIDER_KEYWD.equals(xmlTagName))   {
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createDataPreservOptionsItem(parent);
				}
			}
		}else if ("changeCommandFile".equals(name)&& parent instanceof DeploymentScriptCommandsNode){ //$NON-NLS-1$
			// These two branches read getName rather than getXMLTagName on the commands node.
			String xmlTagName=((DeploymentScriptCommandsNode)parent).getName();
			if ( "changeCommands".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createChangeCommands(parent);
				}
			}
		}else if ("undoScriptFile".equals(name) && parent instanceof DeploymentScriptCommandsNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptCommandsNode)parent).getName();
			if ( "undoScripts".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createUndoScripts(parent);
				}
			}
		}else if (name.equals("mpconnectionInformation")&& parent instanceof DeploymentScriptElementNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptElementNode)parent).getName();
			// The parent must be the generic element named with the plural tag
			// mpconnectionInformations.
			if ( "mpconnectionInformations".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createMPConnectionInfo(parent);
				}
			}
		}else if ("history".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			// history, maskList, ignoreList, process and deployFailed get their own nodes only
			// directly under the root.
			return createHistoryParent(parent);
		}else if ("maskList".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			return createMaskParent(parent);
		}else if ("ignoreList".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			return createIgnoreParent(parent);
		}else if ("process".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			return createProcessParent(parent);
		}else if ("option".equals(name) && parent instanceof DeploymentScriptProcessParentNode){ //$NON-NLS-1$
			// option needs only a process parent; unlike event and values there is no tag or
			// grandparent check.
			return createProcessOption(parent);
		}else if ("event".equals(name)&& parent instanceof DeploymentScriptHistoryParentNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptHistoryParentNode)parent).getXMLTagName();
			if ( "history".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createHistoryEvent(parent);
				}
			}
		}else if ("values".equals(name)&& parent instanceof DeploymentScriptMaskParentNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptMaskParentNode)parent).getXMLTagName();
			if ( "maskList".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createMaskValueNode(parent);
				}
			}
		}else if ("values".equals(name)&& parent instanceof DeploymentScriptIgnoreParentNode){ //$NON-NLS-1$
			String xmlTagName=((DeploymentScriptIgnoreParentNode)parent).getXMLTagName();
			if ( "ignoreList".equals(xmlTagName))   { //$NON-NLS-1$
				DeploymentScriptDocumentNode deploymentScriptDocumentNode = parent.getParentNode();
				if (null != deploymentScriptDocumentNode && deploymentScriptDocumentNode instanceof DeploymentScriptObjectNode){
					return createIgnoreValueNode(parent);
				}
			}
		}else if ("pair".equals(name)&& parent instanceof DeploymentScriptElementNode){ //$NON-NLS-1$
			// A rename pair needs a generic element named renamehelper as parent, with no
			// grandparent check.
			String xmlTagName=((DeploymentScriptElementNode)parent).getName();
			if ( "renamehelper".equals(xmlTagName))   { //$NON-NLS-1$
				return createRenamePair(parent);
			}
		}else if ("deployFailed".equals(name) && parent instanceof DeploymentScriptBaseNode){ //$NON-NLS-1$
			return createPartialUndoDetails(parent);
		}
		
		
		// Fallback for unmatched tags and for matched branches whose inner checks failed, for
		// example changedObjects under a parent of any other class.
		return createElement(name, parent);
	}
	/**
	 * Target parent for changedObjects when that tag arrives directly under a model-changes node.
	 */
	private DeploymentScriptDocumentNode createModelChangesNode(DeploymentScriptDocumentNode parent) {
		DeploymentScriptModelChangesNode modelChangesParent = new DeploymentScriptModelChangesNode();
		modelChangesParent.setParentNode(parent);
		modelChangesParent.setModel(m_model);
		modelChangesParent.setInTheModel(true);
		return modelChangesParent;
	}
	/**
	 * The provider node built here is the parent class the option-item branch checks for.
	 */
	private DeploymentScriptDocumentNode createDataPreservProviderItem(DeploymentScriptDocumentNode parent) {
		DataPreservationProviderNode navigationParent = new DataPreservationProviderNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	/**
	 * Option items are created only under a provider tagged DATA_PROVIDER_KEYWD whose parent is a
	 * DeploymentScriptObjectNode.
	 */
	private DeploymentScriptDocumentNode createDataPreservOptionsItem(DeploymentScriptDocumentNode parent) {
		DataPreservationOptionsItemNode navigationParent = new DataPreservationOptionsItemNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	/**
	 * Parent class the provider branch checks for; it is built only directly under the root.
	 */
	private DeploymentScriptDocumentNode createDataPreservCmdOptions(DeploymentScriptDocumentNode parent) {
		DataPreservationCommandOptionsNode navigationParent = new DataPreservationCommandOptionsNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;

	}
	/**
	 * Used for both changeCommands and undoScripts; no name is set on the node here.
	 */
	private DeploymentScriptDocumentNode createCommandsNode(DeploymentScriptDocumentNode parent) {
		DeploymentScriptCommandsNode navigationParent = new DeploymentScriptCommandsNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptSchemaFltrNode createSchemaFilterNode(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptSchemaFltrNode navigationParent = new DeploymentScriptSchemaFltrNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	
	private DeploymentScriptAuthIDFltrNode createAuthIDFilterNode(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptAuthIDFltrNode navigationParent = new DeploymentScriptAuthIDFltrNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	private DeploymentScriptDBObjectsFltrNode createDBObjectsFilterNode(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBObjectsFltrNode navigationParent = new DeploymentScriptDBObjectsFltrNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	
	private DeploymentScriptMPConnInfoNode  createMPConnectionInfo(DeploymentScriptDocumentNode parent) {
		DeploymentScriptMPConnInfoNode navigationParent = new DeploymentScriptMPConnInfoNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	/**
	 * History events are built only under a history parent whose tag is history.
	 */
	private DeploymentScriptHistoryEventNode createHistoryEvent(DeploymentScriptDocumentNode parent) {
		DeploymentScriptHistoryEventNode navigationParent = new DeploymentScriptHistoryEventNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	private DeploymentScriptMaskValueNode createMaskValueNode(DeploymentScriptDocumentNode parent) {
		DeploymentScriptMaskValueNode navigationParent = new DeploymentScriptMaskValueNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptIgnoreValueNode createIgnoreValueNode(DeploymentScriptDocumentNode parent) {
		DeploymentScriptIgnoreValueNode navigationParent = new DeploymentScriptIgnoreValueNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	/**
	 * The node built here is the parent class the event branch tests for.
	 */
	private DeploymentScriptHistoryParentNode createHistoryParent(DeploymentScriptDocumentNode parent) {
		DeploymentScriptHistoryParentNode navigationParent = new DeploymentScriptHistoryParentNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	/**
	 * Parent for values nodes; the values branch checks this class and the maskList tag.
	 */
	private DeploymentScriptMaskParentNode createMaskParent(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptMaskParentNode navigationParent = new DeploymentScriptMaskParentNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	
	/**
	 * Parent for values nodes that sit under ignoreList.
	 */
	private DeploymentScriptIgnoreParentNode createIgnoreParent(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptIgnoreParentNode navigationParent = new DeploymentScriptIgnoreParentNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	/**
	 * Parent for option nodes, which need no check beyond this class.
	 */
	private DeploymentScriptProcessParentNode createProcessParent(DeploymentScriptDocumentNode parent) {
		DeploymentScriptProcessParentNode navigationParent = new DeploymentScriptProcessParentNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptProcessOptionNode createProcessOption(DeploymentScriptDocumentNode parent) {
		DeploymentScriptProcessOptionNode navigationParent = new DeploymentScriptProcessOptionNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptDocumentNode createRenamePair(DeploymentScriptDocumentNode parent) {
		DeploymentScriptRenamePairNode navigationParent = new DeploymentScriptRenamePairNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	/**
	 * Built for the deployFailed tag under the root.
	 */
	private DeploymentScriptDeployFailedNode createPartialUndoDetails(DeploymentScriptDocumentNode parent) {
		DeploymentScriptDeployFailedNode navigationParent = new DeploymentScriptDeployFailedNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	/**
	 * The parent passed in is either the root's modelChanges element or a model-changes node, so
	 * it is not always the parent given to createDocumentNode.
	 */
	private DeploymentScriptChangedObjectsNode createChangedObjectNode(
			DeploymentScriptDocumentNode modelChangesArr) {
		DeploymentScriptChangedObjectsNode chngObj= new DeploymentScriptChangedObjectsNode();
		chngObj.setParentNode(modelChangesArr);
		chngObj.setModel(m_model);
		chngObj.setInTheModel(true);
		return chngObj;		
	}
	
	/**
	 * Built only for undoScriptFile under a commands node named undoScripts.
	 */
	private DeploymentScriptDocumentNode createUndoScripts(DeploymentScriptDocumentNode parent) {
		DeploymentScriptUndoCommandsNode navigationParent = new DeploymentScriptUndoCommandsNode();		
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		
		return navigationParent;
	}

	/**
	 * Parent class the filter branch tests for.
	 */
	private DeploymentScriptConnInfoNode createConnectionInfo(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptConnInfoNode navigationParent = new DeploymentScriptConnInfoNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	/**
	 * Parent class for the sourceModelFile, sourceConnection, sourceDeplymentScriptFile and
	 * sourceScriptFile branches.
	 */
	private DeploymentScriptDBModelsNode createDBModels(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBModelsNode navigationParent = new DeploymentScriptDBModelsNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptDBSourceModelNode createDBSourceModels(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBSourceModelNode navigationParent = new DeploymentScriptDBSourceModelNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptDBSourceConnectionlNode createDBSourceConnection(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBSourceConnectionlNode navigationParent = new DeploymentScriptDBSourceConnectionlNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptDBSourceDSNode createDBSourceDeploymentScript(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBSourceDSNode navigationParent = new DeploymentScriptDBSourceDSNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}
	private DeploymentScriptDBSourceScriptNode createDBSourceScript(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptDBSourceScriptNode navigationParent = new DeploymentScriptDBSourceScriptNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		navigationParent.setInTheModel(true);
		return navigationParent;
	}

	/**
	 * Built only for changeCommandFile under a commands node named changeCommands.
	 */
	private DeploymentScriptChgCommandsNode createChangeCommands(
			DeploymentScriptDocumentNode parent) {
		DeploymentScriptChgCommandsNode navigationParent = new DeploymentScriptChgCommandsNode();
		navigationParent.setParentNode(parent);
		navigationParent.setModel(m_model);
		return navigationParent;
	}

	/**
	 * Generic node used for the fallback and for filter; unlike the typed builders it records the
	 * tag name. If setName throws CoreException, the later setters are skipped and a node without
	 * parent or model is still returned.
	 */
	private DeploymentScriptDocumentNode createElement(String name, DeploymentScriptDocumentNode parent) {
		DeploymentScriptElementNode chngCmds = new DeploymentScriptElementNode();
		try {
			chngCmds.setName(name);
			chngCmds.setParentNode(parent) ;
			chngCmds.setModel(m_model);
			chngCmds.setInTheModel(true);
			
		} catch (CoreException e) {
		}
		return chngCmds;
	}

	/**
	 * If setName or setValue throws CoreException, the remaining value stays unset, but the
	 * enclosing element is still set and the attribute returned.
	 */
	public DeploymentScriptAttribute createAttribute(String name, String value, DeploymentScriptDocumentNode enclosingElement) {
		DeploymentScriptAttribute attribute = new DeploymentScriptAttribute();
		try {
			attribute.setName(name);
			attribute.setValue(value);
		} catch (CoreException e) {
		}
		attribute.setEnclosingElement(enclosingElement);
		return attribute;
	}

	/**
	 * The root is obtained from the editing model rather than constructed here; the name argument
	 * plays no part.
	 */
	private DeploymentScriptBaseNode createDeploymentScriptBase(String name) {
		return m_model.createDeploymentScriptBase();
	}
	public DeploymentScriptAttribute createAttribute(DeploymentScriptElementNode element) {
		DeploymentScriptAttribute attribute = null;
		return attribute;
	}	

	public static String copyright() { return "Licensed Materials - Property of Examplesoft 5724-X85 \u00a9 Copyright Examplesoft Co. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Co."; }; //$NON-NLS-1$
	
}
