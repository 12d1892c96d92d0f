/*
 * Registers a fixed set of four process flows, each under a string id with a localized display
 * name, and answers lookups of ids, names and flow instances. initialize must run first; before it
 * every lookup sees an empty list, so the id list is empty and name and flow lookups return null.
 * Each flow is created inside initialize and receives the same caller option list through
 * setProcessFlowOptions. The default option set, "dataMove" and "provision" both false, is also
 * used to resolve option display names.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.DefaultProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation that retrieves information from within this class only.
 */
public class ProcessFlowManagerImpl implements ProcessFlowManager {

    /**
     * Helper to describe a particular process flow
     */
    class ProcessFlowDescription {
        String m_id;
        ProcessFlow m_flow;
        String m_name;

        /**
         * Unlike the top-level ProcessFlowDescription, this one holds the flow instance and pushes
         * the options into it; p_flow must not be null, since it is dereferenced at once.
         */
        ProcessFlowDescription(String p_id, String p_name, ProcessFlow p_flow, List<ProcessFlowOption> p_options) {
            m_id = p_id;
            m_flow = p_flow;
            m_name = p_name;
            // Every flow built in one initialize call gets the same list object passed to
            // initialize.
            m_flow.setProcessFlowOptions(p_options);
        }

        public String id() {
            return m_id;
        }

        public String name() {
            return m_name;
        }

        public ProcessFlow process() {
            return m_flow;
        }
    }

    /**
     * Null until initialize runs; replaced wholesale on each later call.
     */
    List<ProcessFlowDescription> m_processDescriptions;

    /**
     * Initialize all process descriptions
     */
    public void initialize(List<ProcessFlowOption> p_options) {
        // Calling initialize again creates fresh flow objects, so callers still holding a
        // ProcessFlow from an earlier call keep the old instance.
        m_processDescriptions = new ArrayList<ProcessFlowDescription>();

        // The order of these adds is the order getProcessFlowIds reports: inPlace, migrateObjects,
        // moveData, applyDelta.
        m_processDescriptions.add(new ProcessFlowDescription("inPlace", IAManager.ProcessFlowManagerImpl_ChangeInPlaceProcess,
                new InPlaceProcessFlow(), p_options)); //$NON-NLS-1$

        m_processDescriptions.add(new ProcessFlowDescription("migrateObjects", IAManager.ProcessFlowManagerImpl_MigrateObjectProcess,
                new MigrateObjectsProcessFlow(), p_options)); //$NON-NLS-1$

        m_processDescriptions.add(new ProcessFlowDescription("moveData", IAManager.ProcessFlowManagerImpl_MigrateDataProcess, //$NON-NLS-1$
                new MigrateDataProcessFlow(), p_options)); //$NON-NLS-1$

        m_processDescriptions.add(new ProcessFlowDescription("applyDelta", //$NON-NLS-1$
                IAManager.ProcessFlowManagerImpl_PromoteDeploymentScriptProcess, new PromoteDeployScriptProcessFlow(), p_options)); //$NON-NLS-1$

    }

    private List<ProcessFlowDescription> getProcessFlowDescriptions() {
        // The empty fallback lets lookups made before initialize return empty or null results
        // instead of failing on a null list.
        return m_processDescriptions != null ? m_processDescriptions : new ArrayList<ProcessFlowDescription>();
    }

    public List<String> getProcessFlowIds() {
        List<String> ids = new ArrayList<String>(getProcessFlowDescriptions().size());
        for (ProcessFlowDescription desc : getProcessFlowDescriptions()) {
            ids.add(desc.id());
        }
        return ids;
    }

    public String getProcessFlowName(String p_processFlowId) {
        for (ProcessFlowDescription desc : getProcessFlowDescriptions()) {
            if (desc.id().equals(p_processFlowId)) {
                return desc.name();
            }
        }
        return null;
    }

    /**
     * Returns the same instance on every call for an id, so any state held by the flow is shared
     * by all callers.
     */
    public ProcessFlow getProcessFlow(String p_processFlowId) {
        for (ProcessFlowDescription desc : getProcessFlowDescriptions()) {
            if (desc.id().equals(p_processFlowId)) {
                return desc.process();
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call with both options off, so one caller's changes to the list do
     * not reach another caller.
     */
    public List<ProcessFlowOption> createDefaultProcessFlowOptions() {
        List<ProcessFlowOption> options = new ArrayList<ProcessFlowOption>();
        options.add(new DefaultProcessFlowOption("dataMove", IAManager.ProcessFlowManagerImpl_MigrateTableDataOption, false));
        options.add(new DefaultProcessFlowOption("provision", IAManager.ProcessFlowManagerImpl_MultipleProvisionOption, false));
        return options;
    }

    /**
     * Rebuilds the defaults just to find a name. A null or unknown id gives an empty string here,
     * whereas getProcessFlowName returns null for an unknown id.
     */
    public String getProcessFlowOptionName(String p_id) {
        List<ProcessFlowOption> options = createDefaultProcessFlowOptions();
        if (p_id != null) {
            for (ProcessFlowOption opt : options) {
                if (opt.id().equals(p_id)) {
                    return opt.name();
                }
            }
        }
        return ""; //$NON-NLS-1$
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor " + "5724-X85" + " © Copyright Example Vendor Inc. 2005, 2010." + " All Rights Reserved."
                + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
                + " GSA ADP Schedule Contract with Example Vendor Inc.";
    }
}
