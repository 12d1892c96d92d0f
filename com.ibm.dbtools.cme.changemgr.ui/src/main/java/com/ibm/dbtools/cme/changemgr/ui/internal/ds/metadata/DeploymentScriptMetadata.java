/*
 * Groups, around one deployment script's workspace file and its XML editing model, a set of
 * managers that read and write parts of that model: target and source connections with their
 * filters, change and undo command files, history events, multiple-provision connection entries, a
 * data command context, process-flow options and rename pairs. The shown managers reach the XML
 * tree through the base node returned by the editing model and write through that node's add and
 * remove calls, so every edit lands in the one shared model. The product and version reported by
 * the connection manager choose the ChangeManager, ProcessFlowManager and Services that the
 * command, provision, process and rename managers use. The history manager registers itself as a
 * model listener when it is built, and dispose() undoes that registration and releases the rename
 * helper.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.ChangeUtilities;
import com.ibm.datatools.core.internal.ui.util.DataToolsChangeRecorder;
import com.ibm.datatools.internal.core.resource.DataModelResource;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.overview.HistoryEventImpl;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBObjectsFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptHistoryEventNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptObjectNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptProcessOptionNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptProcessParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptSchemaFltrNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.HistoryEvents;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowService;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.core.ui.internal.resource.FileCommitHelper;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.maintenance.Activator;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.util.IRenameHelperListener;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.impl.TransactionChangeRecorder;
import org.eclipse.gmf.runtime.emf.core.util.CrossReferenceAdapter;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A DeploymentScriptMetadata defines a set of convenience methods for working with a Deployment Script file.
 */
public class DeploymentScriptMetadata implements RelatedAdaptable {

	/**
	 * Edit context property key for determining if the connection information
	 * for this deployment script is locked for changes.
	 */
	public static final String ENABLE_CME_CONECTION_LOCK = "enableCMSEConnectionLock";
	
	// private member constants
    private static final String PARSER_ERROR_TITLE = IAManager.DeploymentHyperlinkSection_PARSER_ERROR_TITLE; 

	// private members
	private DeploymentScriptEditingModel m_deployScrXMLModel;
    /**
     * Kept as the concrete type, not the ConnectionManager interface, because DataManagerImpl
     * hands this same instance to DataCommandContextImpl; connection() exposes it to everyone else
     * through the interface.
     */
    private ConnectionManagerImpl m_connectionManager = new ConnectionManagerImpl();
    /**
     * Both command managers extend CommandManagerImpl, so change and undo files are parsed by the
     * same code and differ only in which XML nodes they read and write.
     */
    private CommandManager m_doCommandManager = new DoCommandManager();
    private CommandManager m_undoCommandManager = new UndoCommandManager();
    /**
     * Built in the constructor rather than here, because the HistoryManagerImpl constructor
     * registers with the editing model; field initializers run before the constructor body, when
     * m_deployScrXMLModel is still null.
     */
    private HistoryManager m_historyManager;
    private MultipleProvisionManagerImpl m_provisionManager = new MultipleProvisionManagerImpl();
    private DataManagerImpl m_dataManager = new DataManagerImpl();
    private ProcessManagerImpl m_processManager = new ProcessManagerImpl();
    private RenameManagerImpl m_renameManager;
    private IFile m_deploymentScriptIFile;
    /**
     * Created on first call to models(), not in the constructor.
     */
    private ModelManager m_modelManager;
    private ChangeManagementEditor editor;

	/**
	 * Constructor.
     * @param  p_deploymentScript  Deployment Script file
     * @param  p_deployScrXMLModel deployment Script model
	 */
	public DeploymentScriptMetadata(ChangeManagementEditor editor, IFile p_deploymentScript, DeploymentScriptEditingModel p_deployScrXMLModel) {
		super();
		this.editor = editor;
		m_deployScrXMLModel = p_deployScrXMLModel;
        m_deploymentScriptIFile = p_deploymentScript;
        // Must come after m_deployScrXMLModel is assigned, since HistoryManagerImpl's constructor
        // calls getDeploymentScriptEditingModel().addModelChangedListener(this).
        m_historyManager = new HistoryManagerImpl();
        m_renameManager = new RenameManagerImpl();
	}


    public ModelManager models() {
        // The first call builds the ModelManager from the editor, file and model given to the
        // constructor, and every later call returns that same instance.
        if (m_modelManager == null) {
            m_modelManager = new ModelManager(editor, m_deploymentScriptIFile, m_deployScrXMLModel);
        }
        return m_modelManager;
    }
	
	/**
	 * Answer the connection manager. 
	 */
	public ConnectionManager connection() {
		return m_connectionManager;
	}
	
	/**
	 * Answer the change commands manager. 
	 */
	public CommandManager changeCommands() {
		return m_doCommandManager;
	}
	
	/**
	 * Answer the undo commands manager. 
	 */
	public CommandManager undoCommands() {
		return m_undoCommandManager;
	}
	
	/**
	 * Answer the history manager. 
	 */
	public HistoryManager history() {
		return m_historyManager;
	}

    public MultipleProvisionManagerImpl provisions() {
        return m_provisionManager;
    }

    public DataManagerImpl data() {
        return m_dataManager;
    }
    
    public ProcessManagerImpl process() {
        return m_processManager;
    }

    public RenameManagerImpl rename() {
        return m_renameManager;
    }

	protected DeploymentScriptEditingModel getDeploymentScriptEditingModel() {
		return m_deployScrXMLModel;
	}
	
    public Object getRelatedAdapter(Object p_context, Class p_klass) {
		// Answers something only when the context is the very same object, by identity, as the
		// target database from models() and the requested class is exactly ConnectionInfo; any
		// other pairing answers null. models() is not touched when the context is null.
		if (p_context != null && models().getTargetDatabase() == p_context) {
			if (ConnectionInfo.class.equals(p_klass)) { 
				return connection().getConnectionInfo();
			}
		
		}

		return null;
    }

    public void addModelChangedListener(ICMEModelChangedListener p_listener) {
        // Listeners are held by the editing model itself, so they see every model change,
        // including those made by the managers here.
        getDeploymentScriptEditingModel().addModelChangedListener(p_listener);
    }

    public void removeModelChangedListener(ICMEModelChangedListener p_listener) {
        getDeploymentScriptEditingModel().removeModelChangedListener(p_listener);
    }

    public void dispose() {
        // The cast is needed because the field is typed as HistoryManager, while only
        // HistoryManagerImpl is a model listener; this balances the registration in its
        // constructor.
        getDeploymentScriptEditingModel().removeModelChangedListener((HistoryManagerImpl)m_historyManager);
        rename().dispose();
    }

    private String getDeploymentFileNameWithNoExtension(){
		// Drops only the extension from the workspace-relative full path, for example
		// "/Proj/dir/script.ext" becomes "/Proj/dir/script"; callers append suffixes to it to
		// build default command file names.
		return m_deploymentScriptIFile.getFullPath().removeFileExtension().toString();
	}
    
	/**
	 * Stores no ConnectionInfo: each lookup reads the connection name from the
	 * connectionInformation element and resolves it again through ChangeServices, so a rename in
	 * the XML takes effect at once.
	 */
	private class ConnectionManagerImpl implements ConnectionManager {
        
        private boolean m_connectionLock = false;


        public PersistenceManager getPersistenceManager() {
            // A new PersistenceManager on every call, bound to the target connection and the
            // instance name currently in the XML.
            PersistenceManager pmgr = new PersistenceManager(getConnectionInfo());
            pmgr.setInstanceName(getInstanceName());
            return pmgr;
        }

        public ConnectionInfo getConnectionInfo() {
            // Callers such as product(), version() and isClosed() check this result for null, so
            // the lookup can come back empty when no profile has the stored name.
            return ChangeServices.getConnectionInfo(getConnectionName());
        }
        
        /** Answers a list of all of the connections of the deployment script.
         * The first connection (index 0) is always the target database.
         * The subsequent index represents the source connections (if supported).
         */
         @SuppressWarnings("unchecked")
         public List<ConnectionInfo> getAllConnectionInfo(){
             ArrayList<ConnectionInfo> connections = new ArrayList<ConnectionInfo>();
             
             // always the target connection is first
             ConnectionInfo ci = getConnectionInfo();
             Debug.assertion(IAManager.DeploymentScriptMetadata_CONNECTION_NOT_FOUND, ci != null);
             connections.add(ci);
             
             // find all possible the reference source database and connection information
             // by locating all of the sources
             DeploymentScriptBaseNode base = m_deployScrXMLModel.getDeploymentScriptBase();
             // Only sources that are DeploymentScriptDBSourceConnectionlNode entries count, and a
             // source whose name resolves to no ConnectionInfo is skipped, so the list can be
             // shorter than one plus the number of sources.
             DeploymentScriptObjectNode[] sources = base.getSources();
             for (DeploymentScriptObjectNode source : sources) {
                 if (source instanceof DeploymentScriptDBSourceConnectionlNode) {
                     DeploymentScriptDBSourceConnectionlNode connectionNode = (DeploymentScriptDBSourceConnectionlNode)source;
                     String name = connectionNode.getName();
                     ConnectionInfo info = ChangeServices.getConnectionInfo(name);
                     if (info == null) {
                         continue;
                     }
                     if (info != null) {
                         connections.add(info);
                     }
                 }
             }
             return connections;
         }
         
         public boolean canAddSourceConnectionProfile(String p_profileName) {
             // A null name is refused at once, before any connection lookup.
             if (p_profileName == null) {
                 return false;
             }
             
             // do not allow naming collision with target connection profile
             List<ConnectionInfo> infos = connection().getAllConnectionInfo();
             for (ConnectionInfo info : infos) {
                 if (info.getName().compareToIgnoreCase(p_profileName) == 0) {
                     return false;
                 }
             }
             
             return true;  // no naming collisions       
         }

        public String getConnectionName() {
            // Both values are text of children of the connectionInformation element, read through
            // ModelManager.
            return models().getConnectionTextValue("connectionName", "connectionInformation");
        }

        public String getInstanceName() {
            return models().getConnectionTextValue("instanceName", "connectionInformation");
        }

        public void setSchemaFilters(EObject[] p_schemaObjects) throws CoreException {
            DeploymentScriptBaseNode node = m_deployScrXMLModel.getDeploymentScriptBase();
            // A null array leaves the stored filters untouched, while an empty array writes an
            // empty filter list. Every element must be a Schema, or the cast throws
            // ClassCastException; only the names are stored.
            if(p_schemaObjects != null){
                int length = p_schemaObjects.length;
                String[] schemas = new String[length];
                for(int i = 0; i < length; i++){
                    schemas[i] = ((Schema)p_schemaObjects[i]).getName();
                }
                node.setConnectionSchemaFilters(schemas);
            }
        }

        public void setAuthIDFilters(EObject[] p_authIDObjects) throws CoreException {
            DeploymentScriptBaseNode node = m_deployScrXMLModel.getDeploymentScriptBase();
            // Same rules as setSchemaFilters: null leaves filters as they are, and every element
            // must be an AuthorizationIdentifier because only its name is stored.
            if(p_authIDObjects != null){
                int length = p_authIDObjects.length;
                String[] authIDs = new String[length];
                for(int i = 0; i < length; i++){
                    authIDs[i] = ((AuthorizationIdentifier)p_authIDObjects[i]).getName();
                }
                node.setConnectionAuthIDFilters(authIDs);
            }
        }

        /**
         * Answers the array of DeploymentScriptSchemaFltrNodes for this deployment script.
         */
        public Object[] getSchemaFilters() {
            return m_deployScrXMLModel.getDeploymentScriptBase().getConnectionSchemaFilters();
        }

        public Object[] getAuthIDFilters() {
            return m_deployScrXMLModel.getDeploymentScriptBase().getConnectionAuthIDFilters();
        }
        
        public void setDBElementFilters(String[] p_filters) throws CoreException {
            DeploymentScriptBaseNode node = m_deployScrXMLModel.getDeploymentScriptBase();
            // A null array keeps the existing DB object filters; any non-null array, even an empty
            // one, replaces them.
            if(p_filters != null){
                node.setConnectionDBObjectsFilters(p_filters);
            }
        }
        
        /**
         * Answer the array of string that represent the names of the schema filters.
         */
        public String[] getSchemaFilterNames() {
            ArrayList<String> names = new ArrayList<String>();        	

            Object[] schemaFilters = getSchemaFilters();
            // Null filter entries are skipped, so the result holds one name per non-null filter
            // node and is an empty array when there are none.
            if (schemaFilters != null) {
                for (int idx = 0; idx < schemaFilters.length; idx++) {  
                    DeploymentScriptSchemaFltrNode node = (DeploymentScriptSchemaFltrNode) schemaFilters[idx];
                    if (node != null) {
                        names.add(node.getSchemaName());
                    }
                }
            }
            return names.toArray(new String[names.size()]);
        }
      

         public EObject[] getActiveSchemas() {
             // Needs a resolvable target connection with a shared database. Names match schemas
             // exactly, case included, and results come out in filter-name order, so a filter
             // naming a schema absent from the catalog adds nothing.
             ConnectionInfo info = getConnectionInfo();
             Database db = info.getSharedDatabase();
             EList allSchemas = db.getSchemas();
             String[] names = getSchemaFilterNames();
             ArrayList<EObject> schemas = new ArrayList<EObject>();
             for (String name : names) {
                 if (name != null) {
                     for (Object object : allSchemas) {
                         if (object instanceof Schema) {
                             Schema schema = (Schema)object;
                             if (name.equals(schema.getName())) {
                                 schemas.add(schema);
                             }
                         }
                     }
                 }
             }
             EObject[] eobjects = schemas.toArray(new EObject[schemas.size()]);
             return eobjects;
         }
        
        /**
         * Answers the DB Object filters for this list.
         */
		@SuppressWarnings("unchecked")
        public ArrayList<String> getDBElementFilters() {
            // Assumes the base node returns a non-null array; each entry contributes its "type"
            // attribute, in XML order, duplicates included.
            DeploymentScriptBaseNode base = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptDBObjectsFltrNode[] dbObjFilters = base.getConnectionDBObjectsFilters();
            ArrayList<String> types = new ArrayList<String>();
            for (int idx = 0; idx < dbObjFilters.length; idx++) {
                DeploymentScriptDBObjectsFltrNode node = dbObjFilters[idx];
                types.add(node.getXMLAttributeValue("type"));
            }
            return types;
        }

        /**
         * Answers the DB Object filters or'd together.
         */
        public int getDBElementFilterOption() {
            // Sets a bit for every known type that is missing from the filters, so an absent type
            // adds its bit. Example: with filters ["Tables", "Views"], the bits 1, 2, 512, 16, 32,
            // 64 and 128 are set, giving 755; all nine types present gives 0, and no filters gives
            // 1011.
            ArrayList<String> types = getDBElementFilters();

            int options = 0;
            if (!types.contains("Tables")) 
                options |= 8;
            if (!types.contains("Indexes")) 
                options |= 1;
            if (!types.contains("Triggers")) 
                options |= 2;
            if (!types.contains("Views"))
                options |= 256;
            if (!types.contains("Synonyms")) {
                options |= 512;
            }
            if (!types.contains("Routines")) 
                options |= 16;
            if (!types.contains("User-defined types")) 
                options |= 32;
            if (!types.contains("Sequences")) 
                options |= 64;
            if (!types.contains("Tablespaces")) 
                options |= 128;
            return options;
        }

        public boolean persistConnection(ConnectionInfo connectionInfo) {
            Connection connection = null;
            // Connects the profile, takes its shared connection and binds the database to it; any
            // exception on the way is logged and clears the connection, so the result is true only
            // when every step succeeded with a non-null shared connection.
            try {
                connectionInfo.getConnectionProfile().connect();
                connection = connectionInfo.getSharedConnection();
                
                new DatabaseProviderHelper().setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());
            } catch (Exception e) {
                connection = null;
                ChgMgrUiPlugin.logException(e);
            }
            
            if (connection != null) {
                return true;
            } else {
                return false;
            }
            
        }

        public boolean isConnectionClosed() {
            // Counts as closed when there is no connection info, no shared connection, or when
            // isClosed() throws SQLException (logged); only a shared connection that reports open
            // answers false.
            boolean isClosed = true;
            ConnectionInfo connectionInfo = getConnectionInfo();
            if (connectionInfo != null && connectionInfo.getSharedConnection() != null) {
                try {
                    if (!connectionInfo.getSharedConnection().isClosed()) {
                        isClosed = false;
                    }
                } catch (SQLException e) {
                    ChgMgrUiPlugin.logException(e);
                }
            }
            return isClosed;
        }

        /**
         * Set the name of the instance 
         */
        public void setInstanceName(String p_name) {
            // Requires the base node to already hold a connection information node; the name is
            // written to that node only.
            DeploymentScriptBaseNode baseNode = getDeploymentScriptEditingModel().getDeploymentScriptBase();
            DeploymentScriptConnInfoNode connNode = baseNode.getConnectionInfo();
            connNode.setInstanceName(p_name);
        }

        /**
         * Set the name of the targetConnection.
         */
        public void setConnectionName(String p_name) {
            // p_name must be non-null, since it is upper-cased for the lookup in
            // getExistingConnections().
            DeploymentScriptBaseNode baseNode = getDeploymentScriptEditingModel().getDeploymentScriptBase();
            DeploymentScriptConnInfoNode connNode = baseNode.getConnectionInfo();
            connNode.setConnectionName(p_name);
            ConnectionInfo info =  (ConnectionInfo)getExistingConnections().get(p_name.toUpperCase());
        }

		@SuppressWarnings("unchecked")
        public HashMap getExistingConnections() {
			// Keys are profile names upper-cased, so lookups must upper-case too; two profiles
			// differing only in case share a key, and the later one in the array wins. A null
			// array from ChangeServices yields an empty map.
			HashMap existingConnections = new HashMap();
			ConnectionInfo[] connInfos = ChangeServices.getAllNamedConnectionInfo();
			if (connInfos != null){
				for (Iterator connections = Arrays.asList(connInfos).iterator(); connections.hasNext(); ) {
					ConnectionInfo con = (ConnectionInfo) connections.next();
					existingConnections.put(con.getName().toUpperCase(), con);
				}

			}else {
				return existingConnections;
			}
			return existingConnections;
		}

        public boolean isClosed() {
            // Same checks as isConnectionClosed(): no info, no shared connection, or an
            // SQLException all count as closed.
            boolean isClosed = true;
            ConnectionInfo connectionInfo = getConnectionInfo();
            if (connectionInfo != null && connectionInfo.getSharedConnection() != null) {
                try {
                    if (!connectionInfo.getSharedConnection().isClosed()) {
                        isClosed = false;
                    }
                } catch (SQLException e) {
                    ChgMgrUiPlugin.logException(e);
                }
            }
            return isClosed;
        }

        public String product() {
            // Null when there is no target connection info or it has no database definition; the
            // command, process and rename managers pass this value on to pick their services.
            ConnectionInfo info = getConnectionInfo();
            if (info != null && info.getDatabaseDefinition() != null) {
                return info.getDatabaseDefinition().getProduct();
            }
            return null;
        }

        public String version() {
            ConnectionInfo info = getConnectionInfo();
            if (info != null && info.getDatabaseDefinition() != null) {
                return info.getDatabaseDefinition().getVersion();
            }
            return null;
        }


        public Database getCatalogDatabase() {
            // The shared catalog database of the target connection, or null when the target name
            // does not resolve.
            ConnectionInfo connInfo = getConnectionInfo();
            if (connInfo != null) {
                return connInfo.getSharedDatabase();
            }
            return null;
        }

    	@SuppressWarnings("restriction")
        private void cleanChangeRecorder(final EObject data) {

    		// Set only when pending changes were flushed, so the catalog is refreshed only when
    		// there was something to discard.
    		boolean needRefresh = false; 

    		final DataToolsChangeRecorder changeRecorder = ChangeUtilities.getChangeRecorder(data);
    		// Objects without a change recorder are left completely alone.
    		if (changeRecorder == null) {
    			return;
    		}
    		
    		if (!ChangeUtilities.isChangesEmpty(data)) {
    			DataToolsPlugin.getDefault().getCommandManager().flush();
    			needRefresh = true;
    		}
    		    
    		// start the process to clean the change recorder for this connection
    		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
    			public void run() {
    				changeRecorder.endRecording();
    			}
    		});

    		ResourceSet resourceSet = DataToolsPlugin.getDefault().getResourceSet();
    		Resource resource = data.eResource();
    		// DataModelResource instances are left in the resource set; any other resource is
    		// detached from it.
    		if (resource != null && !(resource instanceof DataModelResource)) {
    			try {
    			if (resourceSet.getResources().contains(resource)) {
    				resourceSet.getResources().remove(resource);
    			}
    			} finally {
    				removeAdapters(resource);
    				removeContents(resource);
    			}
    		}
    		
    		if (needRefresh) {
    			// Walks up to the root container, since only a root that is an ICatalogObject can
    			// give the catalog database to refresh.
    			EObject p = data;
    			while (p.eContainer() != null) {
    				p = p.eContainer();
    			}

    			if (p instanceof ICatalogObject) {
    				((ICatalogObject)((ICatalogObject)p).getCatalogDatabase()).refresh();		
    			} 
    		} 
    	}
        
        @SuppressWarnings("unchecked")
        private void removeAdapters(EObject eObject) {
            // Removes only TransactionChangeRecorder adapters from the object; all other adapters
            // stay attached.
            Iterator iterator = eObject.eAdapters().iterator();
            while (iterator.hasNext()) {
                Object adapter = iterator.next();
                if (adapter instanceof TransactionChangeRecorder) {
                    iterator.remove();
                }
            }                
        }

        @SuppressWarnings("unchecked")
        private void removeAdapters(Resource r) {
            Iterator iterator = r.eAdapters().iterator();
            while (iterator.hasNext()) {
                Object adapter = iterator.next();
                if (adapter instanceof TransactionChangeRecorder) {
                    // Cross-reference adapters are told to drop this resource as their target
                    // before they are removed; the clear() afterwards drops whatever adapters are
                    // left.
                    iterator.remove();
                } else if (adapter instanceof CrossReferenceAdapter) {
                    ((CrossReferenceAdapter) adapter).unsetTarget(r);
                    iterator.remove();
                }
            }                
            
            r.eAdapters().clear();
            
        }

        @SuppressWarnings("unchecked")
        private void removeContents(Resource r) {
            // For each root object, recorder adapters are stripped from it and from each element
            // the containment service reports as contained in it; the contents list is then
            // emptied.
            Iterator iterator = r.getContents().iterator();
            while (iterator.hasNext()) {
                EObject current = (EObject)iterator.next();
                removeAdapters(current);
                Iterator it = ContainmentServiceImpl.INSTANCE.getContainedElements(current).iterator();
                while (it.hasNext()) {
                    EObject e = (EObject)it.next();
                    removeAdapters(e);
                }
            }
            
            r.getContents().clear();
            
        }

	}	
	
	//
	// Manager Utilities. 
	//
	private abstract class CommandManagerImpl implements CommandManager {
		protected ChangeList calculateChangeListFromChangeFiles(Object[] p_obj) {
            // The parser is chosen from the target connection's product and version, so both must
            // resolve for parsing to work.
            ChangeManager cm = ChangeServices.getChangeManager(connection().product(), connection().version());
            // The shell is resolved before parsing so the error handlers can show a dialog when a
            // workbench window is active and only log the error when none is.
            Shell shell = (PlatformUI.getWorkbench() != null) && (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : null;
            ChangeList chgList = new ChangeList();
            try {
				// Files are parsed in array order and appended to one ChangeList; a null or empty
				// array returns the empty list at the end.
				if((p_obj != null) && (p_obj.length > 0)) { 
					for(int i = 0; i < p_obj.length; i++) {
						String chgfilename = null;
						if (p_obj[i] instanceof DeploymentScriptChgCommandsNode){
							DeploymentScriptChgCommandsNode node = (DeploymentScriptChgCommandsNode) p_obj[i];
							chgfilename = node.getFileName();
						} else if (p_obj[i] instanceof DeploymentScriptUndoCommandsNode) {
							DeploymentScriptUndoCommandsNode node = (DeploymentScriptUndoCommandsNode) p_obj[i];
							chgfilename = node.getFileName();
						}					
						 IPath path = new Path (chgfilename);
					     IFile chgfile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
   						 // Files that do not exist in the workspace, or whose stream reports no
   						 // bytes available, are skipped without error.
   						 if (chgfile.exists()) {
			            	InputStream iStream = chgfile.getContents();
			            	if(iStream.available()>0){
			            		Reader rdr = new InputStreamReader(iStream);
			            		cm.toChangeList(chgList, rdr, chgfile.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			            	}
						 }
				     }
					return chgList;
				}
			}catch(ParserRuntimeException e){
		        // After any failure, the list is returned holding whatever earlier files were
		        // parsed before it, so a caller may get a partial result.
		        IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID , 0, e.toString(), e);
		        if(shell != null){
		            new ErrorDialog(shell, PARSER_ERROR_TITLE , cm.formatParseRuntimeException(e), status, IStatus.INFO | IStatus.ERROR).open();
		        }else{
		            ChgMgrUiPlugin.log(status);
		        }  
			}catch(ChangeManagerException e){
				IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID , 0, e.toString(), e);
                if(shell != null){
                    new ErrorDialog(shell, IAManager.DeploymentScriptMetadata_ErrorDialogTitle, e.toString(), status, IStatus.INFO | IStatus.ERROR).open();
                }else{
                    ChgMgrUiPlugin.log(status);
                }  
			}catch(CoreException e){
				IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID , 0, e.toString(), e);
                if(shell != null){
                    new ErrorDialog(shell, IAManager.DeploymentScriptMetadata_ErrorDialogTitle, e.toString(), status, IStatus.INFO | IStatus.ERROR).open();
                }else{
                    ChgMgrUiPlugin.log(status);
                }
			}catch(NullPointerException e){
				IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID , 0, e.toString(), e);
                if(shell != null){
                    new ErrorDialog(shell, IAManager.DeploymentScriptMetadata_ErrorDialogTitle, e.toString(), status, IStatus.INFO | IStatus.ERROR).open();
                }else{
                    ChgMgrUiPlugin.log(status);
                }
			}catch(Exception e){
				IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID , 0, e.toString(), e);
                if(shell != null){
                    new ErrorDialog(shell, IAManager.DeploymentScriptMetadata_ErrorDialogTitle, e.toString(), status, IStatus.INFO | IStatus.ERROR).open();
                }else{
                    ChgMgrUiPlugin.log(status);
                }
			}
            return chgList;
        }
		
		protected DeploymentScriptCommandFileNode getGeneratedDDLMetadata(Object[] p_nodes){
			DeploymentScriptCommandFileNode node;
			// Every element must be a DeploymentScriptCommandFileNode, or the cast throws; the
			// first node whose type is "sql" wins, and null comes back when none is, or when the
			// array is empty.
			for(int i = 0; i<p_nodes.length ; i++){
				node = (DeploymentScriptCommandFileNode)p_nodes[i];
				if("sql".equals(node.getCmdFileType())){
					return node;
				}
			}
			return null;
			
		}
	}
	
	//
	// CommandManager implementation.
	//
	private class DoCommandManager extends CommandManagerImpl {
        /**
         * Every change-command node is removed through the base node, so the edit goes into the
         * editing model.
         */
        public void removeCommands() throws CoreException {
               DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
               DeploymentScriptChgCommandsNode[] nodes = baseNode.getChangeCommands();
               if(nodes != null) {
                   for(int i = 0; i < nodes.length; i++) {
                       baseNode.remove(nodes[i]);
                   }
               }
        }
		
		public ChangeList getCommands() {
            // The change list is rebuilt by parsing every change-command file each time it is
            // asked for.
            Object[] obj = m_deployScrXMLModel.getDeploymentScriptBase().getChangeCommands();	
            return calculateChangeListFromChangeFiles(obj);
		}
		
		public String getFileName() {
			String filename = null;			
			// Only nodes managed by "TOOL" are considered. With no such "sql" node the name is
			// derived from the script path, for example "/Proj/dir/script" becomes
			// "/Proj/dir/script_deltaddl.sql".
			Object[] nodes = m_deployScrXMLModel.getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL");	
			
			DeploymentScriptCommandFileNode changeNode = getGeneratedDDLMetadata(nodes);
			if(changeNode==null) {
				filename = getDeploymentFileNameWithNoExtension() + "_deltaddl." + "sql" ;
			}else{
				filename = changeNode.getFileName();
			}
			return filename;
		}
		
		public void setFileName(String fileName) {
			//not needed
		}

	}
	
	private class UndoCommandManager extends CommandManagerImpl {
		
		public void setFileName(String fileName) throws CoreException{
			// Does nothing when there is no undo script parent. Otherwise every existing undo-file
			// child is removed before one new TOOL-managed "sql" node with the given name is
			// added, so getFileName() then finds this name.
			DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
			DeploymentScriptCommandsNode parent = baseNode.getUndoScriptParentNode();
			if (parent != null){
				ArrayList<DeploymentScriptDocumentNode> children = parent.getChildNodes();
				for(int i = 0; i< children.size(); i++){
					if(children.get(i) instanceof DeploymentScriptUndoCommandsNode)
						baseNode.remove((DeploymentScriptUndoCommandsNode)children.get(i));
				}
				DeploymentScriptUndoCommandsNode node = (DeploymentScriptUndoCommandsNode)m_deployScrXMLModel.getDeploymentScriptFactory().createDocumentNode("undoScriptFile", parent);
				node.setFileName(fileName);
				node.setCmdManagedBy("TOOL");
				node.setCmdFileType("sql");
				baseNode.add(node);
			}
		}
		
		public void removeCommands() throws CoreException {
            // Removes every undo script node through the base node.
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptUndoCommandsNode[] nodes = (DeploymentScriptUndoCommandsNode[])baseNode.getUndoScripts();
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    baseNode.remove(nodes[i]);
                }
            }
		}

		public ChangeList getCommands() {
		    Object[] obj = m_deployScrXMLModel.getDeploymentScriptBase().getUndoScripts();	
            return calculateChangeListFromChangeFiles(obj);
		}
		
		public String getFileName() {
			// Unlike the change manager, there is no default: null comes back when no TOOL-managed
			// "sql" undo node exists.
			Object[] nodes = m_deployScrXMLModel.getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");
			DeploymentScriptCommandFileNode undoNode = getGeneratedDDLMetadata(nodes);
			String filename = null;
			if (undoNode != null) {
				filename = undoNode.getFileName();
			}
            return filename;
		}
	}

	
	/**
	 * History is a list of event nodes under the history parent, and the last node is the current
	 * state. As a model listener, this class caches the last id it reported and tells its own
	 * listeners only when that id changes.
	 */
	public class HistoryManagerImpl implements HistoryManager,ICMEModelChangedListener{
		
		private ListenerList m_listeners = new ListenerList();
		private String m_lastHistoryString;
        private Map m_historyEvents;

		private HistoryManagerImpl(){
            // Registered for the manager's whole life; dispose() of the enclosing metadata removes
            // it.
            getDeploymentScriptEditingModel().addModelChangedListener(this);
		}
		
		public void removeHistoryEvents() throws CoreException{
			DeploymentScriptHistoryEventNode[] nodes;
			// Removes every history event node, after which getLastHistoryId() answers the empty
			// string.
			DeploymentScriptBaseNode p_baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
			nodes = p_baseNode.getHistoryEventNodes();
			if(nodes != null) {
				for(int i = 0; i < nodes.length; i++) {
					p_baseNode.remove(nodes[i]);
				}
			}
		}

		public void recordHistoryEvent(String p_eventId) throws CoreException {
			
			String eventId = getLastHistoryId();
			
			// A null id, or one equal to the last recorded id, records nothing, so the same event
			// is never appended twice in a row.
			if(p_eventId != null && !p_eventId.equals(eventId)){
				boolean stayInDeployFailed = false;
			
				// Recording "model" while the script is in "deployfailed" still logs the model
				// event but then records "deployfailed" again. Trace: last is "deployfailed",
				// "model" is appended, then the recursive call sees last "model" and appends
				// "deployfailed". If "model" is not a known id, nothing is appended and the
				// recursive call stops, since the last id is still "deployfailed".
				if("model".equals(p_eventId)&&"deployfailed".equals(eventId)){
					stayInDeployFailed = true;
				}
						
				
				DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
				DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
				DeploymentScriptHistoryEventNode event = (DeploymentScriptHistoryEventNode)m_deployScrXMLModel.getDeploymentScriptFactory().createDocumentNode("event", parent);		
				Map events = getHistoryEventNames();
				
				// A node is created for every accepted call, but it is added to the script only
				// when the id is a key of the HistoryEvents map.
				if(events != null && events.containsKey(p_eventId)) {
					event.setEventId(p_eventId);
					baseNode.add(event);
				}
				if(stayInDeployFailed){
					recordHistoryEvent("deployfailed");
				}
			}
		}

		public String getLastHistoryName() {
			// Answers the empty string when there are no events; otherwise the display name of the
			// last event node.
			String value = "";
			DeploymentScriptHistoryEventNode[] events = m_deployScrXMLModel.getDeploymentScriptBase(true).getHistoryEventNodes();
			if(events != null && events.length > 0){
				DeploymentScriptHistoryEventNode node = events[events.length-1];
				value = node.getEventName();
			}
			return value;
		}

		public String getLastHistoryId() {
			// Answers the empty string when there are no events, which fireHistoryChangedEvent()
			// treats as nothing to report.
			String value = "";
			DeploymentScriptHistoryEventNode[] events = m_deployScrXMLModel.getDeploymentScriptBase(true).getHistoryEventNodes();
			if(events != null && events.length > 0){
				DeploymentScriptHistoryEventNode node = events[events.length-1];
				value = node.getEventId();
			}
			return value;
		}
		
		public boolean contains(String id){
			// id must be non-null; answers true if any event in the history, not only the last
			// one, has this id.
			DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
			DeploymentScriptHistoryEventNode[] events = baseNode.getHistoryEventNodes();
			if (events != null) {
				for (int i = 0; i < events.length; i++){
					if (id.equals(events[i].getEventId())) 
						return true;
				}
				return false;
			}
			return false;
		}
		
		protected Map getHistoryEventNames() {
            // Loaded once from HistoryEvents and then reused for every later lookup.
            if (m_historyEvents == null) {
                m_historyEvents = HistoryEvents.getEventMap();
            }
            return m_historyEvents;
        }
		
		public void modelHasChanged(ICMEModelChangedEvent e) {
			// Runs on every model change. The cache starts as null, so the first change always
			// updates it; an empty last id is cached but not announced.
			String eventId = getLastHistoryId();
			if(eventId!=null && !eventId.equals(m_lastHistoryString)){
				m_lastHistoryString = eventId;
				fireHistoryChangedEvent(eventId);
			}
		}
		
		public void addHistoryListener(HistoryListener p_listener) {
			m_listeners.add(p_listener);
		}
	    
	    public void removeHistoryListener(HistoryListener p_listener) {
	    	m_listeners.remove(p_listener);
	    }
		
	    private void fireHistoryChangedEvent(String p_eventId){
	    	// Empty or null ids are never announced. A single event object is shared by all
	    	// listeners, and they are called from a snapshot of the listener list.
	    	if(p_eventId != null && !"".equals(p_eventId)){
		    	HistoryEventImpl event = new HistoryEventImpl();
				event.setHistory(p_eventId);
	    	
	    		Object[] listeners = m_listeners.getListeners();
		        for (Object listener : listeners) {
		        	((HistoryListener)listener).historyChanged(event);
		        }
	    	} 
	    }
	}
	

    /**
     * Each multiple-provision entry in the XML links a connection name, a change command file name
     * and a reuse flag stored as "Y" or "N"; this class adds, updates and removes those entries
     * and rebuilds ConnectionTreeInfo objects from them.
     */
    public class MultipleProvisionManagerImpl {

        private MultipleProvisionManagerImpl() {
        }

        public void removeMutlipleProvisionedNodes() throws CoreException {
            // Removes every multiple-provision connection node but keeps their parent container.
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptMPConnInfoNode[] nodes = baseNode.getMultipleProvisionConnectionInfoNodes();
            if(nodes != null) {
                for(int i = 0; i < nodes.length; i++) {
                    baseNode.remove(nodes[i]);
                }
            }
        }

        public ConnectionTreeInfo createConnectionTreeInfo(ConnectionInfo p_info, String p_location){
            ConnectionTreeInfo treeInfo = null;

            // A null info answers null. An info equal to one already in the script reuses its tree
            // info; otherwise a new one is built with a default change command file name. Nothing
            // is written to the XML here.
            if((p_info != null) && (p_info instanceof ConnectionInfo)){
                treeInfo = findConnectionTreeInfo(p_info);
                if(treeInfo == null){
                    treeInfo = new ConnectionTreeInfo(p_info);
                    initializeCommandFileToConnectionTree(treeInfo, p_location);
                }
            }

            return treeInfo;
        }

        public void addConnectionInfoToScript(ConnectionTreeInfo p_connectionTreeInfo){
            try{
                DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
                DeploymentScriptElementNode parent = baseNode.getMultipleProvisionConnectionInfosParentNode();

                // The container node is created and added on first use, so the script holds it
                // only once an entry exists.
                if(parent == null){
                    parent = (DeploymentScriptElementNode)m_deployScrXMLModel.getDeploymentScriptFactory().createDocumentNode("mpconnectionInformations", baseNode);
                    baseNode.addChildNode(parent);
                }

                // A new entry is appended on every call, without checking for an existing entry of
                // the same name; the tree info must carry change command file info, since its name
                // is read without a null check.
                DeploymentScriptMPConnInfoNode mpConnInfo = (DeploymentScriptMPConnInfoNode)m_deployScrXMLModel.getDeploymentScriptFactory().createDocumentNode("mpconnectionInformation", parent);
                baseNode.add(mpConnInfo);

                mpConnInfo.setConnectionName(p_connectionTreeInfo.getName());
                mpConnInfo.setChangeCommandFileName(p_connectionTreeInfo.getChangeCommandFileInfo().getName());
                if(p_connectionTreeInfo.getReuse()){
                    mpConnInfo.setReuseFlag("Y");
                }else{
                    mpConnInfo.setReuseFlag("N");
                }
            }catch(CoreException e){
                ChgMgrUiPlugin.logException(e);
            }

        }

        public void deleteConnectionInfoFromScript(ConnectionTreeInfo p_connectionTreeInfo){
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            // The entry is found by exact connection name; when it is the last child, the
            // now-empty container is removed as well.
            DeploymentScriptMPConnInfoNode foundMPNode = findMultipleProvisionNodeFromConnectionInfo(p_connectionTreeInfo);
            if(foundMPNode != null){
                try{
                    baseNode.remove(foundMPNode);
                    DeploymentScriptElementNode parent = baseNode.getMultipleProvisionConnectionInfosParentNode();
                    ArrayList<DeploymentScriptDocumentNode> children = parent.getChildNodes();

                    if(children == null || children.size() == 0){
                        baseNode.removeMultipleProvisionConnectionInfoNode(parent);
                    }
                }catch(CoreException e){
                    ChgMgrUiPlugin.logException(e);
                }

            }
        }

        public void updateConnectionInfoInScript(ConnectionTreeInfo p_connectionTreeInfo){
            DeploymentScriptMPConnInfoNode node = findMultipleProvisionNodeFromConnectionInfo(p_connectionTreeInfo);
            Shell shell = null;
            // Needs an active workbench window, since the shell is read without null checks.
            shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            // Update fields
            if(node != null){
                if(!node.getConnectionName().equals(p_connectionTreeInfo.getName())){
                    node.setConnectionName(p_connectionTreeInfo.getName());
                }

                if(p_connectionTreeInfo.getChangeCommandFileInfo() != null){
                    final String newChangeCommandFilename = p_connectionTreeInfo.getChangeCommandFileInfo().getName();
                    if(!node.getChangeCommandFileName().equals(newChangeCommandFilename)){
                        // The file name and reuse flag are set later on the UI thread, so they are
                        // not yet in the node when this method returns; the connection name is set
                        // at once.
                        shell.getDisplay().asyncExec(new Runnable() {
                            public void run() { node.setChangeCommandFileName(newChangeCommandFilename); }
                        });
                    }
                }

                //Translate the reuse for XML purposes
                String newReuseFlag = "Y";
                if(!p_connectionTreeInfo.getReuse()){
                    newReuseFlag = "N";
                }
                if(!node.getReuseFlag().equals(newReuseFlag)){
                    final String flag = newReuseFlag;
                    shell.getDisplay().asyncExec(new Runnable() {
                        public void run() { node.setReuseFlag(flag); }
                    });
                }
            }
        }


        private DeploymentScriptMPConnInfoNode findMultipleProvisionNodeFromConnectionInfo(ConnectionTreeInfo p_connectionTreeInfo){
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptMPConnInfoNode[] mpNodes = baseNode.getMultipleProvisionConnectionInfoNodes();

            if(mpNodes != null){
                for(int i = 0; i < mpNodes.length; i++){
                    DeploymentScriptMPConnInfoNode mpNode = mpNodes[i];
                    // Matches case-sensitively and returns the first node whose stored name equals
                    // the tree info's name.
                    if(mpNode.getConnectionName().equals(p_connectionTreeInfo.getName())){
                        return mpNode;
                    }
                }
                return null;
            }else{
                return null;
            }
        }

        public ConnectionTreeInfo findConnectionTreeInfo(ConnectionInfo p_connectionInfo) {
            ConnectionTreeInfo treeInfo = null;

            if(p_connectionInfo != null){
                // Rebuilds every tree info from the XML, parsing its command files, on each call;
                // the match uses ConnectionInfo.equals and null comes back when nothing matches.
                ConnectionTreeInfo[] trees = getConnectionTreeInfo();
                for(ConnectionTreeInfo treeInfo2 : trees){
                    
                    treeInfo = treeInfo2;
                    if( p_connectionInfo.equals(treeInfo.getConnectionInfo()) ){
                        return treeInfo;
                    }
                }

                treeInfo = null;
            }

            return treeInfo;
        }

        private void initializeCommandFileToConnectionTree(ConnectionTreeInfo p_treeInfo, String p_location){

            ChangeCommandFileInfo chgcmdFileInfo = p_treeInfo.getChangeCommandFileInfo();
            // The default name joins location, connection name, the localized suffix and ".sql":
            // location "/P/s" and connection "DB1" give "/P/s_DB1" plus the suffix and ".sql". An
            // existing file info is renamed to this when its name differs.
            String newChangeCmdFileName = p_location + "_" + p_treeInfo.getName() + IAManager.DeploymentHyperlinkSection_DEFAULT_CHANGE_COMMAND_FILE + "." + "sql";

            if(chgcmdFileInfo == null){
                chgcmdFileInfo = new ChangeCommandFileInfo(newChangeCmdFileName);
                p_treeInfo.setChangeCommandFileInfo(chgcmdFileInfo);
            }else{
                if(!chgcmdFileInfo.getName().equals(newChangeCmdFileName)){
                    String oldChangeCmdFileName = chgcmdFileInfo.getName();
                    chgcmdFileInfo.setName(newChangeCmdFileName);
                }
            }
        }

        /**
         * This method creates all of the necessary objects necessary to represent a multiple provision item
         * that contains the connection information along with a refined change list if applicable.
         */
        public ConnectionTreeInfo[] getConnectionTreeInfo() {
            ConnectionTreeInfo[] treeInfos = null;
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptMPConnInfoNode[] mpNodes = baseNode.getMultipleProvisionConnectionInfoNodes();

            // A null or empty node list yields an empty array, never null, so callers can loop
            // without a check.
            if((mpNodes != null) && (mpNodes.length > 0)){
                treeInfos = new ConnectionTreeInfo[mpNodes.length];

                for(int i = 0; i < mpNodes.length; i++){
                    DeploymentScriptMPConnInfoNode mpNode = mpNodes[i];
                    
                    String changeCommandFileName = mpNode.getChangeCommandFileName();
                    String exportCommandFileName = mpNode.getExportCommandFileName();
                    String importCommandFileName = mpNode.getImportCommandFileName();
                    String maintCommandFileName = mpNode.getMaintCommandFileName();
                    String authCommandFileName = mpNode.getAuthCommandFileName();
                    ChangeCommandFileInfo chgcmdFileInfo = new ChangeCommandFileInfo(changeCommandFileName); 
                    ChangeCommandFileInfo expcmdFileInfo = new ChangeCommandFileInfo(exportCommandFileName);
                    ChangeCommandFileInfo impcmdFileInfo = new ChangeCommandFileInfo(importCommandFileName);
                    ChangeCommandFileInfo maintcmdFileInfo = new ChangeCommandFileInfo(maintCommandFileName);
                    ChangeCommandFileInfo authcmdFileInfo = new ChangeCommandFileInfo(authCommandFileName);
                    // The connection is resolved by stored name and can be null when no profile
                    // has that name.
                    ConnectionInfo connectionInfo = findConnectionInfoFromName(mpNode.getConnectionName());

                    treeInfos[i] = new ConnectionTreeInfo(connectionInfo, chgcmdFileInfo, expcmdFileInfo, impcmdFileInfo, maintcmdFileInfo, authcmdFileInfo, mpNode.getReuseFlag());
                    
                    // Only the change, export and import files are parsed into change lists; the
                    // maintenance and authorization file infos keep just their names.
                    initializeChangeCommands(chgcmdFileInfo);
                    initializeUnloadCommands(expcmdFileInfo);
                    initializeReloadCommands(impcmdFileInfo);
                }

            }else{
                treeInfos = new ConnectionTreeInfo[0];
            }

            return treeInfos;
        }


        private void initializeChangeCommands(ChangeCommandFileInfo p_fileInfo){
            if((p_fileInfo != null) && (p_fileInfo.getName() != null)){
                String name = p_fileInfo.getName();
                IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(name));
                // A missing file, or one that parses to an empty list, leaves the file info
                // without a change list.
                if(changeCmdFile.exists()){
                    ChangeList chgList = calculateChangeListFromFile(changeCmdFile);
                    if(chgList != null && chgList.size()>0){
                        ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);
                        p_fileInfo.setChangeList(chgList);
                        p_fileInfo.setPhysicalObjectCommandLocations(poChgListAndLocationList);
                    }
                }
            }
        }

        private void initializeUnloadCommands(ChangeCommandFileInfo p_fileInfo){
            if((p_fileInfo != null) && (p_fileInfo.getName() != null)){
                String name = p_fileInfo.getName();

                IFile exportCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(name));
                // No existence check here: calculateChangeListFromFile() answers null for a
                // missing file, so the file info is left unchanged.
                ChangeList chgList = calculateChangeListFromFile(exportCmdFile);

                if(chgList!=null && chgList.size()>0){
                    ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);
                    p_fileInfo.setChangeList(chgList);
                    p_fileInfo.setPhysicalObjectCommandLocations(poChgListAndLocationList);
                }
            }
        }

        private void initializeReloadCommands(ChangeCommandFileInfo p_fileInfo){

            if((p_fileInfo != null) && (p_fileInfo.getName() != null)){
                String name = p_fileInfo.getName();
                IFile importCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(name));
                // As with unload commands, a missing or unparsable file yields null and the file
                // info keeps no change list.
                ChangeList chgList = calculateChangeListFromFile(importCmdFile);

                if(chgList!=null && chgList.size()>0){

                    ArrayList poChgListAndLocationList = determinePhysicalObject(chgList);

                    p_fileInfo.setChangeList(chgList);
                    p_fileInfo.setPhysicalObjectCommandLocations(poChgListAndLocationList);
                }

            }
        }

        private ConnectionInfo findConnectionInfoFromName(String p_name){
            return ChangeServices.getConnectionInfo(p_name);
        }

        public ChangeList calculateChangeListFromFile(IFile p_chgcmdFile){

            // A missing file answers null without parsing. Parsing runs in two steps, text to
            // parse tree and then to a ChangeList; a null tree yields an empty list.
            if(p_chgcmdFile.exists()) { 

                ChangeManager cm = ChangeServices.getChangeManager(connection().product(), connection().version());
                try{
                    InputStream iStream = p_chgcmdFile.getContents();
                    EList stmts = cm.toParseTree(new InputStreamReader(iStream), p_chgcmdFile.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());

                    ChangeList chglist = new ChangeList();
                    if((stmts != null)) {
                        chglist = cm.parseTreeToChangeList(stmts, chglist, ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
                    }

                    return chglist;

                }catch(ParserRuntimeException e){
                    ChgMgrUiPlugin.logErrorMessage(cm.formatParseRuntimeException(e));
                    final ParserRuntimeException parserException = e;
                    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
                    display.asyncExec(new Runnable() {
                        public void run() {
                            Shell shell = (Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : Display.getDefault().getActiveShell());
                            MessageDialog.openError(shell, IAManager.ChangeCommandOutlinePage_ChangeManagerException, cm.formatParseRuntimeException(parserException));
                        }
                    });
                }catch(Exception e){
                    ChgMgrUiPlugin.log(e);
                    final Exception exception = e;
                    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
                    display.asyncExec(new Runnable() {
                        public void run() {
                            Shell shell = (Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : Display.getDefault().getActiveShell());
                            MessageDialog.openError(shell, IAManager.ChangeCommandOutlinePage_ChangeManagerException, exception.toString());
                        }
                    });

                }
            }
            return null;
        }

        private ArrayList determinePhysicalObject(ChangeList p_chgList){
            ArrayList po_chgList = new ArrayList();
            // Records a two-element array [command, position] for each command whose upper-cased
            // text holds "BUFFERPOOL" or "TABLESPACE" after its first character; the check is
            // indexOf > 0, so text beginning with the word is not counted. Position counts all
            // commands: for [A, B with TABLESPACE, C] the result is [[B, 1]].
            if(p_chgList != null && p_chgList.size() > 0) {
                int i = 0;
                Iterator iter = p_chgList.iterator();
                while(iter.hasNext()){
                    ChangeCommand chgcmd = (ChangeCommand)iter.next();
                    if((chgcmd.toString().toUpperCase().indexOf("BUFFERPOOL")>0) || (chgcmd.toString().toUpperCase().indexOf("TABLESPACE")>0))
                    {
                        Object[] chgListAndLocation = new Object[2];
                        chgListAndLocation[0] = chgcmd;
                        chgListAndLocation[1] = new Integer(i);
                        po_chgList.add(chgListAndLocation);
                    }
                    i++;
                }
            }
            return po_chgList;
        }


        public CommandsDescriptor createReuseDescriptor(ConnectionTreeInfo p_treeInfo){
            // The reuse file name is the script path without extension, then the localized suffix,
            // then ".sql", with no connection name, so every tree info shares one reuse file.
            CommandsDescriptor desc = new CommandsDescriptor();
            ConnectionInfo info = p_treeInfo.getConnectionInfo();
            String location = getDeploymentFileNameWithNoExtension();
            String reuseCommandFileName = location + IAManager.DeploymentHyperlinkSection_DEFAULT_CHANGE_COMMAND_FILE + "." + "sql";
            IFile reuseFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(reuseCommandFileName));
            desc.setFile(reuseFile);
            desc.setConnectionInfo(info);

            // Parsed with the tree's own connection, which must be non-null and carry a database
            // definition, since both are read for the parser.
            desc.setCommands(createChangeListFromCmdFile(reuseFile, info));
            return desc;
        }

        private ChangeList createChangeListFromCmdFile(IFile p_chgFile, ConnectionInfo p_info) {
            // Reads the text through the file buffer, so unsaved editor content is parsed rather
            // than what is on disk.
            IDocument doc = FileCommitHelper.getDocument(p_chgFile);

            ChangeList list = null;
            StringReader rdr = new StringReader(doc.get());

            
            ChangeManager cm = ChangeServices.getChangeManager(
                    p_info.getDatabaseDefinition().getProduct(),
                    p_info.getDatabaseDefinition().getVersion());
            
            try {
                String srcName = p_chgFile.getFullPath().toString();
                ChangeList result = cm.toChangeList(null, rdr, srcName, CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
                list = result;
                
            } catch (RuntimeException e) {
                Activator.logErrorMessage(cm.formatParseRuntimeException(e));
                return new ChangeList(); // returning an empty list
            }

            // On success the file buffer connection opened by getDocument() is released before the
            // list is returned.
            FileCommitHelper.disconnectFromFileBuffer(p_chgFile);
            return list;
        }
    }
	

    public class  DataManagerImpl {
        
        private DataCommandContext m_dataCommandContext;
        
        private DataManagerImpl() {
        }
        
        public DataCommandContext getDataCommandContext() {
            // Built once from the editing model and connection manager and reused after that.
            if (m_dataCommandContext == null) {
                m_dataCommandContext = new DataCommandContextImpl(m_deployScrXMLModel, m_connectionManager);
            }
            
            return m_dataCommandContext;
        }


    }

    /**
     * Holds the process type on the process parent node, an option list cached after first use,
     * and a ProcessFlowManager cached together with the product and version it was made for.
     */
    public class  ProcessManagerImpl {
        
        ProcessFlowManager m_factory;
        String m_vendor;
        String m_version;
        List<ProcessFlowOption> m_options;

        /**
         * Answer the ProcessFlow ID.
         */
        public String getProcessId() {
            // Requires the base node to hold a process parent node, since it is read without a
            // null check.
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptProcessParentNode parentNode = baseNode.getProcessParentNode();
            return parentNode.getProcessType();
        }

        /**
         * Set the ProcessFlow ID.
         */
        public void setProcessId(String p_type) {
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptProcessParentNode parentNode = baseNode.getProcessParentNode();
            parentNode.setProcessType(p_type);
        }
        
        public List<ProcessFlowOption> processFlowOptions() {
            // The first call merges the factory's default options into the XML and caches adapters
            // over the XML nodes. On CoreException the empty list is cached instead, so the merge
            // is not tried again.
            if (m_options == null) {
                try {
                    List<ProcessFlowOption> defaultOptions = this.processFlowFactory().createDefaultProcessFlowOptions();
                    m_options = createProcessFlowOptionAdapters(defaultOptions);
                } catch (CoreException e) {
                    ChgMgrUiPlugin.log(e);
                    m_options = new ArrayList<ProcessFlowOption>();
                }
            }
            
            return m_options;
        }
        
        public ProcessFlowManager processFlowFactory() {
            String vendor = connection().product();
            String version = connection().version();
            // The factory is rebuilt when product and version are both known and either differs
            // from the cached pair, or when there is none yet; an unknown product or version keeps
            // the cached factory.
            if ((vendor != null && version != null && (!vendor.equals(m_vendor) || !version.equals(m_version))) 
                    || (m_factory == null)) {
                m_vendor = vendor;
                m_version = version;
                // m_factory and the vendor and version are set before initialize(), because
                // processFlowOptions() re-enters this method while m_options is still null; with
                // the cache already filled, that inner call returns this factory instead of
                // building another.
                m_factory = ProcessFlowService.factory(vendor, version);
                m_factory.initialize(this.processFlowOptions());
            }
            return m_factory;
        }
        
        private List<ProcessFlowOption> createProcessFlowOptionAdapters(List<ProcessFlowOption> p_defaultOptions) throws CoreException{
            
            DeploymentScriptBaseNode baseNode = getDeploymentScriptEditingModel().getDeploymentScriptBase();
            DeploymentScriptProcessParentNode parent = baseNode.getProcessParentNode();
            List<ProcessFlowOption> options = getProcessFlowOptionsFromXML(parent);
            
            for (ProcessFlowOption defaultOption : p_defaultOptions) {
                // Only defaults whose id is missing from the XML get a new node with the default
                // value, so values already saved in the script win over the defaults.
                if (!isOptionIdFound(options, defaultOption.id())) {
                    createProcessFlowOptionNode(baseNode, parent, defaultOption);
                }
            }
            
            // re-get the option from the XML
            options = getProcessFlowOptionsFromXML(parent);
            return options;
        }
        

    }
    
    private void createProcessFlowOptionNode(DeploymentScriptBaseNode p_baseNode, DeploymentScriptProcessParentNode p_parent, ProcessFlowOption p_defaultOption)throws CoreException {
        // The option node is created under the process parent and then added through the base
        // node, with the default's enabled value.
        DeploymentScriptProcessOptionNode optionNode = (DeploymentScriptProcessOptionNode)getDeploymentScriptEditingModel().getDeploymentScriptFactory().createDocumentNode("option", p_parent);
        optionNode.setId(p_defaultOption.id());
        optionNode.setEnabled(p_defaultOption.value());
        p_baseNode.add(optionNode);
    }

    
    private boolean isOptionIdFound(List<ProcessFlowOption> p_options, String p_optionId) {
        
        // A null id never matches, so it answers false.
        if (p_optionId != null) {
            for (ProcessFlowOption option : p_options) {
                if (p_optionId.equals(option.id())) {
                    return true;
                }
            }
        }
        return false;
        
    }

    @SuppressWarnings("unchecked")
    private List<ProcessFlowOption> getProcessFlowOptionsFromXML(DeploymentScriptProcessParentNode p_parent) {
        List<ProcessFlowOption> options = new ArrayList<ProcessFlowOption>();
        
        // Answers an empty, non-null list when the parent or its option nodes are missing;
        // otherwise one adapter per node, in XML order.
        if (p_parent != null) {
            DeploymentScriptProcessOptionNode[] optionNodes = p_parent.getProcessFlowOptionNodes();
            if (optionNodes != null) {
                for (DeploymentScriptProcessOptionNode optionNode : optionNodes) {
                    ProcessFlowOption dsOption = new DeploymentScriptProcessFlowOption(optionNode);
                    options.add(dsOption);
                }
                return options;

            }
        }
        return options;
    }
    
    /**
     * A live view of one option node: setting the value writes straight to the XML, and name()
     * asks the process-flow factory for the current product and version.
     */
    private class DeploymentScriptProcessFlowOption implements ProcessFlowOption {
        
        DeploymentScriptProcessOptionNode m_node;

        protected DeploymentScriptProcessFlowOption(DeploymentScriptProcessOptionNode p_node) {
            m_node = p_node;
        }
        
        public String id() {
            return m_node.getId();
        }

        public String name() {
            return process().processFlowFactory().getProcessFlowOptionName(this.id());
        }

        public boolean value() {           
            return m_node.isEnabled();
        }

        public void value(boolean p_value) {
            m_node.setEnabled(p_value);
        }
    }
    
    
    /**
     * Keeps the XML rename pair nodes in step with a RenameHelper. The helper is loaded from the
     * XML on first use, and each change it reports rewrites every pair node through commit().
     */
    public class RenameManagerImpl implements IRenameHelperListener {
        
        // members
        private RenameHelper m_renameHelper;  // lazy initialized
        
        
        public void clear() throws CoreException {
            // Removes every pair node from the XML first and then empties the helper, if one has
            // been loaded.
            DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
            DeploymentScriptRenamePairNode [] nodes = baseNode.getRenamePairNodes();
            if (nodes != null) {
                for (int i = 0; i < nodes.length; i++) {
                    baseNode.remove(nodes[i]);
                }
            }

            if (m_renameHelper != null) {
                m_renameHelper.clearAll();
            }
        }
        
        public void commit() {
            try {
                DeploymentScriptEditingModel xmlModel = m_deployScrXMLModel;
                // Every child of the renamehelper parent is treated as a pair node and removed,
                // then one pair node is written per helper pair, so the XML always matches the
                // helper in full.
                DeploymentScriptBaseNode baseNode = xmlModel.getDeploymentScriptBase(true);
                DeploymentScriptElementNode parent = baseNode.getRenameHelperParentNode();

                if(parent == null) {
                    parent = (DeploymentScriptElementNode)xmlModel.getDeploymentScriptFactory().createDocumentNode("renamehelper", xmlModel.getDeploymentScriptBase());
                    xmlModel.getDeploymentScriptBase().addChildNode(parent);
                }

                if (parent != null) {
                    ArrayList<DeploymentScriptDocumentNode> childnodes = parent.getChildNodes();
                    if (childnodes != null && childnodes.size() > 0) {
                        for (int i = 0; i < childnodes.size(); i++) {
                            DeploymentScriptRenamePairNode childnode = (DeploymentScriptRenamePairNode)childnodes.get(i);
                            baseNode.remove(childnode);
                        }
                    }
                }
                if (renameHelper() != null) {
                    Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(connection().product(), connection().version());
                    for (Iterator iter = renameHelper().iterator(); iter.hasNext();) {
                        DeploymentScriptRenamePairNode pairNode = (DeploymentScriptRenamePairNode)xmlModel.getDeploymentScriptFactory().createDocumentNode("pair", parent);
                        RenameHelper.Pair pair = (RenameHelper.Pair)iter.next();
                        services.saveRenamePariNodeInfo(pairNode,pair);
                        xmlModel.getDeploymentScriptBase().add(pairNode);
                    }
                } 
            } catch (Exception e) {
                ChgMgrUiPlugin.logException(e);
            }
        }
        
        public RenameHelper renameHelper() {
            // Pairs are loaded from the XML before the listener is added, so loading does not
            // trigger renameHelperChanged() and rewrite the pairs being read.
            if (m_renameHelper == null) {
                m_renameHelper = new RenameHelperImpl();
                // now load up 
                DeploymentScriptBaseNode baseNode = m_deployScrXMLModel.getDeploymentScriptBase();
                DeploymentScriptRenamePairNode[] pairNodes = baseNode.getRenamePairNodes(); 
                // Which Services is used for loading depends on the target connection's product
                // and version.
                Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(connection().product(), connection().version());
                if (pairNodes != null && !m_renameHelper.iterator().hasNext()) {
                    for (int i = 0; i < pairNodes.length; i++) {
                        DeploymentScriptRenamePairNode pairNode = pairNodes[i];
                        services.loadRenameInfoIntoRenameHelper(pairNode, m_renameHelper);
                    }
                }
                
                // start listening to the rename
                m_renameHelper.addListener(this);
            }
            
            return m_renameHelper;
        }
        
        // implement the IRenameHelperListener
        public void renameHelperChanged(RenameHelper helper) {
            // Calling renameHelper() here loads the helper if it is not yet loaded, and the
            // assertion checks that the notice comes from that same helper before the XML is
            // rewritten.
            RenameHelper myHelper = renameHelper(); // trigger lazy load
            
            Debug.assertion("I extected my own rename helper", helper == myHelper); 
            
            // Force a commit 
            rename().commit();
        }

        protected void dispose() {
            // After this, the next renameHelper() call builds a fresh helper from the XML.
            if (m_renameHelper != null) {
                m_renameHelper.removeListener(this);
            }
            m_renameHelper = null;
        }
    }


    /**
     * Returns a fixed license notice string.
     */
    public static String copyright() { 
        return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. All Rights Reserved.";    
    }   

}
