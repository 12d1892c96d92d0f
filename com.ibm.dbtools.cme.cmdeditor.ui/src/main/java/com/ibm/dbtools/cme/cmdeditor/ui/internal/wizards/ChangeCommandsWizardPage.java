/*
 * Shows a list of change commands as SQL text in an annotated source viewer. When the page is
 * editable, it reparses that text in a background job after each edit, rebuilding the change list
 * and marking parse errors. Setters such as setCommands, setEditable, setStyle and
 * setShowDeploymentOptions must run before createControl, because building the viewer reads them
 * once. Edits mark the page incomplete and schedule RefreshJob, whose reparse runs off the UI
 * thread and posts its UI changes back with asyncExec. getChangeCommands parses the same text
 * synchronously instead, showing a dialog on failure. An optional options group records the
 * stop-on-error and log-file choices.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.wizards;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.visitor.DumpChgListVisitor;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ChangeCommandSourceViewerConfiguration;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.core.ui.internal.wizards.PageValidationStrategy;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.AnnotatedSourceViewer;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.ChangeCommandViewerConfigurator;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ChangeCommandsWizardPage extends AbstractCommandsWizardPage {
	protected AnnotatedSourceViewer m_viewer;
	protected ChangeList         m_changelist;
	protected ChangeManager 	 m_cm;
	/**
	 * Starts as the DDL parser plugin's default script terminator; in this class it is only read
	 * and written through its accessors.
	 */
	protected char               m_terminator;
	/**
	 * Created only when the page is editable; while it is null, refresh() does nothing.
	 */
	protected RefreshJob         m_refresher;
	/**
	 * Read once when the viewer is built, so changing it after createControl has no effect on the
	 * viewer.
	 */
	protected boolean            m_editable = false;
	protected int                m_style;
	
	// Deployment related items
	private Button m_buttonStopIfError;
	/**
	 * Mirrors the stop-on-error checkbox; a value set earlier through setStepIfError becomes the
	 * checkbox's starting state.
	 */
	private boolean m_stopIfError;
	private Button m_logChangesBox;
	private Text m_logFilenameTxt;
	/**
	 * Copied from the file name field on every key release and used to prefill that field when the
	 * options are built.
	 */
	private String m_logFilename;

	private boolean m_showDeploymentOptions;
	/**
	 * When true, edits still mark the page incomplete but no reparse is scheduled.
	 */
	private boolean isRestartEditor = false;
	public ChangeCommandsWizardPage() {
		super();
		
		m_terminator  = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		// The page stays incomplete until a reparse succeeds or determinePageComplete is called.
		setPageComplete(false);
		m_style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
	}

	public void setCommands(ChangeList p_commands) {
		m_changelist = p_commands;
	}
	
	public void setShowDeploymentOptions(boolean p_showDeploymentOptions){
		m_showDeploymentOptions = p_showDeploymentOptions;
	}
	
	@Override
	public void createControl(Composite p_parent) {
		// spacer, composite parent
		initializeDialogUnits(p_parent);
        
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;		
        composite.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
		
		composite.setFont(p_parent.getFont());
		
		// Add accessible listener for viewer
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Recreate object";
			}});
		
		// The viewer is created first, so it sits above the options group in the single-column
		// layout.
		createSourceViewer(composite);
			
		if(m_showDeploymentOptions)
			createOptions(composite);
		
		composite.pack();
		
		// Ensure set page control
		setControl(composite);
	}
	
	private void createSourceViewer(Composite composite){
		ChangeCommandViewerConfigurator docConf = new ChangeCommandViewerConfigurator()
		{
			public IDocument configureDocument(IDocument document)
			{
				// Assumes the viewer's document implements IDocumentExtension3, as the standard
				// JFace Document does.
				final IDocumentExtension3 extension3 = (IDocumentExtension3) document;
				final IDocumentPartitioner partitioner = new FastPartitioner(new SQLPartitionScanner(), SQLPartitionScanner.SQL_PARTITION_TYPES );
				partitioner.connect( document );
				// The partitioner is registered under the named "__sql_partitioning" partitioning
				// rather than the default one, so only lookups by that name get the SQL partition
				// types.
				extension3.setDocumentPartitioner( "__sql_partitioning", partitioner );
				return document;
			}

            @Override
			public SourceViewerConfiguration getSourceViewerConfiguration()
            {
                return new ChangeCommandSourceViewerConfiguration();
            }
        
		};
		
		m_viewer = new AnnotatedSourceViewer(this, composite, m_style, docConf);
        
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // Asks for a height of 350 pixels while still growing to fill the space.
        gd.heightHint = 350;
        m_viewer.getControl().setLayoutData(gd);
        
        // Editability and document setup come before the text is filled in, and
        // fillInChangeCommands needs m_viewer to exist.
        m_viewer.setEditable(m_editable);
        m_viewer.configureDocument();
		
		fillInChangeCommands(m_changelist);
		
		// The listener is added after the initial fill, so loading the starting commands neither
		// marks the page incomplete nor triggers a reparse.
		if (m_editable) {
			m_refresher = new RefreshJob(IAManager.EditCommandsWizardPage_ParseJobName);
			m_viewer.addTextListener(new ITextListener() {
				public void textChanged(TextEvent p_event) {
					// Flip the page complete state
					setPageComplete(false);
	            	if(!isRestartEditor)
	            		refresh();
	            }});
		}
	}
	public void isRestartEditor(final boolean value){
		isRestartEditor = value;
	}
	private void createOptions(Composite p_composite) {
		Group optGroup = new Group(p_composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		optGroup.setLayoutData(gd);
		optGroup.setLayout(new GridLayout(2, false));
		
		optGroup.setText(IAManager.ChangeCommandsWizardPage_OPTIONS_LABEL);

		///////////////////
		// Stop on Error //
		///////////////////
		m_buttonStopIfError = new Button(optGroup, SWT.CHECK);
		// Spans both columns, so the log checkbox and the file name field share the next row.
		gd = new GridData();
		gd.horizontalSpan = 2;
		m_buttonStopIfError.setLayoutData(gd);
		m_buttonStopIfError.setText(IAManager.ChangeCommandsWizardPage_StopOnErrorOption);
		m_buttonStopIfError.setSelection(m_stopIfError);
		m_buttonStopIfError.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_stopIfError = m_buttonStopIfError.getSelection();
			}});

		
		/////////////////
		// Log Changes //
		/////////////////
		m_logChangesBox = new Button(optGroup, SWT.CHECK);
		m_logChangesBox.setSelection(false);
		m_logChangesBox.setText(IAManager.ChangeCommandsWizardPage_WriteToLogOption);
		m_logChangesBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only enables or disables the file name field; isLogging reads the checkbox state
				// directly.
				if(m_logChangesBox.getSelection()) {
					m_logFilenameTxt.setEnabled(true);
				} else {
					m_logFilenameTxt.setEnabled(false);
				}
			}});

		///////////////////
		// Log file name //
		///////////////////
		m_logFilenameTxt = new Text(optGroup, SWT.BORDER);
		m_logFilenameTxt.setEnabled(false);
		m_logFilenameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		String filename = getLogFilename();
		// SWT Text.setText rejects null, so a missing name becomes an empty field.
		m_logFilenameTxt.setText(filename != null ? filename : "");
		m_logFilenameTxt.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Any typing clears the page error message before the new name is stored.
				ChangeCommandsWizardPage.this.setErrorMessage(null);
				ChangeCommandsWizardPage.this.setLogFilename(m_logFilenameTxt.getText());
			}
		});

	}
	
	public void setLogFilename(String p_logFilename) {
		m_logFilename = p_logFilename;
	}
	
	public String getLogFilename() {
		return m_logFilename;
	}
	
	public boolean isStopIfError() {
		return m_stopIfError;
	}
	
	/**
	 * Sets the same flag that isStopIfError returns and that the checkbox writes.
	 */
	public void setStepIfError(boolean p_shouldStop) {
		m_stopIfError = p_shouldStop;
	}
	
	public boolean isLogging() {
		// Needs createOptions to have run, since it reads the checkbox. For example, with the box
		// checked and a name of "  ", the trimmed name is empty and the result is false.
		if (m_logChangesBox.getSelection() && m_logFilename != null &&
				!"".equals(m_logFilename.trim())) {
			return true;
		}
		
		return false;
	}

	/**
	 * Flattens composite commands by one level. For example, [A, Composite(B, C), D] becomes [A,
	 * B, C, D]. A composite with no children adds nothing, composites nested inside a composite
	 * are added unchanged, and a null or empty input is returned as is.
	 */
	public ChangeList adjustChangeList(ChangeList p_chglist) {
		if (p_chglist != null && p_chglist.size() > 0) {
			ChangeList newChgList = new ChangeList();
			Iterator<ChangeCommand> iter = p_chglist.iterator();
			while (iter.hasNext()) {
				ChangeCommand chgcmd = iter.next();
				if (chgcmd instanceof CompositeChangeCommand) {
					CompositeChangeCommand compChgCmd = (CompositeChangeCommand) chgcmd;
					List commands = compChgCmd.getChangeCommands();
					if (commands != null && commands.size() > 0) {
						Iterator<ChangeCommand> iter2 = commands.iterator();
						while (iter2.hasNext()) {
							ChangeCommand cmd = iter2.next();
							newChgList.add(cmd);
						}
					}
				} else {
					newChgList.add(chgcmd);
				}
			}
			
			return newChgList;
		}
		
		return p_chglist;
	}
	
	public void fillInChangeCommands(ChangeList p_changelist) {
		if(p_changelist != null && p_changelist.size() > 0) {
			// The dump visits a new list holding the same commands, not the caller's list object.
			ChangeList cloneCommands = new ChangeList(); 
			for(int i=0; i<p_changelist.size(); i++){
				cloneCommands.add(p_changelist.get(i));
			}
			DumpChgListVisitor dumpVisitor = new DumpChgListVisitor();
			// accept returns the writer it was given, so the cast recovers the StringWriter that
			// holds the dumped SQL text.
			String changeCommands = ((StringWriter)cloneCommands.accept(new DumpChgListVisitor(),new StringWriter())).toString();
			
			m_viewer.setDocumentText(changeCommands);
		} else {
			// A null or empty list clears the viewer.
			m_viewer.setDocumentText("");
		}		
	}
	
	public void setStatementTerminator(char p_term) {
		m_terminator = p_term;
	}
	
	public char getStatementTerminator() {
		return m_terminator;
	}
	
	protected void refresh() {
		if (m_refresher != null) {
			// A waiting job is left as it is; a running one runs again after it ends, so the
			// latest text is always reparsed.
			// Schedule after 1-second delay
			m_refresher.schedule(1000);
		}
	}
	
	@Override
	public ChangeList getChangeCommands() {
		String ddlString = m_viewer.getDocument().get();
		
		try {
		// The change manager is fetched lazily unless one was injected through setChangeManager.
		if(m_cm == null){
			m_cm = ChangeServices.getChangeManager();
		}
		// Parses with the CMEDemoPlugin default script terminator.
		ChangeList result = m_cm
		.toChangeList(null, ddlString, CMEDemoPlugin.getDefault()
				.getDefaultScriptTerminator(), new NullProgressMonitor());
		m_changelist = result;
		} catch (ParserRuntimeException parserException) {
			// On any failure, m_changelist becomes an empty list rather than null and an error
			// dialog opens. This means the method must run on the UI thread.
			m_changelist = new ChangeList();
			MessageDialog.openError(getShell(), IAManager.ChangeCommandEditor_ParserError, IAManager.ChangeCommandEditor_SQLParserError + getParserErrorMessage(parserException));
		} catch (Exception generalException) {
			m_changelist = new ChangeList();
			MessageDialog.openError(getShell(), IAManager.ChangeCommandEditor_ParserError, generalException.toString());
		}
	
		return m_changelist;
	}
	 
	private String getParserErrorMessage(ParserRuntimeException e) {
		List errorList = ChangeServices.getChangeManager()
				.getParserErrorTokens(e);
		// Only the first parse error is reported; when no error tokens are returned, a generic
		// message is used.
		if (errorList.size() > 0) {
			// just get the first error...
			ParseError errorTokenInfo = (ParseError) errorList.get(0);
			String formattedMsg = ChangeServices.getChangeManager()
					.getFormattedErrorMessage(errorTokenInfo);
			return formattedMsg;
		} else {
			return IAManager.ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING;
		}
	}
	
	public boolean isEditable() {
		return m_editable;
	}
	
	public void setEditable(boolean p_editable) {
		m_editable = p_editable;
	}
	
	public void setStyle(int p_style) {
		m_style = p_style;
	}

	public int getStyle() {
		return m_style;
	}
	
	@Override
    public void determinePageComplete() {
		// Set the page complete
		setPageComplete(true);
	}
	
	/**
	 * Runs on the job thread, so each widget update is posted with asyncExec. Only
	 * ParserRuntimeException is caught here; other exceptions propagate to RefreshJob.run.
	 */
	protected void reparse() {
		String ddlString = m_viewer.getDocument().get();
		try {
		if(m_cm == null){
			m_cm = ChangeServices.getChangeManager();
		}
		ChangeList result = m_cm
		.toChangeList(null, ddlString, CMEDemoPlugin.getDefault()
				.getDefaultScriptTerminator(), new NullProgressMonitor());
		m_changelist = result;

		
		// On success, the queued UI work clears the error message and the annotations and marks
		// the page complete.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ChangeCommandsWizardPage.this.setErrorMessage(null);
				ChangeCommandsWizardPage.this.setPageComplete(true);
				m_viewer.clearAnnotation();
			}});

		} catch (final ParserRuntimeException e) {
			// On a parse error, the list is emptied and the page is marked incomplete. The viewer
			// is then annotated from the exception.
			m_changelist = new ChangeList();
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ChangeCommandsWizardPage.this.setErrorMessage(IAManager.ApplyToModelActionDelegate_ParseErrorDialogTitle);
					ChangeCommandsWizardPage.this.setPageComplete(false);
					m_viewer.displayAnnotation(e);
				}});
		}
	}
	
	/**
	 * A background job whose only work is calling reparse and reporting the outcome as a status.
	 */
	public class RefreshJob extends Job {
		RefreshJob(String p_name) {
			super(p_name);
		}
		
		@Override
		public IStatus run(IProgressMonitor p_monitor) {
			try {
				p_monitor.beginTask(IAManager.ChangeCommandsWizardPage_RefreshingProgress, IProgressMonitor.UNKNOWN);
				reparse();
				return new Status(IStatus.OK, "com.ibm.dbtools.cme.cmdeditor.ui", IStatus.OK, IAManager.EditCommandsWizardPage_NormalStatus, null);
			} catch (Exception e) {
				String message = e.getMessage();
				// Some exceptions carry no message, so toString is used to give the error status
				// some text.
				if (message == null) {
					message = e.toString();
				}
				
				return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.cmdeditor.ui", IStatus.OK, message, e);
			} finally {
				p_monitor.done();
			}
		}
		
	};
	
	/**
	 * Not supported by this page.
	 */
	@Override
	public void setPageValidation(PageValidationStrategy p_validators) {
		// Rejects every validation strategy; completeness on this page comes only from parsing and
		// determinePageComplete.
		throw new UnsupportedOperationException();
	}
	/**
	 * Returns the cm.
	 * 
	 * @return ChangeManager
	 */
	public ChangeManager getChangeManager() {
		return m_cm;
	}

	/**
	 * Sets the cm.
	 * 
	 * @param cm
	 *            The cm to set
	 */
	public void setChangeManager(ChangeManager cm) {
		// An injected manager is used by both getChangeCommands and reparse instead of the one
		// fetched from ChangeServices.
		m_cm = cm;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";} //$NON-NLS-1$
}
