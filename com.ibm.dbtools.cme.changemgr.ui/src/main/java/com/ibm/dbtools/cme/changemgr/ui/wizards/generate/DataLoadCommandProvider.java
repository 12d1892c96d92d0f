package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;

import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Extension point contract for a data load command; implementations supply the command, its
 * options, the target table and the column mapping used to reload preserved data.
 */
public abstract class DataLoadCommandProvider {

    /**
     * Returns the unique identifier for the extension point, it is added by the extension developer . This Id is used
     * to determine the load command extension to use
     */
    public abstract String getExtensionID();

    /**
     * Returns the data load command implementation.
     */
    public abstract ChangeCommand getDataLoadCommand();

    public abstract void setCommandOptions(Properties p_options);

    /**
     * Returns the Data File Format that the DB does support. e.g If provider is similiar to IXF then IXF is returned.
     * This will be used to determine possible UNLOAD Implementations
     */
    public abstract String getDataFileFormat();

    /**
     * Returns the Table on which DataLoad command has to be executed
     */
    public abstract LUWTable getImportTable(Database p_db);

    /**
     * Returns TRUE if implementation requires Method type for import else returns FALSE.
     */
    public abstract boolean isMethod();

    /**
     * Returns the Method( information regarding column loading the data ) that the extension would like to have for the
     * import operation.
     *
     * @param p_tgtImportCols tables targetColumns on which IMPORT is executed
     */
    public abstract int[] getMethod(LUWColumn[] p_tgtImportCols);

    /**
     * Method that sets the parameter to the method to be used for column mapping during load.
     */
    public abstract void setMethodByPositionParm(String p_methodParm);

    /**
     * Sets external ColumnNames that are used during load operation
     */
    public abstract void setImportColumnNames(String[] p_importColNames);

    /**
     * Returns only columns that are used in the load Command as per user and not the default target Table Columns
     */
    public abstract String[] getImportColumnNames();

    /**
     * Returns MappedColumns i.e exportColumnName and corresponding Target TG_COLUMN that would be used for loading the
     * data
     */
    public abstract LUWColumn[] getColumnsInLoadCommand(Database p_tgtDB);

    /**
     * This setter is for the last resort if the unload parameters as corresponding to the command parameters are
     * required without having to track the parameters and re-calculating again.
     *
     * @param p_unloadEntryInfo - Entry info from the unload ui
     */
    public abstract void setDataPreservationEntryInfo(DataPreservationEntryInfo p_unloadEntryInfo);

    /**
     * returns SET INTEGRITY change command, or null if there is none
     */
    public ChangeCommand getSetIntegrityCommand(){
    	// The default provides no SET INTEGRITY command, so subclasses that need one must override
    	// this.
    	return null;
    }
}
