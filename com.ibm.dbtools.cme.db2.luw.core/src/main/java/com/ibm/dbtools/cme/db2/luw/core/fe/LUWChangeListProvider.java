/*
 * Turns DB2 LUW input into change lists of change commands by several routes. DDL from a Reader or
 * a String is parsed through the shared CMELuwParserManager.INSTANCE and walked by
 * LuwReverseEngineerToChangeListVisitor. A DB2 command script goes through LuwDB2CmdParserManager
 * and the same visitor, and a ready parse tree can be walked directly. Two Database models are
 * compared by a WrapperModelWalker, optimised by an LuwCmdOptModelVisitor, turned into commands by
 * an LuwCmdGenBeanVisitor and then ordered by their dependencies. Vendor and version come from the
 * extension configuration and pick the ChangeManager for ddlToDelta, and subclasses override the
 * two protected factories to swap in version-specific visitors.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.internal.compare.LuwCompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;
import com.ibm.db.models.db2.luw.commands.LuwCommands;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.cmd.LuwDB2CmdParserManager;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ChangeListProvider;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.ordering.ChangeListCommandDependencyWalker;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.compare.WrapperModelWalker;
import com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering.LuwCCDependencyVisitor;
import com.ibm.dbtools.cme.db2.luw.core.i18n.IAManager;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * ChangeListProvider for DB2 LUW.
 */
public class LUWChangeListProvider implements ChangeListProvider
{
    /** Default statement terminator ';' - can over ridden. */
    public static char DEFAULT_TERMINATOR = ';';

    /**
     * 
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#ddlToChangeList(java.io.Reader, java.lang.String,
     *      com.ibm.dbtools.changecmd.ChangeList, org.eclipse.core.runtime.IProgressMonitor)
     */
    public void ddlToChangeList(Reader p_ddlInput, String p_sourceName, ChangeList p_Result, IProgressMonitor p_monitor)
    {
        // Delegates with the shared default terminator, so a change to DEFAULT_TERMINATOR affects
        // every later call; a subclass that overrides the five-argument overload is reached
        // through this call.
        ddlToChangeList(p_ddlInput, p_sourceName, p_Result, DEFAULT_TERMINATOR, p_monitor);

    }

    /**
     * 
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#ddlToChangeList(java.io.Reader, java.lang.String,
     *      com.ibm.dbtools.changecmd.ChangeList, char, org.eclipse.core.runtime.IProgressMonitor)
     */
    public void ddlToChangeList(Reader p_ddlInput, String p_sourceName, ChangeList p_Result, char p_stmtTerminator,
            IProgressMonitor p_monitor)
    {

        // Get model
        DatabaseDefinition definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(
                CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(),
                CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());

        // Set result
        ChangeList result = (p_Result == null) ? new ChangeList() : p_Result;

        // The database definition is looked up from the plug-in's default product and version on
        // every call, so the parser always matches the current default rather than this provider's
        // own vendor and version.
        try
        {
            // Set the task name & total count
            int totalStatements = -1;
            // A total of -1 equals IProgressMonitor.UNKNOWN, so the monitor shows indeterminate
            // progress; p_monitor must not be null because it is used without a check.
            p_monitor.beginTask(IAManager.LUWChangeListProvider_BuildCommandProgress, totalStatements);

            // Use the Common Model Ecore parsing manager
            CMELuwParserManager.INSTANCE.setDatabaseDefinition(definition);
            // The definition must be set on the shared parser singleton before makeAST, because
            // the parser reads it during the parse and it stays set for later callers.
            EList stmts = CMELuwParserManager.INSTANCE.makeAST(p_ddlInput, p_sourceName, p_stmtTerminator, false);

            // When the parser returns null, the result list is left exactly as it was passed in
            // and no visitor runs.
            if (stmts != null)
            {
                // Build change list
                LuwReverseEngineerToChangeListVisitor clBuilder = new LuwReverseEngineerToChangeListVisitor(
                        p_stmtTerminator);
                // The visitor appends to the given list in place, so commands already in a
                // caller's list stay ahead of the new ones.
                clBuilder.setChangeList(result);
                clBuilder.visit(stmts);
            }

        }
        catch (IOException e)
        {
            // Because the method declares no checked exceptions, the IOException from reading the
            // input is wrapped in ChangeManagerException to leave the method.
            e.printStackTrace();
            throw new ChangeManagerException(e);
        }
        catch (ParserRuntimeException e)
        {
            // Parser errors are rethrown unchanged rather than wrapped, so callers can catch
            // ParserRuntimeException directly.
            throw e;
        }
        finally
        {
            // Runs on success and on every exception, so each beginTask is matched by exactly one
            // done.
            p_monitor.done();
        }

    }

    /**
     * 
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#ddlToChangeList(java.lang.String,
     *      com.ibm.dbtools.changecmd.ChangeList, char, org.eclipse.core.runtime.IProgressMonitor)
     */
    public void ddlToChangeList(String p_ddlString, ChangeList p_Result, char p_stmtTerminator,
            IProgressMonitor p_monitor)
    {

        // Get model
        DatabaseDefinition definition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(
                CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(),
                CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());

        // Same steps as the Reader overload, but here the caller's list is filled as given and no
        // replacement list is made for null.
        try
        {
            // Set the task name & total count
            int totalStatements = -1;
            p_monitor.beginTask(IAManager.LUWChangeListProvider_BuildCommandProgress, totalStatements);

            // Set before the parse for the same reason as in the Reader overload: the singleton's
            // definition drives the parse.
            CMELuwParserManager.INSTANCE.setDatabaseDefinition(definition);
            EList stmts = CMELuwParserManager.INSTANCE.makeAST(p_ddlString, p_stmtTerminator, false);

            if (stmts != null)
            {
                // Build change list
                LuwReverseEngineerToChangeListVisitor clBuilder = new LuwReverseEngineerToChangeListVisitor(
                        p_stmtTerminator);
                clBuilder.setChangeList(p_Result);
                clBuilder.visit(stmts);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new ChangeManagerException(e);
        }
        catch (ParserRuntimeException e)
        {
            throw e;
        }
        finally
        {
            p_monitor.done();
        }

    }

    /**
     * 
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#modelToChangeList(org.eclipse.datatools.modelbase.sql.schema.Database,
     *      org.eclipse.datatools.modelbase.sql.schema.Database, com.ibm.dbtools.changecmd.ChangeList,
     *      com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions)
     */
    public void modelToChangeList(Database p_start, Database p_result, ChangeList p_ChangeList,
            ForwardEngineeringOptions options)
    {

        // The commands are appended to p_ChangeList at the end, so the caller must supply a list.
        Debug.assertion("ChangeList out parameter cannot be null", (p_ChangeList != null)); //$NON-NLS-1$

        // The walker pairs objects of the start and result models; this provider is passed in so
        // the walker can call back into it.
        WrapperModelWalker walker = new WrapperModelWalker(p_start, p_result, null, options, this);

        ModelFilter p_filter = options.getModelFilter();
        String implicitSchema = options.getImplicitSchemaName();
        if (implicitSchema == null) implicitSchema = "";

        // Obtained through the overridable factory, so a version subclass supplies its own
        // optimising visitor without changing this pipeline.
        LuwCmdOptModelVisitor optVisitor = getCmdOptVisitor(p_start, options);

        // Optimisation must run before the wrapper map is read below, because generation works
        // from the walker's map.
        optVisitor.process(walker); // Optimize WUs.

        optVisitor = null;

        /*
         * Create command beans using the walker.
         */

        LuwCmdGenBeanVisitor genVisitor = getCmdGenVisitor(p_result, options);

        // The map is keyed by primary key and holds one wrapper per matched pair of start and
        // result objects.
        PKeyMap map = walker.getWrapperMap();

        // The map values are copied into a typed list; the raw Collection cast lets the generic
        // ArrayList constructor accept them.
        List<CompareItemWrapper> matches = new ArrayList<CompareItemWrapper>((Collection) map.values());
        // Commands go into a scratch list first because they are only appended to the caller's
        // list after sorting.
        ChangeList tempCL = new ChangeList();

        // The map is passed as well as the list so the visitor can also see objects present only
        // on the start side, which become deletions.
        genVisitor.process(matches, map, tempCL, p_filter); // map added, to see deletion.
        genVisitor = null;

        // Now sort all command beans.
        p_ChangeList.addAll(sortCommands(p_start, p_result, tempCL, options));

    }

    /**
     * Sorts the commands by the dependencies between them.
     * 
     * @param source
     *            Source model.
     * @param target
     *            Target model.
     * @param changelist
     *            The change commands to be sorted.
     * @param options
     *            Forward engineering options.
     * @return Sorted change list.
     */
    private ChangeList sortCommands(Database source, Database target, ChangeList changelist,
            ForwardEngineeringOptions options)
    {
        // first build up some meta data
        new ViewDependencies(target, options.getImplicitSchemaName(),
                DB2DDLParserPlugin.getDefault().getUseCascadeDMLParsingCapability());

        // now call the visitor.
        DependencyStructure ccDeps = new DependencyStructure(changelist);
        // The visitor records, in ccDeps, which commands must come before which, judging against
        // both models and the implicit schema name.
        ChangeCommandVisitor ccv = new LuwCCDependencyVisitor(ccDeps, options.getImpactedObjectAdapter(), source,
                target, options.getImplicitSchemaName());

        // Every command visits once; ChangeList iterates as plain Objects, hence the cast.
        for (Object o : changelist)
        {
            ChangeCommand cc = (ChangeCommand) o;
            cc.accept(ccv, null); // add dependencies

        }

        // The walker emits commands in an order that respects the dependencies recorded in ccDeps.
        ChangeListCommandDependencyWalker walker = new ChangeListCommandDependencyWalker(ccDeps);
        walker.walk();
        ChangeList orderdCL = walker.getChangeList();

        // Every input command must come out exactly once; e.g. 12 unsorted commands must give 12
        // ordered ones.
        Debug.assertion("Missing Change Commands while sorting", (orderdCL.size() == changelist.size())); //$NON-NLS-1$

        // A new list is returned; the input list itself is not reordered.
        return orderdCL;
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#ddlToDelta(java.io.Reader, java.lang.String, char)
     */
    public Delta ddlToDelta(Reader p_ddlInput, String p_filename, char p_StatementTerminator)
    {
        // Depends on getVendor and getVersion, so setInitializationData must have run with the
        // "class" property first or both are null.
        ChangeManager cm = ChangeServices.getChangeManager(getVendor(), getVersion());
        // An empty start model, so the delta spans from nothing to everything the DDL describes.
        Database sDB = cm.createDatabase();
        // Only the first database the DDL yields is used as the target.
        Database tDB = cm.toDatabaseFromDdl(null, p_filename, p_ddlInput, p_StatementTerminator)[0];

        return new DeltaImpl(sDB, tDB);
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#parseTreeToChangeList(EList, ChangeList, char,
     *      IProgressMonitor)
     */
    public void parseTreeToChangeList(EList p_parseTree, ChangeList p_ChangeList, char p_StatementTerminator,
            IProgressMonitor p_monitor)
    {

        try
        {
            // Set the task name & total count
            int totalStatements = -1;
            p_monitor.beginTask(IAManager.LUWChangeListProvider_BuildCommandProgress, totalStatements);

            // No terminator is given to the constructor here, so it is set on the next line before
            // the visit.
            LuwReverseEngineerToChangeListVisitor chFactory = new LuwReverseEngineerToChangeListVisitor();
            chFactory.setStatementTerminator(p_StatementTerminator);
            chFactory.setChangeList(p_ChangeList);
            // The tree is walked as given; no parsing or database definition is involved on this
            // route.
            chFactory.visit(p_parseTree);

        }
        finally
        {
            p_monitor.done();
        }

    }

    /*
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#cmdToChangeList(java.io.Reader, java.lang.String,
     *      com.ibm.dbtools.changecmd.ChangeList)
     */
    public void cmdToChangeList(Reader p_cmdReader, String p_filename, ChangeList p_Result)
    {
        // Uses the shared default terminator; subclasses that override the four-argument overload
        // are reached through this call.
        cmdToChangeList(p_cmdReader, p_filename, p_Result, DEFAULT_TERMINATOR);
    }

    /**
     * Parses a DB2 command script instead of DDL and feeds its commands to the same change-list
     * visitor.
     */
    public void cmdToChangeList(Reader p_cmdReader, String p_filename, ChangeList p_Result, char p_stmtTerminator)
    {
        // Set result
        ChangeList result = (p_Result == null) ? new ChangeList() : p_Result;

        try
        {
            // Unlike the DDL routes, no database definition is set before this parse.
            LuwCommands commands = LuwDB2CmdParserManager.makeAST(p_cmdReader, p_filename, p_stmtTerminator, true);

            // Build change list
            LuwReverseEngineerToChangeListVisitor clBuilder = new LuwReverseEngineerToChangeListVisitor(p_stmtTerminator);
            clBuilder.setChangeList(result);
            // A null result from the parser fails here and is wrapped by the catch below like any
            // other error.
            clBuilder.visit(commands.getCommands());
        }
        catch (Exception e)
        {
            // Every exception, checked or unchecked, including parser errors, reaches callers as
            // ChangeManagerException.
            throw new ChangeManagerException(e);
        }

    }

    /**
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
     *      java.lang.String, java.lang.Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException
    {
        // Only the "class" property sets vendor and version; for any other property both keep
        // their previous values.
        if ("class".equals(propertyName)) //$NON-NLS-1$
        {
            m_vendor = config.getAttribute("product"); //$NON-NLS-1$
            m_version = config.getAttribute("version"); //$NON-NLS-1$
        }

    }

    /**
     * Null until setInitializationData has handled the "class" property.
     */
    private String m_version;

    /**
     * Holds the "product" attribute; null until configured.
     */
    private String m_vendor;

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#getVersion()
     */
    public String getVersion()
    {
        return m_version;
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#getVendor()
     */
    public String getVendor()
    {
        return m_vendor;
    }

    /**
     * Factory overridden by version subclasses; modelToChangeList and getDifferences both use it,
     * so one override changes both.
     */
    protected LuwCmdOptModelVisitor getCmdOptVisitor(Database db, ForwardEngineeringOptions options)
    {
        return new LuwCmdOptModelVisitor(db, options);
    }

    /**
     * Factory for the visitor that turns matched wrappers into change commands; overridden per
     * version.
     */
    protected LuwCmdGenBeanVisitor getCmdGenVisitor(Database db, ForwardEngineeringOptions options)
    {
        return new LuwCmdGenBeanVisitor(db, options);
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#createCompareItemWrapper(org.eclipse.emf.ecore.EObject,
     *      org.eclipse.emf.ecore.EObject)
     */
    public CompareItemWrapper createCompareItemWrapper(EObject p_lhs, EObject p_rhs)
    {
        // Gives the walker LUW-specific wrappers for each pair of left and right objects.
        return new LuwCompareItemWrapper(p_lhs, p_rhs);
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#getDifferences(org.eclipse.datatools.modelbase.sql.schema.Database,
     *      org.eclipse.datatools.modelbase.sql.schema.Database)
     */
    public List getDifferences(Database p_start, Database p_result)
    {
        // Fresh default options, so no model filter or implicit schema set by a caller applies.
        ForwardEngineeringOptions options = new ForwardEngineeringOptions();
        return this.getDifferences(p_start, p_result, options);
    }

    /**
     * @see com.ibm.dbtools.cme.changecmd.ChangeListProvider#getDifferences(org.eclipse.datatools.modelbase.sql.schema.Database,
     *      org.eclipse.datatools.modelbase.sql.schema.Database,
     *      com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions)
     */
    public List getDifferences(Database p_start, Database p_result, ForwardEngineeringOptions p_options)
    {
        // Same comparison and optimisation steps as modelToChangeList, but no commands are
        // generated or sorted.
        WrapperModelWalker walker = new WrapperModelWalker(p_start, p_result, null, p_options, this);

        LuwCmdOptModelVisitor optVisitor = getCmdOptVisitor(p_start, p_options);
        optVisitor.process(walker); // Optimize WUs.

        optVisitor = null;

        walker.getWrapperMap();

        // The list comes from the walker after optimisation has run over it.
        List differences = walker.getDifferences();
        return differences;
    }

    /**
     * Returns a fixed licence notice string.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
