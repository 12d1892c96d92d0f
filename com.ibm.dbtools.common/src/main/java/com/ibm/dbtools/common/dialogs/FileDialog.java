package com.ibm.dbtools.common.dialogs;

import com.ibm.dbtools.common.DMToolsPlugin;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.window.Window;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.files.ui.dialogs.SystemRemoteFileDialog;
import org.eclipse.rse.internal.files.ui.FileResources;
import org.eclipse.rse.services.clientserver.messages.SimpleSystemMessage;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;
import org.eclipse.rse.ui.validators.IValidatorRemoteSelection;
import org.eclipse.rse.ui.view.ISystemRemoteElementAdapter;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides the same functionality as the SWT FileDialog, with the capability to open a file browser
 * to a local or remote directory. For a remote directory, an RSE connection is required. If the remote system
 * cannot be accessed, the dialog box indicates that the selected data source is unavailable.
 *
 */
public class FileDialog extends AbstractDialog {

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }

    /**
     * Creates a file dialog instance. A local dialog box is used if the connection profile refers to the local
     * system; a remote file dialog box is used for an accessible remote system.
     *
     * @param parentShell Parent of the dialog box.
     * @param connectionProfile The connection for which the dialog box is to be displayed.
     * @throws Exception  Exception thrown when the connection cannot be resolved.
     */
    public FileDialog(Shell parentShell, IConnectionProfile connectionProfile) throws Exception {
        // The superclass resolves the profile; unlike DirectoryDialog there is no separate null
        // check, so the outcome for a null profile depends on the superclass.
        super(connectionProfile);

        if (isLocal) {
            dialog = new org.eclipse.swt.widgets.FileDialog(parentShell);
        } else if (hasAccess) {
            // The remote dialog is tied to the profile's host, and its selection validator rejects
            // anything that is not a file.
            dialog = new SystemRemoteFileDialog(parentShell, host.getHostName(), host);
            ((SystemRemoteFileDialog) dialog).setDefaultSystemConnection(host, true);
            ((SystemRemoteFileDialog) dialog).setSelectionValidator(new ValidatorRemoteSelection());
        } else {
            // An unreachable remote system gets a placeholder dialog so callers can still call
            // open and setPreSelection.
            dialog = new UnavailableDialog(parentShell);
        }

    }

    /**
     * Opens the file dialog box. If the user selects a file, the method returns the absolute path; otherwise,
     * the method returns a null value.
     *
     * @return String  Absolute path to the file selected by the user, or a null value if the dialog box
     * was cancelled.
     */
    @Override
    public String open() {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileDialog:open()");

        String path = null;

        if (dialog instanceof org.eclipse.swt.widgets.FileDialog) {
            path = ((org.eclipse.swt.widgets.FileDialog) dialog).open();
        } else if (dialog instanceof SystemRemoteFileDialog) {
            // Only an OK result produces a path; any other return leaves it null.
            if (((SystemRemoteFileDialog) dialog).open() == Window.OK) {
                Object selected = ((SystemRemoteFileDialog) dialog).getSelectedObject();
                path = getCanonicalPath(selected);
            }
        } else if (dialog instanceof UnavailableDialog) {
            path = ((UnavailableDialog) dialog).open();
        }

        DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileDialog:open(): '", path, "'");
        return (path);
    }

    /**
     * Sets the path for a new file dialog box to open from. The path appears in the file dialog box when it opens
     * again.
     *
     * @param path Path to be pre-selected in the dialog box.
     * @exception Exception  Exception generated when the dialog is unable to find the remote system and remote directory.
     */
    @Override
    public void setPreSelection(String path) throws Exception {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileDialog:setPreSelection( ", path, "' )");

        // The path is a filter string for local and unavailable dialogs; for the remote dialog it
        // is looked up as a remote file, which can throw.
        if (dialog instanceof org.eclipse.swt.widgets.FileDialog) {
            ((org.eclipse.swt.widgets.FileDialog) dialog).setFilterPath(path);
        } else if (dialog instanceof SystemRemoteFileDialog) {
            ((SystemRemoteFileDialog) dialog).setPreSelection(fileSystemService.getRemoteFile(host, path));
        } else if (dialog instanceof UnavailableDialog) {
            ((UnavailableDialog) dialog).setFilterPath(path);
        }

        DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileDialog:setPreSelection()");
    }


    /**
     *  Class used to validate that a remote selection consists of files only.
     */
    class ValidatorRemoteSelection implements IValidatorRemoteSelection {


        /**
         * Validates the remote objects selected by the user. If a selected object is not a file,
         * a message is returned.
         *
         * @param selectedConnection  Resource connection associated with the remote resource.
         * @param selectedObjects  Array of resources selected by the user, cast to an Object array.
         * @param remoteAdaptersForSelectedObject  Array of data elements representing the resources selected by the user.
         * @return A simple (@link SystemMessage) object if the remote selection is not valid, or null if it is valid.
         */
        public SystemMessage isValid(IHost selectedConnection,
                Object[] selectedObjects,
                ISystemRemoteElementAdapter[] remoteAdaptersForSelectedObject) {

            // Null means the selection is valid, so an empty selection array is accepted.
            SimpleSystemMessage errorMsg = null;

            String pluginId = "com.ibm.dbtools.common";
            // The loop stops at the first invalid entry, so only one message is reported.
            for (int i = 0; i < selectedObjects.length && errorMsg == null; i++) {
                if (selectedObjects[i] instanceof IRemoteFile) {
                    IRemoteFile selectedFile = (IRemoteFile) selectedObjects[i];
                    // A remote folder or other non-file entry is rejected.
                    if (!selectedFile.isFile()) {
                        errorMsg = new SimpleSystemMessage(pluginId, 1, FileResources.MSG_SELECT_FOLDER_NOT_VALID);
                    }
                } else {
                    // Anything that is not a remote file at all is rejected with the same message.
                    errorMsg = new SimpleSystemMessage(pluginId, 1, FileResources.MSG_SELECT_FOLDER_NOT_VALID);
                }
            }
            return errorMsg;
        }
    }
}
