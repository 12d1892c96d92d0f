/*
 * Collects the user's choice of maintenance commands (rebind, reorg, runstats, flush package
 * cache) and whether to preserve authorizations. It also collects the .chx file names those
 * commands go to, and builds the commands on demand as ChangeLists. Each checkbox writes its
 * choice to a persistent dialog-settings section, and the is…Selected readers return that stored
 * value rather than widget state. The create and generate methods fill per-kind do and undo list
 * fields lazily, by running inner IRunnableWithProgress classes through the wizard container.
 * Checkbox listeners null those cached lists so the next request rebuilds them. Reorg and runstats
 * targets come from the do or undo change lists; rebind targets come from the attached package
 * selection page; authorizations come from a DCL extraction parsed into change commands.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PackagePKey;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTablespaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwFlushPackageCacheCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpaceAlternatePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Wizard page collecting the options for generating rebind, reorg, runstats,
 * flush package cache and authorization commands.
 *
 */
public class RebindPkgUserInputPage extends WizardPage {
	/**
	 * Id passed to WizardPage when the page is constructed.
	 */
	public static final String PAGEID = "Generate Rebind Packages User Input Page";
	/**
	 * Name of the dialog-settings section holding the five boolean flags below; the first
	 * constructor call creates it if absent.
	 */
	public static final String DIALOG_SETTINGS_SECTION = "com.ibm.dbtools.cme.changemgr.ui.wizard.GRebindPkgUserInputPage";
	/**
	 * Keys inside that section; each checkbox listener writes one and the matching is…Selected
	 * method reads it back, so choices persist across wizard sessions.
	 */
	public static final String RESTORE_AUTHORIZATION_PREF = "preserve.authorization";
	public static final String FLUSH_CACHE_PREF = "flush.cache";
	public static final String RUNSTATS_PREF = "runstats";
	public static final String REORG_PREF = "reOrg";
	public static final String REBIND_PREF = "rebind";
	
	static LuwReverseEngineerToChangeListVisitor chFactory = new LuwReverseEngineerToChangeListVisitor();
	private DeploymentScriptEditingModel m_deployScriptModel;
	/**
	 * Folder path that is prefixed, with a '/', to a file name typed without a slash.
	 */
	private String m_cmdFileContainer;
	/**
	 * Path for the do maintenance commands; set by initializeMaintenanceCmdsCombo and rewritten by
	 * the combo listeners on every selection or edit.
	 */
	private String m_maintCmdsFileName;
	/**
	 * Prefix for default file names; for example 'dep' yields dep_maint.chx, dep_undomaint.chx,
	 * dep_auth.chx and dep_undoauth.chx.
	 */
	private String m_defFileNamePrefix;
	private String m_maintCmdsFileNameForUndo;
	private String m_authCmdsFileName;
	private String m_undoAuthCmdsFileName;
	/**
	 * Flipped on every click of the limit-scope box rather than read from it; reported through
	 * limitScopeOfGen.
	 */
	private boolean m_limitScopeFlag = false;
	
	/**
	 * Controls whether the undo file widgets are enabled, whether an undo name is validated and
	 * whether isMaintCmdsFileNeeded(true) can return true.
	 */
	private boolean m_undoEnabled;
	
	private Group m_maintFileGrpForUNDO;
	
	private IDialogSettings m_dialogSettings;
	
	// References to generated commands.
	private ChangeList m_undoChglist;
	/**
	 * Deployment change lists from which reorg and runstats targets are derived;
	 * enableLimitScopeButton also checks that at least one is non-empty.
	 */
	private ChangeList m_doChglist;
	
	/**
	 * Authorizations filtered for a target database; built once from the undo authorization list
	 * and then returned as is.
	 */
	private ChangeList m_authChglist;
	/**
	 * Grant and revoke commands extracted from the connection; stays null until an extraction
	 * succeeds, so failed attempts are retried.
	 */
	private ChangeList m_undoAuthChglist;
	
	/**
	 * Cached generated lists, one per kind and side; null means not yet built, and
	 * resetMaintCommands nulls all six.
	 */
	private ChangeList m_doRunstatsChgList;
	private ChangeList m_undoRunstatsChgList;
	private ChangeList m_doReOrgChgList;
	private ChangeList m_undoReOrgChgList;
	private ChangeList m_doRebindChgList;
	private ChangeList m_undoRebindChgList;
	/**
	 * Source of the checked packages for rebind generation; it has to be set through
	 * setPackageSelectionPage before rebind commands are requested.
	 */
	private DatabasePackageSelectionPage m_pkgSelectionPage;
	
	//UI components
	private Combo m_maintCmdsFileCombo;
	private Button m_limitScopeOfRebind;
	private Combo m_maintFileComboForUndo;
	/**
	 * Candidate file names for the two combos; only names ending in chx are offered.
	 */
	private ArrayList m_existingMaintFileNames;
	private ArrayList m_existingUndoMaintFileNames;
	private MaintCmdsGenWinzardHelper m_maintCmdsHelper;
	
	// Constants
	private static final String SPECIFY_MAINT_CMD_FILE_NAME = IAManager.getString("RebindPkgUserInputPage.MAIN_FILE_NAME");
	private static final String SPECIFY_MAINT_CMD_FILE_NAME_FOR_UNDO = IAManager.getString("RebindPkgUserInputPage.UNDO_MAINT_FILE_NAME"); //NON-NLS-1
	
	
	// Warning messages
	private static final String WARNING_REBINDCMD_FILENAME_EMPTY = null;
	private static final String WARNING_REBINDFILE_INCORRECT_EXT = null;

	/**
	 * Stores the inputs and loads this page's dialog-settings section; on first use it creates the
	 * section with all five flags set to false.
	 */
	protected RebindPkgUserInputPage(String p_fileNamePrefix, String p_cmdFileContainer,DeploymentScriptEditingModel p_deployScriptModel,ArrayList existingMaintFileNames,ArrayList existingUndoMaintFileNames){
		super(PAGEID);
		m_cmdFileContainer = p_cmdFileContainer;
		m_defFileNamePrefix = p_fileNamePrefix;
		m_deployScriptModel = p_deployScriptModel;
		m_existingMaintFileNames = existingMaintFileNames;
		m_existingUndoMaintFileNames = existingUndoMaintFileNames;
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		if (m_dialogSettings == null){
			m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
			m_dialogSettings.put(RESTORE_AUTHORIZATION_PREF, false);
			m_dialogSettings.put(FLUSH_CACHE_PREF, false);
			m_dialogSettings.put(REBIND_PREF, false);
			m_dialogSettings.put(RUNSTATS_PREF, false);
			m_dialogSettings.put(REORG_PREF, false);
		}
	}
	
	/**
	 * Also keeps the do and undo change lists that reorg and runstats targets and the limit-scope
	 * check depend on.
	 */
	protected RebindPkgUserInputPage(String p_fileNamePrefix, String p_cmdFileContainer,DeploymentScriptEditingModel p_deployScriptModel, ChangeList doChgLst, ChangeList undoChgLst,ArrayList existingMaintFileNames,ArrayList existingUndoMaintFileNames){
		this(p_fileNamePrefix, p_cmdFileContainer,p_deployScriptModel,existingMaintFileNames,existingUndoMaintFileNames);
		m_doChglist = doChgLst;
		m_undoChglist = undoChgLst;
	}
	
	/**
	 *Indicates whether or not users can generate the undo script.
	 * @param enabled Specifies if the Undo Page options
	 * are avaliable for scripts generation.
	 */
	public void setGenerateUndoDDLEnabled(boolean enabled){
		// Read when the page becomes visible, during validation and by isMaintCmdsFileNeeded, so
		// it can be changed after the controls exist.
		m_undoEnabled = enabled;
	}
	/**
	 * Builds, top to bottom, the authorization group, the do file combo, the undo file combo, four
	 * maintenance checkboxes and the limit-scope checkbox. Each checkbox starts from the saved
	 * dialog setting. Each combo reports selections and typed edits through its update method, so
	 * the stored path tracks every keystroke.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight=0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());
		// This FILL_BOTH data replaces the FILL_HORIZONTAL data set a few lines above.
		GridData gd =new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		createAutorizationGroup(composite) ;
		Group grp = new Group(composite,SWT.NONE);
		//added for spacing
		layout = new GridLayout();
		layout.marginWidth = 0;
		grp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true; 
		grp.setLayoutData(gd);
		grp.setText(SPECIFY_MAINT_CMD_FILE_NAME);
		m_maintCmdsFileCombo = new Combo(grp,SWT.DROP_DOWN);
		gd =new GridData(GridData.FILL_BOTH);
		m_maintCmdsFileCombo.setLayoutData(gd);
		m_maintCmdsFileCombo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				updateMaintFileName();
			}
		});
		// Let us also listen to a modify event
		m_maintCmdsFileCombo.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				updateMaintFileName();
			}
		});
		// A name is listed only if it ends in chx; for example a.chx is added while a.sql is
		// skipped.
		Iterator fileWithChxExtenaion = m_existingMaintFileNames.iterator();
		while(fileWithChxExtenaion.hasNext()){
			String filename = (String)fileWithChxExtenaion.next();
			if(filename.endsWith("chx")){
				m_maintCmdsFileCombo.add(filename);
			}
		}
		
		//UNDO
			m_maintFileGrpForUNDO = new Group(composite,SWT.NONE);
			//added for spacing
			layout = new GridLayout();
			layout.marginWidth = 0;
			m_maintFileGrpForUNDO.setLayout(layout);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.grabExcessHorizontalSpace = true; 
			m_maintFileGrpForUNDO.setLayoutData(gd);
			m_maintFileGrpForUNDO.setText(SPECIFY_MAINT_CMD_FILE_NAME_FOR_UNDO);
			// Built whether or not undo is enabled; setVisible enables or disables the group and
			// combo from m_undoEnabled each time the page is shown.
			m_maintFileComboForUndo = new Combo(m_maintFileGrpForUNDO,SWT.DROP_DOWN);
			
			gd =new GridData(GridData.FILL_BOTH);
			m_maintFileComboForUndo.setLayoutData(gd);
			m_maintFileComboForUndo.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event) {
					updateMaintFileNameForUndo();
				}
			});
			m_maintFileComboForUndo.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					updateMaintFileNameForUndo();
				}
			});
			Iterator fileWithChxExtenaionForUNDO = m_existingUndoMaintFileNames.iterator();
			while(fileWithChxExtenaionForUNDO.hasNext()){
				String filename = (String)fileWithChxExtenaionForUNDO.next();
				if(filename.endsWith("chx")){
					m_maintFileComboForUndo.add(filename);
				}
			}
			final Button createReOrgCmds = new Button(composite, SWT.CHECK);
			createReOrgCmds.setSelection(isGenerateReorgCommandsSelected());
			createReOrgCmds.setText(IAManager.getString("RebindPkgUserInputPage.GEN_REORG_CMDS_STR"));
			createReOrgCmds.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// Persists the choice and drops all cached maintenance lists so the next
					// getMaintenanceCommands call regenerates them under the new selection, then
					// refreshes the wizard buttons when a container is present.
					m_dialogSettings.put(REORG_PREF, createReOrgCmds.getSelection());
					// compute the saved change list;
					resetMaintCommands();
					getNextPage();
					if(getContainer() != null)
						getContainer().updateButtons();
				}
			});

			final Button createRunStatsCmds = new Button(composite, SWT.CHECK);
			createRunStatsCmds.setSelection(isGenerateRunstatsCommandsSelected());
			createRunStatsCmds.setText(IAManager.getString("RebindPkgUserInputPage.GEN_RUNSTATS_CMD"));
			createRunStatsCmds.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// Same sequence as the reorg box; runstats generation also reads the reorg
					// flag, which is why both reset the whole maintenance cache.
					m_dialogSettings.put(RUNSTATS_PREF, createRunStatsCmds.getSelection());
					// compute the saved change list;
					resetMaintCommands();
					getNextPage();
					if(getContainer() != null)
						getContainer().updateButtons();
				}
			});

			
			final Button createFlushCacheCmd = new Button(composite, SWT.CHECK);
			createFlushCacheCmd.setSelection(isGenerateFlushPkgCacheCmdSelected());
			createFlushCacheCmd.setText(IAManager.getString("RebindPkgUserInputPage.GEN_FLUSH_PKGCACHE_CMD"));
			createFlushCacheCmd.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// The flush list is never cached, but the other caches are still reset here,
					// as in every maintenance checkbox.
					m_dialogSettings.put(FLUSH_CACHE_PREF, createFlushCacheCmd.getSelection());
					// compute the saved change list;
					resetMaintCommands();
					getNextPage();
					if(getContainer() != null)
						getContainer().updateButtons();
				}
			});

			
			final Button createRebindCmd = new Button(composite, SWT.CHECK);
			createRebindCmd.setSelection(isGenerateRebindCommandsSelected());
			createRebindCmd.setText(IAManager.getString("RebindPkgUserInputPage.GEN_REBIND_CMDS"));
			createRebindCmd.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// The limit-scope box depends on this flag, so its enabled state is recomputed
					// before the caches are cleared.
					m_dialogSettings.put(REBIND_PREF, createRebindCmd.getSelection());
					// compute the saved change list;
					enableLimitScopeButton();
					resetMaintCommands();
					getNextPage();
					if(getContainer() != null)
						getContainer().updateButtons();
				}
			});

			m_limitScopeOfRebind = new Button(composite, SWT.CHECK);
			m_limitScopeOfRebind.setText(IAManager.getString("RebindPkgUserInputPage.SEL_FILE_FOR_REBIND_RUNSTATS"));
			m_limitScopeOfRebind.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event) {
					// Only the rebind caches are dropped, since scope affects rebind generation
					// only; reorg, runstats and flush lists stay cached.
					m_limitScopeFlag = !m_limitScopeFlag;
					resetRebindCommands();
				}
				
				private void resetRebindCommands() {
					m_doRebindChgList = null;
					m_undoRebindChgList = null;
					
				}
			});
			// Initial enabling looks only at the saved rebind flag; enableLimitScopeButton, called
			// later from the rebind box, also requires a non-empty do or undo change list.
			m_limitScopeOfRebind.setEnabled(isGenerateRebindCommandsSelected());
			
			// Runs after both combos are filled so the first existing chx name, if any, becomes
			// the default rather than a generated name.
			initializeMaintenanceCmdsCombo();
			initializeMaintenanceCmdsForUndoCombo();
			
			initializeAuthorizationCmds();
			
			// Left incomplete here; setVisible recomputes completeness through validateControls.
			setPageComplete(false);
			setControl(composite);
		
	}

	/**
	 * Nulls every cached rebind, reorg and runstats list so the create methods regenerate them.
	 * Authorization caches are left alone, and the flush list needs no reset because it is built
	 * fresh on each call.
	 */
	protected void resetMaintCommands() {
		m_doRebindChgList = null;
		m_undoRebindChgList = null;
		m_doReOrgChgList = null;
		m_undoReOrgChgList = null;
		m_doRunstatsChgList = null;
		m_undoRunstatsChgList = null;
	}
	/* START authorization options method area */
	private void createAutorizationGroup(Composite p_composite)
	{
		// Builds the authorization group with one checkbox stored under
		// RESTORE_AUTHORIZATION_PREF; unlike the maintenance boxes, toggling it clears no cached
		// list.
		Group grp = new Group(p_composite, SWT.NONE);
		//added for spacing
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		grp.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true; 
		grp.setLayoutData(gd);
		grp.setText(IAManager.getString("RebindPkgUserInputPage.AuthGroup")); //$NON-NLS-1$

		final Button enableAuth = new Button(grp, SWT.CHECK);
		enableAuth.setSelection(isGenerateAuthorizationCommands());
		enableAuth.setText(IAManager.getString("RebindPkgUserInputPage.AuthPreservationCheck")); //$NON-NLS-1$
		enableAuth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_dialogSettings.put(RESTORE_AUTHORIZATION_PREF, enableAuth.getSelection());
				getNextPage();
				if(getContainer() != null)
					getContainer().updateButtons();
			}
		});
	}
	/**
	 * generate the authorization commands.
	 * @param p_mgr
	 * @param p_terminator
	 * @return
	 */
	public ChangeList 
		generateUndoAuthorizationCommands(
				PersistenceManager p_mgr, 
				char p_terminator
		) {
		// Extracts at most once: it runs GetAuthorizations in the UI thread without cancel, then
		// keeps only grant and revoke commands. If run throws or the extraction fails, the field
		// stays null, so a later call tries again and this call returns an empty ChangeList.
		if ( m_undoAuthChglist == null ) {
			try {
				GetAuthorizations auth = new GetAuthorizations(p_mgr, p_terminator);
				getContainer().run(false, false, auth);
				if ( auth.isSuccessful() ) {
					m_undoAuthChglist = auth.getAuthorizations();
					filterForAuthorizations(m_undoAuthChglist);
				}
			} catch (InvocationTargetException e) {
				ChgMgrUiPlugin.log(e);
			} catch (InterruptedException e) {
				ChgMgrUiPlugin.log(e);
			}
		}

		return (m_undoAuthChglist != null) ? m_undoAuthChglist
				: new ChangeList();
	}
	
	/**
	 * Removes, in place, every command that is not a LuwChangeCommand of grant or revoke type;
	 * other command classes get type -1 and are therefore removed. A null list is ignored.
	 */
	private void 
		filterForAuthorizations(ChangeList p_list) 
	{
		if (p_list != null) {
			Iterator iter = p_list.iterator();
			while (iter.hasNext()) {
				ChangeCommand command = (ChangeCommand) iter.next();
				int type = (command instanceof LuwChangeCommand) ? ((LuwChangeCommand) command).type() : -1;
				if (type != com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_GRANT
						&& type != com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_REVOKE) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * generate the SQL commands to restore authorizations (grant/revoke).
	 * This is used in the generate command scenario.
	 * @param p_pmgr
	 * @param p_terminator
	 * @param p_target
	 * @return
	 */
	public ChangeList 
		generateAuthorizationCommands(
				PersistenceManager p_pmgr, 
				char p_terminator,
				Database p_target
		) {
		// Copies the undo authorizations into a new list before filtering, so the cached undo list
		// still holds commands for objects absent from p_target. Once built, this list is returned
		// on later calls whatever p_target they pass.
		if ( m_authChglist == null ) {
			m_authChglist = new ChangeList();
			m_authChglist.addAll(generateUndoAuthorizationCommands(p_pmgr, p_terminator));
			filterForDatabase(m_authChglist, p_target);
		}
		return m_authChglist;
	}
	
	/**
	 * Keeps a command when its key is set, is not the registry default key and resolves in p_db,
	 * or when isFilterForDatabaseException accepts it; every other command is removed in place.
	 * For example, a grant on a table missing from the target is dropped unless a view or alias of
	 * that name exists there.
	 */
	private void filterForDatabase(ChangeList p_list, Database p_db) {
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		Iterator iter = p_list.iterator();
		while (iter.hasNext()) {
			ChangeCommand command = (ChangeCommand) iter.next();
			PKey pkey = command.pkey();
			// keep commands whose object exists in the target database
			if ((pkey != null && !PKeyRegistry.getDefaultPKey().equals(pkey) && provider
					.find(pkey, p_db) != null)
					|| isFilterForDatabaseException(provider, command, pkey, p_db)) {
				continue;
			} else
				iter.remove();
		}
	}
	
	/**
	 * Package and database keys return true without any lookup. A table key returns true only when
	 * a view or alias with the same schema and name is found in p_database. Any other key,
	 * including null, returns false, leaving the command to be filtered out.
	 */
	private boolean isFilterForDatabaseException(PKeyProvider p_provider,
			ChangeCommand p_command, PKey p_pkey, Database p_database) {
		// a table key may also refer to a view or an alias in the target
		if (p_pkey instanceof SQLTablePKey) {
			SQLTablePKey tablePKey = (SQLTablePKey) p_pkey;
			PKey viewPKey = new SQLViewPKey(tablePKey.getSchema(),
					tablePKey.getName());
			if (p_provider.find(viewPKey, p_database) != null) {
				return true;
			}
			PKey aliasPKey = new DB2AliasPKey(tablePKey.getSchema(),
					tablePKey.getName());
			if (p_provider.find(aliasPKey, p_database) != null) {
				return true;
			}
			// false to let the filtration occur.
			return false;
		}

		else if (p_pkey instanceof DB2PackagePKey) {
			return true;
		}

		else if (p_pkey instanceof SQLDatabasePKey) {
			return true;
		}

		return false;
	}
	
	/* END authorization options method area */
	
	protected void 
		enableLimitScopeButton()	
	{
		// Null and empty change lists count alike; for example, rebind selected with an empty do
		// list and a one-command undo list enables the box.
		if ( isGenerateRebindCommandsSelected()
		   && (( m_doChglist   != null && m_doChglist.size()   != 0 )
				|| ( m_undoChglist != null && m_undoChglist.size() != 0 ))
		   )
		{
			m_limitScopeOfRebind.setEnabled(true);
		}
		else {
			m_limitScopeOfRebind.setEnabled(false);			
		}
	}
	
	/**
	 * Do not allow flip to next page when in GenerateCommandsWizard
	 * and the next page is FileMergeWizardPage and that page can be skipped.
	 * @return boolean
	 */
	public boolean canFlipToNextPage() {
		// When the next page is the file-merge page of GenerateCommandsWizard, Next is allowed
		// only if that page cannot be skipped; otherwise the WizardPage default applies.
		if (getWizard() instanceof GenerateCommandsWizard
				&& getNextPage() instanceof FileMergeWizardPage)
			return !((GenerateCommandsWizard) getWizard()).getFileMergePage()
					.canSkipPage();
		else
			return super.canFlipToNextPage();
	}

	/**
	 * Applies the current undo setting to the undo widgets and recomputes completeness each time
	 * the page is shown, so a setGenerateUndoDDLEnabled call made after createControl still takes
	 * effect.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);	
		if(visible){
			m_maintFileGrpForUNDO.setEnabled(m_undoEnabled);
			m_maintFileComboForUndo.setEnabled(m_undoEnabled);
			setPageComplete(validateControls());
		}
	}

	public boolean 
		isGenerateRunstatsCommandsSelected() 
	{
		// Each flag reader returns the persisted dialog setting, so a value chosen in an earlier
		// wizard session applies until the user changes it.
		return m_dialogSettings.getBoolean(RUNSTATS_PREF);
	}

	public boolean 
		isGenerateReorgCommandsSelected() 
	{
		return m_dialogSettings.getBoolean(REORG_PREF);
	}
	
	public boolean 
		isGenerateFlushPkgCacheCmdSelected() 
	{
		return m_dialogSettings.getBoolean(FLUSH_CACHE_PREF);
	}

	public boolean 
		isGenerateRebindCommandsSelected() 
	{
		return m_dialogSettings.getBoolean(REBIND_PREF);
	}
	
	public boolean 
		isGenerateAuthorizationCommands() 
	{
		return m_dialogSettings.getBoolean(RESTORE_AUTHORIZATION_PREF);
	}
	
	/**
	 * Uses the first listed existing chx name; with none, it builds prefix_maint.chx, for example
	 * dep_maint.chx for prefix 'dep'. Through String.valueOf, a null prefix gives null_maint.chx.
	 */
	public void initializeMaintenanceCmdsCombo(){
		int cnt = m_maintCmdsFileCombo.getItemCount();
		if(cnt>0){
			m_maintCmdsFileCombo.setText(m_maintCmdsFileCombo.getItem(0));
			m_maintCmdsFileName = m_maintCmdsFileCombo.getText();
		}
		else{
		m_maintCmdsFileName = new StringBuffer(String.valueOf(m_defFileNamePrefix)).append("_").append("maint").append(".").append("chx").toString();
		m_maintCmdsFileCombo.setText(m_maintCmdsFileName);
		}
	}
	
	public void initializeAuthorizationCmds(){
		// These names are bare, with no container path; for example prefix 'dep' gives
		// dep_auth.chx and dep_undoauth.chx.
		m_authCmdsFileName = new StringBuffer(String.valueOf(m_defFileNamePrefix)).append("_auth").append(".").append("chx").toString();
		m_undoAuthCmdsFileName = new StringBuffer(String.valueOf(m_defFileNamePrefix)).append("_undoauth").append(".").append("chx").toString();
	}
		
	/**
	 * Same rule as the do combo, with the default name prefix_undomaint.chx, for example
	 * dep_undomaint.chx.
	 */
	public void initializeMaintenanceCmdsForUndoCombo(){
		int cnt = m_maintFileComboForUndo.getItemCount();
		if(cnt>0){
			m_maintFileComboForUndo.setText(m_maintFileComboForUndo.getItem(0));
			m_maintCmdsFileNameForUndo = m_maintFileComboForUndo.getText();
		}
		else{
		m_maintCmdsFileNameForUndo = new StringBuffer(String.valueOf(m_defFileNamePrefix)).append("_undo").append("maint").append(".").append("chx").toString();
		m_maintFileComboForUndo.setText(m_maintCmdsFileNameForUndo);
		}
	}
	
	/**
	 * Listener when user enters a file name to store rebind commands 
	 */
	protected void updateMaintFileNameForUndo(){
		String str = m_maintFileComboForUndo.getText();
		// Any earlier error is cleared first, so only the problem found by the validation below is
		// shown.
		setErrorMessage(null);
		
		// A name without '/' is placed in the container; for example, container 'proj/scripts' and
		// text 'x.chx' give 'proj/scripts/x.chx'. A name that contains '/' is kept as typed.
		if(str.indexOf('/')==-1){
			m_maintCmdsFileNameForUndo = new StringBuffer(String.valueOf(m_cmdFileContainer)).append("/").append(m_maintFileComboForUndo.getText()).toString();
		}
		else
			m_maintCmdsFileNameForUndo = m_maintFileComboForUndo.getText();
		
		setPageComplete(validateControls());
	}

	/**
	 * Listener when user enters a file name to store rebind commands 
	 */
	protected void updateMaintFileName(){
		String str = m_maintCmdsFileCombo.getText();
		setErrorMessage(null);
		
		// Same path rule as the undo listener, applied to the do combo text.
		if(str.indexOf('/')==-1){
			m_maintCmdsFileName = new StringBuffer(String.valueOf(m_cmdFileContainer)).append("/").append(m_maintCmdsFileCombo.getText()).toString();
		}
		else
			m_maintCmdsFileName = m_maintCmdsFileCombo.getText();
		
		setPageComplete(validateControls());
	}

	/**
	 * Returns the path to the file where the maintenance commands need to be written.
	 * @return java.lang.String
	 */
	public String getMaintCmdsFileName() {
		return m_maintCmdsFileName;
	}
	
	public String getMaintCmdsFileNameForUndo() {
		return m_maintCmdsFileNameForUndo;
	}
	
	public String getAuthCmdsFileName() {
		// Bare name built by initializeAuthorizationCmds; null until createControl has run.
		return m_authCmdsFileName;
	}
	
	public String getUndoAuthCmdsFileName() {
		return m_undoAuthCmdsFileName;
	}
	
	/**
	 * Validates the fields in the wizard page and displays error and/or warning messages if any 
	 * issues are found.
	 * @return boolean
	 */
	protected boolean validateControls(){
		// Both stored names must be non-empty, though the undo name is checked only when undo is
		// enabled. The extension check then reads combo text, not the stored path, and compares
		// what follows the last '.'. For example 'a.chx' passes and 'a.sql' fails, while text with
		// no dot is compared whole because lastIndexOf returns -1.
		if (m_maintCmdsFileName != null && m_maintCmdsFileName.length() != 0 ){
			if(m_undoEnabled && (m_maintCmdsFileNameForUndo == null || m_maintCmdsFileNameForUndo.length() == 0 )){
				setMessage(WARNING_REBINDCMD_FILENAME_EMPTY);
				return false;
			}
		}
		else {
			setMessage(WARNING_REBINDCMD_FILENAME_EMPTY);
			return false;
		}
		//Check if file has incorrect file extension
		String str = m_maintCmdsFileCombo.getText();
		int idx = str.lastIndexOf('.');
		if(!str.substring(idx+1,str.length()).equals("chx")){
			setErrorMessage(WARNING_REBINDFILE_INCORRECT_EXT);
			return false;
		}
		// The undo extension is checked only when undo is enabled, matching the undo name check
		// above.
		if(m_undoEnabled){
			str = m_maintFileComboForUndo.getText();
			idx = str.lastIndexOf('.');
			if(!str.substring(idx+1,str.length()).equals("chx")){
				setErrorMessage(WARNING_REBINDFILE_INCORRECT_EXT);
				return false;
			}
		}
		setErrorMessage(null);
		return true;
	}
	
	/**
	 * This function is used to determine if we should limit the scope 
	 * of the rebind pkgs. to the chosen scripts or not.
	 * @return boolean
	 */
	public boolean limitScopeOfGen() {
		return m_limitScopeFlag;
	}
	
	/**
	 * Return true if any maintenance command is selected
	 * for the requested (do or undo) script.
	 */
	public boolean isMaintCmdsFileNeeded(boolean forUndo) {
		// Undo never needs a file when undo is disabled. Otherwise a file is needed when any of
		// the four maintenance flags is set; the authorization flag does not count.
		if(forUndo && !m_undoEnabled)
			return false;
		
		if(!(isGenerateFlushPkgCacheCmdSelected() || isGenerateRebindCommandsSelected() || isGenerateRunstatsCommandsSelected() || isGenerateReorgCommandsSelected()))
			return false;
		
		return true;
	}
	
	private ChangeList 
		createFlushPkgCacheCmdTemplate() 
	{
		// Built fresh on each call and never cached: one flush command when the flag is set,
		// otherwise an empty list.
		ChangeList flushChgList = new ChangeList();
		if(isGenerateFlushPkgCacheCmdSelected())
			flushChgList.add(new LuwFlushPackageCacheCommand());
		
		return flushChgList;
	}
	
	public ChangeList 
		getMaintenanceCommands(
				Database p_dbModel,
				boolean forUndo
		) 
	{
		final ChangeList stmts;
		
		// The result is ordered rebind, reorg, runstats, flush. Each helper returns an empty list
		// when its flag is off, so with no flags set the result is empty.
		stmts = new ChangeList();
		stmts.addAll(createRebindCommandsForSelectedPackages(forUndo));			
		stmts.addAll(createReOrgCmdTemplate(p_dbModel, forUndo)); 	
		stmts.addAll(createRunstatsCmdTemplate(forUndo, p_dbModel));
		stmts.addAll(createFlushPkgCacheCmdTemplate());
		
		return stmts;
	}
	
	/**
	 * When rebind is selected, it reuses the cached list for the requested side if that list is
	 * non-empty. Otherwise it runs RebindCmdsGenerationRunnable in the UI thread with cancel
	 * allowed; the runnable stores the field, which is then returned. An empty cached list is
	 * regenerated on every call, and a failed run is logged and yields an empty list.
	 */
	private ChangeList createRebindCommandsForSelectedPackages(boolean forUndo) {
		ChangeList cmds = new ChangeList();		
		if(isGenerateRebindCommandsSelected()){
			
			if(forUndo)
			{
				if(m_undoRebindChgList == null || m_undoRebindChgList.size() == 0){
					try {
						getContainer().run(false, true, new RebindCmdsGenerationRunnable(true));
						cmds = m_undoRebindChgList;
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				else
					cmds = m_undoRebindChgList;
			}
			else
			{
				if(m_doRebindChgList == null || m_doRebindChgList.size() ==0 ){
					try {
						getContainer().run(false, true, new RebindCmdsGenerationRunnable(forUndo));
						cmds = m_doRebindChgList;
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				else
					cmds = m_doRebindChgList;
			}
		}
		return cmds;
	}

	/**
	 * Same caching rule as the rebind helper: generation runs in the UI thread, the runnable fills
	 * the runstats field for the requested side, and that field is read after the run.
	 */
	private ChangeList createRunstatsCmdTemplate(boolean forUndo, Database p_dbModel) {
		ChangeList cmds = new ChangeList();
		if(isGenerateRunstatsCommandsSelected()){
			if(forUndo)
			{
				if(m_undoRunstatsChgList == null || m_undoRunstatsChgList.size() == 0){
					try {
						getContainer().run(false, true, new RunstatsCmdsGenerationRunnable(true,p_dbModel));						
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				// If generation failed, the field may still be null and an empty list is
				// returned instead.
				if(m_undoRunstatsChgList != null)
					cmds = m_undoRunstatsChgList;
			}
			else
			{
				if(m_doRunstatsChgList == null || m_doRunstatsChgList.size() == 0){
					try {
						getContainer().run(false, true, new RunstatsCmdsGenerationRunnable(forUndo,p_dbModel));
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				if(m_doRunstatsChgList != null)
					cmds = m_doRunstatsChgList;
			}
		}	
		return cmds;
	}

	/**
	 * The parameter order here is model then side, the reverse of createRunstatsCmdTemplate; the
	 * runnable fills the reorg field for the requested side.
	 */
	private ChangeList createReOrgCmdTemplate(Database p_dbModel, boolean forUndo) {
		ChangeList cmds = new ChangeList();
		if(isGenerateReorgCommandsSelected()){
			if(forUndo)
			{
				if(m_undoReOrgChgList == null || m_undoReOrgChgList.size() == 0){
					try {
						getContainer().run(false, true, new ReOrgCmdsGenerationRunnable(p_dbModel, true));
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				if(m_undoReOrgChgList != null)
					cmds = m_undoReOrgChgList;
			}
			else
			{
				
				if (m_doReOrgChgList == null || m_doReOrgChgList.size() == 0){
					try {
						getContainer().run(false, true, new ReOrgCmdsGenerationRunnable(p_dbModel, forUndo));
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
					}
				}
				if(m_doReOrgChgList != null)
					cmds = m_doReOrgChgList;
			}
			
		}
		return cmds;
	}
	
	/**
	 * Collects tables whose storage changed: every table in an altered tablespace, the table of an
	 * altered table, and, for generic alter commands, either the table or the tables of the
	 * tablespace. Keys are model schema and name joined with '.', so schema S1 and table T1 give
	 * 'S1.T1'. The map acts as a set, so a table altered twice appears once. Each key is assumed
	 * to resolve in dbModel, and a null list yields an empty map.
	 */
	private HashMap getTblsForReOrgCmdGen(ChangeList chgLst, Database dbModel, IProgressMonitor p_monitor) {
		HashMap tbls = new HashMap(); /* key is the table name and value is Boolean.TRUE */
		int worked = 0;
		
		if(chgLst == null)
			return tbls;
		
		Iterator it = chgLst.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof LuwAlterTablespaceCommand){
				PKey pkey = ((LuwAlterTablespaceCommand)obj).pkey();
				
				if(isTablespacePKey(pkey)){
					LUWTableSpace tbspace = (LUWTableSpace)pkey.find(dbModel);
					List tables = tbspace.getTables();
	
					Iterator tableIt = tables.iterator();
					while(tableIt.hasNext()){
						Table table = (Table)tableIt.next();
						tbls.put(new StringBuffer(String.valueOf(table.getSchema().getName())).append(".").append(table.getName()).toString(),new Boolean(true));
					}
				}
			}
			else if(obj instanceof LuwAlterTableCommand){
				SQLTablePKey pkey = (SQLTablePKey)((LuwAlterTableCommand)obj).pkey();
				LUWTable table = (LUWTable)pkey.find(dbModel);
				tbls.put(new StringBuffer(String.valueOf(table.getSchema().getName())).append(".").append(table.getName()).toString(),new Boolean(true));
				
			}
			else if(obj instanceof LuwLpgSQLChangeCommand && ((LuwLpgSQLChangeCommand)obj).type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_ALTER){
				PKey pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
				if(pkey != null && pkey instanceof SQLTablePKey){
						LUWTable table = (LUWTable)pkey.find(dbModel);
						tbls.put(new StringBuffer(String.valueOf(table.getSchema().getName())).append(".").append(table.getName()).toString(), new Boolean(true));
				}
				else if(isTablespacePKey(pkey)){
					LUWTableSpace tbspace = (LUWTableSpace)pkey.find(dbModel);
					List tables = tbspace.getTables();
	
					Iterator tableIt = tables.iterator();
					while(tableIt.hasNext()){
						Table table = (Table)tableIt.next();
						tbls.put(new StringBuffer(String.valueOf(table.getSchema().getName())).append(".").append(table.getName()).toString(),new Boolean(true));
					}
				}
			}
			worked++;
			p_monitor.worked(worked);
		}
		return tbls;
	}
	
	/**
	 * Accepts either tablespace key type; null gives false.
	 */
	private boolean isTablespacePKey(PKey p_pkey){
		if(p_pkey != null && (p_pkey instanceof LUWTableSpacePKey || p_pkey instanceof LUWTableSpaceAlternatePKey)){
			return true;
		}
		return false;
	}
	
	/**
	 * Adds, to the given map in place, tables that were created, the tables of created indexes,
	 * and the table or index parent of generic create commands. Keys use delimitedIdentifier on
	 * schema and name. The returned array holds every key, including any already placed there by
	 * reorg collection. A null change list returns null and leaves the map untouched.
	 */
	private static String[] getTblsForRunstatsCmdGen(ChangeList chgLst,HashMap candidateTblsForReOrg, IProgressMonitor p_monitor) {
		HashMap tbls = candidateTblsForReOrg;
		int worked = 0;
		
		if(chgLst == null)
			return null;
		
		Iterator it = chgLst.iterator();
		while(it.hasNext())
		{
			Object obj = it.next();
			if(obj instanceof LuwCreateTableCommand){
				PKey pkey = ((LuwCreateTableCommand)obj).pkey();
				if(pkey != null && pkey instanceof SQLTablePKey)
					tbls.put(new StringBuffer(String.valueOf(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)pkey).getSchema()))).append(".").append(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)pkey).getName())).toString(),new Boolean(true));
			}
			else if(obj instanceof LuwCreateIndexCommand){
					PKey pkey = ((LuwCreateIndexCommand)obj).pkey();
					// Assumes every LuwCreateIndexCommand carries an SQLIndexPKey; only parents
					// that are table keys are added.
					PKey parentPKey = ((SQLIndexPKey)pkey).getParentPKey();
					if(parentPKey != null && parentPKey instanceof SQLTablePKey)
						tbls.put(new StringBuffer(String.valueOf(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)parentPKey).getSchema()))).append(".").append(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)parentPKey).getName())).toString(),new Boolean(true));
			}
			else if(obj instanceof LuwLpgSQLChangeCommand && ((LuwLpgSQLChangeCommand)obj).type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_CREATE){
					PKey pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
					if(pkey != null && pkey instanceof SQLTablePKey)
						tbls.put(new StringBuffer(String.valueOf(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)pkey).getSchema()))).append(".").append(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)pkey).getName())).toString(),new Boolean(true));
					else if(pkey != null && pkey instanceof SQLIndexPKey){
						PKey parentPKey = ((SQLIndexPKey)pkey).getParentPKey();
						if(parentPKey != null && parentPKey instanceof SQLTablePKey){
							tbls.put(new StringBuffer(String.valueOf(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)parentPKey).getSchema()))).append(".").append(CMEModelPrimitives.delimitedIdentifier(((SQLTablePKey)parentPKey).getName())).toString(),new Boolean(true));
						}
					}
			}

			worked++;
			p_monitor.worked(worked);
		}
		return (String[])tbls.keySet().toArray(new String[tbls.size()]);
	}
	
	/**
	 * getter method for do change list
	 */
	public ChangeList 
		getDoChangeList()
	{
		return m_doChglist;
	}
	
	/**
	 * setter method for do change list
	 */
	public void 
		setDoChangeList(
				ChangeList changeCommands
		)
	{
		// Replaces the do change list without clearing cached reorg, runstats or rebind lists, so
		// resetMaintCommands is needed for them to reflect it.
		m_doChglist = changeCommands;
	}

	/**
	 * setter method for undo change list
	 */
	public void 
		setUndoChangeCmdFileNames(
				ChangeList changeCommands
		) 
	{
		// Despite its name, this replaces the undo change list; cached generated lists are not
		// cleared here either.
		m_undoChglist = changeCommands;
	}
	

	/**
	 * Runnable that extracts only authorization statements (DCL, no DDL) for the manager's
	 * connection profile, then parses the output with the given terminator into m_changelist.
	 * Success is recorded only when parsing completes, and getAuthorizations returns an empty list
	 * otherwise.
	 */
	class GetAuthorizations 
	    implements IRunnableWithProgress 
	{

		PersistenceManager m_mgr;
		boolean m_success;
		char m_terminator;
		ChangeList m_changelist;
		
		/*
		 * @param p_mgr The DB connection
		 * @param p_terminator
		 */
		GetAuthorizations(
				PersistenceManager p_mgr,
				char p_terminator
		) {
			m_mgr = p_mgr;
			m_success = false;
			m_terminator = p_terminator;
			m_changelist = new ChangeList();
		}
		
		public void 
			run(
					IProgressMonitor p_monitor
			) 
		{
			// A missing manager, instance name or URL returns before beginTask, leaving success
			// false.
			if (m_mgr == null || m_mgr.getInstanceName() == null
					|| m_mgr.getURL() == null)
				return;
			
			p_monitor.beginTask(IAManager.getString("RebindPkgUserInputPage.ExtractingAuthorizationStatus"), 100);

			// Get DB2LOOK OUTPUT
			LuwDb2LookCommand dcl = new LuwDb2LookCommand();
			dcl.setExtractDCL(true);
			dcl.setExtractDDL(false);
			dcl.setTerminator(m_terminator);
			
			String output = DatabaseInfo.db2look(dcl, m_mgr.assureConnectionInfo().getConnectionProfile());
			p_monitor.worked(10);
			// Null output or either parser exception marks the monitor canceled and leaves success
			// false.
			if (output != null) {
				p_monitor.subTask(IAManager.getString("RebindPkgUserInputPage.ProcessingAuthorizationStatus"));
				StringReader rdr = new StringReader(output);
				
				try {
					ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(
										m_changelist, 
										rdr, 
										IAManager.getString("RebindPkgUserInputPage.6"), 
										m_terminator, 
										p_monitor
									);
					m_success = true;
				} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
					m_success = false;
					p_monitor.setCanceled(true);
				} catch (LuwParserRuntimeException e) {
					m_success = false;
					p_monitor.setCanceled(true);
				}
			} else p_monitor.setCanceled(true);
			
			p_monitor.done();
		}
		
		public boolean isSuccessful() { return m_success; }
		public ChangeList getAuthorizations() { 
			return isSuccessful() ? m_changelist : new ChangeList();
		}
	}
	
	/**
	 * Makes one rebind command for each package checked on the selection page for the requested
	 * side. It stores the list in the matching rebind field, replacing any previous list even when
	 * the new one is empty.
	 */
	private class RebindCmdsGenerationRunnable implements IRunnableWithProgress{
		
		private boolean forUndo = false;
		
		public RebindCmdsGenerationRunnable(boolean forUndo)
		{
			this.forUndo = forUndo;
		}
		
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException{
			
			ChangeList pkgTemplates = new ChangeList();
			
			ArrayList pkgs = getPackage(monitor);
            
			int worked = pkgs.size();
			Iterator it = pkgs.iterator();
			while(it.hasNext()){
				PackageDBObject pkgObj = (PackageDBObject)it.next();
				ChangeCommand rebind_cmd = createRebindCommandTemplate(pkgObj);
				
				if(rebind_cmd != null)
					pkgTemplates.add(rebind_cmd);
				
				worked++;
				monitor.worked(worked);
			}
			
			if(forUndo)
				m_undoRebindChgList = pkgTemplates;
			else
				m_doRebindChgList = pkgTemplates;
			
			monitor.done();
		}

		/**
		 * Relies on setPackageSelectionPage having been called; the selection page receives the
		 * side flag and the monitor.
		 */
		private ArrayList getPackage(IProgressMonitor p_Monitor){

			return m_pkgSelectionPage.getCheckedPackages(forUndo, p_Monitor);
			
		}
		
		private ChangeCommand createRebindCommandTemplate(PackageDBObject pkgObj){
			ChangeCommand rebindCmdTmp = null;
			// Rechecks the rebind flag, so with rebind off every package yields null and the list
			// stays empty.
			if(isGenerateRebindCommandsSelected()){
				rebindCmdTmp = new LuwRebindChgCommand(pkgObj.getSchema(),pkgObj.getName());
			}
			return rebindCmdTmp;
		}
	}

	private class RunstatsCmdsGenerationRunnable implements IRunnableWithProgress{

		private boolean forUndo = false;
		private Database m_dbModel;

		public RunstatsCmdsGenerationRunnable(boolean forUndo, Database p_dbModel)
		{
			this.forUndo = forUndo;
			m_dbModel = p_dbModel;
		}

		public void 
			run(
					IProgressMonitor p_monitor
			)
		{
			// Total work is unknown, so worked calls only move the indeterminate progress display.
			p_monitor.beginTask("Generating Runstats commands...", IProgressMonitor.UNKNOWN);
			ChangeList cmds = new ChangeList();
			HashMap tblsForGenReOrg = new HashMap();
			String[] tblsForGenRunstats;

			if(forUndo)
			{
				// When reorg is also selected, reorg targets of the same side seed the map, so
				// runstats covers altered tables as well as created ones; otherwise only created
				// tables are covered.
				if(isGenerateReorgCommandsSelected())
					tblsForGenReOrg=getTblsForReOrgCmdGen(m_undoChglist,m_dbModel, p_monitor);
				tblsForGenRunstats = getTblsForRunstatsCmdGen(m_undoChglist,tblsForGenReOrg, p_monitor);
			}
			else
			{
				if(isGenerateReorgCommandsSelected())
					tblsForGenReOrg=getTblsForReOrgCmdGen(m_doChglist,m_dbModel, p_monitor);
				tblsForGenRunstats = getTblsForRunstatsCmdGen(m_doChglist,tblsForGenReOrg, p_monitor);
			}
			int worked = 0;
			// A null array arises only from a null change list and then leaves the stored list
			// empty.
			if(tblsForGenRunstats != null)
			{
				for (int idx = 0; idx < tblsForGenRunstats.length; idx++) 
				{
					String tblname  = tblsForGenRunstats[idx];
					cmds.add(new LuwRunstatsChgCommand(tblname));
					worked++;
					p_monitor.worked(worked);
				}
			}


			// The list is stored even when empty, so an empty result is regenerated on the next
			// request.
			if(forUndo)
				m_undoRunstatsChgList = cmds;
			else
				m_doRunstatsChgList = cmds;
			p_monitor.done();
		}
	}
	
	private class ReOrgCmdsGenerationRunnable implements IRunnableWithProgress{

		private boolean forUndo = false;
		private Database m_dbModel;

		public ReOrgCmdsGenerationRunnable(Database p_dbModel, boolean forUndo)
		{
			this.forUndo = forUndo;
			m_dbModel = p_dbModel;
		}

		public void 
			run(
					IProgressMonitor p_monitor
			)
		{
			p_monitor.beginTask(IAManager.getString("RebindPkgUserInputPage.GEN_REORG_CMDS_STATUS_MSG"), IProgressMonitor.UNKNOWN);
			ChangeList cmds = new ChangeList();
			HashMap tblsForGenReOrg = new HashMap();

			// Targets come only from alterations on the requested side, through
			// getTblsForReOrgCmdGen.
			if(forUndo)
				tblsForGenReOrg=getTblsForReOrgCmdGen(m_undoChglist,m_dbModel, p_monitor);
			else
				tblsForGenReOrg=getTblsForReOrgCmdGen(m_doChglist,m_dbModel, p_monitor);

			int worked = 0;
			Set tbls = tblsForGenReOrg.keySet();
			Iterator it = tbls.iterator();
			while(it.hasNext())
			{
				String tblname  = (String)it.next();
				// Builds a two-statement script per table, each statement ended with the default
				// script terminator, parses it, and wraps parse results 0 and 1 as commands. For
				// example, with terminator ';' and table S1.T1 the text is 'REORG TABLE S1.T1;
				// REORG INDEXES ALL FOR TABLE S1.T1;'.
				char stmt_term=DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
				String tblReOrgCmd = new StringBuffer("REORG TABLE ").append(tblname).append(stmt_term).toString();
				tblReOrgCmd = new StringBuffer(String.valueOf(tblReOrgCmd)).append(" REORG INDEXES ALL FOR TABLE ").append(tblname).append(stmt_term).toString();
				try
				{
					EList reorg_cmds = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new java.io.StringReader(tblReOrgCmd),
							null, 
							stmt_term);

					LuwReOrgChgCommand reorgTblCmd = new LuwReOrgChgCommand((LuwReOrgCommand)reorg_cmds.get(0));

					cmds.add(reorgTblCmd) ;

					LuwReOrgChgCommand reorgIdxCmd = new LuwReOrgChgCommand((LuwReOrgCommand)reorg_cmds.get(1));

					cmds.add(reorgIdxCmd) ;
				} catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
				worked++;
				p_monitor.worked(worked);
			}

			if(forUndo)
				m_undoReOrgChgList = cmds;
			else
				m_doReOrgChgList = cmds;

			p_monitor.done();
		}
	}
	

	public static String 
		copyright() 
	{
		return
			"Licensed Materials - Property of IBM " + //$NON-NLS-1$
			"5724-L29 " + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted" +
				" by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Has to be called before rebind commands are generated, because RebindCmdsGenerationRunnable
	 * reads the checked packages from this page.
	 */
	public void setPackageSelectionPage(DatabasePackageSelectionPage pkgSelectionPage){
		m_pkgSelectionPage = pkgSelectionPage;
	}
}
