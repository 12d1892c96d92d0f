/*
 * Supplies the localized message strings of the change-management code in two ways. When the class
 * loads, NLS fills each public static String field from the messages bundle by matching the field
 * name to a key. getString instead looks up a dotted key at call time through ResourceBundle and
 * formats any arguments with MessageFormat. Both paths read the same bundle name.
 */
package com.ibm.dbtools.cme.changemgr.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class IAManager
{
    /**
     * Used by both the NLS field binding and the ResourceBundle lookup in getString, so both paths
     * read the same property files.
     */
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.i18n.messages"; //$NON-NLS-1$
    /**
     * Each of these fields gets its value from the bundle entry whose key equals the field name.
     */
    public static String DeltaImpl_TOSTRING;
    public static String DeltaImpl_SUCCESS;
    public static String DeltaImpl_IGNORE;
    public static String DeltaImpl_COPY;
    public static String DeltaImpl_NOTFOUND;
    public static String DeltaImpl_NONE;
    public static String DeltaImpl_DUPLICATE;
    public static String ChangeManager_catalogModelResourceName;
    public static String Debug_InternalFailureErrorMessage;
    public static String Debug_InternalAssertionErrorMessage;
    public static String HackStatementTerminator_TaskMessage;
    public static String GenerateChangeList_ParsingProgress;
    
    /**
     * Runs once, when the class is first used, so the message fields are filled before any caller
     * can read them.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }

    /**
     * The older form of lookup, by the bundle's dotted keys; arguments fill the message's {0}, {1}, ...
     * placeholders. A missing bundle or key gives the key itself.
     */
    public static String getString(String key, Object... args)
    {
        try
        {
            // The bundle is fetched on every call with the default locale and this class's loader,
            // so a locale change shows up on the next call.
            String message = ResourceBundle.getBundle(BUNDLE_NAME, java.util.Locale.getDefault(), IAManager.class.getClassLoader()).getString(key);
            // Formatting happens only when arguments are given; for example "Parsed {0} of {1}"
            // with args 3 and 10 gives "Parsed 3 of 10", while a call with no args returns the raw
            // text, braces and quotes included.
            return (args.length > 0) ? MessageFormat.format(message, args) : message;
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
                   "5724-X85 " + //$NON-NLS-1$
                   "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
                   "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
                   "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
                   "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$
    }
}
