package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.db2.luw.ui.maintCmds.provider.MaintenanceCommandsGenerator;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.util.CopyDataHelper;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Build the nested chain of commands needed to perform non-destructive change
 * plus data preservation for DB2.
 * This builder always uses "external" data preservation, using
 * unload/reload of data.
 * It uses the Forward Engineering feature to generate the delta commands,
 * and runs maintenance after the data has been reloaded.
 */
public class LuwDDLDPMaintEnforceRIBuilder extends LuwDeltaDDLUndoBuilder {

  // For change commands
  ForwardEngineeringOptions m_feOptions;

  // For data preservation
  GenDataCommandOptions m_dataOptions;

  // For maintenance
  MaintenanceOptions m_maintOptions;
  MaintenanceCommandsGenerator m_maintCmdsGenerator;

  // for build undo
  ChangeList m_undoCommands = null;

  /**
   * Constructor
   */
  public LuwDDLDPMaintEnforceRIBuilder() {
  }


  /**
   * @see ICommandBuilder.buildCommands(IProgressMonitor)
   */
  @Override
  public ChangeList buildCommands(IProgressMonitor p_monitor) {
    // The 180 units are 20 + 20 for the change and undo builds, seven 10 unit steps, and 20 each
    // for the data preservation check and maintenance.
    p_monitor.beginTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_BuildCommandsProgressMessage, 180);
    // First, build the regular commands
    ChangeList changeCommands = super.buildCommands(new SubProgressMonitor(p_monitor,20));

    // The undo commands are built here only so the metadata can correlate them with the change
    // commands; they are not returned.
    ChangeList undoCommands = super.buildUndo(new SubProgressMonitor(p_monitor,20));

    // Create master list of all commands and sort
    ChangeList commands = new ChangeList();
    commands.addAll(changeCommands);
    // The change commands are sorted on their own, so unload and reload commands never get
    // reordered in among them.
    commands = sortCommands(getStartDatabase(),getResultDatabase(),commands,getForwardEngineeringOptions().getImplicitSchemaName());
    p_monitor.worked(10);

    // Use the undo commands and try to correlate the change commands
    GenDataPrersrvCmdsMetadata metadata = initMetadata(changeCommands, undoCommands, getForwardEngineeringOptions().getCopyDataHelper());
    p_monitor.worked(10);


    // This advance has no step of its own; it only fills out the 180 unit total.
    p_monitor.worked(10);

    // Handle data preservation
    assureExternalDataPreservation(metadata, new SubProgressMonitor(p_monitor, 20));

    p_monitor.subTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_UnloadProgress);
    ChangeList unloadCommands = buildUnload(metadata, getStartDatabase(), true);
    p_monitor.worked(10);

    p_monitor.subTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_ReloadProgress);
    ChangeList reloadCommands = buildReload(metadata, getResultDatabase(), true);
    p_monitor.worked(10);

    // Build the maintenance commands (with full command list)
    ChangeList maintCommands = buildMaintenance(new SubProgressMonitor(p_monitor, 20), commands, getResultDatabase(), getStartDatabase());

    // Assemble final command list
    ChangeList result = new ChangeList();
    // The order is fixed: unload before the changes, reload after them, and maintenance last once
    // the data is back.
    result.addAll(unloadCommands);
    result.addAll(commands);
    result.addAll(reloadCommands);
    result.addAll(maintCommands);

    return result;
  }

  @Override
  public ChangeList buildUndo(IProgressMonitor p_monitor) {
    try {
      p_monitor.beginTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_BuildUndoProgressMessage, 100);
      // The undo list is built once and cached; later calls return the same list even if the
      // models have changed since.
      if (m_undoCommands == null) {
        // First, build the regular undo commands
        ChangeList undoCommands = super.buildUndo(new SubProgressMonitor(p_monitor,40));
        // Create master list of all commands
        ChangeList commands = new ChangeList();
        commands.addAll(undoCommands);

        // Handle data preservation
        p_monitor.subTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_RestoreProgress);
        // The restore commands are derived from the undo commands, so those must already be in the
        // list.
        commands.addAll(buildDataRestore(commands));
        p_monitor.worked(20);

        // Build the maintenance commands (with full command list)
        commands.addAll(buildMaintenance(new SubProgressMonitor(p_monitor, 20), commands, getStartDatabase(), getResultDatabase()));

        // Sort the commands
        m_undoCommands = sortCommands(getResultDatabase(),getStartDatabase(),commands,getForwardEngineeringOptions().getImplicitSchemaName());
        p_monitor.worked(20);
      }
      return m_undoCommands;
    } finally {
      p_monitor.done();
    }
  }

  private GenDataPrersrvCmdsMetadata initMetadata(ChangeList p_commands, ChangeList p_undoCommands, CopyDataHelper p_copyDataHelper){
    GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
    if (metadata !=null) {
      metadata.setChangeCommands(p_commands);
      metadata.setUndoCommands(p_undoCommands);
      metadata.setCopyDataHelper(p_copyDataHelper);
      return metadata;
    }
    return null;
  }

  private ChangeList buildUnload(GenDataPrersrvCmdsMetadata p_metadata, Database p_db, boolean p_removeCircularReference){
    ChangeList commands = new ChangeList();

    if (p_metadata !=null) {
      // build the unload commands in reference to the original dataset
      ChangeCommand[] unload = p_metadata.getDataUnloadCommands(p_db, p_removeCircularReference);
      for (ChangeCommand cc: unload) {
        commands.add(cc);
      }
      return commands;
    }
    return commands;
  }

  /**
   * This method guarantees that there is a non-internal data preservation option.
   * If the current settings are for internal, they will be changed.
   *
   * @param p_metadata the data preservation metadata
   */
  private void assureExternalDataPreservation(GenDataPrersrvCmdsMetadata p_metadata, IProgressMonitor p_monitor){
    // An unknown amount of work (-1) is used because the provider search has no fixed length.
    p_monitor.beginTask(IAManager.LuwDDLDPMaintEnforceRIBuilder_ValidatingDataPreservation, -1);
    try {
      if (p_metadata !=null) {
        boolean changed = false;

        // Verify the unloader
        DataCommandContext cxt = p_metadata.getDataCommandContext();
        String id = DataPreservationManager.getDefaultUnloadDataProviderName();
        DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(cxt, id);
        // A missing default unloader is treated like an internal one and replaced by the first
        // external provider found.
        if (unloader==null || unloader.isInternalDataPreservation()) {
          // Have downgrade to external unloader
          changed = true;

          List unloaderIds = DataPreservationManager.getDataProviderTypes(cxt);
          for (Iterator iterator = unloaderIds.iterator(); iterator.hasNext();) {
            String unloaderId = (String) iterator.next();
            // make sure the id is the id and not the name
            unloader = DataPreservationManager.getUnloadProvider(cxt, unloaderId);

            // If this is an external unloader, then switch the data preservation settings
            if (unloader!=null && !unloader.isInternalDataPreservation()) {
              // This changes the global default unloader, not only this build's setting.
              DataPreservationManager.setDefaultUnloadDataProviderName(unloaderId);
              break;
            }
          }
        }

        // Verify the reloader
        id = DataPreservationManager.getDefaultReloadDataProviderName();
        // The reloader is checked on its own, so the unloader and reloader can each be switched
        // independently.
        DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(cxt, id);
        if (reloader==null || reloader.isInternalDataPreservation()) {
          // Have downgrade to external reloader
          changed = true;

          List reloaderIds = DataPreservationManager.getDataProviderTypes(cxt);
          for (Iterator iterator = reloaderIds.iterator(); iterator.hasNext();) {
            String reloaderId = (String) iterator.next();
            // make sure the id is the id and not the name
            reloader = DataPreservationManager.getLoadProvider(cxt, reloaderId);

            // If this is an external reloader, then switch the data preservation settings
            if (reloader!=null && !reloader.isInternalDataPreservation()) {
              // This changes the global default reloader; if no external reloader is found, the
              // default stays as it was.
              DataPreservationManager.setDefaultReloadDataProviderName(reloaderId);
              break;
            }
          }
        }

        // The metadata entries are rebuilt only when a provider was judged internal or missing,
        // even if no external replacement was found.
        if (changed) {
          // Recreate the data metadata
          p_metadata.recreateDataPreservationEntries(new SubProgressMonitor(p_monitor, 100));
        }
      }

    } finally {
      p_monitor.done();
    }
  }

  private ChangeList buildReload(GenDataPrersrvCmdsMetadata p_metadata, Database p_db, boolean p_removeCircularReference){
    ChangeList commands = new ChangeList();

    if (p_metadata !=null) {
      // build the reload commands in reference to the db2 roundtriped dataset.
      ChangeCommand[] load = p_metadata.getDataLoadCommands(false, p_db, p_removeCircularReference);
      for (ChangeCommand cc: load) {
        commands.add(cc);
      }
      return commands;
   }
   return commands;
  }

  private ChangeList buildDataRestore(ChangeList p_commands){
    ChangeList commands = new ChangeList();
    GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
    if (metadata !=null) {
      metadata.setUndoCommands(p_commands);
      if (metadata !=null) {

        // Compute the information required to execute the restore
        metadata.getTblPkeysSorter().getOrderedPkeys(getStartDatabase(), true);

        // Build the reload commands in reference to the original dataset.
        ChangeCommand[] load = metadata.getDataLoadCommands(true, getStartDatabase(), true);
        for (ChangeCommand cc: load) {
          commands.add(cc);
        }
     }
    }
    return commands;
  }

  /**
   * This version does not begin or finish a task on the monitor; the monitor is passed straight to
   * the generator.
   */
  private ChangeList buildMaintenance(IProgressMonitor p_monitor, ChangeList p_commands, Database p_database, Database p_otherDatabase){
    MaintenanceOptions maintOpts = getMaintenanceOptions();
    // The package list is cleared before each fill so packages from an earlier call are not
    // carried over or duplicated.
    maintOpts.getPackages().clear();
    // make sure we don't add duplicate packages
    maintOpts.getPackages().addAll(getMaintCmdsGenerator().getPackageList(getTargetConnectionInfo(), p_database, p_otherDatabase, p_commands));

    return getMaintCmdsGenerator().getMaintenanceCommands(p_database, p_otherDatabase, p_commands, p_monitor, maintOpts.getOptions(), maintOpts.getPackages());
  }

  private MaintenanceOptions getMaintenanceOptions(){
    if (m_maintOptions == null) {
      m_maintOptions = new MaintenanceOptions();
    }
    return m_maintOptions;
  }

  private GenDataCommandOptions getGenDataCommandOptions(){
    if (m_dataOptions == null) {
      m_dataOptions = new GenDataCommandOptions();
    }
    return m_dataOptions;
  }

  private MaintenanceCommandsGenerator getMaintCmdsGenerator(){
    if (m_maintCmdsGenerator == null) {
      m_maintCmdsGenerator = new MaintenanceCommandsGenerator();
    }
    return m_maintCmdsGenerator;
  }


  /**
   * @see IAdaptable.getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(Class p_adapter) {
    if (GenDataCommandOptions.class.equals(p_adapter)) {
      return getGenDataCommandOptions();
    }else if (MaintenanceOptions.class.equals(p_adapter)) {
      return getMaintenanceOptions();
    }
    return super.getAdapter(p_adapter);
  }

  public static String copyright(){
    return "Licensed Materials - Property of IBM 5724-X85 \251 Copyright IBM Corp. 2005, 2010. All Rights Reserved." +
    " US Government Users Restricted Rights - Use, duplication or disclosure restricted by" +
    " GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
  }
}
