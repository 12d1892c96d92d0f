/*
 * A modal SWT dialog that lets the user edit a command script in an SQL source viewer and save it
 * as a file, either on the database host named by the connection profile or on the local machine.
 * The constructor maps canonical host names to profiles, with a null profile standing for the
 * local machine, and the combo lists those names. Choosing a host runs an access check that sets
 * the shared currentCpHasAccess flag and the warning text. Editing the path or file name rebuilds
 * fullFilePath and re-enables Save. Save checks for an existing file, asks before overwriting,
 * then uploads or writes locally; setCommands must run before open, and Cancel leaves commands
 * null.
 */
package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.sqlxeditor.ISQLXSourceViewer;
import com.ibm.datatools.sqlxeditor.util.SQLXSourceViewerSupport;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.dbtools.common.i18n.IAManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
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
import org.eclipse.swt.widgets.Combo;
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
 * Utility class to present a export server CLP dialog
 */
public class ClpExportDialog extends Dialog implements ModifyListener {

	/**
	 * Base gap in pixels for the form layout; for example, the Cancel button sits 2*offset = 20
	 * pixels from the right edge.
	 */
	private static final int offset = 10; //dialog layout offset
	private String commands = new String();
	private String[] serverNames = new String[0];
	/**
	 * Keys are canonical host names and values their profiles; a null value marks the local
	 * machine, which is saved to with java.io instead of a profile.
	 */
	private HashMap<String, ConnectionProfile> serversAndProfiles = null;
	private ConnectionProfile cp = null;
	/**
	 * Index into serverNames that the combo selects first, set to the entry for the profile's
	 * host.
	 */
	private int defaultItem;
	private Text fileNameText;
	private Text savePathText;
	private Button okButton;
	private Button cancelButton;
	private Button browseButton;
	protected ISQLXSourceViewer m_sqlViewer;
	private SashForm sashForm;
	private FormToolkit toolkit;
	private Label warningLabel;
	private Combo serversCombo;
	private FileSystemService fss = null;
	/**
	 * Written by updateWarning and read by enableDisableOk and saveIt. It starts true, so until a
	 * check runs, Save depends only on the two text fields.
	 */
	private boolean currentCpHasAccess = true;
	/**
	 * Rebuilt on every edit of the path or name fields and used by saveIt as the target, so it
	 * always reflects the last edit.
	 */
	private String fullFilePath = "";
	private Label introLabel;
	private Label instructionsLabel;

	public ClpExportDialog(Shell parent, ConnectionProfile cp, FormToolkit tk) {
		this(parent, SWT.NONE, cp, tk);
	}

	/**
	 * Host names are resolved here, so any name lookups happen before the dialog is shown.
	 */
	public ClpExportDialog(Shell parent, int style, ConnectionProfile cp, FormToolkit tk) {
		super(parent, style);
		setText(IAManager.CLP_EXPORT_DIALOG_TITLE);
		this.cp = cp;
		this.toolkit = tk;
		getTargetHostNames();
	}

	/**
	 * If the profile's host resolves to the same canonical name as localhost, only one entry is
	 * listed. Otherwise there are two, for example "dbhost" mapped to cp and the local name mapped
	 * to null. The loop then finds the profile's host in the array, because the order comes from
	 * the HashMap. In the single-entry case defaultItem is already 0, so a case-only mismatch in
	 * the equals test below changes nothing.
	 */
	private void getTargetHostNames(){
		serversAndProfiles = new HashMap<String, ConnectionProfile>();

		// target 1: the host of the current connection profile
		String cpHostName = getCanonicalHostName(getHostFromUrl(cp.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.URL")));
		//see if localhost matches, if so use it as the canonical name!
		String canonicalLocalHost = getCanonicalHostName("localhost");
		if (cpHostName.equalsIgnoreCase(canonicalLocalHost)) {
			serversAndProfiles.put(canonicalLocalHost, cp);
			serverNames = new String[1];
			serverNames[0] = canonicalLocalHost;
			defaultItem= 0;
		}
		else {
			serversAndProfiles.put(cpHostName, cp);
			serversAndProfiles.put(canonicalLocalHost, null);
			// Passing the empty array makes toArray allocate a new two-element array, ordered by
			// HashMap iteration rather than by insertion.
			serverNames = serversAndProfiles.keySet().toArray(serverNames);
		}

		for (int j=0; j<serverNames.length; j++) {
			if (serverNames[j].equals(cpHostName)) {
				defaultItem = j;
				break;
			}
		}
	}


	/**
	 * On any lookup failure it logs a warning and returns the input unchanged, so callers always
	 * get a non-null name. For "localhost" it resolves the machine's own canonical name first,
	 * giving a network name rather than the loopback address's name.
	 */
	private String getCanonicalHostName(String hostname) {
		String canonical = hostname;
		try {
			 //	get canonical name, might not work for non-reverse-DNS-able IPs, so we handle localhost here as well
			InetAddress addr;
			if (hostname.equalsIgnoreCase("localhost")) {
				addr = InetAddress.getByName(InetAddress.getLocalHost().getCanonicalHostName());
			}
			else {
				addr = InetAddress.getByName(hostname);
			}
			canonical = addr.getCanonicalHostName();
		} catch (Exception ex) {
			DMToolsPlugin.getDefault().writeLog(IStatus.WARNING,0,ex.getMessage(),ex);
		}
		return canonical;
	}

	public static String getHostFromUrl(String url) {
		String host = "";
		StringTokenizer st = new StringTokenizer(url, ":", false);
		st.nextToken(); //first token
		st.nextToken(); //second token
		host = st.nextToken(); // third token should be host
		if (host.startsWith("//")) {
			host = host.substring(2);
		}
		return host;
	}

	public String getCommands() {
		return commands;
	}

	/**
	 * Must be called before open, because createContents copies commands into the viewer once.
	 */
	public void setCommands(String comm) {
		this.commands = comm;
	}

	/**
	 * Blocks, running the event loop until the shell is disposed by a successful save, by Cancel,
	 * or by closing the window.
	 */
	public void open() {
		Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(getText());

		createContents(shell, toolkit);
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Widgets are created first, then attached bottom-up. Cancel and Save are pinned to the
	 * bottom, and above them come the warning, file name, path, server and instructions rows. The
	 * script viewer's sash fills the space between the intro label and the instructions.
	 */
	private void createContents(final Shell shell, FormToolkit toolkit) {

		FormLayout shellLayout = new FormLayout();
		shell.setLayout(shellLayout);


		introLabel = new Label(shell, SWT.WRAP);
		introLabel.setText(IAManager.CLP_EXPORT_DIALOG_INTRO);

		instructionsLabel = new Label(shell, SWT.WRAP);
		instructionsLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_INSTRUCTIONS);

		Label serverLabel = new Label(shell, SWT.WRAP);
		serverLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_HOST_SELECT);
		serversCombo = new Combo(shell,SWT.READ_ONLY);
		serversCombo.setItems(serverNames);
		serversCombo.select(defaultItem);
		// Changing host can change currentCpHasAccess, so the access check must run before Save is
		// re-evaluated.
		serversCombo.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				try {
					updateWarning();
					enableDisableOk();
				} catch (Exception ex) {
					DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,ex.getMessage(),ex);
				}
			}
		});

		savePathText = new Text(shell, SWT.BORDER);
		savePathText.addModifyListener(this);
		Label savePathLabel = new Label(shell, SWT.WRAP);
		savePathLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_DIRPATH);
		browseButton = new Button(shell, SWT.PUSH);
		browseButton.setText(IAManager.DB_EDITOR_COMMAND_SECTION_BROWSE);
		browseButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_BROWSE);
		browseButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				try {
					// Browsing uses the selected host's profile, which is null for the local
					// entry.
					DirectoryDialog dirDialog = new DirectoryDialog(shell, serversAndProfiles.get(serversCombo.getText()));
					String path = dirDialog.open();
					if(path != null) {
						savePathText.setText(path);
					}
				} catch (Exception ex) {
					DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,ex.getMessage(),ex);
				}
			}
		});

		Label fileNameLabel = new Label(shell, SWT.WRAP);
		fileNameLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_FILE_NAME);
		fileNameText = new Text(shell, SWT.BORDER);
		fileNameText.addModifyListener(this);

		warningLabel = new Label(shell, SWT.WRAP);
		warningLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_HOST_CHECKING + " " + serversCombo.getText());

		okButton = new Button(shell, SWT.PUSH);
		okButton.setText(IAManager.DB_EDITOR_COMMAND_SECTION_SAVEBUTTON);
		okButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_SAVE);
		okButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				// The dialog stays open when the save fails or the user declines to overwrite.
				boolean saved = saveIt(serversAndProfiles.get(serversCombo.getText()));
				if (saved) {
					shell.close();
				}
			}
		});
		// Stays disabled until both the path and the file name hold non-blank text.
		okButton.setEnabled(false);
		cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText(IDialogConstants.CANCEL_LABEL);
		cancelButton.setToolTipText(IAManager.DB_EDITOR_COMMAND_SECTION_CLP_CANCEL);
		cancelButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				// A null commands value is how callers of getCommands can tell the dialog was
				// cancelled.
				commands = null;
				shell.close();
			}
		});

		FormData introData = new FormData();
		introData.top = new FormAttachment(1, 5);
		introData.left = new FormAttachment(1, 5);
		introData.width = 580;
		introLabel.setLayoutData(introData);

		FormData cancelData = new FormData();
		cancelData.right = new FormAttachment(100, -offset*2);
		cancelData.bottom = new FormAttachment(100, -offset);
		cancelButton.setLayoutData(cancelData);

		FormData okData = new FormData();
		okData.right = new FormAttachment(cancelButton, -offset*2, SWT.LEFT);
		okData.bottom = new FormAttachment(100, -offset);
		okButton.setLayoutData(okData);

		FormData warnLData = new FormData();
		warnLData.left = new FormAttachment(5, 0);
		warnLData.right = new FormAttachment(100,0);
		warnLData.bottom = new FormAttachment(cancelButton, -offset, SWT.TOP );
		warningLabel.setLayoutData(warnLData);

		FormData fileNameLData = new FormData ();
		fileNameLData.left = new FormAttachment (sashForm, offset, SWT.LEFT);
		fileNameLData.bottom = new FormAttachment( warningLabel, -offset, SWT.TOP );
		fileNameLabel.setLayoutData(fileNameLData);
		FormData fileNameData = new FormData ();
		fileNameData.left = new FormAttachment (fileNameLabel, offset*3, SWT.RIGHT);
		fileNameData.width = 400;
		fileNameData.bottom = new FormAttachment( warningLabel, -offset, SWT.TOP );
		fileNameText.setLayoutData(fileNameData);

		FormData savePathLData = new FormData ();
		savePathLData.left = new FormAttachment (sashForm, offset, SWT.LEFT);
		savePathLData.bottom = new FormAttachment( fileNameLabel, -offset, SWT.TOP );
		savePathLabel.setLayoutData(savePathLData);
		FormData savePathData = new FormData ();
		savePathData.left = new FormAttachment (fileNameText, 0, SWT.LEFT);
		savePathData.width = 400;
		savePathData.bottom = new FormAttachment( fileNameLabel, -offset, SWT.TOP );
		savePathText.setLayoutData(savePathData);
		FormData browseData = new FormData ();
		browseData.left = new FormAttachment (savePathText, offset, SWT.RIGHT);
		browseData.bottom = new FormAttachment( fileNameLabel, -offset, SWT.TOP );
		browseButton.setLayoutData(browseData);

		FormData serverLData = new FormData ();
		serverLData.left = new FormAttachment (sashForm, offset, SWT.LEFT);
		serverLData.bottom = new FormAttachment( savePathLabel, -offset, SWT.TOP );
		serverLabel.setLayoutData(serverLData);
		FormData serverCData = new FormData ();
		serverCData.left = new FormAttachment (savePathText, 0, SWT.LEFT);
		serverCData.bottom = new FormAttachment( savePathLabel, -offset, SWT.TOP );
		serversCombo.setLayoutData(serverCData);

		FormData instructionsData = new FormData ();
		instructionsData.left = new FormAttachment (sashForm, offset, SWT.LEFT);
		instructionsData.bottom = new FormAttachment( serversCombo, -offset, SWT.TOP );
		instructionsLabel.setLayoutData(instructionsData);

		// This creates sashForm and m_sqlViewer, so it must come before the viewer's document is
		// filled and before the toolkit adapts the sash.
		createDDLEntry(shell, toolkit);
		m_sqlViewer.getDocument().set(commands);
		toolkit.adapt(sashForm);
		// Runs the access check for the default host before the user picks one.
		updateWarning();
		shell.setDefaultButton(okButton);
		shell.pack(true);
	}

	/**
	 * Shows a checking message, then resolves the canonical host of the selected profile, or of
	 * localhost for the null entry. For a profile, it builds a new FileSystemService and grants
	 * access if checkAccess or isLocal is true. If that throws, it shows the unavailable message
	 * and returns, leaving currentCpHasAccess unchanged. A host matching localhost always gets
	 * access, and the warning is cleared unless a profile entry lacks access.
	 */
	private void updateWarning(){
		warningLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_HOST_CHECKING + " " + serversCombo.getText());
		ConnectionProfile selectConnProfile = serversAndProfiles.get(serversCombo.getText());
		String selectHostName =  (selectConnProfile!=null) ? getCanonicalHostName(getHostFromUrl(selectConnProfile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.URL"))) : getCanonicalHostName("localhost") ;
		if(selectConnProfile != null) {
			try {
				fss = new FileSystemService(selectConnProfile);
				currentCpHasAccess = fss.checkAccess(selectConnProfile, null) || fss.isLocal(selectConnProfile);
			} catch (Exception e) {
				DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,e.getMessage(),e);
				warningLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_HOST_UNAVAILABLE + " " + serversCombo.getText());
				return;
			}
		}

		if (selectHostName.equalsIgnoreCase(getCanonicalHostName("localhost"))){
			currentCpHasAccess = true;
		}
		if (selectConnProfile != null && (fss == null || !currentCpHasAccess)) {
			warningLabel.setText(IAManager.DB_EDITOR_COMMAND_SECTION_HOST_UNAVAILABLE + " " + serversCombo.getText());
		} else {
			warningLabel.setText("");
		}
	}

	public void setFilterPath(String path) {
		commands = path;
	}

	/**
	 * Checks whether the target exists, remotely through a new FileSystemService or locally
	 * through File, and asks before overwriting. It then uploads to a remote host or writes a
	 * local file. It returns false when the user answers No, when any service call throws, or when
	 * a remote host lacks access, in which case only a log entry is written.
	 */
	private boolean saveIt(ConnectionProfile saveToCp){
		boolean saved = false;
		String savePathString = this.fullFilePath;
		// This local service shadows the field and is built fresh for each save.
		FileSystemService fss = null;
		boolean overWriteAllowed = false;
		boolean fileExists = false;
		if(saveToCp != null) {
			try {
				fss = new FileSystemService(saveToCp);
				fileExists = fss.exists(saveToCp, savePathString, new NullProgressMonitor());
			} catch (Exception e) {
				DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,e.getMessage(),e);
				return false;
			}
		} else {
			fileExists = new File(savePathString).exists();
		}
		// Without this answer the upload would not be told that overwriting is allowed.
		if ( fileExists ) {
			MyMessageBox messageBox = new MyMessageBox(getParent());
			messageBox.setMessage(savePathString + "\n" +
					IAManager.DB_EDITOR_COMMAND_SECTION_OVERWRITE);

			int response = messageBox.open();

			if (response == SWT.NO) {
				return false;
			} else {
				// user said OK to overwrite existing file so try to save it
				overWriteAllowed = true;
			}
		}

		String clpScript = m_sqlViewer.getDocument().get();
		// A profile whose host is local is written with java.io rather than uploaded; the null
		// local entry also takes the local branch.
		if(saveToCp != null && (fss == null || !fss.isLocal(saveToCp))) {
			//save script to host by uploading content
			if(currentCpHasAccess) {
				try { saved = fss.uploadContentToFile(clpScript, savePathString, new NullProgressMonitor(), overWriteAllowed); }
				catch(Exception e) {
					DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,e.getMessage(),e);
					return false;
				}
			} else {
				DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,IAManager.DB_EDITOR_COMMAND_SECTION_UNABLE_TO_WRITE + ": " + savePathString,null);
			}
		} else
			saved = writeLocalFile(savePathString, clpScript);
		return saved;
	}

	/**
	 * Returns true only after the script is written and the writer closed, and false after logging
	 * an IOException. A null script returns true with nothing written, although the FileWriter
	 * constructor has already created or emptied the file.
	 */
	private boolean writeLocalFile(String savePathString, String clpScript) {
		boolean written = false;
		File saveFile = new File(savePathString);
		try {
			FileWriter write = new FileWriter(saveFile);
			if (clpScript == null) {
				return true;  // No exception encountered, but nothing written
			}
			write.write(clpScript);
			write.flush();
			write.close();
			written = true;
		} catch (IOException e1) {
			DMToolsPlugin.getDefault().writeLog(IStatus.ERROR,0,e1.getMessage(),e1);
		}
		return written;
	}

	/**
	 * One listener serves both text fields; events from any other widget are ignored.
	 */
	public void modifyText(ModifyEvent e) {
		Widget w = e.widget;
		Text t = null;
		if (w instanceof org.eclipse.swt.widgets.Text) {
			t = (org.eclipse.swt.widgets.Text)w;
		}
		if (t != null && (t.equals(fileNameText) || t.equals(savePathText))) {
			enableDisableOk();
		}
	}

	/**
	 * The separator is "/" when the path starts with "/" and a backslash otherwise, and it is
	 * added only if missing. For example, "/home/u" and "a.clp" give "/home/u/a.clp", and "C:\tmp"
	 * gives "C:\tmp\a.clp". Save is enabled only when both fields are non-blank and the current
	 * host has access.
	 */
	private void enableDisableOk() {
		fullFilePath = "";
		fullFilePath += savePathText.getText().trim();
		String sep="\\";
		if( fullFilePath.startsWith("/") )
			sep = "/";
		if (!fullFilePath.endsWith(sep) )
			fullFilePath += sep;
		fullFilePath += fileNameText.getText().trim();

		if( fileNameText.getText().trim().isEmpty() || savePathText.getText().trim().isEmpty() ) {
			okButton.setEnabled( false );

		} else {
			okButton.setEnabled(currentCpHasAccess);
		}

	}


	/**
	 * Nests the viewer in two composites inside a vertical sash. The sash is attached below the
	 * intro label and above the instructions label, with a 240-pixel height hint.
	 */
	private void createDDLEntry(Composite composite, FormToolkit toolkit) {
		sashForm = new SashForm(composite, SWT.VERTICAL);

		Composite outsideSrcComp = createNestedComposite(sashForm, SWT.NULL);
		outsideSrcComp.setData("layout ratio", new Long(19661L));
		// Create the composite that will be passed to the SQLXSourceViewer
		Composite srcComposite = createNestedComposite(outsideSrcComp, SWT.BORDER);
		createDDLViewer(srcComposite);
		FormData data = new FormData();
		data.top = new FormAttachment(introLabel, offset/2, SWT.BOTTOM);
		data.left = new FormAttachment(0,0);
		data.height = 240;
		data.right = new FormAttachment(100,0);
		data.bottom = new FormAttachment( instructionsLabel, -offset, SWT.TOP);
		sashForm.setLayoutData(data);
	}


	/**
	 * Grid layout with 2-pixel margins; the composite fills and grabs spare space in both
	 * directions.
	 */
	private Composite createNestedComposite(Composite parent, int style) {
		Composite comp = new Composite(parent, style);
		GridLayout compLayout = new GridLayout();
		compLayout.marginHeight = 2;
		compLayout.marginWidth = 2;
		comp.setLayout(compLayout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		comp.setLayoutData(data);
		return comp;
	}

	/**
	 * The viewer's connection info comes from the dialog's own profile, whichever host is
	 * selected, and the viewer starts empty but editable.
	 */
	private void createDDLViewer(Composite composite) {
		ConnectionInfo info = null;
		info = ConnectionService.getConnectionInfo(cp.getName());
		m_sqlViewer = SQLXSourceViewerSupport.createSQLXSourceViewer(composite, "", info, "", true);
		Control control = m_sqlViewer.getControl();
		GridData gdata = new GridData(GridData.FILL_BOTH);
		gdata.grabExcessHorizontalSpace = true;
		gdata.grabExcessVerticalSpace = true;
		control.setLayoutData(gdata);
		m_sqlViewer.setEditable(true);

	}

	/**
	 * A minimal modal Yes/No box whose answer defaults to SWT.NO, so closing the window counts as
	 * No.
	 */
	class MyMessageBox extends Dialog {
		int yes = SWT.YES;
		int no = SWT.NO;
		int yesOrNo = SWT.NO;
		String message = "";

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public MyMessageBox(Shell parent) {
			this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.MODELESS, "");
		}
		public MyMessageBox(Shell parent, int style, String message) {
			super(parent, style);
			setMessage(message);
			setText(message);
		}

		/**
		 * Blocks until a button or the window close disposes the shell, then returns SWT.YES or
		 * SWT.NO.
		 */
		public int open() {
			Shell shell = new Shell(getParent(), getStyle());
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

			return yesOrNo;
		}

		private void createContents(final Shell shell) {
			// Two equal-width columns: the message spans both, and the two buttons share the row
			// below.
			shell.setLayout(new GridLayout(2, true));

			Label messageLabel = new Label(shell, SWT.WRAP);
			messageLabel.setText(message);
			GridData labelData = new GridData();
			labelData.horizontalSpan = 2;
			labelData.minimumWidth = 150;
			messageLabel.setLayoutData(labelData);

			Button yes = new Button(shell, SWT.PUSH);
			yes.setText(IDialogConstants.YES_LABEL);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			yes.setLayoutData(data);
			yes.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					yesOrNo = SWT.YES;
					shell.close();
				}
			});

			Button no = new Button(shell, SWT.PUSH);
			no.setText(IDialogConstants.NO_LABEL);
			data = new GridData(GridData.FILL_HORIZONTAL);
			no.setLayoutData(data);
			no.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					yesOrNo = SWT.NO;
					shell.close();
				}
			});
			// With No as the default button, pressing Enter declines the overwrite.
			shell.setDefaultButton(no);
		};
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
