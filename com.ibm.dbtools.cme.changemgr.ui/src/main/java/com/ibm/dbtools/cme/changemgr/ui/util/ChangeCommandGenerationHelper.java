package com.ibm.dbtools.cme.changemgr.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandServices;
import com.ibm.dbtools.cme.core.ui.internal.commands.DeployToMultipleCommandBuilder;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;

/**
 * Finds the command builders that generate the change commands of a change management
 * script (deploying to one database, with data preservation) and sets them up for the
 * script's models.
 */
public class ChangeCommandGenerationHelper {

	/**
	 * Made lazily on first use. getDefault is synchronized, so racing callers still get one
	 * instance.
	 */
	private static ChangeCommandGenerationHelper s_default;

	public static synchronized ChangeCommandGenerationHelper getDefault() {
		if (s_default == null) {
			s_default = new ChangeCommandGenerationHelper();
		}
		return s_default;
	}

	/**
	 * The command services registered for the change manager's product and version whose
	 * builders deploy to a single database with data preservation options, in registry order.
	 */
	public List<CommandService> initializeSingleDeployServices(ChangeManager p_cm) {
		List<CommandService> result = new ArrayList<CommandService>();
		for (CommandService service : CommandServices.getGenerators(p_cm.product(), p_cm.version())) {
			// Every service gets the change manager, also those the filter below leaves out.
			service.setChangeManager(p_cm);
			CommandBuilder builder = service.createBuilder();
			// Builders that deploy to several databases are left out, as are those without a
			// GenDataCommandOptions adapter. A service whose createBuilder gives null is skipped.
			if (builder != null && !(builder instanceof DeployToMultipleCommandBuilder)
					&& builder.getAdapter(GenDataCommandOptions.class) != null) {
				result.add(service);
			}
		}
		return result;
	}

	/**
	 * Gives the builder the catalog (start) and target (result) models, the script's target
	 * connection and renames, its data preservation metadata and the implicit schema.
	 */
	public void initializeBuilder(CommandBuilder p_builder, Database p_catalogDatabase, Database p_targetDB,
			DeploymentScriptMetadata p_dsManager, GenDataPrersrvCmdsMetadata p_dpMetadata, String p_implicitSchema) {
		p_builder.setStartDatabase(p_catalogDatabase);
		p_builder.setResultDatabase(p_targetDB);
		// Without script metadata, the builder gets no target connection and no rename helper.
		// Only the models, data preservation metadata and implicit schema are set.
		if (p_dsManager != null) {
			p_builder.setTargetConnectionInfo(p_dsManager.connection().getConnectionInfo());
		}
		// Both adapters are optional. A builder lacking one simply gets none of that adapter's
		// settings.
		GenDataCommandOptions dataOptions = p_builder.getAdapter(GenDataCommandOptions.class);
		if (dataOptions != null) {
			dataOptions.setGenDataPrersrvCmdsMetadata(p_dpMetadata);
		}
		ForwardEngineeringOptions feOptions = p_builder.getAdapter(ForwardEngineeringOptions.class);
		if (feOptions != null) {
			feOptions.setImplicitSchemaName(p_implicitSchema);
			if (p_dsManager != null) {
				feOptions.setRenameHelper(p_dsManager.rename().renameHelper());
			}
		}
	}
}
