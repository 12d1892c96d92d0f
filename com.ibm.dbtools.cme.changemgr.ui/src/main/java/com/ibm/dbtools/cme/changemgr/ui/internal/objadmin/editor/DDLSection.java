/*
 * Builds a collapsible form section of the change management editor. The section shows generated
 * change commands as read-only SQL in an annotated source viewer, with buttons to edit, customize
 * data preservation, run, preview undo, view a report and export. Do and undo commands are held in
 * m_commands and m_undoCommands. They are filled by a lazily created background job, by a
 * synchronous command run, or by a RefreshDDLJob whose completion listener rearranges the page
 * sections on the display thread. Every long operation calls lockCMSE(true) before it starts and
 * lockCMSE(false) when it ends, which disables and then restores the property section, the Change
 * Management menu and the saved editor state.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.changecmd.core.script.export.ScriptDecoratorExtensionPointManager;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.resources.ResourceLoader;
import com.ibm.datatools.core.ui.dialogs.CheckboxMessageDialog;
import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.datatools.sqlxeditor.SQLXEditor;
import com.ibm.datatools.sqlxeditor.SQLXEditorFileEditorInput;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.DumpChgListVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.dialogs.QuestionDialog;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.util.ChangeCommandScriptsHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.FormatText;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ChangeCommandSourceViewerConfiguration;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.AnnotatedSourceViewer;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.ChangeCommandViewerConfigurator;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem;
import com.ibm.dbtools.cme.data.internal.core.GenDataCommandOptions;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.sql.internal.pkey.cache.CacheManager;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParseErrorInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.forms.widgets.FormUtil;

/**
 * Section that owns the command viewer and its buttons and drives generation, deployment and data
 * preservation checks for the owning ChangeManagementEditor.
 */
public class DDLSection extends AbstractFormSection {
	/**
	 * Row height in pixels applied through RowData to every toolbar button, so the buttons line up
	 * in the RowLayout.
	 */
	protected static final int BUTTON_HEIGHT = 25;
	protected SashForm sashForm = null;
	protected IFile ifile;
	private AnnotatedSourceViewer m_sqlViewer;
	protected Button m_run;
	protected Button m_edit;
	protected Button m_customize;
	protected Button m_previewUndo;
	protected Button m_previewReport;
	protected Button m_export;
	private FormToolkit m_toolkit;
	private Color m_grayColor;
	protected ChangeManagementEditor m_editor;
	protected ChangeList m_commands;	// Commands to execute to make the database match the model
	protected ChangeList m_undoCommands;	// Undo commands to undo any existing changes to the model (i.e. original database)
	private SQLXEditor m_sqlXeditor;
	/**
	 * Used only by formatDDL to put each parser error detail on its own line in the logged and
	 * displayed message.
	 */
	final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
	/**
	 * Created on the first generateDDL() call that finds a command builder, then rescheduled on
	 * later calls instead of being recreated.
	 */
	private Job m_commmandBuilderJob;
	/**
	 * True between a lockCMSE(true) and the next lockCMSE(false); it lets unlocking restore editor
	 * state only after a lock has saved it.
	 */
	private boolean isEditorLocked = false;
	
	/**
	 * Preference key that stores whether the confirmation prompt before opening the SQL and XQuery
	 * editor is suppressed.
	 */
	public static final String NO_SQLX_EDITOR_PROMPT = "doNotShowSqlxEditorPrompt";	  //$NON-NLS-1$
	/**
	 * Static and read once when the class loads, so all instances share it; openSqlEditor updates
	 * both this field and the stored preference when the user ticks the checkbox.
	 */
	private static boolean doNotShow = ChgMgrUiPlugin.getDefault()
		.getPluginPreferences().getBoolean(NO_SQLX_EDITOR_PROMPT);
	
	/**
	 * Builds the client area before the section is collapsed, so all buttons exist by the time any
	 * other method enables or disables them.
	 */
	public DDLSection(AbstractFormPage page, Composite parent) {
		super(page, parent, Section.DESCRIPTION | Section.TWISTIE
				| Section.TITLE_BAR, true);
		createClient(getSection(), page.getToolkit());
		getSection().setExpanded(false);
		// Caches the owning editor in m_editor; the button handlers and job listeners all reach
		// the editor through this field.
		getObjEditor();
	}

	/**
	 * Lays out one column holding a button row and the command viewer, wires each button to its
	 * action and sets the initial enabled states through enableActions.
	 */
	protected void createClient(Section section, FormToolkit toolkit) {
		m_toolkit = toolkit;
		section.setDescription(IAManager.DDLSection_DDLCommandDescription);
		Composite control = toolkit.createComposite(section);
		TableWrapLayout layout = new TableWrapLayout();
		layout.makeColumnsEqualWidth = true;
		// A toolkit with a non-null border style uses native widget borders, so no margin is
		// needed; otherwise 2 pixels are kept for the borders paintBordersFor draws.
		layout.rightMargin = toolkit.getBorderStyle() != SWT.NULL ? 0 : 2;
		control.setLayout(layout);
		control.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Composite cmdButtons = toolkit.createComposite(control);
		RowLayout rl = new RowLayout();
		cmdButtons.setLayout(rl);
		TableWrapData toolbarData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1);
		cmdButtons.setLayoutData(toolbarData);
		m_edit = toolkit.createButton(cmdButtons, IAManager.DDLSection_OpenSQLXeditor, SWT.PUSH);
		RowData editRD = new RowData();
		editRD.height = BUTTON_HEIGHT;
		m_edit.setLayoutData(editRD);
		m_edit.setToolTipText(IAManager.DDLSection_SQLXTooltip);
		m_edit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// The edited script is saved with the "Change_Edited" prefix, so it stays apart
				// from the do and undo scripts written when deploying.
				openSqlEditor("Change_Edited", m_commands);	//$NON-NLS-1$
			}
		});
		m_customize = toolkit
		.createButton(cmdButtons, IAManager.DDLSection_CustomizeDataPreservation, SWT.PUSH);
		RowData customizeRD = new RowData();
		customizeRD.height = BUTTON_HEIGHT;
		m_customize.setLayoutData(customizeRD);
		m_customize.setToolTipText(IAManager.DDLSection_CustomizeTooltip);
		
		m_customize.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// The wizard is modal, so these lines run only after it closes; they bring the DDL
				// section back into view because customizing can move focus elsewhere on the page.
				customizeDataPreservation();
				// reset active section back to DDL after customize
				getPage().getDDLSection().getSection().setFocus();
				FormUtil.ensureVisible(getPage().getDDLSection().getSection());
			}
		});
		m_run = toolkit.createButton(cmdButtons,
				IAManager.DDLSection_RunDDL, SWT.PUSH);
		RowData runRD = new RowData();
		runRD.height = BUTTON_HEIGHT;
		m_run.setLayoutData(runRD);
		m_run.setImage(ResourceLoader.getResourceLoader().queryImageFromRegistry("run.gif")); //$NON-NLS-1$
		m_run.setToolTipText(IAManager.DDLSection_RunDDLTooltip);
		// Run is offered only when there is at least one generated command; an empty list counts
		// the same as none.
		if (isCommandsGenerated()) {
			m_run.setEnabled(true);
		} else {
			m_run.setEnabled(false);
		}
		m_run.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				runDDL();
			}
		});
		m_previewUndo = toolkit.createButton(cmdButtons, IAManager.DDLSection_PreviewUndo, SWT.PUSH);
		RowData preUndoRD = new RowData();
		preUndoRD.height = BUTTON_HEIGHT;
		m_previewUndo.setLayoutData(preUndoRD);
		m_previewUndo.setToolTipText(IAManager.DDLSection_PreviewUndoCommands);
		m_previewUndo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// Undo commands are built lazily on the first click and kept for later clicks. The
				// second null check is needed because generation leaves the field null when the
				// editor cannot prepare for command generation, and the user then gets an
				// information message instead of an editor.
				if (m_undoCommands == null)
					generateUndoDDL(new NullProgressMonitor());
				if (m_undoCommands != null)
					openSqlEditor("Change_Edited_Undo", m_undoCommands);  //$NON-NLS-1$
				else
					MessageDialog.openInformation(m_editor.getSite().getShell(), IAManager.DDLSection_Information,
							IAManager.DDLSection_ThereIsNoDifferenceBetweenBaseAndTargetModel);
			}
		});
		//Add preview report action
		m_previewReport = toolkit.createButton(cmdButtons, IAManager.DDLSection_ViewChangeReport, SWT.PUSH);
		RowData preReportRD = new RowData();
		preReportRD.height = BUTTON_HEIGHT;
		m_previewReport.setLayoutData(preReportRD);
		m_previewReport.setToolTipText(IAManager.DDLSection_ViewChangeReportInBrowswer);
		m_previewReport.addSelectionListener(new SelectionAdapter() {
			// Created once per listener in the instance initializer, so the dialog's "do not show
			// again" state lasts for the life of the button.
			private QuestionDialog m_reportDialog;
			// Keeps the answer from the last time the dialog was opened. It starts at 0, which
			// equals Dialog.OK, so if the dialog reports it should not be shown before it was ever
			// opened, the report opens directly.
			private int m_dialogValue;
			{
				m_reportDialog = new QuestionDialog(section.getShell(), IAManager.DDLSection_ViewChangeReport,
						IAManager.DDLSection_ChangeReportDialogMsg);
			}

			public void widgetSelected(SelectionEvent arg0) {
				// When the dialog is suppressed, the remembered m_dialogValue decides the outcome.
				// If the user last pressed OK, each later click opens the report; if they last
				// cancelled, clicks do nothing.
				if(!this.m_reportDialog.isNotShowingAgain())
					m_dialogValue = m_reportDialog.open();
				if(m_dialogValue == Dialog.OK)
					m_editor.openReport();
			}
		});
		m_export = toolkit.createButton(cmdButtons, IAManager.DDLSection_ExportButton, SWT.PUSH);		
		RowData exportRD = new RowData();
		exportRD.height = BUTTON_HEIGHT;
		m_export.setLayoutData(exportRD);
		m_export.setToolTipText(IAManager.DDLSection_ExportButtonTooltip);
		m_export.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// Export hands the current m_commands to the script export dialog together with
				// the editor's connection profile.
				launchCLP(m_export.getShell());
			}
		});
		
		IActionBars actionBars = getPage().getEditor().getEditorSite().getActionBars();
		
		createDDLEntry(control, toolkit, actionBars);
		
		// Needed for toolkits that paint borders themselves; without it the viewer would have no
		// visible border in that style.
		toolkit.paintBordersFor(control);
		section.setClient(control);
		section.setText(IAManager.DS_EDITOR_DDL_SECTION_TITLE);
		section.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Sets the first enabled state of all buttons from whatever commands exist at this point.
		enableActions();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control,
				ServerExtensionsPlugin.CONTEXT_ID_DDL);
	}

	/**
	 * Formats the DDL shown in the viewer.
	 * @return the formatted text, or null if formatting failed
	 */
	protected String formatDDL() {
		// Formats the viewer's current document text with the editor's change manager. Each kind
		// of failure is logged and reported in an error dialog, and null is returned.
		try {
			IDocument doc = null;
			doc = m_sqlViewer.getDocument();
			FormatText ft = new FormatText(m_editor.changeManager(), doc);
			return ft.format();
		} catch (ParserRuntimeException e) {
			String errorMsg = m_editor.changeManager().formatParseRuntimeException(e);
			ChgMgrUiPlugin.logErrorMessage(errorMsg);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		} catch (WrapSQLParserException we) {
			// The wrapped exception carries the underlying parser exception and the failing
			// statement. The message starts with a fixed parser error text, then one line for the
			// statement, then one line per parse error. Example: a known statement with two error
			// infos gives the base text plus three extra lines.
			SQLParserException e = (SQLParserException) we.getSQLParserException();
			ChgMgrUiPlugin.logException(e);
			List list = e.getErrorInfoList();
			String errorMessage = IAManager.DDLSection_SQLParserError; 
			String statement = we.getSQLStatement();
			if (statement != null)
				errorMessage += LINE_SEPARATOR + NLS.bind(IAManager.DDLSection_Statement, statement);
			if (list != null && list.size() > 0) {
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					SQLParseErrorInfo errorInfo = (SQLParseErrorInfo) iter
							.next();
					String parseErrorMsg = errorInfo.getParserErrorMessage();
					String sourceText = errorInfo.getErrorSourceText();
					String expectedText = errorInfo.getExpectedText();
					// Each error line joins the parser message, the offending source text and the
					// expected text with ", ".
					errorMessage += LINE_SEPARATOR + NLS.bind(IAManager.DDLSection_ErrorMessage, parseErrorMsg) + ", " + NLS.bind(IAManager.DDLSection_SourceText, sourceText) + ", " + NLS.bind(IAManager.DDLSection_ExpectedText, expectedText); //$NON-NLS-1$
				}
			} 
			ChgMgrUiPlugin.logErrorMessage(errorMessage);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_ParserError,
					NLS.bind(IAManager.DDLSection_IncorrectSyntaxError, new Object[]{" ", errorMessage})); //$NON-NLS-1$
		} catch (ArrayIndexOutOfBoundsException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_FormatError,
					IAManager.DDLSection_ERROR_WERE_ENCOUNTERED_WHEN_PARSING);
		} catch (StringIndexOutOfBoundsException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		} catch (ChangeManagerException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell(),
					IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		}
		return null;
	}
	
	/**
	 * Saves the given commands to a script file and opens it in the SQL and XQuery editor.
	 * @param m_type prefix of the script file name
	 * @param p_commands commands to save and open
	 */
	protected void openSqlEditor(String m_type, ChangeList p_commands) {
		// Asks for confirmation unless the user has suppressed the prompt. Button index 0 is OK,
		// so Cancel or closing the dialog returns before any file is written.
		if (!doNotShow){
			String title  = IAManager.DDLSection_OpenInSQLandXQueryEditor;
			String message = IAManager.DDLSection_AnyChangeMadeStayInEditor;
			String checkboxTitle = IAManager.DDLSection_DoNotShowThisDialogAgain;
			String[] buttonsLabel = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};
			CheckboxMessageDialog dialog = new CheckboxMessageDialog(m_editor.getSite().getShell(), 290, "",
					title, message, checkboxTitle, buttonsLabel, 0, false);
			int response = dialog.open();
			if (response != 0){ 
				return;
			}
			// The checkbox choice is stored only after OK, so cancelling never changes the
			// preference.
			doNotShow = dialog.isCheckboxSelected();
			ChgMgrUiPlugin.getDefault().getPluginPreferences().setValue(NO_SQLX_EDITOR_PROMPT, doNotShow);
		}
		String fileName = null;
		ConnectionInfo connectionInfo = m_editor.metadata().connection().getConnectionInfo();
		try {
			// The commands are first written to a workspace script file. The returned name is then
			// resolved as a workspace path, so it must be workspace-relative.
			fileName = new ChangeCommandScriptsHelper(m_editor)
					.saveChangeCommands(m_type, p_commands);
			IPath path = new Path(fileName);
			IFile iFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			
			SQLXEditorFileEditorInput input = new SQLXEditorFileEditorInput(
					iFile);
			// Attaches the editor's connection info so the SQL editor works against the same
			// database as this change.
			input.setConnectionInfo(connectionInfo);
			m_sqlXeditor = (SQLXEditor) ServerExtensionsPlugin.getDefault().getWorkbench().
				getActiveWorkbenchWindow().getActivePage().openEditor(input,
						"com.ibm.datatools.core.sqlxeditor.extensions.SQLXEditor2");
		} catch (Exception ex) {
			// Failures in saving or opening are only logged; the user sees no dialog and
			// m_sqlXeditor keeps its previous value.
			ServerExtensionsPlugin.getDefault().writeLog(IStatus.ERROR, 0,
					ex.getMessage(), ex);
		}
	}

	private void createDDLViewer(Composite composite) {
		getObjEditor().metadata().connection().getConnectionInfo();
		// The configurator installs a FastPartitioner with the SQL partition scanner under the
		// "__sql_partitioning" partitioning and supplies the change command viewer configuration
		// used for highlighting.
		ChangeCommandViewerConfigurator docConf = new ChangeCommandViewerConfigurator() {
			/**
			 * @param document - Document to be configuered
			 * @return - Configured document
			 */
			public IDocument configureDocument(IDocument document) {			
				IDocumentExtension3 extension3 = (IDocumentExtension3)document;
				IDocumentPartitioner partitioner =
				new FastPartitioner(
						new SQLPartitionScanner(),
						SQLPartitionScanner.SQL_PARTITION_TYPES);
				// The partitioner must be connected to the document before it is registered, so
				// that it has partitions to serve right away.
				partitioner.connect(document);
				extension3.setDocumentPartitioner(
						"__sql_partitioning", //$NON-NLS-1$
				partitioner);				
				return document;
			}

			/**
			 * @return - configured sourceviwer configuration
			 */
			public SourceViewerConfiguration getSourceViewerConfiguration() {				
				return new ChangeCommandSourceViewerConfiguration();
			}		
		};		
		m_sqlViewer = new AnnotatedSourceViewer(null, composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION, docConf);
		Control control = m_sqlViewer.getControl();
		TableWrapData gdata = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1);
		gdata.grabHorizontal = true;
		gdata.grabVertical = true;
        // 300 pixels gives the viewer a usable starting height; it still grows with the section
        // because it grabs both directions.
        gdata.heightHint = 300;
        control.setLayoutData(gdata);
		// Read-only and caretless, because the shown text is regenerated from m_commands and edits
		// here would be lost; editing goes through the SQL editor instead.
		m_sqlViewer.setEditable(false);
        m_sqlViewer.getTextWidget().setCaret(null);
		// Applies the configurator to the viewer's document, so partitioning and highlighting are
		// active before any text is set.
		m_sqlViewer.configureDocument();
	}
	
   private void createDDLEntry(Composite container, FormToolkit toolkit, IActionBars actionBars) {
    		createDDLViewer(container);
	}
   
	public void enableUndoButton(boolean b_enable) {
		m_previewUndo.setEnabled(b_enable);
	}
	public void enableViewReportButton(boolean b_enable) {
		m_previewReport.setEnabled(b_enable);
	}

	/**
	 * Runs only when the editor can assure its connections; otherwise nothing happens.
	 */
	public void customizeDataPreservation() {
		if (m_editor.assureConnections()) {
		        // disable intelligent data preservation
		        m_editor.getDPMetadata().setIntDPGen(false);
                com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate.CustomizeDataPreservationWizard wiz = 
                    new com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate.CustomizeDataPreservationWizard(m_editor);
                if (wiz != null) {
                    WizardDialog diag = new WizardDialog(m_editor.getSite()
                            .getShell(), wiz);
                    diag.open();
                    // Runs after the modal wizard closes, whether it finished or was cancelled, so
                    // the viewer reflects any regenerated commands.
                    refreshTextViewer();
                }
        }
	}
	
	/*
	 * Regenerates the change commands in a background job and updates the sections when it is done.
	 */
	public void refreshDDL(final IProgressMonitor monitor) {
		// Locks the editor before scheduling and registers the job with the editor, so other code
		// can see that a refresh is in progress until the listener clears it.
		final Display display = PlatformUI.getWorkbench().getDisplay();
		
		final RefreshDDLJob job = new RefreshDDLJob(IAManager.GenerateCommandsAction_GenerateChangeCommands, getPage());  //$NON-NLS-1$
		lockCMSE(true);
		m_editor.setBackgroundJobRunning(true);
		m_editor.setRefreshDDLJob(job);
		job.addJobChangeListener(new JobChangeAdapter() {
			// Runs on the job's thread. Unlocking works from here because lockCMSE does its work
			// through syncExec; the widget changes below are posted to the display thread.
			public void done(final IJobChangeEvent event) {
				m_editor.setRefreshDDLJob(null);
				lockCMSE(false);
				m_editor.setBackgroundJobRunning(false);
				getPage().getMessagesSection().reset();
				final Section propSection = getPage().getPropertySection().getSection();
				final Section ddlSection = getPage().getDDLSection().getSection();
				display.asyncExec(new Runnable() {
					public void run() {
						// On success with commands, the DDL section is expanded and the property
						// section collapsed. On success with no commands, the property section is
						// reopened for more changes and Run is disabled.
						if (event.getResult().isOK()) {
							if (getPage().getDDLSection().isCommandsGenerated()) {
								m_editor.notifyDeploymentScriptState("generate"); //$NON-NLS-1$
								m_run.setEnabled(true);
									if (propSection.isEnabled())
										propSection.setExpanded(false);
									if (!ddlSection.isExpanded())
										ddlSection.setExpanded(true);
									FormUtil.ensureVisible(ddlSection);
									ddlSection.setFocus();
							}
							else {
								propSection.setEnabled(true);	
								propSection.setExpanded(true);
								ddlSection.setExpanded(false);
								m_run.setEnabled(false);
								FormUtil.ensureVisible(propSection);
								propSection.setFocus();
							}
							Section msgSection = getPage().getMessagesSection().getSection();
							if (msgSection.isExpanded())
								msgSection.setExpanded(false);
							
						}
						else { 
							// on failure either close the editor or show the properties section again
							if ((m_editor.isEditorCloseAfterJobCompletion())) {
								display.syncExec(new Runnable(){
									public void run() {
										m_editor.setEditorCloseAfterJobCompletion(false);
										m_editor.getSite().getPage().closeEditor(m_editor, false);
									}
								});
							}
							else {
								m_editor.getGeneratedCommands().clear();
								getPage().getDDLSection().m_commands = null;
								if (!propSection.isEnabled())
									propSection.setExpanded(true);
								if (ddlSection.isExpanded())
									ddlSection.setExpanded(false);
								m_run.setEnabled(false);
								FormUtil.ensureVisible(propSection);
								propSection.setFocus();
							}
						}
					}
				});
			}
		});
		job.setUser(true);
		job.schedule();
	}

	/**
	 * A true argument locks: it disables the property section's controls and the Change Management
	 * menu, saves editor state and marks the editor dirty. A false argument re-enables them and
	 * restores the saved state only if a lock was in effect. The body runs on the display thread,
	 * so any thread may call it.
	 */
	public void lockCMSE( final boolean b_enable) {
		PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable() {
			public void run() {
				PropertySection propSection = getPage().getPropertySection();
				Control[] children = null;
				boolean disablePropSectionControls = !b_enable;
				for (Control control : children = propSection.getSection().getChildren()) control.setEnabled(disablePropSectionControls);
				// The section itself is re-enabled after its children are disabled, so only its
				// contents are blocked.
				propSection.getSection().setEnabled(true);
				propSection.enablePreviewLink(disablePropSectionControls);
				propSection.enableCreateAlterDrop(disablePropSectionControls);
				propSection.enableRunButton(disablePropSectionControls);
				propSection.enableSaveButton(disablePropSectionControls);
				propSection.enableAddObjectsButton(disablePropSectionControls);	
				setChangeManagementMenuState(disablePropSectionControls);
				
				if (b_enable) {
					m_editor.saveEditorState();
					m_editor.setEditorDirty(b_enable);
				}
				else if (isEditorLocked) {
					m_editor.restoreEditorState();
				}
				// Recorded last, so a second unlock in a row finds false and does not restore
				// state twice.
				isEditorLocked = b_enable;
			}
		});
	}

	/**
	 * @param disablePropSectionControls
	 */
	private void setChangeManagementMenuState(boolean disablePropSectionControls) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window instanceof WorkbenchWindow) {
			MenuManager menuManager = ((WorkbenchWindow)window).getMenuManager();
			Menu menu = menuManager.getMenu();
			for (MenuItem menuItem : menu.getItems()) {
				if (menuItem.getText().equals("&Change Management")) { //$NON-NLS-1$
					menuItem.setEnabled(disablePropSectionControls);
				}
			}
		}
	}

	/**
	 * Dumps the given change commands to a string.
	 * @return String
	 */
	public String convertChangeCommandsToString(ChangeList p_commands) {
		if (p_commands != null && p_commands.size() > 0) {
			ChangeList cloneCommands = new ChangeList();
			for (int i = 0; i < p_commands.size(); i++) {
				cloneCommands.add(p_commands.get(i));
			}
			DumpChgListVisitor visitor = new DumpChgListVisitor();
			String changeCommands = ((StringWriter) cloneCommands.accept(new DumpChgListVisitor(), new StringWriter())).toString();
			return changeCommands;
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Reset the contents to empty.
	 */
	public void reset() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display.isDisposed()) return; // do nothing if it is disposed
		
		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Thread() {public void run() { 
				reset();
				}});
			return;
		}
		
		// Clearing both lists makes the next getCommands or undo preview regenerate them;
		// enableActions then disables the buttons that need commands.
		m_commands = null;
		m_undoCommands = null;
		m_sqlViewer.setDocumentText(""); //$NON-NLS-1$
		enableActions();
	}
	
	/**
	 * Shows m_commands as text when at least one command exists, otherwise empties the viewer.
	 */
	public void refreshTextViewer() {
		String changeCommands;
		if(isCommandsGenerated()){
			changeCommands = m_commands.toString();
			m_sqlViewer.setDocumentText(changeCommands);
			
			// format automatically if the preference is set
	        if (ChgMgrUiPlugin.getDefault().getPluginPreferences().getBoolean("com.ibm.dbtools.cme.changemgr.ui.oae.format.auto")) { //$NON-NLS-1$
	        	// Auto-formatting runs only when the plugin preference is set. Errors are reported
	        	// to the user by formatDDL itself.
	        	formatDDL();
	        }
		}else{
			changeCommands = ""; //$NON-NLS-1$
			m_sqlViewer.setDocumentText(changeCommands);
		}
	}
	
	/*
	 * Builds the change commands synchronously.
	 * Result will always be set to the m_commands field
	 */
	@Deprecated
    public void generateDDL(IProgressMonitor p_monitor) {
		final CommandBuilder cmdBuilder = m_editor.getCommandBuilder();
		if (cmdBuilder != null) {
			// Clears the key cache first when a clear is pending, so the build does not rely on
			// stale cached key data.
			clearPKeyCacheIfNecessary();
			DataToolsPlugin.getDefault().getCommandManager().runCommand( new Runnable() {
				public void run() {
					try {
						m_commands = cmdBuilder.buildCommands(p_monitor);
					} catch (Exception e) {
						ChgMgrUiPlugin.log(e);
					}
				}
			});
		}
		else
			m_commands = null;
	}

	/*
	 * Builds the change commands in a background job.
	 * Result will always be set to the m_commands field
	 */
	public void generateDDL() {
		final CommandBuilder cmdBuilder = m_editor.getCommandBuilder();
		if (cmdBuilder != null) 
			if (m_commmandBuilderJob == null) {
				m_commmandBuilderJob = new Job("Command Builder Job") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Runs on the job's worker thread. m_commands and the viewer widget are
					// updated only on the display thread.
					clearPKeyCacheIfNecessary();
					final Display display = PlatformUI.getWorkbench().getDisplay();
					display.syncExec(new Runnable() {
						public void run() {
							m_commands = null;
							refreshTextViewer();
						}
					});
					// The slow build runs outside syncExec so the display thread stays responsive.
					final ChangeList commands = cmdBuilder.buildCommands(monitor);
					m_editor.saveCommandsForReportGeneration(commands);
					display.syncExec(new Runnable() {
						public void run() {
							m_commands = commands;
							refreshTextViewer();
						}
					});
					return null;
				}
				
			};
		}
		// Scheduling an existing job that is already running queues another run, which rebuilds
		// with the same captured builder.
		if (m_commmandBuilderJob != null)
			m_commmandBuilderJob.schedule();
		else
			m_commands = null;
	}

	/**
	 * The cache flag is a one-shot request: it is reset right after the clear, so later calls skip
	 * the clear until something sets the flag again.
	 */
	public void clearPKeyCacheIfNecessary() {
		if (CacheManager.needClearAllCache) {
			CacheManager.clearAllCache();
			CacheManager.needClearAllCache = false;
		}
	}

	/*
	 * You should call generateDDL() before calling getCommands(). You cannot be sure that m_commands is not null.
	 */
	public ChangeList getCommands() {
		return getCommands(true);
	}
	/*
	 * You should call generateDDL() before calling getCommands(). You cannot be sure that m_commands is not null.
	 */
	public ChangeList getCommands(boolean generateIfNeeded) {
		if (m_commands == null && generateIfNeeded) {
			generateDDL(new NullProgressMonitor());
		}
		return m_commands;
	}
	
	/**
	 * Clears the data preservation markers, then checks each active create/drop mapping and
	 * reports problems as markers. Returns true if any entry has a problem, and false when there
	 * is no builder or no options.
	 */
	public boolean checkDataPreservation(){
		boolean bProblem = false;
		CommandBuilder cmdBuilder = m_editor.getCommandBuilder();
		if (cmdBuilder != null){
			GenDataCommandOptions options = cmdBuilder.getAdapter(GenDataCommandOptions.class);
			m_editor.getDPProblemsManager().clearMarkers();
			boolean isIDENProblemReported = false;
			boolean isHPUProblemReported = false;
			boolean isXMLProblemReported = false;
			if (options != null) {
				ArrayList problemList = new ArrayList();
				for (DataPreservationEntry entry : options
						.getGenDataPrersrvCmdsMetadata()
						.getActiveCreateDropMappings()) {
					// For an entry whose column mapping is invalid, its load and unload commands
					// are collected for the error decorator, and each validator problem is
					// reported with the severity from getSeverity.
					DataPreservationColumnMappingUtility validator = entry
							.getEntryValidator();
					if (!validator.isValid()) {
						ChangeCommand c1;
						c1 = entry.getDataLoadProvider().getDataLoadCommand();
						if (c1 != null)
							problemList.add(c1);
						c1 = entry.getDataUnloadProvider()
								.getDataUnloadCommand();
						if (c1 != null)
							problemList.add(c1);
						bProblem = true;
						for (DataPreservationProblem problem : validator
								.getProblems()) {
							m_editor.getDPProblemsManager().reportProblem(
									problem.getError(),
									getSeverity(problem.getErrorType()));
						}
					}
					
					ChangeCommand c1;
					c1 = entry.getDataUnloadProvider()
							.getDataUnloadCommand();
					if (c1 != null) {
						// An HPU unload whose data file name starts with "." is an error. The flag
						// reports it once per call: three such entries still give one marker, but
						// bProblem is set by each.
						if ((entry.getDatafileName().startsWith(".")) && (entry.getDataUnloadProvider().getExtensionID().equals("HPU"))) {//$NON-NLS-1$//$NON-NLS-2$
							bProblem = true;
							if (isHPUProblemReported == false) {
								m_editor.getDPProblemsManager().reportProblem(
										IAManager.DDLSection_HPU_DATA_FILE_PATH_ERR_MSG,
										IMarker.SEVERITY_ERROR);
								isHPUProblemReported = true;
							}
						}
					}
					c1 = entry.getDataLoadProvider().getDataLoadCommand();
					if (c1 != null) {
						// A loader other than LOAD, combined with an unloader other than
						// INTERNALCURSOR, on a table with an identity column on either side gives
						// a single warning per call.
						if ((!entry.getDataLoadProvider().getExtensionID().equals("LOAD")) 
								&& (!entry.getDataUnloadProvider().getExtensionID().equals("INTERNALCURSOR")) 
								&& (entry.isSourceIdentity() || entry.isTargetIdentity())) {
							bProblem = true;
							if (isIDENProblemReported == false) {
								m_editor.getDPProblemsManager().reportProblem(
										IAManager.DDLSection_LOAD_IDENTITY_COL_WARNING_MSG,
										IMarker.SEVERITY_WARNING);
								isIDENProblemReported = true;
							}
						}
					}
					// c1 still holds the load command from the check above, so the XML check also
					// needs a load command to exist.
					if (c1 != null) {
						if ((entry.getDataLoadProvider().getExtensionID().equals("LOAD")) 
								&& (entry.hasXMLColumn())) {
							bProblem = true;
							if (isXMLProblemReported == false) {
								m_editor.getDPProblemsManager().reportProblem(
										IAManager.DDLSection_XML_COL_WARNING_MSG,
										IMarker.SEVERITY_WARNING);
								isXMLProblemReported = true;
							}
						}
					}
				}
				// Replaces the decorator's problem list on each call and fires a label event, so
				// decorations from an earlier check are refreshed.
				ErrorDecorator.setProblemList(problemList);
				ErrorDecorator.getErrorDecorator().fireLabelEvent();
				return bProblem;
			}
		}
		return bProblem;
	}
	
	/**
	 * Maps a validator error type to a marker severity; for example "COLUMN_VALUE_ERROR" gives an
	 * error, and any unlisted type gives a warning.
	 */
	private int getSeverity(String errorType) {
		if (errorType.equals("ERROR")) return IMarker.SEVERITY_ERROR; //$NON-NLS-1$ 
		else if (errorType.equals("IMPORT_TABLE_ERROR"))  //$NON-NLS-1$ 
			return IMarker.SEVERITY_ERROR;
		else if (errorType.equals("IMPORT_TABLE_ERROR"))  //$NON-NLS-1$ 
			return IMarker.SEVERITY_ERROR;
		else if (errorType.equals("COLUMN_MISMATCH_ERROR"))  //$NON-NLS-1$ 
			return IMarker.SEVERITY_ERROR; 
		else if (errorType.equals("COLUMN_VALUE_ERROR"))  //$NON-NLS-1$ 
			return IMarker.SEVERITY_ERROR;
		else
			return IMarker.SEVERITY_WARNING; 
	}
	/**
	 * Locks the editor, then regenerates commands first if the model changed or none are stored.
	 * getCommands(false) is used here so the check does not itself trigger a synchronous build.
	 */
	public void runDDL() {
		ChangeManager cm = m_editor.changeManager();
		if (cm != null) {
			m_editor.setBackgroundJobRunning(true);
			lockCMSE(true);
			if (m_editor.isModelDirty() || getCommands(false) == null) {
				final RefreshDDLJob job = new RefreshDDLJob(IAManager.GenerateCommandsAction_GenerateChangeCommands, getPage());  //$NON-NLS-1$
				m_editor.setRefreshDDLJob(job);
				final DDLSection ddlSection = getPage().getDDLSection();
				final PropertySection propSection = getPage().getPropertySection();
				job.addJobChangeListener(new JobChangeAdapter() {
					public void done(IJobChangeEvent event) {
						m_editor.setRefreshDDLJob(null);
						if (event.getResult().isOK()) {
							// Runs on the job's thread after a successful refresh;
							// processGeneratedCommands opens its wizard through syncExec.
							processGeneratedCommands();
						}
						else {
							// On failure this unlocks and drops the commands just as refreshDDL
							// does, but it never closes the editor.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									m_editor.setBackgroundJobRunning(false);
									lockCMSE(false);
									m_editor.getGeneratedCommands().clear();
									getPage().getDDLSection().m_commands = null;
									if (!propSection.getSection().isEnabled())
										propSection.getSection().setExpanded(true);
									if (ddlSection.getSection().isExpanded())
										ddlSection.getSection().setExpanded(false);
									m_run.setEnabled(false);
									FormUtil.ensureVisible(propSection.getSection());
									propSection.setFocus();
								}
							});
						}
					}
				});
				job.setUser(true);
				job.schedule();
			}
			else {
				processGeneratedCommands();
			}
		}
	}
	/**
	 * Writes the do and undo scripts, opens the deploy wizard and then arranges the sections
	 * according to how the wizard closed. Every path that does not open the wizard releases the
	 * lock and the background job flag.
	 */
	protected void processGeneratedCommands() {
		final DDLSection ddlSection = getPage().getDDLSection();
		final PropertySection propSection = getPage().getPropertySection();
		Display display = PlatformUI.getWorkbench().getDisplay();
		
		if (isCommandsGenerated()) {
			// The wizard opens only when prepareExecutionForProgress returns a positive count.
			// With zero, the lock and background flag are released.
			if ((m_editor.prepareExecutionForProgress(m_commands)) > 0) {
				DeploymentScriptMetadata dsmgr = m_editor.metadata();
				DeployCommandsWizard wiz = new DeployCommandsWizard(m_commands);
				wiz.setUndoFlag(false);
				wiz.setAdminObjectEditor(m_editor);
				wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
				wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
				final WizardDialog diag = new WizardDialog(m_editor
						.getEditorSite().getWorkbenchWindow().getShell(), wiz);
				diag.setPageSize(600, 400);
				final ChangeCommandScriptsHelper ccs = new ChangeCommandScriptsHelper(m_editor);
				// This file list is read before the new scripts are saved.
				final ArrayList<DataProjectDeploymentScriptData> fileList = ccs.getDataProjectExplorerFiles();
				// The undo script is written after the do script. Undo commands are built first if
				// they are still missing, so both scripts describe the same change.
				final String savedDoChangeFilename = ccs.saveChangeCommands("Change_Do", m_commands);  //$NON-NLS-1$
				if (m_undoCommands == null)
					generateUndoDDL(new NullProgressMonitor());
				final String savedUnDoChangeFilename = ccs.saveChangeCommands("Change_Undo", m_undoCommands);  //$NON-NLS-1$
				// The wizard must open on the display thread, and syncExec keeps this method
				// waiting until the dialog closes.
				display.syncExec(new Runnable() {
					public void run() {
						diag.open();
						int rc = -1;
						rc = diag.getReturnCode();
						// When the wizard was not cancelled, listed Change_Do and Change_Undo
						// scripts are deleted, the saved undo script name is recorded in the
						// metadata, and the messages section is shown.
						if (rc != Dialog.CANCEL) {
							m_editor.getEditorPage().getPropertySection().enableRunButton(false);
							m_editor.setFirstRestart(true);
							for (DataProjectDeploymentScriptData node : fileList) {
								String dpFileName = node.getDeploymentFile().getFullPath().toString();
								if ((dpFileName.contains("Change_Do")) || (dpFileName.contains("Change_Undo")))  //$NON-NLS-1$ //$NON-NLS-2$
									ccs.deleteChangeCommandFile(dpFileName, new NullProgressMonitor());
							}
							try {
								m_editor.metadata().undoCommands().setFileName(savedUnDoChangeFilename);
							} catch (CoreException e) {
								ChgMgrUiPlugin.logErrorMessage(e.toString());
							}
							if (getPage().getPropertySection().getSection().isExpanded())
								getPage().getPropertySection().getSection().setExpanded(false);
							getPage().getDDLSection().getSection().setExpanded(false);
							getPage().getMessagesSection().getSection().setExpanded(true);
							getPage().getMessagesSection().getSection().setFocus();
							FormUtil.ensureVisible(getPage().getMessagesSection().getSection());
						}
						else {
							ccs.deleteChangeCommandFile(savedDoChangeFilename, new NullProgressMonitor());
							ccs.deleteChangeCommandFile(savedUnDoChangeFilename, new NullProgressMonitor());
							m_run.setEnabled(true);
								if (propSection.getSection().isEnabled())
									propSection.getSection().setExpanded(false);
								if (!ddlSection.getSection().isExpanded())
									ddlSection.getSection().setExpanded(true);
								m_editor.setBackgroundJobRunning(false);
								lockCMSE(false);
								FormUtil.ensureVisible(ddlSection.getSection());
								ddlSection.setFocus();
						}
						// The wizard can ask for a refresh after it finishes; the refresh job's
						// listener then releases the lock and the background job flag whatever the
						// result.
						if (wiz.isRefreshDDLAfterFinish()) {
							if (m_editor.assureConnections()) {
								final DDLSection ddlSection = getPage().getDDLSection();
								final Section section = ddlSection.getSection();
								final RefreshDDLJob job = new RefreshDDLJob(IAManager.GenerateCommandsAction_GenerateChangeCommands, getPage());  //$NON-NLS-1$
								m_editor.setRefreshDDLJob(job);
								job.addJobChangeListener(new JobChangeAdapter() {
									public void done(IJobChangeEvent event) {
										m_editor.setRefreshDDLJob(null);
										m_editor.setBackgroundJobRunning(false);
										lockCMSE(false);
										// On success the DDL section is reopened and Run enabled
										// only if commands came back. On failure the editor is
										// closed only when a close was requested while the job
										// ran.
										if (event.getResult().isOK()) {
											display.asyncExec(new Runnable() {
												public void run() {
													if (!section.isExpanded()) {
														section.setExpanded(true);
													}
													if (ddlSection.isCommandsGenerated()) {
														m_editor.notifyDeploymentScriptState("generate"); //$NON-NLS-1$
														m_run.setEnabled(true);
													} else {
														m_run.setEnabled(false);
													}
													section.setFocus();
													FormUtil.ensureVisible(section);
													m_editor.getEditorPage().getPropertySection().enableRunButton(true);
												}
											});
										}
										else {
											display.syncExec(new Runnable() {
												public void run() {
													if ((m_editor.isEditorCloseAfterJobCompletion())) {
														m_editor.setEditorCloseAfterJobCompletion(false);
														m_editor.getSite().getPage().closeEditor(m_editor, false);
													}
												}
											});
										}
									}
								});
								job.setUser(true);
								job.schedule();
							}
						}
					}
				});
			}
			else {
				m_editor.setBackgroundJobRunning(false);
				lockCMSE(false);
			}
		}
		else {
			m_editor.setRefreshDDLJob(null);
			m_editor.setBackgroundJobRunning(false);
			lockCMSE(false);
		}
	}
	
	/**
	 * True only for a non-null list with at least one command; every button enable check depends
	 * on this.
	 */
	public boolean isCommandsGenerated() {
		if (m_commands != null && m_commands.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * With commands, all buttons are enabled. Without them, only undo preview can stay enabled,
	 * and only when the last history entry id is "deploy".
	 */
	public void enableActions(){
		m_grayColor = m_toolkit.getColors().createColor("GRAY", new RGB(190, 190, 190)); //$NON-NLS-1$
		if (isCommandsGenerated()) {
			m_edit.setEnabled(true);
			m_previewUndo.setEnabled(true);
			m_customize.setEnabled(true);
			m_run.setEnabled(true);
			m_export.setEnabled(true);
			enableViewReportButton(true);

		} else {
			m_edit.setEnabled(false);
			if (m_editor.metadata().history().getLastHistoryId().equals("deploy")) //$NON-NLS-1$
				m_previewUndo.setEnabled(true);
			else
				m_previewUndo.setEnabled(false);
			m_customize.setEnabled(false);
			m_run.setEnabled(false);
			m_export.setEnabled(false);
			enableViewReportButton(false);
		}
	}
	/**
	 * @return m_editor - ChangeManagementEditor
	 */
	private ChangeManagementEditor getObjEditor() {
		if (m_editor == null)
			m_editor = (ChangeManagementEditor) getPage().getEditor();
		return m_editor;
	}
	
	/**
	 * Prefers undo commands stored in a file. Only when none or an empty list are found, and the
	 * editor prepares for generation successfully, does it build them through the builder's
	 * UndoCommandBuilder adapter. The result may be null or empty.
	 */
	public ChangeList generateUndoDDL(IProgressMonitor p_monitor) {
		m_undoCommands = m_editor.getUndoCommandsFromFile();
		if (m_undoCommands == null || m_undoCommands.size() == 0) {
			boolean bConnection = m_editor.prepareForCommandGeneration();
			if (bConnection) {
				UndoCommandBuilder undoBuilder = m_editor.getCommandBuilder().getAdapter(UndoCommandBuilder.class);
				m_undoCommands = undoBuilder.buildUndo(p_monitor);
			}
		}
		return m_undoCommands;
	}
	private void launchCLP(Shell sh) {
		// The connection profile and the current m_commands, which may be null, are handed to the
		// shared export script dialog.
		ConnectionProfile profile = (ConnectionProfile)m_editor.getConnectionInfo().getConnectionProfile();
		ScriptDecoratorExtensionPointManager.openExportScriptDialog(sh, profile, m_toolkit, m_commands);
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$ 
	}
}
