package com.ibm.db.parsers.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the parsers utility plug-in (not served): records which plug-in provides the
 * preferred parser managers for a database product.
 */
public class ParsersUtilPluginActivator {

    private static ParsersUtilPluginActivator plugin;

    private final Map<String, String> m_preferredProviders = new HashMap<String, String>();

    public static synchronized ParsersUtilPluginActivator getDefault() {
        if (plugin == null) {
            plugin = new ParsersUtilPluginActivator();
        }
        return plugin;
    }

    public void setPreferredParserManagerProvider(String p_product, String p_pluginId) {
        m_preferredProviders.put(p_product, p_pluginId);
    }
}
