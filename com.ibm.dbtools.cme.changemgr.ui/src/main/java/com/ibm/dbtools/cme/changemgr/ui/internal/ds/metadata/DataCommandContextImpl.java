/*
 * Gives data-preservation commands read and write access to a deployment script's editing model
 * and to the connection behind it. getCommandParms and the two attribute getters read the
 * data-preservation options node. updateCommandOptions writes the data file location, turns the
 * clean-up flag off and copies each provider's non-blank UI parameters into the options node. The
 * two file-name lists are filtered from the script's change commands. The vendor, version,
 * connection name and profile all come from the ConnectionManager.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DataPreservationCommandOptionsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DataPreservationOptionsItemNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DataPreservationProviderNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptAttribute;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.connectivity.IConnectionProfile;

public class DataCommandContextImpl implements DataCommandContext {

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

    /**
     * The model every read and write goes through; the list methods return empty lists when it is
     * null, but the other methods call it without checking.
     */
    private DeploymentScriptEditingModel m_deployScrXMLModel;
    private ModelManager m_modelManager;
    /**
     * Source of the vendor, version, connection name and profile; those four getters call it
     * without a null check.
     */
    private ConnectionManager m_connMgr;
    
    /**
     * Create new context for command execution.
     * 
     * @param p_deployScrXMLModel
     * @param p_connMgr
     */
    public DataCommandContextImpl(DeploymentScriptEditingModel p_deployScrXMLModel, ConnectionManager p_connMgr) {
        super();
        this.m_deployScrXMLModel = p_deployScrXMLModel;
        this.m_connMgr = p_connMgr;
    }

    /**
     * Collects the name/value pairs stored for one provider; it returns empty Properties when the
     * options node or provider node is missing, or when a CoreException is logged.
     */
    public Properties getCommandParms(String p_providerId) {
        Properties commandParms = new Properties();
        try {
            DataPreservationCommandOptionsNode optionsNode = 
                m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(false);
            if (optionsNode != null) {
                DataPreservationProviderNode providerNode = optionsNode.getProviderNode(p_providerId, false);
                if (providerNode != null) {
                    DataPreservationOptionsItemNode[] optionNodes = providerNode.getOptionItemNodes(false);
                    for (int index = 0; index < optionNodes.length; index ++) {
                        String key = optionNodes[index].getOptionName();
                        String value = optionNodes[index].getOptionValue();
                        commandParms.put(key, value);
                    }
                    // Option item nodes are copied in array order, so a repeated option name keeps
                    // the later node's value.
                    return commandParms;
                }
            }
        } catch (CoreException e) {
            Activator.log(e);
        }
        
        return commandParms;
    }
    
    /**
     * Returns null when the options node cannot be obtained, including after a logged
     * CoreException.
     */
    public String getDataFileLocationAttr() {
        DataPreservationCommandOptionsNode parent = getCommandOptionsNode();
        if(parent!=null) {
            return parent.getDataFileLocationAttr();
        }
        return null;
    }
    
    public String getCleanUpExistingFilesAttr() {
        DataPreservationCommandOptionsNode parent = getCommandOptionsNode();
        if(parent!=null) {
            return parent.getCleanUpExistingFilesAttr();
        }
        return null;
    }

    /**
     * Shared by the two attribute getters; it logs a CoreException and returns null, so callers
     * only need a null check.
     */
    private DataPreservationCommandOptionsNode getCommandOptionsNode() {
        try {
            DataPreservationCommandOptionsNode parent = 
                m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(true);
            return parent;
        } catch (CoreException e) {
            Activator.log(e);
            return null;
        }
    }
    
    /**
     * Keeps file names ending in the letters "sql" whose command type is IMPORT and which are
     * managed by TOOL, in change-command order; for example "reload.sql" with type IMPORT and
     * manager TOOL is kept, while the same file with type EXPORT goes to the unload list instead.
     */
    public List getReloadCommandFileNames() {
     
     ArrayList reloadFileNames = new ArrayList();
     
     if(m_deployScrXMLModel == null) return reloadFileNames;
     
     Object[] nodes = m_deployScrXMLModel.getDeploymentScriptBase().getChangeCommands();
   
     for(int i = 0; i<nodes.length;i++) {
         DeploymentScriptChgCommandsNode obj = (DeploymentScriptChgCommandsNode) nodes[i];
         // The null check on the file type comes before equals so that a command with no type is
         // skipped rather than throwing.
         if(obj.getFileName().endsWith("sql") && obj.getCmdFileType()!=null && obj.getCmdFileType().equals("IMPORT") && obj.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
             reloadFileNames.add(obj.getFileName());  
         } 
     }
     
     return reloadFileNames;
 }
 
 /**
  * Same filter as the reload list, but it matches command type EXPORT instead of IMPORT.
  */
 public List getUnloadCommandFileNames() {
     
     ArrayList unloadFileNames = new ArrayList();
     
     if(m_deployScrXMLModel == null) return unloadFileNames;
     
     Object[] nodes = m_deployScrXMLModel.getDeploymentScriptBase().getChangeCommands();
   
     for(int i = 0; i<nodes.length;i++) {
         DeploymentScriptChgCommandsNode obj = (DeploymentScriptChgCommandsNode) nodes[i];
         if(obj.getFileName().endsWith("sql") && obj.getCmdFileType()!=null && obj.getCmdFileType().equals("EXPORT") && obj.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
             unloadFileNames.add(obj.getFileName());  
         } 
     }
     
     return unloadFileNames;
 }

    /**
     * Always sets the clean-up attribute to the string "false" before the new location and the
     * provider options are written.
     */
    public void updateCommandOptions(String p_dataFileLocationAttr, Map p_uiProviders) {
        try {
            DataPreservationCommandOptionsNode parent = 
                m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(true);
            if(parent != null) {
                parent.setCleanUpExistingFilesAttr(Boolean.FALSE.toString());
                parent.setDataFileLocationAttr(p_dataFileLocationAttr);
                // Each provider type gets the UI provider stored in the map under the same name;
                // types with no map entry leave their stored options unchanged.
                List providers = DataPreservationManager.getDataProviderTypes(this);
                Iterator it = providers.iterator();
                while (it.hasNext()) {
                    String providerName = (String)it.next();
                    DataPreservationProviderNode providerXMLNode = parent.getProviderNode(providerName,true);
                    if (providerXMLNode != null) {
                        DataPreservationCmdParmsUIProvider provider = (DataPreservationCmdParmsUIProvider) p_uiProviders.get(providerName);
                        if (provider!=null) {
                            Properties cmdParms = provider.getCommandParameters();
                            Set keys = cmdParms.keySet();
                            Iterator it1 = keys.iterator();
                            while (it1.hasNext()) {
                                String key = (String)it1.next();
                                String val = cmdParms.getProperty(key);
                                // A value that is null, empty or only whitespace deletes any
                                // stored option of that name, and any other value creates or
                                // overwrites it; for example {DELIMITER=",", PREFIX="  "} stores
                                // DELIMITER as "," and removes PREFIX.
                                if(val!=null && !val.trim().equals("")) { //$NON-NLS-1$
                                    DataPreservationOptionsItemNode optionNode = providerXMLNode.getOptionItemNode(key,true);
                                    optionNode.setOptionValue(val);
                                } else {
                                    DataPreservationOptionsItemNode optionNode = providerXMLNode.getOptionItemNode(key,false);
                                    if(optionNode!=null) { 
                                        providerXMLNode.remove(optionNode);
                                     }
                                }
                            }
                        }
                    }
                }
            }
        } catch (CoreException e) {
            // Errors are logged through the UI plugin here, while the read methods above log
            // through the data Activator.
            ChgMgrUiPlugin.logException(e);
        }
    }
    
    /**
     * Returns the SHADOW_TABLE_PREFIX parameter of the default unload provider, and only when that
     * provider's parameter set is non-empty; otherwise, or after a logged CoreException, it
     * returns null.
     */
    public String getShadowTbPrefix(Map p_uiProviders)
    {
        String providerName;
        try {
            DataPreservationCommandOptionsNode parent = 
                m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(true);
            if(parent != null) {
                List providers = DataPreservationManager.getDataProviderTypes(this);
                Iterator it = providers.iterator();
                while (it.hasNext()) {
                    providerName = (String)it.next();
                    // The provider node is requested for every provider type before the name test,
                    // not only for the default unload provider.
                    DataPreservationProviderNode providerXMLNode = parent.getProviderNode(providerName,true);
                    if (providerXMLNode != null && providerName.equals(DataPreservationManager.getDefaultUnloadDataProviderName()))
                    {
                      DataPreservationCmdParmsUIProvider provider = (DataPreservationCmdParmsUIProvider) p_uiProviders.get(providerName);
                      if (provider!=null) {
                          Properties cmdParms = provider.getCommandParameters();
                          Set keys = cmdParms.keySet();
                          Iterator it1 = keys.iterator();
                          if (it1.hasNext()) {
                              // The property may still be null if the parameters are non-empty but
                              // do not include this key.
                              String val = cmdParms.getProperty("SHADOW_TABLE_PREFIX"); //$NON-NLS-1$
                              return val;                           
                          }
                        }
                    }
                }
            }
        } catch (CoreException e)
        {
            ChgMgrUiPlugin.logException(e);
        }
        return null;
    }
    
    
    /** 
     * Get the value for the specified attribute.
     * 
     * @param attrName The name of the attribute
     * @param nodeName The node name
     * @return The text value of the node
     */
    public String getConnectionTextValue(String attrName, String nodeName) {
        // Looks only at direct children of the base node; passes true, unlike the other reads in
        // this class.
        ArrayList<DeploymentScriptDocumentNode> nodes = m_deployScrXMLModel.getDeploymentScriptBase(true).getChildNodes();
        for(int i = 0; i < nodes.size(); i++){
            // When several children share the tag, the first one that carries the attribute wins;
            // a same-tag child without it is passed over.
            if(nodeName.equals(nodes.get(i).getXMLTagName())){
                DeploymentScriptAttribute[] attr = nodes.get(i).getNodeAttributes();
               for(int j = 0; j < attr.length; j++){
                   if(attrName.equals(attr[j].getName()))
                       return attr[j].getValue();
               }
            }
        }
        // An empty string, not null, means no child with that tag has the attribute.
        return "";  //$NON-NLS-1$
    }

    /**
     * @return the vendor
     */
    public String getVendor() {
        return m_connMgr.getConnectionInfo().getDatabaseDefinition().getProduct();
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return m_connMgr.getConnectionInfo().getDatabaseDefinition().getVersion();
    }

    /**
     * @return the connectionName
     */
    public String getConnectionName() {
        return m_connMgr.getConnectionName();
    }

    /**
     * @return the connectionProfile
     */
    public IConnectionProfile getConnectionProfile() {
        return m_connMgr.getConnectionInfo().getConnectionProfile();
    }
    

}
