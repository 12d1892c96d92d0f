package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.changecmd.db2.luw.fe.LUWSQLAlterCommand;
import com.ibm.datatools.changecmd.db2.luw.fe.LUWSQLCreateCommand;
import com.ibm.datatools.changecmd.db2.luw.fe.LUWSQLDropCommand;
import com.ibm.datatools.changecmd.db2.luw.fe.LuwGrantOnCommand;
import com.ibm.datatools.changecmd.db2.luw.fe.LuwRenameTableCommand;
import com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy.ChgMgrCommandLog;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.UserIdentification;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.EditObjectHyperlinkGroup;
import com.ibm.dbtools.cme.core.ui.internal.dialogs.DisplayMessage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelLoader;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Editor for Change Management.
 */

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener, ISelectionChangedListener,
		ICMEModelChangedListener , ITabbedPropertySheetPageContributor, ISaveablePart2 {
	/**
	 * Path to deployment script on disk
	 */
	private IPath m_depScriptFullPath;
	private IEditorSite m_site;
	private IEditorInput m_input;
	private ChangeManagementEditorInput m_oaeInput = null;

	private InputContext m_context;

	private String m_deplScrContainer;
	private ChangeManagementPage m_editorPage;
	private EditObjectHyperlinkGroup m_hyperlinkGroup;
	private List m_deployCmdLogList;
	private String m_deployLogFileName;
	private IFile m_deployLogIFile;
	private File m_deployLogFile;

	private boolean isCatalogValidForGrant(Database p_catalogDB,
			PKey p_pkey, ChangeList cmds, ArrayList<PKey> p_creates) {
		// Passes when there are no grant commands or every grant target is either in the catalog
		// or among the created pkeys. A null pkey always fails.
		boolean bPass = true;
		if (p_pkey != null) {

			for (ChangeCommand c : cmds) {
				if (c instanceof LuwGrantOnCommand) {
					PKey grantCmdPKey = ((LuwGrantOnCommand) c).pkey();
					if (grantCmdPKey instanceof SQLPrivilegePKey) {
						PKey tablePKey = ((SQLPrivilegePKey) grantCmdPKey)
								.getTarget();
						// Only a target missing from the catalog is checked against the creates,
						// and each such target overwrites the result, so the last missing target
						// decides it.
						if (tablePKey != null
								&& tablePKey.find(p_catalogDB) == null)
							bPass = containsEqualPKey(p_creates, tablePKey);
					}
				}
			}
		} else {
			bPass = false;
		}

		return bPass;
	}

	/**
	 * 
	 * Compare change commands against the latest db in the catalog.
	 * 
	 * @return true if no conflict, otherwise returns false
	 */
	protected boolean isChangeCommandsValidInCatalog(Database baseDB, Database catalogDB) {
		boolean bPass = true;
		PKeyProvider pkProvider = CMEDemoPlugin.getDefault()
				.getPKeyProvider(baseDB);
		// Get a list of commands that group events associated with the same pkey
		HashMap<PKey, ChangeList> pkeys = new HashMap<PKey, ChangeList>();
		if (pkProvider != null) {
			ChangeList changeCommands = m_editorPage.getDDLSection()
					.getCommands();
			ChangeCommand[] commands = (ChangeCommand[]) changeCommands
					.toArray(new ChangeCommand[changeCommands.size()]);
			/*
			 * Collect the pkeys of created objects (including rename targets)
			 * and pass them to the validity checks, so that objects created by
			 * these commands are not reported as missing from the catalog.
			 */
			ArrayList<PKey> creates = new ArrayList<PKey>();
			for (ChangeCommand command : commands) {
				if (command != null) {
					PKey pkey = command.pkey();
					if (command instanceof LuwGrantOnCommand) {
						// A grant is grouped under its parent pkey rather than its own, so grants
						// land in the same list as the other commands on that parent object.
						pkey = pkey.getParentPKey();
					}
					if (pkey != null) {
						if (!pkeys.containsKey(pkey)) {
							ChangeList list = new ChangeList();
							list.add(command);
							pkeys.put(pkey, list);
						} else {
							ChangeList list = pkeys.get(pkey);
							list.add(command);
						}
						// Both a create and a rename target count as an object that will exist
						// after deployment, so later grant, create and alter checks do not treat
						// it as missing from the catalog.
						if (command instanceof LUWSQLCreateCommand) {
							creates.add(pkey);
						} else if (command instanceof LuwRenameTableCommand) {
							PKey targetPKey = ((LuwRenameTableCommand) command)
									.getTargetTablePKey();
							creates.add(targetPKey);
						} else if (command instanceof LUWSQLDropCommand) {
							// A drop is checked as soon as it is met, against the object found in
							// the catalog; a failure ends the first pass and skips the per-pkey
							// checks.
							EObject obj = pkey.find(catalogDB);
							bPass = isCatalogValidForDrop(obj);
						}
					}
				}
				if (!bPass) {
					break;
				}
			}
			/*
			 * Compare change command pkeys against pkeys obtained from latest
			 * database depending on the first action applied to the pkey
			 */
			if (bPass) {
				// Each pkey is judged only by the first command recorded against it, since
				// commands were appended in list order; later commands on the same pkey are not
				// checked here. The loop stops at the first failing pkey.
				for (Iterator iterator = pkeys.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry<PKey, ChangeList> entry = (Map.Entry<PKey, ChangeList>) iterator
							.next();
					ChangeList cmds = entry.getValue();
					if (cmds != null && cmds.size() > 0) {
						ChangeCommand firstCmd = (ChangeCommand) cmds.getFirst();
						PKey pkey = entry.getKey();
						if (firstCmd instanceof LUWSQLCreateCommand) {
							bPass = isCatalogValidForCreate(catalogDB,
									pkey, creates);
						} else if (firstCmd instanceof LuwGrantOnCommand) {
							bPass = isCatalogValidForGrant(catalogDB,
									pkey, cmds, creates);
						} else if (firstCmd instanceof LUWSQLAlterCommand) {
							bPass = isCatalogValidForAlter(baseDB, catalogDB,
									pkey, creates, pkProvider);
						}
					}
					if (!bPass) {
						break;
					}
				}
			}
		}
		return bPass;
	}

	/**
	 * Builds a new, empty Database with the vendor and version of the connection's definition,
	 * then fills it from the refreshed catalog's schemas and auth IDs inside the command manager.
	 * On any exception it logs, shows an error asynchronously and falls back to the target
	 * database.
	 */
	public Database getLatestBaseModelDatabase(
			IWizardContainer p_wizardContainer) {
		ConnectionInfo connInfo = metadata()
				.connection().getConnectionInfo();
		try {
			DatabaseDefinition dbDef = connInfo.getDatabaseDefinition();
			EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
			final Database database = (Database) dbDef.getDataModelElementFactory().create(
					dbClass);
			database.setVendor(dbDef.getProduct());
			database.setVersion(dbDef.getVersion());
			DataToolsPlugin.getDefault().getCommandManager()
					.runCommand(new Runnable() {
						@Override
						public void run() {
							Connection connection = getConnection();
							if (connection != null) {
								Database catalogDB = connInfo
										.getSharedDatabase();
								if (catalogDB != null) {
									if (catalogDB instanceof ICatalogObject) {
										// The shared catalog is refreshed first so the loaded
										// schemas reflect the live database; a refresh failure is
										// logged and loading goes on with what is cached.
										try {
											((ICatalogObject) catalogDB)
													.refresh();
										} catch (Exception e) {
											ChgMgrUiPlugin
													.log(e);
										}
									}
									String dbName = catalogDB.getName();
									if (dbName != null) {
										database.setName(dbName);
									}
									// A set is used so a schema and an auth ID object that are the
									// same EObject are loaded once.
									Set<EObject> schemas = new HashSet<EObject>();
									addSchemasFromDatabasePlusFilter(schemas,
											catalogDB);
									addAuthIDFromDatabasePlusFilter(schemas,
											catalogDB);
									if (schemas != null) {
										EObject[] schemaObjects = schemas
												.toArray(new EObject[schemas
														.size()]);
										new ProgressMonitorDialog(getSite()
												.getShell());
										CMEModelLoader loader = new CMEModelLoader(
												connInfo, database,
												schemaObjects, 0, null, true);
										loader.run(null);											
									}
								}
							} else {
								ChgMgrUiPlugin.logErrorMessage("Can't get connection.");
							}
						}
					});
			return database;
		} catch (Exception e) {
			e.printStackTrace();
			ChgMgrUiPlugin.logException(e);
			getSite()
					.getShell()
					.getDisplay()
					.asyncExec(
							new DisplayMessage(getSite().getShell(), "",
									e.toString(), DisplayMessage.ERROR));
			return getTargetDatabase();
		}
	}

	private void addSchemasFromDatabasePlusFilter(Set<EObject> p_schemas,
			Database p_catalogDB) {
		p_schemas.addAll(Arrays.asList(getSchemaObjects(p_catalogDB)));
	}

	
	private void addAuthIDFromDatabasePlusFilter(Set<EObject> p_schemas,
			Database p_catalogDB) {
		EObject[] authList = getAuthIDObjects(p_catalogDB);
		if (authList != null && authList.length > 0) {
			p_schemas.addAll(Arrays.asList(authList));
		}
	}

	public File getDeployCmdLogFile() {
		// The .log file sits beside the deployment script, same workspace path with the extension
		// swapped. Both getters fill the IFile and File fields together and cache them after the
		// first call.
		if (m_deployLogFile == null) {
			m_deployLogFileName = getDeploymentFileNameWithNoExtension() + "."
					+ "log";
			m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(new Path(m_deployLogFileName));
			m_deployLogFile = m_deployLogIFile.getLocation().toFile();
		}
		return m_deployLogFile;
	}

	public IFile getDeployCmdLogIFile() {
		if (m_deployLogIFile == null) {
			m_deployLogFileName = getDeploymentFileNameWithNoExtension() + "."
					+ "log";
			m_deployLogIFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(new Path(m_deployLogFileName));
			m_deployLogFile = m_deployLogIFile.getLocation().toFile();
		}
		return m_deployLogIFile;
	}
	
	public void initCmdLogList() {
		this.m_deployCmdLogList = new ArrayList();
	}

	public List getCmdLogList() {
		return this.m_deployCmdLogList;
	}

	public void saveLogFile(IFile p_deployIFile, List p_cmdLogList) {
		ChgMgrCommandLog cmdLog = new ChgMgrCommandLog(p_deployIFile);
		cmdLog.log(p_cmdLogList);
    // Refreshing lets the workspace see the file contents written by the command log.
    try{
    	if (p_deployIFile.exists()) {
    		p_deployIFile.refreshLocal(IResource.DEPTH_ONE, null);
    	}
	} catch (CoreException e) {
		ChgMgrUiPlugin.logException(e);
	}
    }
	
	public boolean testConnection(String p_username,String p_password) throws Exception{
		boolean pass = true;
		ConnectionInfo connectionInfo = metadata()
				.connection().getConnectionInfo();
		Connection connection = connectionInfo.getSharedConnection();
		// With no shared connection, credentials are set only if both are given, then the profile
		// connects and the catalog database is bound to the new connection.
		if (connection == null) {
			if (p_username != null && p_password != null) {
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);
			}
			connectionInfo.getConnectionProfile().connect();
			connection = connectionInfo.getSharedConnection();
			new DatabaseProviderHelper().setDatabase(connection,
					connectionInfo, connectionInfo.getDatabaseName());
		} else {
			// An existing connection is dropped and reopened only when the stored user or password
			// differs from the one given; a null stored user or password would throw here.
			if (!connectionInfo.getUserName().equals(p_username)
					|| !connectionInfo.getPassword().equals(p_password)) {
				connectionInfo.removeSharedConnection();
				connection.close();
				connectionInfo.setUserName(p_username);
				connectionInfo.setPassword(p_password);
				connectionInfo.getConnectionProfile().connect();
				connection = connectionInfo.getSharedConnection();
				new DatabaseProviderHelper().setDatabase(connection,
						connectionInfo, connectionInfo.getDatabaseName());
			}
		}
		// Returns false only when no connection could be obtained; connect failures propagate as
		// exceptions.
		if (connection == null) {
			pass = false;
		}
		return pass; 
	}
  public ConnectionInfo getConnectionInfo(){
	  return metadata()
				.connection().getConnectionInfo();
  }

	public Connection getConnection() {
		Connection connection = null;
		if (connection == null) {
			ConnectionInfo connectionInfo = metadata()
					.connection().getConnectionInfo();
			try {
				if (connectionInfo == null)
					return connection;
				connection = connectionInfo.getSharedConnection();
				if (connection == null) {
					connectionInfo.getConnectionProfile().connect();
					connection = connectionInfo.getSharedConnection();
				}
				if (connection != null) {
				} else {
					return null;
				}
			} catch (Exception e) {
				// A failed connect prompts for credentials once and retries under a busy
				// indicator; cancelling logs the first error and returns null.
				UserIdentification idDialog = new UserIdentification(
						connectionInfo.getUserName());
				if (idDialog.open() == Window.OK) {
					String us = idDialog.getUserNameInformation();
					String pa = idDialog.getPasswordInformation();
					connectionInfo.setUserName(us);
					connectionInfo.setPassword(pa);
					try {
						ConnectionHelper helper = new ConnectionHelper();
						BusyIndicator.showWhile(Display.getCurrent(), helper);
						connection = helper.getConnection();
						if (connection == null) {
							e.printStackTrace();
							connection = null;
						}
					} catch (Exception ex) {
						ChgMgrUiPlugin.logException(ex);
					}
				} else {
					ChgMgrUiPlugin.logException(e);
					connection = null;
				}

			}

		}
		return connection;
	}

	private class ConnectionHelper implements Runnable {
		private Connection m_connection;

		public void run() {
			try {
				m_connection = metadata()
						.connection().getConnectionInfo().getSharedConnection();
			} catch (Exception e) {
				ChgMgrUiPlugin.logException(e);
			}
		}

		public Connection getConnection() {
			return m_connection;
		}
	}

	public void requestPasswordIfNeeded(ConnectionInfo p_connectionInfo) {
		String pw = p_connectionInfo.getPassword();
		// Prompts when the password is null or blank, or when there is no shared connection even
		// though a password is stored.
		if (pw == null || pw.trim().equals("")
				|| p_connectionInfo.getSharedConnection() == null) {
			String msg = NLS.bind(
					IAManager.DeploymentScriptEditor_ENTER_PASSWORD_FOR_CONNECTION,
					p_connectionInfo.getName());
			UserIdentification idDialog = new UserIdentification(
					p_connectionInfo.getUserName(), msg);
			if (idDialog.open() == Window.OK) {
				String us = idDialog.getUserNameInformation();
				String pa = idDialog.getPasswordInformation();
				p_connectionInfo.setUserName(us);
				p_connectionInfo.setPassword(pa);
			}
		}
	}

	public Database refreshConnectionInfo(ConnectionInfo p_connectionInfo) {
		Database catalogDB = null;

		try {
			Connection connection = p_connectionInfo.getSharedConnection();
			// A closed or missing connection is reopened through the profile before the catalog is
			// looked up.
			if (connection == null || connection.isClosed()) {
				p_connectionInfo.getConnectionProfile().connect();
				connection = p_connectionInfo.getSharedConnection();
			}
			if (connection != null) {
				catalogDB = p_connectionInfo.getSharedDatabase();
				// If no catalog database is bound yet, one is created for the connection.
				if (catalogDB == null) {
					new DatabaseProviderHelper().setDatabase(connection,
							p_connectionInfo, p_connectionInfo.getDatabaseName());
					catalogDB = p_connectionInfo.getSharedDatabase();
				}
				if (catalogDB != null) {
						if (catalogDB instanceof ICatalogObject) {
							final Database catDB = catalogDB;
							try {
								// Refresh and full model load run inside the command manager; on
								// failure the result is null and an error is shown asynchronously.
								DataToolsPlugin.getDefault()
										.getCommandManager()
										.runCommand(new Runnable() {
											@Override
											public void run() {
												((ICatalogObject) catDB)
														.refresh();
												new ModelLoader().load(catDB,
														null);
											}
										});
							} catch (Exception e) {
								ChgMgrUiPlugin.logException(e);
								catalogDB = null;
								getSite()
										.getShell()
										.getDisplay()
										.asyncExec(
												new DisplayMessage(getSite()
														.getShell(), "", e
														.toString(),
														DisplayMessage.ERROR));

							}
						}
				}
			} else {
				ChgMgrUiPlugin.logErrorMessage("Can't get connection.");
			}
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
			getSite()
					.getShell()
					.getDisplay()
					.asyncExec(
							new DisplayMessage(getSite().getShell(), "",
									e.toString(), DisplayMessage.ERROR));

		}
		return catalogDB;
	}

	private void setDeploymentFileContainerName(IFile file) {
		String scrpath = file.getFullPath().toString();

		// The container is the workspace path up to the last slash; for "/proj/dir/a.sql" it is
		// "/proj/dir".
		int idx = scrpath.lastIndexOf('/');
		m_deplScrContainer = scrpath.substring(0, idx);
	}

	public String getDeploymentFileContainerName() {
		return m_deplScrContainer;
	}

	public String getDeploymentFileNameWithNoExtension() {
		IFile srcFile = ((IFileEditorInput) getEditorInput()).getFile();
		return srcFile.getFullPath().removeFileExtension().toString();
	}

	public IPath getDepScriptFullPath() {
		return m_depScriptFullPath;
	}

	public InputContext getInputContext() {
		return m_context;
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		m_site = site;
		setSite(site);

		m_hyperlinkGroup= new EditObjectHyperlinkGroup(getSite().getShell().getDisplay(), getModelEditorHelper());
		m_hyperlinkGroup.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		getSite().setSelectionProvider(m_hyperlinkGroup);

		// A ChangeManagementEditorInput is unwrapped to its file input and kept; any other input
		// type leaves m_input unset and the cast below fails.
		if (input instanceof IFileEditorInput) {
			m_input = input;
		} else if (input instanceof ChangeManagementEditorInput) {
			m_oaeInput = (ChangeManagementEditorInput) input;
			m_input = ((ChangeManagementEditorInput) input).getFileEditorInput();
		}
		IFile file = ((IFileEditorInput) m_input).getFile();
		m_depScriptFullPath = file.getLocation();
		setPartName(file.getName());

		setDeploymentFileContainerName(file);
		
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getSite().getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.cmse"); //$NON-NLS-1$
	}

	/**
	 * Returns the deployment script file of this editor's input.
	 */
	public IFile getDeploymentScriptFile() {
		return ((IFileEditorInput)m_input).getFile();
	}

	/**
	 * Returns the management editor site
	 * @return IEditorSite for this editor
	 */
	public IEditorSite getEditorSite() {
		return m_site;
	}

	public IEditorInput getEditorInput() {
		return m_input;
	}

	/**
	 * Save the change command file.
	 *
	 */
	public void saveChangeCommandFile(ChangeList p_chgList,
			String p_changeCmdFileName) {
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(new Path(p_changeCmdFileName));

		ChgMgrUiPlugin.getDefault()
				.getDefaultScriptTerminator();
        // The DDL text is encoded with the platform default charset. An existing file is
        // overwritten with history kept; otherwise it is created.
        InputStream istream = new ByteArrayInputStream(
                                  p_chgList.toDdl().getBytes());
        try {
			if (changeCmdFile.exists()) {
				changeCmdFile.setContents(istream, true, false, null);
			} else {
				changeCmdFile.create(istream, true, null);
			}

	    	changeCmdFile.refreshLocal(IResource.DEPTH_ONE, null);
		}
        catch (CoreException e) {
        	ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Multiple provisioning is needed exactly when the script model has a parent node for multiple
	 * connection infos.
	 */
	public boolean isMultipleProvisionNeeded() {
		DeploymentScriptElementNode parent = getInputContext().getModel().
            getDeploymentScriptBase().getMultipleProvisionConnectionInfosParentNode();
        return (parent != null);

	}
}
