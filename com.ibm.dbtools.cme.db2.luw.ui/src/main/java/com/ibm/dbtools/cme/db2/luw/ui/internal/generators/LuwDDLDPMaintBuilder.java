/*
 * Builds the change and undo command lists for a DB2 LUW schema change by wrapping the delta DDL
 * from LuwDeltaDDLUndoBuilder with data preservation and maintenance commands. buildCommands and
 * buildUndo each first get the plain commands from the superclass. They then use the data command
 * context to choose internal or external preservation. The internal path hands the commands to the
 * shared GenDataPrersrvCmdsMetadata, which weaves reload and unload steps into the sorted DDL; the
 * external path appends unload, reload and maintenance commands and sorts. The option objects and
 * the generator are created lazily and reused, so each helper sets the lists the metadata reads
 * before asking it for commands.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.generators;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.db2.luw.ui.maintCmds.provider.MaintenanceCommandsGenerator;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.cme.util.RenameHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Build the nested chain of forward engineering commands needed to perform non-destructive change
 * plus data preservation for DB2 on Distributed.
 * Depending on the default data preservation settings, either internal or external
 * data preservation commands are generated together with the maintenance commands.
 */
public class LuwDDLDPMaintBuilder extends LuwDeltaDDLUndoBuilder {

  // For data preservation
  GenDataCommandOptions m_dataOptions;

  // For maintenance
  MaintenanceOptions m_maintOptions;
  /**
   * Created on first use by getMaintCmdsGenerator and reused for every maintenance build, for both
   * change and undo.
   */
  MaintenanceCommandsGenerator m_maintCmdsGenerator;

  // for build undo
  ChangeList m_undoCommands = null;

  /**
   * Constructor
   */
  public LuwDDLDPMaintBuilder() {
  }

  /**
   * Takes the superclass options, turns on interleaved data preservation and copies the copy-data
   * helper when one exists; buildCommands calls this repeatedly for the rename helper and the
   * implicit schema name, so the settings are reapplied each time.
   */
  @Override
  protected ForwardEngineeringOptions getForwardEngineeringOptions(){
    ForwardEngineeringOptions result = super.getForwardEngineeringOptions();
    result.setInterleavedDataPreservation(true);
    if(getCopyDataHelper()!=null){
      result.setCopyDataHelper(getCopyDataHelper());
    }
    return result;
  }

  /**
   * @see ICommandBuilder.buildCommands(IProgressMonitor)
   */
  @Override
  public ChangeList buildCommands(IProgressMonitor p_monitor) {
    // Of the 100 units, 30 go to the change build and 30 to the undo build; the internal path then
    // uses one further 10-unit share and the external path three (unload, reload, maintenance).
    p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_BuildCommandsProgressMessage, 100);

    // First build the change and undo commands
    ChangeList changeCommands = super.buildCommands(new SubProgressMonitor(p_monitor,30));
    // The undo list is rebuilt here only so the metadata can pair each change with its reverse; it
    // is not stored in m_undoCommands.
    ChangeList undoCommands = super.buildUndo(new SubProgressMonitor(p_monitor,30));

    // Now, use the undo commands and try to correlate the change commands
    ChangeList unloadCommands = new ChangeList();
    ChangeList commands = new ChangeList();


    // The branch follows the default data preservation setting held in the metadata's data command
    // context.
    if(DataPreservationManager.isDefaultInternalDataPreservation(getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata().getDataCommandContext())){
      commands.addAll(buildInternalDataPreservationAndMaint(new SubProgressMonitor(p_monitor,10), changeCommands, undoCommands));
      // On the internal path the helper returns the complete, already ordered list, so it becomes
      // the result unchanged.
      unloadCommands.addAll(commands);
    } else {
      commands.addAll(changeCommands);
      // Unload commands stay outside the sort and always come first in the returned list, ahead of
      // the DDL they must precede.
      unloadCommands.addAll(buildExternalUnloadCommands(new SubProgressMonitor(p_monitor,10), changeCommands, undoCommands, getCopyDataHelper(), getForwardEngineeringOptions().getRenameHelper()));
      commands.addAll(buildExternalReloadCommands(new SubProgressMonitor(p_monitor,10), changeCommands, undoCommands, getCopyDataHelper(), getForwardEngineeringOptions().getRenameHelper()));
      // Maintenance is computed over a list that already holds the DDL and the reload commands, so
      // the package list reflects both.
      commands.addAll(buildMaintenance(new SubProgressMonitor(p_monitor,10), commands, getResultDatabase(), getStartDatabase()));
      // Example: changes [alter], unload [u1], reload [r1], maintenance [m1] gives u1 followed by
      // the sorted order of alter, r1 and m1, sorted from the start database toward the result
      // database.
      ChangeList ordered = sortCommands(getStartDatabase(),getResultDatabase(),commands,getForwardEngineeringOptions().getImplicitSchemaName());
      unloadCommands.addAll(ordered);
    }

    return unloadCommands;
  }

  @Override
  public ChangeList buildUndo(IProgressMonitor p_monitor) {
    // 80 units go to the plain undo build, then 10 to the restore and 10 to maintenance, plus 2
    // reported directly.
    p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_BuildUndoCommandsProgressMessage, 100);

    // First, build the regular undo commands
    ChangeList undoCommands = super.buildUndo(new SubProgressMonitor(p_monitor,80));

    // Now, use the undo commands and try to correlate the change commands
    ChangeList commands = new ChangeList();
    commands.clear();


    if(DataPreservationManager.isDefaultInternalDataPreservation(getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata().getDataCommandContext())){
      // On the internal path undoCommands only becomes the metadata's undo list; the result holds
      // what buildDataRestore returns plus maintenance.
      commands.addAll(buildDataRestore(new SubProgressMonitor(p_monitor,10), undoCommands,false));
      p_monitor.worked(2);
      // The databases are passed in the reverse order from buildCommands, because undo runs from
      // the result database back to the start database.
      commands.addAll(buildMaintenance(new SubProgressMonitor(p_monitor,10), commands, getStartDatabase(), getResultDatabase()));
    } else {
      commands.addAll(undoCommands);
      // On the external path the restore is built against a list that already contains the undo
      // DDL, and its commands are appended after it.
      commands.addAll(buildDataRestore(new SubProgressMonitor(p_monitor,10), commands,false));
      p_monitor.worked(2);
      commands.addAll(buildMaintenance(new SubProgressMonitor(p_monitor,10), commands, getStartDatabase(), getResultDatabase()));
    }

    // Sorting runs from the result database to the start database; the list is cached in
    // m_undoCommands but rebuilt on every call.
    m_undoCommands = sortCommands(getResultDatabase(),getStartDatabase(),commands,getForwardEngineeringOptions().getImplicitSchemaName());
    return m_undoCommands;
  }




  /**
   * Sets the change and undo lists on the metadata, then re-checks the default setting. In the
   * internal branch the order matters: reload steps are inserted, maintenance is added, the list
   * is sorted and pushed back into the metadata, and only then are the unload steps inserted
   * against that final order.
   */
  private ChangeList buildInternalDataPreservationAndMaint(IProgressMonitor p_monitor, ChangeList p_commands, ChangeList p_undoCommands){
	  try{
		  p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_HandleDataProgress,10);
		  ChangeList commands = new ChangeList();
		  GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
		  if(metadata !=null){
			  metadata.setChangeCommands(p_commands);
			  metadata.setUndoCommands(p_undoCommands);
			  p_monitor.worked(2);
			  ChangeCommand[] unload = metadata.getDataUnloadCommands(getResultDatabase(), true);
			  p_monitor.worked(2);
			  ChangeCommand[] load = metadata.getDataLoadCommands(false, getResultDatabase(), true);
			  p_monitor.worked(2);
			  // build the unload commands in reference to the db2 roundtriped dataset
			  // build the reload commands in reference to the db2 roundtriped dataset.
			  if(!DataPreservationManager.isDefaultInternalDataPreservation(metadata.getDataCommandContext())){
				//add all the unload commands
				  for(ChangeCommand cc: unload){
					  commands.add(cc);
				  }
				  p_monitor.worked(2);
				  // add all the reload comands into the same change list
					for(ChangeCommand cc: load){
						commands.add(cc);
					}
					p_monitor.worked(2);
					return commands;
			  }else{
				  commands = metadata.addIntenalDPReloadInDOCmd();
				  commands.addAll(buildMaintenance(new SubProgressMonitor(p_monitor,10), commands, getResultDatabase(), getStartDatabase()));
				  commands = sortCommands(getStartDatabase(),getResultDatabase(),commands,getForwardEngineeringOptions().getImplicitSchemaName());
				  // Without this the unload insertion below would read the unsorted list set at
				  // the start of this method.
				  metadata.setChangeCommands(commands);
				  commands = metadata.addIntenalDPUnloadInDOCmd();
			 	return commands;
			  }

		  }
		// A null metadata yields an empty list, so buildCommands then returns no commands at all.
		return commands;
	  }finally{
		  // Closing the monitor in finally keeps the parent's progress consistent even when the
		  // metadata throws.
		  p_monitor.done();
	  }

  }

  /**
   * Also sets the copy-data and rename helpers, because the metadata object is shared and may
   * still hold values from an earlier build.
   */
  private ChangeList buildExternalUnloadCommands(IProgressMonitor p_monitor, ChangeList p_commands, ChangeList p_undoCommands,
      CopyDataHelper p_copyDataHelper, RenameHelper p_renameHelper){
	  try{
		  p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_HandleDataProgress,10);
		  ChangeList commands = new ChangeList();
		  GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
		  if(metadata !=null){
			  metadata.setChangeCommands(p_commands);
			  metadata.setUndoCommands(p_undoCommands);
			  metadata.setCopyDataHelper(p_copyDataHelper);
			  metadata.setRenameHelper(p_renameHelper);

			  p_monitor.worked(2);
			  ChangeCommand[] unload = metadata.getDataUnloadCommands(getResultDatabase(), true);
			  p_monitor.worked(2);
			  // build the unload commands in reference to the db2 roundtriped dataset
			  for(ChangeCommand cc: unload){
				  commands.add(cc);
			  }
			  p_monitor.worked(2);
		  }
		return commands;
	  }finally{
		  p_monitor.done();
	  }
  }

  /**
   * Repeats every setter from the unload helper, so the result does not depend on which of the two
   * helpers ran first.
   */
  private ChangeList buildExternalReloadCommands(IProgressMonitor p_monitor, ChangeList p_commands, ChangeList p_undoCommands, CopyDataHelper p_copyDataHelper, RenameHelper p_renameHelper){
	  try{
		  p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_HandleDataProgress,10);
		  ChangeList commands = new ChangeList();
		  GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
		  if(metadata !=null){
			  metadata.setChangeCommands(p_commands);
			  metadata.setUndoCommands(p_undoCommands);
			  metadata.setCopyDataHelper(p_copyDataHelper);
			  metadata.setRenameHelper(p_renameHelper);

			  p_monitor.worked(2);
			  // build the reload commands in reference to the db2 roundtriped dataset.
			  ChangeCommand[] load = metadata.getDataLoadCommands(false, getResultDatabase(), true);
				p_monitor.worked(2);
				for(ChangeCommand cc: load){
					commands.add(cc);
				}
				p_monitor.worked(2);
		}
		return commands;
	  }finally{
		  p_monitor.done();
	  }

	}

	/**
	 * The branch is chosen from the context setting, not from isInternalDP; progress is reported
	 * only on the external branch (5 plus 5 of 10).
	 */
	private ChangeList buildDataRestore(IProgressMonitor p_monitor, ChangeList p_commands,boolean isInternalDP){
		try{
			p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_RestoreProgress,10);
		  ChangeList commands = new ChangeList();
		  GenDataPrersrvCmdsMetadata metadata = getGenDataCommandOptions().getGenDataPrersrvCmdsMetadata();
		  if(metadata !=null){
			  metadata.setUndoCommands(p_commands);
			  if(!DataPreservationManager.isDefaultInternalDataPreservation(metadata.getDataCommandContext())){
					//add all the load commands
					p_monitor.worked(5);
					ChangeCommand[] load = metadata.getDataLoadCommands(true, getStartDatabase(), true);
					for(ChangeCommand cc: load){
						commands.add(cc);
					}
					p_monitor.worked(5);
			  }else{
				  // build the internal data preservation undo commands
				  commands = metadata.addInternalDPCommandsInUNDO();
			  }
		  }
		return commands;
	  }finally{
		  p_monitor.done();
	  }
	}

  private ChangeList buildMaintenance(IProgressMonitor p_monitor, ChangeList p_commands, Database p_database, Database p_theOtherDatabase){
	  try{
	  p_monitor.beginTask(IAManager.LuwDDLDPMaintBuilder_MaintenanceProgress,1);
	  MaintenanceOptions maintOpts = getMaintenanceOptions();
	  // The shared options keep their package list between calls, so clearing first stops a
	  // buildUndo run from inheriting packages found during buildCommands.
	  maintOpts.getPackages().clear();
	  // make sure we don't add duplicate packages
	  maintOpts.getPackages().addAll(getMaintCmdsGenerator().getPackageList(getTargetConnectionInfo(), p_database, p_theOtherDatabase, p_commands));
	  p_monitor.worked(1);

	  // The same sub-monitor is handed to the generator, which reports into the single unit begun
	  // above.
	  return getMaintCmdsGenerator().getMaintenanceCommands(p_database, p_theOtherDatabase, p_commands, p_monitor, maintOpts.getOptions(), maintOpts.getPackages());
	  }finally{
		  p_monitor.done();
	  }
  }

  /**
   * getAdapter returns this same instance, so settings a caller makes on it apply to every later
   * build.
   */
  private MaintenanceOptions getMaintenanceOptions() {
    if (m_maintOptions == null) {
      m_maintOptions = new MaintenanceOptions();
    }
    return m_maintOptions;
  }

  private GenDataCommandOptions getGenDataCommandOptions() {
    if (m_dataOptions == null) {
      m_dataOptions = new GenDataCommandOptions();
    }
    return m_dataOptions;
  }

  private MaintenanceCommandsGenerator getMaintCmdsGenerator() {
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
    // Both option types are answered with the instances the builder uses itself; any other type
    // goes to the superclass.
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
