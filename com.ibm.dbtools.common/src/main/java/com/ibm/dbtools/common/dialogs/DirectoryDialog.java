package com.ibm.dbtools.common.dialogs;

import com.ibm.dbtools.common.DMToolsPlugin;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.window.Window;
import org.eclipse.rse.files.ui.dialogs.SystemRemoteFolderDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides the same functionality as the SWT DirectoryDialog, with the capability to open a file browser
 * to a local or remote directory. For a remote directory, an RSE connection is required. If the remote system
 * cannot be accessed, the dialog box indicates that the selected data source is unavailable.
 *
 */
public class DirectoryDialog extends AbstractDialog {

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }

    /**
     * Creates a directory dialog instance. A local dialog box is used if no connection profile is given or
     * the profile refers to the local system; a remote folder dialog box is used for an accessible remote system.
     *
     * @param parentShell  Parent of the dialog box.
     * @param profile  The connection for which the dialog box is to be displayed.
     * @throws Exception  Exception thrown when the connection cannot be resolved.
     */
    public DirectoryDialog(Shell parentShell, IConnectionProfile profile) throws Exception {
        // The superclass sets isLocal, hasAccess, host and fileSystemService from the profile, so
        // the branches below must run after this call.
        super(profile);
        // A null profile is checked first so that isLocal and hasAccess are not relied on when
        // there is no connection.
        if (profile == null) {
            dialog = new org.eclipse.swt.widgets.DirectoryDialog(parentShell);
        } else if (isLocal) {
            dialog = new org.eclipse.swt.widgets.DirectoryDialog(parentShell);
        } else if (hasAccess) {
            // The remote dialog is bound to the profile's host so browsing starts on that system
            // rather than on a connection chosen by the user.
            dialog = new SystemRemoteFolderDialog(parentShell, host.getHostName(), host);
            ((SystemRemoteFolderDialog) dialog).setDefaultSystemConnection(host, true);
        } else {
            // When the remote system cannot be reached, a placeholder dialog stands in so open and
            // setPreSelection still have a dialog to work on.
            dialog = new UnavailableDialog(parentShell);
        }
    }


    /**
     * Opens the directory dialog box. If the user selects a directory, the method returns the absolute path;
     * otherwise, the method returns a null value.
     *
     *@return String  Absolute path to the directory selected by the user, or a null value if the dialog box
     * was cancelled.
     */
    @Override
    public String open() {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "DirectoryDialog:open()");

        String path = null;

        // Exactly one branch applies because the constructor stores one of three dialog types; any
        // other type leaves path null.
        if (dialog instanceof org.eclipse.swt.widgets.DirectoryDialog) {
            path = ((org.eclipse.swt.widgets.DirectoryDialog) dialog).open();
        } else if (dialog instanceof SystemRemoteFolderDialog) {
            // Only OK yields a path; cancelling or closing the remote dialog returns null,
            // matching the local dialog's cancel result.
            if (((SystemRemoteFolderDialog) dialog).open() == Window.OK) {
                Object selected = ((SystemRemoteFolderDialog) dialog).getSelectedObject();
                // The selected remote object is turned into a full path string by the superclass.
                path = getCanonicalPath(selected);
            }
        } else if (dialog instanceof UnavailableDialog) {
            path = ((UnavailableDialog) dialog).open();
        }

        DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "DirectoryDialog:open(): '", path, "'");
        return (path);
    }


    /**
     * Sets the path new directory dialog box opens to. The path appears in the directory dialog box when it opens
     * again.
     *
     * @param path  Path to be pre-selected in the dialog box.
     * @exception Exception  Exception generated when the dialog is unable to find the remote system and remote directory.
     */
    @Override
    public void setPreSelection(String path) throws Exception {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "DirectoryDialog:setPreSelection( '", path, "' )");

        // Local and unavailable dialogs take the path as a plain filter string, while the remote
        // dialog needs it resolved to a remote file on the host first, which may throw.
        if (dialog instanceof org.eclipse.swt.widgets.DirectoryDialog) {
            ((org.eclipse.swt.widgets.DirectoryDialog) dialog).setFilterPath(path);
        } else if (dialog instanceof SystemRemoteFolderDialog) {
            ((SystemRemoteFolderDialog) dialog).setPreSelection(fileSystemService.getRemoteFile(host, path));
        } else if (dialog instanceof UnavailableDialog) {
            ((UnavailableDialog) dialog).setFilterPath(path);
        }

        DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "DirectoryDialog:setPreSelection()");
    }

}
