/*
 * Builds an id and name description of a process flow, along with copies of the options that flow
 * lets the user set. The constructor asks the flow for its settable option ids and, for each id,
 * copies the first matching option from the caller's list. Ids with no match are skipped. Lookups
 * by id then run over this filtered list.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.DefaultProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;

import java.util.ArrayList;
import java.util.List;

public class ProcessFlowDescription {

    List<ProcessFlowOption> m_options;
    String m_id;
    String m_name;

    /**
     * Initialize with
     * 
     * @param p_id
     * @param p_name
     * @param p_flow
     */
    public ProcessFlowDescription(String p_id, String p_name, ProcessFlow p_flow, List<ProcessFlowOption> p_options) {
        m_id = p_id;
        m_name = p_name;
        // A null flow yields no option ids, so the description ends up with an empty option list.
        String[] optionIds = p_flow != null ? p_flow.getSettableProcessFlowOptionIds() : new String[0];

        m_options = new ArrayList<ProcessFlowOption>();
        // The order of m_options follows the flow's settable ids, not p_options. For example, flow
        // ids {"dataMove","provision"} with p_options holding only "provision" give a one-element
        // list.
        for (String id : optionIds) {
            if (p_options != null) {
                ProcessFlowOption realOption = null;
                for (ProcessFlowOption option : p_options) {
                    // Only the first option with a given id is used, and later options with the
                    // same id are ignored.
                    if (option.id().equals(id)) {
                        realOption = option;
                        break;
                    }
                }
                if (realOption != null) {
                    // A new option object is built under the flow's id from the matched option's
                    // name and its value at this moment.
                    m_options.add(new DefaultProcessFlowOption(id, realOption.name(), realOption.value()));
                }
            }
        }

    }

    public String id() {
        return m_id;
    }

    public String name() {
        return m_name;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it also change what getOption
     * finds.
     */
    public List<ProcessFlowOption> getOptions() {
        return m_options;
    }

    /**
     * Linear search that returns the first match, or null when the id is absent or was not
     * settable for the flow.
     */
    public ProcessFlowOption getOption(String p_id) {
        for (ProcessFlowOption opt : getOptions()) {
            if (opt.id().equals(p_id)) {
                return opt;
            }
        }
        return null;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor " + "5724-X85" + " © Copyright Example Vendor Inc. 2005, 2010." + " All Rights Reserved."
                + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
                + " GSA ADP Schedule Contract with Example Vendor Inc.";
    }
}
