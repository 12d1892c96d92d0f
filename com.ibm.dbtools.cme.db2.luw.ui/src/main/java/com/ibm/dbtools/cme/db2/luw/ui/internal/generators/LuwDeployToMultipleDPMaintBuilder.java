package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.core.ui.internal.commands.DeltaDDLOptions;
import com.ibm.dbtools.cme.core.ui.internal.commands.DeployToMultipleCommandBuilder;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.db2.luw.ui.maintCmds.provider.MaintenanceCommandsGenerator;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Combines the delta DDL with data unload/reload and maintenance commands into one list for
 * deployment to several targets.
 */
public class LuwDeployToMultipleDPMaintBuilder extends CommandBuilder implements DeployToMultipleCommandBuilder
{

	/**
	 * Deploy to multiple options
	 */
	private DeployToMultipleCommandBuilder m_multipleOptions;

	/**
	 * Delta DDL generation options
	 */
	private DeltaDDLOptions m_deltaDDLOptions;
	/**
	 * GenData Options
	 */
	GenDataCommandOptions m_dataOptions;

	/**
	 * Maintenance options
	 */
	MaintenanceOptions m_maintOptions;

	/**
	 * Maintenance commands generator
	 */
	MaintenanceCommandsGenerator m_maintCmdsGenerator;

	/**
	 * Build up a list of commands to create and drop objects, together with the data preservation and maintenance
	 * commands.
	 */
	public ChangeList buildCommands(IProgressMonitor p_monitor)
	{
		try
		{

			// Total work of 180 matches the nine steps of 20 reported below.
			p_monitor.beginTask(IAManager.LuwDeployToMultipleDPMaintBuilder_GEN_DATA_MAINT_CMDS_PROGRESS_MSG, 180);

			// start with a blank ChangeList
			ChangeList commands = new ChangeList();

			// building up the first group of commands to create and drop objects
			ChangeList changeCommands = getDeltaDDLOptions().getDeltaDDLCommands();

			// The DDL commands come ready-made from the options; no diff is computed here.
			commands.addAll(changeCommands);

			p_monitor.worked(20);

			// start building data first
			GenDataPrersrvCmdsMetadata metadata = initMetadata(changeCommands, new ChangeList());

			// Two steps are reported together to keep the progress total at 180.
			p_monitor.worked(20);
			p_monitor.worked(20);

			// assure data preservation is available
			assureExternalDataPreservation(metadata, new SubProgressMonitor(p_monitor, 20));

			// unload commands
			p_monitor.subTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_UnloadProgress);
			// Unload and reload are built against the result database only, even though unloading
			// happens before the DDL runs.
			ChangeList unloadCommands = buildUnload(metadata, getResultDatabase(), true);
			p_monitor.worked(20);

			// reload commands
			p_monitor.subTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_ReloadProgress);
			ChangeList reloadCommands = buildReload(metadata, getResultDatabase(), true);
			p_monitor.worked(20);

			// Run maintenance
			ChangeList maintCommands = buildMaintenance(new SubProgressMonitor(p_monitor, 20), commands, getResultDatabase(),
					getStartDatabase());

			// Add them to one group all together to make undo in one shot
			ChangeList result = new ChangeList();
			// Order matters: data is unloaded before the DDL changes it, reloaded afterwards, then
			// maintenance runs on the final schema.
			result.addAll(unloadCommands);
			result.addAll(commands);
			result.addAll(reloadCommands);
			result.addAll(maintCommands);

			// get the commands
			CommandsDescriptor descr = new CommandsDescriptor();
			descr.setCommands(result);
			descr.setConnectionInfo(getTargetConnectionInfo());

			// Result is routed through a descriptor bound to the target connection before being
			// returned.
			return descr.getCommands();
		}
		finally
		{
			p_monitor.done();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter(Class p_adapter)
	{
		if (DeltaDDLOptions.class.equals(p_adapter))
		{
			return getDeltaDDLOptions();
		}
		if (GenDataCommandOptions.class.equals(p_adapter))
		{
			return getGenDataCommandOptions();
		}
		if (MaintenanceOptions.class.equals(p_adapter))
		{
			return getMaintenanceOptions();
		}

		// Types other than the three option classes are not adapted here.
		return null;
	}

	/**
	 * @return an {@link DeltaDDLOptions} containing the sql delta generating options.
	 */
	private DeltaDDLOptions getDeltaDDLOptions()
	{

		if (m_deltaDDLOptions == null)
			m_deltaDDLOptions = new DeltaDDLOptions();

		return m_deltaDDLOptions;
	}

	/**
	 * Build the maintenance commands for this change list
	 * 
	 * @param p_monitor
	 * @param p_commands
	 * @param p_database
	 * @param p_otherDatabase
	 * 
	 * @return list of maintenance commands, a {@link ChangeList}
	 */
	private ChangeList buildMaintenance(IProgressMonitor p_monitor, ChangeList p_commands, Database p_database, Database p_otherDatabase)
	{

		// The package list is rebuilt on every call, so packages from an earlier build never carry
		// over.
		MaintenanceOptions maintOpts = getMaintenanceOptions();
		// maintain the same list
		maintOpts.getPackages().clear();
		maintOpts.getPackages().addAll(
				getMaintCmdsGenerator().getPackageList(getTargetConnectionInfo(), p_database, p_otherDatabase, p_commands));

		// Maintenance is worked out from the full DDL list, not including unload or reload
		// commands.
		return getMaintCmdsGenerator().getMaintenanceCommands(p_database, p_otherDatabase, p_commands, p_monitor, maintOpts.getOptions(),
				maintOpts.getPackages());
	}

	/**
	 * @return an {@link MaintenanceOptions} containing the maintenance generating options.
	 */
	private MaintenanceOptions getMaintenanceOptions()
	{

		if (m_maintOptions == null)
			m_maintOptions = new MaintenanceOptions();

		return m_maintOptions;
	}

	/**
	 * @return an {@link GenDataCommandOptions} containing the gendata generating options.
	 */
	private GenDataCommandOptions getGenDataCommandOptions()
	{

		if (m_dataOptions == null)
			m_dataOptions = new GenDataCommandOptions();

		return m_dataOptions;
	}

	/**
	 * @return the maintenance commands generator
	 */
	private MaintenanceCommandsGenerator getMaintCmdsGenerator()
	{

		if (m_maintCmdsGenerator == null)
			m_maintCmdsGenerator = new MaintenanceCommandsGenerator();

		return m_maintCmdsGenerator;
	}

	/**
	 * Initializes the data preservation metadata with the undo commands.
	 * 
	 * @return the metadata, or null if there is none
	 */
	private GenDataPrersrvCmdsMetadata initMetadata(ChangeList p_commands, ChangeList p_undoCommands)
	{
		// get data preservation metadata
		GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();

		// Without metadata there is no data preservation; unload and reload then produce empty
		// lists.
		if (metadata != null)
		{
			metadata.setUndoCommands(p_undoCommands);
			return metadata;
		}

		return null;
	}

	/**
	 * Build up the unload commands.
	 * 
	 * @param p_metadata
	 * @param p_db
	 * @param p_removeCircularReference
	 * 
	 * @return a list of unload commands, a {@link ChangeList}
	 */
	private ChangeList buildUnload(GenDataPrersrvCmdsMetadata p_metadata, Database p_db, boolean p_removeCircularReference)
	{
		ChangeList commands = new ChangeList();

		if (p_metadata != null)
		{
			// adding unload to the existing command list
			ChangeCommand[] unload = p_metadata.getDataUnloadCommands(getResultDatabase(), true);
			// The p_db and p_removeCircularReference arguments are not used here; the result
			// database and true are always passed.
			for (ChangeCommand cc : unload)
			{
				commands.add(cc);
			}
		}
		else
			return commands;

		return commands;
	}

	/**
	 * Makes sure the default unload and reload providers are not internal ones.
	 * 
	 * @param p_metadata
	 * @param p_monitor
	 */
	private void assureExternalDataPreservation(GenDataPrersrvCmdsMetadata p_metadata, IProgressMonitor p_monitor)
	{
		// An unknown amount of work is reported because provider checks and recreation vary in
		// cost.
		p_monitor.beginTask(IAManager.LuwDeployToMultipleDPMaintBuilder_DATA_VALIDATION_PROGRESS_MSG, -1);
		try
		{

			if (p_metadata != null)
			{
				// ensure the default choices for the preservation commands are
				// valid - not internal
				boolean changed = false;
				DataCommandContext cxt = p_metadata.getDataCommandContext();
				String id = DataPreservationManager.getDefaultUnloadDataProviderName();
				DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(cxt, id);
				// Internal providers are not wanted when deploying to multiple targets, so a
				// missing or internal default is replaced.
				if (unloader == null || unloader.isInternalDataPreservation())
				{
					changed = true;
					// can't remember choice, try to choose an unloader which is
					// not internal
					final List unloaderIds = DataPreservationManager.getDataProviderTypes(cxt);
					// The first external provider found becomes the new global default; if none
					// exists, the default is left as it was.
					for (Iterator iterator = unloaderIds.iterator(); iterator.hasNext();)
					{
						final String unloaderId = (String) iterator.next();
						unloader = DataPreservationManager.getUnloadProvider(cxt, unloaderId);
						if (unloader != null && !unloader.isInternalDataPreservation())
						{
							// no matter how bad the choice at least it is not
							// internal
							DataPreservationManager.setDefaultUnloadDataProviderName(unloaderId);
							break;
						}
					}
				}

				id = DataPreservationManager.getDefaultReloadDataProviderName();
				DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(cxt, id);
				// Same selection rule for the reload provider as for the unloader.
				if (reloader == null || reloader.isInternalDataPreservation())
				{
					changed = true;
					// can't remember choice, try to choose a loader which is not
					// internal
					final List reloaderIds = DataPreservationManager.getDataProviderTypes(cxt);
					for (Iterator iterator = reloaderIds.iterator(); iterator.hasNext();)
					{
						final String reloaderId = (String) iterator.next();
						reloader = DataPreservationManager.getLoadProvider(cxt, reloaderId);
						if (reloader != null && !reloader.isInternalDataPreservation())
						{
							// no matter how bad the choice at least it is not
							// internal
							DataPreservationManager.setDefaultReloadDataProviderName(reloaderId);
							break;
						}
					}
				}

				// Entries are rebuilt only when a default changed, because they were made with the
				// old providers.
				if (changed)
				{
					// recreate the data preservation entity lists...
					p_metadata.recreateDataPreservationEntries(new SubProgressMonitor(p_monitor, 100));
				}
			}
		}
		finally
		{
			p_monitor.done();
		}
	}

	/**
	 * Build up the reload commands.
	 * 
	 * @param p_metadata
	 * @param p_db
	 * @param p_removeCircularReference
	 * 
	 * @return a list of reload commands, a {@link ChangeList}
	 */
	private ChangeList buildReload(GenDataPrersrvCmdsMetadata p_metadata, Database p_db, boolean p_removeCircularReference)
	{
		ChangeList commands = new ChangeList();

		if (p_metadata != null)
		{
			// adding reload to the existing command list
			ChangeCommand[] load = p_metadata.getDataLoadCommands(false, p_db, p_removeCircularReference);
			for (ChangeCommand cc : load)
			{
				commands.add(cc);
			}
		}
		else
			return commands;

		return commands;
	}

	/**
	 * Returns the copyright
	 * 
	 * @return copyright message
	 * 
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Sample Vendor 5724-X85 © Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."; //$NON-NLS-1$
	}

}
