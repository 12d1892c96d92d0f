package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.sqlxeditor.ISQLXSourceViewer;
import com.ibm.datatools.sqlxeditor.util.SQLXSourceViewerSupport;
import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.dbtools.common.i18n.IAManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Dialog box that displays a list of commands along with instructions and lets the user save them to
 * a file in a chosen directory.
 *
 */
public class SimpleExportScriptDialog extends Dialog implements ModifyListener {

    private static final int offset = 10;
    private String[] commandsArray = null;
    private Text fileNameText;
    private Text directoryPathText;
    private Button saveButton;
    protected ISQLXSourceViewer commandsViewer;

    private SashForm sashForm;
    private FormToolkit toolkit;
    private String completePath = "";
    private Label introductionLabel;

    private Label instructionsToSaveLabel;








    /**
     * Constructor
     * @param parent  Parent of this dialog box
     * @param toolkit  Toolkit used when adapting the components
     */
    public SimpleExportScriptDialog(Shell parent, FormToolkit toolkit) {
        this(parent, SWT.NONE, toolkit);
    }

    /**
     * Creates a SimpleExportScriptDialog for exporting a script to a directory.
     * @param parent  Parent of the dialog box.
     * @param style   Style of the dialog box.
     * @param toolkit  Toolkit used when adapting the components
     */
    public SimpleExportScriptDialog(Shell parent, int style, FormToolkit toolkit) {
        super(parent, style);
        setText(IAManager.CLP_EXPORT_DIALOG_TITLE);
        this.toolkit = toolkit;
    }

    /**
     *  This method sets the text to be displayed in the dialog box.
     * @param contents  Contents of the text field.
     */
    public void setCommands(String[] contents) {
        commandsArray = contents;
    }

    /**
     * View the dialog box that prompts the user for the name and location at which the exported
     * file is to be saved.
     */
    public void open() {
        // Application-modal, so the user must finish with this dialog before returning to the rest
        // of the application.
        Shell shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.BORDER | SWT.RESIZE
                | SWT.TITLE);
        shell.setText(getText());
        createContents(shell);
        shell.pack();
        shell.open();
        Display display = getParent().getDisplay();
        // A local event loop keeps open from returning until the shell is closed by Save, Cancel
        // or the window's close box.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Creates the dialog box including the labels, text field, and buttons for choosing a directory
     * path and file name.
     * @param shell  Shell for the dialog box
     */
    private void createContents(final Shell shell) {
        FormLayout shellLayout = new FormLayout();
        shell.setLayout(shellLayout);


        introductionLabel = new Label(shell, SWT.WRAP);
        introductionLabel.setText(IAManager.CLP_EXPORT_DIALOG_INTRO);


        instructionsToSaveLabel = new Label(shell, SWT.WRAP);
        instructionsToSaveLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_INSTRUCTIONS);

        Label directoryPathLabel = new Label(shell, SWT.WRAP);
        directoryPathLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_DIRPATH);

        directoryPathText = new Text(shell, SWT.BORDER);
        directoryPathText.addModifyListener(this);

        Button browseButton = new Button(shell, SWT.PUSH);
        browseButton.setText(IAManager.DB_EDITOR_COMMAND_SECTION_BROWSE);
        browseButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_BROWSE);
        browseButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Opens the DirectoryDialog box.
             * @param e  SelectionEvent
             */
            public void widgetSelected(SelectionEvent e) {
                try {
                    String currentPath = directoryPathText.getText();
                    org.eclipse.swt.widgets.DirectoryDialog dialog = new org.eclipse.swt.widgets.DirectoryDialog(shell);
                    dialog.setFilterPath(currentPath);

                    String path = dialog.open();
                    if (path != null) {
                        directoryPathText.setText(path);
                    }

                } catch (Exception e1) {
                    DMToolsPlugin.getDefault().writeLog(IStatus.ERROR, 0, e1.getMessage(), e1);
                }

            }
        });

        Label fileNameLabel = new Label(shell, SWT.WRAP);
        fileNameLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_FILE_NAME);

        fileNameText = new Text(shell, SWT.BORDER);
        fileNameText.addModifyListener(this);

        saveButton = new Button(shell, SWT.PUSH);
        saveButton.setText(IAManager.DB_EDITOR_COMMAND_SECTION_SAVEBUTTON);
        saveButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_SAVE);
        saveButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Saves the file to the chosen directory.
             *
             * @param e  SelectionEvent
             */
            public void widgetSelected(SelectionEvent e) {
                boolean saved = saveToFile();

                if (saved) {
                    shell.close();
                }
            }
        });
        // Since we don't have any text, disable the save button until the user
        // adds some.
        saveButton.setEnabled(false);

        Button cancelButton = new Button(shell, SWT.PUSH);
        cancelButton.setText(IDialogConstants.CANCEL_LABEL);
        cancelButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_CANCEL);
        cancelButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Closes the dialog box.
             *
             * @param e  SelectionEvent
             */
            public void widgetSelected(SelectionEvent e) {
                // Cancel clears the commands, so they are gone if the dialog is reopened.
                commandsArray = null;
                shell.close();
            }
        });


        /*
         * FormData for the labels, text fields and buttons.
         */


        //introductionLabel
        FormData formData1 = new FormData();
        formData1.top = new FormAttachment(1, offset/2);
        formData1.left = new FormAttachment(1, offset/2);
        formData1.width = 560;
        introductionLabel.setLayoutData(formData1);

        //cancelButton
        FormData formData2 = new FormData();
        formData2.right = new FormAttachment(100, -2*offset);
        formData2.bottom = new FormAttachment(100, -offset);
        cancelButton.setLayoutData(formData2);

        //saveButton
        FormData formData3 = new FormData();
        formData3.right = new FormAttachment(cancelButton, -2*offset, SWT.LEFT);
        formData3.bottom = new FormAttachment(100, -offset);
        saveButton.setLayoutData(formData3);

        //Label fileNameLabel
        FormData formData4 = new FormData();
        formData4.left = new FormAttachment(introductionLabel, 0, SWT.LEFT);
        formData4.bottom = new FormAttachment(saveButton, -offset, SWT.TOP);
        fileNameLabel.setLayoutData(formData4);

        //fileNameText
        FormData formData5 = new FormData();
        formData5.width = 400;
        formData5.left = new FormAttachment(fileNameLabel, offset*3, SWT.RIGHT);
        formData5.bottom = new FormAttachment(fileNameLabel, 0, SWT.BOTTOM);
        fileNameText.setLayoutData(formData5);

        //Label directoryPathLabel
        FormData formData6 = new FormData();
        formData6.left = new FormAttachment(introductionLabel, 0, SWT.LEFT);
        formData6.bottom = new FormAttachment(fileNameLabel, -offset, SWT.TOP);
        directoryPathLabel.setLayoutData(formData6);

        //directoryPathText
        FormData formData7 = new FormData();
        formData7.width = 400;
        formData7.left = new FormAttachment(fileNameText, 0, SWT.LEFT);
        formData7.bottom = new FormAttachment(directoryPathLabel, 0, SWT.BOTTOM);
        directoryPathText.setLayoutData(formData7);

        //browseButton
        FormData formData8 = new FormData();
        formData8.left = new FormAttachment(directoryPathText, offset, SWT.RIGHT);
        formData8.bottom = new FormAttachment(directoryPathText, 0, SWT.BOTTOM);
        browseButton.setLayoutData(formData8);

        //instructionsToSaveLabel
        FormData formData9 = new FormData();
        // This attaches to sashForm, which is still null here because createDDLEntry runs
        // afterwards.
        formData9.left = new FormAttachment(sashForm, offset, SWT.LEFT);
        formData9.bottom = new FormAttachment(directoryPathLabel, -offset, SWT.TOP);
        instructionsToSaveLabel.setLayoutData(formData9);

        // The commands viewer and the sash are built last because their layout attaches to the
        // labels created above.
        createDDLEntry(shell);

        // The commands must be set before open is called; a null array shows an empty document.
        commandsViewer.getDocument().set(concatCommands(commandsArray));
        toolkit.adapt(sashForm);
        shell.setDefaultButton(saveButton);
        shell.pack(true);
    }

    /**
     * Saves the commands to the chosen file.
     *
     * @return True if the commands were written successfully; otherwise, false.
     */
    private boolean saveToFile() {
        return writeLocalFile();

    }

    private boolean writeLocalFile() {
        String commands = commandsViewer.getDocument().get();
        boolean written = false;

        File saveFile = new File(completePath);
        boolean fileExists = false;
        fileExists = saveFile.exists();

        // An existing file is replaced only after the user answers Yes; No, or closing the box,
        // leaves it untouched.
        if(fileExists){
            Shell shell = getParent();
            SimpleMessageBox messageBox = new SimpleMessageBox(shell);
            messageBox.setMessage(completePath + "\n" + IAManager.DB_EDITOR_COMMAND_SECTION_OVERWRITE);
            int response = messageBox.open();
            if (response == SWT.NO){
                return false;
            }
        }

        try {
            // Opening the writer already creates or truncates the file, so a null document leaves
            // an empty file and counts as saved.
            FileWriter write = new FileWriter(saveFile);
            if(commands == null) {
                return true;
            }
            write.write(commands);
            write.flush();
            write.close();
            written = true;
        } catch (IOException e) {
            DMToolsPlugin.getDefault().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
        }

        return written;
    }

    /**
     *  Validates entries in the file name and directory path text fields. If both entries are valid,
     *  the save button is enabled.
     *
     *  @param e  Modify event.
     */
    public void modifyText(ModifyEvent e) {
        Widget w = e.widget;
        Text changedText = null;
        if (w instanceof Text) {
            changedText = (Text)w;
        }

        // Only the file name and directory fields affect whether Save is enabled.
        if (changedText != null && (changedText.equals(fileNameText) || changedText.equals(directoryPathText)) ) {
            enableDisableOk();
        }
    }

    private void enableDisableOk() {
        // The full path is rebuilt on every edit. A directory starting with "/" uses "/" and
        // anything else uses a backslash, for example "/tmp" + "a.sql" gives "/tmp/a.sql" and
        // "C:\out" gives "C:\out\a.sql".
        completePath = "";
        completePath += directoryPathText.getText().trim();
        String seperator = "\\";
        if(completePath.startsWith("/")) {

            seperator = "/";
        }
        // No separator is added when the directory already ends with one, so "C:\" + "a.sql" gives
        // "C:\a.sql".
        if (!completePath.endsWith(seperator)) {

            completePath += seperator;
        }
        completePath += fileNameText.getText().trim();
        // Save requires both fields to be non-blank after trimming.
        saveButton.setEnabled(!fileNameText.getText().trim().isEmpty() && !directoryPathText.getText().trim().isEmpty());
    }

    /**
     *  Create the area that lists the commands to be exported.
     *
     *  @param composite  Composite that contains the SQL text.
     */
    private void createDDLEntry(Composite composite) {
        sashForm = new SashForm(composite, SWT.VERTICAL);
        Composite outsideSourceComposite = createNestedComposite(sashForm, SWT.NONE);
        // This stores a fixed layout-ratio value as widget data on the composite.
        outsideSourceComposite.setData("layout ratio", new Long(0x4CCD));
        Composite sourceComposite = createNestedComposite(outsideSourceComposite, SWT.BORDER);
        createDDLViewer(sourceComposite);

        FormData formData11 = new FormData();
        formData11.top = new FormAttachment(introductionLabel, 5, SWT.BOTTOM);
        formData11.left = new FormAttachment(0, 0);
        // The sash is fixed at 240 pixels high and stretches across the dialog between the
        // introduction and the save instructions.
        formData11.height = 240;
        formData11.right = new FormAttachment(100, 0);
        formData11.bottom = new FormAttachment(instructionsToSaveLabel, -10, SWT.TOP);
        sashForm.setLayoutData(formData11);
    }

    /**
     *  Creates a composite that is nested within a parent composite.
     *
     *  @param parent  Parent of the composite.
     *  @param style  Style of the composite.
     *  @return Nested composite.
     */
    private Composite createNestedComposite(Composite parent, int style) {
        Composite composite = new Composite(parent, style);
        GridLayout compLayout = new GridLayout();
        compLayout.marginHeight = 2;
        compLayout.marginWidth = 2;
        composite.setLayout(compLayout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     *  Creates the display area for the command to be saved.
     *
     *  @param composite  Component used as the parent of the SQLXViewer.
     */
    private void createDDLViewer(Composite composite) {
        commandsViewer = SQLXSourceViewerSupport.createSQLXSourceViewer(composite, "", null, "", true);
        Control commandsViewerControl = commandsViewer.getControl();
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        commandsViewerControl.setLayoutData(gridData);
        commandsViewer.setEditable(true);
    }

    /**
     *  Dialog box used as a simple message box. By default, the style of the shell for the dialog box
     *  is SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE, but it can be set to a different style
     *  by constructing the dialog box with modified constructor arguments.
     *
     */
    private class SimpleMessageBox extends Dialog {

        /**
         * The choice defaults to No, so closing the box without pressing a button means do not
         * overwrite.
         */
        int choice = SWT.NO;
        String message = "";

        /**
         * Returns the message that appears in this dialog box.
         * @return  The message.
         */
        public String getMessage() {
            return (message);
        }

        /**
         * Sets the text that appears in the dialog box.
         * @param message  Text in the dialog box.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Creates the dialog box for the simple message.
         *
         * @param parent  Parent of the dialog box.
         */
        public SimpleMessageBox(Shell parent) {
            this(parent, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE, "");
        }

        /**
         * Creates the dialog box for the simple message.
         *
         * @param parent  Parent of the dialog box.
         * @param style  Style passed to SWT the main shell.
         * @param message  Text displayed in the message box.
         */
        public SimpleMessageBox(Shell parent, int style, String message){
            super(parent, style);
            setMessage(message);
            // The message also becomes the title; the one-argument constructor passes an empty
            // string, so that title is blank.
            setText(message);
        }

        public int open() {
            Shell shell = new Shell(getParent(),getStyle());
            shell.setText(getText());
            createContents(shell);
            shell.pack();
            shell.open();
            Display display = getParent().getDisplay();
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            return choice;


        }

        private void createContents(final Shell shell){
            shell.setLayout(new GridLayout(2, true));
            Label messageLabel = new Label(shell, SWT.WRAP);
            messageLabel.setText(message);

            GridData data = new GridData();
            data.horizontalSpan = 2;
            data.minimumWidth = 150;
            messageLabel.setLayoutData(data);

            Button yesButton = new Button(shell, SWT.PUSH);
            yesButton.setText(IDialogConstants.YES_LABEL);
            GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
            yesButton.setLayoutData(data2);
            yesButton.addSelectionListener(new SelectionAdapter(){

                public void widgetSelected(SelectionEvent e) {
                    choice = SWT.YES;
                    shell.close();
                }
            });

            Button noButton = new Button(shell, SWT.PUSH);
            noButton.setText(IDialogConstants.NO_LABEL);
            GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
            noButton.setLayoutData(data3);
            noButton.addSelectionListener(new SelectionAdapter(){
                @Override
                public void widgetSelected(SelectionEvent e) {
                    choice = SWT.NO;
                    shell.close();
                }

            });
            // No is the default button, so pressing Enter does not overwrite the file.
            shell.setDefaultButton(noButton);

        }

    }

    /**
     * Returns a String containing the non-empty commands, each followed by a line separator, in the order
     * in which they were input.
     * @param commandsArray  Array of Strings, one String per command.
     * @return String containing all commands.
     */
    private String concatCommands(String[] commandsArray) {
        String commands = "";
        if(commandsArray != null) {
            for (int count = 0; count < commandsArray.length; count++) {
                // Null and empty entries are skipped; every kept command ends with the platform
                // line separator, for example {"a", "", "b"} gives "a", separator, "b", separator.
                if (commandsArray[count] != null && commandsArray[count].length() > 0) {
                    commands += commandsArray[count] + System.getProperty("line.separator");
                }
            }
        } else {
            return(commands);
        }
        return (commands);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }

}
