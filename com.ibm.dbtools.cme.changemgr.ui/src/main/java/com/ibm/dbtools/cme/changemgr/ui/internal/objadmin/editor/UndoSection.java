/*
 * Builds a collapsible form section that generates undo change commands for the editor's
 * deployment script, shows them in a read-only SQL viewer, and lets the user format, restart or
 * run them. refreshDDL runs generateUndoDDL inside a progress dialog. That method builds partial
 * undo commands after a failed deployment, or otherwise the full undo from the editor's command
 * builder, and refreshDDL then writes the dumped command text to the viewer and updates the
 * buttons. The command list m_commands is the shared state: generation, reset and errors set it,
 * while enableActions, runDDL and refreshTextViewer treat null or empty as nothing to act on. The
 * constructor caches the editor only after the widgets are built, so widget creation must not use
 * it; button listeners read it at click time.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.core.internal.ui.util.resources.ResourceLoader;
import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.DumpChgListVisitor;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.util.FormatText;
import com.ibm.dbtools.cme.changemgr.ui.util.PartialUndoCmdGenerationHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.RestartFromOAEHelper;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ChangeCommandSourceViewerConfiguration;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.AnnotatedSourceViewer;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.ChangeCommandViewerConfigurator;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParseErrorInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.internal.forms.widgets.FormUtil;

/**
 * 
 * The UndoSection shows the generated undo commands.  They
 * may be used to restore the modified deployment set to an
 * earlier state.
 * 
 *
 */
public class UndoSection extends AbstractFormSection {

	protected SashForm sashForm = null;
    protected IFile ifile;
	private AnnotatedSourceViewer m_sqlViewer;
	private FormToolkit m_toolkit;
	private Button m_run;
	private Button m_restart;
	private Button m_format;
	private Color m_foreGroundColor;
	private Color m_grayColor;
	private static boolean doNotShow = false;
	private ChangeManagementEditor m_editor;
	/**
	 * Current undo commands; null or empty means nothing to show, format or run, and every enable
	 * check tests both cases.
	 */
	private ChangeList m_commands = new ChangeList();
	private String cmdType = null;
	/**
	 * Position of the failing command read from the deploy-failed node; generateUndoDDL resets it
	 * to 0 on each failed-deployment run.
	 */
	private int pos = 0;
	/**
	 * Platform line separator used to join the lines of the parser error message built in
	 * formatDDL.
	 */
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public UndoSection(
		AbstractFormPage page,
		Composite parent) {
		
		// Title bar plus twistie makes the section collapsible; the description flag shows the
		// text set in createClient.
		super(page, parent, Section.DESCRIPTION | Section.TITLE_BAR | Section.TWISTIE, true);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		getSection().setLayoutData(data);
		createClient(getSection(), page.getToolkit());
		// The section starts collapsed, so the viewer stays hidden until the user expands it.
		getSection().setExpanded(false);
		// Caches the editor in m_editor; this runs after createClient, so only code executed later
		// (listeners, refresh, run) may rely on it.
		getObjEditor();
	}
	/**
	 * Walks from the page's editor through its metadata connection to the shared database of that
	 * connection.
	 */
	private SQLObject getInputObject() {
		ChangeManagementEditor editor = (ChangeManagementEditor)getPage().getEditor();
		return editor.metadata().connection().getConnectionInfo().getSharedDatabase();
	}
	protected void createClient(Section section, FormToolkit toolkit) {
		m_toolkit = toolkit;
		section.setDescription(IAManager.UndoSection_Description);
		// =======================================================
		// main composite
		Composite control = toolkit.createComposite(section);
		// Three columns hold the three buttons on one row; the viewer composite below spans all
		// three.
		GridLayout layout = new GridLayout(3, false);
		// With a bordered toolkit the margin is removed, otherwise a 2-pixel margin is kept.
		layout.marginWidth = toolkit.getBorderStyle() != SWT.NULL? 0: 2;
		control.setLayout(layout);
		int minimumWidth = 130;
		// format button
        m_format = toolkit.createButton(control, IAManager.DDLSection_Format, SWT.PUSH);
        GridData data = new GridData();
        data.widthHint = minimumWidth;
        m_format.setToolTipText(IAManager.DDLSection_Format_Commands);
        m_format.setLayoutData(data);
        m_format.setEnabled(false);
        // Formatting is followed by restoring focus to this section and scrolling it into view,
        // because the format step may open error dialogs.
        m_format.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                formatDDL();
                // Set focus back to undo section after running the task
                getSection().setFocus();
                FormUtil.ensureVisible(getSection());
            }
        });
        // restart from OAE button
        m_restart = toolkit.createButton(control, IAManager.DS_EDITOR_RESTART, SWT.PUSH);
        data = new GridData();
        data.widthHint = minimumWidth;
        m_restart.setToolTipText(IAManager.UndoSection_RestartToolTip); 
        m_restart.setLayoutData(data);
        m_restart.setEnabled(false);
        m_restart.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
            	// Builds a new helper per click, so it reads the editor state at the moment of the
            	// click.
            	new RestartFromOAEHelper(m_editor).generateRestart();
            }
        });
		// run button
        m_run = toolkit.createButton(control, IAManager.UndoSection_RunDDL, SWT.PUSH);
        m_run.setImage(ResourceLoader.getResourceLoader().queryImageFromRegistry("run.gif"));
        data = new GridData();
		data.widthHint = minimumWidth;
        m_run.setToolTipText(IAManager.UndoSection_RunUndoToolTip); 
		m_run.setLayoutData(data);
		// Field initializers have already run here, so m_commands is the empty list created at
		// declaration unless it was filled earlier; run is enabled only if it holds commands.
		if ((m_commands != null) && (m_commands.size() > 0))
			m_run.setEnabled(true);
		else
			m_run.setEnabled(false);
		// The wizard opened by runDDL blocks, so the messages section is expanded and focused only
		// after the user closes it.
		m_run.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				runDDL();
				// Show the messages section after running the task
				getPage().getMessagesSection().getSection().setExpanded(true);
				getPage().getMessagesSection().getSection().setFocus();
				FormUtil.ensureVisible(getPage().getMessagesSection().getSection());
			}
		});

		// ======================================================
		// make a composite to contain the ddl entry controls/widgets
		Composite property = toolkit.createComposite(control);
		property.setLayout(new GridLayout());
		GridData data1 = new GridData(GridData.FILL_BOTH);
		// Spanning all three columns puts the viewer under the whole button row.
		data1.horizontalSpan = 3;
		data1.verticalSpan = 6;
		property.setLayoutData(data1);
		IActionBars actionBars = getPage().getEditor().getEditorSite().getActionBars();
		createDDLEntry(property, toolkit, actionBars);
		toolkit.paintBordersFor(control);
		section.setClient(control);
		section.setText(IAManager.DS_EDITOR_UNDO_SECTION_TITLE);
		// Attaches the context help id to the main composite so help requests from inside the
		// section resolve to it.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control,ServerExtensionsPlugin.CONTEXT_ID_DDL); 
	}
	// ================================================
	// private stuff
	/**
	 * Get the ConnectionInfo for the root of the EObject passed in.
	 * If the root is not an SQLObject, null is returned.
	 * 
	 * @return <code>ConnectionInfo</code>
	 */
	private ConnectionInfo getConnectionInfo(EObject selected) {
		// Connection lookup is done on the containment root, not on the object itself; a root that
		// is not an SQLObject gives null.
		EObject root = ContainmentServiceImpl.INSTANCE.getRootElement(selected);
		if (root instanceof SQLObject) {
				return (ConnectionInfo)ConnectionUtil.getConnectionForEObject(root);
		}
		return null;
	}
	
	/**
	 * Creates the read-only viewer whose document is split into SQL partitions for syntax
	 * colouring.
	 */
	private void createDDLViewer(Composite composite) {
		final int style = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION;
        ChangeCommandViewerConfigurator docConf = new ChangeCommandViewerConfigurator() {
            /*
			 * @NOTE - modify this method if the SQL Document partitions are changed
			 */
            public IDocument configureDocument(IDocument document) {
                // The cast assumes the viewer's document implements IDocumentExtension3, which is
                // needed to register a named partitioning.
                IDocumentExtension3 extension3 = (IDocumentExtension3) document;
                IDocumentPartitioner partitioner = new FastPartitioner(
                        new SQLPartitionScanner(), SQLPartitionScanner.SQL_PARTITION_TYPES);
               
                // The partitioner is connected to the document before being registered under the
                // SQL partitioning name used by the viewer configuration.
                partitioner.connect(document);
                extension3.setDocumentPartitioner(
                        "__sql_partitioning", partitioner);
                return document;
            }
            
            public SourceViewerConfiguration getSourceViewerConfiguration(){
            	return new ChangeCommandSourceViewerConfiguration();
            }

        };


        // The configurator above supplies both the document setup and the source viewer
        // configuration for this viewer.
        m_sqlViewer = new AnnotatedSourceViewer(null, composite, style, docConf);
        Control control = (Composite) m_sqlViewer.getControl();
        GridData gdata = new GridData(GridData.FILL_BOTH);
        gdata.grabExcessHorizontalSpace = true;
        gdata.grabExcessVerticalSpace = true;
        gdata.heightHint = 300;
        control.setLayoutData(gdata);
        // The viewer only displays generated commands; edits reach it solely through
        // setDocumentText.
        m_sqlViewer.setEditable(false);
        //remove the caret from the output for better usability
        m_sqlViewer.getTextWidget().setCaret(null);
        
        // Applies the configurator's configureDocument to the viewer's document, which installs
        // the partitioner built above.
        m_sqlViewer.configureDocument();
    }
	private void createDDLEntry(Composite composite, FormToolkit toolkit, IActionBars actionBars) {
		Composite outsideSrcComp = createNestedComposite(composite, SWT.NONE);
		// Stores a Long under the "layout ratio" data key of the outer composite for code that
		// reads that key; setData takes an Object, hence the boxing.
		outsideSrcComp.setData("layout ratio", new Long(19661L));
		Composite srcComposite = createNestedComposite(outsideSrcComp, SWT.BORDER);
		createDDLViewer(srcComposite);
	}

	/**
	 * Each nested composite has 2-pixel margins and fills and grabs space in both directions, so
	 * the viewer grows with the section.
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
	 * Returns a fresh GridData each call, since SWT layout data must not be shared between
	 * controls.
	 */
	private static GridData createFill() {
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		return gd;
	}

	/**
	 * Generates the undo commands under a progress dialog and shows them, or shows an error dialog
	 * when none were produced.
	 */
	public void refreshDDL() {
		
		try {
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor p_monitor) {
					try
					{
						p_monitor.beginTask(IAManager.DDLSection_GeneratingDDL,100);
						p_monitor.worked(80);
						m_commands = generateUndoDDL(p_monitor);
						p_monitor.worked(100);
						
						
					}
					finally {
						p_monitor.done();
					}
				}
		};
		// The arguments are fork=true and cancelable=false, so the user cannot stop generation,
		// and run() blocks until the runnable ends. Failures inside the runnable come back wrapped
		// in InvocationTargetException; they are logged and the command list is cleared.
		new ProgressMonitorDialog(m_editor.getSite().getShell()).run(true,false,op);
		}
		
		catch(InvocationTargetException e)
		{
			ChgMgrUiPlugin.log(e);
			m_commands = null;
			enableActions();
		}
		catch(InterruptedException e)
		{
			ChgMgrUiPlugin.log(e);
		}
		
		// Writes the list's toString text (or empty text) first; the block below replaces it with
		// the dumped form when commands exist.
		refreshTextViewer();
		if ((m_commands != null) && (m_commands.size() > 0)){
		    DumpChgListVisitor dumpCmdVisitor = new DumpChgListVisitor();
			// DumpChgListVisitor writes every command into the given StringWriter, and accept
			// returns that writer, so its text is the full script.
			String changeCommands = ((StringWriter)m_commands.accept(new DumpChgListVisitor(), new StringWriter())).toString();
			m_sqlViewer.setDocumentText(changeCommands);
			enableActions();
		}
		else {
			// Empty or null results, including the cases where generation failed, end in an error
			// dialog telling the user that no undo script exists.
			final String title = IAManager.DeploymentScriptEditor_GEN_UNDO_CMD_STATUS;
			final String msg = IAManager.DeploymentHyperlinkSection_WARN_NO_UNDO_SCR_IN_DEPLSCR;
			MessageDialog.openError(m_editor.getEditorSite().getShell(),
		            title, msg);
	   }

	}
	
	
	/**
	 * Returns the undo commands and also stores them in m_commands; after a failed deployment the
	 * result may be null.
	 */
	public ChangeList generateUndoDDL(IProgressMonitor p_monitor) {
		// If the last history id is deployfailed, means the deployment script deploy has failed, so partial undo script needs to be generated.
		if (m_editor.metadata().history().getLastHistoryId().equals("deployfailed")) {
			pos = 0;
			m_commands = null;
			try {
				// Get DeployFailedNode
				DeploymentScriptDeployFailedNode deployFailedNode = m_editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false);
				cmdType = deployFailedNode.getErrorCommandtype();
				String posStr = deployFailedNode.getErrorCommandPosition();
				if (posStr != null) {
					pos = Integer.parseInt(posStr);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
			// pos and m_commands are cleared before the position is read, so pos stays 0 when the
			// position string is null or the node lookup throws. Only a position above 1 yields
			// partial undo commands; for 0 or 1 m_commands stays null.
			if (pos > 1) {		
				// Partial undo is computed from the editor's undo database against its catalog
				// database.
				m_commands = new PartialUndoCmdGenerationHelper(m_editor).getPartialUndoCommands(m_editor.getUndoDatabase(), m_editor.getCatalogDatabase());
			}
		} else {
			// In the normal case the full undo comes from the UndoCommandBuilder adapter of the
			// editor's command builder, reporting to the same monitor.
			UndoCommandBuilder undoBuilder = m_editor.getCommandBuilder(). getAdapter(UndoCommandBuilder.class);
			m_commands = undoBuilder.buildUndo(p_monitor);
		}
		return m_commands;
	}
	
	/**
	 * Runs the current commands through the deploy wizard in undo mode; it does nothing for a null
	 * or empty list.
	 */
	public void runDDL() {
		if ((m_commands != null) && (m_commands.size() > 0)) {
			// The editor reports how many commands are ready to execute; the wizard opens only
			// when that count is positive.
			int commandCount = m_editor.prepareExecutionForProgress( m_commands );
			if (commandCount > 0) {
				DeploymentScriptMetadata dsmgr = m_editor.metadata();
				DeployCommandsWizard wiz = new DeployCommandsWizard(m_commands);
				// Undo mode with both the undo and target model files tells the wizard this
				// deployment reverts the script's changes.
				wiz.setUndoFlag(true);
				wiz.setAdminObjectEditor(m_editor);
				wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
				wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
				
				org.eclipse.jface.wizard.WizardDialog diag = new org.eclipse.jface.wizard.WizardDialog(
						m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
                
                // Fixed page size for the wizard; open blocks until the dialog is closed.
                diag.setPageSize( 600, 400 );
				diag.open();
				
				int flag = diag.getReturnCode();
			}
		}
	}
	
	/**
	 * Enables restart alone, independent of whether any undo commands exist.
	 */
	public void enableRestart() {
		m_restart.setEnabled(true);
	}

	/**
	 * Format, run and restart are switched together: all on when commands exist, all off
	 * otherwise.
	 */
	public void enableActions() {
		m_grayColor = m_toolkit.getColors().createColor("GRAY", new RGB(0xbe, 0xbe, 0xbe));
		if ((m_commands != null) && (m_commands.size() > 0)) {	
			m_format.setEnabled(true);			
			m_run.setEnabled(true);
			m_restart.setEnabled(true);
		}
		else {
			m_format.setEnabled(false);			
			m_run.setEnabled(false);
			m_restart.setEnabled(false);
		}
	}
	
	/**
	 * Lazily casts and caches the page's editor as a ChangeManagementEditor.
	 */
	private ChangeManagementEditor getObjEditor() {
		if (m_editor == null) {
			m_editor = (ChangeManagementEditor)getPage().getEditor();
		}
		return m_editor;
	}
	
	
	/**
	 * Overload for SQLObject arguments; it does the same root lookup as the EObject version.
	 */
	private ConnectionInfo getConnectionInfo(SQLObject selected) {
		EObject root = ContainmentServiceImpl.INSTANCE.getRootElement(selected);
		if (root instanceof SQLObject) {
			return (ConnectionInfo)ConnectionUtil.getConnectionForEObject((SQLObject)root);
		}
		return null;
	}
	
	/**
	 * Shows the commands using ChangeList.toString, or clears the viewer when the list is null or
	 * empty.
	 */
	public void refreshTextViewer() {
		if ((m_commands != null) && (m_commands.size() > 0)) {
			String changeCommands = m_commands.toString();
			m_sqlViewer.setDocumentText(changeCommands);
		}
		else {
			m_sqlViewer.setDocumentText("");
		}
	}

	/**
	 * Clears the commands and the viewer, then enableActions disables all three buttons because
	 * the list is null.
	 */
	public void reset() {
		m_commands = null;
		m_sqlViewer.setDocumentText("");
		enableActions();
	}
	
	/**
	 * Formats the viewer's document with FormatText and returns its result; every caught failure
	 * is logged, shown in an error dialog and gives null.
	 */
	protected String formatDDL() {
		try {
			IDocument doc = m_sqlViewer.getDocument();
			FormatText ft = new FormatText(m_editor.changeManager(),doc);
			return ft.format();
		}
		catch (ParserRuntimeException e) {
			// The change manager turns the runtime parser exception into a readable message, which
			// is logged; the dialog shows a generic format error.
			String errorMsg = m_editor.changeManager().formatParseRuntimeException(e);
			ChgMgrUiPlugin.logErrorMessage(errorMsg);
			MessageDialog.openError(m_editor.getSite().getShell() , IAManager.DDLSection_FormatError,IAManager.DDLSection_FormatExceptionError);
		}
		catch(WrapSQLParserException we){
			// E.g.: Error between line 1 and 1 char position 2. ERROR: syntax error - syntax error, unexpected $end, expecting T_DROP, T_START or T_ALTER or T_REORG or T_TRACE or T_COMMENT.
			SQLParserException e = (SQLParserException) we.getSQLParserException();
			ChgMgrUiPlugin.logException(e);
			// The wrapped exception is cast to SQLParserException to read its per-error details.
			List list = e.getErrorInfoList();
			String errorMessage = IAManager.DDLSection_SQLParserError;
			String statement = we.getSQLStatement();
			if (null != statement) { 
				// Add the failing statement to the error message
				errorMessage = errorMessage + LINE_SEPARATOR + NLS.bind(IAManager.DDLSection_Statement, statement);
			}
			// Each parse error adds one line with its parser message, source text and expected
			// text, joined by commas.
			if (null != list && list.size() > 0) { 
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					SQLParseErrorInfo errorInfo = (SQLParseErrorInfo)iter.next();
					String parseErrorMsg = errorInfo.getParserErrorMessage();
					String sourceText = errorInfo.getErrorSourceText();
					String expectedText = errorInfo.getExpectedText();
					errorMessage = errorMessage + LINE_SEPARATOR + NLS.bind(IAManager.DDLSection_ErrorMessage, parseErrorMsg) 
								+ ", " + NLS.bind(IAManager.DDLSection_SourceText, sourceText) + ", " + NLS.bind(IAManager.DDLSection_ExpectedText, expectedText);
				}
			}			
			// The assembled message is both logged and inserted into the syntax error dialog.
			ChgMgrUiPlugin.logErrorMessage(errorMessage);
			MessageDialog.openError(m_editor.getSite().getShell(), IAManager.DDLSection_ParserError,
					NLS.bind(IAManager.DDLSection_IncorrectSyntaxError, " ", errorMessage));
		}
		catch (ArrayIndexOutOfBoundsException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell() ,IAManager.DDLSection_FormatError,
				IAManager.DDLSection_ERROR_WERE_ENCOUNTERED_WHEN_PARSING);
		}
		catch (StringIndexOutOfBoundsException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell() , IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);			
	    }
		catch (ChangeManagerException e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell() , IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		}
		catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
			MessageDialog.openError(m_editor.getSite().getShell() , IAManager.DDLSection_FormatError,
					IAManager.DDLSection_FormatExceptionError);
		}
		
		return null;
	}

	/**
	 * Returns a fixed license notice string.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
