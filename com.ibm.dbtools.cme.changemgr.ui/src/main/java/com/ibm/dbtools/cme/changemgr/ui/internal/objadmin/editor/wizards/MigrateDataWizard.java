/*
 * Runs a data-migration wizard: the user picks a source connection, pairs source tables with
 * target tables, and on finish the pairs go to the change management editor that owns the target
 * database. Pages are added in the order existing connection, new connection, authentication,
 * mapping. getNextPage routes around them: a new connection goes to the new-connection page, an
 * existing one that is not connected goes to authentication, and a connected one goes straight to
 * mapping. Whenever the mapping page comes next and both databases are known, its source and
 * target schema lists are refilled. The connection profile and connection info are cached in
 * fields and refreshed through getDBConnection.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDatabaseConnnectionWizardPage;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A wizard that allows users to select the copy of table data to/from tables in different
 * databases, and then applies the data migration to the target model.
 * 
 * 
 */
public class MigrateDataWizard extends Wizard implements INewWizard {
	/**
	 * Selection passed to init; addPages reads only its first element, and only to preselect a
	 * connection on the connection page.
	 */
	private IStructuredSelection m_currSelection;
	private MigrateDataMappingPage m_migrateDataMappingPage;

	/**
	 * Target database read from the editor when the wizard is built, and not read again in this
	 * class. With the no-argument constructor it stays null, so the mapping page never receives
	 * schemas from this class.
	 */
	private Database m_targetModel;
	private ConnectionSelectionPage m_connPage;
    private NewDatabaseConnnectionWizardPage m_newConnectionPage;
    private DatabaseAuthenticationWizardPage m_authenticationPage;
	private ConnectionInfo m_sourceConnection;
	/**
	 * Profile cached by setupConnectionProfile. It is replaced only when it is null or when its
	 * name differs from the name selected on the connection page.
	 */
	private IConnectionProfile m_connectionProfile;
	private ConnectionInfo m_connectionInfo;
	private ChangeManagementEditor m_editor;
	/**
	 * Makes sure the page-changing listener is added to the dialog at most once. Once it is set,
	 * getNextPage stops reading the source database for the new-connection page and leaves schema
	 * loading to the listener.
	 */
	private boolean m_pageChangingListenerAdded;

	/**
	 * Returns the copyright notice.
	 * 
	 * @return header string containing copyright data.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-X85 " + //$NON-NLS-1$
				"© Copyright Examplesoft Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights " + //$NON-NLS-1$
				"- Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$
	}

	/**
	 * Constructs a wizard.
	 */
	public MigrateDataWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	/**
	 * Construct a wizard with the ChangeManagementEditor as the initial selection. 
	 */
	public MigrateDataWizard(ChangeManagementEditor p_editor) {
		this();
		m_editor = p_editor;
		// The target database is captured once here; getNextPage and the listener read this field,
		// not the editor.
		m_targetModel = p_editor.getTargetDatabase();
	}

	/**
	 * Perform Finish command for the wizard
	 * Apply the data changes
	 *  
	 * @return true always 
	 */
	public boolean performFinish() {
		// Only the copy-data-only flag is set here; the table pairs from the mapping page are what
		// decide which data is copied.
		SourceMigrationTabData srcMigrData = new SourceMigrationTabData(); // placeholder since
		// the following call
		// still requires an
		// SMTD parameter.
		srcMigrData.setCopyDataOnly(true);
        // Requires addPages to have created the mapping page. Finish is offered only when
        // canFinish sees that page complete.
        performPaste(srcMigrData, m_migrateDataMappingPage.getTableMappingData());
 		return true;
	}

	/**
	 * Applies the data changes to the target model.
	 * 
	 * @param srcMigrData source migration data
	 * @param copyDataTableMappings list of mappings for which data should be copied
     */
	private void performPaste(SourceMigrationTabData srcMigrData, ArrayList<CopyDataPair> copyDataTableMappings) {
		// Without an editor (no-argument constructor), finishing does nothing, but performFinish
		// still returns true.
		if (m_editor != null) {
			IWorkbenchWindow win = ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			// The editor is activated before the copy is applied. A null mapping list still
			// activates the editor but copies nothing.
			win.getActivePage().bringToTop(m_editor);
			if (copyDataTableMappings != null) {
				m_editor.copyDataOnly(copyDataTableMappings);
			}
		}
	}

	/***
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		setWindowTitle(IAManager.MigrateDataWizard_MIGRATE_DATA_TXT);
		m_connPage = new ConnectionSelectionPage("Existing Connection Page"); //$NON-NLS-1$
		m_connPage.setTitle(IAManager.MigrateDataWizard_SELECT_EXISTING_CONN);
		m_connPage.setDescription(IAManager.MigrateDataWizard_SPECIFY_CONN_FOR_DATA_MIGR);
		// Preselection looks at the first selected element only. A virtual node under a profile
		// gives that profile's name. A virtual node under a catalog object, or a catalog object
		// itself, gives the name of the connection registered for its database. Any other element
		// leaves nothing preselected.
		if (m_currSelection != null) {
			Object obj = m_currSelection.getFirstElement();
			if (obj instanceof IVirtualNode) {
				Object parent = ((IVirtualNode) obj).getParent();
				if (parent instanceof IConnectionProfile) {
		            String selectedConnectionName = ((IConnectionProfile)parent).getName();
		            m_connPage.setSelectedConnectionName(selectedConnectionName);
				} else {
				    if (parent instanceof ICatalogObject) {
				        ICatalogObject catalogObject = (ICatalogObject) parent;
		                Database database = catalogObject.getCatalogDatabase();
		                org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry
		                .getConnectionForDatabase(database);
		                String selectedConnectionName = connInfo.getName();
		                m_connPage.setSelectedConnectionName(selectedConnectionName);
				    }
				}
			} else if (obj instanceof ICatalogObject) {
                ICatalogObject catalogObject = (ICatalogObject) obj;
                Database database = catalogObject.getCatalogDatabase();
                org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = DatabaseConnectionRegistry
                .getConnectionForDatabase(database);
                String selectedConnectionName = connInfo.getName();
                m_connPage.setSelectedConnectionName(selectedConnectionName);
            }
		}
		// Wizard's default navigation would follow this add order, but getNextPage and
		// getPreviousPage replace it for these pages.
		addPage(m_connPage);
		m_newConnectionPage = new NewDatabaseConnnectionWizardPage();
		m_newConnectionPage.setDescription(IAManager.MigrateDataWizard_CREATE_NEW_SOURCE_CONN_FOR_DATA_MIGR);
		addPage(m_newConnectionPage);
        // This page receives its connection profile later, in getNextPage, just before it is
        // shown.
        m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page");
        addPage(m_authenticationPage);
		m_migrateDataMappingPage = new MigrateDataMappingPage();
		m_migrateDataMappingPage.setTitle(IAManager.MigrateDataWizard_DATA_MIGR_SOURCE_TARGET_PAIRS);
		m_migrateDataMappingPage.setDescription(IAManager.MigrateDataWizard_SPECIFY_SOURCE_TARGET_FOR_DATA_MIGR);
		addPage(m_migrateDataMappingPage);
	}

	private void setSourceConnectionInfo(ConnectionInfo p_info) {
		m_sourceConnection = p_info;
	}

	/***
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage(IWizardPage)
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage p_wizardPage) {
		// setup source and target pages for next in the wizard
		IWizardPage nextPage = null;
		Database sourceModel = null;
		// Only three pages are handled. From the mapping page nextPage stays null, so mapping is
		// the last page.
		if (p_wizardPage == m_connPage) {
			if (m_connPage.isNewConnectionSelected()) {
                nextPage = m_newConnectionPage;
            } else { // existing connection
                // getDBConnection also refreshes m_connectionProfile, which is the profile handed
                // to the authentication page below.
                ConnectionInfo selectedConn = getDBConnection();
                // No connection, or a profile that is not in the connected state, sends the user
                // to authentication first.
                if (selectedConn == null || (selectedConn.getConnectionProfile().getConnectionState() != IConnectionProfile.CONNECTED_STATE)) {
                    m_authenticationPage.setConnectionProfile(m_connectionProfile);
                    nextPage = m_authenticationPage;
                } else {
                    sourceModel = selectedConn.getSharedDatabase();
                    nextPage = m_migrateDataMappingPage;
                }
			}
        } else if (p_wizardPage == m_authenticationPage) {
            ConnectionInfo selectedConn = m_authenticationPage.getConnectionInfo();
            // If authentication yields no connection or no shared database, the mapping page is
            // still shown but its schema lists are not refilled.
            if (selectedConn != null && selectedConn.getSharedDatabase() != null) {
                sourceModel = selectedConn.getSharedDatabase();
            }
            nextPage = m_migrateDataMappingPage;
		} else if (p_wizardPage == m_newConnectionPage) {
            // The listener fills the schema lists at the actual move from the new-connection page
            // to the mapping page. At that point it calls getDBConnection, which can create and
            // connect the new profile.
            if (!m_pageChangingListenerAdded && getContainer() instanceof WizardDialog) {
                ((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {
                    public void handlePageChanging(PageChangingEvent p_event) {
                        if (p_event.getCurrentPage() == m_newConnectionPage && p_event.getTargetPage() == m_migrateDataMappingPage) {
                            ConnectionInfo newConnInfo = getDBConnection();
                            Database newSourceModel = newConnInfo != null ? newConnInfo.getSharedDatabase() : null;
                            if (m_targetModel != null && newSourceModel != null) {
                                m_migrateDataMappingPage.setTargetSchemas(getSchemas(m_targetModel));
                                m_migrateDataMappingPage.setSourceSchemas(getSchemas(newSourceModel));
                            }
                        }
                    }
                });
                m_pageChangingListenerAdded = true;
            }
            // This branch is reached only when the container is not a WizardDialog, because the
            // flag is set just above otherwise. In that case the connection is set up immediately
            // here.
            if (!m_pageChangingListenerAdded) {
                ConnectionInfo connInfo = getDBConnection();
                if (connInfo != null) {
                    sourceModel = connInfo.getSharedDatabase();
                }
            }
			nextPage = m_migrateDataMappingPage;
		}
		// Shared refresh step for every route into the mapping page. Both lists are replaced
		// together so source and target stay consistent.
		if (nextPage == m_migrateDataMappingPage && m_targetModel != null && sourceModel != null) {
			m_migrateDataMappingPage.setTargetSchemas(getSchemas(m_targetModel));
			m_migrateDataMappingPage.setSourceSchemas(getSchemas(sourceModel));
		}
		return nextPage;
	}

	/***
	 * @see org.eclipse.jface.wizard.IWizard#canFinish
	 */
	public boolean canFinish() {
		// Only the connection page and the mapping page are checked. The new-connection and
		// authentication pages do not block Finish.
		if (m_connPage.isPageComplete() && m_migrateDataMappingPage.isPageComplete()) {
            return true;
        }
		return false;
	}

	/***
	 * @see org.eclipse.jface.wizard.Wizard#getPreviousPage
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		IWizardPage prevPage=null;
		// Back from the mapping page returns to the connection page, skipping the new-connection
		// and authentication pages. Other pages use Wizard's default, which is the page added
		// before them.
		if (page==m_migrateDataMappingPage) {
			prevPage = m_connPage;
		}
		else {
			prevPage = super.getPreviousPage(page);
		}
		return prevPage;
	}

	/**
     * Returns the list of schemas from the given database.
     * 
     * @param p_db database model
     * @return array list of schemas
     */
    private ArrayList<Schema> getSchemas(Database p_db) {
		// Copies the schemas into a typed list, casting each element to Schema. A database with no
		// schemas gives an empty list. Callers pass only databases they have checked for null.
		ArrayList<Schema> schemaList = new ArrayList<Schema>();
		EList schemas = p_db.getSchemas();
		Iterator it = schemas.iterator();
		while (it.hasNext()) {
			Schema schema = (Schema) it.next();
			schemaList.add(schema);
		}
		return schemaList;
	}

    /***
     * @see org.eclipse.ui.IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Only stored here; it takes effect when addPages runs.
        m_currSelection = selection;
    }

    /**
     * @return the connection info of the selected connection, or null if it could not be set up
     */
    public ConnectionInfo getDBConnection() {
        // May create, look up or connect a profile as a side effect. Returns null if any step
        // throws; the failure is logged.
        return setupConnection();
    }

    private void setupConnectionProfile() {
        // Example: with profile "A" cached and "A" still selected, no lookup happens; if "B" is
        // selected instead, the profile is looked up again by name.
        if (m_connectionProfile == null || !m_connectionProfile.getName().equals(m_connPage.getSelectedConnectionName())) {
            if (m_connPage.isExistingConnectionSelected()){
                m_connectionProfile = ProfileManager.getInstance().getProfileByName(m_connPage.getSelectedConnectionName());
            } else {
                // For a new connection, the name typed on the new-connection page is looked up
                // first. If no profile has that name, one is created with an empty description and
                // the page's provider ID and properties, then looked up again.
                String newProfileName = m_newConnectionPage.getConnectionName();
                m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
                if (m_connectionProfile == null) {
                    try {
                        ProfileManager.getInstance().createProfile(newProfileName, "", //$NON-NLS-1$
                            m_newConnectionPage.getConnectionProfileID(), m_newConnectionPage.getProperties());
                        m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
                    } catch (ConnectionProfileException e) {
                        // On a creation failure the profile is cleared. setupConnection then fails
                        // on it, which its catch turns into a logged null result.
                        m_connectionProfile = null;
                    }
                }
            }
        }   
    }

    private ConnectionInfo setupConnection() {
        setupConnectionProfile();
        try {
            // A new profile is connected synchronously if needed, then its connection info is
            // fetched by profile name. An existing connection is taken directly from the selection
            // page.
            if (m_connPage.isNewConnectionSelected()) {
                ConnectionInfo connectionInfo = null;
                if (m_connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) {
                    m_connectionProfile.connectWithoutJob();
                }
                connectionInfo = ChangeServices.getConnectionInfo(m_connectionProfile.getName());
                connectionInfo.getSharedConnection();
                m_connectionInfo = connectionInfo;
            } else {
                m_connectionInfo = m_connPage.getSelectedConnection();
            }
           return m_connectionInfo;
        } catch (Exception e) {
            // Any exception, including a null profile, ends in null. getNextPage treats that as a
            // reason to show authentication, and the listener as having no source database.
            ChgMgrUiPlugin.log(e);
            return null;
        }
    }


}
